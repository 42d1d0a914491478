package zennotec.launcher.jarvis.jarviswidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout whose draggable children are moved by dragging their handle: when a
 * dragged child's middle passes a neighbour's middle the two swap places, and the swap is
 * reported to the OnViewSwapListener with both child positions.
 */
public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private OnViewSwapListener swapListener;
    private View dragged;
    private float lastY;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(OnViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    /** child moves while its handle is dragged. */
    public void setViewDraggable(final View child, View handle) {
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dragged = child;
                        lastY = event.getRawY();
                        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (dragged == null) return false;
                        dragged.setTranslationY(dragged.getTranslationY() + event.getRawY() - lastY);
                        lastY = event.getRawY();
                        swapWithNeighbour();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragged != null) dragged.setTranslationY(0);
                        dragged = null;
                        return true;
                }
                return false;
            }
        });
    }

    private float middle(View view) {
        return view.getTop() + view.getHeight() / 2f;
    }

    private void swapWithNeighbour() {
        int i = indexOfChild(dragged);
        float middle = middle(dragged) + dragged.getTranslationY();
        if (i > 0 && middle < middle(getChildAt(i - 1))) {
            swap(i - 1, i, -getChildAt(i - 1).getHeight());
        } else if (i < getChildCount() - 1 && getChildAt(i + 1).getVisibility() != GONE && middle > middle(getChildAt(i + 1))) {
            swap(i, i + 1, getChildAt(i + 1).getHeight());
        }
    }

    /** Puts the child at second before the one at first; the dragged child moved by shift. */
    private void swap(int first, int second, int shift) {
        View firstView = getChildAt(first);
        View secondView = getChildAt(second);
        removeViewAt(second);
        addView(secondView, first);
        // the dragged child now sits one place further, so its offset shrinks by that place
        dragged.setTranslationY(dragged.getTranslationY() - shift);
        dragged.offsetTopAndBottom(shift);
        (dragged == firstView ? secondView : firstView).offsetTopAndBottom(dragged == firstView ? -firstView.getHeight() : secondView.getHeight());
        if (swapListener != null) swapListener.onSwap(firstView, first, secondView, second);
    }
}
