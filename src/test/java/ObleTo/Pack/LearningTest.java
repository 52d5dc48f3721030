package ObleTo.Pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningTest {
    /** Opens the learning screen from the third page, chooses the slot and confirms. */
    private static Debug learn(int slot) {
        Activity page = Robolectric.buildActivity(Third.class).setup().get();
        page.findViewById(R.id.ImageButton03).performClick();
        Debug debug = Robolectric.buildActivity(Debug.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((Spinner) debug.findViewById(R.id.Spinner01)).setSelection(slot - 1);
        shadowOf(Looper.getMainLooper()).idle();
        debug.findViewById(R.id.ImageButton01).performClick();
        return debug;
    }

    @Test
    public void confirmSendsTheSlotsLearningFrame() throws Exception {
        Rig.pointAt(Rig.box().port);
        learn(42);
        assertEquals("50 FA 05 2A 00 2F", Rig.box().nextFrame());
        assertEquals("学习成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresAreReportedAndBackCloses() throws Exception {
        Rig.pointAt(Rig.freePort());
        learn(1);
        assertEquals("学习失败!", ShadowToast.getTextOfLatestToast());
        Rig.pointAt(Rig.boxGiving(0));
        learn(1);
        assertEquals("读学习返回码失败!", ShadowToast.getTextOfLatestToast());
        Rig.pointAt(Rig.boxGiving(1));
        Debug debug = learn(1);
        assertEquals("读学习结果返回码失败!", ShadowToast.getTextOfLatestToast());
        debug.findViewById(R.id.ImageButton02).performClick();
        assertTrue(debug.isFinishing());
    }
}
