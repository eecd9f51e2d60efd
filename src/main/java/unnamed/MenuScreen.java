/*
 * Shows a menu screen with a rotating row of icon cells on top and the current ResponseInfo page
 * below. The page is drawn as a centred one-line list, a wrapped list with values, or the canvas
 * dialer panel, with sub menu, nested list and options pop-ups over it. Keys enter through
 * keyPressed and touches through handlePointer, which turns taps into repeated key steps. The dial
 * position is the static ResponseInfo.currentIndex, and each page carries its own selectedRow,
 * cursorRow and firstVisible. rebuildHitRegions must follow every layout or mode change so touch
 * areas match paint, and slides run on a ScrollAnimator thread through the static accessors.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps every layout measure in a field. The constructor computes them once, and showItem and the
 * paint methods compute some again, so paint, hit testing and input all read the same numbers.
 */
public final class MenuScreen
{
	private Font font;
	private int width;
	private int height;
	private int topOffset;
	private int titleHeight;
	private int footerHeight;
	/**
	 * Home page whose targets array names the page for each dial position. The constructor opens
	 * targets[currentIndex].
	 */
	private ResponseInfo homeNode;
	/**
	 * Page whose body is painted and whose selection the keys move. When it is null, paint and
	 * keyPressed return at once.
	 */
	private ResponseInfo currentNode;
	/**
	 * True while a slide runs in that direction. handleDialKey sets these flags, and
	 * stopSlideRight and stopSlideLeft clear them.
	 */
	private boolean slideRight = false;
	private boolean slideLeft = false;
	/**
	 * x of the extra cell that enters during a slide, one for each direction. handleDialKey places
	 * it rightCount steps from baseX.
	 */
	private int slideLeftX;
	private int slideRightX;
	/**
	 * x of the centre dial cell. It equals baseX at rest and is one cellStep off while a slide
	 * runs.
	 */
	private int centerX;
	private int baseX;
	private int stripY;
	/**
	 * Strip column of the icon shown in the entering cell, taken from iconOrder at leftIndex or
	 * rightIndex.
	 */
	private int slideColumn;
	private int rightIndex = 0;
	private int leftIndex = 0;
	private int rowHeight;
	private int labelX;
	private int labelY;
	private int iconX;
	private int iconGap;
	private Image dialStrip;
	private Image arrowIcon;
	private Image rowIcon;
	public boolean enabled = true;
	private ScrollAnimator slideAnimator;
	/**
	 * One String[] per row of a page with values: up to two wrapped lines of the item, then the
	 * value, or an empty string when there is none.
	 */
	private Vector rowLines;
	/**
	 * True when the body uses the wrapped detail layout built from rowLines.
	 */
	private boolean detailWrapped;
	/**
	 * Mode flags for the sub menu pop-up and the options pop-up; optionIndex is the selected
	 * option row.
	 */
	private boolean inSubMenu;
	private boolean inOptionsList;
	private int optionIndex;
	private int halfWidth;
	private int bottomRowHeight;
	private int offsetY;
	private int topRowY;
	private int bottomRowY;
	private ResponseInfo subMenu;
	private int maxLabelWidth;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelContentHeight;
	private int itemHeight;
	/**
	 * Nested list opened from the first sub menu row. nestedIndex is the selected entry among
	 * nestedCount entries, of which nestedVisible fit on screen.
	 */
	private boolean inNestedList;
	private int nestedIndex;
	private int nestedVisible;
	private int nestedWidth;
	private int nestedHeight;
	private int nestedX;
	private int nestedY;
	private int nestedCount;
	private int optionWidth;
	private int optionHeight;
	private int optionY;
	private String leftLabel;
	private String rightLabel;
	private int leftLabelX;
	private int rightLabelX;
	private int labelBaseY;
	private ScrollBar scrollBar;
	private int scrollBarWidth;
	private HitTester hitTester;
	private Vector hitRegions;
	/**
	 * Set just before the last of several repeated dial steps. With the pointer active, only that
	 * step starts the slide.
	 */
	private boolean pendingStep;
	/**
	 * Size of one icon in the strip image; column n of the strip starts at n * cellWidth.
	 */
	private static int cellWidth = 35;
	private static int cellHeight = 30;
	/**
	 * Neighbour cells drawn left and right of the centre; together with the centre they cover
	 * every entry of iconOrder. Seven icons give 3 and 3, and six give 3 and 2. cellStep is the
	 * spacing between cell origins.
	 */
	public int leftCount;
	public int rightCount;
	public int cellStep;
	private static int bannerWidth = 53;
	private static int bannerHeight = 24;
	private Image leftEdgeImage;
	private Image rightEdgeImage;

	private int lineHeight;
	private int detailTop;
	private int listTop;
	/**
	 * visibleRows is how many lines or rows fit under the title. visibleCount is how many page
	 * rows are shown, which is smaller when the selected detail row takes extra lines.
	 */
	private int visibleCount;
	private int visibleRows;
	private int gap;
	private int pad;
	private int softPad;

	/**
	 * Computes the fixed layout from the screen size and font. It lays out the sub menu and nested
	 * list panels when the menu page has rows, then opens the home page's entry at dial position
	 * 2.
	 */
	public MenuScreen(int id, int offset, int width, int height,
					  int titleHeight, int footerHeight, Font font)
	{
		this.leftLabel = "菜单";
		this.rightLabel = "退出";
		this.gap = 4;
		this.pad = 2;
		this.topOffset = offset;
		this.width = width;
		this.height = height;
		this.titleHeight = titleHeight;
		this.footerHeight = footerHeight;
		this.font = font;
		this.scrollBarWidth = BackgroundImages.getScrollBarImage().getWidth() + 2;
		// The dial position is static state shared through ResponseInfo. The screen starts at
		// position 2 and shows the page named by homeNode.targets[2], so that entry must exist.
		ResponseInfo.currentIndex = 2;
		int length = HBMain.instance.pages.iconOrder.length;
		this.leftCount = length / 2;
		this.rightCount = length - length / 2 - 1;
		// Cells sit 6 px apart, so cellStep is 41 with a cellWidth of 35.
		this.cellStep = cellWidth + 6;
		this.dialStrip = HBMain.instance.pages.iconStrip;
		this.arrowIcon = BackgroundImages.getArrowIcon();
		this.rowIcon = BackgroundImages.getRowHighlight();
		this.leftEdgeImage = BackgroundImages.getLeftEdge();
		this.rightEdgeImage = BackgroundImages.getRightEdge();
		// Centres one cell: a 240 px wide screen gives baseX (240 - 35) / 2 = 102.
		this.baseX = (this.width - cellWidth) / 2;
		this.centerX = this.baseX;
		this.stripY = topOffset + 4;
		this.hitTester = new HitTester();
		this.rowLines = new Vector();
		this.hitRegions = new Vector();
		this.iconX = (this.width - this.rowIcon.getWidth()) / 2;
		this.iconGap = 1;
		// A list row is the highlight image plus one iconGap above and one below.
		this.rowHeight = this.rowIcon.getHeight() + (this.iconGap << 1);
		// First estimate of the list window; showItem replaces it when it lays out a page with
		// rows.
		this.visibleCount = (this.height + topOffset - this.footerHeight - this.titleHeight - this.footerHeight) / this.rowHeight;
		this.listTop = topOffset + this.titleHeight + 2;
		this.lineHeight = this.font.getHeight() + 2;
		this.detailTop = topOffset + this.titleHeight + this.lineHeight + 2;
		this.softPad = 2;
		this.halfWidth = this.width / 2;
		// Height of each of the two grid rows: the height left after one text line and two pads,
		// split in half. The grid touch areas use it together with halfWidth.
		this.bottomRowHeight = (this.height - this.footerHeight - this.lineHeight - (this.softPad << 1)) / 2;
		this.offsetY = 0;
		this.topRowY = topOffset + (this.softPad << 1) + this.lineHeight;
		this.bottomRowY = this.bottomRowHeight + this.topRowY;
		this.leftLabelX = 5;
		// Soft-key labels are centred vertically inside the footer band at the bottom of the
		// screen.
		this.labelBaseY = this.height + topOffset - this.footerHeight + (this.footerHeight - this.font.getHeight()) / 2;
		// The right label x comes from the width of the initial right label, and later labels keep
		// this x.
		this.rightLabelX = this.width - this.font.stringWidth(this.rightLabel) - 5;
		this.subMenu = HBMain.instance.pages.getMenuPage();
		// The sub menu panel rests on the footer at the left edge and is as wide as its widest
		// label plus five gaps and 10 px. With a 12 px font, gap 4 and 4 rows, rows are 16 px high
		// and the panel is 64 px high.
		if (this.subMenu != null && this.subMenu.rowCount > 0)
		{
			for (int i = 0; i < this.subMenu.rowCount; i++)
			{
				int labelWidth;
				if ((labelWidth = this.font.stringWidth(this.subMenu.items[i])) > this.maxLabelWidth)
				{
					this.maxLabelWidth = labelWidth;
				}
			}
			this.itemHeight = this.font.getHeight() + this.gap;
			this.panelContentHeight = this.itemHeight * this.subMenu.rowCount;
			this.panelWidth = this.maxLabelWidth + this.gap * 5 + 10;
			this.panelX = 3;
			this.panelY = this.height + topOffset - this.footerHeight - this.panelContentHeight - 1;
			// The nested list shows as many entries as fit in the body. When all entries fit, the
			// box is exactly their height; otherwise it is 10 px taller to leave room for the
			// scroll arrow.
			this.nestedVisible = (this.height - this.titleHeight - this.footerHeight - 10) / this.itemHeight;
			this.nestedCount = HBMain.instance.pages.entries.size();
			if (this.nestedVisible > this.nestedCount)
			{
				this.nestedVisible = this.nestedCount;
				this.nestedHeight = this.nestedVisible * this.itemHeight;
			}
			else
			{
				this.nestedHeight = this.nestedVisible * this.itemHeight + 10;
			}
			// The width is three widths of the one-character sample string plus five gaps, and the
			// left edge sits two thirds of the way across the sub menu panel.
			this.nestedWidth = this.font.stringWidth("一") * 3 + this.gap * 5;
			this.nestedX = this.panelX + (this.panelWidth << 1) / 3;
			this.nestedY = this.height + this.topOffset - this.footerHeight - this.nestedHeight - 1;
		}
		// homeNode must exist and have a target at index 2, because the lookup below reads it
		// directly.
		this.homeNode = HBMain.instance.pages.getHomePage();
		this.currentNode = HBMain.instance.pages.getPage(this.homeNode.targets[ResponseInfo.currentIndex]);
		// One animator is reused for every slide, and each slide starts a new Thread on it.
		if (this.slideAnimator == null)
		{
			this.slideAnimator = new ScrollAnimator(this);
		}
	}

