/*
 * Runs the CommandTest MIDlet headless and checks its math jobs on concrete inputs, using only its
 * menus, input boxes and commands. Navigation is by list position: pick selects entries of the
 * Lists shown in turn, and enter types into the TextBox and leaves with Back, which is when the
 * MIDlet evaluates the text. Results are read with text, which joins a Form's StringItems into one
 * string, and home returns to the main menu between steps. f, g and z persist through the steps of
 * one test, so later checks see the state that earlier ones left.
 */
package commandtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emulator;

/** CommandTest's jobs on the in-app help's own examples, through its menus and input boxes. */
public class CommandTestJobsTest {
    /**
     * Title of the main menu; reaching it shows that an input was accepted.
     */
    static final String MAIN = "please select a mathematical command";

    @Before
    public void start() {
        Emulator.start("com.garnera.j2me.midlets.commandtest.CommandTest");
        Emulator.waitForTitle(MAIN, 10000);
    }

    /** Picks the entries of the lists shown one after another, by position. */
    static void pick(int... entries) {
        for (int i : entries) {
            // Each position waits for a List, so pick(9, 0) chooses main entry 9 and then entry 0
            // of the submenu it opens.
            List l = Emulator.waitFor(List.class, 2000);
            l.setSelectedIndex(i, true);
            // Calls the listener with the implicit select command, as a select key press would.
            Emulator.fire(List.SELECT_COMMAND, l);
        }
    }

    /** Types the text into the shown input box and leaves it with Back, which evaluates it. */
    static void enter(String s) {
        Emulator.waitFor(TextBox.class, 2000).setString(s);
        // Back, not an OK command, is where the MIDlet reads the box.
        Emulator.command("Back");
    }

    static String text() {
        Form f = Emulator.waitFor(Form.class, 2000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < f.size(); i++) {
            // Newlines inside an item are dropped and each item ends with '|', so a check with a
            // trailing '|' pins where an item ends.
            s.append(((StringItem) f.get(i)).getText().replace("\n", "")).append('|');
        }
        return s.toString();
    }

    /** Leaves a result screen with Back (twice from a submenu) until the main menu shows. */
    static void home() {
        // Has no time limit of its own; a screen that never leads to the main menu keeps it
        // looping until a test timeout, where one is set.
        while (!MAIN.equals(Emulator.current().getTitle())) {
            Emulator.command("Back");
        }
    }

    static void f(String s) {
        // Main entry 0 defines f. If the main menu does not show within two seconds after Back,
        // the input was refused.
        pick(0);
        enter(s);
        Emulator.waitForTitle(MAIN, 2000);
    }

    /** "show f(x) and g(x)" of the function submenu. */
    static String fg() {
        // Entry 9 opens the function submenu, whose entry 0 shows f and g as two items.
        pick(9, 0);
        String s = text();
        home();
        return s;
    }

    static void contains(String s, String part) {
        assertTrue("'" + part + "' not in " + s, s.contains(part));
    }

    @Test
    public void enterFAsListPolynomialBracketsOrG() {
        // A comma list gives coefficients from the highest power down, so four values make a
        // cubic.
        f("-2.5,1.3,2.4,-3.2");
        contains(fg(), "f(x) = -2.5*x^3+1.3*x^2+2.4*x-3.2|");
        f("-2.4*x^5-3*x+2");
        // Whole numbers print as doubles, so 3 shows as 3.0.
        contains(fg(), "f(x) = -2.4*x^5-3.0*x+2.0|");
        f("(x+1)*(x+2)");
        // Brackets are multiplied out: (x+1)(x+2) = x^2+3x+2, with the leading 1 left out.
        contains(fg(), "f(x) = x^2+3.0*x+2.0|");
        // Bracketed lists are factors as well: (1,1)(1,-3) is (x+1)(x-3) = x^2-2x-3.
        f("(1,1)(1,-3)");
        contains(fg(), "f(x) = x^2-2.0*x-3.0|");
        // The g: prefix stores into g, and the exact two-line result shows that the next f input
        // leaves g as it was.
        f("g:(x+1)(x+2)");
        f("x^2-x");
        assertEquals("f(x) = x^2-x|g(x) = x^2+3.0*x+2.0|", fg());
    }

    @Test(timeout = 20000)
    public void listsReadEmptyFieldsAsZeroAndTakeTenValues() {
        // An empty field counts as 0, so 1,,2 is x^2+0x+2.
        f("1,,2");
        contains(fg(), "f(x) = x^2+2.0|");
        // Ten values reach x^9; with eleven values the last one, 6, is missing from the result.
        f("1,0,0,0,0,0,0,0,0,5");
        contains(fg(), "f(x) = x^9+5.0|");
        f("2,0,0,0,0,0,0,0,0,5,6");
        contains(fg(), "f(x) = 2.0*x^9+5.0|");
        // A single value makes a constant.
        f("7");
        contains(fg(), "f(x) = 7.0|");
    }

