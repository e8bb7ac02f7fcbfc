package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import standin.MessengerServer;

public class StartupTest {
	@Test
	public void registersTheDeviceAccountSignsInAndShowsTheMainMenu() throws Exception {
		MessengerServer server = Harness.startServer();
		Harness.startMidlet("app.entry.MessengerMIDlet");
		Harness.key(Canvas.KEY_POUND); // during the logo, before any screen is shown
		Harness.waitForScreen("Menu");
		String name = Harness.record(2);
		assertTrue(name, name.startsWith("TigerXJVBQ"));
		assertEquals("CHANGE_ME", Harness.record(3));
		// The password stored on the device matches the one the server registered.
		assertEquals("CHANGE_ME", server.users.get(name).password);
		assertEquals(name, AppState.getName());
		assertTrue(AppController.connection.connected);
	}
}
