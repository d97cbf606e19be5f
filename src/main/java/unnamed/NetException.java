package unnamed;

/**
 * A request that could not reach the server.
 */
public class NetException extends Exception {

    public NetException(String message) {
        super(message);
    }
}
