/*
 * Keeps a list of ModelBox screens on a full-screen canvas, buffers key presses in a ring, and
 * runs three background threads started by the constructor. One thread passes events from
 * AppController.events to the first persistent screen, one repeats held keys and hands buffered
 * keys to the active screen, and one drains messageQueue, closing screens for type 1111 and
 * opening them for type 1234. Access to the screen list and the key buffer is synchronized on this
 * instance. repaintRegion draws the list from the last entry to the first, so lower indexes end up
 * on top. startup draws a logo, loads settings from RecordStorage, then connects, checks the
 * server status, creates an account if needed and logs in.
 */
package unnamed;

import com.rendarel.tiger.DefaultMIDlet;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;

public  final class GameScreen extends GameCanvas implements CommandListener {

    public static GameScreen instance;
    public static BitmapFont   locale         = new BitmapFont("en");
    public static BitmapFont   compactLocale  = new BitmapFont("fffcompact");
    public static Timer        timer;
    private       Vector       screens       = new Vector();
    /**
     * Must stay a power of two, because indexes wrap with & (keyBufferSize - 1); with 64 the mask
     * is 63, so index 63 + 1 becomes 0.
     */
    private       int          keyBufferSize = 64;
    /**
     * Ring of key codes: keyPressed and the repeat thread write at keyWriteIndex, pollKey and
     * waitKey read at keyReadIndex, and equal indexes mean no unread key.
     */
    private       int[]        keyBuffer     = new int[keyBufferSize]; 
    /**
     * Collects the digits typed, one char per number key; keyPressed empties it once it grows past
     * 64 chars.
     */
    private       String       numberInput    = ""; 
      private int          keyWriteIndex;
      private int          keyReadIndex;
      /**
       * Code of the key currently held, or 0 after release or clearKeyBuffer; the repeat thread
       * queues it again while it is non-zero.
       */
      private int          lastKeyCode;
      /**
       * Time of the last keyPressed; repeats start once 500 ms have passed since then.
       */
      private long         lastKeyTime;
      public  Graphics     graphics;
      public  Vector       messageQueue = new Vector();
      /**
       * When false the key thread stops handing keys to screens, but presses are still stored in
       * the buffer.
       */
      public  boolean      pollKeys     = true;
      public  boolean      resetOnRelease = false;
      public  int          skin         = 0;
      public boolean showHints = true;
      public int hintDelay = 0;
      public StatusBar statusBar;

      /**
       * While true the event thread keeps sleeping but skips polling for events.
       */
      public static boolean stopped = false;

      /**
       * Shared by every promptInput call; its OK and Cancel commands are attached at the end of
       * the constructor.
       */
      private TextBox inputBox = new TextBox("Please enter your username",
                                                "player@mail.example", 300, 0);

      private static final Command cancelCommand;

      private static final Command okCommand;

      static {
          cancelCommand = new Command("Cancel", Command.CANCEL, 0);
          okCommand = new Command("OK", Command.OK, 0);
      }

      /**
       * Text from the last prompt, or null after Cancel; inputShown is the flag promptInput waits
       * on until commandAction clears it.
       */
      private String inputResult;
      private boolean inputShown;
      /**
       * Gates the # and * handling in keyPressed; only 0 is ever stored here.
       */
      private static int mode = 0;

