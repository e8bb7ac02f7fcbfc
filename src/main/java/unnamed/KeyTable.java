/*
 * Exposes three port numbers and a sixteen-byte array as shared static arrays.
 */
package unnamed;

public final class KeyTable {
	public static final int[] ports = new int[] { 4042,
			443,
			41766 };

	public static final byte[] keyBytes = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0
	};

}
