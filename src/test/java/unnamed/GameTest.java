/*
 * Exercises the game through the Phone harness: painting in palette colours, the fire countdown
 * and its timer, a timeout set just as a tick reads zero, held-key repeat, pointer input and the
 * full-screen toggle. Before each test the block goes to cell (0, 0), the message is cleared, and
 * cell is worked out the same way as the game's cell size.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class GameTest {

    private GameCanvas canvas;
    private BlockGame game;
    private int cell;

    @Before
    public void start() throws Exception {
        canvas = Phone.start();
        game = canvas.game;
        game.column = 0;
        game.row = 0;
        game.message = null;
        cell = Math.min(canvas.getWidth() / BlockGame.COLUMNS,
                (canvas.getHeight() - BlockGame.STATUS_HEIGHT) / BlockGame.ROWS);
    }

    @Test
    public void paintDrawsGridBlockAndStatusInPaletteColours() throws Exception {
        game.column = 2;
        game.row = 1;
        int frames = BlockGame.frameCount;
        Image screen = Phone.paint(canvas);
        assertTrue(BlockGame.frameCount > frames);
        // Samples the centre of cell (2, 1), which must be block fill rather than edge.
        assertEquals(Palette.getColor(BlockGame.BLOCK), Phone.pixel(screen, 2 * cell + cell / 2, cell + cell / 2));
        assertEquals(Palette.getColor(BlockGame.BACKGROUND), Phone.pixel(screen, cell / 2, cell / 2));
        // x = cell is the grid line between the first two columns.
        assertEquals(Palette.getColor(BlockGame.GRID), Phone.pixel(screen, cell, cell / 2));
        assertTrue(Phone.statusShows(screen, BlockGame.TEXT));
    }

    @Test
    public void fireCountsDownThenTimesOutAndStopsTheTimer() throws Exception {
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        assertFalse(GameCanvas.expired);
        assertTrue(Phone.statusShows(Phone.paint(canvas), BlockGame.COUNTDOWN_TEXT));
        // Waits up to 80 times 100 ms, well past the 5000 ms countdown.
        for (int i = 0; i < 80 && !GameCanvas.expired; i++) {
            Thread.sleep(100);
        }
        assertTrue(GameCanvas.expired);
        assertTrue(Phone.statusShows(Phone.paint(canvas), BlockGame.TIME_OUT_TEXT));
        java.lang.reflect.Field timer = GameCanvas.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // The private timer field must be null once the countdown has expired.
        assertNull(timer.get(canvas));
    }

    @Test
    public void timeoutSetAsTheTickSeesZeroLeftStillFires() throws Exception {
        // A one-second period makes the timer's own next tick slow, so the manual tick below runs
        // before it.
        BlockGame.timerPeriod = 1000;
        try {
            canvas.setTimeout(BlockGame.COUNTDOWN, 0);
            canvas.setTimeout(200, 0);
            // The tick that had read the first deadline as past, run before the second was seen.
            canvas.onTick(0);
        } finally {
            BlockGame.timerPeriod = 100;
        }
        // The stale tick must not expire the newer 200 ms deadline, which must still fire within
        // three seconds.
        assertFalse(GameCanvas.expired);
        for (int i = 0; i < 30 && !GameCanvas.expired; i++) {
            Thread.sleep(100);
        }
        assertTrue(GameCanvas.expired);
    }

    @Test
    public void heldArrowRepeatsUntilReleasedAndStopsAtTheEdge() throws Exception {
        int right = canvas.getKeyCode(Canvas.RIGHT);
        canvas.keyPressed(right);
        assertEquals(1, game.column);
        Thread.sleep(250);
        // After 250 ms the held key has not yet repeated; by 700 ms it has moved at least two more
        // cells.
        assertEquals(1, game.column);
        Thread.sleep(450);
        assertTrue(game.column >= 3);
        canvas.keyReleased(right);
        int released = game.column;
        Thread.sleep(300);
        // No further moves after release.
        assertEquals(released, game.column);

        game.column = BlockGame.COLUMNS - 1;
        canvas.keyPressed(right);
        canvas.keyReleased(right);
        assertEquals(BlockGame.COLUMNS - 1, game.column);
    }

    @Test
    public void pointerMovesToTappedCellAndDraggedRowButNotOutsideTheGrid() {
        canvas.pointerPressed(3 * cell + 2, 2 * cell + 2);
        assertEquals(3, game.column);
        assertEquals(2, game.row);
        // A drag changes only the row; its x of 0 is ignored.
        canvas.pointerDragged(0, 5 * cell + 2);
        assertEquals(3, game.column);
        assertEquals(5, game.row);
        // Row ROWS lies below the grid, so the release leaves the block where it is.
        canvas.pointerReleased(3 * cell + 2, BlockGame.ROWS * cell + 2);
        assertEquals(5, game.row);
    }

    @Test
    public void poundSwitchesFullScreenOffAndOn() {
        int pound = Canvas.KEY_POUND;
        boolean before = BlockGame.fullScreen;
        int height = canvas.getHeight();
        canvas.keyPressed(pound);
        canvas.keyReleased(pound);
        assertEquals(!before, BlockGame.fullScreen);
        // Toggling full screen must change the canvas height.
        assertTrue(canvas.getHeight() != height);
        canvas.keyPressed(pound);
        canvas.keyReleased(pound);
        assertEquals(before, BlockGame.fullScreen);
        assertEquals(height, canvas.getHeight());
    }
}
