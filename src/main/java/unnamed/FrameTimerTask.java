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

    /**
     * Skipped while the game is inactive. Ticks continue while a change is pending, time remains,
     * or the timeout is not yet marked expired.
     */
    public final void run() {
        if (!BlockGame.active) {
            return;
        }

        long t;
        if (BlockGame.relativeTimers) {
            t = canvas.deadline;
        } else {
            t = canvas.deadline - System.currentTimeMillis();
        }

        if (canvas.pending || t > 0 || !GameCanvas.expired) {
            canvas.onTick(t);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("hs");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
