/*
 * Base class for a page in the flip views: holds a drawable resource id and decodes the Bitmap
 * lazily, so paint, init, getImageWidth and getHeight reload it after offScreen has recycled it.
 * paint stores the last drawn position for getX and getY and draws an optional name centred under
 * the image. Subclasses supply touch handling and the focus and off-screen hooks.
 */
package com.brivevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class MyBitmapView {
	private Bitmap img;
	private int id, x, y;
	private String name;
	private Context c;

	public MyBitmapView(Context c) {
		this.c = c;
	}

	public MyBitmapView(Context c, int id) {
		this(c);
		setImageResource(id);
	}

	public MyBitmapView(Context c, int id, String name) {
		this(c);
		setImageResource(id);
		this.name = name;
	}

	public void setImageResource(int id) {
		this.id = id;
	}

	public abstract boolean onTouchEvent(MotionEvent e);

	public void paint(Canvas g, int x, int y) {
		// An id of 0 draws nothing, not even the name, and leaves x and y unchanged.
		if (id == 0)
			return;
		if (img == null || img.isRecycled())
            img = BitmapFactory.decodeResource(getContext().getResources(), id);
		this.x = x;
		this.y = y;
		if (img != null) {

			g.drawBitmap(img, x, y, null);
		}
		if (name != null) {
			Paint pen = new Paint();
			pen.setColor(0xffffffff);
			pen.setTextAlign(Paint.Align.CENTER);
			pen.setTextSize(30);
			// The name's baseline sits a quarter of the image height below its bottom; height 80
			// at y 0 puts it at 100.
			g.drawText(name, x + (getImageWidth() >> 1), y + getHeight()
					+ (getHeight() >> 2), pen);
		}

	}

	public Context getContext() {
		return c;
	}

	public void offScreen() {
		onOffScreen();
		if (img != null && !img.isRecycled()) {
			img.recycle();
		}
	}

	public int getImageWidth() {
		init();
		return img != null && !img.isRecycled() ? img.getWidth() : 0;
	}

	public int getWidth() {
		return getImageWidth();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getHeight() {
		init();
		return img != null && !img.isRecycled() ? img.getHeight() : 0;
	}

	public void init() {
		if (img == null || img.isRecycled())
            img = BitmapFactory.decodeResource(getContext().getResources(), id);
	}

	public String getName() {
		return name;
	}

	/**
	 * 获得焦点时调用
	 */
	public abstract void onGetFocus();

	/**
	 * 离开屏幕时调用，在图片回收之前执行
	 */
	public abstract void onOffScreen();
}
