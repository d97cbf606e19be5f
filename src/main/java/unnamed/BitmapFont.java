package unnamed;

import multime.MultiME;

/**
 * Font drawn from one glyph strip image. Slot 0 holds the source, slots 1 to 3 hold tinted copies.
 */
public final class BitmapFont {

    public static BitmapFont instance;
    private int colorThree = Palette.getColor(6);
    private int colorTwo = Palette.getColor(7);
    private int colorOne = Palette.getColor(1);
    private int[] glyphOffsets, glyphPadding, glyphWidths, glyphAdvances;
    private javax.microedition.lcdui.Image[] images;
    private int glyphCount;
    private int imageHeight;
    public int topMargin, bottomMargin;

    static {
        MultiME.classLoaded("fd");
        BitmapFont.instance = null;
        BitmapFont.loaded = false;
    }

    /**
     * Builds the font at most once while loaded is false, and only when the palette flag or value
     * allows. instance stays null if loading fails.
     */
    public static void load() {
        if (!loaded) {
            if (instance == null) {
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
        java.io.InputStream var_resource = null;
        try {
            // Set first so load() does not retry a failed attempt. Any exception leaves instance
            // null.
            loaded = true;
            var_resource = MultiME.getResourceAsStream(this.getClass(), dataPath, "fd");
            this.topMargin = 0;
            this.bottomMargin = 0;
            if (var_resource == null) {
                // No glyph table: glyph bounds are marked by pixels in the image's
                // first column and last row.
                this.glyphCount = 0;
                javax.microedition.lcdui.Image var_loadedImage
                        = MultiME.createImage(imagePath, "fd");
                int var_imageWidth = var_loadedImage.getWidth();
                int var_imageHeight = var_loadedImage.getHeight();
                int[] pixelBuffer = new int[var_imageWidth];
                // The last row is the marker row, not glyph pixels. The background color is its
                // pixel in column 0.
                this.imageHeight = var_imageHeight - 1;
                var_loadedImage.getRGB(pixelBuffer, 0, 1, 0, 0, 1, var_imageHeight);
                int var_backgroundColor = pixelBuffer[var_imageHeight - 1];
                int var_topEdgeY = -1;
                int var_bottomEdgeY = -1;
                // Non-background pixels in column 0 mark the top and bottom of the glyph area. The
                // margins are the rows outside them, and both stay 0 with no marks.
                for (int rowIndex = 0; rowIndex < var_imageHeight; ++rowIndex) {
                    if (pixelBuffer[rowIndex] != var_backgroundColor) {
                        if (var_topEdgeY == -1) {
                            var_topEdgeY = rowIndex;
                        } else {
                            var_bottomEdgeY = rowIndex;
                        }
                    }
                }
                if (var_topEdgeY == -1) {
                    this.topMargin = 0;
                } else {
                    this.topMargin = var_topEdgeY;
                }
                if (var_bottomEdgeY == -1) {
                    this.bottomMargin = 0;
                } else {
                    this.bottomMargin = this.imageHeight - var_bottomEdgeY - 1;
                }
                // The marker row holds two marks per glyph, at its first and last column. Example:
                // marks at 0, 4, 6, 9 in a 12 pixel wide image give glyph 0 offset 0, width 5,
                // advance 6, and glyph 1 offset 6, width 4, advance 6.
                var_loadedImage.getRGB(pixelBuffer, 0, var_imageWidth,
                        0, var_imageHeight - 1, var_imageWidth, 1);
                this.glyphCount = 0;
                for (int colIndex = 0; colIndex < var_imageWidth; ++colIndex) {
                    if (pixelBuffer[colIndex] != var_backgroundColor) {
                        ++this.glyphCount;
                    }
                }
                this.glyphCount /= 2;
                int[] var_glyphEdgePositions = new int[this.glyphCount * 2];
                int var_edgeIndex = 0;
                for (int colIndex = 0; colIndex < var_imageWidth; ++colIndex) {
                    if (pixelBuffer[colIndex] != var_backgroundColor) {
                        var_glyphEdgePositions[var_edgeIndex++] = colIndex;
                    }
                }
                this.glyphOffsets = new int[this.glyphCount];
                this.glyphPadding = null;
                this.glyphWidths = new int[this.glyphCount];
                this.glyphAdvances = new int[this.glyphCount];
                for (int glyphIndex = 0; glyphIndex < this.glyphCount; ++glyphIndex) {
                    this.glyphOffsets[glyphIndex] = var_glyphEdgePositions[glyphIndex * 2];
                    this.glyphWidths[glyphIndex]
                            = var_glyphEdgePositions[glyphIndex * 2 + 1]
                            - this.glyphOffsets[glyphIndex] + 1;
                    int var_nextGlyphStart = var_imageWidth;
                    if (glyphIndex < this.glyphCount - 1) {
                        var_nextGlyphStart = var_glyphEdgePositions[glyphIndex * 2 + 2];
                    }
                    this.glyphAdvances[glyphIndex]
                            = var_nextGlyphStart - this.glyphOffsets[glyphIndex];
                }
                this.setImage(var_loadedImage);
                BitmapFont.instance = this;
            } else {
                // Table: one skipped byte, glyph count, image height, then per glyph an offset, a
                // vertical padding and the width minus one. No advances are stored, so drawing
                // steps by width, and the margins stay 0.
                var_resource.read();
                this.glyphCount = var_resource.read();
                this.imageHeight = var_resource.read();
                // Larger tables store offsets and padding as two bytes each.
                int var_offsetByteCount = 3;
                // Example: 3 bytes left per glyph keeps one-byte fields. 5 bytes makes offset and
                // padding two bytes each, high byte first.
                if (var_resource.available() / this.glyphCount > 4) {
                    var_offsetByteCount = 5;
                }
                this.glyphOffsets = new int[this.glyphCount];
                this.glyphPadding = new int[this.glyphCount];
                this.glyphWidths = new int[this.glyphCount];
                for (int var_glyphIdx = 0; var_glyphIdx < this.glyphCount; ++var_glyphIdx) {
                    this.glyphOffsets[var_glyphIdx] = var_resource.read();
                    if (var_offsetByteCount == 5) {
                        this.glyphOffsets[var_glyphIdx]
                                = (this.glyphOffsets[var_glyphIdx] << 8) + var_resource.read();
                    }
                    this.glyphPadding[var_glyphIdx] = var_resource.read();
                    if (var_offsetByteCount == 5) {
                        this.glyphPadding[var_glyphIdx]
                                = (this.glyphPadding[var_glyphIdx] << 8) + var_resource.read();
                    }
                    this.glyphWidths[var_glyphIdx] = var_resource.read() + 1;
                }
                this.loadImage(imagePath);
                BitmapFont.instance = this;
            }
        } catch (Exception anyEx) {
            BitmapFont.instance = null;
        } finally {
            if (var_resource != null) {
                try {
                    var_resource.close();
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

    private void setImage(javax.microedition.lcdui.Image image) {
        this.images[0] = image;
        this.buildColorVariants();
    }

    /**
     * Printable chars 32 to 126 map to glyphs 0 to 94, chars 1040 to 1103 to glyphs 103 to 166.
     * Anything outside the table counts as 0.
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
        if (ch == 13 || ch == 10) {
            return 0;
        }
        return this.glyphWidths[index];
    }

    public final int stringWidth(String text) {
        int var_result = 0;
        for (int var_charIdx = 0; var_charIdx < text.length(); ++var_charIdx) {
            var_result += this.glyphWidth(text.charAt(var_charIdx));
        }
        return var_result;
    }

    /**
     * Example: imageHeight 12 with margins 2 and 1 gives 9.
     */
    public final int getLineHeight() {
        return this.imageHeight - this.topMargin - this.bottomMargin;
    }

    public final void drawString(javax.microedition.lcdui.Graphics g, int x, int y,
            String text, int color) {
        int top = y - this.topMargin;
        int var_clipX = g.getClipX();
        int var_clipY = g.getClipY();
        int var_clipW = g.getClipWidth();
        int var_clipH = g.getClipHeight();
        int var_curX = x;
        // Colors other than the three palette colors fall back to variant 1.
        int var_colorIdx = 1;
        if (color == this.colorOne) {
            var_colorIdx = 1;
        } else if (color == this.colorTwo) {
            var_colorIdx = 2;
        } else if (color == this.colorThree) {
            var_colorIdx = 3;
        }
        for (int charIdx = 0; charIdx < text.length(); ++charIdx) {
            int var_savedCodePoint;
            if ((var_savedCodePoint = text.charAt(charIdx) - 1) + 1 == '\r'
                    || var_savedCodePoint + 1 == '\n') {
                continue;
            }
            // Mapping starts from char minus one. Example: 'A' (65) becomes 64, then 33, and char
            // 1040 becomes 191, then 103, matching glyphWidth.
            int var_glyphIndex = var_savedCodePoint;
            if (var_glyphIndex == 1024) {
                var_glyphIndex = 167;
            }
            if (var_glyphIndex == 1104) {
                var_glyphIndex = 183;
            }
            if (var_glyphIndex > 1024) {
                var_glyphIndex -= 848;
            }
            if (var_glyphIndex > 30 && var_glyphIndex < 127) {
                var_glyphIndex -= 31;
            }
            if (var_glyphIndex > 166 && var_glyphIndex < 172) {
                var_glyphIndex -= 70;
            }
            if (var_glyphIndex == 183) {
                var_glyphIndex -= 82;
            }
            if (var_glyphIndex > 190) {
                var_glyphIndex -= 88;
            }
            if (var_glyphIndex < 0 || var_glyphIndex >= this.glyphCount) {
                continue;
            }
            int var_advX = this.glyphWidths[var_glyphIndex];
            if (this.glyphAdvances != null) {
                var_advX = this.glyphAdvances[var_glyphIndex];
            }
            // Glyph 0, where a space maps, only advances.
            if (var_glyphIndex > 0) {
                int var_offsetX = this.glyphOffsets[var_glyphIndex];
                int var_offsetY = 0;
                if (this.glyphPadding != null) {
                    var_offsetY = this.glyphPadding[var_glyphIndex];
                }
                // The draw position is fixed before clipping, so trimming the left edge does not
                // shift the glyph.
                int var_imgDrawX = var_curX - var_offsetX;
                int var_imgDrawY = top - var_offsetY;
                // Glyphs wholly left of the clip only advance. Partly visible ones are trimmed,
                // and the first glyph starting past the right edge ends the loop.
                if (var_curX < var_clipX) {
                    if (var_curX + var_advX <= var_clipX) {
                        var_curX += var_advX;
                        continue;
                    }
                    var_advX -= var_clipX - var_curX;
                    var_curX = var_clipX;
                }
                if (var_curX + var_advX > var_clipX + var_clipW) {
                    if (var_curX >= var_clipX + var_clipW) {
                        break;
                    }
                    var_advX = var_clipX + var_clipW - var_curX;
                }
                // Clipping to this glyph's cell means drawing the whole strip shows only that
                // glyph. Anchor 20 is TOP | LEFT.
                g.setClip(var_curX, top, var_advX, this.imageHeight);
                g.drawImage(this.images[var_colorIdx], var_imgDrawX, var_imgDrawY, 20);
                var_curX += var_advX;
            } else {
                var_curX += var_advX;
            }
        }
        g.setClip(var_clipX, var_clipY, var_clipW, var_clipH);
    }

    /**
     * Rebuilds the tinted copies from slot 0 with the current palette colors, which drawString
     * compares against. Pixels are reread each pass because the previous pass overwrote them.
     */
    private void buildColorVariants() {
        this.colorTwo = Palette.getColor(7);
        this.colorThree = Palette.getColor(6);
        this.colorOne = Palette.getColor(1);
        int[] colorArray = new int[]{0, this.colorOne, this.colorTwo, this.colorThree};
        int var_imgHeight = this.images[0].getHeight();
        int var_imgWidth = this.images[0].getWidth();
        int[] var_pixelArray = new int[var_imgHeight * var_imgWidth];
        for (int var_colorIdx = 1; var_colorIdx < colorArray.length; ++var_colorIdx) {
            this.images[0].getRGB(var_pixelArray, 0, var_imgWidth,
                    0, 0, var_imgWidth, var_imgHeight);
            int var_paletteType;
            // The mode comes from the second pixel. Translucent means the image carries alpha.
            // Opaque black means the red channel becomes alpha. Other opaque colors use inverted
            // red as alpha. A translucent image whose last pixel is pure red only gets RGB
            // inverted for variants 2 and 3.
            int var_firstPixel = var_pixelArray[1];
            if ((var_firstPixel & -16777216) != -16777216) {
                if ((var_pixelArray[var_pixelArray.length - 1] & 16777215) == 16711680
                        && (var_firstPixel & -16777216) != -16777216) {
                    var_paletteType = 3;
                } else {
                    var_paletteType = 0;
                }
            } else if ((var_firstPixel & 16777215) == 0) {
                var_paletteType = 1;
            } else {
                var_paletteType = 2;
            }
            switch (var_paletteType) {
                case 0: {
                    for (int pIdx = 0; pIdx < var_pixelArray.length; ++pIdx) {
                        // The color is ORed into the pixel, so palette colors must carry no alpha
                        // bits.
                        var_pixelArray[pIdx] = var_pixelArray[pIdx] & -16777216
                                | colorArray[var_colorIdx];
                    }
                    break;
                }
                case 1: {
                    for (int pIdx = 0; pIdx < var_pixelArray.length; ++pIdx) {
                        var_pixelArray[pIdx] = (var_pixelArray[pIdx]
                                & 16711680) << 8 | colorArray[var_colorIdx];
                    }
                    break;
                }
                case 2: {
                    for (int pIdx = 0; pIdx < var_pixelArray.length; ++pIdx) {
                        var_pixelArray[pIdx] = ((var_pixelArray[pIdx]
                                & 16711680) << 8 ^ -16777216)
                                | colorArray[var_colorIdx];
                    }
                    break;
                }
                case 3: {
                    if (var_colorIdx > 1) {
                        for (int pIdx = 0; pIdx < var_pixelArray.length; ++pIdx) {
                            var_pixelArray[pIdx] ^= 16777215;
                        }
                    }
                    break;
                }
            }
            this.images[var_colorIdx] = javax.microedition.lcdui.Image
                    .createRGBImage(var_pixelArray, var_imgWidth, var_imgHeight, true);
        }
        System.gc();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fd");
        BitmapFont.instance = null;
        BitmapFont.loaded = false;
    }

    public static void staticSuperCleaningRoutine() {
        BitmapFont.instance = null;
        BitmapFont.loaded = false;
    }

    public static boolean loaded;
}
