package unnamed;

import com.dft.hb.frame.HBMain;

/**
 * The commands 100057 and 100091 of a dialog: back to the main panel.
 */
public final class ReturnHandler {
	public final void begin() {
		handle(null);
	}

	public final void handle(ResponseInfo page) {
		HBMain.instance.canvas.showMainPanel();
	}
}
