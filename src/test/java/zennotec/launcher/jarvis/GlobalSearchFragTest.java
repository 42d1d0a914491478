/*
 * Drives the launcher's global search through its static search field and checks the lists and
 * buttons it updates. The type helper sets the query text and then waits out the search's delay
 * before running the main looper, so each assertion sees the finished result. The tests cover app
 * matches and hidden apps, contact results gated by a permission and a setting, the thread on
 * which contacts are added to the shared list, and the external searches behind the three buttons
 * together with the recent-search history they write.
 */
package zennotec.launcher.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import zennotec.launcher.jarvis.dialer.ContactsSingle;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchFragTest extends LauncherTest {

    final Context context = RuntimeEnvironment.getApplication();


    /**
     * Each test calls this after start(); it needs the activity's search field to exist.
     */
    void type(String text) throws InterruptedException {
        GlobalSearchFrag.search_edit.setText(text);
        Thread.sleep(400); // the search waits 150 ms after the last key on a timer thread
        // Runs the result posted back to the main thread once the timer has fired.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typingListsMatchingAppsButNotHiddenOnesAndATapLaunchesAndRecords() throws Exception {
        ComponentName calculator = TestApps.install(context, "com.example.calculator", "Calculator", 1);
        TestApps.install(context, "com.example.calendar", "Calendar", 2);
        TestApps.install(context, "com.example.camera", "Camera", 3);
        TestApps.install(context, "com.example.notes", "Notes", 4);
        // Hidden, so "Ca" matches only Calculator and Calendar, giving the count of 2 below.
        Constants.addAppTohiddenList(context, "com.example.camera");
        MainActivity activity = start();

        type("Ca");
        RecyclerView apps = activity.findViewById(R.id.apps_search_recylerview);
        assertEquals(2, apps.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would be null.
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 400);
        View first = apps.getChildAt(0).findViewById(R.id.mainlay);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the row's layout.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(calculator, launched.getComponent());
        // The launched app is stored as "package//class" at the head of the recent-apps list.
        assertEquals("com.example.calculator//" + calculator.getClassName(), Constants.getRecentAppsList(context).get(0));
    }

    @Test
    public void contactsShowOnlyWithThePermissionAndTheSettingOn() throws Exception {
        Robolectric.setupContentProvider(TestContacts.class, android.provider.ContactsContract.AUTHORITY);
        MainActivity activity = start();
        type("Ann");
        RecyclerView contacts = activity.findViewById(R.id.contacts_search_recylerview);
        // Without READ_CONTACTS the contacts section stays hidden even though the query would
        // match.
        assertEquals(View.GONE, activity.findViewById(R.id.contacts_search_container).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        zennotec.launcher.jarvis.settings.SettingsPage settings = Robolectric.buildActivity(zennotec.launcher.jarvis.settings.SettingsPage.class).setup().get();
        ((android.widget.CompoundButton) settings.findViewById(R.id.switch1)).setChecked(true);
        // Leaves time for the contacts to load in the background before their results are posted
        // to the main looper.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Only one of the test contacts matches "Anna", so the adapter holds exactly one row.
        type("Anna");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contacts_search_container).getVisibility());
        assertEquals(1, contacts.getAdapter().getItemCount());
    }

    @Test
    public void contactsLoadedInTheBackgroundReachTheSearchedListOnTheMainThread() throws Exception {
        final ArrayList<String> offMain = new ArrayList<>();
        // Replaces the shared contact list with one that records the thread name of every add,
        // addAll or clear made outside the main looper.
        GlobalSearchFrag.allContactList = new ArrayList<ContactsSingle>() {
            void onMainOnly() {
                if (Looper.myLooper() != Looper.getMainLooper()) offMain.add(Thread.currentThread().getName());
            }

            @Override
            public boolean add(ContactsSingle contact) {
                onMainOnly();
                return super.add(contact);
            }

            @Override
            public boolean addAll(Collection<? extends ContactsSingle> contacts) {
                onMainOnly();
                return super.addAll(contacts);
            }

            @Override
            public void clear() {
                onMainOnly();
                super.clear();
            }
        };
        Robolectric.setupContentProvider(TestContacts.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Enables contact search directly instead of going through the settings page.
        Constants.setContactSearchEnabled(context, true);
        MainActivity activity = start();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        type("Anna");
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.contacts_search_recylerview)).getAdapter().getItemCount());
        // The failure message names the threads that changed the list.
        assertEquals("changed by " + offMain, 0, offMain.size());
    }

    @Test
    public void eachButtonSearchesWithTheEncodedQueryAndRecordsIt() throws Exception {
        MainActivity activity = start();
        type("pizza place");
        // Each row holds the button id as text, the expected data URI with the space encoded as
        // %20, and the tag stored next to the query.
        String[][] buttons = {{"" + R.id.button_1, "http://maps.google.co.in/maps?q=pizza%20place", "TAG_MAP"},
                {"" + R.id.button_2, "market://search?q=pizza%20place", "TAG_PLAY"},
                {"" + R.id.button_3, "http://www.google.com/search?q=pizza%20place", "TAG_GOOGLE"}};
        for (String[] button : buttons) {
            activity.findViewById(Integer.parseInt(button[0])).performClick();
            // Runs main-looper work posted up to a second ahead, so the click's delayed start of
            // the activity has taken place.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(button[1], shadowOf(activity).getNextStartedActivity().getDataString());
            // Each click puts "query//tag" at index 0, so the newest search is checked after every
            // button.
            assertEquals("pizza place//" + button[2], Constants.getStringSearchedList(context).get(0));
        }

        // A fresh launcher reads the stored history and lists "pizza place" among the recent
        // searches.
        MainActivity again = start();
        assertNotNull(Views.withText(again.findViewById(R.id.recent_search_container), "pizza place"));
    }
}
