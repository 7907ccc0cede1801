/*
 * A reaction tennis game built as a MIDlet on the Nokia UI API. The opponent serves, a digit
 * flashes on screen, and the player must press that digit while the ball is in flight. The outer
 * class keeps the game state in plain fields, and the three canvases and the timer task read and
 * write those fields through their court reference. A timer task ticks every 80 ms and calls
 * scroll on the game canvas while screen is 10, or on the intro canvas otherwise; scroll applies
 * pending input and asks for a repaint, and the paint methods advance their frame counters. The
 * best score lives in a one-record store, written at game over and read by the Top Score screen.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Owns every image, counter and flag. The nested canvases and the timer task keep nothing of their
 * own beyond a reference back here, so changing what a field means requires checking Intro,
 * GameCanvas, Gameover and FieldMover together. The soundStateChanged callback does nothing.
 */
public class CenterCourt extends MIDlet implements SoundListener{

    /**
     * Name of the record store that holds the best score. HighScore and HighScoreDisplayDB both
     * open it with create set to true, so the store exists after the first call to either one.
     */
    static final String DBNAME = "CenterCourt";

    /**
     * Sprites for level 3. The m images are the serving figure at the top of the court, in five
     * poses; a1 is the player standing, b2 to b4 are the swing from the left spot, and a2, a33 and
     * a4 are the swing from the right. The o-prefixed set on the next line is drawn in their place
     * on levels 1 and 2.
     */
    public Image m1, m2, m3, m4, m5, ball, a1, b2, b3, b4, a2, a33;
    public Image a4, om1, om2, om3, om4, om5, oa1, ob2, ob3, ob4, oa2, oa33, oa4;

    /**
     * highscorecheck makes Gameover.paint write the score on its first paint only; the GameCanvas
     * constructor and PlayAgain set it back to true. highscoretext receives what HighScore
     * returns, which is true when the score was a new best.
     */
    public boolean highscorecheck = true;
    public boolean highscoretext = false;
    /**
     * imgbg2 is the court for levels 1 and 2 and imgbg the court for level 3. Both are drawn at y
     * 20, below the 20-pixel black strip that carries the score. imgjoy is the blinking picture on
     * the press-fire screen.
     */
    public Image imgbg, imgbg2, imgjoy, imgmenu, imggameover, imgintro;
    public Image shadow, introball, intronm;
    /**
     * screen values: 0 splash, 1 press-fire, 2 menu, 3 game info, 4 how to play, 5 top score, 6
     * exit, 10 playing. frameCount counts intro paints. menuReady 5 lets FIRE open the menu.
     * selectx and selecty give the top-left corner of the menu highlight, and selectno is the
     * highlighted item, from 1 to 6.
     */
    int screen, frameCount, introCount, menuReady, selectx, selecty, selectno;
    /**
     * w and h hold the game canvas size, which is read once in its constructor and used for
     * centering in GameCanvas and Gameover. gameend is 1 from the end of a game until the menu
     * starts a new one. game is 1 once the game canvas has painted and 0 after Gameover. score is
     * points / 5.
     */
    int w, h, gameend, game, score;
    Display display;
    /**
     * One-shot input flags. Intro.keyPressed sets them to 1, and Intro.scroll acts on them and
     * clears them on the next tick.
     */
    int up, down, fire;
    /**
     * introBallDir is the phase of the splash ball: 1 first fall, 2 rising, 3 falling back.
     * introBallY is its top edge, starting above the screen, and introBallStep is the vertical
     * change per frame, which grows by a fixed amount each frame.
     */
    int introBallDir = 1, introBallY = -95, introBallStep = 0;
    int soundMode;	//0=sound on, 1=sound off.
    /**
     * intro and gameCanvas are created once in the constructor and reused for the whole run.
     * gameover is replaced by a new Gameover at each End, so its constructor runs once per
     * finished game.
     */
    Intro intro;
    GameCanvas gameCanvas;
    Gameover gameover;
    /**
     * mover is the task the timer runs. A non-null timer means startApp has already run once.
     */
    FieldMover mover;
    Timer timer;
    /**
     * Match state. serveState 5 or 6 is the opponent waiting at the left or right spot, and 1 or 2
     * is a serve from there. pitchCount counts frames of the current serve and upCount frames of
     * the player's swing. playerPos 1 or 2 is the player standing left or right, and 5 or 6 is a
     * swing from there. keyResult is 0 with no answer, 1 for the right digit and 2 for a wrong
     * one. rallyState 1 to 4 is the return after a hit or miss from each side. scoreChange and
     * messageType are requests that paint acts on.
     */
    int pitchCount, ballY, ballX, playerPos, serveState, level, upCount, rallyState, keyResult, points, scoreChange, messageType, tutorialPending, serveDelay, serveCount, serveReady, numberShown, hiddenNumber, numberSide, ballDrift;
    /**
     * Each tone sequence is stored as a hex string and converted by hexToBytes while the instance
     * is built. The Sound objects on the following lines are then created from those bytes in the
     * Nokia tone format.
     */
    byte[] soundData1 = hexToBytes("024A3A55B1BDBDCD9404001728B24D5156A894144A09389000");
    Sound sound1 = new Sound(soundData1, Sound.FORMAT_TONE);
    byte[] soundData2 = hexToBytes("024A3A4DDDA5B804001F2892AC49462493124D8928C49B824CA400");
    Sound sound2 = new Sound(soundData2, Sound.FORMAT_TONE);
    byte[] soundData3 = hexToBytes("024A3A69A5B9D1C9BD7DB585D1AC04003326937049B8289C1459AA2705118289C14460937049B8289C14588000");
    Sound sound3 = new Sound(soundData3, Sound.FORMAT_TONE);

    /**
     * Replaced by a new Random, seeded by the library's default, before each random value is
     * drawn.
     */
    private Random mRandom;  // 計算元

    /**
     * Builds both canvases before getting the display. The GameCanvas constructor stores the
     * canvas width and height in w and h, which later paints rely on. Images are loaded later, in
     * startApp.
     */
    public CenterCourt() {

        intro = new Intro(this);
        gameCanvas = new GameCanvas(this);
        display = Display.getDisplay(this);
    }

    /**
     * Called from GameCanvas.paint when level 3 reaches 500 points. The Gameover constructor
     * copies points into score before it resets the game through PlayAgain; that order is what
     * keeps the final score.
     */
    public void End() {
        gameover = new Gameover(this);
        display.setCurrent(gameover);
    }

    /**
     * Stores i as the best score when it is higher than the stored one, and returns whether it
     * did. The store holds one record of one byte, and a missing record counts as 0. Example: with
     * 40 stored, i = 56 returns true and leaves record 1 holding 56, while i = 40 returns false
     * and changes nothing. A RecordStoreException at any step makes the method return false.
     */
    public boolean HighScore(int i) {	//Add new highscore
        byte[] data = null;
        byte[] dbdata = new byte[1];

        try {
            RecordStore db = RecordStore.openRecordStore(DBNAME, true);

            // On a store that has just been created, getRecord(1) throws InvalidRecordIDException.
            // The one-byte array allocated above is what lets the catch set a stored value of 0.
            try {
                dbdata = db.getRecord(1);
            } catch (InvalidRecordIDException iv) {
                dbdata[0] = 0;
            }

            // The comparison is made between byte values, so i is cast to the same width as the
            // stored byte first.
            if (dbdata[0] < (byte) i) {
                db.closeRecordStore();
                db = null;

                // The store is deleted and created again instead of having its record updated. In
                // a fresh store the single record added next gets ID 1, which is the ID both
                // readers ask for.
                RecordStore.deleteRecordStore(DBNAME);
                db = RecordStore.openRecordStore(DBNAME, true);

                data = new byte[1];
                data[0] = (byte) i;
                db.addRecord(data, 0, data.length);
                db.closeRecordStore();

                return true;
            } else {
                db.closeRecordStore();
            }

        } catch (RecordStoreException e) { /* Ignore */ }
        return false;
    }

