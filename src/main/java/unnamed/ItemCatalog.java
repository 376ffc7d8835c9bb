package unnamed;

/**
 * Names and icons of the items the mall's goods carry (shared with the stand-in server). An
 * item's icon is its mall tab's icon; item art is not in the code.
 */
public final class ItemCatalog {
    private static final short[] IDS = {
            101, 102, 103, 201, 202, 203, 301, 302, 303, 401, 402, 403,
            501, 502, 503, 601, 602, 603, 701, 702, 703, 801, 802, 803
    };
    private static final String[] NAMES = {
            "初级经验丹", "招贤令", "行军令", "粮草包", "木材包", "铁矿包",
            "青铜剑", "皮甲", "铁盔", "丰收令", "伐木令", "采矿令",
            "建筑加速令", "训练加速令", "行军加速令", "玉佩", "兵书", "虎符",
            "青铜宝箱", "白银宝箱", "黄金宝箱", "改名卡", "迁城令", "喇叭"
    };
    /** Icon of tab 1..8, as in MallPanel's tab buttons. */
    private static final short[] ICONS = {2367, 2373, 2129, 2162, 2161, 2160, 2229, 3231};

    private ItemCatalog() {
    }

    /** -1 for an unknown item. */
    public static int getIconId(short itemId) {
        return MathUtil.indexOfShort(itemId, IDS) < 0 ? -1 : ICONS[itemId / 100 - 1];
    }

    public static String getName(short itemId) {
        int i = MathUtil.indexOfShort(itemId, IDS);
        return i < 0 ? "未知物品" : NAMES[i];
    }
}
