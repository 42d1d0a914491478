/*
 * Hides the activity's progress layout and shows the interstitial held in the callback's shared
 * slot, but only when that layout exists.
 */
package zennotec.launcher.jarvis.settings;

import android.view.View;

class ShowInterstitialTask implements Runnable {
    final InterstitialLoadCallback callback;

    ShowInterstitialTask(InterstitialLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.prLay != null) {
            callback.activity.prLay.setVisibility(View.GONE);
            callback.interstitialAd[0].show(callback.context);
        }
    }
}
