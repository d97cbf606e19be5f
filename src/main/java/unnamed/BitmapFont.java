/*
 * Loads a bitmap font once into the shared instance and draws strings with it, glyph by glyph,
 * from one image strip. load() builds the font only while loaded is false and instance is null.
 * The constructor sets loaded before anything can fail, so a failed load is not retried until the
 * static state is reset. Glyph bounds come from a binary table resource or, when that resource is
 * absent, from marker pixels along the image's first column and bottom row. Three recoloured
 * copies are then built for the palette text colours, and drawString picks one by comparing the
 * requested colour against them.
 */
package unnamed;

import multime.MultiME;

public final class BitmapFont {

    public static BitmapFont instance;
    /**
     * Palette text colours captured at construction; buildColorVariants reloads them, and
     * drawString compares the caller's colour against them to pick a tinted image.
     */
    private int colorThree = Palette.getColor(BlockGame.TIME_OUT_TEXT);
    private int colorTwo = Palette.getColor(BlockGame.COUNTDOWN_TEXT);
    private int colorOne = Palette.getColor(BlockGame.TEXT);
    /**
     * Per-glyph data indexed by glyph number: the glyph's x in the strip, its vertical offset
     * (table path only, null otherwise), its drawn width, and the step to the next glyph (marker
     * path only, null otherwise).
     */
    private int[] glyphOffsets, glyphPadding, glyphWidths, glyphAdvances;
    /**
     * Slot 0 holds the image as loaded; slots 1 to 3 hold the copies tinted with colorOne,
     * colorTwo and colorThree.
     */
    private javax.microedition.lcdui.Image[] images;
    private int glyphCount;
    /**
     * Height of one glyph row in pixels; on the marker path this excludes the bottom marker row.
     */
    private int imageHeight;
    /**
     * Blank rows above and below the visible glyphs, subtracted from imageHeight by getLineHeight
     * and used by drawString to shift the image up.
     */
    public int topMargin, bottomMargin;

    static {
        MultiME.classLoaded("fd");
        BitmapFont.instance = null;
        BitmapFont.loaded = false;
    }

    public static void load() {
        if (!loaded) {
            if (instance == null) {
                // A font is built only when palette flag 15 is set or value 239 is 2; otherwise
                // instance stays null.
                if (Palette.hasFlag(15) || Palette.getValue(239) == 2) {
                    new BitmapFont("/font.prs", "/font.png");
                }
            }
        }
    }

