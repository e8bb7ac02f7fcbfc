/*
 * Runs the MIDlet under CookieHostMIDlet, where RecordStorage opens no record store and records
 * pass through the host into CookieHost.store. The test then checks the stored hex strings, keyed
 * by eight hex digits, for the name, a high-byte record, the tips option and the saved login.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.CookieHost;

public class CookieHostTest {
	@Test
	public void recordsAreKeptByTheHostAndReadBack() throws Exception {
		Harness.startServer();
		Harness.startMidlet("standin.CookieHostMIDlet");
		Harness.waitForScreen("Menu");
		assertNull(RecordStorage.recordStore);
		String name = AppState.getName();
		assertEquals(ByteCodec.bytesToHexCompact(name.getBytes()), CookieHost.store.get("00000002"));
		assertEquals(ByteCodec.bytesToHexCompact("CHANGE_ME".getBytes()), CookieHost.store.get("00000003"));
		// Bytes with the top bit set check that the hex round trip keeps the sign bits.
		byte[] high = { (byte) 0x80, (byte) 0xc3, (byte) 0xff };
		RecordStorage.writeRecord(19, high);
		assertArrayEquals(high, RecordStorage.readRecord(19));

		OptionsTest.toggleTips();
		// The tips toggle is stored in record 16, key 0x10, as the single byte 01.
		assertEquals("01", CookieHost.store.get("00000010"));
		assertTrue(((CheckBox) Harness.field(OptionsTest.open(), "tipsCheck")).checked);
		OptionsTest.close();

		ChatTest.chatAsBob();
		assertEquals("bob", ImUtils.loadStrings()[0]);
		// Record 14 starts with provider 1, then the username "bob" with a length prefix of 3.
		assertTrue(CookieHost.store.get("0000000E").startsWith("0103" + ByteCodec.bytesToHexCompact("bob".getBytes())));
		assertEquals("bob", MessengerSetupTest.open(1).usernameField.getText());
	}
}
