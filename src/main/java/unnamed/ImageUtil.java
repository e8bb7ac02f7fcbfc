/*
 * Image helpers for the screens. loadImage reads a resource image and, if that fails, finds it
 * through an index record in RecordStorage.imageStore. makeColorTransparent turns one key color
 * into transparent pixels. slideSprite moves a sprite in a straight line and repaints only the
 * area each step touches. PopupDialog pairs makeColorTransparent with a background filled in the
 * same key color.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStoreException;

public final class ImageUtil {


  public static Image loadImage(String fileName)


  {


    Image result = null;


    try {


      // An IOException from the resource is swallowed and switches to the record-store path.
      result = Image.createImage(fileName);


    } catch (IOException e) {


      System.out.println("there is no img folder, try database");


    }


    if (result != null) {


      return result;


    } else {


      byte[] data = null;


      // The fallback needs a path laid out like "/img/00000/28.png": characters 5 to 9 form a
      // number, and the digits from index 11 up to the first '.' form an offset. Any other layout
      // throws a runtime exception here. The example gives index 0 and offset 28.
      int index = Integer.valueOf(fileName.substring(5, 10)).intValue();


      int offset = Integer.valueOf(fileName.substring(11,


        fileName.indexOf('.'))).intValue();


      // Record ids in a RecordStore start at 1, so index 0 reads record 1.
      index = index + 1;


      try {


        data = RecordStorage.imageStore.getRecord(index);


      } catch (RecordStoreException ee) {


        ee.printStackTrace();


      }


      // A missing index record returns null at once.
      if (data == null) {


        System.out.println("Can find in the DB: " + fileName);


        return null;


      } else {


        System.out.println(data);


      }


      System.out.println(fileName);


      System.out.println("offset: " + offset);


      // the first record holds a table of record ids, 4 bytes per image
      index = ByteCodec.readInt(data, offset * 4);


      // With offset 28 the id was read from byte 112. Clearing data means a failed second read
      // leaves result null, and null is returned.
      data = null;


      try {


        data = RecordStorage.imageStore.getRecord(index);


      } catch (RecordStoreException ee) {


        ee.printStackTrace();


      }


      if (data != null)
        result = Image.createImage(data, 0, data.length);


    }


    return result;


  }








  /**
   * Every pixel equal to the opaque form of the device's display color for 0x0000ff becomes 0,
   * fully transparent, and createRGBImage is told to honour alpha. Going through getDisplayColor
   * matches the color as the device actually drew it, so the key still matches on devices with
   * fewer colors. Only g's color mapping is used; nothing is drawn with it.
   */
  public static Image makeColorTransparent(Graphics g, Image img) {


    int rgb[] = new int[img.getWidth() * img.getHeight()];


    img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());


    int TRANS = 0xff000000 | g.getDisplayColor(0xff);


    for (int i = 0; i < rgb.length; i++) {


      if (rgb[i] == TRANS) {


        rgb[i] = 0;


      }


    }


    return Image.createRGBImage(rgb, img.getWidth(), img.getHeight(), true);


  }








  /**
   * Moves the sprite toward (dstX, dstY) in steps of step pixels along the axis with the larger
   * distance and interpolates the other coordinate linearly. step must be positive, or the loops
   * never end. The clip saved on entry is restored at the end.
   */
  public static void slideSprite(ModelBox modelBox, Sprite sprite,


  int srcX, int srcY, int dstX, int dstY, int step) {


    int clipX = 0, clipY = 0, clipW = 0, clipH = 0;


    int x2 = 0, y2 = 0;


    Graphics g = GameScreen.instance.graphics;


    clipX = g.getClipX();


    clipY = g.getClipY();


    clipW = g.getClipWidth();


    clipH = g.getClipHeight();


    sprite.setVisible(true);


    // Ties go to the x axis. In each loop the divisor is the distance on the stepped axis, which
    // is non-zero whenever the loop runs. Example: (0,0) to (10,4) with step 5 visits (0,0), then
    // x=5 with y = 0 - (-5)(-4)/(-10) = 2, and the final move lands on (10,4).
    if (Math.abs(srcX - dstX) >= Math.abs(srcY - dstY)) {


      if (srcX < dstX) {


        for (int x = srcX; x < dstX; x += step) {


          x2 = sprite.getX();


          y2 = sprite.getY();


          int x1 = x;


          int y1 = srcY - (srcX - x) * (srcY - dstY) / (srcX - dstX);


          sprite.setPosition(x1, y1);


          // The repainted rectangle covers both the old and new positions, offset by the box
          // position: moving an 8 by 8 sprite from (0,0) to (5,2) repaints 13 by 10 pixels.
          int leftOld = Math.min(x2, x1);


          int topOld = Math.min(y2, y1);


          int areaW = Math.abs(x1 - x2) + sprite.getWidth();


          int areaH = Math.abs(y1 - y2) + sprite.getHeight();


          GameScreen.instance.repaintRegion(modelBox.posX + leftOld,


          modelBox.posY + topOld, areaW, areaH);


        }


      } else {


        for (int x = srcX; x > dstX; x -= step) {


          x2 = sprite.getX();


          y2 = sprite.getY();


          int x1 = x;


          int y1 = srcY - (srcX - x) * (srcY - dstY) / (srcX - dstX);


          sprite.setPosition(x1, y1);


          int leftOld = Math.min(x2, x1);


          int topOld = Math.min(y2, y1);


          int areaW = Math.abs(x1 - x2) + sprite.getWidth();


          int areaH = Math.abs(y1 - y2) + sprite.getHeight();


          GameScreen.instance.repaintRegion(modelBox.posX + leftOld,


          modelBox.posY + topOld, areaW, areaH);


        }


      }


    } else {


      if (srcY < dstY) {


        for (int y = srcY; y < dstY; y += step) {


          x2 = sprite.getX();


          y2 = sprite.getY();


          int x1 = srcX - (srcY - y) * (srcX - dstX) / (srcY - dstY);


          int y1 = y;


          sprite.setPosition(x1, y1);


          int leftOld = Math.min(x2, x1);


          int topOld = Math.min(y2, y1);


          int areaW = Math.abs(x1 - x2) + sprite.getWidth();


          int areaH = Math.abs(y1 - y2) + sprite.getHeight();


          GameScreen.instance.repaintRegion(modelBox.posX + leftOld,


          modelBox.posY + topOld, areaW, areaH);


        }


      } else {


        for (int y = srcY; y > dstY; y -= step) {


          x2 = sprite.getX();


          y2 = sprite.getY();


          int x1 = srcX - (srcY - y) * (srcX - dstX) / (srcY - dstY);


          int y1 = y;


          sprite.setPosition(x1, y1);


          int leftOld = Math.min(x2, x1);


          int topOld = Math.min(y2, y1);


          int areaW = Math.abs(x1 - x2) + sprite.getWidth();


          int areaH = Math.abs(y1 - y2) + sprite.getHeight();


          GameScreen.instance.repaintRegion(modelBox.posX + leftOld,


          modelBox.posY + topOld, areaW, areaH);


        }


      }


    }








    // The loops stop short when the distance is not a multiple of step, and they don't run at all
    // when source and destination match, so this last move always lands exactly on the
    // destination.
    x2 = sprite.getX();


    y2 = sprite.getY();


    int x1 = dstX;


    int y1 = dstY;


    sprite.setPosition(x1, y1);


    int leftOld = Math.min(x2, x1);


    int topOld = Math.min(y2, y1);


    int areaW = Math.abs(x1 - x2) + sprite.getWidth();


    int areaH = Math.abs(y1 - y2) + sprite.getHeight();


    GameScreen.instance.repaintRegion(modelBox.posX + leftOld,


    modelBox.posY + topOld, areaW, areaH);


    g.setClip(clipX, clipY, clipW, clipH);


  }


}
