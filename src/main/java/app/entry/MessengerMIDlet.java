/*
 * Supplies the start screen for the MIDlet base class: it creates the shared controller, then a
 * new screen, and returns that screen.
 */
package app.entry;

import com.rendarel.tiger.DefaultMIDlet;

import unnamed.AppController;
import unnamed.GameScreen;

public class MessengerMIDlet extends DefaultMIDlet {
	public final GameScreen createStartScreen() {
		AppController.controller = new AppController();
		GameScreen.instance = new GameScreen(false);
		return GameScreen.instance;
	}
}
