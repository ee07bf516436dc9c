/*
 * Returns layout constants chosen by screen density: each method reads densityDpi from the
 * activity held by the shared CCDirector and picks a hard-coded value for 120, 160 or 240 dpi. Any
 * other density yields 0, or, for the coordinate tables, an array holding one empty row. The
 * methods keep no state and are independent of each other; every call reads the display metrics
 * again.
 */
package com.brivevik;

import org.cocos2d.nodes.CCDirector;

public class GameDelta {

	public static int getYPaint() {
		// getActivity() must return a live activity whenever these run; the metrics are fetched
		// afresh for each comparison.
		if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 160) {
			return 119;
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 120) {
			return 98;
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 240) {
			return 186;
		} else {
			return 0;
		}
	}

	public static float getXProportion() {
		if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 160) {
			return 0.99909f;
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 120) {
			return 0.99877f;
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 240) {
			return 0.999232f;
		} else {
			return 0;
		}
	}

	public static int getGameBgDy() {
		if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 160) {
			return 260;
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 120) {
			return 161;
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 240) {
			return 423;
		} else {
			return 0;
		}
	}

	public static int getGameOutX() {
		if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 160) {
			return 93;
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 120) {
			return 77;
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 240) {
			return 147;
		} else {
			return 0;
		}
	}

	/**
	 * Three {x, y} pairs; y is -70 at every listed density and only x changes, e.g. the first x is
	 * -77, -97 or -151 at 120, 160 or 240 dpi.
	 */
	public static int[][] getServerLP() {
		if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 160) {
			return new int[][] { { -97, -70 }, { -62, -70 },
					{ -25, -70 } };
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 120) {
			return new int[][] { { -77, -70 }, { -49, -70 },
					{ -25, -70 } };
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 240) {
			return new int[][] { { -151, -70 }, { -90, -70 },
					{ -25, -70 } };
		} else {
			// This fallback has length 1 with an empty inner array, so reading [0][0] or any row
			// past 0 throws ArrayIndexOutOfBoundsException.
			return new int[][] { {} };
		}
	}

	/**
	 * Same shape as getServerLP; the first pair is {-6, -70} at all three densities.
	 */
	public static int[][] getServerRP() {
		if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 160) {
			return new int[][] { { -6, -70 }, { 30, -70 },
					{ 65, -70 } };
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 120) {
			return new int[][] { { -6, -70 }, { 17, -70 },
					{ 49, -70 } };
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 240) {
			return new int[][] { { -6, -70 }, { 57, -70 },
					{ 119, -70 } };
		} else {
			return new int[][] { {} };
		}
	}

	/**
	 * Three {x, y} pairs with y fixed at 60 and the middle x fixed at -16 across densities.
	 */
	public static int[][] getHitP() {
		if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 160) {
			return new int[][] { { -96, 60 }, { -16, 60 },
					{ 65, 60 } };
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 120) {
			return new int[][] { { -81, 60 }, { -16, 60 },
					{ 49, 60 } };
		} else if (CCDirector.sharedDirector().getActivity().getResources().getDisplayMetrics().densityDpi == 240) {
			return new int[][] { { -114, 60 }, { -16, 60 },
					{ 119, 60 } };
		} else {
			return new int[][] { {} };
		}
	}
}
