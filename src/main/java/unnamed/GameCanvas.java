/*
 * The game's canvas, which forwards key and pointer events to BlockGame and paints frames while
 * recording frame time and memory use. It also runs a countdown: setTimeout stores a deadline and
 * starts a FrameTimerTask that repaints each period until onTick finds the time used up. The
 * pending flag makes calls between ticks wait for the next tick instead of repainting directly. A
 * held key is repeated by a separate timer, whose KeyRepeatTask fires after 400 ms and then every
 * 100 ms and passes the canvas to its display; run then forwards the held key to the game.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import multime.FakeDisplay;
import multime.MultiME;
import multime.misc.PublicKeys;

public final class GameCanvas extends Canvas implements Runnable, PublicKeys {

    public BlockGame game;
    /**
     * Timer used only for key repeat; it lasts as long as the canvas, while the frame timer is
     * replaced on each start.
     */
    private java.util.Timer keyTimer = new java.util.Timer();
    private java.util.TimerTask keyRepeatTask;
    /**
     * Absolute end time in milliseconds or, with relative timers, the time left itself; in
     * absolute mode 0 means the time is already up.
     */
    public long deadline = 0;
    private java.util.Timer timer;
    /**
     * Set when a repaint or a new deadline arrives while the frame timer runs; the next tick
     * clears it and keeps the timer going even if time is up.
     */
    public boolean pending = false;
    public boolean redraw = false;
    /**
     * Shared by all canvases: true once a countdown has run out, and cleared by setTimeout.
     */
    public static boolean expired;
    private int heldKey;
    public FakeDisplay display;
    public int pendingValue = 0;
    private boolean timerActive;
    /**
     * Most recent positive delay set by setTimeout, including its 20 ms margin.
     */
    public static int lastDelay;
    /**
     * False while paint is drawing; a paint call that arrives then only sets it back, which makes
     * the running loop draw once more.
     */
    public boolean canPaint = true;

    static {
        MultiME.classLoaded("fc");
        expired = true;
        lastDelay = 1000;
    }

    public GameCanvas() {
        setFullScreenMode(BlockGame.fullScreen);
    }

    /**
     * The first tick comes one timerPeriod after start, and any earlier timer is cancelled so only
     * one FrameTimerTask runs.
     */
    private synchronized void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timerActive = true;
        timer = new java.util.Timer();
        timer.schedule(new FrameTimerTask(this), BlockGame.timerPeriod, BlockGame.timerPeriod);
        repaint();
    }

    /**
     * Called with the time left. Repaints on every tick. Once the countdown reaches zero it marks
     * the timeout expired and stops the frame timer, unless a change is pending: a timeout set
     * since the time was read is left to the next tick.
     */
    public final void onTick(long remaining) {
        if (remaining <= 0 && !pending) {
            // Countdown expired
            expired = true;
            stopTimer();
        }
        pending = false;
        repaint();
    }

    /**
     * Moves timer to a local before cancelling so the field is already null; it is synchronized
     * with startTimer so the two cannot interleave.
     */
    private synchronized void stopTimer() {
        if (timerActive) {
            timerActive = false;
            java.util.Timer t = timer;
            timer = null;
            t.cancel();
        }
    }

    public final void requestRepaint() {
        if (BlockGame.active) {
            if (timerActive) {
                // The running timer repaints on its next tick.
                pending = true;
            } else {
                repaint();
            }
        } else {
            repaint();
        }
    }

    /**
     * Example: delay 1000 gives deadline 1020 and lastDelay 1020, plus the current time in
     * absolute mode. In absolute mode a delay of 0 sets deadline 0, so the first tick finds the
     * time up; in relative mode the same delay becomes 20.
     */
    public final void setTimeout(int delay, int value) {
        this.pendingValue = value;
        if (BlockGame.relativeTimers) {
            deadline = delay + 20;
            if (deadline > 0) {
                lastDelay = (int) deadline;
            }
        } else {
            if (delay == 0) {
                deadline = 0;
            } else {
                deadline = delay + 20;
                if (deadline > 0) {
                    lastDelay = (int) deadline;
                }
                deadline = System.currentTimeMillis() + deadline;
            }
        }
        expired = false;
        if (BlockGame.active) {
            redraw = true;
            if (timerActive) {
                // The running timer picks up the new deadline.
                pending = true;
            } else {
                startTimer();
            }
        } else {
            // While the game is inactive no timer starts and the screen is simply repainted.
            requestRepaint();
        }
    }

    /**
     * Times each draw and measures the drop in free memory across it, adding both to BlockGame's
     * running totals.
     */
    public final void paint(Graphics g) {
        if (game != null) {
            if (canPaint) {
                try {
                    while (canPaint) {
                        canPaint = false;
                        BlockGame.frameStart = System.currentTimeMillis();
                        long freeBefore = Runtime.getRuntime().freeMemory();
                        game.draw(g, this);
                        BlockGame.frameTime = (int) (System.currentTimeMillis() - BlockGame.frameStart);
                        BlockGame.totalFrameTime += BlockGame.frameTime;
                        ++BlockGame.frameCount;
                        BlockGame.memoryUsed = (int) (freeBefore - Runtime.getRuntime().freeMemory());
                        BlockGame.totalMemoryUsed += BlockGame.memoryUsed;
                    }
                } finally {
                    canPaint = true;
                }
            } else {
                canPaint = true;
            }
        }
    }

    public final void showNotify() {
        cancelKeyRepeat();
        setFullScreenMode(BlockGame.fullScreen);
        if (game != null) {
            game.onShow();
        }

    }

    public final void hideNotify() {
        cancelKeyRepeat();
    }

    /**
     * Runs when the display carries out callSerially; a repeat queued before cancelKeyRepeat finds
     * keyRepeatTask null and is dropped.
     */
    @Override
    public final void run() {
        if (keyRepeatTask == null) {
            return;
        }
        game.onKeyRepeat(heldKey);
    }

    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }

    /**
     * Only one key repeats at a time, since any earlier repeat is cancelled before the new key is
     * recorded.
     */
    public void __keyPressed(int keyCode) {
        cancelKeyRepeat();
        if (game != null) {
            game.onKeyPress(keyCode);
        }
        heldKey = keyCode;
        keyRepeatTask = new KeyRepeatTask(this);
        keyTimer.schedule(keyRepeatTask, 400, 100);
    }

    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    /**
     * Does nothing; held keys are repeated by keyTimer instead.
     */
    public void __keyRepeated(int keyCode) {
    }

    public void __keyReleased(int keyCode) {
        if (game != null) {
            game.onKeyRelease(keyCode);
        }
        cancelKeyRepeat();
    }

    /**
     * Called on press, release, show and hide, so no repeat outlives its key or the canvas being
     * shown.
     */
    public final void cancelKeyRepeat() {
        if (keyRepeatTask != null) {
            keyRepeatTask.cancel();
        }
        heldKey = 0;
        keyRepeatTask = null;
    }

    /**
     * Only the vertical position is passed on.
     */
    public final void pointerDragged(int x, int y) {
        if (game != null) {
            game.onPointerDragged(y);
        }
    }

    public final void pointerPressed(int x, int y) {
        if (game != null) {
            game.onPointerPressed(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (game != null) {
            game.onPointerReleased(x, y);
        }
    }

    public final void setFullScreen(boolean enabled) {
        if (BlockGame.fullScreen != enabled) {
            BlockGame.fullScreen = enabled;
            setFullScreenMode(BlockGame.fullScreen);
        }
    }

    public static FakeDisplay getDisplay(GameCanvas canvas) {
        return canvas.display;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fc");
        expired = true;
        lastDelay = 1000;
    }

    /**
     * Sets expired to false and lastDelay to 0, unlike the static initializer's true and 1000.
     */
    public static void staticSuperCleaningRoutine() {
        expired = false;
        lastDelay = 0;
    }

}
