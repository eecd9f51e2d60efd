/*
 * Draws a bordered list of option rows, each with a check box, and lets keys or the pointer move a
 * focus row and toggle checks. Mode 0 allows one checked row and confirms to that row's text. Mode
 * 1 allows any number of checked rows and confirms to their texts, each followed by a comma. The
 * constructor copies texts and checks from a MenuModel, and layout must run before paint draws
 * anything. rebuildHitRegions keeps the HitTester's row ids in step with the ScrollBar offset.
 * Restore rebuilds the checks from the last confirmed value, which discards toggles made since
 * then.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 选择列表 Supports multi-select and single-select dropdown with checkboxes.
 */
public final class ChoiceList
{
    private int left;
    private int top;
    private int totalWidth;
    /**
     * The box is drawn 12 pixels narrower than the width passed to the constructor.
     */
    private int boxWidth;
    private int boxHeight;
    /**
     * Rows that fit in the box; layout sets it to itemCount when no scroll bar is needed.
     */
    private int visibleRows;
    private int itemCount;
    private int rowHeight;
    /**
     * Index into items of the highlighted row; moveUp and moveDown keep it within 0..items.length
     * - 1, and a pointer hit sets it to the hit region's id.
     */
    private int focusIndex;
    private String[] items;
    private ScrollBar scrollBar;
    private javax.microedition.lcdui.Font font;
    /**
     * First item drawn, copied from the scroll bar offset on each paint, or 0 when there is no
     * scroll bar.
     */
    private int topIndex;
    /**
     * Last confirmed selection: one item text in mode 0, comma-terminated texts in mode 1.
     */
    private String value = "";
    /**
     * Set by paint, navigation and toggling, and cleared by confirm and restore; callers read it
     * through isRepaintNeeded.
     */
    private boolean repaintNeeded = true;
    private java.util.Vector hitRegions;
    private HitTester hitTester;
    private boolean shown;
    /**
     * 0 for single selection, 1 for multiple; any other value draws no rows and toggles nothing.
     */
    private int selectMode;
    /**
     * Parallel to items: checked[i] is the state of row i.
     */
    private boolean[] checked;
    /**
     * Y coordinate of the confirm and cancel hit areas.
     */
    private int buttonTop;
    private MenuModel dialogData;
    /**
     * Row whose option is "###"; if several rows have it, the constructor keeps the last one
     * found.
     */
    private int selectAllIndex = 0;
    private boolean hasSelectAll;

    /**
     * With a null model, items and checked stay null, and layout reads items.length, so a model is
     * needed before layout. The model's check and option arrays must be at least as long as its
     * option text array.
     */
    public ChoiceList(int x, int width, int rowHeight, int selectMode, int buttonTop, Font font, MenuModel dialogData)
    {
        this.left = x;
        this.totalWidth = width;
        this.boxWidth = width - 12;
        this.rowHeight = rowHeight;
        this.selectMode = selectMode;
        this.font = font;
        this.buttonTop = buttonTop;
        if (dialogData != null)
        {
            this.dialogData = dialogData;
            this.items = new String[dialogData.getOptionTexts().length];
            this.checked = new boolean[this.items.length];

            for (int index = 0; index < this.items.length; ++index)
            {
                this.items[index] = dialogData.getOptionTexts()[index];
                this.checked[index] = this.dialogData.getChecked()[index];
                // An option of "###" marks the select-all row; the null test lets rows without an
                // option pass.
                if (this.dialogData.getOptions()[index] != null && this.dialogData.getOptions()[index].equals("###"))
                {
                    this.hasSelectAll = true;
                    this.selectAllIndex = index;
                }
            }

        }
    }

    /**
     * Sizes and places the box from the available height and the anchor y. Below two rows of
     * height, the box sits above y and holds every item: 5 items at rowHeight 20 with y 300 give
     * top 180 and boxHeight 100. Otherwise the box starts at y - 1, and its height is rounded down
     * to whole rows: height 130 gives 120, which is 6 rows.
     */
    public final void layout(int height, int y)
    {
        int fullHeight;
        if (height < 2 * this.rowHeight)
        {
            this.top = y - this.items.length * this.rowHeight - this.rowHeight;
            this.boxHeight = this.items.length * this.rowHeight;
        }
        else
        {
            this.top = y - 1;
            this.boxHeight = height / this.rowHeight * this.rowHeight;
        }

        this.visibleRows = this.boxHeight / this.rowHeight;
        this.itemCount = this.items.length;
        fullHeight = this.itemCount * this.rowHeight + 4;
        // More items than rows: an existing scroll bar is released and focus reset to 0 before a
        // new bar is built for the new range.
        if (this.visibleRows < this.itemCount)
        {
            if (this.scrollBar != null)
            {
                this.focusIndex = 0;
                this.scrollBar.release();
                this.scrollBar = null;
            }

            this.scrollBar = new ScrollBar(this.left, this.top, this.boxWidth + 6, this.boxHeight, this.rowHeight, 2, true);
            this.scrollBar.setRange(this.visibleRows, this.itemCount);
        }
        else
        {
            // All items fit, so the box grows to every row plus 4 pixels: 3 items at rowHeight 20
            // give 64.
            this.visibleRows = this.itemCount;
            this.boxHeight = fullHeight;
        }

        // Marks the list as shown so paint draws, then builds hit areas for the new geometry.
        this.shown = true;
        this.rebuildHitRegions();
    }