    @Test
    public void zOfFOverGWithFactor() {
        // f = x+2 and g = x+3, so at x = 2 the quotient f/g is 4/5.
        f("1,2");
        f("g:1,3");
        pick(2);
        // z wraps f/g. Entry 3 is the table, whose row for x = 2 is compared with Math.sin of the
        // same quotient.
        enter("-2.0*sin(f/g)");
        pick(3);
        contains(text(), "f(2.0) = " + -2.0 * Math.sin(4.0 / 5) + "|");
        home();
        pick(2);
        enter("sin(f/g)");
        pick(3);
        contains(text(), "f(2.0) = " + Math.sin(4.0 / 5) + "|");
        home();
        // After the second z, the f and g display shows g as sin(x+3.0).
        contains(fg(), "g(x) = sin(x+3.0)|");
        pick(2);
        enter("sqrt(x^9)");
        pick(3);
        // For sqrt(x^9), the table row at x = -1 is expected to read 0.0.
        contains(text(), "f(-1.0) = 0.0|");
    }

    @Test
    public void zWithAnUnknownWrapperKeepsFAndShowsTheError() {
        f("x^2+2*x+3");
        pick(2);
        // Keeps the box so the test can check that the MIDlet stays on this same TextBox instead
        // of going home.
        TextBox box = Emulator.waitFor(TextBox.class, 2000);
        enter("log(x+1)");
        Emulator.flush();
        assertTrue(Emulator.current() == box);
        // The error text replaces the typed input in the same box.
        assertEquals("illegal expression defined", box.getString());
        // Plain f is then accepted, and f itself is unchanged.
        enter("f");
        Emulator.waitForTitle(MAIN, 2000);
        contains(fg(), "f(x) = x^2+2.0*x+3.0|");
    }

    @Test
    public void tableZoomsIntoTheFirstSignChange() {
        // f = x^2-2 is 2 at -2 and -1 at -1, so the arrow marks -1.0, the first row after the sign
        // change.
        f("1,0,-2");
        pick(3);
        contains(text(), "--> f(-1.0) = -1.0");
        // ZOOM in narrows the table to that interval, where f(-1.5) = 0.25 and f(-1.4) = -0.04, so
        // the arrow sits at about -1.4.
        Emulator.command("ZOOM in");
        String s = text();
        contains(s, "zoomed into interval [-2.0,-1.0]");
        contains(s, "--> f(-1.399");
    }

    @Test
    public void deriveZ() {
        pick(2);
        enter("sin(2*x)");
        pick(4);
        // The derivative of sin(2x) is 2cos(2x), with the chain factor in brackets; the formula is
        // the second item.
        assertEquals("z' = |(2.0)*cos(2.0*x)|", text());
    }

    @Test
    public void rootsOfAQuadraticWithVertexForm() {
        // x^2-2x-3 = (x-1)^2-4, so the vertex is (1|-4) and the roots are 3 and -1.
        f("1,-2,-3");
        pick(5);
        String s = text();
        contains(s, "y = 1.0*(x-1.0)^2-4.0");
        contains(s, "x1 = 3.0");
        contains(s, "x2 = -1.0");
    }

    @Test
    public void extremaAndInflectionOfF() {
        pick(2);
        // z is entered before f, and the results checked are those of f alone, f = 3x^2+2x+5.
        enter("5.0*cos(f)");
        f("3,2,5");
        pick(6);
        String s = text();
        // f' = 6x+2 is zero at x = -1/3, where f = 1/3 - 2/3 + 5 = 4.666…, and f'' = 6.
        contains(s, "y = 6.0*x+2.0");
        contains(s, "P(-0.3333333333333333|4.666666666666666)");
        contains(s, "y = 6.0|");
    }

    static boolean drawn(Image img, int x, int y, int rgb) {
        // Checks a 5 by 5 block around the point, so a curve drawn up to two pixels off still
        // counts.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (Emulator.pixel(img, x + dx, y + dy) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void graphPlotsAndEditsF() {
        f("1,0,0");
        pick(7);
        Canvas c = Emulator.waitFor(Canvas.class, 2000);
        // With axes from -5 to 5, each unit is a tenth of the width or height, so x = 2 lies at
        // w/2 + 2w/10 = 7w/10 and y = 4 at h/2 - 4h/10.
        int w = c.getWidth(), h = c.getHeight();
        Emulator.sleep(300);
        Image img = Emulator.screenshot();
        // x = 2, y = 4 on -5..5: the curve, and the y tick of 4 at the same height
        assertTrue(drawn(img, w * 7 / 10, h / 2 - h * 4 / 10, 0xffffff));
        // The y tick for 4 sits 3 pixels right of the y axis, in grey 0xafafaf.
        assertEquals(0xafafaf, Emulator.pixel(img, w / 2 + 3, h / 2 - h * 4 / 10));
        // This key sequence edits f on the graph screen; its last FIRE returns to the main menu
        // with f = x^2+2.
        Emulator.gameKey(Canvas.LEFT);
        Emulator.gameKey(Canvas.FIRE);
        for (int i = 0; i < 9; i++) {
            Emulator.gameKey(Canvas.RIGHT);
        }
        Emulator.gameKey(Canvas.UP);
        Emulator.gameKey(Canvas.UP);
        Emulator.gameKey(Canvas.FIRE);
        Emulator.gameKey(Canvas.RIGHT);
        Emulator.gameKey(Canvas.FIRE);
        Emulator.waitForTitle(MAIN, 2000);
        contains(fg(), "f(x) = x^2+2.0|");
    }

