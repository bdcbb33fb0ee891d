/*
 * Runs one round of the climbing game: it loads images, music and buttons over three loading
 * steps, then each frame advances the scene in logic and paints it in draw, while touches and the
 * back key drive pause, resume and the end-screen buttons. logic spawns enemies, vine barriers,
 * shield props and vine roads on frame counters, raises difficulty every 1000 points, and resolves
 * the squirrel's collisions with each of them. A fatal hit goes through setStateForOver, which
 * saves the high score and sets readyToOver; the world keeps moving until the falling squirrel
 * leaves the screen, and then gameOver switches drawing to the result screen. Speed changes go
 * through setSpeed so every live element and the score rate follow them.
 */
package com.vellafen.squirrelup.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.act.ViewControl;
import com.vellafen.squirrelup.effect.ExplodeEffect;
import com.vellafen.squirrelup.element.Element;
import com.vellafen.squirrelup.element.Props;
import com.vellafen.squirrelup.element.Vine;
import com.vellafen.squirrelup.element.VineRoad;
import com.vellafen.squirrelup.element.Wall;
import com.vellafen.squirrelup.role.EnemyFactory;
import com.vellafen.squirrelup.role.Role;
import com.vellafen.squirrelup.role.Squirrel;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.ImageButton;
import com.vellafen.squirrelup.util.T;

import java.util.ArrayList;

public class GameView extends BaseView {
    /**
     * Shown only on the result screen; touchDown checks them only once gameOver is set.
     */
    private ArrayList<ImageButton> overBtnGroup;
    /**
     * Holds pause, return and resume; return and resume are drawn and active only while paused,
     * pause only while playing.
     */
    private ArrayList<ImageButton> gameBtnGroup;
    private ArrayList<ImageButton> pauseBtnGroup;
    /**
     * At most one shield prop exists at a time; it is set to null when it is picked up or passes
     * the screen bottom.
     */
    private Element props;
    private ArrayList<Element> wall, vineRoad, barrier;
    private Squirrel squirrel;//松鼠
    private ArrayList<Role> enemy;//敌人
    private SharedPreferences sp;
    /**
     * timer counts logic frames only while the round is live, and the spawn counters and
     * background scrolling are all keyed to it.
     */
    private int highScore, timer;
    private float score;
    /**
     * The create times are spawn periods in frames. They shrink as the level rises, so spawns come
     * more often.
     */
    private int speed, createVineRoadTime, createPropsTime, createEnemyTime, createBarrierTime, currentLevel;
    private int baseSpeed = T.d(15);//基础速度

    private EnemyFactory factory;
    private float scorePerLoop;
    /**
     * readyToOver marks the fatal hit, while gameOver is set later, once the falling squirrel has
     * left the screen. The gap between the two is the death animation.
     */
    private boolean gameOver, readyToOver, newRecord, pause;

    private Bitmap frontBgImage, frontBg1Image, gameOverImage, scoreBgImage, numImage, pauseLogoImage;
    private Bitmap[] changeIconImage = new Bitmap[3];
    private Bitmap[] newRecordFireImage = new Bitmap[1];
    private Bitmap newRecordImage;
    private ArrayList<ExplodeEffect> recordEffect;
    private int frontBgTopY, frontBg1TopY;
    private int newRecordY;


    /**
     * Starting values: 1.5 points per frame, level 1, and spawn periods of 50 frames for enemies,
     * 70 for barriers, 200 for vine roads and 325 for props. The stored high score is read from
     * the private "saveData" preferences and is 0 on first run.
     */
    public GameView(ViewControl view) {
        this.recordEffect = new ArrayList<>();
        this.barrier = new ArrayList<>();
        this.wall = new ArrayList<>();
        this.factory = new EnemyFactory();
        this.enemy = new ArrayList<>();
        this.vineRoad = new ArrayList<>();
        this.overBtnGroup = new ArrayList<>();
        this.gameBtnGroup = new ArrayList<>();
        this.pauseBtnGroup = new ArrayList<>();
        this.scorePerLoop = 1.5f;
        this.currentLevel = 1;
        this.speed = baseSpeed;
        this.createVineRoadTime = 200;
        this.createPropsTime = 325;
        this.createEnemyTime = 50;
        this.createBarrierTime = 70;
        this.viewControl = view;
        sp = T.getContext().getSharedPreferences("saveData", Activity.MODE_PRIVATE);
        this.highScore = sp.getInt("highScore", 0);
    }

