/*
 * Full-screen canvas for editing one palette entry as a six-digit hex color. The top half shows
 * the current palette color with its hex value and name, the lower half the edited color, and
 * below that the hex digits with a cursor, plus a Back or Text label. Key events go to MultiME's
 * global handlers; __keyPressed holds the editing logic, which changes editedColor and cursor and
 * then repaints. FIRE writes editedColor into Palette, saves it and refreshes its view.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.misc.PublicKeys;

public final class ColorEditor extends Canvas implements PublicKeys {

	static {
		multime.MultiME.classLoaded("fj");
	}

	private final int viewHeight, viewWidth, charWidth;

	private final Font font;
	private int baseColor, editedColor;
	private int paletteIndex, cursor;
	private String editedHex, baseHex;

	private final int inputTop;

	public ColorEditor(int paletteIndex, int presetIndex) {
		setFullScreenMode(BlockGame.fullScreen);

		// store initial values
		this.paletteIndex = paletteIndex;
		this.baseColor = Palette.getColor(paletteIndex);
		// Editing starts from the chosen preset, not from the palette's current color.
		this.editedColor = ColorPresets.values[presetIndex];

		// determine dimensions
		viewHeight = getHeight();
		viewWidth = getWidth();

		// font metrics
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		// The extra 2 pixels space the digits apart; the cursor bars use charWidth - 3 so they
		// stay under a single digit.
		charWidth = font.charWidth('0') + 2;

		// set coords for input
		inputTop = viewHeight - font.getHeight() - 7;

		// prepare hex strings for color values
		baseHex = "00000" + Integer.toHexString(baseColor).toUpperCase();
		// Padding then taking the last six characters gives a fixed width: 0xFF becomes "00000FF"
		// and then "0000FF".
		baseHex = baseHex.substring(baseHex.length() - 6);

		EditMode.set(true);
	}

	public void keyPressed(int key) {
		multime.MultiME.globalKeyPressed(this, key);
	}

	private static void applyColor(int paletteIndex, int hexColor) {
		Palette.setColor(paletteIndex, hexColor);
		Palette.save();

		Palette.view.refresh();
	}

	public final void paint(Graphics g) {
		// prepare screen
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, viewWidth, viewHeight);

		// draw base color
		g.setColor(Palette.getColor(paletteIndex));
		g.fillRect(2, 2, viewWidth - 4, (inputTop - 4) / 2);
		TextRenderer.drawText(g, font, BlockGame.contrastColor(baseColor), baseHex, viewWidth / 2, (inputTop - 4) / 4, Graphics.HCENTER | Graphics.TOP, 0);

		// draw palette name
		TextRenderer.drawText(g, font, BlockGame.contrastColor(baseColor), TextTable.get(Palette.nameIds[paletteIndex]), 3, 3, 0, 0);

		// draw edited color
		g.setColor(editedColor);
		g.fillRect(2, inputTop / 2, viewWidth - 4, (inputTop - 4) / 2);

		g.setColor(0);
		g.drawRect(0, 0, viewWidth - 1, inputTop - 1);

		// Rebuilt on every paint because key handling changes editedColor between repaints.
		editedHex = "00000" + Integer.toHexString(editedColor).toUpperCase();
		editedHex = editedHex.substring(editedHex.length() - 6);

		int startX = (viewWidth - (charWidth * 6)) / 2;


		// roles of 2000 and above mark a background color, the rest a text color
		int role = Palette.roles[paletteIndex];
		boolean background = role >= 2000;
		// For example, role 2003 is a background color with index 3, and 1005 is a text color with
		// index 5.
		role %= 1000;
		if(background) g.setColor(editedColor); else g.setColor(Palette.colors[role]);

		String label = background ? "Back" : "Text";

		int labelHeight = 2 + g.getFont().getHeight();
		g.fillRect(3, viewHeight - 5 - labelHeight, g.getFont().stringWidth(label) + 2, labelHeight);
		TextRenderer.drawText(g, null, background ? Palette.colors[role] : editedColor, label, 4, viewHeight - labelHeight - 4, Graphics.TOP | Graphics.LEFT, 0);


		for(int i = 0; i < editedHex.length(); i++) {
			// Digits 0-1 are drawn red, 2-3 green and 4-5 blue, matching the RRGGBB channels.
			TextRenderer.drawText( g,
			null,
			(i >= 2 ? ((i >= 4) ? 0x2020E0 : 0x20E020) : 0xE02020),
			editedHex.substring(i, i + 1), startX + i * charWidth, inputTop + 4,
			Graphics.TOP | Graphics.LEFT, 0);

			// The cursor digit gets one bar above it and one below it.
			if(i == cursor) {
				g.setColor(0);
				g.fillRect(startX + i * charWidth, inputTop + 3, charWidth - 3, 2);
				g.fillRect(startX + i * charWidth, inputTop + font.getHeight() + 3, charWidth - 3, 2);
			}
		} // end for

	} // paint()

	public static void staticClinitSuperClone() {
		multime.MultiME.classLoaded("fj");
	}

	public void __keyPressed(int key) {
		// determine game action
		final int action = getGameAction(key);

		// determine digit step and mask
		final int digitStep = 0x100000 >> (cursor * 4);
		// Cursor 0 gives step 0x100000 and mask 0xF00000; cursor 5 gives step 1 and mask 0xF.
		final int digitMask = 0xF00000 >> (cursor * 4);

		// handle hex digit input
		if(key >= '0' && key <= '9') {
			editedColor &= ~digitMask;
			editedColor |= (key - '0') * digitStep;

			// advance cursor
			cursor = (cursor + 1) % 6;
		}

		else if(key == '#') {
			// '#' sets the digit under the cursor to F.
			editedColor |= digitMask;

			// advance cursor
			cursor = (cursor + 1) % 6;
		}

		// handle cursor movement
		else if(action == LEFT || action == RIGHT) {
			// Adding 6 keeps the value positive, so LEFT at position 0 wraps to 5.
			cursor = (cursor + (action == LEFT ? -1 : 1) + 6) % 6;
		}

		// handle hex digit incrementation/decrementation
		else if(action == UP || action == DOWN) {
			int digit = editedColor & digitMask;

			editedColor &= ~digitMask;
			// Masking wraps the digit within its nibble: F plus one carries out of the mask and
			// becomes 0, and 0 minus one becomes F, so the other digits never change.
			editedColor |= ((digit + (action == UP ? digitStep : -digitStep)) & digitMask);

		}

		// handle fire
		else if(action == FIRE) {
			// Only FIRE changes the palette; the other keys change just this screen's state.
			applyColor(paletteIndex, editedColor);
		}

		else TextRenderer.close();

		repaint();
	}


	public void keyRepeated(int key) { multime.MultiME.globalKeyRepeated(this, key); }
	public void __keyRepeated(int key) {   }
	public void keyReleased(int key) { multime.MultiME.globalKeyReleased(this, key); }
	public void __keyReleased(int key) {   }
	public static void staticSuperCleaningRoutine() {   }
}
