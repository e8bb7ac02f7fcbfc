package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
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
    public Sprite digitSpriteLeft;
    public Sprite digitSpriteMiddle;
    public Sprite digitSpriteRight;

    public StatusBar() {
        super("WinStatusBar", 0, ((Displayable)GameScreen.instance).getHeight() - 11, ((Displayable)GameScreen.instance).getWidth(), 11, false, false, false);
        super.finished = true;
        try {
            final Image image = Image.createImage("/img/00000/6.png");
            final int height = image.getHeight();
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
        final Image loadImage = ImageUtil.loadImage("/img/00000/17.png");
        this.wifiIcon = new Sprite(loadImage);
        this.wifiIconAlt = new Sprite(loadImage);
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
        this.insert(this.muteIcon, 0);
        this.muteIcon.setVisible(!SoundPlayer.enabled);
        this.muteIcon.setPosition(30, 1);
        // three 9x8 frames cut from one strip image
        final Image loadImage2 = ImageUtil.loadImage("/img/00000/28.png");
        final Image image2 = Image.createImage(loadImage2, 0, 0, 9, 8, 0);
        final Image image3 = Image.createImage(loadImage2, 9, 0, 9, 8, 0);
        final Image image4 = Image.createImage(loadImage2, 18, 0, 9, 8, 0);
        this.digitSpriteLeft = new Sprite(image2);
        this.digitSpriteMiddle = new Sprite(image3);
        this.digitSpriteRight = new Sprite(image4);
        this.digitSpriteLeft.setPosition(40, 1);
        this.digitSpriteMiddle.setPosition(49, 1);
        this.digitSpriteRight.setPosition(58, 1);
        this.insert(this.digitSpriteLeft, 0);
        this.insert(this.digitSpriteMiddle, 0);
        this.insert(this.digitSpriteRight, 0);
        this.digitSpriteLeft.setVisible(false);
        this.digitSpriteMiddle.setVisible(false);
        this.digitSpriteRight.setVisible(false);
        System.gc();
        this.insert(this.signalIcon, 0);
        this.signalIcon.setPosition(58, 3);
        this.signalIcon.setVisible(false);
        this.addItem(this.leftText = new Label(this, 1, 3, "", 0, GameScreen.compactLocale));
        this.addItem(this.centerText = new Label(this, ((Displayable)GameScreen.instance).getWidth() / 2, 3, "", 0, GameScreen.compactLocale));
        this.addItem(this.rightText = new Label(this, super.width - 18, 3, "", 0, GameScreen.compactLocale));
    }

    private void setLeftText(final String text) {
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
            final int n = (super.width - this.centerText.font.stringWidth(text)) / 2;
            this.centerText.setText(text);
            this.centerText.setPosition3(n + 1, 3);
            this.centerText.setEnabled(true);
        }
        else {
            this.centerText.setEnabled(false);
        }
    }

    private void setRightText(final String text) {
        if (text != null) {
            final int n = super.width - this.centerText.font.stringWidth(text) - 1;
            this.rightText.setText(text);
            this.rightText.setPosition3(n, 3);
            this.rightText.setEnabled(true);
        }
        else {
            this.rightText.setEnabled(false);
        }
    }

    public final void setTexts(final String s, final String s2, final String s3) {
        this.setLeftText(s);
        this.setCenterText(s2);
        this.setRightText(s3);
    }

    public final void setHighlighted(final boolean b) {
        this.muteIcon.setVisible(!b);
        GameScreen.instance.repaintRegion(super.posX, super.posY, super.width, super.height);
    }
}
