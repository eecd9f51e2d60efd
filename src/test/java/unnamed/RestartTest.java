package unnamed;

import static org.junit.Assert.assertEquals;

import com.dft.hb.frame.HBMain;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1 after a good call: the next start greets with the stored account level and shows its strip. */
public class RestartTest extends AppHarness {
	@Test
	public void startAfterAGoodCallShowsTheStoredLevel() throws Exception {
		startApp();
		signIn("80500001", "123456");
		NoticeAndCancelTest.callForm("13800000021");
		key(-6); // the stand-in's account is level 1
		HBMain.instance = null;
		HBMain app = new HBMain();
		MIDletBridge.getMIDletAccess(app).startApp();
		waitFor(() -> HBMain.instance.loader.isDone() && current() == canvas());
		assertEquals("1", HBMain.instance.userLevel);
		assertEquals("尊敬的省钱村长,欢迎您...", shownText(HBMain.instance.mainScreen).split("\\|")[0]);
	}
}
