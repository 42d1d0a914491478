// Stand-in for Play Billing (not served here): a purchase, which this stand-in never reports.
package com.android.billingclient.api;

import java.util.List;

public abstract class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public abstract int getPurchaseState();

    public abstract List<String> getProducts();
}
