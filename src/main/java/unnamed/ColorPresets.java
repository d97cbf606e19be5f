package unnamed;

/**
 * The palette's default colours, in the order of Palette's entries.
 */
public final class ColorPresets {

    public static final int[] values = {
        0x1E2A38, // background
        0xF0F0F0, // text
        0x3C5068, // grid
        0xE8A33C, // block
        0x0C1018, // status bar
        0xFFE0A0, // block edge
        0xFF5050, // time-out text
        0x60E060, // countdown text
    };
}
