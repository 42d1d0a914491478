/*
 * Exercises the icon settings screen. Each test builds IconPackActivity through open, changes one
 * control, and checks the value saved through Constants, the premium dialog, or a MainActivity
 * built afterwards so that it reads the saved values. primeDialogShown is the shared premium
 * check, and TestPurchase.setPaid turns later attempts on the same controls into saves.
 */
package zennotec.launcher.jarvis.diyfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.google.android.material.imageview.ShapeableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zennotec.launcher.jarvis.AllAppsFragment;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.LauncherTest;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.TestApps;
import zennotec.launcher.jarvis.TestIconPack;
import zennotec.launcher.jarvis.TestPurchase;
import zennotec.launcher.jarvis.Views;

@RunWith(RobolectricTestRunner.class)
public class IconPackActivityTest extends LauncherTest {

    final Context context = RuntimeEnvironment.getApplication();

    IconPackActivity open() {
        IconPackActivity screen = Robolectric.buildActivity(IconPackActivity.class).setup().get();
        // Idling runs the work the screen posts while starting, before any view is touched.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    boolean primeDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is false when no dialog was ever shown, when the latest one is closed, or when it
        // lacks the prime_version text.
        return dialog != null && dialog.isShowing() && Views.withText(dialog.getWindow().getDecorView(), context.getString(R.string.prime_version)) != null;
    }

    @Test
    public void theSizeSliderSavesTheSizeTheHomeUses() {
        ((SeekBar) open().findViewById(R.id.seekBar)).setProgress(18);
        assertEquals(18, Constants.getHomeAppSize(context));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup homeApps = home.findViewById(R.id.app_icons);
        View icon = ((ViewGroup) homeApps.getChildAt(0)).getChildAt(0).findViewById(R.id.app_icon);
        assertEquals(home.getResources().getDisplayMetrics().widthPixels * 18 / 100, icon.getLayoutParams().width);
    }

    @Test
    public void freeShapesAreSavedAndLockedOnesAskForPremium() {
        IconPackActivity screen = open();
        ViewGroup shapes = screen.findViewById(R.id.adaptiveBox);
        shapes.getChildAt(0).performClick(); // shape 2, free
        ShapeableImageView probe = new ShapeableImageView(context);
        Constants.setAdaptiveShape(context, probe);
        // Measured against a 500x500 box, the top-left corner of shape 2 is 80.
        assertEquals(80f, probe.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new android.graphics.RectF(0, 0, 500, 500)), 0.01);

        shapes.getChildAt(6).performClick(); // shape 1, premium
        assertTrue(primeDialogShown());
        Constants.setAdaptiveShape(context, probe);
        // The locked shape only opens the premium dialog, so the saved shape stays the free one
        // and still measures 80.
        assertEquals(80f, probe.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new android.graphics.RectF(0, 0, 500, 500)), 0.01);
    }

    @Test
    public void theAdaptiveSwitchResetsThePack() {
        Constants.setIconPackStr(context, "com.example.pack");
        IconPackActivity screen = open();
        CompoundButton adaptive = screen.findViewById(R.id.adaptiveIconSwitch);
        // Flipping the switch in either direction saves default_app over the preset pack.
        adaptive.setChecked(!adaptive.isChecked());
        assertEquals("default_app", Constants.getIconPackStr(context));
    }

    @Test
    public void anInstalledPackNeedsPremiumThenGivesTheHomeAndDrawerIcons() {
        ComponentName chat = TestApps.install(context, "com.example.chat", "Chat", 1);
        // The pack maps only chat's launch activity to its red icon, and chat is pinned to home so
        // that the home built below shows it.
        TestIconPack.install(context, "com.example.pack", chat);
        Constants.addAppToHome(context, chat.getPackageName(), chat.getClassName(), true, 0, false);
        IconPackActivity screen = open();

        screen.findViewById(R.id.icon_pack_box).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Red Icons is the pack's label from TestIconPack.install; without premium the tap shows
        // the premium dialog and keeps default_app.
        Views.tapText(picker, "Red Icons");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(primeDialogShown());
        assertEquals("default_app", Constants.getIconPackStr(context));

        TestPurchase.setPaid(context);
        // The same picker is tapped again after paying, and this time the pack's package name is
        // saved.
        Views.tapText(picker, "Red Icons");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("com.example.pack", Constants.getIconPackStr(context));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup homeApps = home.findViewById(R.id.app_icons);
        ShapeableImageView homeIcon = ((ViewGroup) homeApps.getChildAt(0)).getChildAt(0).findViewById(R.id.app_icon);
        // Both the home cell and a direct getAppIcon call with the saved pack must give the red
        // ColorDrawable.
        assertTrue(TestIconPack.isPackIcon(homeIcon.getDrawable()));
        assertTrue(TestIconPack.isPackIcon(Constants.getAppIcon(context, chat.getPackageName(), chat.getClassName(), Constants.getIconPackStr(context))));
        assertNotNull(AllAppsFragment.allAppsList);
    }

    @Test
    public void aCustomShapeIsSavedOnlyWithPremium() {
        IconPackActivity screen = open();
        screen.findViewById(R.id.create_icon_shape).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog shape = ShadowDialog.getLatestDialog();
        // This sets rounded corners with a top-left size of 33; the first save is refused for lack
        // of premium.
        shape.findViewById(R.id.roundedRadioButton).performClick();
        ((SeekBar) shape.findViewById(R.id.top_left)).setProgress(33);
        shape.findViewById(R.id.saveShape).performClick();
        assertTrue(primeDialogShown());

        TestPurchase.setPaid(context);
        // After paying, the same dialog's save stores a rounded top-left corner of size 33, read
        // back by applying the shape to a fresh view.
        shape.findViewById(R.id.saveShape).performClick();
        ShapeableImageView probe = new ShapeableImageView(context);
        Constants.setAdaptiveShape(context, probe);
        assertTrue(probe.getShapeAppearanceModel().getTopLeftCorner() instanceof com.google.android.material.shape.RoundedCornerTreatment);
        assertEquals(33f, probe.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new android.graphics.RectF(0, 0, 500, 500)), 0.01);
    }
}
