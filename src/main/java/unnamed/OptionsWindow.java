/*
 * Options dialog that edits the skin, sound and tips settings kept in RecordStorage, and also
 * offers sign-up and sign-in. Initial values come from records 1, 6 and 16 when the window is
 * built. OK writes the controls back to those records and applies them to the sound player, the
 * screen and its status bar. Because changing the list previews a skin at once, Cancel must
 * reapply the skin read at creation. Sign-in runs a blocking sequence: a prompt, then the login
 * call, then a user-info fetch, storing the credentials on success.
 */
package unnamed;

public final class OptionsWindow extends ModelBox {
	private MenuList skinSelector;
	private CheckBox soundCheck;
	private CheckBox tipsCheck;
	private Button okButton;
	private Button cancelButton;
	private Button signUpButton;
	private Button signInButton;
	/**
	 * These are read once at construction; Cancel relies on skinIndex to undo any skin previewed
	 * through the list.
	 */
	private int skinIndex = RecordStorage.getInt(1, 0);
	private boolean soundOn = RecordStorage.getBoolean(6, false);
	private boolean tipsEnabled = RecordStorage.getBoolean(16, true);

	public OptionsWindow() {
		super("WinOptions", -1, -1, 124, 100, true, true, false, 0, "Options");
		addItem(new Label(this, 10, 24, "Skin", 0));
		addItem(new Label(this, 10, 37, "Sound", 0));
		skinSelector = new MenuList(this, 51, 22, 60, 13, 36, "");
		skinSelector.addItem("WinXP");
		skinSelector.addItem("Mac");
		skinSelector.addItem("Classic");
		skinSelector.setSelected(skinIndex);
		addItem(skinSelector);
		soundCheck = new CheckBox(this, 100, 37, "");
		addItem(soundCheck);
		soundCheck.setChecked(soundOn);

		addItem(new Label(this, 10, 50, "Enable Tips", 0));
		tipsCheck = new CheckBox(this, 100, 49, "");
		addItem(tipsCheck);
		tipsCheck.setChecked(tipsEnabled);

		// Each pair of buttons straddles the centre with a 10 px gap; with width 124, the left
		// button sits at x 17 and the right one at x 67.
		signUpButton = new Button(this, (width / 2 - 40) - 5, height - 38, 40, 13, "Sign Up",
				"Sign up a Acme Apps account");
		signInButton = new Button(this, width / 2 + 5, height - 38, 40, 13, "Sign In",
				"Sign in with your Acme Apps account");
		addItem(signUpButton);
		addItem(signInButton);
		okButton = new Button(this, (width / 2 - 40) - 5, height - 23, 40, 13, "OK", "");
		cancelButton = new Button(this, width / 2 + 5, height - 23, 40, 13, "Cancel", "");
		addItem(okButton);
		addItem(cancelButton);
		// Initial focus goes to the skin list.
		skinSelector.grabFocus();
		GameScreen.instance.postString("SandGlass");		
	}
	public final void onPacket(Event event) {
		switch (event.type) {
		case 2: // a button was pressed
			// event.data holds the control that fired, and it is matched against each button.
			if (event.data.equals(okButton)) {
				RecordStorage.setInt(1, skinSelector.selected);
				RecordStorage.setBoolean(6, soundCheck.checked);
				RecordStorage.setBoolean(16, tipsCheck.checked);

				SoundPlayer.enabled = soundCheck.checked;
				GameScreen.instance.showHints = tipsCheck.checked;
				GameScreen.instance.statusBar.setSoundEnabled(SoundPlayer.enabled);
				GameScreen.instance.setSkin(skinSelector.selected);
				GameScreen.instance.postScreen(this);
			} else if (event.data.equals(cancelButton)) {
				GameScreen.instance.setSkin(skinIndex);
				GameScreen.instance.postScreen(this);
			} else if (event.data.equals(signUpButton)) {
				SignUpWindow win = new SignUpWindow();
				GameScreen.instance.showScreen(win);
			} else if (event.data.equals(signInButton)) {
				// If a name is stored, checkStatus is called first. The stored name and password
				// are then cleared before the prompt, so a cancelled prompt leaves both empty.
				if (AppState.getName().trim().length() > 0)
					ServerApi.checkStatus();
				AppState.setName("");
				AppState.setPassword("");
				SignInBox window = new SignInBox();
				window.waitForResult();

				String user = window.username;
				String password = window.password;

				// An empty username or password ends the handling without any login attempt.
				if (user.equals("") || password.equals(""))
					break;
				GameScreen.instance.showScreen(new MessageBox(null, "signing", -1, -1, -1, -1, "Signing in...",
						null, 0));
				// Login result codes: -1 timeout, 1 rejected, 0 success; any other value is
				// reported as an unknown error.
				int error = ServerApi.login(user, password);
				GameScreen.instance.closeScreen("signing");

				switch (error) {
				case -1:
					// Every failure branch writes a single 0 byte to record 8.
					RecordStorage.writeRecord(8, new byte[] { 0 });
					(new MessageBox(null, "", "Time out")).getResult();
					break;
				case 1:
					RecordStorage.writeRecord(8, new byte[] { 0 });
					(new MessageBox(null, "", "Sign In Failed")).getResult();
					break;
				case 0:
					// Credentials are stored in records 2 and 3 as default-encoding bytes.
					RecordStorage.writeRecord(2, user.getBytes());
					RecordStorage.writeRecord(3, password.getBytes());
					UserInfo info;
					(new MessageBox(null, "", "Sign In Succeeded")).getResult();

					GameScreen.instance.showScreen(new MessageBox(null, "LoadingUserInfo", -1, -1, -1, -1,
							"Loading user info...", null, 0));
					info = ServerApi.fetchUserInfo();
					GameScreen.instance.closeScreen("LoadingUserInfo");
					// A null result shows a timeout popup; postScreen(this) runs in both cases.
					if (info != null) {
						AppState.setAccount(info);
						AppState.printAccount();
					} else {
						new PopupDialog(10, 10, -1, -1, "Time out!", 1000);
					}
					GameScreen.instance.postScreen(this);
					break;
				default :
					RecordStorage.writeRecord(8, new byte[] { 0 });
					(new MessageBox(null, "", "Unknow error")).getResult();
					break;
				}
			}
			break;
		case 5: // the selection of a list changed
			// Previews the selected skin and repaints immediately, before OK is pressed.
			if (event.data.equals(skinSelector)) {
				System.out.println("change skin");
				GameScreen.instance.setSkin(skinSelector.selected);
				GameScreen.instance.repaintAll();
			}
			break;
		default :
			// Any other event falls through to the ModelBox handling.
			super.onPacket(event);
		}
	}
}
