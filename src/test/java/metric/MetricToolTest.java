/*
 * Drives the metric conversion MIDlet through the emulator and reads each answer straight from a
 * field of the running MIDlet rather than from the screen. Each test starts a fresh instance. open
 * picks a category from the main list, and convert turns the unit pickers, keys the whole and
 * decimal parts into separate fields, and presses CALC. Results are compared as printed text with
 * two decimals.
 */
package metric;

import static org.junit.Assert.assertEquals;


import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.motorola.lwt.ComponentScreen;

import harness.Emulator;
import static harness.Emulator.field;

/** MetricTool's jobs, keyed in on the handset as a person would. */
public class MetricToolTest {
    /**
     * NarrowScreenTest starts the MIDlet by this name too.
     */
    static final String MIDLET = "com.garnera.j2me.midlets.MetricTool.MetricTool";

    @Before
    public void start() {
        Emulator.start(MIDLET);
    }

    /** Opens the category at that menu index. */
    static void open(int category) {
        Emulator.waitFor(List.class, 10000).setSelectedIndex(category, true);
        Emulator.command("SELECT");
        Emulator.waitFor(ComponentScreen.class, 5000);
    }

    /**
     * Each RIGHT steps the focused unit picker once, so times works as the unit's index from the
     * one shown first.
     */
    static void spin(int times) {
        for (int i = 0; i < times; i++) {
            Emulator.gameKey(Canvas.RIGHT);
        }
    }

    /** Picks the units by spinning, keys in the number's two parts, and presses CALC. */
    static String convert(int from, String whole, String decimals, int to) {
        spin(from);
        // DOWN moves focus from the source picker to the whole field, then to the decimals field,
        // then to the target picker.
        Emulator.gameKey(Canvas.DOWN);
        Emulator.type(whole);
        Emulator.gameKey(Canvas.DOWN);
        Emulator.type(decimals);
        Emulator.gameKey(Canvas.DOWN);
        spin(to);
        Emulator.command("CALC");
        return result();
    }

    static String result() {
        // Reads the result field of the object held in the MIDlet's rs field, using the harness's
        // reflection helper.
        return (String) field(field(MIDletBridge.getCurrentMIDlet(), "rs"), "result");
    }


    @Test
    public void convertsInEachCategoryAndAgainOnEachSpin() {
        String[][] cases = { // category, from, whole, decimals, to, result
            {"0", "0", "10", "", "1", "4.05"}, // acre to hectare
            {"1", "2", "2", "5", "1", "2500.00"}, // km to m
            {"2", "0", "100", "", "1", "62.14"}, // km/h to mph
            {"3", "0", "100", "", "1", "212.00"}, // C to F
            {"4", "1", "1", "", "3", "2.20"}, // kg to lb
            {"5", "0", "2", "", "1", "7.57"}, // gallon to liter
        };
        for (String[] c : cases) {
            open(Integer.parseInt(c[0]));
            assertEquals(c[5], convert(Integer.parseInt(c[1]), c[2], c[3], Integer.parseInt(c[4])));
            // In the volume category the target is turned one more step, and the result must
            // update without CALC: 2 gallons are 256 ounces.
            if (c[0].equals("5")) {
                spin(1);
                assertEquals("256.00", result()); // gallon to oz, without CALC
            }
            Emulator.command("BACK");
        }
    }

    @Test
    public void temperatureTakesANegativeValueAndConvertsByFormula() {
        open(3);
        // The star key comes before the digits to make the value negative, and -40 °C is -40 °F.
        assertEquals("-40.00", convert(0, "*40", "", 1));
        Emulator.command("BACK");
        open(3);
        // 212 °F back to 100 °C checks the opposite direction of the formula.
        assertEquals("100.00", convert(1, "212", "", 0));
    }

    @Test
    public void languageFollowsTheLocale() {
        String[][] cases = {{"es", "iMetrico"}, {"fr", "iM\u00e9trique"}, {"pt", "iMetrica"}, {"en", "Metric Tool"}};
        for (String[] c : cases) {
            // Sets the locale before each restart, then expects the main list's title in that
            // language.
            System.setProperty("microedition.locale", c[0]);
            Emulator.start(MIDLET);
            assertEquals(c[1], Emulator.waitFor(List.class, 10000).getTitle());
        }
    }

    @Test
    public void backReturnsToTheMenuAndExitEnds() {
        open(1);
        Emulator.command("BACK");
        assertEquals("Metric Tool", Emulator.waitFor(List.class, 5000).getTitle());
        Emulator.command("EXIT");
        // The exit is seen by polling until the current MIDlet is of another class.
        Emulator.waitUntil(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals(MIDLET), 5000);
    }
}
