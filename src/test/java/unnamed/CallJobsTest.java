package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dft.hb.frame.HBMain;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.HBServerStub;

/** Jobs 4 (我要通话, 多方通话 and its scroll bar) and 5 (call records form), and the phone-number checks of their forms. */
public class CallJobsTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
		signIn("80100001", "123456");
	}

	@Before
	public void home() throws Exception {
		canvas().showPage(HBMain.instance.pages.getPage("HBCall"));
		HBServerStub.dialed.clear();
	}

	static Vector records() {
		Vector numbers = new Vector();
		CacheUtil.loadRecords(numbers, new Vector());
		return numbers;
	}

	@Test
	public void job4CallOneAndManyNumbers() throws Exception {
		openRow(0);
		assertEquals("我要通话", dialog().title);
		assertEquals(1, dialog().items.size());
		key(-6);
		assertEquals("电话号码不能为空,请重新输入！", dialogText());
		key(-7);
		assertEquals("对方号码", dialog().getItem(0).getLabel());
		fill("13800000001");
		key(-6);
		assertEquals("正在为您接通13800000001，请留意来电并接听。", dialogText());
		assertEquals("[80100001 13800000001]", HBServerStub.dialed.toString());
		assertEquals("13800000001", records().elementAt(0));
		assertTrue(ScrollBar.notices.toString().contains("最近呼叫：13800000001"));

		key(-7);
		openRow(1);
		assertEquals(10, dialog().items.size());
		Object form = field(canvas(), "subPanel"), bar = field(form, "scrollBar");
		int below = (Integer) field(bar, "top") + Math.max((Integer) field(bar, "barWidth"), ((Image) field(bar, "thumb")).getHeight());
		tap((Integer) field(bar, "barX") + 1, below + 1); // the track below the thumb, in the bar's upper half
		assertEquals(1, field(form, "firstVisibleItemIndex"));
		fill("", "", "13800000002", "", "", "", "", "13800000003");
		key(-6);
		assertEquals("正在发起3方通话：13800000002、13800000003，请留意来电并接听。", dialogText());
		assertEquals("13800000003", records().elementAt(0));
	}

	@Test
	public void job5CallFromTheCallRecordsForm() throws Exception {
		openRow(2);
		assertEquals("我要通话", dialog().title);
		fill(" 13800000005 ");
		key(-7);
		assertEquals("正在为您接通13800000005，请留意来电并接听。", dialogText());
		assertEquals("[80100001 13800000005]", HBServerStub.dialed.toString());
		key(-7);
		assertEquals("13800000005 - ", dialog().getItem(1).getOptionTexts()[0].substring(0, 14));
	}

	/** The number checks of both call forms and of the dial pad's controller; the login form instead of a call without an account;
	 *  a refused call shows the server's text, 返回 gives the form back, and no record is kept. */
	@Test
	public void numberChecksOfTheCallForms() throws Exception {
		openRow(1);
		fill("13800000006", "138-0000");
		key(-6);
		assertEquals("电话号码输入不规范,请重新输入！", dialogText());
		key(-7);

		home();
		openRow(2);
		fill("   ");
		key(-7);
		assertEquals("电话号码不能为空,请重新输入！", dialogText());
		key(-7);
		fill("12a");
		key(-7);
		assertEquals("电话号码输入不规范,请重新输入！", dialogText());
		assertTrue(HBServerStub.dialed.isEmpty());

		home();
		AccountStore.setPassword("");
		openRow(0);
		fill("13800000007");
		key(-6);
		assertEquals("账号登录", dialog().title);
		AccountStore.setPassword("wrong");
		home();
		openRow(0);
		fill("13800000007");
		key(-6);
		assertEquals("账号或密码错误，请重新登录！", dialogText());
		key(-7);
		assertEquals("对方号码", dialog().getItem(0).getLabel());
		AccountStore.setPassword("123456");
		assertTrue(HBServerStub.dialed.isEmpty());
		assertFalse(records().contains("13800000007"));

		// the dial pad's controller: a number refused with a bad one is not dialed with the next
		PhoneCallController pad = new PhoneCallController();
		pad.collectNumbers(new Vector(Arrays.asList("13800000008", "12a")));
		pad.collectNumbers(new Vector(Arrays.asList("13800000009")));
		settle();
		assertEquals("[80100001 13800000009]", HBServerStub.dialed.toString());
	}
}
