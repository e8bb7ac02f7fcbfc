/*
 * Drives ServerConnection against a plain loopback socket. Each frame is a 4-byte header, the id
 * and the payload length as shorts, followed by a payload encrypted with rc4Crypt and
 * KeyTable.keyBytes. Incoming frames become events under their id, and a closed or refused socket
 * leaves connected false.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ServerConnectionTest {
	/**
	 * Reads one whole frame and checks its id; masking with 0xffff reads the id as unsigned.
	 */
	static byte[] readFrame(DataInputStream in, int id) throws IOException {
		byte[] header = new byte[4];
		in.readFully(header);
		assertEquals(id, ByteCodec.readShort(header, 0) & 0xffff);
		byte[] payload = new byte[ByteCodec.readShort(header, 2)];
		in.readFully(payload);
		return payload;
	}

	@Test
	public void framesGoBothWaysEncryptedAndACloseDisconnects() throws Exception {
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		ServerConnection connection = new ServerConnection();
		connection.setServer("127.0.0.1", listener.getLocalPort(), (short) 1);
		connection.start();
		Socket server = listener.accept();
		DataInputStream in = new DataInputStream(server.getInputStream());
		// The connect result arrives as event 5000, and data 0 means success.
		Event connected = AppController.events.waitEvent(5000, 5000);
		assertEquals(new Integer(0), connected.data);
		assertTrue(connection.connected);

		// The first frame is id 5000; its payload decrypts to 0, 1, the short 1 given to setServer
		// written high byte first.
		assertArrayEquals(new byte[] { 0, 1 }, ByteCodec.rc4Crypt(readFrame(in, 5000), KeyTable.keyBytes));
		byte[] plain = "bob".getBytes();
		connection.send((short) 20006, plain);
		byte[] wire = readFrame(in, 20006);
		assertFalse(new String(wire).equals("bob"));
		// Each payload decrypts on its own with a fresh key, so every frame starts the RC4
		// keystream again.
		assertArrayEquals(plain, ByteCodec.rc4Crypt(wire, KeyTable.keyBytes));

		// A hand-built frame: id 10000, length 3, then "bob" encrypted.
		byte[] frame = new byte[7];
		ByteCodec.writeShort((short) 10000, frame, 0);
		ByteCodec.writeShort((short) 3, frame, 2);
		System.arraycopy(ByteCodec.rc4Crypt(plain, KeyTable.keyBytes), 0, frame, 4, 3);
		server.getOutputStream().write(frame);
		// The reader decrypts the payload and posts it as event 10000 with the plain bytes as its
		// data.
		Event message = AppController.events.waitEvent(10000, 5000);
		assertNotNull(message);
		assertArrayEquals(plain, (byte[]) message.data);

		server.close();
		// Polls every 20 ms for up to 5 seconds, because the reader notices the closed socket on
		// its own thread.
		long end = System.currentTimeMillis() + 5000;
		while (connection.connected && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(connection.connected);
		listener.close();
	}

	@Test
	public void aRefusedConnectionIsReportedNonzero() throws Exception {
		// Binding and then closing gives a port on which nothing listens, so the connect is
		// refused.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = listener.getLocalPort();
		listener.close();
		ServerConnection connection = new ServerConnection();
		connection.setServer("127.0.0.1", port, (short) 1);
		connection.start();
		assertFalse(new Integer(0).equals(AppController.events.waitEvent(5000, 5000).data));
		assertFalse(connection.connected);
	}
}
