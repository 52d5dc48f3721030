/*
 * Tests sending from the button pages. Tapping a button connects to the ip and port in temp_cfg,
 * sends a 6-byte frame for the button's code and reads two replies. It shows a "port,ip" toast
 * first and a result toast at the end. As the checked buttons show, page one sends codes 1 to 21,
 * page two 22 to 42, page three 43 to 63 and page four 64 to 84. Buttons show the name stored
 * under the code's "addrNNN" key, else "红外按键" and the code.
 */
package ObleTo.Pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
    /** Taps the button on a new page of that class; the box must get the code's frame. */
    private static Activity tap(Class<? extends Activity> pageClass, int button, int code) throws Exception {
        Activity page = Robolectric.buildActivity(pageClass).setup().get();
        assertEquals("发送成功!", Rig.clickForToast(page.findViewById(button)));
        // The box shared through Rig.box() prints each frame it gets; nextFrame waits up to 10 s
        // for it.
        assertEquals(Rig.frame(code), Rig.box().nextFrame());
        return page;
    }

    @Test
    public void pageOneButtonSendsItsCode() throws Exception {
        Rig.pointAt(Rig.box().port);
        tap(ObleTo_2.class, R.id.Button07, 7);
    }

    @Test
    public void pagesTwoToFourSendTheirCodesUnderTheirLabels() throws Exception {
        Rig.pointAt(Rig.box().port);
        // Slots 22, 63 and 84 are Button01 of page two and Button21 of pages three and four.
        Rig.prefs().edit().putString("addr022", "电视").putString("addr063", "空调")
                .putString("addr084", "音响").commit();
        Activity second = tap(Second.class, R.id.Button01, 22);
        assertEquals("电视", ((Button) second.findViewById(R.id.Button01)).getText().toString());
        // The last button of page two sends 42, the end of its range.
        tap(Second.class, R.id.Button21, 42);
        Activity third = tap(Third.class, R.id.Button21, 0x3f);
        assertEquals("空调", ((Button) third.findViewById(R.id.Button21)).getText().toString());
        Activity fourth = tap(Fourth.class, R.id.Button21, 84);
        assertEquals("音响", ((Button) fourth.findViewById(R.id.Button21)).getText().toString());
        // Without a stored name, the first button of page four shows its code, 64.
        assertEquals("红外按键64", ((Button) fourth.findViewById(R.id.Button01)).getText().toString());
    }

    /** Points the app at the port and taps button 1 of a new page; gives the last toast. */
    private static String sendTo(int port, Class<? extends Activity> pageClass) throws Exception {
        Rig.pointAt(port);
        return Rig.clickForToast(Robolectric.buildActivity(pageClass).setup().get().findViewById(R.id.Button01));
    }

    @Test
    public void everyPageReportsEachFailedSend() throws Exception {
        for (Class<? extends Activity> pageClass : List.of(ObleTo_2.class, Second.class, Third.class, Fourth.class)) {
            // Three failure stages: no listener, a box that closes with no reply, and a box that
            // gives only the first reply.
            assertEquals(pageClass.getName(), "连接服务器失败!", sendTo(Rig.freePort(), pageClass));
            assertEquals(pageClass.getName(), "读发送返回码失败!", sendTo(Rig.boxGiving(0), pageClass));
            assertEquals(pageClass.getName(), "读发送结果返回码失败!", sendTo(Rig.boxGiving(1), pageClass));
        }
    }

    @Test
    public void emptyStoredPortBecomes5000() throws Exception {
        // An empty stored port, as Config would store it.
        Rig.prefs().edit().putString("ip", "127.0.0.1").putString("port", "").commit();
        Rig.clickForToast(Robolectric.buildActivity(ObleTo_2.class).setup().get().findViewById(R.id.Button01));
        assertTrue(ShadowToast.showedToast("5000,127.0.0.1"));
    }

    @Test
    public void everyPageStaysFreeWhileTheBoxIsSlow() throws Exception {
        for (Class<? extends Activity> pageClass : List.of(ObleTo_2.class, Second.class, Third.class, Fourth.class)) {
            CountDownLatch go = new CountDownLatch(1);
            // This box holds its two replies until go is counted down.
            int port = Rig.boxGiving(2, go);
            Rig.pointAt(port);
            Robolectric.buildActivity(pageClass).setup().get().findViewById(R.id.Button01).performClick();
            int shown = ShadowToast.shownToastCount();
            // The click returned with only the "port,ip" toast shown, so the send does not hold up
            // the main thread.
            assertEquals(pageClass.getName(), port + ",127.0.0.1", ShadowToast.getTextOfLatestToast());
            go.countDown();
            assertEquals(pageClass.getName(), "发送成功!", Rig.toastAfter(shown));
        }
    }
}
