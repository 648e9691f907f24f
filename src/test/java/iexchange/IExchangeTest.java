/*
 * Drives the currency converter MIDlet with keys, game keys and commands through the harness, then
 * reads its text fields and result by reflection. Each test points user.home at a fresh temporary
 * folder, so the Rate.<row> files the MIDlet writes start empty and rateFile can read them back.
 * agree clicks through the warning form and returns the converter screen, whose fields rate and
 * result then read from the current MIDlet.
 */
package iexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;

import com.garnera.iden.math.Float;
import com.motorola.lwt.ComponentScreen;

import harness.Emulator;
import static harness.Emulator.field;

/** iExchange's jobs, keyed in on the handset as a person would. */
public class IExchangeTest {
    static final String MIDLET = "com.garnera.j2me.midlets.iExchange.iExchange";

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** The rate files go under user.home, as MicroEmulator's file connection places them. */
    @Before
    public void freshHome() {
        // TemporaryFolder gives each test a new root, so rates saved in one test cannot change the
        // table another test sees.
        System.setProperty("user.home", home.getRoot().getPath());
    }

    static ComponentScreen agree() {
        Emulator.waitFor(Form.class, 10000);
        Emulator.command("AGREE");
        // Waits up to 10 s for each screen and returns the ComponentScreen that AGREE leads to.
        return Emulator.waitFor(ComponentScreen.class, 10000);
    }


    static Object midlet(String name) {
        return field(MIDletBridge.getCurrentMIDlet(), name);
    }

    static String text(String field) {
        return ((com.motorola.lwt.TextComponent) midlet(field)).getText();
    }

    /**
     * Joins the integer and decimal fields, so "0" and "8195" give "0.8195".
     */
    static String rate() {
        return text("tfrate") + "." + text("tfrated");
    }

    static String result() {
        return (String) field(midlet("rs"), "result");
    }

    /**
     * Presses key code -8 the given number of times, then types the keys.
     */
    static void clearAndType(int times, String keys) {
        for (int i = 0; i < times; i++) {
            Emulator.key(-8);
        }
        Emulator.type(keys);
    }

    String rateFile(int row) {
        try {
            // A missing or unreadable file yields an empty string, so a polling check simply stays
            // false.
            return new String(Files.readAllBytes(new File(home.getRoot(), ".microemulator/filesystem/c/Rate." + row).toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void splashThenWarningAndAgreeBuildsTheConverterWhileTheGaugeMoves() {
        Emulator.start(MIDLET);
        Emulator.waitFor(Alert.class, 5000);
        Form form = Emulator.waitFor(Form.class, 10000);
        assertEquals("Please read:", form.getTitle());
        Gauge gauge = (Gauge) form.get(1);
        // The gauge starts at 0 and is at its maximum once agree returns.
        assertEquals(0, gauge.getValue());
        agree();
        assertEquals(gauge.getMaxValue(), gauge.getValue());
        assertEquals("1.0000", rate()); // AUD to AUD from the seeded table
    }

    @Test
    public void convertsAtTheTableRateWithSpinsAndLetterKeys() {
        Emulator.start(MIDLET);
        agree();
        Emulator.gameKey(Canvas.RIGHT); // from BRL
        assertEquals("0.8195", rate());
        Emulator.type("9"); // no currency starts with W to Z: nothing moves
        assertEquals("0.8195", rate());
        Emulator.type("33"); // D then E: from DKK, then EUR
        Emulator.gameKey(Canvas.DOWN);
        Emulator.type("8"); // T then U: to USD
        assertEquals("0.8821", rate());
        Emulator.gameKey(Canvas.DOWN);
        Emulator.gameKey(Canvas.DOWN);
        Emulator.gameKey(Canvas.DOWN);
        Emulator.type("250");
        Emulator.gameKey(Canvas.DOWN);
        Emulator.type("5");
        Emulator.command("CALC");
        assertEquals("220.97", result()); // 250.50 x 0.8821
    }

    @Test
    public void anEditedRateAndItsInverseAreSavedAndKeptAfterARestart() {
        Emulator.start(MIDLET);
        agree();
        Emulator.gameKey(Canvas.DOWN);
        Emulator.gameKey(Canvas.RIGHT); // AUD to BRL
        assertEquals("1.2142", rate());
        Emulator.gameKey(Canvas.DOWN);
        // The integer part becomes 2 and the decimals 5, so AUD to BRL becomes 2.5000 and 10
        // converts to 25.00.
        clearAndType(1, "2");
        Emulator.gameKey(Canvas.DOWN);
        clearAndType(4, "5");
        Emulator.gameKey(Canvas.DOWN); // the decimals become 5000
        Emulator.type("10");
        Emulator.command("CALC");
        assertEquals("25.00", result());
        // Row 0 starts with AUD to AUD and AUD to BRL; saving the edited rate also writes its
        // inverse, 1/2.5 = 0.4000, at the start of row 1.
        Emulator.waitUntil(() -> rateFile(0).startsWith("1.0000,2.5000,0.8483,")
                && rateFile(1).startsWith("0.4000,1.0000,0.6962,"), 5000);
        Emulator.command("EXIT");
        // After the restart the same positions must show both edited values, so they were loaded
        // from the files.
        Emulator.restart();
        agree();
        Emulator.gameKey(Canvas.DOWN);
        Emulator.gameKey(Canvas.RIGHT);
        assertEquals("2.5000", rate());
        Emulator.gameKey(Canvas.UP);
        Emulator.gameKey(Canvas.RIGHT);
        Emulator.gameKey(Canvas.DOWN);
        Emulator.gameKey(Canvas.LEFT); // BRL to AUD
        assertEquals("0.4000", rate());
    }

    @Test
    public void theSameCurrencyOnBothSidesKeepsTheRateAtOne() {
        Float.setPrecision(2); // the shared precision as a fresh start, or MetricTool, leaves it
        Emulator.start(MIDLET);
        agree();
        for (int i = 0; i < 4; i++) {
            Emulator.gameKey(Canvas.DOWN);
        }
        Emulator.type("12");
        Emulator.command("CALC"); // AUD to AUD at 1.0000: no alert
        assertEquals("12.00", result());
        assertTrue(Emulator.current() instanceof ComponentScreen);
        Emulator.gameKey(Canvas.UP);
        Emulator.gameKey(Canvas.UP);
        // Changing the integer part of the AUD to AUD rate to 3 and pressing CALC raises an alert,
        // and neither the rate nor the earlier result changes.
        clearAndType(1, "3");
        Emulator.command("CALC");
        Alert alert = Emulator.waitFor(Alert.class, 2000);
        assertEquals("This currency rate should not be changed and saved!", alert.getString());
        assertEquals("1.0000", rate());
        assertEquals("12.00", result());
    }

    @Test
    public void languageFollowsTheLocaleAndExitEnds() {
        String[][] cases = {{"es", "Favor leer:"}, {"fr", "Veuillez lire:"}, {"pt", "Favor ler:"}, {"en", "Please read:"}};
        for (String[] c : cases) {
            // Each locale sets the title of the first form; the MIDlet is started afresh for each
            // one.
            System.setProperty("microedition.locale", c[0]);
            Emulator.start(MIDLET);
            assertEquals(c[1], Emulator.waitFor(Form.class, 10000).getTitle());
        }
        // Only the last start, in English, is ended by EXIT.
        Emulator.command("EXIT");
        Emulator.waitUntil(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals(MIDLET), 5000);
    }
}
