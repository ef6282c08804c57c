/*
 * Runs a touch-controlled arcade game inside one View: each onDraw call advances the simulation
 * one step and paints it, while onTouchEvent only changes flags, velocities and states for the
 * next onDraw to act on. gameState goes from a black launch screen to the title, through a
 * one-call setup state into play, then to the game-over or clear screen; playState splits play
 * into READY, running, cleared and over. The player carries energy items to a rocket while dodging
 * or shooting falling stars, and ten deliveries launch it. Scores and the sound setting pass
 * through PlayLog, effects through Sounds.
 */
package com.example.space_return;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Every piece of game data is a field of this instance; per-object data is kept in parallel arrays
 * indexed by slot, where a show flag marks which slots are live and loops run from the matching
 * FIRST to LAST index.
 */
public class GameView extends View {

    /**
     * GAME_UP draws a black launch screen, and GAME_START_MAE and GAME_PLAY_MAE are setup states
     * whose onDraw branch resets everything for the next phase, switches state and draws that
     * phase in the same call.
     */
    public int gameState = GAME_UP;
    public static final int GAME_UP = 99;
    public static final int GAME_START_MAE = 0;
    public static final int GAME_START = 1;
    public static final int GAME_PLAY_MAE = 2;
    public static final int GAME_PLAY = 3;
    public static final int GAME_OVER = 4;
    public static final int GAME_CLEAR = 5;
    /**
     * Sub-state of play, read by playScene (which runs during GAME_PLAY and GAME_OVER), by bgmSet
     * and by the touch handler: READY countdown, live play, rocket gone, and game over;
     * playScene's closing switch moves it forward.
     */
    public int playState = PLAY_START_MAE;
    public static final int PLAY_START_MAE = 0;
    public static final int PLAY_NOW = 1;
    public static final int PLAY_CLEAR = 2;
    public static final int PLAY_GAME_OVER = 3;
    /**
     * Durations are counted in time units of FRAME_TIME_MAX + 1 = 34 onDraw calls (see the
     * frameTime comment in playScene): READY lasts 2 units, the play clock starts at 300, and the
     * game-over and clear screens wait 5.
     */
    public static final int START_TIME_MAX = 2;
    public static final int PLAY_TIME_MAX = 300;
    public static final int OVER_TIME_MAX = 5;
    public static final int FRAME_TIME_MAX = 33;
    public static final int BG_SPEED = 4;

    /**
     * Set true at the end of the first title setup and never cleared, so the canvas size, layout
     * grid and stored sound setting are read only on that first pass. appUpTime counts GAME_UP
     * draws and is never reset, so only the first launch waits 50 draws on the black screen.
     */
    private boolean appUpFlg = false;
    private int appUpTime = 0;
    /**
     * Layout grid: the canvas is split into 85 columns and 135 rows, and speeds use a finer 520 by
     * 720 grid. On an 850×1350 canvas one layout unit is 10 pixels each way and one speed unit is
     * about 1.63 pixels across and 1.875 down.
     */
    public float canvasPIX_X = 0;
    public float canvasPIX_Y = 0;
    public float speedPIX_X = 0;
    public float speedPIX_Y = 0;
    private float canvasWidth, canvasHeight, canvasCX, canvasCY ;
    /**
     * The scrolling world spans from two canvas widths left of the screen to three widths right of
     * its left edge, five widths in all; with an 850-pixel canvas that is -1700 to 2550.
     */
    private float canvasMaxRight, canvasMaxLeft;
    /**
     * Play band between the top HUD strip and the bottom strip. With 10-pixel units on a 1350-tall
     * canvas: canvasTop 80, canvasGround 1200, and canvasRangeCY, the band's vertical middle, 640.
     */
    private float canvasTop, canvasGround, canvasRangeCY;

    /**
     * Title, play and clear backgrounds, each scaled to the full canvas and indexed by the
     * BG_BITMAP_IDX constants.
     */
    private Bitmap[] BgBitmap = new Bitmap[3];

    public static final int BG_BITMAP_IDX_TITLE = 0;
    public static final int BG_BITMAP_IDX_PLAY = 1;
    public static final int BG_BITMAP_IDX_CLEAR = 2;

    public static final int BG_BITMAP_IDX_FIRST = 0;
    public static final int BG_BITMAP_IDX_LAST = 2;
    /**
     * bgX is the screen x of the middle one of five play-background tiles, and bgVX is the scroll
     * applied this frame; bgVX is also added to stars and items so they keep their place in the
     * world.
     */
    private float bgX = 0;
    private float bgY = 0;
    private float bgVX = 0;
    private float bgVY = 0;
    private float bgWidth = 0;
    private float bgHeight = 0;
    private float bgSeaHeight = 0;
    /**
     * Ground the player, rocket and energy items stand on, 25 rows above canvasGround: 950 in the
     * 850×1350 example.
     */
    private float bgGround = 0;
    /**
     * bgRangeX is the screen x of the world's left edge and receives the same scroll step as bgX;
     * bgRangeWidth is the world width, and random spawns pick an x inside this span.
     */
    private float bgRangeX = 0;
    private float bgRangeWidth = 0;
    /**
     * When true, the player, beams, stars and items are each outlined in red with their full
     * drawing box; toggled by the title's Range button and kept across games.
     */
    private boolean showCharRange = false;
    private float btnShowRangeX = 0;
    private float btnShowRangeY = 0;
    private float btnShowRangeHeight = 0;
    private float btnShowRangeWidth = 0;

    /**
     * One rectangle serves two screens: on the title it is the wide SOUND toggle resting on
     * canvasGround, and play setup moves it to the top-left, where it is drawn and active only
     * while paused.
     */
    private boolean soundOnFlg = true;
    private float soundOnX = 0;
    private float soundOnY = 0;
    private float soundOnWidth = 0;
    private float soundOnHeight = 0;

    /**
     * playerPlayScore is the shown score, playHighScore is read back from PlayLog for the title,
     * and playerPlayScoreTmp holds the score frozen at rocket launch so the clear bonus can be
     * added to it.
     */
    private int playerPlayScore = 0;
    private int playHighScore = 0;
    /**
     * Stored form of the sound setting: 0 for on, 1 for off, matching how the title setup reads it
     * back.
     */
    private int playSaveSoundFlg = 0;
    private int playerPlayScoreTmp = 0;
    /**
     * clearFlg rises when the rocket leaves the top and gameOverFlg when the player is gone or
     * time runs out; playScene's PLAY_NOW branch turns them into a state change.
     */
    private boolean clearFlg = false;
    private boolean gameOverFlg = false;
    private float btnPauseX = 0;
    private float btnPauseY = 0;
    private float btnPauseHeight = 0;
    private float btnPauseWidth = 0;
    /**
     * Unlike the other button fields, btnReturnWidth and btnReturnHeight hold the right and bottom
     * edges; they are passed to drawRect and buttonOn, which both take edges.
     */
    private float btnReturnX = 0;
    private float btnReturnY = 0;
    private float btnReturnHeight = 0;
    private float btnReturnWidth = 0;
    private float titleY = 0;
    private float titleX = 0;
    private float titleHeight = 0;
    private float titleWidth = 0;
    private float btnStartX = 0;
    private float btnStartY = 0;
    private float btnStartHeight = 0;
    private float btnStartWidth = 0;

    /**
     * Control-button ids 1 to 4 index the btnCtr arrays, whose slot 0 is left unset; btnCtrCurrent
     * 0 means no control button is held.
     */
    public static final int BTN_CTR_LEFT = 1;
    public static final int BTN_CTR_FIRST = 1;
    public static final int BTN_CTR_JUMP = 2;
    public static final int BTN_CTR_SHOT = 3;
    public static final int BTN_CTR_RIGHT = 4;
    public static final int BTN_CTR_LAST = 4;
    /**
     * Last control button the touch handler acted on, so a finger held or slid on the same button
     * fires it once rather than on every event.
     */
    private int btnCtrCurrent = 0;
    private float[] btnCtrX = new float[5];
    private float[] btnCtrY = new float[5];
    private float[] btnCtrHeight = new float[5];
    private float[] btnCtrWidth = new float[5];

    /**
     * Player frames: two walking frames for each facing direction, chosen in charBitmapPlayer.
     */
    public static final int P_BITMAP_IDX_L_1 = 0;
    public static final int P_BITMAP_IDX_L_2 = 1;
    public static final int P_BITMAP_IDX_R_1 = 2;
    public static final int P_BITMAP_IDX_R_2 = 3;
    public static final int P_BITMAP_FIRST = 0;
    public static final int P_BITMAP_LAST = 3;
    private Bitmap[] playerBitmap = new Bitmap[4];
    /**
     * These tuning values are public fields rather than constants; PLAYER_SPEED, PLAYER_JUMP_SPEED
     * and PLAYER_BEAM_SPEED stay 0 until the GAME_PLAY_MAE setup assigns them.
     */
    public float PLAYER_SPEED = 0;
    /**
     * playerShow hides the player entirely (after death or at rocket launch); playerDel marks the
     * hit state, during which the player blinks and cannot be hit again.
     */
    private boolean playerShow = false;
    private boolean playerDel = false;
    /**
     * playerMTime counts frames of the hit blink and is zeroed every frame the player is not hit;
     * playerMTime2 drives the walking animation and stays 0 while standing.
     */
    private int playerMTime = 0;
    private int playerMTime2 = 0;

    private float playerX = 0;
    private float playerY = 0;
    private float playerVX = 0;
    private float playerVY = 0;
    private float playerWidth = 0;
    private float playerHeight = 0;
    /**
     * Insets from each edge used by hitCheckObject, shrinking the player's collision box inside
     * its picture.
     */
    private float playerSafeX = 0;
    private float playerSafeY = 0;
    /**
     * Lives left; with PLAYER_LIFE at 1, the first hit taken without an energy item ends the game.
     */
    private int playerLife = 0;
    public static final int PLAYER_LIFE = 1;
    private float touchX = 0;
    private float touchY = 0;
    private float playerLifeGageY = 0;
    private float playerLifeGageWidth = 0;
    private float playerLifeGageHeight = 0;
    /**
     * Jump launch speed in speed units; playerGravity also caps falling speed at the same value.
     */
    public float PLAYER_JUMP_SPEED = 0;
    /**
     * playerJumpFlg is true while airborne and cleared by playerRange on landing;
     * playerItemHaveFlg means an energy item is carried and acts as a one-hit shield;
     * playerLeftFlg is the facing used for frames and shots.
     */
    private boolean playerJumpFlg = false;
    private boolean playerItemHaveFlg = false;
    private boolean playerLeftFlg = false;

    public static final int PLAYER_BEAM_FIRST = 0;
    /**
     * Instance initializers run in source order, so this must stay above the beam arrays sized
     * from it; placed below them, they would be sized from 0 and hold one slot. 98 gives 99 slots.
     */
    public int PLAYER_BEAM_LAST = 98;
    public float PLAYER_BEAM_SPEED = 0;
    public static final int PLAYER_BEAM_TYPE_S = 1;
    private boolean[] playerBeamShow = new boolean[PLAYER_BEAM_LAST + 1];
    private float[] playerBeamX = new float[PLAYER_BEAM_LAST + 1];
    private float[] playerBeamY = new float[PLAYER_BEAM_LAST + 1];
    private float[] playerBeamWidth = new float[PLAYER_BEAM_LAST + 1];
    private float[] playerBeamHeight = new float[PLAYER_BEAM_LAST + 1];
    private float[] playerBeamVX = new float[PLAYER_BEAM_LAST + 1];
    private float[] playerBeamVY = new float[PLAYER_BEAM_LAST + 1];
    /**
     * Minimum gap, in layout columns, between the player's front edge and every live beam before
     * playerAutoShot fires another.
     */
    public static final float PLAYER_BEAM_INTERVAL = 7;
    /**
     * playerBeamShowFlg stops playerAutoShot after its first launch within one call;
     * playerBeamShotFlg is a shot request set by the SHOT button and consumed by the next
     * playScene.
     */
    private boolean playerBeamShowFlg = false;
    private boolean playerBeamShotFlg = false;
    private float[] playerBeamSpeedX = new float[PLAYER_BEAM_LAST + 1];
    private float[] playerBeamSpeedY = new float[PLAYER_BEAM_LAST + 1];
    private int[] playerBeamType = new int[PLAYER_BEAM_LAST + 1];

