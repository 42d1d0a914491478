/*
 * Shows whether premium is already unlocked, connects a Play Billing client when the page is
 * created, and enables the buy button only while that connection reports OK. A tap launches the
 * billing flow. Its outcome arrives in onPurchasesUpdated, which stores the unlock through
 * Constants and changes the page text. The activity creates the client in onCreate and ends its
 * connection in onDestroy, so the client lives exactly as long as the page.
 */
package zennotec.launcher.jarvis;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The premium page: the buy button starts the billing flow, and only a purchase the billing
 * client reports unlocks premium (Constants.isItemPurchased).
 */
public class NewBillingPage extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Built in onCreate with this activity as its purchase listener, so results of the flow come
     * back to onPurchasesUpdated.
     */
    BillingClient billingClient;
    TextView premiumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_billing_activity);
        premiumText = findViewById(R.id.premium_text);
        premiumText.setTypeface(Constants.getTypeface(this));
        // Reflects the flag stored from an earlier purchase, before any billing connection exists.
        premiumText.setText(Constants.isItemPurchased(this) ? R.string.pur_complete : R.string.purchase_premium);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        final View purchaseButton = findViewById(R.id.purchase_btn);
        // Kept disabled until setup finishes, so a tap cannot launch a flow on a client that is
        // not connected yet.
        purchaseButton.setEnabled(false);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any non-OK setup code leaves the button disabled. A later disconnect disables it
                // again, and nothing here starts a new connection.
                purchaseButton.setEnabled(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void onBillingServiceDisconnected() {
                purchaseButton.setEnabled(false);
            }
        });
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingClient.launchBillingFlow(NewBillingPage.this, BillingFlowParams.newBuilder().build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // One PURCHASED item anywhere in the list is enough. A list holding only pending
        // purchases, a non-OK code such as a user cancel, or a null list leaves this false, and
        // the page shows the error text.
        boolean bought = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            for (Purchase purchase : purchases)
                bought |= purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        if (bought) {
            Constants.setItemPurchased(this);
            premiumText.setText(R.string.pur_complete);
        } else {
            premiumText.setText(R.string.something_went_wrong);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the connection started in onCreate.
        billingClient.endConnection();
        super.onDestroy();
    }
}
