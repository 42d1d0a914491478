package zennotec.launcher.jarvis;

import android.content.Context;

/** Tests alone set premium as bought, as the billing flow would after a purchase. */
public class TestPurchase {
    public static void setPaid(Context context) {
        Constants.setItemPurchased(context);
    }
}
