package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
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

    private static Image swatch(int index) {
        Image image = Image.createImage(12, 12);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 12, 12);
        g.setColor(Palette.getColor(index));
        g.fillRect(1, 1, 10, 10);
        return image;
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
