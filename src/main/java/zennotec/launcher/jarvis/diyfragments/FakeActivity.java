package zennotec.launcher.jarvis.diyfragments;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened after a return animation is chosen: it closes at once, so the launcher comes back to
 * front and the chosen animation shows.
 */
public class FakeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
