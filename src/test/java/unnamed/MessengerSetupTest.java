package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.MessengerServer;

public class MessengerSetupTest {
	static MessengerServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = Harness.startToMainMenu();
	}

	/** From the chat screen's controls: the one that many steps below the buddy list. */
	static void focus(int steps) {
		for (int i = 0; i < 6; i++) {
			Harness.up();
		}
		for (int i = 0; i < steps; i++) {
			Harness.down();
		}
	}

	/**
	 * The setup form (MT Messenger from the main menu, or Account from the chat screen) with the
	 * provider chosen in its list.
	 */
	static MessengerSetupForm open(int provider) throws Exception {
		if (Harness.current().boxName.equals("Menu")) {
			MainMenuTest.select(0);
		} else if (!Harness.current().boxName.equals("MtmSetup")) {
			Harness.waitForScreen("MtMessenger");
			focus(4);
			Harness.fire();
		}
		Harness.waitForScreen("MtmSetup");
		for (int i = 0; i < 6; i++) {
			Harness.up();
		}
		Harness.fire();
		for (int i = 0; i < 3; i++) {
			Harness.up();
		}
		for (int i = 1; i < provider; i++) {
			Harness.down();
		}
		Harness.fire();
		return (MessengerSetupForm) Harness.current();
	}

	/** With the provider list focused: enters the account and signs in. */
	static void signIn(String username, String password) throws Exception {
		Harness.down();
		Harness.enter(username);
		Harness.enter(password);
		Harness.fire();
	}

	/**
	 * Answers with FIRE the message box that the setup form shows, and returns its text: the form is
	 * current again and no sign-in went to the server.
	 */
	static String shown(MessengerSetupForm setup) throws Exception {
		int requests = server.imSignInRequests;
		String text = Harness.answer();
		Harness.waitFor("the setup form", () -> Harness.current() == setup);
		Harness.sleep(300);
		assertNull(GameScreen.instance.findScreen("MsgBox"));
		assertEquals("sign-in requests", requests, server.imSignInRequests);
		return text;
	}

	@Test
	public void signsInKeepsTheAccountAndSignsOut() throws Exception {
		open(1);
		signIn("bob", "pw1");
		Harness.waitForScreen("MtMessenger");
		assertTrue(AppState.getFlag(1));
		assertTrue(GameScreen.instance.statusBar.msnIcon.isVisible());
		assertTrue(server.isOnline(1, "bob"));
		String[] accounts = ImUtils.loadStrings();
		assertEquals("bob", accounts[0]);
		assertEquals("pw1", accounts[1]);

		MessengerSetupForm setup = open(1);
		assertEquals("bob", setup.usernameField.getText());
		assertEquals("pw1", setup.passwordField.getText());
		for (int i = 0; i < 3; i++) {
			Harness.down();
		}
		Harness.fire();
		assertEquals("Please sign out first before you sign in again.", shown(setup));
		Harness.down();
		Harness.fire();
		Harness.waitForScreen("MtMessenger");
		assertFalse(AppState.getFlag(1));
		assertFalse(GameScreen.instance.statusBar.msnIcon.isVisible());
		assertFalse(server.isOnline(1, "bob"));
	}

	@Test
	public void keepsEachProvidersAccountAndRefusesAWrongPassword() throws Exception {
		FrameClient carol = new FrameClient();
		assertEquals(0, carol.imSignIn(2, "carol", "pw"));
		MessengerSetupForm setup = open(2);
		assertEquals(new Integer(2), setup.providerChoice.getSelectedData());
		signIn("carol", "nope");
		assertEquals("Sign in failed", shown(setup));
		assertFalse(AppState.getFlag(2));
		assertEquals("carol", ImUtils.loadStrings()[3]);
		open(1);
		assertEquals(new Integer(1), setup.providerChoice.getSelectedData());
		assertEquals(ImUtils.loadStrings()[0], setup.usernameField.getText());
		open(2);
		assertEquals("carol", setup.usernameField.getText());
		carol.close();
	}
}
