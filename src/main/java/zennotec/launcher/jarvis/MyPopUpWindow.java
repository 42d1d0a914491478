/*
 * Builds the long-press menus of a launcher. The menus are a small floating PopupWindow placed
 * near the touch point for home, drawer and all-apps icons, a bottom-sheet settings dialog for an
 * app, and a full-screen picker that fills a home slot. The static popupWindowApp holds the
 * floating menu that is open. Each show method closes any showing one before it replaces the
 * field, and hidePopUpView closes it from outside. Menu rows come from addItemSettings. Their
 * actions rewrite the "home_array_new" list through ArrayHelper, where entries are
 * "package//launchName" and empty slots are TAG_EMPTY//TAG_EMPTY, then ask MyBroadcast to reload.
 * The picker's adapter loads icons with the setImage AsyncTask and checks view tags so that late
 * results skip rows that have been reused.
 */
package zennotec.launcher.jarvis;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.settings.EditIconActivity;
import zennotec.launcher.jarvis.utils.ArrayHelper;
import zennotec.launcher.jarvis.utils.LauncherUtil;
import zennotec.launcher.jarvis.utils.PInfo;
import zennotec.launcher.jarvis.utils.UninstallActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.makeramen.roundedimageview.RoundedImageView;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class MyPopUpWindow {
    /**
     * The floating menu most recently created by showPopApp or showAllAppsPopUp. Listeners and
     * delayed runnables read this field when they run, so they dismiss whichever popup is current
     * at that moment, not necessarily the one that created them.
     */
    public static PopupWindow popupWindowApp;

    /**
     * Row width as a percentage of screen width, for rows built without addSpace: on a
     * 1080-pixel-wide screen, 55 gives 1080 * 55 / 100 = 594 pixels.
     */
    public static int widht = 55;
    /**
     * Row height as a percentage of screen height. Popup heights are the row count times this, so
     * three rows on a 2400-pixel-tall screen give 3 * (2400 * 6 / 100) = 432 pixels.
     */
    public static int box_height = 6;
    private static boolean spaceAvailable;
    /**
     * Whether the package of the menu being built is in the locked list. showPopApp,
     * showDragDropDialog and lockApp set it just before choosing lock or unlock rows or actions.
     * The settings-icon listener reads it later, so it holds the value from the most recent menu
     * built.
     */
    private static boolean isApplocked;

    /**
     * Shows a floating menu for the long-pressed view near (x, y). With isHome it offers only
     * removal of home slot location. Otherwise it shows a title row with the app's icon and label,
     * plus settings and info buttons, up to four app shortcuts, and add-to-home, remove and
     * uninstall rows. isLock drops the buttons and those rows and may skip the popup entirely.
     * fromDrawer makes the popup non-focusable.
     */
    public static void showPopApp(final Activity context, final View view, final int location, float x, float y, final String pname, final String lname, boolean isLock, boolean fromDrawer, boolean isHome) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        final Activity activity = context;
        Constants.hideKeyboard(activity);
        LinearLayout superLL = new LinearLayout(activity);

        // Home-screen icon: the menu holds a single remove row, so its height is exactly one
        // box_height row.
        if (isHome) {
            LinearLayout remove = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.trash, null), R.string.tag_remove_home, false, false);
            superLL.addView(remove);

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#242B35"));
            // Corner radius is 3% of screen width, for example 1080 * 3 / 100 = 32 pixels.
            shape.setCornerRadius(width * 3 / 100);
            superLL.setBackground(shape);

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayHelper arrayHelper = new ArrayHelper(context);
                    // The home layout is one list saved under "home_array_new", and location
                    // indexes it directly. It must be a valid index, or ArrayList.set throws
                    // IndexOutOfBoundsException.
                    ArrayList<String> stringArrayList = arrayHelper.getArray("home_array_new");
                    // The slot becomes the empty placeholder, as in showDragDropDialog, so every
                    // other home app keeps its position.
                    stringArrayList.set(location, Constants.TAG_EMPTY + "//" + Constants.TAG_EMPTY);
                    arrayHelper.saveArray("home_array_new", stringArrayList);
                    MyBroadcast.loadHomeIcon(context);
                    popupWindowApp.dismiss();
                }
            });

            // The menu is 60% of the screen wide. Its height counts children at one box_height row
            // each: one row on a 2400-pixel screen is 144 pixels.
            int possibleWidth = width * 60 / 100;
            int allRowsHeight = superLL.getChildCount() * ((height * box_height) / 100);
            superLL.setOrientation(LinearLayout.VERTICAL);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(possibleWidth, allRowsHeight);
            superLL.setLayoutParams(params);

            // The scale-in animation grows from the top-left by default. When the menu is flipped
            // left or up below, the pivot moves to the right or bottom so it grows from the side
            // nearest the touch point.
            superLL.setPivotX(0);
            superLL.setPivotY(0);
            int adjustMargin = (width * 40 / 100);
            // If 40% of the screen width does not fit to the right of x, the menu is drawn to the
            // left. With width 1080 and x 900, 900 + 432 > 1080, so x becomes 468.
            if (x + (adjustMargin) > width) {
                x = x - (adjustMargin);
                superLL.setPivotX(width);
            }

            // Likewise, when the rows would run past the bottom edge, the menu opens above y by
            // its full height.
            if (y + (allRowsHeight) > height) {
                y = y - (allRowsHeight);
                superLL.setPivotY(height);
            }

            // Only one app popup is kept: a showing one is dismissed before the static field is
            // overwritten, so it is not left orphaned on screen.
            if (popupWindowApp != null && popupWindowApp.isShowing()) {
                popupWindowApp.dismiss();
            }

            // The focusable flag given to PopupWindow is false from the drawer, and otherwise the
            // inverse of isLock.
            if (!fromDrawer) {
                popupWindowApp = new PopupWindow(superLL, possibleWidth, allRowsHeight, !isLock);
            } else {
                popupWindowApp = new PopupWindow(superLL, possibleWidth, allRowsHeight, false);
            }

            popupWindowApp.showAtLocation(view, Gravity.TOP | Gravity.START, (int) x, (int) y);
            // Starts at zero scale and animates both axes to full size over 300 ms around the
            // pivot chosen above.
            superLL.setScaleY(0);
            superLL.setScaleX(0);
            superLL.animate().scaleX(1f).setDuration(300);
            superLL.animate().scaleY(1f).setDuration(300);
        } else {
            // App menu for drawer or locked contexts: a title row followed by shortcut and action
            // rows, all stacked vertically in superLL.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#242B35"));
            int rad = width * 3 / 100;
            shape.setCornerRadius(rad);
            superLL.setBackground(shape);

            // The title row is 5% of screen height. It holds the icon, the label, a bottom divider
            // and, when not locked, the settings and info buttons.
            RelativeLayout title = new RelativeLayout(activity);
            LinearLayout.LayoutParams title_Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 5 / 100);
            title.setLayoutParams(title_Lp);

            View line = new View(activity);
            // The divider is width / 300 pixels thick (3 pixels at 1080), inset by the corner
            // radius on both sides so it clears the rounded corners, and pinned to the row's
            // bottom.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 300);
            p.setMargins(rad, 0, rad, 0);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            line.setLayoutParams(p);
            line.setLayoutParams(p);
            line.setBackgroundColor(Color.parseColor("#90fbfbfb"));

            superLL.addView(title);

            TextView appNameText = new TextView(activity);
            // The label takes 30% of screen width, with a 10% start margin that leaves room for
            // the icon drawn at the start.
            RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(width * 30 / 100, title_Lp.height);
            tp.setMargins(width * 10 / 100, 0, 0, 0);

            appNameText.setMaxLines(1);
            appNameText.setEllipsize(TextUtils.TruncateAt.END);
            appNameText.setLayoutParams(tp);
            appNameText.setTypeface(Constants.getTypeface(activity));
            appNameText.setGravity(Gravity.CENTER_VERTICAL);
            appNameText.setTextColor(Color.WHITE);

            PackageManager mPackageManager = activity.getPackageManager();
            ApplicationInfo mApplicationInfo = null;
            // A missing package leaves mApplicationInfo null, so the label falls back to
            // "(unknown)" instead of throwing.
            try {
                mApplicationInfo = mPackageManager.getApplicationInfo(pname, 0);
            } catch (final PackageManager.NameNotFoundException e) {
            }
            final String appName = (String) (mApplicationInfo != null ? mPackageManager.getApplicationLabel(mApplicationInfo) : "(unknown)");
            appNameText.setText(appName);

            RoundedImageView iconImageV = new RoundedImageView(activity);
            // The app icon is a square 3% of screen height, vertically centred, with the corner
            // radius as its start margin.
            RelativeLayout.LayoutParams iLp = new RelativeLayout.LayoutParams(height * 3 / 100, height * 3 / 100);
            iLp.addRule(RelativeLayout.CENTER_VERTICAL);
            iLp.setMargins(rad, 0, 0, 0);
            iconImageV.setLayoutParams(iLp);

            int pad = width / 200;
            iconImageV.setPadding(pad, pad, pad, pad);
            iconImageV.setCornerRadius(width * 8 / 100);
            iconImageV.setImageDrawable(Constants.getAppIcon(activity, pname, lname, Constants.getIconPackStr(activity)));

            title.addView(iconImageV);

            // The settings button sits at the end with a 2%-of-width margin. Info uses a
            // 5%-of-height end margin so it lands just left of it: on 1080x2400 the settings
            // button spans 21 to 117 pixels from the end, and info starts at 120.
            ImageView setting_icon = new ImageView(activity);
            RelativeLayout.LayoutParams s_Lp = new RelativeLayout.LayoutParams(height * 4 / 100, height * 4 / 100);
            s_Lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            s_Lp.addRule(RelativeLayout.CENTER_VERTICAL);
            s_Lp.setMargins(0, 0, width * 2 / 100, 0);
            setting_icon.setLayoutParams(s_Lp);
            setting_icon.setImageResource(2131165369);
            setting_icon.setPadding(width / 100, width / 100, width / 100, width / 100);

            ImageView info_icon = new ImageView(activity);
            RelativeLayout.LayoutParams i_Lp = new RelativeLayout.LayoutParams(height * 4 / 100, height * 4 / 100);
            i_Lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            i_Lp.setMargins(0, 0, height * 5 / 100, 0);
            i_Lp.addRule(RelativeLayout.CENTER_VERTICAL);
            info_icon.setLayoutParams(i_Lp);
            info_icon.setImageResource(R.drawable.info);
            info_icon.setPadding(width / 100, width / 100, width / 100, width / 100);

            title.addView(appNameText);
            title.addView(line);
            // In lock mode only the icon, label and divider appear in the title.
            if (!isLock) {
                title.addView(setting_icon);
                title.addView(info_icon);
            }

            // Recorded here because the settings sheet, built later on click, reads isApplocked to
            // choose between the unlock row and the add-lock row.
            if (Constants.getLockedList(context).contains(pname)) {
                isApplocked = true;
            } else {
                isApplocked = false;
            }

            setting_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping settings stores pop_up_intro, which stops showGuideFirstTime from
                    // shaking this button on later popups.
                    MainActivity.getSharedPreferences(context).edit().putBoolean("pop_up_intro", true).apply();

                    // The sheet's rows are appended to the layout's superLL in order: edit, lock
                    // or unlock, and hide, each followed by a divider from lineView.
                    final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                    dialog.setContentView(R.layout.dialog_app_settings);
                    dialog.show();

                    RoundedImageView img = dialog.findViewById(NPFog.d(2125072394));
                    TextView title = dialog.findViewById(NPFog.d(2125072818));

                    int pad1 = width / 200;
                    img.setPadding(pad1, pad1, pad1, pad1);
                    img.setCornerRadius(width * 4 / 100);
                    img.setImageDrawable(Constants.getAppIcon(activity, pname, lname, Constants.getIconPackStr(activity)));

                    PackageManager packageManager = activity.getPackageManager();
                    String appName = "";
                    // Here a missing package is rethrown as a RuntimeException, where the title
                    // row above shows "(unknown)".
                    try {
                        appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(pname, PackageManager.GET_META_DATA));
                    } catch (PackageManager.NameNotFoundException e) {
                        throw new RuntimeException(e);
                    }

                    title.setText(appName);

                    title.setMaxLines(1);
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    title.setTypeface(Constants.getTypeface(activity));
                    title.setGravity(Gravity.CENTER_VERTICAL);
                    title.setTextColor(Color.WHITE);

                    Drawable drawable_edit = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.edit, null);

                    LinearLayout superLL = dialog.findViewById(R.id.superLL);
                    LinearLayout edit = addItemSettings(activity, drawable_edit, R.string.tag_edit, false, true);
                    superLL.addView(edit);

                    superLL.addView(lineView(context));

                    LinearLayout lock;
                    if (isApplocked) {
                        Drawable drawable_remove_lock = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.unlock, null);
                        lock = addItemSettings(activity, drawable_remove_lock, R.string.tag_unlock, false, true);
                        superLL.addView(lock);
                    } else {
                        Drawable drawable_lock = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.lock, null);
                        lock = addItemSettings(activity, drawable_lock, R.string.tag_add_lock, false, true);
                        superLL.addView(lock);
                    }

                    superLL.addView(lineView(context));

                    Drawable drawable_hide = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.hide, null);
                    LinearLayout hide = addItemSettings(activity, drawable_hide, R.string.tag_hide, false, true);
                    superLL.addView(hide);

                    superLL.addView(lineView(context));

                    // Edit opens EditIconActivity with the label, launch name, package and a
                    // compareString in ComponentName's "ComponentInfo{package/class}" text form.
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            String appName = "";
                            PackageManager packageManager1 = activity.getApplicationContext().getPackageManager();
                            ApplicationInfo applicationInfo = null;
                            try {
                                applicationInfo = packageManager1.getApplicationInfo(pname, 0);
                            } catch (final PackageManager.NameNotFoundException e) {
                            }
                            appName = (String) (applicationInfo != null ? packageManager1.getApplicationLabel(applicationInfo) : "(unknown)");
                            Intent myIntent = new Intent(activity, EditIconActivity.class);
                            myIntent.putExtra("appname", appName);
                            myIntent.putExtra("launchname", lname);
                            myIntent.putExtra("packagename", pname);
                            myIntent.putExtra("compareString", "ComponentInfo{" + pname + "/" + lname + "}");
                            activity.startActivity(myIntent);
                        }
                    });

                    // Hiding needs the purchase check, otherwise the purchase dialog opens. After
                    // hiding, every home entry whose package part matches pname, ignoring case,
                    // becomes the empty placeholder, so "pkg//Cls" turns into
                    // TAG_EMPTY//TAG_EMPTY.
                    hide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Constants.isItemPurchased(activity)) {
                                dialog.dismiss();
                                Constants.addAppTohiddenList(activity, pname);
                                MyBroadcast.reloadAllApps(activity);

                                ArrayHelper arrayHelper = new ArrayHelper(activity);
                                ArrayList<String> stringArrayHome = arrayHelper.getArray("home_array_new");
                                for (int i = 0; i < stringArrayHome.size(); i++) {
                                    String p = stringArrayHome.get(i);
                                    String pakageName = p.split("//")[0];
                                    if (pakageName.equalsIgnoreCase(pname)) {
                                        stringArrayHome.set(i, Constants.TAG_EMPTY + "//" + Constants.TAG_EMPTY);
                                    }
                                }
                                arrayHelper.saveArray("home_array_new", stringArrayHome);
                                MyBroadcast.loadHomeIcon(context);
                            } else {
                                Constants.showPrimeDialog(context);
                            }
                        }
                    });

                    // After 200 ms the sheet closes and lockApp toggles the lock. lockApp rechecks
                    // the locked list itself, so it does not rely on the row that was shown.
                    lock.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                    lockApp(activity, pname);
                                }
                            }, 200);
                        }
                    });

                    // The floating popup closes as soon as the sheet opens. The sheet's row
                    // listeners run later from the dialog alone.
                    hidePopUpView();
                }
            });

            // After 200 ms, closes the popup and opens the system app-details screen for pname. If
            // no activity handles that, it falls back to the general manage-applications screen.
            info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (popupWindowApp != null) {
                                popupWindowApp.dismiss();
                            }
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + pname));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                activity.startActivity(intent);
                            }
                        }
                    }, 200);
                }
            });

            // showLauncershortcutOnly matters only when isLock is true: if it ends false, the
            // method returns without showing anything. Locked apps never list shortcuts.
            boolean showLauncershortcutOnly = true;
            if (!isApplocked) {
                // Shortcuts are queried through LauncherApps only when LauncherUtil reports this
                // app as the default launcher. Otherwise the decision rests on isLock alone.
                if (LauncherUtil.isLauncherDefault(activity)) {
                    LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    List<ShortcutInfo> infoList = new ArrayList<ShortcutInfo>();
                    // The query asks for pname's dynamic, pinned and manifest shortcuts together.
                    LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setPackage(pname).setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                            | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);

                    try {
                        // The user handle is derived from the package's uid, so shortcuts come
                        // from the profile that uid belongs to. A NameNotFoundException skips
                        // shortcuts and leaves showLauncershortcutOnly true.
                        UserHandle user = UserHandle.getUserHandleForUid(activity.getPackageManager().getPackageUid(pname, PackageManager.GET_META_DATA));
                        List<ShortcutInfo> infos = launcherApps.getShortcuts(query, user);
                        if (infos != null) {
                            // An empty result means there is nothing to show, which in lock mode
                            // suppresses the popup below.
                            if (infos.size() == 0) {
                                showLauncershortcutOnly = false;
                            } else {
                                showLauncershortcutOnly = true;
                            }

                            // Clearing the sublist trims the returned list in place: with six
                            // shortcuts, indexes 4 and 5 are removed. With exactly four, the
                            // sublist is empty and nothing changes.
                            if (infos.size() >= 4) {
                                infos.subList(4, infos.size()).clear(); // keep the first 4 items
                            }

                            for (int ii = 0; ii < infos.size(); ii++) {
                                final ShortcutInfo shortcutInfo = infos.get(ii);
                                // Each shortcut icon is fetched at the display's density and
                                // turned into a full-width row by Constants.addItemSettings2.
                                Drawable drawable_shortcut = launcherApps.getShortcutIconDrawable(shortcutInfo, activity.getResources().getDisplayMetrics().densityDpi);
                                LinearLayout shortcut = Constants.addItemSettings2(activity, drawable_shortcut, shortcutInfo.getShortLabel() + "");
                                superLL.addView(shortcut);
                                shortcut.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Starts the shortcut by package and id for the shortcut's
                                        // own user, then closes the popup.
                                        launcherApps.startShortcut(shortcutInfo.getPackage(), shortcutInfo.getId(),
                                                null, null, shortcutInfo.getUserHandle());
                                        if (popupWindowApp != null) {
                                            popupWindowApp.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without default-launcher access no shortcuts are listed, so in lock mode the
                    // popup is skipped.
                    if (isLock) {
                        showLauncershortcutOnly = false;
                    } else {
                        showLauncershortcutOnly = true;
                    }
                }
            } else {
                showLauncershortcutOnly = false;
            }

            // In lock mode the popup appears only when shortcuts were found. Returning here also
            // skips the delayed visibility restore at the end.
            if (!showLauncershortcutOnly && isLock) {
                return;
            }

            if (!isLock) {
                Drawable drawable_select = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.select, null);
                LinearLayout select = addItemSettings(activity, drawable_select, R.string.tag_select_home, false, false);
                if (isLock) {
                    superLL.addView(select);

                    select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectHomeApp(activity, location, false);
                            popupWindowApp.dismiss();
                        }
                    });
                }

                // Add to home is the first action row under any shortcuts. It hands pname and
                // lname to Constants.addAppToHome.
                Drawable drawable_add_home = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.add, null);
                LinearLayout addhome = addItemSettings(activity, drawable_add_home, R.string.tag_add_home, false, false);
                if (!isLock) {
                    superLL.addView(addhome);

                    addhome.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Constants.addAppToHome(activity, pname, lname, false, 0, true);
                        }
                    });
                }

                Drawable drawable_rm_home = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.trash, null);
                LinearLayout rmhome = addItemSettings(activity, drawable_rm_home, R.string.tag_remove_home, false, false);
                if (isLock) {
                    superLL.addView(rmhome);

                    rmhome.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayHelper arrayHelper = new ArrayHelper(activity);
                            ArrayList<String> stringArrayList = arrayHelper.getArray("home_array_new");
                            stringArrayList.remove(location);
                            arrayHelper.saveArray("home_array_new", stringArrayList);
                            MyBroadcast.loadHomeIcon(activity);
                            popupWindowApp.dismiss();
                        }
                    });
                }

                // From the drawer, the remove row deletes index location from
                // CategoryFragment.categoryApps, saves that list under MAIN_CAT_LIST and reloads
                // the category page. Unlike home removal, this shifts later entries down by one.
                if (fromDrawer) {
                    if (!CategoryFragment.RECENT_APP_LONG_PRESS) { // this does not come from RecentAppFragment
                        superLL.addView(rmhome);

                        rmhome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayHelper arrayHelper = new ArrayHelper(activity);
                                CategoryFragment.categoryApps.remove(location);
                                arrayHelper.saveArray(CategoryFragment.MAIN_CAT_LIST, CategoryFragment.categoryApps);
                                MyBroadcast.reloadCategoryPage(activity);
                                popupWindowApp.dismiss();
                            }
                        });
                    }
                }

                // ------------------ UNINSTALL ---------------
                Drawable drawable_uninstall = ResourcesCompat.getDrawable(activity.getResources(), 2131165605, null);
                // isUninstall tints the uninstall row's label and icon red.
                LinearLayout uninstall = addItemSettings(activity, drawable_uninstall, R.string.tag_uninstall, true, false);
                superLL.addView(uninstall);

                uninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After 200 ms the row's background is reset, the popup is closed and
                        // uninstallApp is started for pname.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                uninstall.setBackgroundColor(Color.TRANSPARENT);
                                if (popupWindowApp != null) {
                                    popupWindowApp.dismiss();
                                }
                                MyPopUpWindow.uninstallApp(activity, pname);
                            }
                        }, 200);
                    }
                });
            }

            // Sizing counts every child, the title row included, as one box_height row. Title, two
            // shortcuts, add and uninstall make 5 * 144 = 720 pixels on a 2400-pixel screen.
            int possibleWidth = width * 60 / 100;
            int allRowsHeight = superLL.getChildCount() * ((height * box_height) / 100);
            superLL.setOrientation(LinearLayout.VERTICAL);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(possibleWidth, allRowsHeight);
            superLL.setLayoutParams(params);

            superLL.setPivotX(0);
            superLL.setPivotY(0);
            int adjustMargin = (width * 40 / 100);
            if (x + (adjustMargin) > width) {
                x = x - (adjustMargin);
                superLL.setPivotX(width);
            }

            // Extra vertical offset: 40% of the home app size, taken as a percentage of screen
            // width. A size of 50 on a 1080 screen gives 50 * 40 / 100 = 20, then 20 * 1080 / 100
            // = 216 pixels.
            int oneFifth = (Constants.getHomeAppSize(activity) * 40 / 100) * (width) / 100;
            // Opening below y moves the menu down by that offset. Opening above y moves it up by
            // its height plus the offset, so the icon itself stays uncovered either way.
            if (y + (allRowsHeight) > height) {
                y = y - (allRowsHeight) - oneFifth;
                superLL.setPivotY(height);
            } else {
                y = y + oneFifth;
            }

            if (popupWindowApp != null && popupWindowApp.isShowing()) {
                popupWindowApp.dismiss();
            }

            if (fromDrawer) {
                popupWindowApp = new PopupWindow(superLL, possibleWidth, allRowsHeight, false);
            } else {
                popupWindowApp = new PopupWindow(superLL, possibleWidth, allRowsHeight, !isLock);
            }

            popupWindowApp.showAtLocation(view, Gravity.TOP | Gravity.START, (int) x, (int) y);
            superLL.setScaleY(0);
            superLL.setScaleX(0);
            superLL.animate().scaleX(1f).setDuration(300);
            superLL.animate().scaleY(1f).setDuration(300);

            // One second after showing, showGuideFirstTime may shake the settings button if the
            // intro flag is still unset.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showGuideFirstTime(activity, info_icon, setting_icon);
                }
            }, 1000);
        }

        // Both restores run after 300 ms, and each makes the long-pressed view visible when its
        // own fragment's drag flag is false. HomeFragment and CategoryFragment are checked
        // separately.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!HomeFragment.drag_started) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }, 300);

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
                if (!CategoryFragment.drag_started) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    /**
     * Bottom-sheet menu for home slot location holding pname and lname. For an empty slot, where
     * pname equals TAG_EMPTY ignoring case, it shows a placeholder icon and title with only select
     * and move rows. Otherwise it adds lock or unlock, hide, edit, store, app info, remove and
     * uninstall.
     */
    public static void showDragDropDialog(final Activity context, final int location, final String pname, final String lname) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_app_settings);
        dialog.show();

        RoundedImageView img = dialog.findViewById(NPFog.d(2125072394));
        TextView title = dialog.findViewById(NPFog.d(2125072818));

        int pad = width / 200;
        img.setPadding(pad, pad, pad, pad);
        img.setCornerRadius(width * 4 / 100);

        PackageManager packageManager = context.getPackageManager();
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(Constants.getTypeface(context));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.WHITE);

        // An empty slot shows fixed placeholder resources, because there is no package to look up.
        if (pname.equalsIgnoreCase(Constants.TAG_EMPTY)) {
            img.setImageResource(2131165344);
            title.setText(2131821178);
        } else {
            String appName;
            try {
                appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(pname, PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
            title.setText(appName);
            img.setImageDrawable(Constants.getAppIcon(context, pname, lname, Constants.getIconPackStr(context)));
        }

        LinearLayout superLL = dialog.findViewById(R.id.superLL);
        // All rows are built up front, and only some are added below. addSpace makes them fill the
        // sheet's width.
        LinearLayout select = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.select, null), R.string.tag_select_home, false, true);
        LinearLayout moveItem = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), 2131165451, null), 2131820952, false, true);

        if (Constants.getLockedList(context).contains(pname)) {
            isApplocked = true;
        } else {
            isApplocked = false;
        }

        // For a non-empty slot this row is replaced below by the unlock or add-lock variant. The
        // listener is attached afterwards, so it lands on the row actually displayed.
        LinearLayout lock = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.lock, null), R.string.tag_unlock, false, true);
        LinearLayout hide = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.hide, null), R.string.tag_hide, false, true);
        LinearLayout edit = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.edit, null), R.string.tag_edit, false, true);
        LinearLayout appInfo = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), 2131165490, null), 2131820618, false, true);
        LinearLayout playStore = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), 2131165364, null), 2131821103, false, true);
        LinearLayout rmhome = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.trash, null), R.string.tag_remove_home, false, true);
        LinearLayout uninstall = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), 2131165605, null), R.string.tag_uninstall, true, true);

        if (!pname.equalsIgnoreCase(Constants.TAG_EMPTY)) {
            superLL.addView(select);
            superLL.addView(moveItem);
            if (isApplocked) {
                lock = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.unlock, null), R.string.tag_unlock, false, true);
                superLL.addView(lock);
            } else {
                lock = addItemSettings(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.lock, null), R.string.tag_add_lock, false, true);
                superLL.addView(lock);
            }
            superLL.addView(hide);
            superLL.addView(edit);
            superLL.addView(playStore);
            superLL.addView(appInfo);
            superLL.addView(rmhome);
            superLL.addView(uninstall);
        } else {
            superLL.addView(select);
            superLL.addView(moveItem);
        }

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select opens the picker from selectHomeApp for this slot, then closes the sheet.
                selectHomeApp(context, location, false);
                dialog.dismiss();
            }
        });

        moveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Move only shows a toast; the row starts no other action.
                Toast.makeText(context, 2131820597, Toast.LENGTH_SHORT).show();
            }
        });

        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the sheet closes and the lock toggles at once, without the 200 ms delay the
                // settings sheet uses.
                dialog.dismiss();
                lockApp(context, pname);
            }
        });

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isItemPurchased(context)) {
                    dialog.dismiss();
                    Constants.addAppTohiddenList(context, pname);
                    MyBroadcast.reloadAllApps(context);

                    ArrayHelper arrayHelper = new ArrayHelper(context);
                    ArrayList<String> stringArrayHome = arrayHelper.getArray("home_array_new");
                    // Clears every home slot holding pname, matched on the text before the first
                    // "//" and ignoring case.
                    for (int i = 0; i < stringArrayHome.size(); i++) {
                        if (stringArrayHome.get(i).split("//")[0].equalsIgnoreCase(pname)) {
                            stringArrayHome.set(i, Constants.TAG_EMPTY + "//" + Constants.TAG_EMPTY);
                        }
                    }
                    arrayHelper.saveArray("home_array_new", stringArrayHome);
                    MyBroadcast.loadHomeIcon(context);
                } else {
                    Constants.showPrimeDialog(context);
                }
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PackageManager packageManager1 = context.getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager1.getApplicationInfo(pname, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                }
                String appName = (String) (applicationInfo != null ? packageManager1.getApplicationLabel(applicationInfo) : "(unknown)");
                Intent myIntent = new Intent(context, EditIconActivity.class);
                myIntent.putExtra("appname", appName);
                myIntent.putExtra("launchname", lname);
                myIntent.putExtra("packagename", pname);
                myIntent.putExtra("compareString", "ComponentInfo{" + pname + "/" + lname + "}");
                context.startActivity(myIntent);
            }
        });

        // Tries the store's market: link first, then the web page for the same id. If neither can
        // be opened, it shows a toast.
        playStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname)));
                } catch (ActivityNotFoundException e) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pname)));
                    } catch (ActivityNotFoundException e1) {
                        Toast.makeText(context, context.getString(NPFog.d(2125597544)), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        appInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + pname));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    context.startActivity(intent);
                }
            }
        });

        // Here the sheet is dismissed before the slot is blanked, the list is saved and the home
        // icons are reloaded.
        rmhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ArrayHelper arrayHelper = new ArrayHelper(context);
                ArrayList<String> stringArrayList = arrayHelper.getArray("home_array_new");
                stringArrayList.set(location, Constants.TAG_EMPTY + "//" + Constants.TAG_EMPTY);
                arrayHelper.saveArray("home_array_new", stringArrayList);
                MyBroadcast.loadHomeIcon(context);
            }
        });

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyPopUpWindow.uninstallApp(context, pname);
            }
        });
    }

    /**
     * Every uninstall row in both menus ends here: it starts UninstallActivity with the package
     * under "package_name".
     */
    public static void uninstallApp(final Context context, String name) {
        Intent intent = new Intent(context, UninstallActivity.class);
        intent.putExtra("package_name", name);
        context.startActivity(intent);
    }

    /**
     * Builds one horizontal menu row: an icon square at 7% of screen width and a 14sp label with a
     * start margin. addSpace rows match the parent's width, as used in bottom sheets. Other rows
     * are widht percent of screen width. The height is box_height percent of screen height either
     * way.
     */
    private static LinearLayout addItemSettings(final Activity activity, Drawable drawable, int name, boolean isUninstall, boolean addSpace) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Typeface typeface = Constants.getTypeface(activity);
        LinearLayout superLL = new LinearLayout(activity);
        if (addSpace) {
            LinearLayout.LayoutParams superLl_Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * box_height / 100);
            superLL.setLayoutParams(superLl_Lp);
        } else {
            LinearLayout.LayoutParams superLl_Lp = new LinearLayout.LayoutParams(width * widht / 100, height * box_height / 100);
            superLL.setLayoutParams(superLl_Lp);
        }
        // Side padding and label margin are both 3% of screen width, for example 32 pixels at
        // 1080.
        int px = width * 3 / 100;
        superLL.setPadding(px, 0, px, 0);

        ImageView iconView = new ImageView(activity);
        LinearLayout.LayoutParams cl_Lp = new LinearLayout.LayoutParams(width * 7 / 100, width * 7 / 100);
        iconView.setLayoutParams(cl_Lp);
        iconView.setImageDrawable(drawable);

        TextView text = new TextView(activity);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.setMargins(px, 0, 0, 0);
        text.setLayoutParams(tp);
        text.setText(name);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTypeface(typeface);
        text.setTextColor(Color.parseColor("#FBFBFB"));

        superLL.addView(iconView);
        superLL.addView(text);

        superLL.setOrientation(LinearLayout.HORIZONTAL);
        superLL.setGravity(Gravity.CENTER_VERTICAL);

        if (isUninstall) {
            text.setTextColor(Color.RED);
            // MULTIPLY with pure red keeps only each pixel's red channel, so a white icon turns
            // red while its transparent areas stay clear.
            iconView.getDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        }

        return superLL;
    }

    /**
     * A divider width / 300 pixels thick. Its start margin and bottom margin are each 5% of screen
     * width (54 pixels at 1080).
     */
    private static View lineView(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#90fbfbfb"));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 300);
        p.setMargins(width * 5 / 100, 0, 0, width * 5 / 100);
        line.setLayoutParams(p);
        return line;
    }

    /**
     * Toggles the lock for pname. The locked list is reread first, so the saved state decides, not
     * an earlier flag. Unlocking is unconditional. Locking needs the purchase check, otherwise the
     * purchase dialog appears.
     */
    private static void lockApp(Context context, String pname) {
        if (Constants.getLockedList(context).contains(pname)) {
            isApplocked = true;
        } else {
            isApplocked = false;
        }

        if (isApplocked) {
            Constants.unlockApp(context, pname);
        } else {
            if (Constants.isItemPurchased(context)) { // item purchased
                Constants.addApptoLock(context, pname);
            } else { // item not purchased
                Constants.showPrimeDialog(context);
            }
        }
    }

    /**
     * Returns on any null argument. Otherwise, until pop_up_intro has been stored by tapping
     * settings, it shakes customise with a 1000 ms animation and repeat(3). pop_up is only
     * null-checked.
     */
    static void showGuideFirstTime(Context context, View pop_up, View customise) {
        if (context == null) return;

        if (customise == null) return;

        if (pop_up == null) return;

        if (!MainActivity.getSharedPreferences(context).getBoolean("pop_up_intro", false)) {
            YoYo.with(Techniques.Shake)
                    .repeat(3)
                    .duration(1000).playOn(customise);
        }
    }

    /**
     * Drawer menu at (x, y) with rearrange, last-added and close rows. It is 45% of screen width
     * and always focusable, and uses the same flipping rule as showPopApp without the home-size
     * offset.
     */
    public static void showAllAppsPopUp(final Activity context, final View view, float x, float y) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        final Activity activity = context;
        Constants.hideKeyboard(activity);
        LinearLayout superLL = new LinearLayout(activity);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#242B35"));
        shape.setCornerRadius(width * 3 / 100);
        superLL.setBackground(shape);

        // rearrange
        Drawable drawable_rearrange = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.menu, null);
        final LinearLayout rearrange = addItemSettings(activity, drawable_rearrange, R.string.tag_rearrange, false, false);
        superLL.addView(rearrange);

        Drawable drawable_last_added = ResourcesCompat.getDrawable(activity.getResources(), 2131165490, null);
        final LinearLayout sortAlpha = addItemSettings(activity, drawable_last_added, R.string.tag_last_added, false, false);
        superLL.addView(sortAlpha);

        // close
        Drawable drawable_close = ResourcesCompat.getDrawable(activity.getResources(), 2131165456, null);
        final LinearLayout close = addItemSettings(activity, drawable_close, R.string.tag_close, false, false);
        superLL.addView(close);

        Drawable backgroundDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.boarder_white, null);

        int possibleWidth = width * 45 / 100;
        int allRowsHeight = superLL.getChildCount() * ((height * box_height) / 100);
        superLL.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(possibleWidth, allRowsHeight);
        superLL.setLayoutParams(params);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindowApp != null) {
                    popupWindowApp.dismiss();
                }
            }
        });

        // Rearrange and last-added both wait 100 ms, close the popup, then call rearrageList with
        // true and false respectively.
        rearrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindowApp != null) {
                            popupWindowApp.dismiss();
                        }
                        rearrageList(activity, true);
                    }
                }, 100);
            }
        });

        sortAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindowApp != null) {
                            popupWindowApp.dismiss();
                        }
                        rearrageList(activity, false);
                    }
                }, 100);
            }
        });

        superLL.setPivotX(0);
        superLL.setPivotY(0);
        int adjustMargin = (width * 40 / 100);
        if (x + (adjustMargin) > width) {
            x = x - (adjustMargin);
            superLL.setPivotX(width);
        }

        if (y + (allRowsHeight) > height) {
            y = y - (allRowsHeight);
            superLL.setPivotY(height);
        }

        // Replaces any open popup, including one from showPopApp, because both share the same
        // field.
        if (popupWindowApp != null && popupWindowApp.isShowing()) {
            popupWindowApp.dismiss();
        }
        popupWindowApp = new PopupWindow(superLL, possibleWidth, allRowsHeight, true);
        popupWindowApp.showAtLocation(view, Gravity.TOP | Gravity.START, (int) x, (int) y);
        superLL.setScaleY(0);
        superLL.setScaleX(0);
        superLL.animate().scaleX(1f).setDuration(300);
        superLL.animate().scaleY(1f).setDuration(300);
    }

    /**
     * Saves the ordering choice with setAlphaOrDate, then sends a local "rearrange_list"
     * broadcast. The intent carries no extras, so receivers get the choice only from what was
     * saved.
     */
    private static void rearrageList(Context context, boolean isRearrange) {
        if (isRearrange) {
            Constants.setAlphaOrDate(context, true);
        } else {
            Constants.setAlphaOrDate(context, false);
        }
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("rearrange_list");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Does nothing when no popup was ever created or it is already closed.
     */
    public static void hidePopUpView() {
        if (popupWindowApp == null) return;

        if (popupWindowApp.isShowing()) {
            popupWindowApp.dismiss();
        }
    }

    /**
     * Opens a full-screen picker over AllAppsFragment.allAppsList. Checking an app writes it into
     * home slot location. A null list still shows the dialog, with no adapter set. isCategiory
     * reaches the adapter as isQuickSettings.
     */
    public static void selectHomeApp(Context context, int location, boolean isCategiory) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        String iconPackStr = Constants.getIconPackStr(context);

        // Kept in a static field so the adapter's delayed callback can dismiss this dialog after a
        // choice.
        addAppsDialog = new Dialog(context);
        addAppsDialog.setContentView(R.layout.dialog_all_apps);

        if (addAppsDialog.getWindow() != null) {
            addAppsDialog.getWindow().setLayout(width, height);
        }

        IndexFastScrollRecyclerView recyclerView = addAppsDialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        if (AllAppsFragment.allAppsList != null) {
            AllAppsAdapter mAdapter = new AllAppsAdapter(context, AllAppsFragment.allAppsList, iconPackStr, location, isCategiory);
            recyclerView.setAdapter(mAdapter);
        }
        addAppsDialog.show();
    }

    private static Dialog addAppsDialog;

    /**
     * Picker rows for selectHomeApp. As a SectionIndexer it supplies first-letter sections for the
     * fast-scroll index bar.
     */
    private static class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements SectionIndexer {
        private List<PInfo> appsInfos;
        private Context context;
        private String iconPackStr;
        private int location;
        ArrayHelper arrayHelper;
        Typeface typeface;
        /**
         * First list index of each section, in the same order as the array from getSections. Only
         * getSections fills it, so getPositionForSection depends on getSections having run first.
         */
        private ArrayList<Integer> mSectionPositions;
        boolean isQuickSettings;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ShapeableImageView app_icon;
            public TextView app_name;
            public ConstraintLayout single_list;
            public CheckBox checkBox;

            public MyViewHolder(View view) {
                super(view);
                app_icon = view.findViewById(NPFog.d(2125072831));
                app_name = view.findViewById(NPFog.d(2125072829));
                single_list = view.findViewById(R.id.single_list);
                checkBox = view.findViewById(R.id.check);

                // Every row uses the one typeface loaded in the adapter's constructor, and the
                // icon view gets the launcher's adaptive shape.
                app_name.setTypeface(typeface);
                Constants.setAdaptiveShape(context, app_icon);
            }
        }

        public AllAppsAdapter(Context context, ArrayList<PInfo> appsList, String iconPackStr, int location, boolean isQuickSettings) {
            this.appsInfos = appsList;
            this.context = context;
            this.iconPackStr = iconPackStr;
            this.location = location;
            arrayHelper = new ArrayHelper(context);
            typeface = Constants.getTypeface(context);
            this.isQuickSettings = isQuickSettings;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_all_apps_list_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            PInfo app = appsInfos.get(position);
            final String pname = app.getPname();
            final String lname = app.getLaunchName();

            // The icon is loaded off the main thread and set on the holder's image view when it is
            // ready, if the view, tagged with the app, has not been bound to another app by then.
            holder.app_icon.setTag(pname + "//" + lname);
            new setImage(context, pname, lname,
                    iconPackStr, holder.app_icon).execute();

            holder.app_name.setText(app.getAppname());
            // The listener is replaced on each bind, so a reused row's checkbox acts for the app
            // now bound to it. Checking writes "pname//lname" into slot location at once. After
            // 1000 ms it calls addAppToHome for that slot, reloads home icons and closes the
            // picker. Unchecking does nothing.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        String homeEntry = pname + "//" + lname;
                        ArrayList<String> arrayList = arrayHelper.getArray("home_array_new");
                        arrayList.set(location, homeEntry);
                        arrayHelper.saveArray("home_array_new", arrayList);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Constants.addAppToHome(context, pname, lname, true, location, true);
                                MyBroadcast.loadHomeIcon(context);

                                if (addAppsDialog != null && addAppsDialog.isShowing()) {
                                    addAppsDialog.dismiss();
                                }
                            }
                        }, 1000);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return appsInfos.size();
        }

        /**
         * Every position reports section 0, whatever its letter.
         */
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Labels come from each name's first character, uppercased, in order of first appearance,
         * with each label's first index recorded. For Alpha, apple and Beta it returns [A, B] with
         * positions [0, 2]. Each empty name adds its own "##" entry with no duplicate check.
         */
        @Override
        public Object[] getSections() {
            List<String> sections = new ArrayList<String>(26);
            mSectionPositions = new ArrayList<Integer>(26);
            if (appsInfos != null && appsInfos.size() > 0) {
                for (int i = 0, size = appsInfos.size(); i < size; i++) {
                    if (appsInfos.get(i).getAppname().length() > 0) {
                        String section = String.valueOf(appsInfos.get(i).getAppname().charAt(0)).toUpperCase();
                        if (!sections.contains(section)) {
                            sections.add(section);
                            mSectionPositions.add(i);
                        }
                    } else {
                        String section = "##";
                        sections.add(section);
                        mSectionPositions.add(i);
                    }
                }
                return sections.toArray(new String[0]);
            } else {
                // An empty or null list gives no sections, and mSectionPositions is left empty.
                return new String[0];
            }
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // sectionIndex must be within the list built by the latest getSections call, or
            // ArrayList.get throws.
            return mSectionPositions.get(sectionIndex);
        }
    }

    /**
     * Loads one app icon with Constants.getAppIcon on a background thread. It applies the icon on
     * the main thread only if the view's tag still equals "pname//lname" when loading ends.
     */
    private static class setImage extends AsyncTask<String, Void, String> {
        Context context;
        String pname;
        String lname;
        String iconPackStr;
        Drawable icon;
        ImageView imageView;

        private setImage(Context context, String pname, String lname, String iconPackStr, ImageView imageView) {
            this.context = context;
            this.pname = pname;
            this.lname = lname;
            this.iconPackStr = iconPackStr;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The drawable travels to onPostExecute through the icon field. The returned String is
            // always null and never used.
            icon = Constants.getAppIcon(context, pname, lname, iconPackStr);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // String.equals against the tag: a view that is untagged, or now tagged for another
            // app, keeps its current image.
            if ((pname + "//" + lname).equals(imageView.getTag())) {
                imageView.setImageDrawable(icon);
            }
        }
    }
}
