/*
 * Unit tests of ImUtils' icon index and of contact list parsing into AppState.items, which is
 * emptied before each test. entry builds one contact in the layout that updateContacts reads: a
 * provider byte, the username with a length prefix, a status byte, and the nickname with a length
 * prefix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class ImUtilsTest {
	@Before
	public void noBuddies() {
		AppState.items.removeAllElements();
	}

	@Test
	public void iconIndexIsTheStatusGroupTimesThreePlusTheProvider() {
		// These cases follow index = group * 3 + provider - 1. For example, provider 2 with status
		// 6 falls in group 1 and gives 1 * 3 + 1 = 4. Status 42 falls in group 3 and gives 9, and
		// provider 4 gives -1.
		assertEquals(0, ImUtils.getIconIndex(1, 1));
		assertEquals(4, ImUtils.getIconIndex(2, 6));
		assertEquals(8, ImUtils.getIconIndex(3, 7));
		assertEquals(13, ImUtils.getIconIndex(2, 8));
		assertEquals(17, ImUtils.getIconIndex(3, 9));
		assertEquals(9, ImUtils.getIconIndex(1, 42));
		assertEquals(-1, ImUtils.getIconIndex(4, 1));
	}

	static byte[] entry(int provider, String username, int status, String nickname) {
		byte[] e = new byte[4 + username.length() + nickname.length()];
		e[0] = (byte) provider;
		e[1] = (byte) username.length();
		System.arraycopy(username.getBytes(), 0, e, 2, username.length());
		e[2 + username.length()] = (byte) status;
		e[3 + username.length()] = (byte) nickname.length();
		System.arraycopy(nickname.getBytes(), 0, e, 4 + username.length(), nickname.length());
		return e;
	}

	static byte[] join(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@Test
	public void contactsAreAddedInFrontUpdatedByNameAndProviderAndFoundIgnoringCase() {
		// The same username on two providers gives two accounts, and the later one, provider 2,
		// ends up at index 0 because new contacts go in front.
		ImUtils.updateContacts(new Event(7, join(entry(1, "carol", 1, "Carol"), entry(2, "carol", 5, "C"))), false);
		assertEquals(2, AppState.items.size());
		assertEquals(2, ((Account) AppState.items.elementAt(0)).providerId);
		// A matching username and provider updates the existing account in place instead of adding
		// one.
		ImUtils.updateContacts(new Event(7, entry(1, "carol", 2, "Carol C")), false);
		assertEquals(2, AppState.items.size());
		Account msn = (Account) AppState.items.elementAt(1);
		assertEquals(2, msn.status);
		assertEquals("Carol C", msn.nickname);
		// The lookup ignores case and returns the first match, the provider 2 account with status
		// 5.
		assertEquals(5, ImUtils.getBuddyStatus("CAROL"));
		assertEquals(-1, ImUtils.getBuddyStatus("dave"));
	}

	@Test
	public void aTruncatedContactListStopsAtTheBrokenEntry() {
		byte[] broken = entry(1, "dave", 1, "Dave");
		// Dave's entry is 12 bytes; cut to 6, it ends just after the username, before the status
		// byte, so only carol is added.
		byte[] shortName = new byte[broken.length - 6];
		System.arraycopy(broken, 0, shortName, 0, shortName.length);
		ImUtils.updateContacts(new Event(7, join(entry(1, "carol", 1, "Carol"), shortName)), false);
		assertEquals(1, AppState.items.size());
		// Cut to 10 bytes, the entry ends partway through the nickname, and nothing is added.
		byte[] shortNickname = new byte[broken.length - 2];
		System.arraycopy(broken, 0, shortNickname, 0, shortNickname.length);
		ImUtils.updateContacts(new Event(7, shortNickname), false);
		assertEquals(1, AppState.items.size());
		ImUtils.updateContacts(new Event(7, new byte[] { 1 }), false);
		assertEquals(1, AppState.items.size());
	}
}
