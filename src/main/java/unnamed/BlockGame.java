/*
 * Runs a one-block grid game as a MIDlet. The first start builds the shared objects in order: the
 * saved palette, the bitmap font, the palette view that reads those colours, the server connection
 * from the server property, and the canvas wired to this game and a wrapped display. Later starts
 * only mark the game active and show the canvas. The canvas calls draw and the on* handlers, and
 * key and pointer input reach the block through moveTo, which keeps it inside the grid. Star,
 * pound and 0 switch to the palette view, toggle full screen and open a text box, and every text
 * box command ends in TextRenderer.close, which reactivates the game and shows the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import multime.FakeDisplay;

/**
 * The MIDlet and its game: one block on a grid, moved by keys and pointer, with a countdown on
 * the status line.
 */
public final class BlockGame extends MIDlet implements CommandListener {

    public static boolean fullScreen = true;
    public static int timerPeriod = 100;
    public static boolean active;
    public static boolean relativeTimers = false;

    /**
     * Frame statistics; the paint test expects frameCount to grow with each paint of the canvas.
     */
    public static long frameStart;
    public static int frameTime, frameCount, memoryUsed;
    public static long totalFrameTime, totalMemoryUsed;

    /** The game screen, which the other screens return to. */
    public static GameCanvas canvas;

    /**
     * COUNTDOWN is in milliseconds, since draw divides the time left by 1000; STATUS_HEIGHT pixels
     * at the bottom are kept out of the grid.
     */
    public static final int COLUMNS = 8, ROWS = 8, STATUS_HEIGHT = 20, COUNTDOWN = 5000;

    /** Palette entries: what each one colours. */
    static final int BACKGROUND = 0, TEXT = 1, GRID = 2, BLOCK = 3, STATUS_BAR = 4, BLOCK_EDGE = 5,
            TIME_OUT_TEXT = 6, COUNTDOWN_TEXT = 7;

    /**
     * Zero-based cell of the block; moveTo keeps column in 0..COLUMNS-1 and row in 0..ROWS-1.
     */
    public int column, row;
    /** Shown on the status line, in palette entry messageColor, until the block moves. */
    public String message;
    private int messageColor;

    private TextBox textBox;
    final Command okCommand = new Command("OK", Command.OK, 1);
    private final Command backCommand = new Command("Back", Command.BACK, 1);

    public void startApp() {
        if (canvas == null) {
            Palette.load();
            BitmapFont.load();
            Palette.view = new PaletteView();
            // With no server property the address is null, so every send fails with a NetException
            // whose text the OK command shows.
            Connection.instance = new Connection(System.getProperty("server"));
            canvas = new GameCanvas();
            canvas.game = this;
            canvas.display = new FakeDisplay(Display.getDisplay(this));
        }
        active = true;
        canvas.display.setCurrent(canvas);
    }

