/*
 * Tests BitmapFont on the Phone harness: the shipped font's metrics, one- and two-byte glyph
 * tables, advance widths checked against drawn pixels, tinting, and the system-font fallback.
 * Alternate fonts are built through the non-public (String, String) constructor, and each test
 * ends by reloading the shipped font so later tests see it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BitmapFontTest {

    @Before
    public void start() throws Exception {
        Phone.start();
    }

    @After
    public void reloadShippedFont() {
        BitmapFont.loaded = false;
        BitmapFont.instance = null;
        BitmapFont.load();
    }

    /**
     * Returns the static instance rather than the constructed object, so a font that failed to
     * load shows up as null.
     */
    private static BitmapFont load(String dataPath, String imagePath) throws Exception {
        Constructor make = BitmapFont.class.getDeclaredConstructor(String.class, String.class);
        make.setAccessible(true);
        make.newInstance(dataPath, imagePath);
        return BitmapFont.instance;
    }

    @Test
    public void shippedStripLoadsAtStart() {
        BitmapFont font = BitmapFont.instance;
        assertNotNull(font);
        assertEquals(14, font.getLineHeight());
        assertTrue(font.stringWidth("~") > 0);
        // Characters 0x7F, carriage return and newline have zero width.
        assertEquals(0, font.stringWidth("\u007f"));
        assertEquals(font.stringWidth("A") + font.stringWidth("B"), font.stringWidth("AB"));
        assertEquals(0, font.stringWidth("\r\n"));
    }

    @Test
    public void glyphTablesLoadInOneAndTwoByteForms() throws Exception {
        // Glyph i is (i % 5) + 2 pixels wide in both tables; 'A' is glyph 33.
        BitmapFont narrow = load("/narrow.prs", "/font.png");
        assertEquals(14, narrow.getLineHeight());
        // Following the stated rule, glyph 33 is (33 % 5) + 2 = 5 pixels wide.
        assertEquals(5, narrow.stringWidth("A"));
        BitmapFont wide = load("/wide.prs", "/font.png");
        assertEquals(5, wide.stringWidth("A"));
        assertEquals(5, wide.stringWidth("-"));
        assertEquals(4, wide.stringWidth("\u0401"));
    }

    @Test
    public void stringWidthOfDashMatchesWhatDrawStringAdvances() {
        BitmapFont font = BitmapFont.instance;
        Image image = Image.createImage(60, 20);
        font.drawString(image.getGraphics(), 0, 0, "--", Palette.getColor(1));
        int[] starts = new int[2];
        int runs = 0;
        // Scans one row at mid-glyph height, counting where runs of non-white pixels start on the
        // white mutable image.
        int y = font.getLineHeight() / 2 + 1;
        for (int x = 0, previous = 0xFFFFFF; x < 60 && runs < 2; x++) {
            int pixel = Phone.pixel(image, x, y);
            if (pixel != 0xFFFFFF && previous == 0xFFFFFF) {
                starts[runs++] = x;
            }
            previous = pixel;
        }
        assertEquals(2, runs);
        // The distance between the two dashes' starts is the advance, which must equal the
        // measured width.
        assertEquals(starts[1] - starts[0], font.stringWidth("-"));
    }

    @Test
    public void drawStringTintsInEachOfThePaletteTextColours() {
        // TEXT, COUNTDOWN_TEXT and TIME_OUT_TEXT, each palette colour the status line draws text
        // in.
        int[] entries = {1, 7, 6};
        for (int i = 0; i < entries.length; i++) {
            Image image = Image.createImage(20, 20);
            BitmapFont.instance.drawString(image.getGraphics(), 0, 0, "M",
                    Palette.getColor(entries[i]));
            boolean found = false;
            for (int x = 0; x < 20; x++) {
                found |= Phone.pixel(image, x, 6) == Palette.getColor(entries[i]);
            }
            assertTrue("entry " + entries[i], found);
        }
    }

    @Test
    public void missingFontLeavesInstanceNullAndGameDrawsWithSystemFont() throws Exception {
        assertNull(load("/missing.prs", "/missing.png"));
        // With no message and no countdown running, the status line shows the cell text in TEXT
        // through the system font.
        BlockGame.canvas.game.message = null;
        assertTrue(Phone.statusShows(Phone.paint(BlockGame.canvas), BlockGame.TEXT));
    }
}
