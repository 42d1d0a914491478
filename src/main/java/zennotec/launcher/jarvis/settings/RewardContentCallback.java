package zennotec.launcher.jarvis.settings;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import zennotec.launcher.jarvis.diyfragments.WallListSingle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Links the full-screen events of one rewarded ad to one wallpaper. Dismissal starts that
 * wallpaper's download.
 */
class RewardContentCallback extends FullScreenContentCallback {
    final LiveWallpaperActivity activity;
    final ProgressBar progressBar;
    final WallListSingle wallListSingle;

    RewardContentCallback(LiveWallpaperActivity activity, ProgressBar progressBar, WallListSingle wallListSingle) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.wallListSingle = wallListSingle;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Log.d(activity.TAG, "Ad showed fullscreen content.");
        // A static flag, so it stays true for the whole process, not just this activity.
        LiveWallpaperActivity.VIDEO_AD_SHOWN = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        Log.e(activity.TAG, "Ad failed to show fullscreen content.");
        // A failed show clears the ad but starts no download.
        activity.mRewardedAd = null;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed; the wallpaper download starts afterwards.
        Log.d(activity.TAG, "Ad dismissed fullscreen content.");
        // Cleared before the download so the spent ad is not reused. The download starts on every
        // dismissal, whether or not a reward was earned.
        activity.mRewardedAd = null;
        activity.downloadGifExternal(wallListSingle);
    }

    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.d(activity.TAG, "Ad recorded an impression.");
    }

    @Override
    public void onAdClicked() {
        // Called when ad is clicked.
        Log.d(activity.TAG, "Ad was clicked.");
    }
}
