package unnamed;

/** Leaves the fief map: mode 0 enters another city, mode 2 goes back to the main screen (state 6). */
public final class MapSwitcher {
    private static long city = -1;

    private MapSwitcher() {
    }

    public static void setCity(long id) {
        city = id;
    }

    public static void open(int mode) {
        if (mode == 0) {
            FiefMapScreen.enterMap(city);
        } else if (mode == 2) {
            MainScreen.enter();
            GameStateMachine.setState(6);
        }
    }
}
