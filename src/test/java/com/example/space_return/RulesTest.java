/*
 * Checks the rules play rests on. PlayLog is tested directly against its preferences. Full rounds
 * run through GameRun test how carried energy absorbs a hit, the spacing between shots and the
 * beam limit, and the clock running out.
 */
package com.example.space_return;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The rules that play rests on: scores, hits, shots and time. */
public class RulesTest extends GameRun {

    @Test
    public void playLogKeepsOnlyHigherBestsWithUpdFlgAndAnyScoreWithoutIt() {
        // Slot 5 is seeded before init(), so bestScore(5) proves init() loads stored values. With
        // the flag true, 400 cannot replace 500. With it false, 200 overwrites both the kept best
        // and the stored value. Slot 8 is accepted, slot 9 throws, and loaded values survive the
        // failure.
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("GameScore", Context.MODE_PRIVATE);
        prefs.edit().putInt("GameScore5", 77).commit();
        PlayLog.init(context);
        assertEquals(77, PlayLog.bestScore(5));
        PlayLog.logScore(3, 500, true);
        PlayLog.logScore(3, 400, true);
        assertEquals(500, PlayLog.bestScore(3));
        assertEquals(500, prefs.getInt("GameScore3", -1));
        PlayLog.logScore(3, 200, false);
        assertEquals(200, PlayLog.bestScore(3));
        assertEquals(200, prefs.getInt("GameScore3", -1));
        PlayLog.logScore(8, 1, false);
        assertEquals(1, prefs.getInt("GameScore8", -1));
        try {
            PlayLog.logScore(9, 1, false);
            throw new AssertionError("slot 9 accepted");
        } catch (ArrayIndexOutOfBoundsException expected) {
            assertEquals(77, PlayLog.bestScore(5));
        }
    }

    @Test
    public void aCarriedEnergyItemAbsorbsOneHit() {
        // While energy is carried, a star landing on the player spends the item instead of the
        // round. After 9 ticks, play goes on, the player stays shown, energy is shown again and
        // only star_se has played.
        toPlay();
        set("playerItemHaveFlg", true);
        placeStar(0, f("playerX"), f("playerY") - 30);
        phone.frames(9);
        assertEquals(GameView.PLAY_NOW, game().playState);
        assertTrue(b("playerShow"));
        assertFalse(b("playerDel"));
        assertFalse(b("playerItemHaveFlg"));
        assertTrue(flags("itemShow")[GameView.ITEM_ENERGY]);
        assertEquals(Collections.singletonList("star_se"), phone.sounds());
    }

    @Test
    public void shotsKeepTheirIntervalAndAtMostEightBeamsLive() {
        // A shot 4 ticks after the first is ignored; one 6 ticks after it adds a second beam.
        toPlay();
        tap(SHOT);
        phone.frames(4);
        tap(SHOT);
        phone.frames(1);
        assertEquals(1, shown("playerBeamShow"));
        phone.frames(1);
        tap(SHOT);
        phone.frames(1);
        assertEquals(2, shown("playerBeamShow"));
        phone.frames(30);
        // Seven beams frozen at x 470 stay live, so one shot makes eight, and a later shot still
        // leaves eight.
        for (int n = 0; n < 7; n++) {
            flags("playerBeamShow")[n] = true;
            floats("playerBeamX")[n] = 470;
            floats("playerBeamVX")[n] = 0;
        }
        tap(SHOT);
        phone.frames(1);
        assertEquals(8, shown("playerBeamShow"));
        phone.frames(6);
        tap(SHOT);
        phone.frames(1);
        assertEquals(8, shown("playerBeamShow"));
    }

    @Test
    public void runningOutOfTimeEndsTheRound() {
        // With one second left and frameTime at its maximum, the next tick runs the clock to 0 and
        // ends the round with star_se and the music off. Eight ticks later the player is hidden.
        toPlay();
        set("playSecTime", 1);
        set("frameTime", GameView.FRAME_TIME_MAX);
        phone.frames(1);
        assertEquals(0, i("playSecTime"));
        assertEquals(GameView.PLAY_GAME_OVER, game().playState);
        assertEquals(Collections.singletonList("star_se"), phone.sounds());
        assertEquals("music off", phone.music());
        phone.frames(8);
        assertFalse(b("playerShow"));
    }
}
