package unnamed;

public final class CommandSender {
	public static byte[] sendCommand(int commmand,String arg0,String arg1){
		arg0=arg0.trim();
		int len=arg0.getBytes().length;
		byte[] buf=new byte[2+len+arg1.getBytes().length];
    TextUtil.fillBytes(buf, (byte)' ',0,buf.length);
		buf[0]=(byte)commmand;
    buf[1]=(byte)len;
    System.arraycopy(arg0.getBytes(),0,buf,2,len);
    System.arraycopy(arg1.getBytes(),0,buf,2+len,arg1.getBytes().length);
    Event res=ServerApi.request((short) 20006,buf,5000);
    if(res==null)
      return null;
    buf=(byte[])res.data;
    return buf;
	}
}
