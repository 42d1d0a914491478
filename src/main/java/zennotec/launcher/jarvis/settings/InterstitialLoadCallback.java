/*
 * Receives the result of loading an interstitial ad and keeps the objects that later steps need:
 * the activity, the activity used to show the ad, and a one-element InterstitialAd array that
 * works as a shared, replaceable slot. A load failure empties the slot and logs the error's
 * domain, code and message. InterstitialCallback and ShowInterstitialTask reach the same slot
 * through this object.
 */
package zennotec.launcher.jarvis.settings;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final LiveWallpaperActivity activity;
    /**
     * A one-element array, so every holder of this callback sees the same replaceable ad
     * reference.
     */
    final InterstitialAd[] interstitialAd;
    final Activity context;

    InterstitialLoadCallback(LiveWallpaperActivity activity, InterstitialAd[] interstitialAd, Activity context) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
        this.context = context;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Handle the error
        Log.i("TAG", loadAdError.getMessage());
        interstitialAd[0] = null;

        Log.e("no_ad", String.format("domain: %s, code: %d, message: %s",
                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));

    }
}
