/*
 * Runs the game end to end in a headless MicroEmulator and checks what the player would see. start
 * launches main.Main with System.out captured, then attach finds the canvas and the shared
 * GameState behind the frame loop. Each test injects pointer presses and polls that state until
 * the frame thread reacts. Moles and the loop are private fields of Main, read through reflection.
 * Sound is checked by searching the captured output for the line printed when the Manager's AMR
 * player starts, and the saved best score by reading the "db_sleepytap" record store.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Each test starts main.Main in MicroEmulator with no window and taps its canvas as the phone does.
 * Tap positions lie inside the hit boxes that MenuScreen and Mole test.
 */
public class GameTest {

    /**
     * Canvas pixel coordinates as {x, y}, passed to pointerPressed by tap and tapUntilEnded.
     */
    private static final int[] MENU_PLAY = {85, 120};
    private static final int[] MENU_MUSIC = {145, 120};
    private static final int[] MENU_HELP = {110, 180};
    private static final int[] MENU_QUIT = {115, 220};
    private static final int[] BAR_PLAY = {25, 25};
    private static final int[] BAR_MUSIC = {215, 25};
    private static final int[] PAUSE_CONTINUE = {125, 120};
    private static final int[] PAUSE_AGAIN = {125, 170};
    private static final int[] PAUSE_BACK = {125, 220};
    private static final int[] HELP_BACK = {35, 25};
    /**
     * Prefix of "Played audio/x-amr: N ms", which the AMR player prints on each start; matching
     * the prefix ignores the sound's length.
     */
    private static final String SOUND = "Played audio/x-amr";

    /**
     * Autoflushing stream, so each println reaches this buffer at once and the sound checks can
     * see it while the game runs.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;
    private Main midlet;
    private GameView view;
    private GameState state;

    @Before
    public void start() {
        this.console = System.out;
        System.setOut(new PrintStream(this.printed, true));
        // The system class loader loads main.Main in the test's own loader, which the casts to
        // Main, GameView, GameLoop and GameState in attach need.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "main.Main"});
        this.attach();
    }

    /**
     * Ends the MIDlet as the phone does when it is closed, and its frame loop with it.
     */
    @After
    public void end() throws Exception {
        // The quit tests call end themselves after the MIDlet has already ended; then the current
        // MIDlet differs and destroyApp is skipped.
        if (MIDletBridge.getCurrentMIDlet() == this.midlet) {
            MIDletBridge.getMIDletAccess(this.midlet).destroyApp(true);
        }
        System.setOut(this.console);
    }

    @Test
    public void startsOnTheMenuWithNoBestScore() {
        assertEquals(0, this.state.state);
        assertFalse(this.state.playing);
        assertEquals(0, this.state.bestScore);
    }

    @Test
    public void playStartsARoundAndMolesPopUp() {
        this.tap(MENU_PLAY);
        assertEquals(1, this.state.state);
        assertTrue(this.state.playing);
        // Moles pop at random, so this waits instead of checking at once.
        this.await("a mole pops up", () -> this.poppedMole() != null);
    }

    @Test
    public void hitScoresHidesTheMoleAndPlaysTheTapSound() {
        this.tap(MENU_PLAY);
        final Object mole = this.hitMole();
        assertEquals(1, this.state.score);
        // hitMole has already asserted the one point, so only the hidden mole and the sound remain
        // to check.
        assertFalse(this.flag(mole, "popped"));
        this.await("the tap sound", () -> this.printed.toString().contains(SOUND));
    }

    /**
     * The tap is made after the frame that brings a mole's timer to zero, so the next frame kills
     * the mole and tests the tap.
     */
    @Test
    public void aTapAsTheTimeRunsOutDoesNotScoreTheDyingMole() {
        // Slot 0 holds the mole tapped from inside a frame. Slot 1 is filled by the next call of
        // the drawable, so the await below ends only after a later frame has handled that tap.
        final Object[] mole = new Object[2];
        ((GameLoop) this.get(Main.class, "loop", this.midlet)).addDrawable(graphics -> {
            if (mole[0] != null) {
                mole[1] = mole[0];
                return;
            }
            for (final Object each : this.moles()) {
                // A live mole whose timer has just reached zero is tapped at its middle from the
                // frame thread, so the tap is waiting before the next update runs.
                if (this.flag(each, "popped") && !this.flag(each, "dead") && this.number(each, "timer") == 0) {
                    mole[0] = each;
                    this.view.pointerPressed(this.number(each, "x") + 20, this.number(each, "y") + 20);
                }
            }
        });
        this.tap(MENU_PLAY);
        this.await("a tap as a mole's time runs out", () -> mole[1] != null);
        // A score of 0 shows that the tap on the dying mole earned nothing.
        assertEquals(0, this.state.score);
        assertTrue(this.flag(mole[1], "dead") && this.flag(mole[1], "popped"));
    }