      public GameScreen(boolean suppressEvents) {
         super(suppressEvents);
         // The static timer is replaced on every construction.
         timer = new Timer(); 
         graphics = super.getGraphics();
         clearKeyBuffer();
         // Calls the override below, which takes the off-screen graphics again after the mode
         // change.
         setFullScreenMode(true);

         mode = 0;

         // Event thread: every 50 ms it serves only the first persistent screen, and only while
         // that screen's pending flag is set.
         new Thread() {

                public void run() {
                      try {
                         for (;;) {
                               try {
                                  Thread.sleep(50);
                               } catch (InterruptedException e) { }

                               if (stopped) {
                                  continue;
                               }
                               ModelBox screen = findFocusedScreen();
                               if (screen != null 
                                  && screen.pending) {
                                    // Asks the event source with the arguments 0 and 19999 and
                                    // passes any non-null event to the screen.
                                    Event msg = AppController.events.pollEvent(0, 19999);
                                    if (msg != null) {
                                        screen.handleMessage(msg);
                                    }
                               }

                         }
                    } catch (Exception e) {
                       // An exception thrown out of the loop ends this thread; only the stack
                       // trace is printed.
                       System.err.println("############################################################");
                       e.printStackTrace();
                    }
                }
         }.start();

         new Thread() {
                public void run() {
                      ModelBox screen;
                      try {
                            // Shadows the static timer field; it holds the time of the last repeat
                            // check.
                            long timer = System.currentTimeMillis();
                            for (;;) {
                               try {
                                  Thread.sleep(20);
                               } catch (InterruptedException e) {
                                  e.printStackTrace();
                               }

                                Displayable current;
                               // Runs only while the canvas, or nothing, is on the display, so no
                               // keys are repeated or dispatched while promptInput's TextBox is
                               // showing.
                               if (((current = Display.getDisplay(DefaultMIDlet.midlet).getCurrent()) == null 
                                  || current == GameScreen.instance)) {
                                    // a key held for more than 500 ms is queued again
                                    if (System.currentTimeMillis() - timer > 1) {
                                       timer = System.currentTimeMillis();
                                       // lastKeyTime is not moved by a repeat, so a key pressed at
                                       // t = 0 and still held is queued once per pass, about every
                                       // 20 ms, from about t = 520 ms until release.
                                       if (lastKeyCode != 0 && System.currentTimeMillis()
                                          - lastKeyTime > 500) {
                                                      // Locks the same monitor as keyPressed and pollKey,
                                                      // so the index update is not interleaved with
                                                      // theirs.
                                                      synchronized (GameScreen.this) {
                                                        keyBuffer[keyWriteIndex] = lastKeyCode;
                                                        keyWriteIndex = (keyWriteIndex + 1) & (keyBufferSize - 1);
                                                      }
                                       }
                                    }
                                    if (pollKeys) {
                                       int keyCode;
                                        // pollKey gives 0 when nothing is queued, and 0 is never
                                        // passed to a screen.
                                        keyCode = pollKey();
                                        if (keyCode != 0) {
                                           if((screen = currentScreen()) != null){
                                           	screen.handleKey(keyCode);  
                                           }
                                        }
                                    }
                               }
                          }
                     } catch (Exception e) {
                        System.err.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
                        e.printStackTrace();
                     }
                }
         }.start();

         new Thread() {

			public void run() {
                    try {
                        for (;;) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Event msg;
                            // type 1111 closes a screen
                            for (int i = 0; i < messageQueue.size(); i++) {
                                // Close messages are handled before open messages in each pass, so
                                // a close and an open posted together leave the newly opened
                                // screen in place.
                                if ((msg = (Event) messageQueue.elementAt(i)).type == 1111) {
                                    messageQueue.removeElementAt(i);
                                    if (msg.data instanceof String) {
                                        closeScreen((String) msg.data);
                                    } else if (msg.data instanceof ModelBox) {
                                        removeScreen((ModelBox) msg.data);
                                    }
                                }
                            }
                            // type 1234 opens a screen
                            for (int i = 0; i < messageQueue.size(); i++) {
                                if ((msg = (Event) messageQueue.elementAt(i)).type == 1234) {
                                    messageQueue.removeElementAt(i);
                                    System.gc();
                                    if (msg.data instanceof String) {
                                        try {
                                            // The string names a class that must have an
                                            // accessible no-arg constructor and must be a
                                            // ModelBox; a failed cast raises ClassCastException,
                                            // which reaches the outer catch and ends this thread.
                                            Class type = Class.forName((String) msg.data);
                                            ModelBox screen = (ModelBox) type.newInstance();
                                            showScreen(screen);
                                        } catch (InstantiationException e) {
                                            e.printStackTrace();
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (msg.data instanceof Integer) {
                                        // An hourglass screen is shown while the command runs and
                                        // is removed once the switch is done.
                                        HourglassScreen screen = new HourglassScreen();
                                        showScreen(screen);
                                        switch ((Integer) msg.data) {
                                            case 19:
                                                signIn();
                                                if (AppState.getName() != "") {
                                                    // The chat screen form depends on canvas width: 240
                                                    // uses ChatScreen(), 128 or less uses ChatScreen(0).
                                                    if (getWidth() > 128) {
                                                        showScreen(new ChatScreen());
                                                    } else {
                                                        showScreen(new ChatScreen(0));
                                                    }
                                                } else {
                                                    showScreen(new MainMenu());
                                                }
                                                break;
                                            case 10005:
                                                showScreen(new MainMenu());
                                                break;
                                            case 10013:
                                                showScreen(new MessengerSetupForm());
                                                break;
                                            case 10009:
                                                showScreen(new HourglassScreen());
                                                break;
                                            case 10008:
                                                showScreen(new OptionsWindow());
                                                break;
                                            case 10012:
                                                // Any other code only shows and removes the
                                                // hourglass.
                                                showScreen(new StatusBar());
                                        }
                                        removeScreen(screen);

                                    } else if ((msg.data instanceof Task)) {
                                        HourglassScreen screen = new HourglassScreen();
                                        showScreen(screen);

                                        removeScreen(screen);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        e.printStackTrace();
                    }
                }
        }.start();

        inputBox.addCommand(okCommand);
        inputBox.addCommand(cancelCommand);
        inputBox.setCommandListener(this);

    }

    /**
     * Runs the launch sequence; the network and sign-in steps block the calling thread and run
     * only when no connection is already up.
     */
    public final void startup() {
        // getDisplayColor maps the colour to the nearest one the display can show.
        graphics.setColor(graphics.getDisplayColor(0x1D5E));
        graphics.fillRect(0, 0, getWidth(), getHeight());

          final String imagePath = "/img/00000/1.png";
          Image logo  = ImageUtil.loadImage(imagePath);
          graphics.drawImage(logo,
                           (getWidth() - logo.getWidth()) / 2,
                           (getHeight() - logo.getHeight()) / 2,
                           0);
          flushGraphics();

        try {
        Thread.sleep(1000);
        } catch (InterruptedException e) { 
        	e.printStackTrace();
        	}

        System.out.println("_______");
        RecordStorage.openStores();
        RecordStorage.openTfatStore();
        System.out.println("_______");

        // Record ids hold settings: 1 is the skin, 6 is sound, 16 is hints and 17 is the hint
        // delay, each with the given default when it is absent.
        skin = RecordStorage.getInt(1, 0);
        SoundPlayer.enabled = RecordStorage.getBoolean(6, true);
        showHints = RecordStorage.getBoolean(16, false);
        hintDelay = RecordStorage.getInt(17, 2);
        statusBar = new StatusBar(); 
        statusBar.show();
      if((!AppController.connection.connected)) {

         // The connecting dialog is shown outside full-screen mode, and full-screen mode is turned
         // back on after the attempt.
         setFullScreenMode(false);
         showScreen(new MessageBox(
                                      null,  "Connecting",
                                       -1, -1, -1, -1,
                                       "Connecting...", null, 0));
         final int success = ServerApi.connect(-1, (short) 1);
         closeScreen("Connecting");
         setFullScreenMode(true);
         // A non-zero result shows an error and posts 10005, which the queue thread turns into a
         // MainMenu screen.
         if (success!=0) {
            new MessageBox(null,"","Err code: 004. Please restart the program").getResult();
            postCommand(10005);
         } else {
            // handleServerStatus returns -1 when no status came back, and then stored credentials
            // are cleared and the app exits; 255 means it has already asked the app to exit, so
            // startup just returns.
            switch (handleServerStatus()) {
               case -1:
                  // A single space stored here reads back as empty after trim, which makes the
                  // next launch create a new account.
                  RecordStorage.writeRecord(2, " ".getBytes());
                  RecordStorage.writeRecord(3, " ".getBytes());
                  new MessageBox(null, "", "Err code: 001, Please restart the program").getResult();
                  DefaultMIDlet.midlet.exit();
                  return;
               case 255:
                  return;
            }
             showScreen(new MessageBox(
                                      null,  "signing",
                                       -1, -1, -1, -1,
                                       "Signing in...", null, 0));
                String username = "";
                byte[] data;
                if ((data = RecordStorage.readRecord(2)) != null) {
                  username = new String(data).trim();
                }
                String password = "";
                if ((data = RecordStorage.readRecord(3)) != null) {
                  password = new String(data).trim();
                }
                Random random = new Random(System.currentTimeMillis());
                // With no stored credentials it makes up to 10 attempts to register a generated
                // name, each with a new random suffix, and saves the first accepted pair.
                if (username.length() == 0 || password.length() == 0) {
                  int ret = -1;
                  for (int i = 0; i < 10; i++) {
                     username = "TigerXJVBQ" + Math.abs(random.nextLong());
                     password = "CHANGE_ME";
                     UserInfo userInfo = new UserInfo(username,
                                                      password,
                                                      0, 0, 0, 0,"", "", "",0);
                     ret = ServerApi.saveUserInfo(userInfo);

                     if (ret == 0) {
                        RecordStorage.writeRecord(2, userInfo.username.getBytes());
                        RecordStorage.writeRecord(3, userInfo.password.getBytes());
                        break;
                     } else {
                        RecordStorage.writeRecord(2, " ".getBytes());
                        RecordStorage.writeRecord(3, " ".getBytes());
                     }
                  }
                  if (ret != 0) {
                     closeScreen("signing");
                     new MessageBox(null, "", "Err code: 002, Please restart the program").getResult();
                     DefaultMIDlet.midlet.exit();
                     return;
                  }
               }
					// Logs in with the stored or newly created pair; a non-zero result blanks both
					// records and exits.
					int loginResult = ServerApi.login(username, password);
					closeScreen("signing");
					if (loginResult != 0){
					 RecordStorage.writeRecord(2, " ".getBytes());
                 RecordStorage.writeRecord(3, " ".getBytes());
             	closeScreen("signing");
             	new MessageBox(null, "", "Err code: 003, Please restart the program").getResult();
                    DefaultMIDlet.midlet.exit();
                    return;
					}
               		// On success this posts 10005, so the main menu opens from the queue thread.
               		showConnectFailure();
             }
          }
       }

    /**
     * Queues a close-by-name message; the queue thread handles it within about 20 ms, not during
     * this call.
     */
    public final void postString(final String s) {
       messageQueue.addElement(new Event(1111, s));
    }

    /**
     * Queues a close message for this exact screen object.
     */
    public final void postScreen(final ModelBox screen) {
       messageQueue.addElement(new Event(1111, screen));
    }

    /**
     * Queues an open message whose integer code is matched in the queue thread's switch; the code
     * is wrapped in an Integer.
     */
    public final void postCommand(final int cmd) {
       messageQueue.addElement(new Event(1234, new Integer(cmd)));
    }

    private void showConnectFailure() {
       postCommand(10005);
    }

    /**
     * Returns the cached graphics of the off-screen buffer, so callers draw into the same buffer
     * that flushGraphics puts on screen.
     */
    public final Graphics getGraphics() {
       return graphics;
    }

    /**
     * Inserts without activating or painting; the index sets both lookup priority and drawing
     * order, and index 0 is painted last, on top.
     */
    public final synchronized void insertScreen(final ModelBox modelBox,
       final int n) {
       screens.insertElementAt(modelBox, n);
    }

    private synchronized ModelBox screenAt(final int n) {
       return (ModelBox) screens.elementAt(n);
    }

    /**
     * Returns the first screen whose boxName matches, or null when none does.
     */
    public final synchronized ModelBox findScreen(final String s) {
       for (int i = 0; i < screens.size(); i++) {
          if (((ModelBox) screens.elementAt(i)).boxName.equals(s)) {
             return (ModelBox) screens.elementAt(i);
          }
       }
       return null;
    }

    /**
     * Returns the first persistent screen in list order, whether it is active or not.
     */
    private synchronized ModelBox findFocusedScreen() {
       for (int i = 0; i < screens.size(); i++) {
          if (((ModelBox) screens.elementAt(i)).persistent) {
             return (ModelBox) screens.elementAt(i);
          }
       }
       return null;
    }

    /**
     * Bounds are read before anything is removed so the vacated area can be repainted at the end.
     * notifyAll wakes threads waiting on this monitor in waitKey or promptInput; they check their
     * conditions again. After removal, showPendingScreen activates the first remaining shown,
     * focusable screen.
     */
    private synchronized void removeScreen(final ModelBox screen) {
       int rect_x = screen.posX;
       int rect_y = screen.posY;
       int rect_w = screen.width;
       int rect_h = screen.height;
       screen.deactivate();
       clearKeyBuffer();
       notifyAll();
       for (int i = 0; i < screen.items.size(); i++) {
          ((AbstractControl) screen.items.elementAt(i)).release();
       }
       screen.stop();
       screen.waitingForKey = false;
       screen.wakeUp();
       screens.removeElement(screen);
       showPendingScreen();
       repaintRegion(rect_x, rect_y, rect_w, rect_h);
    }

    /**
     * Removes only the first screen with that name, and does nothing when none matches.
     */
    public final synchronized void closeScreen(final String name) {
       ModelBox screen = findScreen(name);
       if (screen != null) {
          removeScreen(screen);
       }
    }

    /**
     * Does nothing when the screen is already the active one; null only deactivates the current
     * screen. It does not add the screen to the list, and repaintRegion draws only screens in the
     * list.
     */
    public final synchronized void showScreen(final ModelBox screen) {
       ModelBox currentScreen = currentScreen();
       if (screen == null 
    	   || currentScreen == null 
    	   || !screen.equals(currentScreen)) {
          if (currentScreen != null) {
             currentScreen.deactivate();
          }
          if (screen == null) {
             return;
          }
          screen.activate();
          screen.shown = true;
          repaintRegion(screen.posX, screen.posY, screen.width, screen.height);
       }
    }

    /**
     * Returns the first active screen in list order, or null.
     */
    public final synchronized ModelBox currentScreen() {
       for (int i = 0; i < screens.size(); i++) {
          if (((ModelBox) screens.elementAt(i)).active) {
             return (ModelBox) screens.elementAt(i);
          }
       }
       return null;
    }

    /**
     * Activates the first screen that is both shown and focusable; if there is none, nothing
     * becomes active.
     */
    private synchronized void showPendingScreen() {
       for (int i = 0; i < screens.size(); i++) {
          final ModelBox screen;
          if ((screen = screenAt(i)).shown && screen.focusable) {
             showScreen(screen);
             return;
          }
       }
    }

    public final synchronized void repaintRect(final Rect rect) {
       repaintRegion(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Clears the clipped region with colour 0, then repaints every shown screen overlapping it.
     * The clip stays set on the shared graphics after the call returns.
     */
    public final synchronized void repaintRegion(int x, int y, int width,
       int height) {
       final Vector transScreens = new Vector();
       final Graphics g = graphics;
       g.setClip(x, y, width, height);
       g.setColor(g.getDisplayColor(0x0000));
       g.fillRect(0, 0, getWidth(), getHeight());

       // Walks from the last index to the first, so lower indexes paint over higher ones. Finished
       // screens are set aside and painted after all the others, on top of them.
       for (int i = screens.size() - 1; i >= 0; i--) {
          final ModelBox screen;
          if ((screen = screenAt(i)).shown) {
             if (!screen.finished) {
                // A screen with -1 for both colours gets no background or border.
                if (screen.fillColor != -1 || screen.outlineColor != -1) {
                   g.setColor(g.getDisplayColor(screen.fillColor));
                   g.fillRect(screen.posX, screen.posY,
                              screen.width, screen.height);
                   g.setColor(g.getDisplayColor(screen.outlineColor));
                   g.drawRect(screen.posX, 
                           screen.posY,
                              screen.width - 1,
                              screen.height - 1);
                }

                screen.paint(g, screen.posX,
                              screen.posY);

                // The no-argument paint is called only for unfinished screens.
                screen.paint();
             } else {
                transScreens.addElement(screen);
             }
          }
       }

       for (int i = 0; i < transScreens.size(); i++) {
          final ModelBox transScreen;
          transScreen = (ModelBox) transScreens.elementAt(i);

          if (transScreen.fillColor != -1 || transScreen.outlineColor != -1) {
             g.setColor(g.getDisplayColor(transScreen.fillColor));
             g.fillRect(transScreen.posX,
                        transScreen.posY,
                        transScreen.width,
                        transScreen.height);
             g.setColor(g.getDisplayColor(transScreen.outlineColor));
             g.drawRect(transScreen.posX,
                         transScreen.posY,
                        transScreen.width - 1,
                        transScreen.height - 1);
          }

          transScreen.paint(g, transScreen.posX,
                           transScreen.posY);
       }

       // flushGraphics with no arguments puts the whole off-screen buffer on the display, not only
       // the region.
       flushGraphics();
    }

    /**
     * Repaints the full canvas, using the static instance's size.
     */
    public final void repaintAll() {
        repaintRegion(0, 0, GameScreen.instance.getWidth(),
                      GameScreen.instance.getHeight());
    }

    /**
     * Runs a garbage collection and prints free memory on every press. The code is then buffered
     * and recorded for repeating, and notifyAll wakes waitKey.
     */
    public  final synchronized void keyPressed(final int keyCode) {
       System.gc();
       
       System.out.println("free: " + TextUtil.memoryInfo() );
       
       lastKeyCode = keyCode;
       lastKeyTime = System.currentTimeMillis();
       keyBuffer[keyWriteIndex] = keyCode;
       keyWriteIndex = (keyWriteIndex + 1) & (keyBufferSize - 1);
       notifyAll();
       // In mode 0, # prints every screen name, unless no screen is active or the active one is
       // named MtMessenger.
       if (keyCode == GameCanvas.KEY_POUND && mode == 0 && currentScreen() != null && !( currentScreen().boxName.equals("MtMessenger")) ) {
          for (int i = 0; i < screens.size(); i++) {
        	  System.out.println(((ModelBox) screens.elementAt(i)).boxName);
          }
       }
       // In mode 0, * toggles sound and the status bar's sound indicator; it needs statusBar,
       // which startup creates.
       if (keyCode == GameCanvas.KEY_STAR && mode == 0 && statusBar != null) {
        	   if(SoundPlayer.enabled) {
        		   SoundPlayer.enabled = false;
        	   statusBar.setSoundEnabled(false);
        	   } else {
        		   SoundPlayer.enabled = true;
        		   statusBar.setSoundEnabled(true);
        	   }
        	   
       }
     // The check comes before the append, so the text reaches 65 chars, and the next press empties
     // it before adding one digit.
     if (numberInput.length() > 64) {
          numberInput = "";
       }
       if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
          // The number key codes equal the digit characters, so KEY_NUM5 (53) appends '5'.
          numberInput += (char) keyCode;
       }  
    }

    /**
     * Zeroing lastKeyCode stops the repeat thread from queuing this key again.
     */
    public final void keyReleased(int code) {
       lastKeyCode = 0;
       if (resetOnRelease) {
           clearKeyBuffer();
       }
    }

    /**
     * Non-blocking read: returns the next code and advances the read index, or returns 0 when the
     * indexes are equal.
     */
    public final synchronized int pollKey() {
       int keyCode;
       if (keyWriteIndex != keyReadIndex) {
          keyCode = keyBuffer[keyReadIndex];
          keyReadIndex = (keyReadIndex + 1) & (keyBufferSize - 1);
       } else {
          keyCode = 0;
       }
       return keyCode;
    }

    /**
     * Blocks on this monitor until keyPressed stores a key. Codes that the repeat thread writes
     * are read here only once some notify wakes the loop.
     */
    public final synchronized int waitKey() {
       while (keyWriteIndex == keyReadIndex) {
          try {
             wait();
          } catch (final InterruptedException e) {
             e.printStackTrace();
          }
       }
       if (keyWriteIndex == keyReadIndex) {
          return 0;
       }
       int keyCode = keyBuffer[keyReadIndex++];
       keyReadIndex &= (keyBufferSize - 1);
       return keyCode;
    }

    /**
     * Zeroes the slots but leaves both indexes alone, so codes still queued are read back as 0,
     * which the key thread skips. It also stops any repeat.
     */
    private synchronized void clearKeyBuffer() {
       for (int i = 0; i < keyBuffer.length; i++) {
            keyBuffer[i] = 0;
       }
       lastKeyCode = 0;
       lastKeyTime = 0;
    }
 
    /**
     * Same connect step as in startup, but the server status result is not acted on, and a failed
     * attempt only shows a message.
     */
    private void connect() {
        if (!AppController.connection.connected) {
            setFullScreenMode(false);
            showScreen(new MessageBox(
                                         null,  "Connecting",
                                          -1, -1, -1, -1,
                                          "Connecting...", null, 0));
            final int success = ServerApi.connect(-1, (short) 1);
            closeScreen("Connecting");
            setFullScreenMode(true);
            if (success == 0) {
                handleServerStatus();
            } else {
                final MessageBox info = new MessageBox(null, "", "Connect Fail");
                info.getResult();
            }
        }
    }

    /**
     * Asks only when there is no connection; answer 0 is "Yes".
     */
    private static void askConnect() {
        if (!AppController.connection.connected) {
            if (new MessageBox(
                               null,  "connect to server",
                                -1, -1, -1, -1,
                                "Do you want to connect to server?", 
                                new String[] {"Yes", "No"}, 0).getResult() == 0) {
                instance.connect();
            }
        }
    }

    /**
     * Blocks the caller through several dialogs; it is reached from the queue thread through
     * command 19. It only runs when connected and the account has no name. An empty username or
     * password does nothing.
     */
    public  static void signIn() {
        askConnect();
        if (AppController.connection.connected) {
            if (AppState.getName() == "") {
                final SignInBox boxSignIn = new SignInBox();
                boxSignIn.waitForResult();
                String username = boxSignIn.username;
                String password = boxSignIn.password;
                if (!username.equals("") && !password.equals("")) {

                    instance.showScreen(new MessageBox(
                                              null,  "signing",
                                               -1, -1, -1, -1,
                                               "Signing in...", null, 0));
                    int ret = ServerApi.login(username, password);
                    instance.closeScreen("signing");

                    // Login results: -1 is a timeout, 0 saves the pair to records 2 and 3 and
                    // loads the account, 1 means rejected credentials. Every non-zero result
                    // writes a single zero byte to record 8.
                    switch (ret) {
                        case -1:
                            RecordStorage.writeRecord(8, new byte[]{0});
                            
                            final MessageBox errInfo = new MessageBox(null, "", "Time out");
                            errInfo.getResult();
                            break;
                        case 0:
                            RecordStorage.writeRecord(2, username.getBytes());
                            RecordStorage.writeRecord(3, password.getBytes());
                            
                            MessageBox info = new MessageBox(null, "", "Sign In Succeeded");
                            info.getResult();
                            instance.showScreen(new MessageBox(null, "LoadingUserInfo",
                                                  -1, -1, -1, -1,
                                                  "Loading user info...", null, 0));
                            UserInfo currentUserInfo = ServerApi.fetchUserInfo();
                            instance.closeScreen("LoadingUserInfo");
                            if (currentUserInfo != null) {
                               AppState.setAccount(currentUserInfo);
                               AppState.printAccount();
                            } else {
                               new PopupDialog(10, 10, -1, -1,"Time out!", 1000);
                            }
                            break;
                        case 1:
                        	  RecordStorage.writeRecord(8, new byte[]{0});
                            final MessageBox loginRes= new MessageBox(null, "", "Sign In Failed");
                            loginRes.getResult();
                            break;
                        default:
                            RecordStorage.writeRecord(8, new byte[]{0});
                            final MessageBox errMessage = new MessageBox(null, "", "Unknow error");
                            errMessage.getResult();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Puts the TextBox on the display and waits on this monitor until commandAction clears
     * inputShown. It returns the text on OK and null on Cancel. wait releases the monitor, so
     * commandAction can enter while this waits.
     */
    public synchronized final String promptInput(String   title,
                                                 String   defaultValue,
                                                 int      constraints) {
        instance.clearKeyBuffer();
        try {
        	// setConstraints throws IllegalArgumentException for bad constraints, or when the
        	// current text does not fit them; the error is printed and the prompt goes on with the
        	// previous constraints.
        	inputBox.setConstraints(constraints);
        } catch (RuntimeException e) {
        	System.out.println("setConstraints error!");
        }
        inputBox.setTitle(title);
        inputBox.setString(defaultValue);
        inputShown = true;
        Display.getDisplay(DefaultMIDlet.midlet).setCurrent(inputBox);
        try {
           // The loop waits again after any wake-up that leaves inputShown set, such as a
           // notifyAll from keyPressed or removeScreen.
           while (inputShown)
              wait();
        } catch (final InterruptedException e) {
           e.printStackTrace();
        }
        return inputResult;
    }

    /**
     * Ignores any command other than OK and Cancel. Otherwise it stores the result, puts the
     * canvas back on the display and wakes promptInput.
     */
    public synchronized final void commandAction(final Command command,
       final Displayable d) {
       if (command == (cancelCommand)) {
          inputResult = null;
       } else if (command == (okCommand)) {
          inputResult = inputBox.getString();
       } else {
          return;
       }
       Display.getDisplay(DefaultMIDlet.midlet).setCurrent(instance);
       inputShown = false;
       notify();
    }
   /**
    * Stores the skin number and has every screen rebuild its layers, from last to first. Nothing
    * is repainted here.
    */
   public final void setSkin(final int skin) {
      this.skin = skin;
      for (int i = screens.size() - 1; i >= 0; i--) {
         final ModelBox screen = screenAt(i);
         screen.rebuildLayers();
      }
   }

    /**
     * Status layout: byte 0 is the code, read unsigned, byte 1 is a timeout in seconds, and the
     * rest is message text. Bytes 0, 3, ... show a popup for 3 * 1000 ms. A first byte of 0xFF
     * becomes 255 through & 0xFF, so it stays distinct from the -1 used when no data arrives.
     */
    private static int handleServerStatus() {
        int code = -1;
        final byte[] statusData = ServerApi.checkVersion();
        String message;
        if (statusData != null) {
            code = statusData[0] & 0xFF;
            byte timeout  = statusData[1];
            message = new String(statusData, 2, statusData.length - 2);

            switch (code) {
             	case 0:
	                new PopupDialog( -1, -1, -1, -1,
	                                message,
	                                 (timeout*1000));
	                    break;
                case 1:
                    new MessageBox(null, "", message).getResult();
                    break;
                // Code 255 shows the message and then exits the app; the code is still returned to
                // the caller.
                case 255:
                    new MessageBox(null, "",  message).getResult();
                    DefaultMIDlet.midlet.exit();
            }
        } else {
            new MessageBox(null, "", "Cannot communicate with server!").getResult();
        }
        return code;
    }

    /**
     * Turns full-screen mode back on each time the canvas is shown again, for example after
     * promptInput's TextBox.
     */
    public final void showNotify() {
         setFullScreenMode(true);
    }

    // the host makes a new off-screen buffer when the mode or the display's size changes, so take
    // its graphics again
    public final void setFullScreenMode(final boolean mode) {
         super.setFullScreenMode(mode);
         graphics = super.getGraphics();
    }

    /**
     * A size change replaces the off-screen buffer, so the graphics must be taken again.
     */
    protected final void sizeChanged(final int w, final int h) {
         graphics = super.getGraphics();
    }
}
