package unnamed;

import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/** A second user: a small client of the connection's frame format, beside the MIDlet. */
final class FrameClient {
	private final Socket socket;
	private final OutputStream out;
	private final Vector frames = new Vector();

	FrameClient() throws IOException {
		socket = new Socket("127.0.0.1", 4042);
		out = socket.getOutputStream();
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread() {
			public void run() {
				try {
					for (;;) {
						frames.addElement(ServerConnection.readFrame(in));
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	void send(int id, byte[] payload) throws IOException {
		out.write(ServerConnection.frame(id, payload));
	}

	/** The first frame of the type received, waited for. */
	byte[] receive(int id) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			synchronized (frames) {
				for (int i = 0; i < frames.size(); i++) {
					Event e = (Event) frames.elementAt(i);
					if (e.type == id) {
						frames.removeElementAt(i);
						return (byte[]) e.data;
					}
				}
			}
			Harness.sleep(20);
		}
		fail("no frame " + id);
		return null;
	}

	static byte[] fields(int first, String a, String b) {
		byte[] p = new byte[3 + a.length() + b.length()];
		p[0] = (byte) first;
		p[1] = (byte) a.length();
		System.arraycopy(a.getBytes(), 0, p, 2, a.length());
		p[2 + a.length()] = (byte) b.length();
		System.arraycopy(b.getBytes(), 0, p, 3 + a.length(), b.length());
		return p;
	}

	/** Signs in to the IM provider; the reply code. */
	int imSignIn(int provider, String username, String password) throws IOException {
		send(20022, fields(provider, username, password));
		return receive(20022)[0];
	}

	/** A chat message to target on provider, laid out as CommandSender does. */
	void chat(int provider, String target, String text) throws IOException {
		byte[] p = new byte[2 + target.length() + text.length()];
		p[0] = (byte) provider;
		p[1] = (byte) target.length();
		System.arraycopy(target.getBytes(), 0, p, 2, target.length());
		System.arraycopy(text.getBytes(), 0, p, 2 + target.length(), text.length());
		send(20006, p);
	}

	void close() throws IOException {
		socket.close();
	}
}
