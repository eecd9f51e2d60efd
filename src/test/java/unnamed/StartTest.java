package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dft.hb.frame.HBMain;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest extends AppHarness {
	@BeforeClass
	public static void start() throws Exception {
		startApp();
	}

	@Test
	public void startShowsTheMainScreenOnTheCallCategory() throws Exception {
		assertEquals(2, ResponseInfo.currentIndex);
		ResponseInfo page = canvas().mainPanel.getCurrentNode();
		assertEquals("HBCall", page.title);
		assertNotNull(HBMain.instance.pages.getMenuPage());
	}
}
