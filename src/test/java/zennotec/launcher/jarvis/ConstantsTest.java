/*
 * Exercises three static helpers of Constants against a Robolectric application: the icon lookup,
 * the home-slot array and the purchase check. The icon test builds an entry for the custom list by
 * hand and checks that the lookup then returns that drawable. The home test fills slots until none
 * are left and reads the stored array back through ArrayHelper to see where each app landed.
 */
package zennotec.launcher.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import zennotec.launcher.jarvis.utils.ArrayHelper;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest extends LauncherTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appIconPrefersTheCustomIconOverTheAppsOwn() {
        ComponentName app = TestApps.install(context, "com.example.mail", "Mail", 1);
        Drawable own = Constants.getAppIcon(context, app.getPackageName(), app.getClassName(), "default_app");
        // The app's own icon must not already come from this resource, or the later assertion
        // would pass without the custom entry having any effect.
        assertNotEquals(R.drawable.icon_jarvis_dc, shadowOf(own).getCreatedFromResId());

        // Entry format: the ComponentName string form, then the icon's package and the drawable
        // resource id, each part joined by "//".
        Constants.addToCustomList("ComponentInfo{" + app.getPackageName() + "/" + app.getClassName() + "}//"
                + context.getPackageName() + "//" + R.drawable.icon_jarvis_dc, context);
        Drawable custom = Constants.getAppIcon(context, app.getPackageName(), app.getClassName(), "default_app");
        assertEquals(R.drawable.icon_jarvis_dc, shadowOf(custom).getCreatedFromResId());
    }

    @Test
    public void addAppToHomeFillsTheFirstEmptySlotOrTheGivenOne() {
        // With the fourth argument false the slot number is not used and the app takes the first
        // empty slot, here 0. With it true, as on the next line, the app goes to slot 5 and slot 1
        // stays empty.
        assertTrue(Constants.addAppToHome(context, "a.pkg", "a.Main", false, 0, false));
        assertTrue(Constants.addAppToHome(context, "b.pkg", "b.Main", true, 5, false));
        assertFalse("already on the home", Constants.addAppToHome(context, "a.pkg", "a.Main", false, 0, false));
        ArrayList<String> home = new ArrayHelper(context).getArray(Constants.HOME_ARRAY);
        assertEquals("a.pkg//a.Main", home.get(0));
        assertEquals("b.pkg//b.Main", home.get(5));
        assertEquals("TAG_EMPTY//TAG_EMPTY", home.get(1));

        // Slots 0 and 5 are already taken, so HOME_SLOTS - 2 more adds fill every remaining empty
        // slot, one per call.
        for (int i = 0; i < Constants.HOME_SLOTS - 2; i++)
            assertTrue(Constants.addAppToHome(context, "p" + i, "l", false, 0, false));
        assertFalse("no slot left", Constants.addAppToHome(context, "full.pkg", "l", false, 0, false));
        // A full home refuses further apps rather than growing the stored array.
        assertEquals(Constants.HOME_SLOTS, new ArrayHelper(context).getArray(Constants.HOME_ARRAY).size());
    }

    @Test
    public void purchaseIsRefusedByDefault() {
        assertFalse(Constants.isItemPurchased(context));
    }
}
