/*
 * Robolectric tests for the two boards shown after a round, GOScoreBoard and Levelup: the figures
 * they show, how the "localscore" running total and the Record top list change, score submission
 * to a local ScoreServer, and the activity each way out leads to. Intents from round() carry
 * score, bonus and level 1. tap() sends an ACTION_UP straight to onTouchEvent. MenuTest.press
 * clicks dialog buttons and idles the looper.
 */
package com.evbedex.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevik.Record;
import com.brivevik.http.HttpSession;
import com.evbedex.Host;
import com.evbedex.R;
import com.evbedex.ui.game.GamePannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import scoreserver.ScoreServer;

/** The score boards after a game. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {
    /**
     * Default preferences, where the running total is kept as a string under "localscore".
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Intent round(int score, int bonus) {
        // The level is always 1, so continuing from Levelup is expected to start level 2.
        return new Intent().putExtra("score", score).putExtra("bonus", bonus).putExtra("LEVEL", 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a) {
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void boardsShowBaseBonusRoundAndRunningTotal() {
        // Worked case: bonus 3 shows 600 (3 × 200), the round is 1500 + 600 = 2100 and the total
        // 400 + 2100 = 2500.
        prefs.edit().putString("localscore", "400").commit();
        ActivityController<GOScoreBoard> overs = Robolectric.buildActivity(GOScoreBoard.class, round(1500, 3)).setup();
        GOScoreBoard over = overs.get();
        assertEquals("1500", text(over, R.id.textView_s1));
        assertEquals("600", text(over, R.id.textView_s2));
        assertEquals("2100", text(over, R.id.textView_s3));
        assertEquals("2500", text(over, R.id.textView_s4));
        // Recreated, as when turned, a board adds its round only once.
        assertEquals("2500", text(overs.recreate().get(), R.id.textView_s4));
        // Bonus 1 shows 200, so the round is 1000 + 200 = 1200 and the total 2500 + 1200 = 3700.
        ActivityController<Levelup> ups = Robolectric.buildActivity(Levelup.class, round(1000, 1)).setup();
        assertEquals("1200", text(ups.get(), R.id.textView_s3));
        assertEquals("3700", text(ups.get(), R.id.textView_s4));
        assertEquals("3700", text(ups.recreate().get(), R.id.textView_s4));
        // The preference keeps 3700 after both boards were recreated.
        assertEquals("3700", prefs.getString("localscore", null));
    }

    @Test
    public void submitSendsTheCleanedNameThenATapSavesTheTotal() throws Exception {
        ScoreServer server = new ScoreServer(0);
        Host.proxyTo(server.getPort());
        try {
            GOScoreBoard board = Robolectric.buildActivity(GOScoreBoard.class, round(2000, 0)).setup().get();
            tap(board);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText name = (EditText) ask.findViewById(R.id.username_edit);
            // Appending one character at a time sends each through the field's input handling; "!"
            // is dropped, leaving "Bob".
            for (String typed : new String[] { "B", "o", "!", "b" }) {
                name.append(typed);
            }
            assertEquals("Bob", name.getText().toString());
            ((EditText) ask.findViewById(R.id.EditText_email)).setText("bob@example.com");
            MenuTest.press(ask, Dialog.BUTTON_POSITIVE);
            Dialog wait = ShadowDialog.getLatestDialog();
            // The wait dialog closes once the submission has finished.
            Host.waitFor(() -> !wait.isShowing());
            assertFalse(wait.isShowing());
            String list = new String(HttpSession.getByteArray(
                    "http://scores.example/score/globalhighscore1.asp?game=NightFight____Android&top=10"));
            // The list is fetched directly and must hold the entry as ".Bob,2000~~"; on failure
            // the message shows the whole list.
            assertTrue(list, list.contains(".Bob,2000~~"));

            // A second tap after submitting goes to the menu; the reload after a new process must
            // find 2000 at the top.
            tap(board);
            assertEquals(MainMenu.class.getName(), started(board));
            Host.newProcess();
            Record.getInstance(RuntimeEnvironment.getApplication()).load();
            assertEquals(2000, Record.getInstance(RuntimeEnvironment.getApplication()).getTopScoreArray()[0]);
        } finally {
            server.stop();
            // This class has no @After, so the proxy is reset here.
            Host.proxyTo(0);
        }
    }

    @Test
    public void backAsksCancelSavesAndReturnsToTheMenuAndAZeroScoreSavesAtOnce() {
        GOScoreBoard board = Robolectric.buildActivity(GOScoreBoard.class, round(800, 0)).setup().get();
        // Both the down and the up event of the back key are sent, and the dialog must keep the
        // board open.
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(board.isFinishing());
        // The neutral button cancels the question, yet the 800 round is still saved and the menu
        // opens.
        MenuTest.press((AlertDialog) ShadowDialog.getLatestDialog(), Dialog.BUTTON_NEUTRAL);
        assertEquals(MainMenu.class.getName(), started(board));
        assertEquals(800, Record.getInstance(board).getTopScoreArray()[0]);

        prefs.edit().putString("localscore", "300").commit();
        // With a saved total of 300 and a zero round, a single tap saves at once; 300 ranks behind
        // the 800 saved earlier, at index 1.
        GOScoreBoard zero = Robolectric.buildActivity(GOScoreBoard.class, round(0, 0)).setup().get();
        tap(zero);
        assertEquals(MainMenu.class.getName(), started(zero));
        assertEquals(300, Record.getInstance(zero).getTopScoreArray()[1]);
    }

    @Test
    public void levelupContinuesToTheNextLevelOrExitsAfterAsking() {
        Levelup up = Robolectric.buildActivity(Levelup.class, round(500, 0)).setup().get();
        up.findViewById(R.id.TextView_continue).performClick();
        Intent next = shadowOf(up).getNextStartedActivity();
        assertEquals(GamePannel.class.getName(), next.getComponent().getClassName());
        // Level 1 from the intent plus one.
        assertEquals(2, next.getIntExtra(GamePannel.LEVEL, -1));

        up.findViewById(R.id.TextView_cancel).performClick();
        MenuTest.press((AlertDialog) ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        // With a nonzero score, OK on the exit question shows dialog 1 instead of leaving.
        assertEquals(Integer.valueOf(1), shadowOf(up).getLastShownDialogId());

        Levelup zero = Robolectric.buildActivity(Levelup.class, round(0, 0)).setup().get();
        zero.findViewById(R.id.TextView_cancel).performClick();
        MenuTest.press((AlertDialog) ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals(MainMenu.class.getName(), started(zero));
        // After OK with a zero round the menu opens and 500 heads the top list.
        assertEquals(500, Record.getInstance(zero).getTopScoreArray()[0]);
    }
}
