package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2, exit: the 菜单 sub menu's last row -> 确定 -> the games prompt -> 否 exits and opens no URL. */
public class ExitByNoTest extends AppHarness {
	@Test
	public void job2ExitFromTheMenuWithNo() throws Exception {
		startApp();
		output();
		int down = canvas().getKeyCode(Canvas.DOWN);
		for (int key : new int[] { -6, down, down, down, -6 }) {
			send(key);
		}
		assertEquals("您确定要退出吗？", dialogText());
		send(-6);
		assertTrue(dialogText().contains("小游戏"));
		ExitTest.sendLast(-7);
		Thread.sleep(500); // the host would print a URL on its own thread
		assertFalse(output(), output().contains("following URL"));
	}
}
