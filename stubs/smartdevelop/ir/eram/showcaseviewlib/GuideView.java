// Replacement for the ShowCaseView tip library (not served here), written from this app's calls:
// a dimmed overlay over the activity with the tip text beside the target view; a tap dismisses it
// (anywhere, outside the target, or on the target, per DismissType) and reports the dismissal.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final View target;
    private final DismissType dismissType;
    private final GuideListener listener;

    private GuideView(Context context, Builder b) {
        super(context);
        target = b.target;
        dismissType = b.dismissType;
        listener = b.listener;
        // Dims the whole window, the target included. The library leaves the target bright inside
        // a cut-out of the dimmed overlay.
        setBackgroundColor(Color.parseColor("#B3000000"));
        TextView text = new TextView(context);
        text.setText(b.title);
        text.setTextSize(b.titleTextSize);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#242B35"));
        int pad = context.getResources().getDisplayMetrics().widthPixels / 30;
        text.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (target != null) {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            params.topMargin = at[1] + target.getHeight() + pad;
            params.leftMargin = Math.max(0, at[0] - pad);
        }
        addView(text, params);
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private View target;
        private int titleTextSize = 14;
        private DismissType dismissType = DismissType.outside;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        /**
         * The size is ignored, and this stub shows no content text at all. The library applies
         * this size to the tip's content text.
         */
        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setTitleTextSize(int size) {
            titleTextSize = size;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, this);
        }
    }

    public void show() {
        Activity activity = activity(getContext());
        if (activity == null) return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onDismiss(target);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean onTarget = false;
            if (target != null) {
                Rect rect = new Rect();
                target.getGlobalVisibleRect(rect);
                onTarget = rect.contains((int) event.getRawX(), (int) event.getRawY());
            }
            if (dismissType == DismissType.anywhere || (dismissType == DismissType.outside) != onTarget) {
                dismiss();
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
