/*
 * Shows one screen of a menu-style dialog on a MIDP canvas. The screen has a header image with a
 * title, and its body is one of five layouts: wrapped text, a zoomable and scrollable image,
 * choice lines, two header tabs over text, or a list of editable items. Soft-key labels sit along
 * the bottom, and a popup lists the left-key options. show() clears the previous state, sorts the
 * buttons into left and right groups, picks the layout from the kind of the first item, sizes the
 * scroll bar and rebuilds the pointer hit areas; paint and the key and pointer handlers then read
 * the fields it filled. Key and pointer input goes to whichever open ChoiceList, popup, item row
 * or soft key applies, and commands are passed to the MenuListener. Zoom requests run run() on a
 * new thread, which rescales the image and rebuilds its scroll bar.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds all layout and selection state in fields, so any method that changes the layout must be
 * followed by updateHitAreas for pointer hits to match what is drawn.
 */
public final class MenuPanel implements Runnable {
	private int xMargin;
	private int top;
	private int width;
	private int height;
	private int bottom;
	private Font userFont;
	private Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * Baseline of the soft-key labels: the bottom bar starts at height - bottomY + top, and the
	 * label is centred in it vertically.
	 */
	private int labelY;
	private int cancelX;
	/**
	 * Buttons whose position is -1 and 1 respectively; initMenu fills them from the ButtonBar, and
	 * either stays null when no button has that position.
	 */
	private ButtonBar[] leftButtons;
	private ButtonBar[] rightButtons;
	/**
	 * Height of one logical line; all row, box and scroll arithmetic counts in multiples of it.
	 */
	private int rowSpacing;
	private String title;
	private String body;
	private ButtonBar buttons;
	private int textWidth = 0;
	private int clickedIndex = 1;
	private String[] bodyLines = null;
	/**
	 * availableLines is how many lines fit between top and bottom; totalLines is how many the
	 * content needs, and both are set in show.
	 */
	private int availableLines;
	private int totalLines;
	private ScrollBar scrollBar;
	/**
	 * Scroll offset copied from the scroll bar; counts items in the item layout and text lines in
	 * the text layout.
	 */
	private int firstVisibleItemIndex = 0;
	private Vector hitAreas;
	private HitTester hitTester;
	/**
	 * Box line of the last item, 2 * items - 1; lines above it belong to the body text under the
	 * items.
	 */
	private int itemEndIndex;
	private int totalLeftButtons = 0;
	private int totalRightButtons = 0;
	/**
	 * True while the popup of left soft-key options is open; keys and taps then go to the popup
	 * only.
	 */
	private boolean menuActive;
	private int maxLeftLabelWidth;
	private int rectHeight;
	private int rectWidth;
	private int rectX;
	private int rectY;
	/**
	 * Highlighted popup entry, wrapped between 0 and totalLeftButtons - 1 by the up and down keys.
	 */
	private int menuIndex;
	/**
	 * Row height in the popup, taken from the width of one wide glyph plus 6 pixels.
	 */
	private int itemHeight;
	private int bottomY;
	private MenuModel model;
	private MenuModel items[];
	private MenuModel textItems[];
	private MenuModel singleChoiceItems[];
	private MenuModel multiChoiceItems[];
	/**
	 * Parallel to the choice arrays: entry j holds the index in items of the j-th single- or
	 * multi-choice item, which indexOf searches in reverse.
	 */
	private int[] singleChoiceItemIndex;
	private int[] multiChoiceItemIndex;
	/**
	 * Scroll offset recorded the moment the view first scrolled past the last item; paint scrolls
	 * the body text relative to it.
	 */
	private int dynamicOffset = 0;
	private int textItemCount = 0;
	private int singleChoiceCount = 0;
	private int multiChoiceCount = 0;
	/**
	 * Display string for each item, indexed like items; starts empty and is filled from checked
	 * options or the field value.
	 */
	private String itemValues[];
	/**
	 * Y just below the selected box, written by paint and used by openItem to place the drop-down
	 * list.
	 */
	private int lastClickY;
	private boolean singleChoiceOpen;
	private boolean multiChoiceOpen;
	private ChoiceList[] singleChoiceLists;
	private ChoiceList[] multiChoiceLists;
	private MenuListener listener;
	private String[] wrappedText;
	private String[] choiceValues;
	private String[] choiceLabels;
	/**
	 * Set for the image, tab and choice layouts, which reserve a tab row under the title;
	 * headerSelected is 0 or 1 for the active tab and 2 after moving down into an image.
	 */
	private boolean headerActive;
	private int headerSelected = 0;
	private ImageTools imageTools = null;
	/**
	 * fullImage is the image as currently shown and may be scaled; baseImage is the unscaled
	 * source that every zoom step scales from, and imageWidth and imageHeight are its size.
	 */
	private Image fullImage;
	private Image baseImage = null;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Zoom request for run(): 0 enlarges, 1 shrinks, 2 restores the original size.
	 */
	private int operationType;
	/**
	 * Pixels panned by one scroll step over an image, so a step count is the overflow divided by
	 * this and rounded up.
	 */
	private static int zoomButtonSpacing = 10;
	private boolean zooming = false;
	private int padding;
	/**
	 * Number of lines in choiceLines, label and value lines together.
	 */
	private int optionCount;
	// 0: fits, 1: horizontal, 2: vertical, 3: both directions scroll
	private static int imageScrollMode = 0;
	/**
	 * top is moved by show for header rows and the title image; reset puts it back to this value.
	 */
	private int initialTop = 0;
	/**
	 * Set by showDownloadPrompt; paint then draws the prompt background and uses bodyFont.
	 */
	private boolean showingPrompt;
	private Vector choiceLines = null;
	private boolean oneLine = false;
	/**
	 * Header image drawn behind the title; its height is taken from the top of the content area.
	 */
	private Image fullHeader = null;

	/**
	 * Derives every fixed measurement from the font and the panel size. For example, with height
	 * 320, top 20, bottomY 30 and a 16-pixel font, labelY is 320 - 30 + 20 + 7 = 317; with width
	 * 240, textWidth is 240 - 4 - 6 = 230.
	 */
	public MenuPanel(int x, int top, int width, int height, int bottomY, Font font) {
		xMargin = 4;
		this.initialTop = top;
		this.top = top;
		this.width = width;
		this.height = height;
		this.bottomY = bottomY;
		userFont = font;
		rowSpacing = userFont.getHeight() + 4;
		padding = 6;
		textWidth = this.width - xMargin - padding;
		labelY = height - this.bottomY + this.top
				+ (this.bottomY - userFont.getHeight()) / 2;
		imageTools = new ImageTools();
		itemHeight = userFont.stringWidth("\u4e00") + 6;
		fullHeader = HBMain.instance.canvas.extraImage;
	}