    /**
     * Draws nothing until layout has run. Otherwise it fills the box, adds a 2-pixel border on
     * each side, then draws the rows starting at topIndex.
     */
    public final void paint(Graphics graphics)
    {
        if (this.shown)
        {
            this.repaintNeeded = true;
            int checkTextX = this.left + 2;
            // Offset that centres the text in a row: rowHeight 20 and font height 14 give 3.
            int y = (this.rowHeight - this.font.getHeight()) / 2;
            graphics.setColor(11831427);
            graphics.fillRect(this.left, this.top, this.boxWidth, this.boxHeight);
            graphics.setColor(10710631);
            graphics.fillRect(this.left, this.top, 2, this.boxHeight);
            graphics.fillRect(this.left, this.top, this.boxWidth, 2);
            graphics.fillRect(this.left + this.boxWidth, this.top, 2, this.boxHeight + 2);
            graphics.fillRect(this.left, this.top + this.boxHeight, this.boxWidth, 2);
            // Drops the scroll bar once every item fits.
            if (this.visibleRows >= this.itemCount && this.scrollBar != null)
            {
                this.scrollBar.release();
                this.scrollBar = null;
            }

            if (this.scrollBar != null)
            {
                this.topIndex = this.scrollBar.getOffset();
                this.scrollBar.paint(graphics);
            }
            else
            {
                this.topIndex = 0;
            }

            // Check-strip frames: mode 0 uses frame 4 for checked rows and 3 for unchecked, mode 1
            // uses 0 and 2.
            if (this.selectMode == 0)
            {
                this.paintRows(graphics, checkTextX, y, 4, 3);
            }
            else if (this.selectMode == 1)
            {
                this.paintRows(graphics, checkTextX, y, 0, 2);
            }

        }
    }

    /**
     * Draws visibleRows rows starting at topIndex, so topIndex + visibleRows must not exceed
     * items.length. Each row gets a rounded highlight if it has focus, one frame of the check
     * strip, and its text 20 pixels in from left.
     */
    private void paintRows(Graphics graphics, int checkTextX, int baseY, int checkedStartIndex, int uncheckedStartIndex)
    {
        for (int index = this.topIndex; index < this.visibleRows + this.topIndex; ++index)
        {
            if (this.items[index] != null)
            {
                int drawY;
                int textColor = 8739928;
                drawY = this.top + (index - this.topIndex) * this.rowHeight + 2;
                if (this.focusIndex == index)
                {
                    graphics.setColor(10710631);
                    graphics.fillRoundRect(this.left, drawY, this.boxWidth - 3, this.rowHeight, 13, 13);
                    textColor = 16777215;
                }

                // the check image is a strip of five frames
                Image checkImage = BackgroundImages.getCheckImage();
                if (this.checked[index])
                {
                    // The clip is one frame wide, and shifting the image left by frame width times
                    // frame index puts that frame under it: a 100-pixel strip and index 3 draw at
                    // checkTextX - 60.
                    graphics.setClip(checkTextX, drawY, checkImage.getWidth() / 5, checkImage.getHeight());
                    graphics.drawImage(checkImage, checkTextX - checkImage.getWidth() / 5 * checkedStartIndex, drawY, 0);
                    // Widens the clip again so the row text drawn next is not cut to the frame
                    // width.
                    graphics.setClip(checkTextX, drawY, this.boxWidth, this.boxHeight);
                }
                else
                {
                    graphics.setClip(checkTextX, drawY, checkImage.getWidth() / 5, checkImage.getHeight());
                    graphics.drawImage(checkImage, checkTextX - checkImage.getWidth() / 5 * uncheckedStartIndex, drawY, 0);
                    graphics.setClip(checkTextX, drawY, this.boxWidth, this.boxHeight);
                }

                graphics.setColor(textColor);
                graphics.drawString(this.items[index], this.left + 20, this.top + 1 + (index - this.topIndex) * this.rowHeight + baseY, 0);
            }
        }
    }

