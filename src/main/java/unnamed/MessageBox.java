/*
 * A modal message dialog that sizes itself to its wrapped text and buttons, frames itself with
 * 4-pixel tiles, renders the text into an image sprite and lays its buttons out in a two-column
 * grid. The constructor does all the layout and calls redraw once. onPacket records which button
 * was pressed and posts the box to the screen. getResult blocks in waitForResult and then returns
 * that index.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class MessageBox extends ModelBox
{
	private int textColor;
	private int margin;
	private int padding;
	private int textWidth, textHeight;
	private Vector lines;
	private int scrollY;
	private Sprite textSprite;
	private Image textImage;
	private TiledLayer frameLayer;
	/**
	 * Index of the pressed button, or -1 until one is pressed or when an event of type 5003
	 * arrives.
	 */
	private int result;
	private Button[] buttons;

	
	public MessageBox(ModelBox owner, String title, int x, int y, int width, int height, String text, String[] buttons, int defaultButton)
	{
		// An empty title falls back to MsgBox; a width, height, x or y of -1 means that value is
		// computed.
		super((title.length() == 0) ? "MsgBox" : title, x, y, width, height, true, true, false);
		this.textColor		= 0x050505;
		this.result = -1;
		final int buttonCount = (buttons == null) ? 0 : buttons.length;
		this.buttons = (buttons == null) ? null : new Button[buttons.length];
		// Buttons fill two columns row by row, so 3 buttons give (3 + 1) / 2 = 2 rows.
		final int rows = (buttons == null) ? 0 : (buttons.length + 1) / 2;
		final int columns = (buttons == null) ? 0 : (buttons.length > 1) ? 2 : 1;
		margin = 10;
		padding = 10;
		if (width == -1) {
			final int strWidth = GameScreen.locale.stringWidth(text);
			// Text wider than the screen minus both margins gets the widest allowed box and is
			// wrapped over several lines.
			if (strWidth > GameScreen.instance.getWidth() - 2 * margin) {
				width = GameScreen.instance.getWidth() - 2 * margin;
			} else {
				// Keeps room for a row of 45-pixel buttons with 10-pixel gaps. For two buttons this is 2
				// * 45 + 10 + 20 = 120.
				width = Math.max(strWidth + 2 * padding, columns * 45 + (columns - 1) * 10 + 2 * padding);
			}
		}
		textWidth = width - 2 * padding;
		lines = TextUtil.wrapText(text, textWidth, GameScreen.locale);
		if (height == -1) {
			// Allows 15 pixels per button row and 14 per text line; for example, 2 lines and 1
			// button give 20 + 15 + 28 = 63.
			height = 2 * padding + 15 * rows + 14 * lines.size();
		}
		// Rounded up to whole 4-pixel tiles so the frame layer covers the box exactly, for example
		// 63 becomes 64; textWidth keeps its value from before rounding.
		width = (width + 3) / 4 * 4;
		height = (height + 3) / 4 * 4;
		textHeight = height - 2 * padding - 15 * rows;
		setSize(width, height);
		if (x == -1) {
			x = (GameScreen.instance.getWidth() - width) / 2;
		}
		if (y == -1) {
			y = (GameScreen.instance.getHeight() - height) / 2;
		}
		setPosition(x, y);
		try {
			frameLayer = new TiledLayer(width / 4, height / 4, Image.createImage("/img/00000/msgboxtile.png"), 4, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Tiles 1, 3, 7 and 9 go in the corners, 2 and 8 along the top and bottom, 4 and 6 along
		// the sides, and 5 fills the inside.
		frameLayer.setCell(0, 0, 1);
		frameLayer.setCell(width / 4 - 1, 0, 3);
		frameLayer.setCell(0, height / 4 - 1, 7);
		frameLayer.setCell(width / 4 - 1, height / 4 - 1, 9);
		for (int i = 1; i < width / 4 - 1; ++i) {
			frameLayer.setCell(i, 0, 2);
			frameLayer.setCell(i, height / 4 - 1, 8);
		}
		for (int i = 1; i < height / 4 - 1; ++i) {
			frameLayer.setCell(0, i, 4);
			frameLayer.setCell(width / 4 - 1, i, 6);
		}
		for (int i = 1; i < width / 4 - 1; ++i) {
			for (int j = 1; j < height / 4 - 1; ++j) {
				frameLayer.setCell(i, j, 5);
			}
		}
		insert(frameLayer, 0);
		scrollY = 0;
		textImage = Image.createImage(textWidth, textHeight);
		Graphics g = textImage.getGraphics();
		g.setColor(g.getDisplayColor(0xc0c0c0));
		g.fillRect(0, 0, textWidth, textHeight);
		textSprite = new Sprite(textImage);
		textSprite.setPosition(margin, padding);
		insert(textSprite, 0);
		if (buttonCount == 1)	{
			// A single button is 45 pixels wide, centered horizontally, and always takes focus
			// whatever defaultButton is.
			final Button btn = (Button)addItem(new Button(this, (width - 3 * 15) / 2, height - 13 - padding / 2, 3 * 15, 13, buttons[0], ""));
			btn.grabFocus();
			this.buttons[0] = btn;
		} else if (buttonCount > 1) {
			// Even-indexed buttons go in the left column and odd ones in the right, with one
			// 15-pixel row per pair; at width 120 the columns start at 10 and 65.
			final int b1x = (width - 2 * (3 * 15) - padding) / 2;
			final int b2x = width / 2 + padding / 2;
			final int buttonY = height - 15 * rows - padding / 2;
			for (int k = 0; k < buttonCount; ++k) {
				final Button btn = (Button)addItem(new Button(this, (k % 2 == 0) ? b1x : b2x, buttonY + k / 2 * 15, 3 * 15, 13, buttons[k], ""));
				this.buttons[k] = btn;
				if (k == defaultButton) {
					btn.grabFocus();
				}
			}
		}
		redraw();
	}
	
	public MessageBox(ModelBox owner, String title, String text)
	{
		this(owner, title, -1, -1, -1, -1, text, new String[] { "OK" }, 0);
	}
	
	private void redraw()
	{
		Graphics g = textImage.getGraphics();
		g.setColor(g.getDisplayColor(0xff));
		g.fillRect(0, 0, textWidth, textHeight);
		g.setColor(g.getDisplayColor(this.textColor));
		for (int i = 0; i < lines.size(); ++i) {
			// Lines sit 14 pixels apart, shifted by scrollY; a line is drawn unless it lies
			// entirely above the text area or more than one line below it.
			if (scrollY + (i + 1) * 14 > 0) {
				if (scrollY + (i - 1) * 14 < textHeight) {
					GameScreen.locale.drawString(g, (String)lines.elementAt(i), 0, scrollY + i * 14, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		textSprite.setImage(ImageUtil.makeColorTransparent(g, textImage), textImage.getWidth(), textImage.getHeight());
		GameScreen.instance.repaintRegion(posX, posY, width, height);
	}
	
	/**
	 * Blocks in waitForResult, then returns the button index or -1.
	 */
	public final int getResult()
	{
		waitForResult();
		return result;
	}

	public final void onPacket(Event evt)
	{
		switch (evt.type) {
		case 2: {
			for (int i = 0; i < buttons.length; ++i) {
				// Button presses arrive as type 2 with the button as data; the matching index
				// becomes the result, and the box is posted so the wait can end.
				if (evt.data.equals(buttons[i])) {
					result = i;
					waitingForKey = false;
					GameScreen.instance.postScreen(this);
				}
			}
			break;
		}
		case 5003: {
			// Leaves waitingForKey unchanged, unlike a button press.
			result = -1;
			GameScreen.instance.postScreen(this);
			break;
		}
		default: {
			super.onPacket(evt);
			break;
		}
		}
	}
}
