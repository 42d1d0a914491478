/*
 * Shows the launcher's category page: app icons grouped under category headers, kept in one
 * persisted string list, plus an optional recent-apps row built from install dates. categoryApps
 * holds that list, and the edit paths here change it: drag-and-drop swaps, the edit bottom sheet,
 * the add-apps dialog, and preset or custom category creation. They save it under MAIN_CAT_LIST
 * through ArrayHelper and then call loadFragment, which rebuilds every view from scratch. Each
 * category app view's id is its index in categoryApps, so onDrag and the touch handlers depend on
 * the list not changing between a rebuild and the next gesture. Style settings are reread by
 * applyChanges whenever a local "reload_cat" broadcast arrives.
 */
package zennotec.launcher.jarvis;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.jarvis.jarviswidgets.DragLinearLayout;
import zennotec.launcher.jarvis.recievers.MyAccService;
import zennotec.launcher.jarvis.recievers.MyNotificationService;
import zennotec.launcher.jarvis.recievers.WallpaperChangeColorListener;
import zennotec.launcher.jarvis.settings.SettingsPage;
import zennotec.launcher.jarvis.utils.ArrayHelper;
import zennotec.launcher.jarvis.utils.LaunchApp;
import zennotec.launcher.jarvis.utils.PInfo;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.nex3z.flowlayout.FlowLayout;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the drag listener for both icon containers and for every category app
 * view, so a single onDrag handles the whole drag-and-drop flow.
 */
public class CategoryFragment extends Fragment implements View.OnDragListener {
    /**
     * Static: they hold the views of the most recently created instance, since each onCreateView
     * reassigns them, and loadFragment clears and refills both.
     */
    public static FlowLayout flow_lay, recent_apps;
    /**
     * Entry formats in categoryApps: a header is CAT_NAME//<category name>, and an app is
     * APP_PACK//<package>//<category name>. loadFragment appends //<launch name> to an app as a
     * fourth field. Code splits every entry on "//" and reads the fields by position.
     */
    String TAG_CAT = "CAT_NAME";
    String TAG_PACK = "APP_PACK";
    /**
     * Tag that marks a removal target; dropping a dragged app onto a view carrying it deletes that
     * app's entry.
     */
    String TAG_REMOVER = "TAG_REMOVER";
    /**
     * App views rest with STILL_VIEW, and longPressRunnable switches the dragged one to DRAG_VIEW.
     * onDrag compares tags by reference, which matches because this class assigns tags only from
     * these same fields.
     */
    String STILL_VIEW = "CAT_STILL_VIEW";
    String DRAG_VIEW = "CAT_DRAG_VIEW";
    /**
     * Preference key under which ArrayHelper stores categoryApps; edits here save under it and
     * then rebuild through loadFragment.
     */
    public static String MAIN_CAT_LIST = "MAIN_CAT_LIST";
    /**
     * The ordered entry list behind the category area: each header is followed by the apps of its
     * category, and a category app view's id is its index here. Static and reloaded from storage
     * in onCreateView.
     */
    public static ArrayList<String> categoryApps;
    Typeface typeface;
    int screenWidth, screenHeight;
    /**
     * Entries ticked in the add-apps dialog, in APP_PACK//<package>//<category> form. Each new
     * AllAppsAdapter replaces this list, and the dialog's button merges it into categoryApps.
     */
    ArrayList<String> appsToAddList;
    ArrayHelper arrayHelper;
    /**
     * Parallel lists filled in the same order: position i holds a preset's label in the device
     * language and its English name. The preset dialog shows the first and stores headers and
     * finds asset files with the second.
     */
    public ArrayList<String> collectionNamesArray;
    ArrayList<String> collectionEnglishNames;
    public static ImageView create_collection;
    Context context;
    /**
     * Set on ACTION_DOWN and cleared as soon as the long press is scheduled, and again on
     * ACTION_UP.
     */
    boolean touchedNow = false;
    /**
     * Package, launch name, list index and view of the app touched last. One runnable serves every
     * app view, so longPressRunnable reads its target from these fields.
     */
    String pNameGlobal = "", lNameGlobal = "";
    int locationGLobal = 0;
    View viewGlobal = null;
    /**
     * True while the pending long press came from the recent-apps row; it makes longPressRunnable
     * show the popup without starting a drag.
     */
    public static boolean RECENT_APP_LONG_PRESS = false;
    /**
     * Delays longPressRunnable by 500 ms after ACTION_DOWN. A release under 500 ms, a move beyond
     * 25 px or ACTION_CANCEL removes it before it fires.
     */
    Handler longPressHandler;
    Runnable longPressRunnable;
    Handler twoSecondHandler;
    Runnable twoSecondRunnable;
    String themeName;
    ImageView top_line_cat, edit_cat_button;
    TextView category_text;
    ScrollView scrollView;
    LinearLayout mainLay;
    String iconPackStr;
    /**
     * First DRAG_LOCATION point of the current drag; zero means not yet recorded. Reset on drop
     * and drag end so the next drag records its own start.
     */
    float orignalPointX = 0, orignalPointY = 0;

    //for server
    String url = "http://categories-server.example/apps/index.php/app/social_pk";
    /**
     * Incremented by HttpGetRequest for each finished request, including those that returned no
     * body.
     */
    int serverResponseCount = 0;
    /**
     * Scratch collections for building a new category: the set drops duplicate installed packages,
     * and the list collects the header and app entries to append. Cleared at the start of
     * getAppsFromAllPackages and in HttpGetRequest.onPreExecute.
     */
    HashSet<String> hashSet = new HashSet<String>();
    ArrayList<String> tempList = new ArrayList<String>();

    /**
     * Time of the last ACTION_DOWN; ACTION_UP subtracts it from endtime to tell a tap (under 500
     * ms) from a long press.
     */
    long startTime;
    long endtime;
    /**
     * Set on ACTION_DRAG_STARTED and cleared each time longPressRunnable runs.
     */
    public static boolean drag_started;

    @Override
    public void onAttach(@NonNull Context context_) {
        super.onAttach(context_);
        // Kept for the whole class; onAttach runs before onCreate, so the receiver registration in
        // onCreate already has it.
        this.context = context_;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any local "reload_cat" broadcast reruns applyChanges, which rereads the style settings
        // and rebuilds the page.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateUiBroadcast,
                new IntentFilter("reload_cat"));


        longPressHandler = new Handler();
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Clears the flag before a new drag may begin; onDrag sets it again on
                // ACTION_DRAG_STARTED.
                drag_started = false;

