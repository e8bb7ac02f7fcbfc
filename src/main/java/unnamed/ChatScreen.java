/*
 * Builds the chat screen: a buddy list, a chat history, a message input and one row of Send,
 * Account and Exit buttons, all placed from the screen size. Incoming events arrive in
 * handleMessage. Status changes and kick-outs rebuild the buddy list from AppState.items, and
 * received messages are appended to the history. User actions arrive in onPacket and onKey, which
 * send the typed text to the selected buddy, hand the screen to GameScreen or move focus. The
 * history keeps only its last 500 characters, both when receiving and when sending.
 */
package unnamed;

import com.rendarel.tiger.DefaultMIDlet;

import javax.microedition.lcdui.game.Sprite;

public final class ChatScreen extends ModelBox {

  /**
   * Each row's data is the Account it shows, so the selected Account's username and providerId
   * address outgoing messages.
   */
  private ListBox buddyList;

  private TextArea chatHistory;

  private InputField inputField;


  private Button sendButton;


  private Button exitButton;


  private Button accountButton;


  public ChatScreen() {

    // Sizes are rounded down to multiples of 4, and the height leaves room for the status bar. The
    // int constructor uses the full width without rounding.
    super("MtMessenger",0, 0, GameScreen.instance.getWidth() / 4 * 4,


    (GameScreen.instance.getHeight() - GameScreen.instance.statusBar.height) / 4 * 4, true, true, true, 0, "Pocket Chat");


    buildUI();


  }




  /**
   * The int argument is not read; this form passes 0xe0e0e0 in the last position, where the other
   * constructor passes a text.
   */
  public ChatScreen(int i) {


    super( "MtMessenger",0, 0, GameScreen.instance.getWidth(),


    GameScreen.instance.getHeight() - GameScreen.instance.statusBar.height, true, true, true, 0, 0xe0e0e0);


    buildUI();


  }





 /**
  * Creates each control, registers it with addItem, fills the buddy list and picks the first
  * focus. Both constructors call it after super has set this.height, which the layout reads.
  */
 private void buildUI() {


    GameScreen.instance.postString("SandGlass");





    // layout constants


    int paddingX, paddingY, bottomMargin, gapY, buttonWidth, buttonHeight;





    // layout


    if (super.menuId == -1) {


      // A menuId of -1 selects the tight spacing; any other value uses wider padding and a 16
      // pixel top offset.
      paddingX = 2;


      paddingY = 2;


      bottomMargin = 2;


      gapY = 1;


      buttonWidth = 40;


      buttonHeight = 12;


    } else {


      paddingX = 5;


      paddingY = 20 - 4;


      bottomMargin = 6;


      gapY = 3;


      buttonWidth = 45;


      buttonHeight = 14 - 2;


    }





    // The three buttons share one row whose top is height minus bottomMargin minus buttonHeight:
    // Send at the left padding, Account centred on the screen width, Exit flush with the right
    // padding.
    sendButton = new Button(this, paddingX, this.height -


      (bottomMargin + buttonHeight), buttonWidth, buttonHeight, "Send",


      "Send message");





    accountButton = new Button(this, (GameScreen.instance.getWidth() -


      buttonWidth) / 2, this.height - (bottomMargin + buttonHeight),


      buttonWidth, buttonHeight, "Account",


      "Enter your MSN, YAHOO and AOL account infomation");





    exitButton = new Button(this, GameScreen.instance.getWidth() -


      buttonWidth - paddingX, this.height -


      (bottomMargin + buttonHeight), buttonWidth, buttonHeight, "Exit",


      "");





    // This takes 30% of the full screen height, not of this box: a 220 pixel screen gives 66.
    int listBoxH = GameScreen.instance.getHeight() * 3 / 10;





    buddyList = new ListBox(this, paddingX, paddingY, GameScreen.instance.getWidth() - paddingX * 2,


      listBoxH, GameScreen.locale, new Sprite(ImageUtil.loadImage("/img/00000/28.png"), 9, 8), "Buddy list. Highlighted one is who you are talking to");





    this.addItem(buddyList);


System.out.println("Contructor");


    // The list is filled before the focus choice below, which depends on whether any buddy rows
    // exist.
    refreshBuddies();





    // the input field is 14 pixels high
    int chatHistoryH = this.height - listBoxH - (this.height -


      sendButton.y) - 14 - 3 * gapY - paddingY;





    // The history gets what is left between the list and the input. Example, compact layout, 220
    // pixel screen, 20 pixel status bar: height 200, button top 186, list at 2 to 68, so
    // chatHistoryH = 200 - 66 - 14 - 14 - 3 - 2 = 101. The history then spans 69 to 170, the input
    // 171 to 185, and one gap pixel reaches the buttons at 186.
    chatHistory = new TextArea(this, "", paddingX,


      buddyList.y + buddyList.height + gapY,


      GameScreen.instance.getWidth() - paddingX * 2, chatHistoryH, 0,


      GameScreen.locale, "", "Chat History");





    this.addItem(chatHistory);


    inputField = new InputField(this, paddingX,


      chatHistory.y + chatHistory.height + gapY, GameScreen.instance.getWidth() - paddingX * 2,


      14, 0, GameScreen.locale, "Enter Your Message Here");





    this.addItem(inputField);





    this.addItem(sendButton);


    this.addItem(accountButton);


    this.addItem(exitButton);





    // With no buddies, focus starts on the Account button rather than the list.
    if (buddyList.size() > 0) {


      buddyList.grabFocus();


    } else {


      accountButton.grabFocus();


    }


    SoundPlayer.load(new String[] {


      "/snd/pooh.mid", "/snd/ring.mid" });


    super.pending = true;


  }





