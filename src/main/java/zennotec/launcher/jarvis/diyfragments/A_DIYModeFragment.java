/*
 * Builds a customization screen with a left column of ten option rows, a connector line that
 * points at the selected row, a header and a child-fragment area below it. The screen size
 * captured in onAttach into the static w and h sets every size, so rows, boxes and the connector
 * offset scale with the display. onCreateView builds the rows, selects the one named by
 * Constants.DIY_WHICH_ONE, wires the clicks and starts the entry animation. A click either calls
 * loadBoxLineFragment, which restyles the screen and swaps the child fragment after a delay
 * through redoFragments, or launches a separate activity. The key views are static so that
 * colorsChange can restyle them from outside once a view exists.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.settings.LiveWallpaperActivity;

/**
 * The static views and sizes are shared, so whichever instance last ran onAttach or onCreateView
 * determines what colorsChange and the sizing code operate on.
 */
public class A_DIYModeFragment extends Fragment {
    RelativeLayout mainLay;
    public static LinearLayout options_box;
    public static RelativeLayout option_box_wrap;
    public static RelativeLayout bottom_box;
    ImageView option_line_image;
    RelativeLayout line_box;
    public static View verticalLine, horiLine, bottom_vertical_line, bottom_horizontal_line;
    Context context;
    RelativeLayout fragment_container, fragment_header;
    FragmentTransaction fragmentTransaction;
    public static TextView headerText;
    Typeface typeface;

