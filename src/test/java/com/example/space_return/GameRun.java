package com.example.space_return;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the game through the phone stand-in on its 480x744 game screen. Spawns are random, so a
 * test that needs a star or an item at a known place clears the field and places it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {

    static final float[] START = {240, 368}, RANGE = {240, 465}, SOUND = {240, 620};
    static final float[] LEFT = {55, 610}, JUMP = {175, 610}, SHOT = {305, 610}, RIGHT = {425, 610};
    static final float[] PAUSE = {420, 20}, SOUND_PAUSED = {60, 65}, RETURN = {240, 176};

    Phone phone;

    /** Closes the app, so its redraw timer posts no ticks into the next test. */
    @After
    public void closeApp() {
        if (phone != null) {
            phone.app.close();
        }
    }

    void toTitle() {
        phone = Phone.launch();
        phone.frames(51);
    }

    /** From launch to the end of READY, then an empty field. */
    void toPlay() {
        toTitle();
        tap(START);
        phone.frames(68);
        for (int i = 0; i < 5; i++) {
            flags("enemyShow")[i] = false;
        }
        flags("itemShow")[GameView.ITEM_ENERGY] = false;
        phone.sounds();
    }

    void tap(float[] at) {
        phone.tap(at[0], at[1]);
    }

    GameView game() {
        return phone.game;
    }

    <T> T get(String field) {
        return ReflectionHelpers.getField(phone.game, field);
    }

    void set(String field, Object value) {
        ReflectionHelpers.setField(phone.game, field, value);
    }

    float f(String field) {
        return this.<Float>get(field);
    }

    int i(String field) {
        return this.<Integer>get(field);
    }

    boolean b(String field) {
        return this.<Boolean>get(field);
    }

    float[] floats(String field) {
        return get(field);
    }

    boolean[] flags(String field) {
        return get(field);
    }

    /** A still star in slot n with its top-left corner at x, y. */
    void placeStar(int n, float x, float y) {
        flags("enemyShow")[n] = true;
        flags("enemyDel")[n] = false;
        floats("enemyX")[n] = x;
        floats("enemyY")[n] = y;
        floats("enemyVX")[n] = 0;
        floats("enemyVY")[n] = 0;
        this.<int[]>get("enemyLife")[n] = 1;
    }

    /** The energy item on the player. */
    void placeEnergyOnPlayer() {
        flags("itemShow")[GameView.ITEM_ENERGY] = true;
        floats("itemX")[GameView.ITEM_ENERGY] = f("playerX");
        floats("itemY")[GameView.ITEM_ENERGY] = f("playerY");
    }

    int shown(String field) {
        int n = 0;
        for (boolean on : flags(field)) {
            n += on ? 1 : 0;
        }
        return n;
    }

    /** Whether the screen holds a pixel of exactly this colour inside the box. */
    boolean shows(int color, float left, float top, float right, float bottom) {
        Bitmap screen = phone.screen;
        for (int y = (int) top; y <= (int) bottom; y++) {
            for (int x = (int) left; x <= (int) right; x++) {
                if (screen.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
