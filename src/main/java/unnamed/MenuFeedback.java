package unnamed;

import com.dft.hb.frame.HBMain;

import javax.microedition.lcdui.Display;

/**
 * The short vibration given when a menu opens.
 */
public final class MenuFeedback {
	public static void trigger() {
		Display.getDisplay(HBMain.instance).vibrate(30);
	}
}
