package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The link to the server, opened on the first send.
 */
public final class Connection {

    public static Connection instance;

    private final String address;
    private StreamConnection socket;
    private OutputStream out;

    /**
     * The address is a socket URL such as socket://127.0.0.1:5190, or null for none.
     */
    public Connection(String address) {
        this.address = address;
    }

    public synchronized void send(Packet packet) throws NetException {
        if (address == null) {
            throw new NetException("No server address");
        }
        try {
            if (out == null) {
                socket = (StreamConnection) Connector.open(address);
                out = socket.openOutputStream();
            }
            packet.write(out);
            out.flush();
        } catch (IOException e) {
            close();
            throw new NetException("Send failed: " + e.getMessage());
        }
    }

    /**
     * Drops the socket, so the next send opens a new one.
     */
    private void close() {
        try {
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // Already gone.
        }
        out = null;
        socket = null;
    }
}