	/**
	 * Loads a new model into the panel. After reset, the first item's kind picks the layout: 1
	 * plain text, 2 image, 6 text under header tabs, 7 option labels and texts, and any other kind
	 * the item list. The shared block after the switch then reserves header and title space,
	 * counts lines, and adds a vertical scroll bar when the content does not fit.
	 */
	public final void show(MenuModel menuModel, ButtonBar buttonBar,
			MenuListener menulistener) {
		reset();
		hitAreas = new Vector();
		hitTester = new HitTester();
		model = menuModel;
		listener = menulistener;
		title = menuModel.title;
		if (menuModel.title == null)
			title = "";
		body = menuModel.hint;
		if (menuModel.hint == null)
			body = "";
		wrappedText = null;
		// Starts as the full height above the bottom bar; the header and title reservations below
		// reduce it.
		bottom = height - bottomY;
		initMenu(buttonBar);
		switch (model.getItem(0).kind) {
		case 1: {
			MenuModel textModel = menuModel.getItem(0);
			Font font = userFont;
			// The download prompt draws with bodyFont, so its text must be wrapped with the same
			// font to fit.
			if (showingPrompt)
				font = bodyFont;
			wrappedText = MainCanvas.wrapText(font, textModel.getLabel(),
					textWidth);
			break;
		}
		case 2: {
			MenuModel imageModel = menuModel.getItem(0);
			headerActive = true;
			fullImage = imageModel.getImage();
			// The image layout reserves a tab row at once, because the scroll-step counts below
			// depend on the remaining height.
			top += rowSpacing;
			bottom -= rowSpacing;
			int imageAreaHeight = bottom;
			if (fullImage != null) {
				baseImage = fullImage;
				imageWidth = fullImage.getWidth();
				imageHeight = fullImage.getHeight();
				int stepsX = 0;
				int stepsY = 0;
				imageScrollMode = 0;
				if (fullImage.getWidth() > (width - padding)) {
					imageScrollMode = 1;
					// Overflow divided by the step size, rounded up: an image 300 wide in a
					// 240-wide panel overflows 300 - 234 = 66, which gives 6 full steps plus a
					// remainder, so 7 steps.
					stepsX = (fullImage.getWidth() - (width - padding))
							/ zoomButtonSpacing;
					if ((fullImage.getWidth() - (width - padding))
							% zoomButtonSpacing != 0)
						stepsX++;
				}

				// With a horizontal scroll bar, padding is kept free at the bottom of the image
				// view.
				int viewHeight = bottom;
				if (imageScrollMode == 1)
					viewHeight = imageAreaHeight - padding;

				if (fullImage.getHeight() > viewHeight) {
					// Modes combine: 1 plus vertical overflow becomes 3, and 0 becomes 2.
					if (imageScrollMode == 0)
						imageScrollMode = 2;
					else if (imageScrollMode == 1)
						imageScrollMode = 3;

					// For an image 500 high in a 420-pixel view: remainder 0, and stepsY is 80 /
					// 10 = 8.
					int remainderY = (fullImage.getHeight() - viewHeight) % zoomButtonSpacing;
					stepsY = (fullImage.getHeight() - viewHeight) / zoomButtonSpacing;
					if (remainderY != 0)
						stepsY++;
				}
				layoutImage(imageScrollMode);
				if (imageScrollMode != 0) {
					// Releases the bar from an earlier image before building a new one sized to
					// the image view.
					if (scrollBar != null) {
						scrollBar.release();
						scrollBar = null;
					}
					scrollBar = new ScrollBar(0, top + 2, width, viewHeight, rowSpacing,
							imageScrollMode, false);
					scrollBar.setImageRange(stepsX, stepsY, fullImage.getWidth(),
							fullImage.getHeight());
				}
			}

			updateHitAreas();
			break;
		}
		case 6: {
			MenuModel textModel = menuModel.getItem(0);
			headerActive = true;
			wrappedText = MainCanvas.wrapText(userFont, textModel.getLabel(),
					textWidth);
			break;
		}
		case 7: {
			MenuModel choiceModel = menuModel.getItem(0);
			headerActive = true;
			headerSelected = 1;
			choiceLabels = choiceModel.getOptions();
			choiceValues = choiceModel.getOptionTexts();
			loadChoices();
			break;
		}
		default:
			initItems(menuModel);
			break;
		}
		// Runs only when the first item has no image and is not kind 8; these reservations are
		// what narrow the text and item layouts.
		if (menuModel.getItem(0).getImage() == null
				&& menuModel.getItem(0).kind != 8) {
			if (headerActive) {
				bottom -= rowSpacing;
				top += rowSpacing;
			}
			// A non-empty title needs room for the header image above the content.
			if (!"".equals(title)) {
				bottom -= fullHeader.getHeight();
				top += fullHeader.getHeight();
			}
			if (items != null) {
				if (!"".equals(body)) {
					bodyLines = MainCanvas.wrapText(userFont, body, textWidth);
					// Each item takes a label line and a box line, followed by the wrapped body.
					// Three items and a two-line body give 6 + 2 = 8 lines, with itemEndIndex 5.
					totalLines = (items.length << 1) + bodyLines.length;
				} else {
					totalLines = items.length << 1;
				}
				itemEndIndex = (items.length << 1) - 1;
			} else if (headerActive) {
				// The choice layout counts the label and value lines built by loadChoices instead
				// of wrapped text.
				if (optionCount != 0)
					totalLines = optionCount;
				else
					totalLines = wrappedText.length;
			} else {
				totalLines = wrappedText.length;
			}
			// For example, 200 pixels of height with rowSpacing 20 gives 10 lines.
			availableLines = bottom / rowSpacing;
			if (availableLines < totalLines) {
				if (items != null && !"".equals(body)) {
					// Even counts keep item pairs together, so a scroll step never splits a label
					// from its box.
					if (availableLines % 2 != 0)
						availableLines--;
					if (totalLines % 2 != 0)
						totalLines++;
				}
				scrollBar = new ScrollBar(width - 4, top, width, bottom,
						rowSpacing, 2, true);
				if (items != null)
					scrollBar.setRange(availableLines, totalLines
							- (totalLines - availableLines) / 2);
				else
					scrollBar.setRange(availableLines, totalLines);
			} else {
				// Everything fits, so the window length equals the content and no scroll bar is
				// made.
				availableLines = totalLines;
			}
			updateHitAreas();
		}
	}

	/**
	 * Flattens options into display lines: each label's wrapped lines get a marker suffix,
	 * followed by that option's wrapped text lines, all in one vector.
	 */
	private void loadChoices() {
		choiceLines = new Vector();
		for (int i = 0; i < choiceLabels.length; i++) {
			String lines[] = MainCanvas.wrapText(userFont, choiceLabels[i],
					textWidth);
			for (int j = 0; j < lines.length; j++) {
				// marks a line as a choice label
				lines[j] += "^^eval~Persion^^";
				choiceLines.addElement(lines[j]);
			}
			optionCount += lines.length;
			String valueLines[] = MainCanvas.wrapText(userFont, choiceValues[i],
					textWidth);
			for (int k = 0; k < valueLines.length; k++)
				choiceLines.addElement(valueLines[k]);
			optionCount += valueLines.length;
		}
	}

