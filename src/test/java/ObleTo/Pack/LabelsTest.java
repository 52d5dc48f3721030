/*
 * Tests the label editor Editbtn. A page's ImageButton02 starts it, and Spinner01 picks a slot,
 * showing "存储地址nnn" and that slot's stored name from the temp_cfg key "addrnnn". ImageButton01
 * saves the typed name under the key and finishes with result code 1; the calling page, given that
 * result, relabels the matching button. ImageButton02 backs out without saving. The learning
 * screen Debug lists the same 127 slots in its spinner.
 */
package ObleTo.Pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LabelsTest {
    /** Opens the label editor from the page, names the slot, confirms and hands the result back. */
    private static void relabel(Activity page, int slotIndex, String stored, String name) {
        page.findViewById(R.id.ImageButton02).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        Editbtn edit = Robolectric.buildActivity(Editbtn.class, opened).setup().get();
        ((Spinner) edit.findViewById(R.id.Spinner01)).setSelection(slotIndex);
        // setSelection delivers its selection callback through the main looper; idling it updates
        // the fields before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // slotIndex counts from zero while the slots count from 1 in three digits: index 4 is
        // "存储地址005" and key "addr005", index 29 is slot 030.
        assertEquals(String.format("存储地址%03d", slotIndex + 1), Rig.text(edit, R.id.EditText01));
        assertEquals(stored, Rig.text(edit, R.id.EditText02));
        ((EditText) edit.findViewById(R.id.EditText02)).setText(name);
        edit.findViewById(R.id.ImageButton01).performClick();
        ShadowActivity shadow = shadowOf(edit);
        assertEquals(1, shadow.getResultCode());
        assertEquals(name, Rig.prefs().getString(String.format("addr%03d", slotIndex + 1), null));
        shadowOf(page).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void confirmedNameShowsOnTheCallingPage() {
        // A name is stored first, so the editor must show it when slot 5 is chosen.
        Rig.prefs().edit().putString("addr005", "电视").commit();
        Activity first = Robolectric.buildActivity(ObleTo_2.class).setup().get();
        // Index 4 is slot 5, which is Button05 on the first page.
        relabel(first, 4, "电视", "空调");
        assertEquals("空调", ((Button) first.findViewById(R.id.Button05)).getText().toString());

        Activity second = Robolectric.buildActivity(Second.class).setup().get();
        // Slot 30 has nothing stored, so the field is empty; the second page starts at slot 22, so
        // slot 30 is its Button09.
        relabel(second, 29, "", "音响");
        assertEquals("音响", ((Button) second.findViewById(R.id.Button09)).getText().toString());
    }

    @Test
    public void backChangesNothing() {
        // Built without an intent, so the spinner rests on slot 001.
        Editbtn edit = Robolectric.buildActivity(Editbtn.class).setup().get();
        ((EditText) edit.findViewById(R.id.EditText02)).setText("电视");
        edit.findViewById(R.id.ImageButton02).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        // Nothing is written for the slot shown when backing out.
        assertFalse(Rig.prefs().contains("addr001"));
    }

    @Test
    public void bothSpinnersListSlots001To127() {
        for (Activity screen : new Activity[] {Robolectric.buildActivity(Editbtn.class).setup().get(),
                Robolectric.buildActivity(Debug.class).setup().get()}) {
            SpinnerAdapter slots = ((Spinner) screen.findViewById(R.id.Spinner01)).getAdapter();
            // Item i of the spinner is slot i + 1, so index 41 is "存储地址042".
            assertEquals(127, slots.getCount());
            assertEquals("存储地址001", slots.getItem(0));
            assertEquals("存储地址042", slots.getItem(41));
            assertEquals("存储地址127", slots.getItem(126));
        }
    }
}
