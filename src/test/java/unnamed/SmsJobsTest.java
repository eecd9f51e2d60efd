package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dft.hb.frame.HBMain;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.HBServerStub;

/** Jobs 7 (SMS) and 8 (popular messages), the SMS form checks and the message record in the store. */
public class SmsJobsTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
		signIn("80100003", "123456");
		dialTo("HBSms");
	}

	@Before
	public void home() throws Exception {
		canvas().showPage(HBMain.instance.pages.getPage("HBSms"));
		HBServerStub.messages.clear();
	}

	static ResponseInfo page() {
		return canvas().mainPanel.getCurrentNode();
	}

	/** Fills the form's items 0, 1, ..., presses 发送 and gives the text shown. */
	static String submit(String... values) throws Exception {
		fill(values);
		key(-6);
		return dialogText();
	}

	@Test
	public void job7SendToOneAndToManyAndHelp() throws Exception {
		openRow(0);
		openRow(0);
		assertEquals("请输入收信人手机号码！", submit("", "你好"));
		key(-7);
		assertEquals("收件人", dialog().getItem(0).getLabel());
		assertEquals("短信已发送给1位收件人。", submit("13700000001", "你好"));
		key(-7);
		assertEquals("HBSendMsg", page().title);
		openRow(1);
		assertEquals(11, dialog().items.size());
		assertEquals("短信已发送给2位收件人。", submit("大家好", "13700000002", "", "", "13700000003"));
		assertEquals("[80100003 -> 13700000001: 你好, 80100003 -> 13700000002: 大家好, 80100003 -> 13700000003: 大家好]",
				HBServerStub.messages.toString());
		key(-7);
		openRow(2);
		assertTrue(dialogText().startsWith("普通短信："));
	}

	@Test
	public void job8PopularMessages() throws Exception {
		openRow(1);
		openRow(3);
		openRow(0);
		assertEquals("“节日祝福”更新成功！", dialogText());
		key(-7);
		home();
		openRow(1);
		openRow(0);
		openRow(0);
		assertEquals("SendRainBowMsgApp", page().title);
		assertFalse(canvas().inSubPanel);
		assertEquals("佳节来临，愿你阖家欢乐！", page().items[0]);

		home();
		openRow(1);
		openRow(1);
		openRow(4);
		assertEquals("您还没更新幽默笑话的信息内容，是否马上更新？", dialogText());
		key(-6);
		assertEquals("全部流行短信更新成功！", dialogText());
		key(-7);
		openRow(1);
		openRow(4);
		assertEquals("今天笑一笑，十年不会老！", page().items[0]);
		openRow(1);
		String text = "今天笑一笑，十年不会老，万事如意！";
		assertEquals(text, dialog().getItem(0).getValue());
		dialog().getItem(1).setValue("13700000004");
		dialog().getItem(2).setValue("13700000005");
		key(-6);
		assertEquals("短信已发送给2位收件人。", dialogText());
		assertEquals("[80100003 -> 13700000004: " + text + ", 80100003 -> 13700000005: " + text + "]",
				HBServerStub.messages.toString());

		// a composer that served a popular message then serves an ordinary one: its own form, empty
		key(-7);
		SmsComposer composer = new SmsComposer();
		composer.onSelect(page());
		home();
		openRow(0);
		composer.onSelect(page());
		assertEquals("收件人", dialog().getItem(0).getLabel());
		assertEquals("", dialog().getItem(1).getValue());
	}

	/** The SMS form checks: no text in either form, no recipient at all in the many form. */
	@Test
	public void smsFormChecks() throws Exception {
		openRow(0);
		openRow(0);
		assertEquals("请输入短信内容！", submit("13700000001", ""));
		key(-7);
		key(-7);
		openRow(1);
		assertEquals("请输入短信内容！", submit(""));
		key(-7);
		assertEquals("请输入收信人手机号码！", submit("大家好"));
		assertTrue(HBServerStub.messages.isEmpty());
	}

	/** The message record as the app keeps it: a group asks for an update while 5 or more of its 10
	 *  messages still name it; a one-group update rewrites only that group of the stored record. */
	@Test
	public void messageRecordInTheStore() throws Exception {
		MessageRecord record = new MessageRecord();
		for (int i = 0; i < 6; i++) {
			record.set(1, i, "新" + i);
			record.set(2, i % 5, "暖" + i);
		}
		byte[] bytes = record.toBytes();
		RecordStore rs = RecordStore.openRecordStore(record.storeName, true);
		if (rs.getNumRecords() == 0) {
			rs.addRecord(bytes, 0, bytes.length);
		} else {
			rs.setRecord(1, bytes, 0, bytes.length);
		}
		rs.closeRecordStore();
		openRow(1);
		openRow(0);
		openRow(1);
		assertFalse(canvas().inSubPanel);
		assertEquals("新0", page().items[0]);
		assertEquals("生日祝福7：请先更新", page().items[6]);
		home();
		openRow(1);
		openRow(0);
		openRow(2);
		assertEquals("您还没更新爱情短信的信息内容，是否马上更新？", dialogText());

		home();
		openRow(1);
		openRow(3);
		openRow(3);
		assertEquals("“友情短信”更新成功！", dialogText());
		rs = RecordStore.openRecordStore(record.storeName, false);
		record = new MessageRecord();
		record.load(rs.getRecord(1));
		rs.closeRecordStore();
		assertEquals("新5", record.getMessage(1, 5));
		assertEquals("暖5", record.getMessage(2, 0));
		assertEquals("爱情短信6：请先更新", record.getMessage(2, 5));
		assertEquals("朋友是一辈子的财富！", record.getMessage(3, 0));
	}
}
