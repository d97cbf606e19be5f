package unnamed;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's Headless, as the README's headless command does.
 */
final class Phone {

    private static boolean started;

    static synchronized GameCanvas start() throws InterruptedException {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "unnamed.BlockGame"});
        }
        for (int i = 0; i < 100 && (BlockGame.canvas == null || current() != BlockGame.canvas); i++) {
            Thread.sleep(50);
        }
        return BlockGame.canvas;
    }

    /** Waits up to a second for a screen of the given type to be shown, and returns the one shown. */
    static Displayable waitForScreen(Class type) throws InterruptedException {
        for (int i = 0; i < 50 && !type.isInstance(current()); i++) {
            Thread.sleep(20);
        }
        return current();
    }

    static Displayable current() {
        return Display.getDisplay(BlockGame.canvas.game).getCurrent();
    }

    /**
     * Paints the canvas into a new image on the emulator's event thread, which paints the screen
     * too: a paint on another thread at the same time would be skipped by GameCanvas.paint.
     */
    static Image paint(final GameCanvas canvas) throws InterruptedException {
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        final CountDownLatch painted = new CountDownLatch(1);
        Display.getDisplay(canvas.game).callSerially(new Runnable() {
            public void run() {
                canvas.paint(image.getGraphics());
                painted.countDown();
            }
        });
        painted.await();
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Whether some pixel on the left half of the status line has the palette entry's colour. */
    static boolean statusShows(Image screen, int entry) {
        GameCanvas canvas = BlockGame.canvas;
        for (int y = canvas.getHeight() - BlockGame.STATUS_HEIGHT; y < canvas.getHeight(); y++) {
            for (int x = 0; x < canvas.getWidth() / 2; x++) {
                if (pixel(screen, x, y) == Palette.getColor(entry)) {
                    return true;
                }
            }
        }
        return false;
    }
}
