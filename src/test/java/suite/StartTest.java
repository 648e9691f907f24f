/*
 * Starts each MIDlet in the emulator and checks its first screen, waiting up to 10 s each time.
 * The two SpyTris classes must reach the screen titled SpyTris Menu, and the command test a List
 * with its prompt as the title. The image test must show a Canvas of 240 by 320, and the bomb game
 * a Canvas whose class name ends in BoardView.
 */
package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

import harness.Emulator;

/** Each MIDlet of the build issue starts in MicroEmulator and shows its first screen. */
public class StartTest {
    @Test
    public void spyTrisShowsItsMenu() {
        Emulator.start("SpyTris");
        assertEquals("SpyTris Menu", Emulator.waitForTitle("SpyTris Menu", 10000).getTitle());
    }

    @Test
    public void classicSpyTrisShowsItsMenu() {
        Emulator.start("com.garnera.j2me.midlets.spytris.SpyTris");
        assertEquals("SpyTris Menu", Emulator.waitForTitle("SpyTris Menu", 10000).getTitle());
    }

    @Test
    public void commandTestShowsItsMainList() {
        Emulator.start("com.garnera.j2me.midlets.commandtest.CommandTest");
        List menu = Emulator.waitFor(List.class, 10000);
        assertEquals("please select a mathematical command", menu.getTitle());
    }

    @Test
    public void imageTestShowsItsCanvasOnTheHandset() {
        Emulator.start("com.garnera.j2me.midlets.imagetest.ImageTest");
        Canvas c = Emulator.waitFor(Canvas.class, 10000);
        // The canvas size checks that the emulated handset screen is 240 by 320.
        assertEquals(240, c.getWidth());
        assertEquals(320, c.getHeight());
    }

    @Test
    public void jBombManShowsTheBoard() {
        Emulator.start("com.garnera.j2me.midlets.jbombman.jBombMan");
        Displayable d = Emulator.waitFor(Canvas.class, 10000);
        // Only the class name suffix is checked, so this test needs no access to the game's own
        // classes.
        assertTrue(d.getClass().getName().endsWith("BoardView"));
    }
}
