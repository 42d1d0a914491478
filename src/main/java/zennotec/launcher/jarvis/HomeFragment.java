/*
 * Builds the launcher's home page and exposes static hooks that other screens use to restyle it.
 * onCreateView stores the views in static fields, hosts the search and drawer child fragments,
 * draws the home slots and starts the pulse. A local broadcast then redraws the slots and the
 * Jarvis icon whenever saved settings change. Home slots come from a saved string list, each entry
 * split on "//" into a package and a launch name. Dragging one slot onto another swaps the two
 * entries, saves the list and broadcasts, which leads back to loadHomeIcons. The static pulse list
 * and charging animator are shared by the static methods, and each start method first clears or
 * checks that state so animations do not stack.
 */
package zennotec.launcher.jarvis;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.imageview.ShapeableImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import github.chenupt.dragtoplayout.DragTopLayout;
import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.jarviswidgets.WeatherBatteryBig;
import zennotec.launcher.jarvis.recievers.BatteryBroadcastReciever;
import zennotec.launcher.jarvis.settings.SettingsPage;
import zennotec.launcher.jarvis.utils.ArrayHelper;
import zennotec.launcher.jarvis.utils.LaunchApp;
import zennotec.launcher.jarvis.voiceassist.JarvisVoiceAssist;

/**
 * The home page: the Jarvis icon with its pulse, the home apps (ArrayHelper "home_array_new"; an
 * app dragged onto another slot moves there, one dropped on its own slot opens the slot's sheet),
 * the global search as the top view of a DragTopLayout and the app drawer as the panel of a
 * SlidingUpPanelLayout. The root is a SwipeCatcher: swipe up opens the drawer, swipe down the
 * search.
 */
public class HomeFragment extends Fragment {

    /**
     * Static view references are set in onCreateView and hold whichever view was inflated last;
     * MainActivity reads them with null checks because they are null until the first view exists.
     */
    public static DragTopLayout dragTopLayout;
    public static SlidingUpPanelLayout sliding_layout;
    public static ShapeableImageView jarvis_icon;
    /**
     * Set true when a drag of a home slot starts and false when it ends, as seen by the slot drag
     * listeners.
     */
    public static boolean drag_started = false;

    static RelativeLayout pulseLay;
    static ImageView chargingRing;
    static ObjectAnimator chargingAnimator;
    /**
     * Holds one infinite animator per pulse circle; stopPulse cancels every one and empties the
     * list before a new set is built.
     */
    static final ArrayList<ValueAnimator> pulseAnimators = new ArrayList<>();

    LinearLayout homeApps;
    Context context;

    /**
     * Registered in onCreateView and unregistered in onDestroyView under
     * MyBroadcast.LOAD_HOME_ICON, which moveHomeApp sends after saving a swap.
     */
    final BroadcastReceiver loadHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            loadHomeIcons();
            // Uses the context field kept from onAttach, not the receiver's own context argument.
            setJarvisIcon(context, false, Constants.getJarvisSize(context));
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the listeners and the receiver, which run after attach and call back into this
        // fragment.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_frag, container, false);
        dragTopLayout = view.findViewById(R.id.dragtoplay);
        sliding_layout = view.findViewById(R.id.sliding_layout);
        jarvis_icon = view.findViewById(R.id.jarvis_icon);
        pulseLay = view.findViewById(R.id.pulse_lay);
        chargingRing = view.findViewById(R.id.rotate_circle);
        homeApps = view.findViewById(R.id.app_icons);
        // Whether the top view can be dragged open follows the swipe-down setting read from
        // MainActivity.
        dragTopLayout.setTouchMode(MainActivity.isSwipeDownSearch);

        // commitNow attaches both child fragments before onCreateView returns, and replace keeps a
        // re-created view from stacking duplicate fragments in the containers.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.top_container, new GlobalSearchFrag(), "global_search")
                .replace(R.id.all_apps_fragment_container, new AllAppsFragment(), "all_apps")
                .commitNow();

