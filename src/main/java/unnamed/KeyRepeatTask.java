/*
 * Key-repeat timer task: each firing passes the canvas to its display's callSerially, so the
 * repeat itself is carried out by GameCanvas.run.
 */
package unnamed;

import java.util.TimerTask;

import multime.MultiME;

public final class KeyRepeatTask extends TimerTask {

    private final GameCanvas canvas;

    static {
        MultiME.classLoaded("hu");
    }

    public KeyRepeatTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.display.callSerially(canvas);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("hu");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