  /**
   * Types 7, 8 and 10000 are handled here, and every other type goes to ModelBox.handleMessage; a
   * null event is ignored.
   */
  public synchronized void handleMessage(Event event) {


    if (event == null) {


      return;


    }





    byte[] data;


    switch (event.type) {


      // S_IM_BUDDY_STATUS_CHANGE
      case 7:


        ImUtils.updateContacts(event, false);


        System.out.println("S_IM_BUDDY_STATUS_CHANGE");


        refreshBuddies();


        return;





      // S_IM_KICKED_OUT
      case 8:


        // The first payload byte is the service id; a missing or empty payload ends handling with
        // no change.
        data = (byte[]) event.data;


        if (data == null || data.length < 1) {


          return;


        }


        byte serviceId = data[0];


        // The popup appears only while the service's flag is still set, so a second kick-out for
        // an already cleared service updates state silently.
        if (AppState.getFlag(serviceId)) {


          new PopupDialog("ImKickedOut", 10, 120, -1, -1, ImUtils.getServiceName(serviceId) + " has been kicked out!", 3000);


        }


        AppState.setFlag(serviceId, false);


        switch (serviceId) {


          case 1:


            GameScreen.instance.statusBar.msnIcon.setVisible(false);


            break;


          case 2:


            GameScreen.instance.statusBar.yahooIcon.setVisible(false);


            break;


          case 3:


            GameScreen.instance.statusBar.aolIcon.setVisible(false);


            break;


          default:


            break;


        }


        // Walking backwards means removeElementAt never shifts an unvisited element, so
        // neighbouring accounts of the same provider are all removed.
        for (int i = AppState.items.size() - 1; i >= 0; i--) {


          Account acc = (Account) AppState.items.elementAt(i);


          if (acc.providerId == serviceId) {


            AppState.items.removeElementAt(i);


          }


        }


        System.out.println("S_IM_KICKED_OUT");








        refreshBuddies();





        return;





      // incoming instant message
      case 10000:


        // While AppState.getName() is blank, messages are dropped with no sound and no history
        // change.
        if (AppState.getName().trim().length() > 0) {





          SoundPlayer.play(1);


          data = (byte[]) event.data;


          if (data == null || data.length < 1) {


            break;


          }


          // Payload layout: a length byte and that many bytes, then a second length byte and that
          // many bytes that become the sender shown in the history, then the body up to the end.
          // Lengths are signed bytes, so only 0 to 127 pass the checks. Example:
          // {2,'a','b',3,'B','o','b','h','i'} reads "ab", then "Bob", then the body "hi", and
          // appends "Bob:hi".
          int index = 0;


          byte uidLen = data[index++];


          if (uidLen < 0 || uidLen >= data.length - index) {


            break;


          }


          String uid = new String(data, index, uidLen);


          index += uidLen;


          byte msgLen = data[index++];


          if (msgLen < 0 || msgLen > data.length - index) {


            break;


          }


          String from = new String(data, index, msgLen);


          index += msgLen;


          String body = new String(data, index, data.length - index);





          String histContent = chatHistory.getText() + "\n" +


            from.trim() + ":" + body.trim();


          // Keeps the last 500 characters, so the oldest text is cut, possibly in the middle of a
          // line.
          if (histContent.length() > 500) {


            histContent = histContent.substring(histContent.length() -


              500);


          }


          chatHistory.setText(histContent);


          chatHistory.scrollToEnd();


        }


        break;


      default:


        super.handleMessage(event);


        break;


    }


  }





  /**
   * Rebuilds the list from AppState.items and reselects the previously selected username. The
   * match ignores case and blanks, the last match wins, and the default is row 0. Rows are
   * labelled with contact.nickname.
   */
  private void refreshBuddies() {





    // With an empty list nothing is cleared and uid stays "", which matches only an account whose
    // username is blank.
    String uid = "";


    Account buddy = null;


    if (buddyList.size() > 0) {


      buddy = (Account) buddyList.getSelectedData();


      uid = buddy.username;


      buddyList.clear();


    }





    int selected = 0;


    Account contact = null;


    // Rows are added in AppState.items order, so i is also the row index passed to selectItem.
    for (int i = 0; i < AppState.items.size(); i++) {


      contact = (Account) AppState.items.elementAt(i);


      int icon = ImUtils.getIconIndex(contact.providerId, contact.status);


      buddyList.addItem(contact.nickname, contact, icon);


      if (contact.username.trim().toUpperCase().equals(uid.trim().toUpperCase())) {


        selected = i;


      }


    }


    buddyList.selectItem(selected);


  }





