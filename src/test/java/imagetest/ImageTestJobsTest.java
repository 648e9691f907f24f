package imagetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import harness.Emulator;

public class ImageTestJobsTest {
    /** The tiles metro_01..06 are placeholders of grey 40, 80 ... 240 (tile n has n*40). */
    private static int tile(int n) {
        return n * 40 * 0x010101;
    }

    @Test
    public void tapsPanThePictureAndReachItsBottomRightCorner() {
        Emulator.start("com.garnera.j2me.midlets.imagetest.ImageTest");
        Emulator.waitFor(Canvas.class, 10000);
        Image shot = Emulator.screenshot();
        assertEquals(tile(1), Emulator.pixel(shot, 0, 0));
        assertEquals(tile(2), Emulator.pixel(shot, 239, 0));

        // A tap at (220,160) moves the view 100 px left: tile 2 begins at x 100.
        Emulator.tap(220, 160);
        shot = Emulator.screenshot();
        assertEquals(tile(1), Emulator.pixel(shot, 99, 0));
        assertEquals(tile(2), Emulator.pixel(shot, 100, 0));

        // Far taps stop at the picture's edges: its last 240x320 corner, the bottom row included.
        for (int i = 0; i < 4; i++) {
            Emulator.tap(239, 319);
        }
        shot = Emulator.screenshot();
        assertEquals(tile(6), Emulator.pixel(shot, 239, 319));
        assertEquals(tile(5), Emulator.pixel(shot, 39, 319));
        assertEquals(tile(6), Emulator.pixel(shot, 40, 0));
    }

    @Test
    public void formCommandShowsTheImageFormAndBackReturns() {
        Emulator.start("com.garnera.j2me.midlets.imagetest.ImageTest");
        Canvas canvas = Emulator.waitFor(Canvas.class, 10000);
        Emulator.command("Form");
        Form form = Emulator.waitFor(Form.class, 5000);
        assertEquals("Image Test", form.getTitle());
        assertEquals(9, form.size());
        Emulator.command("Back");
        assertSame(canvas, Emulator.waitFor(Canvas.class, 5000));
    }
}
