/*
 * Builds a dialog for choosing an IM provider, entering credentials and signing in or out of it.
 * Construction lays out the widgets, preselects the provider stored under key 18 and pre-fills the
 * fields from ImUtils.loadStrings. On sign-in, onPacket saves the credentials to record 14 and
 * shows the hourglass while ServerApi.sendAction runs. It then updates the AppState flag, the list
 * item frame and the status-bar icon. Sign-out clears these again and drops that provider's
 * AppState.items entries.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class MessengerSetupForm extends ModelBox {
	public MenuList providerChoice;
	public InputField usernameField;
	public InputField passwordField;
	public Button signInButton;
	public Button signOutButton;
	public Button cancelButton;
	
	public MessengerSetupForm() {
		super("MtmSetup", -1, -1, 128, 100, true, true, false, 0, "MT Messenger Setup");
		initComponents();
	}
	
	private void initComponents() {
		// Provider id that sign-in last stored under key 18.
		int lastProvider = RecordStorage.getInt(18, 1);
		addItem(new Label(this, 5, 17, "IM Provider:", 0));
		providerChoice = new MenuList(this, 64, 16, 60, 13, 50, GameScreen.locale, new Sprite(ImageUtil.loadImage("/img/00000/28.png"), 9, 8), "");
		addItem(providerChoice);
		// Each item's data is its provider id. Its frame is 0–2 when AppState flags the provider
		// as signed in and 9–11 otherwise, the same pairs that sign-in and sign-out set later.
		providerChoice.addItemWithData("MSN", new Integer(1), AppState.getFlag(1) ? 0 : 9);
		providerChoice.addItemWithData("Yahoo!", new Integer(2), AppState.getFlag(2) ? 1 : 10);
		providerChoice.addItemWithData("AOL", new Integer(3), AppState.getFlag(3) ? 2 : 11);
		// Selects the item whose id matches the stored one; if none matches, the selection stays
		// unchanged.
		for (int i = 0; i < providerChoice.getCount(); ++i) {
			if (((Integer) providerChoice.getData(i)).intValue() == lastProvider) {
				providerChoice.setSelected(i);
				break;
			}
		}
		addItem(new Label(this, 5, 29, "Username:", 0));
		usernameField = new InputField(this, 5, 39, 119, 14, 0, "");
		addItem(usernameField);
		addItem(new Label(this, 5, 56, "Password:", 0));
		passwordField = new InputField(this, 5, 66, 119, 14, 2, "");
		addItem(passwordField);
		signInButton = new Button(this, 5, 82, 38, 13, "Sign In", "");
		addItem(signInButton);
		signOutButton = new Button(this, 45, 82, 38, 13, "Sign Out", "");
		addItem(signOutButton);
		cancelButton = new Button(this, 85, 82, 38, 13, "Cancel", "");
		addItem(cancelButton);
		String[] accounts = ImUtils.loadStrings();
		int id = ((Integer)providerChoice.getSelectedData()).intValue();
		// Credentials are read at stride 3. For Yahoo (id 2) the username is at index 3 and the
		// password at index 4.
		usernameField.setText(accounts[(id - 1)*3]);
		passwordField.setText(accounts[(id - 1)*3 + 1]);
		(usernameField.getText().length() > 0 && passwordField.getText().length() > 0 ? 
				signInButton : providerChoice).grabFocus();
		GameScreen.instance.postString("SandGlass");
	}
	
	public final void onPacket(Event packet) {
		switch (packet.type) {
		// Type 2 is handled by comparing packet.data with each button.
		case 2:
			if (packet.data.equals(cancelButton)) {
				GameScreen.instance.postScreen(this);
				GameScreen.instance.postCommand(19);
			} else if (packet.data.equals(signInButton)) {
				int providerId = ((Integer)providerChoice.getSelectedData()).intValue();
				// Refuses a second sign-in while AppState already flags this provider.
				if (AppState.getFlag(providerId)) {
					(new MessageBox(this, "", "Please sign out first before you sign in again.")).getResult();
					break;
				}
				RecordStorage.setInt(18, providerId);
				String username = usernameField.getText().trim();
				String password = passwordField.getText().trim();
				// Credentials reach record 14 before the network call, so they persist even if
				// sign-in fails.
				saveAccount(providerId, username, password, false);
				GameScreen.instance.showScreen(new HourglassScreen());
				int status = ServerApi.sendAction(providerId, username, password);
				GameScreen.instance.postString("SandGlass");
				// -1 and 1 only show a message, 0 marks the provider signed in, and any other
				// value does nothing.
				switch (status) {
				case -1:
					(new MessageBox(this, "", "Time out!")).getResult();
					break;
				case 1:
					(new MessageBox(this, "", "Sign in failed")).getResult();
					break;
				case 0:
					AppState.setFlag(providerId, true);
					switch (providerId) {
					case 1:
						providerChoice.setItemFrame(0, 0);
						GameScreen.instance.statusBar.msnIcon.setVisible(true);
						break;
					case 2:
						providerChoice.setItemFrame(1, 1);
						GameScreen.instance.statusBar.yahooIcon.setVisible(true);
						break;
					case 3:
						providerChoice.setItemFrame(2, 2);
						GameScreen.instance.statusBar.aolIcon.setVisible(true);
						break;
					}
					GameScreen.instance.postScreen(this);
					GameScreen.instance.postCommand(19);
				}
			} else if (packet.data.equals(signOutButton)) {
				int providerId = ((Integer)providerChoice.getSelectedData()).intValue();
				// Only -1 and 1 show a message; the flag, frame and icon below are cleared
				// whatever the result.
				switch (ServerApi.sendCommand(providerId)) {
				case -1:
					(new MessageBox(this, "", "Time out!")).getResult();
					break;
				case 1:
					(new MessageBox(this, "", "Sign out failed")).getResult();
					break;
				}
				AppState.setFlag(providerId, false);
				switch (providerId) {
				case 1:
					providerChoice.setItemFrame(0, 9);
					GameScreen.instance.statusBar.msnIcon.setVisible(false);
					break;
				case 2:
					GameScreen.instance.statusBar.yahooIcon.setVisible(false);
					providerChoice.setItemFrame(1, 10);
					break;
				case 3:
					GameScreen.instance.statusBar.aolIcon.setVisible(false);
					providerChoice.setItemFrame(2, 11);
					break;
				}
				// Walks backwards so removeElementAt never shifts an unvisited element past the
				// index.
				for (int i = AppState.items.size() - 1; i >= 0; --i) {
					Account account = (Account) AppState.items.elementAt(i);
					if (account.providerId == providerId) {
						AppState.items.removeElementAt(i);
					}
				}
				GameScreen.instance.postScreen(this);
				GameScreen.instance.postCommand(19);
			}
			break;
		case 5:
			// A provider change reloads both fields with the same stride-3 lookup used at
			// construction.
			if (packet.data.equals(providerChoice)) {
				String[] accounts = ImUtils.loadStrings();
				int id = ((Integer)providerChoice.getSelectedData()).intValue();
				usernameField.setText(accounts[(id - 1)*3]);
				passwordField.setText(accounts[(id - 1)*3 + 1]);
			}
			break;
		case 7:
			// Type 7 on the username field moves focus to the password field, and on the password
			// field to Sign In.
			if (packet.data.equals(usernameField)) {
				passwordField.grabFocus();
			} else if (packet.data.equals(passwordField)) {
				signInButton.grabFocus();
			}
			break;
		default:
			super.onPacket(packet);
		}
	}
	
	// Record layout per provider: id, username length, username bytes, password length, password bytes, flag byte.
	private static void saveAccount(final int providerId, final String username, final String password, final boolean remember) {
		// Parses the existing record so other providers' saved credentials survive the rewrite.
		byte[] data = RecordStorage.readRecord(14);
		// Two strings per provider id 1–5: the username at (id-1)*2 and the password at
		// (id-1)*2+1.
		String[] accounts = new String[10];
		boolean[] remembers = new boolean[5];
		for (int i = 0; i < accounts.length; ++i) accounts[i] = "";
		int offset = 0;
		if (data != null) {
			// Each pass consumes one provider entry, and its lengths are single signed bytes.
			while (offset < data.length) {
				int provider0 = data[offset++];
				int len1 = data[offset++];
				accounts[(provider0 - 1)*2] = new String(data, offset, len1);
				offset += len1;
				int len2 = data[offset++];
				accounts[(provider0 - 1)*2 + 1] = new String(data, offset, len2);
				offset += len2;
				remembers[provider0 - 1] = (data[offset++] == 1);
			}
		}
		// The new entry replaces whatever was parsed for this provider.
		accounts[(providerId - 1)*2] = username.trim();
		accounts[(providerId - 1)*2 + 1] = password.trim();
		remembers[providerId - 1] = remember;
		// Fixed 400-byte buffer; only the first offset2 bytes are written back.
		data = new byte[20*20];
		int offset2 = 0;
		for (int i = 0; i < accounts.length / 2; ++i) {
			// Providers with an empty username or password are left out of the record.
			if (accounts[i*2].length() > 0 && accounts[i*2 + 1].length() > 0) {
				// Provider 2 with "bob" and "pw" encodes as 2, 3, 'b', 'o', 'b', 2, 'p', 'w', 0,
				// which is nine bytes.
				data[offset2++] = (byte)(i + 1);
				int len1 = accounts[i*2].getBytes().length;
				data[offset2++] = (byte)len1;
				System.arraycopy(accounts[i*2].getBytes(), 0, data, offset2, len1);
				offset2 += len1;
				int len2 = accounts[i*2 + 1].getBytes().length;
				data[offset2++] = (byte)len2;
				System.arraycopy(accounts[i*2 + 1].getBytes(), 0, data, offset2, len2);
				offset2 += len2;
				data[offset2++] = (byte)(remembers[i] ? 1 : 0);
			}
		}
		RecordStorage.writeRecordRange(14, data, 0, offset2);
	}
}