	public final void select(ResponseInfo info)
	{
		if (info == null)
		{
			return;
		}
		// A handler id of -1 means the page has no handler. Kind -11 pages are looked up but not
		// registered, and every non-null page is then shown.
		if (info.handlerId != -1)
		{
			HBMain.instance.handlers.getHandler(info.handlerId);
			if (info.kind != -11)
			{
				HBMain.instance.handlers.register(info.handlerId, info);
			}
		}
		this.showItem(info);
	}

	/**
	 * Makes node current and recomputes the layout. Kind -11 nodes are handed to the list panel.
	 * Nodes with rows and values use the wrapped detail layout, and nodes with rows but no values
	 * use the one-line list. A node without rows is replaced by the page named in its parent.
	 */
	public final void showItem(ResponseInfo node)
	{
		// Bottom of the body area, where the footer begins.
		final int listBottom = this.height + topOffset - footerHeight;
		this.currentNode = node;
		if (this.currentNode.kind == -11)
		{
			HBMain.instance.canvas.dialer.layout();
			return;
		}
		else if (this.currentNode.rowCount > 0 || this.currentNode.kind == -11)
		{
			int alternatingHeight;
			if (this.currentNode.values != null && this.currentNode.values.length > 0)
			{
				this.detailWrapped = true;
				alternatingHeight = this.lineHeight;
				// Number of whole text lines that fit between detailTop and the footer.
				this.visibleRows = (listBottom - this.detailTop) / this.lineHeight;
				this.visibleCount = this.visibleRows;
				this.rowLines.removeAllElements();
				for (int index = 0; index < this.currentNode.rowCount; ++index)
				{
					// The wrap width leaves room for the arrow icon and a 12 px margin.
					final int wrapWidth = this.width - this.arrowIcon.getWidth() - 12;
					final String[] wrapText = MainCanvas.wrapText(this.font, this.currentNode.items[index], wrapWidth);
					int length = wrapText.length;
					// The first row's wrapped line count is taken off the window. With 10 line
					// slots and a first item wrapping to 3 lines, the window starts at 7 rows.
					if (index == 0)
					{
						this.visibleCount -= length;
					}
					// Only two wrapped lines are kept, so a longer item loses its remaining lines.
					if (length > 2)
					{
						length = 2;
					}
					final String[] array = new String[length + 1];
					for (int i = 0; i < length; ++i)
					{
						array[i] = wrapText[i];
					}
					String text = "";
					if (this.currentNode.values[index] != null && !"".equals(this.currentNode.values[index]))
					{
						text = this.currentNode.values[index];
					}
					// The last slot holds the value. An item that wraps to one line gives {line,
					// v} with value v, and {line, ""} without a value.
					array[length] = text;
					this.rowLines.addElement(array);
				}
			}
			else
			{
				this.detailWrapped = false;
				alternatingHeight = this.rowHeight;
				this.visibleRows = (listBottom - this.listTop) / this.rowHeight;
				this.visibleCount = this.visibleRows;
			}
			// The window never exceeds the number of rows.
			if (this.visibleCount > this.currentNode.rowCount)
			{
				this.visibleCount = this.currentNode.rowCount;
			}
			// A scroll bar appears only when rows overflow the window and the page is not kind
			// -10; otherwise any existing bar is released. Its step is one text line in the detail
			// layout and one list row otherwise.
			if (this.currentNode.rowCount > this.visibleCount && this.currentNode.kind != -10)
			{
				(this.scrollBar = new ScrollBar(this.width - this.scrollBarWidth - 2, this.listTop, this.width, this.height - this.titleHeight - this.footerHeight,
						alternatingHeight, 2, true)).setRange(this.visibleCount, this.currentNode.rowCount);
			}
			else if (this.scrollBar != null)
			{
				this.scrollBar.release();
				this.scrollBar = null;
			}
		}
		else
		{
			this.currentNode = HBMain.instance.pages.getPage(this.currentNode.parent);
		}
		// Pages with values always open scrolled to the top and drawn in the wrapped layout.
		if (this.currentNode.values != null)
		{
			resetScroll(this.currentNode);
			if (!this.detailWrapped)
			{
				this.detailWrapped = true;
			}
		}
		// Pages without values keep their saved firstVisible, so returning to such a list restores
		// its scroll bar position.
		if (this.scrollBar != null && this.currentNode.firstVisible > 0)
		{
			this.scrollBar.setPosition(this.currentNode.firstVisible);
		}
		// Touch areas depend on the mode, window and firstVisible just set, so they are rebuilt
		// last.
		this.rebuildHitRegions();
	}

	/**
	 * Draws the dial whenever the busy clock is shown or the node is not kind -10. The page body,
	 * scroll bar, bottom bar, sub menu and soft keys are drawn only when the busy clock is not shown.
	 * The sub menu is painted after the bottom bar and before the soft keys, so it covers the list
	 * but not the labels.
	 */
	public final void paint(final Graphics graphics)
	{
		graphics.setFont(this.font);
		if (this.currentNode == null)
		{
			return;
		}
		if (HBMain.instance.canvas.isBusyShown() || this.currentNode.kind != -10)
		{
			final MainCanvas canvas = HBMain.instance.canvas;
			if (canvas.topImage != null)
			{
				graphics.drawImage(canvas.topImage, 0, canvas.topBarHeight, 0);
			}
			// While a slide runs, centerX is one cell away from baseX and one extra cell at
			// slideRightX or slideLeftX shows strip column slideColumn. ScrollAnimator moves these
			// positions.
			if (this.slideRight)
			{
				if (this.dialStrip != null)
				{
					graphics.setClip(this.slideRightX, this.stripY, cellWidth, cellHeight);
					graphics.drawImage(this.dialStrip, this.slideRightX - this.slideColumn * cellWidth, this.stripY, 0);
					graphics.setClip(0, 0, this.width, this.height + this.topOffset);
				}
				this.paintDial(graphics);
			}
			else if (this.slideLeft)
			{
				if (this.dialStrip != null)
				{
					graphics.setClip(this.slideLeftX, this.stripY, cellWidth, cellHeight);
					graphics.drawImage(this.dialStrip, this.slideLeftX - this.slideColumn * cellWidth, this.stripY, 0);
					graphics.setClip(0, 0, this.width, this.height + this.topOffset);
				}
				this.paintDial(graphics);
			}
			else
			{
				// At rest the centre cell returns to baseX, and the focus frame is drawn 2 px left
				// of it.
				if (this.centerX != this.baseX)
				{
					this.centerX = this.baseX;
				}
				this.paintDial(graphics);
				Image focus;
				if ((focus = BackgroundImages.getDialFocus()) != null)
				{
					graphics.drawImage(focus, this.centerX - 2, this.topOffset + 1, 0);
				}
			}
			// The edge images are drawn over both ends of the dial after the cells.
			graphics.drawImage(this.leftEdgeImage, 0, this.topOffset, 0);
			graphics.drawImage(this.rightEdgeImage, this.width - this.rightEdgeImage.getWidth(), this.topOffset, 0);
		}
		if (!HBMain.instance.canvas.isBusyShown())
		{
			// Kind -11 pages are drawn by the dialer and have no scroll bar.
			if (this.currentNode.kind == -11)
			{
				this.scrollBar = null;
				HBMain.instance.canvas.dialer.paint(graphics);
			}
			else if (!this.currentNode.title.equals("HBPhoneCall") && this.currentNode.items != null
					 && this.currentNode.items.length > 0 && this.currentNode.kind != -10)
			{
				if (this.currentNode.values != null && this.currentNode.kind != -10)
				{
					if (this.detailWrapped && this.rowLines != null && this.rowLines.size() > 0)
					{
						// detailTop is a running y that moves down one lineHeight for each drawn
						// line. A header line with the page number and page total sits one line
						// above the first row.
						int detailTop = this.detailTop;
						graphics.setColor(16777215);
						graphics.drawString(new StringBuffer("数字4/6   上下翻页 [页码").append(this.currentNode.pageNumber).append("/").append(this.currentNode.pageTotal).append("]").toString(),
											 this.pad, detailTop - this.lineHeight, 0);
						final int textOffset = this.arrowIcon.getWidth() + this.pad;
						final Image arrowIcon = this.arrowIcon;
						int size = this.rowLines.size();
						// Rows run from firstVisible for at most visibleRows entries and stop at
						// the end of rowLines.
						for (int row = this.currentNode.firstVisible; row < this.currentNode.firstVisible + this.visibleRows && row <= size - 1; ++row)
						{
							int lineCount;
							String[] array;
							int length = lineCount = (array = (String[])this.rowLines.elementAt(row)).length;
							// lineCount leaves out an empty value slot, so the highlight box
							// covers only the lines actually drawn.
							if (array[length - 1] == null || "".equals(array[length - 1]))
							{
								lineCount--;
							}
							if (this.currentNode.selectedRow == row)
							{
								// For the selected row, the box is drawn once before its first
								// line and is lineCount lines tall; then every wrapped line and
								// the value are drawn. For {a, b, v} the box is three lines high
								// and the y moves down three lines.
								for (int j = 0; j < length - 1; ++j)
								{
									if (j == 0)
									{
										int boxWidth = this.width - 4;
										if (this.scrollBar != null)
										{
											boxWidth = this.width - this.scrollBarWidth - 2;
										}
										int color;
										int boxHeight;
										int lineHeight;
										graphics.setColor(color = 10296847);
										graphics.drawRoundRect(1, detailTop, boxWidth, boxHeight = lineCount * (lineHeight = this.lineHeight), 10, 10);
										graphics.setColor(color);
										graphics.fillRoundRect(2, detailTop + 1, boxWidth - 1, boxHeight - 1, 10, 10);
										graphics.drawImage(arrowIcon, this.pad, detailTop + 2, 0);
									}
									graphics.setColor(16702117);
									graphics.drawString(array[j], this.pad + textOffset, detailTop + 1, 0);
									detailTop += this.lineHeight;
								}
								if (array[length - 1] != null && !"".equals(array[length - 1]))
								{
									graphics.drawString(array[length - 1], this.pad + textOffset, detailTop + 1, 0);
									detailTop += this.lineHeight;
								}
							}
							else
							{
								// Other rows show only their first wrapped line next to the arrow,
								// taking one line each.
								graphics.drawImage(arrowIcon, this.pad, detailTop + 2, 0);
								graphics.setColor(16777215);
								graphics.drawString(array[0], this.pad + textOffset, detailTop + 1, 0);
								detailTop += this.lineHeight;
							}
						}
					}
				}
				else
				{
					this.paintRows(graphics);
				}
			}
			if (this.scrollBar != null)
			{
				this.scrollBar.paint(graphics);
			}
			HBMain.instance.canvas.paintBottom(graphics);
			if (this.inSubMenu)
			{
				this.paintSubMenu(graphics);
			}
			this.paintSoftKeys(graphics);
		}
	}

