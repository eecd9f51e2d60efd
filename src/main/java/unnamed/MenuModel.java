package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A form shown by MenuPanel (title, hint text, items) and also each item of it. Item kinds:
 * 1 header text, 3 text input (inputType = FieldEditorScreen input type), 4 single choice,
 * 5 multiple choice.
 */
public class MenuModel {
	public String title;
	public String hint;
	public Vector items = new Vector();
	public int kind;
	private int inputType;
	private String key;
	private String label;
	private String value = "";
	private int maxLength;
	private String[] options;
	private String[] optionTexts;
	private boolean[] checked = new boolean[0];

	/** Adds a text item: inputType is the input type, key its name, label its caption, max its length. */
	public final void addItem(int inputType, String key, String label, String value, int max) {
		MenuModel m = item(3, key, label);
		m.inputType = inputType;
		m.value = value == null ? "" : value;
		m.maxLength = max;
	}

	/** Adds a choice item: type 1 single choice (kind 4), type 2 several (kind 5). */
	public final void addCheckItem(int type, String key, String label, String[] values, String[] displays,
			boolean[] checked) {
		MenuModel m = item(type == 2 ? 5 : 4, key, label);
		m.options = values;
		m.optionTexts = displays;
		m.checked = checked;
	}

	/** Adds a text shown as the form's body (kind 1). */
	public final void addHeader(String text) {
		item(1, "", text);
	}

	private MenuModel item(int kind, String key, String label) {
		MenuModel m = new MenuModel();
		m.kind = kind;
		m.key = key;
		m.label = label;
		items.addElement(m);
		return m;
	}

	public final MenuModel getItem(int i) {
		return (MenuModel) items.elementAt(i);
	}

	public final MenuModel[] toArray() {
		MenuModel[] a = new MenuModel[items.size()];
		items.copyInto(a);
		return a;
	}

	/** Index of the first checked option, -1 when none. */
	public static int getCheckedIndex(MenuModel item) {
		for (int i = 0; i < item.checked.length; i++) {
			if (item.checked[i]) {
				return i;
			}
		}
		return -1;
	}

	/** Indices of all checked options. */
	public static int[] getCheckedIndices(MenuModel item) {
		int n = 0;
		for (int i = 0; i < item.checked.length; i++) {
			if (item.checked[i]) {
				n++;
			}
		}
		int[] r = new int[n];
		n = 0;
		for (int i = 0; i < item.checked.length; i++) {
			if (item.checked[i]) {
				r[n++] = i;
			}
		}
		return r;
	}

	public final int getInputType() {
		return inputType;
	}

	/** The item's key. */
	public final String getKey() {
		return key;
	}

	/** The item's caption (for a header, its text). */
	public final String getLabel() {
		return label;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	/** Maximum input length. */
	public final int getMaxLength() {
		return maxLength;
	}

	/** Option values of a choice item. */
	public final String[] getOptions() {
		return options;
	}

	/** Option texts shown for a choice item. */
	public final String[] getOptionTexts() {
		return optionTexts;
	}

	public final boolean[] getChecked() {
		return checked;
	}

	public final void setChecked(boolean[] checked) {
		this.checked = checked;
	}

	/** No item built by this program carries an image. */
	public final Image getImage() {
		return null;
	}
}
