/*
 * Checks three cases in which ChatScreen sends nothing: Send with no input, a buddy whose status
 * became 2 after carol's frame 20021, and a dropped server connection, which answers with a
 * time-out message box and leaves the history empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import standin.MessengerServer;

public class ChatSendRulesTest {
	@Test
	public void sendsNothingEmptyNorToAnOfflineBuddyAndTimesOutWithNoServer() throws Exception {
		MessengerServer server = Harness.startToMainMenu();
		FrameClient carol = new FrameClient();
		assertEquals(0, carol.imSignIn(1, "carol", "pw"));
		ChatScreen chat = ChatTest.chatAsBob();
		Harness.waitFor("carol", () -> ChatTest.buddies(chat).size() == 1);

		// Send is fired with nothing typed, so the chat screen stays current and nothing is added
		// to the history.
		MessengerSetupTest.focus(3);
		Harness.fire();
		Harness.sleep(500);
		assertSame(chat, Harness.current());
		assertEquals("", ChatTest.history(chat));

		carol.send(20021, new byte[] { 1 });
		Harness.waitFor("carol offline", () -> ImUtils.getBuddyStatus("carol") == 2);
		ChatTest.send("x");
		assertEquals("Username is offline, message cannot be delivered.", Harness.answer());

		assertEquals(0, carol.imSignIn(1, "carol", "pw"));
		Harness.waitFor("carol online", () -> ImUtils.getBuddyStatus("carol") == 1);
		server.stop();
		Harness.waitFor("the connection to drop", () -> !AppController.connection.connected);
		ChatTest.send("y");
		assertEquals("Comm Time Out!", Harness.answer());
		assertEquals("", ChatTest.history(chat));
	}
}
