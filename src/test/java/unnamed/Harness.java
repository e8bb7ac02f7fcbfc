package unnamed;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;

import com.rendarel.tiger.DefaultMIDlet;

import standin.MessengerServer;

/**
 * Runs the MIDlet in MicroEmulator's headless mode beside the stand-in server, and drives it as a
 * person does: keys, the phone's text box, and message boxes answered with their focused button.
 */
final class Harness {
	static MessengerServer server;

	interface Condition {
		boolean holds() throws Exception;
	}

	static MessengerServer startServer() throws IOException {
		server = new MessengerServer(4042);
		server.start();
		return server;
	}

	static void startMidlet(final String midletClass) {
		Thread emulator = new Thread() {
			public void run() {
				Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
						"--propertiesjad", "stubs/mtm.jad", midletClass });
			}
		};
		emulator.setDaemon(true);
		emulator.start();
		waitFor("the MIDlet", () -> DefaultMIDlet.midlet != null && GameScreen.instance != null);
	}

	/** The stand-in server, then the MIDlet, up to its main menu. */
	static MessengerServer startToMainMenu() throws IOException {
		startServer();
		startMidlet("app.entry.MessengerMIDlet");
		waitForScreen("Menu");
		return server;
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 25000;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.holds()) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	static ModelBox current() {
		return GameScreen.instance.currentScreen();
	}

	/**
	 * Waits until the screen is current and no hourglass or timed popup is left to close: closing a
	 * screen drops the keys queued.
	 */
	static void waitForScreen(String name) {
		waitFor("screen " + name, () -> current().boxName.equals(name)
				&& GameScreen.instance.findScreen("SandGlass") == null
				&& GameScreen.instance.findScreen("PopupDiglog") == null);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void key(int code) {
		GameScreen.instance.keyPressed(code);
		GameScreen.instance.keyReleased(code);
		sleep(80);
	}

	static void action(int gameAction) {
		key(GameScreen.instance.getKeyCode(gameAction));
	}

	static void up() {
		action(Canvas.UP);
	}

	static void down() {
		action(Canvas.DOWN);
	}

	static void fire() {
		action(Canvas.FIRE);
	}

	/** Answers the phone's text box that an input field opened: its string, then OK. */
	static void type(String text) throws Exception {
		Display display = Display.getDisplay(DefaultMIDlet.midlet);
		waitFor("the text box", () -> display.getCurrent() instanceof TextBox);
		TextBox box = (TextBox) display.getCurrent();
		box.setString(text);
		GameScreen.instance.commandAction((Command) field(GameScreen.class, null, "okCommand"), box);
		waitFor("the canvas", () -> display.getCurrent() == GameScreen.instance);
		sleep(80);
	}

	/** FIRE on the focused input field, then the text typed into the phone's text box. */
	static void enter(String text) throws Exception {
		fire();
		type(text);
	}

	/** The wrapped text of a message box or popup. */
	static String text(ModelBox box) throws Exception {
		StringBuffer all = new StringBuffer();
		Vector lines = (Vector) field(box, "lines");
		for (int i = 0; i < lines.size(); i++) {
			all.append(i > 0 ? " " : "").append(((String) lines.elementAt(i)).trim());
		}
		return all.toString();
	}

	/** Waits for a message box with buttons, presses its focused button and returns its text. */
	static String answer() throws Exception {
		waitFor("a message box", () -> current() instanceof MessageBox && field(current(), "buttons") != null);
		ModelBox box = current();
		String text = text(box);
		fire();
		waitFor("the message box to close", () -> GameScreen.instance.currentScreen() != box);
		return text;
	}

	static Object field(Object target, String name) throws Exception {
		return field(target.getClass(), target, name);
	}

	static Object field(Class type, Object target, String name) throws Exception {
		for (Class c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static String record(int id) {
		byte[] data = RecordStorage.readRecord(id);
		return data == null ? null : new String(data);
	}
}
