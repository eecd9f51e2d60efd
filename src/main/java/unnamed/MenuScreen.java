package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
	private Font font;
	private int width;
	private int height;
	private int topOffset;
	private int titleHeight;
	private int footerHeight;
	private ResponseInfo homeNode;
	private ResponseInfo currentNode;
	private boolean slideRight = false;
	private boolean slideLeft = false;
	private int slideLeftX;
	private int slideRightX;
	private int centerX;
	private int baseX;
	private int stripY;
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
	private Vector rowLines;
	private boolean detailWrapped;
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
	private boolean pendingStep;
	private static int cellWidth = 35;
	private static int cellHeight = 30;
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
	private int visibleCount;
	private int visibleRows;
	private int gap;
	private int pad;
	private int softPad;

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
		// leftCount + rightCount + 1 equals the icon count, so each icon appears once around the
		// centre cell. Seven icons give 3 and 3; six give 3 and 2.
		this.leftCount = length / 2;
		this.rightCount = length - length / 2 - 1;
		// Cells are 35 pixels wide with a 6-pixel gap, so neighbouring cells are 41 pixels apart.
		this.cellStep = cellWidth + 6;
		this.dialStrip = HBMain.instance.pages.iconStrip;
		this.arrowIcon = BackgroundImages.getArrowIcon();
		this.rowIcon = BackgroundImages.getRowHighlight();
		this.leftEdgeImage = BackgroundImages.getLeftEdge();
		this.rightEdgeImage = BackgroundImages.getRightEdge();
		// Centres one cell on screen; width 240 gives baseX 102.
		this.baseX = (this.width - cellWidth) / 2;
		this.centerX = this.baseX;
		this.stripY = topOffset + 4;
		this.hitTester = new HitTester();
		this.rowLines = new Vector();
		this.hitRegions = new Vector();
		this.iconX = (this.width - this.rowIcon.getWidth()) / 2;
		this.iconGap = 1;
		// One row is the highlight image plus iconGap above and below.
		this.rowHeight = this.rowIcon.getHeight() + (this.iconGap << 1);
		this.visibleCount = (this.height + topOffset - this.footerHeight - this.titleHeight - this.footerHeight) / this.rowHeight;
		this.listTop = topOffset + this.titleHeight + 2;
		this.lineHeight = this.font.getHeight() + 2;
		// The detail view reserves one line under the title for its header, which is drawn at
		// detailTop - lineHeight.
		this.detailTop = topOffset + this.titleHeight + this.lineHeight + 2;
		Calendar instance = Calendar.getInstance(TimeZone.getDefault());
		new StringBuffer(String.valueOf(instance.get(1))).append("年").append(instance.get(2) + 1).append("月").append(instance.get(5)).append("日").toString();
		this.softPad = 2;
		this.halfWidth = this.width / 2;
		// Each of the two grid rows gets half of the area left after the footer, one text line and
		// twice softPad.
		this.bottomRowHeight = (this.height - this.footerHeight - this.lineHeight - (this.softPad << 1)) / 2;
		this.offsetY = 0;
		this.topRowY = topOffset + (this.softPad << 1) + this.lineHeight;
		this.bottomRowY = this.bottomRowHeight + this.topRowY;
		this.leftLabelX = 5;
		// Centres the soft key text vertically in the footer. Height 320, offset 0, footer 30 and
		// font height 16 give 290 + 7 = 297.
		this.labelBaseY = this.height + topOffset - this.footerHeight + (this.footerHeight - this.font.getHeight()) / 2;
		// Computed once, from the width of the initial right label.
		this.rightLabelX = this.width - this.font.stringWidth(this.rightLabel) - 5;
		this.subMenu = HBMain.instance.pages.getMenuPage();
		// The sub menu panel is sized here and again in paintSubMenu, since the menu page can be
		// replaced.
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
			// Adds padding on both sides of the widest label and room for the row marker.
			this.panelWidth = this.maxLabelWidth + this.gap * 5 + 10;
			this.panelX = 3;
			this.panelY = this.height + topOffset - this.footerHeight - this.panelContentHeight - 1;
			MenuScreen screen = this;
			// Counts the rows that fit between title and footer, less 10 pixels for that arrow
			// strip.
			screen.nestedVisible = (screen.height - screen.titleHeight - screen.footerHeight - 10) / screen.itemHeight;
			screen.nestedCount = HBMain.instance.pages.entries.size();
			HBMain.instance.pages.entries.size();
			// If every entry fits, the list is exactly that tall. Otherwise 10 extra pixels are
			// reserved for the scroll arrow drawn in paintSubMenu.
			if (screen.nestedVisible > screen.nestedCount)
			{
				screen.nestedVisible = screen.nestedCount;
				screen.nestedHeight = screen.nestedVisible * screen.itemHeight;
			}
			else
			{
				screen.nestedHeight = screen.nestedVisible * screen.itemHeight + 10;
			}
			// Makes the list wide enough for three full-width glyphs plus padding.
			screen.nestedWidth = screen.font.stringWidth("一") * 3 + screen.gap * 5;
			// The nested list opens two thirds of the way across the sub menu panel and is
			// bottom-aligned one pixel above the footer.
			screen.nestedX = screen.panelX + (screen.panelWidth << 1) / 3;
			screen.nestedY = screen.height + screen.topOffset - screen.footerHeight - screen.nestedHeight - 1;
		}
		this.homeNode = HBMain.instance.pages.getHomePage();
		this.currentNode = HBMain.instance.pages.getPage(this.homeNode.targets[ResponseInfo.currentIndex]);
		if (this.slideAnimator == null)
		{
			this.slideAnimator = new ScrollAnimator(this);
		}
	}

	/**
	 * Null is ignored. A node with a handler id is registered with that handler before it is
	 * shown, except list-panel nodes (kind -11).
	 */
	public final void select(ResponseInfo info)
	{
		if (info == null)
		{
			return;
		}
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
		final int value = this.height + topOffset - footerHeight;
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
				this.visibleRows = (value - this.detailTop) / this.lineHeight;
				this.visibleCount = this.visibleRows;
				MenuScreen list = this;
				list.rowLines.removeAllElements();
				// Each rowLines entry holds the first one or two wrapped lines of the item
				// followed by one slot for its value, or "" when there is none. Entries are
				// therefore two or three elements long.
				for (int index = 0; index < list.currentNode.rowCount; ++index)
				{
					final int wrapWidth = list.width - list.arrowIcon.getWidth() - 12;
					final String[] wrapText = MainCanvas.wrapText(list.font, list.currentNode.items[index], wrapWidth);
					int length = wrapText.length;
					if (index == 0)
					{
						// The first item's full wrapped height, before the two-line cap, is taken
						// out of the window. With 10 rows and a first item of 3 lines,
						// visibleCount becomes 7.
						list.visibleCount -= length;
					}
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
					if (list.currentNode.values[index] != null && !"".equals(list.currentNode.values[index]))
					{
						text = list.currentNode.values[index];
					}
					array[length] = text;
					list.rowLines.addElement(array);
				}
			}
			else
			{
				this.detailWrapped = false;
				alternatingHeight = this.rowHeight;
				this.visibleRows = (value - this.listTop) / this.rowHeight;
				this.visibleCount = this.visibleRows;
			}
			if (this.visibleCount > this.currentNode.rowCount)
			{
				this.visibleCount = this.currentNode.rowCount;
			}
			// A scroll bar is created only when rows overflow and the node is not kind -10;
			// otherwise any old bar is released.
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
		if (this.currentNode.values != null)
		{
			// Detail pages always reopen at their first row. List pages keep firstVisible, and the
			// bar follows it.
			resetScroll(this.currentNode);
			if (!this.detailWrapped)
			{
				this.detailWrapped = true;
			}
		}
		if (this.scrollBar != null && this.currentNode.firstVisible > 0)
		{
			this.scrollBar.setPosition(this.currentNode.firstVisible);
		}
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
			final MainCanvas list = HBMain.instance.canvas;
			if (list.topImage != null)
			{
				graphics.drawImage(list.topImage, 0, list.topBarHeight, 0);
			}
			final Graphics graphics2 = graphics;
			MenuScreen list2 = this;
			// While a slide runs, centerX is one cell away from baseX and one extra cell at
			// slideRightX or slideLeftX shows strip column slideColumn. ScrollAnimator moves these
			// positions.
			if (list2.slideRight)
			{
				if (list2.dialStrip != null)
				{
					graphics2.setClip(list2.slideRightX, list2.stripY, cellWidth, cellHeight);
					graphics2.drawImage(list2.dialStrip, list2.slideRightX - list2.slideColumn * cellWidth, list2.stripY, 0);
					graphics2.setClip(0, 0, list2.width, list2.height + list2.topOffset);
				}
				list2.paintDial(graphics2);
			}
			else if (list2.slideLeft)
			{
				if (list2.dialStrip != null)
				{
					graphics2.setClip(list2.slideLeftX, list2.stripY, cellWidth, cellHeight);
					graphics2.drawImage(list2.dialStrip, list2.slideLeftX - list2.slideColumn * cellWidth, list2.stripY, 0);
					graphics2.setClip(0, 0, list2.width, list2.height + list2.topOffset);
				}
				list2.paintDial(graphics2);
			}
			else
			{
				// When idle the dial snaps back to baseX and the focus frame is drawn. The frame
				// is left out during a slide.
				if (list2.centerX != list2.baseX)
				{
					list2.centerX = list2.baseX;
				}
				list2.paintDial(graphics2);
				Image focus;
				if ((focus = BackgroundImages.getDialFocus()) != null)
				{
					graphics2.drawImage(focus, list2.centerX - 2, list2.topOffset + 1, 0);
				}
			}
			final Graphics graphics3 = graphics2;
			final MenuScreen list3 = this;
			graphics3.drawImage(list3.leftEdgeImage, 0, list3.topOffset, 0);
			graphics3.drawImage(list3.rightEdgeImage, list3.width - list3.rightEdgeImage.getWidth(), list3.topOffset, 0);
		}
		if (!HBMain.instance.canvas.isBusyShown())
		{
			final Graphics graphics4 = graphics;
			MenuScreen list4 = this;
			if (this.currentNode.kind == -11)
			{
				// List-panel pages (kind -11) paint themselves and show no scroll bar.
				list4.scrollBar = null;
				HBMain.instance.canvas.dialer.paint(graphics4);
			}
			else if (!list4.currentNode.title.equals("HBPhoneCall") && list4.currentNode.items != null
					 && list4.currentNode.items.length > 0 && list4.currentNode.kind != -10)
			{
				if (list4.currentNode.values != null && list4.currentNode.kind != -10)
				{
					final Graphics graphics5 = graphics4;
					final MenuScreen list5 = this;
					if (list4.detailWrapped && list5.rowLines != null && list5.rowLines.size() > 0)
					{
						int detailTop = list5.detailTop;
						graphics5.setColor(16777215);
						graphics5.drawString(new StringBuffer("数字4/6   上下翻页 [页码").append(list5.currentNode.pageNumber).append("/").append(list5.currentNode.pageTotal).append("]").toString(),
											 list5.pad, detailTop - list5.lineHeight, 0);
						final int textOffset = list5.arrowIcon.getWidth() + list5.pad;
						final Image arrowIcon = list5.arrowIcon;
						int size = list5.rowLines.size();
						// Only rows from firstVisible that fit in visibleRows are drawn. The
						// selected row shows all its stored lines inside a rounded highlight whose
						// height counts the value line only when it is non-empty. Other rows show
						// just their first line.
						for (int row = list5.currentNode.firstVisible; row < list5.currentNode.firstVisible + list5.visibleRows && row <= size - 1; ++row)
						{
							int lineCount;
							String[] array;
							int length = lineCount = (array = (String[])list5.rowLines.elementAt(row)).length;
							if (array[length - 1] == null || "".equals(array[length - 1]))
							{
								lineCount--;
							}
							if (list5.currentNode.selectedRow == row)
							{
								for (int j = 0; j < length - 1; ++j)
								{
									if (j == 0)
									{
										int boxWidth = list5.width - 4;
										if (list5.scrollBar != null)
										{
											boxWidth = list5.width - list5.scrollBarWidth - 2;
										}
										int color;
										int boxHeight;
										int lineHeight;
										graphics5.setColor(color = 10296847);
										graphics5.drawRoundRect(1, detailTop, boxWidth, boxHeight = lineCount * (lineHeight = list5.lineHeight), 10, 10);
										graphics5.setColor(color);
										graphics5.fillRoundRect(2, detailTop + 1, boxWidth - 1, boxHeight - 1, 10, 10);
										graphics5.drawImage(arrowIcon, list5.pad, detailTop + 2, 0);
									}
									graphics5.setColor(16702117);
									graphics5.drawString(array[j], list5.pad + textOffset, detailTop + 1, 0);
									detailTop += list5.lineHeight;
								}
								if (array[length - 1] != null && !"".equals(array[length - 1]))
								{
									graphics5.drawString(array[length - 1], list5.pad + textOffset, detailTop + 1, 0);
									detailTop += list5.lineHeight;
								}
							}
							else
							{
								graphics5.drawImage(arrowIcon, list5.pad, detailTop + 2, 0);
								graphics5.setColor(16777215);
								graphics5.drawString(array[0], list5.pad + textOffset, detailTop + 1, 0);
								detailTop += list5.lineHeight;
							}
						}
					}
				}
				else
				{
					list4.paintRows(graphics4);
				}
			}
			this.currentNode.getClass();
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
	 * Draws the centre cell and leftCount/rightCount neighbours. iconOrder holds column numbers
	 * into dialStrip. Each cell clips to cellWidth by cellHeight and draws the strip shifted left
	 * by column times cellWidth, so column 3 is drawn at centerX - 105.
	 */
	private void paintDial(Graphics graphics)
	{
		int length = HBMain.instance.pages.iconOrder.length;
		int parseInt = Integer.parseInt(HBMain.instance.pages.iconOrder[ResponseInfo.currentIndex]);
		if (this.dialStrip != null)
		{
			graphics.setClip(this.centerX, this.stripY, cellWidth, cellHeight);
			graphics.drawImage(this.dialStrip, this.centerX - parseInt * cellWidth, this.stripY, 0);
			// Restores the full-screen clip; otherwise later drawing would be limited to the last
			// cell.
			graphics.setClip(0, 0, this.width, this.height + this.topOffset);
		}
		int left = ResponseInfo.currentIndex - 1;
		if (ResponseInfo.currentIndex == 0)
		{
			left = length - 1;
		}
		Integer.parseInt(HBMain.instance.pages.iconOrder[left]);
		// Walks left from the centre, wrapping from index 0 to the last icon.
		for (int i = 0; i < this.leftCount; ++i)
		{
			if (left < 0)
			{
				left = length - 1;
			}
			int parseInt2 = Integer.parseInt(HBMain.instance.pages.iconOrder[left]);
			int x = this.centerX - (i + 1) * this.cellStep;
			if (this.dialStrip != null)
			{
				graphics.setClip(x, this.stripY, cellWidth, cellHeight);
				graphics.drawImage(this.dialStrip, x - parseInt2 * cellWidth, this.stripY, 0);
			}
			--left;
		}
		int right;
		if ((right = ResponseInfo.currentIndex + 1) > length - 1)
		{
			right = 0;
		}
		Integer.parseInt(HBMain.instance.pages.iconOrder[right]);
		// Walks right, wrapping from the last icon back to 0.
		for (int j = 0; j < this.rightCount; ++j)
		{
			if (right > length - 1)
			{
				right = 0;
			}
			int parseInt3 = Integer.parseInt(HBMain.instance.pages.iconOrder[right]);
			int x = this.centerX + (j + 1) * this.cellStep;
			if (HBMain.instance.pages.iconStrip != null)
			{
				graphics.setClip(x, this.stripY, cellWidth, cellHeight);
				graphics.drawImage(this.dialStrip, x - parseInt3 * cellWidth, this.stripY, 0);
				graphics.setClip(0, 0, this.width, this.height + this.topOffset);
			}
			++right;
		}
	}

	/**
	 * One-line list: labels are centred on the widest item, the highlight is drawn behind
	 * cursorRow only, and separators go between visible rows but not after the last.
	 */
	private void paintRows(final Graphics graphics)
	{
		final Image highlight;
		final Image listIconImage = highlight = BackgroundImages.getRowHighlight();
		if (this.currentNode.items != null && this.currentNode.items.length > 0)
		{
			int maxWidth = 0;
			for (int i = 0; i < this.currentNode.items.length; ++i)
			{
				final String s;
				int stringWidth;
				if ((s = this.currentNode.items[i]) != null && (stringWidth = this.font.stringWidth(s)) > maxWidth)
				{
					maxWidth = stringWidth;
				}
			}
			this.labelX = (this.width - maxWidth) / 2;
			this.labelY = (listIconImage.getHeight() - this.font.getHeight()) / 2 + 1;
			// Centres the highlight image on the widest label.
			this.iconX = this.labelX - (listIconImage.getWidth() - maxWidth) / 2;
		}
		int labelY = this.labelY + this.titleHeight + this.topOffset;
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
			String s2;
			if (this.currentNode.items.length > this.currentNode.firstVisible + k && (s2 = this.currentNode.items[k + this.currentNode.firstVisible]) != null && !"".equals(s2))
			{
				graphics.drawString(s2, (this.width - this.font.stringWidth(s2)) / 2, labelY, 0);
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
	 * Picks the soft key labels from the node and draws them; it also draws the options popup when
	 * open. The left label is "选项 " when there are several hints, the single hint when there is
	 * one, and "菜单" when there are none. The right label is labels[selectedRow] when present, else
	 * a non-empty labels[0], else "退出". In the sub menu or options list it is always "取消".
	 */
	private void paintSoftKeys(Graphics graphics)
	{
		if (!this.inSubMenu)
		{
			if (this.currentNode.hints != null)
			{
				if (this.currentNode.hints.length > 1)
				{
					if (this.inOptionsList)
					{
						final Graphics graphics2 = graphics;
						final MenuScreen list = this;
						final int length = this.currentNode.hints.length;
						final MenuScreen list2 = list;
						// The popup is resized to its hints on every paint and bottom-aligned
						// above the footer. Hit regions are rebuilt because the size depends on
						// the hint text.
						list2.optionHeight = list2.itemHeight * length + 2;
						list2.optionWidth = list2.font.stringWidth(list2.currentNode.hints[0]);
						list2.optionY = list2.height + list2.topOffset - list2.footerHeight - list2.optionHeight;
						for (int i = 0; i < length; ++i)
						{
							int stringWidth;
							if ((stringWidth = list2.font.stringWidth(list2.currentNode.hints[i])) > list2.optionWidth)
							{
								list2.optionWidth = stringWidth;
							}
						}
						list2.optionWidth = list2.optionWidth + list2.gap * 5;
						list2.rebuildHitRegions();
						graphics2.setColor(16777215);
						graphics2.drawRect(list2.panelX, list2.optionY, list2.optionWidth, list2.optionHeight);
						graphics2.setColor(6569016);
						graphics2.fillRect(list2.panelX + 1, list2.optionY + 1, list2.optionWidth - 2, list2.optionHeight - 2);
						for (int j = 0; j < length; ++j)
						{
							if (list2.optionIndex == j)
							{
								graphics2.setColor(9791072);
								graphics2.fillRect(list2.panelX + 2, list2.optionY + list2.itemHeight * j + 2, list2.optionWidth - 3, list2.itemHeight - 2);
								graphics2.setColor(16776960);
							}
							else
							{
								graphics2.setColor(16777215);
							}
							String s;
							// Only the text before the first "*" is shown.
							if ((s = list2.currentNode.hints[j]).indexOf("*") != -1)
							{
								s = s.substring(0, s.indexOf("*"));
							}
							graphics2.drawString(s, list2.panelX + (list2.optionWidth - list2.font.stringWidth(s)) / 2, list2.optionY + list2.itemHeight * j + 2, 0);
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
		if (this.inSubMenu || this.inOptionsList)
		{
			this.rightLabel = "取消";
		}
		graphics.setColor(255, 255, 255);
		graphics.drawString(this.leftLabel, this.leftLabelX, this.labelBaseY, 0);
		graphics.drawString(this.rightLabel, this.rightLabelX, this.labelBaseY, 0);
	}

	public final void paintOverlay(Graphics graphics)
	{
		this.paintSubMenu(graphics);
		this.paintSoftKeys(graphics);
	}

	/**
	 * Panel geometry is recomputed on every paint. maxLabelWidth only grows, so the panel never
	 * narrows.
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
				final String s = this.subMenu.items[this.subMenu.firstVisible + j];
				final int textX = this.panelX + (this.panelWidth - 10 - this.font.stringWidth(s)) / 2;
				graphics.drawString(s, textX, this.panelY + this.gap / 2 + j * this.itemHeight, 0);
				// On pages that are not kind -10, row 0 gets a right-pointing marker because it
				// opens the nested category list.
				if (j == 0 && this.currentNode.kind != -10)
				{
					graphics.setColor(5912115);
					final int arrowX = textX + this.font.stringWidth(s) + (textX - this.panelX);
					final int arrowY = this.panelY + (this.gap + this.itemHeight - 8) / 2;
					graphics.fillTriangle(arrowX, arrowY, arrowX, arrowY + 6, arrowX + 4, arrowY + 3);
				}
			}
		}
		if (this.inNestedList && this.currentNode.kind != -10)
		{
			final Graphics graphics2 = graphics;
			final MenuScreen list = this;
			graphics2.setColor(16777215);
			graphics2.drawRect(list.nestedX, list.nestedY, list.nestedWidth, list.nestedHeight);
			graphics2.setColor(6569016);
			graphics2.fillRect(list.nestedX + 1, list.nestedY + 1, list.nestedWidth - 2, list.nestedHeight - 2);
			int nestedY = list.nestedY;
			int skipped = 0;
			// When entries overflow and the selection lies past the window, the window shifts so
			// the selected entry is the last visible row. For example, nestedVisible 5 and
			// nestedIndex 7 give skipped 3, which shows entries 3 to 7. In that case the up arrow
			// uses the 10 pixels reserved in nestedHeight; otherwise a down arrow is drawn at the
			// bottom.
			if (list.nestedVisible < list.nestedCount)
			{
				if (list.nestedIndex >= list.nestedVisible)
				{
					skipped = list.nestedIndex - list.nestedVisible + 1;
					nestedY = list.nestedY + 10;
					graphics2.setColor(5912115);
					final int arrowX = list.nestedX + (list.nestedWidth - 8) / 2;
					final int arrowY = list.nestedY + 4;
					graphics2.fillTriangle(arrowX, arrowY + 4, arrowX + 6, arrowY + 4, arrowX + 3, arrowY);
				}
				else
				{
					graphics2.setColor(5912115);
					final int arrowX = list.nestedX + (list.nestedWidth - 8) / 2;
					final int arrowY = list.nestedY + list.nestedHeight - 3;
					graphics2.fillTriangle(arrowX, arrowY - 4, arrowX + 6, arrowY - 4, arrowX + 3, arrowY);
				}
			}
			for (int k = 0; k < list.nestedVisible; ++k)
			{
				final int rowY = nestedY + list.gap + list.itemHeight * k - 2;
				if (k + skipped == list.nestedIndex)
				{
					graphics2.setColor(9791072);
					graphics2.fillRect(list.nestedX + 2, rowY, list.nestedWidth - 3, list.itemHeight - 2);
					graphics2.setColor(16776960);
				}
				else
				{
					graphics2.setColor(16777215);
				}
				if (k + skipped < list.nestedCount)
				{
					final String name = ((ListEntry)HBMain.instance.pages.entries.elementAt(k + skipped)).name;
					graphics2.drawString(name, list.nestedX + (list.nestedWidth - list.font.stringWidth(name)) / 2, rowY, 0);
				}
			}
		}
	}

	/**
	 * Ignores input when there is no current node or while a slide runs (enabled false). 1, 6, 2,
	 * 5 and 8 are the MIDP game actions UP, DOWN, LEFT, RIGHT and FIRE. -6 and -7 are handled as
	 * the left and right soft keys, matching hit ids 200 and 201.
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
		if (this.inSubMenu)
		{
			final int action = gameAction;
			final int key = keyCode;
			final MenuScreen list = this;
			if (1 == action)
			{
				list.moveUp();
			}
			else if (6 == action)
			{
				list.moveDown();
			}
			else if (2 == action)
			{
				// LEFT closes and RIGHT opens the nested list, only while row 0 is selected.
				if (list.subMenu.selectedRow == 0 && list.inNestedList)
				{
					list.inNestedList = false;
					list.nestedIndex = 0;
				}
			}
			else if (5 == action)
			{
				if (list.subMenu.selectedRow == 0 && !list.inNestedList)
				{
					list.inNestedList = true;
					list.nestedIndex = 0;
				}
			}
			else if (8 == action || key == -6)
			{
				list.softLeftPressed();
			}
			else if (-7 == key)
			{
				list.softRightPressed();
			}
		}
		else
		{
			if (this.inOptionsList)
			{
				this.handleOptionKey(keyCode);
				return;
			}
			// Kind -10 pages ignore keys outside the menus.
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
			else if (8 == gameAction)
			{
				this.openEntry();
			}
			else
			{
				this.handleDialKey(keyCode);
			}
		}
	}

	/**
	 * LEFT and RIGHT turn the dial only on loaded pages without values, or on pages with an empty
	 * title. RIGHT advances currentIndex, starts centerX one cell to the right and places the
	 * entering cell rightCount cells to the left; LEFT is the mirror image. Both wrap at the ends
	 * of iconOrder.
	 */
	private void handleDialKey(int keyCode)
	{
		final int gameAction = getGameAction(keyCode);
		if ((2 == gameAction || 5 == gameAction) && ((this.currentNode.values == null && this.currentNode.loaded) || "".equals(this.currentNode.title)))
		{
			int direction = gameAction;
			MenuScreen list = this;
			final int length = HBMain.instance.pages.iconOrder.length;
			if (5 == direction)
			{
				// leftIndex is currentIndex - rightCount with wrapping. With 7 icons, currentIndex
				// 1 and rightCount 3 it becomes 5, and that icon's column becomes slideColumn for
				// the sliding cell.
				list.leftIndex = ResponseInfo.currentIndex;
				if (list.leftIndex - list.rightCount < 0)
				{
					for (int i = 0; i < list.rightCount; ++i)
					{
						list.leftIndex--;
						if (list.leftIndex < 0)
						{
							list.leftIndex = length - 1;
						}
					}
				}
				else
				{
					list.leftIndex -= list.rightCount;
				}
				if (list.leftIndex < 0)
				{
					list.leftIndex = length - 1;
				}
				if (list.leftIndex > length - 1)
				{
					list.leftIndex = 0;
				}
				list.slideColumn = Integer.parseInt(HBMain.instance.pages.iconOrder[list.leftIndex]);
				list.centerX = list.baseX + list.cellStep;
				list.slideLeftX = list.baseX - list.rightCount * list.cellStep;
				if (++ResponseInfo.currentIndex > length - 1)
				{
					ResponseInfo.currentIndex = 0;
				}
				list.slideLeft = true;
			}
			else if (2 == direction)
			{
				list.rightIndex = ResponseInfo.currentIndex;
				if (ResponseInfo.currentIndex + list.rightCount >= length)
				{
					for (int j = 0; j < list.rightCount; ++j)
					{
						list.rightIndex++;
						if (list.rightIndex > length - 1)
						{
							list.rightIndex = 0;
						}
					}
				}
				else
				{
					list.rightIndex += list.rightCount;
				}
				if (list.rightIndex < 0)
				{
					list.rightIndex = length - 1;
				}
				if (list.rightIndex > length - 1)
				{
					list.rightIndex = 0;
				}
				list.slideColumn = Integer.parseInt(HBMain.instance.pages.iconOrder[list.rightIndex]);
				list.centerX = list.baseX - list.cellStep;
				list.slideRightX = list.baseX + list.rightCount * list.cellStep;
				if (--ResponseInfo.currentIndex < 0)
				{
					ResponseInfo.currentIndex = length - 1;
				}
				list.slideRight = true;
			}
			// Under pointer input only the step flagged by pendingStep starts the animation, so a
			// multi-cell tap animates once. With keys, every step starts it.
			if (list.enabled)
			{
				if (HBMain.instance.canvas.pointerActive)
				{
					if (list.pendingStep)
					{
						list.startSlide();
						list.pendingStep = false;
					}
				}
				else
				{
					list.startSlide();
				}
			}
		}
		if (this.currentNode.kind == -11)
		{
			HBMain.instance.canvas.dialer.handleKey(gameAction, keyCode);
		}
		else if (1 == gameAction || 6 == gameAction || 52 == keyCode || 54 == keyCode)
		{
			int key = keyCode;
			int action = gameAction;
			MenuScreen list2 = this;
			if (list2.currentNode.values != null)
			{
				final int pageKey = key;
				final int moveAction = action;
				MenuScreen list3 = this;
				if (1 == moveAction)
				{
					// Moving above row 0 on a detail page keeps the selection and sends 100001 to
					// the page handler, as key 4 (KEY_NUM4, 52) does.
					--list3.currentNode.selectedRow;
					if (list3.currentNode.selectedRow < 0)
					{
						if (list3.currentNode.rowCount > 0)
						{
							++list3.currentNode.selectedRow;
							list3.dispatchCommand(list3.currentNode, 100001);
						}
						else
						{
							list3.currentNode.selectedRow = 0;
						}
					}
					list3.updateScroll(moveAction);
				}
				else if (6 == moveAction)
				{
					// Moving past the last row keeps the selection and sends 100000, as key 6
					// (KEY_NUM6, 54) does.
					++list3.currentNode.selectedRow;
					if (list3.currentNode.rowCount > 0
							&& list3.currentNode.selectedRow >= list3.currentNode.rowCount)
					{
						--list3.currentNode.selectedRow;
						list3.dispatchCommand(list3.currentNode, 100000);
					}
					list3.updateScroll(moveAction);
				}
				else if (52 == pageKey)
				{
					list3.dispatchCommand(list3.currentNode, 100001);
				}
				else if (54 == pageKey)
				{
					list3.dispatchCommand(list3.currentNode, 100000);
				}
				// updateScroll may have resized the window, so the bar is rebuilt, re-ranged or
				// dropped to match visibleCount.
				final MenuScreen list4 = this;
				if (HBMain.instance.canvas.pointerActive || list4.scrollBar == null)
				{
					if (list4.currentNode.rowCount > list4.visibleCount)
					{
						list4.scrollBar = new ScrollBar(list4.width - list4.scrollBarWidth - 2, list4.listTop, list4.width, list4.height - list4.titleHeight
														- list4.footerHeight - 2, list4.lineHeight, 2, true);
						list4.scrollBar.setRange(list4.visibleCount, list4.currentNode.rowCount);
						list4.scrollBar.setPosition(list4.currentNode.firstVisible);
					}
				}
				else
				{
					list4.scrollBar.setPosition(list4.currentNode.firstVisible);
					if (list4.scrollBar.getVisibleCount() != list4.visibleCount)
					{
						if (list4.currentNode.rowCount > list4.visibleCount)
						{
							list4.scrollBar.setRange(list4.visibleCount, list4.currentNode.rowCount);
							list4.scrollBar.setPosition(list4.currentNode.firstVisible);
						}
						else
						{
							list4.scrollBar.release();
							list4.scrollBar = null;
						}
					}
				}
			}
			else
			{
				if (1 == action)
				{
					// In the one-line list, moving up past row 0 wraps to the last row (page when
					// set, else rowCount) with the window at the end. With 12 rows and
					// visibleCount 5 this gives selectedRow 11, firstVisible 7 and cursorRow 4.
					--list2.currentNode.selectedRow;
					if (list2.currentNode.selectedRow < 0)
					{
						if (list2.currentNode.page > 0)
						{
							list2.currentNode.selectedRow = list2.currentNode.page - 1;
							list2.currentNode.firstVisible = list2.currentNode.page - list2.visibleCount;
						}
						else if (list2.currentNode.rowCount > 0)
						{
							list2.currentNode.selectedRow = list2.currentNode.rowCount - 1;
							list2.currentNode.firstVisible = list2.currentNode.rowCount - list2.visibleCount;
						}
						else
						{
							list2.currentNode.selectedRow = 0;
						}
						list2.currentNode.cursorRow = list2.visibleCount - 1;
					}
					else
					{
						// When the cursor is already at the top, the window scrolls instead.
						if (list2.currentNode.cursorRow == 0)
						{
							--list2.currentNode.firstVisible;
						}
						if (list2.currentNode.cursorRow > 0)
						{
							--list2.currentNode.cursorRow;
						}
					}
				}
				else if (6 == action)
				{
					++list2.currentNode.selectedRow;
					if (list2.currentNode.page > 0)
					{
						list2.advance(list2.currentNode.page);
					}
					else if (list2.currentNode.rowCount > 0)
					{
						list2.advance(list2.currentNode.rowCount);
					}
				}
				list2.rebuildHitRegions();
				if (!HBMain.instance.canvas.pointerActive && list2.scrollBar != null)
				{
					list2.scrollBar.setPosition(list2.currentNode.firstVisible);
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
		if (!this.currentNode.title.equals("HBParkContact") && !this.currentNode.title.equals("HBParkAdd")
				&& !this.currentNode.title.equals("100"))
		{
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
			// For HBParkContact, HBParkAdd and "100", child pages are removed and the parent is
			// obtained with loadPage instead of getPage. The first two also clear their own row
			// data.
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
	 * Moving down past count wraps to the top. A cursor on the bottom row scrolls the window
	 * instead of moving.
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
	 * Runs only when the node has ids and a handler id. detailWrapped is cleared for the call and
	 * set back to true if the call throws.
	 */
	private void dispatchCommand(final ResponseInfo responseInfo, final int command)
	{
		int handlerId;
		if (responseInfo.ids != null && (handlerId = responseInfo.handlerId) != -1)
		{
			try
			{
				this.detailWrapped = false;
				MenuListener listener;
				(listener = HBMain.instance.handlers.getHandler(handlerId)).onCommand(null, command);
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
		if (1 == action)
		{
			if (this.currentNode.selectedRow < this.currentNode.firstVisible)
			{
				--this.currentNode.firstVisible;
			}
			// After wrapping to the last row, that row is placed at the bottom of the window.
			if (this.currentNode.selectedRow == this.currentNode.rowCount - 1)
			{
				this.currentNode.firstVisible = this.currentNode.selectedRow - this.visibleCount + 1;
			}
			this.currentNode.cursorRow = this.currentNode.selectedRow - this.currentNode.firstVisible;
		}
		else if (6 == action)
		{
			// Moving down: rows within the first window keep firstVisible at 0. If the window
			// shrank, it jumps by the shrink plus one, capped so the selection is the last visible
			// row. Example: old 10, new 8, selectedRow 12 and firstVisible 2 give 5 and cursorRow
			// 7. Otherwise it scrolls one row when the selection falls below the window.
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
	 * The sub menu and the nested list both wrap at both ends.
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

	private void handleOptionKey(int keyCode)
	{
		final int gameAction = getGameAction(keyCode);
		// UP and DOWN wrap over the hints.
		if (1 == gameAction)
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
			if (6 != gameAction)
			{
				if (8 == gameAction || -6 == keyCode)
				{
					if (this.currentNode.commands[this.optionIndex] == 200)
					{
						this.openEntry();
					}
					else
					{
						MenuListener listener;
						(listener = HBMain.instance.handlers.getHandler(this.currentNode.handlerId)).onCommand(null, this.currentNode.commands[this.optionIndex]);
					}
					this.inOptionsList = false;
					this.optionIndex = 0;
					return;
				}
				// The right soft key closes the options list and restores its labels.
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
	 * Input is ignored until enabled is set back; the animation runs on its own thread.
	 */
	private void startSlide()
	{
		this.enabled = false;
		(new Thread(this.slideAnimator)).start();
	}

	/**
	 * Kind -11 forwards FIRE to the list panel. Nodes with neither rows nor pages do nothing, and
	 * HBParkAdd pages or HBParkContact children ignore it. Otherwise the row's note page is
	 * opened, or else its ids handler gets onSelect.
	 */
	private void openEntry()
	{
		if (this.currentNode.kind == -11)
		{
			HBMain.instance.canvas.dialer.handleKey(8, -1);
		}
		else if (this.currentNode.rowCount != 0 || this.currentNode.page != 0)
		{
			if (this.currentNode.title.equals("HBParkAdd") || this.currentNode.parent.equals("HBParkContact"))
			{
				return;
			}
			if (this.currentNode.kind != -10)
			{
				// Passes the dial position to setCategory before opening.
				HBMain.instance.handlers.setCategory(ResponseInfo.currentIndex);
			}
			if (this.currentNode.targets != null && this.currentNode.selectedRow < this.currentNode.targets.length
					&& this.currentNode.targets[this.currentNode.selectedRow] != null)
			{
				final ResponseInfo target = HBMain.instance.pages.getPage(this.currentNode.targets[this.currentNode.selectedRow]);
				// On detail pages the target's handler gets onSelect. If that throws
				// NullPointerException, the page is shown directly instead.
				if (this.currentNode.values != null)
				{
					try
					{
						MenuListener listener;
						(listener = HBMain.instance.handlers.getHandler(target.handlerId)).onSelect(target);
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
					MenuListener listener;
					(listener = HBMain.instance.handlers.getHandler(handlerId)).onSelect(this.currentNode);
				}
			}
		}
	}

	private void openNode(final ResponseInfo responseInfo)
	{
		resetScroll(responseInfo);
		HBMain.instance.canvas.showPage(responseInfo);
	}

	/**
	 * On pages that are not kind -10, row 0 opens the nested list instead of acting. Otherwise
	 * both menus close first, then the row's note page is shown, the last row on a loaded page
	 * asks to exit, or the row's handler gets onSelect.
	 */
	private void activateSubMenu()
	{
		if (this.currentNode.kind != -10)
		{
			MenuFeedback.trigger();
			if (this.subMenu.selectedRow == 0 && !this.inNestedList)
			{
				this.inNestedList = true;
				((Canvas)HBMain.instance.canvas).repaint();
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
						MenuListener listener;
						(listener = HBMain.instance.handlers.getHandler(handlerId)).onSelect(this.subMenu);
					}
					catch (final Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			resetScroll(this.subMenu);
		}
	}

	/**
	 * Turns the dial to the chosen category by replaying -3 or -4 once per step; category position
	 * i is treated as dial index i. currentIndex 5 with position 2 gives three -3 steps.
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
		// position is the first entry carrying the selected id.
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
	 * pendingStep is set on the last step only, so under pointer input only that step starts the
	 * animation.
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
			// Scroll bar arrows move by a whole window of visibleCount rows. Page up clamps at row
			// 0 and puts the selected row at the top of the window.
			if (scrollHit == -1)
			{
				final MenuScreen list = this;
				if (list.currentNode.firstVisible > 0)
				{
					final MenuScreen list2 = list;
					list2.currentNode.selectedRow -= list2.visibleCount;
					if (list2.currentNode.selectedRow < 0)
					{
						list2.currentNode.selectedRow = 0;
					}
					list2.currentNode.cursorRow = 0;
					list2.currentNode.firstVisible = list2.currentNode.selectedRow;
				}
			}
			else if (scrollHit == -2)
			{
				final MenuScreen list3;
				// Page down keeps the last page full. With 20 rows, visibleCount 5 and selectedRow
				// 17, the new value 22 is clamped to 15.
				if ((list3 = this).currentNode.selectedRow < list3.currentNode.rowCount - 1)
				{
					final MenuScreen list4 = list3;
					list4.currentNode.selectedRow += list4.visibleCount;
					if (list4.currentNode.selectedRow + list4.visibleCount > list4.currentNode.rowCount)
					{
						list4.currentNode.selectedRow = list4.currentNode.rowCount - list4.visibleCount;
					}
					list4.currentNode.cursorRow = 0;
					list4.currentNode.firstVisible = list4.currentNode.selectedRow;
				}
			}
			this.scrollBar.setPosition(this.currentNode.firstVisible);
			return;
		}
		if (this.inSubMenu)
		{
			final MenuScreen list5 = this;
			if (list5.hitTester == null)
			{
				return;
			}
			int target;
			if ((target = list5.hitTester.hitTest(x, y)) == 200)
			{
				list5.softLeftPressed();
			}
			else if (target == 201)
			{
				list5.softRightPressed();
			}
			else
			{
				if (!list5.inNestedList)
				{
					if (target >= 0 && target < list5.subMenu.rowCount)
					{
						// Tapping the cursor row activates it; tapping another row steps the
						// cursor to it.
						if (target == list5.subMenu.cursorRow)
						{
							list5.activateSubMenu();
						}
						else if (target > list5.subMenu.cursorRow)
						{
							final int steps = target - list5.subMenu.cursorRow;
							for (int i = 0; i < steps; ++i)
							{
								list5.moveDown();
							}
						}
						else
						{
							final int steps = list5.subMenu.cursorRow - target;
							for (int j = 0; j < steps; ++j)
							{
								list5.moveUp();
							}
						}
					}
				}
				else if (target >= 0 && target < list5.nestedVisible)
				{
					// The nested list may be scrolled, so the tapped visible row is mapped to an
					// entry index using the same skip paintSubMenu applies.
					if (list5.nestedIndex >= list5.nestedVisible)
					{
						target += list5.nestedIndex - list5.nestedVisible + 1;
					}
					if (target == list5.nestedIndex)
					{
						list5.confirmNestedSelect();
					}
					else if (target > list5.nestedIndex)
					{
						final int steps = target - list5.nestedIndex;
						for (int k = 0; k < steps; ++k)
						{
							list5.moveDown();
						}
					}
					else
					{
						final int steps = list5.nestedIndex - target;
						for (int l = 0; l < steps; ++l)
						{
							list5.moveUp();
						}
					}
				}
			}
		}
		else if (this.inOptionsList)
		{
			final MenuScreen list6 = this;
			if (list6.hitTester == null)
			{
				return;
			}
			int target;
			if ((target = list6.hitTester.hitTest(x, y)) == 200)
			{
				list6.handleOptionKey(-6);
			}
			else if (target == 201)
			{
				list6.handleOptionKey(-7);
			}
			else
			{
				if (target < 0 || target >= list6.currentNode.hints.length)
				{
					return;
				}
				if (target == list6.optionIndex)
				{
					list6.handleOptionKey(-6);
				}
				else
				{
					list6.optionIndex = target;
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
			// A tap on a right dial cell replays key -4 once per cell counted from the centre.
			// With leftCount 3, target 3 takes 1 step and target 5 takes 3. pendingStep is set
			// before the last step, so under pointer input only that final step starts the slide
			// animation.
			if (((target = this.hitTester.hitTest(x, y)) > this.leftCount - 1) && (target < this.leftCount + this.rightCount))
			{
				for (int i2 = 0; i2 < target - this.leftCount + 1; ++i2)
				{
					if (i2 == target - this.leftCount)
					{
						this.pendingStep = true;
					}
					this.handleDialKey(-4);
				}
				return;
			}
			// Left dial cell ids count inward, so a tap takes leftCount - target steps of key -3.
			// With leftCount 3, target 0 takes 3 steps.
			if (target < this.leftCount)
			{
				for (int i3 = 0; i3 < this.leftCount - target; ++i3)
				{
					if (i3 == this.leftCount - target - 1)
					{
						this.pendingStep = true;
					}
					this.handleDialKey(-3);
				}
				return;
			}
			// A tap on the left soft key acts like FIRE, except on kind -10 pages.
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
			// Row ids follow the dial ids, so subtracting both dial counts gives the visible row
			// index.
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
			if (row == this.currentNode.cursorRow)
			{
				this.openEntry();
				return;
			}
			int index;
			// Moving to a tapped row replays key -2 (downward) or -1 (upward) once per row.
			// Selection, scrolling and the scroll bar then update exactly as they do for key
			// presses.
			if ((index = row + this.currentNode.firstVisible) > this.currentNode.selectedRow)
			{
				final int steps = index - this.currentNode.selectedRow;
				for (int i4 = 0; i4 < steps; ++i4)
				{
					this.handleDialKey(-2);
				}
				return;
			}
			final int steps = this.currentNode.selectedRow - index;
			for (int i5 = 0; i5 < steps; ++i5)
			{
				this.handleDialKey(-1);
			}
		}
	}

	/**
	 * In the nested list this confirms the category. On row 0 it opens the nested list. Otherwise
	 * it activates the row and closes the menu.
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
	 * Closes both menus, resets the sub menu cursor and passes the current dial position to
	 * setCategory.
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
	 * An unloaded page with a title opens the options list when it has several hints; otherwise it
	 * opens the entry. Other pages open the sub menu, or confirm the current choice when it is
	 * already open.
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
	 * Rebuilds the touch regions and the parallel id array handed to HitTester. In the main view
	 * the ids run in this order: left dial cells 0..leftCount-1, then right dial cells
	 * leftCount..leftCount+rightCount-1, then one id per visible row, then 200 for the left soft
	 * key and 201 for the right. handlePointer decodes targets by these same ranges. In the sub
	 * menu, the nested list or the options list, the panel rows take ids 0..count-1 and the soft
	 * keys take count and count+1. Call it again whenever a mode flag, the scroll window or the
	 * panel geometry changes.
	 */
	public final void rebuildHitRegions()
	{
		if (this.hitRegions.size() > 0)
		{
			this.hitRegions.removeAllElements();
		}
		int[] array = null;
		int count = 0;
		if (this.inSubMenu && !this.inNestedList && !this.inOptionsList)
		{
			array = new int[this.subMenu.rowCount + 2];
			count = this.subMenu.rowCount;
			for (int i = 0; i < count; ++i)
			{
				final HitArea hitArea = new HitArea();
				hitArea.left = this.panelX;
				hitArea.top = this.panelY + i * this.itemHeight;
				hitArea.right = hitArea.left + this.panelWidth;
				hitArea.bottom = hitArea.top + this.itemHeight;
				array[i] = i;
				this.hitRegions.addElement(hitArea);
			}
		}
		else if (this.inSubMenu && this.inNestedList && !this.inOptionsList)
		{
			array = new int[this.nestedVisible + 2];
			count = this.nestedVisible;
			int top = this.nestedY;
			// Applies the same 10-pixel shift paintSubMenu uses for a scrolled list, so the
			// regions line up with the drawn rows.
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
				array[i] = i;
				this.hitRegions.addElement(hitArea);
			}
		}
		else if (!this.inOptionsList || this.inSubMenu || this.inNestedList)
		{
			array = new int[this.leftCount + this.rightCount + this.visibleCount + 2];
			for (int j = 0; j < this.leftCount; ++j)
			{
				final HitArea hitArea2 = new HitArea();
				// Left cells sit leftCount..1 steps left of baseX, so id 0 is the outermost cell.
				// With baseX 102, cellStep 41 and leftCount 3, their left edges are -21, 20 and
				// 61.
				hitArea2.left = this.baseX - (this.leftCount - j) * this.cellStep;
				hitArea2.top = this.stripY;
				hitArea2.right = hitArea2.left + cellWidth;
				hitArea2.bottom = hitArea2.top + cellHeight;
				array[j] = j;
				this.hitRegions.addElement(hitArea2);
			}
			for (int k = 0; k < this.rightCount; ++k)
			{
				final HitArea hitArea3 = new HitArea();
				// Right cells start 8 pixels past the centre cell and then step by cellStep.
				hitArea3.left = this.baseX + cellWidth + 8 + k * this.cellStep;
				hitArea3.top = this.stripY;
				hitArea3.right = hitArea3.left + cellWidth;
				hitArea3.bottom = hitArea3.top + cellHeight;
				array[k + this.leftCount] = k + this.leftCount;
				this.hitRegions.addElement(hitArea3);
			}
			if (this.currentNode.kind != -10 && this.currentNode.kind != -11)
			{
				if (this.currentNode.values == null)
				{
					for (int l = 0; l < this.visibleCount; ++l)
					{
						final HitArea hitArea4;
						(hitArea4 = new HitArea()).left = this.iconX;
						hitArea4.top = l * this.rowHeight + this.iconGap + this.topOffset + this.titleHeight;
						hitArea4.right = hitArea4.left + this.rowIcon.getWidth();
						hitArea4.bottom = hitArea4.top + this.rowIcon.getHeight();
						array[l + this.leftCount + this.rightCount] = l + this.leftCount + this.rightCount;
						this.hitRegions.addElement(hitArea4);
					}
				}
				else
				{
					// Detail rows are stacked. The first region starts just below the header line,
					// and each later one starts at the previous region's bottom. The selected row
					// is as tall as its wrapped lines, capped at two, plus one line when it has a
					// value, which matches paint. Other rows are one line tall. With lineHeight
					// 18, a selected row with two lines and a value is 54 pixels tall.
					int row = 0;
					int nodeIndex = this.currentNode.firstVisible;
					while (row < this.visibleCount)
					{
						final HitArea element = new HitArea();
						if (row == 0)
						{
							element.top = this.topOffset + this.lineHeight + this.titleHeight + 2;
							element.bottom = element.top;
						}
						++row;
						element.left = 2;
						element.right = this.width - this.font.stringWidth("一") - 12;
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
								element.top = ((HitArea)this.hitRegions.elementAt(this.hitRegions.size() - 1)).bottom;
								element.bottom = element.top + lines * this.lineHeight;
							}
							else
							{
								element.top = element.bottom;
								element.bottom += lines * this.lineHeight;
							}
							array[row + this.leftCount + this.rightCount - 1] = row + this.leftCount + this.rightCount - 1;
							this.hitRegions.addElement(element);
						}
						else
						{
							if (nodeIndex > this.currentNode.firstVisible)
							{
								element.top = ((HitArea)this.hitRegions.elementAt(this.hitRegions.size() - 1)).bottom;
								element.bottom = element.top + this.lineHeight;
							}
							else
							{
								element.top = element.bottom;
								element.bottom += this.lineHeight;
							}
							array[row + this.leftCount + this.rightCount - 1] = row + this.leftCount + this.rightCount - 1;
							this.hitRegions.addElement(element);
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
					// Cells 0 and 1 form the top row and cells 2 and 3 the bottom row. Each cell
					// is halfWidth wide and bottomRowHeight tall, so with width 240 cell 3 spans x
					// 120 to 240 at bottomRowY.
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
					array[this.leftCount + this.rightCount + i] = i + this.leftCount + this.rightCount;
				}
			}
		}
		else if (this.currentNode.hints != null && this.currentNode.hints.length > 0)
		{
			array = new int[(count = this.currentNode.hints.length) + 2];
			for (int i = 0; i < count; ++i)
			{
				final HitArea hitArea = new HitArea();
				hitArea.left = this.panelX;
				hitArea.top = this.optionY + i * this.itemHeight + 2;
				hitArea.right = hitArea.left + this.optionWidth;
				hitArea.bottom = hitArea.top + this.itemHeight;
				array[i] = i;
				this.hitRegions.addElement(hitArea);
			}
		}
		// The soft key regions come after all other entries, which is why every id array is
		// allocated with two extra slots.
		final HitArea hitArea7;
		(hitArea7 = new HitArea()).left = this.leftLabelX;
		hitArea7.top = this.labelBaseY;
		hitArea7.right = hitArea7.left + this.font.stringWidth(this.leftLabel);
		hitArea7.bottom = hitArea7.top + this.font.getHeight();
		if (!this.inSubMenu && !this.inNestedList && !this.inOptionsList)
		{
			array[this.visibleCount + this.leftCount + this.rightCount] = 200;
		}
		else
		{
			array[count] = 200;
		}
		this.hitRegions.addElement(hitArea7);
		final HitArea hitArea8;
		(hitArea8 = new HitArea()).left = this.width - this.font.stringWidth(this.rightLabel) - this.pad;
		hitArea8.top = this.labelBaseY;
		hitArea8.right = this.width;
		hitArea8.bottom = hitArea8.top + this.font.getHeight();
		if (!this.inSubMenu && !this.inNestedList && !this.inOptionsList)
		{
			array[this.visibleCount + this.leftCount + this.rightCount + 1] = 201;
		}
		else
		{
			array[count + 1] = 201;
		}
		this.hitRegions.addElement(hitArea8);
		this.hitTester.setRegions(array, this.hitRegions);
	}

	/**
	 * Puts a node back at its first row, with cursor and window at the top.
	 */
	public static void resetScroll(final ResponseInfo responseInfo)
	{
		responseInfo.selectedRow = 0;
		responseInfo.cursorRow = 0;
		responseInfo.firstVisible = 0;
	}

	private static int getGameAction(final int keyCode)
	{
		return ((Canvas)HBMain.instance.canvas).getGameAction(keyCode);
	}

	/**
	 * true gives the select/cancel labels used inside the menu; false restores the defaults.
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

	static void setCurrent(MenuScreen screen, ResponseInfo currentNode)
	{
		screen.currentNode = currentNode;
	}

	static ResponseInfo currentOf(MenuScreen screen)
	{
		return screen.currentNode;
	}
}
