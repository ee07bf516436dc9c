/*
 * Draws a non-negative integer as a row of digit bitmaps, optionally led by a symbol bitmap and
 * padded on the left with zero bitmaps up to median digits. getWidth measures the same layout
 * without drawing. imgNumber is indexed by digit value, and each glyph is followed by space
 * pixels.
 */
package com.brivevik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class NumberPainter {
	Bitmap[] imgNumber;
	Bitmap symbol;

	public NumberPainter(Bitmap[] number) {
		this.imgNumber = number;
	}

	public NumberPainter(Bitmap[] number, Bitmap symbol) {
		this.imgNumber = number;
		this.symbol = symbol;
	}

	public void paint(Canvas g, int number, int x, int y, int frame, int space,
			int median) {
		// Negative numbers draw nothing.
		if (number < 0)
			return;
		int[] eachNumber = getEachNumber(number);

		int paintX = x;
		// calcAnchorX always returns 0, so drawing starts at x.
		paintX += calcAnchorX(g, eachNumber, x, y, 0, space);
		if (symbol != null) {
			// The symbol is centred vertically against the height of the zero digit.
			paintSymbol(g, paintX, ((getHeight() - symbol.getHeight()) >> 1) + y,
					frame);
			paintX += symbol.getWidth() + space;
		}
		// Example: 42 with median 4 draws 0, 0, 4, 2; a number with at least median digits gets no
		// padding.
		for (int h = 0; h < median - eachNumber.length; h++) {
			paintEachNumber(g, 0, paintX, y, frame);
			paintX += imgNumber[0].getWidth() + space;
		}
		for (int i = 0; i < eachNumber.length; i++) {
			paintEachNumber(g, eachNumber[i], paintX, y, frame);
			paintX += imgNumber[eachNumber[i]].getWidth() + space;
		}
	}

	public int getWidth(int number, int space, int median) {
		int[] eachNumber = getEachNumber(number);
		int paintX = 0;
		if (symbol != null) {
			paintX += symbol.getWidth() + space;
		}
		for (int h = 0; h < median - eachNumber.length; h++) {

			paintX += imgNumber[0].getWidth() + space;
		}
		for (int i = 0; i < eachNumber.length; i++) {
			paintX += imgNumber[eachNumber[i]].getWidth() + space;
		}
		// The total includes the trailing space after the last glyph.
		return paintX;
	}

	public int getHeight() {
		return imgNumber[0].getHeight();
	}

	/**
	 * Splits the number into digits, most significant first: 507 gives [5,0,7] and 0 gives [0].
	 * Digit i is found by dividing by 10 (len - 1 - i) times and taking the remainder.
	 */
	private int[] getEachNumber(int num) {
		int len = 1;
		int number = num;
		while (number / 10 != 0) {
			len++;
			number = number / 10;
		}
		int[] arr = new int[len];
		for (int i = 0; i < len; i++) {

			int n = num;
			for (int j = i; j < len - 1; j++) {
				n = n / 10;
			}
			arr[i] = n % 10;
		}
		return arr;
	}

	private int calcAnchorX(Canvas g, int[] eachNums, int x, int y,
			int anchor, int space) {

		return 0;
	}

	private void paintEachNumber(Canvas g, int number, int x, int y, int frame) {
		BitmapDrawable bt = new BitmapDrawable(imgNumber[number]);
		// Frames 0 to 3 fade in with alpha 0, 63, 126 and 189; from frame 4 on, the default alpha
		// is kept.
		if (frame < 4) {
			bt.setAlpha(frame * 0x3f);
		}
		Utils.setColorFilter(bt, x, y);
		bt.draw(g);
	}

	private void paintSymbol(Canvas g, int x, int y, int frame) {
		if (symbol != null) {
			BitmapDrawable bt = new BitmapDrawable(symbol);
			if (frame < 4) {
				bt.setAlpha(frame * 0x3f);
			}
			Utils.setColorFilter(bt, x, y);
			bt.draw(g);
		}
	}

	/**
	 * Frees every glyph bitmap and the symbol; the painter must not draw after this.
	 */
	public void recycle() {
		for (int i = 0; i < imgNumber.length; i++) {
			if (imgNumber[i] != null) {
				imgNumber[i].recycle();
			}
		}
		if (symbol != null) {
			symbol.recycle();
		}
	}
}
