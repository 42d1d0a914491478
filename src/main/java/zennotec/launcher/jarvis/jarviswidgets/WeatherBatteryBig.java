/*
 * Full-screen activity that plays a muted, looping background video and shows the current weather
 * for the saved city as text typed out one character at a time. onCreate sets up the views, starts
 * the video and calls loadWeatherData with the city stored in Constants. The settings icon opens a
 * bottom-sheet dialog where the unit and city can be changed, and saving reloads both this screen
 * and the home widget through TimeWeatherWidget. A successful reply goes three ways: into
 * weather_main_text, into values saved through Constants, and into TimeWeatherWidget's static
 * views when they exist.
 */
package zennotec.launcher.jarvis.jarviswidgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import java.util.Calendar;

import np.NPFog;

public class WeatherBatteryBig extends AppCompatActivity {
    ImageView settings_icon;
    VideoView videoView;
    Context context;
    Typeface typeface;
    /**
     * Set to true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean HIDE_BIG_WEATHER = false;
    TextView weather_main_text;
    /**
     * Read in onCreate; screenWidth sets the outline width of the city field in the settings
     * dialog.
     */
    int screenWidth, screenHeight;
    /**
     * Each call to showWeatherDialog replaces this with a new dialog, and the save listener
     * dismisses whatever it holds when clicked.
     */
    BottomSheetDialog weatheDialog;
    ConstraintLayout main_lay;

