// Stand-in for MicroEmulator 2.0.4's javax.microedition.lcdui.Graphics, put ahead of the emulator
// jar: the emulator's class answers getDisplayColor with -1 (white), so every colour the program
// sets through it would turn white. This one keeps every public member and answers as a
// true-colour display does; the emulator's J2SEDisplayGraphics extends it and does the drawing.
package javax.microedition.lcdui;

public class Graphics {
	public static final int SOLID = 0;
	public static final int DOTTED = 1;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BASELINE = 64;
	public static final int BOTTOM = 32;
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;

	int strokeStyle = SOLID;
	int translateX = 0;
	int translateY = 0;

	/**
	 * This method and the others that call missing only print a message and draw or store nothing,
	 * unlike MIDP's Graphics; their getters answer -1 or null, so getColor here makes each
	 * component read 255 unless a subclass overrides them.
	 */
	public void clipRect(int x, int y, int width, int height) { missing(); }
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) { missing(); }
	public void drawChar(char c, int x, int y, int anchor) { drawString(String.valueOf(c), x, y, anchor); }
	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) { drawString(new String(data, offset, length), x, y, anchor); }
	public void drawImage(Image img, int x, int y, int anchor) { missing(); }
	public void drawLine(int x1, int y1, int x2, int y2) { missing(); }
	public void drawRect(int x, int y, int width, int height) { missing(); }
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { missing(); }
	public void drawString(String str, int x, int y, int anchor) { missing(); }
	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) { drawString(str.substring(offset, offset + len), x, y, anchor); }
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) { missing(); }
	public void fillRect(int x, int y, int width, int height) { missing(); }
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { missing(); }
	public int getBlueComponent() { return getColor() & 0xff; }
	public int getClipHeight() { missing(); return -1; }
	public int getClipWidth() { missing(); return -1; }
	public int getClipX() { missing(); return -1; }
	public int getClipY() { missing(); return -1; }
	public int getColor() { missing(); return -1; }
	public Font getFont() { missing(); return null; }
	public int getGrayScale() { return (getRedComponent() + getGreenComponent() + getBlueComponent()) / 3; }
	public int getGreenComponent() { return (getColor() >> 8) & 0xff; }
	public int getRedComponent() { return (getColor() >> 16) & 0xff; }
	public int getStrokeStyle() { return strokeStyle; }
	public int getTranslateX() { return translateX; }
	public int getTranslateY() { return translateY; }
	public void setClip(int x, int y, int width, int height) { missing(); }
	public void setColor(int rgb) { missing(); }
	/**
	 * MIDP's Graphics throws IllegalArgumentException for a component outside 0 to 255; this stub
	 * does not check, so such a value spills into the other components' bits.
	 */
	public void setColor(int red, int green, int blue) { setColor((red << 16) + (green << 8) + blue); }
	public void setFont(Font font) { missing(); }

	public void setGrayScale(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException();
		}
		setColor(value, value, value);
	}

	public void setStrokeStyle(int style) {
		if (style != SOLID && style != DOTTED) {
			throw new IllegalArgumentException();
		}
		strokeStyle = style;
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) { missing(); }
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) { missing(); }
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) { missing(); }
	public void copyArea(int xSrc, int ySrc, int width, int height, int xDest, int yDest, int anchor) { missing(); }

	/** A display of 24-bit colour shows every colour as it is. */
	public int getDisplayColor(int color) {
		return color & 0xffffff;
	}

	private void missing() {
		System.out.println("Must be implemented in DisplayGraphics");
	}
}
