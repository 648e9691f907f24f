/*
 * Drives the Calculator MIDlet from its splash through the menu to the calculator screen and
 * presses its keys as a user would. State is read by reflection from the screen being shown. The
 * helpers therefore work only while a CalculatorScreen is current: the key labels, the selected
 * key, the result text, the mode name and the decimals label. in() types digit tokens on the
 * keypad. For any other label it moves the selection left or right until it reaches that key, then
 * presses FIRE.
 */
package calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.garnera.j2me.midlets.calculator.CalculatorScreen;
import com.garnera.j2me.midlets.calculator.Constants;
import com.garnera.j2me.midlets.calculator.Operator;
import com.garnera.j2me.midlets.util.BasicInitNavigation;
import com.garnera.j2me.midlets.util.Presentation;

import harness.Emulator;

/** Calculator: one test per job of issue 9, through the Calculator MIDlet as the emulator starts it. */
public class CalculatorTest {
    private static final String MIDLET = "com.garnera.j2me.midlets.calculator.Calculator";

    /**
     * The way in: the splash's START command, then the Start item of the menu.
     */
    private static void open() {
        Emulator.start(MIDLET);
        Emulator.waitFor(Presentation.class, 10000);
        Emulator.command("START");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        Emulator.select("Start");
        Emulator.waitFor(CalculatorScreen.class, 5000);
    }

    /**
     * Reads from the current screen, so it fails unless a CalculatorScreen is shown.
     */
    private static Object get(String field) throws Exception {
        Field f = CalculatorScreen.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(Emulator.current());
    }

    private static String call(String method) throws Exception {
        Method m = CalculatorScreen.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return (String) m.invoke(Emulator.current());
    }

    /** The result line. */
    private static String shown() throws Exception {
        return call("text");
    }

    /** Labels of the keys on the screen. */
    private static String keys() throws Exception {
        StringBuilder s = new StringBuilder();
        // Labels come from Constants by each key's type and are joined with a trailing space,
        // which the expected strings include.
        for (Operator o : (Operator[]) get("keys")) {
            s.append(Constants.stringOfOperation[o.getType()]).append(' ');
        }
        return s.toString();
    }

    /** Types the number keys of a token of digits ('*' point, '#' =), or picks the key of that label
     * with the arrow keys and presses FIRE. */
    private static void in(String... tokens) throws Exception {
        for (String t : tokens) {
            // A token starting with a digit and made of digits, '*' and '#', or a lone "#", is
            // typed. So "0*5" enters 0.5. Every other token, including "=", is a key label.
            if (t.matches("[0-9][0-9*#]*|#")) {
                Emulator.type(t);
                continue;
            }
            // The key's position in the label list is the index the screen's selection must reach.
            int target = java.util.Arrays.asList(keys().split(" ")).indexOf(t);
            assertTrue(t, target >= 0);
            while ((Integer) get("selected") != target) {
                Emulator.gameKey((Integer) get("selected") < target ? Canvas.RIGHT : Canvas.LEFT);
            }
            Emulator.gameKey(Canvas.FIRE);
        }
    }

    @Test
    public void splashStartsTheMenuAndExits() {
        Emulator.start(MIDLET);
        Canvas splash = Emulator.waitFor(Presentation.class, 10000);
        javax.microedition.lcdui.Image shot = Emulator.screenshot();
        // The centred placeholder is grey while the corner is white.
        assertEquals(0xC0C0C0, Emulator.pixel(shot, 120, 150)); // the splash placeholder, centred
        assertEquals(0xFFFFFF, Emulator.pixel(shot, 5, 5));
        Emulator.command("START");
        assertEquals("Calculator [Start] [Instructions] [About]",
                Emulator.describe(Emulator.waitFor(BasicInitNavigation.class, 5000)).replaceAll(".*\"Calculator\"", "Calculator"));
        Emulator.command("BACK");
        // BACK returns to the same splash canvas instance, whose EXIT then ends the MIDlet.
        assertEquals(splash, Emulator.waitFor(Canvas.class, 5000));
        Emulator.command("EXIT");
        Emulator.waitUntil(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals(MIDLET), 5000);
    }

    @Test
    public void basicArithmetic() throws Exception {
        open();
        in("12*5");
        assertEquals("12.5", shown());
        in("B");
        // B removes the last character typed.
        assertEquals("12.", shown());
        in("5", "+", "2", "*");
        assertEquals("14.5", shown()); // chained: 12.5 + 2 is worked out by the next operator
        in("9", "CE", "3", "#");
        // After CE clears the 9, 14.5 × 3 = 43.5.
        assertEquals("43.5", shown());
        in("C", "99999999999");
        // Eleven nines are typed and only ten are kept.
        assertEquals("9999999999.", shown()); // ten digits at most
        in("C", "123456789", "+", "0*5", "=");
        // 123456789 + 0.5 = 123456789.5, which the ten-character cut ends at the point.
        assertEquals("123456789.", shown()); // the cut at ten characters ends at the point
        in("C", "2", "/", "3", "=");
        // 2/3 is cut to two decimals, not rounded, and 0.66 − 1 gives −0.34.
        assertEquals("0.66", shown());
        in("-", "1", "=");
        assertEquals("-0.34", shown());
        in("C", "99999", "*", "999999", "=");
        // 99999 × 999999 = 99998900001, eleven digits.
        assertEquals("ERROR", shown()); // past the digit limit
        in("C", "5", "/", "0", "=");
        assertEquals("ERROR", shown());
        in("7");
        // A digit after ERROR leaves ERROR; only C clears it.
        assertEquals("ERROR", shown());
        in("C");
        assertEquals("0.", shown());
    }

