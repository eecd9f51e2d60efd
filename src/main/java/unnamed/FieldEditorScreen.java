/*
 * Opens a full-screen editor for one menu item and writes the confirmed value back into the panel
 * that owns it. The item's input type picks the editor: type 4 gets a date picker, and every other
 * type gets a text box. The constructor builds the screen and makes it current right away, and
 * commandAction then handles OK or Back from that same screen. On OK the new value goes into two
 * places, the item and the panel's value array, at a slot worked out from the panel's clicked
 * index, and then the sub-panel is shown again.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class FieldEditorScreen implements CommandListener {
    private Form form;
    private TextBox textBox;
    private DateField dateField;
    private Command okCommand;
    private Command backCommand;
    private MenuModel item;
    /**
     * The constructor uses this calendar to turn the stored text into a Date, and commandAction
     * uses it to turn the picked Date back into text.
     */
    private Calendar calendar;
    private MenuPanel owner;

    public FieldEditorScreen(MenuPanel owner, MenuModel item) {
        this.owner = owner;
        form = new Form("请输入内容");
        okCommand = new Command("确定", Command.OK, 1);
        backCommand = new Command("返回", Command.BACK, 2);
        calendar = Calendar.getInstance(TimeZone.getDefault());
        this.item = item;

        // Only the date part is edited.
        if (item.getInputType() == 4) {
            dateField = new DateField("生日", DateField.DATE);
            // The stored value must look like "yyyy-MM-dd". The split only counts the parts, and
            // the numbers are then cut from fixed offsets: "1985-03-09" gives 1985, 3 and 9.
            String value = item.getValue().trim();
            String[] parts = Dialer.splitString(value, "-");

            if (parts != null && parts.length == 3) {
                String yearText = value.substring(0, 4);
                String monthText = value.substring(5, 7);
                String dayText = value.substring(8, 10);

                // If any slice is not all digits, parseInt throws and the constructor does not
                // finish, so no screen is shown.
                int year = Integer.parseInt(yearText);
                int month = Integer.parseInt(monthText);
                int day = Integer.parseInt(dayText);
                // MONTH counts from 0, so 3 becomes 2.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                // Only the year, month and day were changed, so the Date keeps the current time of
                // day from getInstance.
                Date date = calendar.getTime();
                dateField.setDate(date);
            } else {
                // No stored date: the editor starts at today's, so OK always has one to write.
                dateField.setDate(calendar.getTime());
            }

            form.append(dateField);
            form.addCommand(okCommand);
            form.addCommand(backCommand);
            form.setCommandListener(this);
            // The form is shown as soon as it is built, so HBMain.instance must already exist.
            Display.getDisplay(HBMain.instance).setCurrent(form);
        } else {
            // Maps item codes to TextField constraints: 1 EMAILADDR, 2 NUMERIC, 3 PHONENUMBER, and
            // anything else ANY. The host's NUMERIC box only holds values that fit an int, so a
            // code 2 item longer than 9 digits uses PHONENUMBER.
            int constraints = TextField.ANY;
            int code = this.item.getInputType();

            if (code == 1) {
                constraints = TextField.EMAILADDR;
            } else if (code == 2) {
                constraints = this.item.getMaxLength() > 9 ? TextField.PHONENUMBER : TextField.NUMERIC;
            } else if (code == 3) {
                constraints = TextField.PHONENUMBER;
            }

            // The maximum length serves as the maximum size, which MIDP requires to be greater than zero.
            textBox = new TextBox(
                this.item.getLabel(),
                this.item.getValue().trim(),
                this.item.getMaxLength(),
                constraints
            );

            textBox.addCommand(okCommand);
            textBox.addCommand(backCommand);
            textBox.setCommandListener(this);
            Display.getDisplay(HBMain.instance).setCurrent(textBox);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            // The clicked index is halved to get the item slot, so clicked indexes 4 and 5 both
            // land on item 2.
            int index = MenuPanel.getClickedIndex(owner) / 2;

            if (item.getInputType() == 4) {
                calendar.setTime(dateField.getDate());
                // Calendar months count from 0, so one is added back. Month and day are padded to
                // two digits: 9 March 1985 is written as "1985-03-09", the same shape the
                // constructor parses.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String monthText;
                String dayText;

                if (month < 10) {
                    monthText = new StringBuffer("0").append(month).toString();
                } else {
                    monthText = new StringBuffer(String.valueOf(month)).toString();
                }

                if (day < 10) {
                    dayText = new StringBuffer("0").append(day).toString();
                } else {
                    dayText = new StringBuffer(String.valueOf(day)).toString();
                }

                // The year is added as it stands, without padding.
                String dateText = new StringBuffer(String.valueOf(calendar.get(Calendar.YEAR)))
                    .append("-")
                    .append(monthText)
                    .append("-")
                    .append(dayText)
                    .toString();

                // The item and the panel's value array are updated together, so the two stay in
                // step.
                MenuPanel.getItems(owner)[index].setValue(dateText);
                MenuPanel.getItemValues(owner)[index] = dateText;
                HBMain.instance.canvas.showSubPanel();
            } else if (textBox.getString() != null) {
                MenuPanel.getItems(owner)[index].setValue(textBox.getString());
                MenuPanel.getItemValues(owner)[index] = textBox.getString();
                HBMain.instance.canvas.showSubPanel();
            }

            // This runs after either branch, so a one-line panel gets activateLeft after every OK.
            if (MenuPanel.isOneLine(owner)) {
                MenuPanel.activateLeft(owner);
            }
        } else if (command == backCommand) {
            // Back leaves the item's value as it was.
            HBMain.instance.canvas.showSubPanel();
        }
    }
}