    public static final int E_BITMAP_IDX_STAR = 0;
    public static final int E_BITMAP_FIRST = 0;
    public static final int E_BITMAP_LAST = 0;
    private Bitmap[] enemyBitmap = new Bitmap[1];
    /**
     * Active star slot range and star tuning, set by initEnemy; with ENEMY_LAST at 4 only slots 0
     * to 4 of the 20-long arrays are visited.
     */
    public int ENEMY_FIRST = 0;
    public int ENEMY_LAST = 0;
    public int ENEMY_LIFE = 0;
    public float ENEMY_SPEED = 0;
    public static final int ENEMY_TYPE_STAR = 0;
    /**
     * Per-star slots: enemyShow marks a live star, enemyDel marks one that was hit and is not
     * drawn, enemyMTime counts frames since the hit, and enemySafe holds collision insets.
     */
    private boolean[] enemyShow = new boolean[20];
    private boolean[] enemyDel = new boolean[20];
    private float[] enemyX = new float[20];
    private float[] enemyY = new float[20];
    private float[] enemyVX = new float[20];
    private float[] enemyVY = new float[20];
    private float[] enemySpeedX = new float[20];
    private float[] enemySpeedY = new float[20];
    private float[] enemyWidth = new float[20];
    private float[] enemyHeight = new float[20];
    private float[] enemySafeX = new float[20];
    private float[] enemySafeY = new float[20];
    private int[] enemyMTime = new int[20];
    private int[] enemyLife = new int[20];
    private int[] enemyType = new int[20];
    private int[] enemyPos = new int[20];

    /**
     * Slot numbers passed to PlayLog: one for the score, one for the sound setting.
     */
    public static final int SCORE_IDX_SCORE = 0;
    public static final int SCORE_IDX_SOUND_F = 8;

    /**
     * I_BITMAP_IDX values index itemBitmap, which has two rocket pictures (parked and launching);
     * ITEM_ENERGY and ITEM_ROCKET index the item arrays.
     */
    public static final int I_BITMAP_IDX_ENERGY = 0;
    public static final int I_BITMAP_IDX_ROCKET = 1;
    public static final int I_BITMAP_IDX_ROCKET_2 = 2;
    public static final int ITEM_FIRST = 0;
    public static final int ITEM_LAST = 1;
    /**
     * Deliveries needed before the rocket launches; rebornItem also stops placing energy once it
     * is reached.
     */
    public static final int ITEM_GET_MAX = 10;
    public int ITEM_SPEED = 0;
    private Bitmap[] itemBitmap = new Bitmap[3];
    private boolean[] itemShow = new boolean[2];
    private float[] itemX = new float[2];
    private float[] itemY = new float[2];
    private float[] itemVX = new float[2];
    private float[] itemVY = new float[2];
    private float[] itemWidth = new float[2];
    private float[] itemHeight = new float[2];
    private float[] itemSafeX = new float[2];
    private float[] itemSafeY = new float[2];
    /**
     * itemGetCnt counts deliveries to the rocket; rocketStartFlg switches the rocket picture,
     * freezes the play clock and starts the score tally.
     */
    private int itemGetCnt = 0;
    private boolean rocketStartFlg = false;

    /**
     * Countdowns in time units for READY, the play clock and the end screens; frameTime counts
     * draws within the current unit and is shared by whichever countdown is running.
     */
    private int startSecTime = 0;
    private int playSecTime = 0;
    private int overSecTime = 0;
    private int frameTime = 0;

    private boolean msgShow = false;
    private int msgTime = 0;

    private boolean pauseFlg;

    public static final int ITEM_ENERGY = 0;
    public static final int ITEM_ROCKET = 1;

    /**
     * Shared paints: msgPaint for text, pnlPaint for shapes. Alignment, size, colour and style are
     * set before each use, and any STROKE use must switch back to FILL because later fills reuse
     * the paint.
     */
    Paint msgPaint = new Paint();
    Paint pnlPaint = new Paint();

    /**
     * No canvas size is known yet, so the constructor only prepares paints and helpers; all layout
     * waits for the draw passes.
     */
    public GameView(Context context) {

        super(context);

        pnlPaint.setAntiAlias(true);
        msgPaint.setAntiAlias(true);

        gameState = GAME_UP;

        // Both helpers are set up with the context here, before the first title setup reads the
        // stored best score and sound setting.
        Sounds.init(context);

        // ログの初期化
        PlayLog.init(context);
    }

