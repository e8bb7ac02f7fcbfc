/*
 * Builds a request from a provider id byte, a uid length byte, the trimmed uid bytes and the
 * message bytes. It sends this as request 20006 with a 5000 timeout and returns the reply data, or
 * null when the reply is null.
 */
package unnamed;

public final class CommandSender {
	public static byte[] sendCommand(int providerId,String uid,String message){
		uid=uid.trim();
		int len=uid.getBytes().length;
		byte[] buf=new byte[2+len+message.getBytes().length];
    // The buffer is prefilled with spaces before the fields are copied over it.
    TextUtil.fillBytes(buf, (byte)' ',0,buf.length);
		buf[0]=(byte)providerId;
    buf[1]=(byte)len;
    System.arraycopy(uid.getBytes(),0,buf,2,len);
    System.arraycopy(message.getBytes(),0,buf,2+len,message.getBytes().length);
    Event res=ServerApi.request((short) 20006,buf,5000);
    if(res==null)
      return null;
    buf=(byte[])res.data;
    return buf;
	}
}
