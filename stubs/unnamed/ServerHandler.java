package unnamed;

/**
 * STAND-IN for the mall's top-up / payment centre (passport types 11-13). No payment service is
 * part of this build: start() shows that top-up is not open, nothing is ever paid, and the
 * replies of types 11-13 are dropped. MallPanel hands over to it from its home button.
 */
public final class ServerHandler {

    private static boolean shown;

    public static void start() {
        shown = true;
        InputHandler.clearInput();
    }

    /** -1 while the notice is shown; 0 once any key or a tap closes it. */
    public static int poll() {
        if (!shown) {
            return 0;
        }
        if (InputHandler.isKeyPressed(65536) || InputHandler.isKeyPressed(131072)
                || InputHandler.isKeyPressed(262144) || InputHandler.isPointerInRect(1, 0, 0,
                        TimeUtil.getScreenWidth(), TimeUtil.getScreenHeight())) {
            InputHandler.clearInput();
            shown = false;
            return 0;
        }
        return -1;
    }

    public static void draw() {
        int w = TimeUtil.getScreenWidth();
        int h = TimeUtil.getScreenHeight();
        FrameHandler.graphics.setColor(0x000000);
        FrameHandler.graphics.fillRect(0, 0, w, h);
        FrameHandler.graphics.setColor(0xffffff);
        FrameHandler.graphics.drawString("充值中心暂未开放", w / 2, h / 2, 17);
    }

    public static void handleResponse11(String reply) {
    }

    public static void handleResponse12(String reply) {
    }

    public static void handleResponse13(String reply) {
    }
}