    private BitmapFont(String dataPath, String imagePath) {
        this.images = new javax.microedition.lcdui.Image[4];
        this.topMargin = 0;
        this.bottomMargin = 0;
        java.io.InputStream resource = null;
        try {
            // Set first so that even a load that throws counts as tried, and load() will not call
            // the constructor again.
            loaded = true;
            resource = MultiME.getResourceAsStream(this.getClass(), dataPath, "fd");
            if (resource == null) {
                // No glyph table: glyph bounds are marked by pixels in the image's
                // first column and last row.
                javax.microedition.lcdui.Image loadedImage
                        = MultiME.createImage(imagePath, "fd");
                int imageWidth = loadedImage.getWidth();
                int fullHeight = loadedImage.getHeight();
                int[] pixelBuffer = new int[imageWidth];
                this.imageHeight = fullHeight - 1;
                // Reads the first column, one pixel per row, into pixelBuffer; its bottom pixel is
                // taken as the background that every marker is compared against.
                loadedImage.getRGB(pixelBuffer, 0, 1, 0, 0, 1, fullHeight);
                int backgroundColor = pixelBuffer[fullHeight - 1];
                int topEdgeY = -1;
                int bottomEdgeY = -1;
                // The first marked row becomes topEdgeY and each later mark overwrites
                // bottomEdgeY, so it ends as the last marked row.
                for (int rowIndex = 0; rowIndex < fullHeight; ++rowIndex) {
                    if (pixelBuffer[rowIndex] != backgroundColor) {
                        if (topEdgeY == -1) {
                            topEdgeY = rowIndex;
                        } else {
                            bottomEdgeY = rowIndex;
                        }
                    }
                }
                // Example: fullHeight 13 (imageHeight 12) with marks in rows 2 and 10 gives
                // topMargin 2 and bottomMargin 12 - 10 - 1 = 1, so getLineHeight returns 9. With
                // only one mark, bottomMargin stays 0.
                if (topEdgeY == -1) {
                    this.topMargin = 0;
                } else {
                    this.topMargin = topEdgeY;
                }
                if (bottomEdgeY == -1) {
                    this.bottomMargin = 0;
                } else {
                    this.bottomMargin = this.imageHeight - bottomEdgeY - 1;
                }
                // Now reads the bottom row, which holds a start and an end marker for each glyph
                // from left to right.
                loadedImage.getRGB(pixelBuffer, 0, imageWidth,
                        0, fullHeight - 1, imageWidth, 1);
                this.glyphCount = 0;
                for (int colIndex = 0; colIndex < imageWidth; ++colIndex) {
                    if (pixelBuffer[colIndex] != backgroundColor) {
                        ++this.glyphCount;
                    }
                }
                // Each glyph takes two markers, so the count of non-background pixels is halved.
                this.glyphCount /= 2;
                int[] glyphEdgePositions = new int[this.glyphCount * 2];
                int edgeIndex = 0;
                for (int colIndex = 0; colIndex < imageWidth; ++colIndex) {
                    if (pixelBuffer[colIndex] != backgroundColor) {
                        glyphEdgePositions[edgeIndex++] = colIndex;
                    }
                }
                this.glyphOffsets = new int[this.glyphCount];
                this.glyphPadding = null;
                this.glyphWidths = new int[this.glyphCount];
                this.glyphAdvances = new int[this.glyphCount];
                // Example: markers in columns 0, 4, 6 and 9 of a 12-pixel row give glyph 0 offset
                // 0, width 5, advance 6, and glyph 1 offset 6, width 4, advance 12 - 6 = 6; the
                // last glyph's advance runs to the image's right edge.
                for (int glyphIndex = 0; glyphIndex < this.glyphCount; ++glyphIndex) {
                    this.glyphOffsets[glyphIndex] = glyphEdgePositions[glyphIndex * 2];
                    this.glyphWidths[glyphIndex]
                            = glyphEdgePositions[glyphIndex * 2 + 1]
                            - this.glyphOffsets[glyphIndex] + 1;
                    int nextGlyphStart = imageWidth;
                    if (glyphIndex < this.glyphCount - 1) {
                        nextGlyphStart = glyphEdgePositions[glyphIndex * 2 + 2];
                    }
                    this.glyphAdvances[glyphIndex]
                            = nextGlyphStart - this.glyphOffsets[glyphIndex];
                }
                this.setImage(loadedImage);
                BitmapFont.instance = this;
            } else {
                // Table layout: one skipped byte, the glyph count, the image height, then one
                // record per glyph.
                resource.read();
                this.glyphCount = resource.read();
                this.imageHeight = resource.read();
                // Larger tables store offsets and padding as two bytes each.
                int bytesPerGlyph = 3;
                // The record size follows from the bytes left per glyph: for 96 glyphs, 480 bytes
                // left gives 5 and the long form, while 288 gives 3 and the short form. A zero
                // glyph count divides by zero here, and the catch below turns that into a null
                // instance.
                if (resource.available() / this.glyphCount > 4) {
                    bytesPerGlyph = 5;
                }
                this.glyphOffsets = new int[this.glyphCount];
                this.glyphPadding = new int[this.glyphCount];
                this.glyphWidths = new int[this.glyphCount];
                for (int glyphIndex = 0; glyphIndex < this.glyphCount; ++glyphIndex) {
                    // In the long form, offset and padding are each read high byte first; the
                    // width byte is stored as width minus one.
                    this.glyphOffsets[glyphIndex] = resource.read();
                    if (bytesPerGlyph == 5) {
                        this.glyphOffsets[glyphIndex]
                                = (this.glyphOffsets[glyphIndex] << 8) + resource.read();
                    }
                    this.glyphPadding[glyphIndex] = resource.read();
                    if (bytesPerGlyph == 5) {
                        this.glyphPadding[glyphIndex]
                                = (this.glyphPadding[glyphIndex] << 8) + resource.read();
                    }
                    this.glyphWidths[glyphIndex] = resource.read() + 1;
                }
                // This path sets no advances or margins, so drawString steps by glyph width and
                // both margins stay 0.
                this.loadImage(imagePath);
                BitmapFont.instance = this;
            }
        } catch (Exception anyEx) {
            // Any exception while loading leaves no font, while loaded stays true.
            BitmapFont.instance = null;
        } finally {
            if (resource != null) {
                try {
                    resource.close();
                } catch (java.io.IOException _ioEx) {
                }
            }
        }
    }

