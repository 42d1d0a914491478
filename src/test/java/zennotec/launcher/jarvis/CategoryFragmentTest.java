/*
 * Robolectric tests of the category page: seeding on first launch, adding preset and self-named
 * categories, deleting and reordering in the edit sheet, swapping apps by drop, and double-tap
 * locking. Each test installs fake apps with TestApps, starts MainActivity through start(), drives
 * the newest dialog via ShadowDialog and finds views with Views. Results are checked on
 * CategoryFragment.categoryApps, a flat list where a "CAT_NAME//name" header is followed by its
 * "APP_PACK//package//category//activity" rows.
 */
package zennotec.launcher.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Robolectric supplies Android classes on the JVM, so the launcher's activities and dialogs run
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest extends LauncherTest {

    /**
     * The Robolectric application, where TestApps installs the fake apps the launcher then finds.
     */
    final Context context = RuntimeEnvironment.getApplication();


    /** Ticks the first app in the app picker that shows last and adds it. */
    static void addTheFirstAppOfTheOpenPicker() {
        // Relies on the app picker being the newest dialog, so call it right after the action that
        // opens one.
        android.app.Dialog apps = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = apps.findViewById(R.id.allAppsList);
        // A RecyclerView creates no children until measured and laid out; this forces child 0 to
        // exist before it is ticked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        ((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        // Ticking alone adds nothing; the add_apps button commits the ticked apps.
        apps.findViewById(R.id.add_apps).performClick();
    }

    @Test
    public void firstLaunchSeedsMusicAndSocialWithInstalledApps() {
        // Installed before start, so the launcher's first run already sees both apps.
        ComponentName spotify = TestApps.install(context, "com.spotify.music", "Spotify", 1);
        ComponentName whatsapp = TestApps.install(context, "com.whatsapp", "WhatsApp", 2);
        start();
        // Forces the page to rebuild with the installed apps; idling the main looper runs that
        // queued work before the list is read.
        zennotec.launcher.MyBroadcast.reloadCategoryPage(context);
        ShadowLooper.idleMainLooper();
        ArrayList<String> apps = CategoryFragment.categoryApps;
        // Expected layout: each category header followed by its one installed app, music first and
        // social second, four entries in all.
        assertEquals("CAT_NAME//music", apps.get(0));
        assertEquals("APP_PACK//com.spotify.music//music//" + spotify.getClassName(), apps.get(1));
        assertEquals("CAT_NAME//social", apps.get(2));
        assertEquals("APP_PACK//com.whatsapp//social//" + whatsapp.getClassName(), apps.get(3));
        assertEquals(4, apps.size());
    }

    @Test
    public void presetCategoryAddsOnlyInstalledAppsAndRefusesADuplicate() {
        TestApps.install(context, "com.chess", "Chess", 1);
        MainActivity activity = start();
        CategoryFragment.create_collection.performClick();
        // Advances one second of looper time so the collection dialog is showing and delayed posts
        // have run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Tapping the Games preset creates the category and adds only installed game apps.
        Views.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.games));
        assertTrue(CategoryFragment.categoryApps.contains("CAT_NAME//games"));
        int games = CategoryFragment.categoryApps.indexOf("CAT_NAME//games");
        assertTrue(CategoryFragment.categoryApps.get(games + 1).startsWith("APP_PACK//com.chess//games"));
        // games + 2 is the header plus the single chess row ending the list, so no other app was
        // added.
        assertEquals(games + 2, CategoryFragment.categoryApps.size());

        CategoryFragment.create_collection.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Views.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.games));
        // A second tap on the same preset only shows a toast and leaves the list size unchanged.
        assertEquals(activity.getString(R.string.category_already_present), ShadowToast.getTextOfLatestToast());
        assertEquals(games + 2, CategoryFragment.categoryApps.size());
    }

    @Test
    public void createYourOwnRefusesEmptyAndPresetNamesThenAddsTheChosenApps() {
        ComponentName notes = TestApps.install(context, "com.example.notes", "Notes", 1);
        MainActivity activity = start();
        int before = CategoryFragment.categoryApps.size();
        CategoryFragment.create_collection.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Views.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.create_your_own));
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        View save = Views.withText(name.getWindow().getDecorView(), activity.getString(R.string.select_category));
        // Saving with an empty name adds nothing.
        save.performClick();
        assertEquals(before, CategoryFragment.categoryApps.size());
        android.widget.EditText field = Views.ofType(name.getWindow().getDecorView(), android.widget.EditText.class);
        // A preset's name is refused as well, with a toast.
        field.setText(activity.getString(R.string.music));
        save.performClick();
        assertEquals("Please choose a different name", ShadowToast.getTextOfLatestToast());

        // An unused name is accepted and opens the app picker, whose first row is Notes, the only
        // installed app.
        field.setText("Work");
        save.performClick();
        addTheFirstAppOfTheOpenPicker();
        int work = CategoryFragment.categoryApps.indexOf("CAT_NAME//Work");
        assertTrue(work >= 0);
        assertTrue(CategoryFragment.categoryApps.get(work + 1).startsWith("APP_PACK//com.example.notes//Work"));
    }


    @Test
    public void theEditSheetDeletesACategory() {
        TestApps.install(context, "com.spotify.music", "Spotify", 1);
        TestApps.install(context, "com.whatsapp", "WhatsApp", 2);
        MainActivity activity = start();
        activity.findViewById(R.id.edit_cat_button).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first delete icon found belongs to the first row, music, which the assertions below
        // confirm.
        Views.tap(Views.withImage(sheet, R.drawable.delete_white));
        ShadowLooper.idleMainLooper();
        assertFalse(CategoryFragment.categoryApps.contains("CAT_NAME//music"));
        assertEquals("CAT_NAME//social", CategoryFragment.categoryApps.get(0));
        // Only the social header and its WhatsApp row remain.
        assertEquals(2, CategoryFragment.categoryApps.size());
    }

    /** Opens the edit sheet and drags its first row (Music) below the second; returns that row. */
    View dragTheFirstCategoryDown(MainActivity activity) {
        activity.findViewById(R.id.edit_cat_button).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        zennotec.launcher.jarvis.jarviswidgets.DragLinearLayout rows = Views.ofType(sheet, zennotec.launcher.jarvis.jarviswidgets.DragLinearLayout.class);
        // An exact width with unspecified height lets each row take its natural height before
        // layout.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        View first = rows.getChildAt(0);
        View handle = Views.withImage(first, R.drawable.categories);
        long t = SystemClock.uptimeMillis();
        // The move distance is the second row's bottom minus half the first row's height; with 100
        // px rows, step = 200 − 50 = 150, taking the touch from 10 to 160 so the dragged row's
        // middle passes the second row's.
        float down = 10, step = rows.getChildAt(1).getBottom() - rows.getChildAt(0).getHeight() / 2f;
        // All three events go to the handle at the same x, 50 ms apart; the DOWN on the handle
        // starts the drag.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, down, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, down + step, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, down + step, 0));
        // Lets the drop's queued work run before the caller reads the list.
        ShadowLooper.idleMainLooper();
        return first;
    }

    @Test
    public void theEditSheetReordersTwoCategoriesByDraggingAHandle() {
        TestApps.install(context, "com.spotify.music", "Spotify", 1);
        TestApps.install(context, "com.whatsapp", "WhatsApp", 2);
        dragTheFirstCategoryDown(start());
        assertEquals("CAT_NAME//social", CategoryFragment.categoryApps.get(0));
        assertTrue(CategoryFragment.categoryApps.get(1).startsWith("APP_PACK//com.whatsapp//social"));
        assertEquals("CAT_NAME//music", CategoryFragment.categoryApps.get(2));
    }

    @Test
    public void appsAddedAfterAReorderInTheSameSheetLandUnderTheirCategory() {
        TestApps.install(context, "com.spotify.music", "Spotify", 1);
        TestApps.install(context, "com.whatsapp", "WhatsApp", 2);
        TestApps.install(context, "com.example.notes", "Notes", 3);
        View music = dragTheFirstCategoryDown(start());
        // The row view survives the reorder, so tapping Music's settings icon must add to music,
        // not to the category now in its old place.
        Views.tap(Views.withImage(music, R.drawable.settings_icon_dark));
        addTheFirstAppOfTheOpenPicker();
        int header = CategoryFragment.categoryApps.indexOf("CAT_NAME//music");
        // The picked app sits right under the music header, wherever that header now is.
        assertTrue(CategoryFragment.categoryApps.get(header + 1).startsWith("APP_PACK//com.example.notes//music"));
    }


    /** A drag event carrying the dragged view, as the framework hands it to a drop target. */
    static android.view.DragEvent dragEvent(int action, View dragged) throws Exception {
        // DragEvent has no public constructor, so this finds a hidden static obtain overload whose
        // first parameter is the action, whichever signature the platform level has.
        for (java.lang.reflect.Method obtain : android.view.DragEvent.class.getDeclaredMethods()) {
            Class<?>[] types = obtain.getParameterTypes();
            if (!obtain.getName().equals("obtain") || types.length < 5 || types[0] != int.class) continue;
            Object[] args = new Object[types.length];
            boolean stateSet = false;
            for (int i = 0; i < types.length; i++) {
                // Action first, zeros and false elsewhere, and the dragged view in the first
                // Object slot, the local state a drop target reads; any other reference parameter
                // stays null.
                if (i == 0) args[i] = action;
                else if (types[i] == float.class) args[i] = 0f;
                else if (types[i] == int.class) args[i] = 0;
                else if (types[i] == boolean.class) args[i] = false;
                else if (types[i] == Object.class && !stateSet) { args[i] = dragged; stateSet = true; }
            }
            obtain.setAccessible(true);
            return (android.view.DragEvent) obtain.invoke(null, args);
        }
        // Reached only when no overload fits, failing the test clearly instead of with a null
        // event.
        throw new AssertionError("no DragEvent.obtain");
    }

    @Test
    public void droppingOneAppOnAnotherSwapsThemAndTheirCategories() throws Exception {
        ComponentName spotify = TestApps.install(context, "com.spotify.music", "Spotify", 1);
        ComponentName whatsapp = TestApps.install(context, "com.whatsapp", "WhatsApp", 2);
        MainActivity activity = start();
        CategoryFragment page = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof CategoryFragment) page = (CategoryFragment) f;
        // View ids 1 and 3 match the list indices of the Spotify and WhatsApp rows checked below.
        View music = CategoryFragment.flow_lay.findViewById(1);
        View social = CategoryFragment.flow_lay.findViewById(3);
        // Sets the tag the drop handling looks for on the dragged view.
        music.setTag("CAT_DRAG_VIEW");
        // Calls onDrag directly, dropping the music row's app on the social row's app.
        page.onDrag(social, dragEvent(android.view.DragEvent.ACTION_DROP, music));
        // Each app takes the other's place and the other's category name.
        assertEquals("APP_PACK//com.whatsapp//music//" + whatsapp.getClassName(), CategoryFragment.categoryApps.get(1));
        assertEquals("APP_PACK//com.spotify.music//social//" + spotify.getClassName(), CategoryFragment.categoryApps.get(3));
    }

    /**
     * Two taps at (50, 50), the second starting 120 ms after the first, well inside the platform's
     * double-tap timeout, so a gesture detector sees a double tap.
     */
    void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 160, MotionEvent.ACTION_UP, 50, 50, 0));
        // Runs any work the gesture posted before the caller checks dialogs or broadcasts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void doubleTapLocksThroughTheServiceOrAsksForIt() {
        MainActivity activity = start();
        View page = activity.findViewById(R.id.mainLay);
        doubleTap(page);
        // With the accessibility service not enabled, the double tap asks for it in a dialog.
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.accessibility_api_permission)));

        final ArrayList<String> sent = new ArrayList<>();
        // Listens on the same local action MyAccService uses, to capture what the page sends.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getStringExtra("key"));
            }
        }, new IntentFilter("do_stuff"));
        // Marking MyAccService as enabled in secure settings makes the next double tap send the
        // lock broadcast instead of the dialog.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + zennotec.launcher.jarvis.recievers.MyAccService.class.getName());
        doubleTap(page);
        assertEquals("lock", sent.get(0));
        // Exactly one "lock" message: the gesture fires once.
        assertFalse(sent.size() > 1);
    }
}
