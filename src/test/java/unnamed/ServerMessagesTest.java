/*
 * Checks how the main menu answers server events: it leaves request replies in the queue, shows
 * notices as a message box, a popup, or a box that ends the MIDlet after OK, and shows buddy
 * status and chat as chat popups.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.rendarel.tiger.DefaultMIDlet;

import standin.MessengerServer;

public class ServerMessagesTest {
	/**
	 * Waits until the named screen's text equals text and returns that text.
	 */
	static String popup(String name, String text) throws Exception {
		Harness.waitFor(name + " " + text, () -> Harness.text(GameScreen.instance.findScreen(name)).equals(text));
		return text;
	}

	@Test
	public void theMainMenuShowsStatusChatAndNoticesAndLeavesReplies() throws Exception {
		MessengerServer server = Harness.startToMainMenu();
		ChatTest.chatAsBob();
		MessengerSetupTest.focus(5);
		Harness.fire();
		Harness.waitForScreen("Menu");
		// Event 20000 stands for a reply; after 300 ms it must still be queued for the code that
		// asked, and a zero wait takes it at once.
		Event reply = new Event(20000, null);
		AppController.events.addEvent(reply);
		Harness.sleep(300);
		assertSame("a reply is left to its request", reply, AppController.events.waitEvent(20000, 0));
		server.notice(1, 0, "Please read this");
		assertEquals("Please read this", Harness.answer());
		Harness.waitForScreen("Menu");
		assertNull(GameScreen.instance.findScreen("MsgBox"));

		FrameClient carol = new FrameClient();
		assertEquals(0, carol.imSignIn(1, "carol", "pw"));
		popup("ImChatPopup", "carol:online");
		// The ##003 tag is not shown as text: the popup reads "carol:hi" and carries an icon.
		carol.chat(1, "bob", "hi ##003");
		popup("ImChatPopup", "carol:hi");
		assertNotNull(Harness.field(GameScreen.instance.findScreen("ImChatPopup"), "icon"));

		server.notice(0, 2, "Server restarts soon");
		popup("PopupDiglog", "Server restarts soon");
		// Kind 255 shows a box and, as checked next, ends the MIDlet only after FIRE on it.
		server.notice(255, 0, "Service closed");
		Harness.waitFor("the notice", () -> Harness.current() instanceof MessageBox);
		ModelBox box = Harness.current();
		Harness.sleep(300);
		assertNotSame("the MIDlet waits for OK", Boolean.TRUE, Harness.field(DefaultMIDlet.midlet, "destroyed"));
		assertEquals("Service closed", Harness.text(box));
		Harness.fire();
		Harness.waitFor("the MIDlet to end", () -> Harness.field(DefaultMIDlet.midlet, "destroyed") == Boolean.TRUE);
		carol.close();
	}
}
