package zennotec.launcher.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import zennotec.launcher.jarvis.jarviswidgets.TimeWeatherWidget;
import zennotec.launcher.jarvis.utils.PInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LauncherTest {

    final Context context = RuntimeEnvironment.getApplication();


    @Test
    public void opensOnTheHomePageWithTheSavedSwipeTransformer() throws Exception {
        MainActivity.getSharedPreferences(context).edit().putString("homesliding", "CubeOutTransformer").apply();
        start();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        Field field = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mPageTransformer");
        field.setAccessible(true);
        assertTrue(field.get(MainActivity.viewPager) instanceof CubeOutTransformer);
    }

    @Test
    public void anAppAddedToTheHomeShowsAndATapLaunchesIt() {
        ComponentName app = TestApps.install(context, "com.example.notes", "Notes", 1);
        Constants.addAppToHome(context, app.getPackageName(), app.getClassName(), true, 2, false);
        MainActivity activity = start();
        ViewGroup homeApps = activity.findViewById(R.id.app_icons);
        View slot = ((ViewGroup) homeApps.getChildAt(0)).getChildAt(2);
        assertEquals("Notes", ((TextView) slot.findViewById(R.id.app_name)).getText().toString());
        slot.performClick();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(app, launched.getComponent());
    }

    @Test
    public void anAppDroppedOnAnotherHomeSlotMovesThere() throws Exception {
        ComponentName app = TestApps.install(context, "com.example.notes", "Notes", 1);
        Constants.addAppToHome(context, app.getPackageName(), app.getClassName(), true, 1, false);
        MainActivity activity = start();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.app_icons)).getChildAt(0);
        View target = row.getChildAt(2);
        java.lang.reflect.Method info = View.class.getDeclaredMethod("getListenerInfo");
        info.setAccessible(true);
        Field listener = info.getReturnType().getDeclaredField("mOnDragListener");
        listener.setAccessible(true);
        ((View.OnDragListener) listener.get(info.invoke(target)))
                .onDrag(target, CategoryFragmentTest.dragEvent(android.view.DragEvent.ACTION_DROP, row.getChildAt(1)));
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.notes//" + app.getClassName(), Constants.getHomeArray(context).get(2));
        assertEquals("TAG_EMPTY//TAG_EMPTY", Constants.getHomeArray(context).get(1));
    }

    @Test
    public void drawerListsInstalledAppsWithoutHiddenOnesAndSortsByDate() {
        TestApps.install(context, "com.example.alpha", "Alpha", 100);
        TestApps.install(context, "com.example.beta", "Beta", 300);
        TestApps.install(context, "com.example.gamma", "Gamma", 200);
        Constants.addAppTohiddenList(context, "com.example.gamma");
        start();
        assertEquals("Alpha", AllAppsFragment.allAppsList.get(0).getAppname());
        assertEquals("Beta", AllAppsFragment.allAppsList.get(1).getAppname());
        assertEquals(2, AllAppsFragment.allAppsList.size());
        assertTrue(PInfo.isAppReady);

        Constants.setAlphaOrDate(context, false);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("rearrange_list"));
        ShadowLooper.idleMainLooper();
        assertEquals("Beta", AllAppsFragment.allAppsList.get(0).getAppname());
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

        context.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.rotate_circle).getVisibility());
    }
}
