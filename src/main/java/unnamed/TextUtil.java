/*
 * Static text helpers: word wrapping by pixel width measured with a BitmapFont, filling a byte
 * range with one value, and a free/total memory string.
 */
package unnamed;

import java.util.Vector;

public final class TextUtil {

      /**
       * Scans for break points: a space, a newline, the last char, or the point where the pending
       * piece gets wider than maxWidth. The piece since startIndex is added to the current line if
       * it still fits; otherwise the line is emitted and the same piece is checked again with an
       * empty line. With a wide maxWidth, "ab cd" gives "ab " at index 2, then "c" plus the final
       * 'd' at index 4, so one line "ab cd". Empty input gives no lines.
       */
      public static Vector wrapText(final String str,
                                          final int maxWidth,
                                          final BitmapFont fnt) {

           final Vector lines = new Vector();
           final StringBuffer sb = new StringBuffer();
           int startIndex = 0;
           int currentIndex = 0;
           boolean leftOvers = false;
           while (currentIndex <= str.length() -1&&!leftOvers) {
                boolean span = false;
                if (str.charAt(currentIndex) == ' '                 || currentIndex
                      == str.length() - 1                            || str.charAt(currentIndex) == '\n'
                                        || fnt.stringWidth(str.substring(startIndex, currentIndex))
                                                      > maxWidth) {
                  if (fnt.stringWidth(str.substring(startIndex,
                                               currentIndex)) > maxWidth) {
                    // Stepping back one char ends the piece before the char that overflowed; span
                    // marks a split made inside a word.
                    currentIndex--;
                    span = true;
                 }
                 String buffer = str.substring(startIndex, currentIndex);
                 if (fnt.stringWidth(sb.toString()) + 
                   fnt.stringWidth(buffer) <= maxWidth) {
                   sb.append(buffer);
                   if (currentIndex < str.length() - 1) {
                     if (str.charAt(currentIndex) == ' ') {
                       sb.append(' ');
                       currentIndex++;
                       startIndex = currentIndex;
                       // keep collecting words on the same line
                       continue;
                     } else if (str.charAt(currentIndex) == '\n') {
                       currentIndex++;
                       startIndex = currentIndex;
                     } else if(span){
                       startIndex = currentIndex;
                       }
                     } else if (currentIndex == str.length() - 1) {
                       sb.append(str.charAt(currentIndex));
                       leftOvers = true;
                     }
                }
                 lines.addElement(sb.toString());
                 sb.setLength(0);
              } else {
                 currentIndex++;
              }
          }
          return lines;
       }
      
      /**
       * Writes c into length slots starting at startIndex; a length of 0 writes nothing, and a
       * range past the array end throws after the earlier slots are written.
       */
      public static void fillBytes(
    		  	byte[] 			  returnBytes,
              byte                  c,
              int                   startIndex,
              int                   length) {
 
    	  for(int i = 0; i < length; i++) {
    		  returnBytes[startIndex + i] = c;
    	  }
      }

	/**
	 * Runs a collection first and then reports "[free/total]" in bytes, for example "[1024/4096]".
	 */
	public static String memoryInfo() {
		System.gc();
		return "["+Runtime.getRuntime().freeMemory()+"/"+Runtime.getRuntime().totalMemory()+"]";
	}

}
