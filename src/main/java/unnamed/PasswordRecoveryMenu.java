/*
 * Asks for a phone number, then runs a two-step recovery on the task runner: execute first fetches
 * a notice and shows it with a confirm button, and confirming runs the recovery request for the
 * entered number. The fetchingNotice flag carries the step from onCommand to execute, so it is set
 * before each post.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

/**
 * This class is for user to access his new secret code by input his phone
 * number
 */
public final class PasswordRecoveryMenu implements MenuListener, ActionCallback {

	/**
	 * True selects the notice step in execute; only the confirm button clears it.
	 */
	private boolean fetchingNotice;
	private String phoneNumber;
	private static int requestCount = 0;

	public final void onSelect(ResponseInfo info) {
			fetchingNotice = true;
			showPhonePrompt();
	}

	private void showPhonePrompt() {
		String phone = "";
		// Prefilled with the stored phone number, the same value case 100050 saves.
		if (!AccountStore.getPhone().equals("")) {
			phone = AccountStore.getPhone();
		}
		MenuModel menu = new MenuModel();
		menu.title = "设置号码";
		menu.hint = "账号密码信息会发送到您的注册手机上，请输入您的手机号码！";
		menu.addItem(3, "", "电话号码：", phone, 16);
		ButtonBar menuCommands = new ButtonBar();
		menuCommands.addButton(0, "", "找回密码", -1);
		menuCommands.addButton(-201, "", "返回", 1);
		HBMain.instance.canvas.showDialog(menu, menuCommands, this);
	}

	public final void execute() {
		CallParams callParams = new CallParams();
		CallMessage message = new CallMessage();
		int code;
		// Two steps. With fetchingNotice set, fetch the notice and ask for confirmation (100031).
		// Confirming clears the flag, so the next run calls recoverPassword.
		if (fetchingNotice) {
			code = CallEngine.fetchRecoveryNotice(callParams, message);
			if (code == 0) {
				ButtonBar menuCommands = new ButtonBar();
				menuCommands.addButton(100031, "", "确认", -1);
				menuCommands.addButton(-201, "", "返回", 1);
				HBMain.instance.canvas.showCommands(message.text, menuCommands, this);
				return;
			}
		} else {
			code = CallEngine.recoverPassword(callParams, message, phoneNumber);
			if (code == 0) {
				// On success the result text is shown and no further step follows.
				HBMain.instance.canvas.showMessage(message.text);
				return;
			}
		}
		// A failure in either step ends here with its error code and the returned text.
		NoticeBar.showError(code, message.text);
	}

	public final void onCommand(MenuModel cmd, int action) {
		switch (action) {
		case 0: {
			phoneNumber = cmd.getItem(0).getValue();
			// Accepted lengths are 8 to 16 characters inclusive, so a 7-character entry is
			// rejected and the prompt shown again.
			if (!phoneNumber.equals("") && phoneNumber.length() >= 8 && phoneNumber.length() <= 16) {
				fetchingNotice = true;
				HBMain.instance.taskRunner.post(this);
			} else {
				HBMain.instance.canvas.showPrompt("您输入的号码不符合规范，请重新输入！", this);
			}
			break;
		}
		case 100031: {
			fetchingNotice = false;
			HBMain.instance.taskRunner.post(this);
			break;
		}
		case 100050: {
			String phone = cmd.getItem(0).getValue();
			if (!phone.equals("") && phone.length() >= 8 && phone.length() <= 16) {
				// This path stores the number in AccountStore, which showPhonePrompt reads to
				// prefill the field next time.
				AccountStore.setPhone(phone);
				fetchingNotice = true;
				HBMain.instance.taskRunner.post(this);
			} else {
				HBMain.instance.canvas.showPrompt("您输入的号码不符合规范，请重新输入！", this);
			}
			break;
		}
		}
	}

	public final void onSecondaryAction() {
		showPhonePrompt();
	}
}
