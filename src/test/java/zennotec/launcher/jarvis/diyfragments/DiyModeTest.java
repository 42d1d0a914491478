/*
 * Drives the DIY section of the settings screen row by row and checks that each choice is saved
 * through Constants and reaches a MainActivity built earlier in the same test. open builds the
 * home before the settings page. openRow clicks a row of options_box and returns the hub's
 * container, and shown looks up the fragment now inside it. Tests then click views within that
 * container and read saved values or static home views such as HomeFragment.jarvis_icon.
 */
package zennotec.launcher.jarvis.diyfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.LauncherTest;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.settings.LiveWallpaperActivity;
import zennotec.launcher.jarvis.settings.SettingsPage;

@RunWith(RobolectricTestRunner.class)
public class DiyModeTest extends LauncherTest {

    /**
     * The application context reads the same preferences that the screens write.
     */
    final Context context = RuntimeEnvironment.getApplication();
    MainActivity home;
    SettingsPage settings;

    void open() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        // One second of main-looper time lets both activities finish the work they posted while
        // starting.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps DIY row which and returns the screen it put in the hub's container. */
    View openRow(int which) {
        ViewGroup rows = settings.findViewById(R.id.options_box);
        // Rows are picked by position in options_box, so reordering the rows breaks every index
        // used below.
        rows.getChildAt(which).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The container is returned even when the row started an activity instead, so callers must
        // know which rows show fragments.
        return settings.findViewById(R.id.fragmentcontainer);
    }

    Fragment shown() {
        Fragment hub = settings.getSupportFragmentManager().findFragmentByTag("diy_mode");
        // The screen lives in the child manager of the fragment tagged diy_mode, not in the
        // activity's own manager.
        return hub.getChildFragmentManager().findFragmentById(R.id.fragmentcontainer);
    }

