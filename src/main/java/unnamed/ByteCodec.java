/*
 * Static byte helpers: an RC4 stream cipher (key schedule, then keystream XOR), big-endian packing
 * of shorts and ints to and from bytes, and hex rendering of byte arrays. The cipher works on a
 * copy of data, so the argument is left unchanged. Applying the same key twice restores the input,
 * so one call serves for both encryption and decryption.
 */
package unnamed;

public final class ByteCodec {
  public static byte[] rc4Crypt(byte[] data,byte[] key){
      int[] s=new int[256];
      for(int idx=0;idx<256;++idx)
          s[idx]=idx;
      int temp=0;
      int temp2=0;
      int keyIdx=0;
      for(int idx=0;idx<256;++idx){
          temp=s[idx];
          // The key index wraps to 0 once it passes the end, so the key must hold at least one
          // byte.
          keyIdx=((keyIdx<key.length)?keyIdx:0);
          // Adds the key byte as unsigned: -1 gives 128 + (-1 & 127) = 255, and -128 gives 128,
          // which matches b & 0xff.
          temp2+=temp+((key[keyIdx]>=0)?key[keyIdx]:128+(key[keyIdx]&127));
          keyIdx++;
					temp2 &= 255;
          s[idx]=s[temp2];
          s[temp2]=temp;
      }
      int len=data.length;
      byte[] ret=new byte[len];
      System.arraycopy(data,0,ret,0,len);
      for(int i=temp=temp2=0;i<len;++i){
          // temp steps through 1..255 and then 0, that is (i+1) mod 256.
          temp=((temp<(s.length-1))?(temp+1):0);
          int swap=s[temp];
          temp2=temp2+swap;
          temp2 &= 255;
          s[temp]=s[temp2];
          s[temp2]=swap;
          // After the swap, s[temp] holds the old s[temp2], so the keystream index is the sum of
          // the two swapped entries mod 256.
          ret[i]^=s[(swap+s[temp])&255];
      }
      return ret;
  }
  
  public static byte[] shortToBytes(short value) {
		byte[] buffer = new byte[2];
		// High byte first; for example, 0x1234 gives {0x12, 0x34}.
		buffer[0] = (byte) (value >>> 8);
		buffer[1] = (byte) (value & 0xff);
		return buffer;
	}
  public static void writeShort(short value, byte[] buffer, int offset) {
		buffer[offset] = (byte) (value >>> 8);
		buffer[offset + 1] = (byte) (value & 0xff);
	}
  public static short bytesToShort(byte v0, byte v1) {
		// Both bytes are masked to undo sign extension: (0xFF, 0x80) gives 0xFF80, and the cast
		// turns that into -128.
		return (short) (((v0 << 8) & 0xff00) + (v1 & 0xff));
	}
  public static short readShort(byte[] buffer, int offset) {
		return (short) (((buffer[offset] << 8) & 0xff00) + (buffer[offset + 1] & 0xff));
	}

	
  public static byte[] intToBytes(int value) {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) (value >>> 24);
		buffer[1] = (byte) (value >>> 16);
		buffer[2] = (byte) (value >>> 8);
		buffer[3] = (byte) (value & 0xff);
		return buffer;
	}
  public static int readInt(byte[] buffer, int offset) {
		// Each byte is masked before it is added; for example, bytes 00 00 01 02 give 258.
		return ((buffer[offset] << 24) & 0xff000000)
				+ ((buffer[offset + 1] << 16) & 0xff0000)
				+ ((buffer[offset + 2] << 8) & 0xff00) + (buffer[offset + 3] & 0xff);
	}

  private static String byteToHex(byte value) {
		// Masking first makes a byte of -1 split into nibbles 15 and 15, which render as "FF".
		int intValue = (value & 0xff);
		byte v1 = (byte) (intValue >> 4); // high bits
		byte v2 = (byte) (intValue & 0xf); // low bits
		char hi = ((v1 <= 9) ? (char) (v1 + '0') : (char) (v1 - 10 + 'A'));
		char lo = ((v2 <= 9) ? (char) (v2 + '0') : (char) (v2 - 10 + 'A'));
		return new StringBuffer().append(hi).append(lo).toString();
	}
	public static byte hexToByte(String hex) {
		// The narrowing cast maps "FF" to -1; a value above FF keeps only its low 8 bits.
		return (byte) Integer.parseInt(hex, 16);
	}
	public static String bytesToHex(byte[] data) {
		if (data != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < data.length; i++) {
				// Each byte is followed by a space, so {1, -1} gives "01 FF " with a trailing
				// space.
				buffer.append(byteToHex(data[i])+" ");
			}
			return buffer.toString();
		} else {
			return " null ";
		}
	}
	public static String bytesToHexCompact(byte[] data) {
		if (data != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < data.length; i++) {
				buffer.append(byteToHex(data[i]));
			}
			return buffer.toString();
		} else {
			// Unlike bytesToHex, null input returns null here rather than a marker string.
			return null;
		}
	}

}