	/**
	 * Draws the centre cell and its neighbours. Each cell clips to its own rectangle and draws the
	 * whole strip shifted left by column * cellWidth, so only that icon's column shows. With
	 * column 3 and centerX 102, the strip is drawn at x -3.
	 */
	private void paintDial(Graphics graphics)
	{
		int length = HBMain.instance.pages.iconOrder.length;
		int centerColumn = Integer.parseInt(HBMain.instance.pages.iconOrder[ResponseInfo.currentIndex]);
		if (this.dialStrip != null)
		{
			graphics.setClip(this.centerX, this.stripY, cellWidth, cellHeight);
			graphics.drawImage(this.dialStrip, this.centerX - centerColumn * cellWidth, this.stripY, 0);
			graphics.setClip(0, 0, this.width, this.height + this.topOffset);
		}
		// Left neighbours take dial indices going down from currentIndex - 1 and wrap to the end.
		// With 7 icons and currentIndex 0, they are 6, 5 and 4.
		int left = ResponseInfo.currentIndex - 1;
		if (ResponseInfo.currentIndex == 0)
		{
			left = length - 1;
		}
		for (int i = 0; i < this.leftCount; ++i)
		{
			if (left < 0)
			{
				left = length - 1;
			}
			int leftColumn = Integer.parseInt(HBMain.instance.pages.iconOrder[left]);
			// Neighbours are spaced cellStep apart from centerX, so they move with it during a
			// slide.
			int x = this.centerX - (i + 1) * this.cellStep;
			if (this.dialStrip != null)
			{
				graphics.setClip(x, this.stripY, cellWidth, cellHeight);
				graphics.drawImage(this.dialStrip, x - leftColumn * cellWidth, this.stripY, 0);
			}
			--left;
		}
		// Right neighbours go up from currentIndex + 1 and wrap to 0. With 7 icons and
		// currentIndex 5, they are 6, 0 and 1.
		int right;
		if ((right = ResponseInfo.currentIndex + 1) > length - 1)
		{
			right = 0;
		}
		for (int j = 0; j < this.rightCount; ++j)
		{
			if (right > length - 1)
			{
				right = 0;
			}
			int rightColumn = Integer.parseInt(HBMain.instance.pages.iconOrder[right]);
			int x = this.centerX + (j + 1) * this.cellStep;
			if (HBMain.instance.pages.iconStrip != null)
			{
				graphics.setClip(x, this.stripY, cellWidth, cellHeight);
				graphics.drawImage(this.dialStrip, x - rightColumn * cellWidth, this.stripY, 0);
				graphics.setClip(0, 0, this.width, this.height + this.topOffset);
			}
			++right;
		}
	}

	/**
	 * Draws the one-line list centred on its widest item. The highlight image sits behind the
	 * cursor row, and a separator is drawn under each visible row except the last.
	 */
	private void paintRows(final Graphics graphics)
	{
		final Image highlight = BackgroundImages.getRowHighlight();
		if (this.currentNode.items != null && this.currentNode.items.length > 0)
		{
			int maxWidth = 0;
			for (int i = 0; i < this.currentNode.items.length; ++i)
			{
				final String item;
				int stringWidth;
				if ((item = this.currentNode.items[i]) != null && (stringWidth = this.font.stringWidth(item)) > maxWidth)
				{
					maxWidth = stringWidth;
				}
			}
			// labelY centres the text within the highlight image height, and iconX centres that
			// image on the widest label.
			this.labelX = (this.width - maxWidth) / 2;
			this.labelY = (highlight.getHeight() - this.font.getHeight()) / 2 + 1;
			this.iconX = this.labelX - (highlight.getWidth() - maxWidth) / 2;
		}
		int labelY = this.labelY + this.titleHeight + this.topOffset;
		// Slot k shows items[firstVisible + k]; slots past the end of items stay empty.
		for (int k = 0; k < this.visibleCount; ++k)
		{
			if (k == this.currentNode.cursorRow)
			{
				if (highlight != null)
				{
					graphics.drawImage(highlight, this.iconX, k * this.rowHeight + this.labelY / 2 + this.titleHeight + this.topOffset, 0);
				}
				graphics.setColor(0);
			}
			else
			{
				graphics.setColor(16777215);
			}
			String item;
			if (this.currentNode.items.length > this.currentNode.firstVisible + k && (item = this.currentNode.items[k + this.currentNode.firstVisible]) != null && !"".equals(item))
			{
				graphics.drawString(item, (this.width - this.font.stringWidth(item)) / 2, labelY, 0);
			}
			labelY += this.rowHeight;
			final Image separator;
			if (k != this.visibleCount - 1 && (separator = BackgroundImages.getRowSeparator()) != null)
			{
				graphics.drawImage(separator, (this.width - separator.getWidth()) / 2, (k + 1) * this.rowHeight + this.titleHeight + this.topOffset, 0);
			}
		}
	}

	/**
	 * Chooses the soft-key labels from the current page and draws them, and draws the options
	 * pop-up while it is open.
	 */
	private void paintSoftKeys(Graphics graphics)
	{
		if (!this.inSubMenu)
		{
			// Left label: with several hints it becomes the options label or the options pop-up,
			// with one hint it is that hint, and with no hints it is the default menu label.
			if (this.currentNode.hints != null)
			{
				if (this.currentNode.hints.length > 1)
				{
					if (this.inOptionsList)
					{
						final int length = this.currentNode.hints.length;
						// The pop-up has one item row per hint plus 2 px, is as wide as the widest
						// hint plus five gaps, and rests on the footer. Its touch areas are
						// rebuilt here so they match this size.
						this.optionHeight = this.itemHeight * length + 2;
						this.optionWidth = this.font.stringWidth(this.currentNode.hints[0]);
						this.optionY = this.height + this.topOffset - this.footerHeight - this.optionHeight;
						for (int i = 0; i < length; ++i)
						{
							int stringWidth;
							if ((stringWidth = this.font.stringWidth(this.currentNode.hints[i])) > this.optionWidth)
							{
								this.optionWidth = stringWidth;
							}
						}
						this.optionWidth = this.optionWidth + this.gap * 5;
						this.rebuildHitRegions();
						graphics.setColor(16777215);
						graphics.drawRect(this.panelX, this.optionY, this.optionWidth, this.optionHeight);
						graphics.setColor(6569016);
						graphics.fillRect(this.panelX + 1, this.optionY + 1, this.optionWidth - 2, this.optionHeight - 2);
						for (int j = 0; j < length; ++j)
						{
							if (this.optionIndex == j)
							{
								graphics.setColor(9791072);
								graphics.fillRect(this.panelX + 2, this.optionY + this.itemHeight * j + 2, this.optionWidth - 3, this.itemHeight - 2);
								graphics.setColor(16776960);
							}
							else
							{
								graphics.setColor(16777215);
							}
							String hint;
							// Everything from the first * on is hidden, so a hint Call*9 is drawn
							// as Call.
							if ((hint = this.currentNode.hints[j]).indexOf("*") != -1)
							{
								hint = hint.substring(0, hint.indexOf("*"));
							}
							graphics.drawString(hint, this.panelX + (this.optionWidth - this.font.stringWidth(hint)) / 2, this.optionY + this.itemHeight * j + 2, 0);
						}
					}
					else
					{
						this.leftLabel = "选项 ";
					}
				}
				else
				{
					this.leftLabel = this.currentNode.hints[0];
				}
			}
			else
			{
				this.leftLabel = "菜单";
			}
			// Right label: labels[selectedRow] when that index exists, otherwise a non-empty
			// labels[0], otherwise the default exit label.
			if (this.currentNode.labels != null)
			{
				if (this.currentNode.labels.length > this.currentNode.selectedRow)
				{
					this.rightLabel = this.currentNode.labels[this.currentNode.selectedRow];
				}
				else if (this.currentNode.labels[0] != null && !"".equals(this.currentNode.labels[0]))
				{
					this.rightLabel = this.currentNode.labels[0];
				}
				else
				{
					this.rightLabel = "退出";
				}
			}
			else
			{
				this.rightLabel = "退出";
			}
		}
		// Either pop-up replaces the right label with the cancel label.
		if (this.inSubMenu || this.inOptionsList)
		{
			this.rightLabel = "取消";
		}
		graphics.setColor(255, 255, 255);
		graphics.drawString(this.leftLabel, this.leftLabelX, this.labelBaseY, 0);
		graphics.drawString(this.rightLabel, this.rightLabelX, this.labelBaseY, 0);
	}

	/**
	 * Draws only the pop-ups and the soft keys, without the dial or the body.
	 */
	public final void paintOverlay(Graphics graphics)
	{
		this.paintSubMenu(graphics);
		this.paintSoftKeys(graphics);
	}