    /**
     * Frame step: every call advances the active state by one tick and draws it, so all counters
     * in this class count onDraw calls.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // The canvas size is re-read on every call until the first title setup sets appUpFlg; the
        // size seen on that pass is kept from then on.
        if (!appUpFlg) {
            // Integer division before widening, so an odd width or height puts the centre half a
            // pixel left or up.
            canvasCX = canvas.getWidth() / 2;
            canvasCY = canvas.getHeight() / 2;
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
        }//if

        switch (gameState) {
            case GAME_START_MAE:
                if (!appUpFlg) {
                    // Grid, world limits and play band are computed only on the first title pass;
                    // worked numbers are on the field declarations.
                    canvasPIX_X = canvasWidth / 85;
                    canvasPIX_Y = canvasHeight / 135;
                    speedPIX_X = canvasWidth / 520;
                    speedPIX_Y = canvasHeight / 720;
                    canvasMaxLeft = -canvasWidth * 2;
                    canvasMaxRight = canvasWidth * 3;
                    canvasTop = canvasPIX_Y * 8;
                    canvasGround = canvasHeight - canvasPIX_Y * 15;
                    canvasRangeCY = canvasTop + ((canvasGround - canvasTop) / 2);
                }//if
                 // Each return to the title resets the round scores and rereads the stored best
                 // score.
                 playerPlayScore = 0;
                playerPlayScoreTmp = 0;
                playHighScore = PlayLog.bestScore(SCORE_IDX_SCORE);
                if (!appUpFlg) {
                    // The stored sound setting is loaded only once; afterwards soundOnFlg keeps
                    // whatever the player last chose.
                    playSaveSoundFlg = PlayLog.bestScore(SCORE_IDX_SOUND_F);
                    if (playSaveSoundFlg == 0) {
                        soundOnFlg = true;
                    }else {
                        soundOnFlg = false;
                    }//if
                }
                clearFlg = false;
                gameOverFlg = false;
                // Title caption box: 70 by 18 units, centred, with its top one box height above
                // the quarter-height line.
                titleWidth = canvasPIX_X * 70;
                titleHeight = canvasPIX_Y * 18;
                titleX = canvasCX - (titleWidth / 2);
                titleY = (canvasCY / 2) - titleHeight ;

                // START button, 40 by 9 units, centred, its top 5 rows above the canvas middle.
                btnStartWidth = canvasPIX_X * 40;
                btnStartHeight = canvasPIX_Y * 9;
                btnStartX = canvasCX - (btnStartWidth / 2);
                btnStartY = canvasCY - (canvasPIX_Y * 5);

                // Four 20×15-unit control buttons sit 2 rows above canvasGround. With 10-pixel
                // units on 850×1350: y 1030, LEFT at x 0, JUMP at 210, SHOT at 440 and RIGHT at
                // 650, so LEFT and JUMP hug the left edge and SHOT and RIGHT the right.
                for (int i = BTN_CTR_FIRST; i <= BTN_CTR_LAST; i++) {
                    btnCtrWidth[i] = canvasPIX_X * 20;
                    btnCtrHeight[i] = canvasPIX_Y * 15;
                    btnCtrY[i] = canvasGround - btnCtrHeight[i] - (canvasPIX_Y * 2);
                }//for
                btnCtrX[BTN_CTR_LEFT] = 0;
                btnCtrX[BTN_CTR_JUMP] = btnCtrX[BTN_CTR_LEFT] + btnCtrWidth[BTN_CTR_LEFT] + (canvasPIX_X * 1);
                btnCtrX[BTN_CTR_RIGHT] = (canvasWidth - btnCtrWidth[BTN_CTR_RIGHT]);
                btnCtrX[BTN_CTR_SHOT] = (canvasWidth - (canvasPIX_X * 1)) - btnCtrWidth[BTN_CTR_SHOT] - btnCtrWidth[BTN_CTR_RIGHT] ;

                // Old bitmaps are recycled before fresh scaled ones are loaded, since this setup
                // runs on every return to the title.
                releaseBitmapBG();
                setBitmapBG((int)canvasWidth,(int)canvasHeight);
                bgX = 0;
                bgY = 0;
                bgVX = 0;
                bgVY = 0;
                // Backgrounds are scaled to the canvas, so bgWidth equals the canvas width.
                bgWidth = BgBitmap[BG_BITMAP_IDX_FIRST].getWidth();
                bgHeight = BgBitmap[BG_BITMAP_IDX_FIRST].getHeight();
                bgGround = canvasGround - (canvasPIX_Y * 25);
                // The world starts with its left edge at canvasMaxLeft while bgX is 0; both then
                // receive the same scroll step each frame.
                bgRangeWidth = canvasMaxRight - canvasMaxLeft;
                bgRangeX = canvasMaxLeft;

                releaseBitmapPlayer();
                // Player picture is 15 by 15 units and starts centred horizontally, standing on
                // bgGround.
                setBitmapPlayer((int)(canvasPIX_X * 15),(int)(canvasPIX_Y * 15));
                playerHeight = playerBitmap[P_BITMAP_IDX_L_1].getHeight();
                playerWidth = playerBitmap[P_BITMAP_IDX_L_1].getWidth();
                playerX = canvasCX - (playerWidth / 2);
                playerY = bgGround - playerHeight;
                playerSafeX = canvasPIX_X * 3 ;
                playerSafeY = canvasPIX_Y * 3 ;
                playerMTime = 0;
                playerMTime2 = 0;
                playerItemHaveFlg = false;
                playerLeftFlg = false;
                playerJumpFlg = false;
                playerLife = PLAYER_LIFE;

                // Range toggle, centred, with its top two START heights below START's top, leaving
                // one START height of gap.
                btnShowRangeWidth = canvasPIX_Y * 30;
                btnShowRangeHeight = canvasPIX_Y * 8;
                btnShowRangeX = canvasCX - (btnShowRangeWidth / 2);
                btnShowRangeY = btnStartY + btnStartHeight * 2;

                // Title SOUND toggle: 40 by 15 units, centred, resting on canvasGround.
                soundOnWidth = canvasPIX_X * 40;
                soundOnHeight = canvasPIX_Y * 15;
                soundOnX = canvasCX - (soundOnWidth / 2);
                soundOnY = canvasGround - bgSeaHeight - soundOnHeight;
                // All countdowns restart here, and frameTime 0 begins a fresh unit.
                startSecTime = START_TIME_MAX;
                playSecTime = PLAY_TIME_MAX;
                overSecTime = OVER_TIME_MAX;
                frameTime = 0;
                pauseFlg = false;

                // PAUSE sits in the top-right corner with a height of 8 rows, equal to canvasTop,
                // so a touch on it never passes the yP > canvasTop test of the movement controls.
                btnPauseWidth = canvasPIX_X * 20;
                btnPauseHeight = canvasPIX_Y * 8;
                btnPauseX = canvasWidth - btnPauseWidth;
                btnPauseY = 0;
                // RETURN TITLE panel spans 20 columns either side of the centre and 5 rows either
                // side of half of canvasRangeCY: x 225 to 625 and y 270 to 370 in the 850×1350
                // example.
                btnReturnX = canvasCX - (canvasPIX_X * 20);
                btnReturnY = (canvasRangeCY / 2) - (canvasPIX_Y * 5);
                btnReturnWidth = canvasCX + (canvasPIX_X * 20);
                btnReturnHeight = (canvasRangeCY / 2) + (canvasPIX_Y * 5);
                msgShow = false;
                msgTime = 0;
                // From here on the canvas size and layout grid stay fixed.
                appUpFlg = true;
                // Switching state first and then drawing lets the title appear in this same call.
                gameState = GAME_START;
                startScene(canvas);
                // Any music left from the previous round stops on the title.
                Sounds.endBGM();
                break;
            case GAME_START:
                startScene(canvas);
                break;
            case GAME_PLAY_MAE:
                // Per-round setup: every object of play is reset, then the state moves to
                // GAME_PLAY with the READY sub-state and the first frame is drawn.
                PLAYER_SPEED = 5;
                playerShow = true;
                playerDel = false;
                playerVX = 0;
                playerVY = 0;
                playerLife = PLAYER_LIFE;
                playerLifeGageY = playerY - canvasPIX_Y;
                playerLifeGageWidth = canvasPIX_X * 12;
                playerLifeGageHeight = canvasPIX_Y * 2;
                touchX = 0;
                touchY = 0;
                // Jump and beam speeds are in speed units; playerAutoShot sets the beam speed to
                // 13 before each shot.
                PLAYER_JUMP_SPEED = 18 ;
                PLAYER_BEAM_SPEED = 15;
                // All 99 beam slots are emptied so no shot from the last round survives.
                for (int i = PLAYER_BEAM_FIRST; i <= PLAYER_BEAM_LAST; i++) {
                    playerBeamShow[i] = false;
                    playerBeamX[i] = 0;
                    playerBeamY[i] = 0;
                    playerBeamWidth[i] = 0;
                    playerBeamHeight[i] = 0;
                    playerBeamVX[i] = 0;
                    playerBeamVY[i] = 0;
                    playerBeamSpeedX[i] = 0;
                    playerBeamSpeedY[i] = 0;
                }//for
                playerBeamShowFlg = false;
                playerBeamShotFlg = false;

                // Item bitmaps are rebuilt each round: energy 12×12 units, parked rocket 34×63,
                // launching rocket 34×81; only the parked size sets the rocket's box.
                releaseBitmapItemEnergy();
                setBitmapItemEnergy((int) (canvasPIX_X * 12), (int) (canvasPIX_Y * 12));
                itemWidth[ITEM_ENERGY] = itemBitmap[I_BITMAP_IDX_ENERGY].getWidth();
                itemHeight[ITEM_ENERGY] = itemBitmap[I_BITMAP_IDX_ENERGY].getHeight();

                releaseBitmapItemRocket();
                setBitmapItemRocket((int)(canvasPIX_X * 34),(int)(canvasPIX_Y * 63));
                itemWidth[ITEM_ROCKET] = itemBitmap [I_BITMAP_IDX_ROCKET].getWidth();
                itemHeight[ITEM_ROCKET] = itemBitmap[I_BITMAP_IDX_ROCKET].getHeight();
                setBitmapItemRocket2((int)(canvasPIX_X * 34),(int)(canvasPIX_Y * 81));

                // Clearing itemVY here matters: bgmSet below plays music only while the rocket's
                // vertical speed is 0.
                for (int i = ITEM_FIRST; i <= ITEM_LAST; i++) {
                    itemShow[i] = false;
                    itemX[i] = 0;
                    itemY[i] = 0;
                    itemVX[i] = 0;
                    itemVY[i] = 0;
                    itemSafeX[i] = canvasPIX_X * 2;
                    itemSafeY[i] = canvasPIX_Y * 2;
                }//for

                ITEM_SPEED = 1;
                // The rocket is the only item shown at start, centred and standing on bgGround;
                // the first energy item appears when READY ends.
                itemShow[ITEM_ROCKET] = true;
                itemX[ITEM_ROCKET] = canvasCX - (itemWidth[ITEM_ROCKET] / 2);
                itemY[ITEM_ROCKET] = bgGround - itemHeight[ITEM_ROCKET];
                // The rocket's larger insets shrink its box for deliveries; hitCheck trims them
                // further for star contact.
                itemSafeX[ITEM_ROCKET] = canvasPIX_X * 16;
                itemSafeY[ITEM_ROCKET] = canvasPIX_Y * 14;
                itemGetCnt = 0;

                rocketStartFlg = false;

                // The star bitmap must be loaded before initEnemy, which reads its size.
                releaseBitmapEnemy();
                setBitmapEnemy((int)(canvasPIX_X * 18),(int)(canvasPIX_Y * 18));
                initEnemy();

                // In play the sound rectangle moves to the left edge just below the top strip.
                soundOnWidth = canvasPIX_X * 30;
                soundOnHeight = canvasPIX_Y * 10;
                soundOnX = 0;
                soundOnY = canvasTop;

                // The state must change before bgmSet, which starts music only when gameState is
                // GAME_PLAY.
                gameState = GAME_PLAY;
                playState = PLAY_START_MAE;
                bgmSet();
                playScene(canvas);
                break;
            case GAME_PLAY:
                playScene(canvas);
                break;
            case GAME_OVER:
                playScene(canvas);
                break;
            case GAME_CLEAR:
                clearScene(canvas);
                break;
            case GAME_UP:
                // Launch screen: black for 50 draws on the first start; appUpTime is never reset,
                // so later visits pass straight to the title.
                appUpTime ++;
                if (appUpTime >= 50) {
                    gameState = GAME_START_MAE;
                }//if
                upScene(canvas);
                break;
        }//switch
    }

    /**
     * Draws only a black screen; the text alignment set here is overwritten before any later text.
     */
    private void upScene(Canvas canvas) {
        pnlPaint.setColor(Color.BLACK);
        canvas.drawRect(0,0,canvasWidth,canvasHeight,pnlPaint);
        msgPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Title screen: background, caption, START, best score, Range toggle and SOUND toggle, all at
     * positions fixed by the title setup.
     */
    private void startScene(Canvas canvas) {
        pnlPaint.setColor(Color.DKGRAY);
        canvas.drawRect(0,0,canvasWidth,canvasHeight,pnlPaint);

        canvas.drawBitmap(BgBitmap[BG_BITMAP_IDX_TITLE],bgX,bgY,null);

        msgPaint.setTextAlign(Paint.Align.CENTER);
        msgPaint.setTextSize(canvasPIX_Y * 9);
        msgPaint.setColor(Color.YELLOW);
        canvas.drawText("SPACE  RETURN", titleX + (titleWidth / 2),titleY + titleHeight - (canvasPIX_Y * 5), msgPaint);

        // start ボタン
        pnlPaint.setColor(Color.RED);
        // Outline drawing switches the shared paint to STROKE and back to FILL right after.
        pnlPaint.setStyle(Paint.Style.STROKE);
        pnlPaint.setStrokeWidth(canvasPIX_Y / 2);
        canvas.drawRect(btnStartX,btnStartY,btnStartX + btnStartWidth,btnStartY + btnStartHeight,pnlPaint);
        pnlPaint.setStyle(Paint.Style.FILL);

        msgPaint.setTextAlign(Paint.Align.CENTER);
        msgPaint.setTextSize(canvasPIX_Y * 5);
        msgPaint.setColor(Color.YELLOW);
        canvas.drawText("START",btnStartX + (btnStartWidth / 2),btnStartY + btnStartHeight - (canvasPIX_Y * 3), msgPaint);

        msgPaint.setTextSize(canvasPIX_Y * 6);
        msgPaint.setColor(Color.GREEN);
        canvas.drawText("TOP :  " + playHighScore,canvasCX,canvasPIX_Y * 10, msgPaint);

        // range check
        pnlPaint.setColor(Color.RED);
        pnlPaint.setStyle(Paint.Style.STROKE);
        pnlPaint.setStrokeWidth(canvasPIX_Y / 2);
        canvas.drawRect(btnShowRangeX,btnShowRangeY,btnShowRangeX + btnShowRangeWidth,btnShowRangeY + btnShowRangeHeight,pnlPaint);
        pnlPaint.setStyle(Paint.Style.FILL);

        msgPaint.setTextAlign(Paint.Align.CENTER);
        msgPaint.setTextSize(canvasPIX_Y * 4);
        msgPaint.setColor(Color.YELLOW);
        if (showCharRange) {
            canvas.drawText("Range  Enable", btnShowRangeX + (btnShowRangeWidth / 2), btnShowRangeY + btnShowRangeHeight - (canvasPIX_Y * 3), msgPaint);
        } else {
            canvas.drawText("Range  Disable", btnShowRangeX + (btnShowRangeWidth / 2), btnShowRangeY + btnShowRangeHeight - (canvasPIX_Y * 3), msgPaint);
        }//if

        // sound
        msgPaint.setTextSize(canvasPIX_Y * 5);
        msgPaint.setColor(Color.YELLOW);
        // The label is right-aligned and the value left-aligned at the same x, so the two strings
        // meet at the box centre whatever the value's width.
        msgPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("SOUND",soundOnX + soundOnWidth / 2,soundOnY + soundOnHeight - (canvasPIX_Y * 5), msgPaint);
        msgPaint.setTextAlign(Paint.Align.LEFT);
        if (soundOnFlg) {
            canvas.drawText(" : ON",soundOnX + soundOnWidth / 2,soundOnY + soundOnHeight - (canvasPIX_Y * 5), msgPaint);
        }else {
            canvas.drawText(" : OFF",soundOnX + soundOnWidth / 2,soundOnY + soundOnHeight - (canvasPIX_Y * 5), msgPaint);
        }//if
    }

    /**
     * Play step and draw in a fixed order: scroll, rocket, stars, new shot, beams, player, energy
     * item, collisions, HUD, buttons, then the playState switch. Later objects appear on top, and
     * the HUD strips are drawn after all objects so anything above canvasTop or below canvasGround
     * is hidden.
     */
    private void playScene(Canvas canvas) {
        // bg Object Draw
        if (playerShow) {
            if (playState == PLAY_START_MAE || playState == PLAY_NOW) {
                // While the screen centre lies inside the player, the world scrolls opposite to
                // the player's speed and the player stays put; otherwise bgVX keeps its last
                // value. Once a world edge stops the scroll, bgVX is 0 and the player walks on
                // screen instead, until it crosses the centre again.
                if (canvasCX >  playerX && canvasCX  < playerX + playerWidth) {
                    bgVX = -playerVX;
                }
                if (!pauseFlg) {
                    // Pause stops the scroll; each other position update below checks pauseFlg on
                    // its own as well.
                    bgX = bgX + bgVX;
                    bgRangeX = bgRangeX + bgVX;
                }
            } else {
                bgVX = 0;
            }
        } else {
            bgVX = 0;
        }//if
        // Clamping keeps bgX within canvasMaxLeft to canvasMaxRight − bgWidth, -1700 to 1700 for
        // an 850-wide canvas, and zeroes bgVX so the player takes over the movement.
        if (canvasMaxRight < bgX + bgWidth) {
            bgX = canvasMaxRight - bgWidth;
            bgVX = 0;
        }//if
        if (canvasMaxLeft > bgX) {
            bgX = canvasMaxLeft;
            bgVX = 0;
        }//if
        // Five tiles, from two widths left to two widths right of bgX, cover the screen across the
        // whole clamp range: at bgX = -1700 the last tile starts at 0, and at bgX = 1700 the first
        // one does.
        canvas.drawBitmap(BgBitmap[BG_BITMAP_IDX_PLAY],bgX - (bgWidth * 2),bgY,null);
        canvas.drawBitmap(BgBitmap[BG_BITMAP_IDX_PLAY],bgX - bgWidth,bgY,null);
        canvas.drawBitmap(BgBitmap[BG_BITMAP_IDX_PLAY],bgX,bgY,null);
        canvas.drawBitmap(BgBitmap[BG_BITMAP_IDX_PLAY],bgX + bgWidth,bgY,null);
        canvas.drawBitmap(BgBitmap[BG_BITMAP_IDX_PLAY],bgX + (bgWidth * 2),bgY,null);

        // Item Control
        if (itemShow[ITEM_ROCKET]) {
            // The rocket rides the scroll in PLAY_NOW and PLAY_CLEAR; its itemVY stays 0 until
            // launch.
            if ((playState == PLAY_NOW || playState == PLAY_CLEAR) && !pauseFlg) {
                itemX[ITEM_ROCKET] = itemX[ITEM_ROCKET] + bgVX;
                itemY[ITEM_ROCKET] = itemY[ITEM_ROCKET] + itemVY[ITEM_ROCKET];
            }//if
            // itemRange checks the rocket's height every frame, paused or not, to speed it up and
            // to flag the clear.
            itemRange(ITEM_ROCKET);
            if (showCharRange) {
                pnlPaint.setColor(Color.RED);
                pnlPaint.setStyle(Paint.Style.STROKE);
                pnlPaint.setStrokeWidth(canvasPIX_Y / 2);
                canvas.drawRect(itemX[ITEM_ROCKET], itemY[ITEM_ROCKET], itemX[ITEM_ROCKET] + itemWidth[ITEM_ROCKET], itemY[ITEM_ROCKET] + itemHeight[ITEM_ROCKET], pnlPaint);
                pnlPaint.setStyle(Paint.Style.FILL);
            }//if
            if (!rocketStartFlg) {
                canvas.drawBitmap(itemBitmap[I_BITMAP_IDX_ROCKET], itemX[ITEM_ROCKET], itemY[ITEM_ROCKET], null);
            } else {
                canvas.drawBitmap(itemBitmap[I_BITMAP_IDX_ROCKET_2], itemX[ITEM_ROCKET], itemY[ITEM_ROCKET], null);
                // During launch the score counts up 100 per unpaused frame toward the frozen score
                // plus 1000 per remaining second. Example: 10,900 frozen with 120 seconds left
                // counts toward 130,900; since the gap is a multiple of 100 it stops exactly
                // there, and the clear branch sets that total anyway.
                if ((playSecTime * 1000) + playerPlayScoreTmp > playerPlayScore && !pauseFlg) {
                    playerPlayScore = playerPlayScore + 100;
                }//if
            }//if
        }//if

        // Enemy Control
        for (int i = ENEMY_FIRST; i <= ENEMY_LAST; i++) {
            if (enemyShow[i]) {
                // A star whose bottom has passed bgGround is removed and replaced before it moves.
                enemyRange(i);
                if (!pauseFlg) {
                    if (playState == PLAY_NOW || playState == PLAY_GAME_OVER) {
                        // Stars move by their own speed plus the scroll, so they keep their place
                        // in the world; they stay still during READY and after a clear.
                        enemyX[i] = enemyX[i] + enemyVX[i] + bgVX;
                        enemyY[i] = enemyY[i] + enemyVY[i];
                        enemyMTime[i]++;
                    }//if
                }//if
                if (showCharRange) {
                    pnlPaint.setColor(Color.RED);
                    pnlPaint.setStyle(Paint.Style.STROKE);
                    pnlPaint.setStrokeWidth(canvasPIX_Y / 2);
                    canvas.drawRect(enemyX[i], enemyY[i], enemyX[i] + enemyWidth[i], enemyY[i] + enemyHeight[i], pnlPaint);
                    pnlPaint.setStyle(Paint.Style.FILL);
                }//if
                // Hit stars (enemyDel) are not drawn.
                if (!enemyDel[i]) {
                    charBitmapEnemy(canvas, enemyX[i], enemyY[i], enemyType[i], 0);
                } else {
                    // A destroyed star gives way to two spawn attempts during live play, so the
                    // population grows by one per kill until rebornEnemy's cap of four: killing
                    // the only star leaves 0, and the two calls bring it to 2.
                    if (enemyLife[i] <= 0) {
                        enemyShow[i] = false;
                        if (playState == PLAY_NOW) {
                            rebornEnemy();
                            rebornEnemy();
                        }//if
                    } else if (enemyMTime[i] >= 3) {
                        enemyDel[i] = false;
                        enemyMTime[i] = 0;
                    }//if
                }//if
            }//if
        }//for

        // A shot request is tried once and then dropped, even if playerAutoShot finds no room;
        // while paused or outside live play it waits.
        if (playerBeamShotFlg && !pauseFlg && playState == PLAY_NOW) {
            playerAutoShot();
            playerBeamShotFlg = false;
        }//if

        // Beams keep moving in every play sub-state unless paused, and playerBeamRange retires
        // those leaving the canvas.
        for (int i = PLAYER_BEAM_FIRST; i <= PLAYER_BEAM_LAST; i++) {
            if (playerBeamShow[i]) {
                if (!pauseFlg) {
                    playerBeamX[i] = playerBeamX[i] + playerBeamVX[i];
                    playerBeamY[i] = playerBeamY[i] + playerBeamVY[i];
                }//if
                playerBeamRange(i);
                if (showCharRange) {
                    pnlPaint.setColor(Color.RED);
                    pnlPaint.setStyle(Paint.Style.STROKE);
                    pnlPaint.setStrokeWidth(canvasPIX_Y / 2);
                    canvas.drawRect(playerBeamX[i], playerBeamY[i], playerBeamX[i] + playerBeamWidth[i], playerBeamY[i] + playerBeamHeight[i], pnlPaint);
                    pnlPaint.setStyle(Paint.Style.FILL);
                }//if
                pnlPaint.setColor(Color.GREEN);
                // A beam is drawn as a circle of half its height, centred in its box.
                canvas.drawCircle(playerBeamX[i] + (playerBeamWidth[i] / 2), playerBeamY[i] + (playerBeamHeight[i] / 2), playerBeamHeight[i] / 2, pnlPaint);
            }//if
        }//for

        // The player moves only in live play, after a clear and after game over, so it stands
        // still during READY.
        if (playerShow) {
            if (playState == PLAY_NOW || playState == PLAY_CLEAR || playState == PLAY_GAME_OVER) {
                if (!pauseFlg) {
                    playerGravity();
                    // Horizontal speed moves the player only when the world is not scrolling;
                    // otherwise the scroll stands in for it.
                    if (bgVX == 0) {
                        playerX = playerX + playerVX;
                    }//if
                    playerY += playerVY;
                    playerMTime++;
                    playerMTime2++;
                    // Standing still keeps the walk counter at 0, which selects the first walking
                    // frame.
                    if (playerVX == 0) {
                        playerMTime2 = 0;
                    }//if
                }//if
            }//if
            // Clamping runs even when paused, and its ground test is where a jump ends.
            playerRange();
            if (showCharRange) {
                pnlPaint.setColor(Color.RED);
                pnlPaint.setStyle(Paint.Style.STROKE);
                pnlPaint.setStrokeWidth(canvasPIX_Y / 2);
                canvas.drawRect(playerX, playerY, playerX + playerWidth , playerY + playerHeight, pnlPaint);
                pnlPaint.setStyle(Paint.Style.FILL);
            }//if
            if (!playerDel) {
                charBitmapPlayer(canvas, playerX, playerY, 1, playerMTime2);
                // The walk counter cycles 1 to 9 while moving: counts 1–4 show the first picture
                // and 5–9 the second.
                if (playerMTime2 >= 9) {
                    playerMTime2 = 0;
                }//if
                // Zeroed on every normal frame so a hit always starts its blink count from 0.
                playerMTime = 0;
                if (playerItemHaveFlg) {
                    // A carried energy item is drawn centred above the player's head.
                    canvas.drawBitmap(itemBitmap[I_BITMAP_IDX_ENERGY], playerX + (playerWidth / 2) - (itemWidth[ITEM_ENERGY] / 2), playerY - itemHeight[ITEM_ENERGY], null);
                }//if
            } else {
                // Blink after a hit: the player is drawn only at counts 2–3 and 6–7.
                if (playerMTime >= 2 && playerMTime <= 3 || playerMTime >= 6 && playerMTime <= 7) {
                    charBitmapPlayer(canvas, playerX, playerY, 1, playerMTime2);
                }//if
                // At count 7 the blink ends: with lives left the player returns, otherwise it is
                // hidden, the game-over flag rises and music stops.
                if (playerMTime >= 7) {
                    if (playerLife > 0) {
                        playerDel = false;
                    } else {
                        playerShow = false;
                        gameOverFlg = true;
                        Sounds.endBGM();
                    }//if
                    playerMTime = 0;
                }//if
            }//if
        }//if

        // The energy item moves with the scroll only in live play.
        if (itemShow[ITEM_ENERGY]) {
            if (playState == PLAY_NOW && !pauseFlg) {
                itemX[ITEM_ENERGY] = itemX[ITEM_ENERGY] + bgVX;
            }//if
            itemRange(ITEM_ENERGY);
            if (showCharRange) {
                pnlPaint.setColor(Color.RED);
                pnlPaint.setStyle(Paint.Style.STROKE);
                pnlPaint.setStrokeWidth(canvasPIX_Y / 2);
                canvas.drawRect(itemX[ITEM_ENERGY], itemY[ITEM_ENERGY], itemX[ITEM_ENERGY] + itemWidth[ITEM_ENERGY], itemY[ITEM_ENERGY] + itemHeight[ITEM_ENERGY], pnlPaint);
                pnlPaint.setStyle(Paint.Style.FILL);
            }//if
            canvas.drawBitmap(itemBitmap[I_BITMAP_IDX_ENERGY],itemX[ITEM_ENERGY],itemY[ITEM_ENERGY],null);
        }//if

        // Collisions are tested only in live play, so nothing scores or hurts during READY, after
        // a clear or after game over.
        if (playState == PLAY_NOW) {
            hitCheck();
        }//if

        // Grey strips above canvasTop and below canvasGround are drawn over everything so far,
        // hiding stars that spawn above the band and anything below it.
        pnlPaint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, canvasWidth, canvasTop, pnlPaint);
        canvas.drawRect(0, canvasGround, canvasWidth, canvasHeight, pnlPaint);

        msgPaint.setTextAlign(Paint.Align.LEFT);
        msgPaint.setTextSize(canvasPIX_Y * 4);
        msgPaint.setColor(Color.WHITE);
        // The score shows as seven digits and the delivery count as two, e.g. SCORE: 0010900 and
        // EN: 03/10; the clock sits centred just below the top strip.
        canvas.drawText("SCORE: " + scoreZeroSeven(playerPlayScore),canvasPIX_X * 3,canvasTop - (canvasPIX_Y * 2), msgPaint);
        msgPaint.setTextAlign(Paint.Align.RIGHT);
        msgPaint.setColor(Color.GREEN);
        canvas.drawText("EN: " + scoreZeroTwo(itemGetCnt) + "/" + ITEM_GET_MAX, btnPauseX - (canvasPIX_X * 2),canvasTop - (canvasPIX_Y * 2), msgPaint);
        msgPaint.setTextSize(canvasPIX_Y * 4);
        msgPaint.setTextAlign(Paint.Align.CENTER);
        msgPaint.setColor(Color.WHITE);
        canvas.drawText(playSecTime + "", canvasCX,canvasTop + (canvasPIX_Y * 5), msgPaint);

        // Control button
        pnlPaint.setColor(Color.GRAY);
        // The PAUSE label turns red while paused.
        canvas.drawRect(btnPauseX + canvasPIX_X,btnPauseY + canvasPIX_Y,btnPauseX + btnPauseWidth - canvasPIX_X,btnPauseY + btnPauseHeight - canvasPIX_Y,pnlPaint);
        msgPaint.setTextAlign(Paint.Align.CENTER);
        msgPaint.setTextSize(canvasPIX_Y * 4);
        if (pauseFlg) {
            msgPaint.setColor(Color.RED);
        } else {
            msgPaint.setColor(Color.BLACK);
        }//if
        canvas.drawText("PAUSE", btnPauseX + (btnPauseWidth / 2), btnPauseY + btnPauseHeight - (canvasPIX_Y * 2), msgPaint);

        // The RETURN TITLE panel is drawn only while paused, using its edge-valued fields
        // directly.
        if (pauseFlg) {
            pnlPaint.setColor(Color.GRAY);
            canvas.drawRect(btnReturnX,btnReturnY,btnReturnWidth,btnReturnHeight,pnlPaint);
            pnlPaint.setColor(Color.DKGRAY);
            canvas.drawRect(btnReturnX + canvasPIX_X,btnReturnY + canvasPIX_Y,btnReturnWidth - canvasPIX_X,btnReturnHeight - canvasPIX_Y,pnlPaint);

            msgPaint.setTextAlign(Paint.Align.CENTER);
            msgPaint.setColor(Color.WHITE);
            msgPaint.setTextSize(canvasPIX_Y * 4);
            canvas.drawText("RETURN  TITLE",canvasCX,btnReturnHeight - (canvasPIX_Y * 3),msgPaint);
        }//if
        if (pauseFlg) {
            msgPaint.setTextSize(canvasPIX_Y * 4);
            msgPaint.setColor(Color.WHITE);
            msgPaint.setTextAlign(Paint.Align.LEFT);
            if (soundOnFlg) {
                canvas.drawText("SOUND : ON",soundOnX + (canvasPIX_X * 2),soundOnY + soundOnHeight - (canvasPIX_Y * 3), msgPaint);
            }else {
                canvas.drawText("SOUND : OFF",soundOnX + (canvasPIX_X * 2),soundOnY + soundOnHeight - (canvasPIX_Y * 3), msgPaint);
            }//if
        }//if

        // Control buttons: grey frame, black face inset by one unit, and a glyph chosen by button
        // id.
        for (int i = BTN_CTR_FIRST; i <= BTN_CTR_LAST; i++) {
            pnlPaint.setColor(Color.GRAY);
            canvas.drawRect(btnCtrX[i], btnCtrY[i], btnCtrX[i] + btnCtrWidth[i], btnCtrY[i] + btnCtrHeight[i], pnlPaint);
            pnlPaint.setColor(Color.BLACK);
            canvas.drawRect(btnCtrX[i] + canvasPIX_X, btnCtrY[i] + canvasPIX_Y, btnCtrX[i] + btnCtrWidth[i] - canvasPIX_X, btnCtrY[i] + btnCtrHeight[i] - canvasPIX_Y, pnlPaint);
            msgPaint.setTextAlign(Paint.Align.CENTER);
            msgPaint.setColor(Color.GREEN);
            msgPaint.setTextSize(canvasPIX_Y * 7);
            canvas.drawText(i == BTN_CTR_LEFT ? "\u2190" : (i == BTN_CTR_JUMP ? "\u2191" : (i == BTN_CTR_SHOT ? "\u25CF" : (i == BTN_CTR_RIGHT ? "\u2192" : ""))), btnCtrX[i] + (btnCtrWidth[i] / 2), btnCtrY[i] + btnCtrHeight[i] - (canvasPIX_Y * 4), msgPaint);
        }//for

        // The GAME OVER banner stays up from when gameOverFlg rises until the next title setup
        // clears it.
        if (gameOverFlg) {
            pnlPaint.setColor(Color.GRAY);
            canvas.drawRect(canvasCX - (canvasPIX_X * 19),canvasRangeCY - (canvasPIX_Y * 17),canvasCX + (canvasPIX_X * 19),canvasRangeCY - (canvasPIX_Y * 8),pnlPaint);
            pnlPaint.setColor(Color.RED);
            canvas.drawRect(canvasCX - (canvasPIX_X * 18),canvasRangeCY - (canvasPIX_Y * 16),canvasCX + (canvasPIX_X * 18),canvasRangeCY - (canvasPIX_Y * 9),pnlPaint);
            msgPaint.setTextSize(canvasPIX_Y * 5);
            msgPaint.setColor(Color.WHITE);
            canvas.drawText("GAME  OVER",canvasCX,canvasRangeCY - (canvasPIX_Y * 11),msgPaint);
        }//if

        // state control
        switch (playState) {
            // READY: a banner shows while startSecTime counts down.
            case PLAY_START_MAE:
                pnlPaint.setColor(Color.GRAY);
                canvas.drawRect(canvasCX - (canvasPIX_X * 16),canvasRangeCY - (canvasPIX_Y * 17),canvasCX + (canvasPIX_X * 16),canvasRangeCY - (canvasPIX_Y * 8),pnlPaint);
                pnlPaint.setColor(Color.BLUE);
                canvas.drawRect(canvasCX - (canvasPIX_X * 15),canvasRangeCY - (canvasPIX_Y * 16),canvasCX + (canvasPIX_X * 15),canvasRangeCY - (canvasPIX_Y * 9),pnlPaint);
                msgPaint.setTextAlign(Paint.Align.CENTER);
                msgPaint.setTextSize(canvasPIX_Y * 5);
                msgPaint.setColor(Color.WHITE);
                canvas.drawText("READY",canvasCX,canvasRangeCY - (canvasPIX_Y * 11),msgPaint);
                // frameTime counts onDraw calls. It rises from 0 to 33, and the call that finds 33
                // spends one time unit instead of incrementing, so one unit lasts 34 frames. READY
                // therefore shows for START_TIME_MAX × 34 = 68 frames before the first enemy and
                // energy item appear.
                if (frameTime >= FRAME_TIME_MAX) {
                    startSecTime--;
                    frameTime = 0;
                    if (startSecTime <= 0) {
                        // READY ends by starting live play with one star and the first energy
                        // item.
                        playState = PLAY_NOW;
                        rebornEnemy();
                        rebornItem();
                    }//if
                } else {
                    frameTime++;
                }//if
                break;
            case PLAY_NOW:
                // The play clock stops while paused and once the rocket has launched, so the
                // seconds left at launch are what the clear bonus uses.
                if (!rocketStartFlg && !pauseFlg) {
                    if (frameTime >= FRAME_TIME_MAX) {
                        playSecTime--;
                        frameTime = 0;
                        // Time out: the player is forced into the hit blink with no lives, so it
                        // vanishes after the blink like a fatal hit, and game over begins in this
                        // same call.
                        if (playSecTime <= 0) {
                            playerLife = 0;
                            playerMTime = 0;
                            playerDel = true;
                            gameOverFlg = true;
                            Sounds.endBGM();
                            if (soundOnFlg) {
                                Sounds.starSE();
                            }
                        }//if
                    } else if (!pauseFlg) {
                        frameTime++;
                    }//if
                }//if
                // A clear wins over game over when both are set. Either result unpauses, changes
                // playState and stores the score and sound setting through PlayLog.
                if (!clearFlg) {
                    if (gameOverFlg) {
                        pauseFlg = false;
                        playState = PLAY_GAME_OVER;
                        PlayLog.logScore(SCORE_IDX_SCORE,playerPlayScore,true);
                        PlayLog.logScore(SCORE_IDX_SOUND_F,playSaveSoundFlg,false);
                    }//if
                } else {
                    pauseFlg = false;
                    playState = PLAY_CLEAR;
                    // Final score is the frozen score plus 1000 per remaining second: 10,900 with
                    // 120 seconds left gives 130,900, whatever the launch tally reached.
                    playerPlayScore = playerPlayScoreTmp + (playSecTime * 1000);
                    PlayLog.logScore(SCORE_IDX_SCORE,playerPlayScore,true);
                    PlayLog.logScore(SCORE_IDX_SOUND_F,playSaveSoundFlg,false);
                    Sounds.endBGM();
                }//if
                break;
            case PLAY_GAME_OVER:
                msgPaint.setTextAlign(Paint.Align.CENTER);

                // Game over lasts OVER_TIME_MAX units, 5 × 34 = 170 draws, before gameState
                // becomes GAME_OVER and a tap can return to the title; playScene keeps running
                // meanwhile, so beams and stars go on moving.
                if (frameTime >= FRAME_TIME_MAX) {
                    overSecTime--;
                    frameTime = 0;
                    if (overSecTime <= 0) {
                        gameState = GAME_OVER;
                    }//if
                } else {
                    frameTime++;
                }//if
                break;
            case PLAY_CLEAR:
                gameState = GAME_CLEAR;
                // The player was hidden at launch; clearScene hides it again when the result has
                // shown for OVER_TIME_MAX units, and only then does a tap leave.
                playerShow = true;
                break;
        }//switch

    }