    @Test
    public void musicButtonTurnsTheTapSoundOffAndOn() {
        // Music is turned off from the menu, so the first hit must print no sound. BAR_MUSIC turns
        // it back on before the second hit.
        this.tap(MENU_MUSIC);
        assertFalse(this.state.musicOn);
        this.tap(MENU_PLAY);
        this.hitMole();
        this.tap(BAR_MUSIC);
        assertTrue(this.state.musicOn);
        this.hitMole();
        this.await("the tap sound", () -> this.printed.toString().contains(SOUND));
        // indexOf equals lastIndexOf only when the line occurs exactly once, so the hit made with
        // music off printed nothing.
        assertEquals("one sound for the hit with music on", this.printed.toString().indexOf(SOUND),
                this.printed.toString().lastIndexOf(SOUND));
    }

    @Test
    public void pauseAndContinue() {
        this.tap(MENU_PLAY);
        // BAR_PLAY during a round pauses it: state 2 with playing false.
        this.tap(BAR_PLAY);
        assertEquals(2, this.state.state);
        assertFalse(this.state.playing);
        this.tap(PAUSE_CONTINUE);
        assertEquals(1, this.state.state);
        assertTrue(this.state.playing);
    }

    /**
     * A mole that is up, dead or alive, rerolls only some 40 frames after it is hidden, so those
     * that were up before again must all be down just after it.
     */
    @Test
    public void againStartsAFreshRound() {
        this.tap(MENU_PLAY);
        this.hitMole();
        // Waiting for a death puts a dead but still popped mole into the list below as well.
        this.await("a mole dies", () -> this.state.deaths > 0);
        this.tap(BAR_PLAY);
        final List up = new ArrayList();
        for (final Object mole : this.moles()) {
            if (this.flag(mole, "popped")) {
                up.add(mole);
            }
        }
        // Taken while paused, so the moles listed above are still up when Again is tapped.
        this.tap(PAUSE_AGAIN);
        assertEquals(1, this.state.state);
        assertTrue(this.state.playing);
        assertEquals(0, this.state.score);
        assertEquals(0, this.state.deaths);
        for (final Object mole : up) {
            assertFalse(this.flag(mole, "popped") || this.flag(mole, "dead"));
        }
    }

    @Test
    public void backReturnsToTheMenu() {
        this.tap(MENU_PLAY);
        this.tap(BAR_PLAY);
        this.tap(PAUSE_BACK);
        assertEquals(0, this.state.state);
        assertFalse(this.state.playing);
    }

    @Test
    public void sixthDeathEndsTheRoundAndKeepsTheHigherScore() {
        this.tap(MENU_PLAY);
        this.hitMole();
        // Only one mole is hit, so the others time out until the sixth death ends the round with
        // score 1, which becomes the best score.
        this.await("game over", () -> this.state.gameOver);
        assertEquals(6, this.state.deaths);
        assertEquals(2, this.state.state);
        assertFalse(this.state.playing);
        assertEquals(1, this.state.bestScore);
        // After game over, BAR_PLAY starts a new round instead of resuming.
        this.tap(BAR_PLAY);
        assertEquals(1, this.state.state);
        assertTrue(this.state.playing);
        assertFalse(this.state.gameOver);
        // No mole is hit in this round, so it ends with score 0, below the best of 1.
        this.await("game over", () -> this.state.gameOver);
        assertEquals("a lower score keeps the best score", 1, this.state.bestScore);
    }

    @Test
    public void helpOpensAndItsBackArrowReturns() {
        this.tap(MENU_HELP);
        assertEquals(3, this.state.state);
        this.tap(HELP_BACK);
        assertEquals(0, this.state.state);
    }

