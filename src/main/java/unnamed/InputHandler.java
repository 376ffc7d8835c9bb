package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Key and pointer state, filled only by the game canvas, and text input through a TextBox.
 */
public final class InputHandler {

    /** Keys down now. */
    private static int keysDown;

    /** Keys down at the end of the previous frame. */
    private static int keysBefore;

    /** Keys that went down since the last frame. */
    private static int keysPressed;

    private static int pointerX = -1;

    private static int pointerY = -1;

    /** Where the pointer was released this frame, -1 when it was not. */
    private static int releasedX = -1;

    private static int releasedY = -1;

    /** A press came since the last frame; a release in the same frame is held for the next one. */
    private static boolean pressedInFrame;

    /** The pointer is down on the screen; clearTouch leaves it as it is. */
    private static boolean pointerHeld;

    private static int heldX = -1;

    private static int heldY = -1;

    private static final Hashtable texts = new Hashtable();

    /** The key pressed since the last frame (an edge), until clearInput. */
    public static boolean isKeyPressed(int bit) {
        return (keysPressed & bit) != 0;
    }

    /** The key is down and was already down the frame before; false on the frame it went down. */
    public static boolean isKeyHeld(int bit) {
        return (keysDown & keysBefore & bit) != 0;
    }

    /** Forgets this frame's key presses and pointer events. */
    public static void clearInput() {
        keysPressed = 0;
        clearTouch();
    }

    /** Forgets the pointer event only. */
    public static void clearTouch() {
        pointerX = -1;
        pointerY = -1;
        releasedX = -1;
        releasedY = -1;
    }

    /** The pointer position while it is down, -1 when it is up. */
    public static int getPointerX() {
        return pointerX;
    }

    public static int getPointerY() {
        return pointerY;
    }

    /** Mode 8: the pointer is down inside the rectangle; mode 1: it was released inside it this frame. */
    public static boolean isPointerInRect(int mode, int x, int y, int w, int h) {
        int px = mode == 8 ? pointerX : releasedX;
        int py = mode == 8 ? pointerY : releasedY;
        return px >= 0 && px >= x && px < x + w && py >= y && py < y + h;
    }

    public static void openTextInput(String key, String title, String text, int a, int minLen, int maxLen, int b,
            boolean password) {
        openTextInput(0, key, title, text, a, minLen, maxLen, b, password);
    }

    /** Opens a TextBox over the canvas; OK keeps the text under key, Cancel just returns. */
    public static void openTextInput(int type, final String key, String title, String text, int a, int minLen,
            int maxLen, int b, boolean password) {
        if (GameMIDlet.display == null) {
            return;
        }
        final TextBox box = new TextBox(title, text == null ? "" : text, maxLen,
                password ? TextField.PASSWORD : TextField.ANY);
        final Command ok = new Command("确定", Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new Command("取消", Command.CANCEL, 1));
        box.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                if (c == ok) {
                    texts.put(key, box.getString());
                }
                GameMIDlet.display.setCurrent(GameMIDlet.canvas);
            }
        });
        GameMIDlet.display.setCurrent(box);
    }

    /** The last confirmed text for key, "" if none; not consumed. */
    public static String getText(String key) {
        String s = (String) texts.get(key);
        return s == null ? "" : s;
    }

    public static void resetText(String key) {
        texts.remove(key);
    }

    static void keyEvent(int bit, boolean down) {
        if (down) {
            if ((keysDown & bit) == 0) {
                keysPressed |= bit;
            }
            keysDown |= bit;
        } else {
            keysDown &= ~bit;
        }
    }

    static void pointerEvent(int x, int y, boolean down) {
        pressedInFrame |= down && !pointerHeld;
        pointerHeld = down;
        if (down) {
            pointerX = x;
            pointerY = y;
        } else if (pressedInFrame) {
            heldX = x;
            heldY = y;
        } else {
            pointerX = -1;
            pointerY = -1;
            releasedX = x;
            releasedY = y;
        }
    }

    /** Called after each frame's update: presses become held, a release is dropped, a held-back release shows. */
    static void endFrame() {
        keysPressed = 0;
        keysBefore = keysDown;
        releasedX = -1;
        releasedY = -1;
        pressedInFrame = false;
        if (heldX >= 0) {
            pointerEvent(heldX, heldY, false);
            heldX = -1;
        }
    }
}
