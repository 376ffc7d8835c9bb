package unnamed;

/**
 * The mall's buy dialog: item, unit price and a count of 1..99. Confirming sends 4354
 * (long goodId, short count); the reply 4354 (byte result, UTF text, long goodId, int value,
 * short price, short extra) comes to onReply. Layout shared with the stand-in server.
 */
public final class PurchaseDialog {
    private static short item;
    private static long goodId;
    private static short price;
    private static int count = 1;
    /** 2 open, 1 confirmed (request sent), 0 cancelled. */
    private static int status = 2;

    private PurchaseDialog() {
    }

    public static void openPurchase(short itemId, long id, int value, short unitPrice, short extra) {
        item = itemId;
        goodId = id;
        price = unitPrice;
        count = 1;
        status = 2;
    }

    public static void setItem(short itemId) {
        item = itemId;
        status = 2;
    }

    public static void setCount(int n) {
        count = n;
    }

    public static void setStatus(int s) {
        status = s;
    }

    /** Reads this frame's input while open: 0 = cancelled, 1 = confirmed and sent, 2 = still open. */
    public static int status() {
        if (status != 2) {
            return status;
        }
        int[] r = rects();
        if (InputHandler.isKeyPressed(4) || tapped(r, 0)) {
            count = count > 1 ? count - 1 : 1;
        } else if (InputHandler.isKeyPressed(8) || tapped(r, 1)) {
            count = count < 99 ? count + 1 : 99;
        } else if (InputHandler.isKeyPressed(65536) || tapped(r, 2)) {
            if (count < 1) {
                count = 1;
            }
            DataReader.openWriter("purchase");
            DataReader.writeLong("purchase", goodId);
            DataReader.writeShort("purchase", (short) count);
            byte[] data = DataReader.toByteArray("purchase");
            DataReader.closeWriter("purchase");
            GameConnection.send((short) 4354, data);
            status = 1;
        } else if (InputHandler.isKeyPressed(262144) || tapped(r, 3)) {
            status = 0;
        }
        InputHandler.clearInput();
        return status;
    }

    /** The 4354 reply: patches the good on success and shows the server's text in the waiting box. */
    public static void onReply(String key) {
        byte result = DataReader.readByte(key);
        String text = DataReader.readString(key);
        long id = DataReader.readLong(key);
        int value = DataReader.readInt(key);
        short newPrice = DataReader.readShort(key);
        short extra = DataReader.readShort(key);
        if (result == 0) {
            MallPanel.updateGood(id, value, newPrice, extra);
        }
        // The waiting box closes with the result; the text stays up until dismissed, and the mall
        // reads the result only after that.
        MessageBox.setState(result == 0 ? 1 : 0);
        DialogManager.showMessage(text);
    }

    public static void draw() {
        int[] r = rects();
        int lineHeight = TextMetrics.getFontHeight();
        int x = r[16];
        int y = r[17];
        DialogManager.drawPanel(1, x, y, r[18], r[19]);
        DialogManager.drawText("购买", x + (r[18] - TextMetrics.stringWidth("购买")) / 2, y + 8, 0, 16777215);
        int icon = DialogManager.iconOf(ItemCatalog.getIconId(item), 0);
        ImageDrawer.drawImage(icon, x + 15, y + 16 + lineHeight, 0);
        int textX = x + 25 + ImageDrawer.getWidth(icon, 0);
        DialogManager.drawText(ItemCatalog.getName(item), textX, y + 16 + lineHeight, 0, 8321219);
        DialogManager.drawText("单价: " + price, textX, y + 16 + 2 * lineHeight, 0, 8321219);
        DialogManager.drawText("数量: " + count + "  总价: " + price * count, textX, y + 16 + 3 * lineHeight, 0, 8321219);
        DialogManager.drawButton(r[0], r[1], 8, r[2], "-", false);
        DialogManager.drawButton(r[4], r[5], 8, r[6], "+", false);
        DialogManager.drawButton(r[8], r[9], 8, r[10], "确定", true);
        DialogManager.drawButton(r[12], r[13], 8, r[14], "返回", false);
    }

    /** Four buttons {x, y, w, h} (-, +, 确定, 返回), then the box {x, y, w, h}. */
    private static int[] rects() {
        int sw = TimeUtil.getScreenWidth();
        int sh = TimeUtil.getScreenHeight();
        int w = sw - 40 < 400 ? sw - 40 : 400;
        int bh = DialogManager.getStyleHeight(8);
        int h = 5 * TextMetrics.getFontHeight() + bh + 40;
        int x = (sw - w) / 2;
        int y = (sh - h) / 2;
        int bw = (w - 50) / 4;
        int by = y + h - bh - 10;
        return new int[]{
                x + 10, by, bw, bh,
                x + 20 + bw, by, bw, bh,
                x + 30 + 2 * bw, by, bw, bh,
                x + 40 + 3 * bw, by, bw, bh,
                x, y, w, h};
    }

    private static boolean tapped(int[] r, int button) {
        return InputHandler.isPointerInRect(1, r[4 * button], r[4 * button + 1], r[4 * button + 2], r[4 * button + 3]);
    }
}
