/*
 * Builds an 11-pixel status strip along the bottom of the screen as a group of layers: a tiled
 * background, status icons and three text labels. Nearly all icons start hidden. The record icon
 * shows, and the mute icon shares its spot whenever SoundPlayer.enabled is false. After
 * construction the bar is changed through setTexts, setSoundEnabled and the public provider icon
 * fields.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class StatusBar extends ModelBox {
    private Sprite wifiIcon;
    private Sprite wifiIconAlt;
    private Sprite signalIcon;
    private Label leftText;
    private Label rightText;
    private Label centerText;
    private Sprite recordIcon;
    private Sprite muteIcon;
    private Sprite lockIcon;
    public Sprite msnIcon;
    public Sprite yahooIcon;
    public Sprite aolIcon;

    public StatusBar() {
        super("WinStatusBar", 0, GameScreen.instance.getHeight() - 11, GameScreen.instance.getWidth(), 11, false, false, false);
        super.finished = true;
        try {
            final Image image = Image.createImage("/img/00000/6.png");
            final int height = image.getHeight();
            // Uses one-pixel-wide tiles, one column per pixel of bar width, so the image's first
            // pixel column is repeated across the whole bar.
            final TiledLayer tiledLayer = new TiledLayer(super.width, 1, image, 1, height);
            for (int i = 0; i < super.width; ++i) {
                tiledLayer.setCell(i, 0, 1);
            }
            this.insert(tiledLayer, 0);
            tiledLayer.setPosition(0, 0);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        final Image wifiImage = ImageUtil.loadImage("/img/00000/17.png");
        this.wifiIcon = new Sprite(wifiImage);
        // Two sprites share one image so that the same icon can show at x 100 and at x 110
        // independently.
        this.wifiIconAlt = new Sprite(wifiImage);
        this.signalIcon = new Sprite(ImageUtil.loadImage("/img/00000/18.png"));
        this.insert(this.wifiIcon, 0);
        this.wifiIcon.setPosition(100, 2);
        this.wifiIcon.setVisible(false);
        this.insert(this.wifiIconAlt, 0);
        this.wifiIconAlt.setPosition(110, 2);
        this.wifiIconAlt.setVisible(false);
        this.lockIcon = new Sprite(ImageUtil.loadImage("/img/00000/27.png"));
        this.insert(this.lockIcon, 0);
        this.lockIcon.setPosition(45, 3);
        this.lockIcon.setVisible(false);
        this.recordIcon = new Sprite(ImageUtil.loadImage("/img/00000/23.png"));
        this.muteIcon = new Sprite(ImageUtil.loadImage("/img/00000/24.png"));
        this.insert(this.recordIcon, 0);
        this.recordIcon.setVisible(true);
        this.recordIcon.setPosition(30, 1);
        // Shares recordIcon's position and shows only while sound is off.
        this.insert(this.muteIcon, 0);
        this.muteIcon.setVisible(!SoundPlayer.enabled);
        this.muteIcon.setPosition(30, 1);
        // three 9x8 frames cut from one strip image
        final Image providerImage = ImageUtil.loadImage("/img/00000/28.png");
        final Image msnImage = Image.createImage(providerImage, 0, 0, 9, 8, 0);
        final Image yahooImage = Image.createImage(providerImage, 9, 0, 9, 8, 0);
        final Image aolImage = Image.createImage(providerImage, 18, 0, 9, 8, 0);
        this.msnIcon = new Sprite(msnImage);
        this.yahooIcon = new Sprite(yahooImage);
        this.aolIcon = new Sprite(aolImage);
        // Placed 9 pixels apart starting at x 40, so the three icons sit edge to edge.
        this.msnIcon.setPosition(40, 1);
        this.yahooIcon.setPosition(49, 1);
        this.aolIcon.setPosition(58, 1);
        this.insert(this.msnIcon, 0);
        this.insert(this.yahooIcon, 0);
        this.insert(this.aolIcon, 0);
        this.msnIcon.setVisible(false);
        this.yahooIcon.setVisible(false);
        this.aolIcon.setVisible(false);
        System.gc();
        this.insert(this.signalIcon, 0);
        this.signalIcon.setPosition(58, 3);
        this.signalIcon.setVisible(false);
        // The labels start empty; the center and right ones are repositioned whenever their text
        // is set.
        this.addItem(this.leftText = new Label(this, 1, 3, "", 0, GameScreen.compactLocale));
        this.addItem(this.centerText = new Label(this, GameScreen.instance.getWidth() / 2, 3, "", 0, GameScreen.compactLocale));
        this.addItem(this.rightText = new Label(this, super.width - 18, 3, "", 0, GameScreen.compactLocale));
    }

    private void setLeftText(final String text) {
        // null disables the label and leaves its text unchanged.
        if (text != null) {
            this.leftText.setText(text);
            this.leftText.setEnabled(true);
        }
        else {
            this.leftText.setEnabled(false);
        }
    }

    private void setCenterText(final String text) {
        if (text != null) {
            // Centers the text: a 176-pixel bar with 40-pixel text gives x = 68, drawn at 69.
            final int x = (super.width - this.centerText.font.stringWidth(text)) / 2;
            this.centerText.setText(text);
            this.centerText.setPosition(x + 1, 3);
            this.centerText.setEnabled(true);
        }
        else {
            this.centerText.setEnabled(false);
        }
    }

    private void setRightText(final String text) {
        if (text != null) {
            // Right-aligns the text one pixel from the edge: a 176-pixel bar with 30-pixel text
            // gives x = 145.
            final int x = super.width - this.centerText.font.stringWidth(text) - 1;
            this.rightText.setText(text);
            this.rightText.setPosition(x, 3);
            this.rightText.setEnabled(true);
        }
        else {
            this.rightText.setEnabled(false);
        }
    }

    /**
     * Each argument is handled on its own, so null for one of them disables only that label.
     */
    public final void setTexts(final String left, final String center, final String right) {
        this.setLeftText(left);
        this.setCenterText(center);
        this.setRightText(right);
    }

    public final void setSoundEnabled(final boolean enabled) {
        this.muteIcon.setVisible(!enabled);
        // Repaints only the bar's own rectangle rather than the whole screen.
        GameScreen.instance.repaintRegion(super.posX, super.posY, super.width, super.height);
    }
}
