/*
 * Settings screen that links to the hidden-apps and premium pages, hosts the DIY fragment and owns
 * the contact-search switch. The switch shows on only when both the stored preference and the
 * READ_CONTACTS permission are present. Turning it on without the permission requests it, and the
 * answer in onRequestPermissionsResult decides the final state. setContactSearch is the single
 * place that writes both contact preferences, syncs the switch and broadcasts the change.
 */
package zennotec.launcher.jarvis.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.NewBillingPage;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.diyfragments.A_DIYModeFragment;

/**
 * The launcher's settings: the DIY hub, contact search, and the ways to the hidden apps and the
 * premium page.
 */
public class SettingsPage extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code leave contact
     * search untouched.
     */
    static final int READ_CONTACTS = 112;
    CompoundButton contactSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        TextView header = findViewById(R.id.settings_text);
        header.setTypeface(Constants.getTypeface(this));
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.hide_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsPage.this, HiddenAppsActivity.class));
            }
        });
        findViewById(R.id.prime_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsPage.this, NewBillingPage.class));
            }
        });
        contactSwitch = findViewById(R.id.switch1);
        // A preference left on after the permission was revoked shows as off, so the switch does
        // not claim a search that cannot read contacts.
        contactSwitch.setChecked(Constants.isContactSearchEnabled(this)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        contactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Turning on without the permission only asks. The switch stays checked meanwhile,
                // and the result callback sets the real state. Turning off, or turning on with the
                // permission held, applies at once.
                if (checked && ContextCompat.checkSelfPermission(SettingsPage.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(SettingsPage.this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS);
                else
                    setContactSearch(checked);
            }
        });
        // The DIY hub lays itself out over a whole screen height, below the rows above.
        findViewById(R.id.diy_fragment_container).getLayoutParams().height = getResources().getDisplayMetrics().heightPixels;
        // Only on a fresh start: after recreation the fragment manager restores the DIY fragment
        // itself, and replacing it again would discard its restored state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.diy_fragment_container, new A_DIYModeFragment(), "diy_mode").commit();
    }

    /** Contact search on or off; the global search is told through "contacts_broadcast". */
    void setContactSearch(boolean on) {
        Constants.setContactSearchEnabled(this, on);
        Constants.setContactRecentSearchEnabled(this, on);
        // Needed after a denied request, because the user's tap left the switch checked and this
        // unchecks it.
        contactSwitch.setChecked(on);
        // Sent after both preferences are written, so a receiver that reads them sees the new
        // values.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("contacts_broadcast"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_CONTACTS)
            setContactSearch(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
}
