/*
 * Runs a settings screen for launcher app icons: the icon pack, the home icon size and the shape
 * of adaptive icons. A row of four fixed sample apps previews the result. Each control writes its
 * choice to storage at once through Constants or SharedPreferences, then redraws the preview with
 * previewLoad. It also sets SOMETHING_CHANGED, so onStop sends the reload broadcasts
 * (applyChangesAll) once instead of on every tweak. Shapes are stored as a string
 * "family//topLeft//topRight//bottomLeft//bottomRight". This format is shared by the preset tiles,
 * the custom shape dialog and Constants.adaptiveShapeSave. onCreate must set SELECT_ICON_PACK and
 * SELECT_SIZE before the first previewLoad, because previewLoad reads both fields.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.utils.ArrayHelper;
import zennotec.launcher.jarvis.utils.MyIconManager;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class IconPackActivity extends AppCompatActivity {

    Typeface typeface;
    LinearLayout previewLayout, adaptiveBox;
    TextView textView12, iconPackText, select_text, iconSizeText, previewText;
    int screenWidth, screenHeight;
    Context context;
    /**
     * The side of each preview icon, as a percent of screen width. It is loaded from
     * Constants.getHomeAppSize, and the size slider changes it within 14 to 19. At 15 on a 1080 px
     * wide screen, each preview icon is 15 * 1080 / 100 = 162 px square.
     */
    private int SELECT_SIZE = 15;
    /**
     * The package name of the chosen icon pack, or "default_app" for the built-in icons.
     * previewLoad treats an empty string the same as "default_app". The pack chooser compares
     * against this value, ignoring case, to highlight the current row.
     */
    private String SELECT_ICON_PACK;
    SeekBar seekBar;
    /**
     * Set by every handler that changes a setting and read only by applyChangeNow. It is never set
     * back to false here, so once one change is made, every later onStop of this activity sends
     * the reload broadcasts.
     */
    boolean SOMETHING_CHANGED = false;
    RelativeLayout icon_pack_box;
    LinearLayout preview_box, mainlay;
    /**
     * These five fields hold the shape being built in the custom shape dialog. cornerFamily is 0
     * or 1, set by the radio group. The four corner sizes are 0 to 90, from the dialog sliders.
     * Each opening of the dialog sets them to what it shows: cut, with every corner at 0.
     */
    private int cornerFamily = 0;
    private int topLeft = 0;
    private int topRight = 0;
    private int bottomLeft = 0;
    private int bottomRight = 0;
    TextView create_icon_shape;
    ImageView back_arrow;
    RelativeLayout adaptive_container;
    SwitchCompat adaptiveIconSwitch;

    /**
     * Holds the four preview drawables. previewLoad clears it and fills it again on every call, so
     * it never holds more than one set.
     */
    ArrayList<Drawable> iconsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        if (getSupportActionBar()!=null) getSupportActionBar().hide();
        getWindow().setNavigationBarColor(getColor(R.color.trans));
        getWindow().setStatusBarColor(getColor(R.color.trans));

        setContentView(R.layout.diy_iconpack_lay);

        typeface = Constants.getTypeface(context);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        mainlay = findViewById(R.id.mainlay);
        preview_box = findViewById(R.id.preview_box);
        iconSizeText = findViewById(R.id.iconSizeText);
        previewText = findViewById(R.id.previewText);
        previewLayout = findViewById(R.id.previewLayout);
        iconPackText = findViewById(R.id.iconPackText);
        select_text = findViewById(R.id.select_text);
        create_icon_shape = findViewById(R.id.create_icon_shape);
        icon_pack_box = findViewById(R.id.icon_pack_box);

        iconPackText.setTypeface(typeface);
        create_icon_shape.setTypeface(typeface);
        select_text.setTypeface(typeface);
        adaptiveIconSwitch = findViewById(R.id.adaptiveIconSwitch);
        adaptive_container = findViewById(R.id.adaptive_container);
        adaptiveBox = findViewById(R.id.adaptiveBox);
        previewText.setTypeface(typeface);
        iconSizeText.setTypeface(typeface);
        adaptiveIconSwitch.setTypeface(typeface);
        seekBar = findViewById(R.id.seekBar);
        back_arrow = findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView12 = findViewById(R.id.textView12);
        textView12.setTypeface(typeface);


