package unnamed;

/** Expedition records; the fief map reads record 0 to pick building 9's sprite. No message fills them. */
public final class Records {
    private Records() {
    }

    /** -1 = none. */
    public static long getId(int index) {
        return -1;
    }
}
