/*
 * Checks that once the server stops and the client sees the connection drop, choosing MT Messenger
 * from the main menu asks whether to connect, and answering reconnects and opens the messenger
 * screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReconnectTest {
	@Test
	public void afterTheServerWentAwayMtMessengerOffersToConnectAgain() throws Exception {
		Harness.startToMainMenu();
		ChatTest.chatAsBob();
		// Five steps below the buddy list, then FIRE, leaves the chat screen for the main menu.
		MessengerSetupTest.focus(5);
		Harness.fire();
		Harness.waitForScreen("Menu");
		Harness.server.stop();
		Harness.waitFor("the connection to drop", () -> !AppController.connection.connected);

		Harness.startServer();
		MainMenuTest.select(0);
		assertEquals("Do you want to connect to server?", Harness.answer());
		Harness.waitFor("the connection", () -> AppController.connection.connected);
		Harness.waitForScreen("MtMessenger");
	}
}
