package unnamed;

/**
 * City and building data of the fief map, filled by message 4112 (layout in load). Every accessor
 * takes -1 (or any unknown index) and answers "none".
 */
public final class CityData {
    private static long[] cityIds = new long[0];
    private static String[] cityNames = new String[0];
    private static int[][] resTypes = new int[0][];
    private static int[][] resAmounts = new int[0][];
    /** Per city, slot 0..12 -> building index or -1. */
    private static int[][] slots = new int[0][];
    private static long[][] buildIds = new long[0][];
    private static byte[][] types = new byte[0][];
    private static byte[][] levels = new byte[0][];
    private static byte[][] states = new byte[0][];
    /** End of the running timer, in TimeUtil.currentTime() milliseconds. */
    private static long[][] endTimes = new long[0][];
    private static boolean[][] harvest = new boolean[0][];
    /** [type][level] = seconds that level takes. */
    private static int[][] times = new int[0][];

    private CityData() {
    }

    /**
     * byte cityCount, cityCount x (long id, UTF name, byte n, n x (byte type, int amount), byte m,
     * m x (byte slot, long id, byte type, byte level, byte state, int remainingSeconds,
     * byte harvestable)), byte typeCount, typeCount x (byte levelCount, levelCount x int seconds).
     */
    public static void load(String key) {
        long now = TimeUtil.currentTime();
        int count = DataReader.readByte(key);
        cityIds = new long[count];
        cityNames = new String[count];
        resTypes = new int[count][];
        resAmounts = new int[count][];
        slots = new int[count][];
        buildIds = new long[count][];
        types = new byte[count][];
        levels = new byte[count][];
        states = new byte[count][];
        endTimes = new long[count][];
        harvest = new boolean[count][];
        for (int c = 0; c < count; c++) {
            cityIds[c] = DataReader.readLong(key);
            cityNames[c] = DataReader.readString(key);
            int n = DataReader.readByte(key);
            resTypes[c] = new int[n];
            resAmounts[c] = new int[n];
            for (int i = 0; i < n; i++) {
                resTypes[c][i] = DataReader.readByte(key);
                resAmounts[c][i] = DataReader.readInt(key);
            }
            int m = DataReader.readByte(key);
            slots[c] = new int[13];
            for (int i = 0; i < 13; i++) {
                slots[c][i] = -1;
            }
            buildIds[c] = new long[m];
            types[c] = new byte[m];
            levels[c] = new byte[m];
            states[c] = new byte[m];
            endTimes[c] = new long[m];
            harvest[c] = new boolean[m];
            for (int b = 0; b < m; b++) {
                int slot = DataReader.readByte(key);
                buildIds[c][b] = DataReader.readLong(key);
                types[c][b] = DataReader.readByte(key);
                levels[c][b] = DataReader.readByte(key);
                states[c][b] = DataReader.readByte(key);
                endTimes[c][b] = now + DataReader.readInt(key) * 1000L;
                harvest[c][b] = DataReader.readByte(key) != 0;
                if (slot >= 0 && slot < 13) {
                    slots[c][slot] = b;
                }
            }
        }
        int typeCount = DataReader.readByte(key);
        times = new int[typeCount][];
        for (int t = 0; t < typeCount; t++) {
            times[t] = new int[DataReader.readByte(key)];
            for (int l = 0; l < times[t].length; l++) {
                times[t][l] = DataReader.readInt(key);
            }
        }
    }

    public static int cityIndex(long id) {
        for (int i = 0; i < cityIds.length; i++) {
            if (cityIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public static long cityId(int city) {
        return has(city) ? cityIds[city] : -1;
    }

    public static String cityName(int city) {
        return has(city) ? cityNames[city] : "";
    }

    public static long[] cities() {
        return cityIds;
    }

    public static int buildingAt(int city, int slot) {
        return has(city) && slot >= 0 && slot < 13 ? slots[city][slot] : -1;
    }

    public static long buildingId(int city, int b) {
        return has(city, b) ? buildIds[city][b] : -1;
    }

    public static byte buildingType(int city, int b) {
        return has(city, b) ? types[city][b] : -1;
    }

    public static byte buildingLevel(int city, int b) {
        return has(city, b) ? levels[city][b] : 0;
    }

    /** 1 idle, 2 upgrading, 3 half-time operation; 0 for none. */
    public static int buildingState(int city, int b) {
        return has(city, b) ? states[city][b] : 0;
    }

    /** The type icons are not in the code: -1 draws as an empty placeholder. */
    public static int typeIcon(byte type) {
        return -1;
    }

    /** Seconds that level takes; a level past the table uses its last entry; never below 1. */
    public static int upgradeTime(byte type, int level) {
        int seconds = 1;
        if (type >= 0 && type < times.length && times[type].length > 0) {
            int l = level < 0 ? 0 : level >= times[type].length ? times[type].length - 1 : level;
            seconds = times[type][l];
        }
        return seconds > 0 ? seconds : 1;
    }

    public static int remainingMillis(int city, int b) {
        if (!has(city, b)) {
            return 0;
        }
        long left = endTimes[city][b] - TimeUtil.currentTime();
        return left > 0 ? (int) left : 0;
    }

    /** The sprite action for a level, 1-based; the sprites' level steps are not in the code. */
    public static int levelFrame(byte level) {
        return 1;
    }

    public static boolean isHarvestable(long buildingId) {
        for (int c = 0; c < buildIds.length; c++) {
            for (int b = 0; b < buildIds[c].length; b++) {
                if (buildIds[c][b] == buildingId) {
                    return harvest[c][b];
                }
            }
        }
        return false;
    }

    /** No message carries a building's target: always none. */
    public static Object getTarget(int city, int b) {
        return null;
    }

    public static int[][] resourceTypes() {
        return resTypes;
    }

    public static int resourceAmount(int city, int type) {
        if (has(city)) {
            for (int i = 0; i < resTypes[city].length; i++) {
                if (resTypes[city][i] == type) {
                    return resAmounts[city][i];
                }
            }
        }
        return 0;
    }

    private static boolean has(int city) {
        return city >= 0 && city < cityIds.length;
    }

    private static boolean has(int city, int b) {
        return has(city) && b >= 0 && b < buildIds[city].length;
    }
}