    @Test
    public void memoryKeys() throws Exception {
        open();
        // One MODE press adds the memory keys.
        Emulator.command("MODE");
        in("5", "MS", "3");
        assertEquals("3.", shown()); // a digit after MS begins a new number
        in("M+", "C", "MR");
        // MS stored 5 and M+ added 3, giving 8. C cleared the display but not the memory.
        assertEquals("8.", shown());
        in("*", "MR", "=");
        // 8 × MR (8) = 64.
        assertEquals("64.", shown());
        in("MC", "MR");
        assertEquals("0.", shown());
    }

    @Test
    public void extendedKeys() throws Exception {
        open();
        // Two MODE presses reach the extended keys.
        Emulator.command("MODE");
        Emulator.command("MODE");
        in("9", "SQRT");
        assertEquals("3.", shown());
        in("1/X");
        assertEquals("0.33", shown());
        in("C", "4", "+/-");
        assertEquals("-4.", shown());
        in("SQRT");
        // The square root of −4 gives ERROR.
        assertEquals("ERROR", shown());
        in("C", "0", "SQRT");
        assertEquals("0.", shown());
        in("200", "+", "10", "%");
        assertEquals("20.", shown()); // 10 % of 200
        in("=");
        assertEquals("220.", shown());
    }

    @Test
    public void aResumeKeepsTheCalculation() throws Exception {
        open();
        in("42");
        // Pause and resume go through MicroEmulator's access to the running MIDlet. flush lets the
        // display settle before the screen is checked.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Emulator.flush();
        assertTrue(Emulator.current() instanceof CalculatorScreen);
        assertEquals("42.", shown());
    }

    @Test
    public void modeSwitchesTheKeys() throws Exception {
        open();
        // MODE cycles Basic, Memory, Extended and back to Basic. The extra keys of each mode
        // follow the basic ones.
        String basic = "7 8 9 / C 4 5 6 * CE 1 2 3 - B 0 . = + ";
        assertEquals("Basic", call("modeName"));
        assertEquals(basic, keys());
        Emulator.command("MODE");
        assertEquals("Memory", call("modeName"));
        assertEquals(basic + "MC MR MS M+ ", keys());
        Emulator.command("MODE");
        assertEquals("Extended", call("modeName"));
        assertEquals(basic + "SQRT 1/X +/- % ", keys());
        Emulator.command("MODE");
        assertEquals(basic, keys());
    }

    @Test
    public void decimalPlaces() throws Exception {
        open();
        assertEquals("[  \u00B72  ]", call("decimalsLabel"));
        // The command's label has no number. The screen's label shows the current count, 2, which
        // the list opens on.
        Emulator.command("[  \u00B7  ]");
        List places = Emulator.waitFor(List.class, 5000);
        assertEquals(2, places.getSelectedIndex());
        Emulator.select("4");
        Emulator.waitFor(CalculatorScreen.class, 5000);
        assertEquals("[  \u00B74  ]", call("decimalsLabel"));
        in("1", "/", "3", "=");
        // With four places, 1/3 shows 0.3333. With zero places, 10/4 = 2.5 shows as "2.".
        assertEquals("0.3333", shown());
        Emulator.command("[  \u00B7  ]");
        Emulator.waitFor(List.class, 5000);
        Emulator.select("0");
        Emulator.waitFor(CalculatorScreen.class, 5000);
        in("10", "/", "4", "=");
        assertEquals("2.", shown());
    }

    @Test
    public void instructionsAndAbout() throws Exception {
        // The About page's version comes from this JAD's MIDlet-Version.
        FileWriter jad = new FileWriter("target/calculator.jad");
        jad.write("MIDlet-Version: 1.0\n");
        jad.close();
        Emulator.start(MIDLET, "--propertiesjad", "target/calculator.jad");
        Emulator.waitFor(Presentation.class, 10000);
        Emulator.command("START");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        Emulator.select("Instructions");
        Form help = (Form) Emulator.waitForTitle("Instructions", 5000);
        assertTrue(((StringItem) help.get(0)).getText().startsWith("The calculator application"));
        Emulator.command("BACK");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        Emulator.select("About");
        Form about = (Form) Emulator.waitForTitle("About", 5000);
        assertEquals("Version 1.0", ((StringItem) about.get(1)).getText());
        Emulator.command("OK");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        Emulator.select("Start");
        Emulator.waitFor(CalculatorScreen.class, 5000);
        // EXIT on the calculator screen goes back to the menu; it does not end the MIDlet.
        Emulator.command("EXIT");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
    }
}
