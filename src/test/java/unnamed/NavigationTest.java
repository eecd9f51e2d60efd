package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dft.hb.frame.HBMain;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1 (start: splash, main screen, a new start) and 2 (dial, rows, back, 菜单 and its category jump, options list). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NavigationTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
	}

	static int k(int gameAction) {
		return canvas().getKeyCode(gameAction);
	}

	/** Presses the keys; none of them starts a request here, so nothing needs to settle. */
	static void press(int... keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			send(keys[i]);
		}
	}

	static String title() {
		return canvas().mainPanel.getCurrentNode().title;
	}

	/** Waits for the dial's slide to end on the category page at currentIndex. */
	static void slid() throws Exception {
		waitFor(() -> canvas().mainPanel.enabled
				&& title().equals(HBMain.instance.pages.getHomePage().targets[ResponseInfo.currentIndex]));
	}

	/** Taps the dial cell with this hit id (left cells 0.., then right cells leftCount..). */
	static void tapCell(int id) throws Exception {
		MenuScreen dial = canvas().mainPanel;
		int step = dial.cellStep, x = (Integer) field(dial, "baseX");
		x += id < dial.leftCount ? -(dial.leftCount - id) * step : 35 + 8 + (id - dial.leftCount) * step;
		point(x + 5, (Integer) field(dial, "stripY") + 5);
		slid();
	}

	@Test
	public void job1SplashGreetsByLevelThenMainScreenShowsDialRowsKeysNoticesDigits() throws Exception {
		HBMain.instance.userLevel = "1";
		String[] splash = shownText(HBMain.instance.mainScreen).split("\\|");
		assertEquals("尊敬的省钱村长,欢迎您...", splash[0]);
		assertTrue(splash[1], Arrays.asList("打电话最酷最实惠", "充得多送得多请看[优惠]", "贵宾用户夜间免费通话").contains(splash[1]));
		HBMain.instance.userLevel = "7";
		assertTrue(shownText(HBMain.instance.mainScreen).startsWith("尊敬的省钱省长，欢迎您...|"));
		HBMain.instance.userLevel = "0";

		assertEquals(canvas(), current());
		assertEquals("HBCall", title());
		String shown = shownText(canvas());
		assertTrue(shown, shown.contains("@" + System.identityHashCode(HBMain.instance.pages.iconStrip) + "|"));
		assertTrue(shown, shown.contains("|我要通话|@") && shown.contains("|亲情设置|@"));
		assertTrue(shown, shown.contains("|菜单|退出|"));
		assertTrue(shown, shown.contains("@" + System.identityHashCode(field(canvas(), "digitImage")) + "|"));
		assertTrue(canvas().noticeBar.getTimeText().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void job2TurnDialOpenRowsAndGoBack() throws Exception {
		canvas().showPage(HBMain.instance.pages.getPage(HBMain.instance.pages.getHomePage().targets[ResponseInfo.currentIndex]));
		int at = ResponseInfo.currentIndex;
		press(k(Canvas.RIGHT));
		slid();
		assertEquals((at + 1) % 5, ResponseInfo.currentIndex);
		press(k(Canvas.LEFT));
		slid();
		assertEquals(at, ResponseInfo.currentIndex);
		while (ResponseInfo.currentIndex != 3) {
			press(k(Canvas.RIGHT));
			slid();
		}
		tapCell(canvas().mainPanel.leftCount + 1); // two steps right, past the end of the dial
		assertEquals("HBRecharge", title());
		tapCell(0);
		assertEquals("HBPhoneCall", title());
		tapCell(canvas().mainPanel.leftCount);
		assertEquals("HBService", title());
		tapCell(canvas().mainPanel.leftCount);
		assertEquals("HBRecharge", title());

		ResponseInfo page = canvas().mainPanel.getCurrentNode();
		press(k(Canvas.UP)); // wraps to the last row
		assertEquals(4, page.selectedRow);
		press(k(Canvas.DOWN)); // wraps to the first row
		assertEquals(0, page.selectedRow);
		press(k(Canvas.UP));
		press(k(Canvas.FIRE)); // 资费说明: its handler shows the tariff text
		assertTrue(dialogText().startsWith("1、国内不分长短途"));
		press(-7);
		assertFalse(canvas().inSubPanel);
		press(k(Canvas.DOWN), k(Canvas.FIRE)); // wraps to 本机充值, which opens its page
		assertEquals("HBLocalFill", title());
		press(-7);
		assertEquals("HBRecharge", title());
		press(-7); // 退出 asks first; its 取消 stays
		assertEquals("您确定要退出吗？", dialogText());
		press(-7);
		assertFalse(canvas().inSubPanel);
		assertEquals("HBRecharge", title());
	}

	@Test
	public void job2MenuJumpsCategoryRunsItsRowsAndOptionsListOpensOrCloses() throws Exception {
		canvas().showPage(HBMain.instance.pages.getPage(HBMain.instance.pages.getHomePage().targets[ResponseInfo.currentIndex]));
		press(-6);
		assertTrue(canvas().mainPanel.isInSubMenu());
		String shown = shownText(canvas());
		assertTrue(shown, shown.contains("|分类导航|") && shown.contains("|选择|") && shown.contains("|取消|"));
		press(-6, k(Canvas.DOWN), k(Canvas.DOWN), k(Canvas.DOWN), k(Canvas.DOWN), k(Canvas.FIRE)); // row 0: the category list
		slid();
		assertFalse(canvas().mainPanel.isInSubMenu());
		assertEquals("HBService", title());
		assertEquals(4, ResponseInfo.currentIndex);

		press(-6, k(Canvas.DOWN), -7); // 取消 closes the menu
		assertFalse(canvas().mainPanel.isInSubMenu());
		assertEquals("HBService", title());

		press(-6, k(Canvas.RIGHT), k(Canvas.DOWN), -6); // the category list again: 短信
		slid();
		assertEquals("HBSms", title());
		press(k(Canvas.DOWN), k(Canvas.FIRE), k(Canvas.FIRE), k(Canvas.FIRE)); // 流行短信, 发送流行短信, 节日祝福: the message page, whose handler asks to update the defaults
		assertTrue(dialogText().startsWith("您还没更新节日祝福"));
		press(-7);
		assertEquals("SendRainBowMsgApp", title());
		press(-6, -7); // two hints: -6 opens the options list, -7 closes it
		assertEquals("SendRainBowMsgApp", title());
		assertFalse(canvas().inSubPanel);
		press(k(Canvas.DOWN), -6, k(Canvas.UP), k(Canvas.UP), k(Canvas.FIRE)); // the list wraps; 发送 (200) opens the row
		assertEquals("节日祝福2：请先更新", dialog().getItem(1).getValue());
		press(-7, -6, k(Canvas.DOWN), -6); // 更新 (100038) goes to the page handler: the update page
		assertEquals("HBSendRainBowMsg", title());
	}

	/** A kind -10 page (a grid of cells, no dial): a tap steps to a cell, a second tap opens its row. */
	@Test
	public void job2GridPageOpensTheTappedCell() throws Exception {
		ResponseInfo grid = new ResponseInfo();
		grid.title = "HBGrid";
		grid.parent = "HBSms";
		grid.kind = -10;
		grid.items = new String[] { "普通短信", "流行短信" };
		grid.targets = new String[] { "HBSendMsg", "HBSendRainBowMsg" };
		grid.rowCount = 2;
		canvas().showPage(grid);
		MenuScreen dial = canvas().mainPanel;
		int x = (Integer) field(dial, "halfWidth") * 3 / 2, y = (Integer) field(dial, "bottomRowHeight") / 2 + (Integer) field(dial, "topRowY");
		tap(x, y);
		assertEquals(1, grid.selectedRow);
		tap(x, y);
		assertEquals("HBSendRainBowMsg", title());
		press(-7);
	}

	/** Job 1 after a good call (runs last): a new start greets by the stored account level. */
	@Test
	public void restartAfterAGoodCallGreetsByTheStoredLevel() throws Exception {
		signIn("80500001", "123456");
		NoticeAndCancelTest.callForm("13800000021");
		key(-6); // the stand-in's account is level 1
		HBMain.instance = null;
		HBMain app = new HBMain();
		MIDletBridge.getMIDletAccess(app).startApp();
		waitFor(() -> current() == canvas() && field(HBMain.instance.mainScreen, "backgroundImage") == null); // the splash thread is done
		assertEquals("1", HBMain.instance.userLevel);
		assertEquals("尊敬的省钱村长,欢迎您...", shownText(HBMain.instance.mainScreen).split("\\|")[0]);
	}
}
