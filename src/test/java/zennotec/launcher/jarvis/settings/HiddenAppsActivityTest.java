/*
 * Checks the hidden-apps screen. When the keyguard is secure, the list stays empty until the
 * credential activity returns OK; with no secure lock screen, the list shows at once. Tapping a
 * row's third child unhides that app. Each test builds the controller first, installs apps and
 * fills the hidden list through its context, and only then runs setup, so the state is in place
 * before any lifecycle step.
 */
package zennotec.launcher.jarvis.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.LauncherTest;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.TestApps;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsActivityTest extends LauncherTest {

    @Test
    public void listsAHiddenAppBehindTheCredentialAndUnhidesIt() {
        ActivityController<HiddenAppsActivity> controller = Robolectric.buildActivity(HiddenAppsActivity.class);
        // The controller's activity exists before setup, which gives a context for seeding state
        // before any lifecycle step runs.
        Context context = controller.get().getApplicationContext();
        TestApps.install(context, "com.example.secret", "Secret", 1);
        Constants.addAppTohiddenList(context, "com.example.secret");
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Both secure flags are set so that the screen takes the credential path.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);

        HiddenAppsActivity activity = controller.setup().get();
        ViewGroup list = activity.findViewById(R.id.flow_lay);
        assertEquals("nothing shows before the credential", 0, list.getChildCount());

        // The credential request is the next started activity, and replying RESULT_OK to it is
        // what fills the list.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Each row holds the app label at child 1 and the unhide control at child 2.
        assertEquals("Secret", ((TextView) row.getChildAt(1)).getText().toString());

        row.getChildAt(2).performClick();
        assertTrue(Constants.getHiddenAppsList(context).isEmpty());
        // The hidden list is cleared at once, but the row only disappears after a second of looper
        // time.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void withNoSecureLockScreenTheListShowsAtOnceAndUnhides() {
        ActivityController<HiddenAppsActivity> controller = Robolectric.buildActivity(HiddenAppsActivity.class);
        Context context = controller.get().getApplicationContext();
        TestApps.install(context, "com.example.secret", "Secret", 1);
        Constants.addAppTohiddenList(context, "com.example.secret");

        HiddenAppsActivity activity = controller.setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.flow_lay)).getChildAt(0);
        assertEquals("Secret", ((TextView) row.getChildAt(1)).getText().toString());
        row.getChildAt(2).performClick();
        assertTrue(Constants.getHiddenAppsList(context).isEmpty());
    }

    @Test
    public void twoQuickUnhideTapsUnhideTheTwoAppsTapped() {
        ActivityController<HiddenAppsActivity> controller = Robolectric.buildActivity(HiddenAppsActivity.class);
        Context context = controller.get().getApplicationContext();
        for (String name : new String[]{"a", "b", "c"}) {
            TestApps.install(context, "com.example." + name, name, 1);
            Constants.addAppTohiddenList(context, "com.example." + name);
        }

        ViewGroup list = controller.setup().get().findViewById(R.id.flow_lay);
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        ((ViewGroup) list.getChildAt(2)).getChildAt(2).performClick();
        assertEquals(java.util.Arrays.asList("com.example.b"), Constants.getHiddenAppsList(context));
    }
}
