package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The palette's colours by name, each with a swatch. Selecting one opens its ColorEditor.
 */
public final class PaletteView extends List implements CommandListener {

    private final Command backCommand = new Command("Back", Command.BACK, 1);

    public PaletteView() {
        super("Palette", List.IMPLICIT);
        for (int i = 0; i < Palette.colors.length; i++) {
            append(TextTable.get(Palette.nameIds[i]), swatch(i));
        }
        addCommand(backCommand);
        setCommandListener(this);
    }

    /** A 12 by 12 square of the entry's colour with a black border. */
    private static Image swatch(int index) {
        int[] pixels = new int[12 * 12];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 12, y = i / 12;
            boolean border = x == 0 || y == 0 || x == 11 || y == 11;
            pixels[i] = 0xFF000000 | (border ? 0 : Palette.getColor(index));
        }
        return Image.createRGBImage(pixels, 12, 12, false);
    }

    /**
     * Redraws the swatches and rebuilds the bitmap font, whose tints follow the palette.
     */
    public void refresh() {
        for (int i = 0; i < size(); i++) {
            set(i, getString(i), swatch(i));
        }
        BitmapFont.loaded = false;
        BitmapFont.instance = null;
        BitmapFont.load();
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == List.SELECT_COMMAND) {
            int index = getSelectedIndex();
            GameCanvas.getDisplay(BlockGame.canvas).setCurrent(new ColorEditor(index, index));
        } else {
            TextRenderer.close();
        }
    }
}