    /**
     * Moves focus up one row. When focus lands just above the first visible row (scroll offset -
     * 1), it scrolls up and rebuilds the hit areas for the new offset.
     */
    private void moveUp()
    {
        if (this.focusIndex > 0)
        {
            --this.focusIndex;
            if (this.scrollBar != null && this.focusIndex + 1 == this.scrollBar.getOffset())
            {
                this.scrollBar.scrollUp();
                this.rebuildHitRegions();
            }
        }

        this.repaintNeeded = true;
    }

    /**
     * Moves focus down one row and scrolls whenever the new index exceeds visibleRows - 1; with 4
     * visible rows, each step to index 4 or beyond scrolls.
     */
    private void moveDown()
    {
        if (this.focusIndex < this.items.length - 1)
        {
            ++this.focusIndex;
            if (this.scrollBar != null && this.focusIndex > this.visibleRows - 1)
            {
                this.scrollBar.scrollDown();
                this.rebuildHitRegions();
            }
        }

        this.repaintNeeded = true;
    }

    /**
     * In mode 0 every check is cleared first, so the negation that follows always checks the
     * focused row.
     */
    private void toggleItem()
    {
        int index;
        if (this.selectMode == 0)
        {
            for (index = 0; index < this.checked.length; ++index)
            {
                this.checked[index] = false;
            }

            this.checked[this.focusIndex] = !this.checked[this.focusIndex];
        }
        else if (this.selectMode == 1)
        {
            this.checked[this.focusIndex] = !this.checked[this.focusIndex];
            // Checking the select-all row checks everything, and unchecking it clears everything.
            // Toggling any other row clears the row at selectAllIndex, which holds the select-all row.
            if (this.hasSelectAll)
            {
                if (this.checked[this.focusIndex] && this.dialogData.getOptions()[this.focusIndex].equals("###"))
                {
                    // Remembers the select-all row so that toggling another row later clears that
                    // row.
                    this.selectAllIndex = this.focusIndex;

                    for (index = 0; index < this.items.length; ++index)
                    {
                        this.checked[index] = true;
                    }
                }
                else if (!this.checked[this.focusIndex] && this.dialogData.getOptions()[this.focusIndex].equals("###"))
                {
                    this.selectAllIndex = this.focusIndex;

                    for (index = 0; index < this.items.length; ++index)
                    {
                        this.checked[index] = false;
                    }
                }
                else if (!this.dialogData.getOptions()[this.focusIndex].equals("###"))
                {
                    this.checked[this.selectAllIndex] = false;
                }
            }
        }

        this.repaintNeeded = true;
    }

    /**
     * Rebuilds one hit area per visible row, plus confirm and cancel areas, and passes HitTester a
     * parallel id array. Rows get their item index (row + scroll offset), confirm gets 202 and
     * cancel 203. Offset 3 with 4 visible rows gives ids 3, 4, 5, 6, 202, 203.
     */
    private void rebuildHitRegions()
    {
        if (this.hitRegions == null)
        {
            this.hitRegions = new Vector();
        }

        if (this.hitTester == null)
        {
            this.hitTester = new HitTester();
        }

        this.hitRegions.removeAllElements();
        int offset = 0;
        if (this.scrollBar != null)
        {
            offset = this.scrollBar.getOffset();
        }

        int[] regionIds = new int[this.visibleRows + 2];
        for (int i = 0; i < this.visibleRows; ++i)
        {
            HitArea area;
            (area = new HitArea()).left = this.left + 2;
            area.top = this.top + i * this.rowHeight;
            // right and bottom are absolute coordinates; each row area ends 30 pixels short of
            // totalWidth.
            area.right = this.totalWidth - 30;
            area.bottom = area.top + this.rowHeight;
            regionIds[i] = i + offset;
            this.hitRegions.addElement(area);
        }

        HitArea confirmArea;
        (confirmArea = new HitArea()).left = this.left;
        confirmArea.top = this.buttonTop;
        confirmArea.right = confirmArea.left + this.font.stringWidth("确定");
        confirmArea.bottom = confirmArea.top + this.font.getHeight();
        regionIds[regionIds.length - 2] = 202;
        this.hitRegions.addElement(confirmArea);
        HitArea cancelArea;
        (cancelArea = new HitArea()).left = this.totalWidth - (this.font.stringWidth("一") << 1);
        cancelArea.top = this.buttonTop;
        cancelArea.right = this.totalWidth;
        cancelArea.bottom = confirmArea.top + this.font.getHeight();
        regionIds[regionIds.length - 1] = 203;
        this.hitRegions.addElement(cancelArea);
        this.hitTester.setRegions(regionIds, this.hitRegions);
    }

