/*
 * Drives the launcher's home-screen widgets through Robolectric: the weather readout and its city
 * sheet, the clock overlay with its app shortcuts, and the news overlay with its source picker and
 * failure path. Each test stores preferences through Constants or the shared preferences before
 * building an activity, because the screens read them during setup. It then clicks views and lets
 * queued or background work finish with TestServer.settle or ShadowLooper before asserting. The
 * helpers readout and clockOverlayTime hold the shared wait-then-read steps.
 */
package zennotec.launcher.jarvis.jarviswidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Pattern;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.LauncherTest;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.TestApps;
import zennotec.launcher.jarvis.TestServer;
import zennotec.launcher.jarvis.Views;
import zennotec.launcher.jarvis.news.FeedWrapper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends LauncherTest {

    @Rule
    public TestServer server = new TestServer();
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Settles first so the asserted text reflects the finished lookup rather than whatever the
     * view holds right after setup; the unknown-city case relies on this, since its expected
     * result is the empty string.
     */
    String readout(WeatherBatteryBig weather) throws InterruptedException {
        TestServer.settle(8000);
        return ((TextView) weather.findViewById(R.id.weather_main_text)).getText().toString();
    }

    @Test
    public void weatherShowsTheCityInCelsiusAndFahrenheitAndNothingForAnUnknownCity() throws Exception {
        // The city is stored before the activity is built so that setup reads it.
        Constants.setCityName(context, "Delhi");
        WeatherBatteryBig weather = Robolectric.buildActivity(WeatherBatteryBig.class).setup().get();
        String text = readout(weather);
        // The Fahrenheit step below converts this same reading: 31.0 × 9 / 5 + 32 = 87.8.
        assertTrue(text, text.contains("Delhi, IN\n31.0°c\nhaze"));

        // A unit change only shows in a freshly built activity, so a new one is created after each
        // preference change.
        Constants.setCelcius(context, false);
        weather = Robolectric.buildActivity(WeatherBatteryBig.class).setup().get();
        assertTrue(readout(weather).contains("Delhi, IN\n87.8°f"));

        Constants.setCityName(context, "Atlantis");
        weather = Robolectric.buildActivity(WeatherBatteryBig.class).setup().get();
        // A city with no match must give an empty readout, not leftover text from the Delhi runs
        // above.
        assertEquals("", readout(weather));
    }

    @Test
    public void savingAgainWhileTheReadoutIsTypedShowsItOnce() throws Exception {
        Constants.setCityName(context, "Delhi");
        WeatherBatteryBig weather = Robolectric.buildActivity(WeatherBatteryBig.class).setup().get();
        // Opening the settings sheet and saving the same city again must not duplicate the
        // readout.
        weather.findViewById(R.id.settings_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
        String text = readout(weather);
        // startsWith requires the label to be followed directly by a single city block, so a
        // second copy placed ahead of it would fail.
        assertTrue(text, text.startsWith("Current Temp\nDelhi, IN\n31.0°c\nhaze"));
    }

    @Test
    public void savingANewCityUpdatesTheWidget() throws Exception {
        // The main activity is set up first because the final asserts read TimeWeatherWidget's
        // static views rather than the weather activity's own.
        Robolectric.buildActivity(MainActivity.class).setup();
        WeatherBatteryBig weather = Robolectric.buildActivity(WeatherBatteryBig.class).setup().get();
        weather.findViewById(R.id.settings_icon).performClick();
        // The sheet appears only after queued work, so the looper is idled before the latest
        // dialog is fetched.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit_text)).setText("London");
        sheet.findViewById(R.id.save_button).performClick();
        TestServer.settle(2000);
        // Saving both stores the city and refreshes the home widget, where the value 14 and the °c
        // unit sit in two separate views.
        assertEquals("London", Constants.getCityName(context));
        assertEquals("14", TimeWeatherWidget.weather_text.getText().toString());
        assertEquals("°c", TimeWeatherWidget.celciusText.getText().toString());
    }

    /** Opens the clock overlay from the widget's time and returns the time it shows. */
    String clockOverlayTime(MainActivity activity) {
        activity.findViewById(R.id.time_text).performClick();
        // The overlay is added through the main looper, so two seconds of idling let it attach and
        // set its time text before it is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return ZoomInCalendarFrag.timeText.getText().toString();
    }

    @Test
    public void clockOverlayShowsTheTimeOpensTheClockAppAndClosesOnBack() {
        // Two launchable apps with known components are installed so that the clock and calendar
        // icons have targets to start.
        ComponentName clock = TestApps.install(context, "com.example.deskclock", "Clock", 1);
        ComponentName calendar = TestApps.install(context, "com.example.calendar", "Calendar", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String time = clockOverlayTime(activity);
        // The expected shape is a two-digit hour and minute, a space, a comma, a space, then a
        // word.
        assertTrue(time, Pattern.matches("\\d\\d:\\d\\d , \\w+", time));
        activity.findViewById(R.id.clock_icon).performClick();
        // Each icon click is checked through the started-activity queue against the component
        // installed for it.
        assertEquals(clock, shadowOf(activity).getNextStartedActivity().getComponent());
        activity.findViewById(R.id.calendar_icon).performClick();
        assertEquals(calendar, shadowOf(activity).getNextStartedActivity().getComponent());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The overlay's fragment is tagged zoom_in_cal, and after back plus an idle it must be
        // gone from the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("zoom_in_cal"));
    }

    @Test
    public void theTwelveHourClockShowsTwelveAtNoon() {
        // The default zone is saved so that the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes past midnight in UTC, for example 570 at 09:30.
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The offset moves local time to noon. With 570 minutes it is (720 − 570) × 60000 ms =
        // +2.5 h, putting 09:30 UTC at 12:00; at 15:00 UTC (900) it is −3 h. Only the hour is
        // pinned, which is why the pattern accepts any minutes.
        TimeZone.setDefault(new SimpleTimeZone((12 * 60 - minutes) * 60000, "noon"));
        try {
            // The 12-hour flag is written with commit so that it is stored before setup reads it.
            MainActivity.getSharedPreferences(context).edit().putBoolean("time_12", true).commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            String time = clockOverlayTime(activity);
            // At noon a 12-hour clock must print 12 followed by PM, not 00.
            assertTrue(time, Pattern.matches("12:\\d\\d PM , \\w+", time));
            // Back closes the overlay, so its clock timer stops before the next test.
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void newsListsTheSourcesArticlesAndChoosingAnotherSourceShowsItsArticles() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.news_icon).performClick();
        // Settles so the article list is filled from the feed before the adapter count is read.
        TestServer.settle(3000);
        androidx.recyclerview.widget.RecyclerView articles = activity.findViewById(R.id.recyclerView);
        assertEquals(2, articles.getAdapter().getItemCount());
        // A RecyclerView creates item views only after measure and layout, so both are forced
        // here; without them getChildAt(0) would return null.
        articles.measure(0, 0);
        articles.layout(0, 0, 1080, 2000);
        articles.getChildAt(0).findViewById(R.id.single_list).performClick();
        // Clicking the first article starts an intent whose data is that article's link.
        assertEquals("https://news.example/monsoon", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.settings_icon).performClick();
        TestServer.settle(1500);
        // The source row's label is the content_source string, two spaces, a dash and the source
        // name, so the tapped text must match it exactly.
        Views.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.content_source) + "  - Tech Today");
        // A source is stored as its name, three dashes, then the feed URL under BASE_URL.
        assertEquals("Tech Today---" + Constants.BASE_URL + "rss/tech.xml", Constants.getNewsSource(context));
        TestServer.settle(3000);
        // The list is looked up again after the source change, and the new feed must replace the
        // two earlier articles with one.
        articles = activity.findViewById(R.id.recyclerView);
        assertEquals(1, articles.getAdapter().getItemCount());
        articles.measure(0, 0);
        articles.layout(0, 0, 1080, 2000);
        assertEquals("Phones get faster chargers in São Paulo", ((TextView) articles.getChildAt(0).findViewById(R.id.title_article)).getText().toString());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull("the closed overlay's views are let go", FeedWrapper.feed_lay);
    }

    @Test
    public void aFailedFeedStopsTheSpinnerAndSaysSo() throws Exception {
        // Points the news source at a feed path that this test expects to fail, and does so before
        // the activity is built.
        Constants.setNewsSource(context, "Gone", Constants.BASE_URL + "rss/gone.xml");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.news_icon).performClick();
        TestServer.settle(1500);
        // On failure the spinner is set to GONE and a toast carries the generic error string.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.pr_bar).getVisibility());
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
