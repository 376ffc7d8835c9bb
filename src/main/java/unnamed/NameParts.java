/*
 * Keeps four fixed word lists for building a random role name and hands them out unchanged; count
 * gives a list's length by a kind number, so callers can pick an index without holding the array.
 */
package unnamed;

/**
 * Pieces of the random role name: a surname, then one or two given-name parts.
 */
public final class NameParts {

    /**
     * Most entries are one character, but the last six are two, so a surname's length is not
     * fixed; count(1) returns 54.
     */
    private static final String[] SURNAMES = {
        "赵", "钱", "孙", "李", "周", "吴", "郑", "王", "冯", "陈", "褚", "卫", "蒋", "沈", "韩", "杨",
        "朱", "秦", "许", "何", "吕", "施", "张", "孔", "曹", "严", "华", "金", "魏", "陶", "姜", "谢",
        "邹", "苏", "潘", "葛", "范", "彭", "鲁", "马", "方", "任", "袁", "柳", "唐", "薛", "黄", "诸葛",
        "司马", "夏侯", "欧阳", "公孙", "上官", "慕容"
    };

    private static final String[] MALE = {
        "刚", "勇", "毅", "俊", "峰", "强", "军", "平", "保", "东", "文", "辉", "力", "明", "永", "健",
        "世", "广", "志", "义", "兴", "良", "海", "山", "仁", "波", "宁", "贵", "福", "生", "龙", "元",
        "全", "国", "胜", "学", "祥", "才", "发", "武", "新", "利", "清", "飞", "彬", "富", "顺", "信"
    };

    private static final String[] FEMALE = {
        "秀", "娟", "英", "华", "慧", "巧", "美", "娜", "静", "淑", "惠", "珠", "翠", "雅", "芝", "玉",
        "萍", "红", "娥", "玲", "芬", "芳", "燕", "彩", "春", "菊", "兰", "凤", "洁", "梅", "琳", "素",
        "云", "莲", "真", "环", "雪", "荣", "爱", "妹", "霞", "香", "月", "莺", "媛", "艳", "瑞", "婷"
    };

    private static final String[] COMMON = {
        "子", "德", "伯", "仲", "叔", "季", "云", "风", "天", "安", "长", "公", "孟", "元", "之", "若",
        "然", "逸", "远", "行", "言", "思", "修", "宣", "承", "景", "昭", "晨", "宇", "轩", "翰", "墨"
    };

    /**
     * Hands back the array itself, not a copy, so a write into it changes the list for every later
     * caller.
     */
    public static String[] surnames() {
        return SURNAMES;
    }

    public static String[] maleParts() {
        return MALE;
    }

    public static String[] femaleParts() {
        return FEMALE;
    }

    public static String[] commonParts() {
        return COMMON;
    }

    /** Length of list kind: 1 surnames, 2 female, 3 male, 4 common parts. */
    public static int count(byte kind) {
        if (kind == 1) {
            return SURNAMES.length;
        }
        if (kind == 2) {
            return FEMALE.length;
        }
        if (kind == 3) {
            return MALE.length;
        }
        // Any kind other than 1, 2 or 3 lands here, so count((byte) 7) or count((byte) 0) returns
        // 32, the same as kind 4.
        return COMMON.length;
    }
}
