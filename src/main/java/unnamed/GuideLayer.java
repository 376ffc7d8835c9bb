package unnamed;

/** Tutorial layer of the fief map. The tutorials are not in the code: always free. */
public final class GuideLayer {
    private GuideLayer() {
    }

    /** 0 = no tutorial step, the map takes input. */
    public static int getStep() {
        return 0;
    }

    /** 1 would hide the toolbar. */
    public static int getStatus() {
        return 0;
    }

    public static void draw() {
    }
}