	/**
	 * Works in two passes. The first counts text (3), single-choice (4) and multi-choice (5) items
	 * so the per-kind arrays can be sized. The second fills those arrays, records each item's
	 * position in items, and builds one ChoiceList per choice item.
	 */
	private void initItems(MenuModel menuModel) {
		if (menuModel.items.size() == 1)
			oneLine = true;
		itemValues = new String[menuModel.items.size()];
		items = new MenuModel[menuModel.items.size()];
		items = menuModel.toArray();
		for (int k = 0; k < items.length; k++) {
			itemValues[k] = "";
			if (menuModel.getItem(k).kind == 4)
				singleChoiceCount++;
			else if (menuModel.getItem(k).kind == 5)
				multiChoiceCount++;
			else if (menuModel.getItem(k).kind == 3)
				textItemCount++;
		}
		if (textItemCount != 0)
			textItems = new MenuModel[textItemCount];
		if (singleChoiceCount != 0) {
			singleChoiceItems = new MenuModel[singleChoiceCount];
			singleChoiceLists = new ChoiceList[singleChoiceCount];
			singleChoiceItemIndex = new int[singleChoiceCount];
		}
		if (multiChoiceCount != 0) {
			multiChoiceItems = new MenuModel[multiChoiceCount];
			multiChoiceLists = new ChoiceList[multiChoiceCount];
			multiChoiceItemIndex = new int[multiChoiceCount];
		}
		int nextSingleChoice = 0;
		int nextMultiChoice = 0;
		int nextText = 0;
		for (int itemIndex = 0; itemIndex < items.length; itemIndex++)
			if (menuModel.getItem(itemIndex).kind == 4) {
				singleChoiceItems[nextSingleChoice] = menuModel.getItem(itemIndex);
				singleChoiceItemIndex[nextSingleChoice] = itemIndex;
				// A single-choice item shows the value of its first checked option; if none is
				// checked it stays empty.
				for (int option = 0; option < singleChoiceItems[nextSingleChoice].getChecked().length; option++)
					if (singleChoiceItems[nextSingleChoice].getChecked()[option]) {
						itemValues[itemIndex] = singleChoiceItems[nextSingleChoice].getOptionTexts()[option];
						break;
					}

				singleChoiceLists[nextSingleChoice] = new ChoiceList(xMargin, width, rowSpacing, 0,
						labelY, userFont, singleChoiceItems[nextSingleChoice]);
				singleChoiceLists[nextSingleChoice].setValue(itemValues[itemIndex]);
				nextSingleChoice++;
			} else if (menuModel.getItem(itemIndex).kind == 5) {
				multiChoiceItems[nextMultiChoice] = menuModel.getItem(itemIndex);
				multiChoiceItemIndex[nextMultiChoice] = itemIndex;
				multiChoiceLists[nextMultiChoice] = new ChoiceList(xMargin, width,
						rowSpacing, 1, labelY, userFont, multiChoiceItems[nextMultiChoice]);
				// A multi-choice value joins the text of every checked option, each followed by a
				// comma, so checked A and B give "A,B,".
				for (int option = 0; option < multiChoiceItems[nextMultiChoice].getChecked().length; option++)
					if (multiChoiceItems[nextMultiChoice].getChecked()[option])
						itemValues[itemIndex] += multiChoiceItems[nextMultiChoice].getOptionTexts()[option]
								+ ",";

				multiChoiceLists[nextMultiChoice].setValue(itemValues[itemIndex]);
				nextMultiChoice++;
			} else if (menuModel.getItem(itemIndex).kind == 3) {
				textItems[nextText] = menuModel.getItem(itemIndex);
				itemValues[itemIndex] = menuModel.getItem(itemIndex).getValue();
				nextText++;
			}

	}

	/**
	 * Uses a one-button bar when none is given: command -201, which closes the dialog, at position
	 * 1. Then splits the buttons by position, keeps the widest left label for the popup width, and
	 * places the popup rectangle.
	 */
	private void initMenu(ButtonBar buttonBar) {
		leftButtons = null;
		rightButtons = null;
		if (buttonBar == null) {
			buttons = new ButtonBar();
			buttons.addButton(-201, "0", "\u8fd4\u56de", 1);
		} else {
			buttons = buttonBar;
		}
		// Arranged before reading, so the left and right arrays follow the bar's arranged order.
		buttons.arrange();
		ButtonBar allButtons[] = buttons.getButtons();
		for (int i = 0; i < allButtons.length; i++) {
			if (allButtons[i].getPosition() == -1)
				totalLeftButtons++;
			if (allButtons[i].getPosition() == 1)
				totalRightButtons++;
		}
		if (totalLeftButtons != 0)
			leftButtons = new ButtonBar[totalLeftButtons];
		if (totalRightButtons != 0)
			rightButtons = new ButtonBar[totalRightButtons];
		int nextLeft = 0;
		int nextRight = 0;
		for (int i = 0; i < allButtons.length; i++) {
			if (allButtons[i].getPosition() == -1) {
				leftButtons[nextLeft] = allButtons[i];
				if (userFont.stringWidth(leftButtons[nextLeft].getLabel()) > maxLeftLabelWidth)
					maxLeftLabelWidth = userFont.stringWidth(leftButtons[nextLeft].getLabel());
				nextLeft++;
			} else if (allButtons[i].getPosition() == 1) {
				rightButtons[nextRight] = allButtons[i];
				nextRight++;
			}
		}
		// The popup is 16 pixels wider than its widest label and one itemHeight tall per left
		// button.
		rectWidth = maxLeftLabelWidth + 16;
		rectHeight = totalLeftButtons * itemHeight;
		rectX = xMargin;
		// labelY minus the label's centring offset is the top of the bottom bar, so the popup's
		// bottom edge rests on the bar. For example, with labelY 317, bottomY 30, font 16 and two
		// entries of 18, rectY is 317 - 7 - 36 = 274.
		rectY = labelY - (bottomY - userFont.getHeight()) / 2 - rectHeight;
	}

