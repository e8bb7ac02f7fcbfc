/*
 * A drop-down list control: a closed box shows the selected item next to a drawn arrow button, and
 * a popup sprite below it lists the items when it is opened. addItem and addItemWithData each
 * select the new item without redrawing, while setSelected and setItemFrame redraw through
 * refreshItems. performAction opens the popup and blocks the calling thread reading keys.
 * handleKey turns those keys into moves and, on FIRE, closes the popup and sends an event to the
 * owner. refreshItems repaints everything from the shared state: selected, topIndex, scrollOffset
 * and focused.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuList extends AbstractControl
{
	/**
	 * Vector of MenuItem in display order; selected and topIndex are positions in it.
	 */
	private Vector items;
	private Sprite borderSprite;
	private Image borderImage;
	private Sprite contentSprite;
	private Image contentImage;
	private Sprite popupSprite;
	private Image popupImage;
	/**
	 * Index of the shown item, or -1 before any item is added; because it is public, outside
	 * writes skip both the range check in setSelected and the redraw.
	 */
	public int selected;
	/**
	 * True while the popup is open; it picks the white content background and decides whether
	 * refreshItems draws and shows the popup.
	 */
	private boolean focused;
	/**
	 * Index of the first item drawn in the popup.
	 */
	private int topIndex;
	/**
	 * Row of the highlighted item within the popup window, which handleKey keeps between 0 and one
	 * less than the number of visible rows; crossing either bound is what scrolls topIndex.
	 */
	private int scrollOffset;
	/**
	 * Full height of the popup image; dividing it by the row pitch height - 1 gives the number of
	 * visible rows.
	 */
	private int popupHeight;
	private BitmapFont textRenderer;
	private Sprite iconSprite;
	
	public MenuList(ModelBox owner, int x, int y, int width, int extHeight, int height, BitmapFont font, Sprite icons, String title)
	{
		// The inherited height holds the closed box height (extHeight), and refreshItems uses
		// height - 1 as the popup's row pitch.
		super(owner, x, y, true, false, title);
		this.width = width;
		this.height = extHeight;
		popupHeight = height;
		iconSprite = icons;
		textRenderer = font;
		topIndex = 0;
		scrollOffset = 0;
		items = new Vector();
		borderImage = Image.createImage(width, extHeight);
		// Draws a sunken bevel (dark top and left, white bottom and right), then a raised 12-pixel
		// button at the right edge.
		Graphics g = borderImage.getGraphics();
		g.setColor(g.getDisplayColor(0xc0c0c0));
		g.fillRect(0, 0, width, extHeight);
		g.setColor(g.getDisplayColor(0x303030));
		g.drawLine(0, 0, width - 1, 0);
		g.drawLine(0, 0, 0, extHeight - 1);
		g.setColor(g.getDisplayColor(0xffffff));
		g.drawLine(0, extHeight - 1, width - 1, extHeight - 1);
		g.drawLine(width - 1, 0, width - 1, extHeight - 1);
		g.setColor(g.getDisplayColor(0xffffff));
		g.drawLine(width - 12, 1, width - 12, extHeight - 1);
		g.drawLine(width - 12, 1, width - 1, 1);
		g.setColor(g.getDisplayColor(0x303030));
		g.drawLine(width - 12, extHeight - 2, width - 2, extHeight - 2);
		g.drawLine(width - 2, 1, width - 2, extHeight - 2);
		g.setColor(g.getDisplayColor(0x000000));
		// Downward arrow centered in the button; with extHeight 15 its base runs at y 6 from width
		// - 10 to width - 4 and its tip sits at y 9.
		g.fillTriangle(width - 10, (extHeight - 3) / 2, width - 4, (extHeight - 3) / 2, width - 7, (extHeight - 3) / 2 + 3);
		borderSprite = new Sprite(borderImage);
		borderSprite.setPosition(x, y);
		owner.insert(borderSprite, 0);
		
		// Inset by 1 pixel and 14 pixels narrower than the box, so the selected text never covers
		// the arrow button.
		contentImage = Image.createImage(width - 14, extHeight - 2);
		g = contentImage.getGraphics();
		g.setColor(0xc0c0c0);
		g.fillRect(0, 0, contentImage.getWidth(), contentImage.getHeight());
		contentSprite = new Sprite(contentImage);
		contentSprite.setPosition(x + 1, y + 1);
		owner.insert(contentSprite, 0);
		
		popupImage = Image.createImage(width, height);
		g = popupImage.getGraphics();
		g.setColor(g.getDisplayColor(0xc0c0c0));
		g.fillRect(0, 0, width, height);
		g.setColor(g.getDisplayColor(0x000000));
		g.drawRect(0, 0, width - 1, height - 1);
		popupSprite = new Sprite(popupImage);
		popupSprite.setVisible(false);
		// The popup opens 1 pixel below the closed box and stays hidden until refreshItems runs
		// with focused set.
		popupSprite.setPosition(x, y + extHeight + 1);
		owner.insert(popupSprite, 0);
		
		selected = -1;
		focused = false;
		GameScreen.instance.repaintAll();
	}
	
	/**
	 * Uses the shared locale font and no icon sprite, so items are drawn as text only.
	 */
	public MenuList(ModelBox owner, int x, int y, int width, int extHeight, int height, String title)
	{
		this(owner, x, y, width, extHeight, height, GameScreen.locale, null, title);
	}
	
	public final void setSelected(int index)
	{
		// Out-of-range indices are ignored silently, leaving both the selection and the image
		// unchanged.
		if (index < 0 || index >= items.size()) {
			return;
		}
		selected = index;
		refreshItems();
	}
	
	public final void onEnabledChanged(boolean enabled)
	{
		// Only the closed box is hidden; the popup's visibility is left to refreshItems.
		borderSprite.setVisible(enabled);
		contentSprite.setVisible(enabled);
	}
	
	private void refreshItems()
	{
		Graphics g = contentImage.getGraphics();
		// Visible rows = popupHeight / row pitch; for example, popupHeight 60 and height 15 give
		// 60 / 14 = 4 rows.
		int visibleItems = (popupHeight / (height - 1));
		// An empty list only clears the closed box and repaints that region, offset by the owner's
		// position, leaving the popup untouched.
		if (items.size() == 0) {
			g.setColor(g.getDisplayColor(0xc0c0c0));
			g.fillRect(0, 0, contentImage.getWidth(), contentImage.getHeight());
			GameScreen.instance.repaintRegion(
					owner.posX + contentSprite.getX(),
					owner.posY + contentSprite.getY(),
					contentSprite.getWidth(),
					contentSprite.getHeight());
			return;
		}
		// The scroll bar is drawn only when items outnumber visible rows, for example 5 items with
		// 4 rows.
		boolean hasScroll = items.size() > visibleItems;
		g.setColor(g.getDisplayColor(focused ? 0xffffff : 0xc0c0c0));
		g.fillRect(0, 0, contentImage.getWidth(), contentImage.getHeight());
		g.setColor(g.getDisplayColor(0x000000));
		if (selected != -1) {
			// With an icon sprite, text starts after the icon width plus 2-pixel gaps even when
			// the item has frame -1, so all texts stay aligned.
			if (iconSprite != null) {
				if (((MenuItem)items.elementAt(selected)).frame != -1) {
					iconSprite.setFrame(((MenuItem)items.elementAt(selected)).frame);
					iconSprite.setPosition(2, 2);
					iconSprite.paint(g);
				}
				textRenderer.drawString(
						g, ((MenuItem)items.elementAt(selected)).text,
						2 + iconSprite.getWidth() + 2, 2, 0);
			} else {
				textRenderer.drawString(
						g, ((MenuItem)items.elementAt(selected)).text,
						2, 2, 0);
			}
		}
		contentSprite.setImage(contentImage, contentImage.getWidth(), contentImage.getHeight());
		if (focused) {
			// Opening with nothing selected highlights the first item.
			if (selected == -1) {
				selected = 0;
			}
			if (topIndex == -1) {
				topIndex = 0;
			}
			g = popupImage.getGraphics();
			g.setColor(g.getDisplayColor(0xc0c0c0));
			g.fillRect(0, 0, popupImage.getWidth(), popupImage.getHeight());
			g.setColor(g.getDisplayColor(0x000000));
			g.drawRect(0, 0, popupImage.getWidth() - 1, popupImage.getHeight() - 1);
			// Draws one row beyond the visible count so a partly shown row appears at the bottom,
			// stopping at the last item; row i sits (height - 1) * (i - topIndex) pixels down, 14
			// per row when height is 15.
			for (int i = topIndex; i < topIndex + visibleItems + 1 && i < items.size(); ++i) {
				// The selected row gets a black bar height - 2 tall with white text; other rows
				// are black text on the grey background.
				if (i == selected) {
					g.setColor(g.getDisplayColor(0x000000));
					g.fillRect(1, (height - 1) * (i - topIndex) + 1, popupImage.getWidth(), height - 2);
					g.setColor(g.getDisplayColor(0xffffff));
					if (iconSprite != null) {
						if (((MenuItem)items.elementAt(i)).frame != -1) {
							iconSprite.setFrame(((MenuItem)items.elementAt(i)).frame);
							iconSprite.setPosition(2, (height - 1) * (i - topIndex) + 2);
							iconSprite.paint(g);
						}
						textRenderer.drawString(
								g, ((MenuItem)items.elementAt(i)).text,
								2 + iconSprite.getWidth() + 2, (height - 1) * (i - topIndex) + 2, 0);
					} else {
						textRenderer.drawString(
								g, ((MenuItem)items.elementAt(i)).text,
								2, (height - 1) * (i - topIndex) + 2, 0);
					}
				} else {
					g.setColor(g.getDisplayColor(0x000000));
					if (iconSprite != null) {
						if (((MenuItem)items.elementAt(i)).frame != -1) {
							iconSprite.setFrame(((MenuItem)items.elementAt(i)).frame);
							iconSprite.setPosition(2, (height - 1) * (i - topIndex) + 2);
							iconSprite.paint(g);
						}
						textRenderer.drawString(
								g, ((MenuItem)items.elementAt(i)).text,
								2 + iconSprite.getWidth() + 2, (height - 1) * (i - topIndex) + 2, 0);
					} else {
						textRenderer.drawString(
								g, ((MenuItem)items.elementAt(i)).text,
								2, (height - 1) * (i - topIndex) + 2, 0);
					}
				}
			}
			if (hasScroll) {
				// The up arrow is white when rows are hidden above (topIndex > 0) and grey
				// otherwise; the down arrow applies the same rule to rows past the window.
				g.setColor(g.getDisplayColor(topIndex > 0 ? 0xffffff : 0x808080));
				g.fillTriangle(width - 5, 2, width - 7, 4, width - 3, 4);
				g.setColor(g.getDisplayColor(topIndex + visibleItems < items.size() ? 0xffffff : 0x808080));
				g.fillTriangle(width - 7, popupHeight - 5, width -3, popupHeight - 5, width - 5, popupHeight - 3);
				g.setColor(g.getDisplayColor(0x808080));
				// Grey track between the two arrows, starting at y 6 and popupHeight - height
				// tall.
				g.fillRect(width - 6, 6, 3, popupHeight - height);
			}
			// Removing and reinserting moves the popup back to index 0 of the owner's layers,
			// ahead of any layer inserted at 0 after construction.
			owner.remove(popupSprite);
			owner.insert(popupSprite, 0);
			popupSprite.setImage(popupImage, popupImage.getWidth(), popupImage.getHeight());
			popupSprite.setVisible(true);
		} else {
			popupSprite.setVisible(false);
		}
		GameScreen.instance.repaintAll();
	}
	
	public final void addItem(String text)
	{
		addItemWithData(text, null, -1);
	}
	
	public final void addItemWithData(String text, Object data, int frame)
	{
		// Each new item becomes the selection, but nothing is redrawn until a later call reaches
		// refreshItems.
		items.addElement(new MenuItem(text, data, frame));
		selected = items.size() - 1;
	}
	
	/**
	 * Replaces one item's icon frame and redraws; frame -1 draws no icon for that item.
	 */
	public final void setItemFrame(int index, int frame)
	{
		if (items.size() > 0) {
			MenuItem item = (MenuItem)items.elementAt(index);
			item.frame = frame;
			// Removing and reinserting the same object keeps the item at the same position.
			items.removeElementAt(index);
			items.insertElementAt(item, index);
			refreshItems();
		}
	}
	
	public final Object getSelectedData()
	{
		return ((MenuItem)items.elementAt(selected)).data;
	}
	
	public final Object getData(int index)
	{
		return ((MenuItem)items.elementAt(index)).data;
	}
	
	public final int getCount()
	{
		return items.size();
	}
	
	/**
	 * Opens the popup and blocks the caller until FIRE closes it; an empty list returns at once
	 * without opening.
	 */
	public final void performAction()
	{
		if (items.size() == 0) {
			return;
		}
		focused = true;
		int visibleItems = (popupHeight / (height - 1));
		// Places the window so the selection is visible. With 4 rows and 10 items: selected 2
		// gives topIndex 0 and offset 2. Selected 5 leaves 5 items, more than 3, so topIndex is 5
		// and offset 0. Selected 8 leaves 2, so topIndex is 10 - 4 = 6 and offset 2.
		if (selected < visibleItems) {
			topIndex = 0;
			scrollOffset = selected;
		} else if (items.size() - selected > visibleItems - 1) {
			topIndex = selected;
			scrollOffset = 0;
		} else {
			topIndex = items.size() - visibleItems;
			scrollOffset = selected - topIndex;
		}
		refreshItems();
		// focusable doubles as the loop flag; handleKey clears it when FIRE closes the popup.
		focusable = true;
		// blocks and dispatches keys until the list is closed with FIRE
		while (focusable) {
			final int key = GameScreen.instance.waitKey();
			// A key value of 0 is skipped rather than dispatched.
			if (key != 0) {
				handleKey(key);
			}
		}
	}
	
	private boolean handleKey(int keyCode)
	{
		// Keys are mapped to game actions; anything other than UP, DOWN and FIRE is ignored, and
		// the method always returns true.
		switch (GameScreen.instance.getGameAction(keyCode)) {
		case Canvas.UP:
			// At the first item the selection stays 0; scrollOffset drops below 0 and is clamped
			// back, and topIndex moves up only while rows are hidden above.
			selected = Math.max(0, selected - 1);
			scrollOffset--;
			if (scrollOffset < 0) {
				scrollOffset = 0;
				if (topIndex > 0) {
					--topIndex;
				}
			}
			refreshItems();
			break;
		case Canvas.DOWN:
			selected = Math.min(items.size() - 1, selected + 1);
			scrollOffset++;
			// Once the highlight passes the last visible row it stays on that row and the window
			// scrolls by one, but only while items remain past topIndex plus the visible rows.
			if (scrollOffset > (popupHeight / (height - 1)) - 1) {
				scrollOffset = (popupHeight / (height - 1)) - 1;
				if (topIndex + (popupHeight / (height - 1)) < items.size()) {
					++topIndex;
				}
			}
			refreshItems();
			break;
		case Canvas.FIRE:
			// performAction sets focused, so the first FIRE closes the list. refreshItems then
			// hides the popup before the loop flag is cleared and the owner receives an Event of
			// type 5 carrying this list.
			focused = !focused;
			refreshItems();
			if (!focused) {
				focusable = false;
				owner.onPacket(new Event(5, MenuList.this));
			}
			break;
		}
		return true;
	}
	
	private static final class MenuItem
	{
		public String text;
		public Object data;
		/**
		 * Frame of iconSprite drawn before the text; -1 draws no icon.
		 */
		public int frame;
		
		MenuItem(String text, Object data, int frame)
		{
			this.text = text;
			this.data = data;
			this.frame = frame;
		}
	}
}
