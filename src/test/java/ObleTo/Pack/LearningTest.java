/*
 * Tests the learning screen Debug, which the third page's ImageButton03 starts. After a slot is
 * chosen in Spinner01, ImageButton01 sends a learning frame for that slot to the address in
 * temp_cfg. It reads two replies and ends with a toast for success or for the stage that failed.
 * The work runs off the main thread: a hint toast appears at once, and the result toast only after
 * the box answers. ImageButton02 closes the screen.
 */
package ObleTo.Pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningTest {
    /** Opens the learning screen from the third page and chooses the slot; gives the screen. */
    private static Debug open(int slot) {
        Activity page = Robolectric.buildActivity(Third.class).setup().get();
        page.findViewById(R.id.ImageButton03).performClick();
        Debug debug = Robolectric.buildActivity(Debug.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((Spinner) debug.findViewById(R.id.Spinner01)).setSelection(slot - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return debug;
    }

    /** Opens the learning screen for the slot and confirms; gives the toast that the send ends with. */
    private static String learn(int slot) throws Exception {
        return Rig.clickForToast(open(slot).findViewById(R.id.ImageButton01));
    }

    @Test
    public void confirmSendsTheSlotsLearningFrame() throws Exception {
        Rig.pointAt(Rig.box().port);
        assertEquals("学习成功!", learn(42));
        // Slot 42 is 0x2A; the learning frame uses 05 where a send uses 01, and its last byte is
        // 05 XOR 0x2A = 0x2F.
        assertEquals("50 FA 05 2A 00 2F", Rig.box().nextFrame());
    }

    @Test
    public void failuresAreReportedAndBackCloses() throws Exception {
        // Nothing listens on this port, so the connection fails.
        Rig.pointAt(Rig.freePort());
        assertEquals("学习失败!", learn(1));
        // A port that is not a number gives the same learning-failure toast.
        Rig.prefs().edit().putString("port", "50a").commit();
        assertEquals("学习失败!", learn(1));
        // This box closes without replying, so reading the first reply fails; with one reply
        // below, the second read fails.
        Rig.pointAt(Rig.boxGiving(0));
        assertEquals("读学习返回码失败!", learn(1));
        Rig.pointAt(Rig.boxGiving(1));
        assertEquals("读学习结果返回码失败!", learn(1));
        Debug debug = open(1);
        debug.findViewById(R.id.ImageButton02).performClick();
        assertTrue(debug.isFinishing());
    }

    @Test
    public void theScreenStaysFreeWhileTheBoxIsSlow() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        // The box holds back both replies until go is counted down.
        Rig.pointAt(Rig.boxGiving(2, go));
        open(1).findViewById(R.id.ImageButton01).performClick();
        // The click has already returned while the box waits, so learning does not block the main
        // thread; the count lets toastAfter wait for a toast newer than the hint.
        int shown = ShadowToast.shownToastCount();
        assertEquals("蜂鸣器叫一声后，请把遥控器对准红外接收头，距离2厘米内！", ShadowToast.getTextOfLatestToast());
        go.countDown();
        assertEquals("学习成功!", Rig.toastAfter(shown));
    }
}
