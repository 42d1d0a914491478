package zennotec.launcher;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the launcher's screens that a setting changed: each method sends one local broadcast,
 * whose action is the name the receiving screen registers.
 */
public class MyBroadcast {

    public static final String LOAD_HOME_ICON = "load_home_icon";
    public static final String RELOAD_CATEGORY_PAGE = "reload_cat";
    public static final String GLOBAL_SEARCH_APPLY_THEME = "global_search_apply_theme";
    public static final String APPLY_THEME_WIDGET_PAGE = "apply_theme_widget_page";
    public static final String APPLY_CHANGES_ALL_APPS = "apply_changes_all_apps";
    public static final String MAIN_ACTIVITY_CHANGES = "main_activity_changes";
    public static final String RELOAD_ALL_APPS = "reload_all_apps";
    public static final String RELOAD_NEWS = "reload_news";

    static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /** The home page redraws its icons and the Jarvis icon. */
    public static void loadHomeIcon(Context context) {
        send(context, LOAD_HOME_ICON);
    }

    /** The category page rebuilds itself. */
    public static void reloadCategoryPage(Context context) {
        send(context, RELOAD_CATEGORY_PAGE);
    }

    /** The global search re-applies colours and font. */
    public static void globalSearchApplyTheme(Context context) {
        send(context, GLOBAL_SEARCH_APPLY_THEME);
    }

    /** The widget page re-applies colours and font. */
    public static void apply_theme_widget_page(Context context) {
        send(context, APPLY_THEME_WIDGET_PAGE);
    }

    /** The app drawer re-applies colours, font and icons. */
    public static void apply_changes_all_apps(Context context) {
        send(context, APPLY_CHANGES_ALL_APPS);
    }

    /** MainActivity re-applies its background. */
    public static void mainActivityChanges(Context context) {
        send(context, MAIN_ACTIVITY_CHANGES);
    }

    /** The app drawer reloads the installed apps. */
    public static void reloadAllApps(Context context) {
        send(context, RELOAD_ALL_APPS);
    }

    /** The open news overlay reads the newly chosen source. */
    public static void reloadNews(Context context) {
        send(context, RELOAD_NEWS);
    }
}
