/*
 * Drives ValueCalc through the emulator as a user would, with a fresh MIDlet started before each
 * test. open picks a menu entry and types values into successive fields, and calc spins the list
 * box to the unknown and presses CALC. text, value and result read the current MIDlet's fields by
 * reflection. Each test compares the shown text with the same formula computed in Java and
 * formatted by money to two decimals.
 */
package value;

import static org.junit.Assert.assertEquals;


import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.motorola.lwt.ComponentScreen;
import com.motorola.lwt.TextComponent;

import harness.Emulator;
import static harness.Emulator.field;

/** ValueCalc's jobs, keyed in on the handset, each result checked against the textbook formula. */
public class ValueCalcTest {
    static final String MIDLET = "com.garnera.j2me.midlets.ValueCalc.ValueCalc";

    @Before
    public void start() {
        Emulator.start(MIDLET);
    }

    /** Opens the calculator at that menu index and keys in one value a field, moving down after each. */
    static void open(int calculator, String... values) {
        // Selecting the entry with true marks it before the SELECT command opens it.
        Emulator.waitFor(List.class, 10000).setSelectedIndex(calculator, true);
        Emulator.command("SELECT");
        Emulator.waitFor(ComponentScreen.class, 5000);
        for (String v : values) {
            // An empty string types nothing, so for that field only the move down happens.
            Emulator.type(v);
            Emulator.gameKey(Canvas.DOWN);
        }
    }

    /** Spins the list box to the unknown and presses CALC, which shows only while the list box has the focus. */
    static void calc(int unknown) {
        // Each RIGHT moves the list box one entry on, so unknown 0 leaves it on the first entry.
        for (int i = 0; i < unknown; i++) {
            Emulator.gameKey(Canvas.RIGHT);
        }
        Emulator.command("CALC");
    }

    /** The value in a pair of fields, as "whole.decimals". */
    static String value(String whole, String decimals) {
        // Amounts are split over a whole-number field and a decimals field.
        return text(whole) + "." + text(decimals);
    }

    static String text(String field) {
        return ((TextComponent) field(MIDletBridge.getCurrentMIDlet(), field)).getText();
    }

    static String result() {
        // The result string is read from the object held in the rs field.
        return (String) field(field(MIDletBridge.getCurrentMIDlet(), "rs"), "result");
    }


    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double pow(double base, int n) {
        return java.lang.Math.pow(base, n);
    }

    @Test
    public void compoundInterestSetsDaysOver30BackTo30() {
        // Values go to amount, cents, months, days, rate and rate decimals; the 45 days are
        // expected back as 30.
        open(0, "2500", "40", "18", "45", "7", "25");
        assertEquals("30", text("tfdays"));
        Emulator.command("CALC");
        // The rate is a yearly percentage spread over 12 months: 7.25 / 1200 per month.
        double a = 2500.40, r = 7.25 / 1200, days = 30;
        assertEquals(money(a * pow(1 + r, 18) * (1 + r * days / 30) - a), result());
    }

