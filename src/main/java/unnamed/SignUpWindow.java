/*
 * Runs a sign-up dialog with username, password and confirmation fields plus Submit and Cancel
 * buttons. Submit checks the input locally, sends it through ServerApi.saveUserInfo and, on
 * success, stores the credentials and signs in with them; every server outcome ends by posting
 * this window to GameScreen. Events of type 7 from a field move focus down the chain to Submit.
 */
package unnamed;

public final class SignUpWindow extends ModelBox {
   public InputField usernameField;
   public InputField passwordField;
   public InputField confirmField;
   public Button submitButton;
   public Button cancelButton;

   public SignUpWindow() {
      super("WinNewUserReg", -1, -1, 128, 100, true, true, false, 0, "New User Sign Up");
      addItem(new Label(this, 10, 20, "Username", 0));
      addItem(new Label(this, 10, 48, "Password", 0));
      addItem(new Label(this, 10, 62, "ReEnter", 0));
      this.usernameField = new InputField(this, 10, 30, 109, 13, 0, "");
      this.passwordField = new InputField(this, 65, 46, 54, 13, 2, "");
      this.confirmField = new InputField(this, 65, 60, 54, 13, 2, "Reenter the password");
      addItem(this.usernameField);
      addItem(this.passwordField);
      addItem(this.confirmField);
      this.usernameField.grabFocus();
      // The buttons are 40 wide with a 10-pixel gap, centered on the window; with width 128,
      // Submit starts at 19 and Cancel at 69, both 23 pixels above the bottom.
      this.submitButton = new Button(this, super.width / 2 - 40 - 5, super.height - 23, 40, 13, "Submit", "");
      this.cancelButton = new Button(this, super.width / 2 + 5, super.height - 23, 40, 13, "Cancel", "");
      addItem(this.submitButton);
      addItem(this.cancelButton);
   }

   public final void onPacket(Event event) {
      int result;
      UserInfo userInfo;
      switch(event.type) {
      case 2:
         if (event.data.equals(this.submitButton)) {
            // Username and password each need at least 4 characters after trimming, while the
            // match check compares the untrimmed texts; no validation failure calls postScreen.
            if (this.usernameField.getText().trim().length() >= 4) {
               if (this.passwordField.getText().trim().length() >= 4) {
                  if (this.passwordField.getText().equals(this.confirmField.getText())) {
                     userInfo = new UserInfo(this.usernameField.getText(), this.passwordField.getText(), 0, 0, 0, 0, "", "", "", 0);
                     // Result codes: -1 time out, 0 saved, 1 name taken, 2 bad format, 3 busy;
                     // every code but 0 shows its message and then reaches postScreen below.
                     switch(result = ServerApi.saveUserInfo(userInfo)) {
                     case -1:
                        (new MessageBox(this, "", "Time out")).getResult();
                        break;
                     case 0:
                        // Records 2 and 3 keep the new username and password for signing in.
                        RecordStorage.writeRecord(2, userInfo.username.getBytes());
                        RecordStorage.writeRecord(3, userInfo.password.getBytes());
                        (new MessageBox(this, "", "Register Success. Will sign in with the new username.")).getResult();
                        // When a name is already stored, ServerApi.checkStatus runs before the new
                        // login.
                        if (AppState.getName().trim().length() > 0) {
                           ServerApi.checkStatus();
                        }

                        // The signing box is shown during login and closed afterwards by the same
                        // id.
                        GameScreen.instance.showScreen(new MessageBox(null, "signing", -1, -1, -1, -1, "Signing in...", null, 0));
                        result = ServerApi.login(userInfo.username, userInfo.password);
                        GameScreen.instance.closeScreen("signing");
                        switch(result) {
                        case -1:
                           // Each failed login writes a single zero byte to record 8; a successful
                           // login leaves it untouched.
                           RecordStorage.writeRecord(8, new byte[]{0});
                           (new MessageBox(null, "", "Time out")).getResult();
                           GameScreen.instance.postScreen(this);
                           return;
                        case 0:
                           GameScreen.instance.postScreen(this);
                           return;
                        case 1:
                           RecordStorage.writeRecord(8, new byte[]{0});
                           (new MessageBox(null, "", "Login Failed")).getResult();
                           GameScreen.instance.postScreen(this);
                           return;
                        default:
                           RecordStorage.writeRecord(8, new byte[]{0});
                           (new MessageBox(null, "", "Unknow error")).getResult();
                           GameScreen.instance.postScreen(this);
                           return;
                        }
                     case 1:
                        (new MessageBox(this, "", "Username exist")).getResult();
                        break;
                     case 2:
                        (new MessageBox(this, "", "Data format wrong")).getResult();
                        break;
                     case 3:
                        (new MessageBox(this, "", "Database busy")).getResult();
                        break;
                     default:
                        (new MessageBox(this, "", "Unknown error")).getResult();
                     }
                     GameScreen.instance.postScreen(this);
                  } else {
                     (new MessageBox(this, "", "Passwords entered don't match!")).getResult();
                  }
               } else {
                  (new MessageBox(this, "", "Password has to be longer than 4 letters!")).getResult();
               }
            } else {
               (new MessageBox(this, "", "Username has to be longer than 4 letters!")).getResult();
            }
         } else if (event.data.equals(this.cancelButton)) {
            GameScreen.instance.postScreen(this);
            // After posting this window, command 10010 is posted only when no SignInWindow screen
            // exists.
            if (GameScreen.instance.findScreen("SignInWindow") == null) {
               GameScreen.instance.postCommand(10010);
            }
         }
         break;
      case 7:
         // Focus moves from username to password to confirm to Submit.
         if (event.data.equals(this.usernameField)) {
            this.passwordField.grabFocus();
         } else if (event.data.equals(this.passwordField)) {
            this.confirmField.grabFocus();
         } else if (event.data.equals(this.confirmField)) {
            this.submitButton.grabFocus();
         }
         break;
      default:
         // Other event types go to ModelBox handling.
         super.onPacket(event);
      }

   }
}
