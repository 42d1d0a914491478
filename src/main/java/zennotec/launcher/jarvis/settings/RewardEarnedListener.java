/*
 * Reacts when the user finishes a rewarded ad: it logs the reward, shows the unlocked toast,
 * redraws the grid through the activity's WallpaperAdapter and closes the offer dialog if it is
 * still showing. Each step checks for null first, so a missing context, adapter or dialog only
 * skips that step. The amount and type in RewardItem are not read.
 */
package zennotec.launcher.jarvis.settings;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import zennotec.launcher.jarvis.R;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardEarnedListener implements OnUserEarnedRewardListener {
    final LiveWallpaperActivity activity;
    final Context context;
    final Dialog dialog;

    RewardEarnedListener(LiveWallpaperActivity activity, Context context, Dialog dialog) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Handle the reward.
        Log.d(activity.TAG, "The user earned the reward.");

        if (context != null) {
            Toast.makeText(context, context.getString(R.string.unlocked), Toast.LENGTH_LONG).show();
        }
        if (activity.wallpaperAdapter != null) {
            activity.wallpaperAdapter.notifyDataSetChanged();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
