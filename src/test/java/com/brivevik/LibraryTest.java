/*
 * Checks view, drawing and control helpers of the game's library under Robolectric: each test
 * builds the part on a live activity, drives it with made-up touches or draw calls, and asserts on
 * what it reports back. Page and Recorder are the probes. Page counts the touch, focus and
 * off-screen calls a flip view makes on its pages. Recorder keeps a text trace of the text and
 * bitmaps drawn through the two overloads it overrides, in place of pixels. The mover test gives
 * points in cocos2d coordinates and turns them into screen ones on a 480-high screen.
 */
package com.brivevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.brivevik.gamecontrolor.MoverController;
import com.evbedex.Host;
import com.evbedex.R;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Library parts that a caller uses. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A page that counts what the flip view tells it. */
    static class Page extends MyBitmapView {
        /**
         * Counters are cumulative over the page's life and start at zero for each new page.
         */
        int touches, focus, off;
        /**
         * Returned from onTouchEvent, telling the flip view whether the page consumed the event.
         */
        boolean takes;

        Page(Context c) {
            super(c, R.drawable.mbtn0);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            touches++;
            return takes;
        }

        @Override
        public void onGetFocus() {
            focus++;
        }

        @Override
        public void onOffScreen() {
            off++;
        }
    }

    /** Records what is drawn on it. */
    static class Recorder extends Canvas {
        final List<String> texts = new ArrayList<String>();
        final List<int[]> bitmaps = new ArrayList<int[]>();

        Recorder() {
            super(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Coordinates are cut to int, so an entry reads like "words@110,276"; the tests split
            // it at the last '@'.
            texts.add(text + "@" + (int) x + "," + (int) y);
        }

        @Override
        public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
            // Each entry is {width, left, alpha}; a null paint counts as full alpha 255, so a
            // bitmap drawn without a paint reads as unfaded.
            bitmaps.add(new int[] { b.getWidth(), (int) left, paint == null ? 255 : paint.getAlpha() });
        }
    }

    /**
     * xs gives the pointer's x at down, at each move and at up, so the first value is the press
     * and the last the release; y stays 100, and at least one x is needed.
     */
    private static void drag(MyFlipView v, int... xs) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        for (int i = 1; i < xs.length; i++) {
            v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], 100, 0));
        }
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], 100, 0));
        // The slide runs while the view draws, and ends on the second frame past its 500 ms.
        v.onDraw(new Recorder());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        v.onDraw(new Recorder());
        v.onDraw(new Recorder());
    }

    @Test
    public void flipViewsSlideToTheNextOrPreviousPageOrBack() {
        // The same script runs against both flip views, with four new pages on each pass so the
        // counters start again from zero.
        for (MyFlipView v : new MyFlipView[] { new MyFlipView(activity), new MyAminFilpView(activity) }) {
            Page a = new Page(activity), b = new Page(activity), c = new Page(activity), d = new Page(activity);
            v.setSp(10);
            for (Page page : new Page[] { a, b, c, d }) {
                // Pages are added in the order a, b, c, d, and the first one added is the one
                // shown at the start.
                v.addView(page);
            }

            // A drag that ends where it began sends three events: down, one move and up. The
            // current page is expected to receive two of them, and nothing flips.
            drag(v, 300, 300);
            assertEquals(2, a.touches);
            assertSame(a, v.getCurrentView());

            // Pages are 200 wide: a drag past a third of that flips. The page shown beside the
            // old one on the far side leaves the screen.
            drag(v, 300, 280, 200);
            // 300 to 200 is a 100 px leftward drag, past 200 / 3 (about 67), so b comes in. d,
            // which sat beside a on the side away from b, goes off screen.
            assertSame(b, v.getCurrentView());
            assertEquals(1, b.focus);
            assertEquals(1, d.off);

            // A 100 px drag to the right goes back to a, and c, which sat beside b on the far
            // side, goes off screen.
            drag(v, 300, 320, 400);
            assertSame(a, v.getCurrentView());
            assertEquals(1, c.off);

            // Only 40 px, less than a third of 200, so the slide springs back and a stays current.
            drag(v, 300, 320, 340);
            assertSame(a, v.getCurrentView());
            assertEquals(1, a.focus);

            // A tap that trembles 2 px on a page that takes its touches reaches it and flips nothing.
            a.takes = true;
            // a now consumes its touches. Its counter is cumulative over this pass, so 6 includes
            // every event a received in the drags before.
            drag(v, 600, 602);
            assertSame(a, v.getCurrentView());
            assertEquals(6, a.touches);
        }
    }

    @Test
    public void instructionViewPaintsTheAnimationAndWrappedTextAndStepsIt() throws Exception {
        // Slots count paint, execLogical and release calls, in that order.
        int[] calls = new int[3];
        Animation an = new Animation() {
            public void release() {
                calls[2]++;
            }

            public void reset() {
            }

            public void paint(Canvas g, int x, int y) {
                calls[0]++;
            }

            public int getW() {
                return 400;
            }

            public int getH() {
                return 300;
            }

            public void execLogical() {
                calls[1]++;
            }

            public int getFrame() {
                return 0;
            }
        };
        // Long enough to wrap into many lines at the 200 px limit checked below.
        String text = "Aim at the head. " + "A head hit kills at once. ".repeat(10);
        InstructionView view = new InstructionView(activity, text, an);
        Recorder canvas = new Recorder();
        view.paint(canvas, 10, 20);
        view.paint(canvas, 10, 20);
        // Two paints in a row give two paint calls but only one logic step, so steps follow
        // elapsed time and not the number of paints.
        assertEquals(2, calls[0]);
        assertEquals(1, calls[1]);
        // After 150 ms of real time, the next paint steps the animation once more.
        Thread.sleep(150);
        view.paint(canvas, 10, 20);
        assertEquals(2, calls[1]);

        // Lines wrap at half the animation's width, a quarter of it in and two thirds down.
        Paint p = new Paint();
        // Each drawn line is measured at text size 16 against 200 px, half of the animation's 400
        // px width.
        p.setTextSize(16);
        StringBuilder all = new StringBuilder();
        // A cut at a space drops that space.
        for (String line : canvas.texts.subList(0, canvas.texts.size() / 3)) {
            // Three paints drew the same lines three times, so the first third of the records is
            // one whole paint. The "@x,y" tail is cut off before measuring.
            String words = line.substring(0, line.lastIndexOf('@'));
            assertTrue(line, p.measureText(words) <= 200);
            all.append(words);
        }
        // Spaces are dropped on both sides because a cut at a space removes it; the other
        // characters must match in order, so no word is lost or repeated.
        assertEquals(text.replace(" ", ""), all.toString().replace(" ", ""));
        // x is 10 + 400 / 4 = 110, and lines follow 30 px apart (276, then 306).
        assertTrue(canvas.texts.get(0), canvas.texts.get(0).endsWith("@110,276"));
        assertTrue(canvas.texts.get(1), canvas.texts.get(1).endsWith("@110,306"));

        // As a flip view's page it is centred by its width: 400 wide on 800 starts at 200, its text at 300.
        MyFlipView flip = new MyFlipView(activity);
        flip.addView(view);
        canvas.texts.clear();
        // The flip view draws its current page, this view, centred on the Recorder's 800 px width.
        flip.onDraw(canvas);
        assertTrue(canvas.texts.get(0), canvas.texts.get(0).contains("@300,"));
        // Taking the view off screen releases its animation exactly once.
        view.offScreen();
        assertEquals(1, calls[2]);
    }

    @Test
    public void numberPainterPadsFadesAndMeasures() {
        // Digit n is n + 1 px wide, so each recorded width tells which digit was drawn.
        Bitmap[] digits = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            digits[i] = Bitmap.createBitmap(i + 1, 10, Bitmap.Config.ARGB_8888);
        }
        // The second bitmap, 20 px wide, is the symbol drawn before the digits.
        NumberPainter np = new NumberPainter(digits, Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888));
        Recorder canvas = new Recorder();
        // 57 padded to four digits is 0, 0, 5, 7, with widths 1, 1, 6 and 8, drawn after the 20 px
        // symbol.
        np.paint(canvas, 57, 5, 0, 1, 2, 4);
        // The symbol, then 0057 (digit n is n + 1 wide), at frame 1's alpha.
        int[] widths = { 20, 1, 1, 6, 8 };
        assertEquals(5, canvas.bitmaps.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(widths[i], canvas.bitmaps.get(i)[0]);
            assertEquals(63, canvas.bitmaps.get(i)[2]);
        }
        // Each image counts as its width plus 2: symbol 20 + 2, each zero 1 + 2, the 5 is 6 + 2,
        // the 7 is 8 + 2, for 46 in all.
        assertEquals(22 + 3 + 3 + 8 + 10, np.getWidth(57, 2, 4));

        canvas.bitmaps.clear();
        // The one-argument constructor has no symbol, so 9 draws a single bitmap.
        new NumberPainter(digits).paint(canvas, 9, 0, 0, 4, 0, 1);
        // From frame 4 on, no fading: the paint keeps its own alpha.
        assertEquals(new Paint().getAlpha(), canvas.bitmaps.get(0)[2]);
        new NumberPainter(digits).paint(canvas, -1, 0, 0, 4, 0, 1);
        // Still only the one record from 9: a negative number draws nothing.
        assertEquals(1, canvas.bitmaps.size());
    }

    private static MotionEvent at(int action, float x, float cocosY) {
        // Builds a single-pointer event. The screen is 480 high, so screen y is 480 less the
        // cocos2d y.
        return MotionEvent.obtain(0, 0, action, x, 480 - cocosY, 0);
    }

    @Test
    public void moverKnobFollowsTheFingerInsideItsRadiusAndRecentres() {
        CCDirector.sharedDirector().attachInView(new CCGLSurfaceView(activity));
        // A 60 x 60 base and a 12 wide knob: radius 24, centre (130, 130).
        MoverController mover = new MoverController(activity, CGPoint.make(100, 100), "l1_smoke0.png", "health.png");
        // (300, 300) is outside the base, so the press is refused. (130, 130) is the centre, so
        // that press is taken.
        assertFalse(mover.ccTouchesBegan(at(MotionEvent.ACTION_DOWN, 300, 300)));
        assertTrue(mover.ccTouchesBegan(at(MotionEvent.ACTION_DOWN, 130, 130)));
        // Offset (10, 0) is inside radius 24, so the knob sits at x 10 with length 10.
        mover.ccTouchesMoved(at(MotionEvent.ACTION_MOVE, 140, 130));
        assertEquals(10, mover.getPoint().x, 0.01);
        assertEquals(10, mover.getLength(), 0.01);

        // Offset (30, 40) has length 50, beyond 24, so it is scaled by 24 / 50 = 0.48: x 30 x 0.48
        // = 14.4 and y 40 x 0.48 = 19.2.
        mover.ccTouchesMoved(at(MotionEvent.ACTION_MOVE, 160, 170));
        assertEquals(24, mover.getLength(), 0.01);
        assertEquals(14.4, mover.getPoint().x, 0.01);
        assertEquals(19.2, mover.getPoint().y, 0.01);
        assertEquals(-0.8, mover.getAngle().x, 0.01);
        assertEquals(-0.6, mover.getAngle().y, 0.01);

        // Straight above or below the centre, beyond the radius: the rim toward the finger.
        mover.ccTouchesMoved(at(MotionEvent.ACTION_MOVE, 130, 200));
        // Offset (0, 70) is clamped to (0, 24). The next point, (130, 60), is offset (0, -70) and
        // gives -24.
        assertEquals(0, mover.getPoint().x, 0.01);
        assertEquals(24, mover.getPoint().y, 0.01);
        mover.ccTouchesMoved(at(MotionEvent.ACTION_MOVE, 130, 60));
        assertEquals(-24, mover.getPoint().y, 0.01);

        // Lifting the finger releases the knob: its state turns false and its length goes back to
        // 0.
        mover.ccTouchesEnded(at(MotionEvent.ACTION_UP, 160, 170));
        assertFalse(mover.getState());
        assertEquals(0, mover.getLength(), 0.01);

        // Pressed by the second finger, the knob still follows it once the first finger lifts.
        int[] both = { 0, 1 };
        // POINTER_DOWN with 1 << 8 marks pointer index 1 as the one going down. Finger 1 at screen
        // (130, 350) is cocos2d (130, 130), the knob's centre; finger 0 stays at (300, 180), off
        // the knob.
        assertTrue(mover.ccTouchesBegan(Host.fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, both, 300, 180, 130, 350)));
        // POINTER_UP with no index bits lifts pointer 0, the finger that is off the knob, and the
        // call returns false.
        assertFalse(mover.ccTouchesEnded(Host.fingers(MotionEvent.ACTION_POINTER_UP, both, 300, 180, 130, 350)));
        // Only finger 1 is left, moved to cocos2d (140, 130), so the offset is 10 as before.
        mover.ccTouchesMoved(Host.fingers(MotionEvent.ACTION_MOVE, new int[] { 1 }, 140, 350));
        assertEquals(10, mover.getPoint().x, 0.01);
    }

    @Test
    public void gameDeltaGivesTheValuesOfTheDirectorsActivitysDensity() {
        // GameDelta's values come from the activity the director's view belongs to, so the view is
        // attached before they are read.
        CCDirector.sharedDirector().attachInView(new CCGLSurfaceView(activity));
        assertEquals(119, GameDelta.getYPaint());
        assertEquals(0.99909f, GameDelta.getXProportion(), 0);
        assertEquals(260, GameDelta.getGameBgDy());
        assertEquals(93, GameDelta.getGameOutX());
        assertArrayEquals(new int[] { -62, -70 }, GameDelta.getServerLP()[1]);
        assertArrayEquals(new int[] { 30, -70 }, GameDelta.getServerRP()[1]);
        assertArrayEquals(new int[] { 65, 60 }, GameDelta.getHitP()[2]);
    }
}
