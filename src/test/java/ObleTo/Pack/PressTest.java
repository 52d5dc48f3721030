/*
 * Checks the settings button on pages two to four. Its background turns grey, rgb(127, 127, 127),
 * on touch down and transparent on touch up. The up still counts as a click that starts Config.
 */
package ObleTo.Pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressTest {
    private static int press(View button, int action) {
        // One touch at (5, 5) inside the button; the background must be a ColorDrawable for the
        // cast that reads its colour.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void settingsButtonIsGreyWhilePressedAndStillOpensConfig() {
        for (Class<? extends Activity> pageClass : List.of(Second.class, Third.class, Fourth.class)) {
            Activity page = Robolectric.buildActivity(pageClass).setup().get();
            View settings = page.findViewById(R.id.ImageButton01);
            assertEquals(pageClass.getName(), Color.rgb(127, 127, 127), press(settings, MotionEvent.ACTION_DOWN));
            assertEquals(pageClass.getName(), Color.TRANSPARENT, press(settings, MotionEvent.ACTION_UP));
            // The click that follows ACTION_UP is posted to the main looper, so idling runs it
            // before the started activity is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Config.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
