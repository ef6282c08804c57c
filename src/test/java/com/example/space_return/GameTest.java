/*
 * Drives the whole app through Phone, one test per feature. A test launches MainActivity (or
 * restarts it), steps whole timer ticks with frames() and taps the button points from GameRun. It
 * then checks GameView's private fields by reflection, exact pixels of the drawn screen bitmap,
 * the effects and music Phone recorded, and the "GameScore" preferences. Order matters: sounds()
 * drains the effect log, so each check sees only what played since the previous call, and toPlay()
 * already drained the round's start.
 */
package com.example.space_return;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** One test for each thing the game offers, from launch to the banner. */
public class GameTest extends GameRun {

    /**
     * The title's background colour, matched exactly by shows() at one pixel low on the screen
     * once the splash is over.
     */
    static final int TITLE_BG = 0xFF10103A;

    @Test
    public void launchStacksTheLayersAndShowsTheSplashFor50Frames() throws InterruptedException {
        // GameView must sit at index 0 of the stacked layers, under the RelativeLayout that holds
        // the banner, and both bars are painted black.
        phone = Phone.launch();
        FrameLayout stack = (FrameLayout) ((ViewGroup) phone.app.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(stack.getChildAt(0) instanceof GameView);
        assertTrue(stack.getChildAt(1) instanceof RelativeLayout);
        assertEquals(Color.BLACK, phone.app.get().getWindow().getStatusBarColor());
        assertEquals(Color.BLACK, phone.app.get().getWindow().getNavigationBarColor());
        // After 50 ticks the splash is still black at the screen's middle; the 51st tick is the
        // one that switches to GAME_START, which is why toTitle() waits 51.
        phone.frames(50);
        assertTrue(shows(Color.BLACK, 240, 372, 240, 372));
        phone.frames(1);
        assertEquals(GameView.GAME_START, game().gameState);
        assertTrue(shows(TITLE_BG, 5, 680, 5, 680));
        // Closing the app ends the redraw timer: no tick is posted afterwards.
        phone.app.close();
        // The first sleep gives a tick already scheduled time to be posted, and idle() drains it.
        // Had the timer survived close(), the second 100 ms sleep would let it post again and the
        // looper would not be idle.
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void titleShowsNameStartBestScoreRangeAndSound() {
        // The best score is seeded before launch under "GameScore0", which the title must read
        // into playHighScore. Each box then only has to hold one pixel of the given colour.
        prefs().edit().putInt("GameScore0", 4200).commit();
        toTitle();
        assertEquals(4200, i("playHighScore"));
        assertTrue(shows(Color.YELLOW, 60, 120, 420, 160));
        assertTrue(shows(Color.YELLOW, 200, 350, 280, 390));
        assertTrue(shows(Color.GREEN, 180, 30, 300, 60));
        assertTrue(shows(Color.RED, 157, 440, 323, 447));
        assertTrue(shows(Color.YELLOW, 140, 610, 340, 640));
    }

    @Test
    public void rangeToggleOutlinesThePlayerInRed() {
        // Only the state after the third tap is asserted, not after each tap.
        toTitle();
        tap(RANGE);
        tap(RANGE);
        tap(RANGE);
        assertTrue(b("showCharRange"));
        tap(START);
        phone.frames(3);
        // The outline is looked for in a 5x5 box centred on the middle of the player's top edge.
        // For example, playerX 100 and width 40 give middle 120 and columns 118 to 122.
        float top = f("playerY"), middle = f("playerX") + f("playerWidth") / 2;
        assertTrue(shows(Color.RED, middle - 2, top - 2, middle + 2, top + 2));
    }

    @Test
    public void soundOffIsStoredAtStartReadOnNextLaunchAndSilencesTheGame() {
        // Sound off is written as 1 under "GameScore8" at START, not at the SOUND tap. After the
        // 68 ready ticks, a jump plays nothing and music stays off.
        toTitle();
        tap(SOUND);
        tap(START);
        assertEquals(1, prefs().getInt("GameScore8", -1));
        phone.frames(68);
        tap(JUMP);
        phone.frames(1);
        assertEquals(Collections.emptyList(), phone.sounds());
        assertEquals("music off", phone.music());
        // The restart proves soundOnFlg is read back from storage. The second SOUND tap turns it
        // on again, and START stores 0.
        phone.restart();
        phone.frames(51);
        assertFalse(b("soundOnFlg"));
        tap(SOUND);
        tap(START);
        assertEquals(0, prefs().getInt("GameScore8", -1));
    }

    @Test
    public void startShowsReadyFor68FramesThenStarsAndEnergy() {
        toTitle();
        tap(START);
        // At tick 67 after START the round still shows READY, with 300 seconds and music already
        // on. Tick 68 starts PLAY_NOW with exactly one star and the energy item, which is why
        // toPlay() waits 68.
        phone.frames(67);
        assertEquals(GameView.GAME_PLAY, game().gameState);
        assertEquals(GameView.PLAY_START_MAE, game().playState);
        assertEquals(300, i("playSecTime"));
        assertTrue(shows(Color.BLUE, 200, 270, 280, 300));
        assertTrue(phone.music().startsWith("music on"));
        phone.frames(1);
        assertEquals(GameView.PLAY_NOW, game().playState);
        assertEquals(1, shown("enemyShow"));
        assertTrue(flags("itemShow")[GameView.ITEM_ENERGY]);
        assertTrue(shows(Color.WHITE, 10, 10, 180, 35));
    }

    @Test
    public void arrowsWalkAndScrollTheWorldAndJumpIsOncePerLanding() {
        toPlay();
        float x = f("playerX"), bgX = f("bgX");
        // Holding RIGHT for 10 ticks leaves playerX unchanged and moves bgX down, so walking
        // scrolls the world under the player. Lifting the finger, or dragging a held LEFT off its
        // button, sets playerVX back to 0.
        phone.touch(MotionEvent.ACTION_DOWN, RIGHT[0], RIGHT[1]);
        phone.frames(10);
        assertEquals(x, f("playerX"), 0.01);
        assertTrue(f("bgX") < bgX);
        phone.touch(MotionEvent.ACTION_UP, RIGHT[0], RIGHT[1]);
        assertEquals(0, f("playerVX"), 0);
        phone.touch(MotionEvent.ACTION_DOWN, LEFT[0], LEFT[1]);
        assertTrue(f("playerVX") < 0);
        phone.touch(MotionEvent.ACTION_MOVE, 240, 400);
        assertEquals(0, f("playerVX"), 0);
        phone.touch(MotionEvent.ACTION_UP, 240, 400);

        // The tap at 258 comes mid-air and is ignored, since the 80 ticks end with a single
        // jump_se. The tap after landing plays a new one.
        float ground = f("playerY");
        tap(JUMP);
        phone.frames(5);
        assertTrue(f("playerY") < ground);
        tap(JUMP);
        phone.frames(80);
        assertEquals(ground, f("playerY"), 0.01);
        assertEquals(Collections.singletonList("jump_se"), phone.sounds());
        tap(JUMP);
        assertEquals(Collections.singletonList("jump_se"), phone.sounds());
    }

    @Test
    public void aBeamRemovesTheStarItHitsAndScores300() {
        toPlay();
        // A still star is placed 60 px past the player's right edge and 30 px above its top. One
        // tick later a single beam is drawn near the player's front, and eight ticks after that
        // the beam is gone, with 300 scored and shot_se before star_se.
        placeStar(0, f("playerX") + f("playerWidth") + 60, f("playerY") - 30);
        tap(SHOT);
        phone.frames(1);
        assertEquals(1, shown("playerBeamShow"));
        assertTrue(shows(Color.GREEN, f("playerX") + f("playerWidth") - 30, f("playerY"), f("playerX") + f("playerWidth") + 20, f("playerY") + f("playerHeight")));
        phone.frames(8);
        assertEquals(2, shown("enemyShow"));
        assertEquals(0, shown("playerBeamShow"));
        assertEquals(300, i("playerPlayScore"));
        assertEquals(Arrays.asList("shot_se", "star_se"), phone.sounds());
    }

    @Test
    public void carriedEnergyDeliveredAtTheRocketAddsScoreAndEnergy() {
        toPlay();
        // Moving the rocket to x -1000 keeps the pickup tick from also delivering. Restoring it at
        // 293 makes the next tick deliver: 1000 points, one counted delivery and a fresh energy
        // item.
        float rocketX = floats("itemX")[GameView.ITEM_ROCKET];
        floats("itemX")[GameView.ITEM_ROCKET] = -1000;
        placeEnergyOnPlayer();
        phone.frames(1);
        assertTrue(b("playerItemHaveFlg"));
        assertFalse(flags("itemShow")[GameView.ITEM_ENERGY]);
        phone.frames(1);
        // One tick after pickup, the carried item is drawn in this colour just above the player.
        assertTrue(shows(0xFFFF40FF, 230, f("playerY") - 40, 250, f("playerY") - 20));
        assertEquals(Collections.singletonList("item_get_se"), phone.sounds());
        floats("itemX")[GameView.ITEM_ROCKET] = rocketX;
        phone.frames(1);
        assertFalse(b("playerItemHaveFlg"));
        assertEquals(1000, i("playerPlayScore"));
        assertEquals(1, i("itemGetCnt"));
        assertTrue(flags("itemShow")[GameView.ITEM_ENERGY]);
        assertEquals(Collections.singletonList("rocket_se"), phone.sounds());
    }

    @Test
    public void tenthDeliveryLaunchesTheRocketAndClearAddsTheTimeBonus() {
        // With 9 deliveries counted, this pickup is the tenth. It launches the rocket on the same
        // tick, hides the player and stops the music.
        toPlay();
        set("itemGetCnt", 9);
        set("playerPlayScore", 2500);
        placeEnergyOnPlayer();
        phone.frames(1);
        assertTrue(b("rocketStartFlg"));
        assertFalse(b("playerShow"));
        assertEquals(Arrays.asList("item_get_se", "rocket_start_se"), phone.sounds());
        assertEquals("music off", phone.music());
        // The clock freezes during the launch while the score counts up 100 a tick: 2500 + 1000
        // for the delivery + 40 × 100 = 7500. Putting the rocket just above the top ends the round
        // within 3 ticks. The final score is 3500 + seconds × 1000, e.g. 303500 with 300 seconds
        // left, and it becomes the stored best.
        int seconds = i("playSecTime");
        phone.frames(40);
        assertEquals(seconds, i("playSecTime"));
        assertEquals(3500 + 40 * 100, i("playerPlayScore"));
        floats("itemY")[GameView.ITEM_ROCKET] = -372 - floats("itemHeight")[GameView.ITEM_ROCKET];
        phone.frames(3);
        assertEquals(GameView.GAME_CLEAR, game().gameState);
        assertEquals(3500 + seconds * 1000, i("playerPlayScore"));
        assertEquals(3500 + seconds * 1000, PlayLog.bestScore(GameView.SCORE_IDX_SCORE));
        assertTrue(shows(Color.GREEN, 200, 130, 280, 175));
        // A tap right after the clear is ignored. After 170 more ticks a tap goes to GAME_UP, and
        // 2 ticks later to the title.
        tap(START);
        phone.frames(1);
        assertEquals(GameView.GAME_CLEAR, game().gameState);
        phone.frames(5 * 34);
        tap(START);
        assertEquals(GameView.GAME_UP, game().gameState);
        phone.frames(2);
        assertEquals(GameView.GAME_START, game().gameState);
    }

    @Test
    public void aStarOnThePlayerEndsTheRoundAndATapReturnsToTheTitle() {
        toPlay();
        set("playerPlayScore", 600);
        // A still star just above the player's top-left hits on the first tick (star_se). Seven
        // ticks later the round is PLAY_GAME_OVER, music is off and the 600 score is stored as
        // best.
        placeStar(0, f("playerX"), f("playerY") - 30);
        phone.frames(1);
        assertEquals(Collections.singletonList("star_se"), phone.sounds());
        phone.frames(7);
        assertEquals(GameView.PLAY_GAME_OVER, game().playState);
        assertEquals("music off", phone.music());
        assertEquals(600, prefs().getInt("GameScore0", -1));
        assertTrue(shows(Color.RED, 145, 268, 160, 300));
        phone.frames(5 * 34);
        assertEquals(GameView.GAME_OVER, game().gameState);
        // After the 170-tick wait, a tap away from any button is enough to return to the title.
        phone.tap(10, 300);
        phone.frames(1);
        assertEquals(GameView.GAME_START, game().gameState);
    }

    @Test
    public void onlyAHigherScoreReplacesTheBestAndItSurvivesARestart() {
        // With one second left and frameTime at its maximum, the next tick runs the clock to 0 and
        // ends the round, storing 900. The restart reads it back. The second round ends lower, at
        // 800, and the stored 900 stays.
        toPlay();
        set("playSecTime", 1);
        set("frameTime", GameView.FRAME_TIME_MAX);
        set("playerPlayScore", 900);
        phone.frames(1);
        assertEquals(900, prefs().getInt("GameScore0", -1));
        phone.restart();
        phone.frames(51);
        assertEquals(900, i("playHighScore"));
        tap(START);
        phone.frames(68);
        set("playSecTime", 1);
        set("frameTime", GameView.FRAME_TIME_MAX);
        set("playerPlayScore", 800);
        phone.frames(1);
        assertEquals(900, prefs().getInt("GameScore0", -1));
    }

    @Test
    public void pauseFreezesTheRoundTogglesSoundAndReturnsToTheTitle() {
        toPlay();
        // The star falls 5 px a tick and a second is due. For 40 paused ticks neither the clock
        // nor the star moves.
        placeStar(0, 20, 100);
        floats("enemyVY")[0] = 5;
        set("frameTime", GameView.FRAME_TIME_MAX);
        tap(PAUSE);
        assertEquals("music off", phone.music());
        phone.frames(40);
        assertEquals(300, i("playSecTime"));
        assertEquals(100, floats("enemyY")[0], 0);
        assertTrue(shows(Color.GRAY, 130, 150, 350, 155));
        tap(SOUND_PAUSED);
        assertFalse(b("soundOnFlg"));
        tap(SOUND_PAUSED);
        assertTrue(b("soundOnFlg"));
        // Unpausing restarts the music. Two ticks later the pending second has ticked and the star
        // has fallen.
        tap(PAUSE);
        assertTrue(phone.music().startsWith("music on"));
        phone.frames(2);
        assertEquals(299, i("playSecTime"));
        assertTrue(floats("enemyY")[0] > 100);
        tap(PAUSE);
        // On the pause screen, pressing RETURN alone keeps the round. The lift plus one tick
        // returns to the title.
        phone.touch(MotionEvent.ACTION_DOWN, RETURN[0], RETURN[1]);
        assertEquals(GameView.GAME_PLAY, game().gameState);
        phone.touch(MotionEvent.ACTION_UP, RETURN[0], RETURN[1]);
        phone.frames(1);
        assertEquals(GameView.GAME_START, game().gameState);
    }

    @Test
    public void musicFollowsTheRingerAndTheAppLeavingAndComingBack() {
        toPlay();
        assertEquals("music on, volume 0.5", phone.music());
        // The silent ringer does not stop the music; within a tick it plays at volume 0.0, and a
        // jump plays no effect. The 80 ticks after the ringer is back let that silent jump land,
        // so the next tap jumps with sound.
        phone.ringer(AudioManager.RINGER_MODE_SILENT);
        phone.frames(1);
        assertEquals("music on, volume 0.0", phone.music());
        tap(JUMP);
        assertEquals(Collections.emptyList(), phone.sounds());
        phone.ringer(AudioManager.RINGER_MODE_NORMAL);
        phone.frames(1);
        assertEquals("music on, volume 0.5", phone.music());
        phone.frames(80);
        tap(JUMP);
        assertEquals(Collections.singletonList("jump_se"), phone.sounds());
        // Leaving stops the music, and coming back resumes it at 0.5.
        phone.leave();
        assertEquals("music off", phone.music());
        phone.back();
        assertEquals("music on, volume 0.5", phone.music());
    }

    @Test
    public void theBannerIsPinnedToTheBottomOverTheGameAndAskedToLoad() {
        toTitle();
        // The banner is the only child the test reads from the layer over GameView. A load must
        // have been requested, the banner's bottom must sit on the layer's bottom, and the layer
        // must match the game's height. AdView turns its 50 dp into pixels by the screen density,
        // so the 50-pixel check also pins that density.
        RelativeLayout layer = (RelativeLayout) ((ViewGroup) game().getParent()).getChildAt(1);
        AdView banner = (AdView) layer.getChildAt(0);
        assertNotNull(banner.getLoadedRequest());
        assertEquals(layer.getHeight(), banner.getBottom());
        assertEquals(50, banner.getHeight());
        assertEquals(game().getHeight(), layer.getHeight());
    }

    /**
     * The same "GameScore" file that PlayLog writes, keyed "GameScore" plus a slot number.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GameScore", Context.MODE_PRIVATE);
    }
}
