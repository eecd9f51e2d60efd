package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.HBServerStub;

/** Jobs 10 to 14, each from its row of the service page. */
public class AccountJobsTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
	}

	@Before
	public void home() throws Exception {
		canvas().showMainPanel();
		dialTo("HBService");
	}

	@Test
	public void job10TrialAccountAndLogin() throws Exception {
		AccountStore.setAccount("");
		AccountStore.setPassword("");
		openRow(8); // 投诉热线 needs an account: with none, the free trial is offered
		assertEquals("获取免费话费", dialog().title);
		fill("13900001111");
		key(-6);
		assertEquals("恭喜您获得免费体验账号80000001，密码001111，赠送话费5元。", dialogText());
		key(-7); // 确定: CreditPage keeps the account
		assertEquals("您的体验账号：80000001\n密码：001111", dialogText());
		assertEquals("80000001", AccountStore.getAccount());
		assertEquals("001111", AccountStore.getPassword());
		key(-6);
		assertEquals(0, AccountStore.getStatus());

		AccountStore.setPassword("");
		openRow(8); // an account without its password: the login form
		assertEquals("账号登录", dialog().title);
		assertEquals("80000001", dialog().getItem(0).getValue());
		fill("80000001", "001111");
		key(-6);
		assertEquals("账号设置成功！", dialogText());
		assertEquals("001111", AccountStore.getPassword());
		key(-7);

		openRow(0); // 免费体验 again with the same number: refused, 返回 leads to the login form
		assertEquals("13900001111", dialog().getItem(0).getValue());
		key(-6);
		assertEquals("号码13900001111已领取过免费体验账号，请选择“已有账号”登录。", dialogText());
		key(-7);
		assertEquals("账号登录", dialog().title);
		assertEquals(1, HBServerStub.trials.size());
	}

	@Test
	public void job11ChangePassword() throws Exception {
		signIn("80300011", "123456");
		openRow(2);
		assertEquals("修改密码", dialog().title);
		fill("123456", "6543210", "6543210");
		key(-6);
		assertEquals("密码修改成功，请牢记您的新密码！", dialogText());
		assertEquals("6543210", AccountStore.getPassword());
		assertEquals("6543210", HBServerStub.accounts.get("80300011").get("password"));
	}

	@Test
	public void job12PasswordRecovery() throws Exception {
		HBServerStub.addAccount("80300012", "246810");
		openRow(3);
		assertEquals("设置号码", dialog().title);
		fill("1234567"); // shorter than 8: the form's prompt, 返回 shows the form again
		key(-6);
		assertEquals("您输入的号码不符合规范，请重新输入！", dialogText());
		key(-7);
		assertEquals("设置号码", dialog().title);
		assertFalse(AccountRulesTest.sent("pwdnotice") || AccountRulesTest.sent("recover"));
		fill("80300012");
		key(-6);
		assertEquals("找回密码：账号和密码将以短信发送到您绑定的手机号码，确认后请注意查收。", dialogText());
		key(-6); // 确认
		assertEquals("账号和密码已发送到80300012，请注意查收短信。", dialogText());
		assertTrue(HBServerStub.messages.contains("server -> 80300012: 您的账号80300012，密码246810"));
	}

	@Test
	public void job13ChangeCallingNumber() throws Exception {
		Map<String, String> account = HBServerStub.accounts.get(signIn("80300013", "123456"));
		openRow(4);
		assertEquals("获取验证码", dialog().title);
		assertTrue(dialog().hint.startsWith("更改主叫号码："));
		fill("13700001234");
		key(-6);
		assertEquals("验证码已发送到13700001234，请查收短信。", dialogText());
		key(-7); // 确定: the change form
		assertEquals("13700001234", dialog().getItem(0).getValue());
		canvas().showMainPanel(); // the user leaves (the form has no 返回) to read the code, and comes back
		openRow(4);
		assertEquals("更改主叫", dialog().title);
		assertEquals("13700001234", dialog().getItem(0).getValue());
		fill("13700001234", "0000"); // a wrong code: the server's refusal, 返回 shows the form again
		key(-6);
		assertEquals("验证码错误，请重新获取！", dialogText());
		key(-7);
		assertEquals("更改主叫", dialog().title);
		fill("13700001234", account.get("vcode"));
		key(-6);
		assertEquals("13700001234", account.get("phone"));
		assertEquals("13700001234", AccountStore.getPhone());
	}

	@Test
	public void job14Profile() throws Exception {
		Map<String, String> account = HBServerStub.accounts.get(signIn("80300014", "123456"));
		openRow(1);
		assertEquals("个人信息设置", dialog().title);
		assertEquals("80300014", dialog().getItem(0).getValue());
		assertEquals(1, MenuModel.getCheckedIndex(dialog().getItem(1))); // 男
		dialog().getItem(0).setValue("小王");
		dialog().getItem(1).setChecked(new boolean[] { true, false }); // 女
		key(canvas().getKeyCode(Canvas.DOWN));
		key(canvas().getKeyCode(Canvas.DOWN));
		key(canvas().getKeyCode(Canvas.FIRE)); // the birthday's date editor, set to the stored date
		DateField date = (DateField) ((Form) current()).get(0);
		Calendar c = Calendar.getInstance();
		c.setTime(date.getDate());
		assertEquals(1980, c.get(Calendar.YEAR));
		c.set(1990, Calendar.MARCH, 5);
		date.setDate(c.getTime());
		command("确定");
		assertEquals("1990-03-05", dialog().getItem(2).getValue());
		dialog().getItem(3).setValue("北京");
		dialog().getItem(4).setValue("你好");
		key(-6);
		assertEquals("个人信息更新成功！", dialogText());
		assertEquals("小王 女 1990-03-05 北京 你好", account.get("nick") + " " + account.get("gender") + " "
				+ account.get("birthday") + " " + account.get("city") + " " + account.get("sign"));

		account.put("birthday", "1990.03.05"); // a date the editor cannot read: its 确定 at once gives today's
		key(-7);
		openRow(1);
		key(canvas().getKeyCode(Canvas.DOWN));
		key(canvas().getKeyCode(Canvas.DOWN));
		key(canvas().getKeyCode(Canvas.FIRE));
		command("确定");
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), dialog().getItem(2).getValue());
	}
}
