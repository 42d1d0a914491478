/*
 * Builds the color-scheme panel: a row of preset two-color swatches, a primary/secondary pair that
 * opens a color-wheel dialog, a random-color button and, on API 27 and above, a button that takes
 * the wallpaper's primary color. Each path stores its colors through Constants setters, with color
 * 1 also copied into the Jarvis, pulse and back colors, and then calls applyChangesAll. That
 * method rebuilds the parts of this panel that read the stored colors and pushes the change to the
 * rest of the launcher. All sizes are percentages of the screen size captured in onAttach, so
 * onAttach must run before onCreateView.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.R;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Random;

import np.NPFog;

public class ColorSchemeFragment extends Fragment {
    Context context;
    /**
     * Screen width and height in pixels, set in onAttach; every margin, padding and size in this
     * class is an integer percentage of them, e.g. on a 1080 px wide screen 8 * w / 100 gives 86
     * px (86.4 truncated).
     */
    int w, h;
    LinearLayout main_container, preset_lay, color_con, choose_styles_container, random_container, get_wallpaper_container, presetStyleContainer;
    TextView presetText, chooseText, randomText, randon_color_generate, get_wallpaper_color_generate, get_wallpaper_text;
    Typeface typeface;
    ScrollView main_scroll;
    HorizontalScrollView presetHori;
    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        w = displayMetrics.widthPixels;
        h = displayMetrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(NPFog.d(2125400568), container, false);
        // The shared typeface is loaded before the loaders below run, because loadChooseColorLay
        // also applies it to the labels it creates.
        typeface = Constants.getTypeface(context);
        main_container = view.findViewById(NPFog.d(2125072432));
        presetStyleContainer = view.findViewById(NPFog.d(2125073258));
        presetHori = view.findViewById(NPFog.d(2125073236));
        presetText = view.findViewById(NPFog.d(2125073259));
        preset_lay = view.findViewById(NPFog.d(2125073237));
        random_container = view.findViewById(NPFog.d(2125073166));
        randomText = view.findViewById(NPFog.d(2125073167));
        randon_color_generate = view.findViewById(NPFog.d(2125073161));
        chooseText = view.findViewById(NPFog.d(2125072669));
        choose_styles_container = view.findViewById(NPFog.d(2125072668));
        color_con = view.findViewById(NPFog.d(2125072703));
        get_wallpaper_color_generate = view.findViewById(NPFog.d(2125072474));
        get_wallpaper_container = view.findViewById(NPFog.d(2125072475));
        get_wallpaper_text = view.findViewById(NPFog.d(2125072472));
        // Uses 1% of the width on the left and 3% on the right, e.g. 10 px and 32 px on a 1080 px
        // screen.
        presetHori.setPadding(w/100, 0, 3*w/100, 0);
        main_scroll = view.findViewById(NPFog.d(2125072438));
        // Fixes the scroll area at 40% of the screen height, e.g. 936 px on a 2340 px tall screen;
        // the RelativeLayout params assume main_scroll sits in a RelativeLayout.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 40 * h / 100);
        main_scroll.setLayoutParams(scrollParams);
        presetText.setTypeface(typeface);
        chooseText.setTypeface(typeface);
        randomText.setTypeface(typeface);
        get_wallpaper_color_generate.setTypeface(typeface);
        randon_color_generate.setTypeface(typeface);
        get_wallpaper_text.setTypeface(typeface);
        // The loaders need every view found above. The presets are built only here because
        // loadPresetColorsList appends without clearing, while the other three loaders are safe to
        // repeat from applyChangesAll.
        loadPresetColorsList();
        loadChooseColorLay();
        loadRandomColor();
        loadWallpaperColors();
        return view;
    }


    /**
     * Builds one row holding a label and a tappable swatch for each of the primary and secondary
     * colors, filled from the values stored at build time; applyChangesAll calls it again so the
     * swatches show new picks.
     */
    void loadChooseColorLay() {
        // Clearing first makes a repeat call replace the row rather than stack a second copy under
        // it.
        color_con.removeAllViews();
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8 * w / 100);
        layout.setLayoutParams(layoutParams);
        TextView primaryText = new TextView(context);
        primaryText.setText(R.string.primary);
        primaryText.setTypeface(typeface);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(3 * w / 100, 0, 0, 0);
        layout.addView(primaryText);
        ImageView primaryColor = new ImageView(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(20 * w / 100, 8 * w / 100);
        layoutParams3.setMargins(2 * w / 100, 0, 5 * w / 100, 0);
        primaryColor.setLayoutParams(layoutParams3);
        // The color is read once here and not bound to the stored value, so the swatch only
        // changes when this row is rebuilt.
        primaryColor.setBackgroundColor(Constants.getColor1(context));
        layout.addView(primaryColor);
        TextView secondaryText = new TextView(context);
        secondaryText.setText(R.string.secondary);
        secondaryText.setTypeface(typeface);
        layout.addView(secondaryText);
        ImageView secondaryColor = new ImageView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(20 * w / 100, 4 * h / 100);
        layoutParams2.setMargins(2 * w / 100, 0, 5 * w / 100, 0);
        secondaryColor.setLayoutParams(layoutParams2);
        secondaryColor.setBackgroundColor(Constants.getColor2(context));
        layout.addView(secondaryColor);
        primaryText.setTextColor(Color.parseColor("#efefef"));
        secondaryText.setTextColor(Color.parseColor("#efefef"));
        color_con.addView(layout);
        primaryColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored color again at click time so the dialog opens on the latest
                // value; 1 selects the primary branch in showColorPicker.
                showColorPicker(1, Constants.getColor1(context));
            }
        });
        secondaryColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any number other than 1 makes showColorPicker update only color 2.
                showColorPicker(2, Constants.getColor2(context));
            }
        });
    }

    /**
     * Adds one clickable swatch per preset entry to preset_lay, each showing the entry's first two
     * colors as side-by-side stripes.
     */
    void loadPresetColorsList() {

        // Each entry is hex colors joined by "//"; every part must be a form Color.parseColor
        // accepts or it throws IllegalArgumentException when the swatch is built.
        ArrayList<String> colorArray = new ArrayList<>();
        colorArray.add("#A4FEDF//#6DFDDD//#1B2728");
        colorArray.add("#F70F40//#06F4FC//#01160C");
        colorArray.add("#86B7FE//#F70F40//#0E0A25");
        colorArray.add("#4a57e0//#dedede//#181b40");
        colorArray.add("#11c261//#dedede//#063b1e");
        colorArray.add("#cfdb21//#dedede//#292b04");
        colorArray.add("#52a89b//#a32f4a//#212121");
        colorArray.add("#fc7303//#28deeb");
        colorArray.add("#6428FF//#FF0B0E");
        colorArray.add("#6ADAFE//#FD1362//#251928");
        colorArray.add("#6C878F//#E82E13//#140609");
        colorArray.add("#D0D0D4//#EBF7FF//#4A4C4E");
        colorArray.add("#C8BBFF//#D4E1FF//#140833");
        colorArray.add("#28deeb//#fc7303");


        colorArray.add("#242423//#8f2e11");
        colorArray.add("#108f0b//#fc7303");
        colorArray.add("#444444//#666666");
        colorArray.add("#508DB2//#B4080A");
        colorArray.add("#078AD3//#B920CB");
        colorArray.add("#55E021//#89DCAD");

        colorArray.add("#BA7D31//#0EEDF2");
        colorArray.add("#214196//#38E547");
        colorArray.add("#527AC9//#1C0FD3");
        colorArray.add("#8D1A01//#676033");




        for (int i = 0; i < colorArray.size(); i++) {
            // For example "#fc7303//#28deeb" splits into ["#fc7303", "#28deeb"]; an entry with
            // fewer than two parts would make colorSplit[1] throw ArrayIndexOutOfBoundsException.
            String[] colorSplit = colorArray.get(i).split("//");
            final String color1 = colorSplit[0];
            final String color2 = colorSplit[1];
            LinearLayout layout = new LinearLayout(context);
            // The swatch box is 12% of the width wide and 8% tall with 0.5% side margins; its two
            // 5% stripes fill 10% of it, e.g. 108 of 129 px on a 1080 px screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12 * w / 100, 8 * w / 100);
            layoutParams.setMargins(w / 200, 0, w / 200, 0);
            layout.setLayoutParams(layoutParams);
            ImageView imageView1 = new ImageView(context);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(5 * w / 100, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.setMargins(0, 0, 0, 0);
            imageView1.setLayoutParams(layoutParams2);
            imageView1.setBackgroundColor(Color.parseColor(color1));
            ImageView imageView2 = new ImageView(context);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(5 * w / 100, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams3.setMargins(0, 0, 0, 0);
            imageView2.setLayoutParams(layoutParams3);
            imageView1.setBackgroundColor(Color.parseColor(color1));
            imageView2.setBackgroundColor(Color.parseColor(color2));
            layout.addView(imageView1);
            layout.addView(imageView2);
            // Each listener captures that iteration's final color1 and color2, so every swatch
            // applies its own pair.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Color 1 also goes to the Jarvis, pulse and back colors, matching the random,
                    // wallpaper and picker paths.
                    Constants.setColor1(context, Color.parseColor(color1));
                    Constants.setColor2(context, Color.parseColor(color2));

                    Constants.setColorJarvis(context, Color.parseColor(color1));
                    Constants.setPulseColor(context, Color.parseColor(color1));
                    // Among the paths in this class, only a preset click sets the
                    // wallpaper-showing flag to false.
                    Constants.setWallpaperShowing(context, false);
                    Constants.setBackColor(context, Color.parseColor(color1), true);


                    applyChangesAll();
                }
            });
            preset_lay.addView(layout);
        }
    }


    /**
     * Styles the random button with a black rounded fill outlined in the stored color 2 and sets
     * its click handler. applyChangesAll calls it again so the outline follows a new secondary
     * color; setOnClickListener replaces the earlier handler instead of adding another.
     */
    void loadRandomColor() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(10 * w / 100, 0, 10 * w / 100, 0);
        randon_color_generate.setLayoutParams(p);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#000000"));
        // The corner radius is 1% of the width and the stroke 0.5%, e.g. 10 px and 5 px on a 1080
        // px screen.
        gd.setCornerRadius(w / 100);
        gd.setStroke(w / 200, Constants.getColor2(context));
        randon_color_generate.setBackground(gd);

        randon_color_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Random generator = new Random();

                // Each channel comes from nextInt(256), so it falls in 0..255, and alpha is fixed
                // at 255, so the color is always opaque; the two colors are drawn independently
                // and may coincide.
                int color1 = Color.argb(255, generator.nextInt(256), generator.nextInt(256), generator.nextInt(256));

                generator = new Random();

                int color2 = Color.argb(255, generator.nextInt(256), generator.nextInt(256), generator.nextInt(256));

                Constants.setColor1(context, color1);
                Constants.setColorJarvis(context, color1);
                Constants.setPulseColor(context, color1);
                Constants.setBackColor(context, color1, true);
                Constants.setColor2(context, color2);
                applyChangesAll();
            }
        });
    }


    /**
     * Styles and wires the wallpaper button like the random one, or hides the whole wallpaper
     * section when WallpaperColors is unavailable.
     */
    void loadWallpaperColors() {

        // WallpaperManager.getWallpaperColors needs API 27 (O_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10 * w / 100, 0, 10 * w / 100, 0);
            get_wallpaper_color_generate.setLayoutParams(p);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#000000"));
            gd.setCornerRadius(w / 100);
            gd.setStroke(w / 200, Constants.getColor2(context));
            get_wallpaper_color_generate.setBackground(gd);

            get_wallpaper_color_generate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getWallpaperColors can return null, and in that case the tap does nothing at
                    // all.
                    WallpaperColors colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);

                    if (colors != null) {
                        // The stored colors change only when a primary color is present; color 2
                        // is then fixed to the same light grey the labels use.
                        if (colors.getPrimaryColor() != null) {
                            int primaryColor = colors.getPrimaryColor().toArgb();
                            Constants.setColor1(context, primaryColor);

                            Constants.setColorJarvis(context, primaryColor);
                            Constants.setPulseColor(context, primaryColor);
                            Constants.setBackColor(context, primaryColor, true);


                            Constants.setColor2(context, Color.parseColor("#efefef"));
                        }

                        // Hiding the button blocks further taps until the delayed refresh runs.
                        // The hide and the refresh also happen when no primary color was found.
                        get_wallpaper_color_generate.setVisibility(View.GONE);

                        // A Handler made with no arguments uses the current thread's looper; the
                        // click arrives on the main thread, so the runnable runs there 500 ms
                        // later.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // applyChangesAll calls loadWallpaperColors again, which restyles
                                // this button with the new color 2 before it is shown.
                                applyChangesAll();
                                get_wallpaper_color_generate.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                }
            });
        } else {
            get_wallpaper_container.setVisibility(View.GONE);
        }
    }


    /**
     * Opens a color-wheel dialog that starts at currentColor. On OK the pick is stored as the
     * primary color when colorNumber is 1 and as the secondary color otherwise; Cancel only closes
     * the dialog.
     */
    void showColorPicker(int colorNumber, int currentColor) {
        ColorPickerDialogBuilder
                .with(context, R.style.ColorPickerDialogTheme)
                .setTitle(getString(R.string.choose_color))
                .initialColor(currentColor)
                .showColorPreview(true)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // 1 is the primary color, which also drives the Jarvis, pulse and background colors
                        if (colorNumber == 1) {
                            Constants.setColor1(context, selectedColor);
                            Constants.setColorJarvis(context, selectedColor);
                            Constants.setPulseColor(context, selectedColor);
                            Constants.setBackColor(context, selectedColor, true);



                        }else
                            {
                            Constants.setColor2(context, selectedColor);
                        }
                        // The panel refresh and broadcasts run before the dialog is dismissed.
                        applyChangesAll();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }



    /**
     * Rebuilds the swatch row and restyles the random and wallpaper buttons so they show the newly
     * stored colors. It then starts the pulse effect through HomeFragment and calls the
     * MyBroadcast helpers and A_DIYModeFragment.colorsChange so other screens pick up the change.
     */
    void applyChangesAll()
    {
        loadChooseColorLay();
        loadChooseColorLay();
        loadRandomColor();
        loadWallpaperColors();
        HomeFragment.startEndPulseEffect(context);
        MyBroadcast.loadHomeIcon(context);
        MyBroadcast.reloadCategoryPage(context);
        MyBroadcast.globalSearchApplyTheme(context);
        MyBroadcast.apply_theme_widget_page(context);
        MyBroadcast.apply_changes_all_apps(context);
        MyBroadcast.mainActivityChanges(context);
        A_DIYModeFragment.colorsChange(context);
    }

}
