/*
 * A server whose minimumVersion is 10001 makes startup ask for an update; after the answer it
 * still signs in with the name stored in record 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartupOldVersionTest {
	@Test
	public void anOlderVersionIsToldToUpdateAndGoesOn() throws Exception {
		Harness.startServer().minimumVersion = 10001;
		Harness.startMidlet("app.entry.MessengerMIDlet");
		assertEquals("A newer MT Messenger is out, please update", Harness.answer());
		Harness.waitForScreen("Menu");
		assertEquals(Harness.record(2), AppState.getName());
	}
}
