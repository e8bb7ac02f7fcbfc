/*
 * A vertical list of text items built as Labels inside a box. A cursor sprite slides between rows
 * on the up and down keys, and the fire key reports the chosen index to a subclass through
 * onSelect. The row for index i sits at originY + i * itemSpacing, and the cursor stays on the
 * same row shifted by the cursorX and cursorY offsets. The selection is kept between 0 and
 * itemCount - 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Menu extends ModelBox {
    private Sprite cursor;

    private int selected;

    private int itemSpacing;
    
    private int originX;
    
    private int originY;
    
    private int itemCount;
    
    private int offsetX;
    
    private int offsetY;
    
    public Menu(String bkPath, String cursorPath, int x, int y, int itemSpacing, 
            int cursorX, int cursorY, String[] items, int textColor, String name) {
        super("Menu", -1, -1, 120, 100, false, true, true, 0, name);
        this.itemSpacing = itemSpacing;
        this.originX = x;
        this.originY = y;
        this.itemCount = items.length;
        this.offsetX = cursorX;
        this.offsetY = cursorY;
        // Load the background and cursor images.
        Image bkgImage = null;
        Image cursorImage = null;
        // An IOException while loading the background also skips the cursor load, so the default
        // cursor image is used.
        try {
            if (bkPath != "") {
                bkgImage = Image.createImage(bkPath);
            }
            if (cursorPath != null) {
                cursorImage = Image.createImage(cursorPath);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        
        if (bkgImage != null) {
            Sprite s = new Sprite(bkgImage);
            this.insert(s, 0);
        }
        
        if (cursorImage != null) {
            cursor = new Sprite(cursorImage);
        }
        else {
            try {
                cursor = new Sprite(Image.createImage("/img/00000/3.png"));
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        
        // The labels use the GameScreen locale font through the shorter Label constructor and are
        // stacked itemSpacing apart.
        for (int i = 0; i < items.length; i++) {
            Label lbl = new Label(this, x, y + i * itemSpacing, 
                    items[i], textColor);
            this.addItem(lbl);
        }
        
        selected = 0;
        
        // Insert the cursor sprite.
        this.insert(cursor, 0);
        // Set the reference pixel to the midpoint of the
        // cursor.
        cursor.defineReferencePixel(cursor.getWidth()/2, 
                cursor.getHeight()/2);
        // Position the cursor at the first item.
        cursor.setPosition(x + cursorX, y + cursorY);
    }

    public abstract void onSelect(int selection);

    public void onKey(int key) {
        int ga = GameScreen.instance.getGameAction(key);
        switch(ga) {
        case Canvas.UP:
            cursor.setTransform(Sprite.TRANS_NONE);
            int old = selected;
            // At the first item, selected stays 0 and slideSprite gets the same start and end.
            if (selected > 0) {
                selected--;
            }
            // For example, with originY 20, offsetY 2 and spacing 15, moving from index 2 to 1
            // slides the cursor from y 52 to y 37.
            ImageUtil.slideSprite(this, cursor, originX + offsetX, 
                    originY + offsetY + old * itemSpacing, originX + offsetX, 
                    originY + offsetY + selected * itemSpacing, itemSpacing);
            
            break;
        case Canvas.DOWN:
            cursor.setTransform(Sprite.TRANS_NONE);
            old = selected;
            if (selected < itemCount - 1) {
                selected++;
            }
            ImageUtil.slideSprite(this, cursor, originX + offsetX, 
                    originY + offsetY + old * itemSpacing, originX + offsetX, 
                    originY + offsetY + selected * itemSpacing, itemSpacing);
            break;
        case Canvas.FIRE:
            // The cursor is rotated and the screen repainted before onSelect runs. A later UP or
            // DOWN resets the rotation.
            cursor.setTransform(Sprite.TRANS_ROT90);
            GameScreen.instance.repaintAll();
            onSelect(selected);
            break;
        }
    }
}
