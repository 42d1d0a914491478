/*
 * Fills four containers with previews of selectable icon-background shapes, stores the shape the
 * user taps, and then pushes reloads to the other launcher screens. onCreateView inflates the
 * layout, sets the typeface on four label TextViews, and calls the four loaders. Each loader turns
 * a fixed list of shape names into previews with the matching Constants.getShapeNDrawable and
 * saves a tapped name with the matching Constants.setShapeNString. Every tap ends in
 * applyChangesAll. The fourth loader first moves MainActivity's pager to page 2 and delays that
 * call by 400 ms. All sizes come from w and h, cached in onAttach.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;

import java.util.ArrayList;

import np.NPFog;

public class IconsBackgroundFragment extends Fragment {

    Typeface typeface;
    TextView shape1;
    LinearLayout shape1Lay;
    TextView shape2;
    LinearLayout shape2Lay;
    TextView shape3;
    LinearLayout shape3Lay;
    TextView shape4;
    LinearLayout shape4Lay;
    Context context;
    int w, h;

    /**
     * Sends the five MyBroadcast calls in a fixed order, all with the fragment's context: home
     * icon, category page, global search theme, widget page, then the all-apps list. It is called
     * only after the tapped choice has been stored through Constants.
     */
    void applyChangesAll() {
        MyBroadcast.loadHomeIcon(context);
        MyBroadcast.reloadCategoryPage(context);
        MyBroadcast.globalSearchApplyTheme(context);
        MyBroadcast.apply_theme_widget_page(context);
        MyBroadcast.apply_changes_all_apps(context);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // w sets the preview sizes, margins and padding. h sets only the height of the shape3
        // previews.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(NPFog.d(2125400469), container, false);

        typeface = Constants.getTypeface(context);
        shape1 = view.findViewById(NPFog.d(2125073136));
        shape2 = view.findViewById(NPFog.d(2125073137));
        shape3 = view.findViewById(NPFog.d(2125073148));
        shape4 = view.findViewById(NPFog.d(2125073138));

        shape1Lay = view.findViewById(NPFog.d(2125073150));
        shape2Lay = view.findViewById(NPFog.d(2125073151));
        shape3Lay = view.findViewById(NPFog.d(2125073149));
        shape4Lay = view.findViewById(NPFog.d(2125073139));

        shape1.setTypeface(typeface);
        shape2.setTypeface(typeface);
        shape3.setTypeface(typeface);
        shape4.setTypeface(typeface);

        // Each loader appends new views to its container every time onCreateView runs.
        shape1Load();
        shape2Load();
        shape3Load();
        shape4Load();

        return view;
    }

    /**
     * Builds one tinted ImageView per name. The names are in string sort order, so a_shape_10 to
     * a_shape_13 appear between a_shape_1 and a_shape_2.
     */
    void shape1Load() {
        final ArrayList<String> list = new ArrayList<>();
        list.add("a_shape_1");
        list.add("a_shape_10");
        list.add("a_shape_11");
        list.add("a_shape_12");
        list.add("a_shape_13");
        list.add("a_shape_2");
        list.add("a_shape_3");
        list.add("a_shape_4");
        list.add("a_shape_5");
        list.add("a_shape_6");
        list.add("a_shape_7");
        list.add("a_shape_8");
        list.add("a_shape_9");
        for (int i = 0; i < list.size(); i++) {
            final String s = list.get(i);
            // The shape drawable becomes the view's background, and the fixed drawable set below
            // is drawn over it inside the padding.
            Drawable d = Constants.getShape1Drawable(context, s);
            ImageView iv = new ImageView(context);
            // The square's side is 12% of screen width, so 1080 * 12 / 100 = 129 px on a 1080 px
            // screen. Margins are 2%, which is 1080 * 2 / 100 = 21 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (w * 12) / 100,
                    (w * 12) / 100
            );
            params.setMargins((w * 2) / 100, (w * 2) / 100, (w * 2) / 100, (w * 2) / 100);
            iv.setLayoutParams(params);

            iv.setBackground(d);
            iv.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), 2131165593, null));

            iv.setPadding(
                    (w * 2) / 100, (w * 2) / 100, (w * 2) / 100, (w * 2) / 100
            );

            // MULTIPLY scales each channel of the foreground by Constants.getColor2. White pixels
            // take that color, and transparent pixels stay transparent.
            iv.getDrawable().setColorFilter(
                    Constants.getColor2(context),
                    PorterDuff.Mode.MULTIPLY);

            shape1Lay.addView(iv);

            // s is a new final variable on each pass, so each listener keeps the name of its own
            // preview.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.setShape1String(context, s);
                    applyChangesAll();
                }
            });

        }
    }

    /**
     * Same layout as shape1Load. Its list holds b_shape_1 to b_shape_10 followed by a_shape_11 to
     * a_shape_13, all passed to getShape2Drawable and saved with setShape2String.
     */
    void shape2Load() {
        final ArrayList<String> list = new ArrayList<>();
        list.add("b_shape_1");
        list.add("b_shape_2");
        list.add("b_shape_3");
        list.add("b_shape_4");
        list.add("b_shape_5");
        list.add("b_shape_6");
        list.add("b_shape_7");
        list.add("b_shape_8");
        list.add("b_shape_9");
        list.add("b_shape_10");
        list.add("a_shape_11");
        list.add("a_shape_12");
        list.add("a_shape_13");
        for (int i = 0; i < list.size(); i++) {
            final String s = list.get(i);
            Drawable d = Constants.getShape2Drawable(context, s);
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (w * 12) / 100,
                    (w * 12) / 100
            );
            params.setMargins((w * 2) / 100, (w * 2) / 100, (w * 2) / 100, (w * 2) / 100);
            iv.setLayoutParams(params);

            iv.setBackground(d);
            iv.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), 2131165594, null));

            iv.setPadding(
                    (w * 2) / 100, (w * 2) / 100, (w * 2) / 100, (w * 2) / 100
            );

            iv.getDrawable().setColorFilter(
                    Constants.getColor2(context),
                    PorterDuff.Mode.MULTIPLY);

            shape2Lay.addView(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.setShape2String(context, s);
                    applyChangesAll();
                }
            });

        }
    }

    /**
     * Builds text previews instead of icons. Each is a TextView with the shape as its background,
     * a fixed string resource as text, and Constants.getColor2 as text color.
     */
    void shape3Load() {
        final ArrayList<String> list = new ArrayList<>();
        list.add("c_shape_1");
        list.add("c_shape_2");
        list.add("c_shape_3");
        list.add("c_shape_4");
        list.add("c_shape_5");
        list.add("c_shape_6");
        list.add("c_shape_7");
        list.add("c_shape_8");
        list.add("c_shape_9");
        list.add("c_shape_10");
        for (int i = 0; i < list.size(); i++) {
            final String s = list.get(i);
            Drawable d = Constants.getShape3Drawable(context, s);
            TextView textView = new TextView(context);
            // 30% of width by 4% of height, so 324 x 76 px on a 1080 x 1920 screen. After 21 px of
            // padding top and bottom, about 34 px of height is left for the text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (w * 30) / 100,
                    (h * 4) / 100
            );
            params.setMargins((w * 2) / 100, (w * 2) / 100, (w * 2) / 100, (w * 2) / 100);
            textView.setLayoutParams(params);

            textView.setBackground(d);
            textView.setText(context.getString(NPFog.d(2125596832)));

            textView.setTextColor(Constants.getColor2(context));

            textView.setGravity(Gravity.CENTER);

            textView.setPadding(
                    (w * 2) / 100, (w * 2) / 100, (w * 2) / 100, (w * 2) / 100
            );


            shape3Lay.addView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.setShape3String(context, s);
                    applyChangesAll();
                }
            });
        }
    }

    /**
     * Same icon previews as shape1Load, but each tap also moves the home pager before reloading.
     */
    void shape4Load() {
        final ArrayList<String> list = new ArrayList<>();
        list.add("d_shape_1");
        list.add("d_shape_2");
        list.add("d_shape_3");
        list.add("d_shape_4");
        list.add("d_shape_5");
        list.add("d_shape_6");
        list.add("d_shape_7");
        list.add("d_shape_8");
        list.add("d_shape_9");
        list.add("d_shape_10");
        for (int i = 0; i < list.size(); i++) {
            final String s = list.get(i);
            Drawable d = Constants.getShape4Drawable(context, s);
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (w * 12) / 100,
                    (w * 12) / 100
            );
            params.setMargins((w * 2) / 100, (w * 2) / 100, (w * 2) / 100, (w * 2) / 100);
            iv.setLayoutParams(params);

            iv.setBackground(d);
            iv.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), 2131165595, null));

            iv.setPadding(
                    (w * 2) / 100, (w * 2) / 100, (w * 2) / 100, (w * 2) / 100
            );

            iv.getDrawable().setColorFilter(
                    Constants.getColor2(context),
                    PorterDuff.Mode.MULTIPLY);

            shape4Lay.addView(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is saved first. Then, if MainActivity.viewPager is set, the pager
                    // moves to item 2; a null pager skips only that step.
                    Constants.setShape4String(context, s);
                    if (MainActivity.viewPager != null) {
                        MainActivity.viewPager.setCurrentItem(2);
                    }

                    // The no-argument Handler uses the calling thread's looper, which is the main
                    // thread for a click. So applyChangesAll runs there 400 ms after the page
                    // change was requested, using the context saved in onAttach.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyChangesAll();
                        }
                    }, 400);
                }
            });

        }
    }


}
