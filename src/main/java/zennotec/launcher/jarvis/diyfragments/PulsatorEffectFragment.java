/*
 * Builds the settings screen for a pulse effect: a switch turns the effect on or off and shows or
 * hides the options block, three seek bars set size, duration and count, and a colour box opens a
 * colour picker. Each change is saved through Constants first, then
 * HomeFragment.startEndPulseEffect is called so the effect is rebuilt from the saved values.
 * onAttach must store the context and screen size before onCreateView, which uses them for the
 * typeface, the stored values and the colour box's pixel sizes. The colour box background is drawn
 * from the saved colour when the view is built and again after each confirmed pick.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.HomeFragment;
import zennotec.launcher.jarvis.R;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class PulsatorEffectFragment extends Fragment
{
    /**
     * Screen size in pixels, read in onAttach; every size and margin below is a percentage of
     * these.
     */
    int screenWidth,screenHeight;
    /**
     * Set in onAttach and used by all Constants calls, so it is in place before onCreateView runs.
     */
    Context context;

    Typeface typeface;
    Switch pulseOnOffSwitch;

    LinearLayout effects_options_lay;
    TextView effect_size_text;
    TextView effect_duration_text;
    TextView effect_count_text;
    TextView effect_color_text;
    SeekBar effect_size_seek;
    SeekBar effect_duration_seek;
    SeekBar effect_count_seek;
    ImageView effect_color_image;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pulse,container,false);

        typeface = Constants.getTypeface(context);
        pulseOnOffSwitch = view.findViewById(R.id.pulse_switch);
        effects_options_lay = view.findViewById(R.id.pulse_options_lay);
        effect_size_text = view.findViewById(R.id.pulse_size_text);
        effect_duration_text = view.findViewById(R.id.pulse_duration_text);
        effect_count_text = view.findViewById(R.id.pulse_count_text);
        effect_color_text  = view.findViewById(R.id.pulse_color_text);

        effect_size_seek = view.findViewById(R.id.pulse_size_seek);
        effect_duration_seek = view.findViewById(R.id.pulse_duration_seek);
        effect_count_seek = view.findViewById(R.id.pulse_count_seek);
        effect_color_image = view.findViewById(R.id.pulse_color_box);

        pulseOnOffSwitch.setTypeface(typeface);
        effect_size_text.setTypeface(typeface);
        effect_duration_text.setTypeface(typeface);
        effect_count_text.setTypeface(typeface);
        effect_color_text.setTypeface(typeface);


        // The saved state is applied before the listener is attached below, so restoring it
        // neither writes the setting back nor restarts the effect.
        if (Constants.getPulseOnOff(context))
        {
            pulseOnOffSwitch.setChecked(true);
            effects_options_lay.setVisibility(View.VISIBLE);
        }else
        {
            effects_options_lay.setVisibility(View.GONE);
            pulseOnOffSwitch.setChecked(false);
        }

        pulseOnOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Saving comes before the restart so startEndPulseEffect reads the new on/off
                // value; the same restart call is made for both states.
                Constants.setPulseOnOff(context,isChecked);

                if (isChecked)
                    effects_options_lay.setVisibility(View.VISIBLE);
                else
                    effects_options_lay.setVisibility(View.GONE);

                HomeFragment.startEndPulseEffect(context);
            }
        });

        // Ranges: size 50 to 100, duration 2000 to 10000, count 1 to 10; setMin needs API 26. A
        // stored value outside a range is clamped by setProgress to its nearest end.
        effect_size_seek.setMax(100);
        effect_size_seek.setMin(50);
        effect_duration_seek.setMax(10000);
        effect_duration_seek.setMin(2000);
        effect_count_seek.setMax(10);
        effect_count_seek.setMin(1);

        // Progress is restored before the listeners exist, and the fromUser check below would skip
        // these calls anyway.
        effect_size_seek.setProgress(Constants.getPulseSize(context));
        effect_duration_seek.setProgress(Constants.getPulseDuration(context));
        effect_count_seek.setProgress(Constants.getPulseCount(context));

        effect_size_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags are saved, and each step of a drag saves and restarts the
                // effect, so dragging size from 50 to 100 can restart it up to 50 times.
                if (fromUser)
                {
                    Constants.setPulseSize(context,progress);
                    HomeFragment.startEndPulseEffect(context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        effect_duration_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // The raw progress value, from 2000 to 10000, is what gets stored.
                    Constants.setPulseDuration(context,progress);
                    HomeFragment.startEndPulseEffect(context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        effect_count_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // The count is stored as an integer from 1 to 10.
                    Constants.setPulseCount(context,progress);
                    HomeFragment.startEndPulseEffect(context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The colour box is drawn before its click listener is set, so it shows the saved colour
        // from the start.
        setPulseImageBack();

        // On a 1080x1920 screen the box is 270x96 px, with a 54 px left margin and 21 px on the
        // other sides; all margins use the width, with integer division.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(25*screenWidth/100,5*screenHeight/100);
        lp.setMargins(5*screenWidth/100 ,2*screenWidth/100,2*screenWidth/100,2*screenWidth/100);
        effect_color_image.setLayoutParams(lp);

        effect_color_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The picker opens on the saved colour, which is also what the box shows.
                showColorPicker(Constants.getPulseColor(context));
            }
        });

        return view;
    }

    /**
     * Rebuilds the colour box background from the saved colour: corner radius 2% of width and a
     * translucent light stroke screenWidth/200 wide, 5 px at a width of 1080.
     */
    void setPulseImageBack()
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(2*screenWidth/100);
        gd.setColor(Constants.getPulseColor(context));
        gd.setStroke(screenWidth/200, Color.parseColor("#90fbfbfb"));

        effect_color_image.setBackground(gd);
    }

    void showColorPicker(int DefaultColor)
    {
        // The colour-selected listener is empty, so moving around the wheel changes nothing until
        // OK is pressed.
        ColorPickerDialogBuilder
                .with(context, R.style.AlertDialogCustom)
                .setTitle(getString(R.string.background_color))
                .initialColor(DefaultColor)
                .showColorPreview(true)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        // Saves the colour, redraws the box from the saved value, then restarts
                        // the effect, so box and effect match the stored colour.
                        Constants.setPulseColor(context,selectedColor);
                        setPulseImageBack();
                        HomeFragment.startEndPulseEffect(context);

                        dialog.dismiss();

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel only closes the dialog; nothing is saved.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }


}
