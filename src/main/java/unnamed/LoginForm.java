package unnamed;

import com.dft.hb.frame.HBMain;

/**
 * The sign-in form: the account and its password, kept in AccountStore for the requests that
 * need them.
 */
public final class LoginForm extends BaseMenuListener {
	/** Shows the form, the stored account filled in; the page is not used. */
	public final void show(ResponseInfo page) {
		MenuModel form = new MenuModel();
		form.title = "账号登录";
		form.addItem(2, "0", "账号", AccountStore.getAccount(), 16);
		form.addItem(2, "1", "密码", "", 16);
		ButtonBar buttons = new ButtonBar();
		buttons.addButton(1, "", "确定", -1);
		buttons.addButton(-201, "", "返回", 1);
		HBMain.instance.canvas.showDialog(form, buttons, this);
	}

	public final void onCommand(MenuModel form, int command) {
		String account = form.getItem(0).getValue().trim();
		String password = form.getItem(1).getValue().trim();
		if ("".equals(account) || "".equals(password)) {
			HBMain.instance.canvas.showPrompt("请输入账号和密码！", this);
			return;
		}
		// The top digits draw the account digit by digit.
		if (!Dialer.isAllDigits(account)) {
			HBMain.instance.canvas.showPrompt("账号只能为数字，请重新输入！", this);
			return;
		}
		AccountStore.setAccount(account);
		AccountStore.setPassword(password);
		HBMain.instance.canvas.showMessage("账号设置成功！");
	}

	public final void onSecondaryAction() {
		show(null);
	}
}
