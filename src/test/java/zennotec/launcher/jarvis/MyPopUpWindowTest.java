/*
 * Checks the actions of the app pop-up shown by MyPopUpWindow and of the sheets it opens: adding
 * to and removing from the home, the drawer options replacing an open pop-up, hide and lock gated
 * on the purchase, uninstall, and picking an app for an empty home slot. Each test starts a
 * launcher, installs one chat app and reloads the app lists so that the pop-up and the drawer know
 * about it. The helpers open the pop-up for that app, find the latest dialog, and run delayed
 * main-looper work before the stored lists are read back.
 */
package zennotec.launcher.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zennotec.launcher.jarvis.utils.ArrayHelper;
import zennotec.launcher.jarvis.utils.UninstallActivity;

@RunWith(RobolectricTestRunner.class)
public class MyPopUpWindowTest extends LauncherTest {

    MainActivity activity;
    ComponentName app;

    @Before
    public void launch() {
        // Unlike start(), this does not idle the main looper here; the reload below does that.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = TestApps.install(activity, "com.example.chat", "Chat", 5);
        MyBroadcastReload();
    }

    void MyBroadcastReload() {
        // Reloads every app list so the chat app installed after the activity started is included.
        zennotec.launcher.MyBroadcast.reloadAllApps(activity);
        ShadowLooper.idleMainLooper();
    }

    View popup(boolean isHome) {
        // The last argument picks the home version of the pop-up, which offers removal from the
        // home instead of adding.
        MyPopUpWindow.showPopApp(activity, activity.findViewById(R.id.view_pager), 0, 10, 10,
                app.getPackageName(), app.getClassName(), false, false, isHome);
        // The pop-up lives in a static field, so the newest one shown is always the one read.
        return MyPopUpWindow.popupWindowApp.getContentView();
    }

    void idle() {
        // Lets the delayed work behind sheet and pop-up actions run before the stored lists are
        // checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The app's settings sheet, opened from the pop-up's settings icon. */
    View settingsSheet() {
        Views.tap(Views.withImage(popup(false), R.drawable.app_settings_icon));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void addToHomeThenRemoveFromHomeKeepsTheOtherSlots() {
        Views.tapText(popup(false), activity.getString(R.string.tag_add_home));
        assertEquals("com.example.chat//" + app.getClassName(), Constants.getHomeArray(activity).get(0));
        // A second app at slot 5 shows that removal clears only the chat app's slot.
        Constants.addAppToHome(activity, "com.example.music", "com.example.music.Main", true, 5, false);

        Views.tapText(popup(true), activity.getString(R.string.tag_remove_home));
        assertEquals("TAG_EMPTY//TAG_EMPTY", Constants.getHomeArray(activity).get(0));
        assertEquals("com.example.music//com.example.music.Main", Constants.getHomeArray(activity).get(5));
    }

    @Test
    public void theDrawerOptionsCloseADrawerAppPopUpLeftOpen() {
        // The second-to-last argument true opens the drawer version of the pop-up.
        MyPopUpWindow.showPopApp(activity, activity.findViewById(R.id.view_pager), 0, 10, 10,
                app.getPackageName(), app.getClassName(), false, true, false);
        // The reference is kept because opening the options replaces the static pop-up with a new
        // one.
        android.widget.PopupWindow appPopUp = MyPopUpWindow.popupWindowApp;
        activity.findViewById(R.id.options_image).performClick();
        assertFalse(appPopUp.isShowing());
        assertTrue(MyPopUpWindow.popupWindowApp.isShowing());
        MyPopUpWindow.popupWindowApp.dismiss(); // a pop-up left showing would outlive this test's window
    }

    @Test
    public void hideNeedsThePurchaseThenLeavesDrawerAndHome() {
        Constants.addAppToHome(activity, app.getPackageName(), app.getClassName(), true, 3, false);
        // Without the purchase, hiding shows the prime-version dialog and changes no list.
        Views.tapText(settingsSheet(), activity.getString(R.string.tag_hide));
        assertNotNull("prime dialog", Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.prime_version)));
        assertTrue(Constants.getHiddenAppsList(activity).isEmpty());

        // After the purchase the same action hides the app.
        TestPurchase.setPaid(activity);
        Views.tapText(settingsSheet(), activity.getString(R.string.tag_hide));
        idle();
        assertTrue(Constants.getHiddenAppsList(activity).contains(app.getPackageName()));
        // Hiding also clears the app's home slot and drops it from the drawer list.
        assertEquals("TAG_EMPTY//TAG_EMPTY", Constants.getHomeArray(activity).get(3));
        for (zennotec.launcher.jarvis.utils.PInfo p : AllAppsFragment.allAppsList)
            assertFalse(p.getPname().equals(app.getPackageName()));
    }

    @Test
    public void lockNeedsThePurchaseAndUnlockDoesNot() {
        // Without the purchase the lock action leaves the locked list empty.
        Views.tapText(settingsSheet(), activity.getString(R.string.tag_add_lock));
        idle();
        assertTrue(Constants.getLockedList(activity).isEmpty());

        TestPurchase.setPaid(activity);
        Views.tapText(settingsSheet(), activity.getString(R.string.tag_add_lock));
        idle();
        assertTrue(Constants.getLockedList(activity).contains(app.getPackageName()));
        // Unlocking removes the package from the locked list again.
        Views.tapText(settingsSheet(), activity.getString(R.string.tag_unlock));
        idle();
        assertTrue(Constants.getLockedList(activity).isEmpty());
    }

    @Test
    public void uninstallAsksTheSystemForThePackage() {
        // Uninstall goes through UninstallActivity, which asks the system with ACTION_DELETE and a
        // package: URI.
        Views.tapText(popup(false), activity.getString(R.string.tag_uninstall));
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UninstallActivity.class.getName(), started.getComponent().getClassName());
        UninstallActivity uninstall = Robolectric.buildActivity(UninstallActivity.class, started).setup().get();
        Intent delete = shadowOf(uninstall).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.chat", delete.getDataString());
    }

    @Test
    public void homeSlotSheetSelectsAnAppForAnEmptySlot() {
        ViewGroup home = activity.findViewById(R.id.app_icons);
        ((ViewGroup) home.getChildAt(1)).getChildAt(1).performClick();
        Views.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.tag_select_home));
        Dialog pick = ShadowDialog.getLatestDialog();
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        // The list must be measured and laid out before it creates the row views read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check)).setChecked(true);
        idle();
        // The slot tapped above is index 5 of the stored home array.
        assertEquals("com.example.chat//" + app.getClassName(), new ArrayHelper(activity).getArray("home_array_new").get(5));
    }
}
