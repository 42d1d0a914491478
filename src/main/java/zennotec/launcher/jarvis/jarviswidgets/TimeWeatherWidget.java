/*
 * The views are held in static fields so the static methods, and other classes, can update the
 * page without an instance. While the view exists, a main-thread handler refreshes the time every
 * second, and a local theme broadcast reapplies font and colours. On creation the page first shows
 * the cached "temp//unit" text, then fetches fresh weather, whose success overwrites both the
 * cache and the view.
 */
package zennotec.launcher.jarvis.jarviswidgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.itangqi.waveloadingview.WaveLoadingView;
import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.recievers.BatteryBroadcastReciever;

/**
 * Page 0 of the launcher: the time (tap for the clock and calendar), the temperature of the
 * saved city (tap for the weather screen) and the battery level.
 */
public class TimeWeatherWidget extends Fragment {

    /**
     * Reassigned on every onCreateView. Code outside the fragment lifecycle may reach these before
     * any view exists, so users must allow for null.
     */
    public static TextView weather_text;
    public static TextView celciusText;
    public static WaveLoadingView waveLoadingView;
    public static TextView battery_percent_text;
    static TextView time_text;

    Context context;
    /**
     * Tied to the main looper, so tick runs on the UI thread and may touch views.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateTime(context);
            // Reposts itself every 1000 ms until onDestroyView removes it. A minute change
            // therefore shows within about a second.
            handler.postDelayed(this, 1000);
        }
    };

    final BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Uses the context saved in onAttach, not the receiver's argument.
            applyTheme(context);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_weather_widget, container, false);
        time_text = view.findViewById(R.id.time_text);
        weather_text = view.findViewById(R.id.weather_text);
        celciusText = view.findViewById(R.id.celciusText);
        waveLoadingView = view.findViewById(R.id.waveLoadingView);
        battery_percent_text = view.findViewById(R.id.battery_percent_text);

        // A cached "23//°c" shows "23" with unit "°c". Text without "//" shows as is, with an
        // empty unit.
        String[] temp = Constants.getTempText(context).split("//");
        weather_text.setText(temp[0]);
        celciusText.setText(temp.length > 1 ? temp[1] : "");
        time_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.showZoomInCal(context);
            }
        });
        weather_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment.showWeatherDialog(context);
            }
        });
        applyTheme(context);
        updateTime(context);
        // Shows the last stored battery reading at once instead of waiting for the next battery
        // broadcast.
        BatteryBroadcastReciever.showLastReading(context);
        // Starts the one-second loop; its first run comes as soon as the main thread is free.
        handler.post(tick);
        // Fetched on every view creation. A failure keeps the cached text shown above.
        loadAndShowWeather(context, Constants.getCityName(context));
        // Registered with a local broadcast manager, so only broadcasts sent within this app reach
        // it. onDestroyView pairs it with an unregister.
        LocalBroadcastManager.getInstance(context).registerReceiver(themeReceiver, new IntentFilter(MyBroadcast.APPLY_THEME_WIDGET_PAGE));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the loop so it no longer updates a view that is being torn down.
        handler.removeCallbacks(tick);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(themeReceiver);
        super.onDestroyView();
    }

    static void applyTheme(Context context) {
        // Null views are skipped, since applyTheme can run before every view has been assigned.
        for (TextView text : new TextView[]{time_text, weather_text, celciusText, battery_percent_text}) {
            if (text == null) continue;
            text.setTypeface(Constants.getTypeface(context));
            text.setTextColor(Constants.getColor2(context));
        }
        if (waveLoadingView != null) waveLoadingView.setWaveColor(Constants.getColor1(context));
    }

    static void updateTime(Context context) {
        if (time_text == null || context == null) return;
        // At 14:05, the 12-hour pattern gives "02:05 PM" (the marker depends on locale) and the
        // other gives "14:05".
        String pattern = Constants.isTime12(context) ? "hh:mm a" : "HH:mm";
        time_text.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date()));
    }

    /** Fetches the city's weather and shows its maximum temperature in the saved unit, as the weather screen does. */
    public static void loadAndShowWeather(final Context context, final String cityName) {
        // Read once, so the request and its callback agree on the unit even if the setting changes
        // meanwhile.
        final boolean celcius = Constants.isCelcius(context);
        OpenWeatherMapHelper helper = new OpenWeatherMapHelper(Constants.WEATHER_API);
        helper.setUnits(celcius ? "metric" : "imperial");
        helper.getCurrentWeatherByCityName(cityName, new CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                // The cast truncates toward zero, for example 23.8 becomes 23 and -0.5 becomes 0.
                int temp = (int) currentWeather.getMain().getTempMax();
                String unit = celcius ? "°c" : "°f";
                // Stored only on success, so the next view shows this value, and a city that fails
                // to load never replaces the saved one.
                Constants.setTempText(context, temp + "//" + unit);
                Constants.setCityName(context, cityName);
                // The check guards only weather_text; celciusText is assigned in the same
                // onCreateView.
                if (weather_text != null) {
                    weather_text.setText(String.valueOf(temp));
                    celciusText.setText(unit);
                }
            }

            // Failures are ignored, so the cached text and saved city stay as they were.
            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }
}
