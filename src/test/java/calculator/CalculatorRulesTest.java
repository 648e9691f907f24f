/*
 * Checks, without the emulator, how Memory.formatNumber cuts results to the display and how
 * math.Float divides and raises decimal strings. "ERROR" is the result for values it cannot give.
 */
package calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.garnera.j2me.midlets.calculator.Decimal;
import com.garnera.j2me.midlets.calculator.Memory;
import com.garnera.j2me.midlets.math.Float;

/** The rules of Memory.formatNumber and math.Float that the calculator's results rest on. */
public class CalculatorRulesTest {

    @Test
    public void formatNumberCutsToTheDigitLimitAndTheDecimals() {
        Memory memory = new Memory(); // ten characters on this handset, 2 decimals
        assertEquals("123456789.", memory.formatNumber("123456789.5"));
        assertEquals("1234567890.", memory.formatNumber("1234567890.5"));
        // Eleven digits before the point exceed the limit, so nothing is cut and the result is
        // "ERROR".
        assertEquals("ERROR", memory.formatNumber("12345678901."));
        assertEquals("0.12", memory.formatNumber("0.125"));
        // setDecimal is called on the class, not on this Memory, and the next format uses zero
        // decimals.
        Decimal.setDecimal("0");
        assertEquals("2.", memory.formatNumber("2.5"));
    }

    @Test
    public void divideKeepsTheWholeDivisor() {
        assertEquals("10.0", Float.divide("1000000000000000.", "100000000000000."));
        // 1 / 0.0000000123456789 ≈ 81000000.7371, which needs every digit of the divisor.
        assertTrue(Float.divide("1", "0.0000000123456789").startsWith("81000000.7371"));
        assertEquals("ERROR", Float.divide("1", "0."));
    }

    @Test
    public void squareRootOfZeroAndOfANegativeNumber() {
        assertEquals("0.", Float.pow("0.", "0.5"));
        assertEquals("ERROR", Float.pow("-4.", "0.5"));
        assertTrue(Float.pow("2.", "0.5").startsWith("1.41421356237"));
    }
}
