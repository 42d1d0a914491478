/*
 * Covers the background and wallpaper screens against the stub server, which the TestServer rule
 * starts before each test and stops after it. A change made on a DIY screen is checked where it
 * lands: a home built beforehand, the wallpaper shadow, files in the cache dir, or the intents and
 * toasts of the live wallpaper screen. Live wallpaper tests first let the server's answers arrive
 * and the grid lay out, then click its rows.
 */
package zennotec.launcher.jarvis.diyfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.LauncherTest;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.TestServer;
import zennotec.launcher.jarvis.TestWallpaperManager;
import zennotec.launcher.jarvis.Views;
import zennotec.launcher.jarvis.settings.LiveWallpaperActivity;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest extends LauncherTest {

    /**
     * For each test the rule also points Constants.BASE_URL and the weather and database
     * properties at the new port.
     */
    @Rule
    public TestServer server = new TestServer();
    final Context context = RuntimeEnvironment.getApplication();


    @Test
    public void aBackgroundColourAndGradientReachTheHomeBackground() {
        // The home is built before the change, so the test sees the change reach an already
        // running home.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        WallBackDIYActivity screen = Robolectric.buildActivity(WallBackDIYActivity.class).setup().get();
        screen.findViewById(R.id.background_container).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour picker has no id, so it is found by type in the dialog; red is chosen and
        // confirmed with the positive button.
        Views.ofType(dialog.getWindow().getDecorView(), ColorPickerView.class).setSelectedColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((Spinner) screen.findViewById(R.id.background_radio_group)).setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals("LEFT_RIGHT", Constants.getGradient(context));
        GradientDrawable background = (GradientDrawable) ((ImageView) home.findViewById(R.id.preview_Image)).getDrawable();
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, background.getOrientation());
        assertEquals(Color.RED, background.getColors()[0]);
    }

    @Test
    public void aBundledWallpaperBecomesTheDeviceWallpaperAndThePreviewShowsIt() {
        WallBackDIYActivity screen = Robolectric.buildActivity(WallBackDIYActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup walls = screen.findViewById(R.id.linearLayout);
        // Child 1 of the bundled list is applied: the wallpaper shadow keeps the bitmap, a JPEG
        // copy is written to the cache as jarvis_wallpaper.jpeg, and the preview shows a bitmap.
        walls.getChildAt(1).performClick();
        assertNotNull(TestWallpaperManager.wallpaper);
        assertTrue(Constants.isWallpaperShowing(context));
        assertTrue(new File(context.getCacheDir(), "jarvis_wallpaper.jpeg").exists());
        assertTrue(((ImageView) screen.findViewById(R.id.preview_image)).getDrawable() instanceof BitmapDrawable);
    }

    /** The live wallpaper grid once the server has answered, laid out so that its rows exist. */
    RecyclerView liveList(LiveWallpaperActivity live) throws InterruptedException {
        // Settling for 2000 ms means 20 rounds of a 100 ms sleep and 100 ms of main-looper time.
        TestServer.settle(2000);
        RecyclerView list = live.findViewById(R.id.recyler_view);
        list.measure(0, 0);
        // measure(0, 0) leaves the size open; the 1080x2000 layout makes the adapter bind its rows
        // so getChildAt works.
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    @Test
    public void liveListNewestFirstWithChipsLocksPaidAndDownloadsAFreeOne() throws Exception {
        LiveWallpaperActivity live = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        RecyclerView list = liveList(live);
        // Two wallpapers are expected, with #all as the first chip and space and abstract among
        // the others.
        assertEquals(2, list.getAdapter().getItemCount());
        LinearLayout chips = live.findViewById(R.id.cat_lin);
        assertEquals("#all", ((TextView) chips.getChildAt(0)).getText().toString());
        assertNotNull(Views.withText(chips, "space"));
        assertNotNull(Views.withText(chips, "abstract"));

        View paid = list.getChildAt(0);
        // Row 0 is locked, so tapping it opens the premium dialog instead of a download.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.lockImage).getVisibility());
        paid.findViewById(R.id.wallImg).performClick();
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.prime_version)));

        View free = list.getChildAt(1);
        assertEquals(View.GONE, free.findViewById(R.id.lockImage).getVisibility());
        // Row 1 is free: its tap downloads the video into jarvis_live.mp4 in the cache and then
        // starts the live wallpaper picker aimed at LiveWallService.
        free.findViewById(R.id.wallImg).performClick();
        TestServer.settle(3000);
        assertTrue(new File(context.getCacheDir(), "jarvis_live.mp4").length() > 0);
        Intent picker = shadowOf(live).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(context, LiveWallService.class), picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void aFailedLiveDownloadAppliesNothingAndSaysSo() throws Exception {
        LiveWallpaperActivity live = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        RecyclerView list = liveList(live);
        // Changing the base URL after the list has loaded sends only the download to a missing
        // path; the rule sets it again before the next test.
        Constants.BASE_URL = Constants.BASE_URL + "missing/";
        list.getChildAt(1).findViewById(R.id.wallImg).performClick();
        TestServer.settle(2000);
        // A failed download starts no picker and shows the something_went_wrong toast.
        assertNull(shadowOf(live).getNextStartedActivity());
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkTheLiveListSaysItCannotLoad() {
        // With no active network, building the screen is enough to show unableToGetWallpaper and
        // hide the progress circle, with no settling needed.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LiveWallpaperActivity live = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.unableToGetWallpaper).getVisibility());
        assertFalse(live.findViewById(R.id.circleProgressBar).getVisibility() == View.VISIBLE);
    }
}
