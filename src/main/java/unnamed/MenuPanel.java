package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuPanel implements Runnable {
	private int xMargin;
	private int top;
	private int width;
	private int height;
	private int bottom;
	private Font userFont;
	private Font bodyFont = Font.getFont(0, 0, 0);
	private int labelY;
	private int cancelX;
	private ButtonBar[] leftButtons;
	private ButtonBar[] rightButtons;
	private int rowSpacing;
	private String title;
	private String body;
	private ButtonBar menu;
	private int textWidth = 0;
	/**
	 * Odd line index of the selected value box; the item is clickedIndex / 2. A value of 1 selects
	 * item 0 and 3 selects item 1.
	 */
	private int clickedIndex = 1;
	private String[] bodyLines = null;
	private int availableLines;
	private int totalLines;
	private ScrollBar scrollBar;
	private int firstVisibleItemIndex = 0;
	private Vector hitAreas;
	private HitTester hitTester;
	private int itemEndIndex;
	private int totalLeftButtons = 0;
	private int totalRightButtons = 0;
	private boolean menuActive;
	private int maxLeftLabelWidth;
	private int rectHeight;
	private int rectWidth;
	private int rectX;
	private int rectY;
	private int menuIndex;
	private int itemHeight;
	private int bottomY;
	private MenuModel model;
	private MenuModel items[];
	private MenuModel checkItems[];
	private MenuModel editItems[];
	private MenuModel choiceItems[];
	private int[] editItemIndex;
	private int[] choiceItemIndex;
	private int dynamicOffset = 0;
	private int totalCheckItems = 0;
	private int editItemCount = 0;
	private int choiceItemCount = 0;
	private String itemValues[];
	private int lastClickY;
	private boolean editing;
	private boolean selecting;
	private ChoiceList[] editBoxes;
	private ChoiceList[] multiSelectControls;
	private MenuListener listener;
	private String[] wrappedText;
	private String[] choiceValues;
	private String[] choiceLabels;
	private boolean headerActive;
	private int headerSelected = 0;
	private ImageTools helper = null;
	private Image fullImage;
	private Image baseImage = null;
	private int imageWidth;
	private int imageHeight;
	private int operationType;
	private static int zoomButtonSpacing = 10;
	private boolean zooming = false;
	private int padding;
	private int optionCount;
	// 0: fits, 1: horizontal, 2: vertical, 3: both directions scroll
	private static int imageScrollMode = 0;
	private int initialTop = 0;
	private boolean showingPrompt;
	private Vector choiceLines = null;
	private boolean oneLine = false;
	private Image fullHeader = null;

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
		// Baseline of the soft key labels, centred in the bottom bar. Example: height 320, top 0,
		// bar 30 and font height 16 give 290 + 7 = 297.
		labelY = height - this.bottomY + this.top
				+ (this.bottomY - userFont.getHeight()) / 2;
		helper = new ImageTools();
		// Popup row height is the width of a sample glyph plus 6.
		itemHeight = userFont.stringWidth("\u4e00") + 6;
		fullHeader = HBMain.instance.canvas.extraImage;
	}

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
		bottom = height - bottomY;
		initMenu(buttonBar);
		// The layout is chosen by the kind of the first item, so the model must hold at least one
		// item.
		switch (model.getItem(0).kind) {
		case 1: {
			MenuModel textModel = menuModel.getItem(0);
			Font font = userFont;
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
			// The image item reserves one row above the image. The general layout block further
			// down is skipped for items that carry an image.
			top += rowSpacing;
			bottom -= rowSpacing;
			int k1 = bottom;
			if (fullImage != null) {
				baseImage = fullImage;
				imageWidth = fullImage.getWidth();
				imageHeight = fullImage.getHeight();
				int l1 = 0;
				int i2 = 0;
				imageScrollMode = 0;
				if (fullImage.getWidth() > (width - padding)) {
					imageScrollMode = 1;
					// Scroll steps are the overflow divided by zoomButtonSpacing, rounded up.
					// Example: a 250-pixel image in a 240-pixel panel with padding 6 overflows by
					// 16 and needs 2 steps.
					l1 = (fullImage.getWidth() - (width - padding))
							/ zoomButtonSpacing;
					if ((fullImage.getWidth() - (width - padding))
							% zoomButtonSpacing != 0)
						l1++;
				}

				int j1 = bottom;
				// When the image also scrolls horizontally, the usable height shrinks by padding
				// before the vertical test.
				if (imageScrollMode == 1)
					j1 = k1 - padding;

				if (fullImage.getHeight() > j1) {
					if (imageScrollMode == 0)
						imageScrollMode = 2;
					else if (imageScrollMode == 1)
						imageScrollMode = 3;

					int j2 = (fullImage.getHeight() - j1) % zoomButtonSpacing;
					i2 = (fullImage.getHeight() - j1) / zoomButtonSpacing;
					if (j2 != 0)
						i2++;
				}
				layoutImage(imageScrollMode);
				if (imageScrollMode != 0) {
					if (scrollBar != null) {
						scrollBar.release();
						scrollBar = null;
					}
					scrollBar = new ScrollBar(0, top + 2, width, j1, rowSpacing,
							imageScrollMode, false);
					scrollBar.setImageRange(l1, i2, fullImage.getWidth(),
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
		// The header row and title band are reserved here by moving top and bottom inward. show()
		// only ever adds to top, and reset() restores it.
		if (menuModel.getItem(0).getImage() == null
				&& menuModel.getItem(0).kind != 8) {
			if (headerActive) {
				bottom -= rowSpacing;
				top += rowSpacing;
			}
			if (!"".equals(title)) {
				bottom -= fullHeader.getHeight();
				top += fullHeader.getHeight();
			}
			if (items != null) {
				if (!"".equals(body)) {
					bodyLines = MainCanvas.wrapText(userFont, body, textWidth);
					// Each item takes two lines, its label and its value box, so n items need 2n
					// lines before any wrapped body text.
					totalLines = (items.length << 1) + bodyLines.length;
				} else {
					totalLines = items.length << 1;
				}
				// Index of the last box line. Box lines are odd, and line 2k+1 belongs to item k.
				itemEndIndex = (items.length << 1) - 1;
			} else if (headerActive) {
				if (optionCount != 0)
					totalLines = optionCount;
				else
					totalLines = wrappedText.length;
			} else {
				totalLines = wrappedText.length;
			}
			// Counts whole rows that fit, e.g. 260 pixels at a row spacing of 20 gives 13.
			availableLines = bottom / rowSpacing;
			if (availableLines < totalLines) {
				if (items != null && !"".equals(body)) {
					// When items and body text are both present, both counts are made even so rows
					// scroll in whole label-and-box pairs.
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
				availableLines = totalLines;
			}
			updateHitAreas();
		}
	}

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

	private void initItems(MenuModel menuModel) {
		if (menuModel.items.size() == 1)
			oneLine = true;
		itemValues = new String[menuModel.items.size()];
		items = new MenuModel[menuModel.items.size()];
		items = menuModel.toArray();
		for (int k = 0; k < items.length; k++) {
			itemValues[k] = "";
			if (menuModel.getItem(k).kind == 4)
				editItemCount++;
			else if (menuModel.getItem(k).kind == 5)
				choiceItemCount++;
			else if (menuModel.getItem(k).kind == 3)
				totalCheckItems++;
		}
		if (totalCheckItems != 0)
			checkItems = new MenuModel[totalCheckItems];
		if (editItemCount != 0) {
			editItems = new MenuModel[editItemCount];
			editBoxes = new ChoiceList[editItemCount];
			editItemIndex = new int[editItemCount];
		}
		if (choiceItemCount != 0) {
			choiceItems = new MenuModel[choiceItemCount];
			multiSelectControls = new ChoiceList[choiceItemCount];
			choiceItemIndex = new int[choiceItemCount];
		}
		int l = 0;
		int i1 = 0;
		int j1 = 0;
		for (int k1 = 0; k1 < items.length; k1++)
			if (menuModel.getItem(k1).kind == 4) {
				editItems[l] = menuModel.getItem(k1);
				editItemIndex[l] = k1;
				// An edit item shows the value of its first checked option; if none is checked it
				// stays empty.
				for (int l1 = 0; l1 < editItems[l].getChecked().length; l1++)
					if (editItems[l].getChecked()[l1]) {
						itemValues[k1] = editItems[l].getOptionTexts()[l1];
						break;
					}

				editBoxes[l] = new ChoiceList(xMargin, width, rowSpacing, 0,
						labelY, userFont, editItems[l]);
				editBoxes[l].setValue(itemValues[k1]);
				l++;
			} else if (menuModel.getItem(k1).kind == 5) {
				choiceItems[i1] = menuModel.getItem(k1);
				choiceItemIndex[i1] = k1;
				multiSelectControls[i1] = new ChoiceList(xMargin, width,
						rowSpacing, 1, labelY, userFont, choiceItems[i1]);
				for (int i2 = 0; i2 < choiceItems[i1].getChecked().length; i2++)
					if (choiceItems[i1].getChecked()[i2])
						itemValues[k1] += choiceItems[i1].getOptionTexts()[i2]
								+ ",";

				multiSelectControls[i1].setValue(itemValues[k1]);
				i1++;
			} else if (menuModel.getItem(k1).kind == 3) {
				checkItems[j1] = menuModel.getItem(k1);
				itemValues[k1] = menuModel.getItem(k1).getValue();
				j1++;
			}

	}

	private void initMenu(ButtonBar buttonBar) {
		leftButtons = null;
		rightButtons = null;
		// Without a bar, a single button with command -201 is placed on the right.
		if (buttonBar == null) {
			menu = new ButtonBar();
			menu.addButton(-201, "0", "\u8fd4\u56de", 1);
		} else {
			menu = buttonBar;
		}
		menu.arrange();
		ButtonBar abuttonbar[] = menu.getButtons();
		for (int i = 0; i < abuttonbar.length; i++) {
			// Only positions -1 (left) and 1 (right) are kept; any other position is ignored.
			if (abuttonbar[i].getPosition() == -1)
				totalLeftButtons++;
			if (abuttonbar[i].getPosition() == 1)
				totalRightButtons++;
		}
		if (totalLeftButtons != 0)
			leftButtons = new ButtonBar[totalLeftButtons];
		if (totalRightButtons != 0)
			rightButtons = new ButtonBar[totalRightButtons];
		int j = 0;
		int l = 0;
		for (int k2 = 0; k2 < abuttonbar.length; k2++) {
			if (abuttonbar[k2].getPosition() == -1) {
				leftButtons[j] = abuttonbar[k2];
				if (userFont.stringWidth(leftButtons[j].getLabel()) > maxLeftLabelWidth)
					maxLeftLabelWidth = userFont.stringWidth(leftButtons[j].getLabel());
				j++;
			} else if (abuttonbar[k2].getPosition() == 1) {
				rightButtons[l] = abuttonbar[k2];
				l++;
			}
		}
		rectWidth = maxLeftLabelWidth + 16;
		rectHeight = totalLeftButtons * itemHeight;
		rectX = xMargin;
		// Places the popup so its bottom edge sits on the top of the soft key bar.
		rectY = labelY - (bottomY - userFont.getHeight()) / 2 - rectHeight;
	}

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
		int j3 = top;
		// The offset is re-read from the scroll bar on every paint, so drawing always follows the
		// bar's position.
		if (scrollBar != null)
			firstVisibleItemIndex = scrollBar.getOffset();
		if (title != null && !title.equals("")) {
			int j = (width - userFont.stringWidth(title)) / 2;
			int j1 = top - fullHeader.getHeight();
			int k1 = j1 + (fullHeader.getHeight() - userFont.getHeight()) / 2;
			g.drawImage(fullHeader, 0, j1, 0);
			g.setColor(0xffffff);
			g.drawString(title, j, k1, 0);
		}
		if (!headerActive) {
			if (wrappedText != null) {
				int i2 = j3;
				int j2 = 0;
				g.setColor(0xffffff);
				for (int j4 = firstVisibleItemIndex; j4 < wrappedText.length; j4++) {
					g.drawString(wrappedText[j4], xMargin, i2 + 2, 0);
					i2 += rowSpacing;
					j2++;
					if (j2 >= availableLines)
						break;
				}
			}
		}
		if (items != null) {
			int j2 = j3;
			int k2 = 0;
			for (int k3 = firstVisibleItemIndex; k3 < items.length; k3++) {
				int i4 = (k3 << 1) + 1;
				g.setColor(0xffffff);
				g.drawString(model.getItem(k3).getLabel(), xMargin, j2, 0);
				int boxY = j2 + rowSpacing;
				k2++;
				int l4;
				if (clickedIndex == i4) {
					g.setColor(0xb48782);
					g.fillRect(xMargin, boxY - 4, textWidth, rowSpacing - 2);
					g.setColor(0xffff00);
					l4 = g.getColor();
					drawArrow(g, k3, boxY);
					lastClickY = boxY + rowSpacing;
				} else {
					g.setColor(0x825955);
					g.fillRect(xMargin, boxY - 4, textWidth, rowSpacing - 2);
					g.setColor(0xe1bbb8);
					l4 = g.getColor();
					drawArrow(g, k3, boxY);
				}
				g.setColor(0x492c28);
				g.fillRect(xMargin, boxY - 4, 2, rowSpacing - 2);
				g.fillRect(xMargin, boxY - 4, textWidth, 2);
				g.setColor(0xc9978d);
				g.fillRect(xMargin + textWidth - 1, boxY - 2, 1, rowSpacing - 4);
				g.fillRect(xMargin, (boxY + rowSpacing) - 7, textWidth, 1);
				g.setColor(l4);
				if (items[k3].kind == 4) {
					if (itemValues[k3].equals(""))
						itemValues[k3] = "\u8bf7\u70b9\u51fb\u67e5\u770b\u6240\u9009\u7684\u5185\u5bb9";
					drawValue(g, k3, boxY - 2, 18);
				} else if (items[k3].kind == 3)
					drawValue(g, k3, boxY - 2, 10);
				else
					g.drawString("\u8bf7\u70b9\u51fb\u67e5\u770b\u6240\u9009\u7684\u5185\u5bb9",
							xMargin + 4, boxY - 2, 0);
				j2 = boxY + rowSpacing;
				k2++;
				if (k2 >= availableLines)
					break;
			}

			if (k2 < availableLines && !"".equals(body)) {
				int lineY = j2;
				int k4 = 0;
				if (firstVisibleItemIndex == items.length)
					dynamicOffset = firstVisibleItemIndex;
				if (firstVisibleItemIndex >= items.length
						&& firstVisibleItemIndex > dynamicOffset)
					k4 = firstVisibleItemIndex - dynamicOffset;
				bodyLines = MainCanvas.wrapText(userFont, body, textWidth);
				int lineCount = bodyLines.length;
				for (int i5 = k4 << 1; i5 < lineCount; i5++) {
					g.setColor(0xffffff);
					g.drawString(bodyLines[i5], xMargin, lineY + 2, 0);
					lineY += rowSpacing;
				}
			}
		}
		if (scrollBar != null)
			scrollBar.paint(g);
		// An open control is drawn over the list, and the soft key row then shows only two fixed
		// labels before returning.
		if (editing || selecting) {
			if (editing)
				editBoxes[indexOf(clickedIndex / 2, editItemIndex)].paint(g);
			if (selecting)
				multiSelectControls[indexOf(clickedIndex / 2, choiceItemIndex)]
						.paint(g);
		}
		HBMain.instance.canvas.paintBottom(g);
		if (!HBMain.instance.canvas.mainPanel.isInSubMenu()) {
			g.setFont(userFont);
			g.setColor(0xffffff);
			if (selecting || editing) {
				cancelX = width - userFont.stringWidth("\u53d6\u6d88") - xMargin;
				g.drawString("\u786e\u5b9a", xMargin, labelY, 0);
				g.drawString("\u53d6\u6d88", cancelX, labelY, 0);
				return;
			}
			g.setColor(0xffffff);
			if (totalLeftButtons != 0 && leftButtons != null) {
				if (totalLeftButtons >= 2) {
					g.drawString("\u9009\u9879", xMargin, labelY, 0);
					if (menuActive) {
						// popup list of the left soft key options
						g.setColor(0xffffff);
						g.drawRect(rectX, rectY, rectWidth, rectHeight);
						g.setColor(0x643c38);
						g.fillRect(rectX + 1, rectY + 1, rectWidth - 2,
								rectHeight - 2);
						for (int l2 = 0; l2 < totalLeftButtons; l2++) {
							if (menuIndex == l2) {
								g.setColor(0x956660);
								g.fillRect(rectX + 1, rectY + l2 * itemHeight + 1,
										rectWidth - 1, itemHeight - 1);
								g.setColor(0xffff00);
							} else {
								g.setColor(0xffffff);
							}
							g.setFont(userFont);
							int i3 = rectX + 8;
							int i5 = rectY + l2 * itemHeight + 2;
							g.drawString(leftButtons[l2].getLabel(), i3, i5, 0);
						}
					}
				} else {
					g.drawString(leftButtons[0].getLabel(), xMargin, labelY, 0);
				}
			}
			if (totalRightButtons != 0 && rightButtons != null) {
				// With the popup open, the right key shows the same fixed label used while a
				// control is open.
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
	private void layoutImage(int i) {
		if (i == 1) {
			fullImage.getHeight();
			return;
		}
		if (i == 2) {
			fullImage.getWidth();
			return;
		}
		if (i != 3) {
			fullImage.getWidth();
			fullImage.getHeight();
		}
	}

	private void drawValue(Graphics g, int i, int j, int k) {
		String s = itemValues[i];
		if (s != null && !s.equals("")) {
			// An overlong value shows only its first wrapped line. k keeps room at the right: 18
			// for edit items, which clears the arrow.
			if (userFont.stringWidth(s) > textWidth - k)
				s = MainCanvas.wrapText(userFont, s, textWidth - k)[0];
			g.drawString(s, xMargin + 4, j, 0);
		}
	}

	private void drawArrow(Graphics g, int i, int k2) {
		if (items[i].kind == 4 || items[i].kind == 5) {
			g.setColor(0x643c38);
			// An 8-pixel-wide triangle pointing down at the right edge of the box, drawn only for
			// kinds 4 and 5.
			int l1 = width - (xMargin << 1) - 2;
			int j2 = k2 + 1;
			g.fillTriangle(l1, j2, l1 - 8, j2, l1 - 4, j2 + 8);
		}
	}

	/**
	 * Returns -1 when absent. paint and handleEdit index arrays with the result directly, so the
	 * selected item must be present in the table.
	 */
	private static int indexOf(int i, int ia[]) {
		for (int j = 0; j < ia.length; j++)
			if (ia[j] == i)
				return j;

		return -1;
	}

	public final void keyPressed(int k) {
		// Game actions are the MIDP Canvas constants: 1 UP, 6 DOWN, 8 FIRE, 2 LEFT, 5 RIGHT, and 9
		// to 11 GAME_A to GAME_C. Raw codes -6 and -7 are handled as the left and right soft keys.
		int gameAction = ((Canvas) HBMain.instance.canvas).getGameAction(k);
		if (menuActive) {
			if (gameAction == 1) {
				menuIndex--;
				// Popup selection wraps around at both ends.
				if (menuIndex < 0) {
					menuIndex = totalLeftButtons - 1;
					return;
				}
			} else if (gameAction == 6) {
				menuIndex++;
				if (menuIndex > totalLeftButtons - 1) {
					menuIndex = 0;
					return;
				}
			} else if (gameAction == 8 || k == -6) {
				if (leftButtons[menuIndex].getCommand() == -201) {
					closePopup();
					return;
				}
				listener.onCommand(model, leftButtons[menuIndex].getCommand());
				return;
			} else if (k == -7) {
				menuActive = false;
				updateHitAreas();
			}
			return;
		}
		if (!selecting && !editing) {
			if (k == -6) {
				activateLeft();
				return;
			}
			if (k == -7) {
				activateRight();
				return;
			}
			handled: {
				if (gameAction == 1) {
					if (fullImage != null && scrollBar != null
							&& scrollBar.getOffset() == 0)
						headerSelected = 0;
					if (items != null && clickedIndex > 1) {
						// Once the view shows only body text below the items, up scrolls instead
						// of moving the selection.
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
				} else if (gameAction == 6) {
					if (fullImage != null && scrollBar != null
							&& scrollBar.getOffset() == 0)
						headerSelected = 2;
					int i1 = totalLines;
					int j1 = itemEndIndex;
					if (items != null) {
						if (scrollBar != null) {
							if (clickedIndex == j1) {
								scrollBar.scrollDown();
							} else {
								// Keeps the selection inside totalLines. The list scrolls when the
								// new box line passes the last visible row.
								if (clickedIndex + 1 < i1 - 1)
									clickedIndex += 2;
								if (clickedIndex > availableLines - 1
										+ (firstVisibleItemIndex << 1))
									scrollBar.scrollDown();
							}
						} else if (clickedIndex != j1 && clickedIndex + 1 < i1 - 1)
							clickedIndex += 2;
					} else if (scrollBar != null)
						scrollBar.scrollDown();
				} else if (gameAction == 8) {
					if (model != null)
						openItem(clickedIndex);
				} else if (9 == gameAction) {
					// Zoom in is allowed only while a dimension is below 1.5 times the original,
					// so 100 to 150 is the single possible step.
					if (fullImage != null
							&& (fullImage.getWidth() < imageWidth * 3 / 2 || fullImage
									.getHeight() < imageHeight * 3 / 2)) {
						operationType = 0;
						startZoom();
					}
				} else if (10 == gameAction) {
					// Zoom out stops once both dimensions are down to half the original.
					if (fullImage != null
							&& (fullImage.getWidth() > imageWidth / 2 || fullImage
									.getHeight() > imageHeight / 2)) {
						operationType = 1;
						startZoom();
					}
				} else if (11 == gameAction) {
					// Reset runs only when the current size differs from the original.
					if (fullImage != null
							&& (fullImage.getWidth() != imageWidth || fullImage
									.getHeight() != imageHeight)) {
						operationType = 2;
						startZoom();
					}
				}
			}
			// While a header is active, LEFT and RIGHT switch between header entries 0 and 1, each
			// sending its command. Otherwise they pan the image.
			if (headerActive && (2 == gameAction || 5 == gameAction)) {
				if (headerSelected == 0) {
					headerSelected = 1;
					listener.onCommand(model, 100007);
				} else if (headerSelected == 1) {
					headerSelected = 0;
					listener.onCommand(model, 6);
				} else if (2 == gameAction && scrollBar != null)
					scrollBar.scrollLeft();
				else if (5 == gameAction && scrollBar != null)
					scrollBar.scrollRight();
			}
			if (scrollBar != null)
				firstVisibleItemIndex = scrollBar.getOffset();
			updateHitAreas();
			return;
		}
		handleEdit(k, gameAction, true);
	}

	private void handleEdit(int i, int j, boolean flag) {
		int l;
		if (selecting)
			l = indexOf(clickedIndex / 2, choiceItemIndex);
		else
			l = indexOf(clickedIndex / 2, editItemIndex);
		if (selecting) {
			if (flag)
				multiSelectControls[l].onKeyPressed(i, j);
			else
				multiSelectControls[l].onPointerPressed(i, j);
		} else if (editing) {
			if (flag)
				editBoxes[l].onKeyPressed(i, j);
			else
				editBoxes[l].onPointerPressed(i, j);
		}
		if (selecting) {
			// isRepaintNeeded serves as the still-open flag. The control's checked state is copied
			// back to the item after every event.
			selecting = multiSelectControls[l].isRepaintNeeded();
			items[clickedIndex / 2].setChecked(multiSelectControls[l]
					.getChecked());
			return;
		}
		if (editing) {
			int l1 = clickedIndex / 2;
			editing = editBoxes[l].isRepaintNeeded();
			itemValues[l1] = editBoxes[l].getValue();
			items[l1].setChecked(editBoxes[l].getChecked());
		}
	}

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
			phoneCallController.onSelect((ResponseInfo) null);
			return;
		}
		listener.onCommand(model, leftButtons[0].getCommand());
	}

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

	private void startZoom() {
		zooming = true;
		Thread thread = new Thread(this);
		thread.start();
	}

	private void openItem(int i) {
		// Space between the bottom of the selected box and the soft key bar. lastClickY is set in
		// paint, so the selected row must have been painted first.
		int j = height + initialTop - lastClickY - bottomY;
		if (i <= itemEndIndex) {
			int k = i / 2;
			if (items[k].kind == 3) {
				new FieldEditorScreen(this, items[k]);
				return;
			}
			// An item without options gets placeholder text and opens nothing.
			if (items[k].getChecked().length == 0) {
				itemValues[k] = "\u8bb0\u5f55\u4e3a\u7a7a";
				return;
			}
			if (items[k].kind == 4) {
				editing = true;
				int l = indexOf(k, editItemIndex);
				if (l != -1) {
					editBoxes[l].layout(j, lastClickY);
					updateHitAreas();
					return;
				}
			} else if (items[k].kind == 5) {
				selecting = true;
				int i1 = indexOf(k, choiceItemIndex);
				if (i1 != -1) {
					multiSelectControls[i1].layout(j, lastClickY);
					updateHitAreas();
				}
			}
		}
	}

	public final void pointerPressed(int x, int y) {
		if (!editing && !selecting) {
			if (scrollBar != null) {
				int scrollAction = scrollBar.hitTest(x, y);
				if (scrollAction < 0) {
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
				int j1 = hitTester.hitTest(x, y);
				// In popup mode, 200 confirms the highlighted entry and 201 closes the popup.
				if (j1 == 200) {
					listener.onCommand(model, leftButtons[menuIndex].getCommand());
					updateHitAreas();
					return;
				}
				if (j1 == 201) {
					menuActive = false;
					menuIndex = 0;
					updateHitAreas();
					return;
				}
				// The first tap on a popup entry only highlights it; tapping it again runs its
				// command.
				for (int k1 = 0; k1 < totalLeftButtons; k1++)
					if (j1 == k1) {
						if (menuIndex != j1) {
							menuIndex = j1;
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
			int i = hitTester.hitTest(x, y);
			if (i == 200) {
				activateLeft();
				return;
			}
			if (i == 201) {
				activateRight();
				return;
			}
			if (headerActive) {
				if (i == 0) {
					headerSelected = 0;
					listener.onCommand(model, 6);
				} else if (i == 1) {
					headerSelected = 1;
					listener.onCommand(model, 100007);
				}
			}
			if (items != null) {
				int l1 = items.length;
				// The first tap selects a box; a second tap on the already selected box opens it.
				int l2 = (i << 1) + 1;
				for (int i2 = 0; i2 < l1; i2++)
					if (i == i2) {
						if (clickedIndex == l2) {
							openItem(clickedIndex);
							return;
						}
						clickedIndex = l2;
						return;
					}
			}
			return;
		}
		handleEdit(x, y, false);
	}

	private void showDownloadPrompt() {
		showingPrompt = true;
		MenuModel promptMenu = new MenuModel();
		promptMenu.addHeader(" \u4e07\u6b3e\u624b\u673a\u5c0f\u6e38\u620f\u7b49\u4f60\u4e0b\u8f7d, \u73b0\u5728\u5f00\u59cb\uff1f");
		ButtonBar promptButtons = new ButtonBar();
		promptButtons.addButton(7, "0", "\u662f", -1);
		promptButtons.addButton(8, "1", "\u5426", 1);
		HBMain.instance.canvas.showDialog(promptMenu, promptButtons, null);
	}

	private void closePopup() {
		HBMain.instance.canvas.showMainPanel();
		reset();
	}

	/**
	 * anchorIndex runs parallel to hitAreas: entry k is what hitTest reports for the k-th area.
	 * 200 marks the left soft key and 201 the right.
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

			for (int i1 = 0; i1 < totalLeftButtons; i1++) {
				HitArea hitArea = new HitArea();
				hitArea.left = rectX;
				hitArea.top = rectY + i1 * itemHeight;
				hitArea.right = hitArea.left + rectWidth;
				hitArea.bottom = hitArea.top + itemHeight;
				anchorIndex[i1] = i1;
				hitAreas.addElement(hitArea);
			}

		} else if (items != null) {
			if (availableLines < (items.length << 1))
				count = availableLines / 2;

			if (itemEndIndex >= firstVisibleItemIndex << 1) {
				anchorIndex = new int[count + 2];

				for (int i2 = 0; i2 < count; i2++) {
					HitArea hitArea1 = new HitArea();
					hitArea1.left = xMargin;
					// Hit areas cover only the box line of each visible item, row 2i+1, and report
					// the absolute item index.
					hitArea1.top = top + ((i2 << 1) + 1) * rowSpacing;
					hitArea1.right = hitArea1.left + textWidth;
					hitArea1.bottom = hitArea1.top + rowSpacing;
					anchorIndex[i2] = i2 + firstVisibleItemIndex;
					hitAreas.addElement(hitArea1);
				}
			} else {
				anchorIndex = new int[2];
			}

		} else {
			anchorIndex = new int[2];
		}

		HitArea hitArea2 = new HitArea();
		hitArea2.left = xMargin;
		hitArea2.top = labelY;
		hitArea2.right = hitArea2.left + userFont.stringWidth("\u8f93\u5165");
		hitArea2.bottom = hitArea2.top + userFont.getHeight();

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
		hitAreas.addElement(hitArea2);
		if (rightButtons != null) {
			HitArea hitArea3 = new HitArea();
			hitArea3.left = width
					- userFont.stringWidth(rightButtons[0].getLabel().toString())
					- xMargin;
			hitArea3.top = labelY;
			hitArea3.right = width;
			hitArea3.bottom = hitArea3.top + userFont.getHeight();
			if (menuActive)
				anchorIndex[totalLeftButtons + 1] = 201;
			else if (items != null && itemEndIndex < firstVisibleItemIndex << 1)
				anchorIndex[1] = 201;
			else if (headerActive)
				anchorIndex[1] = 201;
			else
				anchorIndex[count + 1] = 201;
			hitAreas.addElement(hitArea3);
		}
		hitTester.setRegions(anchorIndex, hitAreas);
	}

	public final void run() {
		try {
			// The body runs once per startZoom because zooming is cleared at its end. It runs on
			// its own thread and replaces fullImage and scrollBar from there.
			while (zooming) {
				int i = 0;
				int j = 0;
				// Each step adds or removes half of the original size. A 100x80 image becomes
				// 150x120 on zoom in and 50x40 on zoom out, and type 2 restores the original.
				if (operationType == 0) {
					i = fullImage.getWidth() + imageWidth / 2;
					j = fullImage.getHeight() + imageHeight / 2;
				} else if (operationType == 1) {
					i = fullImage.getWidth() - imageWidth / 2;
					j = fullImage.getHeight() - imageHeight / 2;
				} else if (operationType == 2) {
					i = imageWidth;
					j = imageHeight;
				}
				if (operationType == 0 || operationType == 1) {
					// Scaling always starts from the unscaled baseImage, so repeated zoom steps
					// never stack resampling error.
					Image image = baseImage;
					int i1 = image.getWidth();
					int j1 = image.getHeight();
					// scale horizontally column by column, then vertically row by row
					Image image1 = Image.createImage(i, j1);
					Graphics graphics = image1.getGraphics();
					// Fixed-point 16.16 step from destination column to source column. Starting at
					// half a step samples the centre of each source column. Example: a source 100
					// wide scaled to 150 gives a step of 6553600 / 150 = 43690. Columns 0 and 1
					// then read source column 0, and column 2 reads column 1. Source widths of
					// 32768 or more overflow the shift.
					int i2 = (i1 << 16) / i;
					int l2 = i2 / 2;
					for (int l3 = 0; l3 < i; l3++) {
						// The clip is one pixel wide and the whole source is drawn offset, so
						// exactly one source column lands in destination column l3.
						graphics.setClip(l3, 0, 1, j1);
						graphics.drawImage(image, l3 - (l2 >> 16), 0,
								Graphics.TOP | Graphics.LEFT);
						l2 += i2;
					}
					Image image2 = Image.createImage(i, j);
					Graphics graphics2 = image2.getGraphics();
					// The same nearest-neighbour stepping runs vertically, over the horizontally
					// scaled intermediate image.
					int i3 = (j1 << 16) / j;
					int l1 = i3 / 2;
					for (int j3 = 0; j3 < j; j3++) {
						graphics2.setClip(0, j3, i, 1);
						graphics2.drawImage(image1, 0, j3 - (l1 >> 16),
								Graphics.TOP | Graphics.LEFT);
						l1 += i3;
					}
					fullImage = image2;
				} else {
					fullImage = baseImage;
				}
				if (fullImage != null) {
					int k3 = 0;
					int j4 = 0;
					imageScrollMode = 0;
					if (fullImage.getWidth() > (width - padding)) {
						imageScrollMode = 1;
						int l5 = (fullImage.getWidth() - (width - padding))
								% zoomButtonSpacing;
						j4 = (fullImage.getWidth() - (width - padding))
								/ zoomButtonSpacing;
						if (l5 != 0)
							j4++;
					}
					int i5 = bottom;
					if (imageScrollMode == 1)
						i5 = bottom - padding;
					if (fullImage.getHeight() > i5) {
						if (imageScrollMode == 0)
							imageScrollMode = 2;
						else if (imageScrollMode == 1)
							imageScrollMode = 3;
						int j5 = (fullImage.getHeight() - i5)
								% zoomButtonSpacing;
						k3 = (fullImage.getHeight() - i5) / zoomButtonSpacing;
						if (j5 != 0)
							k3++;
					}
					layoutImage(imageScrollMode);
					if (imageScrollMode != 0
							&& (fullImage.getWidth() > width || fullImage
									.getHeight() > width)) {
						if (scrollBar != null) {
							scrollBar.release();
							scrollBar = null;
						}
						scrollBar = new ScrollBar(0, top + rowSpacing + 1,
								width, i5, rowSpacing, imageScrollMode, false);
						scrollBar.setImageRange(j4, k3, fullImage.getWidth(),
								fullImage.getHeight());
					} else {
						scrollBar = null;
					}
				}
				System.gc();
				HBMain.instance.canvas.showSubPanel();
				zooming = false;
			}
		} catch (Exception e) {
			// Only the message is kept; the exception type and stack trace are lost.
			throw new RuntimeException(e.getMessage());
		}
	}

	private void reset() {
		hitAreas = null;
		hitTester = null;
		scrollBar = null;
		menu = null;
		model = null;
		items = null;
		checkItems = null;
		editItems = null;
		choiceItems = null;
		wrappedText = null;
		itemValues = null;
		bodyLines = null;
		choiceValues = null;
		choiceLabels = null;
		editBoxes = null;
		multiSelectControls = null;
		fullImage = null;
		title = "";
		body = "";
		// show() shifts top down for headers and titles, so it must go back to initialTop before
		// every new show().
		top = initialTop;
		menuActive = false;
		headerActive = false;
		selecting = false;
		editing = false;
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
		totalCheckItems = 0;
		editItemCount = 0;
		choiceItemCount = 0;
		headerSelected = 0;
		oneLine = false;
	}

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
