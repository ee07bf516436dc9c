/*
 * Page that shows an Animation with optional wrapped caption text. Its size comes from the
 * animation; paint draws it and advances it at most once per PAINTSEPARATE milliseconds, and
 * leaving the screen releases it.
 */
package com.brivevik;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.evbedex.R;

import java.util.ArrayList;

public class InstructionView extends MyBitmapView {
	private Animation an;
	private String[] txt;

	protected static float GESTURE_THRESHOLD_DIP = 16.0f;
	protected float scale;

	private Paint p;

	public InstructionView(Context c, String text, Animation an) {
		super(c);
		this.an = an;
		if (text != null) {
			p = new Paint();
			scale = getContext().getResources().getDisplayMetrics().density;
			// Density-scaled text size: 16 dp at density 1.5 gives (int) 24.5 = 24 pixels.
			int textsize = (int) (GESTURE_THRESHOLD_DIP * scale + 0.5f);
			p.setTextSize(textsize);
			p.setColor(0xffafafaf);
			// Lines wrap at half of an's width, because getWidth() gives getImageWidth(), which is an's.
			ArrayList<String> a = Utils.dealstrings(text, p, getWidth() >> 1);
			txt = new String[a.size()];
			a.toArray(txt);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onOffScreen() {
		an.release();
	}

	private long lastTime;

	@Override
	public void paint(Canvas g, int x, int y) {
		an.paint(g, x, y);
		// Ties animation speed to wall time rather than frame rate; lastTime starts at 0, so the
		// first paint advances.
		if (System.currentTimeMillis() - lastTime > getContext()
				.getResources().getInteger(R.attr.PAINTSEPARATE)) {
			an.execLogical();
			lastTime = System.currentTimeMillis();
		}

		if (txt != null) {
			int dy = 0;
			for (int i = 0; i < txt.length; i++) {
				// Text starts a quarter of the width in and two thirds of the height down plus
				// PADING; each line steps down by text size plus a quarter of PADING.
				g.drawText(txt[i], (getWidth() >> 2) 
						+ x, dy + y + getContext().getResources().getInteger(R.attr.PADING) + (getHeight() << 1) / 3, p);
				dy += p.getTextSize() + (getContext().getResources().getInteger(R.attr.PADING) >> 2);
			}
		}

	}

	@Override
	public int getImageWidth() {
		return an.getW();
	}

	@Override
	public int getHeight() {
		return an.getH();
	}

	@Override
	public void onGetFocus() {
	}

}
