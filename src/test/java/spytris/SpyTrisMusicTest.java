/*
 * Drives the SpyTris MIDlet through the emulator harness and follows its MIDI player from start to
 * exit. There is no player on the menu, and one started, looping player during a game. Pausing
 * closes it and resuming brings it back. None plays after a loss, even across a pause and resume,
 * and none after destroy. The playing helper waits for exactly one player and checks its content
 * type and state.
 */
package spytris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.sound.midi.MidiSystem;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import harness.Emulator;

/** Job 6: the default-package SpyTris loops spy.mid during a game and stops it on pause, game over and exit. */
public class SpyTrisMusicTest {
    @Test
    public void spyMidLoopsDuringAGameAndStopsOnPauseGameOverAndExit() throws Exception {
        // The bundled spy.mid must parse as a MIDI sequence with exactly one track before any game
        // is played.
        assertEquals(1, MidiSystem.getSequence(getClass().getResourceAsStream("/spy.mid")).getTracks().length);
        Object midlet = Emulator.start("SpyTris");
        Emulator.waitForTitle("SpyTris Menu", 10000);
        assertTrue(Emulator.players().isEmpty());
        Emulator.select("Single Player");
        Emulator.waitFor(Canvas.class, 3000);
        Player player = playing();
        // The loop count is read by reflection from the player's own class; -1 is the count that
        // repeats without end.
        Field loops = player.getClass().getDeclaredField("iLoopCount");
        loops.setAccessible(true);
        assertEquals(-1, loops.get(player));

        // Pause, resume and destroy go straight through the emulator's MIDlet access, so the
        // lifecycle calls need no key or screen.
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        access.pauseApp();
        assertEquals(Player.CLOSED, player.getState());
        assertTrue(Emulator.players().isEmpty());
        access.startApp();
        playing();

        Field grid = midlet.getClass().getDeclaredField("grid");
        grid.setAccessible(true);
        ((byte[][]) grid.get(midlet))[5][1] = 1;
        // A filled cell at column 5, row 1 leaves the next piece no room, so the quick drop on '0'
        // ends the game.
        Emulator.key('0');
        Emulator.waitForTitle("Game Over", 3000);
        assertTrue(Emulator.players().isEmpty());
        access.pauseApp();
        access.startApp(); // no game to resume, no music
        assertTrue(Emulator.players().isEmpty());

        Emulator.command("Menu");
        Emulator.select("Single Player");
        playing();
        access.destroyApp(true);
        assertTrue(Emulator.players().isEmpty());
    }

    private static Player playing() {
        // Waits up to 3 s for exactly one player; none, or a second one left open, fails the wait.
        Emulator.waitUntil(() -> Emulator.players().size() == 1, 3000);
        Player player = Emulator.players().get(0);
        assertEquals("audio/midi", player.getContentType());
        assertEquals(Player.STARTED, player.getState());
        return player;
    }
}
