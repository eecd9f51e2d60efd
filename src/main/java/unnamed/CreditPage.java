package unnamed;

import com.dft.hb.frame.HBMain;

/**
 * Keeps the trial account the server granted (its session text "account,password") as the
 * account of this phone, and shows it.
 */
public final class CreditPage {
	public CreditPage(String session) {
		int comma = session.indexOf(',');
		String account = comma < 0 ? session : session.substring(0, comma);
		String password = comma < 0 ? "" : session.substring(comma + 1);
		AccountStore.setAccount(account);
		AccountStore.setPassword(password);
		ButtonBar buttons = new ButtonBar();
		// 100057 leads back to the main panel (ReturnHandler).
		buttons.addButton(100057, "", "确定", -1);
		HBMain.instance.canvas.showCommands("您的体验账号：" + account + "\n密码：" + password, buttons, null);
	}
}
