/*
 * Runs a full-screen voice assistant: shortly after opening it starts speech recognition, shows
 * the recognized text, and passes the top result to doActions. doActions can launch an installed
 * app, pick random theme colours, fetch and apply a random wallpaper, dial a saved number, play a
 * sound clip or open a web search. A wallpaper change runs a chain: a Volley POST picks an entry,
 * DownloadBitmap saves and decodes the image, and ColorAndSetWallpaper crops it, may tint it, and
 * sets it as the system wallpaper. Call commands are stored as "name//number" strings under the
 * "voice_assistant_contacts" key through ArrayHelper. Static counters in Constants pick which
 * spoken reply plays, so replies rotate across calls and across openings of this screen.
 */
package zennotec.launcher.jarvis.voiceassist;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.AllAppsFragment;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.diyfragments.WallBackDIYActivity;
import zennotec.launcher.jarvis.diyfragments.WallListSingle;
import zennotec.launcher.jarvis.utils.ArrayHelper;
import zennotec.launcher.jarvis.utils.LaunchApp;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * The fields hold views found in onCreate plus state shared across callbacks: the recognizer, the
 * number waiting for a call permission, and the command name waiting for a contact pick.
 */
public class JarvisVoiceAssist extends AppCompatActivity {

    // permission request codes

    private int CODE_RECORD_AUDIO_PERMISSION = 101;
    private int CODE_CALL_PHONE_PERMISSION = 102;
    private int CODE_READ_CONTACT_PERMISSION = 1;
    /**
     * An activity request code, not a permission code; onActivityResult matches it to the contact
     * picker's answer.
     */
    private int CODE_PICK_CONTACT = 103;

    /**
     * Screen size in pixels, read in onCreate and used for most sizes and paddings as percentages,
     * e.g. a 1080 px wide screen gives 3% padding of 32 px.
     */
    int screenWidth, screenHeight;
    ImageView mic_image, voice_assist_settings, backBtn, voice_assist_result_box_back, rms_back, jarvis_line_back;
    TextView result_text, voice_assistant_text, edit_call_commands;
    ConstraintLayout mainLay;
    RelativeLayout result_box;
    /**
     * Static and readable from outside; set true in onCreate and false in onDestroy.
     */
    public static boolean JARVIS_ASSIST_SHOWING;
    VideoView videoView;
    /**
     * The last matched number, used again in onRequestPermissionsResult for
     * CODE_CALL_PHONE_PERMISSION.
     */
    String callNUmber = "0";
    LinearLayout top_box;
    Context context;
    DownloadBitmap downloadBitmap;
    /**
     * Set by getWallpaperFromUrl to six lower-case characters; the download itself writes to a
     * fixed cache file name.
     */
    String RANDOM_NAME;
    Typeface typeface;
    LinearLayout commands_box;
    TextView commands_text;
    RelativeLayout voice_assistant;
    LinearLayout commands_text_box;
    private ShimmerFrameLayout shimmerFrameLayout, shimmer_listen;
    private TextView listening_text;
    private SpeechRecognizer speechRecognizer;

    /**
     * Sends the refresh broadcasts for the home icon, category page, search, widget page and
     * all-apps list so they pick up the new colours, then closes this screen. It is called after
     * the theme change.
     */
    private void applyChangesAll() {
        MyBroadcast.loadHomeIcon(context);
        MyBroadcast.reloadCategoryPage(context);
        MyBroadcast.globalSearchApplyTheme(context);
        MyBroadcast.apply_theme_widget_page(context);
        MyBroadcast.apply_changes_all_apps(context);
        finish();
    }


