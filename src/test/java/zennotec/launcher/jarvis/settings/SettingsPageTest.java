/*
 * Opens the settings hub, counts its option rows and follows the premium entry to the billing
 * page. There, a purchase attempt in the test environment fails, leaves the item unpurchased and
 * shows the generic error text.
 */
package zennotec.launcher.jarvis.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.LauncherTest;
import zennotec.launcher.jarvis.NewBillingPage;
import zennotec.launcher.jarvis.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest extends LauncherTest {

    @Test
    public void showsTheDiyHubAndLeadsToAPremiumPageThatStaysUnpaid() {
        SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        // One second of looper time lets work posted during setup add the rows before they are
        // counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup rows = settings.findViewById(R.id.options_box);
        assertEquals(10, rows.getChildCount());

        settings.findViewById(R.id.prime_version).performClick();
        assertEquals(NewBillingPage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The billing page is built directly, because Robolectric only records the started intent
        // and does not launch it.
        NewBillingPage billing = Robolectric.buildActivity(NewBillingPage.class).setup().get();
        billing.findViewById(R.id.purchase_btn).performClick();
        assertFalse(Constants.isItemPurchased(billing));
        assertEquals(billing.getString(R.string.something_went_wrong), ((TextView) billing.findViewById(R.id.premium_text)).getText().toString());
    }
}