	/**
	 * Reads the menu page again unless the page is kind -10, and recomputes the panel on every
	 * paint. maxLabelWidth only grows, so the panel never gets narrower. Here the panel sits 2 px
	 * higher than in the constructor.
	 */
	private void paintSubMenu(Graphics graphics)
	{
		if (this.currentNode.kind != -10)
		{
			this.subMenu = HBMain.instance.pages.getMenuPage();
		}
		if (this.subMenu != null && this.subMenu.rowCount > 0)
		{
			for (int i = 0; i < this.subMenu.rowCount; ++i)
			{
				final int stringWidth;
				if ((stringWidth = this.font.stringWidth(this.subMenu.items[i])) > this.maxLabelWidth)
				{
					this.maxLabelWidth = stringWidth;
				}
			}
			this.itemHeight = this.font.getHeight() + this.gap;
			this.panelContentHeight = this.itemHeight * this.subMenu.rowCount;
			this.panelWidth = this.maxLabelWidth + this.gap * 5 + 10;
			this.panelY = this.height + this.topOffset - this.footerHeight - this.panelContentHeight - 2;
			this.rebuildHitRegions();
			graphics.setColor(16777215);
			graphics.drawRect(this.panelX - 1, this.panelY - 2, this.panelWidth, this.panelContentHeight + 3);
			graphics.setColor(6569016);
			graphics.fillRect(this.panelX, this.panelY, this.panelWidth - 2, this.panelContentHeight);
			// Row j draws items[firstVisible + j], and the cursor row is filled as the highlight.
			for (int j = 0; j < this.subMenu.rowCount; ++j)
			{
				if (j == this.subMenu.cursorRow)
				{
					graphics.setColor(9791072);
					graphics.fillRect(this.panelX + 1, this.panelY + j * this.itemHeight, this.panelWidth - 3, this.itemHeight);
					graphics.setColor(16776960);
				}
				else
				{
					graphics.setColor(16777215);
				}
				graphics.setFont(this.font);
				final String label = this.subMenu.items[this.subMenu.firstVisible + j];
				final int textX = this.panelX + (this.panelWidth - 10 - this.font.stringWidth(label)) / 2;
				graphics.drawString(label, textX, this.panelY + this.gap / 2 + j * this.itemHeight, 0);
				// A triangle after the first row's label shows that this row opens the nested
				// list. It sits as far right of the label as the label sits from the panel edge.
				if (j == 0 && this.currentNode.kind != -10)
				{
					graphics.setColor(5912115);
					final int arrowX = textX + this.font.stringWidth(label) + (textX - this.panelX);
					final int arrowY = this.panelY + (this.gap + this.itemHeight - 8) / 2;
					graphics.fillTriangle(arrowX, arrowY, arrowX, arrowY + 6, arrowX + 4, arrowY + 3);
				}
			}
		}
		if (this.inNestedList && this.currentNode.kind != -10)
		{
			graphics.setColor(16777215);
			graphics.drawRect(this.nestedX, this.nestedY, this.nestedWidth, this.nestedHeight);
			graphics.setColor(6569016);
			graphics.fillRect(this.nestedX + 1, this.nestedY + 1, this.nestedWidth - 2, this.nestedHeight - 2);
			int nestedY = this.nestedY;
			int skipped = 0;
			// When the selected entry is past the window, the list skips leading entries and moves
			// down 10 px under an up arrow; otherwise a down arrow sits at the bottom. With
			// nestedVisible 5 and nestedIndex 7, skipped is 3 and entries 3 to 7 show, with 7
			// last.
			if (this.nestedVisible < this.nestedCount)
			{
				if (this.nestedIndex >= this.nestedVisible)
				{
					skipped = this.nestedIndex - this.nestedVisible + 1;
					nestedY = this.nestedY + 10;
					graphics.setColor(5912115);
					final int arrowX = this.nestedX + (this.nestedWidth - 8) / 2;
					final int arrowY = this.nestedY + 4;
					graphics.fillTriangle(arrowX, arrowY + 4, arrowX + 6, arrowY + 4, arrowX + 3, arrowY);
				}
				else
				{
					graphics.setColor(5912115);
					final int arrowX = this.nestedX + (this.nestedWidth - 8) / 2;
					final int arrowY = this.nestedY + this.nestedHeight - 3;
					graphics.fillTriangle(arrowX, arrowY - 4, arrowX + 6, arrowY - 4, arrowX + 3, arrowY);
				}
			}
			for (int k = 0; k < this.nestedVisible; ++k)
			{
				final int rowY = nestedY + this.gap + this.itemHeight * k - 2;
				if (k + skipped == this.nestedIndex)
				{
					graphics.setColor(9791072);
					graphics.fillRect(this.nestedX + 2, rowY, this.nestedWidth - 3, this.itemHeight - 2);
					graphics.setColor(16776960);
				}
				else
				{
					graphics.setColor(16777215);
				}
				if (k + skipped < this.nestedCount)
				{
					final String name = ((ListEntry)HBMain.instance.pages.entries.elementAt(k + skipped)).name;
					graphics.drawString(name, this.nestedX + (this.nestedWidth - this.font.stringWidth(name)) / 2, rowY, 0);
				}
			}
		}
	}

	/**
	 * Ignores input when there is no current node or while a slide runs (enabled false). Game
	 * actions are compared with the MIDP constants Canvas.UP, DOWN, LEFT, RIGHT and FIRE. The raw
	 * key codes -6 and -7 are handled as the left and right soft keys, matching hit ids 200 and 201.
	 */
	public final void keyPressed(final int keyCode)
	{
		final int gameAction = getGameAction(keyCode);
		if (this.currentNode == null)
		{
			return;
		}
		if (!this.enabled)
		{
			return;
		}
		// In the sub menu, up and down move the row or the nested entry. Right opens and left
		// closes the nested list, but only from the first row.
		if (this.inSubMenu)
		{
			if (Canvas.UP == gameAction)
			{
				this.moveUp();
			}
			else if (Canvas.DOWN == gameAction)
			{
				this.moveDown();
			}
			else if (Canvas.LEFT == gameAction)
			{
				if (this.subMenu.selectedRow == 0 && this.inNestedList)
				{
					this.inNestedList = false;
					this.nestedIndex = 0;
				}
			}
			else if (Canvas.RIGHT == gameAction)
			{
				if (this.subMenu.selectedRow == 0 && !this.inNestedList)
				{
					this.inNestedList = true;
					this.nestedIndex = 0;
				}
			}
			else if (Canvas.FIRE == gameAction || keyCode == -6)
			{
				this.softLeftPressed();
			}
			else if (-7 == keyCode)
			{
				this.softRightPressed();
			}
		}
		else
		{
			// The options pop-up takes every key while it is open.
			if (this.inOptionsList)
			{
				this.handleOptionKey(keyCode);
				return;
			}
			// Kind -10 pages ignore all other keys here.
			if (this.currentNode.kind == -10)
			{
				return;
			}
			if (keyCode == -7)
			{
				this.goBack();
			}
			else if (keyCode == -6)
			{
				this.handleFire();
			}
			else if (Canvas.FIRE == gameAction)
			{
				this.openEntry();
			}
			else
			{
				// The remaining keys move the dial or the body selection.
				this.handleDialKey(keyCode);
			}
		}
	}

