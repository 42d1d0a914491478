/*
 * Clears the shared interstitial ad slot held by an InterstitialLoadCallback when the ad is
 * dismissed or fails to show, and logs every full-screen event. Clearing the slot means any later
 * reader of the slot sees null rather than an ad that has already been used.
 */
package zennotec.launcher.jarvis.settings;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialCallback extends FullScreenContentCallback {
    /**
     * Its interstitialAd array is the one-element slot that this class sets to null.
     */
    final InterstitialLoadCallback loadCallback;

    InterstitialCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        loadCallback.interstitialAd[0] = null;
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Called when fullscreen content failed to show.
        loadCallback.interstitialAd[0] = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.d("TAG", "The ad was shown.");
    }
}