    /**
     * Clear screen: shows the result and counts down OVER_TIME_MAX units, then hides the player,
     * which is the signal the touch handler waits for before leaving.
     */
    private void clearScene(Canvas canvas) {
        pnlPaint.setColor(Color.BLACK);
        canvas.drawRect(0,0,canvasWidth,canvasHeight,pnlPaint);
        canvas.drawBitmap(BgBitmap[BG_BITMAP_IDX_CLEAR],0,0,null);

        msgPaint.setTextAlign(Paint.Align.CENTER);
        msgPaint.setTextSize(canvasPIX_Y * 8);
        msgPaint.setColor(Color.GREEN);
        canvas.drawText("END",canvasCX,(canvasRangeCY / 2) - (canvasPIX_Y * 4), msgPaint);
        msgPaint.setTextSize(canvasPIX_Y * 6);
        canvas.drawText("RESULT : " + playerPlayScore,canvasCX,(canvasRangeCY / 2) + (canvasPIX_Y * 5), msgPaint);

        if (frameTime >= FRAME_TIME_MAX) {
            overSecTime--;
            frameTime = 0;
            if (overSecTime <= 0) {
                playerShow = false;
            }//if
        } else {
            frameTime++;
        }//if
    }

    /**
     * Keeps the player inside the play band and the canvas width; landing on bgGround also clears
     * the jump flag.
     */
    private void playerRange() {
        if (playerY < canvasTop) {
            playerY = canvasTop;
        }//if
        if (playerY + playerHeight > bgGround) {
            playerY = bgGround - playerHeight;
            playerJumpFlg = false;
        }//if
        if (playerX < 0) {
            playerX = 0;
        }//if
        if (playerX + playerWidth > canvasWidth) {
            playerX = canvasWidth - playerWidth;
        }//if
    }

