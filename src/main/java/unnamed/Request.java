package unnamed;

/**
 * A request to the server.
 */
public abstract class Request {

    protected final boolean retryable, persistent;

    public Request(boolean retryable, boolean persistent) {
        this.retryable = retryable;
        this.persistent = persistent;
    }

    public abstract void sendRequest() throws NetException;

    /**
     * Whether the server's message answers this request.
     */
    public abstract boolean matches(Message message) throws NetException;

    public abstract boolean isPersistent();

    public abstract boolean isRetryable();
}
