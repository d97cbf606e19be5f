/*
 * A request that sends one text message as a packet and never matches a response; it reports
 * itself as persistent and not retryable.
 */
package unnamed;

import multime.MultiME;

public final class NetRequest extends Request {

    private String text;

    static {
        MultiME.classLoaded("fe");
    }

    public NetRequest(String text) {
        super(false, true);
        this.text = text;
    }

    public final void sendRequest() throws NetException {
        byte[] textBytes = ByteUtil.toBytes(text);
        // The frame reserves index 0 for the length written by ByteUtil.writeValue and copies the
        // text bytes after it; a 5-byte text gives a 6-byte frame.
        byte[] framedData = new byte[1 + textBytes.length];
        ByteUtil.writeValue(framedData, 0, textBytes.length);
        System.arraycopy(textBytes, 0, framedData, 1, textBytes.length);
        Connection.instance.send(new Packet(19, 22, 3L, new byte[0], framedData));
    }

    /**
     * Always false, so no incoming message is taken as this request's reply.
     */
    public final boolean matches(Message response) throws NetException {
        return false;
    }

    public final boolean isPersistent() {
        return true;
    }

    public final boolean isRetryable() {
        return false;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fe");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