	/**
	 * Moves the dial on left and right when the page has no values and is loaded, or has an empty
	 * title. It then moves the body selection for up, down and keys 4 and 6. Dial indices wrap in
	 * both directions.
	 */
	private void handleDialKey(int keyCode)
	{
		final int gameAction = getGameAction(keyCode);
		if ((Canvas.LEFT == gameAction || Canvas.RIGHT == gameAction) && ((this.currentNode.values == null && this.currentNode.loaded) || "".equals(this.currentNode.title)))
		{
			final int length = HBMain.instance.pages.iconOrder.length;
			if (Canvas.RIGHT == gameAction)
			{
				// leftIndex is currentIndex - rightCount with wrapping. With 7 icons, currentIndex
				// 1 and rightCount 3 it becomes 5, and that icon's column becomes slideColumn for
				// the sliding cell.
				this.leftIndex = ResponseInfo.currentIndex;
				if (this.leftIndex - this.rightCount < 0)
				{
					for (int i = 0; i < this.rightCount; ++i)
					{
						this.leftIndex--;
						if (this.leftIndex < 0)
						{
							this.leftIndex = length - 1;
						}
					}
				}
				else
				{
					this.leftIndex -= this.rightCount;
				}
				if (this.leftIndex < 0)
				{
					this.leftIndex = length - 1;
				}
				if (this.leftIndex > length - 1)
				{
					this.leftIndex = 0;
				}
				this.slideColumn = Integer.parseInt(HBMain.instance.pages.iconOrder[this.leftIndex]);
				// The centre starts one cell right of rest, and the entering cell starts at baseX
				// - rightCount * cellStep. currentIndex changes before the slide, so the cells
				// already show the new neighbours.
				this.centerX = this.baseX + this.cellStep;
				this.slideLeftX = this.baseX - this.rightCount * this.cellStep;
				if (++ResponseInfo.currentIndex > length - 1)
				{
					ResponseInfo.currentIndex = 0;
				}
				this.slideLeft = true;
			}
			else if (Canvas.LEFT == gameAction)
			{
				// rightIndex is currentIndex + rightCount with wrapping. With 7 icons,
				// currentIndex 5 and rightCount 3, it becomes 1.
				this.rightIndex = ResponseInfo.currentIndex;
				if (ResponseInfo.currentIndex + this.rightCount >= length)
				{
					for (int j = 0; j < this.rightCount; ++j)
					{
						this.rightIndex++;
						if (this.rightIndex > length - 1)
						{
							this.rightIndex = 0;
						}
					}
				}
				else
				{
					this.rightIndex += this.rightCount;
				}
				if (this.rightIndex < 0)
				{
					this.rightIndex = length - 1;
				}
				if (this.rightIndex > length - 1)
				{
					this.rightIndex = 0;
				}
				this.slideColumn = Integer.parseInt(HBMain.instance.pages.iconOrder[this.rightIndex]);
				this.centerX = this.baseX - this.cellStep;
				this.slideRightX = this.baseX + this.rightCount * this.cellStep;
				if (--ResponseInfo.currentIndex < 0)
				{
					ResponseInfo.currentIndex = length - 1;
				}
				this.slideRight = true;
			}
			// With the pointer active, a slide starts only on the step marked by pendingStep, so a
			// run of repeated steps animates once. Key presses start one slide per step.
			if (this.enabled)
			{
				if (HBMain.instance.canvas.pointerActive)
				{
					if (this.pendingStep)
					{
						this.startSlide();
						this.pendingStep = false;
					}
				}
				else
				{
					this.startSlide();
				}
			}
		}
		// Kind -11 pages send every key to the dialer, including dial keys already handled above.
		if (this.currentNode.kind == -11)
		{
			HBMain.instance.canvas.dialer.handleKey(gameAction, keyCode);
		}
		else if (Canvas.UP == gameAction || Canvas.DOWN == gameAction || Canvas.KEY_NUM4 == keyCode || Canvas.KEY_NUM6 == keyCode)
		{
			// On pages with values, moving up from row 0 or down from the last row keeps the row.
			// Instead, command 100001 or 100000 goes to the page's handler, and keys 4 and 6 send
			// these commands directly.
			if (this.currentNode.values != null)
			{
				if (Canvas.UP == gameAction)
				{
					--this.currentNode.selectedRow;
					if (this.currentNode.selectedRow < 0)
					{
						if (this.currentNode.rowCount > 0)
						{
							++this.currentNode.selectedRow;
							this.dispatchCommand(this.currentNode, 100001);
						}
						else
						{
							this.currentNode.selectedRow = 0;
						}
					}
					this.updateScroll(gameAction);
				}
				else if (Canvas.DOWN == gameAction)
				{
					++this.currentNode.selectedRow;
					if (this.currentNode.rowCount > 0
							&& this.currentNode.selectedRow >= this.currentNode.rowCount)
					{
						--this.currentNode.selectedRow;
						this.dispatchCommand(this.currentNode, 100000);
					}
					this.updateScroll(gameAction);
				}
				else if (Canvas.KEY_NUM4 == keyCode)
				{
					this.dispatchCommand(this.currentNode, 100001);
				}
				else if (Canvas.KEY_NUM6 == keyCode)
				{
					this.dispatchCommand(this.currentNode, 100000);
				}
				// With the pointer active or no bar yet, a new bar is built when rows overflow.
				// Otherwise the bar follows firstVisible, and its range is reset, or the bar
				// released, when the window size has changed.
				if (HBMain.instance.canvas.pointerActive || this.scrollBar == null)
				{
					if (this.currentNode.rowCount > this.visibleCount)
					{
						this.scrollBar = new ScrollBar(this.width - this.scrollBarWidth - 2, this.listTop, this.width, this.height - this.titleHeight
														- this.footerHeight - 2, this.lineHeight, 2, true);
						this.scrollBar.setRange(this.visibleCount, this.currentNode.rowCount);
						this.scrollBar.setPosition(this.currentNode.firstVisible);
					}
				}
				else
				{
					this.scrollBar.setPosition(this.currentNode.firstVisible);
					if (this.scrollBar.getVisibleCount() != this.visibleCount)
					{
						if (this.currentNode.rowCount > this.visibleCount)
						{
							this.scrollBar.setRange(this.visibleCount, this.currentNode.rowCount);
							this.scrollBar.setPosition(this.currentNode.firstVisible);
						}
						else
						{
							this.scrollBar.release();
							this.scrollBar = null;
						}
					}
				}
			}
			else
			{
				if (Canvas.UP == gameAction)
				{
					// In the one-line list, moving up past row 0 wraps to the last row (page when
					// set, else rowCount) with the window at the end. With 12 rows and
					// visibleCount 5 this gives selectedRow 11, firstVisible 7 and cursorRow 4.
					--this.currentNode.selectedRow;
					if (this.currentNode.selectedRow < 0)
					{
						if (this.currentNode.page > 0)
						{
							this.currentNode.selectedRow = this.currentNode.page - 1;
							this.currentNode.firstVisible = this.currentNode.page - this.visibleCount;
						}
						else if (this.currentNode.rowCount > 0)
						{
							this.currentNode.selectedRow = this.currentNode.rowCount - 1;
							this.currentNode.firstVisible = this.currentNode.rowCount - this.visibleCount;
						}
						else
						{
							this.currentNode.selectedRow = 0;
						}
						this.currentNode.cursorRow = this.visibleCount - 1;
					}
					else
					{
						if (this.currentNode.cursorRow == 0)
						{
							--this.currentNode.firstVisible;
						}
						if (this.currentNode.cursorRow > 0)
						{
							--this.currentNode.cursorRow;
						}
					}
				}
				else if (Canvas.DOWN == gameAction)
				{
					// Down moves within page when it is set, and within rowCount otherwise;
					// advance wraps to the top at the end.
					++this.currentNode.selectedRow;
					if (this.currentNode.page > 0)
					{
						this.advance(this.currentNode.page);
					}
					else if (this.currentNode.rowCount > 0)
					{
						this.advance(this.currentNode.rowCount);
					}
				}
				// Row touch areas follow the new window, but the bar follows only when the pointer
				// is not active.
				this.rebuildHitRegions();
				if (!HBMain.instance.canvas.pointerActive && this.scrollBar != null)
				{
					this.scrollBar.setPosition(this.currentNode.firstVisible);
				}
			}
		}
	}

	/**
	 * Back action. Kind -11 defers to the list panel. Pages with a parent return to that parent
	 * page, and a page with an empty parent asks to exit.
	 */
	private void goBack()
	{
		if (this.currentNode.kind == -11)
		{
			HBMain.instance.canvas.dialer.resetSelection();
			return;
		}
		// Pages titled HBParkContact, HBParkAdd or 100 remove every target page and then reload
		// their parent with loadPage. The first two also clear all their rows and arrays first.
		if (!this.currentNode.title.equals("HBParkContact") && !this.currentNode.title.equals("HBParkAdd")
				&& !this.currentNode.title.equals("100"))
		{
			// An empty parent marks a top page, where back asks to exit.
			if (!this.currentNode.parent.equals(""))
			{
				final ResponseInfo parent = HBMain.instance.pages.getPage(this.currentNode.parent);
				// When the selected target starts with the "^~~^" marker, every child page listed in
				// targets is removed before going back.
				if (this.currentNode.targets != null && this.currentNode.targets[this.currentNode.selectedRow] != null
						&& this.currentNode.targets[this.currentNode.selectedRow].startsWith("^~~^"))
				{
					for (int i = 0; i < this.currentNode.targets.length; ++i)
					{
						HBMain.instance.pages.removePage(this.currentNode.targets[i]);
					}
				}
				HBMain.instance.canvas.showPage(parent);
			}
			else
			{
				HBMain.instance.canvas.confirmExit();
			}
		}
		else
		{
			for (int i = 0; i < this.currentNode.targets.length; ++i)
			{
				HBMain.instance.pages.removePage(this.currentNode.targets[i]);
			}
			if (this.currentNode.title.equals("HBParkContact") || this.currentNode.title.equals("HBParkAdd"))
			{
				ResponseInfo node;
				(node = this.currentNode).rowCount = 0;
				node.total = 0;
				node.items = null;
				node.options = null;
				node.ids = null;
				node.targets = null;
				node.values = null;
				node.hints = null;
				node.commands = null;
			}
			final ResponseInfo parent = HBMain.instance.pages.loadPage(this.currentNode.parent);
			HBMain.instance.canvas.showPage(parent);
		}
	}

	/**
	 * Moves the one-line list down one row within count rows, after the caller has already raised
	 * selectedRow. The cursor moves until the last slot and then the window scrolls: with
	 * visibleCount 5 and cursorRow 4, firstVisible rises by one and the cursor stays. Reaching
	 * count wraps to the top.
	 */
	private void advance(final int count)
	{
		if (this.currentNode.selectedRow >= count)
		{
			resetScroll(this.currentNode);
			return;
		}
		if (this.currentNode.cursorRow == this.visibleCount - 1)
		{
			++this.currentNode.firstVisible;
		}
		if (this.currentNode.cursorRow < this.visibleCount - 1)
		{
			++this.currentNode.cursorRow;
		}
	}

