/*
 * Draws text either with a bitmap font loaded from an index file and a PNG strip, or, when the
 * name is empty, with the small plain system font. The constructor reads the index header and
 * three 256-entry glyph tables, then keeps the PNG bytes in memory; drawString, stringWidth and
 * getHeight all branch on useSystemFont. To draw in a color, getImage writes that color into the
 * PNG bytes, recomputes the chunk CRC with updateCrc and decodes a new Image, keeping recently
 * used colors in a small most-recent-first cache. Each glyph is drawn by clipping to its cell and
 * drawing the whole strip shifted so the glyph lands at the pen position.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	private boolean useSystemFont;
	private byte[] pngData;
	private int fontHeight;
	/**
	 * Offset in pngData of the chunk type bytes; the 4-byte big-endian chunk length sits just
	 * before it, and the CRC sits just after the type and data.
	 */
	private int dataOffset;
	/**
	 * Offset in pngData of the three color bytes (red, green, blue) that are rewritten for each
	 * new color; it must lie at least 4 bytes past dataOffset.
	 */
	private int colorOffset;
	private int dataLength;
	private int lastColor;
	/**
	 * Per-character x and y of each glyph inside the strip image, read as unsigned, plus its
	 * advance width, read as signed; all are indexed by char code 0 to 255.
	 */
	private byte[] glyphOffsetX;
	private byte[] glyphOffsetY;
	private byte[] glyphWidths;
	/**
	 * Decoded images per color, most recently used first, with their color keys in the parallel
	 * array; unfilled slots have key 0.
	 */
	private Image[] imageCache;
	private int[] imageCacheKeys;
	public int fontBoxWidth = 135;
	public int fontBoxHeight = 280;
	public int fontBoxDepth = 608;

	public BitmapFont(String fontName) {
		this.lastColor = -1;

		// Exceptions from missing or malformed resources are absorbed at the end of this block, so
		// construction does not throw.
		try {
			if (fontName.length() > 0) {
				this.useSystemFont = false;
				this.glyphOffsetX = new byte[256];
				this.glyphOffsetY = new byte[256];
				this.glyphWidths = new byte[256];
				String idxPath = "/img/font/" + fontName + ".idx";
				InputStream fontData;
				// Index header layout: two big-endian bytes each for PNG size, dataOffset and
				// colorOffset, two ignored bytes, then one byte of font height.
				int pngSize = toUnsignedInt((fontData = this.getClass().getResourceAsStream(idxPath)).read()) << 8 | toUnsignedInt(fontData.read());
				this.dataOffset = toUnsignedInt(fontData.read()) << 8 | toUnsignedInt(fontData.read());
				this.colorOffset = toUnsignedInt(fontData.read()) << 8 | toUnsignedInt(fontData.read());
				fontData.read();
				fontData.read();
				this.fontHeight = toUnsignedInt(fontData.read());
				// Rejects headers whose height is zero, whose color does not follow the 4 type
				// bytes of its chunk, or whose PNG is too small; the throw lands in the catch
				// below.
				if (this.fontHeight < 1
						|| this.dataOffset + 4 > this.colorOffset
						|| this.colorOffset == 0
						|| pngSize < 18) {
					throw new Exception();
				}

				int i;
				int readSize;
				// Reads repeat until one call fills the rest of the array, since InputStream.read
				// may return fewer bytes than asked.
				for (i = 0; (readSize = fontData.read(this.glyphOffsetX, i, this.glyphOffsetX.length - i)) < this.glyphOffsetX.length - i; i += readSize) {
				}

				for (i = 0; (readSize = fontData.read(this.glyphOffsetY, i, this.glyphOffsetY.length - i)) < this.glyphOffsetY.length - i; i += readSize) {
				}

				for (i = 0; (readSize = fontData.read(this.glyphWidths, i, this.glyphWidths.length - i)) < this.glyphWidths.length - i; i += readSize) {
				}

				fontData.close();
				String pngPath = "/img/font/" + fontName + ".png";
				fontData = this.getClass().getResourceAsStream(pngPath);
				this.pngData = new byte[pngSize];

				for (i = 0; (readSize = fontData.read(this.pngData, i, this.pngData.length - i)) < this.pngData.length - i; i += readSize) {
				}

				fontData.close();
				// The chunk length is the big-endian int in the four bytes before dataOffset; it
				// must be a multiple of three, so 12 passes while 13 rejects the font.
				this.dataLength = toUnsignedByte(this.pngData[this.dataOffset - 4]) << 24 | toUnsignedByte(this.pngData[this.dataOffset - 3]) << 16 | toUnsignedByte(this.pngData[this.dataOffset - 2]) << 8 | toUnsignedByte(this.pngData[this.dataOffset - 1]);
				if (3 * (this.dataLength / 3) != this.dataLength) {
					throw new Exception();
				}

				// Two color images are cached, enough for two alternating colors without decoding
				// again.
				this.resizeCache(2);
			} else {
				this.useSystemFont = true;
			}

			System.gc();
		} catch (Exception e) {
		}

	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		if (!this.useSystemFont) {
			// The color is the Graphics color with its top byte masked off, so it matches keys
			// built from 0xRRGGBB values.
			Image img = this.getImage(this.lastColor == -1 ? g.getColor() & 16777215 : this.lastColor);
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			// BOTTOM and BASELINE both move the top edge up by the full font height; other
			// vertical anchors treat y as the top.
			if ((anchor & Graphics.BOTTOM) > 0 || (anchor & Graphics.BASELINE) > 0) {
				y -= this.fontHeight;
			}

			if ((anchor & Graphics.HCENTER) > 0) {
				x -= this.stringWidth(text) / 2;
			} else if ((anchor & Graphics.RIGHT) > 0) {
				x -= this.stringWidth(text);
			}

			// vertical part of the current clip that the text row covers
			int visibleTop = clipY > y ? clipY : y;
			int visibleBottom;
			if (clipY + clipHeight > y + this.fontHeight) {
				visibleBottom = y + this.fontHeight;
			} else {
				visibleBottom = clipY + clipHeight;
			}

			int visibleHeight;
			if ((visibleHeight = visibleBottom - visibleTop) > 0) {
				for (int i = 0; i < text.length(); ++i) {
					char c;
					// Characters above 255 use the glyph at index 63.
					if ((c = text.charAt(i)) > 255) {
						c = 63;
					}

					// Horizontal span of this glyph cell inside the original clip; for example,
					// clip 0..100, x 95 and width 8 give span 95..100 and a visible width of 5.
					int glyphLeft = clipX > x ? clipX : x;
					int glyphRight;
					if (clipX + clipWidth > x + this.glyphWidths[c]) {
						glyphRight = x + this.glyphWidths[c];
					} else {
						glyphRight = clipX + clipWidth;
					}

					int visibleWidth;
					if ((visibleWidth = glyphRight - glyphLeft) > 0) {
						// Restores the saved clip before narrowing it, since clipRect only
						// intersects with the current clip.
						g.setClip(clipX, clipY, clipWidth, clipHeight);
						g.clipRect(glyphLeft, visibleTop, visibleWidth, visibleHeight);
						// Shifts the whole strip so the glyph's cell starts at the pen; a glyph at
						// strip x 20 drawn at x 50 places the image at 30.
						g.drawImage(img, x - toUnsignedByte(this.glyphOffsetX[c]), y - toUnsignedByte(this.glyphOffsetY[c]), Graphics.TOP | Graphics.LEFT);
					}

					// The pen advances even for glyphs fully outside the clip, which keeps later
					// glyphs in place.
					x += this.glyphWidths[c];
				}
			}

			g.setClip(clipX, clipY, clipWidth, clipHeight);
		} else {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.drawString(text, x, y, anchor);
		}

	}

	public final int stringWidth(String text) {
		int strWidth;
		if (!this.useSystemFont) {
			strWidth = 0;

			for (int i = 0; i < text.length(); ++i) {
				char c;
				if ((c = text.charAt(i)) > 255) {
					c = 63;
				}

				strWidth += this.glyphWidths[c];
			}

			return strWidth;
		} else {
			return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(text);
		}
	}

	public final int getHeight() {
		if (!this.useSystemFont) {
			return this.fontHeight;
		} else {
			return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
		}
	}

	/**
	 * Copies existing entries up to the smaller length, so shrinking drops the least recently used
	 * colors; sizes below 1 become 1.
	 */
	private synchronized void resizeCache(int newSize) {
		if (newSize < 1) {
			newSize = 1;
		}

		Image[] newImageCache = new Image[newSize];
		int[] newImageCacheKeys = new int[newSize];

		for (int i = 0; i < newImageCacheKeys.length; ++i) {
			newImageCacheKeys[i] = 0;
		}

		if (this.imageCache != null && this.imageCacheKeys != null) {
			for (int i = 0; i < this.imageCache.length && i < newImageCache.length; ++i) {
				newImageCache[i] = this.imageCache[i];
				newImageCacheKeys[i] = this.imageCacheKeys[i];
			}
		}

		this.imageCache = newImageCache;
		this.imageCacheKeys = newImageCacheKeys;
	}

	/**
	 * A hit is moved to slot 0. A key match with a null image, such as black against an unfilled
	 * slot, takes the creation path and reuses that slot; on a plain miss the shift evicts the
	 * last slot.
	 */
	private synchronized Image getImage(int colorKey) {
		if (this.useSystemFont) {
			return null;
		} else {
			Image targetImage = null;
			int imageIndex = this.imageCache.length - 1;
			int i;
			for (i = 0; i < this.imageCache.length; ++i) {
				if (this.imageCacheKeys[i] == colorKey) {
					targetImage = this.imageCache[i];
					imageIndex = i;
					break;
				}
			}

			if (targetImage != null) {
				for (i = imageIndex; i > 0; --i) {
					this.imageCacheKeys[i] = this.imageCacheKeys[i - 1];
					this.imageCache[i] = this.imageCache[i - 1];
				}

				this.imageCacheKeys[0] = colorKey;
				this.imageCache[0] = targetImage;
				return targetImage;
			} else {
				// write the color into the image data and recompute the chunk CRC
				this.pngData[this.colorOffset] = (byte) (colorKey >> 16 & 255);
				this.pngData[this.colorOffset + 1] = (byte) (colorKey >> 8 & 255);
				this.pngData[this.colorOffset + 2] = (byte) (colorKey & 255);
				// The CRC runs over the 4 type bytes and the chunk data, starts at all ones and is
				// inverted at the end, then is stored big-endian right after the data.
				i = ~this.updateCrc(-1, this.pngData, this.dataOffset, 4 + this.dataLength);
				this.pngData[this.dataOffset + 4 + this.dataLength] = (byte) (i >> 24 & 255);
				this.pngData[this.dataOffset + 5 + this.dataLength] = (byte) (i >> 16 & 255);
				this.pngData[this.dataOffset + 6 + this.dataLength] = (byte) (i >> 8 & 255);
				this.pngData[this.dataOffset + 7 + this.dataLength] = (byte) (i & 255);

				try {
					// A decode failure returns null and leaves the cache unchanged, though pngData
					// keeps the new color.
					targetImage = Image.createImage(this.pngData, 0, this.pngData.length);
				} catch (Exception e) {
					return null;
				}

				for (i = imageIndex; i > 0; --i) {
					this.imageCacheKeys[i] = this.imageCacheKeys[i - 1];
					this.imageCache[i] = this.imageCache[i - 1];
				}

				this.imageCacheKeys[0] = colorKey;
				this.imageCache[0] = targetImage;
				return targetImage;
			}
		}
	}

	/**
	 * Processes the 8 bits of one byte, lowest first: shift right, and XOR in the constant when
	 * the dropped bit was 1.
	 */
	private static int crcStep(int i) {
		for (int j = 0; j < 8; ++j) {
			if ((i & 1) > 0) {
				i = i >>> 1 ^ -306674912;
			} else {
				i >>>= 1;
			}
		}

		return i;
	}

	private int updateCrc(int crcSeed, byte[] data, int offset, int length) {
		int crc = crcSeed;
		for (int i = offset; i < offset + length; ++i) {
			// Mixes each data byte into the low byte of the running value, runs crcStep on it, and
			// XORs the result with the rest shifted down.
			crc = crcStep((crc ^ data[i]) & 255) ^ crc >>> 8;
		}

		return crc;
	}

	/**
	 * Maps -128..-1 to 128..255, so -1 becomes 255.
	 */
	private static int toUnsignedByte(byte b) {
		return b >= 0 ? b : 256 + b;
	}

	private static int toUnsignedInt(int i) {
		return i >= 0 ? i : 256 + i;
	}
}
