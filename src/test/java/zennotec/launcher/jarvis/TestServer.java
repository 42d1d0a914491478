package zennotec.launcher.jarvis;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;

import server.JarvisServer;

/** The server replacement on a free local port, with the app's server settings pointing at it. */
public class TestServer extends ExternalResource {

    HttpServer server;

    @Override
    protected void before() throws Throwable {
        server = JarvisServer.start(0, Paths.get("stubs/server/data"));
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        Constants.BASE_URL = base;
        System.setProperty("openweathermap.url", base + "weather/");
        System.setProperty("firebase.database.url", base + "db/");
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Lets background fetches finish and their answers run on the main thread. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