  /**
   * Type 2 is a click on a control and type 7 a text change. Every path that breaks out of the
   * switch sets nextFocusedControl before the final grabFocus; every other path returns.
   */
  public void onPacket(Event event) {


    AbstractControl nextFocusedControl = null;


    switch (event.type) {


      // control action
      case 2:


        if (event.data.equals(sendButton)) {


          // Send with an empty buddy list does nothing and leaves focus where it was.
          if (buddyList.size() > 0) {


            String selectedUid = ((Account) buddyList.getSelectedData()).username;


            if (selectedUid.trim().length() > 0) {


              byte[] result = null;


              String msg = inputField.getText().trim();


              // A blank message sends nothing and shows no box, but focus still returns to the
              // input field.
              if (msg.length() > 0) {


                String uid = ((Account) buddyList.getSelectedData()).username;


                uid = uid.trim();


                int status = ImUtils.getBuddyStatus(uid);


                // A status of 2 refuses to send and reports the user offline.
                if (status != 2) {


                  int serviceId = ((Account) buddyList.getSelectedData()).providerId;


                  // A null result is reported as a timeout. Otherwise byte 0 is a delivery code,
                  // where 0 means delivered, and byte 1 is stored as the buddy's new status either
                  // way.
                  result = CommandSender.sendCommand(serviceId, uid, msg);


                  if (result != null) {


                    if (result[0] != (byte) 0) {


                      MessageBox mb = new MessageBox(this, "", "Message was not delivered");


                      mb.getResult();


                    } else {


                      // On success "Me:" plus the text is appended, trimmed to 500 characters like
                      // incoming messages, and the input is cleared.
                      String history = chatHistory.getText() + "\n" +


                        "Me" + ":" + msg;


                      if (history.length() > 500) {


                        history = history.substring(history.length() - 500);


                      }


                      chatHistory.setText(history);


                      chatHistory.scrollToEnd();


                      inputField.setText("");


                    }





                    // Each account whose username matches ignoring case gets result[1] as its
                    // status. It is removed and reinserted at the same index, so positions in
                    // AppState.items don't change. The stored username is compared untrimmed
                    // against the trimmed uid.
                    for (int i = 0; i < AppState.items.size(); i++) {


                      Account account = (Account) AppState.items.elementAt(i);


                      if (account.username.toLowerCase().equals(uid.toLowerCase())) {


                        AppState.items.removeElementAt(i);


                        account.status = result[1];


                        AppState.items.insertElementAt(account, i);


                      }


                    }





                  } else {


                    MessageBox mb = new MessageBox(this, "", "Comm Time Out!");


                    mb.getResult();


                  }


                } else {


                  MessageBox mb = new MessageBox(this, "",


                    "Username is offline, message cannot be delivered.");


                  mb.getResult();


                }


              }


            } else {


              MessageBox mb = new MessageBox(this, "", "User ID can NOT be empty!");


              mb.getResult();


            }


            nextFocusedControl = inputField;


          } else {


            return;


          }


        } else if (event.data.equals(exitButton)) {


          // Exit hands this screen to postScreen, shows the status bar again and posts command
          // 10005; Account does the same with 10013 but leaves the status bar alone.
          GameScreen.instance.postScreen(this);


          GameScreen.instance.statusBar.show();


          GameScreen.instance.postCommand(10005);


          return;


        } else if (event.data.equals(accountButton)) {


          GameScreen.instance.postScreen(this);


          GameScreen.instance.postCommand(10013);


          return;


        } else {


          return;


        }


        break;





      // text changed
      case 7:


        // After the input text changes, focus moves to Send.
        if (event.data.equals(inputField)) {


          nextFocusedControl = sendButton;


        } else {


          return;


        }


        break;





      default:


        return;


    }





    nextFocusedControl.grabFocus();


  }





  /**
   * The left soft key moves the buddy selection forward and wraps: with three rows, row 2 goes to
   * row 0. The right soft key opens the input prompt and then focuses Send.
   */
  public void onKey(int keyCode) {


    if (keyCode == DefaultMIDlet.LEFT_SOFTKEY_CODE) {


      int selectedIndex = buddyList.selected;


      if (selectedIndex < (buddyList.size() - 1)) {


        selectedIndex += 1;


        buddyList.selectItem(selectedIndex);


      } else {


        buddyList.selectItem(0);


      }


    } else if (keyCode == DefaultMIDlet.RIGHT_SOFTKEY_CODE) {


      inputField.performAction();


      sendButton.grabFocus();


      GameScreen.instance.repaintAll();


    }


  }





  /**
   * The "Buddy" and "Message" labels sit over the left and right soft keys that onKey handles.
   */
  public void updateStatusBar() {


    GameScreen.instance.statusBar.setTexts("Buddy", null, "Message");


  }

}
