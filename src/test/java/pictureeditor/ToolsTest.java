/*
 * Checks each editing tool of the picture editor by keying it as a person would, then reading back
 * the JPEG it saves into the pictures folder. Setup reuses PictureEditorTest's pictures, drops the
 * refused tall one and adds a 320x240 large one. It also keeps beach in memory for
 * before-and-after comparisons. tool opens a picture and a tool, tab works one tab, and saveAs
 * names and saves the picture. Saved pixels are then probed with near or counted with changed. Two
 * tests make saving fail by replacing myImage.img, two levels above the pictures folder, with a
 * link to a file that can't be written. They then pause and resume to see the save tried again.
 */
package pictureeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pictureeditor.PictureEditorTest.BLUE;
import static pictureeditor.PictureEditorTest.RED;
import static pictureeditor.PictureEditorTest.near;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import org.microemu.MIDletBridge;

import harness.Emulator;

/** PictureEditor's tools and saving: each job saves a picture into the Media Center, read back here. */
public class ToolsTest {
    static final int GRAY = 0x808080, WHITE = 0xffffff; // the placeholder colour swatches, stamps and bubbles
    static File mc;
    static BufferedImage beach;

    @BeforeClass
    public static void pictures() throws Exception {
        PictureEditorTest.pictures();
        mc = new File(PictureEditorTest.home, ".microemulator/filesystem/c/pictures");
        // tall.jpg is removed so that every listed picture can be opened.
        new File(mc, "tall.jpg").delete();
        // A 320x240 picture lets the tests check that strokes drawn on the halved view are scaled
        // up.
        PictureEditorTest.jpeg(320, 240, new File(mc, "large.jpg"));
        // The unedited beach, kept for comparing saved pixels.
        beach = ImageIO.read(new File(mc, "beach.jpg"));
    }

    /** Starts the editor, opens the picture from the list and chooses the tool by its digit. */
    static void tool(String picture, char digit) throws Exception {
        Emulator.start(PictureEditorTest.EDITOR);
        Canvas list = (Canvas) PictureEditorTest.screen("PictureListCanvas");
        // The last entry's thumbnail marks the listing as complete.
        Emulator.waitUntil(() -> field(((Vector<?>) field(list, "entries")).lastElement(), "thumbnail") != null, 10000);
        Vector<?> entries = (Vector<?>) field(list, "entries");
        // Presses DOWN until the focused entry has the wanted title. A title not in the list runs
        // past the end of the vector.
        for (int i = 0; !picture.equals(field(entries.elementAt(i), "title")); i++) {
            Emulator.gameKey(Canvas.DOWN);
        }
        Emulator.key(Emulator.OK);
        PictureEditorTest.screen("ToolMenu");
        Emulator.key(digit);
        // Waits for the tool screen to replace the menu.
        Emulator.waitUntil(() -> !"ToolMenu".equals(PictureEditorTest.name(Emulator.current())), 5000);
    }

