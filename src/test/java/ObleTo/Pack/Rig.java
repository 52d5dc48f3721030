package ObleTo.Pack;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the IR box stand-in, boxes that fail, temp_cfg and flings. */
final class Rig {
    private Rig() {
    }

    private static Box box;

    /** The one stand-in that the tests share, started on first use and stopped with the JVM. */
    static synchronized Box box() throws Exception {
        if (box == null) {
            box = new Box();
            Runtime.getRuntime().addShutdownHook(new Thread(box.process::destroy));
        }
        return box;
    }

    /** The stand-in of stubs/, started as the README says, with the frames that it prints. */
    static final class Box {
        final int port;
        private final Process process;
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        Box() throws Exception {
            port = freePort();
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/IrBox.java", String.valueOf(port)).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = out.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            String first = lines.poll(60, SECONDS);
            if (first == null || !first.startsWith("IR box listening")) {
                throw new IllegalStateException("the IR box stand-in did not start: " + first);
            }
        }

        /** The next frame that the box printed, as hex. */
        String nextFrame() throws InterruptedException {
            return lines.poll(10, SECONDS);
        }
    }

    /** A loopback port where nothing listens. */
    static int freePort() throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return server.getLocalPort();
        }
    }

    /** A box that takes one frame, gives that many 12-byte replies and closes; returns its port. */
    static int boxGiving(int replies) throws IOException {
        return boxGiving(replies, new CountDownLatch(0));
    }

    /** The same box, which waits for go (5 s at most) before it replies. */
    static int boxGiving(int replies, CountDownLatch go) throws IOException {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                client.getInputStream().readNBytes(6);
                go.await(5, SECONDS);
                for (int i = 0; i < replies; i++) {
                    client.getOutputStream().write("ACK:00000000".getBytes());
                }
            } catch (IOException | InterruptedException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /** Clicks the view, then waits for the toast that its send ends with; gives its text. */
    static String clickForToast(View view) throws InterruptedException {
        view.performClick();
        return toastAfter(ShadowToast.shownToastCount());
    }

    /** Runs the main looper until more than shown toasts came (10 s at most); gives the last. */
    static String toastAfter(int shown) throws InterruptedException {
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() <= shown; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The frame that a page sends for a button's code. */
    static String frame(int code) {
        return String.format("50 FA 01 %02X 00 %02X", code, 1 ^ code);
    }

    /** The text of an activity's edit field. */
    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("temp_cfg", Context.MODE_PRIVATE);
    }

    /** Points the app at 127.0.0.1 and the given port, as the settings screen would. */
    static void pointAt(int port) {
        prefs().edit().putString("ip", "127.0.0.1").putString("port", String.valueOf(port)).commit();
    }

    /** A fling from one point to another, handed to the page as the touches that it gets. */
    static void fling(Activity page, float fromX, float fromY, float toX, float toY) {
        long start = SystemClock.uptimeMillis();
        page.onTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        page.onTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE,
                (fromX + toX) / 2, (fromY + toY) / 2, 0));
        page.onTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
