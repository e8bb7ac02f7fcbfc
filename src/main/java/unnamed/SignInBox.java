/*
 * A sign-in dialog whose username and password fields are prefilled from records 2 and 3, with
 * SIGN IN and CANCEL buttons below. When either button is pressed, onPacket sets the public
 * username and password, using the trimmed input on sign-in and empty strings on cancel. It then
 * clears waitingForKey and posts the box, after which a caller reads those two fields.
 */
package unnamed;

public final class SignInBox extends ModelBox
{
	private InputField usernameField;
	private InputField passwordField;
	private Button signInButton;
	private Button cancelButton;
	public String username;
	public String password;
	
	public SignInBox()
	{
		super("SignInMsgBox", -1, -1, 128, 100, true, true, false, 0, "Sign in Playport");
		String cUsername = "";
		String cPassword = "";
		byte[] usernameArray = RecordStorage.readRecord(2);
		if (usernameArray != null) {
			cUsername = new String(usernameArray);
		}
		byte[] passwordArray = RecordStorage.readRecord(3);
		if (passwordArray != null) {
			cPassword = new String(passwordArray);
		}
		byte[] sisArray = RecordStorage.readRecord(8);
		// Record 8 is created with a single zero byte only when it is absent; an existing value is
		// kept.
		if (sisArray == null) {
			RecordStorage.writeRecord(8, new byte[] { 0 });
		}
		addItem(new Label(this, 10, 20, "Username", 0x050505));
		usernameField = new InputField(this, 10, 32, 108, 14, 0, "");
		addItem(new Label(this, 10, 50, "Password", 0x050505));
		passwordField = new InputField(this, 10, 62, 108, 14, 2, "");
		addItem(usernameField);
		addItem(passwordField);
		usernameField.setText(cUsername);
		passwordField.setText(cPassword);
		// Two 40-pixel buttons centered with a 10-pixel gap between them; at width 128 they start
		// at 19 and 69.
		signInButton = new Button(this, width / 2 - 40 - 5, height - 23, 40, 13, "SIGN IN", "");
		addItem(signInButton);
		cancelButton = new Button(this, width / 2 + 5, height - 23, 40, 13, "CANCEL", "");
		addItem(cancelButton);
		// Focus starts in the username field when the stored name is blank, and on the sign-in
		// button otherwise.
		if (cUsername.trim().length() == 0) {
			usernameField.grabFocus();
		} else {
			signInButton.grabFocus();
		}
	}
	
	public final synchronized void onPacket(Event evt)
	{
		switch (evt.type) {
		case 2:
			if (evt.data.equals(signInButton)) {
				username = usernameField.getText().trim();
				password = passwordField.getText().trim();
				waitingForKey = false;
				GameScreen.instance.postScreen(this);
				break;
			}
			if (evt.data.equals(cancelButton)) {
				username = "";
				password = "";
				waitingForKey = false;
				GameScreen.instance.postScreen(this);
				break;
			}
			break;
		default:
			super.onPacket(evt);
			break;
		}
	}
}
