/*
 * Checks start-up and file reading on the first page. The package's launch intent opens ObleTo_2,
 * whose buttons show names stored under "addrNNN" in temp_cfg or else "红外按键" and their number.
 * readSDFile returns a file's text decoded as UTF-8, and an empty string when the file cannot be
 * read.
 */
package ObleTo.Pack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsStoredLabelsElseDefaults() {
        Rig.prefs().edit().putString("addr010", "电视").commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ObleTo.Pack");
        assertEquals("ObleTo.Pack.ObleTo_2", launch.getComponent().getClassName());
        ObleTo_2 page = Robolectric.buildActivity(ObleTo_2.class, launch).setup().get();
        assertEquals("红外按键1", ((Button) page.findViewById(R.id.Button01)).getText().toString());
        // Only slot 10 has a stored name, so only Button10 differs from the default labels.
        assertEquals("电视", ((Button) page.findViewById(R.id.Button10)).getText().toString());
        assertEquals("红外按键21", ((Button) page.findViewById(R.id.Button21)).getText().toString());
    }

    @Test
    public void readSDFileDecodesUtf8AndGivesEmptyWhenUnreadable() throws Exception {
        ObleTo_2 page = Robolectric.buildActivity(ObleTo_2.class).setup().get();
        File file = File.createTempFile("codes", ".txt");
        file.deleteOnExit();
        // Mixed CJK and ASCII text, so a wrong decoding would change the result.
        Files.write(file.toPath(), "红外 codes".getBytes(StandardCharsets.UTF_8));
        assertEquals("红外 codes", page.readSDFile(file.getPath()));
        // A missing file gives an empty string instead of an exception.
        assertEquals("", page.readSDFile(file.getPath() + ".missing"));
    }
}
