/*
 * Shows the return-animation choices as radio buttons from the inflated layout, checks the one
 * matching the number stored through Constants, and stores a number from 0 to 5 when the user
 * picks another. onAttach must run first because the context, and through it the typeface, come
 * from there. The saved choice is checked before the listener is attached, so restoring it neither
 * saves again nor starts an activity. Picking a numbered animation saves it and then starts
 * FakeActivity; picking no animation only saves 0.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import zennotec.launcher.jarvis.Constants;

import np.NPFog;

public class HomePageReturnAnimation extends Fragment {


    Typeface typeface;
    TextView selectAnimationText;
    RadioGroup radioGroup;
    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;
    RadioButton radioButton4;
    RadioButton radioButton5;
    RadioButton noAnimationRadio;
    Context context;
    int w, h;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        w = context.getResources().getDisplayMetrics().widthPixels;
        h = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(NPFog.d(2125400467), container, false);
        typeface = Constants.getTypeface(context);
        radioGroup = view.findViewById(NPFog.d(2125073163));
        radioButton1 = view.findViewById(NPFog.d(2125073265));
        radioButton2 = view.findViewById(NPFog.d(2125073270));
        radioButton3 = view.findViewById(NPFog.d(2125073271));
        radioButton4 = view.findViewById(NPFog.d(2125073268));
        radioButton5 = view.findViewById(NPFog.d(2125073269));
        noAnimationRadio = view.findViewById(NPFog.d(2125073160));
        selectAnimationText = view.findViewById(NPFog.d(2125073135));

        selectAnimationText.setTypeface(typeface);
        radioButton1.setTypeface(typeface);
        radioButton2.setTypeface(typeface);
        radioButton3.setTypeface(typeface);
        radioButton4.setTypeface(typeface);
        radioButton5.setTypeface(typeface);
        noAnimationRadio.setTypeface(typeface);

        // 0 maps to noAnimationRadio and 1 to 5 map to radioButton1 to radioButton5. Any other
        // stored value leaves the group with nothing checked.
        int n = Constants.whichReturnAnimation(context);
        if (n == 0)
            noAnimationRadio.setChecked(true);
        else if (n == 1)
            radioButton1.setChecked(true);
        else if (n == 2)
            radioButton2.setChecked(true);
        else if (n == 3)
            radioButton3.setChecked(true);
        else if (n == 4)
            radioButton4.setChecked(true);
        else if (n == 5)
            radioButton5.setChecked(true);

        // Registered after the setChecked calls above, so the initial check does not reach this
        // listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The cases are fixed numeric view ids, which must equal the ids of the buttons
                // found above. An id with no case, including -1 from clearing the group, does
                // nothing. The first case stores 0 and is the only one that starts no activity.
                switch (id) {
                    case 2131296962:
                        Constants.setWhichReturnAnimation(context, 0);
                        break;
                    case 2131296955:
                        Constants.setWhichReturnAnimation(context, 1);
                        // Started from this fragment each time a numbered choice is picked, after
                        // the new number has been stored.
                        startActivity(new Intent(context, FakeActivity.class));
                        break;
                    case 2131296956:
                        Constants.setWhichReturnAnimation(context, 2);
                        startActivity(new Intent(context, FakeActivity.class));
                        break;
                    case 2131296957:
                        Constants.setWhichReturnAnimation(context, 3);
                        startActivity(new Intent(context, FakeActivity.class));
                        break;
                    case 2131296958:
                        Constants.setWhichReturnAnimation(context, 4);
                        startActivity(new Intent(context, FakeActivity.class));
                        break;
                    case 2131296959:
                        Constants.setWhichReturnAnimation(context, 5);
                        startActivity(new Intent(context, FakeActivity.class));
                        break;

                }
            }
        });

        return view;

    }
}
