/*
 * Builds the settings screen for the home-screen Jarvis icon, where the user picks one of the
 * built-in drawables, picks an image from the gallery, sets the icon size with a seek bar and sets
 * its colour with a colour-wheel dialog. Each choice is written through Constants and is then
 * applied by calling HomeFragment.setJarvisIcon. onAttach must run before onCreateView, because it
 * stores the context and the screen size that all sizing and preference calls use. A gallery pick
 * goes through pickImageActivity, shows the image in imagePhoto, and then hands its bitmap to
 * saveBitmap, which writes it to a file in the background and redraws the icon when it is done.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.R;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.util.ArrayList;

public class JarvisSelectFragmemt extends Fragment {


    TextView headText,size_text,colorText;
    LinearLayout mainContainer,jarvisLinearLayout;
    Typeface typeface;
    Context context;
    int screenHeight,screenWidth;
    SeekBar seek_bar;
    ArrayList<Drawable> jarvisReactorList = new ArrayList<>();
    ImageView imagePhoto,colorPick;
    TextView pickImage;


    /**
     * Registered as a field initializer so the launcher exists before the fragment starts. The
     * callback only acts on RESULT_OK with non-null data, so a cancelled picker changes nothing.
     */
    ActivityResultLauncher<Intent> pickImageActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Uri uri = data.getData();
                    // The saved preference keeps the content URI string. The file path is only
                    // used to build a file URI for the preview, and the preview falls back to the
                    // content URI when no path is found.
                    String realPath = getPathFromURI(uri);
                    // A gallery pick sets the stored Jarvis colour to a fixed value and repaints
                    // the swatch from the stored colour, so the swatch matches what was saved.
                    Constants.setColorJarvis(context, Color.parseColor("#fbfbfb"));
                    colorPick.setBackgroundColor(Constants.getColorJarvis(context));

                    Constants.saveJarvisPath(context, "TAG_JARVIS_GALLERY", uri.toString());
                    if (realPath != null) {
                        uri = Uri.fromFile(new File(realPath));
                    }

                    imagePhoto.setImageURI(uri);
                    // The cast relies on setImageURI having produced a bitmap drawable. When the
                    // image fails to load, getDrawable returns null and no file is written.
                    BitmapDrawable drawable = (BitmapDrawable) imagePhoto.getDrawable();
                    if (drawable != null) {
                        new saveBitmap(drawable.getBitmap()).execute();
                    }
                }

            }
        }
    });

    /**
     * Returns null when the resolver gives no cursor, the cursor has no rows or the provider lacks
     * the DATA column.
     */
    public String getPathFromURI(Uri contentUri) {
        // Uses the context stored in onAttach, so it can only be called after attach. The cursor
        // is closed before returning on every path that obtains one.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        String result = null;
        if (cursor.moveToFirst()) {
            int column_idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_idx >= 0) {
                result = cursor.getString(column_idx);
            }
        }
        cursor.close();
        return result;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Screen width and height in pixels are the base for every size on this screen, and each
        // size is computed as a percentage with integer division.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jarvisselectlayout, container, false);


        seek_bar = view.findViewById(R.id.seek_bar);

        typeface = Constants.getTypeface(context);

        mainContainer = view.findViewById(R.id.mainContainer);


        headText = view.findViewById(R.id.headjarvisText);
        jarvisLinearLayout = view.findViewById(R.id.jarvis_bar);
        imagePhoto = view.findViewById(R.id.photo);
        pickImage = view.findViewById(R.id.pickImage);
        size_text = view.findViewById(R.id.size_text);
        colorText = view.findViewById(R.id.color_text);
        colorPick = view.findViewById(R.id.color_pick);


        headText.setTypeface(typeface);
        size_text.setTypeface(typeface);
        colorText.setTypeface(typeface);

        // Order is significant: position i is saved as "JARVIS_" + (i + 1), so reordering or
        // inserting changes which icon an already-saved id selects. The list outlives the view,
        // so it is emptied before a new view fills it.
        jarvisReactorList.clear();
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_folder_glowing, null));
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_jarvis_dc, null));
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_jarvis_bolt, null));
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_jarvis_blue, null));
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_jarvis_green, null));
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_jarvis_purple, null));
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_jarvis_star_glowed, null));
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_jarvis_blue_base, null));
        jarvisReactorList.add(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_avngers, null));

        for (int i = 0; i < jarvisReactorList.size(); i++) {

            Drawable drawable = jarvisReactorList.get(i);

            ImageView imageView = new ImageView(context);
            // Each icon is a square 15% of the screen width with 2% margins. On a 1080 px wide
            // screen that gives 162 px squares and 2160 / 100 = 21 px margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 15 / 100, screenWidth * 15 / 100);
            layoutParams.setMargins(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(drawable);

            jarvisLinearLayout.addView(imageView);


            // The index is copied to an effectively final local so the anonymous listener can
            // capture it.
            int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built-in choices are stored under TAG_JARVIS_APP, while gallery picks are
                    // stored under TAG_JARVIS_GALLERY. Tapping the first icon, for example, saves
                    // "JARVIS_1" and then redraws at the stored size.
                    Constants.saveJarvisPath(context, "TAG_JARVIS_APP", "JARVIS_" + (finalI + 1));
                    HomeFragment.setJarvisIcon(context, false, Constants.getJarvisSize(context));
                }
            });


        }

        pickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GET_CONTENT with the openable category limits the picker to images that can be
                // opened as a stream. The result arrives in pickImageActivity.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                pickImageActivity.launch(intent);

            }
        });


        // The pick button gets a black box with a corner radius of 1% of the width and a stroke of
        // 0.5% of the width. At 1080 px that is a radius of 10 and a 5 px stroke.
        GradientDrawable gradBox = new GradientDrawable();
        gradBox.setColor(Color.parseColor("#000000"));
        gradBox.setCornerRadius(screenWidth / 100);
        gradBox.setStroke(screenWidth / 200, Constants.getColor2(context));
        pickImage.setBackground(gradBox);
        pickImage.setTypeface(typeface);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button has horizontal margins of 10% of the width and a top margin of 1% of the
        // screen height.
        layoutParams.setMargins(screenWidth * 10 / 100, screenHeight / 100, screenWidth * 10 / 100, 0);
        pickImage.setLayoutParams(layoutParams);


        // Sizes are limited to the range 25 to 50. A stored size outside that range is shown
        // clamped by the SeekBar but is not rewritten.
        seek_bar.setMax(50);
        seek_bar.setMin(25);
        seek_bar.setProgress(Constants.getJarvisSize(context));

        Constants.setJarvisShape(context, HomeFragment.jarvis_icon);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved and applied, so programmatic progress changes do not
                // write the size back.
                if (fromUser) {
                    Constants.setJarvisIconSize(context, progress);
                    // This is the only call on this screen that passes true to setJarvisIcon.
                    // Every other call passes false.
                    HomeFragment.setJarvisIcon(context, true, progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        colorPickLoad();
        return view;
    }

    void colorPickLoad() {
        // The colour swatch is 20% of the width wide and 8% of the width tall, which is 216 x 86
        // px on a 1080 px screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 20 / 100, screenWidth * 8 / 100);
        layoutParams.setMargins(screenWidth * 2 / 100, 0, screenWidth * 5 / 100, 0);
        colorPick.setLayoutParams(layoutParams);
        colorPick.setBackgroundColor(Constants.getColorJarvis(context));
        colorPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour is read at click time, so the dialog opens on the latest saved value,
                // including the fixed colour set by a gallery pick.
                int color = Constants.getColorJarvis(context);
                showColorPicker(color);
            }
        });
    }


    void showColorPicker(int color) {
        // The live selection listener is empty. Only the positive button stores a colour, and
        // cancel leaves the stored colour as it was.
        ColorPickerDialogBuilder
                .with(context, R.style.dialog)
                .setTitle(getString(R.string.choose_color))
                .initialColor(color)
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

                        // The colour is stored first, and then both the swatch and the icon are
                        // refreshed from the stored value.
                        Constants.setColorJarvis(context, selectedColor);

                        colorPick.setBackgroundColor(Constants.getColorJarvis(context));
                        applyChangesJarvis();
                        dialog.dismiss();
                    }
                })

                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {


                        dialog.dismiss();
                    }
                })


                .build()
                .show();
    }

    /**
     * Redraws the icon at the currently stored size without changing the size.
     */
    void applyChangesJarvis() {
        HomeFragment.setJarvisIcon(context, false, Constants.getJarvisSize(context));

    }

    /**
     * Writes the picked bitmap off the UI thread. The execute parameters are ignored, and the task
     * returns null because only the redraw in onPostExecute depends on it finishing.
     */
    private class saveBitmap extends AsyncTask<String, Integer, Bitmap> {

        Bitmap b;

        public saveBitmap(Bitmap bitmap) {
            this.b = bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... strArrays) {
            // Images wider than 500 px are saved at half width and half height. A 1200x800 image
            // is saved as 600x400, while an image exactly 500 px wide is saved unchanged. Both
            // branches use the same file name and directory.
            if (b.getWidth() > 500) {
                Bitmap bitmap = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, false);
                ImageSaver saver = new ImageSaver(context).
                        setFileName("myImage.png").
                        setDirectoryName("images");
                saver.save(bitmap);
            } else {
                ImageSaver saver = new ImageSaver(context).
                        setFileName("myImage.png").
                        setDirectoryName("images");
                saver.save(b);
            }

            return null;
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            // Runs on the UI thread after the save has finished, so the redraw happens after the
            // file is written.
            HomeFragment.setJarvisIcon(context, false, Constants.getJarvisSize(context));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

}
