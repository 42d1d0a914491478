/*
 * Runs the screen for editing the home background: a small preview of the current wallpaper or
 * background, a colour box that opens a colour picker, a spinner of four gradient directions, and
 * a container hosting WallpaperSmallFragment. Each change is saved through Constants, then
 * MyBroadcast.mainActivityChanges is sent and the preview is refreshed. preview_Image and
 * permission_text are static so other code can reach them while this screen exists, and onDestroy
 * clears them. onCreate binds all views before setUpFrag sizes, styles and wires them, then fills
 * the preview and loads the fragment.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.R;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class WallBackDIYActivity extends AppCompatActivity
{
    /**
     * Screen size in pixels, read in onCreate before setUpFrag turns percentages of the width into
     * sizes.
     */
    int screenWidth,screenHeight;
    Context context;
    Typeface typeface;
    ImageView back_arrow;

    TextView header_text;
    /**
     * Static, assigned and hidden in onCreate and cleared in onDestroy; other code may show it
     * while the screen exists.
     */
    public static TextView permission_text;

    LinearLayout wallpaperContainer;
    LinearLayout main_container;
    /**
     * Overwritten with a fresh transaction on each redoWallpaper call.
     */
    FragmentTransaction fragmentTransaction;

    LinearLayout backgroundContainer;
    TextView background_text;
    ImageView backgroundColorBox;
    /**
     * Static so setUpPreview can refresh it from outside; it is null before onCreate and after
     * onDestroy, which the null check below relies on.
     */
    public static ImageView preview_Image;
    CardView preview_card;
    Spinner backgroundSpinner;

    /**
     * When isWallpaperShowing is false it shows the drawable from Constants.getWallpaper; when
     * true it decodes jarvis_wallpaper.jpeg from the cache directory. If that file is missing or
     * unreadable, decodeFile returns null and the preview is cleared.
     */
    public static void setUpPreview(Context context)
    {
        if (preview_Image!=null)
        {
            if (!Constants.isWallpaperShowing(context))
                preview_Image.setImageDrawable(Constants.getWallpaper(context));
            else
            {
                // The Uri is turned back into a string, so decodeFile gets the plain cache path.
                Uri uri = Uri.parse(context.getCacheDir() + "/jarvis_wallpaper.jpeg");
                Bitmap bmp = BitmapFactory.decodeFile(String.valueOf(uri));
                preview_Image.setImageBitmap(bmp);
            }
        }

    }

    /**
     * Rerunning setUpFrag is how the colour box picks up a newly saved colour; the broadcast and
     * the preview refresh follow so both reflect the saved values.
     */
    void applyChangesAll()
    {
        setUpFrag();
        MyBroadcast.mainActivityChanges(context);
        setUpPreview(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The action bar is hidden because the layout supplies its own header and back arrow.
        if (getSupportActionBar()!=null)
            getSupportActionBar().hide();

        getWindow().setNavigationBarColor(Color.parseColor("#111111"));
        getWindow().setStatusBarColor(Color.parseColor("#111111"));

        setContentView(R.layout.activity_wall_back_diy);



        typeface = Constants.getTypeface(context);


        back_arrow = findViewById(R.id.back_arrow);
        header_text = findViewById(R.id.header_text);
        permission_text = findViewById(R.id.permission_text);

        // The permission note gets a black rounded box with a border in the colour from getColor2
        // and stays hidden until other code shows it.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#000000"));

        gd.setCornerRadius(3*screenWidth/100);
        gd.setStroke(screenWidth/200, Constants.getColor2(context));
        permission_text.setBackground(gd);
        permission_text.setPadding(2*screenWidth/100, 2*screenWidth/100,2*screenWidth/100,2*screenWidth/100);
        permission_text.setVisibility(View.GONE);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the screen in the same way as the system back button.
                WallBackDIYActivity.this.finish();
            }
        });

        header_text.setTypeface(typeface);
        main_container = findViewById(R.id.fragment_main_container);
        backgroundContainer = findViewById(R.id.background_container);
        background_text = findViewById(R.id.background_text);
        backgroundColorBox = findViewById(R.id.background_color_image);
        preview_Image = findViewById(R.id.preview_image);
        preview_card = findViewById(R.id.preview_card);
        backgroundSpinner = findViewById(R.id.background_radio_group);
        wallpaperContainer = findViewById(R.id.wallpaper_container);

        // Views must be bound first: setUpFrag styles them, and setUpPreview skips everything
        // while preview_Image is still null.
        setUpFrag();
        setUpPreview(context);
        redoWallpaper(new WallpaperSmallFragment(),"wallpaper_frag");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views would otherwise keep this closed screen alive.
        preview_Image = null;
        permission_text = null;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the preview on every return to this screen, so a wallpaper changed elsewhere
        // shows up.
        setUpPreview(context);
    }

    /**
     * Clears the container and replaces whatever fragment it holds. commitAllowingStateLoss does
     * not throw after state is saved, but such a commit can be lost if the activity is later
     * restored.
     */
    void redoWallpaper(Fragment fragment, String tag)
    {
        if (context!=null)
        {
            wallpaperContainer.removeAllViews();
            wallpaperContainer.setVisibility(View.VISIBLE);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.wallpaper_container, fragment,tag);
            fragmentTransaction.commitAllowingStateLoss();
        }


    }

    void setUpFrag()
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#00000000"));

        gd.setCornerRadius(3*screenWidth/100);
        gd.setStroke(screenWidth/200, Color.parseColor("#90efefef"));

        // The preview card is 35% by 60% of the width, 378x648 px at a width of 1080, with 32 px
        // margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35*screenWidth/100,60*screenWidth/100);
        lp.setMargins(3 * screenWidth/100,3 * screenWidth/100,3 * screenWidth/100,3 * screenWidth/100);
        preview_card.setLayoutParams(lp);
        preview_card.setBackground(gd);
        preview_card.setRadius(3*screenWidth/100);

        backgroundContainer.setPadding(2*screenWidth/100, 2*screenWidth/100,2*screenWidth/100,2*screenWidth/100);
        background_text.setTypeface(typeface);
        background_text.setPadding(3*screenWidth/100, 3*screenWidth/100,3*screenWidth/100,3*screenWidth/100);

        // The wallpaper container fills its parent, so the hosted fragment gets all remaining
        // space.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wallpaperContainer.setLayoutParams(containerParams);

        // The colour box is 40% by 25% of the width, 432x270 px at a width of 1080.
        lp = new LinearLayout.LayoutParams(40*screenWidth/100,25*screenWidth/100);
        lp.setMargins(3 * screenWidth/100,3 * screenWidth/100,3 * screenWidth/100,3 * screenWidth/100);
        backgroundColorBox.setLayoutParams(lp);

        // A new drawable filled with the saved background colour, which is why setUpFrag is rerun
        // after a colour pick.
        gd = new GradientDrawable();
        gd.setColor(Constants.getBackColor(context));

        gd.setStroke(screenWidth/200, Color.parseColor("#efefef"));

        backgroundColorBox.setBackground(gd);

        // The order of these names sets positions 0 to 3, which the selection code and the
        // listener below both rely on.
        String[] directionNames = new String[]{context.getString(R.string.bottom_top), context.getString(R.string.top_bottom), context.getString(R.string.left_right), context.getString(R.string.right_left)};

        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item,directionNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        backgroundSpinner.setAdapter(arrayAdapter);
        backgroundSpinner.setPadding(3*screenWidth/100, 3*screenWidth/100,3*screenWidth/100,3*screenWidth/100);

        // The stored direction is matched without regard to case; any unrecognised value selects
        // position 0.
        String orientation = Constants.getGradient(context);
        if(orientation.equalsIgnoreCase("BOTTOM_TOP")){
            backgroundSpinner.setSelection(0);
        } else  if (orientation.equalsIgnoreCase("TOP_BOTTOM")) {
            backgroundSpinner.setSelection(1);
        } else  if (orientation.equalsIgnoreCase("LEFT_RIGHT")) {
            backgroundSpinner.setSelection(2);
        } else  if (orientation.equalsIgnoreCase("RIGHT_LEFT")) {
            backgroundSpinner.setSelection(3);
        } else {
            backgroundSpinner.setSelection(0);
        }

        backgroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Saves the direction and hands it on as a colour change does. setUpFrag is not
                // rerun here: its new adapter would select again and call this once more.
                if (position==0)
                    Constants.setGradient(context,"BOTTOM_TOP");
                else if (position==1)
                    Constants.setGradient(context,"TOP_BOTTOM");
                else if (position==2)
                    Constants.setGradient(context,"LEFT_RIGHT");
                else if (position==3)
                    Constants.setGradient(context,"RIGHT_LEFT");
                // The broadcast goes out after the direction is saved, then the preview is
                // refreshed.
                MyBroadcast.mainActivityChanges(context);
                setUpPreview(context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A tap anywhere in the background container opens the picker, starting from the saved
        // colour.
        backgroundContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showColorPicker(Constants.getBackColor(context));
            }
        });
    }

    /**
     * Wheel moves are ignored by the empty listener; only OK saves a colour.
     */
    void showColorPicker(int DefaultColor)
    {
        ColorPickerDialogBuilder
                .with(context, R.style.AlertDialogCustom)
                .setTitle(getString(R.string.background_color))
                .initialColor(DefaultColor)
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

                        // Saving a colour also turns the wallpaper-showing flag off, so
                        // setUpPreview takes its drawable branch; applyChangesAll then redraws the
                        // colour box, broadcasts and refreshes the preview.
                        Constants.setBackColor(context,selectedColor,false);
                        Constants.setWallpaperShowing(context,false);

                        applyChangesAll();

                        dialog.dismiss();

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel closes the dialog without saving anything.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

}
