/*
 * Plays up to two MIDI clips from bundled resources through the media API, gated by the static
 * enabled flag. load() creates players for the first two file names and closes any players from an
 * earlier load. play(id) starts player id once. play must follow load, because players stays null
 * until load has run.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
	public static boolean enabled = false;
	private static Player[] players;
	public static void play(int id) {
		playLoop(id, 1);
	}

	private static void playLoop(int id, int count) {
		if (enabled && players[id] != null) {
			try {
				// The loop count is set only when the player is neither started nor closed, since
				// setLoopCount is not allowed on a started player.
				if (players[id].getState() != Player.STARTED && players[id].getState() != Player.CLOSED) {
					players[id].setLoopCount(count);
				}
				players[id].start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void load(String[] filenames) {
		if (GameScreen.instance != null && filenames != null && filenames.length >= 1) {
			if (players == null) {
				players = new Player[2];
			} else {
				for (int i = 0; i < players.length; i++) {
					if (players[i] != null)
						players[i].close();
				}
			}
			try {
				// Extra file names beyond two are ignored. An exception stops the loop, and later
				// slots keep whatever they held before.
				for (int i = 0; i < java.lang.Math.min(2, filenames.length); i++) {
					InputStream is = GameScreen.instance.getClass().getResourceAsStream(
							filenames[i]);
					players[i] = Manager.createPlayer(is, "audio/midi");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
