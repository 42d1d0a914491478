/*
 * Searches a view tree depth first, parent before children and children in index order, and
 * returns the first match or null. tap then climbs from a found view to the nearest clickable
 * ancestor.
 */
package zennotec.launcher.jarvis;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

/** Finds views the code builds without ids, and taps them as a person would. */
public class Views {

    public static View withText(View root, String text) {
        // contentEquals compares characters only, so styled text still matches, but the whole text
        // must equal the string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    public static View withImage(View root, int drawableId) {
        if (root instanceof ImageView) {
            Drawable d = ((ImageView) root).getDrawable();
            // Matches by the resource id the drawable was loaded from, as recorded by
            // Robolectric's drawable shadow.
            if (d != null && shadowOf(d).getCreatedFromResId() == drawableId) return root;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withImage(((ViewGroup) root).getChildAt(i), drawableId);
                if (found != null) return found;
            }
        return null;
    }

    /** The first view of the given type in the tree. */
    public static <T extends View> T ofType(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = ofType(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the view, or the nearest parent that listens for taps. */
    public static void tap(View view) {
        View v = view;
        // Climbs while the view has no click listener, so tapping a label inside a clickable row
        // clicks the row.
        while (!v.hasOnClickListeners()) {
            ViewParent parent = v.getParent();
            // The top of the tree has a non-View parent (or null), which ends the climb with an
            // assertion error instead of a cast failure.
            if (!(parent instanceof View)) throw new AssertionError("nothing to tap above " + view);
            v = (View) parent;
        }
        v.performClick();
    }

    public static void tapText(View root, String text) {
        View view = withText(root, text);
        // Failing here names the missing text, which is clearer than passing null to tap.
        if (view == null) throw new AssertionError("no view shows \"" + text + "\"");
        tap(view);
    }
}