    private void loadImage(String path) {
        try {
            this.images[0] = MultiME.createImage(path, "fd");
        } catch (java.io.IOException _ioEx) {
        }
        this.buildColorVariants();
    }

    /**
     * Used by the marker path, which already holds the image it scanned; both image setters
     * rebuild the tinted copies from slot 0.
     */
    private void setImage(javax.microedition.lcdui.Image image) {
        this.images[0] = image;
        this.buildColorVariants();
    }

    /**
     * Maps a character to a glyph index and returns that glyph's width, or 0 for line breaks and
     * characters outside the table. Example: 'A' (65) falls in 32 to 126 and maps to glyph 33, and
     * a space maps to glyph 0. stringWidth sums these widths, so it does not use glyphAdvances.
     */
    private int glyphWidth(char ch) {
        int index = ch;
        if (ch > 31 && index < 127) {
            index -= 32;
        }
        if (index > 1039 && index < 1104) {
            index -= 937;
        }
        if (index == 1025) {
            index -= 928;
        }
        if (index < 0 || index >= this.glyphCount) {
            return 0;
        }
        // Checked after the range test because a line break's own code can pass that test and
        // would otherwise be measured as a glyph.
        if (ch == '\r' || ch == '\n') {
            return 0;
        }
        return this.glyphWidths[index];
    }

    public final int stringWidth(String text) {
        int width = 0;
        for (int charIndex = 0; charIndex < text.length(); ++charIndex) {
            width += this.glyphWidth(text.charAt(charIndex));
        }
        return width;
    }

    public final int getLineHeight() {
        return this.imageHeight - this.topMargin - this.bottomMargin;
    }

