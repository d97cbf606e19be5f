package unnamed;

/**
 * Whether an editor has taken over from the game, which is inactive meanwhile.
 */
public final class EditMode {

    public static void set(boolean on) {
        BlockGame.active = !on;
    }
}
