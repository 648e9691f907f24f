/*
 * Tests the picture editor's browsing, preview, tool menu and launch-with-parameters paths. It
 * uses JPEGs written at class setup into the pictures folder of the emulator's C drive, under a
 * temporary home. Many checks read private fields by reflection and compare colours loosely,
 * because JPEG compression shifts them. Screens are found by their class's simple name. ToolsTest
 * reuses the setup, field, near and screen.
 */
package pictureeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.garnera.j2me.midlets.PictureEditor.PictureEditor;

import harness.Emulator;

/** PictureEditor browses, previews and opens the Media Center's pictures, here JPEGs it makes. */
public class PictureEditorTest {
    static final String EDITOR = "com.garnera.j2me.midlets.PictureEditor.PictureEditor";
    /**
     * The two colours every generated picture contains.
     */
    static final int RED = 0xff0000, BLUE = 0x0000ff;
    static File home;

    @BeforeClass
    public static void pictures() throws Exception {
        // createTempFile followed by delete reserves a unique name, which is then reused as a
        // directory.
        home = File.createTempFile("editor", "");
        home.delete();
        File mc = new File(home, ".microemulator/filesystem/c/pictures");
        mc.mkdirs();
        // Points user.home at the temporary directory that holds the .microemulator tree built
        // above, and fixes English so the asserted texts match.
        System.setProperty("user.home", home.getPath());
        System.setProperty("microedition.locale", "en");
        // Listed by name: beach (160x120), portrait (176x220), tall (160x240, not taken).
        jpeg(160, 120, new File(mc, "beach.jpg"));
        jpeg(176, 220, new File(mc, "portrait.jpg"));
        jpeg(160, 240, new File(mc, "tall.jpg"));
    }

