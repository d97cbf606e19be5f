package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text drawn with the system fonts, and the way back from an editor to the game.
 */
public final class TextRenderer {

    /**
     * Draws with the given font, or the Graphics' own when it is null.
     */
    public static void drawText(Graphics g, Font font, int color, String text, int x, int y,
            int anchor, int last) {
        if (font != null) {
            g.setFont(font);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public static void close() {
        EditMode.set(false);
        GameCanvas.getDisplay(BlockGame.canvas).setCurrent(BlockGame.canvas);
    }
}
