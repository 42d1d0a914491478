package zennotec.launcher.jarvis;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Base of the tests: Robolectric makes a new Application for each test, but LocalBroadcastManager
 * keeps the first one in a static, so it is dropped before each test.
 */
public abstract class LauncherTest {

    @Before
    public void freshLocalBroadcasts() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.newsShowing = false; // a static that a news overlay of an earlier test leaves set
    }

    /** The launcher as the device starts it, its first messages handled. */
    protected MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
