// Replacement for DragTopLayout (not served here), written from this app's calls: a two-child
// layout whose first child (the top view) opens down over the second child (the content) and
// closes back up. In touch mode a downward drag on the content opens the top view.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragTopLayout extends FrameLayout {

    /**
     * The stub never sets SLIDING. The library reports SLIDING while the panel is being dragged.
     */
    public enum PanelState {EXPANDED, COLLAPSED, SLIDING}

    private PanelState state = PanelState.COLLAPSED;
    private boolean touchMode = false;
    private float downY;

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View top;

    private View topView() {
        return top;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        top = getChildAt(0);
        top.setVisibility(INVISIBLE);
        top.bringToFront(); // drawn over the content
    }

    public PanelState getState() {
        return state;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public void openTopView(boolean anim) {
        final View top = topView();
        if (top == null || state == PanelState.EXPANDED) return;
        state = PanelState.EXPANDED;
        top.setVisibility(VISIBLE);
        if (anim && getHeight() > 0) {
            top.setTranslationY(-getHeight());
            top.animate().translationY(0).setDuration(250).start();
        } else {
            top.setTranslationY(0);
        }
    }

    public void closeTopView(boolean anim) {
        final View top = topView();
        if (top == null || state == PanelState.COLLAPSED) return;
        state = PanelState.COLLAPSED;
        if (anim && getHeight() > 0) {
            top.animate().translationY(-getHeight()).setDuration(250).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (state == PanelState.COLLAPSED) top.setVisibility(INVISIBLE);
                }
            }).start();
        } else {
            top.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchMode || state != PanelState.COLLAPSED) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > getHeight() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag past a tenth of the height opens the top view at once. The library instead moves
        // the panel with the finger and can also close it by an upward drag.
        if (touchMode && event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > getHeight() / 10f) {
            openTopView(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