    /** Red top-left quarter on blue. */
    static void jpeg(int w, int h, File f) throws Exception {
        // An RGB image without alpha, which the JPEG writer accepts.
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = b.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.RED);
        // Integer halves: for 160x120 the red covers x 0 to 79 and y 0 to 59.
        g.fillRect(0, 0, w / 2, h / 2);
        ImageIO.write(b, "jpg", f);
    }

    /**
     * Walks up the superclasses until one declares the name. A name declared nowhere ends in a
     * NullPointerException once the walk passes Object.
     */
    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                // Allows private fields to be read.
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    static boolean near(int rgb, int want) {
        // Checks the blue, green and red bytes in turn, at shifts 0, 8 and 16, allowing each to
        // differ by up to 60. For example, 0x3010F0 is near BLUE because 48 and 16 are within 60
        // of 0, and 240 is within 60 of 255.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xff) - (want >> shift & 0xff)) > 60) {
                return false;
            }
        }
        return true;
    }

    static Vector<?> listed() throws Exception {
        Canvas list = (Canvas) screen("PictureListCanvas");
        // The third entry's thumbnail marks the listing as finished. A reflection failure while
        // entries are still being built just counts as not yet.
        Emulator.waitUntil(() -> {
            try {
                Vector<?> entries = (Vector<?>) field(list, "entries");
                return entries.size() == 3 && field(entries.elementAt(2), "thumbnail") != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        return (Vector<?>) field(list, "entries");
    }

    static Displayable screen(String simpleName) {
        // Polls until the current screen's simple class name matches.
        Emulator.waitUntil(() -> Emulator.current() != null && simpleName.equals(name(Emulator.current())), 10000);
        return Emulator.current();
    }

    /** Presses and releases a key that may end the MIDlet, on the display it was pressed on. */
    static void exitKey(int code) {
        // The display is fetched once, so the release reaches the display the key was pressed on,
        // even if the press ended the MIDlet.
        DisplayAccess d = Emulator.display();
        d.keyPressed(code);
        d.keyReleased(code);
    }

    static String name(Displayable d) {
        return d.getClass().getSimpleName();
    }

    @Test
    public void browseListsEachPictureWithThumbnailAndRefusesOtherSizes() throws Exception {
        Emulator.start(EDITOR);
        Vector<?> entries = listed();
        Object beach = entries.elementAt(0);
        assertEquals("beach", field(beach, "title"));
        // The subtitle is JPEG followed by a one-digit size in KB.
        assertTrue(((String) field(beach, "subtitle")).matches("JPEG, \\dKB"));
        Image thumb = (Image) field(beach, "thumbnail");
        // Thumbnails fit a 40x30 box and keep their aspect ratio, so 160x120 scales by a quarter
        // to 40x30.
        assertEquals(40, thumb.getWidth());
        assertEquals(30, thumb.getHeight());
        // Samples fall in the red quarter and in the blue area of the scaled thumbnail.
        assertTrue(near(Emulator.pixel(thumb, 5, 5), RED) && near(Emulator.pixel(thumb, 35, 25), BLUE));
        Image portrait = (Image) field(entries.elementAt(1), "thumbnail");
        // 176x220 is limited by its height: 30/220 of 176 gives 24 wide.
        assertEquals(24, portrait.getWidth());
        assertEquals(30, portrait.getHeight());
        // Two DOWNs reach tall.jpg, whose size the editor refuses with an alert.
        Emulator.gameKey(Canvas.DOWN);
        Emulator.gameKey(Canvas.DOWN);
        Emulator.key(Emulator.OK);
        Alert refused = Emulator.waitFor(Alert.class, 5000);
        assertEquals("Invalid Image", refused.getTitle());
    }

    @Test
    public void previewShowsThePictureAndReturns() throws Exception {
        MIDlet editor = Emulator.start(EDITOR);
        listed();
        // SOFT1 previews the focused picture, which is the first.
        Emulator.key(Emulator.SOFT1);
        Displayable preview = screen("PreviewScreen");
        Image shot = Emulator.screenshot();
        // (20, 10) lies in beach's red quarter and (150, 100) in its blue area.
        assertTrue(near(Emulator.pixel(shot, 20, 10), RED) && near(Emulator.pixel(shot, 150, 100), BLUE));
        Emulator.key(Emulator.SOFT2);
        Displayable list = screen("PictureListCanvas");
        assertTrue(preview != list);
        // the second picture, previewed, is still the one chosen after the return
        Emulator.gameKey(Canvas.DOWN);
        Emulator.key(Emulator.SOFT1);
        screen("PreviewScreen");
        Emulator.key(Emulator.SOFT2);
        screen("PictureListCanvas");
        // The editor's picture list still has index 1 selected after the return.
        assertEquals(1, field(field(editor, "pictureList"), "selectedIndex"));
    }

    @Test
    public void openShowsTheToolMenuWithCaptionAndDigitsChooseTools() throws Exception {
        MIDlet editor = Emulator.start(EDITOR);
        listed();
        Emulator.gameKey(Canvas.DOWN);
        // OK on the second picture, portrait, opens the tool menu.
        Emulator.key(Emulator.OK);
        Canvas menu = (Canvas) screen("ToolMenu");
        // The caption image is set after the menu appears, so the test polls for it.
        Emulator.waitUntil(() -> {
            try {
                return field(menu, "captionImage") != null;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        Image caption = (Image) field(menu, "captionImage");
        assertEquals(84, caption.getWidth());
        assertEquals(62, caption.getHeight());
        // Key 8 names no tool: the menu stays and paints.
        Emulator.key('8');
        assertEquals(0, field(menu, "selectedIndex"));
        Emulator.screenshot();
        String[] tools = { "PaintTool", "StampBorderScreen", "StampScreen", "TextTool", "TextBubbleTool",
                "ResizeTransformScreen", "CropTool" };
        // Keys 1 to 7 each open their tool, and showScreen(menu) brings the menu back for the next
        // digit.
        for (int i = 0; i < 7; i++) {
            // '1' + i is the int code of the next digit character.
            Emulator.key('1' + i);
            assertEquals(tools[i], name(screen(tools[i])));
            ((PictureEditor) editor).showScreen(menu);
            Emulator.waitUntil(() -> Emulator.current() == menu, 5000);
        }
        // SOFT2 returns to the list without ending the MIDlet.
        Emulator.key(Emulator.SOFT2);
        screen("PictureListCanvas");
        assertTrue(editor == MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void aMediaCenterLaunchOpensThePictureAndSendsTheStatus() throws Exception {
        File jad = new File(home, "mc.jad");
        FileWriter w = new FileWriter(jad);
        // The JAD parameter carries the picture path and an id. With it, the editor opens straight
        // on the tool menu.
        w.write("MC-Parameter: path=file:///c/pictures/portrait.jpg&id=1\n");
        w.close();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured because the status lines are printed. The finally block restores
        // it.
        System.setOut(new PrintStream(printed, true));
        try {
            MIDlet editor = Emulator.start(EDITOR, "--propertiesjad", jad.getPath());
            screen("ToolMenu");
            // friendlyName is expected to become the file name without its extension.
            Emulator.waitUntil(() -> "portrait".equals(friendlyName()), 5000);
            // Pausing during the edit is expected to print status=failure, appended to the launch
            // parameters.
            MIDletBridge.getMIDletAccess().pauseApp();
            assertTrue(printed.toString().contains("Media Center status: path=file:///c/pictures/portrait.jpg&id=1&status=failure"));
            MIDletBridge.getMIDletAccess().startApp();
            screen("ToolMenu");
            // Exiting from the tool menu ends the MIDlet and prints status=complete.
            exitKey(Emulator.SOFT2);
            Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != editor, 5000);
            assertTrue(printed.toString().contains("Media Center status: path=file:///c/pictures/portrait.jpg&id=1&status=complete"));
        } finally {
            System.setOut(out);
        }
    }

    static String friendlyName() {
        try {
            // A static field is read with a null target. Any failure returns null, which keeps the
            // caller's poll going.
            Field f = Class.forName("com.garnera.j2me.midlets.PictureEditor.BaseScreen").getDeclaredField("friendlyName");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void aPictureThatCannotBeDecodedIsRefused() throws Exception {
        // The name zz sorts after the three valid pictures, so it becomes entry 3.
        File bad = new File(home, ".microemulator/filesystem/c/pictures/zz.jpg");
        FileWriter w = new FileWriter(bad);
        w.write("no picture");
        w.close();
        try {
            Emulator.start(EDITOR);
            Canvas list = (Canvas) screen("PictureListCanvas");
            // A file that can't be decoded stays in the list, titled Image Error.
            Emulator.waitUntil(() -> "Image Error".equals(Emulator.field(
                    ((Vector<?>) Emulator.field(list, "entries")).elementAt(3), "title")), 10000);
            for (int i = 0; i < 3; i++) {
                Emulator.gameKey(Canvas.DOWN);
            }
            Emulator.key(Emulator.OK);
            assertEquals("Invalid Image", Emulator.waitFor(Alert.class, 5000).getTitle());
        } finally {
            // Removed so other tests see exactly three pictures, which listed waits for.
            bad.delete();
        }
    }

    @Test
    public void withNoLocaleTheEditorStartsInEnglish() throws Exception {
        // With the property cleared, the editor is expected to use English. The finally block
        // restores it for the other tests.
        System.clearProperty("microedition.locale");
        try {
            Emulator.start(EDITOR);
            assertTrue(Emulator.texts(screen("PictureListCanvas")).contains("Select a Picture:"));
        } finally {
            System.setProperty("microedition.locale", "en");
        }
    }

    @Test
    public void backOnTheListExits() throws Exception {
        MIDlet editor = Emulator.start(EDITOR);
        listed();
        // Back on the list ends the MIDlet.
        exitKey(Emulator.SOFT2);
        Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != editor, 5000);
    }
}
