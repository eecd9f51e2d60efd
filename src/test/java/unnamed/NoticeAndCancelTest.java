package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dft.hb.frame.HBMain;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.HBServerStub;

/** Jobs 17 (notice bar, top digits) and 18 (取消 of a waiting request), a request's timeout, and a slow answer sent once. */
public class NoticeAndCancelTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
		signIn("80400001", "123456");
	}

	@After
	public void noDelay() {
		HBServerStub.delayMillis = 0;
	}

	/** Opens 我要通话 on the call category and types the number into its form. */
	static void callForm(String number) throws Exception {
		canvas().showPage(HBMain.instance.pages.getPage("HBCall"));
		key(canvas().getKeyCode(Canvas.FIRE));
		fill(number);
	}

	@Test
	public void job17NoticeBarScrollsTheLastCallsTextsTopDigitsAlternate() throws Exception {
		for (String number : new String[] { "13800000017", "13800000018" }) {
			callForm(number);
			key(-6);
			key(-7);
		}
		String shown = shownText(canvas());
		assertTrue(shown, shown.contains("，欢迎使用本业务！    账号80400001已呼叫") && shown.contains("最近呼叫：13800000018|")
				&& !shown.contains("13800000017"));
		NoticeBar bar = canvas().noticeBar;
		int x = (Integer) field(bar, "textX");
		waitFor(() -> (Integer) field(bar, "textX") < x);

		NoticeBar.setTicks(bar, 24); // the 25th tick swaps the top digits
		waitFor(() -> "80400001".equals(bar.getTimeText()));
		String digit = "@" + System.identityHashCode(field(canvas(), "digitImage")) + "|";
		assertTrue(shownText(canvas()).contains(new String(new char[8]).replace("\0", digit))); // the number, digit by digit
		NoticeBar.setTicks(bar, 24);
		waitFor(() -> bar.getTimeText().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void job18CancelByTapAndByKey() throws Exception {
		HBServerStub.delayMillis = 4000;
		callForm("13800000019");
		long t = System.currentTimeMillis();
		for (int i = 0; i < 2; i++) {
			fill("13800000019");
			send(-6);
			waitFor(() -> canvas().isBusyShown());
			point(0, canvas().height - 1); // not on 取消
			assertTrue(canvas().isBusyShown());
			if (i == 0) {
				point(canvas().width - 1, canvas().height - 1);
			} else {
				send(-7);
			}
			settle();
			assertEquals("请求已取消。", dialogText());
			key(-7); // 返回: the form again
			assertEquals("我要通话", dialog().title);
		}
		assertTrue(System.currentTimeMillis() - t < 8000); // each uncancelled request would take 4 s
	}

	/** An answer slower than the retry step (about 10 s) reaches the server once and is shown. */
	@Test
	public void slowAnswerIsNotSentAgain() throws Exception {
		HBServerStub.delayMillis = 12000;
		callForm("13800000020");
		key(-6);
		assertEquals("正在为您接通13800000020，请留意来电并接听。", dialogText());
		assertEquals(1, HBServerStub.requests.stream().filter(r -> r.contains("c=dial") && r.contains("to=13800000020")).count());
	}

	@Test
	public void noticeRequestTimesOutAfterEightSeconds() throws Exception {
		HBServerStub.delayMillis = 15000;
		CallMessage message = new CallMessage();
		long t = System.currentTimeMillis();
		assertEquals(500, CallEngine.getRecommendText(new CallParams(), message));
		t = System.currentTimeMillis() - t;
		assertTrue(String.valueOf(t), t > 7500 && t < 14000);
		assertEquals("网络连接超时，请稍后再试！", message.text);
		assertFalse(canvas().isBusyShown());
	}
}
