/*
 * Fragment that shows an enlarged clock screen: an analog clock built in code, a CalendarView, and
 * a digital time-and-weekday line, with icons that launch a clock or calendar app found in the
 * launcher's app list. A Timer ticks once a second off the main thread and posts each tick to the
 * UI thread. Each tick sets the analog hands and calls the static updateTime, which rewrites the
 * static timeText in 12- or 24-hour form according to Constants. mainLay and timeText are static,
 * so updateTime can be called without an instance. The timer is cancelled in onDestroy.
 */
package zennotec.launcher.jarvis.jarviswidgets;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zennotec.launcher.jarvis.AllAppsFragment;
import zennotec.launcher.jarvis.Constants;
import zennotec.launcher.jarvis.MainActivity;
import zennotec.launcher.jarvis.R;

import com.leondzn.simpleanalogclock.SimpleAnalogClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ZoomInCalendarFrag extends Fragment {


    /**
     * Created in onCreateView and cancelled in onDestroy.
     */
    Timer timer;
    Context context;
    ImageView analogClockBack;
    RelativeLayout analogClockLay;
    int screenWidth, screenHeight;
    ImageView calendarIcon;
    ImageView clockIcon;
    CalendarView calendar_view;
    /**
     * mainLay and timeText are static and assigned in onCreateView, so they point at the views of
     * the most recently created instance.
     */
    public static RelativeLayout mainLay;
    public static TextView timeText;
    /**
     * Shared static; it is overwritten on every tick and on every updateTime call.
     */
    private static Calendar calendar;
    /**
     * Worked out again from Constants on each updateTime call, so a change to the setting shows on
     * the next tick.
     */
    private static boolean time24;

    /**
     * Returns without doing anything when there is no time view yet or no context; otherwise it
     * writes a "time , weekday" line to timeText.
     */
    public static void updateTime(Context context) {
        if (timeText == null)
            return;
        if (context == null)
            return;

        if (Constants.isTime12(context))
            time24 = false;
        else
            time24 = true;

        if (timeText == null)
            return;
        calendar = Calendar.getInstance();

        if (time24) {
            if (timeText != null) {
                final Date date = calendar.getTime();
                // The "EEEE" pattern gives the full weekday name in the default locale.
                String day = new SimpleDateFormat("EEEE").format(date.getTime());
                int hour_24 = calendar.get(Calendar.HOUR_OF_DAY);
                int mins = calendar.get(Calendar.MINUTE);

                StringBuilder builder = new StringBuilder("");
                // 24-hour example: 7:05 on a Monday becomes "07:05 , Monday".
                if (hour_24 < 10) {
                    builder.append("0").append(hour_24);
                } else {
                    builder.append(hour_24);
                }
                if (mins < 10) {
                    builder.append(":" + "0").append(mins);
                } else {
                    builder.append(":").append(mins);
                }

                builder.append(" , " + day);

                timeText.setText(builder);

            }
        } else {
            if (timeText != null) {
                final Date date = calendar.getTime();
                String day = new SimpleDateFormat("EEEE").format(date.getTime());
                StringBuilder builder = new StringBuilder("");

                // Calendar.HOUR runs 0–11; its 0 is shown as 12, so 12:30 PM reads "12:30 PM".
                int hour_12 = calendar.get(Calendar.HOUR);
                if (hour_12 == 0) {
                    hour_12 = 12;
                }
                int mins = calendar.get(Calendar.MINUTE);
                // AM or PM is chosen from Calendar.AM_PM, not from the hour value.
                int aMpM = calendar.get(Calendar.AM_PM);

                // The 12-hour form is also zero-padded, so 13:07 on a Tuesday becomes "01:07 PM ,
                // Tuesday".
                if (hour_12 < 10) {
                    builder.append("0").append(hour_12);
                } else {
                    builder.append(hour_12);
                }

                if (mins < 10) {
                    builder.append(":0").append(mins);
                } else {
                    builder.append(":").append(mins);
                }
                if (aMpM == Calendar.PM) {
                    builder.append(" PM");

                } else {
                    builder.append(" AM");
                }

                builder.append(" , " + day);
                timeText.setText(builder);
            }
        }


    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context and screen size are captured here because onCreateView runs later and uses
        // both.
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_zoom_in_calendar, container, false);
        // Clears Constants.ZOOM_IN_CALENDAR each time the view is built.
        Constants.ZOOM_IN_CALENDAR = false;
        calendar_view = view.findViewById(R.id.calendar_view);
        analogClockBack = view.findViewById(R.id.analogClockBack);
        analogClockLay = view.findViewById(R.id.clockLay);
        clockIcon = view.findViewById(R.id.clock_icon);
        calendarIcon = view.findViewById(R.id.calendar_icon);
        mainLay = view.findViewById(R.id.mainLay);
        timeText = view.findViewById(R.id.timeText);
        // Both icons are tinted by multiplying their drawables with the theme colour from
        // getColor2.
        clockIcon.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);
        calendarIcon.getDrawable().setColorFilter(Constants.getColor2(context), PorterDuff.Mode.MULTIPLY);


        // A square clock 30% of the screen width, centred above the calendar, with top and bottom
        // margins of 1% of the screen height. On a 1080x2340 screen this gives 324 pixels and
        // margins of 23 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 30 / 100, screenWidth * 30 / 100);
        params.addRule(RelativeLayout.ABOVE, calendar_view.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, screenHeight * 1 / 100, 0, screenHeight * 1 / 100);

        analogClockLay.setLayoutParams(params);
        analogClockBack.setBackgroundResource(R.drawable.ic_jcircle);

        // The analog clock is created in code and fills clockLay through params2 below.
        SimpleAnalogClock simpleAnalogClock = new SimpleAnalogClock(context);
        analogClockLay.addView(simpleAnalogClock);
        simpleAnalogClock.setHourTint(Color.WHITE);
        simpleAnalogClock.setMinuteTint(Color.WHITE);
        simpleAnalogClock.setSecondTint(Constants.getColor2(context));
        simpleAnalogClock.setFaceTint(Color.parseColor("#222222"));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        simpleAnalogClock.setLayoutParams(params2);
        // Fills the text right away, so it is not empty for the second before the first timer
        // tick.
        updateTime(context);
        timeText.setTypeface(Constants.getTypeface(context));
        timeText.setTextColor(Constants.getColor2(context));

        // The first run is after 1000 ms and then every 1000 ms, on the Timer's own background
        // thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Read once: the fragment may detach between two calls on this thread.
                Activity activity = getActivity();
                if (activity == null)
                    return;
                // Skips the tick while the fragment is not attached to an activity.
                if (!isAdded())
                    return;

                if (context == null || simpleAnalogClock == null)
                    return;

                // Views may only be changed on the UI thread, so the whole update is posted there.
                activity.runOnUiThread(() -> {

                    // Get the current time
                    calendar = Calendar.getInstance();

                    // Update the simpleAnalogClock with the current time
                    simpleAnalogClock.setTime(
                            calendar.get(Calendar.HOUR), // Hour (12-hour format)
                            calendar.get(Calendar.MINUTE), // Minute
                            calendar.get(Calendar.SECOND) // Second
                    );
                    // The digital line is refreshed on the same tick as the hands, so the two stay
                    // in step.
                    updateTime(context);
                });
            }
        }, 1000, 1000);


        // Tapping the background asks MainActivity to hide this screen.
        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.hideZoomInCal(context);
            }
        });


        clockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClock();
            }
        });
        calendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCalender();

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks; a task that is already running finishes, and a UI update it has
        // already posted can still run.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Walks allAppsList in order and launches the first entry whose app name equals "calendar"
     * ignoring case, or whose package name contains "calendar". Because both tests run on each
     * entry, an earlier package match wins over a later exact name match. Nothing happens when the
     * list is null or nothing matches, and any exception is caught silently, so a failed launch
     * also does nothing.
     */
    void openCalender() {
        if (AllAppsFragment.allAppsList != null) {
            try {
                for (int i = 0; i < AllAppsFragment.allAppsList.size(); i++) {
                    if (AllAppsFragment.allAppsList.get(i).getAppname().equalsIgnoreCase("calendar")) {
                        ComponentName nameofPackage = new ComponentName(AllAppsFragment.allAppsList.get(i).getPname(), AllAppsFragment.allAppsList.get(i).getLaunchName());
                        Intent startintent = new Intent(Intent.ACTION_MAIN);
                        startintent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK lets the app start in its own task, and CLEAR_TOP clears the
                        // activities above it if it is already in that task.
                        startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startintent.setComponent(nameofPackage);
                        startActivity(startintent);
                        return;

                    } else if (AllAppsFragment.allAppsList.get(i).getPname().toLowerCase().contains("calendar")) {
                        ComponentName nameofPackage = new ComponentName(AllAppsFragment.allAppsList.get(i).getPname(), AllAppsFragment.allAppsList.get(i).getLaunchName());
                        Intent startintent = new Intent(Intent.ACTION_MAIN);
                        startintent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startintent.setComponent(nameofPackage);
                        startActivity(startintent);
                        return;

                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same search as openCalender with "clock". The name test ignores case, and the package test
     * lowercases the package name before checking for "clock".
     */
    void openClock() {
        if (AllAppsFragment.allAppsList != null) {
            try {
                for (int i = 0; i < AllAppsFragment.allAppsList.size(); i++) {
                    if (AllAppsFragment.allAppsList.get(i).getAppname().equalsIgnoreCase("Clock")) {
                        ComponentName nameofPackage = new ComponentName(AllAppsFragment.allAppsList.get(i).getPname(), AllAppsFragment.allAppsList.get(i).getLaunchName());
                        Intent startintent = new Intent(Intent.ACTION_MAIN);
                        startintent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startintent.setComponent(nameofPackage);
                        startActivity(startintent);
                        return;

                    } else if (AllAppsFragment.allAppsList.get(i).getPname().toLowerCase().contains("clock")) {
                        ComponentName nameofPackage = new ComponentName(AllAppsFragment.allAppsList.get(i).getPname(), AllAppsFragment.allAppsList.get(i).getLaunchName());
                        Intent startintent = new Intent(Intent.ACTION_MAIN);
                        startintent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startintent.setComponent(nameofPackage);
                        startActivity(startintent);
                        return;

                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
