package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Socket connection to the server, read on a thread of its own.
 * <p>
 * Frame, each way: [msgId: 2 bytes][payload length: 2 bytes][payload], both shorts written with
 * ByteCodec.writeShort and read with ByteCodec.readShort, the payload encrypted with
 * ByteCodec.rc4Crypt(payload, KeyTable.keyBytes). Right after the socket opens the client sends
 * msgId 5000 with the client type short as payload.
 * <p>
 * The outcome of start() is posted to AppController.events as type 5000 with an Integer, 0 when
 * connected; every frame received is posted as an Event of its msgId with the payload.
 */
public final class ServerConnection implements Runnable {
	public boolean connected = false;

	private String url;

	private short clientType;

	private StreamConnection socket;

	private OutputStream out;

	public final void setServer(String host, int port, short clientType) {
		this.url = "socket://" + host + ":" + port;
		this.clientType = clientType;
	}

	public final void start() {
		close();
		new Thread(this).start();
	}

	public final void run() {
		StreamConnection conn;
		DataInputStream in;
		try {
			conn = (StreamConnection) Connector.open(url);
			in = conn.openDataInputStream();
			synchronized (this) {
				socket = conn;
				out = conn.openOutputStream();
			}
		} catch (Exception e) {
			System.out.println("connect failed: " + e);
			AppController.events.addEvent(new Event(5000, new Integer(1)));
			return;
		}
		connected = true;
		send((short) 5000, ByteCodec.shortToBytes(clientType));
		AppController.events.addEvent(new Event(5000, new Integer(0)));
		try {
			for (;;) {
				AppController.events.addEvent(readFrame(in));
			}
		} catch (IOException e) {
			System.out.println("connection closed: " + e);
		}
		synchronized (this) {
			if (socket == conn) {
				close();
			}
		}
	}

	public final synchronized void send(short msgId, byte[] data) {
		if (out == null) {
			return;
		}
		try {
			out.write(frame(msgId, data));
			out.flush();
		} catch (IOException e) {
			System.out.println("send failed: " + e);
			close();
		}
	}

	public final void send(short msgId) {
		send(msgId, new byte[0]);
	}

	/** One frame of msgId with the payload encrypted. */
	public static byte[] frame(int msgId, byte[] data) {
		byte[] frame = new byte[4 + data.length];
		ByteCodec.writeShort((short) msgId, frame, 0);
		ByteCodec.writeShort((short) data.length, frame, 2);
		System.arraycopy(ByteCodec.rc4Crypt(data, KeyTable.keyBytes), 0, frame, 4, data.length);
		return frame;
	}

	/** The next frame read, as an Event of its msgId with the payload decrypted. */
	public static Event readFrame(DataInputStream in) throws IOException {
		byte[] header = new byte[4];
		in.readFully(header);
		byte[] payload = new byte[ByteCodec.readShort(header, 2) & 0xffff];
		in.readFully(payload);
		return new Event(ByteCodec.readShort(header, 0) & 0xffff, ByteCodec.rc4Crypt(payload, KeyTable.keyBytes));
	}

	public final synchronized void close() {
		connected = false;
		try {
			if (out != null) {
				out.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
		out = null;
		socket = null;
	}
}
