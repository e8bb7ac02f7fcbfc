package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rendarel.tiger.DefaultMIDlet;

public class ChatTest {
	static FrameClient carol;
	static FrameClient dave;

	@BeforeClass
	public static void start() throws Exception {
		Harness.startToMainMenu();
		carol = new FrameClient();
		assertEquals(0, carol.imSignIn(1, "carol", "pw"));
		dave = new FrameClient();
		assertEquals(0, dave.imSignIn(1, "dave", "pw"));
	}

	@AfterClass
	public static void stop() throws Exception {
		carol.close();
		dave.close();
	}

	/** The chat screen, signed in to MSN as bob. */
	static ChatScreen chatAsBob() throws Exception {
		// It signs in only while flag 1 is clear, so later calls reuse the session that is already
		// open.
		if (!AppState.getFlag(1)) {
			MessengerSetupTest.open(1);
			MessengerSetupTest.signIn("bob", "pw1");
		}
		Harness.waitForScreen("MtMessenger");
		return (ChatScreen) Harness.current();
	}

	static ListBox buddies(ChatScreen chat) throws Exception {
		return (ListBox) Harness.field(chat, "buddyList");
	}

	static String history(ChatScreen chat) throws Exception {
		return ((TextArea) Harness.field(chat, "chatHistory")).getText();
	}

	/** With the left soft key, moves the buddy list to the buddy. */
	static void pick(ChatScreen chat, String username) throws Exception {
		// At most four presses are tried before the assertion, which fails if the buddy was never
		// reached.
		for (int i = 0; i < 4 && !((Account) buddies(chat).getSelectedData()).username.equals(username); i++) {
			Harness.key(DefaultMIDlet.LEFT_SOFTKEY_CODE);
		}
		assertEquals(username, ((Account) buddies(chat).getSelectedData()).username);
	}

	/** The right soft key's input, then Send. */
	static void send(String text) throws Exception {
		Harness.key(DefaultMIDlet.RIGHT_SOFTKEY_CODE);
		Harness.type(text);
		Harness.fire();
	}

	static int width(String label) throws Exception {
		return ((Label) Harness.field(GameScreen.instance.statusBar, label)).width;
	}

	@Test
	public void sendsAndReceivesMessagesWithTheListedBuddies() throws Exception {
		ChatScreen chat = chatAsBob();
		Harness.waitFor("two buddies", () -> buddies(chat).size() == 2);
		// Checks that the status bar's soft key labels are "Buddy" and "Message" by measuring
		// their widths.
		assertEquals(GameScreen.compactLocale.stringWidth("Buddy"), width("leftText"));
		assertEquals(GameScreen.compactLocale.stringWidth("Message"), width("rightText"));

		// Four DOWNs over a list of two buddies stop at index 1, and four UPs stop at 0, so the
		// list cursor does not wrap.
		MessengerSetupTest.focus(0);
		Harness.fire();
		for (int i = 0; i < 4; i++) {
			Harness.down();
		}
		assertEquals(1, buddies(chat).selected);
		for (int i = 0; i < 4; i++) {
			Harness.up();
		}
		assertEquals(0, buddies(chat).selected);
		Harness.fire();

		pick(chat, "carol");
		send("hello");
		Harness.waitFor("the sent line", () -> history(chat).endsWith("Me:hello"));
		byte[] received = carol.receive(10000);
		// Frame 10000 carries "bob" with a length prefix, "bob" with a length prefix again, and
		// then the raw text bytes.
		assertArrayEquals(new byte[] { 3, 'b', 'o', 'b', 3, 'b', 'o', 'b', 'h', 'e', 'l', 'l', 'o' }, received);
		send("h\u00e9llo");
		// Non-ASCII text still arrives at the end of the payload.
		assertTrue(new String(carol.receive(10000)).endsWith("bobh\u00e9llo"));

		carol.chat(1, "bob", "hi bob");
		// The MIDlet acknowledges carol's frame 20006 with the payload {0, 1}.
		assertArrayEquals(new byte[] { 0, 1 }, carol.receive(20006));
		Harness.waitFor("the received line", () -> history(chat).endsWith("carol:hi bob"));

		// Frame 20021 with payload {1} from dave sets his status to 2 and his list icon to
		// getIconIndex(1, 2).
		dave.send(20021, new byte[] { 1 });
		Harness.waitFor("dave offline", () -> ImUtils.getBuddyStatus("dave") == 2
				&& buddyIcon(chat, "dave") == ImUtils.getIconIndex(1, 2));
		// Dave signs in again so that later tests find him online.
		assertEquals(0, dave.imSignIn(1, "dave", "pw"));
		Harness.waitFor("dave online", () -> ImUtils.getBuddyStatus("dave") == 1);
	}

	static int buddyIcon(ChatScreen chat, String username) throws Exception {
		java.util.Vector items = (java.util.Vector) Harness.field(buddies(chat), "items");
		for (int i = 0; i < items.size(); i++) {
			if (((Account) Harness.field(items.elementAt(i), "data")).username.equals(username)) {
				return ((Integer) Harness.field(items.elementAt(i), "iconFrame")).intValue();
			}
		}
		// Returns -1 when the buddy is not in the list.
		return -1;
	}

	@Test
	public void aSignInElsewhereKicksTheProviderOut() throws Exception {
		ChatScreen chat = chatAsBob();
		FrameClient elsewhere = new FrameClient();
		// A second sign-in as bob on the same provider pushes the MIDlet's session out.
		assertEquals(0, elsewhere.imSignIn(1, "bob", "pw1"));
		// When flag 1 is cleared, the ImKickedOut screen appears, the MSN icon is hidden and the
		// buddy list is emptied with nothing selected.
		Harness.waitFor("the kick-out", () -> !AppState.getFlag(1));
		assertTrue(Harness.text(GameScreen.instance.findScreen("ImKickedOut")).startsWith("MSN has been kicked out!"));
		assertFalse(GameScreen.instance.statusBar.msnIcon.isVisible());
		assertEquals(0, buddies(chat).size());
		assertNull(buddies(chat).getSelectedData());
		elsewhere.close();
	}
}
