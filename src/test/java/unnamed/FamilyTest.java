package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dft.hb.frame.HBMain;

import java.util.Map;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.HBServerStub;

/** Job 6 (亲情号码呼叫, 亲情设置) and the family-number rule. The job runs first: its first entry fetches. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FamilyTest extends AppHarness {
	static final String NOTICE = "亲情号码须为以1开头的手机号码，最多可设置5个，不用的留空。";
	static Map<String, String> account;

	@BeforeClass
	public static void start() throws Exception {
		startApp();
		signIn("80100002", "123456");
		account = HBServerStub.accounts.get("80100002");
		// Unset slots hold the eleven-zero placeholder; the job test shows them as absent list
		// rows and empty edit fields.
		account.put("family", "13900000001,00000000000,13900000003,00000000000,00000000000");
	}

	@Before
	public void home() throws Exception {
		canvas().showPage(HBMain.instance.pages.getPage("HBCall"));
		HBServerStub.dialed.clear();
	}

	/** Opens 亲情设置 and, when the notice comes first, its 确定: the edit form shows. */
	static void openEditForm() throws Exception {
		openRow(4);
		waitFor(() -> "亲情设置".equals(dialog().title) || NOTICE.equals(dialogText()));
		if (NOTICE.equals(dialogText())) {
			key(-7);
		}
		assertEquals("亲情设置", dialog().title);
	}

	static String save(String... numbers) throws Exception {
		openEditForm();
		fill(numbers);
		key(-6);
		// The save runs off the event thread, so waiting for the title to change makes dialogText
		// read the result prompt rather than the form.
		waitFor(() -> !"亲情设置".equals(dialog().title));
		return dialogText();
	}

	@Test
	public void job6CallAndSetFamilyNumbers() throws Exception {
		openRow(3);
		waitFor(() -> "亲情号码呼叫".equals(dialog().title));
		MenuModel list = dialog().getItem(0);
		assertEquals("13900000003", list.getOptionTexts()[2]);
		key(canvas().getKeyCode(Canvas.FIRE)); // opens the list; unset slots show no row
		key(canvas().getKeyCode(Canvas.DOWN));
		key(canvas().getKeyCode(Canvas.DOWN));
		key(canvas().getKeyCode(Canvas.FIRE));
		assertTrue(shownText(canvas()).contains("|13900000003|"));
		key(-7); // 取消 closes the list and restores the checks it opened with
		assertFalse(shownText(canvas()).contains("|13900000003|"));
		// Only slot 0 was checked when the list opened, so that is what 取消 restores.
		assertArrayEquals(new boolean[] { true, false, false, false, false }, list.getChecked());
		list.setChecked(new boolean[] { true, false, true, false, false });
		key(-6);
		assertEquals("正在发起3方通话：13900000001、13900000003，请留意来电并接听。", dialogText());
		assertEquals("[80100002 13900000001, 80100002 13900000003]", HBServerStub.dialed.toString());

		home();
		openRow(4);
		waitFor(() -> NOTICE.equals(dialogText()));
		key(-7);
		assertEquals("13900000003", dialog().getItem(2).getValue());
		assertEquals("", dialog().getItem(1).getValue());
		fill("", "13900000002", "", "", "13900000005");
		key(-6);
		assertEquals("亲情号码设置成功！", dialogText());
		// Fields left empty are stored back as the placeholder, slot by slot.
		assertEquals("00000000000,13900000002,00000000000,00000000000,13900000005", account.get("family"));
	}

	/** Each number is empty, or "1" followed by at least ten characters; one bad field stops the save. */
	@Test
	public void ruleOfFamilyNumbers() throws Exception {
		String bad = "电话号码输入不规范,请重新输入！";
		String before = account.get("family");
		assertEquals(bad, save("1390000000", "", "", "", ""));
		home();
		assertEquals(bad, save("23900000001", "", "", "", ""));
		home();
		assertEquals(bad, save("13900000001", "13900000002", "13900000003", "13900000004", "1234"));
		assertEquals(before, account.get("family"));
		home();
		// Hyphens pass because the rule checks only the leading "1" and the minimum length; twelve
		// characters also pass.
		assertEquals("亲情号码设置成功！", save("1-390-000-00", "", "", "", "139000000099"));
		assertEquals("1-390-000-00,00000000000,00000000000,00000000000,139000000099", account.get("family"));
	}
}
