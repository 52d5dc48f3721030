/*
 * Stand-in for the infrared box (a device, not rebuilt here): listens on 127.0.0.1 at the port
 * given as the only argument, prints each 6-byte frame it receives in hex, answers it with two
 * short replies and closes the connection. The app reads each reply with one read into a 12-byte
 * buffer, so the first reply is exactly 12 bytes: that read can never take the second reply too,
 * and the app's second read always finds data before the close.
 *
 *   java stubs/IrBox.java 5000
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class IrBox {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("IR box listening on 127.0.0.1:" + server.getLocalPort());
            while (true) {
                try (Socket client = server.accept()) {
                    InputStream in = client.getInputStream();
                    byte[] frame = in.readNBytes(6);
                    if (frame.length < 6) {
                        continue;
                    }
                    StringBuilder hex = new StringBuilder();
                    for (byte b : frame) {
                        hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02X", b));
                    }
                    System.out.println(hex);
                    OutputStream out = client.getOutputStream();
                    // First reply: "ACK:" and the frame's bytes 2 to 5, 12 bytes in all.
                    out.write(("ACK:" + hex.substring(6).replace(" ", "")).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    // Second reply: the result of the command.
                    out.write("DONE".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
        }
    }
}