    /**
     * Gravity adds half a speed unit per frame, capped at the jump speed, and vertical speed is
     * zeroed whenever the player is not jumping. A jump starting at -18 units takes 36 frames to
     * peak, rising about 590 pixels on a 1350-tall canvas.
     */
    private void playerGravity() {
        playerVY = playerVY + (speedPIX_Y / 2);
        if (playerVY > speedPIX_Y * PLAYER_JUMP_SPEED) {
            playerVY = speedPIX_Y * PLAYER_JUMP_SPEED;
        }//if
        if (!playerJumpFlg) {
            playerVY = 0;
        }//if
    }

    /**
     * Hides a beam once its box leaves the canvas on any side; on the left it goes as soon as its
     * left edge passes 0.
     */
    private void playerBeamRange(int number) {
        if (playerBeamY[number] + playerBeamHeight[number] < 0) {
            playerBeamShow[number] = false;
        }//if
        if (playerBeamY[number] > canvasHeight) {
            playerBeamShow[number] = false;
        }//if
        if (playerBeamX[number] < 0) {
            playerBeamShow[number] = false;
        }//if
        if (playerBeamX[number] > canvasWidth) {
            playerBeamShow[number] = false;
        }//if
    }

    /**
     * Only the rocket is checked. After launch it rises at one speed unit per frame until its
     * bottom passes the canvas middle, then at two; once its bottom is over half a canvas above
     * the top it is held there and clearFlg rises. On a 1350-tall canvas that takes about 147 +
     * 360 frames from the ground at 950.
     */
    private void itemRange(int n) {
        if (n == ITEM_ROCKET) {
            if (itemY[n] + itemHeight[n] < -canvasCY) {
                itemY[n] = -canvasCY - itemHeight[n];
                clearFlg = true;
            }//if
            if (rocketStartFlg) {
                if (itemY[n] + itemHeight[n] < canvasCY) {
                    itemVY[ITEM_ROCKET] = -(ITEM_SPEED * 2 * speedPIX_Y);
                }//if
            }//if
        }//if
    }

    /**
     * Removing a star that reached the ground also tries two respawns, in any play sub-state.
     */
    private void enemyRange(int n) {
        if (enemyY[n] + enemyHeight[n] > bgGround) {
            enemyShow[n] = false;
            rebornEnemy();
            rebornEnemy();
        }//if
    }

