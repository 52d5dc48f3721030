/*
 * Tests page turning by swipes. Rig.fling feeds down, move and up touches straight to a page's
 * onTouchEvent. A leftward fling starts the next page in the order ObleTo_2, Second, Third,
 * Fourth, and on the fourth page only a last-page toast appears. A rightward fling finishes pages
 * two to four and only toasts on the first page. An upward fling on the first page shows its own
 * toast.
 */
package ObleTo.Pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /** Flings the page left and opens the page that it started, which must be of the given class. */
    private static Activity turnLeft(Activity page, Class<? extends Activity> next) {
        // From x 300 to 100 in 20 ms: 200 px to the left.
        Rig.fling(page, 300, 200, 100, 200);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void leftFlingsTurnToTheNextPageUntilTheLast() {
        Activity first = Robolectric.buildActivity(ObleTo_2.class).setup().get();
        // An 80 px move in the same time is too short to turn the page, unlike the 200 px fling.
        Rig.fling(first, 300, 200, 220, 200);
        assertNull(shadowOf(first).getNextStartedActivity());
        Activity fourth = turnLeft(turnLeft(turnLeft(first, Second.class), Third.class), Fourth.class);
        Rig.fling(fourth, 300, 200, 100, 200);
        assertEquals("最后一页了！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fourth).getNextStartedActivity());
        assertFalse(fourth.isFinishing());
    }

    @Test
    public void rightFlingsCloseLaterPagesAndTheFirstAnswersUpAndRight() {
        Activity first = Robolectric.buildActivity(ObleTo_2.class).setup().get();
        Rig.fling(first, 100, 200, 300, 200);
        assertEquals("已经第一页了！", ShadowToast.getTextOfLatestToast());
        // From y 400 to 200: a 200 px fling upward.
        Rig.fling(first, 200, 400, 200, 200);
        assertEquals("手势向上滑动", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        for (Class<? extends Activity> pageClass : List.of(Second.class, Third.class, Fourth.class)) {
            Activity page = Robolectric.buildActivity(pageClass).setup().get();
            Rig.fling(page, 100, 200, 300, 200);
            // Pages two to four finish themselves, which returns to the page below.
            assertTrue(pageClass.getName(), page.isFinishing());
        }
    }
}