    @Test
    public void graphAfterATableZoomIsCentred() {
        f("1,0,-2");
        pick(3);
        Emulator.command("ZOOM in");
        home();
        pick(7);
        Canvas c = Emulator.waitFor(Canvas.class, 2000);
        // After the zoom, the expected span is -2 to 2, so x = 1.5 lies at w/2 + 0.75·w/2 = 7w/8.
        // There f = 2.25 - 2 = 0.25, which lies at h/2 - 0.125·h/2 = h/2 - h/16.
        int w = c.getWidth(), h = c.getHeight();
        Emulator.sleep(300);
        // -2..2: x = 1.5 gives y = 0.25
        assertTrue(drawn(Emulator.screenshot(), w * 7 / 8, h / 2 - h / 16, 0xffffff));
    }

    @Test
    public void copyFToG() {
        f("4,4,1");
        // Here f = (2x+1)^2; the submenu result is only opened and left again with home.
        pick(9, 5);
        home();
        f("1,1");
        // Entry 8 shows f as y = x+1.0, and Copy puts it into g.
        pick(8);
        contains(text(), "y = x+1.0");
        Emulator.command("Copy");
        home();
        assertEquals("f(x) = x+1.0|g(x) = x+1.0|", fg());
    }

    @Test
    public void functionOperations() {
        f("1,1");
        f("g:1,2");
        // Index 0 is unused because submenu entry 0 shows f and g. With f = x+1 and g = x+2,
        // entries 1 to 4 give f·g, f², f+g and f³.
        String[] want = { null, "x^2+3.0*x+2.0", "x^2+2.0*x+1.0", "2.0*x+3.0", "x^3+3.0*x^2+3.0*x+1.0" };
        for (int i = 1; i < want.length; i++) {
            pick(9, i);
            contains(text(), "y = " + want[i] + "|");
            home();
        }
        f("4,4,1");
        // 4x^2+4x+1 = (2x+1)^2, so entry 5 gives 2x+1, and Copy here writes it back into f.
        pick(9, 5);
        contains(text(), "y = 2.0*x+1.0");
        Emulator.command("Copy");
        home();
        contains(fg(), "f(x) = 2.0*x+1.0|");
        pick(2);
        enter("5.0*cos(f)");
        f("1,0,0");
        // Entry 7 takes the bounds 0,2. The integral of x^2 is x^3/3, so the result is 8/3 =
        // 2.666…, shown under main entry 6.
        pick(9, 7);
        enter("0,2");
        pick(6);
        String s = text();
        contains(s, "y = 0.3333333333333333*x^3");
        contains(s, "integral from 0.0 to 2.0 = 2.6666666666666665");
    }

    static String equation(int row, String s) {
        // Fills one row of the equations submenu and reads the echoed equation; Back then returns
        // to that submenu.
        pick(row);
        enter(s);
        String t = text();
        Emulator.command("Back");
        return t;
    }

    @Test
    public void helpsThreeEquationsSolveByCramer() {
        pick(10);
        equation(1, "1,3,5,22");
        equation(2, "-1,2,3,12");
        equation(3, "2,7,-1,13");
        pick(7);
        // Check: 1+6+15 = 22, -1+4+9 = 12 and 2+14-3 = 13.
        contains(text(), "solution: x=1.0 ; y=2.0 ; z=3.0");
    }

