package com.brivevik;

public class TouchPoint {
	private static boolean dragged;
	private static long drawStartT;
	private static int drawStartX, drawStartY;
	/**
	 * Rectangle (x, y, w, h) of the last hit.
	 */
	private static int[] touchCube;
	/**
	 * Whether the last hitPoint landed inside its rectangle.
	 */
	private static boolean touched;

	/**
	 * Whether (x, y) lies inside the rectangle (startx, starty, w, h).
	 */
	public static boolean pointIn(int x, int y, int startx, int starty, int w,
			int h) {
		// (a - b) >>> 31 is 1 exactly when a < b. Each axis sum is 1 only when the point is past
		// the near edge but not past the far edge, and the & is 1 only if both sums are 1. So the
		// left and top edges are excluded and the right and bottom edges included. With startx 10
		// and w 5, x = 10 misses and x = 15 hits.
		return ((((startx - x) >>> 31) + ((startx + w - x) >>> 31)) & (((starty - y) >>> 31) + ((starty + h - y) >>> 31))) == 1;
	}

	/**
	 * Like pointIn; on a hit, remembers the rectangle and marks it touched.
	 */
	public static boolean hitPoint(int x, int y, int startx, int starty, int w,
			int h) {
		if (pointIn(x, y, startx, starty, w, h)) {
			touchCube = new int[4];
			touchCube[0] = startx;
			touchCube[1] = starty;
			touchCube[2] = w;
			touchCube[3] = h;
			touched = true;
			return true;
		}
		setTouch();
		return false;
	}

	/**
	 * Clears the touch mark and returns whether (x, y) lies inside the rectangle.
	 */
	public static boolean releasePoint(float x, float y, float startx,
			float starty, float w, float h) {
		setTouch();
		return pointIn((int) x, (int) y, (int) startx, (int) starty, (int) w,
				(int) h);
	}

	public static int[] getTouchCube() {
		return touchCube;
	}

	public static boolean getTouch() {
		return touched;
	}

	private static void setTouch() {
		touched = false;
	}

	/**
	 * Records the start point once, until setDragge resets it.
	 */
	public static void setDrawStart(int x, int y) {
		if (drawStartT == 0) {
			drawStartT = System.currentTimeMillis();
			drawStartX = x;
			drawStartY = y;
		}
	}

	public static int getDrawSx() {
		return drawStartX;
	}

	public static int getDrawSy() {
		return drawStartY;
	}

	public static void setDragge(boolean dragge) {
		// Zeroing the time lets the next setDrawStart capture a new start point.
		drawStartT = 0;
		dragged = dragge;
	}

	public static void setDraggePoint(int x, int y) {
		drawStartX = x;
		drawStartY = y;
	}

	public static boolean getDragge() {
		return dragged;
	}
}
