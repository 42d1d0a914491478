package zennotec.launcher.jarvis.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.NewBillingPage;
import zennotec.launcher.jarvis.R;
import zennotec.launcher.jarvis.diyfragments.A_DIYModeFragment;

/**
 * The launcher's settings: the DIY hub, and the ways to the hidden apps and the premium page.
 */
public class SettingsPage extends AppCompatActivity {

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
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.diy_fragment_container, new A_DIYModeFragment(), "diy_mode").commit();
    }
}