//        icon pack lay

        previewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenWidth * 30 / 100)));
        // Both saved values are read before previewLoad and selectIconPackSetText, since those two
        // methods depend on the fields.
        SELECT_ICON_PACK = Constants.getIconPackStr(context);
        SELECT_SIZE = Constants.getHomeAppSize(context);
        selectIconPackSetText(SELECT_ICON_PACK);
        previewLoad();

        // Slider progress maps directly onto SELECT_SIZE, so its range is 14 to 19 percent of
        // screen width.
        seekBar.setMax(19);
        seekBar.setMin(14);

        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // The saved size is restored before the listener is attached, so this restore does not
        // flag a change or write preferences.
        seekBar.setProgress(SELECT_SIZE);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps any progress below 14 at 14, both in the field and on the slider, so the
                // preview never uses a smaller percent.
                if (progress<14) {
                    SELECT_SIZE = 14;
                    seekBar.setProgress(14);
                }
                else {
                    SELECT_SIZE = progress;
                }
                SOMETHING_CHANGED = true;
                previewLoad();
                // The size is saved as a decimal string on every progress event, including each
                // step while dragging; for example, progress 17 stores "17".
                MainActivity.getSharedPreferences(context).edit().putString("HOME_APPS_SIZE", SELECT_SIZE + "").apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Each preset passes a corner family and four corner sizes in the order top-left,
        // top-right, bottom-left, bottom-right. The last argument shows the premium badge. Presets
        // 2, 3, 4 and 7 pass false, and their click handlers skip the purchase check. Every preset
        // that passes true has its click handler gated on a purchase.
        RelativeLayout adaptiveShape1 = getAdaptiveShape(CornerFamily.ROUNDED, 60,60,60, 0, true);
        RelativeLayout adaptiveShape2 = getAdaptiveShape(CornerFamily.ROUNDED, 80, 80, 80, 80, false);
        RelativeLayout adaptiveShape3 = getAdaptiveShape(CornerFamily.ROUNDED, 60, 60, 60, 60, false);
        RelativeLayout adaptiveShape4 = getAdaptiveShape(CornerFamily.ROUNDED, 70, 70, 70, 70, false);
        RelativeLayout adaptiveShape5 = getAdaptiveShape(CornerFamily.ROUNDED, 10, 10, 10, 10, true);
        RelativeLayout adaptiveShape6 = getAdaptiveShape(CornerFamily.ROUNDED, 20, 20, 20, 20, true);
        RelativeLayout adaptiveShape7 = getAdaptiveShape(CornerFamily.ROUNDED, 40, 40, 40, 40,false);

        RelativeLayout adaptiveShape8 = getAdaptiveShape(CornerFamily.CUT, 10, 10, 10, 10,true);
        RelativeLayout adaptiveShape9 = getAdaptiveShape(CornerFamily.CUT, 20, 20, 20, 20,true);
        RelativeLayout adaptiveShape10 = getAdaptiveShape(CornerFamily.CUT, 40, 40, 40, 40,true);
        RelativeLayout adaptiveShape11 = getAdaptiveShape(CornerFamily.CUT, 41, 41, 69, 69,true);

        RelativeLayout adaptiveShape12 = getAdaptiveShape(CornerFamily.ROUNDED, 90, 90, 32, 32,true);
        RelativeLayout adaptiveShape13 = getAdaptiveShape(CornerFamily.ROUNDED, 90, 17, 90, 90,true);


        // The order of addView sets the on-screen order of the tiles; it does not follow the
        // variable numbering.
        adaptiveBox.addView(adaptiveShape2);
        adaptiveBox.addView(adaptiveShape4);
        adaptiveBox.addView(adaptiveShape3);
        adaptiveBox.addView(adaptiveShape7);
        adaptiveBox.addView(adaptiveShape6);
        adaptiveBox.addView(adaptiveShape5);
        adaptiveBox.addView(adaptiveShape1);

        adaptiveBox.addView(adaptiveShape13);
        adaptiveBox.addView(adaptiveShape12);
        adaptiveBox.addView(adaptiveShape11);
        adaptiveBox.addView(adaptiveShape10);
        adaptiveBox.addView(adaptiveShape9);
        adaptiveBox.addView(adaptiveShape8);


