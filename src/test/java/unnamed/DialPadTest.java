package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import stub.HBServerStub;

/** Job 3: the dial pad page (kind -11), its number box (CallMenu), call records and service number. */
public class DialPadTest extends AppHarness {
	@Test
	public void job3DialTypedNumberPickRecordAndServiceNumber() throws Exception {
		startApp();
		signIn("80300001", "123456");
		output();
		while (ResponseInfo.currentIndex != 3) {
			send(canvas().getKeyCode(Canvas.RIGHT));
			waitFor(() -> canvas().mainPanel.enabled);
		}
		assertEquals(-11, canvas().mainPanel.getCurrentNode().kind);

		key(canvas().getKeyCode(Canvas.FIRE));
		((TextBox) current()).setString("13800000003");
		command("呼叫");
		assertEquals("正在为您接通13800000003，请留意来电并接听。", dialogText());
		assertEquals("80300001 13800000003", HBServerStub.dialed.get(0));
		key(-7);
		assertTrue(shownText(canvas()).contains("|通话记录|13800000003|"));

		key(canvas().getKeyCode(Canvas.DOWN)); // picks the newest record
		Dialer pad = canvas().dialer;
		int box = (Integer) field(pad, "top") + (Integer) field(pad, "rowHeight") * 3 / 2;
		tap(20, box); // a tap on the number box opens it with the picked number
		assertEquals("13800000003", ((TextBox) current()).getString());
		command("返回");
		assertEquals(canvas(), current());
		assertFalse(canvas().inSubPanel);

		tap(20, box);
		((TextBox) current()).setString("05550100000");
		command("呼叫");
		waitFor(() -> output().contains("following URL: tel:05550100000"));
		assertEquals(1, HBServerStub.dialed.size());
	}

	/** The ends of the records' scroll bar move the window within the records, picked or not. */
	@Test
	public void job3ScrollBarEndsStayWithinTheRecords() throws Exception {
		startApp();
		String longest = "139000000091390000000913900000"; // the number box takes 32 digits
		CacheUtil.addRecords(new String[] { longest, "13800000011", "13800000012", "13800000013", "13800000014", "13800000015" });
		canvas().showPage(HBMain.instance.pages.getPage("HBPhoneCall"));
		Dialer pad = canvas().dialer;
		ScrollBar bar = (ScrollBar) field(pad, "listScroll");
		int x = (Integer) field(bar, "barX") + 1, top = (Integer) field(bar, "top");
		tap(x, top); // the upper end with no record picked
		assertEquals("", Dialer.getCurrentInput(pad).number);
		for (int i = 0; i < 6; i++) {
			tap(x, top + (Integer) field(bar, "height") - 1);
		}
		Vector records = new Vector();
		CacheUtil.loadRecords(records, new Vector());
		// the cursor stays on the window's top row, now the last page's
		assertEquals(records.elementAt(records.size() - (Integer) field(pad, "visibleRows")), Dialer.getCurrentInput(pad).number);
		assertTrue(shownText(canvas()).contains("|" + longest + "|..."));
	}
}
