package unnamed;

/**
 * The number typed or picked on the dial pad page.
 */
public class CallInput {
	public String number = "";
}
