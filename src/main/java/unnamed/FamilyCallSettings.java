/*
 * Drives the family-number screens: a call list whose checked slots are posted as work, and an
 * edit form for five numbers that is saved the same way. The five slots live in the static
 * savedNumbers array shared by all instances, where the eleven-zero string marks an unset slot and
 * is shown blank. Saving, calling and fetching all first require a stored account and password,
 * otherwise the user is sent to the login check. Work runs later on HBMain's task runner, and the
 * static accessors at the end expose this object's fields and the shared statics within the
 * package.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

// 亲情号码
public final class FamilyCallSettings implements MenuListener {

	private Vector selected = new Vector();
	private String[] numbers;
	private boolean editing;
	/**
	 * Starts at -1; onSelect treats only 0 as the family menu entry point.
	 */
	private static int mode = -1;
	private ResponseInfo page;
	/**
	 * Shared by every instance and replaced as a whole by setSavedNumbers.
	 */
	private static String[] savedNumbers = { "00000000000", "00000000000", "00000000000", "00000000000", "00000000000" };
	/**
	 * Marks that the notice fetch was started from the edit entry; read through isPending.
	 */
	private boolean pending = false;
	/**
	 * Empty until setNotice stores text; onSelect uses empty to decide whether to fetch before
	 * editing.
	 */
	private static String notice = "";
	/**
	 * Button ids passed to addButton and matched in onCommand; ACTION_EDIT is also exposed through
	 * getEditAction.
	 */
	private static int ACTION_SAVE = 1;
	private static int ACTION_CALL = 2;
	private static int ACTION_EDIT = 3;
	/**
	 * Filled from form items 0 to 4 in order when the save button is pressed.
	 */
	private String firstInput;
	private String secondInput;
	private String thirdInput;
	private String fourthInput;
	private String fifthInput;

	public final void onSecondaryAction() {
		if (editing) {			
			MenuModel menu = new MenuModel();
			menu.title = "亲情设置";
			// numbers is created here and overwritten by the save action, so the edit form must be
			// built before a save.
			numbers = new String[5];
			for (int i = 0; i < 5; i++) {
				numbers[i] = savedNumbers[i];
				// The placeholder appears as an empty field, so "00000000000" becomes "" for
				// editing.
				if ("00000000000".equals(savedNumbers[i])) {
					numbers[i] = "";
				}
			}
			for (int i = 0; i < 5; i++) {				
				menu.addItem(3, String.valueOf(i), "亲情号码" + (i + 1), numbers[i], 16);
			}
			ButtonBar menuCommands = new ButtonBar();
			menuCommands.addButton(ACTION_SAVE, "", "保存", -1);
			HBMain.instance.canvas.showDialog(menu, menuCommands, this);
		} else {			
			MenuModel menu = new MenuModel();
			menu.title = "亲情号码呼叫";
			String[] values = new String[5];
			String[] displays = new String[5];
			for (int i = 0; i < 5; i++) {
				values[i] = String.valueOf(i);
				// Unset or placeholder slots keep a null display text while values still run "0"
				// to "4".
				if (!"".equals(savedNumbers[i]) && !"00000000000".equals(savedNumbers[i])) {
					displays[i] = savedNumbers[i];
				}
			}
			boolean[] checks = new boolean[5];
			// The first slot starts checked.
			checks[0] = true;
			menu.addCheckItem(2, "", "亲情号码", values, displays, checks);
			ButtonBar menuCommands = new ButtonBar();
			menuCommands.addButton(ACTION_CALL, "", "亲情呼叫", -1);
			menuCommands.addButton(-201, "", "返回", 1);
			HBMain.instance.canvas.showDialog(menu, menuCommands, this);
		}
	}

	private void postFetch() {
		// Any status but 0 (account or password missing) goes to the login check instead of
		// queueing work.
		if (AccountStore.getStatus() != 0) {
			MainCanvas.checkLogin();
		} else {
			HBMain.instance.taskRunner.post(new FamilyNumberTask(this));
		}
	}

	private void postSaveOrCall() {
		if (AccountStore.getStatus() != 0) {
			MainCanvas.checkLogin();
		} else {
			HBMain.instance.taskRunner.post(new LoginAction(this));
		}
	}

	private void enterEditMode() {
		editing = true;
		onSecondaryAction();
	}

	/**
	 * Clears editing first so onSecondaryAction builds the call list instead of the form; any slot
	 * that is neither empty nor the placeholder counts as set.
	 */
	private void checkNumbers() {
		editing = false;
		boolean hasSavedNumber = false;
		for (int i = 0; i < 5; i++) {
			if (!"00000000000".equals(savedNumbers[i]) && !"".equals(savedNumbers[i])) {
				hasSavedNumber = true;
			}
		}
		if (hasSavedNumber) {
			onSecondaryAction();
		} else {
			HBMain.instance.canvas.showPrompt("对不起！您还没设置亲情号码，请到亲情设置中设置您的亲情号码！", this);
		}
	}

	public final void onSelect(ResponseInfo info) {
		page = info;
		// The selected row's option names the entry chosen; other option texts do nothing here.
		if (mode == 0) {			
			if ("HBFamilyCall".equals(info.options[info.selectedRow])) {
				checkNumbers();
			} else if ("HBFamilySet".equals(info.options[info.selectedRow])) {
				// With no notice fetched yet, the notice is fetched first with pending set.
				// Otherwise the edit form opens directly.
				if ("".equals(notice)) {
					pending = true;
					postFetch();
				} else {
					enterEditMode();
				}
			}
		} else {
			pending = false;
			postFetch();
		}
	}

	public final void onCommand(MenuModel cmd, int action) {
		if (action == ACTION_CALL) {
			// sel holds the checked row indices; with none checked the user is prompted and
			// nothing is posted.
			int[] sel = MenuModel.getCheckedIndices(cmd.getItem(0));
			int count = sel.length;
			if (count == 0) {
				HBMain.instance.canvas.showPrompt("请选择亲情呼叫号码！", this);
				return;
			}
			for (int i = 0; i < count; i++) {
				// Stores each checked option's text, the number in that slot (null for an unset
				// slot).
				selected.addElement(cmd.getItem(0).getOptionTexts()[sel[i]]);
			}
			postSaveOrCall();
		} else if (action == ACTION_SAVE) {
			firstInput = cmd.getItem(0).getValue();
			secondInput = cmd.getItem(1).getValue();
			thirdInput = cmd.getItem(2).getValue();
			fourthInput = cmd.getItem(3).getValue();
			fifthInput = cmd.getItem(4).getValue();
			// An empty field is allowed; otherwise the text must start with "1" and be at least 11
			// characters. For example "12345" fails on length while "" passes. Fields are checked
			// in order and the first bad one stops the save.
			if (!"".equals(firstInput) && !(firstInput.startsWith("1") && firstInput.length() >= 11)) {
				HBMain.instance.canvas.showMessage("电话号码输入不规范,请重新输入！");
				return;
			} else if (!"".equals(secondInput) && !(secondInput.startsWith("1") && secondInput.length() >= 11)) {
				HBMain.instance.canvas.showMessage("电话号码输入不规范,请重新输入！");
				return;
			} else if (!"".equals(thirdInput) && !(thirdInput.startsWith("1") && thirdInput.length() >= 11)) {
				HBMain.instance.canvas.showMessage("电话号码输入不规范,请重新输入！");
				return;
			} else if (!"".equals(fourthInput) && !(fourthInput.startsWith("1") && fourthInput.length() >= 11)) {
				HBMain.instance.canvas.showMessage("电话号码输入不规范,请重新输入！");
				return;
			} else if (!"".equals(fifthInput) && !(fifthInput.startsWith("1") && fifthInput.length() >= 11)) {
				HBMain.instance.canvas.showMessage("电话号码输入不规范,请重新输入！");
				return;
			} else {
				// numbers changes only after all five fields pass, so a rejected save leaves it as
				// the form was built.
				numbers[0] = firstInput;
				numbers[1] = secondInput;
				numbers[2] = thirdInput;
				numbers[3] = fourthInput;
				numbers[4] = fifthInput;
				postSaveOrCall();
			}
		} else if (action == -201) {
			// The return button hides any busy indicator and goes back to the main panel.
			HBMain.instance.canvas.hideBusy();
			HBMain.instance.canvas.showMainPanel();
		} else if (action == ACTION_EDIT) {
			enterEditMode();
		}
	}

	/**
	 * These accessors are static, so the instance they read or change is passed in explicitly.
	 */
	static boolean isPending(FamilyCallSettings self) {
		return self.pending;
	}

	static void setMode(int value) {
		mode = 0;
	}

	static String[] getSavedNumbers() {
		return savedNumbers;
	}

	static ResponseInfo getPage(FamilyCallSettings self) {
		return self.page;
	}

	static void checkNumbersOf(FamilyCallSettings self) {
		self.checkNumbers();
	}

	static void markPendingAndFetch(FamilyCallSettings self) {
		self.pending = true;
		self.postFetch();
	}

	static void setNotice(String text) {
		notice = text;
	}

	static int getEditAction() {
		return ACTION_EDIT;
	}

	static boolean isEditing(FamilyCallSettings self) {
		return self.editing;
	}

	static String[] getNumbers(FamilyCallSettings self) {
		return self.numbers;
	}

	static void setSavedNumbers(String[] taken) {
		savedNumbers = taken;
	}

	static Vector getSelected(FamilyCallSettings self) {
		return self.selected;
	}
}
