/*
 * Exercises the per-app icon editor and the full icon-pack browser, using an installed app and a
 * test icon pack. Applying a pack icon is refused until premium is set; after that it rewrites the
 * app's entry in the custom icon list. Each entry has the form component string, //, package, //,
 * icon id, and the tests read the list back through Constants.
 */
package zennotec.launcher.jarvis.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.LauncherTest;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.TestApps;
import zennotec.launcher.jarvis.TestIconPack;
import zennotec.launcher.jarvis.TestPurchase;
import zennotec.launcher.jarvis.Views;

@RunWith(RobolectricTestRunner.class)
public class EditIconActivityTest extends LauncherTest {

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the edit screen for one app: compareString uses ComponentName's
     * ComponentInfo{package/class} form, alongside the launch and package names. It returns the
     * recommended-icons list after forcing measure and layout so that item views exist to click.
     */
    RecyclerView recommended(ComponentName app) {
        Intent intent = new Intent(context, EditIconActivity.class)
                .putExtra("compareString", "ComponentInfo{" + app.getPackageName() + "/" + app.getClassName() + "}")
                .putExtra("launchname", app.getClassName()).putExtra("packagename", app.getPackageName());
        EditIconActivity edit = Robolectric.buildActivity(EditIconActivity.class, intent).setup().get();
        RecyclerView icons = edit.findViewById(R.id.recyler_recommends);
        icons.measure(0, 0);
        icons.layout(0, 0, 1080, 1000);
        return icons;
    }

    @Test
    public void appliesAPackIconToOneAppOnlyWithPremium() {
        ComponentName chat = TestApps.install(context, "com.example.chat", "Chat", 1);
        TestIconPack.install(context, "com.example.pack", chat);
        String component = "ComponentInfo{com.example.chat/" + chat.getClassName() + "}";
        // Two records for the same component are seeded so the test can show that applying an icon
        // replaces every one of them rather than appending.
        Constants.addToCustomList(component + "//com.example.chat//1", context);
        Constants.addToCustomList(component + "//com.example.chat//2", context);

        RecyclerView icons = recommended(chat);
        // Two recommendations are expected for this app, and the one at index 1 is tapped.
        assertEquals(2, icons.getAdapter().getItemCount());
        icons.getChildAt(1).findViewById(R.id.imageView8).performClick();
        // Without premium the tap opens a dialog showing the prime_version text, and both seeded
        // records stay in place.
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.prime_version)));
        assertEquals(2, Constants.getCustomList(context).size());

        TestPurchase.setPaid(context);
        // A fresh edit screen is built after paying, because the first one was created while
        // unpaid.
        recommended(chat).getChildAt(1).findViewById(R.id.imageView8).performClick();
        assertEquals("only the new record is left", 1, Constants.getCustomList(context).size());
        // The surviving record names the pack package and TestIconPack.ICON_ID, and getAppIcon
        // then resolves to the pack's drawable.
        assertEquals(component + "//com.example.pack//" + TestIconPack.ICON_ID, Constants.getCustomList(context).get(0));
        assertTrue(TestIconPack.isPackIcon(Constants.getAppIcon(context, chat.getPackageName(), chat.getClassName(), "default_app")));
    }

    @Test
    public void showAllIconsAppliesAnyIconOfThePackWithPremium() {
        ComponentName chat = TestApps.install(context, "com.example.chat", "Chat", 1);
        TestIconPack.install(context, "com.example.pack", chat);
        recommended(chat);
        TestPurchase.setPaid(context);
        // The pack is passed by package name under the pack extra, and the grid is laid out so
        // that child 0 exists.
        ShowAllIcons all = Robolectric.buildActivity(ShowAllIcons.class,
                new Intent(context, ShowAllIcons.class).putExtra("pack", "com.example.pack")).setup().get();
        RecyclerView icons = all.findViewById(R.id.showAllIcon);
        icons.measure(0, 0);
        icons.layout(0, 0, 1080, 1000);
        // The test pack offers a single icon, so the grid holds exactly one item.
        assertEquals(1, icons.getAdapter().getItemCount());
        icons.getChildAt(0).performClick();
        // Clicking that icon in the full browser writes the same record shape as the recommended
        // path.
        assertEquals("ComponentInfo{com.example.chat/" + chat.getClassName() + "}//com.example.pack//" + TestIconPack.ICON_ID,
                Constants.getCustomList(context).get(0));
    }
}
