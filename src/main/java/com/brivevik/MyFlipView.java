/*
 * Shows MyBitmapView pages as a horizontal carousel: the current page is drawn centred, with its
 * wrap-around neighbours beside it, all on one canvas. addView fills the ordered page list.
 * onTouchEvent sends taps to the current page and turns horizontal drags into positionX. On
 * release, switchScreen starts a 500 ms slide through next, previous or backCurrect. onDraw
 * applies positionX and the running animation. On the frame the animation ends, onDraw calls the
 * listener, which makes a neighbour current, calls offScreen and onGetFocus, and resets the
 * offset.
 */
package com.brivevik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.evbedex.R;

import java.util.ArrayList;

public class MyFlipView extends View{

	/**
	 * Slide in progress, or null at rest; onDraw applies it on top of positionX and clears it once
	 * it finishes.
	 */
	protected android.view.animation.Animation mAnimation;
	protected Transformation mTransformation = new Transformation();
	/**
	 * Run once by onDraw on the frame the animation finishes; backCurrect leaves it null so the
	 * current page stays the same.
	 */
	protected Animation.AnimationListener alistener;
	/**
	 * Pages in carousel order; neighbours wrap around, so the page before index 0 is the last one.
	 */
	protected ArrayList<MyBitmapView> obvs = new ArrayList<MyBitmapView>();
	/**
	 * Page drawn in the centre; the first addView sets it and the listeners of next and previous
	 * move it.
	 */
	protected MyBitmapView currectView;
	/**
	 * Horizontal drag offset in pixels; moves add to it, and it returns to zero on layout and when
	 * an animation ends.
	 */
	protected int positionX;
	protected Rect rect;
	protected Bitmap background;
	/**
	 * Gap in pixels between neighbouring pages; onDraw, next and previous unbox it, so it must be
	 * set before they run with two or more pages.
	 */
	protected Integer sp;

	/**
	 * Extra offset added to the centred position of every page.
	 */
	protected int dx,dy;
	private int startX;
	/**
	 * Becomes true once a move strays more than CatchLimit from the press point; only then do
	 * moves shift the pages, and the release slides instead of tapping.
	 */
	private boolean catched;
	private boolean showInCube;

	public MyFlipView(Context context) {
		super(context);

	}

	public MyFlipView(Context context,int x,int y)
	{
		this(context);
		this.dx=x;
		this.dy=y;
	}



	public void setSp(Integer sp) {
		this.sp = sp;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The clip is recomputed only if setRect was called before layout.
		positionX=0;
		if(showInCube)
		rect=getRect();
	}

	public void addView(MyBitmapView v) {
		if (currectView == null) {
			currectView = v;
		}
		obvs.add(v);
	}

