package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Dialer {

    private int margin;
    private int screenY = 0;
    private int screenX = 0;
    private int screenHeight = 0;
    private Font font;

    private int padding;
    private int boxWidth;
    private int rowHeight;
    private int glyphWidth;
    private int listTop;
    private int listHeight;
    private boolean editing = false;

    private DataHolder callList;
    private int visibleRows = 0;
    private CallInput input;

    private HitTester keyMapper;
    private ScrollBar listScroll = null;
    private ScrollBar helpScroll = null;
    private Vector regions;
    private int helpPageSize;
    private int helpTopIndex = 0;

    private String[] helpLines = null;

    /**
     * Derives the layout from the font. For example, font height 16 and margin 4 give rowHeight
     * 24, listTop screenY + 50 and listHeight screenHeight - 50. A screenHeight of 250 then gives
     * listHeight 200 and helpPageSize 12 help lines.
     */
    public Dialer(int topOffset, int screenY, int screenX, int screenHeight, Font font) {
        margin = 4;
        this.screenY = screenY;
        this.screenX = screenX;
        this.screenHeight = screenHeight;
        this.font = font;
        padding = margin;
        boxWidth = this.screenX;
        rowHeight = this.font.getHeight() + 2*padding;
        // The width of one CJK character is the unit for insets and corner radii below.
        glyphWidth = this.font.stringWidth("一");
        listTop = this.screenY + 2 * rowHeight + padding/2;
        listHeight = (this.screenHeight - (2*rowHeight + padding/2));
        helpPageSize = listHeight / font.getHeight();
        layout();
    }

    static CallInput getCurrentInput(Dialer dialer) {
        return dialer.input;
    }

    /**
     * Rebuilds input, hit regions, list and help state from scratch, so it can be called again to
     * refresh the screen.
     */
    public final void layout() {
        input = new CallInput();
        input.number = "";
        regions = new Vector();
        keyMapper = new HitTester();
        editing = false;

        Vector names = new Vector();
        Vector numbers = new Vector();
        // callList is assigned when the read succeeds and cleared when it fails. While it is null,
        // paint shows the help text instead of the list.
        boolean successful = CacheUtil.loadRecords(names, numbers);

        if (successful) {
            // kind holds the entry total. count is the selected entry index, position is the
            // selected row within the window, and flags is the first entry shown. -1 means no
            // selection. While an entry is selected, count == flags + position.
            int count = names.size();
            callList = new DataHolder(this);
            callList.kind = count;
            callList.count = -1;
            callList.flags = 0;
            callList.position = -1;

            callList.labels = new String[count];
            callList.values = new String[count];

            for (int i = 0; i < count; i++) {
                callList.labels[i] = (String)names.elementAt(i);
                callList.values[i] = (String)numbers.elementAt(i);
            }

            // One row is taken by the list title. With listHeight 200 and rowHeight 24, 176 / 24 =
            // 7 rows fit, and a scrollbar is added only when there are more entries than that.
            int available = listHeight - rowHeight;
            if ((available / rowHeight) < count) {
                visibleRows = available / rowHeight;
                // The previous list scrollbar is released before a repeated layout replaces it.
                if (listScroll != null) {
                    listScroll.release();
                }
                listScroll = new ScrollBar(screenX - 5,
                        listTop + rowHeight - padding,
                        screenX +padding+1,
                        listHeight-rowHeight,
                        rowHeight,
                        2,
                        true);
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
        helpLines = MainCanvas.wrapText(font, instructions, screenX - margin);

        if (helpPageSize < helpLines.length) {
            // The previous help scrollbar is released before a repeated layout replaces it.
            if (helpScroll != null) {
                helpScroll.release();
                helpScroll = null;
            }
            helpScroll = new ScrollBar(screenX,
                    (listTop - padding),
                    screenX + padding + 1,
                    listHeight,
                    font.getHeight(),
                    2,
                    true);
            helpScroll.setRange(helpPageSize, helpLines.length);
        } else {
            // When every line fits, the page size shrinks to the line count so paintHelp stops at
            // the last line.
            helpPageSize = helpLines.length;
        }

        updateRegions();
    }

    public final void dialSelected() {
        Vector numbers = new Vector();
        String currentNumber = input.number;

        // An empty input adds no number, so the controller may receive an empty list.
        if (!"".equals(currentNumber)) {
            numbers.addElement(currentNumber);
        }

        // This number, also shown in the help text, is opened directly as a tel: URL instead of
        // going through PhoneCallController.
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
        int labelY;
        String displayText;

        g.setFont(font);
        int inputX = margin + glyphWidth / 2;
        int renderY = screenY + rowHeight - 2 * padding;
        int mostLeft = boxWidth - glyphWidth;
        int rightEdge;
        int rowBottom;

        g.setColor(0xFFFFFF);
        g.drawString("请输入要拨打的号码：", inputX, screenY, 0);

        g.setColor(0xB48782);
        g.fillRect(inputX, renderY, mostLeft, rowHeight);

        g.setColor(0xFF9600);
        rowBottom = renderY + rowHeight;
        rightEdge = inputX + mostLeft;
        g.fillRect(inputX, renderY, mostLeft, 2);
        g.fillRect(inputX, renderY, 2, rowHeight);
        g.drawLine(inputX, rowBottom, rightEdge, rowBottom);
        int xRight = inputX + boxWidth - glyphWidth;
        g.drawLine(xRight, renderY, rightEdge, rowBottom);

        String copy = input.number;
        int textWidth = font.stringWidth(copy);
        if (textWidth > mostLeft) {
            int sub = 0;
            while (font.stringWidth(copy.substring(0, sub + 1)) < mostLeft - 6) {
                sub++;
            }
            copy = copy.substring(0, sub);
        }

        g.setColor(0xFFFF00);
        g.drawString(copy, inputX + 6, renderY + padding, 0);

        if (callList != null) {
            g.setColor(0x831F15);
            g.drawRoundRect(margin, listTop, boxWidth, listHeight, glyphWidth / 2, glyphWidth / 2);
            g.setColor(0x612613);
            g.fillRoundRect(margin, listTop, boxWidth, listHeight, glyphWidth / 2, glyphWidth / 2);
            g.setColor(0xC01738);
            g.fillRoundRect(margin, listTop, boxWidth, rowHeight - padding, glyphWidth / 2, glyphWidth / 2);
            g.setColor(0x000000);

            labelY = margin + glyphWidth / 2;
            int titleY = listTop + rowHeight;
            String title = "通话记录";
            int centerX = (boxWidth - font.stringWidth(title)) / 2;
            g.drawString(title, centerX, listTop + padding / 2, 0);

            int yPos = titleY;
            for (int row = 0; row < visibleRows; row++) {
                g.setFont(font);
                // Row indexes are window-relative. The entry drawn is row + flags, so only
                // position is compared here.
                if (row == callList.position) {
                    g.setColor(0xB48782);
                    g.fillRoundRect(margin + glyphWidth / 2, yPos - padding,
                            boxWidth - glyphWidth, rowHeight,
                            glyphWidth / 2, glyphWidth / 2);
                    g.setColor(0xC01738);
                    g.drawRoundRect(margin + glyphWidth / 2, yPos - padding,
                            boxWidth - glyphWidth, rowHeight,
                            glyphWidth / 2, glyphWidth / 2);
                }

                if ((row + callList.flags) < callList.kind) {
                    String label = callList.labels[row + callList.flags];
                    String code = callList.values[row + callList.flags];

                    if (label != null) {
                        if (row == callList.position) {
                            g.setColor(0x6E433D);
                        } else {
                            g.setColor(0xAFAAAB);
                        }
                        if (code != null) {
                            // Drops the first two characters of the stored value, so every value
                            // needs at least two characters.
                            code = code.substring(2);
                            int xPos = labelY + glyphWidth / 2;
                            int nameWidth = font.stringWidth(label);
                            int codeWidth = font.stringWidth(code);
                            int codeXPos;
                            // If name, number and three glyph widths fit, the number is
                            // right-aligned. Otherwise it follows the name and is cut in
                            // proportion to its pixel width. For example, 60 px free for a
                            // 10-character number 100 px wide keeps 6 characters plus "...", and a
                            // name that leaves no room keeps only "...".
                            if (boxWidth >= nameWidth + codeWidth + glyphWidth * 3) {
                                codeXPos = labelY + boxWidth - glyphWidth - codeWidth - glyphWidth / 2;
                            } else {
                                codeXPos = xPos + nameWidth + glyphWidth;
                                int available = boxWidth - glyphWidth * 2
                                        - font.stringWidth("...")
                                        - nameWidth;
                                int length = Math.max(0, (available * code.length()) / codeWidth);
                                code = code.substring(0, length) + "...";
                            }
                            g.drawString(label, xPos, yPos, 0);
                            g.setColor(0x9C6B6A);
                            g.drawString(code, codeXPos, yPos, 0);
                            yPos += rowHeight;
                        }
                    }
                }
            }

            if (listScroll != null) {
                if (callList != null) {
                    listScroll.paint(g);
                }
            }
        } else {
            g.setColor(0x661100);
            g.fillRoundRect(margin, listTop, boxWidth, listHeight, glyphWidth / 2, glyphWidth / 2);
            g.fillRoundRect(margin, listTop, boxWidth, rowHeight - padding, glyphWidth / 2, glyphWidth / 2);
            g.setColor(0xC6C6C6);
            paintHelp(g);
        }
    }

    /**
     * Takes the top line from the scrollbar before drawing and draws at most helpPageSize lines
     * from there.
     */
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
     * UP and DOWN move the selection and keep input.number equal to the selected label.
     */
    public final void handleKey(int keyCode, int gameAction) {
        if (!editing) {
            if (Canvas.UP == keyCode) {
                if (
                        ((AccountStore.getAccount() == "") || visibleRows == 0)
                        && (helpScroll != null)
                ) {
                    helpTopIndex = helpScroll.getOffset();
                    helpScroll.scrollUp();
                    return;
                }
            }
            if (Canvas.DOWN == keyCode) {
                if (null != callList) {
                    editing = true;
                    callList.count = 0;
                    callList.position = 0;
                    callList.flags = 0;
                    // The input mirrors the label of the selected entry.
                    input.number = callList.labels[callList.count];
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
                handleDigitKey(keyCode, gameAction);
                return;
            }
        } else {
            if (Canvas.UP == keyCode) {
                callList.count--;
                // Moving above the first entry leaves the list and clears the selection.
                if (callList.count < 0) {
                    resetSelection();
                } else {
                    // At the top row the window shifts instead of the cursor.
                    if (callList.position == 0) {
                        callList.flags--;
                    }
                    if (callList.position > 0) {
                        callList.position--;
                    }
                }
            } else if (Canvas.DOWN == keyCode) {
                callList.count++;
                // Going past the end pins to the last page. For example, kind 10 with 7 visible
                // rows gives flags 3, position 6 and count 9.
                if (callList.count >= callList.kind) {
                    callList.count = callList.kind - 1;
                    callList.flags = callList.kind - visibleRows;
                    callList.position = visibleRows - 1;
                } else {
                    if (callList.position == (visibleRows - 1)) {
                        callList.flags++;
                    }
                    if (callList.position < (visibleRows - 1)) {
                        callList.position++;
                    }
                }
            } else {
                handleDigitKey(keyCode, gameAction);
            }

            if (editing) {
                input.number = callList.labels[callList.count];
            }
            // The list scrollbar follows the window offset, and regions are rebuilt so taps match
            // what is drawn.
            if (listScroll != null) {
                listScroll.setPosition(callList.flags);
            }
            updateRegions();
        }
    }

    private void handleDigitKey(int keyCode, int gameAction) {
        if (
                keyCode == 8 ||
                gameAction == Canvas.KEY_NUM0 ||
                gameAction == Canvas.KEY_NUM1 ||
                gameAction == Canvas.KEY_NUM2 ||
                gameAction == Canvas.KEY_NUM3 ||
                gameAction == Canvas.KEY_NUM4 ||
                gameAction == Canvas.KEY_NUM5 ||
                gameAction == Canvas.KEY_NUM6 ||
                gameAction == Canvas.KEY_NUM7 ||
                gameAction == Canvas.KEY_NUM8 ||
                gameAction == Canvas.KEY_NUM9
        ) {
            // Clears any list selection before opening CallMenu on the current input.
            resetSelection();
            new CallMenu(this, input);
        }
    }

    /**
     * Returns every piece between delimiters, including empty ones. For example, "a,b,,c" split on
     * "," gives a, b, an empty string and c. A string without the delimiter gives one element.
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
        // Six characters is the longest output per character, as in "%u" plus four hex digits.
        buffer.ensureCapacity(str.length() * 6);
        for (int i = 0; i < str.length(); i++) {
            char current = str.charAt(i);
            if (!Character.isDigit(current) && !Character.isLowerCase(current)
                    && !Character.isUpperCase(current)) {
                if (current < 256) {
                    buffer.append("%");
                    // Pads so each byte escape has two hex digits. A newline becomes %0a.
                    if (current < 16) {
                        buffer.append("0");
                    }
                    buffer.append(Integer.toString(current, 16));
                } else {
                    buffer.append("%u");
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
     * Returns true for an empty string.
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
     * Selection is cleared only when a list exists, but regions are always rebuilt.
     */
    public final void resetSelection() {
        if (null != callList) {
            callList.count = -1;
            callList.flags = 0;
            callList.position = -1;
            editing = false;
        }
        updateRegions();
    }

    public final void handlePointer(int x, int y) {
        int idx = keyMapper.hitTest(x, y);
        // Region 0 is the input box. Tapping it clears the selection, scrolls the list to the top
        // and opens CallMenu.
        if (idx == 0) {
            resetSelection();
            if (listScroll != null) {
                listScroll.setPosition(0);
            }
            new CallMenu(this, input);
            return;
        }
        if (callList != null) {
            // Regions 1..visibleRows are list rows, so the tapped entry is flags + idx - 1.
            if (idx > 0 && idx <= visibleRows) {
                editing = true;
                callList.position = idx - 1;
                callList.count = callList.flags + idx - 1;
                input.number = callList.labels[callList.count];
            }
            if (listScroll != null) {
                int res = listScroll.hitTest(x, y);
                // -1 and -2 move the window by one entry while keeping the cursor row. Scrolling
                // down with nothing selected first selects entry 0; scrolling up then does nothing.
                if (res == -1 && editing) {
                    callList.flags--;
                    if (callList.flags < 0) {
                        callList.flags = 0;
                    }
                    callList.count = callList.position + callList.flags;
                    input.number = callList.labels[callList.count];
                } else if (res == -2) {
                    if (!editing) {
                        editing = true;
                        callList.count = 0;
                        callList.position = 0;
                        callList.flags = 0;
                    }
                    callList.flags++;
                    if (callList.flags > callList.kind - visibleRows) {
                        callList.flags = callList.kind - visibleRows;
                    }
                    callList.count = callList.position + callList.flags;
                    input.number = callList.labels[callList.count];
                }
            }
        }
        if (
                ((AccountStore.getAccount() == "") || visibleRows == 0)
                && (helpScroll != null)
        ) {
            // -1 and -2 scroll the help text by a line and -3 and -4 by a page. This branch
            // returns without requesting a repaint.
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
        ((Canvas) HBMain.instance.canvas).repaint();
    }

    /**
     * Region order must match handlePointer: index 0 is the input box and 1..visibleRows are the
     * list rows.
     */
    private void updateRegions() {
        regions.removeAllElements();
        int[] types;
        if (null != callList) {
            types = new int[visibleRows + 1];
            int inputWidth = boxWidth;
            int inputHeight = rowHeight;
            int inputTop = screenY + rowHeight;
            int inputX = margin;
            HitArea inputArea = new HitArea();
            inputArea.left = inputX;
            inputArea.right = inputX + inputWidth;
            inputArea.top = inputTop;
            inputArea.bottom = inputTop + inputHeight;
            types[0] = 0;
            regions.addElement(inputArea);

            for (int i = 1; i < (visibleRows+1); i++) {
                int xPos = margin;
                // Row i starts at listTop + i * rowHeight - padding, the same spot paint uses for
                // the i-th drawn row.
                int yPos = listTop + i * rowHeight;
                int width = boxWidth;
                int rHeight = rowHeight;
                HitArea area = new HitArea();
                area.left = xPos + 2;
                area.top = yPos - padding;
                area.right = area.left + width - 20;
                area.bottom = area.top + rHeight;

                types[i] = i;
                regions.addElement(area);
            }
        } else {
            int originX = 0;
            types = new int[1];
            HitArea area = new HitArea();
            int areaX = margin + originX;
            int areaY = screenY + rowHeight;
            int areaWidth = boxWidth;
            int areaHeight = rowHeight;
            area.left = areaX;
            area.top = areaY;
            area.right = area.left + areaWidth;
            area.bottom = area.top + areaHeight;
            types[0] = 0;
            regions.addElement(area);
            keyMapper.setRegions(types, regions);
        }
        keyMapper.setRegions(types, regions);
    }

    /**
     * Leaves every field at its default and runs no layout.
     */
    public Dialer() {
    }
}
