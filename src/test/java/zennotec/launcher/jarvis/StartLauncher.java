/*
 * Boots the real MainActivity against local fixtures in a fixed order. The stub HTTP server starts
 * first and its address goes into Constants.BASE_URL and the weather and database system
 * properties. Six launchable apps are then installed, with four pinned to home, and only after
 * that is the activity built, so it reads these values while starting. After the main looper has
 * run for a while, the pager, home grid and drawer list are read through their static or view
 * handles, and the decor view is rendered to a PNG.
 */
package zennotec.launcher.jarvis;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import server.JarvisServer;

/**
 * Starts the launcher the way the device would (not a test; run it with
 * mvn -B test -Dtest=StartLauncher): a few apps installed, the server replacement on a free port,
 * MainActivity through onResume; prints the pages and the home icons and writes
 * target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the OS choose a free port; the real one is read back from the server
        // address.
        HttpServer server = JarvisServer.start(0, Paths.get("stubs/server/data"));
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        Constants.BASE_URL = base;
        System.setProperty("openweathermap.url", base + "weather/");
        System.setProperty("firebase.database.url", base + "db/");

        Context context = RuntimeEnvironment.getApplication();
        String[] apps = {"Camera", "Messages", "Music", "Phone", "Maps", "Clock"};
        for (int i = 0; i < apps.length; i++) {
            // Each app gets its loop index as install time, so Camera is oldest (0) and Clock
            // newest (5); i < 4 pins Camera, Messages, Music and Phone to home.
            ComponentName app = TestApps.install(context, "com.example." + apps[i].toLowerCase(), apps[i], i);
            if (i < 4) Constants.addAppToHome(context, app.getPackageName(), app.getClassName(), false, 0, false);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of a 100 ms sleep plus draining the main looper give background work about
        // two seconds to post its results before anything is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Pages: " + MainActivity.viewPager.getAdapter().getCount() + ", showing page " + MainActivity.viewPager.getCurrentItem());
        ViewGroup home = activity.findViewById(R.id.app_icons);
        StringBuilder icons = new StringBuilder("Home: ");
        for (int r = 0; r < home.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) home.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                CharSequence name = ((TextView) row.getChildAt(c).findViewById(R.id.app_name)).getText();
                // A cell whose app_name text is empty prints as [+], and a named one prints as,
                // for example, [Camera].
                icons.append('[').append(name.length() == 0 ? "+" : name).append("] ");
            }
        }
        System.out.println(icons);
        System.out.println("Drawer: " + AllAppsFragment.allAppsList.size() + " apps");

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the display set by the
        // class's @Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/launcher.png");
        server.stop(0);
    }
}
