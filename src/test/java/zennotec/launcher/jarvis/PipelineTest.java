/*
 * Checks the return-animation screen end to end: the fragment is hosted in a bare
 * FragmentActivity, its radio buttons are clicked, and the saved choice is read back through
 * Constants.whichReturnAnimation on that same activity.
 */
package zennotec.launcher.jarvis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zennotec.launcher.jarvis.diyfragments.FakeActivity;
import zennotec.launcher.jarvis.diyfragments.HomePageReturnAnimation;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest extends LauncherTest {

    @Test
    public void returnAnimationPickIsStoredThroughTheRawIds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageReturnAnimation fragment = new HomePageReturnAnimation();
        // commitNow attaches the fragment and builds its view synchronously, so requireView below
        // does not throw.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ((RadioButton) fragment.requireView().findViewById(R.id.radio_3)).performClick();
        assertEquals(3, Constants.whichReturnAnimation(activity));
        // Picking an animation also starts FakeActivity, checked through the next intent recorded
        // by the activity's shadow.
        assertEquals(FakeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((RadioButton) fragment.requireView().findViewById(R.id.radio_no_anim)).performClick();
        assertEquals(0, Constants.whichReturnAnimation(activity));
    }
}