        jarvis_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, JarvisVoiceAssist.class));
            }
        });
        view.findViewById(R.id.news_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.showNews(context);
            }
        });
        view.findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dragTopLayout.openTopView(true);
            }
        });
        view.findViewById(R.id.all_apps_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        // A long press anywhere on the swipe catcher opens the settings page.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startActivity(new Intent(context, SettingsPage.class));
            }
        });
        view.findViewById(R.id.swipe_catcher).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the detector has seen it.
                return false;
            }
        });

        loadHomeIcons();
        setJarvisIcon(context, false, Constants.getJarvisSize(context));
        startEndPulseEffect(context);
        // A charging ring left running by an earlier view stops; the last reading sets this one.
        stopCharging();
        BatteryBroadcastReciever.showLastReading(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(loadHomeReceiver, new IntentFilter(MyBroadcast.LOAD_HOME_ICON));
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loadHomeReceiver);
        // Cancels the infinite pulse animators and removes their circles; the charging ring is
        // stopped at the next onCreateView instead.
        stopPulse();
        super.onDestroyView();
    }

    /** Draws the home slots: an app's icon and name, or an empty slot that offers to add one. */
    void loadHomeIcons() {
        // The slots are rebuilt from scratch, so repeated broadcasts never duplicate them.
        homeApps.removeAllViews();
        int w = getResources().getDisplayMetrics().widthPixels;
        // Icon size is a percent of the screen width: a width of 1080 px and a setting of 15 give
        // 162 px icons.
        int size = w * Constants.getHomeAppSize(context) / 100;
        ArrayList<String> home = Constants.getHomeArray(context);
        LinearLayout row = null;
        for (int i = 0; i < home.size(); i++) {
            // Four slots per row: indices 0 to 3 fill the first row, 4 to 7 the second, and so on;
            // index 0 always creates a row before row is used.
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                row.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                homeApps.addView(row);
            }
            final int location = i;
            final String[] app = home.get(i).split("//");
            View slot = LayoutInflater.from(context).inflate(R.layout.home_apps_select_single, row, false);
            // Each slot takes a quarter of the screen width, for example 270 px on a 1080 px
            // screen, so four fill a row.
            slot.setLayoutParams(new LinearLayout.LayoutParams(w / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
            ShapeableImageView icon = slot.findViewById(R.id.app_icon);
            icon.getLayoutParams().width = size;
            icon.getLayoutParams().height = size;
            TextView name = slot.findViewById(R.id.app_name);
            name.setTypeface(Constants.getTypeface(context));
            // The empty marker and a package that is no longer installed both draw as an add slot;
            // the saved entry itself is left unchanged.
            if (app[0].equals(Constants.TAG_EMPTY) || !Constants.isPackageExisted(context, app[0])) {
                icon.setImageResource(R.drawable.add_icon);
                icon.setAlpha(0.4f);
                name.setText("");
                slot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add dialog gets the slot index, with the empty marker passed as both
                        // the package and the launch name.
                        MyPopUpWindow.showDragDropDialog(getActivity(), location, Constants.TAG_EMPTY, Constants.TAG_EMPTY);
                    }
                });
            } else {
                icon.setImageDrawable(Constants.getAppIcon(context, app[0], app[1], Constants.getIconPackStr(context)));
                icon.setBackground(Constants.getShape1Drawable(context, Constants.getShape1String(context)));
                Constants.setAdaptiveShape(context, icon);
                name.setText(label(app[0]));
                slot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LaunchApp.launcheActivity(context, app[0], app[1], null, v);
                    }
                });
                // touchPoint installs a touch listener on the slot, so the long-press pop-up opens
                // at the finger's raw screen position.
                final float[] touch = touchPoint(slot);
                slot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The pop-up opens first, then the drag starts with the slot itself as
                        // local state; drop listeners read the source index from that view's tag.
                        MyPopUpWindow.showPopApp(getActivity(), v, location, touch[0], touch[1], app[0], app[1], false, false, true);
                        v.startDragAndDrop(null, new View.DragShadowBuilder(v), v, 0);
                        return true;
                    }
                });
            }
            // A home slot's tag is its index; drags from other pages carry other views.
            slot.setTag(location);
            slot.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    Object dragged = event.getLocalState();
                    // Only a view whose tag is an Integer counts as a home slot; any other drag
                    // gets false, so this slot declines that drag.
                    if (!(dragged instanceof View) || !(((View) dragged).getTag() instanceof Integer)) return false;
                    int from = (Integer) ((View) dragged).getTag();
                    // The same-slot drop is tested before the general drop, so dropping a slot on
                    // itself opens its sheet instead of swapping it with itself.
                    if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                        drag_started = true;
                    } else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED && from != location) {
                        MyPopUpWindow.hidePopUpView();
                    } else if (event.getAction() == DragEvent.ACTION_DROP && from == location) {
                        MyPopUpWindow.hidePopUpView();
                        MyPopUpWindow.showDragDropDialog(getActivity(), location, app[0], app[1]);
                    } else if (event.getAction() == DragEvent.ACTION_DROP) {
                        // A drop from slot 2 onto slot 5 swaps saved entries 2 and 5.
                        moveHomeApp(from, location);
                    } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                        drag_started = false;
                    }
                    // Returning true for every home-slot drag keeps this slot receiving that
                    // drag's events through to DRAG_ENDED.
                    return true;
                }
            });
            row.addView(slot);
        }
    }

    /** A home app dragged onto another slot trades places with what that slot holds. */
    void moveHomeApp(int from, int to) {
        // Reads the saved list afresh, swaps it, saves it, then broadcasts so loadHomeReceiver
        // redraws every slot from the new order.
        ArrayList<String> home = Constants.getHomeArray(context);
        java.util.Collections.swap(home, from, to);
        new ArrayHelper(context).saveArray(Constants.HOME_ARRAY, home);
        MyBroadcast.loadHomeIcon(context);
    }

    /** Keeps the raw point of the last touch on view, where a pop-up for it opens. */
    static float[] touchPoint(View view) {
        // The listener writes into this same array, so the caller's reference always holds the
        // latest touch; it replaces any touch listener the view had before.
        final float[] point = new float[2];
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                point[0] = event.getRawX();
                point[1] = event.getRawY();
                // Returning false lets clicks and long clicks on the view still fire.
                return false;
            }
        });
        return point;
    }

    /**
     * Falls back to the package name whenever the label lookup throws, for example when the
     * package is not found.
     */
    String label(String pname) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(pname, 0)).toString();
        } catch (Exception e) {
            return pname;
        }
    }

    /**
     * Sizes the Jarvis icon to size percent of the screen width; unless onlySize, also redraws
     * its image and colours from the settings.
     */
    public static void setJarvisIcon(Context context, boolean onlySize, int size) {
        // Static so other screens can call it; it does nothing before the first view exists or
        // without a context.
        if (jarvis_icon == null || context == null) return;
        // A 1080 px wide screen and a size of 20 give a 216 px square icon.
        int px = context.getResources().getDisplayMetrics().widthPixels * size / 100;
        ViewGroup.LayoutParams params = jarvis_icon.getLayoutParams();
        params.width = px;
        params.height = px;
        jarvis_icon.setLayoutParams(params);
        // With onlySize the image, stroke and shape stay as they were; only the dimensions change.
        if (onlySize) return;
        jarvis_icon.setImageBitmap(Constants.getJarvisIcon(context));
        jarvis_icon.setStrokeColor(android.content.res.ColorStateList.valueOf(Constants.getColorJarvis(context)));
        // The stroke scales with the icon: 216 px gives a 7.2 px stroke.
        jarvis_icon.setStrokeWidth(px / 30f);
        Constants.setJarvisShape(context, jarvis_icon);
    }

    /** Starts the pulse around the Jarvis icon when it is on, with the saved size, duration,
     *  count and colour; stops it when it is off. */
    public static void startEndPulseEffect(Context context) {
        // Always clears first, so repeated calls, or a call with the pulse off, leave no old
        // circles or animators behind.
        stopPulse();
        if (pulseLay == null || context == null || !Constants.getPulseOnOff(context)) return;
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int size = w * Constants.getPulseSize(context) / 100;
        int count = Constants.getPulseCount(context);
        int duration = Constants.getPulseDuration(context);
        // Each circle grows from 0.2 to full scale while fading from 0.6 to 0 alpha over one
        // duration, repeating forever.
        for (int i = 0; i < count; i++) {
            ImageView circle = new ImageView(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Constants.getPulseColor(context));
            circle.setImageDrawable(drawable);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            circle.setLayoutParams(params);
            circle.setAlpha(0f);
            pulseLay.addView(circle);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(circle,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.2f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.2f, 1f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.6f, 0f));
            animator.setDuration(duration);
            // Start delays spread the circles evenly over one duration: a count of 3 and 1500 ms
            // give delays of 0, 500 and 1000 ms. The loop runs only when count is at least 1, so
            // the divisor is never zero.
            animator.setStartDelay((long) duration * i / count);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            pulseAnimators.add(animator);
        }
    }

    /**
     * Cancels every animator, empties the list, and removes every child of pulseLay.
     */
    static void stopPulse() {
        for (ValueAnimator animator : pulseAnimators) animator.cancel();
        pulseAnimators.clear();
        if (pulseLay != null) pulseLay.removeAllViews();
    }

    /** The charging ring spins around the Jarvis icon while the phone charges. */
    public static void startChargingAnimation() {
        // Does nothing without a ring view or while the ring already spins, so repeated calls do
        // not restart the rotation.
        if (chargingRing == null || chargingAnimator != null) return;
        chargingRing.setVisibility(View.VISIBLE);
        chargingRing.setColorFilter(Constants.getColor2(chargingRing.getContext()));
        chargingAnimator = ObjectAnimator.ofFloat(chargingRing, View.ROTATION, 0f, 360f);
        // One full turn every 2 seconds.
        chargingAnimator.setDuration(2000);
        chargingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        chargingAnimator.start();
    }

    /**
     * Clearing chargingAnimator lets the next startChargingAnimation run again.
     */
    public static void stopCharging() {
        if (chargingAnimator != null) chargingAnimator.cancel();
        chargingAnimator = null;
        if (chargingRing != null) chargingRing.setVisibility(View.GONE);
    }

    /** Opens the weather screen. */
    public static void showWeatherDialog(Context context) {
        Intent intent = new Intent(context, WeatherBatteryBig.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when the given context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