    @Override
    public int loadResources() {
        int progress = 0;
        // Each call runs one step and advances loadStep, so three calls load everything and return
        // 20, 40 and 40, which adds to 100. Any later call matches no case and returns 0.
        switch (loadStep++) {
            case 0:
                loadAnimation();
                initMusic();
                changeIconImage[0] = T.loadBitmap(R.drawable.devilicon);
                changeIconImage[1] = T.loadBitmap(R.drawable.fireballicon);
                changeIconImage[2] = T.loadBitmap(R.drawable.vineicon);
                numImage = T.loadBitmap(R.drawable.num);
                frontBgImage = T.loadBitmap(R.drawable.frontbg);
                pauseLogoImage = T.loadBitmap(R.drawable.logo);
                progress = 20;
                break;
            case 1:
                newRecordFireImage[0] = T.loadBitmap(R.drawable.newrecordfire);
                newRecordImage = T.loadBitmap(R.drawable.newrecord);
                // Starts the banner one image height above the screen, so it is hidden until
                // showNewRecord slides it down.
                newRecordY = -newRecordImage.getHeight();
                frontBg1Image = T.loadBitmap(R.drawable.frontbg1);
                // Both background layers are placed with their bottom edge on the screen bottom,
                // so frontBgImage must already be loaded in step 0.
                frontBgTopY = T.getHeight() - frontBgImage.getHeight();
                frontBg1TopY = T.getHeight() - frontBg1Image.getHeight();
                gameOverImage = T.loadBitmap(R.drawable.gameover);
                scoreBgImage = T.loadBitmap(R.drawable.scorebg);
                // initBtn places the end-screen buttons from gameOverImage's height, so it must
                // come after that image is loaded.
                initBtn();
                progress = 40;
                break;
            case 2:
                // The walls and squirrel use speed and the wall width, so the first vine roads are
                // created here, after both walls exist.
                wall.add(new Wall(0, speed));
                wall.add(new Wall(1, speed));
                squirrel = new Squirrel(Wall.wallWidth(), this);
                createVineRoad();
                progress = 40;
                break;
        }
        return progress;
    }

