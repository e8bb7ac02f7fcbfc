/*
 * A 10 by 10 toggle control drawn into its own sprite, which is inserted into the parent box. Each
 * state change rebuilds the sprite image through redraw and repaints the whole screen. Activation
 * also reports an event of type 3 to the owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CheckBox extends AbstractControl
{
    private Sprite sprite;
    
    public boolean checked = false;
    
    public CheckBox(ModelBox parent, int x, int y, String text) {
        super(parent, x, y, true, false, text);
        this.width = 10;
        this.height = 10;
        // The size is set before the placeholder image is created, because the sprite frame and
        // every later redraw use width and height.
        sprite = new Sprite(Image.createImage(width, height));
        sprite.setPosition(x, y);
        parent.insert(sprite, 0);
        
        redraw(0x00c8c8c8);
    }
    
    public void performAction() {
        checked = !checked;
        this.focusable = false; 
        redraw(0x00c8c8c8);
        // The owner is notified only after the new image is in place, with this checkbox as the
        // event data.
        owner.onPacket(new Event(3, this));
    }
    
    private void redraw(int bkcolor) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        g.setColor(g.getDisplayColor(0x00000000));
        g.drawRect(0, 0, width - 1, height - 1);
        g.setColor(g.getDisplayColor(bkcolor));
        g.fillRect(1, 1, width - 2, height - 2);
        if (checked) {
            g.setColor(g.getDisplayColor(0x00000000));
            // Two diagonals run corner to corner inside the one-pixel border and draw the check
            // mark as an X.
            g.drawLine(1, 1, width - 2, height - 2);
            g.drawLine(width - 2, 1, 1, height - 2);
        }
        
        sprite.setImage(img, img.getWidth(), img.getHeight());
        GameScreen.instance.repaintAll();
    }
    
    public void setChecked(boolean b) {
        checked = b;
        redraw(0x00c8c8c8);
        GameScreen.instance.repaintAll();
    }

    public void onEnabledChanged(boolean enabled)
    {
        sprite.setVisible(enabled);
    }


}
