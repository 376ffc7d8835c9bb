package unnamed;

/**
 * Fief sub-state 20 (nothing sets it), plus the plain full-screen page the fief panels draw: a
 * title, a line of text and a return button (image 2547) in the bottom right corner.
 */
public final class Popup {
    private Popup() {
    }

    /** -1 closes at once: no popup content exists in the code. */
    public static int update() {
        return -1;
    }

    public static void draw() {
    }

    static void drawPage(String title, String text) {
        int w = TimeUtil.getScreenWidth();
        int h = TimeUtil.getScreenHeight();
        int lineHeight = TextMetrics.getFontHeight();
        DialogManager.drawPanel(1, 0, 0, w, h);
        DialogManager.drawText(title, (w - TextMetrics.stringWidth(title)) / 2, 10, 0, 16777215);
        TextMetrics.setColor(8321219);
        TextMetrics.drawWrapped(text, 20, 20 + 2 * lineHeight, 20, 20 + 2 * lineHeight, w - 40, h - 4 * lineHeight - 40);
        int[] back = backRect();
        DialogManager.drawButton(back[0], back[1], 8, back[2], 2547, true);
    }

    /** {x, y, w, h} of the return button. */
    static int[] backRect() {
        int w = TimeUtil.getScreenWidth();
        int h = TimeUtil.getScreenHeight();
        int bh = DialogManager.getStyleHeight(8);
        return new int[]{w - 90, h - bh - 10, 80, bh};
    }

    /** Right soft key or a tap on the return button; the input is then cleared. */
    static boolean isBack() {
        int[] back = backRect();
        if (InputHandler.isKeyPressed(262144) || InputHandler.isPointerInRect(1, back[0], back[1], back[2], back[3])) {
            InputHandler.clearInput();
            return true;
        }
        return false;
    }

    /** Fire, the right soft key or a tap on the return button. */
    static boolean isClose() {
        if (InputHandler.isKeyPressed(65536)) {
            InputHandler.clearInput();
            return true;
        }
        return isBack();
    }
}
