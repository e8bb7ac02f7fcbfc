/*
 * Covers the Sign In dialog under Options: the stored account signs in and loads its info, a wrong
 * password fails and leaves no name, and Cancel returns to Options.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class SignInTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.startToMainMenu();
	}

	/** Options, Sign In. */
	static void open() throws Exception {
		// Sign In is the button four steps below the skin list.
		OptionsTest.press(4, "SignInMsgBox");
	}

	@Test
	public void signsInWithTheStoredAccountAndFetchesItsInfo() throws Exception {
		// Record 2 holds the stored username, the one the dialog fills in.
		String name = Harness.record(2);
		open();
		assertEquals(name, ((InputField) Harness.field(Harness.current(), "usernameField")).getText());
		Harness.fire();
		assertEquals("Sign In Succeeded", Harness.answer());
		Harness.waitForScreen("Menu");
		assertEquals(name, AppState.getName());
		// A nonzero lastLogin in the static account field shows that the account info was fetched
		// after sign-in.
		assertNotEquals(0, ((UserInfo) Harness.field(AppState.class, null, "account")).lastLogin);
	}

	@Test
	public void aWrongPasswordFailsAndCancelLeaves() throws Exception {
		open();
		Harness.up();
		Harness.enter("wrongpw");
		Harness.down();
		Harness.fire();
		assertEquals("Sign In Failed", Harness.answer());
		Harness.waitForScreen("WinOptions");
		// A failed sign-in leaves AppState with no name, and Cancel below does not set one.
		assertEquals("", AppState.getName());
		OptionsTest.focus(4);
		Harness.fire();
		Harness.waitForScreen("SignInMsgBox");
		Harness.down();
		Harness.fire();
		Harness.waitForScreen("WinOptions");
		assertEquals("", AppState.getName());
		OptionsTest.close();
	}
}
