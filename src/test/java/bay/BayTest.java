/*
 * Tests the Bay MIDlet by starting it, pressing Play on the title screen and keeping its canvas
 * object. Private fields are read and written, and methods invoked, by reflection through helpers
 * that search up the class hierarchy. Tests that need a particular game state first call menu(),
 * which opens the Options menu and waits until the game thread blocks there for a digit. They then
 * set fields and press Play to let the game thread run again. After each test, the exit command is
 * fired if Bay is still the current MIDlet.
 */
package bay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emulator;

/**
 * Bay Defender (MIDlet "Bay" in the default package, so reached by reflection): each job
 * from Play on the title screen, then the rules the jobs rest on. While the Options menu is open
 * the game thread waits in it, so a test sets the game's state there.
 */
public class BayTest {
    /**
     * The canvas of the running Bay instance. A restart replaces it because the new MIDlet has a
     * new canvas.
     */
    private Object canvas;

    @Before
    public void playFromTheTitleScreen() {
        canvas = play(Emulator.start("Bay"));
    }

    @After
    public void exit() {
        // Some tests exit or restart Bay themselves. Firing exitCommand directly also works when
        // the canvas is not the screen being shown.
        if (MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Bay")) {
            Emulator.fire((Command) get(canvas, "exitCommand"), (Displayable) canvas);
        }
    }

    @Test
    public void playMovesFiresSinksAShipAndEndsOnABullet() {
        Object gun = get(canvas, "gun"), rocket = get(canvas, "rocket"), ship = ((Object[]) get(canvas, "ship"))[0];
        // The key code is asked of the canvas because key codes for game actions differ between
        // devices.
        int x = (Integer) call(gun, "getPositionX"), right = ((Canvas) canvas).getKeyCode(Canvas.RIGHT);
        // RIGHT is held until the gun has moved, then released so the gun stops.
        Emulator.display().keyPressed(right);
        Emulator.waitUntil(() -> (Integer) call(gun, "getPositionX") != x, 5000);
        Emulator.display().keyReleased(right);
        Emulator.gameKey(Canvas.UP);
        // UP fires the rocket. Its y position falling below 58 shows it has left the gun.
        Emulator.waitUntil(() -> (Integer) call(rocket, "getPositionY") < 58, 5000);

        menu();
        int score = (Integer) get(canvas, "score"), ships = (Integer) get(canvas, "ships");
        // A ship at (30,10) and a rocket at x 37 give an offset of 37 - 29 = 8 in the table of
        // hitScoresByTheOffsetIntoTheShip. That offset scores 40.
        call(ship, "SetState", 0);
        call(ship, "setPosition", 30, 10);
        call(rocket, "SetState", 0);
        call(rocket, "setPosition", 37, 12);
        Emulator.command("Play");
        // The ship's state reaches 2 or more once it has been hit.
        Emulator.waitUntil(() -> (Integer) call(ship, "GetState") >= 2, 5000);
        assertEquals(score + 40, get(canvas, "score"));
        assertEquals(ships - 1, get(canvas, "ships"));

        menu();
        // A live bullet just left of the gun, with the bullet flags set, strikes the gun on the
        // next frames. That ends the game and puts the gun in state 1.
        Object bullet = ((Object[]) get(canvas, "bullet"))[0];
        call(bullet, "SetState", 1);
        call(bullet, "setPosition", (Integer) call(gun, "getPositionX") - 2, 59);
        set(canvas, "isBullet", true);
        set(canvas, "nBullet", 3);
        Emulator.command("Play");
        Emulator.waitUntil(() -> (Boolean) get(canvas, "isGameOver"), 5000);
        assertEquals(1, call(gun, "GetState"));
        // This score reaches the Hall of Fame, so the name form opens. OK closes it.
        Emulator.waitForTitle("Congratulation !", 5000);
        Emulator.command("OK");
    }

    @Test
    public void optsShowsTheOptionsMenuAndPlayClosesIt() {
        menu();
        // At (6,40) the off-screen image is black while the Options menu is drawn. The About
        // screen leaves white there.
        assertEquals(0, Emulator.pixel((Image) get(canvas, "offimg"), 6, 40));
        // While the menu is open, Play takes the place of Opts among the commands.
        assertTrue(has("Play"));
        assertFalse(has("Opts"));
        Emulator.command("Play");
        Emulator.waitUntil(() -> has("Opts") && !(Boolean) get(canvas, "options"), 5000);

        set(canvas, "score", 55);
        menu();
        // Digit 1 in the menu starts a new game: the score goes back to 0 and the level to 1.
        keys("1");
        assertEquals(0, get(canvas, "score"));
        assertEquals(1, get(canvas, "level"));
    }