	/**
	 * Sends a paging command to the page's handler when the page has ids and a handler id other
	 * than -1. The wrapped layout is off during the call and is turned back on if the handler
	 * throws.
	 */
	private void dispatchCommand(final ResponseInfo responseInfo, final int command)
	{
		int handlerId;
		if (responseInfo.ids != null && (handlerId = responseInfo.handlerId) != -1)
		{
			try
			{
				this.detailWrapped = false;
				HBMain.instance.handlers.getHandler(handlerId).onCommand(null, command);
			}
			catch (final Exception ex)
			{
				this.detailWrapped = true;
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The window shrinks by the extra lines of the selected row; an empty value takes no line.
	 * visibleRows 10 with a selected entry of 3 elements gives visibleCount 8, or 9 when its value
	 * is empty.
	 */
	private void updateScroll(final int action)
	{
		// Window size before this move, compared below to measure how much the window shrank.
		final int visibleCount = this.visibleCount;
		String[] array;
		if ((array = (String[])this.rowLines.elementAt(this.currentNode.selectedRow))[array.length - 1] == null)
		{
			this.visibleCount = this.visibleRows;
		}
		else if ("".equals(array[array.length - 1]))
		{
			this.visibleCount = this.visibleRows - array.length + 2;
		}
		else
		{
			this.visibleCount = this.visibleRows - array.length + 1;
		}
		if (Canvas.UP == action)
		{
			// Up: the window follows a selection that moves above it. A wrap to the last row
			// places the window so that this row is the last one shown.
			if (this.currentNode.selectedRow < this.currentNode.firstVisible)
			{
				--this.currentNode.firstVisible;
			}
			if (this.currentNode.selectedRow == this.currentNode.rowCount - 1)
			{
				this.currentNode.firstVisible = this.currentNode.selectedRow - this.visibleCount + 1;
			}
			this.currentNode.cursorRow = this.currentNode.selectedRow - this.currentNode.firstVisible;
		}
		else if (Canvas.DOWN == action)
		{
			// Down: rows inside the first window keep it at the top. If the window just shrank, it
			// jumps by the shrink plus one, capped so the selection ends on the last slot. With a
			// window going from 9 to 8, selectedRow 10 and firstVisible 1, it moves to 3 and rows
			// 3 to 10 show.
			if (this.currentNode.selectedRow < this.visibleCount)
			{
				this.currentNode.firstVisible = 0;
			}
			else if (visibleCount > this.visibleCount)
			{
				if (this.currentNode.firstVisible < this.currentNode.selectedRow - this.visibleCount + (visibleCount - this.visibleCount + 1))
				{
					this.currentNode.firstVisible += visibleCount - this.visibleCount + 1;
				}
				else
				{
					this.currentNode.firstVisible = this.currentNode.selectedRow - this.visibleCount + 1;
				}
			}
			else if (this.currentNode.firstVisible < this.currentNode.selectedRow - this.visibleCount + 1)
			{
				++this.currentNode.firstVisible;
			}
			this.currentNode.cursorRow = this.currentNode.selectedRow - this.currentNode.firstVisible;
		}
	}

	/**
	 * Moves the sub menu row or the nested entry up, wrapping to the last. The whole sub menu is
	 * one window of rowCount rows, so its cursor follows the row.
	 */
	private void moveUp()
	{
		if (!this.inNestedList)
		{
			this.subMenu.selectedRow--;
			if (this.subMenu.selectedRow < 0)
			{
				if (this.subMenu.rowCount > 0)
				{
					this.subMenu.selectedRow = this.subMenu.rowCount - 1;
					this.subMenu.firstVisible = 0;
				}
				else
				{
					this.subMenu.selectedRow = 0;
				}
				this.subMenu.cursorRow = this.subMenu.rowCount - 1;
				return;
			}
			if (this.subMenu.cursorRow == 0)
			{
				this.subMenu.firstVisible--;
			}
			if (this.subMenu.cursorRow > 0)
			{
				this.subMenu.cursorRow--;
				return;
			}
		}
		else
		{
			if (this.nestedIndex > 0)
			{
				this.nestedIndex--;
				return;
			}
			this.nestedIndex = this.nestedCount - 1;
		}
	}

	/**
	 * Moves down. The sub menu wraps to the top through resetScroll, and the nested entry wraps to
	 * 0.
	 */
	private void moveDown()
	{
		if (!this.inNestedList)
		{
			++this.subMenu.selectedRow;
			if (this.subMenu.rowCount > 0)
			{
				if (this.subMenu.selectedRow >= this.subMenu.rowCount)
				{
					resetScroll(this.subMenu);
					return;
				}
				if (this.subMenu.cursorRow == this.subMenu.rowCount - 1)
				{
					++this.subMenu.firstVisible;
				}
				if (this.subMenu.cursorRow < this.subMenu.rowCount - 1)
				{
					++this.subMenu.cursorRow;
					return;
				}
			}
		}
		else
		{
			if (this.nestedIndex < this.nestedCount - 1)
			{
				this.nestedIndex++;
				return;
			}
			this.nestedIndex = 0;
		}
	}

	/**
	 * Up and down wrap over the hints. Fire or the left soft key runs the chosen command, then
	 * closes the list: command 200 opens the selected entry, and any other command goes to the
	 * page's handler. The right soft key closes the list and sets the fixed labels.
	 */
	private void handleOptionKey(int keyCode)
	{
		final int gameAction = getGameAction(keyCode);
		if (Canvas.UP == gameAction)
		{
			if (this.optionIndex > 0)
			{
				this.optionIndex--;
				return;
			}
			this.optionIndex = this.currentNode.hints.length - 1;
			return;
		}
		else
		{
			if (Canvas.DOWN != gameAction)
			{
				if (Canvas.FIRE == gameAction || -6 == keyCode)
				{
					if (this.currentNode.commands[this.optionIndex] == 200)
					{
						this.openEntry();
					}
					else
					{
						HBMain.instance.handlers.getHandler(this.currentNode.handlerId).onCommand(null, this.currentNode.commands[this.optionIndex]);
					}
					this.inOptionsList = false;
					this.optionIndex = 0;
					return;
				}
				if (-7 == keyCode)
				{
					this.optionIndex = 0;
					this.inOptionsList = false;
					this.leftLabel = "选项";
					this.rightLabel = "返回";
					this.rebuildHitRegions();
				}
				return;
			}
			if (this.optionIndex < this.currentNode.hints.length - 1)
			{
				this.optionIndex++;
				return;
			}
			this.optionIndex = 0;
		}
	}

	/**
	 * Blocks keys and touches and runs the animator on a new thread. This class never sets enabled
	 * back to true, so input stays blocked until another class does.
	 */
	private void startSlide()
	{
		this.enabled = false;
		(new Thread(this.slideAnimator)).start();
	}

	/**
	 * Opens the selected row. HBParkAdd and children of HBParkContact do nothing. Other pages
	 * record the dial index as the handler category, then open targets[selectedRow], or call the
	 * handler named in ids[selectedRow] when there is no target.
	 */
	private void openEntry()
	{
		if (this.currentNode.kind == -11)
		{
			HBMain.instance.canvas.dialer.handleKey(Canvas.FIRE, -1);
		}
		else if (this.currentNode.rowCount != 0 || this.currentNode.page != 0)
		{
			if (this.currentNode.title.equals("HBParkAdd") || this.currentNode.parent.equals("HBParkContact"))
			{
				return;
			}
			if (this.currentNode.kind != -10)
			{
				HBMain.instance.handlers.setCategory(ResponseInfo.currentIndex);
			}
			if (this.currentNode.targets != null && this.currentNode.selectedRow < this.currentNode.targets.length
					&& this.currentNode.targets[this.currentNode.selectedRow] != null)
			{
				final ResponseInfo target = HBMain.instance.pages.getPage(this.currentNode.targets[this.currentNode.selectedRow]);
				// In the wrapped layout, the target's handler receives the target first. A
				// NullPointerException from that call falls back to showing the target directly.
				if (this.currentNode.values != null)
				{
					try
					{
						HBMain.instance.handlers.getHandler(target.handlerId).onSelect(target);
					}
					catch (final NullPointerException ex)
					{
						this.openNode(target);
						ex.printStackTrace();
					}
				}
				else
				{
					this.openNode(target);
				}
			}
			else
			{
				int handlerId;
				if (this.currentNode.ids != null && (handlerId = this.currentNode.ids[this.currentNode.selectedRow]) != -1)
				{
					HBMain.instance.handlers.getHandler(handlerId).onSelect(this.currentNode);
				}
			}
		}
	}

	/**
	 * Resets the target's scroll before showing it, so a page opened this way always starts at the
	 * top.
	 */
	private void openNode(final ResponseInfo responseInfo)
	{
		resetScroll(responseInfo);
		HBMain.instance.canvas.showPage(responseInfo);
	}

	/**
	 * Runs the selected sub menu row. On pages other than kind -10, the first row only opens the
	 * nested list. Otherwise the sub menu closes: a row with a target shows that target, the last
	 * row asks to exit when the page is loaded, and any other row calls its handler.
	 */
	private void activateSubMenu()
	{
		if (this.currentNode.kind != -10)
		{
			MenuFeedback.trigger();
			if (this.subMenu.selectedRow == 0 && !this.inNestedList)
			{
				this.inNestedList = true;
				HBMain.instance.canvas.repaint();
				return;
			}
		}
		this.inSubMenu = false;
		this.inNestedList = false;
		this.setSoftLabels(false);
		this.rebuildHitRegions();
		if (this.subMenu.page != 0 || this.subMenu.rowCount != 0)
		{
			if (this.subMenu.targets != null && this.subMenu.targets[this.subMenu.selectedRow] != null)
			{
				final ResponseInfo target = HBMain.instance.pages.getPage(this.subMenu.targets[this.subMenu.selectedRow]);
				resetScroll(target);
				HBMain.instance.canvas.showPage(target);
			}
			else if (this.subMenu.selectedRow == this.subMenu.rowCount - 1
					&& this.currentNode.kind != -10
					&& this.currentNode.loaded)
			{
				HBMain.instance.canvas.confirmExit();
				HBMain.instance.canvas.hideBusy();
				HBMain.instance.canvas.showSubPanel();
			}
			else
			{
				int handlerId;
				if (this.subMenu.ids != null && (handlerId = this.subMenu.ids[this.subMenu.selectedRow]) != -1)
				{
					try
					{
						HBMain.instance.handlers.getHandler(handlerId).onSelect(this.subMenu);
					}
					catch (final Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			// The sub menu opens at its top the next time.
			resetScroll(this.subMenu);
		}
	}

	/**
	 * Closes the pop-ups and turns the dial to the chosen entry's position, which is the first
	 * entry whose id equals the chosen id. The distance becomes repeated steps: from currentIndex
	 * 5 to position 2 is three steps with key code -3, and from 2 to 5 is three steps with -4.
	 */
	private void confirmNestedSelect()
	{
		if (HBMain.instance.canvas.inSubPanel)
		{
			HBMain.instance.canvas.inSubPanel = false;
		}
		this.inSubMenu = false;
		this.inNestedList = false;
		this.setSoftLabels(false);
		final int selectedId = Integer.parseInt(((ListEntry)HBMain.instance.pages.entries.elementAt(this.nestedIndex)).id);
		int position = 0;
		for (int size = HBMain.instance.pages.entries.size(), i = 0; i < size; ++i)
		{
			final int entryId;
			if ((entryId = Integer.parseInt(((ListEntry)HBMain.instance.pages.entries.elementAt(i)).id)) == selectedId)
			{
				position = i;
				break;
			}
		}
		final int currentIndex;
		if ((currentIndex = ResponseInfo.currentIndex) > position)
		{
			this.repeatKey(currentIndex - position, -3);
		}
		else
		{
			this.repeatKey(position - currentIndex, -4);
		}
		resetScroll(this.subMenu);
		this.nestedIndex = 0;
	}

	/**
	 * Feeds the same key code the given number of times, marking the last call with pendingStep so
	 * a pointer-driven run starts a single slide.
	 */
	private void repeatKey(final int times, final int keyCode)
	{
		for (int i = 0; i < times; ++i)
		{
			if (i == times - 1)
			{
				this.pendingStep = true;
			}
			this.handleDialKey(keyCode);
		}
	}

	/**
	 * Touches are ignored during a slide. A scroll bar hit pages the list; otherwise the value
	 * from hitTester is matched against the ids that rebuildHitRegions assigned for the current
	 * mode.
	 */
	public final void handlePointer(int x, int y)
	{
		if (!this.enabled)
		{
			return;
		}
		int scrollHit;
		if (!this.inSubMenu && this.scrollBar != null
				&& (scrollHit = this.scrollBar.hitTest(x, y)) != 0)
		{
			// Paging up moves the selection back one window, clamped at 0, and makes it the first
			// visible row.
			if (scrollHit == -1)
			{
				if (this.currentNode.firstVisible > 0)
				{
					this.currentNode.selectedRow -= this.visibleCount;
					if (this.currentNode.selectedRow < 0)
					{
						this.currentNode.selectedRow = 0;
					}
					this.currentNode.cursorRow = 0;
					this.currentNode.firstVisible = this.currentNode.selectedRow;
				}
			}
			else if (scrollHit == -2)
			{
				// Paging down is clamped so the last window is full. With 20 rows, visibleCount 5
				// and selectedRow 12, the selection goes to 17, then back to 15, showing rows 15
				// to 19.
				if (this.currentNode.selectedRow < this.currentNode.rowCount - 1)
				{
					this.currentNode.selectedRow += this.visibleCount;
					if (this.currentNode.selectedRow + this.visibleCount > this.currentNode.rowCount)
					{
						this.currentNode.selectedRow = this.currentNode.rowCount - this.visibleCount;
					}
					this.currentNode.cursorRow = 0;
					this.currentNode.firstVisible = this.currentNode.selectedRow;
				}
			}
			this.scrollBar.setPosition(this.currentNode.firstVisible);
			return;
		}
		if (this.inSubMenu)
		{
			if (this.hitTester == null)
			{
				return;
			}
			int target;
			if ((target = this.hitTester.hitTest(x, y)) == 200)
			{
				this.softLeftPressed();
			}
			else if (target == 201)
			{
				this.softRightPressed();
			}
			else
			{
				// Tapping the cursor row runs it; other rows are reached by stepping the cursor
				// one row at a time.
				if (!this.inNestedList)
				{
					if (target >= 0 && target < this.subMenu.rowCount)
					{
						if (target == this.subMenu.cursorRow)
						{
							this.activateSubMenu();
						}
						else if (target > this.subMenu.cursorRow)
						{
							final int steps = target - this.subMenu.cursorRow;
							for (int i = 0; i < steps; ++i)
							{
								this.moveDown();
							}
						}
						else
						{
							final int steps = this.subMenu.cursorRow - target;
							for (int j = 0; j < steps; ++j)
							{
								this.moveUp();
							}
						}
					}
				}
				else if (target >= 0 && target < this.nestedVisible)
				{
					// Ids count from the first visible nested row, so they are shifted by the
					// skipped entries, as in paintSubMenu.
					if (this.nestedIndex >= this.nestedVisible)
					{
						target += this.nestedIndex - this.nestedVisible + 1;
					}
					if (target == this.nestedIndex)
					{
						this.confirmNestedSelect();
					}
					else if (target > this.nestedIndex)
					{
						final int steps = target - this.nestedIndex;
						for (int k = 0; k < steps; ++k)
						{
							this.moveDown();
						}
					}
					else
					{
						final int steps = this.nestedIndex - target;
						for (int l = 0; l < steps; ++l)
						{
							this.moveUp();
						}
					}
				}
			}
		}
		else if (this.inOptionsList)
		{
			if (this.hitTester == null)
			{
				return;
			}
			int target;
			if ((target = this.hitTester.hitTest(x, y)) == 200)
			{
				this.handleOptionKey(-6);
			}
			else if (target == 201)
			{
				this.handleOptionKey(-7);
			}
			else
			{
				if (target < 0 || target >= this.currentNode.hints.length)
				{
					return;
				}
				if (target == this.optionIndex)
				{
					this.handleOptionKey(-6);
				}
				else
				{
					this.optionIndex = target;
				}
			}
		}
		else
		{
			if (this.hitTester == null)
			{
				return;
			}
			int target;
			// Ids from leftCount to leftCount + rightCount - 1 are right cells, and a tap steps
			// the dial once per cell. With leftCount 3, id 4 gives two steps with key code -4.
			if (((target = this.hitTester.hitTest(x, y)) > this.leftCount - 1) && (target < this.leftCount + this.rightCount))
			{
				for (int i = 0; i < target - this.leftCount + 1; ++i)
				{
					if (i == target - this.leftCount)
					{
						this.pendingStep = true;
					}
					this.handleDialKey(-4);
				}
				return;
			}
			// Lower ids are left cells. With leftCount 3, id 0 gives three steps with key code -3.
			if (target < this.leftCount)
			{
				for (int i = 0; i < this.leftCount - target; ++i)
				{
					if (i == this.leftCount - target - 1)
					{
						this.pendingStep = true;
					}
					this.handleDialKey(-3);
				}
				return;
			}
			if (target == 200)
			{
				if (this.currentNode.kind != -10)
				{
					this.handleFire();
				}
				return;
			}
			if (target == 201)
			{
				if (!this.inSubMenu)
				{
					if (this.inOptionsList)
					{
						this.inOptionsList = false;
						return;
					}
					this.goBack();
					return;
				}
				this.inSubMenu = false;
				this.setSoftLabels(false);
				resetScroll(this.subMenu);
				this.inNestedList = false;
				this.nestedIndex = 0;
				this.rebuildHitRegions();
				return;
			}
			if (target == 202 && this.currentNode.kind == -10)
			{
				return;
			}
			// Body row ids come after the dial cells, so the row is the id minus the number of
			// cell ids.
			final int row = target - (this.leftCount + this.rightCount);
			if (this.currentNode.kind == -11)
			{
				HBMain.instance.canvas.dialer.handlePointer(x, y);
				return;
			}
			if (row > this.visibleCount)
			{
				return;
			}
			// Tapping the cursor row opens it; other rows are reached one step at a time with key
			// codes -2 or -1.
			if (row == this.currentNode.cursorRow)
			{
				this.openEntry();
				return;
			}
			int index;
			if ((index = row + this.currentNode.firstVisible) > this.currentNode.selectedRow)
			{
				final int steps = index - this.currentNode.selectedRow;
				for (int i = 0; i < steps; ++i)
				{
					this.handleDialKey(-2);
				}
				return;
			}
			final int steps = this.currentNode.selectedRow - index;
			for (int i = 0; i < steps; ++i)
			{
				this.handleDialKey(-1);
			}
		}
	}

	/**
	 * Left soft key in the sub menu. It confirms the nested entry, opens the nested list from the
	 * first row on pages other than kind -10, or runs the selected row and closes the menu.
	 */
	private void softLeftPressed()
	{
		if (this.inNestedList)
		{
			this.confirmNestedSelect();
			return;
		}
		if (this.currentNode.kind != -10 && this.subMenu.selectedRow == 0)
		{
			this.inNestedList = true;
			return;
		}
		this.setSoftLabels(false);
		this.activateSubMenu();
		this.inSubMenu = false;
		this.rebuildHitRegions();
		resetScroll(this.subMenu);
	}

	/**
	 * Closes the sub menu and the nested list, resets the sub menu scroll and records the dial
	 * index as the handler category.
	 */
	private void softRightPressed()
	{
		this.inSubMenu = false;
		this.setSoftLabels(false);
		resetScroll(this.subMenu);
		if (this.inNestedList)
		{
			this.inNestedList = false;
			this.nestedIndex = 0;
		}
		HBMain.instance.handlers.setCategory(ResponseInfo.currentIndex);
		this.rebuildHitRegions();
	}

	/**
	 * Left soft key outside the pop-ups. An unloaded page with a title opens the options list when
	 * it has several hints, and opens its entry otherwise. A loaded page, or one with an empty
	 * title, opens the sub menu; inside the sub menu it confirms the nested entry or runs the row.
	 */
	private void handleFire()
	{
		if (!this.currentNode.loaded && !"".equals(this.currentNode.title))
		{
			if (this.currentNode.hints.length > 1)
			{
				this.inOptionsList = true;
				return;
			}
			this.openEntry();
		}
		else if (!this.inSubMenu)
		{
			this.inSubMenu = true;
			this.setSoftLabels(true);
			MenuFeedback.trigger();
		}
		else
		{
			if (this.inNestedList)
			{
				this.confirmNestedSelect();
				return;
			}
			this.activateSubMenu();
		}
	}

	/**
	 * Rebuilds the touch areas and a parallel id array for the current mode, always ending with
	 * the two soft keys as ids 200 and 201. The id in each slot belongs to the area at the same
	 * position in hitRegions.
	 */
	public final void rebuildHitRegions()
	{
		if (this.hitRegions.size() > 0)
		{
			this.hitRegions.removeAllElements();
		}
		int[] regionIds = null;
		int count = 0;
		// Sub menu open: one area per row, with ids 0 to rowCount - 1.
		if (this.inSubMenu && !this.inNestedList && !this.inOptionsList)
		{
			regionIds = new int[this.subMenu.rowCount + 2];
			count = this.subMenu.rowCount;
			for (int i = 0; i < count; ++i)
			{
				final HitArea hitArea = new HitArea();
				hitArea.left = this.panelX;
				hitArea.top = this.panelY + i * this.itemHeight;
				hitArea.right = hitArea.left + this.panelWidth;
				hitArea.bottom = hitArea.top + this.itemHeight;
				regionIds[i] = i;
				this.hitRegions.addElement(hitArea);
			}
		}
		else if (this.inSubMenu && this.inNestedList && !this.inOptionsList)
		{
			regionIds = new int[this.nestedVisible + 2];
			count = this.nestedVisible;
			int top = this.nestedY;
			// Nested list: one area per visible entry, placed 10 px lower when scrolled, as in
			// paintSubMenu.
			if (this.nestedIndex >= count)
			{
				top = this.nestedY + 10;
			}
			for (int i = 0; i < count; ++i)
			{
				final HitArea hitArea = new HitArea();
				hitArea.left = this.nestedX;
				hitArea.top = top + i * this.itemHeight;
				hitArea.right = hitArea.left + this.nestedWidth;
				hitArea.bottom = hitArea.top + this.itemHeight;
				regionIds[i] = i;
				this.hitRegions.addElement(hitArea);
			}
		}
		else if (!this.inOptionsList || this.inSubMenu || this.inNestedList)
		{
			regionIds = new int[this.leftCount + this.rightCount + this.visibleCount + 2];
			for (int j = 0; j < this.leftCount; ++j)
			{
				final HitArea leftCell = new HitArea();
				// With baseX 102, cellStep 41 and leftCount 3, left cells start at -21, 20 and 61.
				// Right cells start at baseX + cellWidth + 8, which gives 145, 186 and 227.
				leftCell.left = this.baseX - (this.leftCount - j) * this.cellStep;
				leftCell.top = this.stripY;
				leftCell.right = leftCell.left + cellWidth;
				leftCell.bottom = leftCell.top + cellHeight;
				regionIds[j] = j;
				this.hitRegions.addElement(leftCell);
			}
			for (int k = 0; k < this.rightCount; ++k)
			{
				final HitArea rightCell = new HitArea();
				rightCell.left = this.baseX + cellWidth + 8 + k * this.cellStep;
				rightCell.top = this.stripY;
				rightCell.right = rightCell.left + cellWidth;
				rightCell.bottom = rightCell.top + cellHeight;
				regionIds[k + this.leftCount] = k + this.leftCount;
				this.hitRegions.addElement(rightCell);
			}
			if (this.currentNode.kind != -10 && this.currentNode.kind != -11)
			{
				// One-line list: one area per visible slot, covering the row highlight image.
				if (this.currentNode.values == null)
				{
					for (int l = 0; l < this.visibleCount; ++l)
					{
						final HitArea rowArea;
						(rowArea = new HitArea()).left = this.iconX;
						rowArea.top = l * this.rowHeight + this.iconGap + this.topOffset + this.titleHeight;
						rowArea.right = rowArea.left + this.rowIcon.getWidth();
						rowArea.bottom = rowArea.top + this.rowIcon.getHeight();
						regionIds[l + this.leftCount + this.rightCount] = l + this.leftCount + this.rightCount;
						this.hitRegions.addElement(rowArea);
					}
				}
				else
				{
					// Detail list: the areas are stacked, each starting at the bottom of the
					// previous one. Each is one line high, except the selected row, which spans
					// its wrapped lines, at most two, plus one for a non-empty value.
					int row = 0;
					int nodeIndex = this.currentNode.firstVisible;
					while (row < this.visibleCount)
					{
						final HitArea detailArea = new HitArea();
						if (row == 0)
						{
							detailArea.top = this.topOffset + this.lineHeight + this.titleHeight + 2;
							detailArea.bottom = detailArea.top;
						}
						++row;
						detailArea.left = 2;
						detailArea.right = this.width - this.font.stringWidth("一") - 12;
						if (nodeIndex == this.currentNode.selectedRow)
						{
							final int iconWidth = this.arrowIcon.getWidth() + 2;
							int lines;
							if ((lines = MainCanvas.wrapText(this.font, this.currentNode.items[this.currentNode.selectedRow], this.width - iconWidth - 10).length) > 2)
							{
								lines = 2;
							}
							if (this.currentNode.values[this.currentNode.selectedRow] != null && !"".equals(this.currentNode.values[this.currentNode.selectedRow]))
							{
								++lines;
							}
							if (nodeIndex > this.currentNode.firstVisible)
							{
								detailArea.top = ((HitArea)this.hitRegions.elementAt(this.hitRegions.size() - 1)).bottom;
								detailArea.bottom = detailArea.top + lines * this.lineHeight;
							}
							else
							{
								detailArea.top = detailArea.bottom;
								detailArea.bottom += lines * this.lineHeight;
							}
							regionIds[row + this.leftCount + this.rightCount - 1] = row + this.leftCount + this.rightCount - 1;
							this.hitRegions.addElement(detailArea);
						}
						else
						{
							if (nodeIndex > this.currentNode.firstVisible)
							{
								detailArea.top = ((HitArea)this.hitRegions.elementAt(this.hitRegions.size() - 1)).bottom;
								detailArea.bottom = detailArea.top + this.lineHeight;
							}
							else
							{
								detailArea.top = detailArea.bottom;
								detailArea.bottom += this.lineHeight;
							}
							regionIds[row + this.leftCount + this.rightCount - 1] = row + this.leftCount + this.rightCount - 1;
							this.hitRegions.addElement(detailArea);
						}
						++nodeIndex;
					}
				}
			}
			else
			{
				// Two-column grid of cells
				for (int i = 0; i < this.visibleCount; ++i)
				{
					final HitArea cell = new HitArea();
					// Cells 0 and 1 form the top row and cells 2 and 3 the bottom row; any later
					// cells reuse the bottom row further right.
					if (i < 2)
					{
						cell.left = 0 + i * this.halfWidth;
						cell.top = this.topRowY;
					}
					else
					{
						cell.left = 0 + (i - 2) * this.halfWidth;
						cell.top = this.bottomRowY;
					}
					cell.right = cell.left + this.halfWidth;
					cell.bottom = cell.top + this.bottomRowHeight;
					this.hitRegions.addElement(cell);
					regionIds[this.leftCount + this.rightCount + i] = i + this.leftCount + this.rightCount;
				}
			}
		}
		else if (this.currentNode.hints != null && this.currentNode.hints.length > 0)
		{
			regionIds = new int[(count = this.currentNode.hints.length) + 2];
			for (int i = 0; i < count; ++i)
			{
				final HitArea hitArea = new HitArea();
				hitArea.left = this.panelX;
				hitArea.top = this.optionY + i * this.itemHeight + 2;
				hitArea.right = hitArea.left + this.optionWidth;
				hitArea.bottom = hitArea.top + this.itemHeight;
				regionIds[i] = i;
				this.hitRegions.addElement(hitArea);
			}
		}
		final HitArea leftSoftKey;
		(leftSoftKey = new HitArea()).left = this.leftLabelX;
		leftSoftKey.top = this.labelBaseY;
		leftSoftKey.right = leftSoftKey.left + this.font.stringWidth(this.leftLabel);
		leftSoftKey.bottom = leftSoftKey.top + this.font.getHeight();
		// In main mode count stays 0, so the soft keys go after the dial and body ids; in the
		// pop-up modes they go after count.
		if (!this.inSubMenu && !this.inNestedList && !this.inOptionsList)
		{
			regionIds[this.visibleCount + this.leftCount + this.rightCount] = 200;
		}
		else
		{
			regionIds[count] = 200;
		}
		this.hitRegions.addElement(leftSoftKey);
		final HitArea rightSoftKey;
		(rightSoftKey = new HitArea()).left = this.width - this.font.stringWidth(this.rightLabel) - this.pad;
		rightSoftKey.top = this.labelBaseY;
		rightSoftKey.right = this.width;
		rightSoftKey.bottom = rightSoftKey.top + this.font.getHeight();
		if (!this.inSubMenu && !this.inNestedList && !this.inOptionsList)
		{
			regionIds[this.visibleCount + this.leftCount + this.rightCount + 1] = 201;
		}
		else
		{
			regionIds[count + 1] = 201;
		}
		this.hitRegions.addElement(rightSoftKey);
		this.hitTester.setRegions(regionIds, this.hitRegions);
	}

	/**
	 * Puts a page back at its first row with the window at the top. It is static, so it also
	 * resets pages that are not current.
	 */
	public static void resetScroll(final ResponseInfo responseInfo)
	{
		responseInfo.selectedRow = 0;
		responseInfo.cursorRow = 0;
		responseInfo.firstVisible = 0;
	}

	/**
	 * Key codes are mapped to game actions by the main canvas.
	 */
	private static int getGameAction(final int keyCode)
	{
		return HBMain.instance.canvas.getGameAction(keyCode);
	}

	/**
	 * True sets the pair of labels shown while the sub menu is open; false restores the default
	 * pair from the constructor.
	 */
	private void setSoftLabels(final boolean b)
	{
		if (b)
		{
			this.rightLabel = "取消";
			this.leftLabel = "选择";
		}
		else
		{
			this.rightLabel = "退出";
			this.leftLabel = "菜单";
		}
	}

	public final boolean isInSubMenu()
	{
		return this.inSubMenu;
	}

	public final void setDetailWrapped(final boolean detailWrapped)
	{
		this.detailWrapped = true;
	}

	public final ResponseInfo getCurrentNode()
	{
		return this.currentNode;
	}

	public final void setCurrentNode(final ResponseInfo currentNode)
	{
		this.currentNode = currentNode;
	}

	public final ResponseInfo getHomeNode()
	{
		return this.homeNode;
	}

	// Accessors used by the scroll animation task

	static int getWidth(MenuScreen screen)
	{
		return screen.width;
	}

	static int getCenterX(MenuScreen screen)
	{
		return screen.centerX;
	}

	static boolean isSlidingRight(MenuScreen screen)
	{
		return screen.slideRight;
	}

	static int getBaseX(MenuScreen screen)
	{
		return screen.baseX;
	}

	/**
	 * paint snaps centerX back to baseX once neither slide flag is set.
	 */
	static void setCenterX(MenuScreen screen, int centerX)
	{
		screen.centerX = centerX;
	}

	static int getSlideRightX(MenuScreen screen)
	{
		return screen.slideRightX;
	}

	static void setSlideRightX(MenuScreen screen, int slideRightX)
	{
		screen.slideRightX = slideRightX;
	}

	static boolean isSlidingLeft(MenuScreen screen)
	{
		return screen.slideLeft;
	}

	static int getSlideLeftX(MenuScreen screen)
	{
		return screen.slideLeftX;
	}

	static void setSlideLeftX(MenuScreen screen, int slideLeftX)
	{
		screen.slideLeftX = slideLeftX;
	}

	/**
	 * Clearing a slide flag lets the next paint return the centre cell to rest and draw the focus
	 * frame.
	 */
	static void stopSlideRight(MenuScreen screen, boolean value)
	{
		screen.slideRight = false;
	}

	static void stopSlideLeft(MenuScreen screen, boolean value)
	{
		screen.slideLeft = false;
	}

	static ResponseInfo homeOf(MenuScreen screen)
	{
		return screen.homeNode;
	}

	/**
	 * Lets the animation task change which page the screen paints.
	 */
	static void setCurrent(MenuScreen screen, ResponseInfo currentNode)
	{
		screen.currentNode = currentNode;
	}

	static ResponseInfo currentOf(MenuScreen screen)
	{
		return screen.currentNode;
	}
}
