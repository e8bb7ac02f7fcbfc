/*
 * A timed message box. It sizes itself to the wrapped message, draws a tiled frame of 4 pixel
 * tiles, renders the text on a transparent background into a sprite, shows itself and schedules
 * its own removal. Removal runs on the shared GameScreen.timer, which passes the dialog to
 * GameScreen.postScreen after the given delay.
 */
package unnamed;

import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class PopupDialog extends ModelBox {

  private int textColor = 0x050505;

  private int paddingX;

  private int paddingY;

  private int textWidth;

  private int textHeight;

  private Vector lines;

  private int scrollOffset;

  private Image icon;

  private TiledLayer frame;

  private Image textImage;

  private Sprite textSprite;

  public PopupDialog(String name,int left, int top, int width, int height, String msg, int milliSeconds)

  {

    this(name, left, top, width, height, msg, null, milliSeconds);

  }

  public PopupDialog(int left, int top, int width, int height, String msg, int milliSeconds)

  {


    this("PopupDiglog", left, top, width, height, msg,milliSeconds);

  }

  public PopupDialog(String name,

  int left,

  int top,

  int width,

  int height,

  String msg, Image icon,final int milliSeconds) {

    super(name,left, top, width, height, false, false, false);

    super.finished=true;

    this.icon = icon;

    paddingX = 10;

    paddingY = 10;

    // A width of -1 fits the text: its pixel width plus 10 pixels on each side, capped at the
    // screen width minus 20. A 60 pixel message gives 80.
    if (width == -1) {

      width = GameScreen.locale.stringWidth(msg);

      if (width > GameScreen.instance.getWidth() - 2 * paddingX) {

        width = GameScreen.instance.getWidth() - 2 * paddingX;

      } else {

        width += paddingX * 2;

      }

    }

    textWidth = width - 2 * paddingX;

    lines = TextUtil.wrapText(msg, textWidth, GameScreen.locale);

    if (height == -1) {

      // Auto height allows 14 pixels per wrapped line plus padding, plus the icon height and 10
      // when there is an icon; two lines without an icon give 48.
      height = lines.size() * 14 + 2 * paddingY;

      if (icon != null) {

        height += icon.getHeight() + 10;

      }

    }

    // Both sides round up to a multiple of 4 so whole tiles fit: 82 becomes 84.
    width = (width + 3) / 4 * 4;

    height = (height + 3) / 4 * 4;

    textHeight = height - 2 * paddingY;

    // The box is 4 pixels taller than the frame body, to hold the extra tile row at height/4 with
    // cells 10 and 11.
    super.setSize(width, height + 4);

    // -1 centers the dialog on that axis
    if(left==-1) {

      left = (GameScreen.instance.getWidth() - width) / 2;

    }

    if(top==-1){

      top = (GameScreen.instance.getHeight() - height) / 2;

    }

    super.setPosition(left, top);

    // build frame

    try {

      frame = new TiledLayer(width / 4, height / 4 + 1, Image.createImage("/img/00000/popupboxtile.png"), 4, 4);

    } catch (IOException e) {

      e.printStackTrace();

    }

    // Corners use tiles 1, 3, 7 and 9, the top edge 2, the left and right edges 4 and 6, the
    // bottom edge 8 (12 at column 2), and the interior 5.
    frame.setCell(0, 0, 1);

    frame.setCell(width / 4 - 1, 0, 3);

    frame.setCell(0, height / 4 - 1, 7);

    frame.setCell(width / 4 - 1, height / 4 - 1, 9);

    frame.setCell(1, height / 4, 10);

    frame.setCell(2, height / 4, 11);

    for (int i = 1; i < width / 4 - 1; i++) {

      frame.setCell(i, 0, 2);

      if (i != 2) {

        frame.setCell(i, height / 4 - 1, 8);

      } else {

        frame.setCell(i, height / 4 - 1, 12);

      }

    }

    for (int i = 1; i < height / 4 - 1; i++) {

      frame.setCell(0, i, 4);

      frame.setCell(width / 4 - 1, i, 6);

    }

    for (int i = 1; i < width / 4 - 1; i++) {

      for (int j = 1; j < height / 4 - 1; j++) {

        frame.setCell(i, j, 5);

      }

    }

    this.insert(frame, 0);

    scrollOffset = 0;

    // This light fill is overwritten when renderText runs below.
    textImage = Image.createImage(textWidth, textHeight);

    Graphics g = textImage.getGraphics();

    g.setColor(g.getDisplayColor(0xc0c0c0));

    g.fillRect(0, 0, textWidth, textHeight);

    textSprite = new Sprite(textImage);

    textSprite.setPosition(paddingX, paddingY);

    this.insert(textSprite, 0);

    renderText();

    super.show();

    // The task runs once after milliSeconds, and cancel() keeps it from running again.
    GameScreen.timer.schedule(new TimerTask() {

      public void run() {

        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>> unload popup");

        GameScreen.instance.postScreen(PopupDialog.this);

        cancel();

      }

    }, milliSeconds);

  }


private void renderText() {


    Graphics g = textImage.getGraphics();


    // transparent color

    g.setColor(g.getDisplayColor(0xff));


    g.fillRect(0, 0, textWidth, textHeight);


    g.setColor(g.getDisplayColor(textColor));


    for (int i = 0; i < lines.size(); i++) {


      if (scrollOffset + (i + 1) * 14 > 0 && scrollOffset + (i - 1) * 14 < textHeight) {


        GameScreen.locale.drawString(g, (String) lines.elementAt(i), 0, scrollOffset + i * 14, Graphics.TOP | Graphics.LEFT);


      }


    }


    if (icon != null) {


      // The icon is centred horizontally and sits 5 pixels above the bottom of the text area.
      g.drawImage(icon, (textWidth - icon.getWidth()) / 2, textHeight - icon.getHeight() - 5, 0);


    }


    textSprite.setImage(ImageUtil.makeColorTransparent(g, textImage), textImage.getWidth(), textImage.getHeight());


  }



}
