package unnamed;

/**
 * A text out-parameter of CallEngine: the server's message, or another single value it sent.
 */
public final class CallMessage {
	public String text = "";
}