    @Test
    public void settingsChangeTheFrameDelayAndTheSound() {
        menu();
        set(canvas, "secs", 100000);
        set(canvas, "bulletTrigger", 1000000);
        // Key 2 then 1, eight presses of 2, then 3 bring wt to 0. Repeating with a single 1 brings
        // it from 0 to 10.
        keys("21" + "22222222" + "3");
        assertEquals(0, get(canvas, "wt"));
        menu();
        keys("21" + "1" + "3");
        assertEquals(10, get(canvas, "wt"));
        int secs = (Integer) get(canvas, "secs");
        // The clock counting down again shows that the game loop runs with the new delay.
        Emulator.waitUntil(() -> (Integer) get(canvas, "secs") < secs, 5000);

        menu();
        // Three presses of 2 turn the sound off.
        keys("222");
        assertFalse((Boolean) get(canvas, "isSound"));
    }

    @Test
    public void hallOfFameAsksForTheNameAndKeepsTheListAcrossARestart() {
        // ANN's 30 ties B's 30 and is placed above it. C's 10 drops out of the three places.
        String[] list = {"* Hall of Fame *", "1. A 50", "2. ANN 30", "3. B 30"};
        gameOver(30);
        Form form = (Form) Emulator.waitForTitle("Congratulation !", 10000);
        ((TextField) form.get(0)).setString("ANN");
        Emulator.command("OK");
        // The list changes only after OK has been handled, so the test waits for the row before
        // comparing.
        Emulator.waitUntil(() -> list[2].equals(((String[]) get(canvas, "asTopScore"))[2]), 5000);
        assertArrayEquals(list, (String[]) get(canvas, "asTopScore"));
        Emulator.command("Exit");

        // A new Bay instance shows the same list, so the scores outlast the MIDlet.
        canvas = play(Emulator.restart("Bay"));
        assertArrayEquals(list, (String[]) get(canvas, "asTopScore"));
        menu();
        // Key 3 in the menu leaves the same black pixel at (6,40) as the menu, and Play then
        // returns to the game.
        Emulator.key('3');
        Emulator.sleep(300);
        assertEquals(0, Emulator.pixel((Image) get(canvas, "offimg"), 6, 40));
        Emulator.command("Play");
        Emulator.waitUntil(() -> has("Opts"), 5000);
    }

    @Test
    public void aScoreBelowTheTopThreeAsksForNoName() {
        gameOver(5);
        // The game-over count runs up to 20 with the canvas still shown. No name form opened, and
        // the table is unchanged.
        Emulator.waitUntil(() -> (Integer) get(canvas, "countGameOver") == 20, 10000);
        assertTrue(Emulator.current() == canvas);
        assertArrayEquals(new int[] {50, 30, 10}, (int[]) get(canvas, "topScore"));
    }

