/*
 * Fragment that stores the context and the screen width and height when attached, then inflates
 * the same layout used by the Jarvis icon selection screen. It sets no listeners, fonts or sizes
 * on the inflated views, so its controls are shown exactly as the layout defines them.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import zennotec.launcher.jarvis.R;

public class PulsatorEffectFrag extends Fragment {


    Context context;
    int screenWidth,screenHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jarvisselectlayout, container, false);
    }


}
