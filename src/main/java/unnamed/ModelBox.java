/*
 * A modal box drawn as a LayerManager on the shared GameScreen: the constructor places it,
 * centring any coordinate given as -1, inserts it into the screen and starts a once-per-second
 * timer that counts idle seconds for the hint tooltip. Controls added through addItem get rising
 * ids, and keyboard navigation walks those ids in order. handleKey sends navigation keys to
 * moveSelection or to activation and all other keys to the onKey hook. waitForResult blocks the
 * calling thread, feeding polled keys to handleKey until waitingForKey turns false, then returns
 * result. handleMessage reacts to server events, stop cancels the timer, and paint draws the
 * selection frame and the hint.
 */
package unnamed;

import com.rendarel.tiger.DefaultMIDlet;

import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class ModelBox extends LayerManager {
  public boolean active;
  public int posX; 
  public int posY;
  public int width;
  public int height; 
  public int outlineColor = -1;
  public int fillColor = -1;
  /**
   * Stays -1 unless the constructor that takes a menu id and title sets it.
   */
  public int menuId = -1;
  public String title = "Mr.Thumb";
  public String boxName;
  public Vector items;
  
  /**
   * Cached focus; getSelection replaces it when it is null or no longer active.
   */
  public AbstractControl selection;
  private boolean keysEnabled;
  public boolean persistent;
  public boolean shown;
  public boolean waitingForKey;
  public boolean focusable;
  public Object result = null;
  public boolean finished = false;
  private TiledLayer border = null;
  /**
   * Border tiles are 4x4 pixels, so the grid has width/4 columns and height/4 rows, and any
   * leftover pixels get no tile; a width of 102 gives 25 columns.
   */
  private static int CELL_SIZE = 4;
  private Sprite titleSprite = null;
  /**
   * Set only by the title constructor; without it rebuildLayers returns at once and the box has no
   * border or title layers.
   */
  private boolean titleMode = false;
  private TimerTask tickTask;
  /**
   * Seconds since the last key or activation, raised by the timer task and reset by handleKey and
   * activate; paint compares it with hintDelay.
   */
  private int tickCount;
  public boolean pending;
  
  public ModelBox(String boxName, int x, int y, int width, int height, boolean keysEnabled, boolean focusable, boolean persistent) {
	this.active = false;
	this.pending = false;
    this.items = new Vector();
    tickCount = 0;
    System.out.println("before " + boxName + " load up: free: " + TextUtil.memoryInfo());
    this.focusable = focusable;
    // With x == -1 the box is centred horizontally, e.g. (176 - 100) / 2 = 38 on a 176-pixel-wide
    // screen.
    this.posX = (x == -1)? (GameScreen.instance.getWidth() - width)/2 : x;
    if (GameScreen.instance.statusBar != null) {
      if (GameScreen.instance.statusBar.shown) {
        // While the status bar is shown, the box is centred in the space above it. For example,
        // (208 - 40 - 100) / 2 = 34.
        this.posY = (y == -1)? (GameScreen.instance.getHeight() - GameScreen.instance.statusBar.height - height)/2 : y;
      }
      else {
        // Without a shown status bar the whole screen height is used for centring.
        this.posY = (y == -1)? (GameScreen.instance.getHeight() - height)/2 : y;
      }
    }
    else {
      this.posY = (y == -1)? (GameScreen.instance.getHeight() - height)/2 : y;
    }
    this.width = width;
    this.height = height;
    this.boxName = boxName;
    this.keysEnabled = keysEnabled;
    this.persistent = persistent;
    this.menuId = -1;
    this.shown = false;
    // A zero or negative size leaves the LayerManager's view window at its default.
    if (width > 0 && height > 0) {
      setViewWindow(0, 0, width, height);
    }
    // insert this screen into the game screen
    GameScreen.instance.insertScreen(ModelBox.this, 0);
    // The hint shows while tickCount runs from hintDelay to hintDelay + 3. These two repaints
    // draw it and then clear it. The count stops at Integer.MAX_VALUE instead of wrapping.
    tickTask = new TimerTask() {
      public final void run() {
        if (tickCount < Integer.MAX_VALUE) tickCount++;
        if (tickCount == GameScreen.instance.hintDelay+4 && GameScreen.instance.showHints && active) {
          GameScreen.instance.repaintAll();
        }
        if (tickCount == GameScreen.instance.hintDelay && GameScreen.instance.showHints && active) {
          GameScreen.instance.repaintAll();
        }
      }
    };
    // The first tick comes after one second and then every second, on the timer's thread, so
    // tickCount is changed from two threads.
    GameScreen.timer.schedule(tickTask, 1000L, 1000L);
  }

  public ModelBox(String boxName, int x, int y, int width, int height, boolean keysEnabled, boolean focusable, boolean persistent, int outlineColor, int fillColor) {
    // Delegating first means the box is already inserted into the screen and its timer running
    // before the colours are stored.
    this(boxName, x, y, width, height, keysEnabled, focusable, persistent);
    this.outlineColor = outlineColor;
    this.fillColor = fillColor;
  }
  
  public ModelBox(String boxName, int x, int y, int width, int height, boolean keysEnabled, boolean focusable, boolean persistent, int menuId, String title) {
    this(boxName, x, y, width, height, keysEnabled, focusable, persistent);
    this.menuId = menuId;
    this.title = title;
    // titleMode has to be set before rebuildLayers, which otherwise returns without building
    // anything.
    this.titleMode = true;
    rebuildLayers();
  }

  /**
   * This can be called again, for example after a skin change. The old layers are removed first
   * so they do not pile up.
   */
  public final void rebuildLayers() {
    if (!titleMode) {
      return;
    }
    // remove old layers
    if (border != null) {
      remove(border);
    }
    if (titleSprite != null) {
      remove(titleSprite);
    }
    // border tiles depend on the current skin
    String name = null;
    // Skins other than 0, 1 and 2 fall back to the skin 0 image.
    switch (GameScreen.instance.skin) {
      case 0:
        name = "/img/00000/29.png";
        break;
      case 1:
        name = "/img/00000/30.png";
        break;
      case 2:
        name = "/img/00000/31.png";
        break;
      default:
        name = "/img/00000/29.png";
        break;
    }
    try {
      // TiledLayer tile indexes start at 1, and 0 leaves a cell empty; the indexes below come in
      // threes per row, left edge, middle, right edge.
      border = new TiledLayer(width/CELL_SIZE, height/CELL_SIZE, Image.createImage(name), CELL_SIZE, CELL_SIZE);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Corners first: tiles 1 and 3 on top, 16 and 18 at the bottom.
    border.setCell(0, 0, 1);
    border.setCell(width/CELL_SIZE - 1, 0, 3);
    border.setCell(0, height/CELL_SIZE - 1, 16);
    border.setCell(width/CELL_SIZE - 1, height/CELL_SIZE - 1, 18);
    // Rows 1 to 3 with row 0 form a four-row header band, 16 pixels tall; with a height under 20
    // the bottom-row tiles overwrite part of this band.
    border.setCell(0, 1, 4);
    border.setCell(0, 2, 7);
    border.setCell(0, 3, 10);
    border.setCell(width/CELL_SIZE - 1, 1, 6);
    border.setCell(width/CELL_SIZE - 1, 2, 9);
    border.setCell(width/CELL_SIZE - 1, 3, 12);
    for (int i = 1; i < width/CELL_SIZE - 1; i++) {
      border.setCell(i, 0, 2);
    }
    for (int i = 1; i < width/CELL_SIZE - 1; i++) {
      border.setCell(i, 1, 5);
    }
    for (int i = 1; i < width/CELL_SIZE - 1; i++) {
      border.setCell(i, 2, 8);
    }
    for (int i = 1; i < width/CELL_SIZE - 1; i++) {
      border.setCell(i, 3, 11);
    }
    for (int i = 1; i < width/CELL_SIZE - 1; i++) {
      border.setCell(i, height/CELL_SIZE - 1, 17);
    }
    // Side edges and body start at row 4, below the header band.
    for (int i = 4; i < height/CELL_SIZE - 1; i++) {
      border.setCell(0, i, 13);
      border.setCell(width/CELL_SIZE - 1, i, 15);
    }
    for (int i = 1; i < width/CELL_SIZE - 1; i++) {
      for (int j = 4; j < height/CELL_SIZE - 1; j++) {
        border.setCell(i, j, 14);
      }
    }
    // Inserting at getSize() puts the border behind every layer already present, since
    // LayerManager draws index 0 on top.
    insert(border, getSize());
    // title text sprite
    if (title != null) {
      Image im = null;
      Graphics ig = null;
      int w = 0;
      // One extra pixel in each direction leaves room for the shadow drawn one pixel down and
      // right.
      int h = GameScreen.locale.getHeight() + 1;
      w = GameScreen.locale.stringWidth(title) + 1;
      im = Image.createImage(w, h);
      ig = im.getGraphics();
      // The image is first filled with colour 0xff, and the finished image goes to
      // ImageUtil.makeColorTransparent together with its Graphics.
      ig.setColor(ig.getDisplayColor(0xff));
      ig.fillRect(0, 0, w, h);
      int borderColor = 0;
      int fontColor = 0;
      switch (GameScreen.instance.skin) {
        case 0:
          borderColor = 0;
          fontColor = 16777215;
          break;
        case 1:
          borderColor = 16777215;
          fontColor = 0;
          break;
        default:
          borderColor = 0;
          fontColor = 16777215;
          break;
      }
      // The shadow is drawn first and the text second, so the text stays on top. Skin 1 swaps the
      // two colours.
      ig.setColor(ig.getDisplayColor(borderColor));
      int off = 1;
      GameScreen.locale.drawString(ig, title, off, off, 0);
      ig.setColor(ig.getDisplayColor(fontColor));
      GameScreen.locale.drawString(ig, title, 0, 0, 0);
      titleSprite = new Sprite(ImageUtil.makeColorTransparent(ig, im));
      // Offset 5,3 from the box origin places the title inside the header band.
      titleSprite.setPosition(5, 3);
      // The border is now the last layer, so index getSize() - 1 puts the title just in front of
      // it.
      insert(titleSprite, getSize() - 1);
    }
  }

  /**
   * Only the fields change; the view window stays as it was, unlike setSize.
   */
  public final void setBounds(int posX, int posY, int width, int height) {
    this.posX = posX;
    this.posY = posY;
    this.width = width;
    this.height = height;
  }
  
  public final void setPosition(int x, int y) {
    setBounds(x, y, width, height);
  }
  
  /**
   * The item's own value is overwritten, so ids rise in insertion order; both methods lock on the
   * box, so ids cannot collide between threads.
   */
  public final synchronized AbstractControl addItem(AbstractControl item) {
    item.value = nextItemId();
    items.addElement(item);
    return item;
  }
  
  /**
   * Highest existing id plus one: an empty box gives 1, ids 1, 2, 5 give 6, and gaps are never
   * reused.
   */
  public final synchronized int nextItemId() {
    int max = 0;
    for (int i = 0; i < items.size(); i++) {
      int id = ((AbstractControl)items.elementAt(i)).value;
      if (max < id) max = id;
    }
    return max + 1;
  }
  
  public void onKey(int key) {
    // override in subclasses
  }
  
  /**
   * moveSelection sends event 8 for the control losing focus and event 9 for the one gaining it.
   */
  public void onPacket(Event e) {
    // override in subclasses
  }
  
  /**
   * Unlike setBounds this also resizes the view window.
   */
  public final void setSize(int width, int height) {
    this.width = width;
    this.height = height;
    setViewWindow(0, 0, width, height);
  }
  
  public final void handleKey(int key) {
    // If the hint may be on screen, a full repaint clears it before the count restarts.
    if (tickCount >= GameScreen.instance.hintDelay) {
      tickCount = 0;
      GameScreen.instance.repaintAll();
    }
    tickCount = 0;
    if (!keysEnabled || !isNavigationKey(key)) {
      onKey(key); // keys not used for navigation go to the subclass
    } else {
      int action = GameScreen.instance.getGameAction(key);
      // Digit keys 2, 4, 5, 6 and 8 do nothing here, even when the device maps one of them to a
      // different direction than usual.
      if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6 || key == Canvas.KEY_NUM8 || key == Canvas.KEY_NUM5) {
        // no action to perform
        return;
      }
      // -1 marks that no control had focus, so only the new one is repainted below.
      int ox = -1, oy = -1, ow = -1, oh = -1;
      AbstractControl oldSel = getSelection();
      if (oldSel != null) {
        ox = oldSel.x; 
        oy = oldSel.y;
        ow = oldSel.width;
        oh = oldSel.height;
      }
      switch (action) {
        // move to the previous item
        case Canvas.UP: moveSelection(false); break;
        case Canvas.LEFT: moveSelection(false); break;
        // move to the next item
        case Canvas.RIGHT: moveSelection(true); break;
        case Canvas.DOWN: moveSelection(true); break;
        // FIRE activates the focused control unless it is already pressed.
        case Canvas.FIRE: 
          oldSel = getSelection();
          if (oldSel != null) {
            if (!oldSel.pressed) {
              oldSel.activate();
            }
          }
          break;
      }
      if (!keysEnabled) {
        return;
      }
      AbstractControl ctrl = getSelection();
      if (ctrl != null) {
        // Both the old and the new bounds are moved by the box position into screen coordinates
        // and joined with Rect.union, so one repaint clears the old frame and draws the new one.
        if (ox == -1) {
          GameScreen.instance.repaintRegion(posX + ctrl.x, posY + ctrl.y, ctrl.width, ctrl.height);
        } else {
          Rect rect = Rect.union(new Rect(ox, oy, ow, oh).translate(posX, posY), ctrl.getBounds().translate(posX, posY));
          GameScreen.instance.repaintRect(rect);
        }
      }
    }
  }
  
  /**
   * Key 0 is what pollKey gives when nothing was pressed. The method is true for UP, LEFT, RIGHT,
   * DOWN and FIRE except when the key is the digit usually bound to that action: KEY_NUM2 giving
   * UP returns false and goes to onKey, while a dedicated up key returns true.
   */
  public static boolean isNavigationKey(int key) {
    if (key == 0) {
      return false;
    }
    int action = GameScreen.instance.getGameAction(key);
    return ((key != Canvas.KEY_NUM2 && action == Canvas.UP) || (key != Canvas.KEY_NUM4 && action == Canvas.LEFT) || (key != Canvas.KEY_NUM6 && action == Canvas.RIGHT) || (key != Canvas.KEY_NUM8 && action == Canvas.DOWN) || (key != Canvas.KEY_NUM5 && action == Canvas.FIRE));
  }
  
  /**
   * Falls back to the first active item in insertion order; if none is active the previous
   * selection is returned unchanged, which may be null.
   */
  public final AbstractControl getSelection() {
    if (selection == null || !selection.active) {
      for (int i = 0; i < items.size(); i++) {
        if (((AbstractControl)items.elementAt(i)).active) {
          selection = (AbstractControl)items.elementAt(i);
          break;
        }
      }
    }
    return selection;
  }
  
  /**
   * Picks the visible, enabled item whose id is nearest above (forward) or below the current one:
   * ids 1, 2, 4 with focus on 2 move forward to 4. With no candidate, next stays the current
   * control, which takes focus again.
   */
  public final synchronized void moveSelection(boolean forward) {
    AbstractControl current = getSelection();
    if (current == null) {
      return;
    } else {
      AbstractControl next = current;
      current.release();
      onPacket(new Event(8, current));
      int delta = Integer.MAX_VALUE;
      for (int i = 0; i < items.size(); i++) {
        AbstractControl comp = (AbstractControl)items.elementAt(i);
        if (comp.visible && comp.enabled) {
          int d = Math.abs(comp.value - current.value);
          if (d < delta) {
            boolean okay = false;
            if (forward) {
              okay = comp.value > current.value;
            } else {
              okay = comp.value < current.value;
            }
            if (okay) {
              delta = d;
              next = comp;
            }
          }
        }
      }
      next.grabFocus();
      onPacket(new Event(9, next));
    }
  }

  /**
   * GameScreen's own polling is switched off so that this loop alone takes the keys; the loop runs
   * on the caller's thread, checking every 10 ms.
   */
  public final Object waitForResult() {
    GameScreen.instance.pollKeys = false;
    try {
      Thread.sleep(50);
    } catch (InterruptedException e1) {
      e1.printStackTrace();
    }
    GameScreen.instance.showScreen(this);
    waitingForKey = true;
    while (waitingForKey) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      int key = GameScreen.instance.pollKey();
      if (key != 0) {
        System.out.println("Model Box " + boxName +  " get a key " + key);
        handleKey(key);
      }
    }
    // Polling is switched back on before the result is returned.
    GameScreen.instance.pollKeys = true;
    return result;
  }
  
  /**
   * notifyAll needs the box's monitor, which synchronized provides; without it Java throws
   * IllegalMonitorStateException.
   */
  public final synchronized void wakeUp() {
    notifyAll();
  }
  
  /**
   * Only marks the box shown and repaints its area in screen coordinates.
   */
  public final void show() {
    shown = true;
    GameScreen.instance.repaintRegion(posX, posY, width, height);
  }
  
  public final void deactivate() {
    active = false;
  }
  
  public final void activate() {
    active = true;
    // Restarting the count delays the hint by a full hintDelay.
    tickCount = 0;
    updateStatusBar();
  }
  
  /**
   * Clears all three status bar texts; subclasses can override to set their own.
   */
  public void updateStatusBar() {
    if (GameScreen.instance.statusBar != null) {
      GameScreen.instance.statusBar.setTexts(null, null, null);
    }
  }
  
  /**
   * Synchronized on the box, like addItem and moveSelection, so one message is handled at a time.
   */
  public synchronized void handleMessage(Event e) {
    if (e == null) {
      return;
    }
    switch (e.type) {
      case 7: 
        ImUtils.updateContacts(e, true);
        break;
      case 8:
        byte[] data = (byte[])e.data;
        if (data == null || data.length < 1) {
          break;
        }
        // First byte is the provider id; the kicked-out popup appears only if its flag was set,
        // and the flag is cleared either way.
        byte providerId = data[0];
        boolean isKickedOut = AppState.getFlag(providerId);
        if (isKickedOut) {
          new PopupDialog("ImKickedOut", -1, -1, -1, -1, ImUtils.getServiceName(providerId) + " has been kicked out!", 3000);
        }
        AppState.setFlag(providerId, false);
        // some items may be visible, set not visible
        switch (providerId) {
        case 1:
            GameScreen.instance.statusBar.msnIcon.setVisible(false);
            break;
          case 2:
            GameScreen.instance.statusBar.yahooIcon.setVisible(false);
            break;
          case 3:
            GameScreen.instance.statusBar.aolIcon.setVisible(false);
            break;
        }
        // reverse loop, do not have problem when moving elements
        for (int i = AppState.items.size() - 1; i >= 0 ; i--) {
          Account user = (Account)AppState.items.elementAt(i);
          if (user.providerId == providerId) {
            AppState.items.removeElementAt(i);
          }
        }
        break;
        case 9:
        // Null data means no reply: an error box is shown and nothing else is done.
        byte[] msg = (byte[])e.data;
        if (msg == null) {
          new MessageBox(null, "", "Cannot communicate with server!").getResult();
          return;
        }
        if (msg.length < 2) {
          break;
        }
        // Layout is severity byte, seconds byte, then text in the platform charset; {0, 5, ...}
        // gives a popup lasting 5000 ms.
        byte severity = msg[0];
        byte length = msg[1];
        String text = new String(msg, 2, msg.length - 2);
        // Masking turns a severity byte of -1 into 255, which shows the text and then exits the
        // MIDlet; severity 2 and unknown values are ignored.
        switch (severity & 0xFF) {
        case 0: 
          new PopupDialog(-1, -1, -1, -1, text, length*1000);
          break;
        case 1:
          new MessageBox(null, "", text).getResult();
          break;
        case 2:
          break;
        case 255:
          new MessageBox(null, "", text).getResult();
          DefaultMIDlet.midlet.exit();
          break;
        }
        break;
        case 10000:
          // Chat popups are shown only when the own name is not blank.
          if (AppState.getName().trim().length() > 0) {
            showChatMessage(e);
          }
          break;
    }
  }
  
  public static void showChatMessage(Event event) {
    byte[] data = (byte[])event.data;
    if (data == null || data.length < 1) {
      return;
    }
    byte nameLength = data[0];
    // Each length byte must be non-negative and fit within the array, otherwise the event is
    // dropped silently.
    if (nameLength < 0 || nameLength + 1 >= data.length) {
      return;
    }
    byte msgLength = data[nameLength + 1];
    if (msgLength < 0 || 1 + nameLength + 1 + msgLength > data.length) {
      return;
    }
    String name = new String(data, 1 + nameLength + 1, msgLength);
    String msg = new String(data, 1 + nameLength + msgLength + 1, data.length - (1 + nameLength + msgLength + 1));
    Image icon = null;
    int index = -1;
    // A "##" followed by three digits chooses an emoticon, and the marker and digits are cut from
    // the text, so "hi##005!" becomes "hi!"; non-numeric digits give id -1, so there is no icon,
    // but the marker is still cut.
    if ((index = msg.indexOf("##")) >= 0 && index + 2 + 3 <= msg.length()) {
      int id = -1;
      try {
        id = Integer.parseInt(msg.substring(index + 2, index + 2 + 3));
      } catch (NumberFormatException ex) {
        id = -1;
      }
      Image source = ImageUtil.loadImage("/img/00000/25.png");
      // emoticons are laid out in 24 pixel cells
      int emoPerLine = source.getWidth() / 24;
      // With a 96-pixel-wide sheet there are 4 emoticons per line, so id 5 takes the 23x23 area at
      // x 25, y 25, one pixel inside its 24-pixel cell.
      if (id >= 0 && emoPerLine > 0 && (id / emoPerLine) * 24 + 24 <= source.getHeight()) {
        icon = Image.createImage(source, 1 + (id % emoPerLine) * 24, 1 + (id / emoPerLine) * 24, 23, 23, 0);
      }
      String str = msg.substring(0, index);
      String str2 = "";
      if (index + 5 < msg.length()) {
        str2 = msg.substring(index + 5);
      }
      msg = str + str2;
    }
    new PopupDialog("ImChatPopup", -1, -1, -1, -1, name + ":" + msg, icon, 3000);
  }

  /**
   * Cancelling stops further ticks once the box is removed; a second cancel on a TimerTask just
   * returns false.
   */
  public final void stop() {
    tickTask.cancel();
    onStop();
  }

  public void onStop() {
  }
  
  public final void paint() {
    Graphics g = GameScreen.instance.graphics;
    if (selection != null) {
      g.setColor(255, 0, 0);
      // drawRect covers width + 1 pixels, hence the - 1 to stay within the control.
      g.drawRect(posX + selection.x, posY + selection.y, selection.width - 1, selection.height - 1);
    }
    // The hint shows for four ticks, hintDelay through hintDelay + 3, and only with hints on, the
    // box active and keys enabled.
    if (tickCount >= GameScreen.instance.hintDelay && tickCount <= GameScreen.instance.hintDelay + 3  && GameScreen.instance.showHints && active && keysEnabled) {
      AbstractControl current = getSelection();
      if (current == null || current.caption == null || current.caption.equals("")) {
        return;
      }
      String str = current.caption;
      BitmapFont font = GameScreen.locale;
      int itemHeight = font.getHeight() + 1;
      // Text width plus 4 pixels of padding, capped at the screen width minus 4; a 60-pixel
      // caption gives 64, and lines wrap at 59.
      int boxWidth = font.stringWidth(str);
      if (boxWidth > GameScreen.instance.getWidth() - 4) {
        boxWidth = GameScreen.instance.getWidth() - 4;
      } else {
        boxWidth += 4;
      }
      Vector wrapped = TextUtil.wrapText(str, boxWidth - 5, font);
      int boxHeight = wrapped.size() * itemHeight + 3;
      int boxPosX = current.x + posX, boxPosY = current.y + current.height + 1 + posY;
      // A hint that would pass the right edge is shifted left to end one pixel inside the screen.
      if (boxPosX + boxWidth > GameScreen.instance.getWidth()) boxPosX = GameScreen.instance.getWidth() - boxWidth - 1;
      int h = 0;
      if (GameScreen.instance.statusBar != null && GameScreen.instance.statusBar.shown) {
        h = GameScreen.instance.statusBar.height;
      }
      // If it would overlap the shown status bar, it flips above the control, clamped to the top.
      if (boxPosY + boxHeight > GameScreen.instance.getHeight() - h) {
        boxPosY = current.y - boxHeight - 1 + posY;
        if (boxPosY < 0) boxPosY = 0;
      }
      // The clip is saved and restored so the painting that follows is not confined to the hint
      // rectangle.
      int oldx1 = g.getClipX(), oldy1 = g.getClipY(), oldw1 = g.getClipWidth(), oldh1 = g.getClipHeight();
      g.setClip(boxPosX, boxPosY, boxWidth, boxHeight);
      g.setColor(0xFFFFE1);
      g.fillRect(boxPosX, boxPosY, boxWidth, boxHeight);
      g.setColor(0);
      g.drawRect(boxPosX, boxPosY, boxWidth - 1, boxHeight - 1);
      for (int i = 0; i < wrapped.size(); i++) {
        font.drawString(g, (String)wrapped.elementAt(i), boxPosX + 2, boxPosY + 2 + i * itemHeight, 0);
      }
      g.setClip(oldx1, oldy1, oldw1, oldh1);
    }
  }
}
