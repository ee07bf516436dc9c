/*
 * Robolectric tests that drive the intro, help and main menu activities through clicks, taps and
 * key presses, then check which activity starts next, which views are visible and what is stored.
 * setUp calls Host.newProcess before every test and tearDown resets the proxy with
 * Host.proxyTo(0). The menu() helper builds the activity into the shared field that click, shown
 * and text read, so each test calls it before using them. Score tests check the Record top list or
 * a ScoreServer reached through Host.proxyTo.
 */
package com.evbedex.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivevik.Record;
import com.brivevik.Sound;
import com.brivevik.Utils;
import com.brivevik.http.HttpSession;
import com.evbedex.Host;
import com.evbedex.NightFightActivity;
import com.evbedex.R;
import com.evbedex.ui.game.GamePannel;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import scoreserver.ScoreServer;

/** The intro, the main menu and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Set only by menu(); click, shown and text dereference it, so calling them before menu()
     * throws a NullPointerException.
     */
    private MainMenu menu;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @After
    public void tearDown() {
        Host.proxyTo(0);
    }

    private MainMenu menu() {
        // setup() takes the activity through create, start and resume before it is stored and
        // returned.
        return menu = Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    private void click(int id) {
        menu.findViewById(id).performClick();
    }

    /**
     * Package-private and static so ScoreBoardTest can reuse it; idling the main looper after the
     * click runs whatever the button handler posted before the caller asserts.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private boolean shown(int id) {
        // Checks only this view's own flag, not whether its parents are visible.
        return menu.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    @Test
    public void introLoopsMusicAndATapOrBackOpensTheMenu() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // The music player for the intro, which must already be playing and looping once setup has
        // run.
        MediaPlayer music = NightFightActivity.getInstance().getBGSound(intro);
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        // A single ACTION_DOWN at (100, 100) is enough to leave the intro; no ACTION_UP is sent.
        intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(MainMenu.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // A second intro is built because the first is already finishing, so the back key path is
        // checked on its own.
        Intro again = Robolectric.buildActivity(Intro.class).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instructionFadesInItsFirstPageATapShowsTheSecondAndTheNextOpensTheMenu() {
        Instruction help = Robolectric.buildActivity(Instruction.class).setup().get();
        View first = help.findViewById(R.id.imageView1), second = help.findViewById(R.id.imageView3);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // Advances the looper clock one second so the first page has finished fading in before the
        // tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        help.onTouchEvent(down);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        // Taps while the page fades in are not counted.
        help.onTouchEvent(down);
        // The tap made while the second page fades in must not have finished the activity.
        assertFalse(help.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        help.onTouchEvent(down);
        assertEquals(MainMenu.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void startGameResetsTheTotalAndOpensLevelOne() {
        // Seeds a running total of 4200 so the test can see starting a game write "0" back.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("localscore", "4200").commit();
        menu();
        click(R.id.TextView_startgame);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GamePannel.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(GamePannel.LEVEL, 0));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(menu).getString("localscore", null));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void instructionsAndAboutShowTheirPanels() {
        menu();
        // The panel container is hidden until a menu item that needs it is chosen.
        assertFalse(shown(R.id.rlmenu));
        click(R.id.TextView_instruction);
        assertTrue(shown(R.id.rlmenu));
        assertTrue(shown(R.id.ScrollView_instruction));
        assertFalse(shown(R.id.ScrollView_about));
        click(R.id.TextView_about);
        assertTrue(shown(R.id.ScrollView_about));
        assertFalse(shown(R.id.ScrollView_instruction));
    }

    @Test
    public void soundSliderSetsTheMusicVolumeAndOkKeepsIt() {
        menu();
        click(R.id.TextView_sound);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(30);
        MediaPlayer music = NightFightActivity.getInstance().getBGSound(menu);
        // Progress 30 becomes volume 30 / 100 = 0.3 on the left channel.
        assertEquals(0.3f, shadowOf(music).getLeftVolume(), 0.001f);
        assertEquals("30", ((TextView) dialog.findViewById(R.id.textView_progress)).getText().toString());
        press(dialog, Dialog.BUTTON_POSITIVE);
        // OK stores the slider value as both the effect volume and the music volume.
        assertEquals(30, Sound.getInstance().getSoundV());
        assertEquals(30, Sound.getInstance().getMusicV());

        // A sound volume of 0 keeps effects silent.
        ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(0);
        press(dialog, Dialog.BUTTON_POSITIVE);
        // A fresh effect player; with the stored volume at 0, Utils.playSound must leave it
        // stopped.
        MediaPlayer effect = MediaPlayer.create(menu, R.raw.hit);
        Utils.playSound(effect);
        assertFalse(effect.isPlaying());
    }

    @Test
    public void topScoresShowTheFiveBestSavedTotals() throws Exception {
        Record record = Record.getInstance(RuntimeEnvironment.getApplication());
        // Six scores in mixed order; the board holds five, so 100 drops out and the expected order
        // is 900, 800, 700, 500, 300.
        for (int score : new int[] { 300, 900, 100, 700, 500, 800 }) {
            record.insertScore(score);
        }
        record.save();
        // The scores are saved before this call and the menu is built after it, so the table shows
        // the saved board.
        Host.newProcess();
        menu();
        click(R.id.TextView_top);
        assertTrue(shown(R.id.tableLayout_topscore));
        assertEquals("900", text(R.id.textView_tscore1));
        assertEquals("800", text(R.id.textView_tscore2));
        assertEquals("700", text(R.id.textView_tscore3));
        assertEquals("500", text(R.id.textView_tscore4));
        assertEquals("300", text(R.id.textView_tscore5));

        // A new process that starts a game and saves a score board again keeps them.
        Host.newProcess();
        menu();
        click(R.id.TextView_startgame);
        // A game-over board with a zero round; the tap on it ends the round, and 900 must still
        // head the list afterwards.
        GOScoreBoard board = Robolectric.buildActivity(GOScoreBoard.class, new Intent().putExtra("score", 0)).setup().get();
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.newProcess();
        menu();
        click(R.id.TextView_top);
        assertEquals("900", text(R.id.textView_tscore1));
    }

    @Test
    public void globalScoresListTheServersBestFive() throws Exception {
        // Built with 0; the port actually used is read back through getPort.
        ScoreServer server = new ScoreServer(0);
        try {
            Host.proxyTo(server.getPort());
            // Submits Ace with 16000 before the menu opens so Ace heads the list fetched later;
            // the other four names come from the server itself.
            HttpSession.getByteArray("http://www.scores.example/score/scoresubmission.asp"
                    + "?game=NightFight____Android&name=Ace&score=16000&email=ace%40example.com");
            menu();
            click(R.id.TextView_global);
            // Checked straight after the click, while the fetch is still running.
            assertTrue(shown(R.id.progressBar1));
            // The fetch finishes off the test thread, so the test waits for the table instead of
            // asserting at once.
            Host.waitFor(() -> shown(R.id.tableLayout_globalscore));
            assertFalse(shown(R.id.progressBar1));
            assertEquals("Ace", text(R.id.TextView_name1));
            assertEquals("16000", text(R.id.TextView_score1));
            assertEquals("Viper", text(R.id.TextView_name2));
            assertEquals("Ghost", text(R.id.TextView_name5));
            assertEquals("7300", text(R.id.TextView_score5));
        } finally {
            server.stop();
        }
    }

    @Test
    public void globalScoresWithTheServerDownShowTheFailedAlert() throws Exception {
        ScoreServer server = new ScoreServer(0);
        // Stopped before use so the request goes to a closed port and fails.
        server.stop();
        Host.proxyTo(server.getPort());
        menu();
        click(R.id.TextView_global);
        Host.waitFor(() -> !shown(R.id.progressBar1));
        assertFalse(shown(R.id.progressBar1));
        assertFalse(shown(R.id.tableLayout_globalscore));
        // The failure alert is a managed dialog with id 7.
        Dialog failed = shadowOf(menu).getDialogById(7);
        assertNotNull(failed);
        assertTrue(failed.isShowing());
    }

    @Test
    public void exitAsksFirstCancelStaysAndOkFinishes() {
        menu();
        click(R.id.TextView_exit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        press(dialog, Dialog.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        // Back while the exit dialog exists must show the same dialog again.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        press(dialog, Dialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }
}
