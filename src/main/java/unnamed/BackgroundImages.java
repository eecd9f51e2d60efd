package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The screen's images in /image.bin, each by its offset there (19926 the top band and 25993 the
 * background are fixed by MainCanvas and SplashCanvas). load* read a fresh copy, get* keep the
 * first one read.
 */
public final class BackgroundImages {
	/** Frames of a dial slide. */
	public static int stepCount = 4;

	private static Image scrollBar;
	private static Image arrow;
	private static Image rowHighlight;
	private static Image leftEdge;
	private static Image rightEdge;
	private static Image dialFocus;
	private static Image rowSeparator;
	private static Image checks;
	private static Image prompt;

	private static Image load(int offset) {
		return new ImageTools().loadImage(offset);
	}

	/** Eleven cells: the digits 0 to 9, then ':'. */
	public static Image loadDigits() {
		return load(0);
	}

	/** Six cells, one per user level. */
	public static Image loadDigitStrip() {
		return load(2048);
	}

	public static Image loadBackground() {
		return load(25993);
	}

	public static Image loadTop() {
		return load(19926);
	}

	public static Image loadBottom() {
		return load(4096);
	}

	/** The band behind a form's title. */
	public static Image loadExtra() {
		return load(6144);
	}

	public static Image getScrollBarImage() {
		if (scrollBar == null) {
			scrollBar = load(8192);
		}
		return scrollBar;
	}

	public static Image getArrowIcon() {
		if (arrow == null) {
			arrow = load(10240);
		}
		return arrow;
	}

	public static Image getRowHighlight() {
		if (rowHighlight == null) {
			rowHighlight = load(12288);
		}
		return rowHighlight;
	}

	public static Image getLeftEdge() {
		if (leftEdge == null) {
			leftEdge = load(14336);
		}
		return leftEdge;
	}

	public static Image getRightEdge() {
		if (rightEdge == null) {
			rightEdge = load(16384);
		}
		return rightEdge;
	}

	public static Image getDialFocus() {
		if (dialFocus == null) {
			dialFocus = load(18432);
		}
		return dialFocus;
	}

	public static Image getRowSeparator() {
		if (rowSeparator == null) {
			rowSeparator = load(32768);
		}
		return rowSeparator;
	}

	/** Check strip of five frames: 0 checked box, 2 empty box, 3 empty circle, 4 checked circle. */
	public static Image getCheckImage() {
		if (checks == null) {
			checks = load(34816);
		}
		return checks;
	}

	/** The picture of the games prompt. */
	public static Image getPromptImage() {
		if (prompt == null) {
			prompt = load(36864);
		}
		return prompt;
	}
}