    /**
     * Does nothing before the first rebuildHitRegions. A negative scroll bar hit moves focus up
     * (-1) or down (-2) and takes priority over row hits, and region 100 is ignored. Tapping a row
     * first moves focus to it, and tapping the focused row again toggles it.
     */
    public final void onPointerPressed(int pointerX, int pointerY)
    {
        if (this.hitTester != null)
        {
            int region = this.hitTester.hitTest(pointerX, pointerY);
            int scrollHit;
            if (this.scrollBar != null && (scrollHit = this.scrollBar.hitTest(pointerX, pointerY)) < 0)
            {
                if (scrollHit == -1)
                {
                    this.moveUp();
                }
                else if (scrollHit == -2)
                {
                    this.moveDown();
                }

                this.rebuildHitRegions();
            }
            else if (region != 100)
            {
                if (region == 202)
                {
                    this.confirmSelection();
                    this.rebuildHitRegions();
                }
                else if (region == 203)
                {
                    this.restoreSelection();
                    this.rebuildHitRegions();
                }
                else if (this.focusIndex != region)
                {
                    this.focusIndex = region;
                    this.repaintNeeded = true;
                }
                else if (this.focusIndex == region)
                {
                    this.toggleItem();
                }

            }
        }
    }

    public final void onKeyPressed(int keyCode, int gameAction)
    {
        // Raw key codes -6 and -7 confirm or restore the selection.
        if (gameAction == Canvas.UP)
        {
            this.moveUp();
        }
        else if (gameAction == Canvas.DOWN)
        {
            this.moveDown();
        }
        else if (gameAction == Canvas.FIRE)
        {
            this.toggleItem();
        }
        else if (keyCode == -6)
        {
            this.confirmSelection();
        }
        else if (keyCode == -7)
        {
            this.restoreSelection();
        }

    }

    /**
     * Mode 0 stores the first checked row's text, or "" if none is checked. Mode 1 appends every
     * checked text with a trailing comma, so rows A and C give "A,C,".
     */
    private void confirmSelection()
    {
        int index;
        if (this.selectMode == 0)
        {
            this.value = "";

            for (index = 0; index < this.items.length; ++index)
            {
                if (this.checked[index])
                {
                    this.value = this.items[index];
                    this.repaintNeeded = false;
                    break;
                }
            }
        }
        else if (this.selectMode == 1)
        {
            this.value = "";

            for (index = 0; index < this.items.length; ++index)
            {
                if (this.checked[index])
                {
                    this.value = new StringBuffer(String.valueOf(this.value)).append(this.items[index]).append(",").toString();
                }
            }
        }

        this.repaintNeeded = false;
    }

    /**
     * Clears every check, then checks again each row whose text matches value. In mode 0, focus
     * also moves to the matching row.
     */
    private void restoreSelection()
    {
        int index;
        for (index = 0; index < this.checked.length; ++index)
        {
            this.checked[index] = false;
        }

        if (this.selectMode == 0)
        {
            for (index = 0; index < this.items.length; ++index)
            {
                if (this.items[index] != null && this.items[index].equals(this.value))
                {
                    this.focusIndex = index;
                    this.checked[index] = true;
                }
            }
        }
        else if (this.selectMode == 1)
        {
            // split the stored value at each comma; text after the last comma is ignored
            String separator = ",";
            Vector parts = new Vector(0, 1);
            int commaIndex;
            for (String remaining = this.value; (commaIndex = remaining.indexOf(separator)) != -1; remaining = remaining.substring(commaIndex + 1))
            {
                parts.addElement(remaining.substring(0, commaIndex));
            }

            String[] selected = new String[parts.size()];
            for (int k = 0; k < parts.size(); ++k)
            {
                selected[k] = parts.elementAt(k).toString();
            }

            // With value "A,C," the parts are A and C, and each row whose text equals a part is
            // checked.
            if (selected.length != 0)
            {
                for (index = 0; index < this.items.length; ++index)
                {
                    for (int k = 0; k < selected.length; ++k)
                    {
                        if (this.items[index] != null && this.items[index].equals(selected[k]))
                        {
                            this.checked[index] = true;
                        }
                    }
                }
            }
        }

        this.repaintNeeded = false;
    }

    public final String getValue()
    {
        return this.value;
    }

    /**
     * Returns the list's own array, so writes by the caller change the list's checks.
     */
    public final boolean[] getChecked()
    {
        return this.checked;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

    public final boolean isRepaintNeeded()
    {
        return this.repaintNeeded;
    }
}
