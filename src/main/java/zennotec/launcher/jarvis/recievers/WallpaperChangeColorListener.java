package zennotec.launcher.jarvis.recievers;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

/**
 * Keeps the primary colour of the device wallpaper, read again each time the wallpaper changes
 * (registered by MainActivity for ACTION_WALLPAPER_CHANGED).
 */
public class WallpaperChangeColorListener extends BroadcastReceiver {

    /** The wallpaper's primary colour, 0 while unknown. */
    static int primeColor = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        readWallpaperColor(context);
    }

    public static void readWallpaperColor(Context context) {
        try {
            WallpaperColors colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            primeColor = colors == null ? 0 : colors.getPrimaryColor().toArgb();
        } catch (RuntimeException e) {
            primeColor = 0;
        }
    }

    /**
     * The wallpaper's primary colour with each channel scaled by factor and the given alpha, or
     * fallback while the wallpaper colour is unknown.
     */
    public static int getWallpaperPrimeColor(int alpha, float factor, int fallback) {
        if (primeColor == 0) return fallback;
        return Color.argb(alpha, (int) (Color.red(primeColor) * factor),
                (int) (Color.green(primeColor) * factor), (int) (Color.blue(primeColor) * factor));
    }
}
