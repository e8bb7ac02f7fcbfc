/*
 * A single-line text box drawn as a bordered image on a sprite that is inserted into the parent
 * box's layers. The text lives in a StringBuffer, and every setText redraws the whole image.
 * Editing goes through the platform prompt in performAction, whose result comes back through
 * setText.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

public final class InputField extends AbstractControl {

  private Sprite sprite;

  private BitmapFont textRenderer;

  private StringBuffer text;

  // 0 = plain text, 1 = numeric, 2 = password
  private int inputType;

  private String title;

  public InputField(ModelBox parent, int left, int top, int width,

  int height, int inputType, String hintMsg) {

    // Both public constructors pass an empty title, so the prompt opened by performAction gets ""
    // as its title.
    this(parent, left, top, width, height, inputType,

    GameScreen.locale, "", false, hintMsg);

  }

  public InputField(ModelBox parent, int left, int top, int width,

  int height, int inputType, BitmapFont f, String hintMsg) {

    this(parent, left, top, width, height, inputType, f, "", false, hintMsg);

  }

  private InputField(ModelBox parent, int left, int top, int width,

  int height, int inputType, BitmapFont f, String title,

  boolean modeSelectable, String hintMsg) {

    super(parent, left, top, true, false, hintMsg);

    textRenderer = f;

    this.width = width;

    this.height = height;

    this.inputType = inputType;

    this.title = title;

    text = new StringBuffer();

    sprite = new Sprite(Image.createImage(width, height));

    sprite.setPosition(left, top);

    parent.insert(sprite, 0);

    paintBackground(0xc0c0c0);

  }

  /**
   * s must not be null; leading and trailing blanks are dropped, and the field is redrawn at once.
   */
  public void setText(String s) {

    text.setLength(0);

    text.append(s.trim());

    paintBackground(0xc0c0c0);

  }

  /**
   * Rebuilds the image from scratch: the inner area is filled with bgColor, a dark line runs along
   * the top and left edges and a white line along the bottom and right, and the text is drawn at
   * (2,2). The new image replaces the sprite's frame, and the whole screen is repainted.
   */
  private void paintBackground(int bgColor) {

    Image img = Image.createImage(width, height);

    Graphics g = img.getGraphics();

    g.setColor(g.getDisplayColor(bgColor));

    g.fillRect(1, 1, width - 2, height - 2);

    // 3D effect

    g.setColor(g.getDisplayColor(0x303030));

    g.drawLine(0, 0, width - 1, 0);

    g.drawLine(0, 0, 0, height - 1);

    g.setColor(g.getDisplayColor(0xffffff));

    g.drawLine(0, height - 1, width - 1, height - 1);

    g.drawLine(width - 1, 0, width - 1, height - 1);

    g.setColor(g.getDisplayColor(0x000000));

    drawText(g, 2, 2, 0);

    sprite.setImage(img, img.getWidth(), img.getHeight());

    GameScreen.instance.repaintAll();

  }

  public String getText() {

    return text.toString();

  }

  private void drawText(Graphics g, int x, int y, int anchor) {

    g.setColor(g.getDisplayColor(0x050505));

    // A password field shows a fixed eight asterisks whatever its length, and nothing when empty,
    // so the length never shows.
    if (inputType == 2) {

      if (text.length() <= 0) {

        return;

      }

      // Without a BitmapFont the small system font is used, and TOP|LEFT replaces the anchor
      // argument.
      if (textRenderer != null) {

        textRenderer.drawString(g, "********", x, y, anchor);

      } else {

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,

        Font.SIZE_SMALL));

        g.drawString("********", x, y, Graphics.TOP | Graphics.LEFT);

      }

    } else {

      if (textRenderer != null) {

        textRenderer.drawString(g, text.toString(), x, y, anchor);

      } else {

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,

        Font.SIZE_SMALL));

        g.drawString(text.toString(), x, y, Graphics.TOP | Graphics.LEFT);

      }

    }

  }

  /**
   * The prompt gets the constraints NUMERIC for numeric fields and ANY otherwise.
   */
  public void performAction() {

    int constraints;

    switch (inputType) {

    case 0:

      constraints = TextField.ANY;

      break;

    case 1:

      constraints = TextField.NUMERIC;

      break;

    case 2:

      constraints = TextField.ANY;

      break;

    default:

      constraints = TextField.ANY;

      break;

    }

    String s = null;

    // a password field is never prefilled
    if (inputType == 2) {

      s = GameScreen.instance.promptInput(title, "", constraints);

    } else {

      s = GameScreen.instance.promptInput(title, getText(), constraints);

    }

    // A null result from the prompt leaves the text unchanged.
    if (s != null) {

      setText(s);

    }

  }

  public void onEnabledChanged(boolean enabled) {

  }

}
