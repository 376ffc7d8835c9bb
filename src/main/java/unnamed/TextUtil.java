/*
 * Splits text for display. wrapText breaks a string into lines no wider than a pixel width,
 * measured with the font given to setFont, which must be set first, and it handles control
 * characters as it scans. splitString cuts a string at each occurrence of a literal separator.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtil {

    private static Font font;

    public static void setFont(Font newFont) {
        font = newFont;
    }

    /**
     * Scans with i inside the current line; each time a line is emitted, the text is cut after it
     * and i and the width reset. Whatever remains at the end becomes the last line even when
     * empty, so "a\n" gives "a" and "". Null text returns null.
     */
    public static final String[] wrapText(String text, int maxWidth, int paramInt2) {
        if (text == null) {
            return null;
        }
        if (maxWidth < font.charWidth('\u54c8')) {
            maxWidth = font.charWidth('\u54c8');
        }
        int i = 0;
        int lineWidth = 0;
        Vector lines = new Vector();
        String pageBreak = "\u4e0b\u4e00\u9875";
        while (text.length() > i) {
            char c;
            switch (c = text.charAt(i)) {
                // Backspace and carriage return are removed without advancing, so the next
                // character is read at the same i.
                case '\b': {
                    StringBuffer buffer;
                    (buffer = new StringBuffer(text)).deleteCharAt(i);
                    text = buffer.toString();
                    break;
                }
                case '\t': {
                    StringBuffer buffer;
                    (buffer = new StringBuffer(text)).deleteCharAt(i);
                    // A tab becomes two U+3000 characters, which are then measured like any other.
                    buffer.insert(i, "\u3000\u3000");
                    text = buffer.toString();
                    break;
                }
                case '\n': {
                    lines.addElement(text.substring(0, i));
                    text = text.substring(i + 1);
                    lineWidth = 0;
                    i = 0;
                    break;
                }
                case '\f': {
                    // form feed inserts a page-break line
                    if (i > 0) {
                        lines.addElement(text.substring(0, i));
                    }
                    lines.addElement(pageBreak);
                    text = text.substring(i + 1);
                    lineWidth = 0;
                    i = 0;
                    break;
                }
                case '\r': {
                    StringBuffer buffer;
                    (buffer = new StringBuffer(text)).deleteCharAt(i);
                    text = buffer.toString();
                    break;
                }
                default: {
                    // A character that would overflow starts the next line: with maxWidth 24 and
                    // 12-pixel characters, "abc" gives "ab" and "c".
                    if (lineWidth + font.charWidth(c) > maxWidth) {
                        lines.addElement(text.substring(0, i));
                        text = text.substring(i);
                        lineWidth = 0;
                        i = 0;
                    } else {
                        lineWidth += font.charWidth(c);
                        i++;
                    }
                    break;
                }
            }
        }
        lines.addElement(text);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Loops until no separator remains after i, so the last piece runs to the end and each
     * separator yields a piece on both sides: "a,,b" gives "a", "", "b".
     */
    public static final String[] splitString(String text, String separator, boolean dropEmpty) {
        Vector pieces = new Vector();
        int i = 0;
        String piece = null;
        int done = 0;
        while (done == 0) {
            int end;
            if ((end = text.indexOf(separator, i)) == -1) {
                end = text.length();
                done = 1;
            }
            piece = text.substring(i, end);
            i = end + separator.length();
            pieces.addElement(piece);
        }
        // Stepping k back after a removal rechecks the element that moved into its place, so runs
        // of empty pieces are all dropped.
        if (dropEmpty) {
            for (int k = 0; k < pieces.size(); k++) {
                piece = ((String) pieces.elementAt(k));
                if (piece.length() == 0) {
                    pieces.removeElementAt(k);
                    k--;
                }
            }
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}