//        click event

        adaptiveShape1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                SOMETHING_CHANGED = true;
                // The saved string repeats this tile's arguments: family 0 (CornerFamily.ROUNDED)
                // and corners 60, 60, 60, 0 give "0//60//60//60//0".
                Constants.adaptiveShapeSave(context, "0//60//60//60//0");
                previewLoad();
            }
        });


        adaptiveShape13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                Constants.adaptiveShapeSave(context, "0//90//17//90//90");
                SOMETHING_CHANGED = true;
                previewLoad();
            }
        });

        adaptiveShape12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                Constants.adaptiveShapeSave(context, "0//90//90//32//32");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });


        adaptiveShape11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                // Family 1 is CornerFamily.CUT, so this string matches the cut tile built with 41,
                // 41, 69, 69.
                Constants.adaptiveShapeSave(context, "1//41//41//69//69");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });


        adaptiveShape10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                Constants.adaptiveShapeSave(context, "1//40//40//40//40");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });


        adaptiveShape9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                Constants.adaptiveShapeSave(context, "1//20//20//20//20");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });

        adaptiveShape8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                Constants.adaptiveShapeSave(context, "1//10//10//10//10");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });


        // Free presets save and redraw with no purchase check.
        adaptiveShape2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.adaptiveShapeSave(context, "0//80//80//80//80");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });

        adaptiveShape4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.adaptiveShapeSave(context, "0//70//70//70//70");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });


        adaptiveShape3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.adaptiveShapeSave(context, "0//60//60//60//60");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });

        adaptiveShape7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.adaptiveShapeSave(context, "0//40//40//40//40");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });


        adaptiveShape6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                Constants.adaptiveShapeSave(context, "0//20//20//20//20");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });

        adaptiveShape5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                Constants.adaptiveShapeSave(context, "0//10//10//10//10");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });

        // The pack button gets a translucent fill whose corner radius is 3% of the screen width,
        // for example 32 px on a 1080 px screen.
        GradientDrawable gradientDrawable_box = new GradientDrawable();
        gradientDrawable_box.setCornerRadius(screenWidth * 3 / 100);
        gradientDrawable_box.setColor(Color.parseColor("#20efefef"));
        icon_pack_box.setBackground(gradientDrawable_box);

        // Tapping the pack button builds and opens the icon pack chooser dialog.
        icon_pack_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIconPacks();
            }
        });

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(screenWidth * 3 / 100);
        gradientDrawable.setColor(Color.parseColor("#20efefef"));
        create_icon_shape.setBackground(gradientDrawable);

        create_icon_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a press effect. Both axes shrink to 95% over 150 ms, because scaleY is
                // chained onto the same animator after withEndAction. When that finishes, the end
                // action scales back to 100% and opens the custom shape dialog.
                create_icon_shape.animate().scaleX(0.95f).setDuration(150);
                create_icon_shape.animate().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        create_icon_shape.animate().scaleX(1.0f).setDuration(150);
                        create_icon_shape.animate().scaleY(1.0f).setDuration(150);
                        createShapeIcon();
                    }
                }).scaleY(0.95f).setDuration(150);
            }
        });

        Constants.loadAd(this);

        // This runs last so the switch is already found. It also sets the saved state before its
        // listener exists.
        updateAdaptiveSwitch();

    }

    @Override
    protected void onStop() {
        // Pending changes are broadcast when the screen stops being visible. Leaving the activity
        // this way lets the launcher reload once.
        applyChangeNow();
        super.onStop();
    }

    void applyChangeNow()
    {
        if (SOMETHING_CHANGED) applyChangesAll();
    }


    /**
     * Restores the switch from Constants.isAdaptiveIcon before attaching the listener, so the
     * restore itself does not reset the icon pack or flag a change.
     */
    void updateAdaptiveSwitch() {
        boolean adaptive = Constants.isAdaptiveIcon(context);

        if (adaptive) adaptiveIconSwitch.setChecked(true);
        else adaptiveIconSwitch.setChecked(false);

        adaptiveIconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Toggling the switch either way also stores "default_app" as the icon pack, then
                // redraws the preview and marks the change.
                Constants.setAdaptiveIcon(context, isChecked);

                Constants.setIconPackStr(context, "default_app");
                previewLoad();
                SOMETHING_CHANGED = true;
            }
        });

    }


    /**
     * Opens a dialog sized 90% by 80% of the screen for building a custom shape. It has a 20%
     * square preview, a cut or rounded choice and four corner sliders. Each slider writes its
     * corner field and redraws through shapeChange. Saving needs a purchase. It writes the shape
     * string, broadcasts the reload directly, closes the dialog and starts MainActivity.
     */
    private void createShapeIcon() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.create_shape_icon);
        dialog.getWindow().setLayout(screenWidth * 90 / 100, screenHeight * 80 / 100);

        ShapeableImageView shapeIcon = dialog.findViewById(R.id.shapeIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 20 / 100, screenWidth * 20 / 100);
        layoutParams.setMargins(screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100);
        shapeIcon.setLayoutParams(layoutParams);
        shapeIcon.setImageResource(2131165593);

        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        RadioButton cutRadioButton = dialog.findViewById(R.id.cutRadioButton);
        RadioButton roundedRadioButton = dialog.findViewById(R.id.roundedRadioButton);

        SeekBar top_left = dialog.findViewById(R.id.top_left);
        SeekBar top_right = dialog.findViewById(R.id.top_right);
        SeekBar bottom_left = dialog.findViewById(R.id.bottom_left);
        SeekBar bottom_right = dialog.findViewById(R.id.bottom_right);

        // Each corner can range from 0 to 90, which covers every size used by the preset tiles.
        top_left.setMax(90);
        top_right.setMax(90);
        bottom_left.setMax(90);
        bottom_right.setMax(90);

        // Checked before the radio listener is attached, so this does not itself change
        // cornerFamily; the fields are set to match here.
        cutRadioButton.setChecked(true);
        cornerFamily = CornerFamily.CUT;
        topLeft = topRight = bottomLeft = bottomRight = 0;

        TextView saveShape = dialog.findViewById(R.id.saveShape);
        saveShape.setTypeface(typeface);

        saveShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isItemPurchased(context)) {
                    Constants.showPrimeDialog(IconPackActivity.this);
                    return;
                }
                // The fields are joined in the stored order; for example, rounded with corners 30,
                // 30, 0, 0 gives "0//30//30//0//0".
                String shape = cornerFamily + "//" + topLeft + "//" + topRight + "//" + bottomLeft + "//" + bottomRight;
                Log.e("shape_new", shape);
                Constants.adaptiveShapeSave(context, shape);
                // The reload is sent here directly rather than through SOMETHING_CHANGED, because
                // this path leaves for MainActivity right away.
                applyChangesAll();
                dialog.dismiss();
                startActivity(new Intent(context, MainActivity.class));
            }
        });

        // A radio change only updates cornerFamily. The preview shows the new family when a slider
        // next calls shapeChange.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cutRadioButton:
                        cornerFamily = CornerFamily.CUT;
                        break;
                    case R.id.roundedRadioButton:
                        cornerFamily = CornerFamily.ROUNDED;
                        break;
                    default:
                        break;
                }
            }
        });

        // Each of the four sliders stores its own corner in the shared field and redraws the
        // preview. All four together make up the shape that save writes.
        top_left.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                topLeft = progress;
                shapeChange(shapeIcon);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        top_right.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                topRight = progress;
                shapeChange(shapeIcon);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bottom_left.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bottomLeft = progress;
                shapeChange(shapeIcon);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        bottom_right.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bottomRight = progress;
                shapeChange(shapeIcon);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog.show();
    }

    /**
     * Copies the current model with toBuilder and replaces all four corners from the shared
     * fields. Because of this, the family and every corner size always come from the fields, not
     * from earlier settings on the view.
     */
    private void shapeChange(ShapeableImageView shapeIcon) {
        ShapeAppearanceModel shapeAppearanceModel = shapeIcon.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(cornerFamily, topLeft)
                .setTopRightCorner(cornerFamily, topRight)
                .setBottomLeftCorner(cornerFamily, bottomLeft)
                .setBottomRightCorner(cornerFamily, bottomRight)
                .build();

        shapeIcon.setShapeAppearanceModel(shapeAppearanceModel);
    }


    /**
     * Returns the package name of each activity that answers an intent with the given action
     * string. There is one entry per matching activity, with duplicates kept as returned. The
     * result is empty when nothing matches or the query returns null.
     */
    private ArrayList<String> getInstalledIconPacks(String category) {
        ArrayList<String> iconPackList = new ArrayList<String>();
        Intent i = new Intent(category);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i, PackageManager.GET_META_DATA);
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                String packageName = list.get(j).activityInfo.packageName;
                if (packageName != null) {
                    iconPackList.add(packageName);
                }
            }
        }
        return iconPackList;
    }


    /**
     * Builds the pack chooser dialog. Its rows are the built-in pack first, then the installed
     * packs in query order, and a "get more" entry last. Tapping a row is handled after a 100 ms
     * delay. The built-in pack is free, "get more" opens a store search, and any other pack needs
     * a purchase.
     */
    void loadIconPacks() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.icon_packs_lay);
        dialog.show();

        LinearLayout packsContainer = dialog.findViewById(NPFog.d(2125072457));

        ArrayList<IconPackList> iconPackLists = new ArrayList<>();
        iconPackLists.clear();

        ArrayList<String> iconPacks = new ArrayList<>();
        iconPacks.add("Default_APP");
        // Installed packs are found as apps whose activities answer the "org.adw.launcher.THEMES"
        // action.
        iconPacks.addAll(getInstalledIconPacks("org.adw.launcher.THEMES"));
        iconPacks.add("get_more");

        for (int i = 0; i < iconPacks.size(); i++) {
            String packageName = iconPacks.get(i);
            IconPackList iconPack = new IconPackList();
            if (packageName.equalsIgnoreCase("Default_APP")) {
                iconPack.setAppImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_zennotec_icon, null));
                iconPack.setPackName(getString(R.string.zennotec));
                iconPack.setPackPakage(packageName);
            } else if (packageName.equalsIgnoreCase("get_more")) {
                iconPack.setAppImage(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_cart_icon, null));
                iconPack.setPackName(getString(R.string.more_icon_pack));
                iconPack.setPackPakage(packageName);
            } else {
                // If the package cannot be found, the stack trace is printed. The row then gets a
                // null icon and keeps whatever name the IconPackList had before.
                Drawable drawable = null;
                try {
                    drawable = context.getPackageManager().getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                iconPack.setAppImage(drawable);
                PackageManager packageManager = context.getApplicationContext().getPackageManager();

                try {
                    iconPack.setPackName((String) packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                iconPack.setPackPakage(packageName);
            }

            iconPackLists.add(iconPack);
        }

        for (int i = 0; i < iconPackLists.size(); i++) {
            Drawable appImage = iconPackLists.get(i).getAppImage();
            String pack_pakage = iconPackLists.get(i).getPackPakage();
            String pack_name = iconPackLists.get(i).getPackName();

            LinearLayout parent_lay = new LinearLayout(context);
            parent_lay.setOrientation(LinearLayout.HORIZONTAL);
            parent_lay.setGravity(Gravity.CENTER_HORIZONTAL);
            // Each row is 90% of the screen wide with a 10% square icon and a one-line label that
            // ends in an ellipsis if it is too long.
            parent_lay.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
            parent_lay.setPadding(screenWidth * 5 / 100, screenHeight / 100, screenHeight / 100, screenHeight / 100);

            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(appImage);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100));
            parent_lay.addView(imageView);

            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 10 / 100));
            textView.setText(pack_name);
            textView.setTextColor(Color.parseColor("#fbfbfb"));
            parent_lay.addView(textView);

            textView.setTypeface(typeface);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(screenWidth * 4 / 100, 0, 0, screenWidth / 100);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setMaxLines(1);
            packsContainer.addView(parent_lay);

            // The "get more" row gets a faint translucent fill to set it apart from real packs.
            if (pack_pakage.equalsIgnoreCase("get_more"))
                parent_lay.setBackgroundColor(Color.parseColor("#10efefef"));

            // This compares ignoring case, so it matches the "Default_APP" entry and adds the
            // recommended suffix to its label.
            if (pack_pakage.equalsIgnoreCase("default_app")) {
                String label = textView.getText().toString();
                textView.setText(label + " - " + getString(R.string.recommended));
            }

            // The index is copied into an effectively final local so the inner Runnable can use
            // it. Index 0 is always the built-in pack, since it was added first.
            int finalI = i;
            parent_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tap is handled 100 ms later, and the code returns without acting
                            // if context has become null.
                            if (context == null) return;

                            // The store app is tried with a market search URI first. If no
                            // activity can handle it, the same search opens as a web URL.
                            if (pack_pakage.equalsIgnoreCase("get_more")) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=icon pack free")));
                                } catch (ActivityNotFoundException e1 ) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/search?q=icon pack free")));
                                }
                                return;
                            }

                            // Choosing the built-in pack needs no purchase. It clears cached pack
                            // data, stores an empty custom icon list, saves "default_app" and then
                            // refreshes the preview and label.
                            if (finalI == 0) {
                                MyIconManager.clearIconPackStuff();
                                ArrayHelper arrayHelper = new ArrayHelper(context);
                                arrayHelper.getArray(Constants.CUSTOM_ICONS_LIST);
                                arrayHelper.saveArray(Constants.CUSTOM_ICONS_LIST, new ArrayList<>());
                                Constants.setIconPackStr(context, "default_app");
                                SOMETHING_CHANGED = true;
                                dialog.dismiss();
                                SELECT_ICON_PACK = "default_app";
                                previewLoad();
                                selectIconPackSetText(SELECT_ICON_PACK);
                            } else {
                                // Any other pack is applied only after a purchase. Otherwise the
                                // purchase dialog opens and the chooser stays open.
                                if (Constants.isItemPurchased(context)) {
                                    Constants.setIconPackStr(context, pack_pakage);
                                    MyIconManager.clearIconPackStuff();
                                    parent_lay.setBackgroundColor(Color.TRANSPARENT);
                                    SOMETHING_CHANGED = true;
                                    SELECT_ICON_PACK = pack_pakage;
                                    previewLoad();
                                    selectIconPackSetText(SELECT_ICON_PACK);
                                    dialog.dismiss();
                                } else {
                                    Constants.showPrimeDialog(IconPackActivity.this);
                                }
                            }
                        }
                    }, 100);


                }
            });

            // The current pack's row is highlighted. The comparison ignores case, so a stored
            // "default_app" highlights the "Default_APP" row.
            if (pack_pakage.equalsIgnoreCase(SELECT_ICON_PACK)) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#d6ac38"));
                parent_lay.setBackground(gradientDrawable);
            }

        }

    }


    /**
     * Shows the app label of the given package, or "(unknown)" when it is not installed.
     * "default_app" always shows the launcher's own name string instead.
     */
    private void selectIconPackSetText(String icon_pack) {
        final PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(icon_pack, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
        if (icon_pack.equalsIgnoreCase("default_app")) {
            appName = getString(R.string.zennotec);
        }
        select_text.setText(appName);
    }

    /**
     * Rebuilds the preview strip for four fixed sample apps, each given by package and activity
     * name.
     */
    private void previewLoad() {
       iconsList.clear();

        // An empty or "default_app" selection uses Constants.getAppIcon. Any other value looks
        // each app up inside that icon pack through MyIconManager.
        if (SELECT_ICON_PACK.equalsIgnoreCase("") || SELECT_ICON_PACK.equalsIgnoreCase("default_app"))
        {
            Drawable youtube = Constants.getAppIcon(context, "com.google.android.youtube",
                    "com.google.android.youtube.app.honeycomb.Shell$HomeActivity", SELECT_ICON_PACK);

            Drawable chrome = Constants.getAppIcon(context,"com.android.chrome",
                    "com.google.android.apps.chrome.Main",SELECT_ICON_PACK);

            Drawable search = Constants.getAppIcon(context, "com.google.android.googlequicksearchbox",
                    "com.google.android.googlequicksearchbox.SearchActivity", SELECT_ICON_PACK);

            Drawable mail = Constants.getAppIcon(context,"com.google.android.gm",
                    "com.google.android.gm.ConversationListActivityGmail",SELECT_ICON_PACK);

            iconsList.add(youtube);
            iconsList.add(chrome);
            iconsList.add(search);
            iconsList.add(mail);

        }
        else {
            Drawable youtube = MyIconManager.getDrawableIconForPackage2(this, SELECT_ICON_PACK,
                    "com.google.android.youtube", "com.google.android.youtube.app.honeycomb.Shell$HomeActivity", null);

            Drawable chrome = MyIconManager.getDrawableIconForPackage2(this, SELECT_ICON_PACK,
                    "com.android.chrome", "com.google.android.apps.chrome.Main", null);

            Drawable search = MyIconManager.getDrawableIconForPackage2(this, SELECT_ICON_PACK,
                    "com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity", null);

            Drawable mail = MyIconManager.getDrawableIconForPackage2(this, SELECT_ICON_PACK,
                    "com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail", null);

            iconsList.add(youtube);
            iconsList.add(chrome);
            iconsList.add(search);
            iconsList.add(mail);


        }

        // Old icons are removed first so that repeated calls replace the strip instead of adding
        // to it.
        previewLayout.removeAllViews();

        for (int i = 0; i < iconsList.size(); i++) {

            ShapeableImageView imageView = new ShapeableImageView(context);
            // The icon side is SELECT_SIZE percent of the width with 3% margins; at 15 on a 1080
            // px screen that is 162 px square with 32 px margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SELECT_SIZE * screenWidth / 100, SELECT_SIZE * screenWidth / 100);
            layoutParams.setMargins(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(iconsList.get(i));
            previewLayout.addView(imageView);

            // The saved adaptive shape is applied to each icon after it is added.
            Constants.setAdaptiveShape(context, imageView);
        }


        // The adaptive shape controls are shown only when the built-in pack is selected and hidden
        // for any other pack.
        if (SELECT_ICON_PACK.equalsIgnoreCase("default_app")) {
            adaptive_container.setVisibility(View.VISIBLE);
        } else {
            adaptive_container.setVisibility(View.GONE);
        }


    }


    /**
     * Sends a "reload_cat" intent through LocalBroadcastManager, so only receivers in this app
     * process get it.
     */
    private void sendMessageCat(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("reload_cat");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends an "all_apps_load" intent through LocalBroadcastManager within this app process.
     */
    private void sendMessageAllApps(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("all_apps_load");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Asks the rest of the launcher, through MyBroadcast, to reload the app list and the home
     * icons. The change flag or a custom shape save calls this.
     */
    void applyChangesAll() {
        MyBroadcast.reloadAllApps(context);

        MyBroadcast.loadHomeIcon(context);
    }

    /**
     * Builds one preset tile: a 15% square swatch with 2% margins, drawn in the given corner
     * family and corner sizes with a translucent fill. It can also carry a 6% premium badge
     * centred on it.
     */
    public RelativeLayout getAdaptiveShape(int shape, int top_left, int top_right, int bottom_left, int bottom_right, boolean show_triangle) {

        // Once the item is purchased, the badge is hidden whatever the caller passed.
        if (Constants.isItemPurchased(context)) show_triangle = false;

        RelativeLayout relativeLayout = new RelativeLayout(context);

        ShapeableImageView shapeableImageView = new ShapeableImageView(context);

        ShapeAppearanceModel shapeAppearanceModel = shapeableImageView.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(shape, top_left)
                .setTopRightCorner(shape, top_right)
                .setBottomLeftCorner(shape, bottom_left)
                .setBottomRightCorner(shape, bottom_right)
                .build();

        shapeableImageView.setShapeAppearanceModel(shapeAppearanceModel);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 15 / 100, screenWidth * 15 / 100);
        layoutParams.setMargins(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
        shapeableImageView.setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#80efefef"));
        shapeableImageView.setImageDrawable(gradientDrawable);
        relativeLayout.addView(shapeableImageView);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(screenWidth * 6 / 100, screenWidth * 6 / 100);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams2);
        imageView.setImageResource(R.drawable.ic_baseline_workspace_premium_24);

        if (show_triangle)
            relativeLayout.addView(imageView);


        return relativeLayout;

    }
}