    /**
     * Returns the stored best score byte. It returns 0 when the store has no record 1 or when any
     * store error occurs, and it creates the store if none exists. The value is points / 5, so
     * callers multiply it by 5 before showing it; a stored 40 is shown as 200.
     */
    public byte HighScoreDisplayDB() {	//Get highscore
        byte[] dbdata = new byte[1];

        try {
            RecordStore db = RecordStore.openRecordStore(DBNAME, true);

            try {
                dbdata = db.getRecord(1);
                db.closeRecordStore();
                db = null;
                return dbdata[0];

            } catch (InvalidRecordIDException e) {
                dbdata[0] = 0;
            }

            db.closeRecordStore();
            db = null;

        } catch (RecordStoreException e) { /* Ignore */ }
        return 0;
    }

    /**
     * Resets the same fields startApp sets, except soundMode, and sets screen back to 0. It is
     * called by the Gameover constructor after the final score has been copied, and again by the
     * intro canvas before a new game when gameend is 1.
     */
    public void PlayAgain() {
        highscorecheck = true;
        highscoretext = false;
        screen = 0;
        frameCount = 0;
        up = 0;
        down = 0;
        fire = 0;
        // Puts the highlight back on the first menu item. selecty 83 sits just above the first
        // label at y 85, and each later item is 15 pixels lower.
        selectx = 15;
        selecty = 83;
        selectno = 1;
        pitchCount = 0;
        // Places the ball above and to the left of the canvas until a serve or return gives it a
        // position.
        ballX = -20;
        ballY = -20;
        serveState = 5;
        numberShown = 0;
        upCount = 0;
        playerPos = 2;
        level = 1;
        rallyState = 0;
        keyResult = 0;
        points = 0;
        scoreChange = 0;
        messageType = 0;
        // While tutorialPending is 1, the start banner is shown and the serve timer does not run;
        // FIRE clears it.
        tutorialPending = 1;
        serveCount = 0;
        serveReady = 0;
        // The wait before the first serve, in frames. Later waits are drawn at random, from 7 to
        // 16 frames.
        serveDelay = 8;
    }

    /**
     * Turns a string of hex digit pairs into bytes, two characters per byte with the high nibble
     * first. A character from 0 to 9 maps to its digit value; any other character is counted from
     * 'A' as 10. Example: "1F" gives (1 << 4) + ('F' - 'A' + 10) = 16 + 15 = 31. The byte count is
     * length / 2, so with an odd length the last character is never read.
     */
    public static byte[] hexToBytes(String str) {
        str.toUpperCase();
        byte[] bytes = new byte[str.length() / 2];
        int n = 0;
        int i = 0;

        // leftrange counts the pairs still to convert. n moves two characters at a time, and n / 2
        // is the output index.
        int leftrange = str.length() / 2;
        while (leftrange > 0) {
            if (str.charAt(n) >= '0' && str.charAt(n) <= '9') {
                i = (str.charAt(n) - '0') << 4;
            } else {
                i = (str.charAt(n) - 'A' + 10) << 4;
            }

            if (str.charAt(n + 1) >= '0' && str.charAt(n + 1) <= '9') {
                i += str.charAt(n + 1) - '0';
            } else {
                i += str.charAt(n + 1) - 'A' + 10;
            }

            // Pairs worth 128 to 255 keep their bit pattern but become negative byte values.
            bytes[n / 2] = (byte) i;
            n += 2;
            leftrange--;
        }
        return bytes;
    }

    public void startApp() {
        // A resume after pauseApp keeps the game and its one timer as they are.
        if (timer != null) {
            return;
        }

        // A failure on any image stops the loading at that call. The image fields after it stay
        // null, and the exception is dropped.
        try {
            imgintro = Image.createImage("/intro.gif");
            introball = Image.createImage("/introball.gif");
            intronm = Image.createImage("/intronm.gif");
            shadow = Image.createImage("/shadow.gif");
            imgbg = Image.createImage("/gamebg.gif");
            imgbg2 = Image.createImage("/gamebg2.gif");
            imgjoy = Image.createImage("/joystick.png");
            imgmenu = Image.createImage("/bgmenu.gif");
            m1 = Image.createImage("/m1.gif");
            m2 = Image.createImage("/m2.gif");
            m3 = Image.createImage("/m3.gif");
            m4 = Image.createImage("/m4.gif");
            m5 = Image.createImage("/m5.gif");
            ball = Image.createImage("/ball.gif");
            a1 = Image.createImage("/a1.gif");
            b2 = Image.createImage("/b2.gif");
            b3 = Image.createImage("/b3.gif");
            b4 = Image.createImage("/b4.gif");
            a2 = Image.createImage("/a2.gif");
            a33 = Image.createImage("/a33.gif");
            a4 = Image.createImage("/a4.gif");

            om1 = Image.createImage("/lm1.gif");
            om2 = Image.createImage("/lm2.gif");
            om3 = Image.createImage("/lm3.gif");
            om4 = Image.createImage("/lm4.gif");
            om5 = Image.createImage("/lm5.gif");
            oa1 = Image.createImage("/la1.gif");
            ob2 = Image.createImage("/lb2.gif");
            ob3 = Image.createImage("/lb3.gif");
            ob4 = Image.createImage("/lb4.gif");
            oa2 = Image.createImage("/la2.gif");
            oa33 = Image.createImage("/la33.gif");
            oa4 = Image.createImage("/la4.gif");

            imggameover = Image.createImage("/gameover.gif");

        } catch (Exception e) { /* Ignore */ }

        // The same starting values PlayAgain sets, plus sound on.
        screen = 0;
        frameCount = 0;
        up = 0;
        down = 0;
        fire = 0;
        soundMode = 0;	//Default Sound ON.
        selectx = 15;
        selecty = 83;
        selectno = 1;
        pitchCount = 0;
        ballX = -20;
        ballY = -20;
        serveState = 5;
        numberShown = 0;
        upCount = 0;
        playerPos = 2;
        level = 1;
        rallyState = 0;
        keyResult = 0;
        points = 0;
        scoreChange = 0;
        messageType = 0;
        tutorialPending = 1;
        serveCount = 0;
        serveReady = 0;
        serveDelay = 8;
        sound1.setGain(255);
        sound2.setGain(255);
        sound3.setGain(255);
        mover = new FieldMover(this);
        timer = new Timer();
        // The first run is immediate and then one every 80 ms. Each run leads to one repaint
        // request, so frame counts throughout the program are in units of this period: the
        // 51-frame splash lasts about four seconds.
        timer.schedule(mover, 0, 80);
        display.setCurrent(intro);
    }

    /**
     * Nothing is stopped here, so the timer keeps running while the MIDlet is paused.
     */
    public void pauseApp() {
    }

    /**
     * Cancels the timer so no more scroll calls arrive. The intro canvas calls this just before
     * notifyDestroyed when Exit is chosen.
     */
    public void destroyApp(boolean x) {
        timer.cancel();
    }

    public void soundStateChanged(Sound sound, int i) {
    }

    //--------------GameCanvas Class-----------------------------------------
    public static class GameCanvas extends FullCanvas {

        /**
         * Link to the MIDlet that holds all match state. This canvas draws the match and also runs
         * the match logic, one frame per paint.
         */
        private final CenterCourt court;

        /**
         * Stores the full-screen size in w and h for use by other classes, and resets the two
         * high-score flags.
         */
        public GameCanvas(CenterCourt court) {
            this.court = court;
            court.highscorecheck = true;
            court.highscoretext = false;
            court.w = getWidth();
            court.h = getHeight();
        }

        /**
         * Draws one frame and advances the match by that frame. The steps run in this order:
         * background, opponent and serve setup, served ball, player and swing, digit box, returned
         * ball, score change, texts, start banner, level check, serve timer. Later steps read
         * values that earlier ones set in the same call. For example, the rallyState chosen in the
         * swing step is drawn by the return step in the same frame, so this order must be kept.
         */
        public void paint(Graphics g) {
            // Once play has painted, the menu offers Continue2play instead of a fresh start.
            court.game = 1;
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, court.w, 20);
            DirectUtils.getDirectGraphics(g);

            // Levels 1 and 2 share imgbg2 and the o-prefixed sprites, and level 3 uses the other
            // set. A level outside 1 to 3 would draw no background or sprites.
            if ((court.level == 1) || (court.level == 2)) {
                g.drawImage(court.imgbg2, 0, 20, Graphics.LEFT | Graphics.TOP);
            } else {
                if (court.level == 3) {
                    g.drawImage(court.imgbg, 0, 20, Graphics.LEFT | Graphics.TOP);
                }
            }

