package unnamed;

/**
 * What the server sends back. Nothing reads one yet.
 */
public class Message {
}
