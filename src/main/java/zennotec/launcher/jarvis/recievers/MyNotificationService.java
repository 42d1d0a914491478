/*
 * Mirrors the apps with active notifications into a shared static list. Each connect, post or
 * removal rebuilds the list from scratch, then asks the category page to reload so its badges
 * follow.
 */
package zennotec.launcher.jarvis.recievers;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

import zennotec.launcher.MyBroadcast;

/**
 * Keeps the packages that have notifications showing, for the notification badges.
 */
public class MyNotificationService extends NotificationListenerService {

    /** Packages with notifications showing; null until the listener connects. */
    public static ArrayList<String> notiCountsList;

    @Override
    public void onListenerConnected() {
        refresh();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        refresh();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        refresh();
    }

    void refresh() {
        ArrayList<String> packages = new ArrayList<>();
        // Rereading all active notifications, rather than applying the single sbn, keeps the list
        // correct even if an earlier event was missed.
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null)
            for (StatusBarNotification sbn : active)
                if (!packages.contains(sbn.getPackageName())) packages.add(sbn.getPackageName());
        // The new list replaces the old one in a single assignment, so a reader holding the old
        // list is not disturbed while the new one is built.
        notiCountsList = packages;
        MyBroadcast.reloadCategoryPage(this);
    }
}
