// Stand-in for the phone that runs the game on Robolectric: its screen (the activity's layers,
// GameView and the banner over it, drawn into a bitmap once per timer tick), its touch screen, its ringer switch, its speaker (what SoundPool
// and MediaPlayer were asked to play) and the app's lifecycle. main() is the README's start
// command: it launches MainActivity and takes typed commands from standard input.
package com.example.space_return;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    public ActivityController<MainActivity> app;
    public GameView game;
    private ViewGroup layers;
    public Bitmap screen;
    public int frames;
    private MediaPlayer music;
    private boolean away;

    /** Launches MainActivity as the phone's launcher does, with the stored data kept. */
    public static Phone launch() {
        Phone phone = new Phone();
        phone.start();
        return phone;
    }

    private void start() {
        // A phone decodes the music file; Robolectric's MediaPlayer must be told it holds media.
        // The music loops, so it is given no end: Robolectric's simulated ends of a looping
        // track pile up events on the main looper until it stalls.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup frame = (ViewGroup) app.get().findViewById(android.R.id.content);
        layers = (ViewGroup) frame.getChildAt(0);
        game = (GameView) layers.getChildAt(0);
        screen = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
        away = false;
        sounds();
    }

    /** Runs n frames: each waits for the activity's timer tick, runs it, then draws the layers. */
    public void frames(int n) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Canvas canvas = new Canvas(screen);
        for (int i = 0; i < n; i++) {
            long end = System.currentTimeMillis() + 1000;
            while (looper.isIdle()) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("no timer tick for a second");
                }
                LockSupport.parkNanos(1_000_000);
            }
            looper.idle();
            if (!away) {
                layers.draw(canvas);
                frames++;
            }
        }
    }

    /** Delivers one touch event to GameView, in its own coordinates. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The ringer switch: AudioManager.RINGER_MODE_SILENT or RINGER_MODE_NORMAL. */
    public void ringer(int mode) {
        ((AudioManager) app.get().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    /** The app goes to the background. */
    public void leave() {
        app.pause().stop();
        away = true;
    }

    /** The app comes back to the foreground. */
    public void back() {
        app.restart().resume();
        away = false;
    }

    /** The app is closed and launched again; the stored data stays. */
    public void restart() {
        app.pause().stop().destroy();
        start();
    }

    /** The effects played since the last call, by raw resource name. */
    public List<String> sounds() {
        List<String> played = new ArrayList<>();
        SoundPool pool = ReflectionHelpers.getStaticField(Sounds.class, "soundPool");
        for (Field raw : R.raw.class.getFields()) {
            int id = ReflectionHelpers.getStaticField(raw);
            for (int i = shadowOf(pool).getResourcePlaybacks(id).size(); i > 0; i--) {
                played.add(raw.getName());
            }
        }
        shadowOf(pool).clearPlayed();
        return played;
    }

    /** Whether music plays, and at which volume. */
    public String music() {
        if (music == null || shadowOf(music).getState() != ShadowMediaPlayer.State.STARTED) {
            return "music off";
        }
        return "music on, volume " + shadowOf(music).getLeftVolume();
    }

    public void shot(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void play() throws IOException, InterruptedException {
        Phone phone = launch();
        System.out.println("screen " + phone.game.getWidth() + "x" + phone.game.getHeight());
        BlockingQueue<String> typed = typed();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (String line; !"quit".equals(line = typed.poll(10, TimeUnit.MILLISECONDS)); ) {
            if (line == null) {
                looper.idle();
                continue;
            }
            String[] word = line.split("\\s+");
            switch (word[0]) {
                case "wait": phone.frames(Integer.parseInt(word[1])); break;
                case "tap": phone.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "down": phone.touch(MotionEvent.ACTION_DOWN, Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "move": phone.touch(MotionEvent.ACTION_MOVE, Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "up": phone.touch(MotionEvent.ACTION_UP, Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "shot": phone.shot(new File(word[1])); break;
                case "silent": phone.ringer(AudioManager.RINGER_MODE_SILENT); break;
                case "normal": phone.ringer(AudioManager.RINGER_MODE_NORMAL); break;
                case "leave": phone.leave(); break;
                case "back": phone.back(); break;
                case "restart": phone.restart(); break;
                case "": continue;
                default: System.out.println("unknown command: " + line); continue;
            }
            System.out.println(line + ": frame " + phone.frames + ", sounds " + phone.sounds() + ", " + phone.music());
        }
    }

    /**
     * Typed lines, one a command, then "quit" at the end of input. While the player types, the
     * phone's looper keeps running the timer's ticks, as a phone's does, but no frame is drawn.
     */
    private static BlockingQueue<String> typed() {
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    typed.add(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            typed.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        return typed;
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        boolean ok = JUnitCore.runClasses(Phone.class).wasSuccessful();
        // The activity's Timer thread is not a daemon, so the JVM is ended here.
        System.exit(ok ? 0 : 1);
    }
}