    /**
     * Draws text starting at x with its visible top at y, one glyph at a time. Example: 'A' (65)
     * becomes 64, then 64 - 31 = 33, the same glyph that glyphWidth picks; a space becomes 0.
     * Glyph 0 is never drawn and only moves the pen.
     */
    public final void drawString(javax.microedition.lcdui.Graphics g, int x, int y,
            String text, int color) {
        int top = y - this.topMargin;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int curX = x;
        // A colour that matches none of the three tints falls back to image 1; if two tints are
        // equal, the earlier test wins.
        int colorIndex = 1;
        if (color == this.colorOne) {
            colorIndex = 1;
        } else if (color == this.colorTwo) {
            colorIndex = 2;
        } else if (color == this.colorThree) {
            colorIndex = 3;
        }
        for (int charIndex = 0; charIndex < text.length(); ++charIndex) {
            char ch = text.charAt(charIndex);
            if (ch == '\r' || ch == '\n') {
                continue;
            }
            int glyphIndex = ch - 1;
            if (glyphIndex == 1024) {
                glyphIndex = 167;
            }
            if (glyphIndex == 1104) {
                glyphIndex = 183;
            }
            if (glyphIndex > 1024) {
                glyphIndex -= 848;
            }
            if (glyphIndex > 30 && glyphIndex < 127) {
                glyphIndex -= 31;
            }
            if (glyphIndex > 166 && glyphIndex < 172) {
                glyphIndex -= 70;
            }
            if (glyphIndex == 183) {
                glyphIndex -= 82;
            }
            if (glyphIndex > 190) {
                glyphIndex -= 88;
            }
            // Characters with no glyph are skipped without moving the pen.
            if (glyphIndex < 0 || glyphIndex >= this.glyphCount) {
                continue;
            }
            int advance = this.glyphWidths[glyphIndex];
            if (this.glyphAdvances != null) {
                advance = this.glyphAdvances[glyphIndex];
            }
            if (glyphIndex > 0) {
                int offsetX = this.glyphOffsets[glyphIndex];
                int offsetY = 0;
                if (this.glyphPadding != null) {
                    offsetY = this.glyphPadding[glyphIndex];
                }
                // Shifting left by the glyph's offset puts its column of the strip at curX, and
                // shifting up by its padding aligns it vertically.
                int drawX = curX - offsetX;
                int drawY = top - offsetY;
                // Glyphs wholly left of the clip are stepped over; a partly hidden one keeps its
                // draw position, but its cell is narrowed to start at clipX.
                if (curX < clipX) {
                    if (curX + advance <= clipX) {
                        curX += advance;
                        continue;
                    }
                    advance -= clipX - curX;
                    curX = clipX;
                }
                // Drawing stops past the clip's right edge, and a glyph that crosses that edge is
                // cut to end at it.
                if (curX + advance > clipX + clipW) {
                    if (curX >= clipX + clipW) {
                        break;
                    }
                    advance = clipX + clipW - curX;
                }
                // Clipping to this glyph's cell means drawing the whole strip shows only that
                // glyph.
                g.setClip(curX, top, advance, this.imageHeight);
                g.drawImage(this.images[colorIndex], drawX, drawY,
                        javax.microedition.lcdui.Graphics.TOP
                        | javax.microedition.lcdui.Graphics.LEFT);
                curX += advance;
            } else {
                curX += advance;
            }
        }
        // Each glyph replaced the caller's clip, so the original clip is restored here.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Builds the three tinted images from slot 0, choosing a rule from the top row's second pixel
     * and the last pixel. A non-opaque second pixel keeps each pixel's alpha and swaps in the tint
     * colour. If the last pixel is also pure red, the image is kept for colour 1 and inverted for
     * 2 and 3 instead. An opaque black second pixel turns the red channel into alpha, and any
     * other opaque one uses inverted red as alpha.
     */
    private void buildColorVariants() {
        this.colorTwo = Palette.getColor(BlockGame.COUNTDOWN_TEXT);
        this.colorThree = Palette.getColor(BlockGame.TIME_OUT_TEXT);
        this.colorOne = Palette.getColor(BlockGame.TEXT);
        int[] colorArray = new int[]{0, this.colorOne, this.colorTwo, this.colorThree};
        int height = this.images[0].getHeight();
        int width = this.images[0].getWidth();
        int[] pixels = new int[height * width];
        for (int colorIndex = 1; colorIndex < colorArray.length; ++colorIndex) {
            // Pixels are read again on each pass because the previous pass overwrote the buffer in
            // place.
            this.images[0].getRGB(pixels, 0, width,
                    0, 0, width, height);
            int tintMode;
            int modePixel = pixels[1];
            if ((modePixel & 0xFF000000) != 0xFF000000) {
                if ((pixels[pixels.length - 1] & 0xFFFFFF) == 0xFF0000) {
                    tintMode = 3;
                } else {
                    tintMode = 0;
                }
            } else if ((modePixel & 0xFFFFFF) == 0) {
                tintMode = 1;
            } else {
                tintMode = 2;
            }
            switch (tintMode) {
                case 0: {
                    for (int pIdx = 0; pIdx < pixels.length; ++pIdx) {
                        pixels[pIdx] = pixels[pIdx] & 0xFF000000
                                | colorArray[colorIndex];
                    }
                    break;
                }
                // Example: pixel 0xFF800000 gives alpha 0x80, half opaque, in the tint colour.
                case 1: {
                    for (int pIdx = 0; pIdx < pixels.length; ++pIdx) {
                        pixels[pIdx] = (pixels[pIdx]
                                & 0xFF0000) << 8 | colorArray[colorIndex];
                    }
                    break;
                }
                // Example: red 0xFF gives alpha 0, fully clear, while red 0 gives alpha 0xFF,
                // fully opaque.
                case 2: {
                    for (int pIdx = 0; pIdx < pixels.length; ++pIdx) {
                        pixels[pIdx] = ((pixels[pIdx]
                                & 0xFF0000) << 8 ^ 0xFF000000)
                                | colorArray[colorIndex];
                    }
                    break;
                }
                case 3: {
                    if (colorIndex > 1) {
                        for (int pIdx = 0; pIdx < pixels.length; ++pIdx) {
                            pixels[pIdx] ^= 0xFFFFFF;
                        }
                    }
                    break;
                }
            }
            this.images[colorIndex] = javax.microedition.lcdui.Image
                    .createRGBImage(pixels, width, height, true);
        }
        System.gc();
    }

    /**
     * Repeats the static initializer so the next load() builds the font again.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fd");
        BitmapFont.instance = null;
        BitmapFont.loaded = false;
    }

    /**
     * Drops the font and clears loaded without registering the class again.
     */
    public static void staticSuperCleaningRoutine() {
        BitmapFont.instance = null;
        BitmapFont.loaded = false;
    }

    public static boolean loaded;
}
