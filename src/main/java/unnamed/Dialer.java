/*
 * Lays out and draws a dial screen: a number input box above either a scrollable call-history list
 * or, when no records load, a wrapped help text with its own scrollbar. layout builds the shared
 * state from CacheUtil, and paint, handleKey and handlePointer then read and change the selection
 * fields of callList together with input.number. After a selection change updateRegions rebuilds
 * the hit areas that handlePointer tests: region 0 is the input box and 1..visibleRows are list
 * rows. Digit keys, FIRE and a tap on the input box open a CallMenu on the current input, and
 * dialSelected passes the number on for calling.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Dialer {

    /**
     * Fixed at 4 by the constructor and copied into padding, so both always hold the same value.
     */
    private int margin;
    private int top = 0;
    private int width = 0;
    private int height = 0;
    private Font font;

    private int padding;
    /**
     * Equals the full width; the list box and its hit areas use it, while the input box is one
     * glyphWidth narrower.
     */
    private int boxWidth;
    /**
     * Height of the input box and of each list row: font height plus padding above and below.
     */
    private int rowHeight;
    /**
     * Width of one full-width character; paint uses it as the horizontal inset and half of it as
     * the rounded-corner size.
     */
    private int glyphWidth;
    private int listTop;
    private int listHeight;
    /**
     * True while a list entry is selected; it decides whether UP and DOWN move the selection or go
     * to the help text and entry logic.
     */
    private boolean editing = false;

    private DataHolder callList;
    /**
     * Number of list rows drawn at once; 0 when no records were loaded.
     */
    private int visibleRows = 0;
    private CallInput input;

    private HitTester hitTester;
    /**
     * Null when every entry fits, so null checks before painting and hit testing mean that no list
     * scrolling applies.
     */
    private ScrollBar listScroll = null;
    private ScrollBar helpScroll = null;
    private Vector regions;
    /**
     * Help lines per page; layout lowers it to helpLines.length when the text fits, so paintHelp
     * draws every line.
     */
    private int helpPageSize;
    /**
     * Index of the first help line drawn, copied from helpScroll's offset before each paint and
     * scroll.
     */
    private int helpTopIndex = 0;

    private String[] helpLines = null;

    /**
     * Derives the layout from the font. For example, font height 16 and margin 4 give rowHeight
     * 24, listTop top + 50 and listHeight height - 50. A height of 250 then gives
     * listHeight 200 and helpPageSize 12 help lines.
     */
    public Dialer(int x, int top, int width, int height, Font font) {
        margin = 4;
        this.top = top;
        this.width = width;
        this.height = height;
        this.font = font;
        padding = margin;
        boxWidth = this.width;
        rowHeight = this.font.getHeight() + 2*padding;
        glyphWidth = this.font.stringWidth("一");
        listTop = this.top + 2 * rowHeight + padding/2;
        listHeight = (this.height - (2*rowHeight + padding/2));
        helpPageSize = listHeight / font.getHeight();
        // Runs last because it reads every size computed above.
        layout();
    }

    /**
     * Returns the dialer's current CallInput; each layout call creates a new one, so a caller
     * holding the old object stops seeing the shown number.
     */
    static CallInput getCurrentInput(Dialer dialer) {
        return dialer.input;
    }

    public final void layout() {
        // A fresh empty input means that a repeated layout also clears any number already entered.
        input = new CallInput();
        input.number = "";
        regions = new Vector();
        hitTester = new HitTester();
        editing = false;

        Vector numbers = new Vector();
        Vector times = new Vector();
        // callList is assigned when the read succeeds and cleared when it fails. While it is null,
        // paint shows the help text instead of the list.
        boolean successful = CacheUtil.loadRecords(numbers, times);

        if (successful) {
            // total holds the entry total. selected is the selected entry index, row is the
            // selected row within the window, and first is the first entry shown. -1 means no
            // selection. While an entry is selected, selected == first + row.
            int count = numbers.size();
            callList = new DataHolder(this);
            callList.total = count;
            callList.selected = -1;
            callList.first = 0;
            callList.row = -1;

            callList.numbers = new String[count];
            callList.times = new String[count];

            for (int i = 0; i < count; i++) {
                callList.numbers[i] = (String)numbers.elementAt(i);
                callList.times[i] = (String)times.elementAt(i);
            }

            // The title band takes one row, so only the rest holds entries. For example,
            // listHeight 200 and rowHeight 24 leave 176 px, which is 7 rows; 10 entries then show
            // 7 rows with a scrollbar, and 5 entries show all 5 with no scrollbar.
            int available = listHeight - rowHeight;
            if ((available / rowHeight) < count) {
                visibleRows = available / rowHeight;
                // The previous list scrollbar is released before a repeated layout replaces it.
                if (listScroll != null) {
                    listScroll.release();
                }
                listScroll = new ScrollBar(width - 5,
                        listTop + rowHeight - padding,
                        width +padding+1,
                        listHeight-rowHeight,
                        rowHeight,
                        2,
                        true);
                // The scrollbar is given the window size and the entry total, and handleKey and
                // handlePointer later move it to callList.first.
                listScroll.setRange(visibleRows, count);
            } else {
                visibleRows = count;
                listScroll = null;
            }
        } else {
            callList = null;
            listScroll = null;
            visibleRows = 0;
        }

        String instructions = "1.恭喜您获得了10分钟赠送话费!\n" +
                "2.请直拨手机号,固话前加区号;呼叫后注意接听系统来电\n" +
                "3.欢迎联系贵宾客服专线(05550100000)";
        // The three numbered instruction lines are joined with newlines and wrapped to the width
        // minus the margin; the result decides whether the help needs a scrollbar.
        helpLines = MainCanvas.wrapText(font, instructions, width - margin);

        // A help scrollbar exists only when the text is longer than one page. For example, 20
        // wrapped lines with 12 per page get a scrollbar, while 5 lines set helpPageSize to 5.
        if (helpPageSize < helpLines.length) {
            if (helpScroll != null) {
                helpScroll.release();
                helpScroll = null;
            }
            helpScroll = new ScrollBar(width,
                    (listTop - padding),
                    width + padding + 1,
                    listHeight,
                    font.getHeight(),
                    2,
                    true);
            helpScroll.setRange(helpPageSize, helpLines.length);
        } else {
            helpPageSize = helpLines.length;
        }

        // Called after callList is set, since the number and position of hit areas depend on
        // whether a list exists.
        updateRegions();
    }

    /**
     * An empty input adds nothing, so an empty vector is passed on. One fixed service number,
     * matched by exact string, is opened as a tel: URL, and a failed open is reported through
     * onRequestFailed; any other number goes to PhoneCallController.
     */
    public final void dialSelected() {
        Vector numbers = new Vector();
        String currentNumber = input.number;

        if (!"".equals(currentNumber)) {
            numbers.addElement(currentNumber);
        }

        if (currentNumber.equals("05550100000")) {
            if (!HBMain.instance.openUrl("tel:05550100000")) {
                HBMain.instance.onRequestFailed();
                return;
            }
        } else {
            PhoneCallController dialer = new PhoneCallController();
            dialer.collectNumbers(numbers);
        }
    }

    public final void paint(Graphics g) {
        int rowX;
        String displayText;

        g.setFont(font);
        // The input box is inset by half a glyph and is one glyph narrower than the box, so it is
        // centred within the margin.
        int inputX = margin + glyphWidth / 2;
        // The box starts 2 * padding above the end of the first row, under the prompt drawn at
        // top. For example, top 0, rowHeight 24 and padding 4 give inputY 16.
        int inputY = top + rowHeight - 2 * padding;
        int inputWidth = boxWidth - glyphWidth;
        int rightEdge;
        int rowBottom;

        g.setColor(0xFFFFFF);
        g.drawString("请输入要拨打的号码：", inputX, top, 0);

        g.setColor(0xB48782);
        g.fillRect(inputX, inputY, inputWidth, rowHeight);

        g.setColor(0xFF9600);
        rowBottom = inputY + rowHeight;
        rightEdge = inputX + inputWidth;
        // The border has orange top and left bars 2 px thick and one-pixel bottom and right lines;
        // xRight equals rightEdge, so the last line is vertical.
        g.fillRect(inputX, inputY, inputWidth, 2);
        g.fillRect(inputX, inputY, 2, rowHeight);
        g.drawLine(inputX, rowBottom, rightEdge, rowBottom);
        int xRight = inputX + boxWidth - glyphWidth;
        g.drawLine(xRight, inputY, rightEdge, rowBottom);

        String shown = input.number;
        int textWidth = font.stringWidth(shown);
        // A number wider than the box keeps its longest prefix that is narrower than the box minus
        // the 6 px text inset, so the end of a long number is hidden. The loop stops because the
        // whole string is wider than inputWidth.
        if (textWidth > inputWidth) {
            int sub = 0;
            while (font.stringWidth(shown.substring(0, sub + 1)) < inputWidth - 6) {
                sub++;
            }
            shown = shown.substring(0, sub);
        }

        g.setColor(0xFFFF00);
        g.drawString(shown, inputX + 6, inputY + padding, 0);

        if (callList != null) {
            g.setColor(0x831F15);
            // The list is drawn as an outline, then a filled body, then a title band one row high
            // minus padding at the top.
            g.drawRoundRect(margin, listTop, boxWidth, listHeight, glyphWidth / 2, glyphWidth / 2);
            g.setColor(0x612613);
            g.fillRoundRect(margin, listTop, boxWidth, listHeight, glyphWidth / 2, glyphWidth / 2);
            g.setColor(0xC01738);
            g.fillRoundRect(margin, listTop, boxWidth, rowHeight - padding, glyphWidth / 2, glyphWidth / 2);
            g.setColor(0x000000);

            rowX = margin + glyphWidth / 2;
            int titleY = listTop + rowHeight;
            String title = "通话记录";
            // The title is centred across boxWidth, measured from x 0.
            int centerX = (boxWidth - font.stringWidth(title)) / 2;
            g.drawString(title, centerX, listTop + padding / 2, 0);

            int rowY = titleY;
            for (int row = 0; row < visibleRows; row++) {
                g.setFont(font);
                // Row indexes are window-relative. The entry drawn is row + first, so only
                // callList.row is compared here.
                if (row == callList.row) {
                    g.setColor(0xB48782);
                    g.fillRoundRect(margin + glyphWidth / 2, rowY - padding,
                            boxWidth - glyphWidth, rowHeight,
                            glyphWidth / 2, glyphWidth / 2);
                    g.setColor(0xC01738);
                    g.drawRoundRect(margin + glyphWidth / 2, rowY - padding,
                            boxWidth - glyphWidth, rowHeight,
                            glyphWidth / 2, glyphWidth / 2);
                }

                // This guard skips window rows that lie past the last entry.
                if ((row + callList.first) < callList.total) {
                    String number = callList.numbers[row + callList.first];
                    String time = callList.times[row + callList.first];

                    if (number != null) {
                        if (row == callList.row) {
                            g.setColor(0x6E433D);
                        } else {
                            g.setColor(0xAFAAAB);
                        }
                        if (time != null) {
                            // The first two characters of the stored time are dropped before it is
                            // measured and drawn.
                            time = time.substring(2);
                            int xPos = rowX + glyphWidth / 2;
                            int numberWidth = font.stringWidth(number);
                            int timeWidth = font.stringWidth(time);
                            int timeX;
                            // If number, time and three glyph widths fit, the time is
                            // right-aligned. Otherwise it follows the number and is cut in
                            // proportion to its pixel width. For example, 60 px free for a
                            // 10-character time 100 px wide keeps 6 characters plus "...", and a
                            // number that leaves no room keeps only "...".
                            if (boxWidth >= numberWidth + timeWidth + glyphWidth * 3) {
                                timeX = rowX + boxWidth - glyphWidth - timeWidth - glyphWidth / 2;
                            } else {
                                timeX = xPos + numberWidth + glyphWidth;
                                int available = boxWidth - glyphWidth * 2
                                        - font.stringWidth("...")
                                        - numberWidth;
                                int length = Math.max(0, (available * time.length()) / timeWidth);
                                time = time.substring(0, length) + "...";
                            }
                            g.drawString(number, xPos, rowY, 0);
                            g.setColor(0x9C6B6A);
                            g.drawString(time, timeX, rowY, 0);
                            rowY += rowHeight;
                        }
                    }
                }
            }

            // The scrollbar is painted last so it lies over the rows.
            if (listScroll != null) {
                if (callList != null) {
                    listScroll.paint(g);
                }
            }
        } else {
            // Without a list, the box and its band are filled in one darker colour and the help
            // text is drawn in grey on top.
            g.setColor(0x661100);
            g.fillRoundRect(margin, listTop, boxWidth, listHeight, glyphWidth / 2, glyphWidth / 2);
            g.fillRoundRect(margin, listTop, boxWidth, rowHeight - padding, glyphWidth / 2, glyphWidth / 2);
            g.setColor(0xC6C6C6);
            paintHelp(g);
        }
    }

    private void paintHelp(Graphics g) {
        if (helpScroll != null) {
            helpTopIndex = helpScroll.getOffset();
            helpScroll.paint(g);
        }

        int y = (listTop + padding/2);
        int pageLen = 0;
        int i = helpTopIndex;

        while (i < helpLines.length) {
            g.drawString(helpLines[i], margin + 4, y, 0);
            y += font.getHeight();
            pageLen++;
            if (pageLen >= helpPageSize) {
                break;
            }
            i++;
        }
    }

    /**
     * Outside editing, UP and DOWN scroll the help text when it applies, and DOWN first enters the
     * list at entry 0. An UP that scrolls nothing falls through to handleDigitKey. Inside editing,
     * UP and DOWN move the selection and keep input.number equal to the selected number.
     */
    public final void handleKey(int gameAction, int keyCode) {
        if (!editing) {
            if (Canvas.UP == gameAction) {
                // Help scrolling applies only when the account check matches or no list rows are
                // shown, and a help scrollbar exists.
                if (
                        ((AccountStore.getAccount() == "") || visibleRows == 0)
                        && (helpScroll != null)
                ) {
                    // The offset is copied before the scroll; paintHelp picks up the new offset on
                    // the next paint.
                    helpTopIndex = helpScroll.getOffset();
                    helpScroll.scrollUp();
                    return;
                }
            }
            if (Canvas.DOWN == gameAction) {
                // DOWN enters the list at entry 0 and copies its number into the input before the
                // help check below, so both can happen on one press.
                if (null != callList) {
                    editing = true;
                    callList.selected = 0;
                    callList.row = 0;
                    callList.first = 0;
                    // The input mirrors the number of the selected entry.
                    input.number = callList.numbers[callList.selected];
                }
                if (
                        ((AccountStore.getAccount() == "") || visibleRows == 0)
                        && (helpScroll != null)
                )
                {
                    helpTopIndex = helpScroll.getOffset();
                    helpScroll.scrollDown();
                    return;
                }
            } else {
                handleDigitKey(gameAction, keyCode);
                return;
            }
        } else {
            if (Canvas.UP == gameAction) {
                // Moving above entry 0 leaves editing through resetSelection. At row 0 the window
                // shifts up instead of the cursor.
                callList.selected--;
                if (callList.selected < 0) {
                    resetSelection();
                } else {
                    if (callList.row == 0) {
                        callList.first--;
                    }
                    if (callList.row > 0) {
                        callList.row--;
                    }
                }
            } else if (Canvas.DOWN == gameAction) {
                callList.selected++;
                // Going past the end pins to the last page. For example, total 10 with 7 visible
                // rows gives first 3, row 6 and selected 9.
                if (callList.selected >= callList.total) {
                    callList.selected = callList.total - 1;
                    callList.first = callList.total - visibleRows;
                    callList.row = visibleRows - 1;
                } else {
                    // At the last visible row the window scrolls; otherwise the cursor moves down.
                    // For example, visibleRows 7, row 6 and first 0 become first 1, still row 6,
                    // selected 7.
                    if (callList.row == (visibleRows - 1)) {
                        callList.first++;
                    }
                    if (callList.row < (visibleRows - 1)) {
                        callList.row++;
                    }
                }
            } else {
                handleDigitKey(gameAction, keyCode);
            }

            // Checked again because resetSelection may have ended editing above and left selected
            // at -1, which must not index the numbers.
            if (editing) {
                input.number = callList.numbers[callList.selected];
            }
            // The scrollbar thumb follows the window start.
            if (listScroll != null) {
                listScroll.setPosition(callList.first);
            }
            updateRegions();
        }
    }

    /**
     * FIRE or any digit key ends list selection and opens the CallMenu; the key itself is not
     * added to input.number, which keeps the last selected number.
     */
    private void handleDigitKey(int gameAction, int keyCode) {
        if (
                gameAction == Canvas.FIRE ||
                keyCode == Canvas.KEY_NUM0 ||
                keyCode == Canvas.KEY_NUM1 ||
                keyCode == Canvas.KEY_NUM2 ||
                keyCode == Canvas.KEY_NUM3 ||
                keyCode == Canvas.KEY_NUM4 ||
                keyCode == Canvas.KEY_NUM5 ||
                keyCode == Canvas.KEY_NUM6 ||
                keyCode == Canvas.KEY_NUM7 ||
                keyCode == Canvas.KEY_NUM8 ||
                keyCode == Canvas.KEY_NUM9
        ) {
            resetSelection();
            new CallMenu(this, input);
        }
    }

    /**
     * Splits on every occurrence, so empty tokens are kept. For example, "a,,b" gives "a", "" and
     * "b", "a," gives "a" and "", and text with no delimiter gives one element holding the whole
     * string.
     */
    public static String[] splitString(String str, String delimiter) {
        Vector tokens = new Vector();
        int start = 0;
        int index = str.indexOf(delimiter);
        while ((index < str.length()) && (index >= 0)) {
            tokens.addElement(str.substring(start, index));
            start = index + delimiter.length();
            index = str.indexOf(delimiter, start);
        }
        tokens.addElement(str.substring(start));
        String[] result = new String[tokens.size()];
        for (int j = 0; j < tokens.size(); j++) {
            result[j] = (String)tokens.elementAt(j);
        }
        return result;
    }

    /**
     * Percent-encodes every character that is not a letter or digit;
     * characters above 0xFF are written as %u followed by their hex code.
     */
    public static String escape(String str) {
        StringBuffer buffer = new StringBuffer();
        // Six characters per input character covers the longest form, %u followed by four hex
        // digits.
        buffer.ensureCapacity(str.length() * 6);
        for (int i = 0; i < str.length(); i++) {
            char current = str.charAt(i);
            if (!Character.isDigit(current) && !Character.isLowerCase(current)
                    && !Character.isUpperCase(current)) {
                if (current < 256) {
                    buffer.append("%");
                    // Codes below 256 are padded to two lowercase hex digits. For example, a space
                    // becomes "%20" and a newline becomes "%0a".
                    if (current < 16) {
                        buffer.append("0");
                    }
                    buffer.append(Integer.toString(current, 16));
                } else {
                    buffer.append("%u");
                    // Codes from 256 up are padded to four hex digits. For example, 0x100 becomes
                    // "%u0100" and 0x4E00 becomes "%u4e00".
                    if (current < 0x1000) {
                        buffer.append("0");
                    }
                    buffer.append(Integer.toString(current, 16));
                }
            } else {
                buffer.append(current);
            }
        }
        return buffer.toString();
    }

    /**
     * Scans from the last character back and stops at the first non-digit; an empty string returns
     * true.
     */
    public static boolean isAllDigits(String str) {
        int index = str.length();
        while (--index >= 0) {
            if (!Character.isDigit(str.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the selection and editing only when a list exists, but always rebuilds the hit areas.
     * input.number is left unchanged.
     */
    public final void resetSelection() {
        if (null != callList) {
            callList.selected = -1;
            callList.first = 0;
            callList.row = -1;
            editing = false;
        }
        updateRegions();
    }

    /**
     * A tap on region 0 clears the selection, rewinds the list scrollbar and opens the CallMenu,
     * and returns without a repaint.
     */
    public final void handlePointer(int x, int y) {
        int region = hitTester.hitTest(x, y);
        if (region == 0) {
            resetSelection();
            if (listScroll != null) {
                listScroll.setPosition(0);
            }
            new CallMenu(this, input);
            return;
        }
        if (callList != null) {
            // Regions 1..visibleRows are list rows, so the tapped entry is first + region - 1.
            if (region > 0 && region <= visibleRows) {
                editing = true;
                callList.row = region - 1;
                callList.selected = callList.first + region - 1;
                input.number = callList.numbers[callList.selected];
            }
            if (listScroll != null) {
                int scrollHit = listScroll.hitTest(x, y);
                // -1 and -2 move the window by one entry while keeping the cursor row. Scrolling
                // down with nothing selected first selects entry 0; scrolling up then does nothing.
                if (scrollHit == -1 && editing) {
                    callList.first--;
                    if (callList.first < 0) {
                        callList.first = 0;
                    }
                    callList.selected = callList.row + callList.first;
                    input.number = callList.numbers[callList.selected];
                } else if (scrollHit == -2) {
                    if (!editing) {
                        editing = true;
                        callList.selected = 0;
                        callList.row = 0;
                        callList.first = 0;
                    }
                    callList.first++;
                    // The window never starts past the last full page. For example, total 10 with
                    // 7 visible rows caps first at 3.
                    if (callList.first > callList.total - visibleRows) {
                        callList.first = callList.total - visibleRows;
                    }
                    // The cursor row stays fixed while the window moves, so the selected entry
                    // moves with the window.
                    callList.selected = callList.row + callList.first;
                    input.number = callList.numbers[callList.selected];
                }
            }
        }
        // The help scrollbar returns -1 or -2 for single steps and -3 or -4 for page steps; any
        // negative result is handled here, and the return skips the repaint below.
        if (
                ((AccountStore.getAccount() == "") || visibleRows == 0)
                && (helpScroll != null)
        ) {
            int scrollResult = helpScroll.hitTest(x, y);
            if (scrollResult < 0)
            {
                if (scrollResult == -1) {
                    helpScroll.scrollUp();
                } else if (scrollResult == -2) {
                    helpScroll.scrollDown();
                } else if (scrollResult == -3) {
                    helpScroll.pageUp();
                } else if (scrollResult == -4) {
                    helpScroll.pageDown();
                }
                helpTopIndex = helpScroll.getOffset();
                return;
            }
        }
        // Reached only when the help scrollbar did not take the tap.
        HBMain.instance.canvas.repaint();
    }

    /**
     * Region ids match their indexes in regions. With a list, region 0 is the full-width input row
     * below top and regions 1..visibleRows are list rows 20 px narrower than the box. For example,
     * listTop 50, rowHeight 24 and padding 4 make row 1 span y 70 to 94. Without a list, only
     * region 0 exists.
     */
    private void updateRegions() {
        regions.removeAllElements();
        int[] ids;
        if (null != callList) {
            ids = new int[visibleRows + 1];
            int inputWidth = boxWidth;
            int inputHeight = rowHeight;
            int inputTop = top + rowHeight;
            int inputX = margin;
            HitArea inputArea = new HitArea();
            inputArea.left = inputX;
            inputArea.right = inputX + inputWidth;
            inputArea.top = inputTop;
            inputArea.bottom = inputTop + inputHeight;
            ids[0] = 0;
            regions.addElement(inputArea);

            for (int i = 1; i < (visibleRows+1); i++) {
                int xPos = margin;
                // Row i starts one rowHeight lower than row i-1, and the first row sits below the
                // title band.
                int rowY = listTop + i * rowHeight;
                int width = boxWidth;
                int rHeight = rowHeight;
                HitArea area = new HitArea();
                area.left = xPos + 2;
                area.top = rowY - padding;
                area.right = area.left + width - 20;
                area.bottom = area.top + rHeight;

                ids[i] = i;
                regions.addElement(area);
            }
        } else {
            int originX = 0;
            ids = new int[1];
            HitArea area = new HitArea();
            int areaX = margin + originX;
            int areaY = top + rowHeight;
            int areaWidth = boxWidth;
            int areaHeight = rowHeight;
            area.left = areaX;
            area.top = areaY;
            area.right = area.left + areaWidth;
            area.bottom = area.top + areaHeight;
            ids[0] = 0;
            regions.addElement(area);
            hitTester.setRegions(ids, regions);
        }
        hitTester.setRegions(ids, regions);
    }

    /**
     * Leaves every field at its default: font is null and no layout, regions or hit tester are
     * built.
     */
    public Dialer() {
    }
}
