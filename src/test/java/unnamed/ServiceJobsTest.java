package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 15 (recommend a friend by SMS) and 16 (the service page's numbers and portal). */
public class ServiceJobsTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
		output();
	}

	@Before
	public void home() throws Exception {
		canvas().showMainPanel();
		dialTo("HBService");
		printed.reset();
	}

	@Test
	public void job15RecommendFriendBySms() throws Exception {
		signIn("80300015", "123456");
		openRow(5);
		assertEquals("推荐好友", dialog().title);
		String text = "我在用这个软件打电话，国内通话每分钟0.15元，还能多方群聊，快来试试吧！推荐人账号：80300015";
		assertEquals(text, dialog().hint);
		key(-6); // no number: the prompt, 返回 shows the form again, no SMS
		assertEquals("好友电话号码,请重新输入", dialogText());
		key(-7);
		assertEquals("推荐好友", dialog().title);
		assertFalse(output().contains("SMS to"));
		fill("13600001111");
		key(-6);
		assertTrue(output(), output().contains("SMS to 13600001111: " + text));
	}

	@Test
	public void job16ServiceNumbersAndPortal() throws Exception {
		AccountStore.setAccount("80300016");
		AccountStore.setPassword("");
		openRow(7); // 业务主页 opens without sign in
		waitFor(() -> output().contains("http://portal.example/index.asp?j=571")); // the host prints the URL on its own thread
		openRow(6); // 客服热线 needs an account
		assertEquals("账号登录", dialog().title);
		key(-7);
		signIn("80300016", "123456");
		printed.reset();
		openRow(6);
		waitFor(() -> output().contains("tel:05550100000"));
		openRow(8);
		waitFor(() -> output().contains("tel:05550100001"));
	}
}
