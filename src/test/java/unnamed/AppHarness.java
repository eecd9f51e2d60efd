package unnamed;

import com.dft.hb.frame.HBMain;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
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
		AccountStore.setAccount(account);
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
		send(keyCode);
		settle();
	}

	static void tap(int x, int y) throws Exception {
		point(x, y);
		settle();
	}

	/** Presses the key as the host does, on its event thread, and waits until the screen has handled it. */
	static void send(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess(HBMain.instance).getDisplayAccess().keyPressed(keyCode);
		handled();
	}

	static void point(int x, int y) throws Exception {
		MIDletBridge.getMIDletAccess(HBMain.instance).getDisplayAccess().pointerPressed(x, y);
		handled();
	}

	static void handled() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(HBMain.instance).callSerially(done::countDown);
		done.await(20, TimeUnit.SECONDS);
	}

	/** Waits until no request runs. */
	static void settle() throws Exception {
		Thread.sleep(150);
		waitFor(() -> !HBMain.instance.taskRunner.active && !canvas().isBusyShown());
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
		return dialog().getItem(0).getLabel();
	}

	/** Types these values into the shown form's items 0, 1, ... as their editors would. */
	static void fill(String... values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			dialog().getItem(i).setValue(values[i]);
		}
	}

	/** Turns the dial with LEFT until the category page with this title shows. */
	static void dialTo(String title) throws Exception {
		for (int i = 0; i < 8 && !title.equals(canvas().mainPanel.getCurrentNode().title); i++) {
			key(canvas().getKeyCode(Canvas.LEFT));
			waitFor(() -> canvas().mainPanel.getCurrentNode().title
					.equals(HBMain.instance.pages.getHomePage().targets[ResponseInfo.currentIndex]));
		}
	}

	/** Moves to row n of the current page with UP/DOWN and opens it with FIRE. */
	static void openRow(int n) throws Exception {
		ResponseInfo page = canvas().mainPanel.getCurrentNode();
		while (page.selectedRow < n) {
			key(canvas().getKeyCode(Canvas.DOWN));
		}
		while (page.selectedRow > n) {
			key(canvas().getKeyCode(Canvas.UP));
		}
		key(canvas().getKeyCode(Canvas.FIRE));
	}

	/** Chooses the command with this label on the current TextBox, Form or List, on the host's event thread. */
	static void command(String label) throws Exception {
		final Displayable d = current();
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		Field l = Displayable.class.getDeclaredField("listener");
		l.setAccessible(true);
		for (int i = 0; i < commands.size(); i++) {
			final Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				final CommandListener listener = (CommandListener) l.get(d);
				Display.getDisplay(HBMain.instance).callSerially(() -> listener.commandAction(c, d));
				handled();
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	static ByteArrayOutputStream printed;

	/** All that is printed to System.out from the first call on (the host prints each URL the app opens). */
	static synchronized String output() throws Exception {
		if (printed == null) {
			printed = new ByteArrayOutputStream();
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					out.write(b);
					printed.write(b);
				}
			}, true, "UTF-8"));
		}
		return printed.toString("UTF-8");
	}

	/**
	 * Paints the screen (the main canvas: its off-screen frame) and gives what it draws: each text
	 * followed by '|', each image as '@' + its identity hash + '|'. What the app's own threads draw
	 * into the frame meanwhile is left out.
	 */
	static String shownText(Canvas screen) throws Exception {
		final StringBuffer shown = new StringBuffer();
		final Thread painter = Thread.currentThread();
		Graphics g = new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				if (Thread.currentThread() == painter) {
					shown.append(s).append('|');
				}
			}

			public void drawImage(Image i, int x, int y, int anchor) {
				if (Thread.currentThread() == painter) {
					shown.append('@').append(System.identityHashCode(i)).append('|');
				}
			}

			public void setClip(int x, int y, int w, int h) {}
			public void setColor(int rgb) {}
			public int getColor() {
				return 0;
			}
			public void setFont(Font f) {}
			public void drawLine(int x1, int y1, int x2, int y2) {}
			public void drawRect(int x, int y, int w, int h) {}
			public void fillRect(int x, int y, int w, int h) {}
			public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {}
			public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {}
			public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {}
		};
		if (screen instanceof MainCanvas) {
			Field f = MainCanvas.class.getDeclaredField("bufferGraphics");
			f.setAccessible(true);
			Object frame = f.get(screen);
			f.set(screen, g);
			try {
				((MainCanvas) screen).paint(g);
			} finally {
				f.set(screen, frame);
			}
		} else {
			((SplashCanvas) screen).paint(g);
		}
		return shown.toString();
	}
}
