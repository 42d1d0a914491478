// Replacement for the alphabet-index RecyclerView (not served here), written from this app's
// calls: a RecyclerView that draws its adapter's SectionIndexer sections down the right edge; a
// touch on the index scrolls to that section.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FBFBFB"));
    }

    private Object[] sections() {
        if (getAdapter() instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) getAdapter()).getSections();
            if (sections != null) return sections;
        }
        return new Object[0];
    }

    private float indexWidth() {
        return getWidth() / 12f;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections.length == 0) return;
        float step = getHeight() / (float) sections.length;
        paint.setTextSize(Math.min(step * 0.8f, indexWidth() * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < sections.length; i++)
            canvas.drawText(String.valueOf(sections[i]), getWidth() - indexWidth() / 2, step * (i + 0.75f), paint);
    }

    /**
     * Jumps to the touched section without showing any preview of it. The library pops up a
     * preview of the touched letter while the index is held.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        if (sections.length > 0 && event.getX() > getWidth() - indexWidth()) {
            int section = Math.max(0, Math.min(sections.length - 1, (int) (event.getY() * sections.length / getHeight())));
            scrollToPosition(((SectionIndexer) getAdapter()).getPositionForSection(section));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
