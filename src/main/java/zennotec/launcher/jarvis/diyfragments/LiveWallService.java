/*
 * Each wallpaper instance gets its own VideoEngine holding at most one MediaPlayer that draws onto
 * the engine's surface. Playback starts when the surface is created and restarts on the refresh
 * broadcast. Both paths go through play, which releases any old player first. Visibility changes
 * pause and resume the player, and losing the surface or destroying the engine releases it.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import zennotec.launcher.jarvis.MainActivity;

/**
 * The live wallpaper: plays the video at pref "live_path" in a muted loop, and loads it again on
 * the "wallpaper_refresh" broadcast (sent when LiveWallpaperActivity downloads a new one).
 */
public class LiveWallService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        MediaPlayer player;
        /**
         * Set in onSurfaceCreated and cleared in onSurfaceDestroyed; play will not start a player
         * while this is null.
         */
        SurfaceHolder holder;

        final BroadcastReceiver refresh = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                play();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Registered for the engine's whole life; onDestroy unregisters it.
            registerReceiver(refresh, new IntentFilter("wallpaper_refresh"), Context.RECEIVER_EXPORTED);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
            play();
        }

        void play() {
            // Releasing first keeps a refresh from leaving an old player still drawing on the same
            // surface.
            release();
            String path = MainActivity.getSharedPreferences(LiveWallService.this).getString("live_path", null);
            // With no saved path or no surface, nothing plays and player stays null.
            if (path == null || holder == null) return;
            try {
                player = new MediaPlayer();
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(0, 0);
                // prepare blocks until the source is ready, so start follows only once the video
                // can play.
                player.prepare();
                player.start();
            } catch (Exception e) {
                // Any failure, such as a bad path or an unreadable file, leaves player null, so
                // visibility changes then do nothing.
                release();
            }
        }

        void release() {
            if (player != null) player.release();
            player = null;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Nothing to pause or resume while no video is loaded.
            if (player == null) return;
            if (visible) player.start();
            else player.pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The player is released before the surface goes away, since it draws onto that
            // surface.
            release();
            this.holder = null;
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            unregisterReceiver(refresh);
            release();
            super.onDestroy();
        }
    }
}
