package zennotec.launcher.jarvis.utils;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Starts an app's launcher activity, growing out of the tapped view when there is one.
 */
public class LaunchApp {

    public static void launcheActivity(Context context, String pname, String launchName, Bundle options, View view) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(pname, launchName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (options == null && view != null && view.getWidth() > 0)
            options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
        try {
            context.startActivity(intent, options);
        } catch (RuntimeException e) {
            Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show();
        }
    }
}
