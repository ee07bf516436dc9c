/*
 * Plays the game screen end to end. Each test opens GamePannel for a level, touches its content
 * view in screen coordinates, and advances real time and the main looper together in 20 ms slices,
 * so the logic thread and the director's actions move together. State is read back from the
 * running cocos2d scene (the panel layer tagged 3, the units layer at child 1, textures compared
 * by identity) and from the GameLogical singleton. setUp clears process-wide singletons and seeds
 * Utils.random, so every run draws the same random sequence. tearDown stops the logic after each
 * test so it cannot run on into the next.
 */
package com.evbedex.game.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivevik.Utils;
import com.evbedex.Host;
import com.evbedex.R;
import com.evbedex.game.layer.BGL2FLayer;
import com.evbedex.game.layer.BGL3FLayer;
import com.evbedex.game.layer.BGL4FLayer;
import com.evbedex.game.layer.BGL5FLayer;
import com.evbedex.game.layer.PanelLayer;
import com.evbedex.game.layer.TouchableLayer;
import com.evbedex.game.logical.GameLogical;
import com.evbedex.screen.GOScoreBoard;
import com.evbedex.screen.Levelup;
import com.evbedex.ui.game.GamePannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game screen, driven by touches while real time (the logic thread) and the
 * main looper (the director's actions) run together. Heights are 480, so a cocos2d y is 480
 * less the touch's y.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Kept so tests can pause, resume or destroy the activity; each call to open replaces all
     * three fields.
     */
    private ActivityController<GamePannel> controller;
    private GamePannel game;
    /**
     * The activity's content view, the target of every touch.
     */
    private View view;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Utils.random.setSeed(5);
    }

    @After
    public void tearDown() {
        // Skipped when no GameLogical was made, for example when a test fails before a level
        // opens.
        if (GameLogical.getInstance() != null) {
            GameLogical.getInstance().stopLogical();
        }
    }

    private void open(int level) {
        // The level goes in as the GamePannel.LEVEL extra and counts from 0: level 4 reads the
        // Level5 arrays used below.
        controller = Robolectric.buildActivity(GamePannel.class,
                new Intent().putExtra(GamePannel.LEVEL, level)).setup();
        game = controller.get();
        // The first child of the content frame is the view the activity set, the one that takes
        // touches.
        view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void start(int level) {
        open(level);
        // The first tap anywhere starts the level, as the banner test shows; (400, 240) is the
        // screen centre.
        touch(MotionEvent.ACTION_DOWN, 400, 240);
    }

    private void touch(int action, float x, float y) {
        // Single-pointer events at screen coordinates, where y grows downward.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Lets real time and the main looper run together. */
    private static void play(long ms) throws InterruptedException {
        // Each slice sleeps 20 ms of real time for the logic thread, then runs 20 ms of
        // main-looper tasks. The total is rounded up to whole slices: 150 ms runs 8 slices, 160
        // ms.
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static void playUntil(long ms, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each slice, so an already-true condition costs no wait.
        // Once ms has passed, the assertion fails and names the wait.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 20) {
            play(20);
        }
        assertTrue("waited " + ms + " ms", done.getAsBoolean());
    }

    private static List<CCNode> scene() {
        return CCDirector.sharedDirector().getRunningScene().getChildren();
    }

    private static PanelLayer panel() {
        return (PanelLayer) CCDirector.sharedDirector().getRunningScene().getChildByTag(3);
    }

    /** The panel's bar, which holds the digits, life and ammo icons. */
    private static CCNode bar() {
        return panel().getChildren().get(0);
    }

    private static CCLayer units() {
        // Sprites on this layer are tagged with their enemy's hashCode, and the player's sprite is
        // its last child.
        return (CCLayer) scene().get(1);
    }

    private static CCTexture2D image(String name) {
        // Textures are compared with ==, relying on the cache giving back the same texture object
        // for a name it already holds.
        return CCTextureCache.sharedTextureCache().addImage(name);
    }

    private static int count(CCNode parent, String image) {
        int n = 0;
        for (CCNode c : parent.getChildren()) {
            // Counts direct children only, and only sprites whose texture is that image.
            n += c instanceof CCSprite && ((CCSprite) c).getTexture() == image(image) ? 1 : 0;
        }
        return n;
    }

    private static boolean shows(CCNode parent, String image) {
        return count(parent, image) > 0;
    }

    private static List<Enemy> enemies() {
        // A copy, so the loops here are not disturbed while the logic thread changes the list.
        return new ArrayList<Enemy>(GameLogical.getInstance().getEnemys());
    }

    private static <T extends Enemy> T find(Class<T> type, int state) {
        for (Enemy e : enemies()) {
            // The layer check skips enemies not yet shown or already removed, so only something on
            // screen is aimed at.
            if (type.isInstance(e) && e.getState() == state && units().getChildByTag(e.hashCode()) != null) {
                return type.cast(e);
            }
        }
        return null;
    }

    /** Shoots once at a cocos2d point, holding the finger down until the logic thread fired. */
    private void shoot(float x, float y) throws InterruptedException {
        // The cocos2d y is turned back into screen y. The 150 ms hold runs 8 slices before the
        // finger lifts.
        touch(MotionEvent.ACTION_DOWN, x, 480 - y);
        play(150);
        touch(MotionEvent.ACTION_UP, x, 480 - y);
    }

    /** The centre of the head rectangle of the enemy's shown sprite, in cocos2d coordinates. */
    private float[] head(Enemy e) {
        CCSprite s = (CCSprite) units().getChildByTag(e.hashCode());
        CGRect box = s.getBoundingBox();
        // Rectangles are looked up by the texture's hashCode and name an int-array resource {x, y,
        // w, h} relative to the sprite's bounding box.
        Integer rect = Enemy.headHt.get(s.getTexture().hashCode());
        // A rolling runner shows no head: its body is aimed at instead.
        int[] r = game.getResources().getIntArray(rect != null ? rect : Enemy.ht.get(s.getTexture().hashCode()));
        // For example, a box at (100, 50) with a head rect {10, 60, 20, 10} gives (100 + 10 + 10,
        // 50 + 60 + 5) = (120, 115).
        return new float[] { box.origin.x + r[0] + r[2] / 2f, box.origin.y + r[1] + r[3] / 2f };
    }

    @Test
    public void bannerShowsAndTheFirstTapStartsTheLevel() throws Exception {
        open(2);
        // Tag 201 is the level banner, shown before the first tap and removed by it.
        assertNotNull(panel().getChildByTag(201));
        // Kills to go: 15 + 5 x level.
        assertSame(image("s2.png"), ((CCSprite) bar().getChildByTag(1)).getTexture());
        assertSame(image("s5.png"), ((CCSprite) bar().getChildByTag(0)).getTexture());
        // Without a tap the level waits: half a second later it has not started and no enemy
        // exists.
        play(500);
        assertFalse(GameLogical.getInstance().getStart());
        assertTrue(enemies().isEmpty());

        touch(MotionEvent.ACTION_DOWN, 400, 240);
        assertTrue(GameLogical.getInstance().getStart());
        assertNull(panel().getChildByTag(201));
        play(1500);
        // The clock counts down from the level's 109 s.
        assertSame(image("s1.png"), ((CCSprite) bar().getChildByTag(5)).getTexture());
        assertSame(image("s0.png"), ((CCSprite) bar().getChildByTag(4)).getTexture());
        // With seed 5, exactly one enemy has spawned 1.5 s in.
        assertEquals(1, enemies().size());
    }

    @Test
    public void enemiesSpawnMoveFireAndHurtAFiringPlayer() throws Exception {
        start(4);
        playUntil(20000, () -> find(RunEnemy.class, 4) != null && find(StandEnemy.class, 2) != null);
        RunEnemy runner = find(RunEnemy.class, 4);
        float x = runner.sp.getPosition().x;
        play(300);
        // 300 ms later the runner's x has moved by more than 1 px.
        assertNotEquals(x, runner.sp.getPosition().x, 1f);

        StandEnemy stander = find(StandEnemy.class, 2);
        // The stander's template is its slot {x, y}. The loop finds the slot's x in the level's X
        // array, and the Y array at the same index must give its y.
        int[] slot = (int[]) stander.getTemplate();
        int i = 0;
        int[] xs = game.getResources().getIntArray(R.array.Level5_SE_X);
        while (xs[i] != slot[0]) {
            i++;
        }
        assertEquals(game.getResources().getIntArray(R.array.Level5_SE_Y)[i], slot[1]);
        assertEquals(slot[1], units().getChildByTag(stander.hashCode()).getPosition().y, 0);

        // Firing at the sky, the player can be hit by any enemy that fires meanwhile.
        touch(MotionEvent.ACTION_DOWN, 300, 20);
        boolean[] flashed = new boolean[1];
        // flashed is ORed in on every check, because the tag-200 flash may come and go between
        // checks. The wait ends once a flash has been seen and the bar shows fewer than 10 health
        // icons.
        playUntil(40000, () -> (flashed[0] |= panel().getChildByTag(200) != null) && count(bar(), "health.png") < 10);
        touch(MotionEvent.ACTION_UP, 300, 20);
    }

    @Test
    public void aHeadHitKillsABodyHitHurtsAndAnEmptyGunReloads() throws Exception {
        start(4);
        playUntil(20000, () -> find(StandEnemy.class, 2) != null);
        StandEnemy stander = find(StandEnemy.class, 2);
        CGRect box = units().getChildByTag(stander.hashCode()).getBoundingBox();
        float[] h = head(stander);
        // A full gun shows 10 ammo icons.
        assertEquals(10, count(bar(), "ammo.png"));

        // The head's x with a y 5 px above the box's bottom hits the body. The enemy loses life,
        // gains one child (its life bar), and one round is spent.
        shoot(h[0], box.origin.y + 5);
        assertEquals(90, stander.life);
        assertEquals(1, units().getChildByTag(stander.hashCode()).getChildren().size());
        assertEquals(9, count(bar(), "ammo.png"));
        // A second body hit while the life bar shows keeps one bar.
        play(400);
        shoot(h[0], box.origin.y + 5);
        assertEquals(80, stander.life);
        assertEquals(1, units().getChildByTag(stander.hashCode()).getChildren().size());
        // The player's sprite is the last child of the units layer.
        CCSprite player = (CCSprite) units().getChildren().get(units().getChildren().size() - 1);
        List<CCTexture2D> toward = Arrays.asList(image("tlfire0.png"), image("tlfire1.png"), image("cfire0.png"),
                image("cfire1.png"), image("rfire0.png"), image("rfire1.png"));
        // The fire textures come in pairs of frames for left, centre and right, and & ~1 maps both
        // frames of a pair to its first index. The player faces the third of the 800 px screen the
        // head is in: below 266.7 is left, below 533.3 is centre, otherwise right.
        assertEquals(h[0] < 800 / 3f ? 0 : h[0] < 1600 / 3f ? 2 : 4, toward.indexOf(player.getTexture()) & ~1);

        play(400);
        // Aimed at the head centre, one shot kills: state 100, 100 points, one head shot, and
        // Enemy.lab joins the sprite.
        shoot(h[0], h[1]);
        assertEquals(100, stander.getState());
        assertEquals(100, GameLogical.getInstance().getKillScore());
        assertEquals(1, GameLogical.getInstance().getHeadShots());
        assertTrue(stander.sp.getChildren().contains(Enemy.lab));
        // One kill takes level 4's count from 15 + 5 x 4 = 35 down to 34.
        assertSame(image("s4.png"), ((CCSprite) bar().getChildByTag(0)).getTexture());
        assertSame(image("s3.png"), ((CCSprite) bar().getChildByTag(1)).getTexture());

        // Fire is held at the top of the screen until the bar has been seen empty and then full
        // again, since a reload refills all 10 rounds.
        touch(MotionEvent.ACTION_DOWN, 400, 20);
        boolean[] emptied = new boolean[1];
        playUntil(8000, () -> (emptied[0] |= count(bar(), "ammo.png") == 0) && count(bar(), "ammo.png") == 10);
        touch(MotionEvent.ACTION_UP, 400, 20);
    }

    @Test
    public void killingEveryEnemyClearsTheLevelAndATapOpensLevelup() throws Exception {
        start(0);
        // On each check it shoots at one live enemy on screen. The director is paused while
        // aiming, so the sprite stays where head() measured it, and it is resumed in finally even
        // if the shot is interrupted.
        playUntil(95000, () -> {
            for (Enemy e : enemies()) {
                // Enemies in state 100, the state a head kill leaves as the previous test shows,
                // are passed over.
                if (e.getState() != 100 && units().getChildByTag(e.hashCode()) != null) {
                    CCDirector.sharedDirector().pause();
                    float[] h = head(e);
                    try {
                        // A head outside the 800 px width is not shot at on this check; the loop
                        // still breaks, so the next check tries again.
                        if (h[0] > 0 && h[0] < 800) {
                            shoot(h[0], h[1]);
                        }
                    } catch (InterruptedException x) {
                        throw new IllegalStateException(x);
                    } finally {
                        CCDirector.sharedDirector().resume();
                    }
                    break;
                }
            }
            // The level has ended once the end code is non-zero.
            return GameLogical.getInstance().getEnd() != 0;
        });
        assertEquals(GameLogical.LEVELUP, GameLogical.getInstance().getEnd());
        assertTrue(shows(panel(), "levelup.png"));
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(Levelup.class.getName(), next.getComponent().getClassName());
        // Level 0 needs 15 + 5 x 0 = 15 kills at 100 points each, so 15 x 100 = 1500.
        assertEquals(1500, next.getIntExtra("score", 0));
        assertEquals(GameLogical.getInstance().getHeadShots(), next.getIntExtra("bonus", -1));
        assertEquals(0, next.getIntExtra(GamePannel.LEVEL, -1));
    }

    @Test
    public void theLastLevelWonOrAllLifeLostEndsOnTheScoreBoard() throws Exception {
        start(4);
        // Level 4's 35 kills are counted straight through the panel, with no shooting.
        for (int i = 0; i < 35; i++) {
            panel().killsEnemy();
        }
        // With every kill counted, gameOver shows the win image, and the end code follows within 3
        // s.
        panel().gameOver();
        assertTrue(shows(panel(), "go_win.png"));
        playUntil(3000, () -> GameLogical.getInstance().getEnd() == GameLogical.GOWIN);
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        assertEquals(GOScoreBoard.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // A second activity, on level 1, within the same test. Losing all MAXLIFE lives at once
        // shows the lose image.
        start(1);
        new Player(game, panel()).lostLife(Player.MAXLIFE);
        assertTrue(shows(panel(), "go_lose.png"));
        playUntil(3000, () -> GameLogical.getInstance().getEnd() == GameLogical.GOLOSE);
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GOScoreBoard.class.getName(), next.getComponent().getClassName());
        // Nothing was killed, so the score passed on is 0.
        assertEquals(0, next.getIntExtra("score", -1));
        // Calling gameOver directly on the lost level shows a third image, gameover.png.
        GameLogical.getInstance().gameOver();
        assertTrue(shows(panel(), "gameover.png"));
    }

    @Test
    public void theAimFollowsItsFingerAfterAnEarlierOneLiftsAndMovesInsideTheScreen() throws Exception {
        open(0);
        // The units layer takes the touches; its handlers are called directly with multi-pointer
        // events.
        TouchableLayer touches = (TouchableLayer) units();
        // The aim's finger is the second one down, the first being taken elsewhere.
        int[] both = { 0, 1 };
        // Pointer index 1 (1 << 8) goes down at screen (100, 100) while finger 0 is at (720, 450).
        // Finger 0 then lifts, and moving finger 1 alone to x 200 must still move the touch
        // position.
        touches.ccTouchesBegan(Host.fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, both, 720, 450, 100, 100));
        touches.ccTouchesEnded(Host.fingers(MotionEvent.ACTION_POINTER_UP, both, 720, 450, 100, 100));
        touches.ccTouchesMoved(Host.fingers(MotionEvent.ACTION_MOVE, new int[] { 1 }, 200, 100));
        assertEquals(200, touches.getTouchPosition().x, 0);

        // RateMove 1.5 from the centre (400, 240).
        Aim aim = new Aim(game, null);
        aim.move(CGPoint.make(10, 20));
        assertEquals(415, aim.getPost().getPosition().x, 0);
        assertEquals(270, aim.getPost().getPosition().y, 0);
    }

    @Test
    public void theSoundButtonPausesUntilItsDialogCloses() throws Exception {
        start(0);
        // Screen (720, 30) is near the top-right corner, cocos2d (720, 450). The looper then runs
        // the tasks the press posted.
        touch(MotionEvent.ACTION_DOWN, 720, 30);
        ShadowLooper.idleMainLooper();
        assertTrue(GameLogical.getInstance().getPause());
        // Let go, the button shows its one image again.
        touch(MotionEvent.ACTION_UP, 720, 30);
        // Scene child 5 holds the button; after release it has a single image again.
        assertEquals(1, scene().get(5).getChildren().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.seekBar1));
        // The positive button closes the dialog and the game resumes.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(GameLogical.getInstance().getPause());
    }

    @Test
    public void backPausesAndAsksCancelResumesOkScoresAndLeavingPauses() throws Exception {
        start(0);
        // Pausing and resuming the activity pauses and resumes the logic as well.
        controller.pause();
        assertTrue(GameLogical.getInstance().getPause());
        controller.resume();
        assertFalse(GameLogical.getInstance().getPause());

        // Back pauses at once and shows a dialog; its negative button resumes play.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(GameLogical.getInstance().getPause());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(GameLogical.getInstance().getPause());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button opens the score board and finishes this activity.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GOScoreBoard.class.getName(), next.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void eachLevelBuildsItsOwnLayersAndSlots() throws Exception {
        // Levels 1 to 4 use the BGL2F to BGL5F layers, in that order.
        Class<?>[] layers = { BGL2FLayer.class, BGL3FLayer.class, BGL4FLayer.class, BGL5FLayer.class };
        for (int level = 1; level <= 4; level++) {
            start(level);
            assertSame(layers[level - 1], units().getClass());
            playUntil(15000, () -> find(StandEnemy.class, 2) != null);
            assertTrue(GameLogical.getInstance().isAlive());
            // Each level's activity is torn down before the next opens, so only one runs at a
            // time; tearDown stops the last level's logic.
            controller.pause().stop().destroy();
        }
    }
}