    /**
     * Fires at most one beam per call into the first free slot, only if fewer than 8 beams are
     * live and every live beam lies over PLAYER_BEAM_INTERVAL columns beyond the player's front
     * edge. Example on an 850-wide canvas: a beam starts 40 px behind the front edge and moves
     * about 21.25 px per frame, so reaching +70 takes 6 frames for a standing player.
     */
    private void playerAutoShot() {
        playerBeamShowFlg = false;
        for (int i = PLAYER_BEAM_FIRST; i <= PLAYER_BEAM_LAST; i++) {
            if (!playerBeamShow[i] && !playerBeamShowFlg) {
                boolean shotFlgA = true;
                int cnt = 0;
                for (int j = PLAYER_BEAM_FIRST; j <= PLAYER_BEAM_LAST; j++) {
                    if (i != j && playerBeamShow[j]) {
                        if (!playerLeftFlg && playerBeamX[j] < playerX + playerWidth + (canvasPIX_X * PLAYER_BEAM_INTERVAL) ||
                            playerLeftFlg && playerBeamX[j] + playerBeamWidth[j] > playerX - (canvasPIX_X * PLAYER_BEAM_INTERVAL)) {
                            shotFlgA = false;
                        }//if
                    }//if
                    if (i != j && playerBeamShow[j]) {
                        cnt++;
                    }//if
                }//for
                // cnt counts the other live beams, so no more than 8 beams are live at once.
                if (shotFlgA && cnt < 8) {
                    playerBeamWidth[i] = canvasPIX_X * 4;
                    playerBeamHeight[i] = canvasPIX_Y * 4;
                    PLAYER_BEAM_SPEED = 13;
                    playerBeamSpeedX[i] = PLAYER_BEAM_SPEED;
                    playerBeamSpeedY[i] = 0;
                    if (playerLeftFlg) {
                        playerBeamX[i] = playerX;
                        playerBeamVX[i] = -speedPIX_X * playerBeamSpeedX[i];
                    } else {
                        playerBeamX[i] = playerX + playerWidth - playerBeamWidth[i];
                        playerBeamVX[i] = speedPIX_X * playerBeamSpeedX[i];
                    }//if
                    // The beam is centred vertically on the player and starts at the front edge
                    // for the facing direction.
                    playerBeamY[i] = (playerY + (playerHeight / 2)) - (playerBeamHeight[i] / 2);
                    playerBeamVY[i] = 0;
                    playerBeamShow[i] = true;
                    playerBeamShowFlg = true;
                    if (soundOnFlg) {
                        Sounds.shotSE();
                    }//if
                }//if
            }//if
        }//for
    }


    /**
     * Resets five star slots to hidden and in the hit state; needs the star bitmap loaded for
     * sizes.
     */
    private void initEnemy() {
        ENEMY_FIRST = 0;
        ENEMY_LAST = 4;
        ENEMY_LIFE = 1;
        ENEMY_SPEED = 3;

        for (int i = ENEMY_FIRST; i <= ENEMY_LAST; i++) {
            enemyShow[i] = false;
            enemyDel[i] = true;
            enemyWidth[i] = enemyBitmap[E_BITMAP_IDX_STAR].getWidth();
            enemyHeight[i] = enemyBitmap[E_BITMAP_IDX_STAR].getHeight();
            enemyX[i] = 0;
            enemyY[i] = 0;
            enemyPos[i] = 0;
            enemySafeX[i] = canvasPIX_X * 3;
            enemySafeY[i] = canvasPIX_Y * 3;
            enemySpeedX[i] = 0;
            enemySpeedY[i] = 0;
            enemyVX[i] = 0;
            enemyVY[i] = 0;
            enemyMTime[i] = 0;
            enemyLife[i] = 0;
            enemyType[i] = ENEMY_TYPE_STAR;
        }//for
    }

    /**
     * Spawns one star into the lowest hidden slot when at most 3 are live, so respawning never
     * makes more than 4. It starts at a random x across the whole world and a random height with
     * its bottom at or above canvasTop, behind the top strip.
     */
    private void rebornEnemy() {
        int enemyCnt = 0;
        for (int i = ENEMY_FIRST; i <= ENEMY_LAST; i++ ) {
            if (enemyShow[i]) {
                enemyCnt++;
            }//if
        }//for
        if (enemyCnt <= 3) {
            int number = -1;
            for (int i = ENEMY_FIRST; i <= ENEMY_LAST; i++) {
                if (!enemyShow[i]) {
                    number = i;
                    break;
                }//if
            }//for
            if (number != -1) {
                enemyShow[number] = true;
                enemyDel[number] = false;
                // X範囲内で出現させる
                enemyX[number] = bgRangeX + (float)Math.floor(Math.random() * (bgRangeWidth - enemyWidth[number]));
                // Y範囲外で出現させる
                enemyY[number] = canvasTop - (float)Math.floor(Math.random() * (canvasGround - canvasTop)) - enemyHeight[number];
                enemySpeedX[number] = ENEMY_SPEED;
                // Fall speed is ENEMY_SPEED 3 plus 1 to 5, so 4 to 8 speed units: 7.5 to 15 pixels
                // per frame on a 1350-tall canvas.
                enemySpeedY[number] = enemySpeedX[number] + (randomValue());
                // In 70 of 100 rolls the star drifts sideways toward the player at ENEMY_SPEED; in
                // the rest only enemySpeedX is cleared and enemyVX is not assigned.
                int ms = (int)Math.floor(Math.random() * 100);
                if (ms < 70) {
                    if (enemyX[number] + (enemyWidth[number] / 2) < playerX + (playerHeight / 2)) {
                        enemyVX[number] = enemySpeedX[number] * speedPIX_X;
                    } else {
                        enemyVX[number] = -enemySpeedX[number] * speedPIX_X;
                    }//if
                } else {
                    enemySpeedX[number] = 0;
                }//if
                enemyVY[number] = enemySpeedY[number] * speedPIX_Y;
                enemyLife[number] = ENEMY_LIFE;
                enemyMTime[number] = 0;
            }//if
        }//if
    }

    /**
     * Places the energy item when it is hidden and fewer than ten deliveries are done: random x
     * across the world, and up to 40 rows above bgGround.
     */
    private void rebornItem() {
        if (!itemShow[ITEM_ENERGY] && itemGetCnt < ITEM_GET_MAX) {
            itemX[ITEM_ENERGY] = bgRangeX + (float)Math.floor(Math.random() * (bgRangeWidth - itemWidth[ITEM_ENERGY]));
            itemY[ITEM_ENERGY] = bgGround - itemHeight[ITEM_ENERGY] - (float)Math.floor(Math.random() * canvasPIX_Y * 40);
            // rocketと指定範囲内の場合は再配置
            if (itemX[ITEM_ENERGY] + (itemWidth[ITEM_ENERGY] / 2) > itemX[ITEM_ROCKET] - itemWidth[ITEM_ROCKET] &&
                    itemX[ITEM_ENERGY] + (itemWidth[ITEM_ENERGY] / 2) < itemX[ITEM_ROCKET] + (itemWidth[ITEM_ROCKET] * 2)) {
                // An item whose centre lies within one rocket width of the rocket on either side
                // is pushed two rocket widths away on its own side. Example: a 340-wide rocket at
                // x 255 gives a window of -85 to 935; a centre at 600 lies right of the rocket
                // centre 425 and moves to 1280, outside the window.
                if (itemX[ITEM_ENERGY] + (itemWidth[ITEM_ENERGY] / 2) > itemX[ITEM_ROCKET] + (itemWidth[ITEM_ROCKET] / 2)) {
                    itemX[ITEM_ENERGY] +=  (itemWidth[ITEM_ROCKET] * 2);
                } else {
                    itemX[ITEM_ENERGY] -= (itemWidth[ITEM_ROCKET] * 2);
                }//if
            }//if
            itemShow[ITEM_ENERGY] = true;
        }//if
    }

    private boolean enemyAllDelCheck() {
        boolean delFlg = true;
        for (int i = ENEMY_FIRST;i <= ENEMY_LAST; i++) {
            if (enemyShow[i]) {
                delFlg = false;
            }//if
        }//for
        return delFlg;
    }

    private void enemyAllDel() {
        for (int i = ENEMY_FIRST; i <= ENEMY_LAST; i++) {
            enemyDel[i] = true;
            enemyMTime[i] = 0;
            enemyLife[i] = 0;
            if (soundOnFlg) {
                Sounds.starSE();
            }//if
        }//for
    }

    private void itemAllDel() {
        for (int i = ITEM_FIRST; i <= ITEM_LAST; i++) {
            itemShow[i] = false;
        }//for
    }

    /**
     * Returns 1 to 5 with equal chances: each band of 20 in a 0–99 roll picks one value.
     */
    private float randomValue() {
        float random = 0;
        int num = (int)Math.floor(Math.random() * 100);
        if (num < 20) {
            random = 1;
        } else if (num < 40) {
            random = 2;
        } else if (num < 60) {
            random = 3;
        } else if (num < 80) {
            random = 4;
        } else {
            random = 5 ;
        }//if
        return random;
    }

    /**
     * Zero-pads to seven digits and shows 9999999 for anything larger, e.g. 10900 becomes 0010900.
     */
    private String scoreZeroSeven(int n) {
        if (n < 10) {
            return "000000" + n;
        } else if (n < 100) {
            return "00000" + n;
        } else if (n < 1000) {
            return "0000" + n;
        } else if (n < 10000) {
            return "000" + n;
        } else if (n < 100000) {
            return "00" + n;
        } else if (n < 1000000) {
            return "0" + n;
        } else if (n < 10000000) {
            return "" + n;
        } else {
            return "9999999";
        }//if
    }

    /**
     * Two-digit pad for the delivery count, e.g. 3 becomes 03; 100 and above show 99.
     */
    private String scoreZeroTwo(int n) {
        if (n < 10) {
            return "0" + n;
        } else if (n < 100) {
            return "" + n;
        } else {
            return "99";
        }//if
    }

    private String scoreZeroThree(int n) {
        if (n < 10) {
            return "00" + n;
        } else if (n < 100) {
            return "0" + n;
        } else if (n < 1000) {
            return "" + n;
        } else {
            return "999";
        }//if
    }