    /**
     * Called from the Volley response on the main thread; the Handler posts to that thread's
     * looper, so the AsyncTask below is also started from the main thread, 300 ms later.
     */
    private void getWallpaperFromUrl(WallListSingle model) {

        char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Six picks with replacement from the character array, each index uniform in 0..length-1;
        // the result is then lower-cased.
        for (int i = 0; i < 6; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        RANDOM_NAME = sb.toString();
        RANDOM_NAME = RANDOM_NAME.toLowerCase();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // wall_path from the server is appended to BASE_URL, so it is a path relative to
                // that base.
                downloadBitmap = new DownloadBitmap(Constants.BASE_URL + model.getWall_path());
                downloadBitmap.execute();
            }
        }, 300);
    }

    /**
     * Streams the image to the cache file and returns it decoded. A failed download returns null
     * after logging, so nothing is applied.
     */
    private class DownloadBitmap extends AsyncTask<String, Integer, Bitmap> {
        /**
         * The URL comes only from this constructor; execute() is called without arguments, so the
         * varargs of doInBackground stay empty.
         */
        String main_url;

        public DownloadBitmap(String main_url) {
            this.main_url = main_url;
        }


        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // The first connection is used for the content length; url.openStream below opens
                // a separate stream for the bytes.
                URL url = new URL(main_url);
                URLConnection conection = url.openConnection();
                conection.connect();
                // the length is used to report the download progress in percent
                int lenghtOfFile = conection.getContentLength();

                // download the file; both streams are closed however the copy ends
                try (InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                     OutputStream output = new FileOutputStream(context.getCacheDir() + "/jarvis_wallpaper.jpeg")) {


                    // Each pass writes only the count bytes actually read, so a short last read is
                    // not padded with stale buffer content.
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        // Progress is total*100/length in long arithmetic, e.g. 512000 of 1024000
                        // bytes gives 50. A length of 0 makes this division throw
                        // ArithmeticException, which the outer catch turns into a null result; a
                        // length of -1 gives negative percentages.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress((int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }
                // String.valueOf(Uri.parse(path)) gives the path string back. decodeFile returns
                // null when the file is not an image.
                return BitmapFactory.decodeFile(String.valueOf(Uri.parse(context.getCacheDir() + "/jarvis_wallpaper.jpeg")));

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            // Reached only after an exception; a successful copy returns from inside the try.
            return null;
        }

        /**
         * Receives the percentages from publishProgress on the main thread; the body shows
         * nothing.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the main thread; starting a second task here keeps the crop, tint and setBitmap
         * work off the UI thread.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // ColorAndSetWallpaper skips a null bitmap.
            new ColorAndSetWallpaper(bitmap).execute();


        }
    }

    /**
     * Crops to screen size and, when wallpaper colour sync is on, tints with colour 2. setBitmap
     * is blocking I/O, so it runs in doInBackground, which returns the bitmap set or null;
     * onPostExecute then announces the change and refreshes the preview, only when one was set.
     */
    private class ColorAndSetWallpaper extends AsyncTask<String, Integer, Bitmap> {


        /**
         * The decoded download, which may be null; doInBackground then returns null at once.
         */
        Bitmap bitmap;

        public ColorAndSetWallpaper(Bitmap b) {
            this.bitmap = b;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            if (bitmap != null) {

                // Cropping happens before tinting, so the tint works on a screen-sized bitmap; the
                // tinted copy is one pixel smaller in each direction.
                Bitmap downloaded_wallpaper = cropBitmapFromCenterAndScreenSize(bitmap);

                // The colour-sync setting chooses between setting the tinted copy and the plain
                // crop.
                if (Constants.isWallpaperColorSync(context)) {

                    Bitmap newColorBitmap = changeBitmapColor(downloaded_wallpaper, Constants.getColor2(context));
                    if (downloaded_wallpaper != null) {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                            wallpaperManager.setBitmap(newColorBitmap);
                            return newColorBitmap;
                        } catch (IOException e) {
                            // After an IOException execution falls through to return null, so
                            // onPostExecute shows no toast and plays no sound.
                            e.printStackTrace();
                        }
                    }
                } else {

                    if (downloaded_wallpaper != null) {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                            wallpaperManager.setBitmap(downloaded_wallpaper);
                            return downloaded_wallpaper;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }


        protected void onPreExecute() {
            super.onPreExecute();
        }


        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            // The wallpaper-showing flag is stored before the other screens are notified.
            Constants.setWallpaperShowing(context, true);

            if (context != null) {
                Toast.makeText(context, getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                MyBroadcast.mainActivityChanges(context);
                Constants.playSoundVoiceAssistant(context, R.raw.change_wallpaper, R.raw.speech_wallpaper);
            }
            // The preview refresh runs even when context is null, unlike the toast, broadcast and
            // sound above.
            WallBackDIYActivity.setUpPreview(context);

        }
    }

    /**
     * Scales the source, keeping its aspect ratio, so that it covers the whole screen, then cuts
     * out a screen-sized window centred on it. Example: a 2000x1000 source (ratio 2.0) on a
     * 1080x2160 screen (ratio 0.5) fails the test below, so height becomes 2160 and width 2160*2 =
     * 4320; the gap in X is (4320-1080)/2 = 1620 and in Y is 0, so columns 1620..2699 are kept.
     */
    private Bitmap cropBitmapFromCenterAndScreenSize(Bitmap source) {
        float sourceWidth = source.getWidth();
        float sourceHeight = source.getHeight();
        // Compute the scale and the new width and height of the source bitmap
        float screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        float screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        Log.i("TAG", "bitmap_width " + sourceWidth);
        Log.i("TAG", "bitmap_height " + sourceHeight);
        float bitmapRatio = sourceWidth / sourceHeight;
        float screenRatio = screenWidth / screenHeight;
        Log.i("TAG", "bitmap_ratio " + bitmapRatio);
        Log.i("TAG", "screen_ratio " + screenRatio);
        int bitmapNewWidth;
        int bitmapNewHeight;
        // Check the rectangle that can hold the zoomed bitmap
        // by comparing screen dimension to the bitmap dimension
        // and then set the new dimension to the zoomed bitmap
        // based on the side that match to the screen side
        if (screenRatio > bitmapRatio) {
            bitmapNewWidth = (int) (screenWidth);
            bitmapNewHeight = (int) (bitmapNewWidth / bitmapRatio);
        } else {
            bitmapNewHeight = (int) (screenHeight);
            bitmapNewWidth = (int) (bitmapNewHeight * bitmapRatio);
        }

        // The last argument turns on filtering, which smooths the scaled pixels.
        Bitmap result = Bitmap.createScaledBitmap(source, bitmapNewWidth, bitmapNewHeight, true);

        Log.i("TAG", "screenWidth " + screenWidth);
        Log.i("TAG", "screenHeight " + screenHeight);

        Log.i("TAG", "bitmapNewWidth " + bitmapNewWidth);
        Log.i("TAG", "bitmapNewHeight " + bitmapNewHeight);

        // Half the overflow is cut from each side, which keeps the crop centred; on the fitted
        // side the gap is zero.
        int bitmapGapX = (int) ((bitmapNewWidth - screenWidth) / 2);
        int bitmapGapY = (int) ((bitmapNewHeight - screenHeight) / 2);

        Log.i("TAG", "bitmapGapX " + bitmapGapX);
        Log.i("TAG", "bitmapGapY " + bitmapGapY);

        // The float screen size is truncated to int for the crop width and height.
        return Bitmap.createBitmap(result, bitmapGapX, bitmapGapY, (int) screenWidth, (int) screenHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        context = JarvisVoiceAssist.this;
        typeface = Constants.getTypeface(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.jarvis_massist_screen);

        // The greeting rotates with Constants.greetingInt over successive openings: 0 plays a
        // time-of-day greeting, 1 plays the assist prompt, 2 plays the listening prompt, and 3
        // plays nothing and resets to 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                if (context != null) {

                    if (Constants.greetingInt == 0) {
                        Constants.greetingInt = 1;
                        Calendar calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);

                        // Hours 12 to 16 give the afternoon clip, 17 to 20 the evening clip, and 0
                        // to 11 reach the morning branch, e.g. hour 18 plays the evening clip and
                        // hour 9 the morning one.
                        if (hour >= 12 && hour < 17) {
                            Constants.playSoundVoiceAssistant(JarvisVoiceAssist.this
                                    , R.raw.good_afternoon, R.raw.speech_good_after_noon);
                        } else if (hour >= 17 && hour < 21) {
                            Constants.playSoundVoiceAssistant(JarvisVoiceAssist.this
                                    , R.raw.good_evening, R.raw.speech_good_evening);
                        } else if (hour < 21 || hour >= 24) {
                            // no greeting is played late in the evening
                            Constants.playSoundVoiceAssistant(JarvisVoiceAssist.this
                                    , R.raw.good_morning, R.raw.speech_good_morning);
                        }
                    } else if (Constants.greetingInt == 1) {
                        Constants.greetingInt = 2;
                        Constants.playSoundVoiceAssistant(JarvisVoiceAssist.this
                                , R.raw.how_can_assist, R.raw.speech_how_can_assist_you);

                    } else if (Constants.greetingInt == 2) {
                        Constants.greetingInt = 3;
                        Constants.playSoundVoiceAssistant(JarvisVoiceAssist.this
                                , R.raw.i_am_listening, R.raw.speech_listening_label);
                    } else if (Constants.greetingInt == 3) {
                        Constants.greetingInt = 0;
                    }
                }
            }
        }, 100);

        voice_assistant_text = findViewById(R.id.voice_assistant_text);
        voice_assistant_text.setTypeface(typeface);
        videoView = findViewById(R.id.videoView);
        mic_image = findViewById(R.id.mic_image);
        voice_assist_settings = findViewById(R.id.voice_assist_settings);
        backBtn = findViewById(R.id.backBtn);
        result_text = findViewById(R.id.result_text);
        edit_call_commands = findViewById(R.id.edit_call_commands);
        edit_call_commands.setTypeface(Constants.getTypeface(context));
        // Opens the bottom sheet listing the stored call commands.
        edit_call_commands.setOnClickListener(v -> {
            showCallCommandsDialog();
        });
        jarvis_line_back = findViewById(R.id.jarvis_line_back);
        voice_assist_result_box_back = findViewById(R.id.voice_assist_result_box_back);
        result_box = findViewById(R.id.result_box);
        commands_box = findViewById(R.id.commands_box);
        commands_text_box = findViewById(R.id.commands_text_box);

        // The help list starts hidden and is toggled by commands_text, the back button and
        // onBackPressed through showHideCommandBox.
        commands_box.setVisibility(View.GONE);

        voice_assist_result_box_back.setAlpha(0.6f);
        // MULTIPLY tints the drawable with the theme's second colour, so white areas take that
        // colour and dark areas stay dark.
        voice_assist_result_box_back.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
        jarvis_line_back.setAlpha(0.6f);
        top_box = findViewById(R.id.top_box);
        jarvis_line_back.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
        result_text.setTypeface(typeface);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The clip is loaded from a raw resource through an android.resource URI and kept
        // invisible until the fade-in ends.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.jarvis_mass));
        videoView.setVisibility(View.INVISIBLE);
        commands_text = findViewById(R.id.commands_text);
        shimmer_listen = findViewById(R.id.shimmer_listen);
        listening_text = findViewById(R.id.listening_text);

        listening_text.setTypeface(typeface);
        commands_text.setTypeface(typeface);
        commands_box.getBackground().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
        commands_text.setOnClickListener(v -> {
            if (commands_box.getVisibility() == View.VISIBLE) {
                showHideCommandBox(false);
            } else {
                showHideCommandBox(true);
            }
        });

        shimmerFrameLayout = findViewById(R.id.shimmer_text);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Volume 0 on both channels mutes the video.
                mp.setVolume(0, 0);
            }
        });


        // Restarting on completion makes the clip loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        // Replacing the controller with null leaves no playback controls attached.
        videoView.setMediaController(null);
        JARVIS_ASSIST_SHOWING = true;

        mainLay = findViewById(R.id.mainLay);
        voice_assistant = findViewById(R.id.voice_assistant);
        rms_back = findViewById(R.id.rms_back);
        // The level circle starts at scale 0 and is driven by onRmsChanged.
        rms_back.setScaleY(0);
        rms_back.setScaleX(0);

        // The level circle is 25% of screen width and the assistant button 45%, both square and
        // centred; on a 1080 px screen that is 270 and 486 px.
        RelativeLayout.LayoutParams rms_back_params = new RelativeLayout.LayoutParams(screenWidth * 25 / 100, screenWidth * 25 / 100);
        rms_back_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rms_back.setLayoutParams(rms_back_params);

        RelativeLayout.LayoutParams voice_assistant_params = new RelativeLayout.LayoutParams(screenWidth * 45 / 100, screenWidth * 45 / 100);
        voice_assistant_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        voice_assistant.setLayoutParams(voice_assistant_params);

        videoView.start();
        mainLay.setAlpha(0);
        // After the 600 ms fade the status and navigation bars are set to black and the video
        // becomes visible.
        mainLay.animate().alpha(1).withEndAction(new Runnable() {
            @Override
            public void run() {
                getWindow().setNavigationBarColor(Color.parseColor("#000000"));
                getWindow().setStatusBarColor(Color.parseColor("#000000"));
                videoView.setVisibility(View.VISIBLE);

            }
        }).setDuration(600);

        // Only the microphone permission is checked here, but the dialog requests audio, contacts
        // and phone together.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            loadPermissionDialog();
        }

        // Free-form language model in the device's default locale; the same intent is reused for
        // every listen.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // The recognizer check skips the first listen if onDestroy has already destroyed and
        // cleared it within that second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    if (speechRecognizer != null)
                        speechRecognizer.startListening(speechIntent);
                }
            }
        }, 1000);

        // A tap on the assistant starts a new listen and plays an acknowledgement.
        voice_assistant.setOnClickListener(v -> {

            speechRecognizer.startListening(speechIntent);
            Constants.playSoundVoiceAssistant(context, R.raw.ok_listening, R.raw.speech_ok_listening);
        });


        // The level circle is an oval filled with the theme's second colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Constants.getColor2(context));
        drawable.setShape(GradientDrawable.OVAL);
        rms_back.setImageDrawable(drawable);
        mic_image.getBackground().setColorFilter(Constants.getColor1(context), PorterDuff.Mode.MULTIPLY);
        // Recognizer callbacks run on the main thread, so they update views directly.
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {

                result_text.setText(getString(R.string.listenig));
                mic_image.animate().alpha(1);
                if (shimmer_listen != null)
                    shimmer_listen.startShimmerAnimation();
                listening_text.setText(getString(R.string.listenig_status));
            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

                Log.e("speed_rms_change", "" + rmsdB);
                // Scale is 0.15 times the level, e.g. 10 dB gives 1.5 and 2 dB gives 0.3 of the
                // 25% circle; both axes animate over 100 ms.
                float mainScale = 15 * rmsdB / 100;
                rms_back.animate().scaleY(mainScale).setDuration(100);
                rms_back.animate().scaleX(mainScale).setDuration(100);
            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {
                // End of speech shrinks the circle back to 0 and dims the mic to 30% opacity.
                rms_back.animate().scaleY(0).setDuration(100);
                rms_back.animate().scaleX(0).setDuration(100);
                mic_image.animate().alpha(0.3f);

                if (shimmer_listen != null)
                    shimmer_listen.stopShimmerAnimation();
                listening_text.setText(getString(R.string.listenig_not_status));

                // The settings tip shows at the end of each listen until it is dismissed once;
                // dismissing opens the settings dialog and stores the flag that stops the tip.
                if (!MainActivity.getSharedPreferences(context).getBoolean("voice_settings_show", false)) {
                    GuideView.Builder builder = new GuideView.Builder(context)
                            .setTitle(context.getString(R.string.tip_voice_assistant_settings))
                            .setTargetView(voice_assist_settings)
                            .setContentTextSize(12)
                            .setTitleTextSize(14)
                            .setGuideListener(new GuideListener() {
                                @Override
                                public void onDismiss(View view) {
                                    Constants.showVoiceAssistantSettingsDialog(context);
                                    MainActivity.getSharedPreferences(context).edit().putBoolean("voice_settings_show", true).apply();
                                }
                            })
                            .setDismissType(DismissType.anywhere);
                    GuideView guideView = builder.build();
                    guideView.show();
                }
            }

            @Override
            public void onError(int error) {
                // An error resets the same views as end of speech but never shows the settings
                // tip.
                rms_back.animate().scaleY(0).setDuration(100);
                rms_back.animate().scaleX(0).setDuration(100);
                mic_image.animate().alpha(0.3f);
                if (shimmer_listen != null)
                    shimmer_listen.stopShimmerAnimation();
                listening_text.setText(getString(R.string.listenig_not_status));
            }

            @Override
            public void onResults(Bundle results) {

                // Matches are ordered best first; only the first is shown and acted on.
                ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);


                rms_back.animate().scaleY(0).setDuration(100);
                rms_back.animate().scaleX(0).setDuration(100);
                if (result.size() > 0) {
                    result_text.setText(result.get(0));

                    // The 400 ms delay leaves the recognized text on screen before the action
                    // runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            doActions(result.get(0));

                        }
                    }, 400);
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {

                // Partial results replace the shown text as recognition goes on.
                ArrayList<String> result = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                result_text.setText(result.get(0));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        });

        // Back first closes the help list if it is open; only otherwise does it stop listening and
        // close the screen, the same rule as onBackPressed.
        backBtn.setOnClickListener(v -> {

            if (commands_box.getVisibility() == View.VISIBLE) {
                showHideCommandBox(false);
            } else {

                if (speechRecognizer != null)
                    speechRecognizer.stopListening();
                finish();
            }
        });

        voice_assist_settings.setOnClickListener(v -> {
            Constants.showVoiceAssistantSettingsDialog(context);
        });

        // The help list is filled once per activity instance.
        fillVoiceCommandTextBox();
    }

    /**
     * To show, the assistant and listening text slide down by a screen height, the line and title
     * fade, and when the result box has faded the list grows from scale 0. To hide, the list is
     * hidden at once, and the end action of its scale animation brings the other views back.
     */
    private void showHideCommandBox(boolean isShow) {
        if (isShow) {
            voice_assistant.animate().translationY(screenHeight);
            listening_text.animate().translationY(screenHeight);
            jarvis_line_back.animate().alpha(0);
            voice_assistant_text.animate().alpha(0);
            result_box.animate().withEndAction(new Runnable() {
                @Override
                public void run() {
                    commands_box.setVisibility(View.VISIBLE);
                    commands_box.setScaleY(0);
                    commands_box.animate().scaleY(1);
                }
            }).alpha(0);
        } else {

            commands_box.setVisibility(View.GONE);
            commands_box.setScaleY(1);
            commands_box.animate().withEndAction(new Runnable() {
                @Override
                public void run() {
                    voice_assistant.animate().translationY(0);
                    listening_text.animate().translationY(0);
                    jarvis_line_back.animate().alpha(1);
                    voice_assistant_text.animate().alpha(1);
                    result_box.animate().alpha(1);
                }
            }).scaleY(0);
        }

    }

    /**
     * Posts a JSON body to WALL_URL; when "success" is true every object in "msg" becomes a
     * WallListSingle and one is picked at random and downloaded. A false "success" or an empty
     * array does nothing, and errors are only logged.
     */
    void vollyGetWallpapers() {

        final ArrayList<WallListSingle> wallpaperList = new ArrayList<>();

        Map<String, String> params = new HashMap();
        params.put("myval", "YOUR_MYVAL_KEY");

        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest
                (Request.Method.POST, WALL_URL, parameters, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws JSONException when the key is missing or not a
                            // boolean; the catch below ends processing.
                            if (response.getBoolean("success")) {
                                Log.e("server_res", response.toString());

                                JSONArray wallpapers = response.getJSONArray("msg");

                                for (int i = 0; i < wallpapers.length(); i++) {
                                    // Each object must carry all five keys; one missing key throws
                                    // and abandons the whole response.
                                    JSONObject wallpaperObject = (JSONObject) wallpapers.get(i);

                                    String wall_path = wallpaperObject.getString("wall_path");
                                    String wall_cat = wallpaperObject.getString("wall_category");
                                    String wall_thum = wallpaperObject.getString("wall_thum");
                                    String wall_size = wallpaperObject.getString("wall_size");
                                    String wall_price = wallpaperObject.getString("wall_price");


                                    // Once the purchase is recorded, every price is shown as
                                    // "free".
                                    if (Constants.isItemPurchased(context)) {
                                        wall_price = "free";
                                    }

                                    //creating the wallpaper model object
                                    WallListSingle wallpaper = new WallListSingle(wall_path, wall_cat, wall_thum, wall_price, wall_size);
                                    //adding the wallpaper to the list

                                    wallpaperList.add(wallpaper);
                                }



                                // An empty list leaves nothing to pick.
                                if (wallpaperList.isEmpty()) {
                                    return;
                                }
                                Random random = new Random();
                                // nextInt(size) gives an index in 0..size-1, e.g. 20 wallpapers
                                // give 0 to 19.
                                int r = random.nextInt(wallpaperList.size());
                                WallListSingle single = wallpaperList.get(r);
                                Constants.playSoundVoiceAssistant(context, R.raw.success, R.raw.speech_success);
                                getWallpaperFromUrl(single);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {


                            NetworkResponse errorRes = error.networkResponse;

                            if (errorRes != null) {
                                Log.e("server_res", errorRes.toString());

                                if (error instanceof ServerError && errorRes != null) {
                                    try {
                                        // The error body is decoded with the charset named in the
                                        // response headers, falling back to UTF-8.
                                        String res = new String(errorRes.data,
                                                HttpHeaderParser.parseCharset(errorRes.headers, "utf-8"));
                                        Log.e("server_error", res);
                                    } catch (Exception e1) {
                                        // couldn't properly decode data to string

                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // The JSON body is declared with a Content-Type header.
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");

                        return headers;
                    }
                };


        // Each attempt times out after 3000 ms; retry count and backoff are Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One queue for the whole app, so a request still answers after this screen closes.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }

    private String WALL_URL = Constants.BASE_URL + "api/get";
    /**
     * Static, so it lives as long as the class and is created once from the application context.
     */
    private static RequestQueue requestQueue;

    /**
     * Adds a TextView and a divider for each help string to commands_text_box; the order of the
     * list is the order on screen.
     */
    void fillVoiceCommandTextBox() {
        ArrayList<String> commands = new ArrayList<>();
        commands.add("Open Chrome , Launch Youtube .. etc - Just say Open or Launch and a app name");
        commands.add("Change Theme - It will randomly change the colors of the whole launcher");
        commands.add("Change Wallpaper - It will randomly pick a wallpaper from server and apply it");
        commands.add("Call mom - You will need to pick a contact for the command and next time you say the command the assistant will call the number you attached to the command");
        commands.add("Make a fart noise - Just for fun..Nothing to explain here :D");
        commands.add("Just command anything like - Who is the fastest person alive - and it will be searched on google so you dont have to type and search");
        commands.add("This is just a start will add more commands in upcoming versions");

        for (int i = 0; i < commands.size(); i++) {
            String each_command = commands.get(i);
            TextView commands_rext_single = new TextView(context);
            commands_rext_single.setText(each_command);
            // Padding is 3% of width on all sides, e.g. 32 px on a 1080 px screen.
            int paddingfull = screenWidth * 3 / 100;
            commands_rext_single.setPadding(paddingfull, paddingfull, paddingfull, paddingfull);
            commands_rext_single.setTextColor(Color.WHITE);
            commands_rext_single.setTypeface(typeface);
            commands_rext_single.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            View line = new View(context);
            // The divider height is width/300 in integer division, e.g. 3 px at 1080, with 5% side
            // margins and 1% above and below.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 300);
            lp.setMargins(screenWidth * 5 / 100, screenWidth / 100, screenWidth * 5 / 100, screenWidth / 100);
            line.setLayoutParams(lp);
            line.setBackgroundColor(Color.parseColor("#90fbfbfb"));


            commands_text_box.addView(commands_rext_single);
            commands_text_box.addView(line);
        }

        int padding6 = screenWidth * 6 / 100;
        int padding5 = screenWidth * 5 / 100;
        int paddingv10 = screenHeight * 10 / 100;
        // Vertical padding is 10% of screen height, e.g. 216 px on a 2160 px screen, with 6% left
        // and 5% right.
        commands_box.setPadding(padding6, paddingv10, padding5, paddingv10);
    }

    /**
     * LightingColorFilter(color, 1) multiplies each channel by color/255 and adds 1. For example
     * color (255,128,0) on pixel (200,200,200) gives (201,101,1). The result is a new mutable
     * bitmap, one pixel narrower and shorter than the source, that the source is drawn into.
     */
    private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {

        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth() - 1,
                sourceBitmap.getHeight() - 1, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        ColorFilter filter = new LightingColorFilter(color, 1);
        p.setColorFilter(filter);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, p);
        return resultBitmap;
    }

    /**
     * Shows a sheet that cannot be cancelled; each of its three views closes it and requests
     * audio, contacts and phone in one call under CODE_RECORD_AUDIO_PERMISSION.
     */
    void loadPermissionDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.permission_required_sheet);
        bottomSheetDialog.show();
        // cancel is only declared here; it gets its view from findViewById below.
        TextView cancel, ok = bottomSheetDialog.findViewById(R.id.ok);

        cancel = bottomSheetDialog.findViewById(R.id.permission_cancel);
        TextView title = bottomSheetDialog.findViewById(R.id.permission_title);

        title.setTypeface(typeface);
        ok.setTypeface(typeface);
        cancel.setTypeface(typeface);
        bottomSheetDialog.setCancelable(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                ActivityCompat.requestPermissions(JarvisVoiceAssist.this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, CODE_RECORD_AUDIO_PERMISSION);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                ActivityCompat.requestPermissions(JarvisVoiceAssist.this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, CODE_RECORD_AUDIO_PERMISSION);
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                ActivityCompat.requestPermissions(JarvisVoiceAssist.this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, CODE_RECORD_AUDIO_PERMISSION);
            }
        });
    }

    /**
     * Commands are checked in a fixed order: first word open or launch, the phrase change theme,
     * the phrase change wallpaper, first word call, the exact fart phrase, and otherwise a web
     * search. An open command with no matching app does nothing and does not fall through to the
     * search.
     */
    void doActions(String result) {
        boolean isActedTriggered = false;

        // Splitting on single spaces always yields at least one element, so the length check that
        // follows always passes.
        String[] commandSplit = result.split(" ");

        if (commandSplit.length > 0) {
            if (commandSplit[0].equalsIgnoreCase("open") || commandSplit[0].equalsIgnoreCase("launch")) {

                // Every occurrence of the first word is removed, then all spaces, then the rest is
                // lower-cased, e.g. "Open You Tube" gives "youtube", which is found in an app
                // named "YouTube". An empty remainder is contained in every name, so the first app
                // in the list matches.
                String openCommandAppName = result.replace(commandSplit[0], "").replace(" ", "").trim().toLowerCase();

                // The app list is a static field of AllAppsFragment; while it is null, an open
                // command does nothing.
                if (AllAppsFragment.allAppsList != null) {
                    for (int i = 0; i < AllAppsFragment.allAppsList.size(); i++) {
                        if (AllAppsFragment.allAppsList.get(i).getAppname().toLowerCase()
                                .replace(" ", "").contains(openCommandAppName)) {
                            LaunchApp.launcheActivity
                                    (context, AllAppsFragment.allAppsList.get(i).getPname()
                                            , AllAppsFragment.allAppsList.get(i).getLaunchName(), null, null);

                            // Successive launches rotate the reply through ok, here and success.
                            if (Constants.launchAppInt == 0) {
                                Constants.launchAppInt = 1;
                                Constants.playSoundVoiceAssistant(context, R.raw.ok, R.raw.speech_ok);
                            } else if (Constants.launchAppInt == 1) {
                                Constants.launchAppInt = 2;
                                Constants.playSoundVoiceAssistant(context, R.raw.here, R.raw.speech_here);
                            } else if (Constants.launchAppInt == 2) {
                                Constants.launchAppInt = 0;
                                Constants.playSoundVoiceAssistant(context, R.raw.success, R.raw.speech_success);
                            }
                            return;
                        }
                    }
                }


            } else if (result.contains("change theme")) {
                Toast.makeText(context, getString(R.string.watch_the_effect), Toast.LENGTH_SHORT).show();
                Random rnd = new Random();
                // Each channel is uniform in 0..255 with full alpha.
                int color1 = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

                Random rnd2 = new Random();
                int color2 = Color.argb(255, rnd2.nextInt(256), rnd2.nextInt(256), rnd2.nextInt(256));

                Constants.setColor1(context, color1);
                Constants.setColor2(context, color2);
                // The Jarvis colour always follows the second theme colour.
                Constants.setColorJarvis(context, color2);
                Constants.playSoundVoiceAssistant(context, R.raw.sure_change_theme, R.raw.speech_sure_change_theme);
                applyChangesAll();
            } else if (result.contains("change wallpaper")) {
                Toast.makeText(context, getString(R.string.downloading_wall), Toast.LENGTH_SHORT).show();
                vollyGetWallpapers();
            } else if (commandSplit[0].equalsIgnoreCase("call")) {
                // The same reduction as for open, e.g. "call Big Sis" gives "bigsis", which is
                // compared ignoring case with the stored names.
                String callCommandAppName = result.replace(commandSplit[0], "").replace(" ", "").trim().toLowerCase();

                // "call" with nothing after it ends here without action.
                if (callCommandAppName.equalsIgnoreCase("")) {
                    return;
                }

                ArrayHelper arrayHelper = new ArrayHelper(context);
                ArrayList<String> cntactlist = arrayHelper.getArray("voice_assistant_contacts");

                if (cntactlist.size() > 0) {
                    for (int i = 0; i < cntactlist.size(); i++) {
                        // Entries split on "//", e.g. "mom//12345" gives the name "mom" and the
                        // number "12345".
                        String[] spilt = cntactlist.get(i).split("//");

                        if (callCommandAppName.equalsIgnoreCase(spilt[0])) {
                            callNUmber = spilt[1];

                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                                Constants.playSoundVoiceAssistant(context, R.raw.calling, R.raw.speech_calling);

                                Handler handler = new Handler();
                                // The 1 s delay lets the calling clip start before the dialer
                                // takes over; the number comes from the matched entry.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + spilt[1]));
                                        startActivity(callIntent);
                                    }
                                }, 1000);

                                isActedTriggered = true;
                                // With permission the first matching entry is called and the loop
                                // stops.
                                break;
                            } else {
                                // Without CALL_PHONE the permission is requested, and the call
                                // follows in onRequestPermissionsResult once it is granted.
                                // isActedTriggered is still set, so the contact picker does not
                                // open for a name that already has a number.
                                ActivityCompat.requestPermissions(JarvisVoiceAssist.this,
                                        new String[]{Manifest.permission.CALL_PHONE}, CODE_CALL_PHONE_PERMISSION);
                                isActedTriggered = true;
                            }
                        }
                    }
                }

                // Only when no stored name matched is the contact picker flow started for the
                // spoken name.
                if (!isActedTriggered) {
                    attachContactToName(callCommandAppName);
                }
            } else if (result.equalsIgnoreCase("make a fart noise")) {
                // Eight clips; nextInt(8) picks one uniformly.
                ArrayList<Integer> integerArrayList = new ArrayList<>();

                integerArrayList.add(R.raw.fart_01);
                integerArrayList.add(R.raw.fart_02);
                integerArrayList.add(R.raw.fart_03);
                integerArrayList.add(R.raw.fart_05);
                integerArrayList.add(R.raw.fart_07);
                integerArrayList.add(R.raw.fart_08);
                integerArrayList.add(R.raw.fart_09);
                integerArrayList.add(R.raw.fart_10);

                Random random = new Random();
                int randomIndex = random.nextInt(integerArrayList.size());

                Constants.playSound(context, integerArrayList.get(randomIndex));

            } else {

                // The spoken reply alternates between the two clips on successive searches.
                if (Constants.searchOnGoogleInt == 0) {
                    Constants.searchOnGoogleInt = 1;
                    Constants.playSoundVoiceAssistant(context, R.raw.google_tip, R.raw.speech_google);
                } else if (Constants.searchOnGoogleInt == 1) {
                    Constants.searchOnGoogleInt = 0;
                    Constants.playSoundVoiceAssistant(context, R.raw.search_on_google, R.raw.speech_search_on_google);
                }

                // Uri.encode escapes the query, e.g. spaces become %20, so the whole phrase is one
                // search term.
                Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(result));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    /**
     * Without READ_CONTACTS it only requests the permission, and the spoken name is not kept, so
     * the command has to be said again after granting. With it, a name already stored (ignoring
     * case) shows a toast; otherwise the contact picker opens.
     */
    private void attachContactToName(String name) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(JarvisVoiceAssist.this,
                    new String[]{Manifest.permission.READ_CONTACTS}, CODE_READ_CONTACT_PERMISSION);
        } else {
            Log.e("pick_intent_call", "------");
            // The name is kept in a field because onActivityResult receives only the picked
            // contact.
            commandName = name;


            ArrayHelper arrayHelper = new ArrayHelper(context);
            ArrayList<String> cntactlist = arrayHelper.getArray("voice_assistant_contacts");
            for (int i = 0; i < cntactlist.size(); i++) {
                String[] split = cntactlist.get(i).split("//");
                String name_ = split[0];
                if (commandName.equalsIgnoreCase(name_)) {
                    Toast.makeText(context, getString(R.string.already_contact), Toast.LENGTH_SHORT).show();
                    return;
                }
            }


            Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // The display_name extra goes to whichever picker app handles ACTION_PICK.
            pickContactIntent.putExtra("display_name", name);
            startActivityForResult(pickContactIntent, CODE_PICK_CONTACT);
        }
    }

    private String commandName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

            String[] spil = contactUri.toString().split("/");

            String id = spil[spil.length - 1];
            ArrayList<String> numberList = new ArrayList<>();


            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    null,
                    null, null);
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and the dialog gets an empty list.
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {

                String id_ = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                if (id_.equals(id)) {

                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The number is kept as stored in the contact, spaces included; the name is
                    // the spoken one without spaces.
                    numberList.add(commandName + "//" + number);
                }
                cursor.moveToNext();
            }
            cursor.close();

            dialogSelectNumberFromList(commandName, numberList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_CALL_PHONE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + callNUmber));
            startActivity(callIntent);
        }
    }

    /**
     * The dialog cannot be cancelled while it lists numbers. Tapping a number stores name//number
     * and closes it; with an empty list no row can be tapped, so Back and a tap outside close it.
     */
    private void dialogSelectNumberFromList(String name, ArrayList<String> list) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.select_number_attach_to_assistant);
        TextView title = dialog.findViewById(R.id.title);
        LinearLayout top_box = dialog.findViewById(R.id.numbers_box);

        title.setTypeface(typeface);
        // The title is the string resource, the name, then " )".
        title.setText(getString(R.string.select_a_number) + name + " )");


        dialog.setCancelable(list.isEmpty());

        for (int i = 0; i < list.size(); i++) {


            String split[] = list.get(i).split("//");


            TextView textView = new TextView(context);
            textView.setText(split[1]);
            int padding = screenWidth * 2 / 100;
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#efefef"));
            textView.setTypeface(typeface);


            View line_divider = new View(context);
            line_divider.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 80 / 100, screenWidth / 300));
            line_divider.setBackgroundColor(Color.parseColor("#90fbfbfb"));

            top_box.addView(textView);
            top_box.addView(line_divider);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a row stores the spoken name with this row's number and closes the
                    // dialog.
                    addContactToArrayList(context, name, split[1]);
                    dialog.dismiss();

                }
            });
        }

        dialog.show();
    }

    /**
     * Reads the whole stored list, appends one entry without checking for duplicates, and saves it
     * back.
     */
    void addContactToArrayList(Context context, String name, String number) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> cntactlist = arrayHelper.getArray("voice_assistant_contacts");
        cntactlist.add(name + "//" + number);
        arrayHelper.saveArray("voice_assistant_contacts", cntactlist);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmerAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE);

        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.startShimmerAnimation();
        }
        if (videoView != null) {
            videoView.start();
        }

    }


    @Override
    protected void onDestroy() {
        JARVIS_ASSIST_SHOWING = false;
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (commands_box.getVisibility() == View.VISIBLE) {
            showHideCommandBox(false);
        } else {
            if (speechRecognizer != null)
                speechRecognizer.stopListening();
            finish();
        }
    }

    /**
     * Builds one row per stored entry showing "name - number" with edit and remove icons. Both
     * handlers reload the list from storage and write by the row's index, then dismiss and reopen
     * this sheet so every row and index is rebuilt.
     */
    void showCallCommandsDialog() {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> cntactlist = arrayHelper.getArray("voice_assistant_contacts");

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.select_icon_dialog);
        TextView add_command = dialog.findViewById(R.id.title);
        ImageView add_new_btn = dialog.findViewById(R.id.add_new_btn);
        LinearLayout top_box = dialog.findViewById(R.id.call_commands_box);
        add_command.setTypeface(typeface);

        add_new_btn.setOnClickListener(v -> {

            addCallCommand(dialog);

        });

        for (int i = 0; i < cntactlist.size(); i++) {
            String entry = cntactlist.get(i);

            RelativeLayout template_relay = new RelativeLayout(context);
            template_relay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


            TextView template_name = new TextView(context);
            RelativeLayout.LayoutParams templateparams = new RelativeLayout.LayoutParams(screenWidth * 65 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
            templateparams.addRule(RelativeLayout.CENTER_VERTICAL);
            template_name.setLayoutParams(templateparams);
            template_name.setEllipsize(TextUtils.TruncateAt.END);
            template_name.setMaxLines(1);
            template_name.setText(entry.replace("//", " - "));
            int paddingLeft = screenWidth / 100;
            int paddingRight = screenWidth * 3 / 100;
            int paddingV = screenWidth * 2 / 100;
            template_name.setPadding(paddingLeft, paddingV, paddingRight, paddingV);
            template_name.setTypeface(typeface);
            template_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            template_name.setTextColor(Color.parseColor("#efefef"));


            ImageView edit_template_image = new ImageView(context);
            edit_template_image.setImageResource(R.drawable.edit_red);
            // Both icons are 5% of width and aligned to the end; the 15% and 2% end margins put
            // edit to the left of remove.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth * 5 / 100, screenWidth * 5 / 100);
            params2.addRule(RelativeLayout.ALIGN_PARENT_END);
            params2.setMargins(0, 0, screenWidth * 15 / 100, 0);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            edit_template_image.setLayoutParams(params2);

            ImageView edit_template_remove_image = new ImageView(context);
            edit_template_remove_image.setImageResource(R.drawable.ic_close_small);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenWidth * 5 / 100, screenWidth * 5 / 100);
            params3.addRule(RelativeLayout.ALIGN_PARENT_END);
            params3.setMargins(0, 0, screenWidth * 2 / 100, 0);
            params3.addRule(RelativeLayout.CENTER_VERTICAL);
            edit_template_remove_image.setLayoutParams(params3);


            template_relay.addView(template_name);
            template_relay.addView(edit_template_image);
            template_relay.addView(edit_template_remove_image);

            // The row's index is captured for the click handlers; it stays valid because every
            // change rebuilds the sheet.
            int finalI = i;
            edit_template_image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The entry is read fresh by index; the length check skips entries that have
                    // no "//" separator.
                    String split[] = new ArrayHelper(context).getArray("voice_assistant_contacts").get(finalI).split("//");
                    if (split.length > 1) {

                        String command_name = split[0];
                        String command_number = split[1];

                        Dialog editDialog = new Dialog(context);
                        editDialog.setContentView(R.layout.add_new_call_command);
                        TextView title = editDialog.findViewById(R.id.add_command_title);
                        EditText name = editDialog.findViewById(R.id.name);
                        EditText number = editDialog.findViewById(R.id.number);

                        title.setTypeface(typeface);

                        GradientDrawable nameBackground = new GradientDrawable();
                        nameBackground.setColor(Color.TRANSPARENT);
                        nameBackground.setStroke(screenWidth / 300, Color.parseColor("#99fbfbfb"));
                        int padding = screenWidth * 2 / 100;
                        nameBackground.setCornerRadius(padding);
                        name.setBackground(nameBackground);

                        GradientDrawable numberBackground = new GradientDrawable();
                        numberBackground.setColor(Color.TRANSPARENT);
                        numberBackground.setStroke(screenWidth / 300, Color.parseColor("#99fbfbfb"));
                        numberBackground.setCornerRadius(screenWidth * 2 / 100);
                        number.setBackground(numberBackground);

                        name.setText(command_name);
                        number.setText(command_number);

                        TextView cancel, done;

                        cancel = editDialog.findViewById(R.id.cancel);
                        done = editDialog.findViewById(R.id.done);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editDialog.dismiss();
                            }
                        });


                        done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ArrayHelper arrayHelper = new ArrayHelper(context);
                                ArrayList<String> cntactlist = arrayHelper.getArray("voice_assistant_contacts");

                                // Spaces are removed from both fields, the same as for a new
                                // command.
                                String name_ = name.getText().toString().trim().replace(" ", "");
                                String number_ = number.getText().toString().trim().replace(" ", "");

                                // The edited entry replaces the old one at the same position.
                                cntactlist.set(finalI, name_ + "//" + number_);
                                arrayHelper.saveArray("voice_assistant_contacts", cntactlist);
                                editDialog.dismiss();
                                dialog.dismiss();
                                showCallCommandsDialog();

                            }
                        });
                        editDialog.show();

                    }
                }
            });


            edit_template_remove_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayHelper arrayHelper = new ArrayHelper(context);
                    ArrayList<String> cntactlist = arrayHelper.getArray("voice_assistant_contacts");
                    // remove(int) deletes by position and shifts later entries down one, which is
                    // why the sheet is rebuilt right after.
                    cntactlist.remove(finalI);
                    arrayHelper.saveArray("voice_assistant_contacts", cntactlist);
                    dialog.dismiss();
                    showCallCommandsDialog();
                }
            });


            top_box.addView(template_relay);
        }

        dialog.show();
    }

    /**
     * Shows a form for a name and number and appends "name//number" to the stored list when both
     * are filled.
     */
    void addCallCommand(Dialog commandsDialog) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.add_new_call_command);
        TextView title = dialog.findViewById(R.id.add_command_title);

        title.setTypeface(typeface);

        EditText name = dialog.findViewById(R.id.name);
        EditText number = dialog.findViewById(R.id.number);

        GradientDrawable nameBackground = new GradientDrawable();
        nameBackground.setColor(Color.TRANSPARENT);
        nameBackground.setStroke(screenWidth / 300, Color.parseColor("#99fbfbfb"));
        int padding = screenWidth * 2 / 100;
        nameBackground.setCornerRadius(padding);
        name.setBackground(nameBackground);

        GradientDrawable numberBackground = new GradientDrawable();
        numberBackground.setColor(Color.TRANSPARENT);
        numberBackground.setStroke(screenWidth / 300, Color.parseColor("#99fbfbfb"));
        numberBackground.setCornerRadius(padding);
        number.setBackground(numberBackground);

        name.setHint("enter name");
        number.setHint("enter number");


        TextView cancel, done;

        cancel = dialog.findViewById(R.id.cancel);
        done = dialog.findViewById(R.id.done);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ArrayHelper arrayHelper = new ArrayHelper(context);
                ArrayList<String> cntactlist = arrayHelper.getArray("voice_assistant_contacts");
                String name_ = name.getText().toString().trim();
                // Spaces are removed because doActions removes them from the spoken name before
                // comparing, e.g. "Big Sis" is stored as "BigSis" and matches "call big sis".
                name_ = name_.replace(" ", "");
                String number_ = number.getText().toString().trim();
                number_ = number_.replace(" ", "");

                // A field that is empty after trimming and space removal shows a toast and leaves
                // the form open.
                if (name_.length() == 0 || number_.length() == 0) {
                    Toast.makeText(context, getString(R.string.fill_all_field), Toast.LENGTH_SHORT).show();
                    return;
                }
                cntactlist.add(name_ + "//" + number_);
                arrayHelper.saveArray("voice_assistant_contacts", cntactlist);
                dialog.dismiss();
                // commandsDialog is the list sheet. When it is given, it is closed and rebuilt so the
                // new entry shows up.
                if (commandsDialog != null) {
                    commandsDialog.dismiss();
                    showCallCommandsDialog();
                }
            }
        });
        dialog.show();
    }
}
