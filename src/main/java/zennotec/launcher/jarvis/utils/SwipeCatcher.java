/*
 * A RelativeLayout that passes touches to two gesture detectors: one watches events on their way
 * to child views through onInterceptTouchEvent without taking them, the other handles events that
 * reach the layout itself, all of which it consumes. Flings count only when they travel more than
 * 120 px at more than 200 px/s. Horizontal flings are checked first and ignored. Upward flings
 * either close the expanded top drag layout or, 50 ms later, expand the sliding panel, both held
 * in static fields of HomeFragment. Downward flings seen by the intercept detector either send a
 * local broadcast to the accessibility service or turn on touch mode for the drag layout,
 * depending on MainActivity.isSwipeDownSearch.
 */
package zennotec.launcher.jarvis.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.recievers.MyAccService;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import github.chenupt.dragtoplayout.DragTopLayout;

import np.NPFog;

public class SwipeCatcher extends RelativeLayout {

    private static final int SWIPE_MIN_DISTANCE = NPFog.d(27462066);
    private static final int SWIPE_THRESHOLD_VELOCITY = NPFog.d(27461890);
    /**
     * Gets only the events delivered to this layout's own onTouchEvent; its listener acts on
     * upward flings alone.
     */
    GestureDetector gestureDetector;
    /**
     * Gets events on their way to child views, so flings over children that handle touches
     * themselves are still seen.
     */
    GestureDetector interceptDetector;
    Context context;

    /**
     * All three constructors build the same pair of detectors, so a change to one must be repeated
     * in the others.
     */
    public SwipeCatcher(Context context) {
        super(context);
        this.context = context;
        GestureSwipeListenerApps gestureListener = new GestureSwipeListenerApps(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        InterceptGestures interceptGestures = new InterceptGestures(context);
        interceptDetector = new GestureDetector(context, interceptGestures);
    }

    public SwipeCatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        GestureSwipeListenerApps gestureListener = new GestureSwipeListenerApps(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        InterceptGestures interceptGestures = new InterceptGestures(context);
        interceptDetector = new GestureDetector(context, interceptGestures);
    }

    public SwipeCatcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        GestureSwipeListenerApps gestureListener = new GestureSwipeListenerApps(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        InterceptGestures interceptGestures = new InterceptGestures(context);
        interceptDetector = new GestureDetector(context, interceptGestures);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only watches the event; the result comes from the superclass, so children still receive
        // the gesture.
        interceptDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true claims the gesture from ACTION_DOWN on; otherwise the detector never gets
        // the later move and up events it needs to report a fling.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    public class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener {

        final Context myContext;

        public GestureSwipeListenerApps(Context context) {
            myContext = context;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal flings return false before the vertical checks: a fling moving 150 px
            // left and 300 px up with velocityX 400 is ignored even though it also qualifies as
            // upward.
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                return false;
            }
            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                return false;
            }
            // Upward travel is start Y minus end Y, e.g. 800 to 600 gives 200, which passes the
            // 120 px limit.
            if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
                // Swipe on top
                showAllApps();
                return true;
            }
            // Downward flings end up returning false here; only the intercept listener acts on
            // them.
            if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
                // Swipe on bottom
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    }

    public class InterceptGestures extends GestureDetector.SimpleOnGestureListener {

        final Context myContext;

        public InterceptGestures(Context context) {
            myContext = context;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Here to handle swipes like fast scrolls
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                return false;
            }
            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                return false;
            }
            // When the top drag layout is expanded, an upward fling only closes it with animation,
            // so a single fling never also opens the apps panel.
            if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
                // Swipe on top
                if (HomeFragment.dragTopLayout.getState() == DragTopLayout.PanelState.EXPANDED) {
                    HomeFragment.dragTopLayout.closeTopView(true);
                }else {
                    showAllApps();
                }
                return true;
            }
            if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
                //Swipe on bottom
                if (!MainActivity.isSwipeDownSearch) {
                    // With swipe-down search off, the fling goes to the accessibility service by
                    // broadcast if that service is enabled; otherwise a dialog asks for it, and
                    // the cast requires this view's context to be an Activity.
                    if (Constants.isAccessibilityServiceEnabled(context, MyAccService.class)) {
                        sendMessageService(context, "notification");
                    } else {//Asking for permission
                        Constants.showAccessibilityDialog((Activity) context);
                    }
                } else {
                    // With swipe-down search on, touch mode is turned on for the shared drag
                    // layout, skipped while that field is null.
                    if (HomeFragment.dragTopLayout != null) {
                        HomeFragment.dragTopLayout.setTouchMode(true);
                    }
                }
                // Both downward branches return true so the fling counts as handled.
                return true;
            }
            return false;
        }
    }

    void showAllApps() {
        // The no-argument Handler posts to the looper of the calling thread, here the UI thread
        // that delivers touch events, so the panel change runs 50 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeFragment.dragTopLayout != null) {
                    // Expands the panel only when both the top drag layout and the sliding panel
                    // are COLLAPSED; any other state of either leaves everything unchanged.
                    if (HomeFragment.dragTopLayout.getState() == DragTopLayout.PanelState.COLLAPSED && HomeFragment.sliding_layout != null && HomeFragment.sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED){
                        HomeFragment.sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }
            }
        }, 50);
    }

    /**
     * Sends action "do_stuff" with the request under extra "key" through LocalBroadcastManager, so
     * only receivers registered in this process for that action get it.
     */
    private static void sendMessageService(Context context, String req) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("do_stuff");
        intent.putExtra("key", req);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
