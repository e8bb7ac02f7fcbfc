/*
 * A bordered, scrollable text box drawn into an off-screen image that a sprite shows in the parent
 * ModelBox. Every change to the text, scroll position or focus goes through redraw, which wraps
 * the text again, paints the lines near the view at scrollOffset, adds arrows and a bar when the
 * lines overflow, draws the border and then asks GameScreen to repaint. performAction takes focus
 * and loops on GameScreen.waitKey until FIRE clears focusable. UP and DOWN move by one font height
 * plus one pixel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextArea extends AbstractControl {
    private int margin;
    private Sprite sprite;
    private Image image;
    private BitmapFont textRenderer;
    private StringBuffer text;
    /**
     * The last result of wrapping, set only by redraw; the scroll limits in handleKey and
     * scrollToEnd count these lines.
     */
    private Vector lines;
    /**
     * Pixel offset of the first line, 0 or less; a negative value scrolls the text up.
     */
    private int scrollOffset;

    public TextArea(final ModelBox parent, final String text, final int x, final int y, final int width, final int height, final int margin, final BitmapFont textRenderer, final String s, final String name) {
        super(parent, x, y, true, false, name);
        this.scrollOffset = 0;
        this.textRenderer = textRenderer;
        this.width = width;
        this.height = height;
        this.margin = margin;
        (this.text = new StringBuffer()).setLength(0);
        this.text.append(text.trim());
        this.image = Image.createImage(width, height);
        (this.sprite = new Sprite(this.image)).setPosition(x, y);
        // Inserting at index 0 puts the sprite in front of the parent's other layers.
        parent.insert(this.sprite, 0);
        // This first redraw also fills lines, which scrollToEnd and handleKey need before any
        // scrolling.
        this.redraw();
    }

    private void redraw() {
        final Graphics graphics = this.image.getGraphics();
        int background;
        // The fill colour differs between focused and unfocused states, so the box shows when it
        // is taking keys.
        if (this.focusable) {
            background = 15790320;
        }
        else {
            background = 12632256;
        }
        graphics.setColor(graphics.getDisplayColor(background));
        graphics.fillRect(1, 1, this.width - 2, this.height - 2);
        graphics.setColor(graphics.getDisplayColor(0));
        // The text wraps to 9 pixels less than the width, which leaves room at the right for the
        // arrows and the bar drawn from width - 7 to width - 3.
        this.lines = TextUtil.wrapText(this.getText(), this.width - 4 - 5, this.textRenderer);
        graphics.setColor(graphics.getDisplayColor(0));
        // draw only the lines that fall within the visible area
        for (int i = 0; i < this.lines.size(); ++i) {
            if (this.scrollOffset + (i + 1) * (1 + this.textRenderer.getHeight()) > 0 && this.scrollOffset + (i - 1) * (1 + this.textRenderer.getHeight()) < this.height) {
                this.textRenderer.drawString(graphics, (String)this.lines.elementAt(i), 2, this.scrollOffset + i * (1 + this.textRenderer.getHeight()) + 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Scrolling applies only when the total height of the lines exceeds the inner height.
        final boolean scrollable = this.lines.size() * (1 + this.textRenderer.getHeight()) > this.height - 4;
        if (scrollable) {
            int upArrowColor;
            if (this.scrollOffset >= 0) {
                upArrowColor = 16777215;
            }
            else {
                upArrowColor = 8421504;
            }
            graphics.setColor(graphics.getDisplayColor(upArrowColor));
            graphics.fillTriangle(this.width - 5, 2, this.width - 7, 4, this.width - 3, 4);
            int downArrowColor;
            // The down arrow's colour changes once scrollOffset has reached the lowest limit that
            // handleKey allows.
            if (this.scrollOffset <= this.height - (this.textRenderer.getHeight() + 1) * this.lines.size()) {
                downArrowColor = 16777215;
            }
            else {
                downArrowColor = 8421504;
            }
            graphics.setColor(graphics.getDisplayColor(downArrowColor));
            graphics.fillTriangle(this.width - 7, this.height - 5, this.width - 3, this.height - 5, this.width - 5, this.height - 3);
            graphics.setColor(graphics.getDisplayColor(8421504));
            graphics.fillRect(this.width - 6, 6, 3, this.height - this.textRenderer.getHeight());
        }
        graphics.setColor(graphics.getDisplayColor(0));
        graphics.drawLine(0, 0, this.width - 1, 0);
        graphics.drawLine(0, 0, 0, this.height - 1);
        graphics.setColor(graphics.getDisplayColor(0));
        graphics.drawLine(0, this.height - 1, this.width - 1, this.height - 1);
        graphics.drawLine(this.width - 1, 0, this.width - 1, this.height - 1);
        this.sprite.setImage(this.image, this.image.getWidth(), this.image.getHeight());
        GameScreen.instance.repaintAll();
    }

    public final void onEnabledChanged(final boolean enabled) {
    }

    /**
     * This always returns true, even for keys that it ignores.
     */
    private boolean handleKey(final int keyCode) {
        switch (GameScreen.instance.getGameAction(keyCode)) {
            case Canvas.UP: {
                if (this.scrollOffset < 0) {
                    // Math.min keeps the offset from rising past 0 when it is less than one line
                    // from the top.
                    this.scrollOffset = Math.min(0, this.scrollOffset + this.textRenderer.getHeight() + 1);
                }
                this.redraw();
                return true;
            }
            case Canvas.DOWN: {
                // With height 50, font height 10 and 7 lines, the limit is 50 - 77 = -27. The
                // offset steps 0, -11, -22, then -33, because -22 is still above -27, and it stops
                // there.
                if (this.scrollOffset > this.height - (this.textRenderer.getHeight() + 1) * this.lines.size()) {
                    this.scrollOffset -= this.textRenderer.getHeight() + 1;
                }
                this.redraw();
                return true;
            }
            case Canvas.FIRE: {
                // Clearing focusable ends the loop in performAction, and the redraw shows the
                // unfocused colour.
                this.focusable = false;
                this.redraw();
                return true;
            }
            default: {
                return true;
            }
        }
    }

    public final String getText() {
        return this.text.toString();
    }

    /**
     * The scroll offset is kept, so a shorter text may be left scrolled past its end until
     * scrollToEnd or UP.
     */
    public final void setText(final String s) {
        this.text.setLength(0);
        this.text.append(s.trim());
        this.redraw();
    }

    public final void scrollToEnd() {
        // This uses lines from the last redraw. With height 50, font height 10 and 7 lines, the
        // offset becomes 50 - 77 - 2 = -29; text that fits gives a positive value, which is
        // clamped to 0.
        this.scrollOffset = this.height - this.lines.size() * (this.textRenderer.getHeight() + 1) - 2;
        if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
        }
        this.redraw();
    }

    /**
     * This blocks the calling thread until FIRE; a key code of 0 from waitKey is skipped.
     */
    public final void performAction() {
        this.focusable = true;
        this.redraw();
        while (this.focusable) {
            final int key = GameScreen.instance.waitKey();
            if (key != 0) {
                this.handleKey(key);
            }
        }
    }
}
