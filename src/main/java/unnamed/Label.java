/*
 * A one-line text control. The string is rendered once into an image with a BitmapFont and color,
 * then shown as a sprite inserted into the parent box. setText rebuilds that image at the new
 * width and repaints only the covered region. Enabling or disabling just toggles sprite
 * visibility.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Label extends AbstractControl
{
    private Sprite sprite;

    private Image image;
    
    private int color;
    
    public BitmapFont font;
    
    public Label(ModelBox parent, int x, int y, String text, int color, BitmapFont font) {
        // An x of -1 centers the text in the parent: a parent width of 120 and a text width of 40
        // give x = 40.
        super(parent, x == -1 ? (parent.width - font.stringWidth(text)) / 2 : x, y, false, false, "");
        this.font = font;
        this.width = this.font.stringWidth(text);
        // Image.createImage rejects a zero width, so empty text still gets a one-pixel image.
        if (width == 0) width = 1;
        this.height = this.font.getHeight();
        this.color = color;
        image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        // The text is drawn over a solid fill of one fixed color. The finished image then goes
        // through ImageUtil.makeColorTransparent before it becomes the sprite.
        g.setColor(g.getDisplayColor(0x000000ff));
        g.fillRect(0, 0, width, height);
        g.setColor(g.getDisplayColor(color));
        font.drawString(g, text, 0, 0, 0);
        
        this.sprite = new Sprite(ImageUtil.makeColorTransparent(g, image));
        
        sprite.setPosition(this.x, this.y);
        parent.insert(sprite, 0);
        GameScreen.instance.repaintAll();
    }
    
    public Label(ModelBox parent, int x, int y, String text, int color) {
        this(parent, x, y, text, color, GameScreen.locale);
    }
    
    public void setText(String text) {
        int oldWidth = this.width;
        this.width = font.stringWidth(text);
        if (width == 0) width = 1;
        if (height == 0) height = 1;
        image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(g.getDisplayColor(0x000000ff));
        g.fillRect(0, 0, width, height);
        g.setColor(g.getDisplayColor(color));
        font.drawString(g, text, 0, 0, Graphics.TOP | Graphics.LEFT);
        sprite.setImage(ImageUtil.makeColorTransparent(g, image), image.getWidth(), image.getHeight());
        // Repaints the wider of the old and new widths, so shrinking text also refreshes the area
        // it used to cover. For example, 50 then 30 repaints 50 pixels.
        GameScreen.instance.repaintRegion(owner.posX + x, owner.posY + y, Math.max(oldWidth, width), height);
    }
    
    public void setPosition(int x, int y) {
        this.sprite.setPosition(x, y);
        GameScreen.instance.repaintRegion(owner.posX + x, owner.posY + y, width, height);
    }

    public void performAction()
    {
        // ignore

    }

    public void onEnabledChanged(boolean enabled)
    {
        sprite.setVisible(enabled);
    }

}