	/**
	 * Draws in this order: prompt background, title header, text or item rows, body text, scroll
	 * bar, any open choice list, then the bottom bar and soft-key labels. The drop-down list
	 * therefore covers the rows, and the soft keys sit above everything.
	 */
	public final void paint(Graphics g) {
		// Nothing is drawn while the busy clock is shown.
		if (HBMain.instance.canvas.isBusyShown())
			return;
		if (showingPrompt) {
			if (BackgroundImages.getPromptImage() != null)
				g.drawImage(BackgroundImages.getPromptImage(),
						(width - BackgroundImages.getPromptImage().getWidth()) / 2,
						HBMain.instance.canvas.topBarHeight + (height
								- HBMain.instance.canvas.bottomHeight - BackgroundImages
								.getPromptImage().getHeight()) / 2, 0);
			g.setFont(bodyFont);
		} else {
			g.setFont(userFont);
		}
		// Content starts at top, which show has already moved below the header rows.
		int startY = top;
		if (scrollBar != null)
			firstVisibleItemIndex = scrollBar.getOffset();
		if (title != null && !title.equals("")) {
			int titleX = (width - userFont.stringWidth(title)) / 2;
			// The header image is drawn in the band show reserved just above top, with the title
			// centred in it.
			int headerY = top - fullHeader.getHeight();
			int titleY = headerY + (fullHeader.getHeight() - userFont.getHeight()) / 2;
			g.drawImage(fullHeader, 0, headerY, 0);
			g.setColor(0xffffff);
			g.drawString(title, titleX, titleY, 0);
		}
		if (!headerActive) {
			if (wrappedText != null) {
				int textY = startY;
				int linesDrawn = 0;
				g.setColor(0xffffff);
				// Draws at most availableLines lines, starting at the scrolled-to line.
				for (int line = firstVisibleItemIndex; line < wrappedText.length; line++) {
					g.drawString(wrappedText[line], xMargin, textY + 2, 0);
					textY += rowSpacing;
					linesDrawn++;
					if (linesDrawn >= availableLines)
						break;
				}
			}
		}
		if (items != null) {
			int rowY = startY;
			int rowsDrawn = 0;
			// Each pass draws one item as two rows: its label, then a filled box holding the
			// value. Both rows count against availableLines.
			for (int itemIndex = firstVisibleItemIndex; itemIndex < items.length; itemIndex++) {
				int boxLine = (itemIndex << 1) + 1;
				g.setColor(0xffffff);
				g.drawString(model.getItem(itemIndex).getLabel(), xMargin, rowY, 0);
				int boxY = rowY + rowSpacing;
				rowsDrawn++;
				int valueColor;
				// The selected box is filled lighter and its value drawn in yellow, and lastClickY
				// is taken from it here, so openItem needs at least one paint after selection.
				if (clickedIndex == boxLine) {
					g.setColor(0xb48782);
					g.fillRect(xMargin, boxY - 4, textWidth, rowSpacing - 2);
					g.setColor(0xffff00);
					valueColor = g.getColor();
					drawArrow(g, itemIndex, boxY);
					lastClickY = boxY + rowSpacing;
				} else {
					g.setColor(0x825955);
					g.fillRect(xMargin, boxY - 4, textWidth, rowSpacing - 2);
					g.setColor(0xe1bbb8);
					valueColor = g.getColor();
					drawArrow(g, itemIndex, boxY);
				}
				// Dark top and left edges and light right and bottom edges give the box a sunken
				// look.
				g.setColor(0x492c28);
				g.fillRect(xMargin, boxY - 4, 2, rowSpacing - 2);
				g.fillRect(xMargin, boxY - 4, textWidth, 2);
				g.setColor(0xc9978d);
				g.fillRect(xMargin + textWidth - 1, boxY - 2, 1, rowSpacing - 4);
				g.fillRect(xMargin, (boxY + rowSpacing) - 7, textWidth, 1);
				g.setColor(valueColor);
				if (items[itemIndex].kind == 4) {
					// An empty single-choice value is replaced for good by a fixed prompt string,
					// which the item then shows until a choice is made.
					if (itemValues[itemIndex].equals(""))
						itemValues[itemIndex] = "\u8bf7\u70b9\u51fb\u67e5\u770b\u6240\u9009\u7684\u5185\u5bb9";
					drawValue(g, itemIndex, boxY - 2, 18);
				} else if (items[itemIndex].kind == 3)
					drawValue(g, itemIndex, boxY - 2, 10);
				else
					g.drawString("\u8bf7\u70b9\u51fb\u67e5\u770b\u6240\u9009\u7684\u5185\u5bb9",
							xMargin + 4, boxY - 2, 0);
				rowY = boxY + rowSpacing;
				rowsDrawn++;
				if (rowsDrawn >= availableLines)
					break;
			}

			if (rowsDrawn < availableLines && !"".equals(body)) {
				int lineY = rowY;
				int bodyScroll = 0;
				if (firstVisibleItemIndex == items.length)
					dynamicOffset = firstVisibleItemIndex;
				if (firstVisibleItemIndex >= items.length
						&& firstVisibleItemIndex > dynamicOffset)
					bodyScroll = firstVisibleItemIndex - dynamicOffset;
				bodyLines = MainCanvas.wrapText(userFont, body, textWidth);
				int lineCount = bodyLines.length;
				for (int line = bodyScroll << 1; line < lineCount; line++) {
					g.setColor(0xffffff);
					g.drawString(bodyLines[line], xMargin, lineY + 2, 0);
					lineY += rowSpacing;
				}
			}
		}
		if (scrollBar != null)
			scrollBar.paint(g);
		if (singleChoiceOpen || multiChoiceOpen) {
			if (singleChoiceOpen)
				singleChoiceLists[indexOf(clickedIndex / 2, singleChoiceItemIndex)].paint(g);
			if (multiChoiceOpen)
				multiChoiceLists[indexOf(clickedIndex / 2, multiChoiceItemIndex)]
						.paint(g);
		}
		HBMain.instance.canvas.paintBottom(g);
		// Soft-key labels are left out when the main panel reports a sub menu.
		if (!HBMain.instance.canvas.mainPanel.isInSubMenu()) {
			g.setFont(userFont);
			g.setColor(0xffffff);
			// With a drop-down open, the soft keys read as confirm and cancel, and nothing else is
			// drawn.
			if (multiChoiceOpen || singleChoiceOpen) {
				cancelX = width - userFont.stringWidth("\u53d6\u6d88") - xMargin;
				g.drawString("\u786e\u5b9a", xMargin, labelY, 0);
				g.drawString("\u53d6\u6d88", cancelX, labelY, 0);
				return;
			}
			g.setColor(0xffffff);
			if (totalLeftButtons != 0 && leftButtons != null) {
				// Two or more left buttons collapse into one options label that opens the popup; a
				// single button shows its own label.
				if (totalLeftButtons >= 2) {
					g.drawString("\u9009\u9879", xMargin, labelY, 0);
					if (menuActive) {
						// popup list of the left soft key options
						g.setColor(0xffffff);
						g.drawRect(rectX, rectY, rectWidth, rectHeight);
						g.setColor(0x643c38);
						g.fillRect(rectX + 1, rectY + 1, rectWidth - 2,
								rectHeight - 2);
						for (int entry = 0; entry < totalLeftButtons; entry++) {
							if (menuIndex == entry) {
								g.setColor(0x956660);
								g.fillRect(rectX + 1, rectY + entry * itemHeight + 1,
										rectWidth - 1, itemHeight - 1);
								g.setColor(0xffff00);
							} else {
								g.setColor(0xffffff);
							}
							g.setFont(userFont);
							int entryX = rectX + 8;
							int entryY = rectY + entry * itemHeight + 2;
							g.drawString(leftButtons[entry].getLabel(), entryX, entryY, 0);
						}
					}
				} else {
					g.drawString(leftButtons[0].getLabel(), xMargin, labelY, 0);
				}
			}
			if (totalRightButtons != 0 && rightButtons != null) {
				// While the popup is open the right key cancels it, so its label is swapped and
				// painting ends here.
				if (menuActive) {
					cancelX = width - userFont.stringWidth("\u53d6\u6d88")
							- xMargin;
					g.setColor(0xffffff);
					g.drawString("\u53d6\u6d88", cancelX, labelY, 0);
					return;
				}
				cancelX = width - userFont.stringWidth(rightButtons[0].getLabel())
						- xMargin;
				g.drawString(rightButtons[0].getLabel(), cancelX, labelY, 0);
			}
		}
	}

