package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text into display lines measured with the font passed to setFont, so setFont must run
 * before wrapText is first called.
 */
public final class TextUtil {

    private static Font font;

    public static void setFont(Font paramFont) {
        font = paramFont;
    }

    /**
     * Returns null for null text. Control characters are used up while scanning: backspace and
     * carriage return are dropped, tab becomes two fixed characters, newline ends a line and form
     * feed adds a separate marker line. The remainder is always appended last, so empty text gives
     * one empty line.
     */
    public static final String[] wrapText(String paramString, int paramInt1, int paramInt2) {
        if (paramString == null) {
            return null;
        }
        // Raises the width to at least one reference character's width, so a line can always hold
        // one such character.
        if (paramInt1 < font.charWidth('\u54c8')) {
            paramInt1 = font.charWidth('\u54c8');
        }
        int i = 0;
        int j = 0;
        Vector localVector = new Vector();
        String str1 = null;
        String str2 = "\u4e0b\u4e00\u9875";
        int k = 0;
        while (paramString.length() > i) {
            char c;
            switch (c = paramString.charAt(i)) {
                case '\b': {
                    StringBuffer localStringBuffer2;
                    (localStringBuffer2 = new StringBuffer(paramString)).deleteCharAt(i);
                    paramString = localStringBuffer2.toString();
                    break;
                }
                case '\t': {
                    StringBuffer localStringBuffer3;
                    (localStringBuffer3 = new StringBuffer(paramString)).deleteCharAt(i);
                    localStringBuffer3.insert(i, "\u3000\u3000");
                    paramString = localStringBuffer3.toString();
                    break;
                }
                case '\n': {
                    localVector.addElement(paramString.substring(0, i));
                    paramString = paramString.substring(i + 1);
                    j = 0;
                    // Index and width restart at 0 because the scan goes on over the remaining
                    // substring.
                    i = 0;
                    break;
                }
                case '\f': {
                    // form feed inserts a page-break line
                    if (i > 0) {
                        localVector.addElement(paramString.substring(0, i));
                    }
                    localVector.addElement(str2);
                    paramString = paramString.substring(i + 1);
                    j = 0;
                    i = 0;
                    break;
                }
                case '\r': {
                    StringBuffer localObject;
                    (localObject = new StringBuffer(paramString)).deleteCharAt(i);
                    paramString = localObject.toString();
                    break;
                }
                default: {
                    // The character that would overflow is not used up here; it starts the next
                    // line.
                    if (j + font.charWidth(c) > paramInt1) {
                        localVector.addElement(paramString.substring(0, i));
                        paramString = paramString.substring(i);
                        j = 0;
                        i = 0;
                    } else {
                        j += font.charWidth(c);
                        i++;
                    }
                    break;
                }
            }
        }
        localVector.addElement(paramString);
        String[] arrayOfString = new String[localVector.size()];
        localVector.copyInto(arrayOfString);
        return arrayOfString;
    }

    /**
     * Splits on every occurrence of the separator. Adjacent separators give empty pieces, which
     * are removed only when the flag is set. For example, "a,,b" split on "," gives {"a","","b"},
     * or {"a","b"} with the flag. Text without the separator gives one element.
     */
    public static final String[] splitString(String paramString1, String paramString2, boolean paramBoolean) {
        Vector localVector = new Vector();
        int i = 0;
        String str = null;
        int j = 0;
        while (j == 0) {
            int end;
            if ((end = paramString1.indexOf(paramString2, i)) == -1) {
                end = paramString1.length();
                j = 1;
            }
            str = paramString1.substring(i, end);
            i = end + paramString2.length();
            localVector.addElement(str);
        }
        if (paramBoolean) {
            for (int k = 0; k < localVector.size(); k++) {
                str = ((String) localVector.elementAt(k));
                if (str.length() == 0) {
                    localVector.removeElementAt(k);
                    // Step back so the element that shifted into this slot is checked too.
                    k--;
                }
            }
        }
        String[] arrayOfString = new String[localVector.size()];
        localVector.copyInto(arrayOfString);
        return arrayOfString;
    }
}