	@Override
	public void onDraw(Canvas g) {

		int screenW= ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();

		if(background!=null&&!background.isRecycled())
			g.drawBitmap(background, (screenW - background.getWidth()) >> 1, (getHeight()-background.getHeight()), null);

		// The saved state lets the frame undo the translation and animation matrix at the end.
		g.save();
		if(rect!=null)
		g.clipRect(rect);

		g.translate(positionX, 0);
		if (mAnimation != null) {

			if (mAnimation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(), mTransformation)) {
				g.concat(mTransformation.getMatrix());
			} else {

				// The finished animation is applied once more and the listener then rotates
				// currectView; restoring and re-clipping drops that matrix and the drag offset, so
				// the new current page is drawn at rest on this same frame.
				g.concat(mTransformation.getMatrix());
				if (alistener != null) {
					alistener.onAnimationEnd(mAnimation);
					alistener = null;
				}
				g.restore();
				g.save();
				if(rect!=null)
				g.clipRect(rect);
				mAnimation = null;
				positionX = 0;

			}
		}
		if (obvs.size() >= 2) {
			MyBitmapView last = null;

			// last trails the loop by one index and is the final element when the current page is
			// at index 0. Example: screenW 480, image width 400, dx 0, sp 20, page width 400 puts
			// the current page at x 40, the previous one at -380 and the next at 460. With exactly
			// two pages, the same page is drawn on both sides.
			for (int i = 0; i < obvs.size(); i++) {
				if (obvs.get(i) == currectView) {
					if (last == null)
						last = obvs.get(obvs.size() - 1);
					obvs.get(i).init();
					last.init();
					last
							.paint(
									g,
									(-sp+dx + ((screenW - currectView.getImageWidth()) >> 1))
											- last.getWidth(),
									dy + ((getHeight() - currectView
											.getHeight()) >> 1));
					obvs
							.get(i)
							.paint(
									g,
									dx + ((screenW - currectView.getImageWidth()) >> 1),
									dy + ((getHeight() - currectView
											.getHeight()) >> 1));

					MyBitmapView next = obvs.get((i + 1) % obvs.size());
					next.init();
					next.paint(
							g,
							(sp+dx + ((screenW - currectView.getImageWidth()) >> 1))
									+ currectView.getWidth(),
							dy + ((getHeight() - currectView.getHeight()) >> 1));
					break;
				}
				last = obvs.get(i);
			}

		} else {
			currectView.init();
			currectView.paint(g, dx + ((screenW - currectView.getImageWidth()) >> 1),
					dy + ((getHeight() - currectView.getHeight()) >> 1));
		}
		// Keeps requesting frames until onDraw clears the animation.
		if (mAnimation != null) {
			invalidate();
		}
		g.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A copy with coordinates relative to the current page is forwarded so the page can
			// react to the press; returning true keeps the gesture coming to this view.
			MotionEvent me = MotionEvent.obtain(event);
			me.setLocation(event.getX()-currectView.getX(), event.getY()-currectView.getY());
			currectView.onTouchEvent(me);
			startX = (int) event.getX();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!catched
					&& Math.abs((int) event.getX() - startX) > getContext().getResources().getInteger(R.attr.CatchLimit)) {
				catched = true;
			}
			if (catched) {
				// Each move adds only the change since the last event, so positionX holds the
				// total drag.
				positionX += (int) event.getX() - startX;
				startX = (int) event.getX();
			}
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (catched) {
				catched = false;
				switchScreen();
				return true;
			} else {
				// Not a drag, so the release goes to the current page as a tap.
				MotionEvent me = MotionEvent.obtain(event);
				me.setLocation(event.getX()-currectView.getX(), event.getY()-currectView.getY());
				if (currectView.onTouchEvent(me)) {
					return true;
				}
			}
		}
		return false;
	}

	private void switchScreen() {
		// A drag of more than a third of the page width picks a neighbour. With width 300,
		// positionX 120 goes to previous, -120 goes to next and 80 springs back.
		if (positionX > currectView.getWidth() / 3) {
			previous();
		} else if (positionX < -currectView.getWidth() / 3) {
			next();
		} else {
			backCurrect();
		}
	}

	public void next() {

		if (obvs.size() < 2) {
			backCurrect();
		} else {
			// The canvas is already shifted by positionX, so the total end offset is -(width + sp)
			// and the next page lands where the current one was. Example: positionX -150, width
			// 400, sp 20 gives toX -270.
			mAnimation = new TranslateAnimation(0, -positionX - currectView.getWidth() -sp, 0, 0);
			mAnimation.setDuration(500);
			mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			mAnimation.initialize(0, 0, 0, 0);
			alistener = new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {
					MyBitmapView last = null;
					for (int i = 0; i < obvs.size(); i++) {
						if (obvs.get(i) == currectView) {
							if (last == null)
								last = obvs.get(obvs.size() - 1);
							MyBitmapView next = obvs
									.get((i + 1) % obvs.size());
							// The page before the old current one leaves view, and the following
							// page becomes current.
							last.offScreen();
							currectView = next;

							break;
						}
						last = obvs.get(i);
					}
					currectView.onGetFocus();
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}

			};
			invalidate();
		}
	}

	public void previous() {
		if (obvs.size() < 2) {
			backCurrect();
		} else {
			// Mirror of next: the total end offset is width + sp, which brings the preceding page
			// into the centre.
			mAnimation = new TranslateAnimation(0, currectView.getWidth()
					- positionX + sp, 0, 0);
			mAnimation.setDuration(500);
			mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			mAnimation.initialize(0, 0, 0, 0);
			alistener = new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {
					MyBitmapView last = null;
					for (int i = 0; i < obvs.size(); i++) {
						if (obvs.get(i) == currectView) {
							if (last == null)
								last = obvs.get(obvs.size() - 1);
							MyBitmapView next = obvs
									.get((i + 1) % obvs.size());
							// The page after the old current one leaves view, and the preceding
							// page becomes current.
							next.offScreen();
							currectView = last;
							break;
						}
						last = obvs.get(i);
					}
					currectView.onGetFocus();
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}

			};
			invalidate();
		}
	}

	public void backCurrect() {
		// Slides the drag offset back to zero; with no listener, the current page does not change.
		mAnimation = new TranslateAnimation(0, -positionX, 0, 0);
		mAnimation.setDuration(500);
		mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimation.initialize(0, 0, 0, 0);
		invalidate();
		alistener = null;
	}
	
	public MyBitmapView getCurrentView(){
		return currectView;
	}

	/**
	 * Index of the current page in obvs, or 0 if it is not in the list.
	 */
	public int getCurrentViewId(){
		for(int i=0;i<obvs.size();i++)
		{
			if(obvs.get(i)==currectView)return i;
		}
		return 0;
	}

	public void setBackGround(int id) {
		background=BitmapFactory.decodeResource(getResources(), id);
	}

	public void setRect()
	{showInCube=true;}

	/**
	 * Bounds of the current page as onDraw paints it; used as a clip so neighbours are hidden
	 * outside it.
	 */
	private Rect getRect()
	{
		currectView.init();
		int screenW= ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
		int x=dx + ((screenW - currectView.getImageWidth()) >> 1);
		int y=dy + ((getHeight() - currectView
				.getHeight()) >> 1);
		return new Rect(x, y, currectView.getWidth()+x,currectView.getHeight()+y);

	}

}
