package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One message to the server.
 */
public final class Packet {

    private final int family, subtype;
    private final long id;
    private final byte[] head, data;

    public Packet(int family, int subtype, long id, byte[] head, byte[] data) {
        this.family = family;
        this.subtype = subtype;
        this.id = id;
        this.head = head;
        this.data = data;
    }

    /**
     * Framing, big-endian: family (1 byte), subtype (1 byte), id (8 bytes), head length (2 bytes),
     * the head, data length (2 bytes), the data.
     */
    public void write(OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        out.writeByte(family);
        out.writeByte(subtype);
        out.writeLong(id);
        out.writeShort(head.length);
        out.write(head);
        out.writeShort(data.length);
        out.write(data);
    }
}
