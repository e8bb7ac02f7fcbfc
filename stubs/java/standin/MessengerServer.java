// Stand-in for the messenger's server, which is not rebuilt here: it listens on 127.0.0.1, speaks
// the client's frames (unnamed.ServerConnection) and keeps its users and IM accounts in memory.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ByteCodec;
import unnamed.Event;
import unnamed.ServerConnection;

public final class MessengerServer {
	/** The oldest client version that is let in, as major * 10000 + minor * 100 + micro. */
	public int minimumVersion = 10000;

	/** Playport users by name: password and the 76-byte info that 20001 answers. */
	public final Map<String, User> users = new HashMap<String, User>();

	/** IM account passwords by provider and lower-case username. */
	private final Map<String, String> imPasswords = new HashMap<String, String>();

	private final List<Client> clients = new ArrayList<Client>();

	/** How many IM sign-in requests (20022) have come in. */
	public int imSignInRequests;

	private final ServerSocket listener;
	private Thread acceptor;

	public static final class User {
		public String password;
		public final byte[] info = new byte[76];
	}

	public MessengerServer(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public void start() {
		acceptor = new Thread() {
			public void run() {
				try {
					for (;;) {
						Client c = new Client(listener.accept());
						synchronized (MessengerServer.this) {
							clients.add(c);
						}
						Thread reader = new Thread(c);
						reader.setDaemon(true);
						reader.start();
					}
				} catch (IOException e) {
					// the listener was closed
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Closes the listener and every connection; the port is free once the accepting thread ends. */
	public void stop() throws IOException, InterruptedException {
		synchronized (this) {
			listener.close();
			for (Client c : new ArrayList<Client>(clients)) {
				c.socket.close();
			}
		}
		acceptor.join(5000);
	}

	/** Message 9 to every connection: [severity, seconds, text]. */
	public synchronized void notice(int severity, int seconds, String text) {
		for (Client c : clients) {
			c.send(9, codeSecondsText(severity, seconds, text));
		}
	}

	/** [code, seconds, text], the layout of message 9 and of the version reply. */
	private static byte[] codeSecondsText(int code, int seconds, String text) {
		byte[] t = text.getBytes();
		byte[] r = new byte[2 + t.length];
		r[0] = (byte) code;
		r[1] = (byte) seconds;
		System.arraycopy(t, 0, r, 2, t.length);
		return r;
	}

	/** Whether username is signed in to provider on some connection. */
	public synchronized boolean isOnline(int provider, String username) {
		return findIm(provider, username) != null;
	}

	private Client findIm(int provider, String username) {
		for (Client c : clients) {
			if (c.im[provider] != null && c.im[provider].equalsIgnoreCase(username)) {
				return c;
			}
		}
		return null;
	}

	/** One entry of message 7: [provider, len, username, status, len, nickname]. */
	private static byte[] buddy(int provider, String username, int status) {
		byte[] name = username.getBytes();
		byte[] e = new byte[4 + 2 * name.length];
		e[0] = (byte) provider;
		e[1] = (byte) name.length;
		System.arraycopy(name, 0, e, 2, name.length);
		e[2 + name.length] = (byte) status;
		e[3 + name.length] = (byte) name.length;
		System.arraycopy(name, 0, e, 4 + name.length, name.length);
		return e;
	}

	/** Tells the others on provider that c's account there has the status. */
	private void announce(Client c, int provider, int status) {
		for (Client other : clients) {
			if (other != c && other.im[provider] != null) {
				other.send(7, buddy(provider, c.im[provider], status));
			}
		}
	}

	/** The length-prefixed text at at, or null when it does not fit. */
	private static String text(byte[] p, int at) {
		int n = at < p.length ? p[at] : -1;
		if (n < 0 || at + 1 + n > p.length) {
			return null;
		}
		return new String(p, at + 1, n);
	}

	/** The two length-prefixed texts from at on (name and password), or null when they do not fit. */
	private static String[] texts(byte[] p, int at) {
		String first = text(p, at);
		String second = first != null ? text(p, at + 1 + first.getBytes().length) : null;
		return second != null ? new String[] { first, second } : null;
	}

	private synchronized byte[] handle(Client c, int id, byte[] p) {
		switch (id) {
		case 5000:
			if (p.length >= 2) {
				c.clientType = ByteCodec.readShort(p, 0);
			}
			return null;
		case 20024: {
			if (p.length < 3) {
				return new byte[] { 1, 0 };
			}
			int version = (p[0] & 0xff) * 10000 + (p[1] & 0xff) * 100 + (p[2] & 0xff);
			return version >= minimumVersion ? codeSecondsText(0, 2, "Welcome to MT Messenger")
					: codeSecondsText(1, 2, "A newer MT Messenger is out, please update");
		}
		case 20000: {
			String[] f = texts(p, 0);
			if (f == null || f[0].length() == 0 || p.length != 2 + f[0].length() + f[1].length() + 72) {
				return new byte[] { 2 };
			}
			if (users.containsKey(f[0])) {
				return new byte[] { 1 };
			}
			User u = new User();
			u.password = f[1];
			System.arraycopy(p, 2 + f[0].length() + f[1].length(), u.info, 0, 72);
			users.put(f[0], u);
			return new byte[] { 0 };
		}
		case 20004: {
			String[] f = texts(p, 0);
			User u = f != null ? users.get(f[0]) : null;
			if (u == null || !u.password.equals(f[1])) {
				return new byte[] { 1 };
			}
			c.user = f[0];
			System.arraycopy(ByteCodec.intToBytes((int) (System.currentTimeMillis() / 1000)), 0, u.info, 72, 4);
			return new byte[] { 0 };
		}
		case 20001:
			return c.user != null ? users.get(c.user).info.clone() : new byte[76];
		case 20005:
			return new byte[] { (byte) (c.user != null ? 1 : 0) };
		case 20022: {
			imSignInRequests++;
			int provider = p.length > 0 ? p[0] : 0;
			String[] f = texts(p, 1);
			if (provider < 1 || provider > 3 || f == null || f[0].length() == 0) {
				return new byte[] { 1 };
			}
			String name = f[0];
			String password = f[1];
			String key = provider + ":" + name.toLowerCase();
			String known = imPasswords.get(key);
			if (known != null && !known.equals(password)) {
				return new byte[] { 1 };
			}
			imPasswords.put(key, password);
			Client old = findIm(provider, name);
			if (old != null && old != c) {
				old.im[provider] = null;
				old.send(8, new byte[] { (byte) provider });
			}
			if (c.im[provider] != null && !c.im[provider].equalsIgnoreCase(name)) {
				announce(c, provider, 2);
			}
			c.im[provider] = name;
			c.send(20022, new byte[] { 0 });
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			for (Client other : clients) {
				if (other != c && other.im[provider] != null) {
					byte[] e = buddy(provider, other.im[provider], 1);
					list.write(e, 0, e.length);
				}
			}
			if (list.size() > 0) {
				c.send(7, list.toByteArray());
			}
			if (old == null) {
				announce(c, provider, 1);
			}
			return null;
		}
		case 20021: {
			int provider = p.length > 0 ? p[0] : 0;
			if (provider >= 1 && provider <= 3 && c.im[provider] != null) {
				announce(c, provider, 2);
				c.im[provider] = null;
			}
			return new byte[] { 0 };
		}
		case 20006: {
			int provider = p.length > 0 ? p[0] : 0;
			String target = text(p, 1);
			if (provider < 1 || provider > 3 || target == null || c.im[provider] == null) {
				return new byte[] { 1, 2 };
			}
			Client to = findIm(provider, target.trim());
			if (to == null) {
				return new byte[] { 1, 2 };
			}
			int at = 2 + target.getBytes().length;
			byte[] from = c.im[provider].getBytes();
			byte[] msg = new byte[2 + 2 * from.length + p.length - at];
			msg[0] = (byte) from.length;
			System.arraycopy(from, 0, msg, 1, from.length);
			msg[1 + from.length] = (byte) from.length;
			System.arraycopy(from, 0, msg, 2 + from.length, from.length);
			System.arraycopy(p, at, msg, 2 + 2 * from.length, p.length - at);
			to.send(10000, msg);
			return new byte[] { 0, 1 };
		}
		default:
			return null;
		}
	}

	private synchronized void drop(Client c) {
		for (int provider = 1; provider <= 3; provider++) {
			if (c.im[provider] != null) {
				announce(c, provider, 2);
				c.im[provider] = null;
			}
		}
		clients.remove(c);
	}

	private final class Client implements Runnable {
		final Socket socket;
		short clientType;
		String user;
		final String[] im = new String[4];
		private OutputStream out;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			out = socket.getOutputStream();
		}

		synchronized void send(int id, byte[] payload) {
			try {
				out.write(ServerConnection.frame(id, payload));
				out.flush();
			} catch (IOException e) {
				// the reader sees the closed socket and drops the client
			}
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				for (;;) {
					Event frame = ServerConnection.readFrame(in);
					byte[] reply = handle(this, frame.type, (byte[]) frame.data);
					if (reply != null) {
						send(frame.type, reply);
					}
				}
			} catch (IOException e) {
				// end of stream
			} finally {
				drop(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Starts on the port given (4042 by default); "notice SEVERITY SECONDS TEXT" on the console sends a notice. */
	public static void main(String[] args) throws IOException {
		MessengerServer server = new MessengerServer(args.length > 0 ? Integer.parseInt(args[0]) : 4042);
		server.start();
		System.out.println("stand-in server on 127.0.0.1:" + server.listener.getLocalPort()
				+ "; type: notice SEVERITY SECONDS TEXT");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			String[] w = line.trim().split(" ", 4);
			if (w.length == 4 && w[0].equals("notice")) {
				server.notice(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w[3]);
			} else if (line.trim().length() > 0) {
				System.out.println("usage: notice SEVERITY SECONDS TEXT");
			}
		}
		// no console (started in the background): keep serving
		for (;;) {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