	// the window's size checks only read the image dimensions
	private void layoutImage(int scrollMode) {
		if (scrollMode == 1) {
			fullImage.getHeight();
			return;
		}
		if (scrollMode == 2) {
			fullImage.getWidth();
			return;
		}
		if (scrollMode != 3) {
			fullImage.getWidth();
			fullImage.getHeight();
		}
	}

	/**
	 * Draws the item's stored value at y inside its box; a null or empty value draws nothing.
	 */
	private void drawValue(Graphics g, int itemIndex, int y, int rightMargin) {
		String s = itemValues[itemIndex];
		if (s != null && !s.equals("")) {
			// An overlong value shows only its first wrapped line. rightMargin keeps room at the
			// right: 18 for single-choice items, which clears the arrow.
			if (userFont.stringWidth(s) > textWidth - rightMargin)
				s = MainCanvas.wrapText(userFont, s, textWidth - rightMargin)[0];
			g.drawString(s, xMargin + 4, y, 0);
		}
	}

	private void drawArrow(Graphics g, int itemIndex, int boxY) {
		// Only choice items get the drop-down triangle, 8 pixels wide and tall, at the right end
		// of the box.
		if (items[itemIndex].kind == 4 || items[itemIndex].kind == 5) {
			g.setColor(0x643c38);
			int arrowX = width - (xMargin << 1) - 2;
			int arrowY = boxY + 1;
			g.fillTriangle(arrowX, arrowY, arrowX - 8, arrowY, arrowX - 4, arrowY + 8);
		}
	}

	/**
	 * Linear search for the slot in a choice array whose item index matches; returns -1 when the
	 * item is not of that kind.
	 */
	private static int indexOf(int itemIndex, int itemIndexTable[]) {
		for (int j = 0; j < itemIndexTable.length; j++)
			if (itemIndexTable[j] == itemIndex)
				return j;

		return -1;
	}

	public final void keyPressed(int keyCode) {
		// Game actions are compared with the MIDP Canvas constants UP, DOWN, FIRE, LEFT, RIGHT and
		// GAME_A to GAME_C. Raw codes -6 and -7 are handled as the left and right soft keys.
		int gameAction = HBMain.instance.canvas.getGameAction(keyCode);
		// Popup mode takes every key. Up and down wrap around the entries, and fire or the left
		// soft key runs the highlighted entry. The right soft key closes the popup without sending
		// a command.
		if (menuActive) {
			if (gameAction == Canvas.UP) {
				menuIndex--;
				if (menuIndex < 0) {
					menuIndex = totalLeftButtons - 1;
					return;
				}
			} else if (gameAction == Canvas.DOWN) {
				menuIndex++;
				if (menuIndex > totalLeftButtons - 1) {
					menuIndex = 0;
					return;
				}
			} else if (gameAction == Canvas.FIRE || keyCode == -6) {
				// Command -201 closes the whole dialog instead of reaching the listener.
				if (leftButtons[menuIndex].getCommand() == -201) {
					closePopup();
					return;
				}
				listener.onCommand(model, leftButtons[menuIndex].getCommand());
				return;
			} else if (keyCode == -7) {
				menuActive = false;
				updateHitAreas();
			}
			return;
		}
		if (!multiChoiceOpen && !singleChoiceOpen) {
			if (keyCode == -6) {
				activateLeft();
				return;
			}
			if (keyCode == -7) {
				activateRight();
				return;
			}
			// The labelled block lets a branch skip the rest of the up and down handling while
			// still reaching the header tabs and the hit-area refresh below.
			handled: {
				if (gameAction == Canvas.UP) {
					// At the top of an image, moving up selects tab 0.
					if (fullImage != null && scrollBar != null
							&& scrollBar.getOffset() == 0)
						headerSelected = 0;
					// Up moves the selection one item, or two lines. When the view is already past
					// the items, only the body scrolls.
					if (items != null && clickedIndex > 1) {
						if (firstVisibleItemIndex >= items.length) {
							scrollBar.scrollUp();
							break handled;
						}
						clickedIndex -= 2;
					}
					if (items != null
							&& scrollBar != null
							&& clickedIndex + 1 == firstVisibleItemIndex << 1)
						scrollBar.scrollUp();
					else if (items == null && scrollBar != null)
						scrollBar.scrollUp();
				} else if (gameAction == Canvas.DOWN) {
					if (fullImage != null && scrollBar != null
							&& scrollBar.getOffset() == 0)
						headerSelected = 2;
					int lineCount = totalLines;
					int lastBoxLine = itemEndIndex;
					if (items != null) {
						if (scrollBar != null) {
							// On the last item's box, down scrolls the body text into view instead
							// of moving the selection.
							if (clickedIndex == lastBoxLine) {
								scrollBar.scrollDown();
							} else {
								if (clickedIndex + 1 < lineCount - 1)
									clickedIndex += 2;
								if (clickedIndex > availableLines - 1
										+ (firstVisibleItemIndex << 1))
									scrollBar.scrollDown();
							}
						} else if (clickedIndex != lastBoxLine && clickedIndex + 1 < lineCount - 1)
							clickedIndex += 2;
					} else if (scrollBar != null)
						scrollBar.scrollDown();
				} else if (gameAction == Canvas.FIRE) {
					if (model != null)
						openItem(clickedIndex);
				} else if (Canvas.GAME_A == gameAction) {
					// Each zoom step is half the original size, so enlarging stops at 1.5 times
					// and shrinking at half; restoring applies only when the size differs from the
					// original.
					if (fullImage != null
							&& (fullImage.getWidth() < imageWidth * 3 / 2 || fullImage
									.getHeight() < imageHeight * 3 / 2)) {
						operationType = 0;
						startZoom();
					}
				} else if (Canvas.GAME_B == gameAction) {
					if (fullImage != null
							&& (fullImage.getWidth() > imageWidth / 2 || fullImage
									.getHeight() > imageHeight / 2)) {
						operationType = 1;
						startZoom();
					}
				} else if (Canvas.GAME_C == gameAction) {
					if (fullImage != null
							&& (fullImage.getWidth() != imageWidth || fullImage
									.getHeight() != imageHeight)) {
						operationType = 2;
						startZoom();
					}
				}
			}
			// Left or right switches between tabs 0 and 1 and sends 100007 or 6 for the new tab.
			// When headerSelected is 2 after moving down into an image, they pan the image
			// instead.
			if (headerActive && (Canvas.LEFT == gameAction || Canvas.RIGHT == gameAction)) {
				if (headerSelected == 0) {
					headerSelected = 1;
					listener.onCommand(model, 100007);
				} else if (headerSelected == 1) {
					headerSelected = 0;
					listener.onCommand(model, 6);
				} else if (Canvas.LEFT == gameAction && scrollBar != null)
					scrollBar.scrollLeft();
				else if (Canvas.RIGHT == gameAction && scrollBar != null)
					scrollBar.scrollRight();
			}
			// Copies the scroll offset back so paint and the hit areas use the position the
			// scrolls above produced.
			if (scrollBar != null)
				firstVisibleItemIndex = scrollBar.getOffset();
			updateHitAreas();
			return;
		}
		// With a drop-down open, every key goes to that list.
		handleEdit(keyCode, gameAction, true);
	}

