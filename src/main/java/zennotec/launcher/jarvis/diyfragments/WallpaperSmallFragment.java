package zennotec.launcher.jarvis.diyfragments;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.R;

/**
 * The bundled wallpapers of WallBackDIYActivity; a tap makes one the device wallpaper the way the
 * voice assistant does (cache file jarvis_wallpaper.jpeg, wallpaper showing, MainActivity told).
 */
public class WallpaperSmallFragment extends Fragment {

    /**
     * Thumbnails appear in this array's order.
     */
    static final int[] WALLPAPERS = {R.drawable.wall_1, R.drawable.wall_2, R.drawable.wall_3};
    Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_small_fragment, container, false);
        LinearLayout list = view.findViewById(R.id.linearLayout);
        // At 1080 px wide, each thumbnail is 302 by 540 px (28% and 50% of the width, truncated)
        // with a 10 px margin.
        int w = getResources().getDisplayMetrics().widthPixels;
        for (final int wallpaper : WALLPAPERS) {
            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w * 28 / 100, w * 50 / 100);
            params.setMargins(w / 100, w / 100, w / 100, w / 100);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(wallpaper);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop variable is final, so each listener captures its own resource id.
                    setWallpaper(wallpaper);
                }
            });
            list.addView(image);
        }
        return view;
    }

    void setWallpaper(int wallpaper) {
        // The bitmap matches the screen's pixel size, so the drawable is stretched to fill it
        // whatever its own proportions.
        int w = getResources().getDisplayMetrics().widthPixels, h = getResources().getDisplayMetrics().heightPixels;
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), wallpaper, null);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A drawable's bounds start empty, so without setBounds draw would paint nothing.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        // The same cache file is overwritten on every tap.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "jarvis_wallpaper.jpeg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // setBitmap can throw IOException. Any IOException here returns before the flag and
            // notifications, so those change only after the wallpaper was set.
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
            return;
        }
        // Runs only after the file write and the wallpaper change succeeded. It then marks the
        // wallpaper as showing, tells MainActivity and refreshes the activity's preview, in that
        // order.
        Constants.setWallpaperShowing(context, true);
        MyBroadcast.mainActivityChanges(context);
        WallBackDIYActivity.setUpPreview(context);
    }
}
