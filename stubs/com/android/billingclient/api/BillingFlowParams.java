// Stand-in for Play Billing (not served here): what a purchase flow would buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
