/*
 * Full-screen canvas that draws the main view into an off-screen buffer and sends key and pointer
 * input either to the main menu screen or to a dialog sub-panel. initImages loads the background,
 * top, bottom, extra and digit images and scales them to the screen. layoutWidgets then derives
 * every position from those sizes and builds the dialer, both panels and the notice bar, so it
 * must run after initImages. While busy is set, input only reaches cancel handling, and paint
 * overlays a dotted wait animation whose colour phase is held in angle. The show methods switch
 * between the main panel and the dialog and make a canvas current.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas {
	/**
	 * Extra image from BackgroundImages.loadExtra, scaled to screen width when the widths differ.
	 */
	public Image extraImage;

	private Image bottomImage;

	/**
	 * Height of the bottom bar image; layoutWidgets subtracts it from the area given to the
	 * dialer, the panels and the wait animation.
	 */
	public int bottomHeight;

	public Image topImage;

	private int topImageHeight;

	/**
	 * Starts at 29; initImages rescales it to background height * 29 / 320 + 1, e.g. 320 * 29 /
	 * 320 + 1 = 30 on a 320-high screen.
	 */
	public int topBarHeight = 29;

	/**
	 * Each paint draws the whole frame here first and copies it to the screen with one drawImage
	 * call.
	 */
	private Image buffer;

	public MenuScreen mainPanel;

	/**
	 * Dialog panel filled by showDialog; it gets input and painting while inSubPanel is set and
	 * the main panel has no open submenu.
	 */
	private MenuPanel subPanel;

	/**
	 * Set only by cancelRequest and never cleared in this class; while true, paintClock leaves out
	 * the cancel label.
	 */
	public boolean cancelled;

	/**
	 * True from showBusy until hideBusy or showDialog; while set, input goes only to cancel
	 * handling and paint adds the wait animation.
	 */
	private boolean busy;

	private ImageTools imageLoader = new ImageTools();

	/**
	 * Position of the cancel label, computed in layoutWidgets.
	 */
	private int cancelX;

	private int cancelY;

	private Graphics bufferGraphics;

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	/**
	 * Text drawn under the wait animation, set by showBusy.
	 */
	private String prompt;

	private int bottomY;

	private int promptX;

	private int promptY;

	private Image background;

	private Image digitImage;

	private Image digitStrip;

	public int width;

	public int height;

	/**
	 * Chooses which panel paint draws and which one receives input.
	 */
	public boolean inSubPanel;

	/**
	 * Set by every pointer press and cleared by the next key press.
	 */
	public boolean pointerActive = false;

	public NoticeBar noticeBar;

	public Dialer dialer;

	/**
	 * Until layoutWidgets or a show method sets this, paint draws only the background and the
	 * digit strips.
	 */
	private boolean initialized = false;

	/**
	 * Colour phase of the wait animation dots; this class only reads it in paintClock and exposes
	 * it through getAngle and setAngle.
	 */
	private int angle;

	public MainCanvas() {
		super();
		this.setFullScreenMode(true);
	}

	/**
	 * Screen size is captured once, but a new buffer is allocated on every call; image loading and
	 * scaling run only while digitImage is still null.
	 */
	public final void initImages() {
		// Zero height means the size was never captured; later calls keep the first width and
		// height.
		if (this.height == 0) {
			this.height = getHeight();
			this.width = getWidth();
		}

		this.buffer = Image.createImage(this.width, this.height);
		this.bufferGraphics = this.buffer.getGraphics();
		if (this.digitImage == null) {
			this.digitImage = BackgroundImages.loadDigits();
			this.digitStrip = BackgroundImages.loadDigitStrip();
			// 加载背景图
			final Image asset = BackgroundImages.loadBackground();
			// The background is scaled only when its size differs from the screen, and the digit
			// strip is then resized by the same ratios against 240 and 320.
			if (asset.getWidth() != this.getWidth()
					|| asset.getHeight() != this.getHeight()) {
				this.background = this.imageLoader.scaleImage(asset,
						this.getWidth(), this.getHeight(), 1);
				// 调整数字条大小
				int width = this.digitStrip.getWidth() / 6
						* this.background.getWidth() / 240;
				// The cell width above is the original strip's sixth scaled by background width /
				// 240, e.g. a 120-wide strip on a 480-wide screen gives 20 * 480 / 240 = 40; the
				// height scales by background height / 320.
				int height = this.digitStrip.getHeight()
						* this.background.getHeight() / 320;

				// The right reservation is 76 scaled by width / 240; the left one is eight digit
				// cells plus 10 pixels.
				int digitTipWidth = (76 * this.background.getWidth() / 240);
				int reservedMarginLeft = digitImage.getWidth() / 11 * 8 + 10;
				int reservedMarginRight = digitTipWidth;
				// 空间不足时缩窄数字条
				if (71 * this.background.getWidth() / 240 < reservedMarginLeft) {
					width = this.background.getWidth() - (reservedMarginLeft)
							- reservedMarginRight;
				}

				// A freshly loaded strip is scaled, not the one measured above, to six cells of
				// the computed width.
				this.digitStrip = this.imageLoader.scaleImage(BackgroundImages
						.loadDigitStrip(), width * 6, height, 1);
			} else {
				this.background = asset;
			}

			// Set only on the first load, from the background height after any scaling.
			this.topBarHeight = this.background.getHeight() * 29 / 320 + 1;

			// 加载顶部图片
			final Image topSource = BackgroundImages.loadTop();
			// The top, bottom and extra images are scaled to screen width only and keep their own
			// height.
			if (topSource.getWidth() != this.getWidth()) {
				this.topImage = this.imageLoader.scaleImage(topSource, this
						.getWidth(), topSource.getHeight(), 0);
			} else {
				// 恢复默认的顶部图片
				if (this.topImage == null) {
					this.topImage = new ImageTools().loadImage(19926);
				} else {
					this.topImage = topSource;
				}
			}
			this.topImageHeight = this.topImage.getHeight();

			// 加载底部背景图
			final Image bottomSource = BackgroundImages.loadBottom();
			if (bottomSource.getWidth() != this.getWidth()) {
				this.bottomImage = this.imageLoader.scaleImage(bottomSource, this
						.getWidth(), bottomSource.getHeight(), 0);
			} else {
				this.bottomImage = bottomSource;
			}
			this.bottomHeight = this.bottomImage.getHeight();

			final Image logoImage = BackgroundImages.loadExtra();
			if (logoImage.getWidth() != this.getWidth()) {
				this.extraImage = this.imageLoader.scaleImage(logoImage, this
						.getWidth(), logoImage.getHeight(), 0);
			} else {
				this.extraImage = logoImage;
			}
		}
	}

	/**
	 * Every position comes from width, height and the image heights, so initImages must have run
	 * first; each call builds a new dialer, both panels and the notice bar.
	 */
	public final void layoutWidgets() {
		if (this.topImage != null) {
			this.topImageHeight = this.topImage.getHeight();
		}

		// 底部高度
		if (this.bottomImage != null) {
			this.bottomHeight = this.bottomImage.getHeight();
		}

		// 计算位置
		this.bottomY = this.height - this.bottomHeight;

		// The cancel label sits 5 pixels from the right edge, two full-width characters wide, and
		// is centred vertically in the bottom bar.
		this.cancelX = this.width - 5
				- (this.font.stringWidth("一") << 1);
		this.cancelY = this.height - this.bottomHeight
				+ (this.bottomHeight - this.font.getHeight()) / 2;
		// The prompt sits two font lines above the bottom bar.
		this.promptY = this.height - (this.font.getHeight() << 1)
				- this.bottomHeight;
		this.promptX = 5;

		// The dialer gets the area between the top image and the bottom bar, inset 4 pixels on
		// each side.
		this.dialer = new Dialer(4, this.topBarHeight
				+ this.topImageHeight + 4, this.width - 8, this.height
				- this.topBarHeight - this.topImageHeight - this.bottomHeight
				- 8, this.font);

		this.mainPanel = new MenuScreen(2, this.topBarHeight, this.width,
				this.height - this.topBarHeight, this.topImageHeight,
				this.bottomHeight, this.font);

		this.subPanel = new MenuPanel(4, this.topBarHeight, this.width,
				this.height - this.topBarHeight, this.bottomHeight, this.font);

		// The notice bar leaves three full-width characters free on each side (width minus six)
		// and starts one pixel above the cancel label line.
		this.noticeBar = new NoticeBar(this.font
				.stringWidth("一") * 3, this.cancelY - 1,
				this.width
						- this.font.stringWidth("一") * 6, this.font
						.getHeight() + 2,
				this.width, this.height, 0xFFFFFF, this.font);
		this.noticeBar.startScroll(2);

		ResponseInfo node;
		// With no current node yet, the home node's target at ResponseInfo.currentIndex becomes
		// current; paint reads kind from the current node.
		if ((node = this.mainPanel.getCurrentNode()) == null) {
			node = HBMain.instance.pages.getPage(this.mainPanel.getHomeNode().targets[ResponseInfo.currentIndex]);

			this.mainPanel.setCurrentNode(node);
		}

		// Set last, so only a completed layout lets paint draw the panels and notice bar.
		this.initialized = true;
	}

	/**
	 * Only a width change shows the message, through HBMain's canvas; a change in height alone is
	 * ignored.
	 */
	protected final void sizeChanged(final int width, final int height) {
		if (this.getWidth() != width) {
			HBMain.instance.canvas.showMessage("不支持横屏！");
		}
	}

	/**
	 * Enters dialog mode, makes this canvas current again in full-screen mode, and refreshes the
	 * sub-panel's hit areas before repainting.
	 */
	public final void showSubPanel() {
		this.inSubPanel = true;
		this.initialized = true;
		Display.getDisplay(HBMain.instance).setCurrent(this);
		this.setFullScreenMode(true);
		this.subPanel.updateHitAreas();
		this.repaint();
	}

	public final void showPage(final ResponseInfo item) {
		this.inSubPanel = false;
		this.mainPanel.select(item);
		this.initialized = true;
		Display.getDisplay(HBMain.instance).setCurrent(this);
		this.setFullScreenMode(true);
		this.repaint();
	}

	/**
	 * HBMain's canvas is made current, while mainPanel and repaint act on this instance.
	 */
	public final void showMainPanel() {
		this.inSubPanel = false;
		this.initialized = true;
		Display.getDisplay(HBMain.instance).setCurrent(HBMain.instance.canvas);
		this.setFullScreenMode(true);
		// 恢复焦点块
		this.mainPanel.rebuildHitRegions();
		this.repaint();
	}

	/**
	 * Input is dropped while the main panel is disabled; while busy, only the cancel key is acted
	 * on.
	 */
	public final void keyPressed(final int keyCode) {
		if (this.pointerActive) {
			this.pointerActive = false;
		}

		if (!this.mainPanel.enabled) {
			return;
		}

		if (this.busy) {
			// -7：取消等待
			if (keyCode == -7) {
				this.cancelRequest();
			}
			return;
		}
		// The dialog gets keys only when the main panel has no open submenu; otherwise the main
		// panel handles them even in dialog mode.
		if (this.inSubPanel && !this.mainPanel.isInSubMenu()) {
			this.subPanel.keyPressed(keyCode);
		} else {
			this.mainPanel.keyPressed(keyCode);
		}
		this.repaint();
	}

	public final void pointerPressed(final int x, final int y) {
		this.pointerActive = true;
		if (!this.mainPanel.enabled) {
			return;
		}

		if (this.busy) {
			// The touch cancel zone runs from the label's width before the right edge to the
			// screen edge, at or below the cancel line.
			if (x >= this.width - this.font.stringWidth("取消")
					&& y >= this.cancelY) {
				this.cancelRequest();
			}
			return;
		}

		if (this.inSubPanel && !this.mainPanel.isInSubMenu()) {
			this.subPanel.pointerPressed(x, y);
		} else {
			this.mainPanel.handlePointer(x, y);
		}
		this.repaint();
	}

	private void cancelRequest() {
		// cancelled makes cancel run only once. PollLoop also checks cancelled on HBMain's canvas and
		// stops with state 501.
		if (!this.cancelled) {
			this.cancelled = true;
			// Cancels ConnectionTask.current, then clears busy and repaints through hideBusy.
			ConnectionTask.current.cancel();
			this.hideBusy();
		}
	}

	public final void keyRepeated(final int keyCode) {
	}

	/**
	 * The frame is built completely in bufferGraphics and copied once at the end, so the panels
	 * never draw on graphics directly.
	 */
	protected final void paint(final Graphics graphics) {
		// 填充背景
		final int preferredBackgroundColor = 0xFFFFFF;

		this.bufferGraphics.setColor(preferredBackgroundColor);
		this.bufferGraphics.fillRect(0, 0, this.width, this.height);

		// 绘制背景图
		this.paintBackground(this.bufferGraphics);

		// 绘制数字条
		this.paintDigits(this.bufferGraphics);

		// Before layout, only the background layer is copied, because the panels and the notice
		// bar may not exist yet.
		if (this.initialized == false) {
			graphics.drawImage(this.buffer, 0, 0, 0);
			return;
		}

		if (this.inSubPanel) {
			this.subPanel.paint(this.bufferGraphics);

			if (this.busy) {
				this.paintClock(this.bufferGraphics);
			}
			// The notice bar is stopped while the dialog shows and restarted on the next
			// main-panel paint.
			this.noticeBar.stopScroll();
		} else {
			graphics.setFont(this.font);
			this.bufferGraphics.setFont(this.font);

			// 绘制底部背景和菜单
			this.paintBottom(this.bufferGraphics);
			this.mainPanel.paint(this.bufferGraphics);

			if (this.busy) {
				this.paintClock(this.bufferGraphics);
			}
			// kind -10 marks a node drawn without the notice bar; paintClock also drops the top
			// image height for it.
			if (this.mainPanel.getCurrentNode().kind != -10) {
				// Each paint advances the scroll by 2 pixels, so the scroll speed follows the
				// repaint rate.
				if (!this.noticeBar.isScrolling()) {
					this.noticeBar.startScroll(2);
				}
				// 绘制信息条
				this.noticeBar.paint(this.bufferGraphics);
				this.noticeBar.scrollStep(2);
			}
		}

		// The submenu overlay is drawn last, over the panels, the wait animation and the notice
		// bar.
		if (HBMain.instance.canvas.mainPanel.isInSubMenu()) {
			this.mainPanel.paintOverlay(this.bufferGraphics);
		}
		// 显示主画布
		graphics.drawImage(this.buffer, 0, 0, 0);

		System.gc();
	}

	/**
	 * 绘制背景图片
	 * 
	 * @param graphics
	 */
	private void paintBackground(final Graphics graphics) {
		// A null background is replaced by an image loaded by numeric id and kept for later
		// frames.
		if (this.background != null) {
			graphics.drawImage(this.background, 0, 0, 0);
			this.paintDigits(graphics);
		} else {
			this.background = new ImageTools().loadImage(0x6589);
			graphics.drawImage(this.background, 0, 0, 0);
			this.paintDigits(graphics);
		}
	}

	/**
	 * 绘制数字条
	 * 
	 * @param graphics
	 */
	private void paintDigits(final Graphics graphics) {
		// 绘制等级提示条
		if (this.digitStrip != null) {
			// The level string is parsed and clamped to 0..5; a non-numeric level makes parseInt
			// throw NumberFormatException.
			int count = Integer.parseInt(HBMain.instance.userLevel);
			if (count > 5) {
				count = 5;
			} else if (count < 0) {
				count = 0;
			}

			// item占当前条宽度1/6
			final int unitWidth = this.digitStrip.getWidth() / 6;
			// The bottom of the strip lines up with the bottom edge of the top bar.
			final int stripY = this.topBarHeight - this.digitStrip.getHeight();
			final int startX = this.width - unitWidth;

			// Clipping to one cell and shifting the strip left by count cells shows cell number
			// count, e.g. level 3 with 20-pixel cells draws the strip at startX - 60.
			graphics.setClip(startX, stripY, unitWidth, this.digitStrip
					.getHeight());
			graphics.drawImage(this.digitStrip, startX - count * unitWidth,
					stripY, 0);
			graphics.setClip(0, 0, this.width, this.height);
		}

		// 绘制digit条
		if (this.noticeBar != null && this.digitImage != null) {
			// The notice bar's time text picks cells from the 11-cell digit image: cell n shows
			// digit n and cell 10 the colon.
			final String label = this.noticeBar.getTimeText();
			final int count = label.length();
			final int unitWidth = this.digitImage.getWidth() / 11;
			final int unitHeight = this.digitImage.getHeight();
			final int baseY = (this.topBarHeight - this.digitImage.getHeight()) / 2;
			// The text is centred by default; when the digits plus the right reservation exceed
			// stripX, it is instead right-aligned against stripX.
			int baseX = (this.width - count * unitWidth) / 2;

			final int digitTipWidth = (76 * this.background.getWidth() / 240);
			final int reservedWidth = count * unitWidth
					+ digitTipWidth;
			// 数字条横坐标
			final int stripX = this.background.getWidth() - this.digitStrip
					.getWidth()
					/ 5;
			// 超出时靠数字条左侧对齐
			if (reservedWidth > stripX) {
				baseX = this.background.getWidth() - this.digitStrip.getWidth()
						/ 5
						- count * unitWidth;
			}

			// 含冒号时分段绘制
			if (label.indexOf(":") != -1) {
				// Each digit before the colon goes one cell plus 2 pixels right of the previous x,
				// e.g. baseX 50 and 10-pixel cells put the digits of "12:34" at 62 and 74.
				final int colonIndex = label.indexOf(":");

				// 冒号前的数字
				int lastX = baseX;
				for (int i = 0; i < colonIndex; ++i) {
					final int x = lastX + unitWidth + 2;

					final int digit = Integer.parseInt(label.substring(
							i, i + 1));

					graphics.setClip(x, baseY, unitWidth, unitHeight);
					graphics.drawImage(this.digitImage, x - digit * unitWidth,
							baseY, 0);
					graphics.setClip(0, 0, this.width, this.height);

					lastX = x;
				}

				// 画：
				graphics.setClip(lastX + unitWidth, baseY, unitWidth, unitHeight);
				graphics.drawImage(this.digitImage, lastX + unitWidth - unitWidth
						* 10, baseY, 0);
				graphics.setClip(0, 0, this.width, this.height);

				// 冒号后的数字
				lastX = baseX + (colonIndex + 1) * unitWidth + 2;
				for (int i = colonIndex + 1; i < count; ++i) {
					final int x = lastX + unitWidth + 2;

					final int digit = Integer.parseInt(label.substring(
							i, i + 1));

					graphics.setClip(x, baseY, unitWidth, unitHeight);
					graphics.drawImage(this.digitImage, x - digit * unitWidth,
							baseY, 0);
					graphics.setClip(0, 0, this.width, this.height);

					lastX = x;
				}

				return;
			} else {
				for (int i = 0; i < count; ++i) {
					// Without a colon, the cells start 10 pixels right of baseX with 1-pixel gaps,
					// e.g. digit i at baseX + 10 + 11i for 10-pixel cells.
					final int x = baseX + 10 + i * unitWidth + i
							* 1;

					final int digit = Integer.parseInt(label.substring(i,
							i + 1));

					graphics.setClip(x, baseY, unitWidth, unitHeight);
					graphics.drawImage(this.digitImage, x - digit * unitWidth,
							baseY, 0);
					graphics.setClip(0, 0, this.width, this.height);
				}

				return;
			}
		}
	}

	public final void paintBottom(final Graphics graphics) {
		// paintClock also calls this to redraw the bar under the cancel label.
		if (this.bottomImage != null) {
			graphics.setClip(0, this.bottomY, this.bottomImage.getWidth(),
					this.bottomImage.getHeight());
			graphics.drawImage(this.bottomImage, 0, this.bottomY, 0);
			graphics.setClip(0, 0, this.width, this.height);
		}
	}

	/**
	 * Draws twelve dots on a circle in the free area above the bottom bar, then the prompt and,
	 * unless cancelled, the cancel label.
	 */
	private void paintClock(final Graphics graphics) {
		int baseY = this.topBarHeight + this.topImageHeight;
		if (this.mainPanel.getCurrentNode().kind == -10) {
			baseY = this.topBarHeight;
		}

		final int availableHeight = this.height - baseY - this.bottomHeight;

		// 计算位置
		final int centerX = this.width / 2 - availableHeight / 6;
		final int centerY = baseY + availableHeight / 2
				- availableHeight / 4;

		final int h = availableHeight / 3;
		final int w = availableHeight / 3;

		final int minSize = Math.min(h, w);
		// Dots are a sixth of the box and sit on a circle of a third of it, e.g. 13 and 26 for an
		// 80-pixel box; since h equals w, the (h - minSize) / 2 terms are zero.
		final int spotRadius = minSize / 6;
		final int spotHalf = spotRadius / 2;
		final double distRadius = minSize / 3;

		final int originX = (minSize / 2 - spotHalf) + centerX + (h - minSize) / 2;
		final int originY = ((minSize / 2 - spotHalf) + centerY) + (w - minSize) / 2;

		// 12个圆点组成的等待动画
		for (int dot = 1; dot <= 12; ++dot) {
			// Dot n sits at clock position n: dot 3 at 0 degrees, dot 12 at 90; dy is negated
			// because screen y grows downward.
			final double radian = Math.toRadians((360 + (-30) * (dot - 3)
					+ 360)
					% 360);

			final int dx = (int) Math.floor(+Math.cos(radian) * distRadius
					+ 0.5);
			final int dy = -(int) Math.floor(Math.sin(radian) * distRadius
					+ 0.5);

			// (12 + dot - angle) % 12 ranks each dot from 0 to 11, so blue runs from 0 to 231;
			// with angle 5, dot 5 is pure yellow and dot 4 has blue 231.
			graphics.setColor(+255, +255, 0 + 21
					* ((12 + dot - this.angle) % 12));

			graphics.fillRoundRect(originX + dx, originY + dy, spotRadius,
					spotRadius, spotRadius, spotRadius);
		}

		this.promptX = (this.getWidth() - this.font.stringWidth(this.prompt)) / 2;
		if (this.prompt != null) {
			graphics.setColor(0xFFFFFF);
			graphics.drawString(this.prompt, this.promptX, this.promptY, 0);
		}

		// Once cancelled, the cancel label and the bar behind it are no longer redrawn.
		if (!this.cancelled) {
			this.paintBottom(graphics);
			graphics.drawString("取消", this.cancelX, this.cancelY, 0);
		}
	}

	/**
	 * A second call while busy is ignored, which keeps the first prompt and starts no second
	 * BusyTask thread.
	 */
	public final void showBusy(final String label) {
		if (this.busy) {
			return;
		}
		this.prompt = label;

		this.promptX = (this.getWidth() - this.font.stringWidth(this.prompt)) / 2;
		this.busy = true;
		new Thread(new BusyTask(this)).start();

		// Leaves dialog mode, so the wait animation is drawn over the main panel.
		this.showMainPanel();
	}

	/**
	 * Clears only busy; cancelled keeps its value.
	 */
	public final void hideBusy() {
		this.busy = false;
		this.repaint();
	}

	public final boolean isBusyShown() {
		return this.busy;
	}

	public final void confirmExit() {
		final MenuModel menu = new MenuModel();
		menu.addHeader("您确定要退出吗？");

		final ButtonBar buttons = new ButtonBar();
		buttons.addButton(-200, "", "确定", -1);
		buttons.addButton(-201, "", "取消", 1);

		this.showDialog(menu, buttons, null);
	}

	public final void showMessage(final String label) {
		final MenuModel menu = new MenuModel();
		menu.addHeader(label);

		final ButtonBar buttons = new ButtonBar();
		buttons.addButton(-201, "", "返回", 1);

		this.showDialog(menu, buttons, null);
	}

	/**
	 * Unlike showMessage, it uses button id 400 and passes the listener to the dialog.
	 */
	public final void showPrompt(final String label, final MenuListener action) {
		final MenuModel menu = new MenuModel();
		menu.addHeader(label);

		final ButtonBar buttons = new ButtonBar();
		buttons.addButton(400, "", "返回", 1);

		this.showDialog(menu, buttons, action);
	}

	public final void showCommands(final String label, final ButtonBar buttonBar,
			final MenuListener action) {
		// A null button bar falls back to showMessage, and the listener is dropped.
		if (buttonBar == null) {
			this.showMessage(label);
			return;
		}

		final MenuModel menu = new MenuModel();
		menu.addHeader(label);

		this.showDialog(menu, buttonBar, action);
	}

	public final void showDialog(final MenuModel menu,
			final ButtonBar buttonBar, final MenuListener action) {
		// A null button bar is replaced by a single return button with id -201.
		if (buttonBar == null) {
			final ButtonBar buttonBar2 = new ButtonBar();
			buttonBar2.addButton(-201, "", "返回", 1);

			this.subPanel.show(menu, buttonBar2, action);
		} else {
			this.subPanel.show(menu, buttonBar, action);
		}

		// Clearing busy here removes any wait animation once a dialog opens.
		this.busy = false;
		this.showSubPanel();
	}

	/**
	 * Wraps greedily by character width, e.g. width 20 with 8-pixel characters turns "abcd" into
	 * "ab" and "cd"; null text returns null.
	 */
	public static String[] wrapText(final Font font, final String text,
			final int width) {
		if (text == null) {
			return null;
		}

		Vector lines = new Vector();
		final char[] chars = text.toCharArray();

		// 当前行宽度，行元素集合，初始文本行
		int lineWidth = 0;
		int i;
		StringBuffer buffer;
		for (buffer = new StringBuffer(), i = 0; i < chars.length; ++i) {
			lineWidth += font.charWidth(chars[i]);

			// A character that overflows starts the next line; a newline ends the line and is not
			// kept.
			if (lineWidth > width || chars[i] == '\n') {
				lines.addElement(buffer.toString());

				lineWidth = font.charWidth(chars[i]);
				buffer = new StringBuffer();

				if (chars[i] != '\n') {
					buffer.append(chars[i]);
				}
			} else {
				buffer.append(chars[i]);
			}
		}

		// Leftover text is added only when non-empty, so text ending in a newline adds no empty
		// last line.
		if (buffer.length() > 0) {
			lines.addElement(buffer.toString());
		}

		final String[] result = new String[lines.size()];

		for (int k = 0; k < result.length; ++k) {
			result[k] = lines.elementAt(k).toString();
		}

		return result;
	}

	public static void checkLogin() {
		// A stored account opens the login form; otherwise a FreeCallRequester starts.
		if (!"".equals(AccountStore.getAccount())) {
			final LoginForm form = new LoginForm();
			form.show(null);
		} else {
			new FreeCallRequester();
		}
	}

	/**
	 * Static accessors let other classes in the package read busy and angle and change angle.
	 */
	static boolean isBusy(final MainCanvas canvas) {
		return canvas.busy;
	}

	static int getAngle(final MainCanvas canvas) {
		return canvas.angle;
	}

	static void setAngle(final MainCanvas canvas, final int angle) {
		canvas.angle = angle;
	}

	static void setBusy(final MainCanvas canvas, final boolean busy) {
		canvas.busy = false;
	}
}
