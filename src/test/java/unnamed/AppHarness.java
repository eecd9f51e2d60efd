package unnamed;

import com.dft.hb.frame.HBMain;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import stub.HBServerStub;

/**
 * Starts the server stand-in on a loopback port and the MIDlet under MicroEmulator, once per test JVM
 * (Surefire gives each test class its own JVM), and gives input the way a user does.
 */
public abstract class AppHarness {
	static int port;

	public static synchronized void startApp() throws Exception {
		if (HBMain.instance != null) {
			return;
		}
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		HBServerStub.start(port);
		System.setProperty("hb.server", "http://127.0.0.1:" + port + "/");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "com.dft.hb.frame.HBMain" });
		waitFor(() -> HBMain.instance != null && HBMain.instance.loader != null && HBMain.instance.loader.isDone()
				&& current() == HBMain.instance.canvas);
	}

	/** Signs in with a fresh account that the stand-in knows. */
	static String signIn(String account, String password) {
		HBServerStub.addAccount(account, password);
		AccountStore.setMobile(account);
		AccountStore.setPassword(password);
		return account;
	}

	static MainCanvas canvas() {
		return HBMain.instance.canvas;
	}

	static Displayable current() {
		return Display.getDisplay(HBMain.instance).getCurrent();
	}

	static void key(int keyCode) throws Exception {
		canvas().keyPressed(keyCode);
		settle();
	}

	static void tap(int x, int y) throws Exception {
		canvas().pointerPressed(x, y);
		settle();
	}

	/** Waits until no request runs. */
	static void settle() throws Exception {
		Thread.sleep(150);
		waitFor(() -> !HBMain.instance.taskRunner.active && !canvas().isDialogShown());
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The form or prompt the canvas shows now. */
	static MenuModel dialog() throws Exception {
		return (MenuModel) field(field(canvas(), "subPanel"), "model");
	}

	/** The text of the prompt the canvas shows now. */
	static String dialogText() throws Exception {
		return dialog().getItem(0).getSubLabel();
	}

	/** Chooses the command with this label on the current TextBox, Form or List. */
	static void command(String label) throws Exception {
		Displayable d = current();
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		Field l = Displayable.class.getDeclaredField("listener");
		l.setAccessible(true);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) l.get(d)).commandAction(c, d);
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}
}
