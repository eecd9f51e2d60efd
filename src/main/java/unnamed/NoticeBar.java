package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The bottom marquee: scrolls the notice texts kept by ScrollBar.update from right to left. It
 * also holds the text of the top digits (the time, or the account), which its
 * ProgressAnimator swaps, and shows the message of a failed request.
 */
public final class NoticeBar {
	private int x;
	private int y;
	private int width;
	private int height;
	private int screenWidth;
	private int screenHeight;
	private int color;
	private Font font;
	private boolean running;
	/** Ticks of the ProgressAnimator since the top digits last changed. */
	private int ticks;
	private String timeText;
	/** x of the start of the scrolling text. */
	private int textX;
	/** The ProgressAnimator that ticks the bar, or null once it has seen the scroll stopped. */
	private ProgressAnimator animator;

	public NoticeBar(int x, int y, int width, int height, int screenWidth, int screenHeight, int color,
			Font font) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.color = color;
		this.font = font;
		this.timeText = currentTime();
		this.textX = x + width;
	}

	/** Shows the message of a failed request. */
	public static void showError(int code, String text) {
		HBMain.instance.canvas.showMessage(message(code, text));
	}

	/** As showError, with a prompt whose 返回 lets the listener show its form again. */
	public static void showErrorWithListener(int code, String text, MenuListener listener) {
		HBMain.instance.canvas.showPrompt(message(code, text), listener);
	}

	private static String message(int code, String text) {
		return text == null || "".equals(text) ? "请求失败(" + code + "),请稍后再试！" : text;
	}

	/**
	 * Starts the ProgressAnimator that moves the text by step pixels per tick; one that has not yet
	 * seen a stop goes on, so that no second one counts the ticks too.
	 */
	public final synchronized void startScroll(int step) {
		if (!running) {
			running = true;
			if (animator == null) {
				animator = new ProgressAnimator(this, step);
				animator.start();
			}
		}
	}

	public final synchronized void stopScroll() {
		running = false;
	}

	public final boolean isScrolling() {
		return running;
	}

	/** Starts the texts last set again from the right edge. */
	public final void refresh() {
		textX = x + width;
	}

	public final void scrollStep(int step) {
		textX -= step;
		if (textX + font.stringWidth(text()) < x) {
			textX = x + width;
		}
	}

	public final void paint(Graphics g) {
		g.setClip(x, y, width, height);
		g.setColor(color);
		g.setFont(font);
		g.drawString(text(), textX, y + 1, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private static String text() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < ScrollBar.notices.size(); i++) {
			b.append(i == 0 ? "" : "    ").append(ScrollBar.notices.elementAt(i));
		}
		return b.toString();
	}

	public final String getTimeText() {
		return timeText;
	}

	private static String currentTime() {
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		return (h < 10 ? "0" : "") + h + (m < 10 ? ":0" : ":") + m;
	}

	static boolean isRunning(NoticeBar bar) {
		synchronized (bar) {
			if (!bar.running) {
				bar.animator = null;
			}
			return bar.running;
		}
	}

	static int getTicks(NoticeBar bar) {
		return bar.ticks;
	}

	static void setTicks(NoticeBar bar, int offset) {
		bar.ticks = offset;
	}

	static int getX(NoticeBar bar) {
		return bar.x;
	}

	static int getY(NoticeBar bar) {
		return bar.y;
	}

	static int getWidth(NoticeBar bar) {
		return bar.width;
	}

	static int getHeight(NoticeBar bar) {
		return bar.height;
	}

	static int getScreenWidth(NoticeBar bar) {
		return bar.screenWidth;
	}

	static String getTimeTextOf(NoticeBar bar) {
		return bar.timeText;
	}

	static void setTimeTextOf(NoticeBar bar, String text) {
		bar.timeText = text;
	}

	static String currentTimeOf(NoticeBar bar) {
		return currentTime();
	}
}
