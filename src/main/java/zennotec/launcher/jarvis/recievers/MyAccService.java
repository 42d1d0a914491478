/*
 * Lets other parts of the app trigger system actions that need accessibility rights. A local
 * "do_stuff" broadcast reaches the receiver, which maps its "key" extra to a global action. The
 * receiver listens only from service connection until destroy, so broadcasts sent while the
 * service is off do nothing.
 */
package zennotec.launcher.jarvis.recievers;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The launcher's accessibility service. It acts on the local broadcast "do_stuff": extra "key"
 * "lock" locks the screen, "notification" opens the notification shade.
 */
public class MyAccService extends AccessibilityService {

    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which matches neither key, so nothing happens; any other
            // key is ignored too.
            String key = intent.getStringExtra("key");
            if ("lock".equals(key)) performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
            else if ("notification".equals(key)) performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
        }
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Registering on connection rather than creation means the receiver only runs once the
        // system has bound the service, when global actions can be performed.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("do_stuff"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Events are not used; the service exists for its global actions only.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
