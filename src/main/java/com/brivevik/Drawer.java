/*
 * Static geometry helpers for drawable classes: rectangle intersection and overlap tests, plus
 * anchor-flag checks and offsets that turn an anchored point into a top-left corner.
 */
package com.brivevik;

/**
 * 游戏中的可画类
 * 
 */
public abstract class Drawer {
	public static final int RIGHT = 1;

	public static final int LEFT = 2;

	public static final int TOP = 4;

	public static final int BOTTOM = 8;

	public static final int HCENTER =16;

	public static final int VCENTER =32;
    /**
     * 求两个矩形的相交矩形
     */
    public static int[] getAnd(int x1,int y1,int width1,int heigth1,int x2,int y2,int width2,int heigth2){
    	// Result is {x, y, width, height}; without overlap width or height is zero or negative,
    	// e.g. (0,0,10,10) and (20,0,5,5) give width -10.
    	int[] res=new int[4];
    	res[0]=x1>x2?x1:x2;
    	res[1]=y1>y2?y1:y2;
    	res[2]= (x1+width1<x2+width2?x1+width1:x2+width2)-res[0];
    	res[3]=(y1+heigth1<y2+heigth2?y1+heigth1:y2+heigth2)-res[1];
    	return res;
    }
	public static boolean rectTouch(int ax, int ay, int awidth, int aheight,
			int bx, int by, int bwidth, int bheight) {
		// Strict comparisons, so rectangles that only share an edge do not count as touching.
		return ((ax + awidth) > bx && (ay + aheight) > by && ax < (bx + bwidth) && ay < (by + bheight));
	}

	public static void testAnchor(int Anchor) {
		// Exactly one horizontal and one vertical flag must be set; RIGHT|LEFT masks to 3 and
		// throws.
		switch (Anchor & (RIGHT | LEFT | HCENTER)) {
		case RIGHT:
		case LEFT:
		case HCENTER:
			break;
		default:
			throw new IllegalArgumentException();
		}

		switch (Anchor & (TOP | BOTTOM | VCENTER)) {
		case TOP:
		case BOTTOM:
		case VCENTER:
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * RIGHT shifts left by the full width, HCENTER by half (width 50 gives -25); RIGHT wins if
	 * both are set.
	 */
	public static int getDX(int x2,int Anchor) {
		int dx = 0;
		if ((Anchor & RIGHT) != 0) {
			dx = -x2;
		} else if ((Anchor & HCENTER) != 0) {
			dx = -(x2 >> 1);// 除2
		}
		return dx;
	}

	public static int getDY(int y2,int Anchor) {
		int dy = 0;
		if ((Anchor & BOTTOM) != 0) {
			dy = -y2;
		} else if ((Anchor & VCENTER) != 0) {
			dy = -(y2 >> 1);// 除2
		}
		return dy;
	}
}