    /**
     * Collision pass for live play: for each star, player contact, beam hits and rocket contact;
     * then each item against the player. A star interacts only while shown and not already hit.
     */
    private void hitCheck() {
        for (int i = ENEMY_FIRST; i <= ENEMY_LAST; i++) {
            // Touching a star costs a life unless an energy item is carried, in which case the
            // item is used up and a new one placed; either way the player starts the hit blink,
            // which blocks further contact until it ends.
            if (hitCheckObject(playerX, playerY, playerWidth, playerHeight,
                    enemyX[i], enemyY[i], enemyWidth[i], enemyHeight[i], playerSafeX, playerSafeY)) {
                if (playerShow && !playerDel && enemyShow[i]) {
                    if (!enemyDel[i]) {
                        playerDel = true;
                        enemyDel[i] = true;
                        enemyLife[i]--;
                        playerMTime = 0;
                        if (soundOnFlg) {
                            Sounds.starSE();
                        }//if
                        if (!playerItemHaveFlg) {
                            playerLife--;
                        } else {
                            playerItemHaveFlg = false;
                            rebornItem();
                        }//if
                    }//if
                }//if
            }//if
            // Each live beam that hits an un-hit star is spent and scores 300.
            for (int j = PLAYER_BEAM_FIRST; j <= PLAYER_BEAM_LAST; j++) {
                if (hitCheckObject(enemyX[i], enemyY[i], enemyWidth[i], enemyHeight[i],
                        playerBeamX[j], playerBeamY[j], playerBeamWidth[j], playerBeamHeight[j], enemySafeX[i], enemySafeY[i])) {
                    if (enemyShow[i]) {
                        if (!enemyDel[i] && playerBeamShow[j]) {
                            playerBeamShow[j] = false;
                            enemyDel[i] = true;
                            enemyLife[i]--;
                            enemyMTime[i] = 0;
                            if (soundOnFlg) {
                                Sounds.starSE();
                            }//if
                            playerPlayScore += 300;
                        }//if
                    }//if
                }//if
            }//for
            // The rocket destroys stars that touch it, for no score; its insets are trimmed by 5
            // columns and 4 rows for this test.
            if (hitCheckObject(itemX[ITEM_ROCKET], itemY[ITEM_ROCKET], itemWidth[ITEM_ROCKET], itemHeight[ITEM_ROCKET],
                    enemyX[i], enemyY[i], enemyWidth[i], enemyHeight[i], itemSafeX[ITEM_ROCKET] - canvasPIX_X * 5, itemSafeY[ITEM_ROCKET] - canvasPIX_Y * 4)) {
                if (enemyShow[i]) {
                    if (!enemyDel[i]) {
                        enemyDel[i] = true;
                        enemyLife[i]--;
                        enemyMTime[i] = 0;
                    }//if
                }//if
            }//if
        }//for

        // Energy can be picked up only with empty hands; touching the rocket while carrying
        // delivers it for 1000 points.
        for (int k = ITEM_FIRST; k <= ITEM_LAST; k++) {
            if (hitCheckObject(itemX[k], itemY[k], itemWidth[k], itemHeight[k],
                    playerX, playerY, playerWidth, playerHeight, itemSafeX[k], itemSafeY[k])) {
                if (playerShow) {
                    if (itemShow[k]) {
                        if (k == ITEM_ENERGY) {
                            if (!playerItemHaveFlg) {
                                itemShow[k] = false;
                                playerItemHaveFlg = true;
                                if (soundOnFlg) {
                                    Sounds.getSE();
                                }//if
                            }//if
                        } else if (k == ITEM_ROCKET) {
                            if (playerItemHaveFlg) {
                                playerItemHaveFlg = false;
                                itemGetCnt++;
                                playerPlayScore += 1000;
                                // The tenth delivery launches the rocket: the player is hidden,
                                // the score is frozen in playerPlayScoreTmp and the rocket starts
                                // to rise; earlier deliveries place the next energy item.
                                if (itemGetCnt >= ITEM_GET_MAX) {
                                    playerShow = false;
                                    itemVY[ITEM_ROCKET] = -(ITEM_SPEED * speedPIX_Y);
                                    rocketStartFlg = true;
                                    playerPlayScoreTmp = playerPlayScore;
                                    Sounds.endBGM();
                                    if (soundOnFlg) {
                                        Sounds.rocketStartSE();
                                    }//if
                                } else {
                                    if (soundOnFlg) {
                                        Sounds.rocketSE();
                                    }//if
                                    rebornItem();
                                }//if
                            }//if
                        }//if
                    }//if
                }//if
            }//if
        }//for
    }

    /**
     * Sample-point overlap test between a target box shrunk by safeX and safeY and a second box:
     * eight points of the shrunken target are tested inside the second box, then eight points of
     * the second box inside the shrunken target, and the first one inside returns true. Only
     * points are tested, so an overlap where no sampled point of either box falls strictly inside
     * the other is not reported.
     */
    private boolean hitCheckObject(float tX, float tY, float tW, float tH,
                                float cX, float cY, float cW, float cH, float safeX, float safeY) {
        // target
        boolean hitFlg = false;
        // Target sample points start with corners at the insets, with the bottom inset doubled.
        // Example: target at (400,800), 150×150, insets 30: x 430 and 520, y 830 and 890.
        float x1 = (tX + safeX), y1 = (tY + safeY), x2 = (tX + tW - (safeX)), y2 = (tY + tH - (safeY * 2));
        hitFlg = objectOn(x1,y1,cX,cY,cW,cH);
        if (!hitFlg) {
            hitFlg = objectOn(x2,y1,cX,cY,cW,cH);
            if (!hitFlg) {
                hitFlg = objectOn(x1,y2,cX,cY,cW,cH);
                if (!hitFlg) {
                    hitFlg = objectOn(x2,y2,cX,cY,cW,cH);
                    if (!hitFlg) {
                        // Then top and bottom centres, and left and right at mid-height:
                        // (475,830), (475,890), (430,875) and (520,875) in the example.
                        x1 = (tX + (tW / 2));
                        y2 = (tY + tH - ((safeY * 2)));
                        hitFlg = objectOn(x1,y1,cX,cY,cW,cH);
                        if (!hitFlg) {
                            hitFlg = objectOn(x1,y2,cX,cY,cW,cH);
                            if (!hitFlg) {
                                x1 = (tX + safeX);
                                y1 = (tY + (tH / 2));
                                x2 = (tX + tW - (safeX));
                                y2 = (tY + tH - ((safeY * 2)));
                                hitFlg = objectOn(x1,y1,cX,cY,cW,cH);
                                if (!hitFlg) {
                                    hitFlg = objectOn(x2,y1,cX,cY,cW,cH);
                                }//if
                            }//if
                        }//if
                    }//if
                }//if
            }//if
        }//if
        if (hitFlg) {
            return true;
        }//if
        // control
        hitFlg = false;
        // Second pass: the other box's corners, top and bottom centres and mid-height sides,
        // tested against the target shrunk by a single inset on every side.
        x1 = (cX);
        y1 = (cY);
        x2 = (cX + cW);
        y2 = (cY + cH);
        hitFlg = objectOn(x1,y1,tX + safeX,tY + safeY,tW - (safeX * 2),tH - (safeY * 2));
        if (!hitFlg) {
            hitFlg = objectOn(x2,y1,tX + safeX,tY + safeY,tW - (safeX * 2),tH - (safeY * 2));
            if (!hitFlg) {
                hitFlg = objectOn(x1,y2,tX + safeX,tY + safeY,tW - (safeX * 2),tH - (safeY * 2));
                if (!hitFlg) {
                    hitFlg = objectOn(x2,y2,tX + safeX,tY + safeY,tW - (safeX * 2),tH - (safeY * 2));
                    if (!hitFlg) {
                        x1 = (cX + (cW / 2));
                        hitFlg = objectOn(x1,y1,tX + safeX,tY + safeY,tW - (safeX * 2),tH - (safeY * 2));
                        if (!hitFlg) {
                            hitFlg = objectOn(x1,y2,tX + safeX,tY + safeY,tW - (safeX * 2),tH - (safeY * 2));
                            if (!hitFlg) {
                                x1 = (cX);
                                y1 = (cY + (cH / 2));
                                x2 = (cX + cW);
                                hitFlg = objectOn(x1,y1,tX + safeX,tY + safeY,tW - (safeX * 2),tH - (safeY * 2));
                                if (!hitFlg) {
                                    hitFlg = objectOn(x2,y1,tX + safeX,tY + safeY,tW - (safeX * 2),tH - (safeY * 2));
                                }//if
                            }//if
                        }//if
                    }//if
                }//if
            }//if
        }//if
        if (hitFlg) {
            return true;
        }//if
        return false;
    }

    /**
     * Touch events only set state that the next onDraw uses. The action comes from getAction(), so
     * ACTION_DOWN and ACTION_UP match only the first finger down and the last up; other fingers
     * only reach the control-button block after the switch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        float xP = 0, yP = 0;
        // Every pointer of the event is handled in turn with its own position.
        for (int i = 1; i <= me.getPointerCount(); i++) {
            xP = me.getX(i - 1);
            yP = me.getY(i - 1);
            switch (me.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (gameState) {
                        case GAME_START:
                            // START stores the sound setting and leaves the setup to the
                            // GAME_PLAY_MAE branch of the next onDraw.
                            if (objectOn(xP,yP,btnStartX,btnStartY,btnStartWidth,btnStartHeight)) {
                                PlayLog.logScore(SCORE_IDX_SOUND_F,playSaveSoundFlg,false);
                                gameState = GAME_PLAY_MAE;
                            } else if (objectOn(xP,yP,playerX,playerY,playerWidth,playerHeight)) {

                            }//if
                            // Range and SOUND toggles are checked independently of START within
                            // the same touch.
                            if (objectOn(xP,yP,btnShowRangeX, btnShowRangeY, btnShowRangeWidth,btnShowRangeHeight)) {
                                if (showCharRange) {
                                    showCharRange = false;
                                } else {
                                    showCharRange = true;
                                }//if
                            }//if
                            if (objectOn(xP,yP, soundOnX, soundOnY, soundOnWidth, soundOnHeight)) {
                                if (soundOnFlg) {
                                    soundOnFlg = false;
                                    playSaveSoundFlg = 1;
                                } else {
                                    soundOnFlg = true;
                                    playSaveSoundFlg = 0;
                                }//if
                            }//if
                            break;
                        case GAME_OVER:
                            // Any tap returns to the title; buttonOn takes edges, so this covers
                            // the whole canvas except points on its outer edge.
                            if (buttonOn(xP,yP,0,0,canvasWidth,canvasHeight)) {
                                gameState = GAME_START_MAE;
                            }//if
                            break;
                        case GAME_CLEAR:
                            // The clear screen can be left only after clearScene has hidden the
                            // player.
                            if (buttonOn(xP,yP,0,0,canvasWidth,canvasHeight) && !playerShow) {
                                gameState = GAME_UP;
                                Sounds.endBGM();
                            }//if
                            break;
                        case GAME_PLAY:
                            touchX = xP;
                            touchY = yP;
                            // A fresh first finger clears the held button so it can fire again.
                            btnCtrCurrent = 0;
                            // Pause toggles only in live play, stopping or restarting music;
                            // tapping it in any other sub-state just clears pause.
                            if (objectOn(xP, yP, btnPauseX, btnPauseY, btnPauseWidth, btnPauseHeight)) {
                                if (playState == PLAY_NOW) {
                                    if (pauseFlg) {
                                        pauseFlg = false;
                                        bgmSet();
                                    } else {
                                        pauseFlg = true;
                                        Sounds.endBGM();
                                    }//if
                                } else {
                                    pauseFlg = false;
                                }//if
                            }//if
                            // Sound can be switched in play only while paused; the new setting
                            // reaches the music when pause ends and bgmSet runs.
                            if (objectOn(xP,yP,soundOnX, soundOnY, soundOnWidth, soundOnHeight)) {
                                if (playState == PLAY_NOW && pauseFlg) {
                                    if (soundOnFlg) {
                                        soundOnFlg = false;
                                        playSaveSoundFlg = 1;
                                    }else {
                                        soundOnFlg = true;
                                        playSaveSoundFlg = 0;
                                    }//if
                                }//if
                            }//if
                            break;
                    }//switch
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                // Lifting the last finger stops walking if a direction button was the last one
                // taken.
                case MotionEvent.ACTION_UP:
                    if (gameState == GAME_PLAY) {
                        if (btnCtrCurrent == BTN_CTR_LEFT || btnCtrCurrent == BTN_CTR_RIGHT) {
                            playerVX = 0;
                        }//if
                        // Leaving through RETURN TITLE happens on release, not press, and only
                        // while paused; the title setup then clears pauseFlg.
                        if (buttonOn(xP,yP,btnReturnX,btnReturnY,btnReturnWidth,btnReturnHeight) && pauseFlg) {
                            gameState = GAME_START_MAE;
                        }//if
                    }//if
                    break;
            }//switch
            // Control block, run for every pointer and action during live play with the player
            // visible, for touches below the top strip. Each button acts only when it differs from
            // btnCtrCurrent, so a held finger triggers once, and pause blocks all four.
            if (gameState == GAME_PLAY && yP > canvasTop && playState == PLAY_NOW && playerShow) {
                int cCnt = 0;
                for (int j = BTN_CTR_FIRST; j <= BTN_CTR_LAST; j++) {
                    if (objectOn(xP,yP,btnCtrX[j],btnCtrY[j],btnCtrWidth[j],btnCtrHeight[j])) {
                        if (!pauseFlg) {
                            // cCnt counts direction buttons newly taken by this pointer.
                            if (j == BTN_CTR_LEFT) {
                                if (btnCtrCurrent != BTN_CTR_LEFT) {
                                    btnCtrCurrent = BTN_CTR_LEFT;
                                    playerVX = -PLAYER_SPEED * speedPIX_X;
                                    playerLeftFlg = true;
                                    cCnt++;
                                }//if
                            } else if (j == BTN_CTR_JUMP) {
                                if (btnCtrCurrent != BTN_CTR_JUMP) {
                                    btnCtrCurrent = BTN_CTR_JUMP;
                                    // JUMP starts a jump only from the ground; playerJumpFlg stops
                                    // repeated presses in the air.
                                    if (!playerJumpFlg) {
                                        playerVY = -speedPIX_Y * PLAYER_JUMP_SPEED;
                                        playerJumpFlg = true;
                                        if (soundOnFlg) {
                                            Sounds.jumpSE();
                                        }//if
                                    }//if
                                }//if
                            } else if (j == BTN_CTR_SHOT) {
                                if (btnCtrCurrent != BTN_CTR_SHOT) {
                                    btnCtrCurrent = BTN_CTR_SHOT;
                                    // SHOT only raises a request for playScene to try one shot.
                                    if (!playerBeamShotFlg) {
                                        playerBeamShotFlg = true;
                                    }//if
                                }//if
                            } else if (j == BTN_CTR_RIGHT) {
                                if (btnCtrCurrent != BTN_CTR_RIGHT) {
                                    btnCtrCurrent = BTN_CTR_RIGHT;
                                    playerVX = PLAYER_SPEED * speedPIX_X;
                                    playerLeftFlg = false;
                                    cCnt++;
                                }//if
                            }//if
                        }//if
                    }//if
                }//for
                // A pointer off both direction buttons, when not paused, stops walking unless the
                // last button taken was JUMP or SHOT, and releases a held direction. So sliding
                // off LEFT stops the player, while a second finger on JUMP keeps the walk going.
                if (objectOn(xP,yP,btnCtrX[BTN_CTR_LEFT],btnCtrY[BTN_CTR_LEFT],btnCtrWidth[BTN_CTR_LEFT],btnCtrHeight[BTN_CTR_LEFT]) ||
                    objectOn(xP,yP,btnCtrX[BTN_CTR_RIGHT],btnCtrY[BTN_CTR_RIGHT],btnCtrWidth[BTN_CTR_RIGHT],btnCtrHeight[BTN_CTR_RIGHT]) ||
                    pauseFlg) {
                    if (cCnt == 2) {
                        if (!(btnCtrCurrent == BTN_CTR_SHOT || btnCtrCurrent == BTN_CTR_JUMP)) {
                            playerVX = 0;
                        }//if
                        if (btnCtrCurrent == BTN_CTR_LEFT || btnCtrCurrent == BTN_CTR_RIGHT) {
                            btnCtrCurrent = 0;
                        }//if
                    }//if
                } else {
                    if (!(btnCtrCurrent == BTN_CTR_SHOT || btnCtrCurrent == BTN_CTR_JUMP)) {
                        playerVX = 0;
                    }//if
                    if (btnCtrCurrent == BTN_CTR_LEFT || btnCtrCurrent == BTN_CTR_RIGHT) {
                        btnCtrCurrent = 0;
                    }//if
                }//if
            }//if
        }//for
        // The event is always reported as consumed.
        return true;
    }

    /**
     * Only type 1 draws; counts 0–4 pick frame 1 and 5–9 frame 2 for the facing side, and other
     * counts draw nothing.
     */
    private void charBitmapPlayer(Canvas canvas, float cX, float cY, int type, int Time) {
        if (type == 1) {
            if (playerLeftFlg) {
                if (Time >= 0 && Time <= 4) {
                    canvas.drawBitmap(playerBitmap[P_BITMAP_IDX_L_1], cX, cY, null);
                } else if (Time >= 5 && Time <= 9) {
                    canvas.drawBitmap(playerBitmap[P_BITMAP_IDX_L_2], cX, cY, null);
                }//if
            } else {
                if (Time >= 0 && Time <= 4) {
                    canvas.drawBitmap(playerBitmap[P_BITMAP_IDX_R_1], cX, cY, null);
                } else if (Time >= 5 && Time <= 9) {
                    canvas.drawBitmap(playerBitmap[P_BITMAP_IDX_R_2], cX, cY, null);
                }//if
            }//if
        }//if
    }