    @Test
    public void aboutShowsTheTickerUntilPlayAndExitEndsTheMidlet() {
        menu();
        // Key 4 opens About. Its text scrolls, so messageX changes, and the pixel at (6,40) turns
        // white.
        Emulator.key('4');
        int x = (Integer) get(canvas, "messageX");
        Emulator.waitUntil(() -> (Integer) get(canvas, "messageX") != x, 5000);
        assertEquals(0xffffff, Emulator.pixel((Image) get(canvas, "offimg"), 6, 40));
        Emulator.command("Play");
        Emulator.waitUntil(() -> has("Opts"), 5000);

        Emulator.command("Exit");
        Emulator.waitUntil(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Bay"), 5000);
        // After Exit, the canvas is left in game mode 9.
        assertEquals(9, get(canvas, "gameMode"));
    }

    /** Exit while the game thread waits in the Options menu stops its busy wait there. */
    @Test
    public void exitWithTheOptionsMenuOpenLetsTheGameThreadLeaveIt() {
        // The thread is read before the menu opens, while the canvas is still the current screen.
        Thread game = (Thread) get(canvas, "gameThread");
        menu();
        Emulator.command("Exit");
        // It ends, or waits on MicroEmulator's serviceRepaints of the closed canvas.
        Emulator.waitUntil(() -> game.getState() != Thread.State.RUNNABLE, 5000);
    }

    /** A hit scores 10 to 40 by where the rocket strikes the 16-pixel ship; beside it, it misses. */
    @Test
    public void hitScoresByTheOffsetIntoTheShip() {
        menu();
        Object ship = ((Object[]) get(canvas, "ship"))[0], rocket = get(canvas, "rocket");
        // The rocket's x is 29 + offset against a ship at x 30. Offset 0 (x 29) and offset 11 (x
        // 40) miss. Scores rise from 10 to 40 at x 36 and 37, then fall back to 20 at x 39.
        int[] expected = {0, 10, 10, 10, 10, 20, 30, 40, 40, 30, 20, 0};
        for (int off = 0; off < expected.length; off++) {
            call(ship, "SetState", 0);
            call(ship, "setPosition", 30, 10);
            call(rocket, "SetState", 0);
            call(rocket, "setPosition", 29 + off, 12);
            set(ship, "score", 0);
            // This is called directly while the game thread waits in the menu, so no frame moves
            // the ship or the rocket in between.
            call(canvas, "CheckCollision", ship, rocket);
            assertEquals("offset " + off, expected[off], get(ship, "score"));
        }
        Emulator.command("Play");
    }

    @Test
    public void sinkingTheLastShipEndsTheLevelWithTheSecondsLeftAsBonus() {
        menu();
        set(canvas, "score", 100);
        set(canvas, "secs", 30);
        set(canvas, "ships", 0);
        set(canvas, "isShipSink", false);
        Emulator.command("Play");
        Emulator.waitUntil(() -> (Integer) get(canvas, "level") == 2, 5000);
        assertEquals(130, get(canvas, "score"));
        assertEquals(9, get(canvas, "ships"));
    }

    /** Ends the game on the clock with that score, over a Hall of Fame of A 50, B 30, C 10. */
    private void gameOver(int score) {
        menu();
        set(canvas, "topScore", new int[] {50, 30, 10});
        set(canvas, "topName", new String[] {"A", "B", "C"});
        set(canvas, "score", score);
        set(canvas, "secs", 0);
        call(get(canvas, "rocket"), "SetState", 2);
        Emulator.command("Play");
    }

    /**
     * Waits up to 20 seconds for the title screen's Play command. Opts then appearing shows the
     * game screen is up.
     */
    private static Object play(MIDlet bay) {
        Object c = get(bay, "theCanvas");
        Emulator.waitUntil(() -> has("Play"), 20000);
        Emulator.command("Play");
        Emulator.waitUntil(() -> has("Opts"), 10000);
        return c;
    }

    /**
     * Looks only at the commands of the screen being shown.
     */
    private static boolean has(String label) {
        for (Command c : Emulator.commands(Emulator.current())) {
            if (label.equals(c.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the Options menu and waits until the game thread waits there for a digit. */
    private void menu() {
        set(canvas, "keyNum", 0);
        Emulator.command("Opts");
        Emulator.waitUntil(() -> (Integer) get(canvas, "keyNum") == -1, 5000);
    }

    /** Presses digits in the menus, each once the one before is taken or the menu is closed. */
    private void keys(String digits) {
        for (char c : digits.toCharArray()) {
            Emulator.key(c);
            // After each digit, either the menu waits for the next one or the digit closed the
            // menu.
            Emulator.waitUntil(() -> (Integer) get(canvas, "keyNum") == -1 || !(Boolean) get(canvas, "options"), 5000);
        }
    }

    /**
     * getDeclaredField sees one class only, so a miss is retried in the superclass until Object's
     * parent, null, is reached.
     */
    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            if (c.getSuperclass() == null) {
                throw e;
            }
            return field(c.getSuperclass(), name);
        }
    }

    private static Object get(Object o, String name) {
        try {
            return field(o.getClass(), name).get(o);
        } catch (ReflectiveOperationException e) {
            // Unchecked, so get and set can be used inside the lambdas given to waitUntil.
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object o, String name, Object value) {
        try {
            field(o.getClass(), name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the first declared method, walking up from the object's class, whose name and argument
     * count match. Reference parameters must accept the argument. Primitive parameters accept any
     * argument and leave unboxing to invoke, so an Integer goes to an int.
     */
    private static Object call(Object o, String name, Object... args) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] p = m.getParameterTypes();
                boolean fits = m.getName().equals(name) && p.length == args.length;
                for (int i = 0; fits && i < p.length; i++) {
                    fits = p[i].isPrimitive() || p[i].isInstance(args[i]);
                }
                if (fits) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(o, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // No class in the hierarchy has a fitting method.
        throw new IllegalArgumentException(name);
    }
}
