/*
 * Checks the settings screen Config as each of the four pages opens it. A page's ImageButton01
 * starts Config, whose fields are filled from temp_cfg. Config's ImageButton01 stores the port,
 * finishes with result code 2 and a "port" extra, and the page, once handed that result, sends its
 * next frame to the new address. ImageButton02 is the back path: it leaves the result canceled and
 * temp_cfg untouched. Each round first sets temp_cfg with Rig.pointAt, so every page starts aimed
 * at a known address.
 */
package ObleTo.Pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Test
    public void confirmStoresHostAndPortAndEachPageSendsThere() throws Exception {
        Rig.Box box = Rig.box();
        List<Class<? extends Activity>> pages = List.of(ObleTo_2.class, Second.class, Third.class, Fourth.class);
        // The code that Button01 sends on each page, in the order of pages: 1, 22, 0x2b (43) and
        // 64. Rig.frame wraps a code as "50 FA 01 XX 00 YY" with YY = 1 XOR code, so 22 (0x16)
        // gives "50 FA 01 16 00 17".
        int[] firstCodes = {1, 22, 0x2b, 64};
        for (int i = 0; i < pages.size(); i++) {
            // Each page starts aimed at a loopback port where nothing listens, so the send at the
            // end can only succeed if the port confirmed on Config took effect.
            int oldPort = Rig.freePort();
            Rig.pointAt(oldPort);
            Activity page = Robolectric.buildActivity(pages.get(i)).setup().get();
            page.findViewById(R.id.ImageButton01).performClick();
            Intent opened = shadowOf(page).getNextStartedActivity();
            Config config = Robolectric.buildActivity(Config.class, opened).setup().get();
            assertEquals("127.0.0.1", Rig.text(config, R.id.EditText01));
            assertEquals(String.valueOf(oldPort), Rig.text(config, R.id.EditText02));

            ((EditText) config.findViewById(R.id.EditText02)).setText(String.valueOf(box.port));
            config.findViewById(R.id.ImageButton01).performClick();
            ShadowActivity shadow = shadowOf(config);
            // Config answers with result code 2, not Activity.RESULT_OK.
            assertEquals(2, shadow.getResultCode());
            assertEquals(String.valueOf(box.port), shadow.getResultIntent().getStringExtra("port"));
            assertEquals(String.valueOf(box.port), Rig.prefs().getString("port", null));
            assertTrue(config.isFinishing());

            // The page gets Config's result as the system would deliver it; only after this does
            // the send have to reach box.port instead of oldPort.
            shadowOf(page).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
            assertEquals("发送成功!", Rig.clickForToast(page.findViewById(R.id.Button01)));
            // The box prints each frame it receives; nextFrame waits up to 10 s for the next one.
            assertEquals(Rig.frame(firstCodes[i]), box.nextFrame());
        }
    }

    /** Confirms the port on Config opened from the page, hands the result back and taps button 1. */
    private static String confirmPortAndSend(Activity page, String port) throws Exception {
        // The result code is not checked here, so callers can confirm ports that Config may not
        // accept.
        page.findViewById(R.id.ImageButton01).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        Config config = Robolectric.buildActivity(Config.class, opened).setup().get();
        ((EditText) config.findViewById(R.id.EditText02)).setText(port);
        config.findViewById(R.id.ImageButton01).performClick();
        shadowOf(page).receiveResult(opened, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        return Rig.clickForToast(page.findViewById(R.id.Button01));
    }

    @Test
    public void anEmptyPortMeans5000AndAWrongOneFailsTheSend() throws Exception {
        for (Class<? extends Activity> pageClass : List.of(ObleTo_2.class, Second.class, Third.class, Fourth.class)) {
            // Every page starts at the working box, so only the port confirmed below decides the
            // outcome.
            Rig.pointAt(Rig.box().port);
            Activity page = Robolectric.buildActivity(pageClass).setup().get();
            // Clearing recorded toasts lets showedToast below see only toasts from this round.
            ShadowToast.reset();
            confirmPortAndSend(page, "");
            // The page shows a "port,ip" toast when it sends, so an empty confirmed port ends up
            // as 5000.
            assertTrue(pageClass.getName(), ShadowToast.showedToast("5000,127.0.0.1"));
            // 70000 is beyond the TCP port range 0 to 65535, and "50a" is not a number; both end
            // in the connect-failure toast rather than a crash.
            assertEquals(pageClass.getName(), "连接服务器失败!", confirmPortAndSend(page, "70000"));
            assertEquals(pageClass.getName(), "连接服务器失败!", confirmPortAndSend(page, "50a"));
            // A page opened with that port stored still starts.
            Robolectric.buildActivity(pageClass).setup();
        }
    }

    @Test
    public void configShowsDefaultsAndBackChangesNothing() {
        // Robolectric starts each test with empty preferences, so Config falls back to its
        // built-in host and port.
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        assertEquals("192.168.2.3", Rig.text(config, R.id.EditText01));
        assertEquals("5000", Rig.text(config, R.id.EditText02));
        ((EditText) config.findViewById(R.id.EditText01)).setText("127.0.0.1");
        config.findViewById(R.id.ImageButton02).performClick();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        // Backing out must not write the host that was typed.
        assertFalse(Rig.prefs().contains("ip"));
    }
}
