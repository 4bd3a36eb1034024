package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers: text with '(' ... ')' in colour and '|' as a line break, panels, numbers and
 * the off-screen buffer of the dialog panel.
 */
public final class Draw {
	/** Graphics of the dialog buffer. */
	public static Graphics buffer;
	public static int frameWidth;
	public static int frameHeight;
	/** Room kept right of the dialog text for its arrow. */
	public static int gap = 20;
	private static Image bufferImage;

	private static final int PANEL = 15592407;
	private static final int EDGE = 6244657;
	private static final int LIGHT = 15855839;
	/** Colour of text between '(' and ')'. */
	private static final int MARKED = 28903;

	/** Origin and clip of the game's screen. */
	public static void begin(Graphics g) {
		// The whole clip goes black first, so anything outside the game's screen stays black.
		g.setColor(0);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		// translate is relative, so taking off the current translation puts the origin at exactly
		// originX, originY however often begin runs.
		g.translate(GameConfig.originX - g.getTranslateX(), GameConfig.originY - g.getTranslateY());
		g.setClip(GameConfig.clipLeft, GameConfig.clipTop, GameConfig.screenWidth, GameConfig.screenHeight);
	}//begin

	public static void end(Graphics g) {
		// Takes off all translation, putting the origin back at 0, 0.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}//end

	/**
	 * Draws lines firstLine to firstLine + maxLines - 1 of text wrapped at width (0 = no wrap);
	 * returns the number of lines the whole text takes.
	 */
	public static int drawText(String text, int width, int firstLine, int maxLines, Graphics g, int x, int y, boolean outlined) {
		int lines = 1;
		int cx = 0;
		// With g null nothing is drawn; the pass only counts lines, as lineCount uses it.
		int base = g == null ? 0 : g.getColor();
		int colour = base;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '(':
				colour = MARKED;
				break;
			case ')':
				// ')' returns to the colour g had on entry, so marked runs do not nest.
				colour = base;
				break;
			// Quote marks are dropped and take no width.
			case '"':
				break;
			case '|':
				lines++;
				cx = 0;
				break;
			default:
				int w = charWidth(ch, outlined);
				// Wrapping is per character, not per word.
				if (width > 0 && cx + w > width) {
					lines++;
					cx = 0;
				}//if
				int line = lines - 1 - firstLine;
				if (g != null && line >= 0 && line < maxLines) {
					g.setColor(colour);
					// Characters with a glyph on sheet 6001 come from there; the rest come from
					// the font.
					if (!drawCharImage(ch, g, x + cx, y + line * GameConfig.paddedSize, outlined)) {
						drawChar(g, ch, x + cx, y + line * GameConfig.paddedSize, outlined);
					}//if
				}//if
				cx += w;
			}//switch
		}//for
		if (g != null) {
			g.setColor(base);
		}//if
		return lines;
	}//drawText

	public static int lineCount(String text, int width) {
		// g null with maxLines 0 draws nothing and only returns the count.
		return drawText(text, width, 0, 0, null, 0, 0, false);
	}//lineCount

	/** Width of one line of text, markup left out. */
	public static int textWidth(String text) {
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// The same characters drawText leaves out; '|' is skipped too, so this only suits one
			// line.
			if ("()|\"".indexOf(ch) < 0) {
				w += charWidth(ch, false);
			}//if
		}//for
		return w;
	}//textWidth

	/** Cell of the digit glyph sheet that draws ch, or -1. */
	private static int glyph(char ch) {
		for (int i = 0; i < GameConfig.digits.length; i++) {
			if (GameConfig.digits[i] == ch) {
				return i;
			}//if
		}//for
		return -1;
	}//glyph

	public static int charWidth(char ch, boolean outlined) {
		if (glyph(ch) >= 0) {
			// Every glyph takes the sheet's cell width, whatever the font would give that
			// character.
			return Resources.sheet(6001).getCellWidth();
		}//if
		return GameConfig.font.charWidth(ch);
	}//charWidth

	/** Outlined characters get a rim that contrasts with the colour. */
	public static void drawChar(Graphics g, char ch, int x, int y, boolean outlined) {
		if (outlined) {
			int c = g.getColor();
			// Brightness weighs red, green and blue 3:6:1; below 128 gets a white rim, else black.
			// MARKED, 0x0070E7: (0*3 + 112*6 + 231) / 10 = 90, so white.
			g.setColor(((c >> 16 & 255) * 3 + (c >> 8 & 255) * 6 + (c & 255)) / 10 < 128 ? 0xffffff : 0);
			g.drawChar(ch, x - 1, y, Graphics.TOP | Graphics.LEFT);
			g.drawChar(ch, x + 1, y, Graphics.TOP | Graphics.LEFT);
			g.drawChar(ch, x, y - 1, Graphics.TOP | Graphics.LEFT);
			g.drawChar(ch, x, y + 1, Graphics.TOP | Graphics.LEFT);
			// The rim colour is undone so the character itself keeps the caller's colour.
			g.setColor(c);
		}//if
		g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
	}//drawChar

	/** Draws ch from the digit glyph sheet; false when it has no glyph there. */
	public static boolean drawCharImage(char ch, Graphics g, int x, int y, boolean outlined) {
		int cell = glyph(ch);
		if (cell < 0) {
			return false;
		}//if
		Resources.sheet(6001).drawCell(g, cell, x, y);
		return true;
	}//drawCharImage

	public static void drawLabel(Graphics g, String text, int x, int y, boolean outlined) {
		drawText(text, 0, 0, 1, g, x, y, outlined);
	}//drawLabel

	/** A number in digit glyphs; align 0 left of x, 1 centred on x, 2 right of x. */
	public static void drawNumber(int value, boolean small, int align, Graphics g, int x, int y) {
		String digits = String.valueOf(value);
		TileSheet sheet = Resources.sheet(6001);
		int w = sheet.getCellWidth();
		// Shifts left by align halves of the width: 3 digits 8 wide move 12 with align 1 and 24
		// with align 2.
		x -= align * digits.length() * w / 2;
		for (int i = 0; i < digits.length(); i++) {
			// Cells 0 to 9 of the sheet are the digits 0 to 9.
			sheet.drawCell(g, digits.charAt(i) - '0', x + i * w, y);
		}//for
	}//drawNumber

	public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int maxLines) {
		g.setColor(0);
		drawText(text, width, 0, maxLines, g, x, y, false);
	}//drawWrappedText

	/** Panel background. */
	public static void fillRect(Graphics g, int x, int y, int w, int h, int style) {
		g.setColor(PANEL);
		g.fillRect(x, y, w, h);
	}//fillRect

	/** Panel edge. */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, int style) {
		g.setColor(EDGE);
		// drawRect covers w + 1 pixels, hence w - 1; the light rim sits one pixel inside it.
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(LIGHT);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}//drawFrame

	public static void drawBox(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}//drawBox

	/** Creates the dialog buffer. */
	public static void createBuffer(int w, int h) {
		bufferImage = Image.createImage(w, h);
		buffer = bufferImage.getGraphics();
		// The buffer uses the game font so its text matches charWidth.
		buffer.setFont(GameConfig.font);
		frameWidth = w;
		frameHeight = h;
	}//createBuffer

	/** Clears the dialog buffer. */
	public static void fillRect(Graphics g, int x, int y, int w, int h) {
		g.setColor(EDGE);
		g.fillRect(x, y, w, h);
	}//fillRect

	/** Copies the dialog buffer onto g at x, y, clipped to clipX, clipY, w, h. */
	public static void drawBuffer(Graphics g, int clipX, int clipY, int x, int y, int w, int h) {
		// The caller's clip is saved and put back, so the copy leaves g as it found it.
		int[] clip = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
		g.setClip(clipX, clipY, w, h);
		// x, y move independently of the clip, so shifting them scrolls the buffer through the
		// clip window.
		g.drawImage(bufferImage, x, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}//drawBuffer

	/** Background of a menu screen. */
	public static void beginFrame(Graphics g, int phase, boolean clear) {
		fillRect(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0);
		drawFrame(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0);
	}//beginFrame

	public static void endFrame(Graphics g) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}//endFrame

	/** Soft key hints on the line above y. */
	public static void drawFooter(Graphics g, int y) {
		String ok = Resources.getString(Resources.TEXT_OK);
		String back = Resources.getString(Resources.TEXT_BACK);
		// swapKeys puts OK on the left and Back on the right; otherwise the reverse.
		String right = GameConfig.swapKeys ? back : ok;
		g.setColor(0);
		drawLabel(g, GameConfig.swapKeys ? ok : back, 2, y - GameConfig.paddedSize, true);
		// Right-aligned with the same 2-pixel margin as the left label.
		drawLabel(g, right, GameConfig.screenWidth - textWidth(right) - 2, y - GameConfig.paddedSize, true);
	}//drawFooter
}//Draw
