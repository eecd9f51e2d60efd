package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

/**
 * Call screen with a number field plus a checklist built from the stored call records.
 */
public final class CallRecordMenu implements MenuListener, ActionCallback {

	private Vector numbers = new Vector();
	private Vector times = new Vector();
	private int count;
	private String[] displayItems;
	private String[] values;
	private boolean[] selected;
	private MenuModel menu = null;
	private ButtonBar menuCommands = null;

	public final void onCommand(MenuModel source, int action) {
		switch (action) {
		// Matches the call button added in onSecondaryAction.
		case 100039: {
			String inputNumber = source.getItem(0).getValue().trim();
			if ("".equals(inputNumber)) {
				HBMain.instance.canvas.showPrompt("电话号码不能为空,请重新输入！", this);
				return;
			}
			boolean valid = Dialer.isAllDigits(inputNumber);
			if (!valid) {
				HBMain.instance.canvas.showPrompt("电话号码输入不规范,请重新输入！", this);
				return;
			}
			// Only the typed number is dialed. Entries that onSecondaryAction loaded into numbers are
			// dropped here.
			numbers.removeAllElements();
			numbers.addElement(inputNumber);
			if (AccountStore.getStatus() != 0) {
				MainCanvas.checkLogin();
			} else {
				HBMain.instance.taskRunner.post(this);
			}
			break;
		}
		}
	}

	public final void onSelect(ResponseInfo info) {
		// Built once, and building shows it. Later entries reuse the existing menu.
		if (menu == null) {
			onSecondaryAction();
		}
	}

	/** Rebuilds the form from the stored call records and shows it. */
	public final void onSecondaryAction() {

		menu = new MenuModel();
		menuCommands = new ButtonBar();
		if (numbers == null) {
			numbers = new Vector();
			times = new Vector();
		} else {
			numbers.removeAllElements();
			times.removeAllElements();
		}
		// Fills numbers and times in parallel, so index i of one matches index i of the other.
		boolean hasRecord = CacheUtil.loadRecords(numbers, times);
		if (hasRecord) {
			count = numbers.size();
			selected = new boolean[count];
			values = new String[count];
			displayItems = new String[count];
			for (int i = 0; i < count; i++) {
				displayItems[i] = new StringBuffer().append(numbers.elementAt(i).toString()).append(" - ")
						.append(times.elementAt(i).toString()).toString();
				values[i] = String.valueOf(i);
			}
		} else {
			values = new String[] {};
			displayItems = new String[] {};
			selected = new boolean[] {};
		}
		menu.title = "我要通话";
		menu.addItem(3, "0", "对方号码", "", 16);
		menu.addCheckItem(1, "0", "通话记录", values, displayItems, selected);
		menuCommands.addButton(100039, "", "呼叫", 1);
		HBMain.instance.canvas.showDialog(menu, menuCommands, this);
	}

	public final void execute() {
		CallParams callParams = new CallParams();
		UserProfile userProfile = new UserProfile();
		Vector notices = new Vector();
		CallMessage message = new CallMessage();
		String[] callNumbers = new String[numbers.size()];
		int i = 0;
		int n = numbers.size();
		for (i = 0; i < n; i++) {
			callNumbers[i] =((String)numbers.elementAt(i)).trim();
		}

		// Band "1" is used while firstLogin is set. The flag is cleared only after a successful dial.
		String first = "0";
		
		if(HBMain.instance.firstLogin){
			first ="1";
		}
		
		int code = CallEngine.dial(0, callNumbers, first, callParams, userProfile, notices, message);

		if (code == 0) {
			HBMain.instance.firstLogin = false;
			ScrollBar.update(notices, false);
			String status = String.valueOf(userProfile.getStatus());
			SettingsStore.setUserLevel(status);
			HBMain.instance.userLevel = SettingsStore.getUserLevel();
			// History is updated only on success, with the trimmed numbers.
			CacheUtil.addRecords(callNumbers); // 加入到历史通话记录
			HBMain.instance.canvas.showPrompt(message.text, this);
		} else {
			NoticeBar.showErrorWithListener(code, message.text, this);
		}
	}
}
