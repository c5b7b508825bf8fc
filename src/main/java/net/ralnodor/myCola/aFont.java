/*
 * Draws text with a bitmap font: the constructor slices the bitmap into width by height glyphs
 * through Sprite and maps each character code below 128 to its index in chars, so glyph i shows
 * chars[i]. drawString steps character positions by width, and drawChar paints the mapped glyph.
 */
package net.ralnodor.myCola;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class aFont {
	Character c;
	Sprite asprite;
	int[] charhash;
	Canvas canvas;
	int width;
	int height;
	int shift = 0;

	aFont(Bitmap bitmap, int width, int height, char[] chars) {
		asprite = new Sprite(bitmap, width, height); 
		this.width = width;
		this.height = height;
		charhash = new int[128];
		for (int i = 0; i < charhash.length; i++)
			charhash[i] = -1;

		for (int i = 0; i < chars.length; i++) {
			Character c = new Character(chars[i]);
			// Character.hashCode is the char value; a code of 128 or more throws here, and a
			// repeated char keeps its last index.
			charhash[c.hashCode()] = i;
		}
	}

	/**
	 * Keeps the canvas for the drawChar and drawString overloads that take no canvas; the other
	 * constructor leaves it null until setCanvas.
	 */
	aFont(Canvas canvas, Bitmap bitmap, int width, int height, char[] chars) {
		this.canvas = canvas;
		asprite = new Sprite(bitmap, width, height); 
		this.width = width;
		this.height = height;
		charhash = new int[128];
		for (int i = 0; i < charhash.length; i++)
			charhash[i] = -1;

		for (int i = 0; i < chars.length; i++) {
			Character c = new Character(chars[i]);
			charhash[c.hashCode()] = i;
		}
	}

	public void setCanvas(Canvas canvas) {
		if (canvas != null)
			this.canvas = canvas;
	}

	public void drawChar(char ch, int x, int y) {
		this.c = ch;
		int hashcode = c.hashCode();
		if (ch != ' ') {
			asprite.setPosition(x, y);
			// An unmapped character, with -1 or no entry in charhash, is skipped like a space.
			if (hashcode < charhash.length && charhash[hashcode] >= 0) {
				asprite.setFrame(charhash[hashcode]);
				asprite.paint(canvas);
			}
		} else
			x += 2;
	}
	
	public void drawChar(Canvas canvas,char ch, int x, int y) {
		this.c = ch;
		int hashcode = c.hashCode();
		if (ch != ' ') {
			asprite.setPosition(x, y);
			if (hashcode < charhash.length && charhash[hashcode] >= 0) {
				asprite.setFrame(charhash[hashcode]);
				asprite.paint(canvas);
			}
		} else
			x += 2;
	}

	public void drawString(Canvas canvas, String str, int x, int y) {

		int length = str.length();
		shift = 0;
		for (int i = 0; i < length; i++) {
			// shift is 0 here, so character i lands at x plus width times i; with width 10 and x 5
			// the third character is at 25.
			drawChar(canvas,str.charAt(i), x - shift + (width) * i, y);
		}
	}
	
	public void drawString(String str, int x, int y) {

		int length = str.length();
		shift = 0;
		for (int i = 0; i < length; i++) {
			drawChar(str.charAt(i), x - shift + (width) * i, y);
		}
	}
}
