/*
 * Checks that text typed after the 0 key reaches a loopback server socket framed by Packet, and
 * that a refused connection or a missing address becomes a NetException. The server binds an
 * ephemeral port and is only accepted after the send, which the one-slot backlog allows.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class NetRequestTest {

    private GameCanvas canvas;

    @Before
    public void start() throws Exception {
        canvas = Phone.start();
    }

    @Test
    public void textFromTheGameReachesTheServerFramed() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Connection.instance = new Connection("socket://127.0.0.1:" + server.getLocalPort());
        canvas.keyPressed('0');
        TextBox box = (TextBox) Phone.waitForScreen(TextBox.class);
        // Six characters that each take two bytes in UTF-8.
        box.setString("\u041f\u0440\u0438\u0432\u0435\u0442");
        canvas.game.commandAction(canvas.game.okCommand, box);
        assertEquals("Text sent", canvas.game.message);

        Socket client = server.accept();
        // 27 bytes: family and subtype (2), id 3 (8), an empty head (2), then a data length of 13
        // (2) and the data, a byte 12 followed by the text's 12 UTF-8 bytes.
        byte[] frame = new byte[27];
        new DataInputStream(client.getInputStream()).readFully(frame);
        byte[] expected = {19, 22, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 13, 12,
            (byte) 0xD0, (byte) 0x9F, (byte) 0xD1, (byte) 0x80, (byte) 0xD0, (byte) 0xB8,
            (byte) 0xD0, (byte) 0xB2, (byte) 0xD0, (byte) 0xB5, (byte) 0xD1, (byte) 0x82};
        assertArrayEquals(expected, frame);
        client.close();
        server.close();
    }

    @Test
    public void sendingWithNoServerIsANetException() throws Exception {
        // Closing the socket right away leaves a port with nothing listening, so the send fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        Connection.instance = new Connection("socket://127.0.0.1:" + closed.getLocalPort());
        try {
            new NetRequest("hello").sendRequest();
            fail("sent with nothing listening");
        } catch (NetException e) {
            assertTrue(e.getMessage().startsWith("Send failed"));
        }
        // A null address fails before any socket is opened.
        Connection.instance = new Connection(null);
        try {
            new NetRequest("hello").sendRequest();
            fail("sent with no address");
        } catch (NetException e) {
            assertEquals("No server address", e.getMessage());
        }
    }
}
