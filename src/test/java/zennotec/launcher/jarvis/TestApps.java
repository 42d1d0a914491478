/*
 * Registers a fake app with Robolectric's package manager in three steps: the package, an activity
 * named after it, and a MAIN/LAUNCHER filter on that activity, so queries for launchable
 * activities list it.
 */
package zennotec.launcher.jarvis;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/** Installs launchable apps into Robolectric's package manager (the device's part). */
public class TestApps {

    /**
     * Returns pname/pname.MainActivity, e.g. install(ctx, "com.example.camera", "Camera", 0)
     * yields com.example.camera/com.example.camera.MainActivity; installTime becomes
     * firstInstallTime and the label fills both name and nonLocalizedLabel.
     */
    public static ComponentName install(Context context, String pname, String label, long installTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pname;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pname;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pname, pname + ".MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }
}
