/*
 * Checks that answering yes to the exit question closes the server connection, destroys the MIDlet
 * and closes the record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

import com.rendarel.tiger.DefaultMIDlet;

public class ExitTest {
	@Test
	public void exitAnsweredYesClosesTheConnectionAndTheStore() throws Exception {
		Harness.startToMainMenu();
		MainMenuTest.select(4);
		Harness.waitFor("the question", () -> Harness.text(Harness.current()).equals("Are you sure?"));
		// LEFT moves focus from the default button to the yes button before FIRE; MainMenuTest's
		// exit test shows that FIRE on the default answers no.
		Harness.action(Canvas.LEFT);
		Harness.fire();
		Harness.waitFor("the connection to close", () -> !AppController.connection.connected);
		Harness.waitFor("the MIDlet to end", () -> Harness.field(DefaultMIDlet.midlet, "destroyed") == Boolean.TRUE);
		try {
			RecordStorage.recordStore.getNumRecords();
			fail("the record store is still open");
		} catch (RecordStoreNotOpenException e) {
			// The assertion checks for exactly this class, not a subclass.
			assertEquals(RecordStoreNotOpenException.class, e.getClass());
		}
	}
}