    @Test
    public void equationFormsRowOperationsAndDiagonalize() {
        pick(10);
        pick(0);
        // Six numbers make two equations, x+2y = 3 and 4x+5y = 6, which x = -1, y = 2 solves.
        enter("1,2,3,4,5,6");
        contains(text(), "solution: x=-1.0 ; y=2.0");
        Emulator.command("Back");
        // P(2|3) becomes a point condition on a quadratic, 4a+2b+c = 3, and f'(2)=3 a slope
        // condition, 4a+b = 3.
        assertEquals("4.0*a + 2.0*b + 1.0*c = 3.0|", equation(1, "P(2|3)"));
        assertEquals("4.0*a + 1.0*b + 0.0*c = 3.0|", equation(1, "f'(2)=3"));
        assertEquals("1.0*x -2.0*y -3.0*z = 4.0|", equation(1, "1*x-2*y-3*z=4"));
        String[][] ops = { { "-3*II-4*III->I", "I : 11.0*x + 11.0*y -16.0*z = -47.0" },
                { "2*I+3*II->III", "III : -1.0*x + 13.0*y -6.0*z = 23.0" },
                { "I+II->III", "III : 0.0*x + 5.0*y -1.0*z = 9.0" },
                { "-3*II", "II : 3.0*x -9.0*y + 12.0*z = -15.0" } };
        // Each operation replaces its target row, or scales the row when there is no arrow. They
        // apply in sequence, so each expected line depends on the ones before it; entry 4 is
        // opened and left before each.
        for (String[] op : ops) {
            pick(4);
            Emulator.command("Back");
            pick(5);
            enter(op[0]);
            contains(text(), op[1]);
            Emulator.command("Back");
        }
        pick(4);
        Emulator.command("Back");
        // Entry 6 diagonalizes the system; z = -89 / -64 = 1.390625.
        pick(6);
        String s = text();
        contains(s, "III : 0.0*x + 0.0*y -64.0*z = -89.0");
        contains(s, "solution: x=-4.328125 ; y=2.078125 ; z=1.390625");
    }

    @Test
    public void vectors() {
        pick(11, 0);
        enter("1,2,2");
        // a = (1,2,2) has length 3 and b = (0,1,0) has length 1. a·b = 2, and a×b = (2·0-2·1,
        // 2·0-1·0, 1·1-2·0) = (-2,0,1).
        pick(1);
        enter("0,1,0");
        pick(2);
        String s = text();
        contains(s, "|a| = 3.0 ; |b| = 1.0");
        contains(s, "a*b = 2.0");
        contains(s, "axb = (-2.0|0.0|1.0)");
        // Copy replaces a with a×b, so the next result shows |a| = sqrt(4+0+1) = sqrt(5).
        Emulator.command("Copy");
        Emulator.command("Back");
        pick(2);
        contains(text(), "|a| = " + Math.sqrt(5));
    }

    static String task(String s) {
        // Main entry 12 takes a percentage or fraction task.
        pick(12);
        enter(s);
        String t = text();
        home();
        return t;
    }

    /**
     * The 30 second limit also bounds the home loops inside task.
     */
    @Test(timeout = 30000)
    public void percentagesAndFractions() {
        contains(task("2% of 150"), "2.0% of 150.0 = 3.0");
        // 3.5% is 102.37 means 100% = 102.37 / 0.035.
        contains(task("3.5% is 102.37"), "100% = 2924.857142857143");
        // Results are reduced fractions, with mixed numbers written whole_numerator/denominator:
        // 2/3·0.75 = 1/2, and 1 + 1/2 = 1_1/2.
        contains(task("1+2/3*0.75"), "1/1+1/2 = 1_1/2");
        contains(task("1/2^3"), " = 1/8");
        // 4/3 + 51/5 = 173/15, and 173/15 · 4/3 = 692/45 = 15_17/45.
        contains(task("(4/3+10.2)*1_1/3"), " = 15_17/45");
        // ':' divides: 1/2 · (4/3 + 2/5) = 13/15, and 13/15 ÷ 1/3 = 39/15 = 2_3/5.
        contains(task("(1/2*(4/3+2/5)):1/3"), " = 2_3/5");
        contains(task("sin(1/2+1/4)"), "sin(3/4)=" + Math.sin(0.75));
        contains(task("-1/2+1/3"), " = -1/6");
        // This whole result prints as 2, while 2^0 on the next line is expected as 1/1.
        contains(task("1-2+3"), " = 2|");
        contains(task("2^0"), " = 1/1");
        contains(task("(1/2)*3"), " = 1_1/2");
        // A mixed number is echoed as an improper fraction, 5/2.
        contains(task("2_1/2"), "5/2 )");
    }

    @Test
    public void helpAboutAndQuit() {
        // Main entry 1 is the about screen.
        pick(1);
        contains(text(), "Version 1.3 ; (c) J. Doe ; January-22-2008");
        home();
        // Entry 8 of the equations submenu is its help, which quotes the example used in the
        // Cramer test.
        pick(10, 8);
        contains(text(), "'2,7,-1,13' for #III delivers x=1, y=2 and z=3");
        home();
        // Quit ends the MIDlet, so the current MIDlet is then no longer CommandTest.
        Emulator.command("Quit");
        assertFalse(MIDletBridge.getCurrentMIDlet().getClass().getName().endsWith("CommandTest"));
    }
}