            // States 5 and 6 draw the waiting opponent at x 62 or 76. The serve states 1 and 2
            // draw their own poses further down.
            if (court.serveState == 5) {
                if ((court.level == 1) || (court.level == 2)) {
                    g.drawImage(court.om5, 62, 47, Graphics.LEFT | Graphics.TOP);
                } else {
                    if (court.level == 3) {
                        g.drawImage(court.m5, 62, 47, Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else {
                if (court.serveState == 6) {
                    if ((court.level == 1) || (court.level == 2)) {
                        g.drawImage(court.om5, 76, 47, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if (court.level == 3) {
                            g.drawImage(court.m5, 76, 47, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                } else {
                    // pitchCount grows by one on every paint of a serve. On its first frame, the
                    // random values for the whole serve are drawn: where the digit box goes, how
                    // far the ball drifts per frame near the end, and the digit itself.
                    if ((court.serveState == 1) || (court.serveState == 2)) {
                        court.pitchCount++;
                        if (court.pitchCount == 1) {
                            court.mRandom = new Random();
                            // nextInt() % 2 keeps the sign of nextInt, so numberSide is -1, 0 or
                            // 1. Each value selects one of three box positions.
                            court.numberSide = (court.mRandom.nextInt() % 2);
                            court.mRandom = new Random();
                            // The absolute value of nextInt() % 3 is 0 to 2, so ballDrift ends up
                            // as 10, 11 or 12 pixels per frame.
                            court.ballDrift = (court.mRandom.nextInt() % 3);
                            if (court.ballDrift < 0) {
                                court.ballDrift = -court.ballDrift;
                            }
                            court.ballDrift += 10;
                            court.mRandom = new Random();
                            // The remainder lies between -(n-1) and n-1, for n = 3, 6 or 9. After
                            // the sign is dropped and 1 is added, the digit is 1 to 3 on level 1,
                            // 1 to 6 on level 2 and 1 to 9 on level 3. Example on level 2: a
                            // remainder of -4 becomes 4, then 5.
                            if (court.level == 1) {
                                court.hiddenNumber = (court.mRandom.nextInt() % 3);
                            } else {
                                if (court.level == 2) {
                                    court.hiddenNumber = (court.mRandom.nextInt() % 6);
                                } else {
                                    if (court.level == 3) {
                                        court.hiddenNumber = (court.mRandom.nextInt() % 9);
                                    }
                                }
                            }
                            if (court.hiddenNumber < 0) {
                                court.hiddenNumber = -court.hiddenNumber;
                            }
                            court.hiddenNumber++;
                        }
                    }
                }
            }

            // Opponent poses during a serve from the left spot: pitchCount 1 to 2 uses the first
            // pose, 3 to 4 the second, 5 to 10 the third and 11 to 12 the fourth; after that the
            // waiting pose returns.
            if (court.serveState == 1) {
                if (court.pitchCount <= 2) {
                    if ((court.level == 1) || (court.level == 2)) {
                        g.drawImage(court.om1, 66, 50, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if (court.level == 3) {
                            g.drawImage(court.m1, 66, 50, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                } else {
                    if ((court.pitchCount > 2) && (court.pitchCount <= 4)) {
                        if ((court.level == 1) || (court.level == 2)) {
                            g.drawImage(court.om2, 66, 44, Graphics.LEFT | Graphics.TOP);
                        } else {
                            if (court.level == 3) {
                                g.drawImage(court.m2, 66, 44, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    } else {
                        if ((court.pitchCount > 4) && (court.pitchCount <= 10)) {
                            if ((court.level == 1) || (court.level == 2)) {
                                g.drawImage(court.om3, 66, 38, Graphics.LEFT | Graphics.TOP);
                            } else {
                                if (court.level == 3) {
                                    g.drawImage(court.m3, 66, 38, Graphics.LEFT | Graphics.TOP);
                                }
                            }
                        } else {
                            if ((court.pitchCount > 10) && (court.pitchCount <= 12)) {
                                if ((court.level == 1) || (court.level == 2)) {
                                    g.drawImage(court.om4, 65, 41, Graphics.LEFT | Graphics.TOP);
                                } else {
                                    if (court.level == 3) {
                                        g.drawImage(court.m4, 65, 41, Graphics.LEFT | Graphics.TOP);
                                    }
                                }
                            } else {
                                if (court.pitchCount > 12) {
                                    if ((court.level == 1) || (court.level == 2)) {
                                        g.drawImage(court.om5, 62, 47, Graphics.LEFT | Graphics.TOP);
                                    } else {
                                        if (court.level == 3) {
                                            g.drawImage(court.m5, 62, 47, Graphics.LEFT | Graphics.TOP);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The served ball is drawn only while no return is under way. Once rallyState is
                // set, the return code further down draws the ball, and this track stops,
                // including its miss ending at frame 25.
                if ((court.pitchCount > 4) && (court.pitchCount <= 10) && (court.rallyState == 0)) {
                    // The toss: frame 6 places the ball at (68, 27) and frame 7 lifts it to y 21.
                    // Frame 8 holds it there, and frames 9 and 10 lower it to 23 and 25. At frame
                    // 10 the digit is switched on, and it is drawn later in this same paint.
                    if (court.pitchCount == 6) {
                        court.ballX = 68;
                        court.ballY = 27;
                    } else {
                        if ((court.pitchCount > 5) && (court.pitchCount <= 7)) {
                            court.ballY -= 6;
                        } else {
                            if ((court.pitchCount > 8) && (court.pitchCount <= 10)) {
                                court.ballY += 2;
                            }
                        }
                    }
                    if (court.pitchCount == 10) {
                        court.numberShown = 1;
                    }
                    g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                } else {
                    // Frames 11 and 12 are the strike; frame 12 moves the ball to (84, 57).
                    if ((court.pitchCount > 10) && (court.pitchCount <= 12) && (court.rallyState == 0)) {
                        if (court.pitchCount == 12) {
                            court.ballX = 84;
                            court.ballY = 57;
                        }
                        g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                    } else {
                        // Flight toward the player. Frames 13 to 16 add (10, 17) each time,
                        // reaching (124, 125). Frame 17 sets (139, 127) and hides the digit, so
                        // the digit was visible from frame 10 to 16, about 0.56 s. Frames 18 to 25
                        // add ballDrift across and 2 down.
                        if ((court.pitchCount > 12) && (court.pitchCount <= 25) && (court.rallyState == 0)) {
                            if ((court.pitchCount > 12) && (court.pitchCount <= 16)) {
                                court.ballX += 10;
                                court.ballY += 17;
                            } else {
                                if (court.pitchCount == 17) {
                                    court.ballX = 139;
                                    court.ballY = 127;
                                } else {
                                    if ((court.pitchCount > 17) && (court.pitchCount <= 25)) {
                                        court.ballX += court.ballDrift;
                                        court.ballY += 2;
                                    }
                                }
                            }
                            g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                            if (court.pitchCount == 17) {
                                court.numberShown = 0;
                            }
                            // A serve that reaches frame 25 with no return counts as a miss. It
                            // takes 5 points and shows "Watch The Ball!". The opponent then waits
                            // at the right spot and the player stands left, and the serve timer is
                            // armed.
                            if (court.pitchCount == 25) {
                                court.serveState = 6;
                                court.pitchCount = 0;
                                court.scoreChange = 1;
                                court.messageType = 1;
                                court.playerPos = 1;
                                court.serveReady = 1;
                            }
                        }
                    }
                }

            } else {
                // A serve from the right spot mirrors the left one with its own coordinates. The
                // ball is tossed from (80, 27) and struck at (69, 62), then moves by (-7, 15) per
                // frame to (41, 122). At frame 17 it jumps to (31, 126), then drifts left by
                // ballDrift. Its miss ending leads to serveState 5 with the player on the right.
                if (court.serveState == 2) {
                    if (court.pitchCount <= 2) {
                        if ((court.level == 1) || (court.level == 2)) {
                            g.drawImage(court.om1, 79, 51, Graphics.LEFT | Graphics.TOP);
                        } else {
                            if (court.level == 3) {
                                g.drawImage(court.m1, 79, 51, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    } else {
                        if ((court.pitchCount > 2) && (court.pitchCount <= 4)) {
                            if ((court.level == 1) || (court.level == 2)) {
                                g.drawImage(court.om2, 78, 44, Graphics.LEFT | Graphics.TOP);
                            } else {
                                if (court.level == 3) {
                                    g.drawImage(court.m2, 78, 44, Graphics.LEFT | Graphics.TOP);
                                }
                            }
                        } else {
                            if ((court.pitchCount > 4) && (court.pitchCount <= 10)) {
                                if ((court.level == 1) || (court.level == 2)) {
                                    g.drawImage(court.om3, 79, 38, Graphics.LEFT | Graphics.TOP);
                                } else {
                                    if (court.level == 3) {
                                        g.drawImage(court.m3, 79, 38, Graphics.LEFT | Graphics.TOP);
                                    }
                                }
                            } else {
                                if ((court.pitchCount > 10) && (court.pitchCount <= 12)) {
                                    if ((court.level == 1) || (court.level == 2)) {
                                        g.drawImage(court.om4, 77, 41, Graphics.LEFT | Graphics.TOP);
                                    } else {
                                        if (court.level == 3) {
                                            g.drawImage(court.m4, 77, 41, Graphics.LEFT | Graphics.TOP);
                                        }
                                    }
                                } else {
                                    if (court.pitchCount > 12) {
                                        if ((court.level == 1) || (court.level == 2)) {
                                            g.drawImage(court.om5, 76, 47, Graphics.LEFT | Graphics.TOP);
                                        } else {
                                            if (court.level == 3) {
                                                g.drawImage(court.m5, 76, 47, Graphics.LEFT | Graphics.TOP);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if ((court.pitchCount > 4) && (court.pitchCount <= 10) && (court.rallyState == 0)) {
                        if (court.pitchCount == 6) {
                            court.ballX = 80;
                            court.ballY = 27;
                        } else {
                            if ((court.pitchCount > 5) && (court.pitchCount <= 7)) {
                                court.ballY -= 6;
                            } else {
                                if ((court.pitchCount > 8) && (court.pitchCount <= 10)) {
                                    court.ballY += 2;
                                }
                            }
                        }
                        if (court.pitchCount == 10) {
                            court.numberShown = 1;
                        }
                        g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if ((court.pitchCount > 10) && (court.pitchCount <= 12) && (court.rallyState == 0)) {
                            if (court.pitchCount == 12) {
                                court.ballX = 69;
                                court.ballY = 62;
                            }
                            g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                        } else {
                            if ((court.pitchCount > 12) && (court.pitchCount <= 25) && (court.rallyState == 0)) {
                                if ((court.pitchCount > 12) && (court.pitchCount <= 16)) {
                                    court.ballX -= 7;
                                    court.ballY += 15;
                                } else {
                                    if (court.pitchCount == 17) {
                                        court.ballX = 31;
                                        court.ballY = 126;
                                    } else {
                                        if ((court.pitchCount > 17) && (court.pitchCount <= 25)) {
                                            court.ballX -= court.ballDrift;
                                            court.ballY += 2;
                                        }
                                    }
                                }
                                g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                                if (court.pitchCount == 17) {
                                    court.numberShown = 0;
                                } else {
                                    if (court.pitchCount == 25) {
                                        court.serveState = 5;
                                        court.pitchCount = 0;
                                        court.scoreChange = 1;
                                        court.messageType = 1;
                                        court.playerPos = 2;
                                        court.serveReady = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // playerPos 1 and 2 draw the standing player at x 34 or 113. Positions 5 and 6 are
            // swings from those spots, timed by upCount, which grows by one per paint while the
            // swing lasts.
            if (court.playerPos == 1) {
                if ((court.level == 1) || (court.level == 2)) {
                    g.drawImage(court.oa1, 34, 136, Graphics.LEFT | Graphics.TOP);
                } else {
                    if (court.level == 3) {
                        g.drawImage(court.a1, 34, 136, Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else {
                if (court.playerPos == 2) {
                    if ((court.level == 1) || (court.level == 2)) {
                        g.drawImage(court.oa1, 113, 136, Graphics.LEFT | Graphics.TOP);
                    } else {
                        if (court.level == 3) {
                            g.drawImage(court.a1, 113, 136, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                } else {
                    // A swing from the left: upCount 1 to 2 standing, 3 and 4 the wind-up poses, 5
                    // the strike, 6 to 7 holding the strike pose, and from 8 standing at x 8.
                    if (court.playerPos == 5) {
                        court.upCount++;
                        if (court.upCount <= 2) {
                            if ((court.level == 1) || (court.level == 2)) {
                                g.drawImage(court.oa1, 34, 136, Graphics.LEFT | Graphics.TOP);
                            } else {
                                if (court.level == 3) {
                                    g.drawImage(court.a1, 34, 136, Graphics.LEFT | Graphics.TOP);
                                }
                            }
                        } else {
                            if (court.upCount == 3) {
                                if ((court.level == 1) || (court.level == 2)) {
                                    g.drawImage(court.ob2, 20, 136, Graphics.LEFT | Graphics.TOP);
                                } else {
                                    if (court.level == 3) {
                                        g.drawImage(court.b2, 20, 136, Graphics.LEFT | Graphics.TOP);
                                    }
                                }
                            } else {
                                if (court.upCount == 4) {
                                    if ((court.level == 1) || (court.level == 2)) {
                                        g.drawImage(court.ob3, 16, 131, Graphics.LEFT | Graphics.TOP);
                                    } else {
                                        if (court.level == 3) {
                                            g.drawImage(court.b3, 16, 131, Graphics.LEFT | Graphics.TOP);
                                        }
                                    }
                                } else {
                                    if (court.upCount == 5) {
                                        // At the strike, the answer becomes the return: the right
                                        // digit gives rallyState 1 and a wrong digit gives 2. The
                                        // return step below starts drawing it in this same frame.
                                        if (court.keyResult == 1) {
                                            court.rallyState = 1;
                                        } else {
                                            if (court.keyResult == 2) {
                                                court.rallyState = 2;
                                            }
                                        }
                                        if ((court.level == 1) || (court.level == 2)) {
                                            g.drawImage(court.ob4, 8, 124, Graphics.LEFT | Graphics.TOP);
                                        } else {
                                            if (court.level == 3) {
                                                g.drawImage(court.b4, 8, 124, Graphics.LEFT | Graphics.TOP);
                                            }
                                        }
                                    } else {
                                        if ((court.upCount == 6) || (court.upCount == 7)) {
                                            if ((court.level == 1) || (court.level == 2)) {
                                                g.drawImage(court.ob4, 8, 124, Graphics.LEFT | Graphics.TOP);
                                            } else {
                                                if (court.level == 3) {
                                                    g.drawImage(court.b4, 8, 124, Graphics.LEFT | Graphics.TOP);
                                                }
                                            }
                                        } else {
                                            if (court.upCount >= 8) {
                                                if ((court.level == 1) || (court.level == 2)) {
                                                    g.drawImage(court.oa1, 8, 136, Graphics.LEFT | Graphics.TOP);
                                                } else {
                                                    if (court.level == 3) {
                                                        g.drawImage(court.a1, 8, 136, Graphics.LEFT | Graphics.TOP);
                                                    }
                                                }
                                                if (court.upCount == 30) {
                                                    court.upCount = 0;
                                                    court.pitchCount = 0;
                                                    court.serveState = 5;
                                                    court.ballX = -20;
                                                    court.ballY = -20;
                                                    court.rallyState = 0;
                                                    court.keyResult = 0;
                                                    court.playerPos = 2;
                                                    court.serveReady = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A swing from the right follows the same upCount timing with the a2, a33
                        // and a4 poses. From frame 8 the player stands at x 135.
                        if (court.playerPos == 6) {
                            court.upCount++;
                            if (court.upCount <= 2) {
                                if ((court.level == 1) || (court.level == 2)) {
                                    g.drawImage(court.oa1, 113, 136, Graphics.LEFT | Graphics.TOP);
                                } else {
                                    if (court.level == 3) {
                                        g.drawImage(court.a1, 113, 136, Graphics.LEFT | Graphics.TOP);
                                    }
                                }
                            } else {
                                if (court.upCount == 3) {
                                    if ((court.level == 1) || (court.level == 2)) {
                                        g.drawImage(court.oa2, 123, 136, Graphics.LEFT | Graphics.TOP);
                                    } else {
                                        if (court.level == 3) {
                                            g.drawImage(court.a2, 123, 136, Graphics.LEFT | Graphics.TOP);
                                        }
                                    }
                                } else {
                                    if (court.upCount == 4) {
                                        if ((court.level == 1) || (court.level == 2)) {
                                            g.drawImage(court.oa33, 130, 136, Graphics.LEFT | Graphics.TOP);
                                        } else {
                                            if (court.level == 3) {
                                                g.drawImage(court.a33, 130, 136, Graphics.LEFT | Graphics.TOP);
                                            }
                                        }
                                    } else {
                                        if (court.upCount == 5) {
                                            // The right digit gives rallyState 3 and a wrong digit
                                            // gives 4.
                                            if (court.keyResult == 1) {
                                                court.rallyState = 3;
                                            } else {
                                                if (court.keyResult == 2) {
                                                    court.rallyState = 4;
                                                }
                                            }
                                            if ((court.level == 1) || (court.level == 2)) {
                                                g.drawImage(court.oa4, 132, 127, Graphics.LEFT | Graphics.TOP);
                                            } else {
                                                if (court.level == 3) {
                                                    g.drawImage(court.a4, 132, 127, Graphics.LEFT | Graphics.TOP);
                                                }
                                            }
                                        } else {
                                            if ((court.upCount == 6) || (court.upCount == 7)) {
                                                if ((court.level == 1) || (court.level == 2)) {
                                                    g.drawImage(court.oa4, 132, 127, Graphics.LEFT | Graphics.TOP);
                                                } else {
                                                    if (court.level == 3) {
                                                        g.drawImage(court.a4, 132, 127, Graphics.LEFT | Graphics.TOP);
                                                    }
                                                }
                                            } else {
                                                if (court.upCount >= 8) {
                                                    if ((court.level == 1) || (court.level == 2)) {
                                                        g.drawImage(court.oa1, 135, 136, Graphics.LEFT | Graphics.TOP);
                                                    } else {
                                                        if (court.level == 3) {
                                                            g.drawImage(court.a1, 135, 136, Graphics.LEFT | Graphics.TOP);
                                                        }
                                                    }
                                                    if (court.upCount == 30) {
                                                        court.upCount = 0;
                                                        court.pitchCount = 0;
                                                        court.serveState = 6;
                                                        court.ballX = -20;
                                                        court.ballY = -20;
                                                        court.rallyState = 0;
                                                        court.keyResult = 0;
                                                        court.playerPos = 1;
                                                        court.serveReady = 1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The box is drawn only while numberShown is 1. numberSide -1 centers it on the
            // canvas, 0 places it at x 15 and 1 at x 75. The digit is centered in the 20-pixel box
            // and starts 4 pixels below its top.
            if (court.numberShown == 1) {
                if (court.numberSide == -1) {
                    g.setColor(0, 0, 0);
                    g.fillRect((court.w / 2) - 10, (court.h / 2) - 10, 20, 20);
                    g.setColor(255, 255, 255);
                    g.drawRect((court.w / 2) - 10, (court.h / 2) - 10, 20, 20);
                    g.setColor(255, 255, 255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.drawString(court.hiddenNumber + "", court.w / 2, (court.h / 2) - 6, Graphics.HCENTER | Graphics.TOP);
                } else {
                    if (court.numberSide == 0) {
                        g.setColor(0, 0, 0);
                        g.fillRect(15, (court.h / 2) - 10, 20, 20);
                        g.setColor(255, 255, 255);
                        g.drawRect(15, (court.h / 2) - 10, 20, 20);
                        g.setColor(255, 255, 255);
                        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        g.drawString(court.hiddenNumber + "", 25, (court.h / 2) - 6, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        if (court.numberSide == 1) {
                            g.setColor(0, 0, 0);
                            g.fillRect(75, (court.h / 2) - 10, 20, 20);
                            g.setColor(255, 255, 255);
                            g.drawRect(75, (court.h / 2) - 10, 20, 20);
                            g.setColor(255, 255, 255);
                            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                            g.drawString(court.hiddenNumber + "", 85, (court.h / 2) - 6, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                }
            }


            // A good return from the left. The ball follows fixed points from (48, 107) at upCount
            // 5 to (121, 45) at 13. At 14 the point ends: plus 10 points, "Good Shot!", the
            // opponent waits at the left spot, the player stands right, and the serve timer is
            // armed.
            if (court.rallyState == 1) {
                if (court.upCount == 4) {
                    court.ballX = 33;
                    court.ballY = 111;
                } else {
                    if (court.upCount == 5) {
                        court.ballX = 48;
                        court.ballY = 107;
                    } else {
                        if (court.upCount == 6) {
                            court.ballX = 64;
                            court.ballY = 102;
                        } else {
                            if (court.upCount == 7) {
                                court.ballX = 79;
                                court.ballY = 97;
                            } else {
                                if (court.upCount == 8) {
                                    court.ballX = 94;
                                    court.ballY = 92;
                                } else {
                                    if (court.upCount == 9) {
                                        court.ballX = 102;
                                        court.ballY = 83;
                                    } else {
                                        if (court.upCount == 10) {
                                            court.ballX = 107;
                                            court.ballY = 76;
                                        } else {
                                            if (court.upCount == 11) {
                                                court.ballX = 112;
                                                court.ballY = 67;
                                            } else {
                                                if (court.upCount == 12) {
                                                    court.ballX = 117;
                                                    court.ballY = 57;
                                                } else {
                                                    if (court.upCount == 13) {
                                                        court.ballX = 121;
                                                        court.ballY = 45;
                                                    } else {
                                                        if (court.upCount == 14) {
                                                            court.rallyState = 0;
                                                            court.upCount = 0;
                                                            court.pitchCount = 0;
                                                            court.serveState = 5;
                                                            court.keyResult = 0;
                                                            court.ballX = -20;
                                                            court.ballY = -20;
                                                            court.scoreChange = 2;
                                                            court.messageType = 2;
                                                            court.playerPos = 2;
                                                            court.serveReady = 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
            } else {
                // A wrong digit from the left. The ball starts at (27, 111) and moves by (-3, -10)
                // for upCount 6 to 9, ending at (15, 71). At 9 the point ends with 5 points taken
                // and "Oops!".
                if (court.rallyState == 2) {
                    if (court.upCount == 5) {
                        court.ballX = 27;
                        court.ballY = 111;
                    } else {
                        if ((court.upCount > 5) && (court.upCount <= 9)) {
                            court.ballX -= 3;
                            court.ballY -= 10;
                        }
                    }
                    g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                    if (court.upCount == 9) {
                        court.rallyState = 0;
                        court.upCount = 0;
                        court.pitchCount = 0;
                        court.serveState = 5;
                        court.keyResult = 0;
                        court.ballX = -20;
                        court.ballY = -20;
                        court.scoreChange = 1;
                        court.messageType = 3;
                        court.playerPos = 2;
                        court.serveReady = 1;
                    }
                } else {
                    // A good return from the right. The ball follows fixed points from (130, 108)
                    // at upCount 5 to (28, 49) at 13. At 14 it scores like rallyState 1, but the
                    // opponent waits at the right spot and the player stands left.
                    if (court.rallyState == 3) {
                        if (court.upCount == 4) {
                            court.ballX = 149;
                            court.ballY = 114;
                        } else {
                            if (court.upCount == 5) {
                                court.ballX = 130;
                                court.ballY = 108;
                            } else {
                                if (court.upCount == 6) {
                                    court.ballX = 111;
                                    court.ballY = 102;
                                } else {
                                    if (court.upCount == 7) {
                                        court.ballX = 92;
                                        court.ballY = 96;
                                    } else {
                                        if (court.upCount == 8) {
                                            court.ballX = 73;
                                            court.ballY = 90;
                                        } else {
                                            if (court.upCount == 9) {
                                                court.ballX = 63;
                                                court.ballY = 80;
                                            } else {
                                                if (court.upCount == 10) {
                                                    court.ballX = 54;
                                                    court.ballY = 71;
                                                } else {
                                                    if (court.upCount == 11) {
                                                        court.ballX = 41;
                                                        court.ballY = 61;
                                                    } else {
                                                        if (court.upCount == 12) {
                                                            court.ballX = 35;
                                                            court.ballY = 51;
                                                        } else {
                                                            if (court.upCount == 13) {
                                                                court.ballX = 28;
                                                                court.ballY = 49;
                                                            } else {
                                                                if (court.upCount == 14) {
                                                                    court.rallyState = 0;
                                                                    court.upCount = 0;
                                                                    court.pitchCount = 0;
                                                                    court.serveState = 6;
                                                                    court.keyResult = 0;
                                                                    court.ballX = -20;
                                                                    court.ballY = -20;
                                                                    court.scoreChange = 2;
                                                                    court.messageType = 2;
                                                                    court.playerPos = 1;
                                                                    court.serveReady = 1;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                    } else {
                        // A wrong digit from the right. The ball starts at (153, 120) and moves by
                        // (3, -10) to (165, 80) at upCount 9. There the point ends as a miss, with
                        // the opponent waiting right and the player left.
                        if (court.rallyState == 4) {
                            if (court.upCount == 5) {
                                court.ballX = 153;
                                court.ballY = 120;
                            } else {
                                if ((court.upCount > 5) && (court.upCount <= 9)) {
                                    court.ballX += 3;
                                    court.ballY -= 10;
                                }
                            }
                            g.drawImage(court.ball, court.ballX, court.ballY, Graphics.LEFT | Graphics.TOP);
                            if (court.upCount == 9) {
                                court.rallyState = 0;
                                court.upCount = 0;
                                court.pitchCount = 0;
                                court.serveState = 6;
                                court.keyResult = 0;
                                court.ballX = -20;
                                court.ballY = -20;
                                court.scoreChange = 1;
                                court.messageType = 3;
                                court.playerPos = 1;
                                court.serveReady = 1;
                            }
                        }
                    }
                }
            }

            // scoreChange is a one-shot request set by the serve and rally endings: 1 takes 5
            // points, 2 adds 10. It is applied and cleared in the same paint, so the score moves
            // once per event. Points never go below 0.
            if (court.scoreChange == 1) {
                court.points -= 5;
                if (court.points < 0) {
                    court.points = 0;
                }
                court.scoreChange = 0;
            } else {
                if (court.scoreChange == 2) {
                    court.points += 10;
                    court.scoreChange = 0;
                }
            }

            // The score is drawn on the black strip painted at the start of this method.
            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("score : " + court.points, court.w / 2, 3, Graphics.HCENTER | Graphics.TOP);

            // Banners show only while the opponent waits between serves. messageType keeps its
            // last value, so the same banner returns after every point until a different result
            // replaces it; 0 shows none.
            if ((court.serveState == 5) || (court.serveState == 6)) {
                g.setColor(255, 255, 0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if (court.messageType == 1) {
                    g.drawString("Watch The Ball!", court.w / 2, 20, Graphics.HCENTER | Graphics.TOP);
                } else {
                    if (court.messageType == 2) {
                        g.drawString("Good Shot!", court.w / 2, 20, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        if (court.messageType == 3) {
                            g.drawString("Oops!", court.w / 2, 20, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                }
            }

            // While tutorialPending is 1, a black band covers the middle of the court with the
            // round title and the start prompt. The serve timer below stays idle until FIRE clears
            // the flag.
            if (court.tutorialPending == 1) {
                if (court.level == 3) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 90, court.w, 40);
                    g.setColor(255, 255, 255);
                    g.drawString("Now play with the", court.w / 2, 92, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("CHAMPS", court.w / 2, 105, Graphics.HCENTER | Graphics.TOP);
                } else {
                    if (court.level == 1) {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 90, court.w, 40);
                        g.setColor(255, 255, 255);
                        g.drawString("Qualifying Round", court.w / 2, 95, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                g.setColor(255, 255, 0);
                g.drawString("Fire or key 5 to Start.", court.w / 2, 117, Graphics.HCENTER | Graphics.TOP);
            }

            // On levels 1 and 2 the level follows points in both directions: below 100 is level 1
            // and 100 to 299 is level 2, so losing points can drop level 2 back to 1. Reaching 300
            // moves to level 3 once, resets points to 0 and raises the start banner again. On
            // level 3 the first three tests fail, and 500 points end the game. Example: 295 plus a
            // good return gives 305, which becomes level 3 with 0 points.
            if ((court.points < 100) && (court.level != 3)) {
                court.level = 1;
            } else {
                if ((court.points >= 100) && (court.points < 300) && (court.level != 3)) {
                    court.level = 2;
                } else {
                    if ((court.points >= 300) && (court.level != 3)) {
                        court.level = 3;
                        court.points = 0;
                        court.tutorialPending = 1;
                    } else {
                        if ((court.points >= 500) && (court.level == 3)) {
                            // End shows Gameover, whose constructor copies points into score and
                            // calls PlayAgain, so the rest of this paint runs on the reset state.
                            // gameend = 1 then makes the menu start a fresh game.
                            court.End();
                            court.gameend = 1;
                        }
                    }
                }
            }

            // After each point serveReady is 1, and serveCount counts frames. When the count
            // equals serveDelay, waiting state 5 or 6 becomes serve 1 or 2, and the next delay is
            // |nextInt() % 10| + 7, between 7 and 16 frames. Example: a remainder of -3 gives a
            // delay of 10, about 0.8 s.
            if ((court.serveReady == 1) && (court.tutorialPending == 0)) {
                court.serveCount++;
                if ((court.serveState == 5) && (court.serveCount == court.serveDelay)) {
                    court.serveState = 1;
                    court.serveCount = 0;
                    court.serveReady = 0;
                    court.mRandom = new Random();
                    court.serveDelay = (court.mRandom.nextInt() % 10);
                    if (court.serveDelay < 0) {
                        court.serveDelay = -court.serveDelay;
                    }
                    court.serveDelay += 7;
                } else {
                    if ((court.serveState == 6) && (court.serveCount == court.serveDelay)) {
                        court.serveState = 2;
                        court.serveCount = 0;
                        court.serveReady = 0;
                        court.mRandom = new Random();
                        court.serveDelay = (court.mRandom.nextInt() % 10);
                        if (court.serveDelay < 0) {
                            court.serveDelay = -court.serveDelay;
                        }
                        court.serveDelay += 7;
                    }
                }
            }
        }


        /**
         * Called by the timer task each tick while screen is 10. Once a key has answered, a player
         * standing at spot 1 or 2 switches to swing 5 or 6, and paint times the swing with
         * upCount. A right answer and a wrong one start the same swing; the difference shows only
         * at its strike frame. A repaint is requested on every call.
         */
        public void scroll() {
            if (court.keyResult == 1 && court.playerPos == 1) {
                court.playerPos = 5;
            } else if (court.keyResult == 1 && court.playerPos == 2) {
                court.playerPos = 6;
            } else {
                if (court.keyResult == 2 && court.playerPos == 1) {
                    court.playerPos = 5;
                } else {
                    if (court.keyResult == 2 && court.playerPos == 2) {
                        court.playerPos = 6;
                    }
                }
            }
            repaint();
        }

        //----------keyPressed------------
        public void keyPressed(int key) {
            // An answer is taken only while the digit is shown and only once per serve: keyResult
            // must still be 0, and setting it also hides the digit. The matching key gives 1, and
            // any other key with a branch below gives 2.
            switch (getGameAction(key)) {
                // FIRE both dismisses the start banner and answers for the digit 5. Dismissing
                // sets serveCount to 4, so the first wait is serveDelay minus 4 frames; with the
                // starting delay of 8, that is 4 frames.
                case FIRE:
                    if (court.tutorialPending == 1) {
                        court.tutorialPending = 0;
                        court.serveCount = 4;
                        court.serveReady = 1;
                    }

                    if (court.numberShown == 1) {
                        if (court.hiddenNumber == 5 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.hiddenNumber != 5 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }
                    break;

                default:
                    // Each digit key 1 to 4 and 6 to 9 checks the shown digit against itself. Keys
                    // with no branch do nothing.
                    if (key == Canvas.KEY_NUM1) {
                        if (court.numberShown == 1 && court.hiddenNumber == 1 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.numberShown == 1 && court.hiddenNumber != 1 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }

                    if (key == Canvas.KEY_NUM2) {
                        if (court.numberShown == 1 && court.hiddenNumber == 2 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.numberShown == 1 && court.hiddenNumber != 2 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }

                    if (key == Canvas.KEY_NUM3) {
                        if (court.numberShown == 1 && court.hiddenNumber == 3 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.numberShown == 1 && court.hiddenNumber != 3 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }

                    if (key == Canvas.KEY_NUM4) {
                        if (court.numberShown == 1 && court.hiddenNumber == 4 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.numberShown == 1 && court.hiddenNumber != 4 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }

                    if (key == Canvas.KEY_NUM6) {
                        if (court.numberShown == 1 && court.hiddenNumber == 6 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.numberShown == 1 && court.hiddenNumber != 6 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }

                    if (key == Canvas.KEY_NUM7) {
                        if (court.numberShown == 1 && court.hiddenNumber == 7 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.numberShown == 1 && court.hiddenNumber != 7 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }

                    if (key == Canvas.KEY_NUM8) {
                        if (court.numberShown == 1 && court.hiddenNumber == 8 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.numberShown == 1 && court.hiddenNumber != 8 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }

                    if (key == Canvas.KEY_NUM9) {
                        if (court.numberShown == 1 && court.hiddenNumber == 9 && court.keyResult == 0) {
                            court.keyResult = 1;
                            court.numberShown = 0;
                        } else {
                            if (court.numberShown == 1 && court.hiddenNumber != 9 && court.keyResult == 0) {
                                court.keyResult = 2;
                                court.numberShown = 0;
                            }
                        }
                    }

                    // Going to screen 2 shows the menu on the intro canvas. Because screen is no
                    // longer 10, the timer drives the intro canvas and the match stops advancing.
                    if (key == -6) {	//RSK
                        court.screen = 2;
                        court.display.setCurrent(court.intro);
                    }
                    break;
            }
        }
    }
    //-------Gameover Class----------------------------------------------------------------

    public static class Gameover extends FullCanvas {

        /**
         * Link to the MIDlet. This canvas shows the final score and records it as a best score on
         * its first paint.
         */
        private final CenterCourt court;

        /**
         * score is taken from points before PlayAgain sets points to 0. Points only change in
         * steps of 5 and 10 from 0 and are never negative, so the division is exact: 505 points
         * give 101, shown again as 505. PlayAgain also sets screen to 0, so from now on the timer
         * calls the intro canvas.
         */
        public Gameover(CenterCourt court) {
            this.court = court;
            court.score = court.points / 5;
            court.game = 0;
            court.PlayAgain();
        }

        /**
         * HighScore runs on the first paint after construction only, because highscorecheck is
         * cleared here. Later repaints just redraw the picture and text.
         */
        public void paint(Graphics g) {
            if (court.highscorecheck) {
                court.highscoretext = court.HighScore(court.score);
                court.highscorecheck = false;
            }
            g.drawImage(court.imggameover, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Well Played!!", court.w / 2, 175, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Your score is " + (court.score * 5), court.w / 2, 190, Graphics.HCENTER | Graphics.TOP);
        }


        /**
         * FIRE or the right soft key goes back to the menu on screen 2. With gameend 1 and game 0,
         * the menu then offers Play Again.
         */
        public void keyPressed(int key) {
            switch (getGameAction(key)) {
                case FIRE:
                    court.screen = 2;
                    court.display.setCurrent(court.intro);
                    break;
                default:
                    if (key == -6) {	//RSK
                        court.screen = 2;
                        court.display.setCurrent(court.intro);
                    }
            }
        }
    }

//----------------------CLASS MOVER---------------------------
    static class FieldMover extends TimerTask {

        /**
         * Link to the MIDlet; run is one timer tick.
         */
        private final CenterCourt court;

        FieldMover(CenterCourt _court) {
            court = _court;
        }

        /**
         * Exactly one canvas is advanced per tick: the game canvas while screen is 10, and the
         * intro canvas for every other screen, including while Gameover is on display.
         */
        public void run() {
            if (court.screen == 10) {
                court.gameCanvas.scroll();
            } else {
                court.intro.scroll();
            }
        }
    }

    //---Intro class-------------------------------------------------------
    public static class Intro extends FullCanvas {

        /**
         * Link to the MIDlet. This canvas draws the splash, the press-fire screen, the menu and
         * its three text pages, and acts on screens 6 and 10 when it paints them.
         */
        private final CenterCourt court;

        public Intro(CenterCourt court) {
            this.court = court;
        }

        /**
         * Draws the current screen. frameCount goes up on every intro paint, whatever the screen,
         * and is reset only when the splash ends and in PlayAgain.
         */
        public void paint(Graphics g) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            court.frameCount++;

            if (court.screen == 0) {
                // On the first splash frame, all three sounds are stopped and sound3 is started
                // once. With sound off, the splash stays silent.
                if (court.soundMode == 0 && court.frameCount == 1) {
                    court.sound1.stop();
                    court.sound2.stop();
                    court.sound3.stop();
                    court.sound3.play(1);
                }
                g.drawImage(court.imgintro, 0, 0, Graphics.LEFT | Graphics.TOP);
                // Phase 1 drops the ball with a step that grows by 3 per frame: from y -95 it
                // passes -92, -86 and -77, and reaches 70 on the tenth frame, which turns it
                // upward with step -5. Phases 2 and 3 add 1 per frame, so the ball rises until the
                // step is 0 and falls until it is 5. The first rise goes from 70 to 60, and after
                // that the ball bounces between 60 and 75.
                if (court.introBallDir == 1) {
                    court.introBallStep += 3;
                    court.introBallY += court.introBallStep;
                    if (court.introBallY >= 65) {
                        court.introBallDir = 2;
                        court.introBallStep = -5;
                    }
                } else {
                    if (court.introBallDir == 2) {
                        court.introBallStep += 1;
                        court.introBallY += court.introBallStep;
                        if (court.introBallStep == 0) {
                            court.introBallDir = 3;
                        }
                    } else {
                        if (court.introBallDir == 3) {
                            court.introBallStep += 1;
                            court.introBallY += court.introBallStep;
                            if (court.introBallStep == 5) {
                                court.introBallDir = 2;
                                court.introBallStep = -6;
                            }
                        }
                    }
                }
                // The shadow appears from frame 7 and the title picture from frame 10.
                if (court.frameCount >= 7) {
                    g.drawImage(court.shadow, 23, 143, Graphics.LEFT | Graphics.TOP);
                }
                g.drawImage(court.introball, 37, court.introBallY, Graphics.LEFT | Graphics.TOP);
                if (court.frameCount >= 10) {
                    g.drawImage(court.intronm, 8, 10, Graphics.LEFT | Graphics.TOP);
                }

                // From frame 30, a 105-pixel bar fills at 5 pixels per frame. On frame 51 the
                // filled part is 5 * 21 = 105, the whole bar, and the splash gives way to screen
                // 1. menuReady stays 0 during the splash, so FIRE cannot open the menu yet.
                if (court.frameCount >= 30) {
                    g.setColor(255, 0, 0);
                    g.fillRect(39, 162, 105, 8);
                    g.setColor(0, 0, 0);
                    g.fillRect(39, 162, 5 * (court.frameCount - 30), 8);
                    court.menuReady = 0;
                }
                // Only the step is cleared. introBallDir and introBallY are kept, so the bounce
                // carries on from where it was.
                if (court.frameCount > 50) {
                    court.screen = 1;
                    court.frameCount = 0;
                    court.menuReady = 0;
                    court.introBallStep = 0;
                }

            } else if (court.screen == 1) {	//Show Fire to Start
                g.drawImage(court.imgintro, 0, 0, Graphics.LEFT | Graphics.TOP);

                // Screen 1 continues the same bounce. Phase 1 is treated like phase 3 here, so a
                // ball still in its first fall joins the 60 to 75 bounce.
                if (court.introBallDir == 1 || court.introBallDir == 3) {
                    court.introBallStep += 1;
                    court.introBallY += court.introBallStep;
                    if (court.introBallStep == 5) {
                        court.introBallDir = 2;
                        court.introBallStep = -6;
                    }
                } else {
                    if (court.introBallDir == 2) {
                        court.introBallStep += 1;
                        court.introBallY += court.introBallStep;
                        if (court.introBallStep == 0) {
                            court.introBallDir = 3;
                        }
                    }
                }
                g.drawImage(court.shadow, 23, 143, Graphics.LEFT | Graphics.TOP);
                g.drawImage(court.introball, 37, court.introBallY, Graphics.LEFT | Graphics.TOP);
                g.drawImage(court.intronm, 8, 10, Graphics.LEFT | Graphics.TOP);
                g.setColor(0, 0, 0);
                g.fillRect(39, 162, 105, 8);
                g.setColor(255, 255, 255);
                // introCount runs from 1 to 11 and then back to 0. The picture is hidden at 5 and
                // 10, so it blinks twice per cycle.
                court.introCount++;
                if (court.introCount % 5 != 0) {
                    g.drawImage(court.imgjoy, 40, 162, Graphics.LEFT | Graphics.TOP);
                }
                if (court.introCount > 10) {
                    court.introCount = 0;
                }
                // menuReady 5 tells scroll that FIRE on this screen opens the menu. That test
                // comes before every menu branch there.
                court.menuReady = 5;

            } else if (court.screen == 2) {	//Show Menu
                g.drawImage(court.imgmenu, 0, 0, Graphics.LEFT | Graphics.TOP);
                // The highlight is a translucent bar with alpha 0xCC at selectx, selecty. It is
                // drawn before the labels so the text stays on top.
                dg.setARGBColor(0xCCFFCC00);
                g.fillRect(court.selectx, court.selecty, 145, 14);
                g.setColor(0x00000000);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // The first label depends on two flags: Continue2play while game is 1, Play Again
                // after a finished game when game is 0, and Start2Play before any game.
                if (court.gameend == 1) {
                    if (court.game == 1) {
                        g.drawString("Continue2play", 40, 85, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawString("Play Again", 40, 85, Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (court.gameend != 1) {
                    if (court.game == 1) {
                        g.drawString("Continue2play", 40, 85, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawString("Start2Play", 40, 85, Graphics.LEFT | Graphics.TOP);
                    }
                }
                // Labels sit 15 pixels apart from y 85 to 160. This matches the 15-pixel steps of
                // selecty in scroll, so selectno 1 to 6 covers them in order.
                g.drawString("Game2play", 40, 100, Graphics.LEFT | Graphics.TOP);
                g.drawString("How2play", 40, 115, Graphics.LEFT | Graphics.TOP);
                if (court.soundMode == 0) {
                    g.drawString("Sound(on)", 40, 130, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawString("Sound(off)", 40, 130, Graphics.LEFT | Graphics.TOP);
                }
                g.drawString("Top Score", 40, 145, Graphics.LEFT | Graphics.TOP);
                g.drawString("Exit", 40, 160, Graphics.LEFT | Graphics.TOP);

            } else if (court.screen == 3) {	//Show Game Info	
                g.drawImage(court.imgmenu, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.setColor(0x00000000);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Game2play ", getWidth() / 2, 40, Graphics.HCENTER | Graphics.TOP);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("Face the opponent's serve and", 5, 60, Graphics.LEFT | Graphics.TOP);
                g.drawString("last out a long volley of shots.", 5, 72, Graphics.LEFT | Graphics.TOP);
                g.drawString("You get 10 points for hitting the", 5, 84, Graphics.LEFT | Graphics.TOP);
                g.drawString("ball & lose 5 points for missing", 5, 96, Graphics.LEFT | Graphics.TOP);
                g.drawString("the ball  or hitting it late.", 5, 108, Graphics.LEFT | Graphics.TOP);

            } else if (court.screen == 4) {	//Show How to Play
                g.drawImage(court.imgmenu, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.setColor(0x00000000);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("How2play ", getWidth() / 2, 40, Graphics.HCENTER | Graphics.TOP);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("The rival serves and a ", 5, 60, Graphics.LEFT | Graphics.TOP);
                g.drawString("number (0-9) flashes on the", 5, 72, Graphics.LEFT | Graphics.TOP);
                g.drawString("screen. Click that number on", 5, 84, Graphics.LEFT | Graphics.TOP);
                g.drawString("your keypad as the ball reaches", 5, 96, Graphics.LEFT | Graphics.TOP);
                g.drawString("the racket. Don't key too soon", 5, 108, Graphics.LEFT | Graphics.TOP);
                g.drawString("or too late.", 5, 120, Graphics.LEFT | Graphics.TOP);

            } else if (court.screen == 5) {	//Show Top Score
                g.drawImage(court.imgmenu, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.setColor(0x00000000);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Top Score", getWidth() / 2, 40, Graphics.HCENTER | Graphics.TOP);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("The highest score", getWidth() / 2, 75, Graphics.HCENTER | Graphics.TOP);
                // The stored byte is points / 5, so it is multiplied back here. The store is
                // opened on every paint of this screen.
                g.drawString("is " + (court.HighScoreDisplayDB() * 5) + ".", getWidth() / 2, 90, Graphics.HCENTER | Graphics.TOP);

            } else if (court.screen == 6) {	//Exit
                // screen 6 is set by choosing Exit in scroll. The MIDlet ends on the next intro
                // paint.
                court.destroyApp(false);
                court.notifyDestroyed();
            } else if (court.screen == 10) {	//Start the Game
                // After a finished game the state is reset again before play, and screen goes back
                // to 10, which PlayAgain set to 0. A game left with the right soft key carries on
                // unchanged.
                if (court.gameend == 1) {
                    court.PlayAgain();
                    court.gameend = 0;
                    court.screen = 10;
                }
                // Showing the game canvas makes it visible. Because screen is 10, the timer calls
                // its scroll from the next tick on.
                court.display.setCurrent(court.gameCanvas);
            }
        }

        //----------scroll-----------
        public void scroll() {
            // UP and DOWN move the highlight only on the menu and only within items 1 to 6, 15
            // pixels per item.
            if (court.up == 1 && court.screen == 2 && court.selectno > 1) {
                court.selectno--;
                court.up = 0;
                court.selecty -= 15;
            }
            if (court.down == 1 && court.screen == 2 && court.selectno < 6) {
                court.selectno++;
                court.down = 0;
                court.selecty += 15;
            }
            // At most one FIRE branch runs per tick, since they form one else-if chain. Each text
            // page returns to the menu on FIRE because selectno still names the item that opened
            // it: item 2 for screen 3, item 3 for screen 4 and item 5 for screen 5. Item 4 flips
            // soundMode and stays on the menu.
            if (court.fire == 1 && court.menuReady == 5) {
                court.screen = 2;
                court.menuReady = 0;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 2 && court.selectno == 1) {
                // The next intro paint sees screen 10 and hands the display to the game canvas.
                court.screen = 10;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 2 && court.selectno == 2) {
                court.screen = 3;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 3 && court.selectno == 2) {
                court.screen = 2;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 2 && court.selectno == 3) {
                court.screen = 4;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 4 && court.selectno == 3) {
                court.screen = 2;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 2 && court.selectno == 4 && court.soundMode == 0) {
                court.soundMode = 1;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 2 && court.selectno == 4 && court.soundMode == 1) {
                court.soundMode = 0;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 2 && court.selectno == 5) {
                court.screen = 5;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 5 && court.selectno == 5) {
                court.screen = 2;
                court.fire = 0;
            } else if (court.fire == 1 && court.screen == 2 && court.selectno == 6) {
                court.screen = 6;
            }
            repaint();
        }

        /**
         * FIRE and the right soft key set the same flag. Either one confirms a menu item, leaves
         * the press-fire screen or closes a text page.
         */
        public void keyPressed(int key) {

            // Keys only raise flags; scroll acts on them on the next tick and clears them.
            // Several presses between ticks count as one move.
            switch (getGameAction(key)) {
                case UP:
                    if (court.up == 0) {
                        court.up = 1;
                    }
                    break;
                case DOWN:
                    if (court.down == 0) {
                        court.down = 1;
                    }
                    break;
                case FIRE:
                    if (court.fire == 0) {
                        court.fire = 1;
                    }
                    break;
                default:
                    if (key == -6) {	//RSK
                        if (court.fire == 0) {
                            court.fire = 1;
                        }
                    }
            }
        }
    }
}