    public void pauseApp() {
        active = false;
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Black or white, whichever reads better on the given colour.
     */
    public static int contrastColor(int color) {
        // Weights red, green and blue by 299, 587 and 114 per thousand; the block preset 0xE8A33C
        // gives (232*299 + 163*587 + 60*114) / 1000 = 171, so black.
        int brightness = ((color >> 16 & 0xFF) * 299 + (color >> 8 & 0xFF) * 587
                + (color & 0xFF) * 114) / 1000;
        return brightness < 128 ? 0xFFFFFF : 0;
    }

    private int cellSize() {
        // Square cells sized to fit both ways: on 240 by 320 pixels, min(240 / 8, 300 / 8) =
        // min(30, 37) = 30.
        return Math.min(canvas.getWidth() / COLUMNS, (canvas.getHeight() - STATUS_HEIGHT) / ROWS);
    }

    public void draw(Graphics g, GameCanvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int cell = cellSize();
        g.setColor(Palette.getColor(BACKGROUND));
        g.fillRect(0, 0, width, height);
        g.setColor(Palette.getColor(GRID));
        for (int i = 0; i <= COLUMNS; i++) {
            g.drawLine(i * cell, 0, i * cell, ROWS * cell);
        }
        for (int i = 0; i <= ROWS; i++) {
            g.drawLine(0, i * cell, COLUMNS * cell, i * cell);
        }
        g.setColor(Palette.getColor(BLOCK_EDGE));
        // The edge fill spans offsets 1 to cell-1 and the block fill 3 to cell-3, leaving a
        // two-pixel edge ring inside the grid lines.
        g.fillRect(column * cell + 1, row * cell + 1, cell - 1, cell - 1);
        g.setColor(Palette.getColor(BLOCK));
        g.fillRect(column * cell + 3, row * cell + 3, cell - 5, cell - 5);

        String text;
        int color;
        if (!GameCanvas.expired) {
            long left = canvas.deadline - System.currentTimeMillis();
            // Rounds seconds up, so 4001 ms shows 5 and 1 ms shows 1; a deadline already passed
            // shows 0.
            text = "Time left: " + (left > 0 ? (left + 999) / 1000 : 0);
            color = COUNTDOWN_TEXT;
        } else if (message != null) {
            text = message;
            color = messageColor;
        } else {
            text = "Cell " + (column + 1) + ", " + (row + 1);
            color = TEXT;
        }
        int top = height - STATUS_HEIGHT;
        g.setColor(Palette.getColor(STATUS_BAR));
        g.fillRect(0, top, width, STATUS_HEIGHT);
        if (BitmapFont.instance != null) {
            BitmapFont.instance.drawString(g, 2, top + 2, text, Palette.getColor(color));
        } else {
            TextRenderer.drawText(g, null, Palette.getColor(color), text, 2, top + 2,
                    Graphics.TOP | Graphics.LEFT, 0);
        }
    }

    private void moveTo(int newColumn, int newRow) {
        if (newColumn >= 0 && newColumn < COLUMNS && newRow >= 0 && newRow < ROWS) {
            column = newColumn;
            row = newRow;
            // Moves during the countdown keep the message, so the time-out text set on fire
            // survives until expiry; after expiry the first move clears it back to the cell text.
            if (GameCanvas.expired) {
                message = null;
            }
            canvas.repaint();
        }
    }

    /**
     * Moves the block one cell for a direction key; false for any other key.
     */
    private boolean move(int action) {
        switch (action) {
            case Canvas.LEFT:
                moveTo(column - 1, row);
                return true;
            case Canvas.RIGHT:
                moveTo(column + 1, row);
                return true;
            case Canvas.UP:
                moveTo(column, row - 1);
                return true;
            case Canvas.DOWN:
                moveTo(column, row + 1);
                return true;
            default:
                return false;
        }
    }

    public void onKeyPress(int keyCode) {
        // Star, pound and 0 are matched on the raw key code before game actions, so they never
        // move the block.
        if (keyCode == Canvas.KEY_STAR) {
            canvas.display.setCurrent(Palette.view);
        } else if (keyCode == Canvas.KEY_POUND) {
            canvas.setFullScreen(!fullScreen);
            canvas.repaint();
        } else if (keyCode == Canvas.KEY_NUM0) {
            textBox = new TextBox("Send text", "", 64, TextField.ANY);
            textBox.addCommand(okCommand);
            textBox.addCommand(backCommand);
            textBox.setCommandListener(this);
            // Marks the game inactive while the text box is up; TextRenderer.close turns it back
            // on.
            EditMode.set(true);
            canvas.display.setCurrent(textBox);
        } else {
            int action = canvas.getGameAction(keyCode);
            // Fire is not a direction, so move returns false here; the countdown starts, and the
            // time-out text stays hidden until it expires.
            if (!move(action) && action == Canvas.FIRE) {
                message = "Time out!";
                messageColor = TIME_OUT_TEXT;
                canvas.setTimeout(COUNTDOWN, 0);
            }
        }
    }

    public void onKeyRepeat(int keyCode) {
        move(canvas.getGameAction(keyCode));
    }

    public void onKeyRelease(int keyCode) {
    }

    public void onShow() {
    }

    public void onPointerPressed(int x, int y) {
        int cell = cellSize();
        // Negative coordinates need this check because integer division rounds toward zero: x = -5
        // with a 30-pixel cell would give column 0. Taps below the grid give a row of ROWS or
        // more, which moveTo ignores.
        if (x >= 0 && y >= 0) {
            moveTo(x / cell, y / cell);
        }
    }

    public void onPointerReleased(int x, int y) {
        onPointerPressed(x, y);
    }

    public void onPointerDragged(int y) {
        if (y >= 0) {
            moveTo(column, y / cellSize());
        }
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == okCommand) {
            try {
                // A failed send shows the exception text instead, such as "No server address".
                new NetRequest(textBox.getString()).sendRequest();
                message = "Text sent";
            } catch (NetException e) {
                message = e.getMessage();
            }
            messageColor = TEXT;
        }
        TextRenderer.close();
    }
}
