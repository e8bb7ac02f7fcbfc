/*
 * Builds a push button as a Sprite from an image painted once at construction: background,
 * optional bevel and label text. The sprite is inserted into the owning ModelBox and the screen is
 * repainted, and pressing the button hands an Event of type 2 carrying the button to the owner's
 * onPacket.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button extends AbstractControl {
   private Sprite sprite;

   private Button(ModelBox owner, int x, int y, int width, int height, String text, int align, BitmapFont font, int bgColor, int textColor, boolean bevel, String focusLabel) {
      super(owner, x, y, true, false, focusLabel);
      this.width = width;
      this.height = height;
      Image image;
      Graphics graphics = (image = Image.createImage(width, height)).getGraphics();
      // A bgColor of -1 paints with 255 and then passes the image through
      // ImageUtil.makeColorTransparent.
      graphics.setColor(graphics.getDisplayColor(bgColor != -1 ? bgColor : 255));
      graphics.fillRect(0, 0, width, height);
      if (bevel) {
         // Bevel: lines with all three channel bytes at 48 on the bottom and right, then lines
         // with all bytes at 255 on the top and left.
         graphics.setColor(graphics.getDisplayColor(48 | 48 << 8 | 48 << 16));
         graphics.drawLine(0, height - 1, width - 1, height - 1);
         graphics.drawLine(width - 1, 0, width - 1, height - 1);
         graphics.setColor(graphics.getDisplayColor(255 | 255 << 8 | 255 << 16));
         graphics.drawLine(0, 0, width - 1, 0);
         graphics.drawLine(0, 0, 0, height - 1);
      }

      graphics.setColor(graphics.getDisplayColor(textColor));
      int textX = 3;
      // Align 0 is left with a 3-pixel inset, 1 is centered, 2 is right with a 3-pixel inset, and
      // any other value stays left; width 40 with 30-pixel text centers at 5.
      switch(align) {
      case 0:
         textX = 3;
         break;
      case 1:
         textX = (width - font.stringWidth(text)) / 2;
         break;
      case 2:
         textX = width - font.stringWidth(text) - 3;
      }

      font.drawString(graphics, text, textX, (height - font.getHeight()) / 2, 0);
      if (bgColor == -1) {
         this.sprite = new Sprite(ImageUtil.makeColorTransparent(graphics, image));
      } else {
         this.sprite = new Sprite(image);
      }

      this.sprite.setPosition(x, y);
      // Inserted at layer index 0 of the owner.
      owner.insert(this.sprite, 0);
      GameScreen.instance.repaintAll();
   }

   public Button(ModelBox owner, int x, int y, int width, int height, String text, String focusLabel) {
      this(owner, x, y, width, height, text, 1, GameScreen.compactLocale, 12632256, 328965, true, focusLabel);
   }

   public final void performAction() {
      this.owner.onPacket(new Event(2, this));
   }

   public final void onEnabledChanged(boolean enabled) {
   }
}
