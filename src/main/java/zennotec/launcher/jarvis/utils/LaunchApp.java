package zennotec.launcher.jarvis.utils;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;

/**
 * Starts an app's launcher activity, growing out of the tapped view when there is one. A locked
 * app starts only once the device credential is confirmed (MainActivity gets the answer); with no
 * secure lock screen there is nothing to confirm.
 */
public class LaunchApp {

    public static void launcheActivity(Context context, String pname, String launchName, Bundle options, View view) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (Constants.getLockedList(context).contains(pname) && keyguard.isKeyguardSecure()) {
            MainActivity.confirmThenLaunch(keyguard.createConfirmDeviceCredentialIntent("", ""), pname, launchName);
            return;
        }
        startApp(context, pname, launchName, options, view);
    }

    public static void startApp(Context context, String pname, String launchName, Bundle options, View view) {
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
