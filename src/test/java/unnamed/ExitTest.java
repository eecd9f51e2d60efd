package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dft.hb.frame.HBMain;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 2, exit: 退出 -> 确定 -> the games prompt -> 是 opens the games URL and exits (the end of this JVM's app). */
public class ExitTest extends AppHarness {
	static boolean destroyed() throws Exception {
		Field f = MIDlet.class.getDeclaredField("destroyed");
		f.setAccessible(true);
		return f.getBoolean(HBMain.instance);
	}

	/** Presses the key that ends the app; the host runs nothing queued after the end, so this waits for the end. */
	static void sendLast(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess(HBMain.instance).getDisplayAccess().keyPressed(keyCode);
		waitFor(ExitTest::destroyed);
	}

	@Test
	public void job2ExitWithYesOpensTheGamesUrl() throws Exception {
		startApp();
		output();
		send(-7);
		assertEquals("您确定要退出吗？", dialogText());
		send(-6);
		assertTrue(dialogText().contains("小游戏"));
		assertFalse(destroyed());
		sendLast(-6);
		waitFor(() -> output().contains("following URL: http://games.example/index.asp?j=1225"));
	}
}