    /**
     * Each picture is decoded from resources and replaced by a copy scaled to charW × charH.
     */
    private void setBitmapPlayer(int charW, int charH) {
        Resources res = this.getContext().getResources();

        playerBitmap[P_BITMAP_IDX_L_1] = BitmapFactory.decodeResource(res, R.drawable.char_space_man_left_1);
        playerBitmap[P_BITMAP_IDX_L_1] = Bitmap.createScaledBitmap(playerBitmap[P_BITMAP_IDX_L_1], charW, charH, true);
        playerBitmap[P_BITMAP_IDX_L_2] = BitmapFactory.decodeResource(res, R.drawable.char_space_man_left_2);
        playerBitmap[P_BITMAP_IDX_L_2] = Bitmap.createScaledBitmap(playerBitmap[P_BITMAP_IDX_L_2], charW, charH, true);
        // right
        playerBitmap[P_BITMAP_IDX_R_1] = BitmapFactory.decodeResource(res, R.drawable.char_space_man_right_1);
        playerBitmap[P_BITMAP_IDX_R_1] = Bitmap.createScaledBitmap(playerBitmap[P_BITMAP_IDX_R_1], charW, charH, true);
        playerBitmap[P_BITMAP_IDX_R_2] = BitmapFactory.decodeResource(res, R.drawable.char_space_man_right_2);
        playerBitmap[P_BITMAP_IDX_R_2] = Bitmap.createScaledBitmap(playerBitmap[P_BITMAP_IDX_R_2], charW, charH, true);
    }

    /**
     * Recycles and clears all four player frames; setBitmapPlayer must run before the next draw
     * uses them.
     */
    private void releaseBitmapPlayer() {
        for (int i = P_BITMAP_FIRST; i <= P_BITMAP_LAST; i++) {
            if (playerBitmap[i] != null) {
                playerBitmap[i].recycle();
                playerBitmap[i] = null;
            }//if
        }//for
    }

    private void charBitmapEnemy(Canvas canvas, float cX, float cY, int type, int Time) {
        if (type == ENEMY_TYPE_STAR) {
            canvas.drawBitmap(enemyBitmap[E_BITMAP_IDX_STAR], cX, cY, null);
        }//if
    }

    /**
     * The star picture is scaled to the given size, which also becomes every star's box in
     * initEnemy.
     */
    private void setBitmapEnemy(int charW, int charH) {
        Resources res = this.getContext().getResources();

        enemyBitmap[E_BITMAP_IDX_STAR] = BitmapFactory.decodeResource(res, R.drawable.char_star);
        enemyBitmap[E_BITMAP_IDX_STAR] = Bitmap.createScaledBitmap(enemyBitmap[E_BITMAP_IDX_STAR], charW, charH, true);
    }

    private void releaseBitmapEnemy(){
        for (int i = E_BITMAP_FIRST; i <= E_BITMAP_LAST; i++) {
            if (enemyBitmap[i] != null) {
                enemyBitmap[i].recycle();
                enemyBitmap[i] = null;
            }//if
        }//for
    }

    private void setBitmapItemEnergy(int charW, int charH) {
        Resources res = this.getContext().getResources();

        itemBitmap[I_BITMAP_IDX_ENERGY] = BitmapFactory.decodeResource(res, R.drawable.char_energy);
        itemBitmap[I_BITMAP_IDX_ENERGY] = Bitmap.createScaledBitmap(itemBitmap[I_BITMAP_IDX_ENERGY], charW, charH, true);
    }

    private void releaseBitmapItemEnergy(){
        // Releases only the energy picture; the rocket pictures have their own release.
        for (int i = I_BITMAP_IDX_ENERGY; i <= I_BITMAP_IDX_ENERGY; i++) {
            if (itemBitmap[i] != null) {
                itemBitmap[i].recycle();
                itemBitmap[i] = null;
            }//if
        }//for
    }

    private void setBitmapItemRocket(int charW, int charH) {
        Resources res = this.getContext().getResources();
        itemBitmap[I_BITMAP_IDX_ROCKET] = BitmapFactory.decodeResource(res, R.drawable.char_rocket);
        itemBitmap[I_BITMAP_IDX_ROCKET] = Bitmap.createScaledBitmap(itemBitmap[I_BITMAP_IDX_ROCKET], charW, charH, true);
    }

    private void setBitmapItemRocket2(int charW, int charH) {
        Resources res = this.getContext().getResources();
        itemBitmap[I_BITMAP_IDX_ROCKET_2] = BitmapFactory.decodeResource(res, R.drawable.char_rocket_2);
        itemBitmap[I_BITMAP_IDX_ROCKET_2] = Bitmap.createScaledBitmap(itemBitmap[I_BITMAP_IDX_ROCKET_2], charW, charH, true);
    }

    /**
     * Releases both rocket pictures, so both setBitmapItemRocket and setBitmapItemRocket2 must
     * follow before drawing.
     */
    private void releaseBitmapItemRocket() {
        for (int i = I_BITMAP_IDX_ROCKET; i <= I_BITMAP_IDX_ROCKET_2; i++) {
            if (itemBitmap[i] != null) {
                itemBitmap[i].recycle();
                itemBitmap[i] = null;
            }//if
        }//for
    }

    /**
     * All three backgrounds are scaled to the full canvas size passed in.
     */
    private void setBitmapBG(int charW, int charH) {
        Resources res = this.getContext().getResources();

        BgBitmap[BG_BITMAP_IDX_TITLE] = BitmapFactory.decodeResource(res, R.drawable.bg_space_title);
        BgBitmap[BG_BITMAP_IDX_TITLE] = Bitmap.createScaledBitmap(BgBitmap[BG_BITMAP_IDX_TITLE], charW, charH, true);
        BgBitmap[BG_BITMAP_IDX_PLAY] = BitmapFactory.decodeResource(res, R.drawable.bg_space_planet);
        BgBitmap[BG_BITMAP_IDX_PLAY] = Bitmap.createScaledBitmap(BgBitmap[BG_BITMAP_IDX_PLAY], charW, charH, true);
        BgBitmap[BG_BITMAP_IDX_CLEAR] = BitmapFactory.decodeResource(res, R.drawable.bg_space_clear);
        BgBitmap[BG_BITMAP_IDX_CLEAR] = Bitmap.createScaledBitmap(BgBitmap[BG_BITMAP_IDX_CLEAR], charW, charH, true);
    }

    private void releaseBitmapBG(){
        for (int i = BG_BITMAP_IDX_FIRST; i <= BG_BITMAP_IDX_LAST; i++) {
            if (BgBitmap[i] != null) {
                BgBitmap[i].recycle();
                BgBitmap[i] = null;
            }//if
        }//for
    }

    /**
     * Starts music only when not paused, sound is on, play is in READY or live, and the rocket has
     * not launched; in any other play or screen state it stops music, and with pause on or sound
     * off it does nothing. Unpausing during a launch therefore keeps music off.
     */
    public void bgmSet() {
        if (!pauseFlg && soundOnFlg) {
            if (!(gameState == GAME_PLAY && playState != PLAY_GAME_OVER && playState != PLAY_CLEAR)) {
                Sounds.endBGM();
            } else {
                if (itemVY[ITEM_ROCKET] == 0) {
                    Sounds.playBGM();
                } else {
                    Sounds.endBGM();
                }//if
            }//if
        }//if
    }

    private float absoluteValue(float val) {
        if (val < 0) {
            val = val * -1;
        }//if
        return val;
    }

    /**
     * Edge-based hit test: cWidth and cHeight are the right and bottom edges, not sizes, and every
     * comparison is strict.
     */
    public boolean buttonOn(float pX, float pY, float cX, float cY, float cWidth, float cHeight) {
        boolean onFlg = false;
        if (pX > cX && pX < cWidth && pY > cY && pY < cHeight) {
            onFlg = true;
        }//if
        return onFlg;
    }
    /**
     * Size-based hit test: true when the point lies strictly inside the box at (cX, cY) with the
     * given width and height, so points on the border miss.
     */
    public boolean objectOn(float pX, float pY, float cX, float cY, float cWidth, float cHeight) {
        boolean onFlg =false;
        if (pX > cX && pX < cX + cWidth && pY > cY && pY < cY + cHeight) {
            onFlg = true;
        }//if
        return onFlg;
    }
}
