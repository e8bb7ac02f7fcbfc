/*
 * With no server started, startup shows error 004 and, after the answer, the main menu with the
 * connection down.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartupNoServerTest {
	@Test
	public void withNoServerAnsweringItSaysErrCode004ThenShowsTheMainMenu() throws Exception {
		Harness.startMidlet("app.entry.MessengerMIDlet");
		assertEquals("Err code: 004. Please restart the program", Harness.answer());
		Harness.waitForScreen("Menu");
		assertFalse(AppController.connection.connected);
	}
}