    @Test
    public void loanFillsTheChosenUnknownAtARateAndAt0() {
        double r = 9.5 / 1200;
        // Fields run loan, loan cents, payment, payment cents, months, rate and rate decimals;
        // here 9.50 % and 48 months.
        open(1, "15000", "", "", "", "48", "9", "50");
        // Going by the field each call fills, the list box order is loan, payment, months and
        // rate.
        calc(1);
        assertEquals(money(15000 * r / (1 - pow(1 + r, -48))), value("tfpayment", "tfpaymentd"));
        Emulator.command("BACK");
        open(1, "", "", "376", "83", "48", "9", "50");
        calc(0);
        assertEquals(money(376.83 * (1 - pow(1 + r, -48)) / r), value("tfloan", "tfloand"));
        Emulator.command("BACK");
        open(1, "15000", "", "400", "", "", "9", "50");
        calc(2);
        // The expected months follow n = -ln(1 - P r / M) / ln(1 + r), rounded; here P r / M =
        // 15000 × 0.0079 / 400, about 0.30.
        String months = String.valueOf(java.lang.Math.round(-java.lang.Math.log(1 - 15000 * r / 400) / java.lang.Math.log(1 + r)));
        assertEquals(months, text("tfmonths"));
        Emulator.command("CALC"); // again, at the precision the first left
        assertEquals(months, text("tfmonths"));
        Emulator.command("BACK");
        open(1, "15000", "", "376", "83", "48", "", "");
        calc(3);
        double found = Double.parseDouble(value("tfrate", "tfrated")) / 1200;
        // The rate is checked by putting it back into the payment formula, within 0.1 of 376.83.
        assertEquals(376.83, 15000 * found / (1 - pow(1 + found, -48)), 0.1);
        Emulator.command("BACK");
        open(1, "1200", "", "", "", "18", "", "");
        calc(1);
        // With no rate, the payment is the plain quotient, 1200 / 18 = 66.67.
        assertEquals(money(1200.0 / 18), value("tfpayment", "tfpaymentd"));
        calc(3); // from Payment to Rate
        assertEquals("0.00", value("tfrate", "tfrated"));
        Emulator.command("BACK");
        open(1, "10000", "", "50", "", "", "6", "");
        calc(2); // 50 a month only pays the interest
        // At 6 %, 10000 owes 10000 × 0.005 = 50 a month in interest, so 1 - P r / M is 0; the
        // expected alert is the one for a zero or empty payment.
        assertEquals("The payment can not be zero or empty !", Emulator.waitFor(Alert.class, 5000).getString());
    }

    @Test
    public void presentAndFutureValueFillEachOther() {
        double r = 6.75 / 1200;
        open(2, "", "", "8250", "", "36", "6", "75");
        calc(0);
        // The present value is the future value divided by (1 + r) to the power of the 36 months.
        assertEquals(money(8250 / pow(1 + r, 36)), value("tfnpvalue", "tfnpvalued"));
        Emulator.command("BACK");
        open(2, "4000", "10", "", "", "36", "6", "75");
        calc(1);
        assertEquals(money(4000.10 * pow(1 + r, 36)), value("tffvalue", "tffvalued"));
    }

    @Test
    public void anEmptyFieldOrATooWideResultIsAnError() {
        open(0, "1000", "", "12");
        Emulator.command("CALC"); // on the days field, emptied when it took the focus
        assertEquals("INPUT ERROR", result());
        Emulator.command("BACK");
        open(1, "", "", "5000", "", "300", "", "");
        calc(0); // 1500000.00 at 0 % has seven whole digits; the loan field takes six
        Alert alert = Emulator.waitFor(Alert.class, 5000);
        assertEquals("INPUT ERROR", alert.getTitle());
        assertEquals("The result is too large to fit into the field !", alert.getString());
        // After the refused result, the loan field is expected to show 0.
        assertEquals("0", text("tfloan"));
    }

    @Test
    public void languageFollowsTheLocaleAndBackAndExitWork() {
        String[][] cases = {{"es", "iFinanzas"}, {"fr", "iFinances"}, {"pt", "iFinan\u00e7a"}, {"en", "Money Calc"}};
        for (String[] c : cases) {
            // Each case sets microedition.locale and then starts a new MIDlet; English comes last,
            // so every check after the loop sees English titles.
            System.setProperty("microedition.locale", c[0]);
            Emulator.start(MIDLET);
            assertEquals(c[1], Emulator.waitFor(List.class, 10000).getTitle());
        }
        open(2);
        Emulator.command("BACK");
        assertEquals("Money Calc", Emulator.waitFor(List.class, 5000).getTitle());
        Emulator.command("EXIT");
        // Exit counts as done once the current MIDlet is no longer ValueCalc.
        Emulator.waitUntil(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals(MIDLET), 5000);
    }
}
