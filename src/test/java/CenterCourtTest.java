/*
 * Plays the CenterCourt MIDlet end to end inside the headless host, steering and checking it
 * through its fields. startHost launches the host on a thread of its own and polls until the
 * MIDlet shows its intro. From then on, the helpers act for the cancelled timer: tick runs the
 * game's task and flushes the repaint, press calls keyPressed by reflection and then ticks, and
 * text paints the shown canvas into a recording Graphics. The tests run in name order against one
 * shared MIDlet instance, so each test starts from the state the previous one left. Standard
 * output is captured so a test can read what the tone player prints.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays CenterCourt in MicroEmulator's headless host, the jobs of JOBS.md in their order. The host
 * starts once, so every test leaves the MIDlet on the menu for the next one. After the start test
 * the timer is cancelled and each tick is stepped here.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CenterCourtTest {

    /**
     * Holds everything printed after startHost swaps System.out, the host's output included. It is
     * never cleared, so job02 searches the whole run so far.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Set once the host's current MIDlet is a CenterCourt. If that never happens within the wait,
     * it stays null and job01 fails on assertNotNull.
     */
    static CenterCourt court;

    @BeforeClass
    public static void startHost() throws Exception {
        // Autoflush is on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(out, true));
        // The record store is kept in memory. job09 relies on it starting with no stored score.
        String[] args = {"--rms", "memory", "--appclassloader", "system", "CenterCourt"};
        // Runs on its own thread so this method can keep polling while the host runs.
        new Thread(() -> Headless.main(args)).start();
        // Polls at most 200 times, 50 ms apart, which is about 10 s. It stops only when the MIDlet
        // has been found and its intro is the current displayable.
        for (int i = 0; i < 200 && (court == null || court.display.getCurrent() != court.intro); i++) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() instanceof CenterCourt) {
                court = (CenterCourt) MIDletBridge.getCurrentMIDlet();
            }
        }
    }

    /** One timer tick: the task, then the repaint it asked for on the canvas that is shown. */
    static void tick() {
        // Runs the task on the test thread. After job01 cancels the timer, no other thread runs
        // it. The cast fails if the shown displayable is not a Canvas.
        court.mover.run();
        ((Canvas) court.display.getCurrent()).serviceRepaints();
    }

    /** A key on the shown canvas, then one tick. Each canvas of the game makes keyPressed public. */
    static void press(int key) throws Exception {
        Object shown = court.display.getCurrent();
        // getMethod finds only public methods. A canvas without a public keyPressed throws
        // NoSuchMethodException here.
        shown.getClass().getMethod("keyPressed", int.class).invoke(shown, key);
        tick();
    }

    static int fire() {
        // The key code for the FIRE game action depends on the device, so it is asked of a canvas
        // instead of being fixed.
        return court.intro.getKeyCode(Canvas.FIRE);
    }

    /** Ticks until done holds, for at most 200 ticks. */
    static void tickUntil(BooleanSupplier done) {
        // The 200-tick cap stops a stuck game from hanging the run. The assertion after the loop
        // then fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            tick();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the host shows canvas c. */
    static void await(Canvas c) throws InterruptedException {
        // Waits in real time, at most 100 × 20 ms = 2 s, because the switch of canvas may show
        // only after the host has handled it.
        for (int i = 0; i < 100 && court.display.getCurrent() != c; i++) {
            Thread.sleep(20);
        }
        assertSame(c, court.display.getCurrent());
        c.serviceRepaints();
    }

    /** The strings one paint of the shown canvas draws. */
    static String text() throws Exception {
        final StringBuilder sb = new StringBuilder();
        Object shown = court.display.getCurrent();
        // Calls paint with a Graphics that records only drawString. The other calls it overrides
        // do nothing, so only the text is captured.
        shown.getClass().getMethod("paint", Graphics.class).invoke(shown, new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                // Each string ends with '|' so that neighbouring strings don't run together.
                sb.append(s).append('|');
            }
            public void drawImage(Image img, int x, int y, int anchor) {
            }
            public void fillRect(int x, int y, int w, int h) {
            }
            public void drawRect(int x, int y, int w, int h) {
            }
            public void setColor(int rgb) {
            }
            public void setFont(Font font) {
            }
        });
        return sb.toString();
    }

    /** Moves the menu bar to entry n, counted from 1, with the keys. */
    static void select(int n) throws Exception {
        // The menu has six entries, so six presses always reach any entry. For example, going from
        // 1 to 4 takes three DOWN presses. The assertion catches an entry that was never reached.
        for (int i = 0; i < 6 && court.selectno != n; i++) {
            press(court.intro.getKeyCode(court.selectno < n ? Canvas.DOWN : Canvas.UP));
        }
        assertEquals(n, court.selectno);
    }

    /**
     * Opens menu entry n, which shows screen, and returns that screen's text once FIRE has taken
     * it back to the menu.
     */
    static String open(int n, int screen) throws Exception {
        select(n);
        press(fire());
        assertEquals(screen, court.screen);
        // Captured before the second FIRE, which leaves the screen.
        String shown = text();
        press(fire());
        assertEquals(2, court.screen);
        return shown;
    }

    /**
     * Plays one serve: waits for it, then, when the digit box shows, presses the shown digit
     * (answer 1), another digit (answer 2) or nothing (0). Returns the serve's state, 1 or 2 for
     * its side, once the point is over and the opponent waits again.
     */
    static int serve(int answer) throws Exception {
        // pitchCount reaching 1 marks the start of a serve, and serveState then holds its side.
        tickUntil(() -> court.pitchCount == 1);
        int state = court.serveState;
        tickUntil(() -> court.numberShown == 1);
        int hidden = court.hiddenNumber;
        if (answer == 1) {
            // Digit 5 is entered with the FIRE key code. Every other digit uses KEY_NUM0 plus the
            // digit.
            press(hidden == 5 ? fire() : Canvas.KEY_NUM0 + hidden);
        } else if (answer == 2) {
            // Picks 2 when the hidden digit is 1 and 1 otherwise, so the wrong answer never
            // matches.
            press(hidden == 1 ? Canvas.KEY_NUM2 : Canvas.KEY_NUM1);
        }
        tickUntil(() -> court.serveState == 5 || court.serveState == 6);
        return state;
    }

    @Test
    public void job01StartLoadsImagesRunsTimerAndShowsIntro() throws Exception {
        assertNotNull("the host started CenterCourt", court);
        assertSame(court.intro, court.display.getCurrent());
        assertNotNull(court.imggameover);
        for (int i = 0; i < 100 && court.frameCount < 3; i++) {
            Thread.sleep(20);
        }
        // From here on, the timer no longer ticks. Each test steps the game itself.
        court.timer.cancel();
        court.intro.serviceRepaints();
        assertTrue("the timer drives the intro", court.frameCount >= 3);
        // "4A" gives 0x4A = 74. "FF" gives 255, which is stored in a signed byte as -1.
        assertArrayEquals("high digit first, wrapping above 127", new byte[] {74, -1},
                CenterCourt.hexToBytes("4AFF"));
    }

    @Test
    public void job02IntroPlaysToneThenShowsPressFire() throws Exception {
        // The intro's tone passed through the sound player, whose printed line carries the data
        // length.
        assertTrue(out.toString().contains("Sound: playing " + court.soundData3.length + " bytes"));
        tickUntil(() -> court.screen == 1);
        // One more tick shows that the press-fire screen holds and does not move on by itself.
        tick();
        assertEquals(1, court.screen);
        assertEquals(5, court.menuReady);
    }

    @Test
    public void job03SoftKeyOnPressFireOpensMenu() throws Exception {
        press(-6);
        assertEquals(2, court.screen);
        assertTrue(text().contains("Start2Play"));
    }

    @Test
    public void job04MenuHighlightStopsAtFirstAndLast() throws Exception {
        // UP on the first entry leaves the highlight at 1. The seven DOWN presses then run past
        // the last entry and stop at 6.
        press(court.intro.getKeyCode(Canvas.UP));
        assertEquals(1, court.selectno);
        for (int i = 0; i < 7; i++) {
            press(court.intro.getKeyCode(Canvas.DOWN));
        }
        assertEquals(6, court.selectno);
        assertEquals(158, court.selecty);
        select(1);
        assertEquals(83, court.selecty);
    }

    @Test
    public void job05Start2PlayShowsBannerThenServes() throws Exception {
        press(fire());
        await(court.gameCanvas);
        assertTrue(text().contains("Qualifying Round"));
        press(fire());
        tickUntil(() -> court.serveState == 1);
    }

    @Test
    public void job06RallyScoresAndServesAlternate() throws Exception {
        // Starts at zero, so the mis-hit case tests the floor.
        court.points = 0;
        int side = serve(2);
        assertEquals("a mis-hit at 0 stays at 0", 0, court.points);
        assertTrue(text().contains("Oops!"));
        // 3 - side swaps 1 and 2. This checks that the next serve comes from the other side.
        assertEquals("serves alternate", 3 - side, serve(1));
        assertEquals(10, court.points);
        assertTrue(text().contains("Good Shot!"));
        // With no key pressed, points go from 10 down to 5.
        assertEquals(side, serve(0));
        assertEquals(5, court.points);
        assertTrue(text().contains("Watch The Ball!"));
    }

    @Test
    public void job06KeysCountOnceAndOnlyWhileTheBoxShows() throws Exception {
        tickUntil(() -> court.pitchCount == 1);
        int hidden = court.hiddenNumber;
        press(hidden == 5 ? fire() : Canvas.KEY_NUM0 + hidden);
        // A key pressed before the digit box shows is ignored.
        assertEquals("no box yet", 0, court.keyResult);
        tickUntil(() -> court.numberShown == 1);
        press(hidden == 1 ? Canvas.KEY_NUM2 : Canvas.KEY_NUM1);
        press(hidden == 5 ? fire() : Canvas.KEY_NUM0 + hidden);
        assertEquals("the first key is final", 2, court.keyResult);
        tickUntil(() -> court.serveState == 5 || court.serveState == 6);
    }

    @Test
    public void job07LevelsFollowPoints() throws Exception {
        // A hit takes 95 to 105, which gives level 2. The two misses that follow take off 5 each,
        // back to 95 and level 1.
        court.points = 95;
        serve(1);
        assertEquals(2, court.level);
        serve(2);
        serve(2);
        assertEquals(95, court.points);
        assertEquals(1, court.level);
        // A hit takes 295 past 300 and gives level 3. Points restart at 0 and the CHAMPS banner
        // shows. The FIRE at the end dismisses it.
        court.points = 295;
        serve(1);
        assertEquals(3, court.level);
        assertEquals(0, court.points);
        assertTrue(text().contains("CHAMPS"));
        press(fire());
    }

    @Test
    public void job08LeaveAndContinueKeepsTheGame() throws Exception {
        court.points = 40;
        press(-6);
        await(court.intro);
        assertEquals(2, court.screen);
        assertTrue(text().contains("Continue2play"));
        press(fire());
        await(court.gameCanvas);
        assertEquals(40, court.points);
        assertEquals(3, court.level);
        // The timer object is kept so the pause and resume below can be checked for a second
        // timer.
        Object timer = court.timer;
        court.pauseApp();
        court.startApp();
        assertSame("a resume keeps the game and its one timer", timer, court.timer);
        assertEquals(40, court.points);
    }

    @Test
    public void job09GameOverStoresTopScoreAndPlayAgainRuns() throws Exception {
        assertEquals("nothing stored yet", 0, court.HighScoreDisplayDB());
        // 490 plus one hit makes 500, which ends the game.
        court.points = 490;
        serve(1);
        await(court.gameover);
        String shown = text();
        assertTrue(shown.contains("Well Played!!") && shown.contains("Your score is 500"));
        assertEquals(100, court.HighScoreDisplayDB());
        // HighScore returns false for a score equal to or below the stored one, and the stored
        // value stays 100.
        assertFalse("an equal score is not stored", court.HighScore(100));
        assertFalse(court.HighScore(99));
        assertEquals(100, court.HighScoreDisplayDB());

        // Called directly, since the game-over canvas is shown. await then waits for the switch to
        // the menu.
        court.gameover.keyPressed(fire());
        await(court.intro);
        assertTrue(text().contains("Play Again"));
        press(fire());
        await(court.gameCanvas);
        // Play Again starts a fresh game on the banner screen, with points and level reset.
        assertEquals(10, court.screen);
        assertEquals(0, court.points);
        assertEquals(1, court.level);
        press(fire());
        serve(1);
        assertEquals(10, court.points);
        // Leaves the game on the menu, as the next tests need.
        press(-6);
        await(court.intro);
    }

    @Test
    public void job10TopScoreShowsStoredScore() throws Exception {
        // The top score entry reports the 500 reached in job09.
        assertTrue(open(5, 5).contains("is 500."));
    }

    @Test
    public void job11Game2playShowsInfo() throws Exception {
        assertTrue(open(2, 3).contains("Face the opponent's serve and"));
    }

    @Test
    public void job12How2playShowsHowTo() throws Exception {
        assertTrue(open(3, 4).contains("Click that number on"));
    }

    @Test
    public void job13SoundSwitchesOffAndOn() throws Exception {
        select(4);
        press(fire());
        assertEquals(1, court.soundMode);
        assertTrue(text().contains("Sound(off)"));
        press(fire());
        assertEquals(0, court.soundMode);
        assertTrue(text().contains("Sound(on)"));
    }

    @Test
    public void job14ExitEndsTheMidlet() throws Exception {
        select(6);
        // press is not used here. After this task run the MIDlet is leaving, and the loop below
        // waits in real time, at most 2 s, for the host to drop it.
        court.intro.keyPressed(fire());
        court.mover.run();
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == court; i++) {
            Thread.sleep(20);
        }
        assertEquals(6, court.screen);
        assertNotSame(court, MIDletBridge.getCurrentMIDlet());
    }
}
