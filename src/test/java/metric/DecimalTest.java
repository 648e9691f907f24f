/*
 * Pins down how the math library's decimal type rounds and prints. A value prints at the precision
 * that is current when printed, rounding half away from zero and never showing a minus sign on a
 * zero. Precision is shared global state, so each test sets it before use. One value can be fixed
 * at its own precision, and division by zero raises ArithmeticException.
 */
package metric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.garnera.iden.math.Float;
import com.garnera.iden.math.Math;

/** The rules of com.garnera.iden.math that the converters rest on. */
public class DecimalTest {
    @Test
    public void roundsHalfUpAtThePrecisionCurrentWhenPrinted() {
        Float.setPrecision(10);
        Float third = Float.divide(new Float("1"), new Float("3"));
        Float.setPrecision(2);
        assertEquals("0.33", third.toString());
        assertEquals("-2.35", new Float("-2.345").toString());
        assertEquals("10.00", Float.multiply("9.995", "1"));
        assertEquals("0.00", new Float("-0.001").toString());
        Float.setPrecision(4);
        assertEquals("0.5000", new Float(".5").toString());
        assertEquals("12.0000", new Float("12.").toString());
        // Fixes third at four places, so the global change to ten below no longer changes how it
        // prints.
        Float.setPrecision(4, third);
        Float.setPrecision(10);
        assertEquals("0.3333", third.toString());
    }

    @Test
    public void printsNoPointAtPrecisionZero() {
        Float.setPrecision(0);
        // At precision zero, 11.5 rounds up to 12, and 4 - 7.2 = -3.2 prints as -3.
        assertEquals("12", new Float("11.5").toString());
        assertEquals("-3", Float.subtract("4", "7.2"));
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroThrows() {
        Float.setPrecision(4);
        Math.divide(new Float("1"), new Float("0.0000"));
    }
}
