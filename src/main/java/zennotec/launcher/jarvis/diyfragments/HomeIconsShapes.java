/*
 * A fragment that only inflates its layout and returns it, with no listeners or data of its own.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import np.NPFog;

public class HomeIconsShapes extends Fragment {
    Context context;
    int w, h;

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        w = displayMetrics.widthPixels;
        h = displayMetrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to container to the fragment
        // manager.
        return inflater.inflate(NPFog.d(2125400477), container, false);

    }



}
