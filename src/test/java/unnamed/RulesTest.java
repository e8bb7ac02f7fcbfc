/*
 * Checks rules inside one running MIDlet: how the messenger account record is read, how text
 * wraps, that malformed chat and kick messages change nothing, and that the skin list stops at its
 * ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on, inside the running MIDlet. */
public class RulesTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.startToMainMenu();
	}

	@Test
	public void messengerAccountsAreReadPerProviderAndABrokenRecordGivesNull() {
		// Going by the asserts below, provider 3's account lands in slots 6 to 8 and provider 1's
		// in slots 0 to 2, three strings per provider with the flag read as "true" or "false".
		// Slots of providers absent from the record, such as slot 3, stay empty strings.
		byte[] record = { 3, 3, 'a', 'n', 'n', 2, 'p', 'w', 1, 1, 3, 'b', 'o', 'b', 1, 'x', 0 };
		RecordStorage.writeRecord(14, record);
		String[] accounts = ImUtils.loadStrings();
		assertEquals(15, accounts.length);
		assertEquals("ann", accounts[6]);
		assertEquals("pw", accounts[7]);
		assertEquals("true", accounts[8]);
		assertEquals("bob", accounts[0]);
		assertEquals("x", accounts[1]);
		assertEquals("false", accounts[2]);
		assertEquals("", accounts[3]);
		// A broken record gives null for the whole result rather than partial accounts, so callers
		// must handle null.
		RecordStorage.writeRecord(14, new byte[] { 2, 9, 'a' });
		assertNull(ImUtils.loadStrings());
	}

	@Test
	public void wrappedLinesFitTheWidthKeepEveryWordAndBreakAtNewlines() {
		BitmapFont font = GameScreen.locale;
		String text = "Bridge to your AOL, MSN and Yahoo IM via Mobile";
		// The width is exactly that of the first phrase, so the first line must hold all of it and
		// nothing more.
		int width = font.stringWidth("Bridge to your AOL,");
		Vector lines = TextUtil.wrapText(text, width, font);
		StringBuffer words = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.elementAt(i)).trim();
			assertTrue(line, font.stringWidth(line) <= width);
			// Trimmed lines joined by single spaces must rebuild the text, so no word is lost,
			// split or duplicated.
			words.append(i > 0 ? " " : "").append(line);
		}
		assertEquals(text, words.toString());
		assertEquals("Bridge to your AOL,", ((String) lines.elementAt(0)).trim());

		// A line exactly as wide as the limit still fits, so the width test is inclusive, and the
		// trailing newline adds no visible text to it.
		Vector exact = TextUtil.wrapText("carol:online\n", font.stringWidth("carol:online"), font);
		assertEquals("carol:online", ((String) exact.elementAt(0)).trim());
		// A newline breaks the line even where the width would allow both words.
		Vector two = TextUtil.wrapText("one\ntwo", 200, font);
		assertEquals(2, two.size());
		assertEquals("one", two.elementAt(0));
		assertEquals("two", two.elementAt(1));
		// A word wider than the limit is cut across lines, and joining them with nothing between
		// gives it back unchanged.
		Vector split = TextUtil.wrapText("abcdefghijklmnopqrstuvwxyz", font.stringWidth("abcdefghij"), font);
		assertTrue(split.size() > 1);
		assertEquals("abcdefghijklmnopqrstuvwxyz", String.join("", split));
	}

	@Test
	public void malformedChatAndKickMessagesAreIgnored() throws Exception {
		// The screen stack is counted before and after, so none of these payloads may push a popup
		// or dialog.
		int screens = ((Vector) Harness.field(GameScreen.instance, "screens")).size();
		ModelBox menu = Harness.current();
		menu.handleMessage(new Event(10000, new byte[] { 5, 'a', 'b' }));
		menu.handleMessage(new Event(10000, new byte[] { 1, 'a', 9, 'b' }));
		menu.handleMessage(new Event(10000, new byte[] { -1, 'a' }));
		menu.handleMessage(new Event(8, new byte[0]));
		menu.handleMessage(new Event(9, new byte[] { 0 }));
		assertEquals(screens, ((Vector) Harness.field(GameScreen.instance, "screens")).size());

		// Provider 1 is marked signed in so that the kick message below has something to undo; the
		// flag must still be set afterwards.
		AppState.setFlag(1, true);
		ChatScreen chat = new ChatScreen();
		chat.handleMessage(new Event(10000, new byte[] { 4, 'c', 'a' }));
		chat.handleMessage(new Event(10000, new byte[] { 1, 'c', 7, 'a' }));
		chat.handleMessage(new Event(8, new byte[0]));
		assertEquals("", ChatTest.history(chat));
		assertTrue(AppState.getFlag(1));
		// A well-formed chat message does reach the history, which shows that the silence above
		// comes from rejecting bad input.
		chat.handleMessage(new Event(10000, new byte[] { 1, 'c', 1, 'C', 'h', 'i' }));
		assertTrue(ChatTest.history(chat).endsWith("C:hi"));
		GameScreen.instance.postScreen(chat);
		// The flag is cleared again so that later tests in this class start signed out.
		AppState.setFlag(1, false);
	}

	@Test
	public void theSkinListStaysWithinItsItems() throws Exception {
		ModelBox options = OptionsTest.open();
		MenuList skins = (MenuList) Harness.field(options, "skinSelector");
		// The first FIRE opens the list; four moves each way against three skins show that it
		// stops at index 2 and at 0 without wrapping.
		Harness.fire();
		for (int i = 0; i < 4; i++) {
			Harness.down();
		}
		assertEquals(2, skins.selected);
		for (int i = 0; i < 4; i++) {
			Harness.up();
		}
		assertEquals(0, skins.selected);
		// The second FIRE closes the list, which clears its focused field.
		Harness.fire();
		assertFalse(((Boolean) Harness.field(skins, "focused")).booleanValue());
		OptionsTest.close();
	}
}
