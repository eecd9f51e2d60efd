/*
 * Shows a phone-number TextBox filled with the shared CallInput's number. Any command returns to
 * the main panel. Only 呼叫 also writes the typed text back into CallInput and then calls the
 * Dialer's dialSelected.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The dial pad's number box: a TextBox for the number; 呼叫 dials it through the Dialer, 返回
 * goes back unchanged.
 */
public final class CallMenu implements CommandListener {
	private Dialer dialer;
	private CallInput input;
	private TextBox box;
	private Command call = new Command("呼叫", Command.OK, 1);

	public CallMenu(Dialer dialer, CallInput input) {
		this.dialer = dialer;
		this.input = input;
		// 32 is the most characters the box accepts.
		box = new TextBox("请输入要拨打的号码", input.number, 32, TextField.PHONENUMBER);
		box.addCommand(call);
		box.addCommand(new Command("返回", Command.BACK, 2));
		box.setCommandListener(this);
		Display.getDisplay(HBMain.instance).setCurrent(box);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Both 呼叫 and 返回 return to the main panel first.
		HBMain.instance.canvas.showMainPanel();
		if (command == call) {
			// 返回 skips this write, so the stored number stays unchanged.
			input.number = box.getString();
			dialer.dialSelected();
		}
	}
}
