/*
 * Drives the main menu of five items, indices 0 to 4, reading the cursor from the screen's private
 * selected field. select moves the cursor with UP and DOWN and then fires. The Help, About and
 * Exit-answered-no items each answer a message box and return to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.startToMainMenu();
	}

	static int cursor() throws Exception {
		return ((Integer) Harness.field(Harness.current(), "selected")).intValue();
	}

	/** Moves the main menu's cursor to the item and selects it. */
	static void select(int item) throws Exception {
		Harness.waitForScreen("Menu");
		while (cursor() > item) {
			Harness.up();
		}
		while (cursor() < item) {
			Harness.down();
		}
		Harness.fire();
	}

	@Test
	public void upAndDownMoveTheCursorWithinTheItems() throws Exception {
		Harness.waitForScreen("Menu");
		while (cursor() > 0) {
			Harness.up();
		}
		// An extra UP at the top leaves the cursor at 0, so the cursor does not wrap.
		Harness.up();
		assertEquals(0, cursor());
		for (int i = 0; i < 6; i++) {
			Harness.down();
		}
		// Six DOWNs stop at the last item, 4.
		assertEquals(4, cursor());
		Harness.up();
		assertEquals(3, cursor());
	}

	@Test
	public void helpShowsTheHelpText() throws Exception {
		select(2);
		assertTrue(Harness.answer().startsWith("MT Messenger keeps your MSN, Yahoo! and AOL chats"));
		Harness.waitForScreen("Menu");
	}

	@Test
	public void aboutShowsTheNameAndVersion() throws Exception {
		select(3);
		assertTrue(Harness.answer().startsWith("MT Messenger V1.0.0"));
		Harness.waitForScreen("Menu");
	}

	@Test
	public void exitAnsweredNoStays() throws Exception {
		select(4);
		// FIRE on the default button answers no, so the menu stays and the connection stays open.
		assertEquals("Are you sure?", Harness.answer());
		Harness.waitForScreen("Menu");
		assertTrue(AppController.connection.connected);
	}
}
