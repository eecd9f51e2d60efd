package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A vertical scroll bar at the right edge of a region: it keeps the first visible row (offset)
 * of a window of visibleCount rows over total rows and draws the thumb image there. The class
 * also keeps the notice texts the server sent with the last call, which the NoticeBar scrolls.
 */
public final class ScrollBar {
	/** Notice texts for the NoticeBar. */
	static Vector notices = new Vector();

	private int top;
	private int height;
	private int barX;
	private int visible;
	private int total;
	private int offset;
	private Image thumb;
	private int barWidth;

	/**
	 * x is the left of the owner's bar area and right its right edge; the bar sits just inside
	 * right. mode (1 horizontal, 2 vertical, 3 both), rowHeight and list do not change it.
	 */
	public ScrollBar(int x, int top, int right, int height, int rowHeight, int mode, boolean list) {
		this.thumb = BackgroundImages.getScrollBarImage();
		this.top = top;
		this.height = height;
		this.barWidth = thumb.getWidth();
		this.barX = right - barWidth - 3;
	}

	/** Keeps the notice texts (Strings); b true adds them to the ones kept, false replaces them. */
	public static void update(Vector texts, boolean b) {
		if (!b) {
			notices = new Vector();
		}
		for (int i = 0; texts != null && i < texts.size(); i++) {
			notices.addElement(texts.elementAt(i).toString());
		}
	}

	public final void setRange(int visibleCount, int total) {
		this.visible = visibleCount;
		this.total = total;
		setPosition(offset);
	}

	/** Steps of a scrolled image; the bar follows the stepsY vertical steps. */
	public final void setImageRange(int stepsX, int stepsY, int imageWidth, int imageHeight) {
		setRange(1, stepsY + 1);
	}

	public final int getOffset() {
		return offset;
	}

	public final int getVisibleCount() {
		return visible;
	}

	public final void setPosition(int i) {
		int max = total - visible;
		offset = i > max ? max : i;
		if (offset < 0) {
			offset = 0;
		}
	}

	public final void scrollUp() {
		setPosition(offset - 1);
	}

	public final void scrollDown() {
		setPosition(offset + 1);
	}

	public final void pageUp() {
		setPosition(offset - visible);
	}

	public final void pageDown() {
		setPosition(offset + visible);
	}

	/** Image bars: one step back (same as scrollUp). */
	public final void scrollLeft() {
		scrollUp();
	}

	/** Image bars: one step on (same as scrollDown). */
	public final void scrollRight() {
		scrollDown();
	}

	/**
	 * For a tap on the bar: -1 on its upper end and -2 on its lower end (each as tall as the bar is
	 * wide), -3 on the track above the thumb and -4 below it; 0 on the thumb and elsewhere.
	 */
	public final int hitTest(int x, int y) {
		if (x < barX - 2 || x >= barX + barWidth + 3 || y < top || y >= top + height) {
			return 0;
		}
		int thumbY = thumbY();
		if (y < top + barWidth) {
			return -1;
		}
		if (y >= top + height - barWidth) {
			return -2;
		}
		return y < thumbY ? -3 : y >= thumbY + thumb.getHeight() ? -4 : 0;
	}

	public final void paint(Graphics g) {
		if (height <= 0 || thumb == null) {
			return;
		}
		g.setColor(0x402020);
		g.fillRect(barX + barWidth / 2 - 1, top, 2, height);
		g.drawImage(thumb, barX, thumbY(), 0);
	}

	/** The thumb's top: at offset 0 the bar's top, at the last offset the thumb ends at its bottom. */
	private int thumbY() {
		int max = total - visible;
		return max > 0 ? top + (height - thumb.getHeight()) * offset / max : top;
	}

	public final void release() {
		thumb = null;
	}
}
