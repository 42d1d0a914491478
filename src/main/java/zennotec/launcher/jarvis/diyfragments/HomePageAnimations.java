/*
 * Builds a radio list of page-transition names for the home pager, pre-checks the stored choice,
 * and saves a new choice under the "homesliding" preference key. onAttach runs first and caches
 * the context and screen width that onCreateView needs. onCreateView reads the preference, creates
 * one RadioButton per entry of transformerNames inside a new RadioGroup, and installs a listener.
 * The listener writes the chosen name and then calls MainActivity.checkViewPagerTransform. Button
 * ids are array indexes, so the array order is what links each button to the name it saves.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zennotec.launcher.jarvis.MainActivity;

import np.NPFog;

public class HomePageAnimations extends Fragment {


    Typeface typeface;
    /**
     * Position i becomes button id i, and the listener stores transformerNames[id]. The switch
     * handles ids 0 to 10, matching these eleven entries, so an added entry needs a matching case
     * or choosing it saves nothing.
     */
    String[] transformerNames = {
            "DefaultTransformer",
            "AccordionTransformer",
            "BackgroundToForegroundTransformer",
            "CubeOutTransformer",
            "ForegroundToBackgroundTransformer",
            "RotateDownTransformer",
            "RotateUpTransformer",
            "ScaleInOutTransformer",
            "TabletTransformer",
            "ZoomOutSlideTransformer",
            "ZoomOutTransformer"
    };
    Context context;
    int w, h;
    /**
     * Compared case-insensitively against each name to decide which button starts checked.
     */
    String currentTransform = "";
    SharedPreferences sharedPreferences;
    /**
     * One editor is reused by the listener for every write. Each write ends in apply(), which
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    SharedPreferences.Editor editor;
    LinearLayout lin_lay;
    TextView textView12;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;


        // Cached here because onCreateView sets each button's padding to 3% of the screen width.
        w = context.getResources().getDisplayMetrics().widthPixels;
        h = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(NPFog.d(2125400466), container, false);

        sharedPreferences = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // A missing key falls back to ZoomOutTransformer, so on first run that button starts
        // checked, not DefaultTransformer.
        currentTransform = sharedPreferences.getString("homesliding", "ZoomOutTransformer");

        typeface = getResources().getFont(2131230724);
        lin_lay = view.findViewById(NPFog.d(2125072430));
        textView12 = view.findViewById(NPFog.d(2125072982));
        textView12.setTypeface(typeface);
        // The group is created in code and appended to lin_lay. The buttons go into this group so
        // that checking one unchecks the others.
        RadioGroup radioGroup = new RadioGroup(context);
        lin_lay.addView(radioGroup);
        for (int i = 0; i < transformerNames.length; i++) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setText(transformerNames[i]);
            radioGroup.addView(radioButton);
            // The id equals the array index, and the switch below maps the id back into
            // transformerNames. It is set before setChecked because the group records the checked
            // button by its id.
            radioButton.setId(i);
            // Integer arithmetic: on a 1080 px wide screen, 1080 * 3 / 100 = 32 px of padding on
            // every side.
            radioButton.setPadding(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
            radioButton.setTypeface(typeface);
            radioButton.setTextColor(Color.WHITE);
            radioButton.setTextSize(15);

            // Case-insensitive, so a stored "zoomouttransformer" still checks the
            // ZoomOutTransformer button. A stored value that matches no name leaves every button
            // unchecked.
            if (transformerNames[i].equalsIgnoreCase(currentTransform))
                radioButton.setChecked(true);


            // Reached only when the stored value is empty, not when the key is absent, since an
            // absent key already gave ZoomOutTransformer above. In that case DefaultTransformer is
            // checked.
            if (currentTransform.equalsIgnoreCase("") && transformerNames[i].equalsIgnoreCase("DefaultTransformer")) {
                radioButton.setChecked(true);
            }
            // The group holds a single listener, so each pass replaces the previous one with an
            // identical instance.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    // Case k saves transformerNames[k]. Any id outside 0..10, such as -1 when the
                    // group is cleared, matches no case, so nothing is saved or reapplied. The
                    // preference is always updated before checkViewPagerTransform is called.
                    switch (id) {
                        case 0:
                            editor.putString("homesliding", transformerNames[0]).apply();
                            MainActivity.checkViewPagerTransform(context);
                            break;
                        case 1:
                            editor.putString("homesliding", transformerNames[1]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 2:
                            editor.putString("homesliding", transformerNames[2]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 3:
                            editor.putString("homesliding", transformerNames[3]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 4:
                            editor.putString("homesliding", transformerNames[4]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 5:
                            editor.putString("homesliding", transformerNames[5]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 6:
                            editor.putString("homesliding", transformerNames[6]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 7:
                            editor.putString("homesliding", transformerNames[7]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 8:
                            editor.putString("homesliding", transformerNames[8]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 9:
                            editor.putString("homesliding", transformerNames[9]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                        case 10:
                            editor.putString("homesliding", transformerNames[10]).apply();
                            MainActivity.checkViewPagerTransform(context);

                            break;
                    }
                }
            });
        }
        return view;
    }
}
