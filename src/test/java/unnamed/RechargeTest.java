/*
 * Drives the recharge pages through the UI as a signed-in account and checks the prompts shown and
 * the lines the server stub records in HBServerStub.recharges. Before each test, home() backs out
 * to a top-level page, dials to HBRecharge and clears that list, so each test's list assertions
 * count only its own requests. The first test walks card, other-number and server-listed methods.
 * The second feeds bad entries, then the ends of each accepted range.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.HBServerStub;

/** Job 9 (recharge) and the checks of the recharge forms. */
public class RechargeTest extends AppHarness {
	static final String ACCOUNT = "80300001";

	@BeforeClass
	public static void start() throws Exception {
		startApp();
		signIn(ACCOUNT, "123456");
	}

	@Before
	public void home() throws Exception {
		canvas().showMainPanel();
		// Each -7 goes back one page. The loop stops at a node whose parent is empty, so dialTo
		// starts from the same level whatever page the last test left open.
		while (!"".equals(canvas().mainPanel.getCurrentNode().parent)) {
			key(-7);
		}
		dialTo("HBRecharge");
		HBServerStub.recharges.clear();
	}

	@Test
	public void job9CardAndOtherMethodsAndHelp() throws Exception {
		openRow(0); // 本机充值
		openRow(0); // 移动充值卡充值
		assertEquals("移动充值卡充值", dialog().title);
		fill("1234567890", "87654321", "50");
		key(-6);
		assertEquals("充值卡无效或已被使用，充值未成功！", dialogText()); // the stand-in answers unpaid
		key(-7);
		// From here the stub answers card recharges with success. This class never resets the
		// field, so it stays set for later tests in the same run.
		HBServerStub.paid = true;
		openRow(0);
		fill("1234567890", "87654321", "50");
		key(-6);
		assertEquals("充值成功！请3至5分钟后查询余额。", dialogText());
		key(-7);
		openRow(2); // 充值说明
		assertTrue(dialogText().startsWith("****充值卡充值方式****"));
		key(-7);
		key(-7);
		openRow(1); // 替人充值
		openRow(1); // 专用充值卡替人充值
		fill("13800001111", "13800001111", "1234567890", "87654321", "100");
		key(-6);
		key(-7);
		key(-7);
		openRow(2); // 本机其他方式充值: the methods come from the server
		assertEquals("[骏网一卡通充值, 盛大游戏卡充值, 联通充值卡充值]",
				Arrays.toString(canvas().mainPanel.getCurrentNode().items));
		openRow(0);
		assertEquals("骏网一卡通充值", dialog().title);
		assertEquals(3, dialog().items.size());
		assertEquals("骏网一卡通充值后3至5分钟到账。", dialog().hint);
		fill("1111", "2222", "30");
		key(-6);
		key(-7);
		key(-7);
		openRow(3); // 替人其他方式充值: the form gets a confirmation of the number
		openRow(1);
		assertEquals("盛大游戏卡替人充值", dialog().title);
		assertEquals("确认充值账号或手机号码", dialog().getItem(1).getLabel());
		fill("13800002222", "13800002222", "3333", "4444", "50");
		key(-6);
		assertEquals("充值成功！请3至5分钟后查询余额。", dialogText());
		// The failed first attempt is recorded too, so the same card line appears twice. type is 0
		// for this number and 1 for another. fill lines name the form items sent: 0,2,3,4 leaves
		// out item 1, the confirmation of the number.
		assertEquals(Arrays.asList(
				ACCOUNT + " recharge type=0 sub=0 phone= card=1 cardno=1234567890 cardpwd=87654321 amount=50",
				ACCOUNT + " recharge type=0 sub=0 phone= card=1 cardno=1234567890 cardpwd=87654321 amount=50",
				ACCOUNT + " recharge type=1 sub=0 phone=13800001111 card=2 cardno=1234567890 cardpwd=87654321 amount=100",
				ACCOUNT + " fill type=0 sub=0 method=1 name=0,1,2 value=1111,2222,30",
				ACCOUNT + " fill type=1 sub=0 method=2 name=0,2,3,4 value=13800002222,3333,4444,50"),
				HBServerStub.recharges);
	}

	/** Card recharge for another number: each bad entry gets its prompt, whose 返回 shows the form again. */
	@Test
	public void cardFormChecks() throws Exception {
		openRow(1);
		openRow(0);
		String phone = "13800001111", card = "12345678", pwd = "87654321";
		String thirty = "123456789012345678901234567890";
		// Each row holds the five form values (number, confirmation, card, password, amount) and
		// then the prompt expected. Together with the accepted cases below, they bound the number
		// at 8 to 16 digits and the card and password at 8 to 30 characters.
		String[][] bad = {
				{ "", "", card, pwd, "50", "请输入您要替人充值的账号或手机号码！" },
				{ "1380000", "1380000", card, pwd, "50", "请输入正确的充值账号或手机号码！" },
				{ "13800001111222233", "13800001111222233", card, pwd, "50", "请输入正确的充值账号或手机号码！" },
				{ phone, "13800001112", card, pwd, "50", "您两次输入的替人充值的账号或手机号码不一致，请重新输入！" },
				{ phone, phone, "1234567", pwd, "50", "请输入正确的充值卡号！" },
				{ phone, phone, thirty + "1", pwd, "50", "请输入正确的充值卡号！" },
				{ phone, phone, card, "1234567", "50", "请输入正确的充值卡密码！" },
				{ phone, phone, card, thirty + "1", "50", "请输入正确的充值卡密码！" } };
		for (String[] c : bad) {
			fill(Arrays.copyOf(c, 5));
			key(-6);
			assertEquals(c[0], c[5], dialogText());
			key(-7);
		}
		// "050" is rejected although it reads as 50, so the amount is checked as text against the
		// list.
		for (String money : new String[] { "25", "050" }) {
			fill(phone, phone, card, pwd, money);
			key(-6);
			assertEquals(money, "充值面额只能为:10、20、30、50、100、200、300、500、1000", dialogText());
			key(-7);
		}
		assertEquals(0, HBServerStub.recharges.size());
		// the ends of each range and of the amount list are taken
		fill("12345678", "12345678", card, thirty, "10");
		key(-6);
		key(-7);
		openRow(0);
		fill("1234567890123456", "1234567890123456", thirty, pwd, "1000");
		key(-6);
		key(-7);
		assertEquals(2, HBServerStub.recharges.size());
		assertTrue(HBServerStub.recharges.get(1).contains("phone=1234567890123456 card=1 cardno=" + thirty));
		// signed out: the login form instead of a request
		openRow(0);
		// An empty password counts as signed out. It is restored right after the submit so that
		// later steps stay signed in.
		AccountStore.setPassword("");
		fill(phone, phone, card, pwd, "50");
		key(-6);
		AccountStore.setPassword("123456");
		assertEquals("账号登录", dialog().title);
		assertEquals(2, HBServerStub.recharges.size());
	}
}
