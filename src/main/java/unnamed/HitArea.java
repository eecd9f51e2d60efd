package unnamed;

/**
 * A rectangle of the screen that answers a tap: left/top inclusive, right/bottom exclusive.
 */
public class HitArea {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
