package unnamed;

/**
 * Holds the program's link to its server: the connection and the queue that its replies and the
 * server's messages arrive on.
 */
public final class AppController {
	public static AppController controller;

	public static EventQueue events = new EventQueue();

	public static ServerConnection connection = new ServerConnection();

	public final void shutdown() {
		connection.close();
	}
}
