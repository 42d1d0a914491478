/*
 * Asks the package manager which activity would answer a home intent by default and compares its
 * package with this app's. With no default set, the resolver can answer with a chooser from
 * another package, giving false.
 */
package zennotec.launcher.jarvis.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Whether this launcher is the device's home app.
 */
public class LauncherUtil {

    public static boolean isLauncherDefault(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }
}