	/**
	 * Passes a key (keyOrX, actionOrY) or a tap (x, y) to the open ChoiceList, then copies its
	 * state back. isRepaintNeeded decides whether the list stays open, and the checked flags, plus
	 * the value for single choice, are written to the selected item.
	 */
	private void handleEdit(int keyOrX, int actionOrY, boolean isKey) {
		int listIndex;
		if (multiChoiceOpen)
			listIndex = indexOf(clickedIndex / 2, multiChoiceItemIndex);
		else
			listIndex = indexOf(clickedIndex / 2, singleChoiceItemIndex);
		if (multiChoiceOpen) {
			if (isKey)
				multiChoiceLists[listIndex].onKeyPressed(keyOrX, actionOrY);
			else
				multiChoiceLists[listIndex].onPointerPressed(keyOrX, actionOrY);
		} else if (singleChoiceOpen) {
			if (isKey)
				singleChoiceLists[listIndex].onKeyPressed(keyOrX, actionOrY);
			else
				singleChoiceLists[listIndex].onPointerPressed(keyOrX, actionOrY);
		}
		if (multiChoiceOpen) {
			multiChoiceOpen = multiChoiceLists[listIndex].isRepaintNeeded();
			items[clickedIndex / 2].setChecked(multiChoiceLists[listIndex]
					.getChecked());
			return;
		}
		if (singleChoiceOpen) {
			int itemIndex = clickedIndex / 2;
			singleChoiceOpen = singleChoiceLists[listIndex].isRepaintNeeded();
			itemValues[itemIndex] = singleChoiceLists[listIndex].getValue();
			items[itemIndex].setChecked(singleChoiceLists[listIndex].getChecked());
		}
	}

	/**
	 * A single left button runs its command here; the negative and six-digit codes below are
	 * handled inside the panel and never reach the listener. Two or more buttons open the popup
	 * instead.
	 */
	private void activateLeft() {
		if (leftButtons == null)
			return;
		if (totalLeftButtons >= 2) {
			menuActive = true;
			updateHitAreas();
			return;
		}
		if (leftButtons[0].getCommand() == -200) {
			showDownloadPrompt();
			return;
		}
		// Command 7, the yes answer of the download prompt, opens a web page and then exits the
		// application.
		if (leftButtons[0].getCommand() == 7) {
			HBMain.instance.openUrl("http://games.example/index.asp?j=1225");
			HBMain.instance.exit();
			return;
		}
		if (leftButtons[0].getCommand() == 8) {
			HBMain.instance.exit();
			return;
		}
		if (leftButtons[0].getCommand() == -201) {
			closePopup();
			return;
		}
		if (leftButtons[0].getCommand() == 100057) {
			new ReturnHandler().begin();
			return;
		}
		if (leftButtons[0].getCommand() == 100090) {
			PhoneCallController phoneCallController = new PhoneCallController();
			phoneCallController.onSelect(null);
			return;
		}
		listener.onCommand(model, leftButtons[0].getCommand());
	}

	/**
	 * Same dispatch as activateLeft for the first right button, with its own set of special codes;
	 * 400 goes to the listener's secondary action.
	 */
	private void activateRight() {
		if (rightButtons == null)
			return;
		if (rightButtons[0].getCommand() == -200) {
			showDownloadPrompt();
			return;
		}

		if (rightButtons[0].getCommand() == 7) {
			HBMain.instance.openUrl("http://games.example/index.asp?j=1225");
			HBMain.instance.exit();
			return;
		}

		if (rightButtons[0].getCommand() == 8) {
			HBMain.instance.exit();
			return;
		}

		if (rightButtons[0].getCommand() == -201) {
			closePopup();
			return;
		}

		if (rightButtons[0].getCommand() == 100058) {
			new FreeCallRequester();
			return;
		}

		if (rightButtons[0].getCommand() == 100089) {
			MainCanvas.checkLogin();
			return;
		}

		if (rightButtons[0].getCommand() == 400) {
			listener.onSecondaryAction();
			return;
		}

		if (rightButtons[0].getCommand() == 100091) {
			ReturnHandler returnHandler = new ReturnHandler();
			returnHandler.handle(null);
			return;
		}

		listener.onCommand(model, rightButtons[0].getCommand());
	}

