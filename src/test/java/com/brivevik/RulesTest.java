/*
 * Checks the plain rules the game rests on by calling static helpers and singletons and asserting
 * exact values: word wrapping and integer arithmetic in Utils, rectangle hit tests in TouchPoint
 * and Drawer, the top-five score list in Record and its stored text, how ConnectQueue orders
 * cancel, stop and end-listener calls, and how Leadboard splits a ranking line. Record is
 * process-wide, so the record test resets it with Host.newProcess before each getInstance. The
 * queue test reads events from a blocking queue with timeouts, because the jobs report from
 * wherever the queue runs them.
 */
package com.brivevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;

import com.brivevik.http.ConnectQueue;
import com.brivevik.http.DL;
import com.evbedex.Host;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /** Ten pixels a character. */
    static class FixedPaint extends Paint {
        @Override
        public float measureText(String text) {
            // Every character is 10 px, so each width in the wrapping checks is the character
            // count times 10.
            return text.length() * 10;
        }
    }

    @Test
    public void utilsWrapsWordsWholeAndDoesItsArithmetic() {
        // At 60 px, "hello " (6 characters) fits. "big world" would be 90, so "big " ends its line
        // and "world" (50) comes last. Trailing spaces stay on their lines.
        assertEquals(Arrays.asList("hello ", "big ", "world"), Utils.dealstrings("hello big world", new FixedPaint(), 60));
        // With no space to break at, a 10-character word is cut into 5-character pieces at 50 px.
        assertEquals(Arrays.asList("12345", "67890"), Utils.dealstrings("1234567890", new FixedPaint(), 50));
        // dealstring splits at '\n' and keeps an empty line as "".
        assertArrayEquals(new String[] { "ab", "", "cd" }, Utils.dealstring("ab\n\ncd", new FixedPaint(), 50));
        // 6 is the greatest common divisor of 12 and 18. The next two lines check least common
        // multiples: 12 for 4 and 6, and 60 for 4, 6 and 5.
        assertEquals(6, Utils.gongYue(12, 18));
        assertEquals(12, Utils.gongBei(4, 6));
        assertEquals(60, Utils.threeGB(4, 6, 5));
        // The bounds may come in either order. 200 draws of each check that every result stays
        // within 3..5.
        for (int i = 0; i < 200; i++) {
            int a = Utils.nextInt(3, 5);
            int b = Utils.nextInt(5, 3);
            assertTrue(a >= 3 && a <= 5 && b >= 3 && b <= 5);
        }
    }

    @Test
    public void touchPointTakesTheFarEdgesButNotTheNearOnes() {
        // The rectangle is at (10, 10) and 5 by 5. The near edges x = 10 and y = 10 are outside,
        // the far corner (15, 15) is inside, and x 16 is past the far edge.
        assertFalse(TouchPoint.pointIn(10, 12, 10, 10, 5, 5));
        assertTrue(TouchPoint.pointIn(15, 15, 10, 10, 5, 5));
        assertFalse(TouchPoint.pointIn(16, 12, 10, 10, 5, 5));
        assertFalse(TouchPoint.pointIn(12, 10, 10, 10, 5, 5));
        // hitPoint records the press and its rectangle, read back by getTouch and getTouchCube.
        // releasePoint inside the same rectangle clears the press.
        assertTrue(TouchPoint.hitPoint(12, 12, 10, 10, 5, 5));
        assertTrue(TouchPoint.getTouch());
        assertArrayEquals(new int[] { 10, 10, 5, 5 }, TouchPoint.getTouchCube());
        assertTrue(TouchPoint.releasePoint(12, 12, 10, 10, 5, 5));
        assertFalse(TouchPoint.getTouch());
    }

    @Test
    public void drawerAnchorsAndRefusesIncompleteOnes() {
        // Offsets move the anchor point to the top-left. Right alignment shifts by the full width
        // 11, centring by 11 / 2 = 5 in integer division, and left by 0. Bottom and vcentre shift
        // by 8 and 4.
        assertEquals(-11, Drawer.getDX(11, Drawer.RIGHT | Drawer.TOP));
        assertEquals(-5, Drawer.getDX(11, Drawer.HCENTER | Drawer.TOP));
        assertEquals(0, Drawer.getDX(11, Drawer.LEFT | Drawer.TOP));
        assertEquals(-8, Drawer.getDY(8, Drawer.LEFT | Drawer.BOTTOM));
        assertEquals(-4, Drawer.getDY(8, Drawer.LEFT | Drawer.VCENTER));
        // An anchor needs exactly one horizontal and one vertical flag. No flags, one axis only,
        // or two flags on one axis all throw IllegalArgumentException.
        Drawer.testAnchor(Drawer.RIGHT | Drawer.TOP);
        for (int bad : new int[] { 0, Drawer.LEFT, Drawer.TOP, Drawer.LEFT | Drawer.RIGHT | Drawer.TOP,
                Drawer.LEFT | Drawer.TOP | Drawer.BOTTOM }) {
            try {
                Drawer.testAnchor(bad);
                throw new AssertionError("anchor " + bad + " was taken");
            } catch (IllegalArgumentException expected) {
            }
        }
        // Rectangles are x, y, w, h. (9, 9, 5, 5) overlaps (0, 0, 10, 10), but (10, 0, 5, 5) only
        // shares an edge and does not count.
        assertTrue(Drawer.rectTouch(0, 0, 10, 10, 9, 9, 5, 5));
        assertFalse(Drawer.rectTouch(0, 0, 10, 10, 10, 0, 5, 5));
        // getAnd gives the intersection: 0..10 and 5..15 share 5..10 on each axis, so x 5, y 5, 5
        // by 5.
        assertArrayEquals(new int[] { 5, 5, 5, 5 }, Drawer.getAnd(0, 0, 10, 10, 5, 5, 10, 10));
    }

    @Test
    public void recordKeepsTheBestFiveInOrderAndStoresThemAsTaggedText() throws Exception {
        Host.newProcess();
        Record record = Record.getInstance(RuntimeEnvironment.getApplication());
        // Seven scores go in. The five highest stay in descending order, duplicates kept, so 50
        // and 10 drop out.
        for (int score : new int[] { 100, 80, 50, 80, 120, 10, 60 }) {
            record.insertScore(score);
        }
        assertArrayEquals(new int[] { 120, 100, 80, 80, 60 }, record.getTopScoreArray());
        record.save();
        // Place i is stored as "TOP_i|score" plus '~' under the default preferences key
        // "topscore".
        assertEquals("TOP_0|120~TOP_1|100~TOP_2|80~TOP_3|80~TOP_4|60~", android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("topscore", null));
        // The new instance starts empty, so the scores seen next can only come from load reading
        // that stored string.
        Host.newProcess();
        Record again = Record.getInstance(RuntimeEnvironment.getApplication());
        again.load();
        assertArrayEquals(new int[] { 120, 100, 80, 80, 60 }, again.getTopScoreArray());
    }

    /** A download that reports what happens to it. */
    static class Job extends DL {
        final String name;
        final BlockingQueue<String> events;
        /**
         * Released by cancel, so a waiting "long" download ends early.
         */
        final CountDownLatch told = new CountDownLatch(1);

        Job(String name, BlockingQueue<String> events) {
            this.name = name;
            this.events = events;
        }

        @Override
        public void downLoad() {
            events.add(name + " ran");
            // "first" cancels the whole queue from inside its own download, before it returns.
            if (name.equals("first")) {
                ConnectQueue.getInstance().cancel();
            }
            try {
                // A long download stops once it is told to cancel.
                if (name.equals("long")) {
                    // Waits at most 5 s. "long ran out" would mean cancel never reached the job.
                    events.add(told.await(5, TimeUnit.SECONDS) ? "long stopped" : "long ran out");
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getHint() {
            return name;
        }

        @Override
        public void cancel() {
            events.add(name + " cancelled");
            told.countDown();
        }
    }

    @Test
    public void connectQueueCancelDropsTheRestStopHoldsTheNextAndTheEndListenerIsTold() throws Exception {
        BlockingQueue<String> events = new ArrayBlockingQueue<String>(10);
        ConnectQueue queue = ConnectQueue.getInstance();
        // Both jobs are queued inside one block synchronized on the queue. The expected events
        // show that first's cancel drops "second" without running it and tells first's end
        // listener true.
        synchronized (queue) {
            queue.addDL(new Job("first", events), canceled -> events.add("end " + canceled));
            queue.addDL(new Job("second", events));
        }
        List<String> seen = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            seen.add(events.poll(5, TimeUnit.SECONDS));
        }
        assertEquals(Arrays.asList("first ran", "first cancelled", "end true"), seen);

        // A job that finishes without a cancel tells its listener false, and no other event
        // follows.
        queue.addDL(new Job("third", events), canceled -> events.add("end " + canceled));
        assertEquals("third ran", events.poll(5, TimeUnit.SECONDS));
        assertEquals("end false", events.poll(5, TimeUnit.SECONDS));
        assertTrue(events.isEmpty());

        queue.addDL(new Job("long", events), canceled -> events.add("end " + canceled));
        assertEquals("long ran", events.poll(5, TimeUnit.SECONDS));
        // Cancel reaches the running job: its cancel is called, its wait ends, and then its
        // listener gets true.
        queue.cancel();
        for (String e : new String[] { "long cancelled", "long stopped", "end true" }) {
            assertEquals(e, events.poll(5, TimeUnit.SECONDS));
        }

        // Stopped, the queue holds what is added until it is started again.
        ConnectQueue.stop();
        queue.addDL(new Job("fourth", events));
        // Nothing runs within 300 ms while the queue is stopped; start releases the held job.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        ConnectQueue.start();
        assertEquals("fourth ran", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void leadboardReadsRankNameAndScoreAndNamesTheNameless() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Its download goes to a closed port of this machine.
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves that port closed, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The Leadboard constructor queues a download. Proxied to the closed port, it fails
        // locally, and the test waits for the queue to empty before restoring the proxy settings.
        Host.proxyTo(closed);
        Leadboard board = new Leadboard(activity, new GlobalScoreListener() {
            public void completed() {
            }

            public void failed() {
            }
        }, "NightFight");
        Host.waitFor(() -> ConnectQueue.getInstance().getNumOfDL() == 0);
        Host.proxyTo(0);
        // getStrings is private, so it is reached through reflection.
        Method parse = Leadboard.class.getDeclaredMethod("getStrings", String.class);
        parse.setAccessible(true);
        // "rank.name,score" gives three fields. With no '.', the name becomes "no name". A score
        // with non-digit characters is expected to read as 40.
        assertArrayEquals(new String[] { "1", "Tom", "500" }, (String[]) parse.invoke(board, "1.Tom,500"));
        assertArrayEquals(new String[] { "2", "no name", "300" }, (String[]) parse.invoke(board, "2,300"));
        assertArrayEquals(new String[] { "3", "Ann", "40" }, (String[]) parse.invoke(board, "3.Ann,x-40"));
    }
}
