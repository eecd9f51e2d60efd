package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.HBServerStub;

/** The rules of jobs 10 and 11, the account status and record, the server swap and the URL encoding. */
public class AccountRulesTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
	}

	@Before
	public void home() throws Exception {
		canvas().showMainPanel();
		dialTo("HBService");
	}

	static boolean sent(String command) {
		for (String r : HBServerStub.requests) {
			if (r.contains(" c=" + command + " ")) {
				return true;
			}
		}
		return false;
	}

	/** Each bad entry gets its prompt, whose 返回 shows the form again; nothing reaches the server. */
	@Test
	public void passwordChangeChecks() throws Exception {
		signIn("80300021", "123456");
		openRow(2);
		String[][] bad = { { "", "1", "1", "旧密码不能为空！" }, { "111111", "1", "1", "旧密码错误！" },
				{ "123456", "", "", "新密码不能为空！" },
				{ "123456", "12a456", "12a456", "您的输入信息中存在非法字符，输入内容只能为数字，请重新输入。" },
				{ "123456", "654321", "654322", "两次输入新密码不一致！" } };
		for (String[] c : bad) {
			fill(c[0], c[1], c[2]);
			key(-6);
			assertEquals(c[3], dialogText());
			key(-7);
			assertEquals("修改密码", dialog().title);
		}
		assertFalse(sent("chpwd"));
		// the server refuses (the password was changed elsewhere): its text, 返回 to the form, the password kept
		HBServerStub.accounts.get("80300021").put("password", "888888");
		fill("123456", "1", "1");
		key(-6);
		assertEquals("账号或密码错误，请重新登录！", dialogText());
		key(-7);
		assertEquals("修改密码", dialog().title);
		assertEquals("123456", AccountStore.getPassword());
		// signed out: the login form
		AccountStore.setPassword("");
		fill("1", "1", "1");
		key(-6);
		assertEquals("账号登录", dialog().title);
	}

	@Test
	public void trialPhoneNumberCheck() throws Exception {
		openRow(0);
		String bad = "您输入的手机号码不规范，请重新输入！";
		String[][] cases = { { "", bad }, { "123456", bad }, { "12345678901234567", bad },
				{ "1390000111a", "您的输入信息中存在非法字符，请重新输入！" } };
		for (String[] c : cases) {
			fill(c[0]);
			key(-6);
			assertEquals(c[0], c[1], dialogText());
			key(-7);
			assertEquals("获取免费话费", dialog().title);
		}
		assertFalse(sent("trial"));
		for (String phone : new String[] { "1234567", "1234567890123456" }) {
			fill(phone);
			key(-6);
			assertTrue(dialogText().startsWith("恭喜您获得免费体验账号"));
			key(-7);
			key(-6);
			openRow(0);
		}
		assertEquals("[1234567, 1234567890123456]", HBServerStub.trials.keySet().toString());
	}

	@Test
	public void accountStatusAndUnreadableRecord() throws Exception {
		String[][] status = { { "", "", "-1" }, { "80300031", "", "-2" }, { "", "x", "-2" }, { "80300031", "x", "0" } };
		for (String[] s : status) {
			AccountStore.setAccount(s[0]);
			AccountStore.setPassword(s[1]);
			assertEquals(s[2], String.valueOf(AccountStore.getStatus()));
		}
		// a record that can't be read: the defaults, written back
		RecordStore rs = RecordStore.openRecordStore("HBAccount", false);
		rs.setRecord(1, new byte[] { 0, 0, 0, 19, 0 }, 0, 5);
		rs.closeRecordStore();
		assertFalse(new AccountRecord().load(record()));
		restart();
		assertEquals(-1, AccountStore.getStatus());
		assertEquals("call1.example", AccountStore.getCallHost());
		assertTrue(new AccountRecord().load(record()));
	}

	static byte[] record() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("HBAccount", false);
		try {
			return rs.getRecord(1);
		} finally {
			rs.closeRecordStore();
		}
	}

	/** AccountStore reads its record once; a new start reads it again. */
	static void restart() throws Exception {
		Field loaded = AccountStore.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		loaded.set(null, false);
	}

	/** One request's use of the host for its service code: the lookup, then the count after the request. */
	static String use(String code) {
		String host = StatisticsReporter.getHost(code);
		StatisticsReporter.countUse();
		return host;
	}

	/** Every third use of a host swaps it with its backup (no test here dials or fetches notices before). */
	@Test
	public void statisticsReporterServerSwap() throws Exception {
		String call = AccountStore.getCallHost(), backup = "call1.example".equals(call) ? "call2.example" : "call1.example";
		assertEquals(call, use("0")); // dial
		assertEquals(call, use("0"));
		assertEquals(call, use("0"));
		assertEquals(backup, AccountStore.getCallHost());
		assertEquals("&b=1,v," + AccountStore.getUserHost(), StatisticsReporter.getSwapParams());
		assertEquals(backup, use("0"));
		assertNull(StatisticsReporter.getHost("x"));
		StatisticsReporter.countUse(); // counts nothing
		use("0");
		assertEquals(backup, AccountStore.getCallHost());
		use("0");
		assertEquals(call, AccountStore.getCallHost());
		// notices: their own host and path; their swap clears the swap parameters
		String notice = AccountStore.getNoticeHost();
		assertEquals(notice, use("100"));
		use("100");
		use("100");
		assertFalse(notice.equals(AccountStore.getNoticeHost()));
		assertEquals("", StatisticsReporter.getSwapParams());
		// other codes: the service host, path /hb/
		assertEquals(AccountStore.getServiceHost(), use("88"));
	}

	/** Each request's values go out UTF-8 and URL-encoded, so '&', '=' and new lines stay inside their value. */
	@Test
	public void urlEncoder() {
		assertEquals("aZ09-_.*+%7E%26%3D%0A%E4%B8%AD%F0%9F%98%80", UrlEncoder.encode("aZ09-_.* ~&=\n中\uD83D\uDE00", "UTF-8"));
		assertEquals("a%26", UrlEncoder.encode("a&", "no-such-charset")); // an unknown charset: the default one
	}
}
