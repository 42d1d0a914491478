package zennotec.launcher.jarvis.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Asks the system to uninstall the package in extra "package_name", then closes.
 */
public class UninstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pname = getIntent().getStringExtra("package_name");
        if (pname != null)
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pname)));
        finish();
    }
}
