package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.MessengerServer;

public class SignUpTest {
	static MessengerServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = Harness.startToMainMenu();
	}

	/** Options, Sign Up. */
	static void open() throws Exception {
		OptionsTest.press(3, "WinNewUserReg");
	}

	/** Fills the three fields from the username field on, then submits; the answer. */
	static String submit(String username, String password, String again) throws Exception {
		Harness.enter(username);
		Harness.enter(password);
		Harness.enter(again);
		Harness.fire();
		return Harness.answer();
	}

	@Test
	public void registersThenSignsInWithTheNewName() throws Exception {
		open();
		assertEquals("Register Success. Will sign in with the new username.", submit("alice1", "secret", "secret"));
		Harness.waitForScreen("WinOptions");
		assertEquals("secret", server.users.get("alice1").password);
		assertEquals("alice1", Harness.record(2));
		assertEquals("secret", Harness.record(3));
		assertEquals("alice1", AppState.getName());
		OptionsTest.close();
	}

	@Test
	public void refusesShortNamesShortPasswordsMismatchesAndTakenNames() throws Exception {
		open();
		assertEquals("Username has to be longer than 4 letters!", submit("bob", "secret", "secret"));
		// Three Ups go back over the fields that submit moved through, so the next submit starts
		// again at the username.
		for (int i = 0; i < 3; i++) {
			Harness.up();
		}
		assertEquals("Password has to be longer than 4 letters!", submit("bobby", "pw", "pw"));
		for (int i = 0; i < 3; i++) {
			Harness.up();
		}
		// The match is case-sensitive: "secreT" differs from "secret".
		assertEquals("Passwords entered don't match!", submit("bobby", "secret", "secreT"));
		for (int i = 0; i < 3; i++) {
			Harness.up();
		}
		// Adding the user directly to the server's table makes the name taken.
		server.users.put("taken", new MessengerServer.User());
		assertEquals("Username exist", submit("taken", "secret", "secret"));
		// "bobby" never reached the server, so the local checks refused those forms before any
		// request.
		assertEquals(null, server.users.get("bobby"));
		// Unlike the local refusals, the server's refusal leaves the form for Options.
		Harness.waitForScreen("WinOptions");
		OptionsTest.close();
	}
}
