/*
 * Frame timer task that, each period while the game is active, works out the time left on the
 * canvas countdown and passes it to GameCanvas.onTick.
 */
package unnamed;

import java.util.TimerTask;

import multime.MultiME;

public final class FrameTimerTask extends TimerTask {

    private final GameCanvas canvas;

    static {
        MultiME.classLoaded("hs");
    }

    public FrameTimerTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        if (!BlockGame.active) {
            return;
        }

        long remaining;
        // With relative timers, deadline already holds the time left; otherwise it is an absolute
        // time in milliseconds.
        if (BlockGame.relativeTimers) {
            remaining = canvas.deadline;
        } else {
            remaining = canvas.deadline - System.currentTimeMillis();
        }

        // Once the countdown has expired and nothing is pending, ticks with no time left are
        // dropped.
        if (canvas.pending || remaining > 0 || !GameCanvas.expired) {
            canvas.onTick(remaining);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("hs");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