	/**
	 * Runs run() on a new thread; the zooming flag is cleared there when the step is done.
	 */
	private void startZoom() {
		zooming = true;
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Opens the item whose box line is given. Lines past itemEndIndex are body text and do
	 * nothing.
	 */
	private void openItem(int boxLine) {
		// Room under the selected box down to the bottom bar, for example 320 + 20 - 200 - 30 =
		// 110, which the drop-down list uses to fit itself.
		int spaceBelow = height + initialTop - lastClickY - bottomY;
		if (boxLine <= itemEndIndex) {
			int itemIndex = boxLine / 2;
			if (items[itemIndex].kind == 3) {
				// Text items open a separate editor screen with this panel.
				new FieldEditorScreen(this, items[itemIndex]);
				return;
			}
			// A choice item without options gets a fixed value string and no list.
			if (items[itemIndex].getChecked().length == 0) {
				itemValues[itemIndex] = "\u8bb0\u5f55\u4e3a\u7a7a";
				return;
			}
			if (items[itemIndex].kind == 4) {
				singleChoiceOpen = true;
				int listIndex = indexOf(itemIndex, singleChoiceItemIndex);
				if (listIndex != -1) {
					singleChoiceLists[listIndex].layout(spaceBelow, lastClickY);
					updateHitAreas();
					return;
				}
			} else if (items[itemIndex].kind == 5) {
				multiChoiceOpen = true;
				int listIndex = indexOf(itemIndex, multiChoiceItemIndex);
				if (listIndex != -1) {
					multiChoiceLists[listIndex].layout(spaceBelow, lastClickY);
					updateHitAreas();
				}
			}
		}
	}

	/**
	 * Same dispatch as keyPressed for taps. An open drop-down takes the tap first, then the scroll
	 * bar's negative codes, then the popup; otherwise soft keys, header tabs and item rows are
	 * checked through the HitTester regions.
	 */
	public final void pointerPressed(int x, int y) {
		if (!singleChoiceOpen && !multiChoiceOpen) {
			if (scrollBar != null) {
				int scrollAction = scrollBar.hitTest(x, y);
				if (scrollAction < 0) {
					// Codes -1 and -3 both move back, and -2 and -4 both move forward.
					if (scrollAction == -1) {
						scrollBar.scrollLeft();
					} else if (scrollAction == -2) {
						scrollBar.scrollRight();
					} else if (scrollAction == -3) {
						scrollBar.scrollLeft();
					} else if (scrollAction == -4) {
						scrollBar.scrollRight();
					}
					firstVisibleItemIndex = scrollBar.getOffset();
					updateHitAreas();
					return;
				}
			}
			if (menuActive) {
				if (hitTester == null)
					return;
				int popupHit = hitTester.hitTest(x, y);
				// In the popup, anchor 200 runs the highlighted entry and 201 closes the popup.
				if (popupHit == 200) {
					listener.onCommand(model, leftButtons[menuIndex].getCommand());
					updateHitAreas();
					return;
				}
				if (popupHit == 201) {
					menuActive = false;
					menuIndex = 0;
					updateHitAreas();
					return;
				}
				for (int entry = 0; entry < totalLeftButtons; entry++)
					if (popupHit == entry) {
						// The first tap on a popup entry only highlights it; a second tap on the
						// same entry runs it.
						if (menuIndex != popupHit) {
							menuIndex = popupHit;
							return;
						}
						if (leftButtons[menuIndex].getCommand() == -201) {
							closePopup();
							return;
						}
						listener.onCommand(model, leftButtons[menuIndex].getCommand());
					}

				return;
			}
			if (hitTester == null)
				return;
			int hit = hitTester.hitTest(x, y);
			if (hit == 200) {
				activateLeft();
				return;
			}
			if (hit == 201) {
				activateRight();
				return;
			}
			if (headerActive) {
				if (hit == 0) {
					headerSelected = 0;
					listener.onCommand(model, 6);
				} else if (hit == 1) {
					headerSelected = 1;
					listener.onCommand(model, 100007);
				}
			}
			if (items != null) {
				int itemCount = items.length;
				// hit is an absolute item index because updateHitAreas anchors rows from the
				// scroll offset; the first tap selects the item's box, and a second tap on it
				// opens the item.
				int boxLine = (hit << 1) + 1;
				for (int itemIndex = 0; itemIndex < itemCount; itemIndex++)
					if (hit == itemIndex) {
						if (clickedIndex == boxLine) {
							openItem(clickedIndex);
							return;
						}
						clickedIndex = boxLine;
						return;
					}
			}
			return;
		}
		handleEdit(x, y, false);
	}

	/**
	 * Replaces the dialog with a yes/no prompt whose buttons carry commands 7 (left) and 8
	 * (right), which activateLeft and activateRight handle.
	 */
	private void showDownloadPrompt() {
		showingPrompt = true;
		MenuModel promptMenu = new MenuModel();
		promptMenu.addHeader(" \u4e07\u6b3e\u624b\u673a\u5c0f\u6e38\u620f\u7b49\u4f60\u4e0b\u8f7d, \u73b0\u5728\u5f00\u59cb\uff1f");
		ButtonBar promptButtons = new ButtonBar();
		promptButtons.addButton(7, "0", "\u662f", -1);
		promptButtons.addButton(8, "1", "\u5426", 1);
		HBMain.instance.canvas.showDialog(promptMenu, promptButtons, null);
	}

	/**
	 * Returns to the main panel and clears this panel's state, so it must be shown again before
	 * reuse.
	 */
	private void closePopup() {
		HBMain.instance.canvas.showMainPanel();
		reset();
	}

	/**
	 * Rebuilds the tap regions and a parallel anchor array that HitTester maps regions to. Anchors
	 * are popup entry indexes or absolute item indexes, then 200 for the left soft key and 201 for
	 * the right. Areas are added in the same order as anchors, so the two must be kept in step
	 * when changing either.
	 */
	public final void updateHitAreas() {
		if (hitAreas != null)
			hitAreas.removeAllElements();

		int anchorIndex[] = null;
		int count = 0;

		if (items != null)
			count = items.length;

		if (menuActive) {
			anchorIndex = new int[totalLeftButtons + 2];

			for (int entry = 0; entry < totalLeftButtons; entry++) {
				HitArea hitArea = new HitArea();
				hitArea.left = rectX;
				hitArea.top = rectY + entry * itemHeight;
				hitArea.right = hitArea.left + rectWidth;
				hitArea.bottom = hitArea.top + itemHeight;
				anchorIndex[entry] = entry;
				hitAreas.addElement(hitArea);
			}

		} else if (items != null) {
			// When not every item fits, only the rows in the window get areas: 6 lines available
			// with 5 items gives 3 rows.
			if (availableLines < (items.length << 1))
				count = availableLines / 2;

			if (itemEndIndex >= firstVisibleItemIndex << 1) {
				anchorIndex = new int[count + 2];

				for (int row = 0; row < count; row++) {
					HitArea boxArea = new HitArea();
					boxArea.left = xMargin;
					// Areas cover each visible item's box line, 2 * row + 1 lines below top, not
					// its label.
					boxArea.top = top + ((row << 1) + 1) * rowSpacing;
					boxArea.right = boxArea.left + textWidth;
					boxArea.bottom = boxArea.top + rowSpacing;
					// Offsetting by the scroll position makes anchors item indexes: with offset 2,
					// rows 0 to 2 anchor items 2 to 4.
					anchorIndex[row] = row + firstVisibleItemIndex;
					hitAreas.addElement(boxArea);
				}
			} else {
				anchorIndex = new int[2];
			}

		} else {
			anchorIndex = new int[2];
		}

		HitArea leftKeyArea = new HitArea();
		leftKeyArea.left = xMargin;
		leftKeyArea.top = labelY;
		// The left key area is sized from a fixed string, not from the current left label.
		leftKeyArea.right = leftKeyArea.left + userFont.stringWidth("\u8f93\u5165");
		leftKeyArea.bottom = leftKeyArea.top + userFont.getHeight();

		// The soft key anchors follow the item anchors, or take slots 0 and 1 once the view has
		// scrolled past all items, and on a header layout, which adds no areas of its own.
		if (menuActive)
			anchorIndex[totalLeftButtons] = 200;
		else if (items != null && itemEndIndex < firstVisibleItemIndex << 1)
			anchorIndex[0] = 200;
		else if (headerActive)
			anchorIndex[0] = 200;
		else
			anchorIndex[count] = 200;
		hitAreas.addElement(leftKeyArea);
		if (rightButtons != null) {
			HitArea rightKeyArea = new HitArea();
			rightKeyArea.left = width
					- userFont.stringWidth(rightButtons[0].getLabel())
					- xMargin;
			rightKeyArea.top = labelY;
			rightKeyArea.right = width;
			rightKeyArea.bottom = rightKeyArea.top + userFont.getHeight();
			if (menuActive)
				anchorIndex[totalLeftButtons + 1] = 201;
			else if (items != null && itemEndIndex < firstVisibleItemIndex << 1)
				anchorIndex[1] = 201;
			else if (headerActive)
				anchorIndex[1] = 201;
			else
				anchorIndex[count + 1] = 201;
			hitAreas.addElement(rightKeyArea);
		}
		// HitTester is created in show, so this must run after show.
		hitTester.setRegions(anchorIndex, hitAreas);
	}

	/**
	 * Does one zoom step. It scales baseImage to the new size, or restores it, then recomputes the
	 * scroll mode and step counts as show does and asks the canvas to repaint. Each step adds or
	 * removes half the original size: a 200 by 100 source shown at full size becomes 300 by 150
	 * after zooming in.
	 */
	public final void run() {
		try {
			while (zooming) {
				int newWidth = 0;
				int newHeight = 0;
				if (operationType == 0) {
					newWidth = fullImage.getWidth() + imageWidth / 2;
					newHeight = fullImage.getHeight() + imageHeight / 2;
				} else if (operationType == 1) {
					newWidth = fullImage.getWidth() - imageWidth / 2;
					newHeight = fullImage.getHeight() - imageHeight / 2;
				} else if (operationType == 2) {
					newWidth = imageWidth;
					newHeight = imageHeight;
				}
				if (operationType == 0 || operationType == 1) {
					Image image = baseImage;
					int sourceWidth = image.getWidth();
					int sourceHeight = image.getHeight();
					// scale horizontally column by column, then vertically row by row
					Image widthScaledImage = Image.createImage(newWidth, sourceHeight);
					Graphics graphics = widthScaledImage.getGraphics();
					// Steps through the source in 16.16 fixed point, starting half a step in to
					// sample column centres. For 200 columns scaled to 300, stepX is 43690, so
					// destination columns 0, 1 and 2 take source columns 0, 0 and 1.
					int stepX = (sourceWidth << 16) / newWidth;
					int sourceX = stepX / 2;
					for (int destX = 0; destX < newWidth; destX++) {
						// The clip is one pixel wide and the whole source is drawn offset, so
						// exactly one source column lands in destination column destX.
						graphics.setClip(destX, 0, 1, sourceHeight);
						graphics.drawImage(image, destX - (sourceX >> 16), 0,
								Graphics.TOP | Graphics.LEFT);
						sourceX += stepX;
					}
					Image scaledImage = Image.createImage(newWidth, newHeight);
					Graphics scaledGraphics = scaledImage.getGraphics();
					int stepY = (sourceHeight << 16) / newHeight;
					int sourceY = stepY / 2;
					// The second pass scales rows of the widened image the same way, with a
					// one-pixel-high clip.
					for (int destY = 0; destY < newHeight; destY++) {
						scaledGraphics.setClip(0, destY, newWidth, 1);
						scaledGraphics.drawImage(widthScaledImage, 0, destY - (sourceY >> 16),
								Graphics.TOP | Graphics.LEFT);
						sourceY += stepY;
					}
					fullImage = scaledImage;
				} else {
					fullImage = baseImage;
				}
				if (fullImage != null) {
					int stepsY = 0;
					int stepsX = 0;
					imageScrollMode = 0;
					if (fullImage.getWidth() > (width - padding)) {
						imageScrollMode = 1;
						int remainderX = (fullImage.getWidth() - (width - padding))
								% zoomButtonSpacing;
						stepsX = (fullImage.getWidth() - (width - padding))
								/ zoomButtonSpacing;
						if (remainderX != 0)
							stepsX++;
					}
					// Here the view height comes from bottom and padding alone, rather than from
					// the image area used in show.
					int viewHeight = bottom;
					if (imageScrollMode == 1)
						viewHeight = bottom - padding;
					if (fullImage.getHeight() > viewHeight) {
						if (imageScrollMode == 0)
							imageScrollMode = 2;
						else if (imageScrollMode == 1)
							imageScrollMode = 3;
						int remainderY = (fullImage.getHeight() - viewHeight)
								% zoomButtonSpacing;
						stepsY = (fullImage.getHeight() - viewHeight) / zoomButtonSpacing;
						if (remainderY != 0)
							stepsY++;
					}
					layoutImage(imageScrollMode);
					// A scroll bar is kept only when the image scrolls and either side is larger
					// than the panel width; otherwise any old bar is dropped.
					if (imageScrollMode != 0
							&& (fullImage.getWidth() > width || fullImage
									.getHeight() > width)) {
						if (scrollBar != null) {
							scrollBar.release();
							scrollBar = null;
						}
						scrollBar = new ScrollBar(0, top + rowSpacing + 1,
								width, viewHeight, rowSpacing, imageScrollMode, false);
						scrollBar.setImageRange(stepsX, stepsY, fullImage.getWidth(),
								fullImage.getHeight());
					} else {
						scrollBar = null;
					}
				}
				// Frees the previous scaled images before the canvas repaints the sub panel.
				System.gc();
				HBMain.instance.canvas.showSubPanel();
				zooming = false;
			}
		} catch (Exception e) {
			// Any failure, such as image creation, is rethrown unchecked with only the message
			// kept.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Drops the model, images and lists, and returns the counters and selection to their starting
	 * values, so a later show begins from a clean state.
	 */
	private void reset() {
		hitAreas = null;
		hitTester = null;
		scrollBar = null;
		buttons = null;
		model = null;
		items = null;
		textItems = null;
		singleChoiceItems = null;
		multiChoiceItems = null;
		wrappedText = null;
		itemValues = null;
		bodyLines = null;
		choiceValues = null;
		choiceLabels = null;
		singleChoiceLists = null;
		multiChoiceLists = null;
		fullImage = null;
		title = "";
		body = "";
		top = initialTop;
		menuActive = false;
		headerActive = false;
		multiChoiceOpen = false;
		singleChoiceOpen = false;
		// 1 is the box line of the first item.
		clickedIndex = 1;
		itemEndIndex = 0;
		cancelX = 0;
		firstVisibleItemIndex = 0;
		optionCount = 0;
		menuIndex = 0;
		totalLines = 0;
		availableLines = 0;
		totalLeftButtons = 0;
		totalRightButtons = 0;
		textItemCount = 0;
		singleChoiceCount = 0;
		multiChoiceCount = 0;
		headerSelected = 0;
		oneLine = false;
	}

	/**
	 * Package-level accessors that let other classes read a panel's selection, items and values,
	 * or trigger its left soft key.
	 */
	static int getClickedIndex(MenuPanel panel) {
		return panel.clickedIndex;
	}

	static MenuModel[] getItems(MenuPanel panel) {
		return panel.items;
	}

	static String[] getItemValues(MenuPanel panel) {
		return panel.itemValues;
	}

	static boolean isOneLine(MenuPanel panel) {
		return panel.oneLine;
	}

	static void activateLeft(MenuPanel panel) {
		panel.activateLeft();
	}

}
