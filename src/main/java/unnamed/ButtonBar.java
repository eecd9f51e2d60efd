package unnamed;

import java.util.Vector;

/**
 * A form's soft key buttons. The bar holds buttons added with addButton; each button is itself a
 * ButtonBar holding its command, label and position (the key is not kept) (-1 left, 1 right).
 */
public class ButtonBar {
	private int command;
	private String label;
	private int position;
	private Vector added = new Vector();
	private ButtonBar[] buttons = new ButtonBar[0];

	public final void addButton(int command, String key, String label, int position) {
		ButtonBar b = new ButtonBar();
		b.command = command;
		b.label = label;
		b.position = position;
		added.addElement(b);
	}

	/** Fixes the added buttons into the array getButtons returns, in the order they were added. */
	public final void arrange() {
		buttons = new ButtonBar[added.size()];
		added.copyInto(buttons);
	}

	public final ButtonBar[] getButtons() {
		return buttons;
	}

	public final int getCommand() {
		return command;
	}

	public final String getLabel() {
		return label;
	}

	public final int getPosition() {
		return position;
	}
}
