/*
 * Tests the Voice screen, which the first page's ImageButton04 starts. Its ImageButton01 starts
 * speech recognition with ACTION_RECOGNIZE_SPEECH. The candidates returned in EXTRA_RESULTS are
 * joined with no separator into one toast. When no activity can take the recognition intent, a
 * toast says so instead.
 */
package ObleTo.Pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /** Taps the voice button of the first page and opens the voice screen that it starts. */
    private static Voice openVoice() {
        Activity first = Robolectric.buildActivity(ObleTo_2.class).setup().get();
        first.findViewById(R.id.ImageButton04).performClick();
        Intent opened = shadowOf(first).getNextStartedActivity();
        assertEquals(Voice.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(Voice.class, opened).setup().get();
    }

    @Test
    public void recognizedCandidatesShowJoinedInOneToast() {
        Voice voice = openVoice();
        voice.findViewById(R.id.ImageButton01).performClick();
        Intent recognizer = shadowOf(voice).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(List.of("打开", "电视")));
        // The recognizer's answer arrives as RESULT_OK; "打开" and "电视" joined give "打开电视".
        shadowOf(voice).receiveResult(recognizer, Activity.RESULT_OK, heard);
        assertEquals("打开电视", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutRecognizerTheToastSaysSo() {
        Voice voice = openVoice();
        // With this set, Robolectric throws ActivityNotFoundException for an intent that no
        // activity resolves; the screen turns that into the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        voice.findViewById(R.id.ImageButton01).performClick();
        assertEquals("找不到语音设备", ShadowToast.getTextOfLatestToast());
    }
}
