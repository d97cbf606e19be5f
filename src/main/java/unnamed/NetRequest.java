package unnamed;

import multime.MultiME;

public final class NetRequest extends Request {

    private String text;

    static {
        MultiME.classLoaded("fe");
    }

    public NetRequest(String s) {
        super(false, true);
        text = s;
    }

    public final void sendRequest() throws NetException {
        byte[] var_textBytes = ByteUtil.toBytes(text);
        // One leading byte is reserved for the length written by writeValue, then the text bytes
        // follow. Example: a 3-byte text gives a 4-byte frame.
        byte[] var_framedData = new byte[1 + var_textBytes.length];
        ByteUtil.writeValue(var_framedData, 0, var_textBytes.length);
        System.arraycopy(var_textBytes, 0, var_framedData, 1, var_textBytes.length);
        Packet var_request = new Packet(19, 22, 3L, new byte[0], var_framedData);
        Connection.instance.send(var_request);
    }

    /**
     * No response is ever matched to this request.
     */
    public final boolean matches(Message var_responseMsg) throws NetException {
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
