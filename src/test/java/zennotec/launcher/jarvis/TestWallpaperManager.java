package zennotec.launcher.jarvis;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's wallpaper for the tests. Robolectric 4.18.1's own WallpaperManager shadow refers to
 * an API 36 class that android-all 15 lacks, so it cannot load on SDK 35; this one keeps the
 * bitmap set (robolectric.properties registers it).
 */
@Implements(WallpaperManager.class)
public class TestWallpaperManager {

    public static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = bitmap;
        return 1;
    }

    @Implementation
    protected void clear() {
        wallpaper = null;
    }

    @Implementation
    protected WallpaperColors getWallpaperColors(int which) {
        return wallpaper == null ? null : WallpaperColors.fromBitmap(wallpaper);
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
