/*
 * Draws a MyFlipView: centres the background at the bottom, applies the running view animation's
 * transformation under an optional clip, then paints the current page with its neighbours on each
 * side. When the animation ends it notifies alistener once, clears the animation and resets
 * positionX. onDraw calls invalidate, so it keeps redrawing.
 */
package com.brivevik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.AnimationUtils;

public class MyAminFilpView extends MyFlipView {


	public MyAminFilpView(Context context) {
		super(context);
	}
	public MyAminFilpView(Context context,int dx,int dy) {
		super(context,dx,dy);
	}

	public void onDraw(Canvas g) {
		int screenW = ((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getWidth();
		if (background != null && !background.isRecycled()) {
			g.drawBitmap(background, (screenW-background.getWidth())>>1,
					getHeight()-background.getHeight() , null);
		}

		g.save();
		if (rect != null) {
			g.clipRect(rect);
		}

		g.translate(positionX, 0);

		if (mAnimation != null) {
			if (mAnimation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(), mTransformation)) {
				g.concat(mTransformation.getMatrix());

			} else {
				// restore drops both the translate and this final transformation, and the new save
				// reapplies only the clip, so this frame's pages draw at rest.
				g.concat(mTransformation.getMatrix());
				if (alistener!= null) {
					alistener.onAnimationEnd(mAnimation);
					alistener=null;
				}
				g.restore();
				g.save();
				if (rect != null) {
					g.clipRect(rect);
				}
				mAnimation = null;
				positionX = 0;
			}
		}
		
		if (obvs.size()>=2) {
			MyBitmapView last = null;
			for (int i = 0; i < obvs.size(); i++) {
				if (obvs.get(i) == currectView) {

					// A first page wraps its left neighbour to the last page; the right neighbour
					// wraps by modulo, so with three pages at index 2 the next is index 0.
					if (last == null) {
						last = obvs.get(obvs.size() - 1);
					}
					obvs.get(i).init();
					last.init();
					last
							.paint(
									g,
									-sp.intValue()
											+ dx
											+ ((screenW - currectView.getImageWidth()) >> 1)
											- last.getWidth(),
									dy
											+ ((getHeight() - currectView
													.getHeight()) >> 1));
					obvs.get(i).paint(
							g,
							dx
									+ ((screenW - currectView.getImageWidth()) >> 1),
							dy
									+ ((getHeight() - currectView.getHeight()) >> 1));

					MyBitmapView next = obvs.get((i + 1) % obvs.size());
					next.init();
					next.paint(g, sp.intValue()
							+ dx
							+ ((screenW - currectView.getImageWidth()) >> 1)
							+ currectView.getWidth(),
							dy + ((getHeight() - currectView.getHeight()) >> 1));
					break;
				}
				last = obvs.get(i);
			}
		}else{

			currectView.init();
			currectView.paint(g, dx
					+ ((screenW - currectView.getWidth()) >> 1), dy
					+ ((getHeight() - currectView.getHeight()) >> 1));
		}
		invalidate();
		g.restore();
	}
}