    @Test
    public void quitAndBackCommandSaveTheBestScoreAndEnd() throws Exception {
        // Set straight on the state so that the value saved on quit can be told apart from any
        // real score.
        this.state.bestScore = 42;
        this.tapUntilEnded(MENU_QUIT);
        assertSaved("42");
        // end restores System.out, and start launches a fresh MIDlet and captures the output
        // again.
        this.end();
        this.start();
        this.state.bestScore = 7;
        final DisplayAccess display = MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess();
        // The first command of the current UI is the one used here as the back command.
        final CommandUI back = (CommandUI) display.getCurrentUI().getCommandsUI().firstElement();
        display.commandAction(back.getCommand(), display.getCurrent());
        assertNotSame(this.midlet, MIDletBridge.getCurrentMIDlet());
        // Exactly one record after the second save means the save replaces record 1 rather than
        // adding a record.
        assertSaved("7");
    }

    @Test
    public void bestScoreIsKeptAfterAQuit() throws Exception {
        this.state.bestScore = 42;
        this.tapUntilEnded(MENU_QUIT);
        this.end();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        this.attach();
        assertEquals(0, this.state.state);
        assertEquals(42, this.state.bestScore);
    }

    private void attach() {
        this.midlet = (Main) MIDletBridge.getCurrentMIDlet();
        this.await("the canvas is shown", () -> Display.getDisplay(this.midlet).getCurrent() != null);
        this.view = (GameView) Display.getDisplay(this.midlet).getCurrent();
        // The input object of the game loop is the GameState that the frames update.
        this.state = (GameState) GameLoop.getInput((GameLoop) this.get(Main.class, "loop", this.midlet));
    }

    /**
     * Taps and waits for the frame that uses the tap: every button but quit clears it.
     */
    private void tap(final int[] point) {
        this.view.pointerPressed(point[0], point[1]);
        // touchX is -1 once the frame that handled the tap has cleared it.
        this.await("the tap is used", () -> this.state.touchX == -1);
    }

    private void tapUntilEnded(final int[] point) {
        this.view.pointerPressed(point[0], point[1]);
        // Quit ends the MIDlet, so touchX may never be cleared; this waits for the current MIDlet
        // to change instead.
        this.await("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != this.midlet);
    }

    /**
     * Taps the middle of a live mole that has popped up and waits until the tap scores.
     */
    private Object hitMole() {
        final Object[] mole = new Object[1];
        // The assignment inside the condition keeps the mole that was found, so no second search
        // is needed.
        this.await("a mole pops up", () -> (mole[0] = this.poppedMole()) != null);
        // Read before the tap so the assert below checks a rise of exactly one.
        final int score = this.state.score;
        this.tap(new int[] {this.number(mole[0], "x") + 20, this.number(mole[0], "y") + 20});
        assertEquals(score + 1, this.state.score);
        return mole[0];
    }

    /**
     * A popped, live mole with at least half of its time left, or null.
     */
    private Object poppedMole() {
        for (final Object mole : this.moles()) {
            // The timer bound keeps the chosen mole from timing out before the frame handles the
            // tap.
            if (this.flag(mole, "popped") && !this.flag(mole, "dead") && this.number(mole, "timer") > 60) {
                return mole;
            }
        }
        return null;
    }

    private Object[] moles() {
        return (Object[]) this.get(Main.class, "monsters", this.midlet);
    }

    private boolean flag(final Object mole, final String name) {
        return ((Boolean) this.get(mole.getClass(), name, mole)).booleanValue();
    }

    private int number(final Object mole, final String name) {
        return ((Integer) this.get(mole.getClass(), name, mole)).intValue();
    }

    /**
     * Turns checked reflection errors into an unchecked exception, so the BooleanSupplier lambdas
     * can use flag and number.
     */
    private Object get(final Class type, final String name, final Object owner) {
        try {
            return field(type, name).get(owner);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones;
     * setAccessible opens private fields.
     */
    private static Field field(final Class type, final String name) throws NoSuchFieldException {
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Waits for the frames to bring about a condition; moles pop at random, so the bound is wide.
     */
    private void await(final String what, final BooleanSupplier condition) {
        // Polls every 10 ms for up to 60 seconds, then fails with the name of what never happened.
        final long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private static void assertSaved(final String bestScore) throws Exception {
        // Passing false makes the open throw if nothing was ever saved; record ids start at 1.
        final RecordStore store = RecordStore.openRecordStore("db_sleepytap", false);
        assertEquals(1, store.getNumRecords());
        assertEquals(bestScore, new String(store.getRecord(1)));
        store.closeRecordStore();
    }
}
