/*
 * Draws a scrollable single-selection list into an off-screen image and shows that image through
 * one sprite on the owner's layers. Each Item carries a label, a payload object and an optional
 * icon frame. selectItem and handleKey keep three values in step: the selected index, scrollOffset
 * (the first visible item) and pageOffset (the row of the selection inside the view). They then
 * redraw and report the new index to the owner as an Event of type 4. performAction blocks in a
 * key loop until FIRE is pressed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ListBox extends AbstractControl {
    private Vector items;
    /**
     * Displays the whole listImage; it stays hidden until redraw makes it visible, and
     * onEnabledChanged toggles it.
     */
    private Sprite cursorSprite;
    private Image listImage;
    public int selected;
    private int scrollOffset;
    private int pageOffset;
    /**
     * Used for row counting: rows = listHeight / (font height - 1), because each row steps down
     * one pixel less than the font height.
     */
    private int listHeight;
    private BitmapFont textRenderer;
    private Sprite iconSprite;

    public ListBox(final ModelBox parent, final int x, final int y, final int width, final int height, final BitmapFont font, final Sprite iconSprite, final String name) {
        super(parent, x, y, true, false, name);
        this.width = width;
        this.height = height;
        this.listHeight = height;
        this.iconSprite = iconSprite;
        this.textRenderer = font;
        this.scrollOffset = 0;
        this.pageOffset = 0;
        this.items = new Vector();
        this.listImage = Image.createImage(width, height);
        final Graphics graphics = this.listImage.getGraphics();
        graphics.setColor(graphics.getDisplayColor(12632256));
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(graphics.getDisplayColor(0));
        graphics.drawRect(0, 0, width - 1, height - 1);
        (this.cursorSprite = new Sprite(this.listImage)).setVisible(false);
        this.cursorSprite.setPosition(x, y);
        parent.insert(this.cursorSprite, 0);
        // A value of -1 makes redraw normalize it to 0, so a new list starts with the first item
        // selected.
        this.selected = -1;
        this.redraw();
    }

    public final void selectItem(final int index) {
        this.selected = index;
        // Example: a listHeight of 60 with an 11-pixel font gives a 10-pixel pitch and 6 rows.
        final int rows = this.listHeight / (this.textRenderer.getHeight() - 1);
        // Traced with 20 items and 6 rows: index 3 stays on the first page at row 3. Index 10 has
        // 10 items from it onward, more than 5, so it becomes the top row. Index 17 falls to the
        // last case, giving scrollOffset 14 and row 3, so the view never scrolls past the end.
        if (this.selected < rows) {
            this.scrollOffset = 0;
            this.pageOffset = this.selected;
        }
        else if (this.items.size() - this.selected > rows - 1) {
            this.scrollOffset = this.selected;
            this.pageOffset = 0;
        }
        else {
            this.scrollOffset = this.items.size() - rows;
            this.pageOffset = this.selected - this.scrollOffset;
        }
        this.redraw();
        this.owner.onPacket(new Event(4, new Integer(this.selected)));
    }

    public final void onEnabledChanged(final boolean visible) {
        this.cursorSprite.setVisible(visible);
    }

    private void redraw() {
        // True when there are more items than full rows; only then are the arrows and the bar
        // drawn.
        final boolean scrollable = this.items.size() > this.listHeight / (this.textRenderer.getHeight() - 1);
        if (this.selected == -1) {
            this.selected = 0;
        }
        if (this.scrollOffset == -1) {
            this.scrollOffset = 0;
        }
        final Graphics graphics = this.listImage.getGraphics();
        int background;
        // focusable is true only while performAction's key loop runs, so the background and
        // highlight colors show whether the list has keyboard focus.
        if (this.focusable) {
            background = 16777215;
        }
        else {
            background = 12632256;
        }
        graphics.setColor(graphics.getDisplayColor(background));
        graphics.fillRect(0, 0, this.listImage.getWidth(), this.listImage.getHeight());
        graphics.setColor(graphics.getDisplayColor(0));
        graphics.drawRect(0, 0, this.listImage.getWidth() - 1, this.listImage.getHeight() - 1);
        // Draws one row beyond the full-row count so that a partly visible last row is filled, and
        // stops at the last item.
        for (int i = this.scrollOffset; i < this.scrollOffset + this.listHeight / (this.textRenderer.getHeight() - 1) + 1 && i < this.items.size(); ++i) {
            if (i == this.selected) {
                graphics.setColor(graphics.getDisplayColor(this.focusable ? 0 : 6316128));
                graphics.fillRect(1, (this.textRenderer.getHeight() - 1) * (i - this.scrollOffset) + 1, this.listImage.getWidth() - 2, this.textRenderer.getHeight());
                graphics.setColor(graphics.getDisplayColor(16777215));
                // When an icon sprite is set, labels are indented by the icon width plus four
                // pixels even for items whose iconFrame is -1, so all text lines up in one column.
                if (this.iconSprite != null) {
                    if (((Item)this.items.elementAt(i)).iconFrame != -1) {
                        this.iconSprite.setFrame(((Item)this.items.elementAt(i)).iconFrame);
                        this.iconSprite.setPosition(2, (this.textRenderer.getHeight() - 1) * (i - this.scrollOffset) + 2);
                        this.iconSprite.paint(graphics);
                    }
                    this.textRenderer.drawString(graphics, ((Item)this.items.elementAt(i)).label, 2 + this.iconSprite.getWidth() + 2, (this.textRenderer.getHeight() - 1) * (i - this.scrollOffset) + 2, 0);
                }
                else {
                    this.textRenderer.drawString(graphics, ((Item)this.items.elementAt(i)).label, 2, (this.textRenderer.getHeight() - 1) * (i - this.scrollOffset) + 2, 0);
                }
            }
            else {
                graphics.setColor(graphics.getDisplayColor(0));
                if (this.iconSprite != null) {
                    if (((Item)this.items.elementAt(i)).iconFrame != -1) {
                        this.iconSprite.setFrame(((Item)this.items.elementAt(i)).iconFrame);
                        this.iconSprite.setPosition(2, (this.textRenderer.getHeight() - 1) * (i - this.scrollOffset) + 2);
                        this.iconSprite.paint(graphics);
                    }
                    this.textRenderer.drawString(graphics, ((Item)this.items.elementAt(i)).label, 2 + this.iconSprite.getWidth() + 2, (this.textRenderer.getHeight() - 1) * (i - this.scrollOffset) + 2, 0);
                }
                else {
                    this.textRenderer.drawString(graphics, ((Item)this.items.elementAt(i)).label, 2, (this.textRenderer.getHeight() - 1) * (i - this.scrollOffset) + 2, 0);
                }
            }
        }
        // scroll arrows and bar, shown only when the items do not fit
        if (scrollable) {
            // Each arrow takes the first color when the list can still scroll that way and the
            // second color at the limit.
            int upArrowColor;
            if (this.scrollOffset > 0) {
                upArrowColor = 16777215;
            }
            else {
                upArrowColor = 8421504;
            }
            graphics.setColor(graphics.getDisplayColor(upArrowColor));
            graphics.fillTriangle(this.width - 5, 2, this.width - 7, 4, this.width - 3, 4);
            int downArrowColor;
            if (this.scrollOffset + this.listHeight / (this.textRenderer.getHeight() - 1) < this.items.size()) {
                downArrowColor = 16777215;
            }
            else {
                downArrowColor = 8421504;
            }
            graphics.setColor(graphics.getDisplayColor(downArrowColor));
            graphics.fillTriangle(this.width - 7, this.listHeight - 5, this.width - 3, this.listHeight - 5, this.width - 5, this.listHeight - 3);
            graphics.setColor(graphics.getDisplayColor(8421504));
            // A fixed-size track along the right edge; it does not move with scrollOffset.
            graphics.fillRect(this.width - 6, 6, 3, this.listHeight - this.textRenderer.getHeight());
        }
        this.owner.remove(this.cursorSprite);
        this.owner.insert(this.cursorSprite, 0);
        this.cursorSprite.setImage(this.listImage, this.listImage.getWidth(), this.listImage.getHeight());
        this.cursorSprite.setVisible(true);
        GameScreen.instance.repaintAll();
    }

    public final void addItem(final String label, final Object o, final int iconFrame) {
        this.items.addElement(new Item(label, o, iconFrame));
        // Selects the new item but neither redraws nor adjusts scrollOffset; the item appears on
        // the next redraw, such as one from selectItem, clear or performAction.
        this.selected = this.items.size() - 1;
    }

    public final void clear() {
        // selected keeps its old value, so getSelectedData returns null afterwards because that
        // index is now out of range.
        this.items.removeAllElements();
        this.redraw();
    }

    public final Object getSelectedData() {
        // Returns null for an empty list or for an index outside the items instead of throwing.
        if (this.selected >= 0 && this.selected < this.items.size()) {
            return ((Item)this.items.elementAt(this.selected)).data;
        }
        return null;
    }

    public final int size() {
        return this.items.size();
    }

    public final void performAction() {
        if (this.items.size() == 0) {
            return;
        }
        this.focusable = true;
        this.redraw();
        // Blocks the calling thread; only FIRE in handleKey clears focusable and ends the loop.
        while (this.focusable) {
            final int key = GameScreen.instance.waitKey();
            if (key != 0) {
                this.handleKey(key);
            }
        }
    }

    private boolean handleKey(final int keyCode) {
        switch (GameScreen.instance.getGameAction(keyCode)) {
            case Canvas.UP: {
                // The selection clamps at 0. pageOffset moves up one row, and once it would go
                // above the first visible row, the view scrolls up one item instead.
                this.selected = Math.max(0, this.selected - 1);
                if (--this.pageOffset < 0) {
                    this.pageOffset = 0;
                    if (this.scrollOffset > 0) {
                        --this.scrollOffset;
                    }
                }
                this.redraw();
                // The event is sent even when the selection was already at the top and did not
                // change.
                this.owner.onPacket(new Event(4, new Integer(this.selected)));
                return true;
            }
            case Canvas.DOWN: {
                this.selected = Math.min(this.items.size() - 1, this.selected + 1);
                // With 20 items and 6 rows, starting from row 5 at scrollOffset 10: pageOffset is
                // held at 5 and scrollOffset grows to 11. At scrollOffset 14, 14 + 6 is not below
                // 20, so the view stays put.
                if (++this.pageOffset > this.listHeight / (this.textRenderer.getHeight() - 1) - 1) {
                    this.pageOffset = this.listHeight / (this.textRenderer.getHeight() - 1) - 1;
                    if (this.scrollOffset + this.listHeight / (this.textRenderer.getHeight() - 1) < this.items.size()) {
                        ++this.scrollOffset;
                    }
                }
                this.redraw();
                this.owner.onPacket(new Event(4, new Integer(this.selected)));
                return true;
            }
            case Canvas.FIRE: {
                // Leaves performAction's loop and repaints in the unfocused colors; no event is
                // sent.
                this.focusable = false;
                this.redraw();
                return true;
            }
            default: {
                return true;
            }
        }
    }

    private static final class Item
    {
        String label;
        Object data;
        /**
         * A value of -1 means no icon is painted for this item.
         */
        int iconFrame;

        Item(final String label, final Object data, final int iconFrame) {
            this.label = label;
            this.data = data;
            this.iconFrame = iconFrame;
        }
    }
}
