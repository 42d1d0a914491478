/*
 * Hosts the three pages and an overlay container, and keeps a static instance so static helpers
 * called from other screens can reach it. onCreate registers a local receiver for background
 * changes plus system receivers for battery and wallpaper changes, and onDestroy unregisters all
 * three. The clock/calendar and news overlays replace the same container and toggle its
 * visibility. Back closes the news, the calendar, the search and the drawer in that order, and
 * otherwise returns to the home page. For a locked app, confirmThenLaunch stores the target and
 * onActivityResult starts it once the credential is confirmed.
 */
package zennotec.launcher.jarvis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.jarviswidgets.TimeWeatherWidget;
import zennotec.launcher.jarvis.jarviswidgets.ZoomInCalendarFrag;
import zennotec.launcher.jarvis.news.FeedWrapper;
import zennotec.launcher.jarvis.recievers.BatteryBroadcastReciever;
import zennotec.launcher.jarvis.recievers.WallpaperChangeColorListener;
import zennotec.launcher.jarvis.utils.LaunchApp;

/**
 * The launcher's home screen: three pages in a ViewPager (0 widgets, 1 home, 2 categories), the
 * home page first, over the background chosen in the DIY screens; the clock/calendar and news
 * overlays open above the pages.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static so static helpers can reach the pager; it is null until onCreate runs.
     */
    public static ViewPager viewPager;
    /** Swiping down on the home opens the search (otherwise the notification shade). */
    public static boolean isSwipeDownSearch = true;
    public static boolean newsShowing = false;
    /**
     * The request code onActivityResult matches to recognise the credential result.
     */
    static final int CONFIRM_LOCKED_APP = 124;

    /**
     * Set in onCreate and cleared in onDestroy only while it is still this activity, so an older
     * activity's destruction never clears a newer one.
     */
    static MainActivity instance;
    ImageView background;
    boolean zoomInCalShowing = false;
    /**
     * The package and launch name held between asking for the credential and its result; each call
     * overwrites the previous one.
     */
    String[] lockedApp;
    final BatteryBroadcastReciever batteryReceiver = new BatteryBroadcastReciever();
    final WallpaperChangeColorListener wallpaperReceiver = new WallpaperChangeColorListener();

    /**
     * The MAIN_ACTIVITY_CHANGES broadcast redraws the background.
     */
    final BroadcastReceiver changesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyBackground();
        }
    };

    public static SharedPreferences getSharedPreferences(Context context) {
        return Constants.prefs(context);
    }

    /** Applies the swipe transformer saved under "homesliding" to the pages. */
    public static void checkViewPagerTransform(Context context) {
        if (viewPager == null) return;
        // The saved name is looked up as a class in the transforms package; an unknown name, or a
        // class that is not a PageTransformer, falls back to ZoomOutTransformer.
        String name = getSharedPreferences(context).getString("homesliding", "ZoomOutTransformer");
        ViewPager.PageTransformer transformer;
        try {
            transformer = (ViewPager.PageTransformer) Class.forName("com.ToxicBakery.viewpager.transforms." + name)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            transformer = new com.ToxicBakery.viewpager.transforms.ZoomOutTransformer();
        }
        // true draws the pages in reverse order while the transformer runs.
        viewPager.setPageTransformer(true, transformer);
    }

    /** Asks for the device credential; onActivityResult starts the locked app once it is confirmed. */
    public static void confirmThenLaunch(Intent confirm, String pname, String launchName) {
        if (instance == null) return;
        instance.lockedApp = new String[]{pname, launchName};
        instance.startActivityForResult(confirm, CONFIRM_LOCKED_APP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled credential or any other request code starts nothing.
        if (requestCode == CONFIRM_LOCKED_APP && resultCode == RESULT_OK && lockedApp != null)
            LaunchApp.startApp(this, lockedApp[0], lockedApp[1], null, null);
    }

    /** Shows the clock and calendar over the pages. */
    public static void showZoomInCal(Context context) {
        // The flag stops a second tap from replacing a calendar that is already showing.
        if (instance == null || instance.zoomInCalShowing) return;
        instance.zoomInCalShowing = true;
        instance.showOverlay(new ZoomInCalendarFrag(), "zoom_in_cal");
    }

    public static void hideZoomInCal(Context context) {
        if (instance == null) return;
        instance.zoomInCalShowing = false;
        instance.hideOverlay("zoom_in_cal");
    }

    /** Shows the news feed over the pages. */
    public static void showNews(Context context) {
        if (instance == null || newsShowing) return;
        instance.showOverlay(new FeedWrapper(), "news");
    }

    public static void hideNews(Context context) {
        newsShowing = false;
        if (instance != null) instance.hideOverlay("news");
    }

    void showOverlay(Fragment fragment, String tag) {
        findViewById(R.id.fragments_container).setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets the overlay open even after the activity state was saved,
        // at the cost that it can be dropped on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragments_container, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * The container is hidden even when no fragment has the tag; since both overlays share it,
     * hiding one hides whatever it shows.
     */
    void hideOverlay(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        findViewById(R.id.fragments_container).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        background = findViewById(R.id.preview_Image);
        viewPager = findViewById(R.id.view_pager);
        // A limit of 2 keeps all three pages alive: from page 0, page 2 lies exactly two pages
        // away.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        // Opens on the home page without a scroll animation.
        viewPager.setCurrentItem(1, false);
        checkViewPagerTransform(this);
        applyBackground();

        LocalBroadcastManager.getInstance(this).registerReceiver(changesReceiver, new IntentFilter(MyBroadcast.MAIN_ACTIVITY_CHANGES));
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the last battery state as soon as
        // it is registered.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        WallpaperChangeColorListener.readWallpaperColor(this);
    }

    /** The wallpaper set from the DIY screens or the voice assistant, else colour and gradient. */
    void applyBackground() {
        // In wallpaper mode a missing file clears the background; otherwise the colour or gradient
        // from Constants is drawn.
        File wallpaper = new File(getCacheDir(), "jarvis_wallpaper.jpeg");
        if (Constants.isWallpaperShowing(this) && wallpaper.exists())
            background.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(wallpaper.getAbsolutePath())));
        else if (Constants.isWallpaperShowing(this))
            background.setImageDrawable(null);
        else
            background.setImageDrawable(Constants.getWallpaper(this));
    }

    /** Back on the home: the page plays the return animation chosen in HomePageReturnAnimation. */
    @Override
    protected void onRestart() {
        super.onRestart();
        int which = Constants.whichReturnAnimation(this);
        // 0 means no return animation.
        if (which == 0) return;
        // Each case sets only a start state; the shared animate call brings every property back to
        // rest over 400 ms. For example, 2 starts the pages one full height below and slides them
        // up, and any value above 4 fades them in.
        View pages = viewPager;
        if (which == 1) {
            pages.setScaleX(0.6f);
            pages.setScaleY(0.6f);
        } else if (which == 2) {
            pages.setTranslationY(pages.getHeight());
        } else if (which == 3) {
            pages.setTranslationY(-pages.getHeight());
        } else if (which == 4) {
            pages.setRotation(-90);
        } else {
            pages.setAlpha(0);
        }
        pages.animate().scaleX(1).scaleY(1).translationY(0).rotation(0).alpha(1).setDuration(400).start();
    }

    @Override
    public void onBackPressed() {
        // Checked in order: news, calendar, open search, drawer not collapsed, and finally the
        // home page.
        if (newsShowing) {
            hideNews(this);
        } else if (zoomInCalShowing) {
            hideZoomInCal(this);
        } else if (HomeFragment.dragTopLayout != null && HomeFragment.dragTopLayout.getState() == github.chenupt.dragtoplayout.DragTopLayout.PanelState.EXPANDED) {
            HomeFragment.dragTopLayout.closeTopView(true);
        } else if (HomeFragment.sliding_layout != null && HomeFragment.sliding_layout.getPanelState() != com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED) {
            HomeFragment.sliding_layout.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changesReceiver);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(wallpaperReceiver);
        if (instance == this) instance = null;
        super.onDestroy();
    }

    static class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            // Only the page on screen is resumed; the other pages are kept at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) return new TimeWeatherWidget();
            if (position == 1) return new HomeFragment();
            // Any position other than 0 and 1 gives the category page; with a count of 3 that is
            // only position 2.
            return new CategoryFragment();
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