    /**
     * Wraps the checked reflection exceptions so the helper can be called inside lambdas.
     */
    static Object field(Object o, String name) {
        try {
            return PictureEditorTest.field(o, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            Emulator.key(code);
        }
    }

    static void gameKeys(int action, int times) {
        for (int i = 0; i < times; i++) {
            Emulator.gameKey(action);
        }
    }

    /** Opens the tab by its digit, presses the game keys in it and leaves it with OK. */
    static void tab(char digit, int... actions) {
        Emulator.key(digit);
        for (int a : actions) {
            Emulator.gameKey(a);
        }
        Emulator.key(Emulator.OK);
    }

    /** Picks the first item of the panel the soft or menu key opened, once it is drawn. */
    static void first(int key) {
        Emulator.key(key);
        // Taking a screenshot makes the panel paint before OK picks from it.
        Emulator.screenshot();
        Emulator.key(Emulator.OK);
    }

    /** Saves as a new picture named by the keys typed and returns the saved JPEG. */
    static BufferedImage saveAs(String keys, String name) throws Exception {
        first(Emulator.SOFT1);
        // Each digit keyed once gives its first letter, so 729 types p, a, w.
        Emulator.type(keys);
        Emulator.key(Emulator.OK);
        // The first line of the message screen confirms the save.
        assertEquals("Picture saved as", Emulator.texts(PictureEditorTest.screen("MessageCanvas")).get(0));
        return ImageIO.read(new File(mc, name + ".jpg"));
    }

    static int rgb(BufferedImage img, int x, int y) {
        // Drops alpha so values compare with the 24-bit constants.
        return img.getRGB(x, y) & 0xffffff;
    }

    /** Counts the pixels of the rectangle that are not near those of the other picture, or of a colour. */
    static int changed(BufferedImage img, BufferedImage other, int colour, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                // With other null the reference is the fixed colour. Otherwise it is the same
                // pixel of other.
                n += near(rgb(img, i, j), other == null ? colour : rgb(other, i, j)) ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    public void paintDrawsScaledStrokesInTheChosenBrushAndUndoesTheLastDab() throws Exception {
        tool("large", '1');
        tab('1', Canvas.UP); // Large: 8 px on the halved view, 16 px on the 320x240 picture
        tab('2', Canvas.RIGHT);
        Emulator.key(Emulator.OK); // pen down at (88, 60), picture (160, 120)
        // Each step moves two picture pixels here, so ten steps draw from x 160 to 180 before OK
        // lifts the pen.
        gameKeys(Canvas.RIGHT, 10);
        Emulator.key(Emulator.OK);
        gameKeys(Canvas.RIGHT, 20);
        keys(Emulator.OK, 2); // a dab at picture (220, 120)
        first(Emulator.MENU); // Undo
        BufferedImage saved = saveAs("729", "paw");
        assertEquals(320, saved.getWidth());
        // The 16 px stroke spans y 112 to 128 around 120, so x 170 at y 114 and 126 is on it. x
        // 200 lies after the pen lifted at 180, and x 220 held only the undone dab.
        assertTrue(near(rgb(saved, 170, 114), GRAY) && near(rgb(saved, 170, 126), GRAY));
        assertTrue(near(rgb(saved, 220, 126), BLUE) && near(rgb(saved, 200, 126), BLUE));
    }

    @Test
    public void bordersTileTheChosenStyleAndSizeAroundThePicture() throws Exception {
        tool("beach", '2');
        tab('1', Canvas.RIGHT);
        tab('2', Canvas.UP); // Large: 40 px
        BufferedImage saved = saveAs("23", "ad");
        assertEquals(160, saved.getWidth());
        // Each point lies in the 40 px band on one side: left, right, top, bottom.
        for (int[] p : new int[][] { { 35, 60 }, { 125, 60 }, { 80, 5 }, { 80, 115 } }) {
            assertTrue(near(rgb(saved, p[0], p[1]), WHITE));
        }
        // (100, 60) and (45, 45) lie inside the band, where the picture shows through.
        assertTrue(near(rgb(saved, 100, 60), BLUE) && near(rgb(saved, 45, 45), RED));
    }

    @Test
    public void stampsPlaceTheChosenStampSizeWithOkAndUndo() throws Exception {
        tool("beach", '3');
        tab('2', Canvas.UP); // Medium: 44 px
        tab('1', Canvas.RIGHT);
        Emulator.key(Emulator.OK); // at picture (80, 60)
        // Moves 50 pixels right for a second stamp, which Undo then removes.
        gameKeys(Canvas.RIGHT, 50);
        Emulator.key(Emulator.OK);
        first(Emulator.MENU); // Undo
        BufferedImage saved = saveAs("26", "am");
        // The 44 px stamp centred on (80, 60) covers x 58 to 102 and y 38 to 82, so both samples
        // are white. At (130, 60), where the undone stamp was, blue shows again.
        assertTrue(near(rgb(saved, 60, 40), WHITE) && near(rgb(saved, 100, 80), WHITE));
        assertTrue(near(rgb(saved, 130, 60), BLUE) && near(rgb(saved, 45, 30), RED));
    }

    @Test
    public void textStampTypesWithTheKeypadInTheChosenColourAndSizeAndMoves() throws Exception {
        tool("beach", '4');
        Emulator.key('1');
        keys(Emulator.SOFT1, 5); // Delete "Hello"
        Emulator.type("9696"); // "wmwm"
        Emulator.key(Emulator.OK);
        tab('2', Canvas.RIGHT);
        tab('3', Canvas.UP, Canvas.UP); // Large
        tab('4', Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN);
        // The probe box starts 8 px left of the cursor, on the cursor's row.
        int x = (Integer) field(Emulator.current(), "cursorX") - 8, y = (Integer) field(Emulator.current(), "cursorY");
        assertEquals("wmwm", field(Emulator.current(), "text"));
        BufferedImage saved = saveAs("27", "ap");
        // More than 20 of the 800 probed pixels must differ from the untouched beach, and nothing
        // above the text row may change.
        assertTrue(changed(saved, beach, 0, x, y, 40, 20) > 20);
        assertEquals(0, changed(saved, beach, 0, 0, 0, 160, y - 1));
    }

    @Test
    public void textBubbleWrapsFifteenLettersInTheChosenShapeAndMoves() throws Exception {
        tool("beach", '5');
        Emulator.key('1');
        keys(Emulator.SOFT1, 5);
        Emulator.type("969696969696969"); // 15 letters: two lines of the small font
        Emulator.key(Emulator.OK);
        tab('2', Canvas.UP, Canvas.DOWN);
        tab('3', Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT); // shape 3: bubble 1, mirrored
        tab('4', Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT);
        // Forces a paint so the tab state is settled before it is read.
        Emulator.screenshot();
        // The shape tab, the third, is expected to have its sub-focus at 4.
        assertEquals(4, field(((Vector<?>) field(Emulator.current(), "tabs")).elementAt(2), "subFocusIndex"));
        BufferedImage saved = saveAs("28", "at"); // from the 75 px strip: 70 px at (70, 23)
        // The bubble spans x 70 to 140 and y 23 to 93, so these inner points are white. x 66 and
        // 144 fall outside it, on the picture's red and blue.
        assertTrue(near(rgb(saved, 76, 30), WHITE) && near(rgb(saved, 134, 88), WHITE));
        assertTrue(near(rgb(saved, 66, 50), RED) && near(rgb(saved, 144, 50), BLUE));
        // Text inside the bubble makes more than 20 of these pixels not white.
        assertTrue(changed(saved, null, WHITE, 75, 30, 60, 20) > 20);
    }

    @Test
    public void rotateEitherWayFlipBothWaysAndResizeToAListedSize() throws Exception {
        tool("beach", '6');
        tab('1', Canvas.RIGHT, Canvas.RIGHT, Canvas.LEFT); // red quarter top right
        tab('2', Canvas.UP, Canvas.LEFT); // bottom right, then bottom left
        tab('3', Canvas.UP); // 320 x 240
        BufferedImage saved = saveAs("29", "aw");
        // Doubling to 320x240 puts the flipped red quarter at x 0 to 159 and y 120 to 239.
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        assertTrue(near(rgb(saved, 40, 200), RED) && near(rgb(saved, 40, 40), BLUE) && near(rgb(saved, 280, 200), BLUE));
    }

    @Test
    public void cropShowsAPreviewThenSavesThePresetSize() throws Exception {
        tool("large", '7');
        tab('1', Canvas.UP); // Medium: 160 x 120
        tab('2', Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT);
        // SOFT1 shows the crop preview, which offers Save.
        Emulator.key(Emulator.SOFT1);
        assertTrue(Emulator.texts(Emulator.current()).contains("Save"));
        BufferedImage saved = saveAs("32", "da"); // centred on (170, 120) of the picture
        // A 160x120 crop centred on (170, 120) spans x 90 to 249 and y 60 to 179. The red area 0
        // to 159 by 0 to 119 therefore lands at saved x 0 to 69 and y 0 to 59.
        assertEquals(160, saved.getWidth());
        assertEquals(120, saved.getHeight());
        assertTrue(near(rgb(saved, 30, 30), RED) && near(rgb(saved, 100, 30), BLUE) && near(rgb(saved, 30, 90), BLUE));
    }

    @Test
    public void theMenuKeyListsTheTabsAndOpensOne() throws Exception {
        tool("beach", '6');
        // The menu key lists this tool's tabs and no Undo.
        Emulator.key(Emulator.MENU);
        List<String> shown = Emulator.texts(Emulator.current());
        assertTrue(shown.containsAll(Arrays.asList("Rotate", "Flip", "Resize")));
        assertFalse(shown.contains("Undo"));
        Emulator.key(Emulator.OK); // Rotate
        Emulator.gameKey(Canvas.RIGHT);
        // One RIGHT turns the picture a quarter clockwise, so the 160x120 picture saves 120 wide
        // with red at the top right.
        Emulator.key(Emulator.OK);
        BufferedImage saved = saveAs("34", "dg");
        assertEquals(120, saved.getWidth());
        assertTrue(near(rgb(saved, 100, 20), RED) && near(rgb(saved, 20, 20), BLUE));
    }

    @Test
    public void saveRefusesBadNamesKeepsEighteenLettersAndOverwritesAfterAsking() throws Exception {
        tool("beach", '1');
        // Twenty DOWN steps move the brush from y 60 to 80 on beach.
        gameKeys(Canvas.DOWN, 20);
        keys(Emulator.OK, 2); // a dab at (80, 80)
        first(Emulator.SOFT1); // Edit name
        Emulator.type("111"); // "?"
        Emulator.key(Emulator.OK);
        // The refusal lists the forbidden characters on lines two to four of the message.
        assertEquals(Arrays.asList("Filename Cannot", "Contain", "*/?<>!\\\":"),
                Emulator.texts(PictureEditorTest.screen("MessageCanvas")).subList(1, 4));
        Emulator.key(Emulator.OK);
        PictureEditorTest.screen("PaintTool");
        Emulator.key(Emulator.SOFT1); // Delete
        // Twenty letters are typed, but only eighteen are kept as the name.
        Emulator.type("96969696969696969696");
        Emulator.key(Emulator.OK);
        String name = "wmwmwmwmwmwmwmwmwm";
        // The message shortens the name to eleven letters and an ellipsis.
        assertEquals(Arrays.asList("Picture saved as", "wmwmwmwmwmw...", "in Media Center."),
                Emulator.texts(PictureEditorTest.screen("MessageCanvas")).subList(0, 3));
        assertTrue(near(rgb(ImageIO.read(new File(mc, name + ".jpg")), 80, 80), GRAY));
        Emulator.key(Emulator.OK);
        PictureEditorTest.screen("ToolMenu");
        Emulator.key('1');
        // Thirty RIGHT steps move from x 80 to 110.
        gameKeys(Canvas.RIGHT, 30);
        keys(Emulator.OK, 2); // a dab at (110, 60)
        Emulator.key(Emulator.SOFT1);
        Emulator.gameKey(Canvas.DOWN);
        Emulator.screenshot();
        Emulator.key(Emulator.OK); // Save
        // Saving under a name that already exists asks before overwriting.
        assertTrue(Emulator.texts(Emulator.current()).contains("Save over existing"));
        int pictures = mc.list().length;
        Emulator.key(Emulator.SOFT1); // Yes
        PictureEditorTest.screen("MessageCanvas");
        BufferedImage saved = ImageIO.read(new File(mc, name + ".jpg"));
        // The overwritten file holds both the old dab at (80, 80) and the new one at (110, 60).
        assertTrue(near(rgb(saved, 80, 80), GRAY) && near(rgb(saved, 110, 60), GRAY));
        // The file count is unchanged: the picture was replaced, not added.
        assertEquals(pictures, mc.list().length);
    }

    @Test
    public void cancelAsksThenReturnsToTheMenuWithThePictureAsItWas() throws Exception {
        tool("beach", '6');
        tab('1', Canvas.RIGHT);
        // The folder is listed before cancelling, to show afterwards that nothing was written.
        String[] pictures = mc.list();
        Emulator.key(Emulator.SOFT2);
        assertTrue(Emulator.texts(Emulator.current()).contains("want to cancel?"));
        Emulator.key(Emulator.SOFT2); // No
        assertEquals("ResizeTransformScreen", PictureEditorTest.name(Emulator.current()));
        Emulator.key(Emulator.SOFT2);
        Emulator.key(Emulator.SOFT1); // Yes
        PictureEditorTest.screen("ToolMenu");
        Field shown = Class.forName("com.garnera.j2me.midlets.PictureEditor.BaseScreen").getDeclaredField("finalImage");
        shown.setAccessible(true);
        // The base class's shared finalImage is still 160 wide, so the rotation that was never
        // applied was dropped.
        assertEquals(160, ((Image) shown.get(null)).getWidth());
        assertEquals(Arrays.asList(pictures), Arrays.asList(mc.list()));
    }

    @Test
    public void aFailedWriteIsNotReportedAsSaved() throws Exception {
        // A file that can't be written, not even by root.
        File img = new File(mc.getParentFile().getParentFile(), "myImage.img");
        // createSymbolicLink fails when the path already exists, hence the delete.
        img.delete();
        Files.createSymbolicLink(img.toPath(), new File("/proc/version").toPath());
        try {
            tool("beach", '1');
            keys(Emulator.OK, 2);
            first(Emulator.SOFT1);
            Emulator.type("38");
            Emulator.key(Emulator.OK);
            // Gives the failing save time. Then the paint tool must still be shown and no dt.jpg
            // may exist.
            Emulator.sleep(500);
            assertEquals("PaintTool", PictureEditorTest.name(Emulator.current()));
            assertFalse(new File(mc, "dt.jpg").exists());
        } finally {
            // Removing the link lets the retried save write.
            img.delete();
        }
        // Shown again, the tool saves once more, now that the file can be written.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        PictureEditorTest.screen("MessageCanvas");
        // The retry wrote dt.jpg with the dab at beach's centre.
        assertTrue(near(rgb(ImageIO.read(new File(mc, "dt.jpg")), 80, 60), GRAY));
    }

    @Test
    public void aSaveTriedAgainKeepsTheSavedStampSize() throws Exception {
        File img = new File(mc.getParentFile().getParentFile(), "myImage.img");
        img.delete();
        Files.createSymbolicLink(img.toPath(), new File("/proc/version").toPath());
        try {
            tool("large", '3');
            Emulator.key(Emulator.OK); // a 60 px stamp at picture (160, 120)
            first(Emulator.SOFT1);
            Emulator.type("39");
            Emulator.key(Emulator.OK);
            // After the failed save the stamp tool stays shown.
            assertEquals("StampScreen", PictureEditorTest.name(Emulator.current()));
        } finally {
            img.delete();
        }
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        PictureEditorTest.screen("MessageCanvas");
        BufferedImage saved = ImageIO.read(new File(mc, "dw.jpg"));
        // The 60 px stamp on (160, 120) spans x 130 to 190, so x 185 is inside it and x 210 is
        // blue. The retry kept the stamp's size.
        assertTrue(near(rgb(saved, 185, 120), WHITE) && near(rgb(saved, 210, 120), BLUE));
    }
}
