/*
 * Keeps the last battery level in a public static field, shows it on the time-weather widget's
 * wave view and percent text when that view exists, and starts or stops the home screen's charging
 * animation from the charging status. showLastReading replays the sticky battery broadcast through
 * a new instance, so views built after the last broadcast still get a reading.
 */
package zennotec.launcher.jarvis.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.jarviswidgets.TimeWeatherWidget;

import np.NPFog;

public class BatteryBroadcastReciever extends BroadcastReceiver {

    public static int level = 0;
    private static final String BATTERY_LEVEL = "level";
    public static boolean isCharging = false;

    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Shows the last (sticky) battery reading on views made after it arrived. */
    public static void showLastReading(Context context) {
        // Registering with a null receiver registers nothing and just returns the sticky battery
        // intent, or null if none has been sent yet.
        Intent last = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (last != null) new BatteryBroadcastReciever().onReceive(context, last);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        level = intent.getIntExtra(BATTERY_LEVEL, 0);
        // Defaults to -1 when absent, so a missing status, like full or discharging, takes the
        // stop branch below.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);


        if (TimeWeatherWidget.waveLoadingView != null) {
            TimeWeatherWidget.waveLoadingView.setProgressValue(level);
            TimeWeatherWidget.battery_percent_text.setText(context.getString(NPFog.d(2125597096)) + " " + level + "%");
        }

        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
             HomeFragment.startChargingAnimation();
        }else{
            HomeFragment.stopCharging();
        }

    }
}
