/*
 * Lists the apps hidden from the launcher and lets the user open or unhide them, behind the device
 * credential when the lock screen is secure. onCreate either starts the credential check, whose
 * result in onActivityResult loads the list or closes the screen, or loads the list at once.
 * loadHiddenAppsList rebuilds every row from the stored list; an unhide tap saves the shorter
 * list, slides the row out and rebuilds. somethingChanged carries any unhide to onBackPressed,
 * which then asks the all-apps list and home icons to reload.
 */
package zennotec.launcher.jarvis.settings;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.MyBroadcast;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.utils.ArrayHelper;

import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

import np.NPFog;

public class HiddenAppsActivity extends AppCompatActivity {
    /**
     * Request code sent with the credential intent and matched in onActivityResult.
     */
    private int INTENT_AUTHENTICATE = 122;
    Context context;
    int screenWidth, screenHeight;
    FlowLayout flow_lay;
    TextView textView2;
    boolean somethingChanged = false;

    void applyChangesAll() {
        MyBroadcast.reloadAllApps(context);
        MyBroadcast.loadHomeIcon(context);
    }


    /**
     * Clears the flow layout first, so each call, after the check or after an unhide, replaces the
     * rows rather than adding to them; an empty list shows the textView2 message instead.
     */
    void loadHiddenAppsList() {
        textView2.setVisibility(View.GONE);
        final ArrayList<String> appsList = Constants.getHiddenAppsList(context);
        flow_lay.removeAllViews();
        if (appsList.size() == 0) {
            textView2.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < appsList.size(); i++) {
            final String pName = appsList.get(i);

            final RelativeLayout relativeLayout = new RelativeLayout(context);
            // Sizes are screen-width percentages: on a 1080 px screen the row is 1069 px wide, the
            // icon 162 px, and the title starts 216 px in, past the icon.
            ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(screenWidth * 99 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(rowParams);
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            ImageView imageView = new ImageView(context);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(screenWidth * 15 / 100, screenWidth * 15 / 100);
            imageView.setLayoutParams(iconParams);

            // A package that is no longer installed leaves the icon blank, and its title becomes
            // "(unknown)" below.
            try {
                imageView.setImageDrawable(context.getPackageManager().getApplicationIcon(pName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            TextView titleText = new TextView(context);
            titleText.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.setMargins(screenWidth * 20 / 100, 0, 0, 0);

            titleText.setLayoutParams(titleParams);

            final PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(pName, 0);
            } catch (final PackageManager.NameNotFoundException ignored) {
            }
            final String title = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
            titleText.setText(title);

            // End-aligned unhide button, a 10% square with 2% padding around its image.
            ImageView hideImage = new ImageView(context);
            RelativeLayout.LayoutParams unhideParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
            unhideParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            unhideParams.addRule(RelativeLayout.CENTER_VERTICAL);
            unhideParams.setMargins(0, 0, screenWidth * 3 / 100, 0);

            hideImage.setLayoutParams(unhideParams);
            hideImage.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
            hideImage.setImageResource(2131165432);

            hideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removed by name, not by the row's index: an earlier tap within the 500 ms
                    // slide-out has already shortened the list the rows were built from.
                    appsList.remove(pName);
                    new ArrayHelper(context).saveArray("hidden_apps_list", appsList);



                    // The rebuild waits for the 500 ms slide of a full screen width to the left,
                    // so the row leaves before the list is redrawn.
                    relativeLayout.animate().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            loadHiddenAppsList();
                        }
                    }).translationX(-screenWidth).setDuration(500);
                    // Set at the tap, before the animation ends; only onBackPressed reads it.
                    somethingChanged = true;

                }
            });

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLaunchIntentForPackage gives null for a package that is gone or has no
                    // launcher activity.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pName);
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(launchIntent);//null pointer check in case package name was not found
                    } else {
                        Toast.makeText(context, "Package not found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            relativeLayout.addView(imageView);
            relativeLayout.addView(titleText);
            relativeLayout.addView(hideImage);
            relativeLayout.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
            flow_lay.addView(relativeLayout);


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled check, closes the screen without
        // showing the list.
        if (requestCode == INTENT_AUTHENTICATE) {
            if (resultCode == RESULT_OK) {
                loadHiddenAppsList();
            } else if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reloads are requested only when leaving by back after an unhide; other ways out of the
        // screen do not send them.
        super.onBackPressed();

        if (somethingChanged) {
            applyChangesAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK );
        context = HiddenAppsActivity.this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The layout must be set before the findViewById calls below can find its views.
        setContentView(NPFog.d(2125400473));
        flow_lay = findViewById(NPFog.d(2125072457));
        textView2 = findViewById(NPFog.d(2125073007));
        textView2.setVisibility(View.GONE);

        final KeyguardManager keyguardManager = (KeyguardManager)
                getSystemService(Context.KEYGUARD_SERVICE);

        // Behind a secure lock screen the list is filled from onActivityResult, after the
        // credential check succeeds; without one there is nothing to confirm.
        if (keyguardManager.isKeyguardSecure()) {
            Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent("", "");
            startActivityForResult(authIntent, INTENT_AUTHENTICATE);
        } else {
            loadHiddenAppsList();
        }

    }
}