    /**
     * Sets the low-profile flag, which dims the system bars rather than removing them; it is
     * applied again in onResume as well as in onCreate.
     */
    void hideStatusBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE; // dim the system bars
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Fetches current weather for cityName. On success it fills the readout, saves the update
     * time, the city and the temperature text, and updates the home widget. The unit is read when
     * the request is built. onFailure only says so, and the earlier text and saved values stay.
     */
    void loadWeatherData(String cityName) {
        OpenWeatherMapHelper helper = new OpenWeatherMapHelper(Constants.WEATHER_API);
        // Declared final so the anonymous callback can read it; the same flag later picks both the
        // readout's unit label and the value written to the home widget.
        final boolean celcius = Constants.isCelcius(context);
        if (celcius)
            helper.setUnits("metric");
        else
            helper.setUnits("imperial");
        // The request is asynchronous, so the activity keeps running and the readout stays as it
        // was until one of these two methods is called.
        helper.getCurrentWeatherByCityName(cityName, new CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                // context is assigned in onCreate; if it is null, none of the updates below
                // happen.
                if (context != null) {
                    // Reads the first entry of the weather list, as the readout text below also
                    // does.
                    Log.v("WEATHER_HELPER",
                            "Coordinates: " + currentWeather.getCoord().getLat() + ", " + currentWeather.getCoord().getLon() + "\n"
                                    + "Weather Description: " + currentWeather.getWeather().get(0).getDescription() + "\n"
                                    + "Temperature: " + currentWeather.getMain().getTempMax() + "\n"
                                    + "Wind Speed: " + currentWeather.getWind().getSpeed() + "\n"
                                    + "City, Country: " + currentWeather.getName() + ", " + currentWeather.getSys().getCountry()
                    );
                    // The unit label is the one the request was made in.
                    String tempUnit;
                    if (celcius)
                        tempUnit = "°c";
                    else
                        tempUnit = "°f";
                    // Builds a multi-line readout from the current, minimum, maximum and
                    // feels-like temperatures, each with the unit label. Humidity and pressure get
                    // no unit. For example, a current temperature of 21.5 in Celsius gives the
                    // line "21.5°c".
                    String text =
                            "Current Temp" + "\n" + currentWeather.getName()
                                    + ", " + currentWeather.getSys().getCountry() + "\n"
                                    + currentWeather.getMain().getTemp() + tempUnit + "\n"
                                    + currentWeather.getWeather().get(0).getDescription() + "\n"
                                    + "\nMin Temp :" + currentWeather.getMain().getTempMin() + tempUnit
                                    + "\nMax Temp :" + currentWeather.getMain().getTempMax() + tempUnit
                                    + "\n\nOther weather data:"
                                    + "\nWind Speed: " + currentWeather.getWind().getSpeed() + "\nHumidity : " + currentWeather.getMain().getHumidity()
                                    + "\nPressure : " + currentWeather.getMain().getPressure() + "\nFeel like : " + currentWeather.getMain().getFeelsLike() + tempUnit + "\n";

                    // start clears the view before typing, so each successful reply replaces the
                    // earlier readout instead of adding to it.
                    TypewriterAnimation animation = new TypewriterAnimation(weather_main_text, text);
                    animation.start();
                    // Local time of this successful update, in 24-hour form, saved below as
                    // "HH:mm".
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    int mins = calendar.get(Calendar.MINUTE);

                    String mins_text = "" + mins;
                    String hours_text = "" + hour;
                    // Zero-pads both parts, so 9:05 becomes "09:05" rather than "9:5".
                    if (mins < 10)
                        mins_text = "0" + mins;

                    if (hour < 10)
                        hours_text = "0" + hour;
                    // The widget shows the maximum temperature, not getTemp, and the cast
                    // truncates toward zero: 23.8 becomes 23 and -3.7 becomes -3.
                    int temp = (int) currentWeather.getMain().getTempMax();
                    Constants.setLastUpdateTime(context, hours_text + ":" + mins_text);
                    // Saves the name that was requested, not the name the service returned.
                    Constants.setCityName(context, cityName);


                    // TimeWeatherWidget's views are static and may be null; the widget is only
                    // written to when they exist.
                    if (TimeWeatherWidget.weather_text != null) {
                        if (celcius) {
                            TimeWeatherWidget.weather_text.setText(temp + "");
                            TimeWeatherWidget.celciusText.setText("°c");
                            // The saved text joins the number and the unit with "//", for example
                            // "23//°c".
                            Constants.setTempText(context, temp + "//" + "°c");
                        } else {
                            TimeWeatherWidget.weather_text.setText(temp + "");
                            Constants.setTempText(context, temp + "//" + "°f");
                            TimeWeatherWidget.celciusText.setText("°f");
                        }
                        Log.e("weather_icon", currentWeather.getWeather().get(0).getIcon());
                    }
                    // The click listener is set again on every success, so tapping the widget's
                    // temperature opens HomeFragment's weather dialog.
                    if (TimeWeatherWidget.weather_text != null) {
                        TimeWeatherWidget.weather_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                HomeFragment.showWeatherDialog(context);

                            }
                        });
                    }

                }


            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure only a toast is shown; the saved values and the current readout are
                // left as they were.
                if (context != null) {
                    Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the flag is true as soon as the activity is
        // created.
        HIDE_BIG_WEATHER = true;
        setContentView(R.layout.activity_weather_battery_big);
        // Must be assigned before loadWeatherData at the end of this method, because the callback
        // and Constants calls use it.
        context = this;
        typeface = Constants.getTypeface(this);
        // Screen size in pixels, stored for the settings dialog's outline width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        main_lay = findViewById(R.id.main_lay);
        weather_main_text = findViewById(R.id.weather_main_text);
        weather_main_text.setTypeface(typeface);
        videoView = findViewById(R.id.videoView);
        settings_icon = findViewById(R.id.settings_icon);

        // The controller attached here is removed again below, before playback starts.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // Builds an android.resource URI for this package from a fixed numeric identifier.
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131755043");

        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Setting both channels to zero mutes the background video.
                mediaPlayer.setVolume(0, 0);

            }
        });
        settings_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeatherDialog();

            }
        });

        // Restarting on completion is what makes the video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start(); // Replay the video when it completes
            }
        });
        // Replaces the controller set above, so no playback controls appear over the video.
        videoView.setMediaController(null);
        videoView.start();

        hideStatusBar();
        // The readout is empty until the reply for the saved city arrives.
        loadWeatherData(Constants.getCityName(context));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback when the activity comes back to the foreground.
        if (videoView != null)
        videoView.start();
        hideStatusBar();

    }

    /**
     * Builds a fresh dialog on every call, so no state carries over from the last time it was
     * opened.
     */
    void showWeatherDialog() {
        weatheDialog = new BottomSheetDialog(context);
        weatheDialog.setContentView(R.layout.weather_settings_dialog);
        ConstraintLayout dialogLay = weatheDialog.findViewById(NPFog.d(2125072432));
        // Transparent fill with a white outline for the city field. The width uses integer
        // division, so a 1080-pixel screen gives 5 pixels, and 1079 pixels also gives 5.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(screenWidth / 200, Color.WHITE);
        dialogLay.setBackgroundColor(Color.parseColor("#222222"));
        EditText edit_text = weatheDialog.findViewById(R.id.edit_text);
        edit_text.setBackground(drawable);
        edit_text.setHintTextColor(Color.WHITE);
        TextView save_button = weatheDialog.findViewById(R.id.save_button);
        RadioGroup temp_group = weatheDialog.findViewById(R.id.temp_selector);
        RadioButton celciusButton = weatheDialog.findViewById(R.id.celciusButton);
        RadioButton fahrenButton = weatheDialog.findViewById(R.id.fahrenButton);
        // The stored unit is preselected before the listener below is attached, so this
        // preselection does not write the setting back.
        if (Constants.isCelcius(context))
            celciusButton.setChecked(true);
        else
            fahrenButton.setChecked(true);

        // Both the enabled and the disabled state map to white, so the radio buttons look the same
        // either way.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE
                }
        );

        celciusButton.setButtonTintList(colorStateList);
        celciusButton.invalidate();

        fahrenButton.setButtonTintList(colorStateList);
        fahrenButton.invalidate();

        // The unit is saved as soon as it is selected, even if the dialog is then closed without
        // pressing save. It applies from the next weather load on.
        temp_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {

                    case R.id.celciusButton:
                        Constants.setCelcius(context, true);
                        break;
                    case R.id.fahrenButton:
                        Constants.setCelcius(context, false);

                        break;
                }
            }
        });

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A field that is empty once trimmed falls back to the saved city. Any other input
                // is trimmed before use.
                if (edit_text.getText().toString().trim().length() == 0) {

                    // Reloads both this screen and the home widget for the same city.
                    loadWeatherData(Constants.getCityName(context));
                    TimeWeatherWidget.loadAndShowWeather(context, Constants.getCityName(context));
                } else {
                    loadWeatherData(edit_text.getText().toString().trim());
                    TimeWeatherWidget.loadAndShowWeather(context, edit_text.getText().toString().trim());
                }
                // Dismisses only after both loads have been started; the replies arrive later.
                weatheDialog.dismiss();
            }
        });

        weatheDialog.show();
    }

    /**
     * Reveals text one character at a time, appending to whatever the TextView already holds. A
     * newer animation started on the same view stops this one.
     */
    public class TypewriterAnimation {
        private TextView textView;
        private String textToAnimate;
        /**
         * Position of the next character to reveal; start resets it to zero.
         */
        private int index;
        private long delay = 25; // Delay between character reveals in milliseconds

        public TypewriterAnimation(TextView textView, String textToAnimate) {
            this.textView = textView;
            this.textToAnimate = textToAnimate;
        }

        /**
         * Each step appends one character and schedules the next step after delay. It stops once
         * index reaches the text length, so a 400-character text takes about 10 seconds at 25 ms
         * per step.
         */
        private void animateText() {
            // The tag check is how a newer animation on the same view stops this one: start on
            // another instance replaces the tag, and this one's next step fails the check.
            if (textView.getTag() == this && index < textToAnimate.length()) {
                char nextChar = textToAnimate.charAt(index);
                String currentText = textView.getText().toString();
                textView.setText(currentText + nextChar);
                index++;
                // Handler() with no arguments uses the looper of the thread that calls it, so each
                // step is queued on the same thread as the step before.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateText();
                    }
                }, delay);
            }
        }

        public void start() {
            // The tag is set before the first step, so the check in animateText passes for this
            // instance only.
            textView.setTag(this);
            index = 0;
            // Clears the view first, so the reveal starts from empty text.
            textView.setText("");
            animateText();
        }
    }
}
