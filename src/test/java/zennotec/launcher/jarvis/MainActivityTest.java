/*
 * Starts the whole launcher under Robolectric and checks behaviour that spans its pages: the start
 * page and saved swipe transformer, receivers left behind after destroy, home slots (tap, drag and
 * drop, the slot sheet), locked apps, the upward fling that opens the drawer, drawer updates on
 * package broadcasts and the order of the drawer list, and the battery widget. Many assertions
 * read static fields of the activity and its fragments, which start() fills in. Private framework
 * fields are reached by reflection where no public getter exists.
 */
package zennotec.launcher.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import zennotec.launcher.jarvis.jarviswidgets.TimeWeatherWidget;
import zennotec.launcher.jarvis.utils.PInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LauncherTest {

    final Context context = RuntimeEnvironment.getApplication();


    @Test
    public void opensOnTheHomePageWithTheSavedSwipeTransformer() throws Exception {
        // The transformer is picked by its saved class name, so it has to be stored before the
        // activity starts.
        MainActivity.getSharedPreferences(context).edit().putString("homesliding", "CubeOutTransformer").apply();
        start();
        // Page 1 is the home page, with a page on either side.
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        // ViewPager has no getter for its transformer, so the private field is read directly.
        Field field = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mPageTransformer");
        field.setAccessible(true);
        assertTrue(field.get(MainActivity.viewPager) instanceof CubeOutTransformer);
    }

    @Test
    public void aClosedLauncherLeavesNoReceiversOfItsPagesBehind() throws Exception {
        // Runs the full lifecycle through destroy, so every page has had the chance to unregister.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Field actions = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        // LocalBroadcastManager keeps a map from action to its receivers, and an action with none
        // registered has no entry in it.
        java.util.Map<?, ?> left = (java.util.Map<?, ?>) actions.get(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context));
        for (String action : new String[]{"reload_cat", "contacts_broadcast", "search_apps_update", "global_search_apply_theme"})
            assertNull(action, left.get(action));
    }

    @Test
    public void anAppAddedToTheHomeShowsAndATapLaunchesIt() {
        ComponentName app = TestApps.install(context, "com.example.notes", "Notes", 1);
        // The fourth argument true places the app at slot 2, the third child of the first row.
        Constants.addAppToHome(context, app.getPackageName(), app.getClassName(), true, 2, false);
        MainActivity activity = start();
        ViewGroup homeApps = activity.findViewById(R.id.app_icons);
        View slot = ((ViewGroup) homeApps.getChildAt(0)).getChildAt(2);
        assertEquals("Notes", ((TextView) slot.findViewById(R.id.app_name)).getText().toString());
        slot.performClick();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(app, launched.getComponent());
    }

    /** Drops the home slot dragged onto the slot target, as the framework hands the drop on. */
    static void drop(View dragged, View target) throws Exception {
        java.lang.reflect.Method info = View.class.getDeclaredMethod("getListenerInfo");
        info.setAccessible(true);
        Field listener = info.getReturnType().getDeclaredField("mOnDragListener");
        listener.setAccessible(true);
        ((View.OnDragListener) listener.get(info.invoke(target)))
                .onDrag(target, CategoryFragmentTest.dragEvent(android.view.DragEvent.ACTION_DROP, dragged));
        // Runs whatever the drop handler posted, such as redrawing the home.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAppDroppedOnAnotherHomeSlotMovesThere() throws Exception {
        ComponentName app = TestApps.install(context, "com.example.notes", "Notes", 1);
        Constants.addAppToHome(context, app.getPackageName(), app.getClassName(), true, 1, false);
        MainActivity activity = start();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.app_icons)).getChildAt(0);
        // Moves the app from slot 1 to slot 2 of the first row.
        drop(row.getChildAt(1), row.getChildAt(2));
        assertEquals("com.example.notes//" + app.getClassName(), Constants.getHomeArray(context).get(2));
        // The old slot is cleared to the empty marker, not left holding a copy.
        assertEquals("TAG_EMPTY//TAG_EMPTY", Constants.getHomeArray(context).get(1));
    }

    @Test
    public void anAppDroppedOnItsOwnSlotOpensTheSlotsFullSheet() throws Exception {
        ComponentName app = TestApps.install(context, "com.example.notes", "Notes", 1);
        Constants.addAppToHome(context, app.getPackageName(), app.getClassName(), true, 1, false);
        MainActivity activity = start();
        View slot = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.app_icons)).getChildAt(0)).getChildAt(1);
        // The long press comes before the drop onto the same slot, so the drop lands where it
        // started.
        slot.performLongClick();
        drop(slot, slot);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Views.withText(sheet, "Notes"));
        // Removing from the sheet empties slot 1 in the stored home array.
        Views.tapText(sheet, activity.getString(R.string.tag_remove_home));
        assertEquals("TAG_EMPTY//TAG_EMPTY", Constants.getHomeArray(context).get(1));
    }

    @Test
    public void aLockedAppStartsOnlyAfterTheDeviceCredential() {
        ComponentName app = TestApps.install(context, "com.example.notes", "Notes", 1);
        Constants.addAppToHome(context, app.getPackageName(), app.getClassName(), true, 0, false);
        Constants.addApptoLock(context, app.getPackageName());
        // With a secure keyguard the launcher asks for the device credential instead of starting a
        // locked app.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        MainActivity activity = start();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.app_icons)).getChildAt(0)).getChildAt(0).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.getAction());
        // Nothing else has been started yet: the app waits for the credential result.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // A RESULT_OK answer to the credential request is what starts the locked app.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void anUpwardFlingOnEmptyHomeSpaceOpensTheDrawer() {
        MainActivity activity = start();
        View catcher = activity.findViewById(R.id.swipe_catcher);
        View jarvis = activity.findViewById(R.id.jarvis_split_lay);
        // Starts in the middle of the home's empty area; the swipe then moves 300 px up within 40
        // ms, fast enough to count as a fling.
        float y = jarvis.getTop() + jarvis.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        catcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        catcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, y - 150, 0));
        catcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, y - 300, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int frame = 0; frame < 2; frame++) { // two frames of the panel's slide: it reaches the top, then settles
            HomeFragment.sliding_layout.computeScroll();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, HomeFragment.sliding_layout.getPanelState());
    }

    @Test
    public void anInstalledAppJoinsTheDrawerAndARemovedOneLeavesIt() {
        start();
        ComponentName maps = TestApps.install(context, "com.example.maps", "Maps", 1);
        // The launcher adds the app when it gets the package broadcast, not by polling.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        ShadowLooper.idleMainLooper();
        assertEquals("Maps", AllAppsFragment.allAppsList.get(0).getAppname());

        // The app leaves the package manager before the removal broadcast, so the reload that
        // follows cannot find it again.
        shadowOf(context.getPackageManager()).removeActivity(maps);
        shadowOf(context.getPackageManager()).removePackage("com.example.maps");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        ShadowLooper.idleMainLooper();
        assertTrue(AllAppsFragment.allAppsList.isEmpty());
    }

    @Test
    public void drawerListsInstalledAppsWithoutHiddenOnesAndSortsByDate() {
        // The third argument differs per app; under the date order Beta, which has the largest,
        // comes first.
        TestApps.install(context, "com.example.alpha", "Alpha", 100);
        TestApps.install(context, "com.example.beta", "Beta", 300);
        TestApps.install(context, "com.example.gamma", "Gamma", 200);
        // Gamma is hidden, so it is left out of the drawer and the list holds two apps.
        Constants.addAppTohiddenList(context, "com.example.gamma");
        start();
        // Alphabetical order is used by default.
        assertEquals("Alpha", AllAppsFragment.allAppsList.get(0).getAppname());
        assertEquals("Beta", AllAppsFragment.allAppsList.get(1).getAppname());
        assertEquals(2, AllAppsFragment.allAppsList.size());
        assertTrue(PInfo.isAppReady);

        Constants.setAlphaOrDate(context, false);
        // The order setting takes effect only when this local broadcast asks for the list to be
        // rearranged.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("rearrange_list"));
        ShadowLooper.idleMainLooper();
        assertEquals("Beta", AllAppsFragment.allAppsList.get(0).getAppname());
    }

    @Test
    public void theBatteryReadingFromBeforeTheStartShows() {
        // Sticky, so the battery widget reads this reading when it registers during start, before
        // any new broadcast.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        MainActivity activity = start();
        // Level 80 with a charging status gives both the text and the wave value, and the spinning
        // circle is shown.
        assertEquals("Battery 80%", TimeWeatherWidget.battery_percent_text.getText().toString());
        assertEquals(80, TimeWeatherWidget.waveLoadingView.getProgressValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotate_circle).getVisibility());
    }

    @Test
    public void batteryBroadcastUpdatesTheWidgetAndTheChargingAnimation() {
        MainActivity activity = start();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        context.sendBroadcast(battery);
        ShadowLooper.idleMainLooper();
        assertEquals("Battery 57%", TimeWeatherWidget.battery_percent_text.getText().toString());
        assertEquals(57, TimeWeatherWidget.waveLoadingView.getProgressValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotate_circle).getVisibility());

        // putExtra changes the same Intent, so this resend carries level 57 with a discharging
        // status, and the charging circle is hidden.
        context.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.rotate_circle).getVisibility());
    }
}
