/*
 * Drives ColorEditor both from the game, through the star key and the palette view, and directly
 * by keys. It checks hex-digit editing, cursor wrapping, applying and saving to the record store,
 * the swatch refresh and the return to the game. After each test the presets are restored and
 * saved, so edits do not carry over in the stored record.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ColorEditorTest {

    private GameCanvas canvas;

    @Before
    public void start() throws Exception {
        canvas = Phone.start();
    }

    @After
    public void restorePresets() {
        for (int i = 0; i < Palette.colors.length; i++) {
            Palette.setColor(i, ColorPresets.values[i]);
        }
        Palette.save();
    }

    @Test
    public void editorFromTheGameAppliesSavesAndCloses() throws Exception {
        canvas.keyPressed(Canvas.KEY_STAR);
        PaletteView view = Palette.view;
        assertSame(view, Phone.waitForScreen(PaletteView.class));
        view.setSelectedIndex(BlockGame.BLOCK, true);
        view.commandAction(List.SELECT_COMMAND, view);
        ColorEditor editor = (ColorEditor) Phone.waitForScreen(ColorEditor.class);
        // Opening the editor leaves the game inactive.
        assertFalse(BlockGame.active);

        editor.keyPressed('1');
        editor.keyPressed('2');
        editor.keyPressed(editor.getKeyCode(Canvas.FIRE));
        // Keys 1 and 2 overwrite the first two hex digits: 0xE8A33C becomes 0x12A33C.
        int edited = 0x120000 | (ColorPresets.values[BlockGame.BLOCK] & 0xFFFF);
        assertEquals(edited, Palette.getColor(BlockGame.BLOCK));
        int[] swatch = new int[1];
        // Pixel (5, 5) lies inside the swatch's one-pixel black border.
        view.getImage(BlockGame.BLOCK).getRGB(swatch, 0, 1, 5, 5, 1, 1);
        assertEquals(edited, swatch[0] & 0xFFFFFF);
        Palette.setColor(BlockGame.BLOCK, 0);
        // Zeroing the colour and then loading proves the edit was written to the store.
        Palette.load();
        assertEquals(edited, Palette.getColor(BlockGame.BLOCK));

        editor.keyPressed(Canvas.KEY_STAR);
        assertSame(canvas, Phone.waitForScreen(GameCanvas.class));
        assertTrue(BlockGame.active);
        canvas.game.column = 0;
        canvas.game.row = 0;
        // Pixel (10, 10) lies inside the block's inner fill at cell (0, 0).
        assertEquals(edited, Phone.pixel(Phone.paint(canvas), 10, 10));
    }

    @Test
    public void keysSetStepAndWrapDigitsUnderTheCursor() {
        ColorEditor editor = new ColorEditor(BlockGame.GRID, BlockGame.GRID);
        int preset = ColorPresets.values[BlockGame.GRID];
        int left = editor.getKeyCode(Canvas.LEFT);
        int up = editor.getKeyCode(Canvas.UP);
        int down = editor.getKeyCode(Canvas.DOWN);
        editor.keyPressed(left);       // cursor wraps from the first digit to the last
        editor.keyPressed('#');        // last digit F, cursor wraps to the first
        editor.keyPressed('0');        // first digit 0, cursor on the second
        editor.keyPressed(left);
        editor.keyPressed(down);       // 0 - 1 wraps to F without borrowing
        editor.keyPressed(editor.getKeyCode(Canvas.RIGHT));
        editor.keyPressed(up);         // second digit + 1
        editor.keyPressed(editor.getKeyCode(Canvas.FIRE));
        // Traced on the preset 0x3C5068: last digit F gives 0x3C506F, first digit 0 gives
        // 0x0C506F, first digit down wraps to 0xFC506F, and second digit up gives 0xFD506F.
        int expected = (0xF00000 | (preset & 0x0FFFF0) | 0xF) + 0x010000;
        assertEquals(expected, Palette.getColor(BlockGame.GRID));

        editor.keyPressed(left);
        editor.keyPressed(left);
        editor.keyPressed(left);       // cursor on the fifth digit
        editor.keyPressed('#');        // fifth digit F, cursor on the last
        editor.keyPressed(up);         // F + 1 wraps to 0 without carrying
        editor.keyPressed(editor.getKeyCode(Canvas.FIRE));
        // From 0xFD506F the fifth digit becomes F (0xFD50FF) and the last wraps F to 0, giving
        // 0xFD50F0.
        assertEquals(expected & ~0xFF | 0xF0, Palette.getColor(BlockGame.GRID));

        editor.keyPressed(Canvas.KEY_STAR);
        assertTrue(BlockGame.active);
    }
}
