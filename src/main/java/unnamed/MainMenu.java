/*
 * Main menu with five entries, built on Menu with an icon path and layout numbers; the constructor
 * shows the status bar screen if one is registered. onSelect dispatches by index. Start closes the
 * menu through postScreen and posts one of two commands, chosen by stored flags. Options shows an
 * hourglass and then the options window. Help and About show a message box whose text and width
 * depend on the screen width. Exit asks for confirmation before quitting.
 */
package unnamed;

import com.rendarel.tiger.DefaultMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MainMenu extends Menu {
	public MainMenu() {
		super("", "/img/00000/3.png", 30, 25, 14, -24, -3, new String[] {
				"MT Messenger", "Options", "Help", "About", "Exit" }, 0, "Main Menu");
		ModelBox window;
		if ((window = GameScreen.instance.findScreen("WinStatusBar")) != null)
			window.show();
		pending = true;
	}

	public final void onSelect(int index) {
		switch (index) {
			case 0 :
				GameScreen.instance.postScreen(this);
				// the start command depends on the stored account flags
				if (AppState.getFlag(1)
						|| AppState.getFlag(2)
						|| AppState.getFlag(3)) {
					GameScreen.instance.postCommand(19);
				} else {
					GameScreen.instance.postCommand(10013);
				}
				break;
			case 1 :
				GameScreen.instance.showScreen(new HourglassScreen());
				OptionsWindow options = new OptionsWindow();
				GameScreen.instance.showScreen(options);
				break;
			case 2 :
				String info = null;
				// Screens 128 pixels wide or narrower get a short fixed text instead of the
				// bundled help file.
				if (GameScreen.instance.getWidth() > 128) {
					byte[] msg = new byte[1024];
					int r = 0;
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					InputStream is = getClass().getResourceAsStream("/doc/help.txt");
					try {
						// Reads in 1 KB chunks until read returns 0 or -1; an IOException ends the
						// loop, and the text read so far is shown.
						while ((r = is.read(msg)) > 0)
							text.write(msg, 0, r);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The bytes are decoded with the platform default encoding.
					info = new String(text.toByteArray());
				} else {
					info = "Please visit\nwww.im-app.example";
				}
				MessageBox popup = new MessageBox(this, "", -1, -1,
						GameScreen.instance.getWidth() - 10, -1, info, new String[] { "OK" }, 0);
				popup.getResult();
				break;
			case 3 :
				String version = DefaultMIDlet.midlet.getAppProperty("MIDlet-Version");
				// Wide screens get the long about text in a box 140 wide; narrow screens get a
				// short one that fits the screen width minus 10.
				if (GameScreen.instance.getWidth() > 128) {
					MessageBox msg = new MessageBox(this, "", -1, -1, 140, -1,
							"MT Messenger V" + version
							+ "\n\nBridge to your AOL,MSN,Yahoo IM via Mobile\n\nDeveloped by Acme Apps\n\n"
							+ "www.acme-apps.example\nAll rights reserved", new String[] { "OK" },
							0);
					msg.getResult();
				} else {
					MessageBox msg = new MessageBox(this, "", -1, -1,
							GameScreen.instance.getWidth() - 10, -1, "ThumbXP IM V" + version
							+ "\nAcme Apps\nAll rights reserved", new String[] { "OK" }, 0);
					msg.getResult();
				}
				break;
			case 4 :
				MessageBox msg = new MessageBox(this, "", -1, -1, -1, -1, "Are you sure?",
						new String[] { "YES", "NO" }, 1);
				// Index 0 is the YES button; any other result leaves the app running.
				if (msg.getResult() == 0)
					DefaultMIDlet.midlet.exit();
				break;
			default :
				break;
		}
	}
	public final void handleMessage(Event event) {
		// Null events are dropped before they reach the Menu handler.
		if(event==null)return;
		super.handleMessage(event);
	}
}
