package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: runs the frame loop (reset once, then update and a repaint each frame), keeps
 * the Graphics of the current paint in one static field for the static drawing helpers, and hands
 * key and pointer events to InputHandler.
 */
public abstract class FrameHandler extends Canvas implements Runnable {

    /** The Graphics every static drawing helper draws on; BackBuffer swaps it for its buffer. */
    public static Graphics graphics;

    private Thread thread;

    private volatile boolean running;

    protected FrameHandler() {
        setFullScreenMode(true);
        TimeUtil.setScreenSize(getWidth(), getHeight());
    }

    public abstract void reset();

    public abstract void update();

    public abstract void render();

    public final void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public final void stop() {
        running = false;
    }

    public final void run() {
        reset();
        while (running) {
            long begin = System.currentTimeMillis();
            try {
                synchronized (this) {
                    update();
                    InputHandler.endFrame();
                }
                repaint();
                serviceRepaints();
            } catch (Throwable e) {
                TimeUtil.log("frame: " + e);
                e.printStackTrace();
            }
            long left = 30 - (System.currentTimeMillis() - begin);
            ThreadUtil.sleep(left > 0 ? left : 1);
        }
    }

    /** Also called by the host outside the frame loop, so it never runs during update(). */
    protected final synchronized void paint(Graphics g) {
        graphics = g;
        g.setFont(TextMetrics.font);
        render();
    }

    protected void sizeChanged(int w, int h) {
        TimeUtil.setScreenSize(w, h);
    }

    /** A TextBox over the canvas gets the releases of keys held now: forget them. */
    protected void hideNotify() {
        InputHandler.keyEvent(-1, false);
    }

    protected final void keyPressed(int keyCode) {
        InputHandler.keyEvent(keyBit(keyCode), true);
    }

    protected final void keyRepeated(int keyCode) {
        InputHandler.keyEvent(keyBit(keyCode), true);
    }

    protected final void keyReleased(int keyCode) {
        InputHandler.keyEvent(keyBit(keyCode), false);
    }

    protected final void pointerPressed(int x, int y) {
        InputHandler.pointerEvent(x, y, true);
    }

    protected final void pointerDragged(int x, int y) {
        InputHandler.pointerEvent(x, y, true);
    }

    protected final void pointerReleased(int x, int y) {
        InputHandler.pointerEvent(x, y, false);
    }

    /** Key bits: 1 up, 2 down, 4 left, 8 right, 8192 and 16..4096 keys 0 to 9, 16384 *, 32768 #, 65536 fire, 131072 and 262144 soft keys. */
    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            return 16 << (keyCode - KEY_NUM1);
        }
        switch (keyCode) {
            case KEY_NUM0:
                return 8192;
            case KEY_STAR:
                return 16384;
            case KEY_POUND:
                return 32768;
            case -6:
                return 131072;
            case -7:
                return 262144;
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 65536;
        }
        return 0;
    }
}