    @Override
    public void logic() {
        if (!gameOver && !pause) {
            // After a fatal hit, spawning, scoring, levelling and background scrolling all stop,
            // but the loops below keep moving the existing elements.
            if (!readyToOver) {
                timer++ ;
                create(true, createEnemyTime, 0);
                create(true, createBarrierTime, 1);
                create(true, createPropsTime, 2);
                create(true, createVineRoadTime, 3);
                score += scorePerLoop;

                // Example: at 1.5 points a frame the score passes 1000 after 667 frames, which
                // gives level 2. Vine roads then come every 190 frames, enemies every 46 and
                // barriers every 66. Those cuts apply up to level 7 (floors 140, 26, 46), and base
                // speed rises by one from level 3 to level 11, nine steps in all.
                if (score / 1000.0f > currentLevel) {
                    currentLevel++ ;
                    if (currentLevel < 8) {
                        createVineRoadTime -= 10;
                        createEnemyTime -= 4;
                        createBarrierTime -= 4;
                    }
                    if (currentLevel > 2 && currentLevel < 12) {
                        baseSpeed++ ;
                        // This sets the live speed field, which later spawns use, but elements
                        // already on screen keep their speed until setSpeed is called.
                        speed = baseSpeed;
                    }
                }

                // The near layer frontBg1 drifts down one pixel every second frame until it leaves
                // the screen. The far layer frontBg starts moving only after the near one is
                // within T.d(20) of the bottom, and then moves one pixel every 20 frames until its
                // top reaches -1.
                if (frontBg1TopY < T.getHeight() && timer % 2 == 0) {
                    frontBg1TopY++ ;
                }
                if (frontBgTopY < -1 && frontBg1TopY > T.getHeight() - T.d(20)) {
                    if (timer % 20 == 0) {
                        frontBgTopY++ ;
                    }
                }
            }

            for (Element e : wall) {
                e.logic();
            }
            for (Element v : vineRoad) {
                v.logic();
            }
            // The index loop with i-- lets barriers be removed in place without skipping the next
            // one.
            for (int i = 0; i < barrier.size(); i++) {
                barrier.get(i).logic();
                // A broken barrier is skipped, so each barrier can hit the squirrel only once.
                if (!barrier.get(i).isBroken()) {
                    if (squirrel.isCollision(barrier.get(i))) {
                        // Either a shield or invulnerability breaks the barrier. Only the shield
                        // is used up, and only when the squirrel is not also invulnerable.
                        if (squirrel.isProtected() || squirrel.isInvulnerable()) {
                            T.getSoundPool().play(T.getSoundMap().get("barrierbroken"), T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1f);
                            if (!squirrel.isInvulnerable()) {
                                squirrel.setProtected(false);
                            }
                            barrier.get(i).setBroken(true);
                        } else {
                            T.getSoundPool().play(T.getSoundMap().get("hitbarrier"), T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1f);
                            setStateForOver();
                        }
                    }
                }
                if (barrier.get(i).getPosY() > T.getHeight() || barrier.get(i).isRemove()) {
                    barrier.remove(i);
                    i-- ;
                }
            }

            propsLogic();
            squirrel.logic();
            // Once the dying squirrel is marked for removal, the whole scene freezes in place
            // while the squirrel keeps falling.
            if (squirrel.isToBeRemove()) {
                for (Element w : wall) {
                    w.stopMove();
                }
                for (Element b : barrier) {
                    b.stopMove();
                }
                for (Element v : vineRoad) {
                    v.stopMove();
                }
                for (Role r : enemy) {
                    r.stopMove();
                }
                if (props != null) {
                    props.stopMove();
                }
            }

            // The extra T.d(50) lets the squirrel fall fully out of sight before the result screen
            // appears.
            if (squirrel.isToBeRemove() && squirrel.getPosY() > T.getHeight() + T.d(50)) {
                gameOver = true;
            }
            for (int i = 0; i < enemy.size(); i++) {
                enemy.get(i).logic();
                if (!enemy.get(i).isDie() && squirrel.isCollision(enemy.get(i).getCurrentAni())) {
                    // An attacking, unshielded squirrel kills enemies, except geckos and scorpions,
                    // which still end the game.
                    if (squirrel.isAttack() && !squirrel.isProtected()) {
                        squirrel.setState(enemy.get(i).getKind());
                        if (enemy.get(i).getKind() == Constant.GECKO || enemy.get(i).getKind() == Constant.SCORPION) {
                            setStateForOver();
                        } else {
                            enemy.get(i).setDie();
                        }
                    } else {
                        if (squirrel.isProtected() || squirrel.isInvulnerable()) {
                            enemy.get(i).setDie();
                            squirrel.setState(enemy.get(i).getKind());
                            // A shielded squirrel keeps its shield while attacking, except against
                            // geckos and scorpions. Invulnerability always keeps it.
                            if (!squirrel.isInvulnerable() && !squirrel.isAttack() && squirrel.isProtected()) {
                                squirrel.setProtected(false);
                            } else if (!squirrel.isInvulnerable() && (enemy.get(i).getKind() == Constant.GECKO || enemy.get(i).getKind() == Constant.SCORPION)) {
                                squirrel.setProtected(false);
                            }
                        } else {
                            setStateForOver();
                        }
                    }
                }
                // Enemies off the bottom are always dropped. Ones marked for removal are dropped
                // only before the fatal hit, so enemies killed during the ending stay in the list.
                if (enemy.get(i).getPosY() > T.getHeight()) {
                    enemy.remove(i);
                    i-- ;
                } else if (enemy.get(i).isToBeRemove() && !readyToOver) {
                    enemy.remove(i);
                    i-- ;
                }
            }

            // A second pass handles enemy projectiles. Any attack, shield or invulnerability
            // absorbs one. Only a plain shield is lost, and it is lost only when the squirrel is
            // neither attacking nor invulnerable. setExplode marks the projectile, so it cannot
            // hit again.
            for (int i = 0; i < enemy.size(); i++) {
                if (enemy.get(i).getAttack() != null && !enemy.get(i).getAttack().isExplode()) {
                    if (squirrel.isCollision(enemy.get(i).getAttack().getCurrentAni())) {
                        if (squirrel.isAttack() || squirrel.isProtected() || squirrel.isInvulnerable()) {
                            squirrel.setState(enemy.get(i).getAttack().getKind());
                            if (!squirrel.isInvulnerable() && !squirrel.isAttack() && squirrel.isProtected()) {
                                squirrel.setProtected(false);
                            }
                        } else {
                            setStateForOver();
                        }
                        enemy.get(i).getAttack().setExplode();
                    }
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawBg(canvas);

        // Vine roads are drawn only during live play. Walls are always drawn so they frame the
        // pause and result screens.
        if (!gameOver && !pause) {
            for (int i = 0; i < vineRoad.size(); i++) {
                vineRoad.get(i).draw(canvas);
            }
        }
        for (Element e : wall) {
            e.draw(canvas);
        }

        if (gameOver || pause) {
            if (gameOver) {
                drawGameOver(canvas);
            } else if (pause) {
                drawPause(canvas);
            }
        } else {
            drawGame(canvas);
        }
    }

    @Override
    public void touchDown(float x, float y) {
        // After game over only the retry and back buttons react, and a tap elsewhere does nothing.
        if (gameOver) {
            for (ImageButton b : overBtnGroup) {
                if (b.isPressed(x, y)) {
                    doBtnAction(b.getButtonID());
                    return;
                }
            }
        } else {
            for (ImageButton b : gameBtnGroup) {
                // Resume and return respond only while paused.
                if (b.getButtonID() == Constant.RESUMEBTN || b.getButtonID() == Constant.RETURNWHENPAUSE) {
                    if (pause && b.isPressed(x, y)) {
                        doBtnAction(b.getButtonID());
                        return;
                    }
                } else if (b.isPressed(x, y)) {
                    doBtnAction(b.getButtonID());
                    return;
                }
            }
            // A tap that hits no button turns the squirrel, unless paused. The null check covers
            // touches that arrive before load step 2.
            if (!pause && squirrel != null && squirrel.getState() == 0) {
                squirrel.setDir();
            }
        }
    }

    @Override
    public void touchUp(float x, float y) {
    }

    /**
     * The score rate doubles when the new speed is above the base and halves otherwise, so 1.5
     * becomes 3 during a boost and 1.5 again after it. This is balanced only when calls alternate
     * between the two. The new speed is pushed to every live element.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        if (speed > baseSpeed) {
            scorePerLoop *= 2;
        } else {
            scorePerLoop /= 2;
        }
        if (props != null) {
            props.setSpeed(speed);
        }
        for (Element w : wall) {
            w.setSpeed(speed);
        }
        for (Element b : barrier) {
            b.setSpeed(speed);
        }
        for (Element v : vineRoad) {
            v.setSpeed(speed);
        }
        for (Role e : enemy) {
            e.setSpeed(speed);
        }
    }

    public int getBaseSpeed() {
        return baseSpeed;
    }

    public int getCurrentSpeed() {
        return speed;
    }

    @Override
    public void touchMove(float x, float y) {
    }

    @Override
    public void setPause() {
        pause = true;
    }

    /**
     * The far layer is drawn first so the near layer covers it.
     */
    private void drawBg(Canvas canvas) {
        canvas.drawBitmap(frontBgImage, 0, frontBgTopY, null);
        canvas.drawBitmap(frontBg1Image, 0, frontBg1TopY, null);
    }

    private void drawGameOver(Canvas canvas) {
        canvas.drawBitmap(gameOverImage, T.getWidth() / 2 - gameOverImage.getWidth() / 2, T.getHeight() / 2 - gameOverImage.getHeight() / 2, null);
        for (ImageButton b : overBtnGroup) {
            b.draw(canvas);
        }
        // The stored best is drawn above the centre and this round's truncated score below it.
        T.drawNumCenter(numImage, T.d(155), T.getHeight() / 2 - T.d(63), highScore, canvas);
        T.drawNumCenter(numImage, T.d(155), T.getHeight() / 2 + T.d(35), (int) score, canvas);
    }

    private void drawGame(Canvas canvas) {
        // The record banner is drawn first, so barriers, the squirrel, the prop and enemies all
        // paint over it.
        showNewRecord(canvas);
        for (int i = 0; i < barrier.size(); i++) {
            barrier.get(i).draw(canvas);
        }
        squirrel.draw(canvas);
        if (props != null) {
            props.draw(canvas);
        }
        for (int i = 0; i < enemy.size(); i++) {
            enemy.get(i).draw(canvas);
        }

        canvas.drawBitmap(scoreBgImage, T.getWidth() - scoreBgImage.getWidth(), T.getHeight() - scoreBgImage.getHeight(), null);
        // The score is centred a little left of the middle of the score panel in the bottom-right
        // corner.
        T.drawNumCenter(numImage, T.getWidth() - scoreBgImage.getWidth() / 1.8f, T.getHeight() - numImage.getHeight(), (int) score, canvas);
        for (ImageButton b : gameBtnGroup) {
            if (b.getButtonID() != Constant.RESUMEBTN && b.getButtonID() != Constant.RETURNWHENPAUSE) {
                b.draw(canvas);
            }
        }
        drawMonsterIcon(canvas);
    }

    private void initMusic() {
        // Any track still playing, such as menu music, is stopped before the game track is set.
        // The game track starts only when music is enabled.
        if (T.getMusicPlayer() != null && T.getMusicPlayer().isPlaying()) {
            T.getMusicPlayer().stop();
        }
        if (viewControl.isMusic()) {
            T.setMusicPlayer(T.getContext(), R.raw.game);
            T.getMusicPlayer().start();
        }
    }

    /**
     * Saves the truncated score at once with commit, which writes synchronously, so the record
     * survives even if the round is left before the result screen. Every element is then told the
     * round has ended.
     */
    private void setStateForOver() {
        readyToOver = true;
        if (score > highScore) {
            highScore = (int) score;
            sp.edit().putInt("highScore", (int) score).commit();
        }
        squirrel.setDie();
        if (props != null) {
            props.setOver();
        }
        for (Element w : wall) {
            w.setOver();
        }
        for (Element b : barrier) {
            b.setOver();
        }
        for (Role r : enemy) {
            r.gameOver();
        }
        for (Element v : vineRoad) {
            v.setOver();
        }
    }

    private void initBtn() {
        // The button IDs must match doBtnAction and the resume and return filters in touchDown,
        // drawGame and drawPause.
        overBtnGroup.add(new ImageButton(T.getContext(), T.d(155), T.getHeight() / 2 + gameOverImage.getHeight() / 2 - T.d(20), R.drawable.retry, Constant.RETRYBTN, 0));
        overBtnGroup.get(0).setRightAlign();
        overBtnGroup.add(new ImageButton(T.getContext(), T.d(210), T.getHeight() / 2 + gameOverImage.getHeight() / 2 - T.d(8), R.drawable.back, Constant.BACKBTN, 0));

        // The pause button sits at the bottom-left corner. Return and resume are placed on
        // opposite sides, T.d(20) beyond the screen edges, and aligned inward.
        gameBtnGroup.add(new ImageButton(T.getContext(), 0, T.getHeight(), R.drawable.pausebtn, Constant.PAUSEBTN, 0));
        gameBtnGroup.get(0).setLeftAlign();
        gameBtnGroup.add(new ImageButton(T.getContext(), -T.d(20), T.getHeight() - T.d(100), R.drawable.returnwhenpause, Constant.RETURNWHENPAUSE, 0));
        gameBtnGroup.get(1).setLeftAlign();
        gameBtnGroup.add(new ImageButton(T.getContext(), T.getWidth() + T.d(20), T.getHeight() - T.d(200), R.drawable.resumebtn, Constant.RESUMEBTN, 0));
        gameBtnGroup.get(2).setRightAlign();
    }

    private void doBtnAction(int btnId) {
        switch (btnId) {
            case Constant.RETRYBTN:
                viewControl.setGameState(Constant.STARTGAME);
                break;
            case Constant.BACKBTN:
                viewControl.setGameState(Constant.WELCOME);
                break;
            // Pausing pauses the music only if it is enabled and playing. Resume restarts it
            // whenever music is enabled.
            case Constant.PAUSEBTN:
                pause = true;
                if (T.getMusicPlayer() != null && viewControl.isMusic() && T.getMusicPlayer().isPlaying()) {
                    T.getMusicPlayer().pause();
                }
                break;
            case Constant.RESUMEBTN:
                pause = false;
                if (T.getMusicPlayer() != null && viewControl.isMusic()) {
                    T.getMusicPlayer().start();
                }
                break;
            case Constant.RETURNWHENPAUSE:
                viewControl.setGameState(Constant.WELCOME);
                break;
        }
    }

    /**
     * Adds a vine road level with each vine monster still above the screen. It is called after
     * every enemy spawn.
     */
    private void createVineRoad() {
        for (int i = 0; i < enemy.size(); i++) {
            // Only vine monsters still above the top edge get a road, placed at the monster's
            // height.
            if (enemy.get(i).getKind() == Constant.VINEMONSTER && enemy.get(i).getPosY() < 0) {
                vineRoad.add(new VineRoad(enemy.get(i).getPosY(), speed));
            }
        }
    }

    private void propsLogic() {
        if (props != null) {
            props.logic();
            // A prop is picked up only while squirrel.getState() returns 0. Without this check it
            // keeps falling and is dropped past the screen bottom.
            if (squirrel.isCollision(props) && squirrel.getState() == 0) {
                squirrel.setProtected(true);
                T.getSoundPool().play(T.getSoundMap().get("getShield"), T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1f);
                props = null;
            } else if (props.getPosY() > T.getHeight()) {
                props = null;
            }
        }
    }

    private void drawMonsterIcon(Canvas canvas) {
        int index = -1;
        // Maps the counted enemy kind to its icon (devil, vine monster, fireball). Other kinds draw
        // nothing.
        switch (squirrel.getCurrentEnemyState()) {
            case Constant.DEVIL:
                index = 0;
                break;
            case Constant.VINEMONSTER:
                index = 2;
                break;
            case Constant.FIREBALL:
                index = 1;
                break;
        }
        // One icon is drawn for each counted enemy, into slots that end at the right edge. For
        // example, with 40 px icons on a 480 px screen, counts 1 to 3 fill x = 360, 400 and 440
        // above the score panel.
        for (int i = 0; i < squirrel.getEnemyCount(); i++) {
            if (index > -1) {
                canvas.drawBitmap(changeIconImage[index], T.getWidth() - (3 - i) * changeIconImage[index].getWidth(), T.getHeight() - scoreBgImage.getHeight() - changeIconImage[index].getHeight(), null);
            }
        }
    }

    private void drawPause(Canvas canvas) {
        canvas.drawBitmap(pauseLogoImage, T.getWidth() / 2 - pauseLogoImage.getWidth() / 2, 0, null);
        for (ImageButton b : gameBtnGroup) {
            // These are the two buttons that drawGame leaves out, so the two screens never show
            // the same button.
            if (b.getButtonID() == Constant.RESUMEBTN || b.getButtonID() == Constant.RETURNWHENPAUSE) {
                b.draw(canvas);
            }
        }
    }

    private void create(boolean timeUp, int createTime, int kind) {
        // timer is incremented before create runs, so the first spawn comes on the first full
        // period, such as frame 50 for enemies. A spawn blocked here is not retried until the next
        // multiple.
        if (timeUp && timer % createTime != 0) {
            return;
        } else {
            boolean create = true;
            // Nothing spawns while any barrier, enemy or the prop is within T.d(100) of the top.
            // This blocks all four kinds, vine roads included, so new objects do not overlap near
            // the spawn edge.
            for (int i = 0; i < barrier.size(); i++) {
                if (barrier.get(i).getPosY() < T.d(100)) {
                    create = false;
                    break;
                }
            }
            if (create) {
                for (int i = 0; i < enemy.size(); i++) {
                    if (enemy.get(i).getPosY() < T.d(100)) {
                        create = false;
                        break;
                    }
                }
            }
            if (props != null) {
                if (props.getPosY() < T.d(100)) {
                    create = false;
                }
            }

            if (create) {
                switch (kind) {
                    case 0:
                        // The factory is given the score, and createVineRoad then gives a new vine
                        // monster its road.
                        enemy.add(factory.createEnemy(Wall.wallWidth(), speed, score));
                        createVineRoad();
                        return;
                    case 1:
                        barrier.add(new Vine(speed));
                        return;
                    case 2:
                        // This replaces any prop still lower on screen, since only the top band
                        // was checked above.
                        props = new Props(Wall.wallWidth(), speed);
                        return;
                    case 3:
                        vineRoad.add(new VineRoad(speed));
                        return;
                }
            }
        }
    }

    /**
     * The banner moves in draw, not logic, so it advances by speed on each painted frame. It
     * slides down during play and back up after the fatal hit until gameOver is set, and it is
     * dropped for good once it passes the screen bottom.
     */
    private void showNewRecord(Canvas canvas) {
        if (newRecordImage != null) {
            // This shows only when a stored record above 300 is being beaten, and stays once it
            // has come in, after the fatal hit has saved the score as the record.
            if (sp.getInt("highScore", 0) > 300 && (score > sp.getInt("highScore", 0) || newRecordY > -newRecordImage.getHeight())) {
                // A firework is added on every sixth frame until there are more than eight, and
                // newRecord then stops further ones. Finished effects are removed by the loop
                // below.
                if (!newRecord && timer % 6 == 0) {
                    T.getSoundPool().play(T.getSoundMap().get("newRecord"), T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1f);
                    recordEffect.add(new ExplodeEffect(T.getIntNum(T.getWidth() - 200) + 100, newRecordY, 300, newRecordFireImage, true));
                    if (recordEffect.size() > 8) {
                        newRecord = true;
                    }
                }
                canvas.drawBitmap(newRecordImage, 0, newRecordY, null);
                for (int i = 0; i < recordEffect.size(); i++) {
                    recordEffect.get(i).draw(canvas);
                    if (recordEffect.get(i).logic()) {
                        recordEffect.remove(i);
                        i-- ;
                    }
                }
                if (readyToOver && !gameOver) {
                    newRecordY -= speed;
                } else if (!readyToOver) {
                    newRecordY += speed;
                }
                if (newRecordY > T.getHeight()) {
                    newRecordImage = null;
                }
            }
        }
    }

    private void loadAnimation() {
        // The shared animation cache is cleared and refilled with the monster, attack and squirrel
        // frames used in this round.
        Animation.clear();
        Animation.getAnimation("monster", 0, 0);
        Animation.getAnimation("monster", 1, 0);
        Animation.getAnimation("monster", 2, 0);
        Animation.getAnimation("monster", 3, 0);
        Animation.getAnimation("monster", 4, 0);
        Animation.getAnimation("attack", 0, 0);
        Animation.getAnimation("squirrel", 0, 0);
    }

    @Override
    public void onKeyDown() {
        // The back key leaves for the welcome screen after game over. Otherwise it toggles pause,
        // with the music following if enabled, which is the same as the pause and resume buttons.
        if (gameOver) {
            viewControl.setGameState(Constant.WELCOME);
        } else {
            pause = !pause;
            if (T.getMusicPlayer() != null && viewControl.isMusic()) {
                if (pause) {
                    T.getMusicPlayer().pause();
                } else {
                    T.getMusicPlayer().start();
                }
            }
        }
    }
}
