/*
 * Collects a phone number and requests free call credit for it. The constructor seeds the number
 * from AccountStore and opens the binding dialog, whose button codes drive onCommand. Confirming a
 * valid number stores it and posts this object to the task runner, and execute calls
 * CallEngine.applyFreeCall and shows the outcome. On success the session text is kept in
 * grantedAccount, so the later 100027 command can open a CreditPage for it.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

public final class FreeCallRequester implements MenuListener, ActionCallback {

	private String phoneNumber;
	/**
	 * Set from the session text when a request succeeds, and read by the 100027 command.
	 */
	private String grantedAccount = "";
	private static String busyMessage = "现在申请免费话费的人数过多，请稍后再试一试。";

	public FreeCallRequester() {
		String accountPhoneNumber = AccountStore.getPhone();
		phoneNumber = accountPhoneNumber;
		onSecondaryAction();
	}

	public final void onSecondaryAction() {
		final MenuModel dialog = new MenuModel();

		dialog.title = "获取免费话费";
		dialog.addItem(2, "0", "请绑定您的手机号码", phoneNumber, 16);
		dialog.hint = "郑重声明:" + "\n   " + "您的号码将仅用来获取赠送话费,不会产生其他任何费用."
				+ "\n   " + "老用户请选择“已有账号”登陆.";

		final ButtonBar buttons = new ButtonBar();
		// Button codes must match the cases in onCommand.
		buttons.addButton(200, "", "确认", -1);
		buttons.addButton(100053, "", "已有账号", 1);

		HBMain.instance.canvas.showDialog(dialog, buttons, this);
	}

	public final void onSelect(ResponseInfo event) {
	}

	public final void execute() {
		try {
			
			final CallParams callParams = new CallParams();
			final UserProfile userProfile = new UserProfile();

			final CallMessage amount = new CallMessage();
			final CallMessage token = new CallMessage();
			final CallMessage session = new CallMessage();
			final CallMessage message = new CallMessage();
			final String credential = AccountStore.getCredential();
			// A result of -1 means failure with message text and 0 means success; any other value
			// falls through to the generic branch below.
			int result = CallEngine.applyFreeCall(phoneNumber, "", credential, callParams, userProfile,
					amount, token, message, session);

			ButtonBar buttons = new ButtonBar();
			// Failure messages without the "####" prefix are shown as a plain alert
			if (result == -1 && !message.text.startsWith("####")) {
				HBMain.instance.canvas.showPrompt(message.text, this);
				return;
			}
			// A failure prefixed with "####" has the marker stripped and gets a back button whose
			// code 100053 opens the login form.
			if (result == -1) {
				buttons.addButton(100053, "", "返回", 1);
				HBMain.instance.canvas.showCommands(message.text.substring("####".length()), buttons, this);
				return;
			}
			if (result == 0) {
				SettingsStore.setToken("1");
				// Kept for the 100027 confirm button, which opens the credit page for this
				// account.
				grantedAccount = session.text;
				buttons.addButton(100027, "", "确定", 1);
				HBMain.instance.canvas.showCommands(message.text, buttons, this);
				return;
			}
			String otherErrorMsg = message.text;
			// Results outside -1 and 0 with no message text fall back to the busy message, as does
			// any exception caught below.
			if (otherErrorMsg == null || "".equals(otherErrorMsg)) {
				HBMain.instance.canvas.showMessage(busyMessage);
			} else {
				HBMain.instance.canvas.showPrompt(otherErrorMsg, this);
			}
		} catch (Exception e) {
			HBMain.instance.canvas.showMessage(busyMessage);
		}
	}

	public final void onCommand(final MenuModel dialog, final int action) {
		switch (action) {
		case 200:
			phoneNumber = dialog.getItem(0).getValue();
			// Accepts 7 to 16 characters, so a 5-digit entry such as 12345 is re-prompted; digits
			// are checked only after the length passes.
			if ("".equals(phoneNumber) || phoneNumber.length() > 16
					|| phoneNumber.length() < 7) {
				HBMain.instance.canvas.showPrompt("您输入的手机号码不规范，请重新输入！",
						this);
			} else if (Dialer.isAllDigits(phoneNumber)) {
				HBMain.instance.canvas.showBusy("申请赠送话费中...");
				// The number is saved before the request runs, so it stays stored even if the
				// request later fails.
				AccountStore.setPhone(phoneNumber);
				HBMain.instance.taskRunner.post(this);
			} else {
				HBMain.instance.canvas
						.showPrompt("您的输入信息中存在非法字符，请重新输入！",
								this);
			}
			break;
		case 100053:
			LoginForm loginForm = new LoginForm();
			loginForm.show(null);
			break;
		case 100027:
			new CreditPage(grantedAccount);
			break;
		default:
			break;
		}
	}
}