    @Test
    public void eachRowOpensItsScreen() {
        open();
        // The index matches the row: row 4 is null here because it opens an activity, which is
        // checked together with rows 8 and 9 below.
        Class<?>[] fragments = {ColorSchemeFragment.class, JarvisSelectFragmemt.class, IconsBackgroundFragment.class,
                PulsatorEffectFragment.class, null, FontsFragment.class, HomePageReturnAnimation.class, HomePageAnimations.class};
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) continue;
            openRow(i);
            assertEquals(fragments[i], shown().getClass());
        }
        Class<?>[] activities = {IconPackActivity.class, WallBackDIYActivity.class, LiveWallpaperActivity.class};
        int[] rows = {4, 8, 9};
        for (int i = 0; i < rows.length; i++) {
            openRow(rows[i]);
            // getNextStartedActivity takes the next recorded start off the queue, so each row's
            // start is consumed right after its click.
            assertEquals(activities[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPresetColourPairIsSavedAndReachesTheHome() {
        open();
        ViewGroup presets = openRow(0).findViewById(R.id.preset_lay);
        // Preset 1 is the second preset in preset_lay; its two colours must differ, and the first
        // also becomes the Jarvis colour and the home icon's stroke.
        presets.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        int primary = Constants.getColor1(context);
        assertNotEquals(Constants.getColor2(context), primary);
        assertEquals(primary, Constants.getColorJarvis(context));
        assertEquals(primary, HomeFragment.jarvis_icon.getStrokeColor().getDefaultColor());
    }

    @Test
    public void aJarvisPresetUpdatesTheHomeIcon() {
        open();
        ViewGroup bar = openRow(1).findViewById(R.id.jarvis_bar);
        // The third child of jarvis_bar is a preset; afterwards the saved icon and the home icon
        // must hold the same pixels.
        bar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Constants.getJarvisIcon(context).sameAs(((android.graphics.drawable.BitmapDrawable) HomeFragment.jarvis_icon.getDrawable()).getBitmap()));
    }

    @Test
    public void aJarvisViewMadeAgainListsEachPresetOnce() {
        open();
        openRow(1);
        androidx.fragment.app.FragmentManager manager = settings.getSupportFragmentManager().findFragmentByTag("diy_mode").getChildFragmentManager();
        Fragment jarvis = shown();
        // Detach then attach rebuilds the fragment's view on the same fragment instance; the bar
        // must still hold 9 children, not twice that.
        manager.beginTransaction().detach(jarvis).commitNow();
        manager.beginTransaction().attach(jarvis).commitNow();
        assertEquals(9, ((ViewGroup) jarvis.getView().findViewById(R.id.jarvis_bar)).getChildCount());
    }

    /** A document provider whose rows have no file path column. */
    public static class NoPathImages extends android.content.ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever the URI or projection, returns one row holding only the
         * DISPLAY_NAME photo.png.
         */
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"photo.png"});
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGalleryImageWithoutAFilePathIsStillChosen() {
        Robolectric.setupContentProvider(NoPathImages.class, "test.images");
        open();
        openRow(1).findViewById(R.id.pickImage).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        Uri photo = Uri.parse("content://test.images/photo/1");
        // Delivers RESULT_OK with the photo URI for the intent that pickImage started, as a
        // gallery would.
        shadowOf(settings).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(photo));
        // With no path column to read, the stored jarvis_path is the URI string itself.
        assertEquals(photo.toString(), MainActivity.getSharedPreferences(context).getString("jarvis_path", ""));
    }

    @Test
    public void aSizeChangeResizesTheHomeIcon() {
        open();
        android.widget.SeekBar size = openRow(1).findViewById(R.id.seek_bar);
        size.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 1000x100 gives the bar real bounds, so the touch position
        // maps to a progress value.
        size.layout(0, 0, 1000, 100);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at x=990 of 1000 pixels put the thumb near the right end, and the test
        // expects size 50 from it.
        size.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 990, 50, 0));
        size.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 990, 50, 0));
        assertEquals(50, Constants.getJarvisSize(context));
        // The home icon width is screen width times size over 100 in integers, e.g. a 1080-pixel
        // width at size 50 gives 540.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels * 50 / 100, HomeFragment.jarvis_icon.getLayoutParams().width);
    }

    @Test
    public void aShapeChoiceIsSaved() {
        open();
        ViewGroup shapes = openRow(2).findViewById(R.id.shape_3_lay);
        // Child index 4 of shape_3_lay saves the name c_shape_5.
        shapes.getChildAt(4).performClick();
        assertEquals("c_shape_5", Constants.getShape3String(context));
    }

    @Test
    public void pulseSettingsAreSavedAndRestartThePulse() {
        open();
        View pulse = openRow(3);
        ViewGroup circles = home.findViewById(R.id.pulse_lay);
        // Before the change the home shows one circle per saved pulse count; unchecking the switch
        // saves false and removes every circle at once, without idling the looper.
        assertEquals(Constants.getPulseCount(context), circles.getChildCount());
        ((CompoundButton) pulse.findViewById(R.id.pulse_switch)).setChecked(false);
        assertFalse(Constants.getPulseOnOff(context));
        assertEquals(0, circles.getChildCount());
    }

    @Test
    public void aFontChoiceChangesTheTypefaceEverywhere() {
        open();
        RecyclerView fonts = openRow(5).findViewById(R.id.font_recycler);
        // measure(0, 0) is unspecified in both directions; the 1080x3000 layout makes the adapter
        // create rows so that child 1 exists and holds the bold font.
        fonts.measure(0, 0);
        fonts.layout(0, 0, 1080, 3000);
        fonts.getChildAt(1).findViewById(R.id.lay1).performClick();
        assertEquals(Typeface.DEFAULT_BOLD, Constants.getTypeface(context));
    }

    @Test
    public void aSwipeAnimationChoiceIsSavedAndApplied() throws Exception {
        open();
        View animations = openRow(7);
        // 3 is a view id set in code rather than a resource id; clicking it saves
        // CubeOutTransformer under homesliding.
        animations.findViewById(3).performClick();
        assertEquals("CubeOutTransformer", MainActivity.getSharedPreferences(context).getString("homesliding", ""));
        // ViewPager has no getter for its transformer, so the private mPageTransformer field is
        // read by reflection on the static MainActivity.viewPager.
        Field field = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mPageTransformer");
        field.setAccessible(true);
        assertTrue(field.get(MainActivity.viewPager) instanceof CubeOutTransformer);
    }
}
