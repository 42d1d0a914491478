// Replacement for the ShowCaseView tip library (not served here), written from this app's calls.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
