/*
 * Drives the voice assistant with faked speech results and checks what each phrase does. The
 * phrases launch a matching app, recolour the theme, fetch a wallpaper from the test server, dial
 * or pick a contact, edit saved call commands, or fall back to a web search. The helper listen
 * grants microphone access and brings up the launcher and then the assistant. say then feeds one
 * phrase to the most recent recognizer, so listen must run before say. Results are checked through
 * started intents, preferences, broadcasts and dialogs.
 */
package zennotec.launcher.jarvis.voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.JarvisServer;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.LauncherTest;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.TestApps;
import zennotec.launcher.jarvis.TestContacts;
import zennotec.launcher.jarvis.TestServer;
import zennotec.launcher.jarvis.TestWallpaperManager;
import zennotec.launcher.jarvis.Views;
import zennotec.launcher.jarvis.utils.ArrayHelper;

@RunWith(RobolectricTestRunner.class)
public class JarvisVoiceAssistTest extends LauncherTest {

    @Rule
    public TestServer server = new TestServer();
    final Application context = RuntimeEnvironment.getApplication();

    /**
     * The microphone permission is granted before the assistant is built so that setup sees it,
     * and two seconds of idling run the work it posts.
     */
    JarvisVoiceAssist listen() {
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(MainActivity.class).setup();
        JarvisVoiceAssist assist = Robolectric.buildActivity(JarvisVoiceAssist.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return assist;
    }

    /**
     * Wraps the phrase as the only candidate in the results bundle, delivers it to the most
     * recently created recognizer, and idles so that the command's reaction runs.
     */
    void say(String words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void openLaunchesTheInstalledAppWhoseNameMatches() {
        // The installed label is City Maps while the spoken phrase is lower case, so the match
        // must ignore case.
        ComponentName maps = TestApps.install(context, "com.example.maps", "City Maps", 1);
        JarvisVoiceAssist assist = listen();
        say("open city maps");
        // The launch is read from the application's started-activity queue, not the assistant's.
        assertEquals(maps, shadowOf(context).getNextStartedActivity().getComponent());
    }

    @Test
    public void changeThemeSavesTwoNewColoursAndTellsTheScreens() {
        final ArrayList<String> sent = new ArrayList<>();
        JarvisVoiceAssist assist = listen();
        // The receiver is registered after listen and before say, so it records only broadcasts
        // sent after the assistant's setup.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter(MyBroadcast.LOAD_HOME_ICON));
        int before = Constants.getColor1(context);
        say("please change theme");
        assertNotEquals(before, Constants.getColor1(context));
        // The new second colour is also copied into the Jarvis colour.
        assertEquals(Constants.getColor2(context), Constants.getColorJarvis(context));
        assertTrue(sent.contains(MyBroadcast.LOAD_HOME_ICON));
        // The assistant finishes itself once the command is done.
        assertTrue(assist.isFinishing());
    }

    @Test
    public void changeWallpaperDownloadsOneTheServerListsAndSetsIt() throws Exception {
        listen();
        say("change wallpaper");
        TestServer.settle(4000);
        assertTrue(Constants.isWallpaperShowing(context));
        // The downloaded image is cached as jarvis_wallpaper.jpeg and must be non-empty, and the
        // test wallpaper manager must have received a bitmap.
        assertTrue(new File(context.getCacheDir(), "jarvis_wallpaper.jpeg").length() > 0);
        assertNotNull(TestWallpaperManager.wallpaper);
    }

    @Test
    public void changeWallpaperWithColourSyncSetsTheTintedImage() throws Exception {
        // Colour sync is switched on with commit before the assistant reads its preferences.
        MainActivity.getSharedPreferences(context).edit().putBoolean("wallpaper_color_sync", true).commit();
        listen();
        say("change wallpaper");
        TestServer.settle(4000);
        assertTrue(Constants.isWallpaperShowing(context));
        // With sync on, the image that is set is one pixel narrower than the display, for example
        // 1079 on a 1080-pixel screen.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels - 1, TestWallpaperManager.wallpaper.getWidth());
    }

    @Test
    public void changeWallpaperWithNoWallpaperOnTheServerChangesNothing() throws Exception {
        // Port 0 lets the system pick a free port, and the server serves an empty temporary
        // folder. BASE_URL is pointed at it so that the command finds no wallpaper.
        HttpServer empty = JarvisServer.start(0, Files.createTempDirectory("no_wallpapers"));
        Constants.BASE_URL = "http://localhost:" + empty.getAddress().getPort() + "/";
        try {
            listen();
            say("change wallpaper");
            TestServer.settle(2000);
            assertFalse(Constants.isWallpaperShowing(context));
        } finally {
            // The server is stopped in finally so that a failing assert does not leave it bound.
            empty.stop(0);
        }
    }

    @Test
    public void callDialsASavedNumberOnceThePermissionIsGranted() {
        // Saved commands use the form name, //, number, and this one maps mom to 5550101.
        ArrayList<String> contacts = new ArrayList<>(Arrays.asList("mom//5550101"));
        new ArrayHelper(context).saveArray("voice_assistant_contacts", contacts);
        JarvisVoiceAssist assist = listen();
        say("call mom");
        // The first call asks for CALL_PHONE instead of dialling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(assist).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(context).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered by hand with the assistant's own request code, because
        // Robolectric does not answer permission requests.
        assist.onRequestPermissionsResult(shadowOf(assist).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(assist).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());

        // With the permission now held, a second call dials straight away.
        say("call mom");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("tel:5550101", shadowOf(assist).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPickedContactWithNoNumberLeavesAPickerThatBackCloses() {
        // A test contacts provider is registered under the Contacts authority and reading contacts
        // is allowed, so a name with no saved command leads to the system picker.
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        JarvisVoiceAssist assist = listen();
        say("call dad");
        Intent pick = shadowOf(assist).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(assist).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Dialog numbers = ShadowDialog.getLatestDialog();
        assertEquals(0, ((android.view.ViewGroup) numbers.findViewById(R.id.numbers_box)).getChildCount());
        numbers.onBackPressed();
        assertFalse(numbers.isShowing());
    }

    @Test
    public void callCommandsAreAddedEditedAndRemovedAndEmptyFieldsRefused() {
        JarvisVoiceAssist assist = listen();
        assist.findViewById(R.id.edit_call_commands).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.add_new_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.done).performClick();
        // Pressing done with blank fields is refused with the fill_all_field toast.
        assertEquals(assist.getString(R.string.fill_all_field), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name)).setText("Dad");
        ((EditText) add.findViewById(R.id.number)).setText("555 0102");
        add.findViewById(R.id.done).performClick();
        ArrayHelper saved = new ArrayHelper(context);
        // The number is stored without its space, so 555 0102 becomes 5550102.
        assertEquals(Arrays.asList("Dad//5550102"), saved.getArray("voice_assistant_contacts"));

        sheet = ShadowDialog.getLatestDialog();
        // The latest dialog is fetched again before each tap, and the edit_red image opens the
        // editor for the only saved row.
        Views.tap(Views.withImage(sheet.getWindow().getDecorView(), R.drawable.edit_red));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.number)).setText("5550199");
        edit.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("Dad//5550199"), saved.getArray("voice_assistant_contacts"));

        sheet = ShadowDialog.getLatestDialog();
        // The ic_close_small image removes that row, leaving the saved list empty.
        Views.tap(Views.withImage(sheet.getWindow().getDecorView(), R.drawable.ic_close_small));
        assertTrue(saved.getArray("voice_assistant_contacts").isEmpty());
    }

    @Test
    public void anythingElseOpensAWebSearch() {
        JarvisVoiceAssist assist = listen();
        say("weather tomorrow");
        Intent search = shadowOf(assist).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The phrase is placed in the query with %20 standing for the space.
        assertEquals("https://www.google.com/search?q=weather%20tomorrow", search.getDataString());
    }
}
