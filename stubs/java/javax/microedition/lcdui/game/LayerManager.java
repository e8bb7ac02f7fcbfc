// Stand-in for MicroEmulator 2.0.4's javax.microedition.lcdui.game.LayerManager, put ahead of the
// emulator jar: the emulator's class paints while holding the LayerManager's own monitor, which the
// program's screens (ModelBox) hold while they ask the canvas to repaint, and the canvas paints them
// under its own; the two deadlock. This one guards only its own list of layers, with the members
// that the program calls.
package javax.microedition.lcdui.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LayerManager {
	private final Vector layers = new Vector();
	private int viewX;
	private int viewY;
	private int viewWidth = Integer.MAX_VALUE;
	private int viewHeight = Integer.MAX_VALUE;

	public LayerManager() {
	}

	public int getSize() {
		return layers.size();
	}

	/** Index 0 is drawn on top. */
	public void insert(Layer layer, int index) {
		layers.insertElementAt(layer, index);
	}

	public void remove(Layer layer) {
		layers.removeElement(layer);
	}

	public void setViewWindow(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException();
		}
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
	}

	/** Draws the view window at (x, y), the last layer first. */
	public void paint(Graphics g, int x, int y) {
		Object[] all;
		synchronized (layers) {
			all = new Object[layers.size()];
			layers.copyInto(all);
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.translate(x - viewX, y - viewY);
		g.clipRect(viewX, viewY, viewWidth, viewHeight);
		for (int i = all.length - 1; i >= 0; i--) {
			Layer layer = (Layer) all[i];
			if (layer.isVisible()) {
				layer.paint(g);
			}
		}
		g.translate(viewX - x, viewY - y);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