                // The popup is anchored at the raw touch point recorded on ACTION_DOWN and gets
                // the app's package and launch name from the shared fields.
                if (getActivity() != null) {
                    MyPopUpWindow.showPopApp(getActivity(), viewGlobal, viewGlobal.getId(), initialX, initialY, pNameGlobal,
                            lNameGlobal, false, true, false);
                }
                if (!RECENT_APP_LONG_PRESS) {
                    // Category apps start a platform drag with the view itself as local state;
                    // onDrag reads it back and finds the source entry through the view's id.
                    // MyDragShadowBuilder draws the shadow 1.5 times larger.
                    MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(viewGlobal);
                    viewGlobal.startDrag(null,      // The data to be dragged
                            shadowBuilder,  // The drag shadow builder
                            viewGlobal,      // Local state: the dragged view itself
                            0          // Flags (not currently used, set to 0)
                    );
                    // The original stays in its slot but hidden while its shadow moves.
                    // ACTION_DRAG_ENDED shows it again unless a drop onto another app has already
                    // reset its tag.
                    viewGlobal.setVisibility(View.INVISIBLE);
                    viewGlobal.setTag(DRAG_VIEW);
                }
            }
        };
        twoSecondHandler = new Handler();
        twoSecondRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateUiBroadcast);
        super.onDestroy();
    }

    private BroadcastReceiver updateUiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread; applyChanges returns early when the fragment is no longer
            // attached.
            applyChanges();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the page: finds the views, takes pixel sizes from the screen, loads the saved
        // list, wires the listeners and then renders through applyChanges.
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        scrollView = view.findViewById(R.id.scrollView);
        iconPackStr = Constants.getIconPackStr(context);
        category_text = view.findViewById(R.id.category_text);
        edit_cat_button = view.findViewById(R.id.edit_cat_button);
        top_line_cat = view.findViewById(R.id.top_line_cat);

        typeface = Constants.getTypeface(context);
        arrayHelper = new ArrayHelper(context);
        // All sizes in this class are percentages of these pixel dimensions. For example, on a
        // 1080 x 2340 screen, screenWidth * 13 / 100 is 140 px.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // A fresh list on every view creation, filled from storage below, so edits made only in
        // memory do not survive a new view.
        categoryApps = new ArrayList<>();

        // The labels shown are in the device's language; the presets' asset files and stored
        // headers use the English names.
        Configuration english = new Configuration(getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        Resources englishResources = context.createConfigurationContext(english).getResources();
        collectionNamesArray = new ArrayList<>();
        collectionEnglishNames = new ArrayList<>();
        // Both lists are filled from the same resource id in one pass, so index i of each refers
        // to the same preset.
        for (int name : new int[]{R.string.social, R.string.media, R.string.video, R.string.games,
                R.string.shopping, R.string.life_style, R.string.music, R.string.photos,
                R.string.productivity, R.string.tools, R.string.business, R.string.communication,
                R.string.entertainment, R.string.transport, R.string.personalisation}) {
            collectionNamesArray.add(getString(name));
            collectionEnglishNames.add(englishResources.getString(name));
        }


        create_collection = view.findViewById(R.id.create_collection);
        mainLay = view.findViewById(R.id.mainLay);

        // The saved list is the source of truth; it must be loaded before applyChanges, whose
        // loadFragment renders it.
        categoryApps.clear();
        categoryApps.addAll(arrayHelper.getArray(MAIN_CAT_LIST));

        flow_lay = view.findViewById(R.id.flow_lay);
        recent_apps = view.findViewById(R.id.recent_apps);

        // Taps on empty space in either container close any open app popup.
        flow_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPopUpWindow.hidePopUpView();
            }
        });
        recent_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPopUpWindow.hidePopUpView();
            }
        });
        // The containers register the same listener, so drag events over the gaps between icons
        // are handled too, including the DRAG_LOCATION check that closes the popup.
        flow_lay.setOnDragListener(this);
        recent_apps.setOnDragListener(this);

        // Press feedback: shrink to 0.7 in 100 ms, then settle at 0.8 and open the preset dialog.
        // The end action runs only once the shrink has finished.
        create_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create_collection.animate().scaleX(0.7f).scaleY(0.7f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        create_collection.animate().scaleX(0.8f).scaleY(0.8f);
                        showCollectionDialog();
                    }
                }).setDuration(100);
            }
        });
        edit_cat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_cat_button.animate().scaleX(0.7f).scaleY(0.7f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        edit_cat_button.animate().scaleX(0.8f).scaleY(0.8f);
                        editCategory(false);
                    }
                }).setDuration(100);
            }
        });

        // Rendering comes first, then the first-run presets. When a preset adds a category,
        // getAppsFromAllPackages saves it and calls loadFragment again.
        applyChanges();
        firsTimeAddCat();
        GestureSwipeListenerApps gestureSwipeListenerApps = new GestureSwipeListenerApps(context);
        final GestureDetector gestureDetector = new GestureDetector(context, gestureSwipeListenerApps);

        // Every touch on the background goes to the gesture detector: double tap locks, long press
        // opens settings, single tap closes the popup. Returning true keeps the whole touch
        // stream, which the detector needs to recognise double taps and long presses.
        mainLay.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        return view;
    }

    /**
     * Rereads icon pack, typeface and theme, then restyles and resizes the header controls and
     * rebuilds the page through loadFragment. Called on view creation and for every reload_cat
     * broadcast.
     */
    void applyChanges() {
        // A broadcast can arrive while the fragment is detached; then there are no views to style,
        // so nothing is done.
        if (context == null || !isAdded()) {
            return;
        }
        iconPackStr = Constants.getIconPackStr(context);
        typeface = Constants.getTypeface(context);
        themeName = Constants.getTheme(context);
        create_collection.setImageResource(R.drawable.add_icon);
        edit_cat_button.setImageResource(R.drawable.settings_icon_dark);

        category_text.setBackground(Constants.getShape3Drawable(context, Constants.getShape3String(context)));
        category_text.setTextColor(Constants.getColor2(context));

        // Pill label 30% of the width by 4% of the height. On 1080 x 2340 that is 324 x 93 px with
        // a 23 px top margin.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenWidth * 30 / 100, screenHeight * 4 / 100);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.setMargins(0, screenHeight / 100, 0, 0);
        category_text.setLayoutParams(params3);


        // Thin divider 88% wide and one three-hundredth of the height tall: 950 x 7 px on a 1080 x
        // 2340 screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 88 / 100, screenHeight / 300);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        top_line_cat.setLayoutParams(params);
        params.setMargins(0, screenHeight * 3 / 100, 0, 0);
        top_line_cat.setBackgroundColor(Constants.getColor2(context));
        top_line_cat.getBackground().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);

        // Square button 13% of the width at the start edge with 3% padding on each side: 140 px
        // with 32 px padding on a 1080 px wide screen.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth * 13 / 100, screenWidth * 13 / 100);
        params2.addRule(RelativeLayout.ALIGN_PARENT_START);
        params2.setMargins(screenWidth * 2 / 100, 0, 0, 0);
        edit_cat_button.setLayoutParams(params2);
        edit_cat_button.setBackground(Constants.getShape4Drawable(context, Constants.getShape4String(context)));
        edit_cat_button.setImageResource(R.drawable.editcat_icon_dark);
        edit_cat_button.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
        edit_cat_button.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);

        // Mirror of the edit button, placed at the end edge with the same size and padding.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth * 13 / 100, screenWidth * 13 / 100);
        params1.addRule(RelativeLayout.ALIGN_PARENT_END);
        params1.setMargins(0, 0, screenWidth * 2 / 100, 0);
        create_collection.setLayoutParams(params1);
        create_collection.setBackground(Constants.getShape4Drawable(context, Constants.getShape4String(context)));
        create_collection.setImageResource(R.drawable.add_icon);
        create_collection.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
        create_collection.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
        loadFragment();
    }

    /**
     * Single handler for every drag event on app views and both containers. v is the view
     * receiving the event, and the dragged app view comes back as the local state. Returning true
     * for every event keeps these views receiving the rest of each drag, including the drop and
     * the end.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        final View draggedView = (View) event.getLocalState();
        ViewGroup owner = (ViewGroup) v.getParent();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                drag_started = true;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Entering another app while dragging slides that app onto the dragged app's slot,
                // as a preview of the swap.
                if (v.getTag() == STILL_VIEW && draggedView.getTag() == DRAG_VIEW) {
                    gotoDraggedViewLocation(draggedView, draggedView, v);
                }
                // Hovering over a removal target tints its drawable red; leaving it restores
                // white.
                if (draggedView.getTag() == DRAG_VIEW && v.getTag() == TAG_REMOVER) {
                    ((ImageView) v).getDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                }
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                // Leaving the other app plays the reverse slide back to its own slot.
                if (v.getTag() == STILL_VIEW && draggedView.getTag() == DRAG_VIEW) {
                    comeBackToStillView(draggedView, draggedView, v);
                }
                if (draggedView.getTag() == DRAG_VIEW && v.getTag() == TAG_REMOVER) {
                    ((ImageView) v).getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
                break;

            // Every view with this listener gets ACTION_DRAG_ENDED. The restore runs after the
            // current event, and only a view still tagged DRAG_VIEW is shown again and retagged
            // STILL_VIEW, which covers drops outside any app. Repeating it for each listener does
            // no harm, because the first run changes the tag.
            case DragEvent.ACTION_DRAG_ENDED:
                orignalPointX = 0;
                orignalPointY = 0;
                draggedView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (draggedView.getTag() == DRAG_VIEW) {
                            draggedView.setVisibility(View.VISIBLE);
                            draggedView.setTag(STILL_VIEW);
                        }
                    }
                });

                break;

            // A drop onto another app swaps the two apps together with their categories; a drop
            // onto a removal target deletes the dragged app.
            case DragEvent.ACTION_DROP:
                orignalPointX = 0;
                orignalPointY = 0;
                if (v.getTag() == STILL_VIEW && draggedView.getTag() == DRAG_VIEW) {
                    // Both views' ids are their indexes in categoryApps from the last
                    // loadFragment, so the two entries are read directly.
                    String stillViewStr = categoryApps.get(v.getId());
                    String dragViewStr = categoryApps.get(draggedView.getId());
                    String[] split_still = stillViewStr.split("//");
                    String[] split_drag = dragViewStr.split("//");

                    String final_str_still, final_str_drag;

                    // Each entry takes the other's category field, then the swap exchanges
                    // positions. Example: still at index 4 is APP_PACK//a//music//A, dragged at
                    // index 9 is APP_PACK//b//social//B. After the sets and the swap, index 4 is
                    // APP_PACK//b//music and index 9 is APP_PACK//a//social. The launch-name field
                    // is dropped here and restored by loadFragment's first pass.
                    final_str_still = split_still[0] + "//" + split_still[1] + "//" + split_drag[2];
                    final_str_drag = split_drag[0] + "//" + split_drag[1] + "//" + split_still[2];
                    Log.e("stillViewStr", final_str_still);
                    categoryApps.set(v.getId(), final_str_still);
                    categoryApps.set(draggedView.getId(), final_str_drag);
                    Collections.swap(categoryApps, v.getId(), draggedView.getId());
                    draggedView.setTag(STILL_VIEW);
                    // Saved before rebuilding, so the new order and categories survive a restart.
                    arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                    loadFragment();
                }

                if (draggedView.getTag() == DRAG_VIEW && v.getTag() == TAG_REMOVER) {
                    // Removes by index, using the dragged view's id as an int.
                    categoryApps.remove(draggedView.getId());
                    arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                    loadFragment();
                }
                break;
            // Records the first location of the drag and hides the app popup once the pointer
            // moves more than 2% of the screen width from it on either axis, e.g. 21 px on a 1080
            // px wide screen. So the popup stays open for a long press that never turns into a
            // real drag.
            case DragEvent.ACTION_DRAG_LOCATION:
                if (orignalPointX == 0) {
                    orignalPointX = event.getX();
                }
                if (orignalPointY == 0) {
                    orignalPointY = event.getY();
                }
                int thresold = 2 * screenWidth / 100;
                Log.e("locc", event.getX() + "  " + event.getY());
                if (event.getX() > orignalPointX + thresold || event.getX() < orignalPointX - thresold) {
                    MyPopUpWindow.hidePopUpView();
                } else if (event.getY() > orignalPointY + thresold || event.getY() < orignalPointY - thresold) {
                    MyPopUpWindow.hidePopUpView();
                }

                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Gestures on the page background: double tap, long press and single tap; flings are not
     * handled.
     */
    public class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener {
        final Context myContext;

        public GestureSwipeListenerApps(Context context) {
            myContext = context;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent e) {
            // Double tap calls lock, which either messages the accessibility service or asks the
            // user to enable it.
            lock();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false leaves flings unconsumed.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long press on empty background opens the settings screen.
            startActivity(new Intent(context, SettingsPage.class));
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {

            MyPopUpWindow.hidePopUpView();
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Sends the lock request when MyAccService is enabled as an accessibility service. Otherwise
     * it shows the dialog asking for it, and only while attached to an activity.
     */
    private void lock() {

        boolean running = Constants.isAccessibilityServiceEnabled(context, MyAccService.class);
        if (running) {
            CategoryFragment.sendMessageService(context, "lock");
        } else {
            if (getActivity() != null) {
                Constants.showAccessibilityDialog(getActivity());
            }
        }

    }

    /**
     * Delivers the message within the process through LocalBroadcastManager, under the "do_stuff"
     * action with the text in the "key" extra.
     */
    private static void sendMessageService(Context context, String message) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("do_stuff");
        intent.putExtra("key", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Opens a bottom sheet listing the categories as draggable rows. Reordering rows reorders
     * whole categories with their apps; each row's delete removes a category and its apps, and its
     * settings icon opens the add-apps dialog. With click_apply true, the lists just rebuilt from
     * categoryApps are written back through applyCHangeEditCat at once.
     */
    void editCategory(boolean click_apply) {
        final BottomSheetDialog editCatDialog = new BottomSheetDialog(context);
        Typeface typeface = Constants.getTypeface(context);
        // An empty list leaves nothing to edit, so only a toast is shown and no sheet is built.
        if (categoryApps.size() == 0) {
            Toast.makeText(context, getString(R.string.no_categories), Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout mainLay = new LinearLayout(context);
        mainLay.setOrientation(LinearLayout.VERTICAL);
        editCatDialog.setContentView(mainLay);

        // The recent-apps row is not part of categoryApps; a setting decides whether it is shown,
        // and its delete just turns that setting off.
        if (Constants.isShowRecentApps(context)) {
            final LinearLayout recent_cat_header = new LinearLayout(context);
            recent_cat_header.setOrientation(LinearLayout.HORIZONTAL);
            recent_cat_header.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param2.setMargins(0, screenWidth / 100, 0, screenWidth / 100);
            recent_cat_header.setLayoutParams(param2);
            recent_cat_header.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
            mainLay.addView(recent_cat_header);

            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth * 6 / 100, screenWidth * 7 / 100);
            params1.setMargins(screenWidth * 2 / 100, 0, screenWidth * 5 / 100, 0);
            icon.setLayoutParams(params1);
            recent_cat_header.addView(icon);
            recent_cat_header.setElevation(1);

            final TextView categoryTitle = new TextView(context);
            categoryTitle.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 48 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
            categoryTitle.setTextColor(Color.parseColor("#fbfbfb"));
            categoryTitle.setTypeface(typeface);
            recent_cat_header.addView(categoryTitle);
            categoryTitle.setText(context.getString(R.string.recent_apps));


            ImageView eye = new ImageView(context);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 5 / 100);
            params4.setMargins(0, 0, screenWidth * 2 / 100, 0);
            eye.setLayoutParams(params4);
            recent_cat_header.addView(eye);

            ImageView delete = new ImageView(context);
            delete.setImageResource(R.drawable.delete_white);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 5 / 100);
            params.setMargins(0, 0, screenWidth * 2 / 100, 0);
            delete.setLayoutParams(params);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.setShowRecentApps(context, false);
                    loadFragment();
                    editCatDialog.dismiss();
                }
            });
            recent_cat_header.addView(delete);

            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#20efefef"));
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(params3);
            mainLay.addView(view);

        }

        // Rows registered with setViewDraggable can be dragged by the view passed with them; swaps
        // are reported through OnViewSwapListener.
        DragLinearLayout listView = new DragLinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        mainLay.addView(listView);
        mainLay.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);

        mainLay.setBackgroundColor(context.getColor(R.color.color_black));
        ArrayList<String> pack_names = new ArrayList<>();
        ArrayList<String> catNames = new ArrayList<>();
        // Splits categoryApps in one pass: headers become rows and go to catNames in list order,
        // and every other entry goes to pack_names unchanged. Apps keep their category in the
        // third field, which applyCHangeEditCat uses to regroup them.
        for (int i = 0; i < categoryApps.size(); i++) {
            String[] split = categoryApps.get(i).split("//");
            if (split[0].equalsIgnoreCase(TAG_CAT)) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param2.setMargins(0, screenWidth / 100, 0, screenWidth / 100);
                linearLayout.setLayoutParams(param2);
                linearLayout.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
                listView.addView(linearLayout);

                ImageView icon = new ImageView(context);
                icon.setImageResource(R.drawable.categories);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth * 6 / 100, screenWidth * 7 / 100);
                params1.setMargins(screenWidth * 2 / 100, 0, screenWidth * 5 / 100, 0);
                icon.setLayoutParams(params1);
                linearLayout.addView(icon);
                linearLayout.setElevation(1);

                String text = split[1];
                final TextView categoryTitle = new TextView(context);
                categoryTitle.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 48 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
                categoryTitle.setTextColor(Color.parseColor("#fbfbfb"));
                categoryTitle.setTypeface(typeface);
                linearLayout.addView(categoryTitle);
                // Presets store English names (in lower case), so a case-insensitive match maps
                // them to the device-language label; custom names are shown as typed.
                if (text.equalsIgnoreCase("Social")) {
                    categoryTitle.setText(context.getString(R.string.social));
                } else if (text.equalsIgnoreCase("Media")) {
                    categoryTitle.setText(context.getString(R.string.media));
                } else if (text.equalsIgnoreCase("Video")) {
                    categoryTitle.setText(context.getString(R.string.video));
                } else if (text.equalsIgnoreCase("Games")) {
                    categoryTitle.setText(context.getString(R.string.games));
                } else if (text.equalsIgnoreCase("Shopping")) {
                    categoryTitle.setText(context.getString(R.string.shopping));
                } else if (text.equalsIgnoreCase("LifeStyle") || text.equalsIgnoreCase("life style")) {
                    categoryTitle.setText(context.getString(R.string.life_style));
                } else if (text.equalsIgnoreCase("Music")) {
                    categoryTitle.setText(context.getString(R.string.music));
                } else if (text.equalsIgnoreCase("Photos")) {
                    categoryTitle.setText(context.getString(R.string.photos));
                } else if (text.equalsIgnoreCase("Productivity")) {
                    categoryTitle.setText(context.getString(R.string.productivity));
                } else if (text.equalsIgnoreCase("Tools")) {
                    categoryTitle.setText(context.getString(R.string.tools));
                } else if (text.equalsIgnoreCase("Business")) {
                    categoryTitle.setText(context.getString(R.string.business));
                } else if (text.equalsIgnoreCase("Communication")) {
                    categoryTitle.setText(context.getString(R.string.communication));
                } else if (text.equalsIgnoreCase("Entertainment")) {
                    categoryTitle.setText(context.getString(R.string.entertainment));
                } else if (text.equalsIgnoreCase("Transport")) {
                    categoryTitle.setText(context.getString(R.string.transport));
                } else if (text.equalsIgnoreCase("Personalisation")) {
                    categoryTitle.setText(context.getString(R.string.personalisation));
                } else {
                    categoryTitle.setText(text);
                }


                ImageView delete = new ImageView(context);
                delete.setImageResource(R.drawable.delete_white);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 5 / 100);
                params.setMargins(0, 0, screenWidth * 2 / 100, 0);
                delete.setLayoutParams(params);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops the header, whose second field is the category name, and every app
                        // whose third field is that name, ignoring case.
                        for (Iterator<String> iter = categoryApps.iterator(); iter.hasNext(); ) {
                            String string = iter.next();
                            String[] parts = string.split("//");
                            if (parts[1].equalsIgnoreCase(split[1])) {
                                iter.remove();
                            }
                            if (parts.length == 3 && parts[2].equalsIgnoreCase(split[1])) {
                                iter.remove();
                            }
                        }
                        arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                        editCatDialog.dismiss();
                        // Rebuilds the sheet from the updated list; the true flag regroups and
                        // saves it at once.
                        editCategory(true);
                        loadFragment();
                        Toast.makeText(context, "Category Removed", Toast.LENGTH_SHORT).show();
                    }
                });


                // Settings icon on the row, which opens the add-apps dialog for this category.
                ImageView edit = new ImageView(context);
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 5 / 100);
                params5.setMargins(0, 0, screenWidth * 2 / 100, 0);
                edit.setLayoutParams(params5);
                edit.setImageResource(R.drawable.settings_icon_dark);
                linearLayout.addView(edit);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the header string is not found, indexOf gives -1, so the new apps are
                        // inserted at position 0.
                        String catName = split[1];
                        // The slot right after this header where it stands now (rows dragged in
                        // this sheet reorder categoryApps), so the new apps appear at the top of
                        // the category.
                        addAppsToCCategory(catName, categoryApps.indexOf(TAG_CAT + "//" + catName) + 1);
                        editCatDialog.dismiss();
                    }
                });

                linearLayout.addView(delete);
                // The category icon is passed as the row's drag view.
                listView.setViewDraggable(linearLayout, icon);
                catNames.add(TAG_CAT + "//" + split[1]);
            } else {
                // pack_names keeps the app entries in their current order; applyCHangeEditCat
                // preserves that order within each category.
                pack_names.add(categoryApps.get(i));
            }
        }
        // Positions are row indexes, which match catNames because both were filled in the same
        // header order. Each swap is applied and saved at once.
        listView.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                Collections.swap(catNames, firstPosition, secondPosition);
                applyCHangeEditCat(catNames, pack_names);
            }

        });
        TextView remove_cat = new TextView(context);
        remove_cat.setText(getString(R.string.remove_category));
        remove_cat.setTypeface(typeface);

        listView.addView(remove_cat);
        remove_cat.setTextColor(Color.parseColor("#fbfbfb"));

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#111111"));
        gd.setStroke(screenWidth / 200, Color.parseColor("#fbfbfb"));
        remove_cat.setBackground(gd);
        remove_cat.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
        LinearLayout.LayoutParams params23 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params23.setMargins(0, screenHeight * 3 / 100, 0, 0);
        remove_cat.setLayoutParams(params23);
        remove_cat.setGravity(Gravity.CENTER);
        remove_cat.setVisibility(View.VISIBLE);
        // This path follows a delete: the lists just rebuilt from categoryApps are written back
        // and the page redrawn.
        if (click_apply) {
            applyCHangeEditCat(catNames, pack_names);
            editCatDialog.dismiss();
        }
        remove_cat.setVisibility(View.GONE);

        remove_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCHangeEditCat(catNames, pack_names);
                editCatDialog.dismiss();
            }
        });


        editCatDialog.show();

    }

    /**
     * Rebuilds categoryApps as each header in catNames order followed by its apps, then saves and
     * redraws. Example: catNames [CAT_NAME//music, CAT_NAME//social] with pack_names
     * [APP_PACK//a//social//A, APP_PACK//b//music//B] gives [CAT_NAME//music,
     * APP_PACK//b//music//B, CAT_NAME//social, APP_PACK//a//social//A]. An app whose category
     * matches no header is left out, and one whose category matches two headers appears twice.
     */
    void applyCHangeEditCat(ArrayList<String> catNames, ArrayList<String> pack_names) {
        ArrayList<String> finalList = new ArrayList<>();
        for (int i = 0; i < catNames.size(); i++) {
            String cat = catNames.get(i);
            String[] split_cat = cat.split("//");
            finalList.add(cat);
            for (int j = 0; j < pack_names.size(); j++) {
                String pack = pack_names.get(j);
                String[] split_pack = pack.split("//");
                Log.e("splits", split_pack[2] + "   " + split_cat[1]);
                // split_pack[2] is the app's category field; the match ignores case, so music and
                // Music group together.
                if (split_pack[2].equalsIgnoreCase(split_cat[1])) {
                    finalList.add(pack);

                }
            }
        }
        // The contents are replaced in place, so the static list object stays the same.
        categoryApps.clear();
        categoryApps.addAll(finalList);
        arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
        loadFragment();
    }

    /**
     * Shows every app from AllAppsFragment.allAppsList with a checkbox. The button inserts the
     * ticked apps at after_click, which is the index right after the category's header, or the
     * list end for a new category. The adapter records the choices in appsToAddList.
     */
    void addAppsToCCategory(String catName, int after_click) {
        Dialog appsDialog = new Dialog(context);
        appsDialog.setContentView(R.layout.apps_to_cat_layout);

        // Clears choices left from a previous dialog; the adapter constructor then replaces the
        // list as well.
        if (appsToAddList != null) {
            appsToAddList.clear();
        }
        IndexFastScrollRecyclerView recycler = appsDialog.findViewById(R.id.allAppsList);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // Without the app list no adapter is set, and the dialog shows no apps.
        if (AllAppsFragment.allAppsList != null) {
            recycler.setAdapter(new AllAppsAdapter(context, AllAppsFragment.allAppsList, catName, after_click));
        }

        Button button = appsDialog.findViewById(R.id.add_apps);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appsToAddList != null) {
                    if (appsToAddList.size() > 0) {
                        // Move the entries after the insert position behind the newly selected apps
                        for (int i = after_click; i < categoryApps.size(); i++) {
                            appsToAddList.add(categoryApps.get(i));
                        }
                        // Cutting the tail and appending the selection followed by the copied tail
                        // inserts the apps in order. Example: [H1, a, H2, b] with after_click 1
                        // and ticked [x, y] becomes [H1, x, y, a, H2, b]. For a new category
                        // after_click equals the size, so the tail is empty and the apps go to the
                        // end.
                        categoryApps.subList(after_click, categoryApps.size()).clear();
                        categoryApps.addAll(appsToAddList);
                        arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                        loadFragment();
                        appsToAddList.clear();
                        Toast.makeText(context, "Apps Added", Toast.LENGTH_SHORT).show();

                        if (appsDialog != null) {
                            appsDialog.dismiss();
                        }
                    } else {
                        // Nothing ticked keeps the dialog open with a reminder.
                        Toast.makeText(context, "Please Select Apps to Add", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        appsDialog.show();

    }

    /**
     * Swap preview slide. from and to are both the dragged view, so deltaX and deltaY are 0 and
     * the target moves by fromPos minus targetPos. Example: dragged view at x 100 and target at x
     * 300 give a slide from 0 to -200, which places the target over the dragged slot. Fill-after
     * keeps it there until comeBackToStillView or a rebuild.
     */
    void gotoDraggedViewLocation(View from, View to, View whereTo) {
        int toPos[] = new int[2];
        to.getLocationInWindow(toPos);        //this our destination view

        int fromPos[] = new int[2];
        from.getLocationInWindow(fromPos);        //this our source view

        final float deltaX = toPos[0] - fromPos[0];
        final float deltaY = toPos[1] - fromPos[1];

        int targetPos[] = new int[2];
        whereTo.getLocationInWindow(targetPos);        //this whereTo target view

        int sourcePos[] = new int[2];
        from.getLocationInWindow(sourcePos);        //this our source view again

        final float deltaX1 = targetPos[0] - fromPos[0];
        final float deltaY1 = targetPos[1] - sourcePos[1];


        translateAnimation = new TranslateAnimation(0,
                deltaX - deltaX1, 0, deltaY - deltaY1);
        translateAnimation.setDuration(200);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        whereTo.startAnimation(translateAnimation);

    }

    /**
     * Reverse of gotoDraggedViewLocation: starts the target at the same offset and slides it back
     * to 0 in 200 ms, e.g. from -200 to 0 in that example.
     */
    void comeBackToStillView(View from, View to, View whereTo) {
        int toPos[] = new int[2];
        to.getLocationInWindow(toPos);        //this our destination view

        int fromPos[] = new int[2];
        from.getLocationInWindow(fromPos);        //this our source view

        final float deltaX = toPos[0] - fromPos[0];
        final float deltaY = toPos[1] - fromPos[1];

        int targetPos[] = new int[2];
        whereTo.getLocationInWindow(targetPos);        //this whereTo target view

        int sourcePos[] = new int[2];
        from.getLocationInWindow(sourcePos);        //this our source view again

        final float deltaX1 = targetPos[0] - fromPos[0];
        final float deltaY1 = targetPos[1] - sourcePos[1];


        translateAnimation = new TranslateAnimation(deltaX - deltaX1,
                0, deltaY - deltaY1, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        whereTo.startAnimation(translateAnimation);
    }

    /**
     * Rebuilds both containers from scratch. The first pass appends each app's launch name. The
     * second adds a header block for each header entry, and an icon view for each app entry that
     * is installed, not hidden and has a launch name, with the entry's index as its id. The
     * recent-apps row is then rebuilt from install dates.
     */
    void loadFragment() {
        int app_size = Constants.getHomeAppSize(context);
        // Read once per rebuild; the recent-apps pass reads it again for each app.
        ArrayList<String> hidden_apps_list = Constants.getHiddenAppsList(context);
        flow_lay.removeAllViews();

        // Without the app list nothing is rendered in the category area, and no launch names can
        // be added.
        if (AllAppsFragment.allAppsList != null) {
            for (int i = 0; i < AllAppsFragment.allAppsList.size(); i++) {
                PInfo pInfo = AllAppsFragment.allAppsList.get(i);
                String lName = pInfo.getLaunchName();
                String pName = pInfo.getPname();
                // Appends "//<launch name>" once to every entry whose second field equals this
                // package, so apps gain the fourth field that the view pass below needs. Header
                // entries are checked too, against their category name.
                for (int j = 0; j < categoryApps.size(); j++) {
                    String cat_name_j = categoryApps.get(j);
                    String[] split_cat_j = cat_name_j.split("//");
                    if (split_cat_j[1].equalsIgnoreCase(pName) && split_cat_j.length == 3) {
                        categoryApps.set(j, cat_name_j + "//" + lName);
                    }
                }
            }


            // Header views get no id or tag, so onDrag never treats them as swap targets.
            for (int i = 0; i < categoryApps.size(); i++) {
                String cat_name = categoryApps.get(i);
                Log.e("cat_apps", cat_name);
                final String[] split = cat_name.split("//");
                if (split[0].equalsIgnoreCase(TAG_CAT)) {

                    final LinearLayout headerLay = new LinearLayout(context);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerLay.setLayoutParams(param);
                    headerLay.setOrientation(LinearLayout.VERTICAL);
                    headerLay.setGravity(Gravity.START);
                    // Tapping a header opens the edit sheet after a short press animation: scale
                    // to 0.95 in 100 ms, then back to 1.
                    headerLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headerLay.animate().scaleX(0.95f).setDuration(100);
                            headerLay.animate().scaleY(0.95f).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    headerLay.animate().scaleX(1).setDuration(100);
                                    headerLay.animate().scaleY(1).setDuration(100);
                                    editCategory(false);
                                }
                            }).setDuration(100);
                        }
                    });
                    View view = new View(context);
                    view.setBackgroundColor(Color.parseColor("#30efefef"));
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 200);
                    params3.setMargins(2 * screenWidth / 100, 0, 2 * screenWidth / 100, 0);
                    view.setLayoutParams(params3);
                    headerLay.addView(view);

                    String categoryName = split[1];
                    TextView cat_text = new TextView(context);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(screenWidth * 2 / 100, 0, 5 * screenWidth / 100, 0);
                    cat_text.setLayoutParams(params2);
                    cat_text.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
                    cat_text.setText(categoryName);
                    cat_text.setGravity(Gravity.START);
                    cat_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.category_text_size));
                    cat_text.setTextColor(Color.parseColor("#fbfbfb"));

                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(screenWidth / 200);
                    shape.setColor(WallpaperChangeColorListener.getWallpaperPrimeColor(255, 0.5f, 0));

                    // The same case-insensitive preset mapping as in the edit sheet, plus a Kids
                    // entry; other names keep the stored text set above.
                    if (categoryName.equalsIgnoreCase("Social")) {
                        cat_text.setText(context.getString(R.string.social));
                    } else if (categoryName.equalsIgnoreCase("Media")) {
                        cat_text.setText(context.getString(R.string.media));
                    } else if (categoryName.equalsIgnoreCase("Video")) {
                        cat_text.setText(context.getString(R.string.video));
                    } else if (categoryName.equalsIgnoreCase("Games")) {
                        cat_text.setText(context.getString(R.string.games));
                    } else if (categoryName.equalsIgnoreCase("Shopping")) {
                        cat_text.setText(context.getString(R.string.shopping));
                    } else if (categoryName.equalsIgnoreCase("Kids")) {
                        cat_text.setText(context.getString(R.string.kids));
                    } else if (categoryName.equalsIgnoreCase("LifeStyle") || categoryName.equalsIgnoreCase("life style")) {
                        cat_text.setText(context.getString(R.string.life_style));
                    } else if (categoryName.equalsIgnoreCase("Music")) {
                        cat_text.setText(context.getString(R.string.music));
                    } else if (categoryName.equalsIgnoreCase("Photos")) {
                        cat_text.setText(context.getString(R.string.photos));
                    } else if (categoryName.equalsIgnoreCase("Productivity")) {
                        cat_text.setText(context.getString(R.string.productivity));
                    } else if (categoryName.equalsIgnoreCase("Tools")) {
                        cat_text.setText(context.getString(R.string.tools));
                    } else if (categoryName.equalsIgnoreCase("Business")) {
                        cat_text.setText(context.getString(R.string.business));
                    } else if (categoryName.equalsIgnoreCase("Communication")) {
                        cat_text.setText(context.getString(R.string.communication));
                    } else if (categoryName.equalsIgnoreCase("Entertainment")) {
                        cat_text.setText(context.getString(R.string.entertainment));
                    } else if (categoryName.equalsIgnoreCase("Transport")) {
                        cat_text.setText(context.getString(R.string.transport));
                    } else if (categoryName.equalsIgnoreCase("Personalisation")) {
                        cat_text.setText(context.getString(R.string.personalisation));
                    }


                    cat_text.setTypeface(typeface);
                    Button cat_editor = new Button(context);
                    cat_editor.setText(getString(R.string.add_apps));
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param1.addRule(RelativeLayout.ALIGN_PARENT_END);
                    param1.addRule(RelativeLayout.CENTER_VERTICAL);
                    cat_editor.setLayoutParams(param1);
                    headerLay.addView(cat_text);

                    headerLay.setPadding(0, screenHeight / 100, 0, screenHeight / 100);
                    final int finalI = i;
                    cat_editor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int after_click = finalI + 1;
                            String str = TAG_PACK + "//" + "com.sbi.lotusintouch";
                            ArrayList<String> tempList = new ArrayList<>();
                            tempList.add(str);
                            tempList.add(str);
                            tempList.add(str);
                            tempList.add(str);
                            tempList.add(str);

                            for (int j = after_click; j < categoryApps.size(); j++) {
                                tempList.add(categoryApps.get(j));
                            }
                            categoryApps.subList(after_click, categoryApps.size()).clear();
                            categoryApps.addAll(tempList);
                            loadFragment();

                        }
                    });

                    flow_lay.addView(headerLay);
                } else {
                    Log.e("categoryApps_a", categoryApps.get(i));

                    String pName = split[1];
                    // Entries of uninstalled or hidden apps stay in the list but get no view.
                    // Their index is skipped, so ids are not contiguous but still point to the
                    // right entry.
                    if (!Constants.isPackageExisted(context, pName) || hidden_apps_list.contains(pName)) {
                        continue;
                    }
                    final LinearLayout appLay = new LinearLayout(context);
                    appLay.setOrientation(LinearLayout.VERTICAL);
                    appLay.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(17 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(screenWidth / 100, screenHeight / 100, screenWidth / 100, 0);
                    appLay.setLayoutParams(param);


                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeLayout.setLayoutParams(param1);
                    ShapeableImageView appicon = new ShapeableImageView(context);

                    // The icon edge is app_size percent of the screen width; e.g. an app_size of
                    // 15 on 1080 px gives 162 px, drawn at 0.9 scale.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(app_size * screenWidth / 100, app_size * screenWidth / 100);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    appicon.setLayoutParams(params);
                    appicon.setScaleX(0.9f);
                    appicon.setScaleY(0.9f);
                    Constants.setAdaptiveShape(context, appicon);

                    // Only entries that carry a launch name are shown
                    if (split.length <= 3) {
                        continue;
                    }
                    String lName = split[3];
                    if (lName != null) {
                        appicon.setImageDrawable(Constants.getAppIcon(context, pName, lName, iconPackStr));
                    } else {
                        appicon.setImageDrawable(Constants.getAppIcon(context, pName, "", iconPackStr));
                    }
                    // The label comes from the package manager; an unknown package falls back to
                    // "(unknown)" instead of throwing.
                    PackageManager packageManager = context.getApplicationContext().getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(pName, 0);
                    } catch (final PackageManager.NameNotFoundException ignored) {
                    }
                    final String applicationName = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");

                    TextView app_name = new TextView(context);
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(screenWidth * app_size / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                    app_name.setLayoutParams(param2);
                    app_name.setGravity(Gravity.CENTER);
                    app_name.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
                    app_name.setText(applicationName);
                    app_name.setMaxLines(1);
                    app_name.setEllipsize(TextUtils.TruncateAt.END);
                    app_name.setTypeface(typeface);
                    app_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    app_name.setTextColor(Color.parseColor("#fbfbfb"));


                    relativeLayout.addView(appicon);
                    appLay.addView(relativeLayout);

                    appLay.addView(app_name);

                    flow_lay.addView(appLay);

                    // The view's id is the entry's index; onDrag uses it to find both entries of a
                    // swap.
                    appLay.setId(i);
                    appLay.setTag(STILL_VIEW);
                    // Each app view listens for drags itself, so it can be the target of a swap.
                    appLay.setOnDragListener(this);

                    final String finalLName = (split.length > 3) ? split[3] : "";
                    TextView notificationIcon = new TextView(context);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Constants.getNotificationSize(context) * screenWidth / 100, Constants.getNotificationSize(context) * screenWidth / 100);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_END);
                    notificationIcon.setLayoutParams(params1);
                    notificationIcon.setTextSize(11);
                    notificationIcon.setLayoutParams(params1);
                    notificationIcon.setBackground(Constants.getNotificationIcon(context));
                    notificationIcon.setTextColor(Color.parseColor("#222222"));
                    notificationIcon.setTypeface(Constants.getTypeface(context));
                    notificationIcon.setGravity(Gravity.CENTER);
                    // The badge is attached only when notifications are switched on, and is
                    // visible only for packages currently in MyNotificationService.notiCountsList.
                    if (Constants.isNotification(context).equalsIgnoreCase("on")) {
                        relativeLayout.addView(notificationIcon);
                        if (MyNotificationService.notiCountsList != null) {
                            if (MyNotificationService.notiCountsList.contains(pName)) {
                                notificationIcon.setVisibility(View.VISIBLE);
                            } else {
                                notificationIcon.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            notificationIcon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        relativeLayout.removeView(notificationIcon);
                    }

                    final int finalI1 = i;
                    appLay.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Stored on every touch event, so longPressRunnable always acts on the
                            // app touched last.
                            pNameGlobal = pName;
                            lNameGlobal = finalLName;
                            locationGLobal = finalI1;
                            viewGlobal = appLay;
                            // Press: scale the icon down, arm the long press and remember the raw
                            // touch point for the move check and the popup position.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                startTime = System.currentTimeMillis();
                                touchedNow = true;
                                scaleAnimate(appicon, 1, 0.95f, 1, 0.95f);
                                if (touchedNow) {
                                    touchedNow = false;
                                    RECENT_APP_LONG_PRESS = false;
                                    longPressHandler.postDelayed(longPressRunnable, 500);
                                }

                                initialY = event.getRawY();
                                initialX = event.getRawX();

                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                touchedNow = false;
                                scaleAnimate(appicon, 0.95f, 1, 0.95f, 1);
                                endtime = System.currentTimeMillis();
                                long timeTaken = endtime - startTime;
                                // A release before the long press's 500 ms counts as a tap. It
                                // cancels the pending long press and launches the app.
                                if (timeTaken < 500) {
                                    longPressHandler.removeCallbacks(longPressRunnable);
                                    LaunchApp.launcheActivity(context, pName, finalLName, null, v);
                                }
                                if (timeTaken < 1200) {
                                    twoSecondHandler.removeCallbacks(twoSecondRunnable);
                                }

                            }
                            // Moving more than 25 raw px from the press point on either axis
                            // cancels the pending long press; e.g. a press at (400, 800) moved to
                            // (430, 800) cancels it. A release under 500 ms still launches the
                            // app.
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                float x = event.getRawX();
                                float y = event.getRawY();
                                if (x > (initialX + 25) || x < (initialX - 25)) {
                                    longPressHandler.removeCallbacks(longPressRunnable);
                                } else if (y > (initialY + 25) || y < (initialY - 25)) {
                                    longPressHandler.removeCallbacks(longPressRunnable);
                                }
                            }
                            // A cancelled gesture removes both pending runnables, so no popup or
                            // drag follows.
                            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                longPressHandler.removeCallbacks(longPressRunnable);
                                twoSecondHandler.removeCallbacks(twoSecondRunnable);
                            }
                            return true;
                        }
                    });
                }
            }
        }


        // The recent-apps row is cleared every time, and filled only when its setting is on and
        // the app list is ready.
        recent_apps.removeAllViews();
        if (Constants.isShowRecentApps(context)) {
            // Returning here leaves the row empty until a later rebuild runs with the list ready.
            if (!PInfo.isAppReady) {
                return;
            }
            final LinearLayout headerLay = new LinearLayout(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerLay.setLayoutParams(param);
            headerLay.setOrientation(LinearLayout.VERTICAL);
            headerLay.setGravity(Gravity.START);
            headerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerLay.animate().scaleX(0.95f).setDuration(100);
                    headerLay.animate().scaleY(0.95f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            headerLay.animate().scaleX(1).setDuration(100);
                            headerLay.animate().scaleY(1).setDuration(100);
                            editCategory(false);
                        }
                    }).setDuration(100);
                }
            });

            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#30efefef"));
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 200);
            params3.setMargins(2 * screenWidth / 100, 0, 2 * screenWidth / 100, 0);
            view.setLayoutParams(params3);
            headerLay.addView(view);

            String categoryName = context.getString(R.string.recent_apps);
            TextView cat_text = new TextView(context);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMargins(screenWidth * 2 / 100, 0, 5 * screenWidth / 100, 0);
            cat_text.setLayoutParams(params2);
            cat_text.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
            cat_text.setText(categoryName);
            cat_text.setGravity(Gravity.START);
            cat_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.category_text_size));

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(screenWidth / 200);
            shape.setColor(WallpaperChangeColorListener.getWallpaperPrimeColor(255, 0.5f, 0));
            cat_text.setTypeface(typeface);
            Button cat_editor = new Button(context);
            cat_editor.setText(getString(R.string.add_apps));
            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param1.addRule(RelativeLayout.ALIGN_PARENT_END);
            param1.addRule(RelativeLayout.CENTER_VERTICAL);
            cat_editor.setLayoutParams(param1);
            headerLay.addView(cat_text);

            headerLay.setPadding(0, screenHeight / 100, 0, screenHeight / 100);


            recent_apps.addView(headerLay);
            if (AllAppsFragment.allAppsList == null) {
                return;
            }
            // Sorted on a copy, so AllAppsFragment.allAppsList keeps its own order.
            ArrayList<PInfo> allAppsList_copy = new ArrayList<>(AllAppsFragment.allAppsList);

            //comparator for sorting by install date, newest first
            class AppsComparator implements Comparator<PInfo> {
                @Override
                public int compare(PInfo app1, PInfo app2) {
                    return app2.getInstallDate().compareTo(app1.getInstallDate());
                }
            }

            // Newest install first: the comparator compares app2 with app1, reversing the natural
            // order of the dates.
            Collections.sort(allAppsList_copy, new AppsComparator());
            ArrayList<PInfo> first_four_recent_apps = new ArrayList<>();
            // Skips hidden apps and this launcher itself. The size check runs after each add, so
            // at most five apps are collected.
            for (int i = 0; i < allAppsList_copy.size(); i++) {
                PInfo pInfo = allAppsList_copy.get(i);
                String pName = pInfo.getPname();
                if (Constants.getHiddenAppsList(context).contains(pName) || pName.equalsIgnoreCase(context.getPackageName())) {
                    continue;
                }
                first_four_recent_apps.add(pInfo);
                if (first_four_recent_apps.size() > 4) {
                    break;
                }
            }
            allAppsList_copy.clear();
            for (int i = 0; i < first_four_recent_apps.size(); i++) {
                PInfo pInfo = first_four_recent_apps.get(i);
                final String pName = pInfo.getPname();
                if (!Constants.isPackageExisted(context, pName) || Constants.getHiddenAppsList(context).contains(pName)) {
                    continue;
                }
                final LinearLayout appLay = new LinearLayout(context);
                appLay.setOrientation(LinearLayout.VERTICAL);
                appLay.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param3.setMargins(screenWidth / 100, screenHeight / 100, screenWidth / 100, 0);
                appLay.setLayoutParams(param3);


                RelativeLayout relativeLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams param1_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayout.setLayoutParams(param1_);
                ShapeableImageView appicon = new ShapeableImageView(context);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(app_size * screenWidth / 100, app_size * screenWidth / 100);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                appicon.setLayoutParams(params);
                appicon.setScaleX(0.9f);
                appicon.setScaleY(0.9f);
                Constants.setAdaptiveShape(context, appicon);

                String lName = pInfo.getLaunchName();
                appicon.setImageDrawable(Constants.getAppIcon(context, pName, lName, iconPackStr));

                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager.getApplicationInfo(pName, 0);
                } catch (final PackageManager.NameNotFoundException ignored) {
                }
                final String applicationName = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");

                TextView app_name = new TextView(context);
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(screenWidth * app_size / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                app_name.setLayoutParams(param2);
                app_name.setGravity(Gravity.CENTER);
                app_name.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
                app_name.setText(applicationName);
                app_name.setMaxLines(1);
                app_name.setEllipsize(TextUtils.TruncateAt.END);
                app_name.setTypeface(typeface);
                app_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                app_name.setTextColor(Color.parseColor("#efefef"));
                relativeLayout.addView(appicon);
                appLay.addView(relativeLayout);

                appLay.addView(app_name);
                recent_apps.addView(appLay);

                // Ids here are indexes into the recent list, not into categoryApps; these views
                // register no drag listener.
                appLay.setId(i);
                TextView notificationIcon = new TextView(context);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Constants.getNotificationSize(context) * screenWidth / 100, Constants.getNotificationSize(context) * screenWidth / 100);
                params1.setMargins(app_size * screenWidth / 100 - screenWidth / 200, 0, 0, app_size / 2);
                notificationIcon.setLayoutParams(params1);
                notificationIcon.setTextSize(11);
                notificationIcon.setLayoutParams(params1);
                notificationIcon.setBackground(Constants.getNotificationIcon(context));
                notificationIcon.setTextColor(Color.parseColor("#222222"));
                notificationIcon.setTypeface(Constants.getTypeface(context));
                notificationIcon.setGravity(Gravity.CENTER);

                final String finalLName = pInfo.getLaunchName();
                final int finalI1 = i;
                // The same tap and long-press timing as category apps, but RECENT_APP_LONG_PRESS,
                // set on press, makes the long press show only the popup.
                appLay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        pNameGlobal = pName;
                        lNameGlobal = finalLName;
                        locationGLobal = finalI1;
                        viewGlobal = appLay;

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            startTime = System.currentTimeMillis();
                            touchedNow = true;
                            scaleAnimate(appicon, 1, 0.95f, 1, 0.95f);
                            if (touchedNow) {
                                touchedNow = false;
                                // A true flag stops longPressRunnable from starting a drag.
                                // Recent-app ids are indexes into first_four_recent_apps, not
                                // categoryApps, so a drop would otherwise resolve against the
                                // wrong list.
                                RECENT_APP_LONG_PRESS = true;
                                longPressHandler.postDelayed(longPressRunnable, 500);
                            }

                            initialY = event.getRawY();
                            initialX = event.getRawX();
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            touchedNow = false;

                            scaleAnimate(appicon, 0.95f, 1, 0.95f, 1);

                            endtime = System.currentTimeMillis();
                            long timeTaken = endtime - startTime;
                            if (timeTaken < 500) {
                                longPressHandler.removeCallbacks(longPressRunnable);
                                LaunchApp.launcheActivity(context, pName, finalLName, null, v);
                            }

                            if (timeTaken < 1200) {
                                twoSecondHandler.removeCallbacks(twoSecondRunnable);
                            }


                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            float x = event.getRawX();
                            float y = event.getRawY();
                            if (x > (initialX + 25) || x < (initialX - 25)) {
                                longPressHandler.removeCallbacks(longPressRunnable);
                            } else if (y > (initialY + 25) || y < (initialY - 25)) {
                                longPressHandler.removeCallbacks(longPressRunnable);
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            longPressHandler.removeCallbacks(longPressRunnable);
                            twoSecondHandler.removeCallbacks(twoSecondRunnable);
                        }

                        return true;
                    }
                });

            }
        }

    }

    /**
     * Drag shadow 1.5 times the size of the view, with the touch point at its centre. Example: a
     * 100 x 120 px view gives a 150 x 180 shadow with touch point (75, 90), and onDrawShadow
     * scales the canvas by 1.5 on both axes.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        // Defines the constructor for myDragShadowBuilder
        public MyDragShadowBuilder(View v) {

            super(v);

        }

        // Defines a callback that sends the drag shadow dimensions and touch point back to the system.
        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // Defines local variables
            int width, height;

            // Sets the width of the shadow to one and a half times the width of the original View
            width = getView().getWidth() + getView().getWidth() / 2;

            // Sets the height of the shadow to one and a half times the height of the original View
            height = getView().getHeight() + getView().getHeight() / 2;

            // Sets the size parameter's width and height values. These get back to the system
            // through the size parameter.
            size.set(width, height);
            // Keeps the shadow size for onDrawShadow, which the platform calls after
            // onProvideShadowMetrics.
            mScaleFactor = size;

            // Sets the touch point's position to be in the middle of the drag shadow
            touch.set(width / 2, height / 2);
        }

        private Point mScaleFactor;

        @Override
        public void onDrawShadow(@NonNull Canvas canvas) {
            // Calculates the scaled X and Y values
            float scaleX = (float) mScaleFactor.x / getView().getWidth();
            float scaleY = (float) mScaleFactor.y / getView().getHeight();
            // Scales the Canvas
            canvas.scale(scaleX, scaleY);
            // Draws the drag shadow
            getView().draw(canvas);
        }

    }

    /**
     * Lists every app with a checkbox for the add-apps dialog and supplies the letter index for
     * the fast-scroll bar. Ticks go straight into the fragment's appsToAddList, tagged with the
     * target category.
     */
    public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements SectionIndexer {
        private List<PInfo> appsInfos;
        private Context context;
        private int posAfterClick;
        private ArrayList<Integer> mSectionPositions;
        private String cat_name;


        public AllAppsAdapter(Context context, ArrayList<PInfo> appsList, String catName, int posAfterClick) {
            this.appsInfos = appsList;
            this.context = context;
            this.cat_name = catName;
            this.posAfterClick = posAfterClick;
            // Each adapter starts a new selection list, so choices never carry over between
            // dialogs.
            appsToAddList = new ArrayList<>();
        }

        /**
         * Every position reports section 0.
         */
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * One section per distinct upper-cased first letter, with mSectionPositions holding the
         * index of the first app that starts with it. An app with an empty name adds its own "##"
         * section each time. Example: names Apple, Alarm, Bank give sections [A, B] at positions
         * [0, 2].
         */
        @Override
        public Object[] getSections() {
            List<String> sections = new ArrayList<>(26);
            mSectionPositions = new ArrayList<>(26);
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
                return new String[]{};
            }
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Reads the positions from the last getSections call, which must run first to create the
         * list.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            return mSectionPositions.get(sectionIndex);
        }

        /**
         * Each position has its own view type, so a holder is only rebound to its own position and
         * its checkbox state stays with that app.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int pos) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_all_apps_list, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            PInfo app = appsInfos.get(position);
            final String pname = app.getPname();
            String lname = app.getLaunchName();

            // The icon loads off the main thread through setImage, while the name is set at once.
            new setImage(context, pname, lname, iconPackStr, holder.app_icon).execute();

            holder.app_name.setText(app.getAppname());

            // Ticking adds APP_PACK//<package>//<category> and unticking removes one equal entry,
            // so the list mirrors the checked boxes.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        String str = TAG_PACK + "//" + pname + "//" + cat_name;
                        appsToAddList.add(str);
                    } else {
                        String str = TAG_PACK + "//" + pname + "//" + cat_name;
                        appsToAddList.remove(str);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return appsInfos.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ShapeableImageView app_icon;
            public TextView app_name;
            public LinearLayout single_list;
            public CheckBox checkBox;


            public MyViewHolder(View view) {
                super(view);
                app_icon = view.findViewById(R.id.app_icon);
                app_name = view.findViewById(R.id.app_name);
                single_list = view.findViewById(R.id.single_list);
                checkBox = view.findViewById(R.id.checkBox);
                app_name.setTypeface(typeface);
                // The same icon size as on the page: app_size percent of the screen width.
                int iconSize = Constants.getHomeAppSize(context) * screenWidth / 100;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
                app_icon.setLayoutParams(params);

                Constants.setAdaptiveShape(context, app_icon);


            }
        }
    }

    /**
     * Loads one app icon in doInBackground and sets it on the ImageView in onPostExecute, which
     * runs on the main thread.
     */
    private class setImage extends AsyncTask<String, Void, String> {
        Context context;
        String pname;
        String lname;
        String iconPackStr;
        ImageView imageView;
        Drawable icon;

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
        protected String doInBackground(String... strings) {
            icon = Constants.getAppIcon(context, pname, lname, iconPackStr);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... text) {

        }

        @Override
        protected void onPostExecute(String s) {
            imageView.setImageDrawable(icon);
        }
    }

    /**
     * Preset picker: a create-your-own block, a recent-apps block, then one block per preset
     * label. Picking a preset reads its package list from assets and hands it to
     * getAppsFromAllPackages. Picking create-your-own asks for a name and then opens the add-apps
     * dialog.
     */
    void showCollectionDialog() {

        final Dialog dialog = new Dialog(context);
        LinearLayout mainLay = new LinearLayout(context);
        mainLay.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(mainLay);
        TextView header = new TextView(context);
        header.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
        header.setText(context.getString(R.string.select_category));
        header.setTextColor(Color.parseColor("#efefef"));
        header.setTypeface(Constants.getTypeface(context));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        mainLay.addView(header);
        mainLay.setBackgroundColor(context.getColor(R.color.color_black));

        ScrollView scrollView = new ScrollView(context);
        mainLay.addView(scrollView);
        FlowLayout flow_lay_allApps = new FlowLayout(context);
        flow_lay_allApps.setPadding(screenWidth * 2 / 100, 0, screenWidth * 2 / 100, screenWidth * 2 / 100);
        scrollView.addView(flow_lay_allApps);

        LinearLayout createYourOwnBlock = getNamesBlock(context.getString(R.string.create_your_own));
        flow_lay_allApps.addView(createYourOwnBlock);

        LinearLayout recentAppsBlock = getNamesBlock(context.getString(R.string.recent_apps));
        flow_lay_allApps.addView(recentAppsBlock);

        for (int i = 0; i < collectionNamesArray.size(); i++) {
            final String cat_name = collectionNamesArray.get(i);
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(41 * screenWidth / 100, 15 * screenWidth / 100);
            param.setMargins(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
            linearLayout.setLayoutParams(param);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView names = new TextView(context);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(screenWidth * 30 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, screenWidth / 100, 0, screenWidth / 100);
            names.setLayoutParams(params2);
            names.setEllipsize(TextUtils.TruncateAt.END);
            names.setMaxLines(1);
            names.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            names.setTypeface(typeface);

            names.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
            names.setText(cat_name);
            names.setTextColor(Color.parseColor("#fbfbfb"));

            ImageView dottedImage = new ImageView(context);
            dottedImage.setImageResource(R.drawable.add_icon);

            dottedImage.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
            dottedImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 6 / 100));
            linearLayout.addView(names);
            linearLayout.addView(dottedImage);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(getResources().getColor(R.color.color_primary_dark));

            linearLayout.setBackground(gd);
            linearLayout.setElevation(1);
            final int finalI = i;
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Built from the English name, so it matches how presets are stored.
                    String catName = TAG_CAT + "//" + collectionEnglishNames.get(finalI);
                    categoryApps.clear();
                    // Reloads from storage first, so the duplicate check and the append work on
                    // the saved list.
                    categoryApps.addAll(arrayHelper.getArray(MAIN_CAT_LIST));
                    for (int i = 0; i < categoryApps.size(); i++) {
                        String cat = categoryApps.get(i);
                        String[] split_cat = cat.split("//");
                        // Compares only the first two fields and ignores case, so a header stored
                        // in lower case still matches the English name.
                        if ((split_cat[0] + "//" + split_cat[1]).equalsIgnoreCase(catName)) {
                            Toast.makeText(context, context.getString(R.string.category_already_present), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    final ArrayList<String> pack_names = new ArrayList<>();
                    pack_names.clear();
                    // The asset name is the English category name in lower case with spaces
                    // removed. For example, "Life Style" gives lifestyle.txt, which holds
                    // comma-separated package names.
                    String collection_name = collectionEnglishNames.get(finalI).toLowerCase().replace(" ", "");
                    String packagesText = LoadData(collection_name.toLowerCase() + ".txt");
                    String[] pack_names_Str = packagesText.split(",");

                    for (int j = 0; j < pack_names_Str.length; j++) {
                        pack_names.add(pack_names_Str[j]);
                    }
                    // Presets are stored under the lower-case English name; e.g. an English name
                    // Music becomes the header CAT_NAME//music.
                    String category = collectionEnglishNames.get(finalI).toLowerCase();
                    getAppsFromAllPackages(context, category, pack_names, dialog);
                }
            });

            flow_lay_allApps.addView(linearLayout);
        }

        // Recent apps is a setting, not an entry, so adding it flips the flag and rebuilds.
        recentAppsBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isShowRecentApps(context)) {
                    Toast.makeText(context, context.getString(R.string.category_already_present), Toast.LENGTH_SHORT).show();
                } else {
                    Constants.setShowRecentApps(context, true);
                    Toast.makeText(context, context.getString(R.string.category_added), Toast.LENGTH_SHORT).show();
                    loadFragment();
                    dialog.dismiss();
                }
            }
        });

        // Custom category: the preset dialog closes and a name dialog opens.
        createYourOwnBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                final Dialog nameDialog = new Dialog(context);

                LinearLayout mainLay = new LinearLayout(context);
                mainLay.setOrientation(LinearLayout.VERTICAL);
                nameDialog.setContentView(mainLay);
                mainLay.setPadding(screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100);
                final EditText enterCatName = new EditText(context);
                enterCatName.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 60 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
                mainLay.setBackgroundColor(WallpaperChangeColorListener.getWallpaperPrimeColor(255, 0.5f, context.getColor(R.color.color_dialog_back)));
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(WallpaperChangeColorListener.getWallpaperPrimeColor(255, 0.4f, context.getColor(R.color.color_primary_dark)));
                shape.setCornerRadius(screenWidth * 4 / 100);
                enterCatName.setBackground(shape);
                enterCatName.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
                enterCatName.setHint(context.getString(R.string.enter_category_name));


                final TextView save = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 60 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, screenWidth * 5 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
                save.setLayoutParams(params);
                save.setText(getString(R.string.select_category));
                save.setGravity(Gravity.CENTER);
                save.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);

                save.setBackgroundColor(WallpaperChangeColorListener.getWallpaperPrimeColor(255, 0.7f, context.getColor(R.color.color_primary_dark)));
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name does nothing.
                        if (enterCatName.length() <= 0) {
                            return;
                        }
                        // The name is compared, case-sensitively, with the preset labels in the
                        // device language; a match shows a toast instead.
                        if (!collectionNamesArray.contains(enterCatName.getText().toString())) {
                            categoryApps.add(TAG_CAT + "//" + enterCatName.getText().toString());
                            arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                            // The header is appended at the end, so after_click equals the new
                            // size and the chosen apps follow right after it.
                            int after_click = categoryApps.size();
                            loadFragment();
                            addAppsToCCategory(enterCatName.getText().toString(), after_click);
                            nameDialog.dismiss();
                        } else {
                            Toast.makeText(context, "Please choose a different name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                mainLay.addView(enterCatName);
                mainLay.addView(save);
                nameDialog.show();
            }
        });

        dialog.show();
    }

    /**
     * Builds one dotted-outline block with a name and a plus icon, 41% by 15% of the screen width;
     * the caller attaches the click action.
     */
    LinearLayout getNamesBlock(String name) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(41 * screenWidth / 100, 15 * screenWidth / 100);
        params0.setMargins(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        linearLayout.setLayoutParams(params0);


        TextView names = new TextView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(screenWidth * 30 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, screenWidth / 100, 0, screenWidth / 100);
        names.setLayoutParams(params2);
        names.setTypeface(Constants.getTypeface(context));
        names.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        names.setMaxLines(1);
        names.setEllipsize(TextUtils.TruncateAt.END);
        names.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
        names.setText(name);
        names.setTextColor(Color.parseColor("#111111"));


        ImageView dottedImage = new ImageView(context);
        dottedImage.setImageResource(R.drawable.add_icon_dark);
        linearLayout.setBackgroundResource(R.drawable.new_dotted_back);
        linearLayout.setElevation(1);
        dottedImage.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        dottedImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 6 / 100));

        linearLayout.addView(names);
        linearLayout.addView(dottedImage);
        return linearLayout;
    }

    /**
     * Reads a whole asset file into a string using the platform default charset. If the file
     * cannot be opened or read, the initial value is returned.
     */
    public String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = context.getAssets().open(inFile);


            // available() is taken as the full file size, and the file is read in one call.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (IOException e) {
        }

        return tContents;
    }

    /**
     * Keeps the packages from pack_names that are installed. If any remain, it appends a header
     * plus one app entry per package to the end of categoryApps, saves, closes the dialog and
     * rebuilds. If none are installed, only a toast appears and nothing is stored.
     */
    public void getAppsFromAllPackages(Context context, String category, ArrayList<String> pack_names, Dialog dialog) {
        hashSet.clear();
        tempList.clear();
        for (int m = 0; m < pack_names.size(); m++) {
            String pack_name = pack_names.get(m);
            if (Constants.isPackageExisted(context, pack_name)) {
                // The set drops duplicates; its iteration order, not the asset order, decides the
                // order of the new entries.
                hashSet.add(pack_name);
            }
        }

        if (hashSet.size() == 0) {
            Toast.makeText(context, R.string.no_apps, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> temp_filter_packs = new ArrayList<>();
            temp_filter_packs.addAll(hashSet);
            // Entries get three fields; loadFragment adds the launch name later.
            tempList.add(TAG_CAT + "//" + category);
            for (int j = 0; j < temp_filter_packs.size(); j++) {
                String pack = temp_filter_packs.get(j);
                tempList.add(TAG_PACK + "//" + pack + "//" + category);
            }
            categoryApps.addAll(tempList);
            arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);

            Toast.makeText(context, context.getString(R.string.category_added), Toast.LENGTH_SHORT).show();
            // The dialog may be null, as on first launch.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            loadFragment();
        }
    }

    /**
     * Posts the category as a multipart form field to the URL given to execute. Back on the main
     * thread, it turns the package ids in the JSON reply into a new category the same way
     * getAppsFromAllPackages does, and also lists the raw ids in a dialog.
     */
    public class HttpGetRequest extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        String category;

        public HttpGetRequest(String category) {
            this.category = category;
        }

        @Override
        protected String doInBackground(String... uri) {

            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("category", category)
                    .build();
            final Request.Builder builder = new Request.Builder();
            builder.url(uri[0]);

            builder.post(formBody);
            final Request request = builder.build();

            try {
                // Any failure, in the call or in reading the body, is printed and yields null.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and empties the shared collections
            // that onPostExecute fills.
            hashSet.clear();
            tempList.clear();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Counted before the null check, so failed requests count too.
            serverResponseCount++;
            if (result == null) {
                return;
            }

            Log.e("server_result", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString and getJSONArray throw JSONException when a key is missing; the catch
                // then skips the whole import.
                String error = jsonObject.getString("error");
                String message = jsonObject.getString("message");
                JSONArray jsonArray = jsonObject.getJSONArray("social_pakageid");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String pack = jsonObject1.getString("packageid");
                        Log.e("category_from_server", pack);
                        if (Constants.isPackageExisted(context, pack)) {
                            hashSet.add(pack);
                        }
                    }
                    // The dialog lists every id received, whether installed or not.
                    final Dialog dialog = new Dialog(context);
                    dialog.show();
                    dialog.setContentView(R.layout.show_json);
                    EditText json = dialog.findViewById(R.id.json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String pack = jsonObject1.getString("packageid");
                        json.setText(json.getText() + "," + pack);
                    }
                    if (hashSet.size() == 0) {
                        Toast.makeText(context, R.string.no_apps, Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<String> temp_filter_packs = new ArrayList<>();
                        temp_filter_packs.addAll(hashSet);
                        tempList.add(TAG_CAT + "//" + category);
                        for (int j = 0; j < temp_filter_packs.size(); j++) {
                            String pack = temp_filter_packs.get(j);
                            tempList.add(TAG_PACK + "//" + pack + "//" + category);
                        }
                        categoryApps.addAll(tempList);
                        ArrayHelper arrayHelper = new ArrayHelper(context);
                        arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                        loadFragment();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used for the move threshold and to place the
     * popup.
     */
    float initialX, initialY;

    /**
     * Scale animation around the view's centre, lasting 300 ms. Fill-after holds the end scale, so
     * a pressed icon stays at 0.95 until the release animation runs.
     */
    void scaleAnimate(View convertView, float startX, float endX, float startY, float endY) {
        ScaleAnimation animation = new ScaleAnimation(
                startX, endX, startY, endY,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        convertView.startAnimation(animation);
    }

    /**
     * Adds the music and social presets only once. The flag in the "mypref" preferences is cleared
     * before loading, so this never repeats, even when no preset app is installed.
     */
    void firsTimeAddCat() {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        boolean cat_first_launch = sharedPreferences.getBoolean("cat_first_launch", true);
        if (cat_first_launch) {
            sharedPreferences.edit().putBoolean("cat_first_launch", false).apply();

            firstTimeLoad("music", null);
            firstTimeLoad("social", null);
        }

    }

    /**
     * Loads the preset package list from <category>.txt in assets and hands it to
     * getAppsFromAllPackages. category must already be lower case to match both the file name and
     * the stored header.
     */
    void firstTimeLoad(String category, Dialog dialog) {
        ArrayList<String> pack_names = new ArrayList<>();
        pack_names.clear();
        String packagesText = LoadData(category + ".txt");
        String[] pack_names_Str = packagesText.split(",");

        for (int j = 0; j < pack_names_Str.length; j++) {
            pack_names.add(pack_names_Str[j]);
        }
        getAppsFromAllPackages(context, category, pack_names, dialog);


    }

    /**
     * Shared by the two swap preview animations; each call replaces it.
     */
    Animation translateAnimation;

}
