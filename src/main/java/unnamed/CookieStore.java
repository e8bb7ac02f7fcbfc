/*
 * Stores and reads records through the host by encoding each request into an app property name for
 * DefaultMIDlet.midlet.getAppProperty. A record is keyed by recordId + storeId * 10000, which is
 * turned into four bytes and then hex. saveRecord sends the key, two ints and the data, all as
 * hex, while readRecord asks for the key and parses the hex reply back into bytes.
 */
package unnamed;

import com.rendarel.tiger.DefaultMIDlet;

public final class CookieStore {
   // the "saveCookie," property request hands the record to the host for storing
   public static void saveRecord(int storeId, int recordId, byte[] data, int x, int y) {
      // Store 1, record 3 gives key 10003. The test host sees keys as eight hex digits, so record
      // 2 of store 0 arrives as "00000002".
      String encodedId = ByteCodec.bytesToHexCompact(ByteCodec.intToBytes(recordId + storeId * 10000));
      String encodedData = data != null ? ByteCodec.bytesToHexCompact(data) : "";
      String encodedX = ByteCodec.bytesToHexCompact(ByteCodec.intToBytes(x));
      String encodedY = ByteCodec.bytesToHexCompact(ByteCodec.intToBytes(y));
      // The property's return value is ignored; the request itself is what hands the record over.
      DefaultMIDlet.midlet.getAppProperty("saveCookie," + encodedId + "," + encodedX + "," + encodedY + "," + encodedData);
   }

   public static byte[] readRecord(int storeId, int recordId) {
      String encodedId = ByteCodec.bytesToHexCompact(ByteCodec.intToBytes(recordId + storeId * 10000));
      System.out.println("readRecord:" + encodedId);
      String result = DefaultMIDlet.midlet
            .getAppProperty("getCookie," + encodedId);
      System.out.println("readRecord:" + result);
      if (result.length() > 0) {
         // Each pair of hex characters becomes one byte, and length / 2 rounds down, so an odd
         // trailing character is dropped.
         byte[] data = new byte[result.length() / 2];
         result = result + "0000000000000";

         for (int i = 0; i < data.length; ++i) {
            data[i] = ByteCodec.hexToByte(result.substring(i * 2, i * 2 + 2));
         }

         return data;
      } else {
         // An empty reply means the host holds no record under this key.
         return null;
      }
   }
}