    /**
     * Display width and height in pixels, read in onAttach. Every size and offset below is a
     * percentage of these computed with truncating integer division, e.g. w=1080 gives
     * w*45/100=486.
     */
    public static int h, w;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reading the metrics here, before onCreateView, ensures w and h are set by the time the
        // layout params are built.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        w = displayMetrics.widthPixels;
        h = displayMetrics.heightPixels;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_fragment_d_i_y_mode, container, false);

        // This must run before the getSettingsItem calls, because every row label takes this
        // typeface field.
        typeface = Constants.getTypeface(context);

        mainLay = view.findViewById(R.id.diy_lay_main);

        options_box = view.findViewById(R.id.options_box);
        option_box_wrap = view.findViewById(R.id.option_box_wrap);
        bottom_box = view.findViewById(R.id.bottom_box);
        option_line_image = view.findViewById(R.id.option_line_image);
        verticalLine = view.findViewById(R.id.vertical_line);
        horiLine = view.findViewById(R.id.horizontal_line);
        line_box = view.findViewById(R.id.line_box);
        bottom_vertical_line = view.findViewById(R.id.bottom_vertical_line);
        bottom_horizontal_line = view.findViewById(R.id.bottom_horizontal_line);
        fragment_header = view.findViewById(R.id.fragmentheader);
        headerText = view.findViewById(R.id.header_fragment_text);
        fragment_container = view.findViewById(R.id.fragmentcontainer);


        // The option column wrapper takes 45% of width and 55% of height at the top start.
        RelativeLayout.LayoutParams firstBoxLayParams = new RelativeLayout.LayoutParams(w * 45 / 100, h * 55 / 100);
        firstBoxLayParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        firstBoxLayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // End padding is 3% of width, and the line image placed below covers 40% to 45% of width,
        // which is the wrapper's right edge.
        option_box_wrap.setPadding(0, 0, w * 3 / 100, 0);
        option_box_wrap.setLayoutParams(firstBoxLayParams);

        // The bottom box takes the remaining 45% of height, so it and the 55% option column
        // together fill the screen height.
        RelativeLayout.LayoutParams bottomBoxLayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h * 45 / 100);
        bottomBoxLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom_box.setLayoutParams(bottomBoxLayParams);

        // The header is 5% of height, and the container is placed BELOW it by id and fills the
        // rest.
        RelativeLayout.LayoutParams fragmentheaderparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h * 5 / 100);
        fragment_header.setLayoutParams(fragmentheaderparams);

        RelativeLayout.LayoutParams fragmentcontainerparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fragmentcontainerparams.addRule(RelativeLayout.BELOW, fragment_header.getId());
        fragment_container.setLayoutParams(fragmentcontainerparams);
        // The container is scaled to 98% about its center, leaving a small inset on every side.
        fragment_container.setScaleX(0.98f);
        fragment_container.setScaleY(0.98f);

        // At 5% width with a 40% start margin, the image spans 40% to 45% of width and matches the
        // column's 55% height.
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w * 5 / 100, h * 55 / 100);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        imageViewParams.setMargins(w * 40 / 100, 0, 0, 0);

        option_line_image.setLayoutParams(imageViewParams);

        LinearLayout colorsItem = getSettingsItem(context, R.drawable.pallet, R.string.custom_colors);
        LinearLayout wallpaperItem = getSettingsItem(context, R.drawable.background, R.string.custom_wallpaper);
        LinearLayout liveWallpaperItem = getSettingsItem(context, R.drawable.ic_wallpaper_black_24dp, R.string.live_wallpaper_text);

        LinearLayout jarvisIconItem = getSettingsItem(context, R.drawable.jarvis_diy_icon, R.string.jarvis_icon);
        LinearLayout iconsBackItem = getSettingsItem(context, R.drawable.icon_background, R.string.icons_back);
        LinearLayout pulseItem = getSettingsItem(context, R.drawable.pulse, R.string.home_pulse);
        LinearLayout iconPackItem = getSettingsItem(context, R.drawable.icon_pack, R.string.icon_pack_text);
        LinearLayout fontsItem = getSettingsItem(context, R.drawable.fonts, R.string.common_fonts_title_text);
        LinearLayout returnAnimationItem = getSettingsItem(context, R.drawable.home_page_return, R.string.home_return_animation_options_title);
        LinearLayout swipeAnimationItem = getSettingsItem(context, R.drawable.home_page_animation, R.string.h_p_swipe_anim);
        // The order of addView fixes each row's index, and loadBoxLineFragment uses that index as
        // which to place the connector. The wallpaper rows land at indexes 8 and 9 and open
        // activities, so they never pass through loadBoxLineFragment.
        options_box.addView(colorsItem);
        options_box.addView(jarvisIconItem);
        options_box.addView(iconsBackItem);
        options_box.addView(pulseItem);
        options_box.addView(iconPackItem);
        options_box.addView(fontsItem);
        options_box.addView(returnAnimationItem);
        options_box.addView(swipeAnimationItem);

        options_box.addView(wallpaperItem);
        options_box.addView(liveWallpaperItem);

        // Restores the previous selection. Only 0 to 3 and 5 to 7 are matched, so any other value
        // leaves every row unhighlighted and the container empty until a click.
        if (Constants.DIY_WHICH_ONE == 0) {
            loadBoxLineFragment(0, colorsItem, getString(R.string.custom_colors));
        } else if (Constants.DIY_WHICH_ONE == 1) {
            loadBoxLineFragment(1, jarvisIconItem, getString(R.string.jarvis_icon));
        } else if (Constants.DIY_WHICH_ONE == 2) {
            loadBoxLineFragment(2, iconsBackItem, getString(R.string.icons_back));
        } else if (Constants.DIY_WHICH_ONE == 3) {
            loadBoxLineFragment(3, pulseItem, getString(R.string.home_pulse));
        } else if (Constants.DIY_WHICH_ONE == 5) {
            loadBoxLineFragment(5, fontsItem, getString(R.string.common_fonts_title_text));
        } else if (Constants.DIY_WHICH_ONE == 6) {
            loadBoxLineFragment(6, returnAnimationItem, getString(R.string.home_return_animation_options_title));
        } else if (Constants.DIY_WHICH_ONE == 7) {
            loadBoxLineFragment(7, swipeAnimationItem, getString(R.string.h_p_swipe_anim));
        }

        // Each fragment row passes its own index, which equals its position in options_box.
        colorsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBoxLineFragment(0, colorsItem, getString(R.string.custom_colors));
            }
        });

        // The wallpaper rows open activities and leave the current highlight and child fragment
        // unchanged.
        wallpaperItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WallBackDIYActivity.class));
            }
        });

        liveWallpaperItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, LiveWallpaperActivity.class));
            }
        });

        jarvisIconItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBoxLineFragment(1, jarvisIconItem, getString(R.string.jarvis_icon));
            }
        });

        iconsBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBoxLineFragment(2, iconsBackItem, getString(R.string.icons_back));
            }
        });

        pulseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBoxLineFragment(3, pulseItem, getString(R.string.home_pulse));
            }
        });
        // Icon pack opens its activity directly, so its row is never highlighted.
        iconPackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, IconPackActivity.class));
            }
        });
        fontsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBoxLineFragment(5, fontsItem, getString(R.string.common_fonts_title_text));
            }
        });
        returnAnimationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBoxLineFragment(6, returnAnimationItem, getString(R.string.home_return_animation_options_title));
            }
        });
        swipeAnimationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBoxLineFragment(7, swipeAnimationItem, getString(R.string.h_p_swipe_anim));
            }
        });

        // This runs after all rows are added, since it offsets each existing child of options_box.
        startAnimation();

        return view;
    }


    /**
     * Highlights the row at position which, points the connector line at it, sets the header text
     * and swaps the child fragment. which must equal the row's index in options_box, and rows are
     * added in the order colorsItem, jarvisIconItem, iconsBackItem, pulseItem, iconPackItem,
     * fontsItem, returnAnimationItem, swipeAnimationItem, wallpaperItem, liveWallpaperItem.
     */
    void loadBoxLineFragment(int which, LinearLayout v, String text) {


        int optionBoxHeight = h * 55 / 100;
        // Must equal the ten rows added to options_box.
        int boxesCount = 10;
        // boxHeight equals the row height in getSettingsItem, so the offset lands on a row. With
        // h=2000, optionBoxHeight=1100 and boxHeight=110, and for which=3 padTop=55+330=385 px.
        int boxHeight = optionBoxHeight / boxesCount;
        // offset of the selection line: middle of the selected item
        int padTop = (boxHeight / 2) + boxHeight * which;


        // Line thickness is w/300, e.g. 3 px at w=1080. All four connector lines are rebuilt and
        // recolored with Constants.getColor2 on every selection.
        RelativeLayout.LayoutParams verticalLeftLineParams = new RelativeLayout.LayoutParams(w / 300, ViewGroup.LayoutParams.MATCH_PARENT);
        verticalLine.setLayoutParams(verticalLeftLineParams);
        verticalLine.setBackgroundColor(Constants.getColor2(context));


        // The horizontal stub is 5% of width and pinned to the vertical line's top and end, so it
        // starts at the vertical line's upper end.
        RelativeLayout.LayoutParams horiLineParams = new RelativeLayout.LayoutParams(w * 5 / 100, w / 300);
        horiLineParams.addRule(RelativeLayout.ALIGN_TOP, verticalLine.getId());
        horiLineParams.addRule(RelativeLayout.END_OF, verticalLine.getId());
        horiLine.setLayoutParams(horiLineParams);
        horiLine.setBackgroundColor(Constants.getColor2(context));

        // The bottom connector is a vertical segment 3% of height tall at a 4% start margin. A
        // horizontal line runs from its end along its bottom edge and stops 20% of width short of
        // the right.
        RelativeLayout.LayoutParams horiBottomLineParams = new RelativeLayout.LayoutParams(w / 300, h * 3 / 100);
        horiBottomLineParams.setMargins(w * 4 / 100, 0, 0, 0);
        bottom_vertical_line.setLayoutParams(horiBottomLineParams);
        bottom_vertical_line.setBackgroundColor(Constants.getColor2(context));

        RelativeLayout.LayoutParams vertiBottomLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w / 300);
        vertiBottomLineParams.addRule(RelativeLayout.END_OF, bottom_vertical_line.getId());
        vertiBottomLineParams.addRule(RelativeLayout.ALIGN_BOTTOM, bottom_vertical_line.getId());
        vertiBottomLineParams.setMargins(0, 0, w * 20 / 100, 0);
        bottom_horizontal_line.setLayoutParams(vertiBottomLineParams);
        bottom_horizontal_line.setBackgroundColor(Constants.getColor2(context));

        RelativeLayout.LayoutParams line_box_pad_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The padTop top margin is what moves the connector level with the selected row, and the
        // 4% start margin matches the bottom vertical segment's.
        line_box_pad_params.setMargins(w * 4 / 100, padTop, 0, 0);
        line_box.setLayoutParams(line_box_pad_params);


        // Every row's background is cleared first so that only the selected row keeps one.
        // colorsChange relies on this, since it recolors only rows whose background is non-null.
        for (int i = 0; i < options_box.getChildCount(); i++) {
            View row = options_box.getChildAt(i);
            if (row instanceof LinearLayout) {
                row.setBackground(null);
            }

        }


        // The selected row gets a black fill, corners of 2% of width and a thin w/400 stroke in
        // color2.
        GradientDrawable rowBackground = new GradientDrawable();
        rowBackground.setColor(Color.parseColor("#000000"));
        rowBackground.setCornerRadius(w * 2 / 100);
        rowBackground.setStroke(w / 400, Constants.getColor2(context));
        v.setBackground(rowBackground);


        // The header uses the same style with a thicker w/200 stroke.
        GradientDrawable headerBackground = new GradientDrawable();
        headerBackground.setColor(Color.parseColor("#000000"));
        headerBackground.setStroke(w / 200, Constants.getColor2(context));
        headerBackground.setCornerRadius(w * 2 / 100);
        headerText.setBackground(headerBackground);

        headerText.setTypeface(typeface);
        headerText.setText(text);
        // The header text is 85% of width and 4% of height, pinned to the end and centered
        // vertically inside the 5% header.
        RelativeLayout.LayoutParams headertextParams = new RelativeLayout.LayoutParams(w * 85 / 100, h * 4 / 100);
        headertextParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        headertextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerText.setLayoutParams(headertextParams);


        // Each index maps to a child fragment with its own tag. The context field is set only in
        // onAttach, so these checks skip the swap before attachment.
        if (which == 0) {
            if (context != null) {
                redoFragments(new ColorSchemeFragment(), "color_scheme_frag");
            }
        } else if (which == 1) {
            if (context != null) {
                redoFragments(new JarvisSelectFragmemt(), "jarvis_frag");
            }
        } else if (which == 2) {
            if (context != null) {
                redoFragments(new IconsBackgroundFragment(), "icons_back_frag");
            }
        } else if (which == 3) {
            if (context != null) {
                redoFragments(new PulsatorEffectFragment(), "pulse_frag");
            }
        } else if (which == 4) {
            if (context != null) {
                startActivity(new Intent(context, IconPackActivity.class));
            }
        } else if (which == 5) {
            if (context != null) {
                redoFragments(new FontsFragment(), "fonts_frag");
            }
        } else if (which == 6) {
            if (context != null) {
                redoFragments(new HomePageReturnAnimation(), "home_page_return_animation");
            }
        } else if (which == 7) {
            if (context != null) {
                redoFragments(new HomePageAnimations(), "home_page_animation");
            }
        }

    }

    /**
     * Builds one row holding an icon and a single-line label. The row is one tenth of the option
     * column tall, the same boxHeight loadBoxLineFragment uses for its offset.
     */
    LinearLayout getSettingsItem(Context context, int res, int text) {
        int height = (h * 55 / 100) / 10;
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w * 35 / 100, height);
        ll.setLayoutParams(layoutParams);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        // Vertical padding is taken from width, not height. At w=1080 and h=2000 the row is 110 px
        // tall with 32 px of padding top and bottom, leaving 46 px for the 43 px icon.
        int pad = w * 2 / 100;
        int padTop = w * 3 / 100;
        ll.setPadding(pad, padTop, pad, padTop);


        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageLayParams = new LinearLayout.LayoutParams((w * 4 / 100), (w * 4 / 100));
        imageLayParams.setMargins(0, 0, w / 100, 0);
        imageView.setImageResource(res);
        imageView.setLayoutParams(imageLayParams);
        ll.addView(imageView);


        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#efefef"));
        // The text is a string resource id, which setText(int) resolves to the localized string.
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setMaxLines(1);
        // Long labels are cut to one line ending in an ellipsis within the 30% width.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMarqueeRepeatLimit(10);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(w * 30 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textParams);
        ll.addView(textView);

        return ll;

    }

    /**
     * Reapplies the current color2 to the highlighted row, the four connector lines and the
     * header. It reads the static views, so it works only after onCreateView has assigned them,
     * and it styles the most recently created instance.
     */
    public static void colorsChange(Context context) {
        for (int i = 0; i < options_box.getChildCount(); i++) {
            View row = options_box.getChildAt(i);
            if (row instanceof LinearLayout) {
                // Only the highlighted row has a background, so only that row is redrawn.
                if (row.getBackground() != null) {
                    GradientDrawable rowBackground = new GradientDrawable();
                    rowBackground.setColor(Color.parseColor("#000000"));
                    rowBackground.setCornerRadius(w * 2 / 100);
                    rowBackground.setStroke(w / 400, Constants.getColor2(context));
                    row.setBackground(rowBackground);
                }
            }

        }
        verticalLine.setBackgroundColor(Constants.getColor2(context));
        horiLine.setBackgroundColor(Constants.getColor2(context));
        bottom_vertical_line.setBackgroundColor(Constants.getColor2(context));
        bottom_horizontal_line.setBackgroundColor(Constants.getColor2(context));

        GradientDrawable headerBackground = new GradientDrawable();
        headerBackground.setColor(Color.parseColor("#000000"));
        headerBackground.setStroke(w / 200, Constants.getColor2(context));
        headerBackground.setCornerRadius(w * 2 / 100);
        headerText.setBackground(headerBackground);
    }

    void redoFragments(Fragment fragment, String frag_tag) {
        // The no-argument Handler posts to the calling thread's looper. Each call schedules its
        // own runnable, so quick successive clicks each perform a replace in the order they were
        // made.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {

                // The user may leave during the 500 ms wait, so isAdded stops the child fragment
                // manager being used once this fragment is detached.
                if (context != null && A_DIYModeFragment.this.isAdded()) {
                    // Clears any views left in the container before the replace.
                    fragment_container.removeAllViews();
                    fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentcontainer, fragment, frag_tag);
                    // commitAllowingStateLoss lets the commit proceed even if the state was saved
                    // during the delay, though the transaction may then be missing after a
                    // restore.
                    fragmentTransaction.commitAllowingStateLoss();

                    // setY places the container at y=-h/50 (e.g. -40 at h=2000) by changing its
                    // translationY. Animating translationY back to 0 then slides it to its
                    // laid-out position over 300 ms.
                    fragment_container.setY(-h / 50);

                    fragment_container.animate().translationY(0f).setDuration(300);
                }

            }
        };
        handler.postDelayed(runnable, 500);

    }

    /**
     * Hides everything, then after 500 ms fades mainLay in over 200 ms. Its end action slides the
     * rows in 80 ms apart, so the tenth row starts 720 ms later, and after 1000 ms it fades in the
     * connector and slides the header in.
     */
    void startAnimation() {

        for (int i = 0; i < options_box.getChildCount(); i++) {
            View row = options_box.getChildAt(i);
            // Each row starts a full screen width to the left, off screen.
            row.setTranslationX(-w);
        }

        mainLay.setAlpha(0f);
        line_box.setAlpha(0f);
        bottom_horizontal_line.setAlpha(0f);
        bottom_vertical_line.setAlpha(0f);
        // The header starts a full width to the right, off screen.
        headerText.setTranslationX(w);


        mainLay.animate().alpha(1f).withEndAction(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < options_box.getChildCount(); i++) {
                    View row = options_box.getChildAt(i);
                    row.animate().translationX(0).setDuration(300).setStartDelay(i * 80);
                }

                line_box.animate().alpha(1f).setDuration(300).setStartDelay(1000);
                bottom_horizontal_line.animate().alpha(1f).setDuration(300).setStartDelay(1000);
                bottom_vertical_line.animate().alpha(1f).setDuration(300).setStartDelay(1000);
                bottom_vertical_line.animate().alpha(1f).setDuration(300).setStartDelay(1000);
                headerText.animate().translationX(0).setDuration(500).setStartDelay(1000);
            }
        }).setDuration(200).setStartDelay(500);

    }
}
