package com.garnera.iden.math;

/**
 * Arithmetic on Float, each result rounded at Float's current precision, with the powers and
 * logarithms that CLDC lacks.
 */
public class Math
{
    public static Float add(Float a, Float b)
    {
        return Float.add(a, b);
    }

    public static Float subtract(Float a, Float b)
    {
        return Float.subtract(a, b);
    }

    public static Float multiply(Float a, Float b)
    {
        return Float.multiply(a, b);
    }

    /** Throws ArithmeticException when b is zero. */
    public static Float divide(Float a, Float b)
    {
        return Float.divide(a, b);
    }

    /** base to the power n, n at least 0, by squaring. */
    public static Float pow(Float base, int n)
    {
        Float result = new Float("1");
        for (; n > 0; n >>= 1)
        {
            if ((n & 1) == 1)
                result = Float.multiply(result, base);
            if (n > 1)
                base = Float.multiply(base, base);
        }
        return result;
    }

    /**
     * The natural logarithm; x must be above zero or ArithmeticException is thrown. x is halved
     * or doubled into 0.5 to 2, so ln x = ln y + k ln 2, each worked out with ten more decimals.
     */
    public static Float log(Float x)
    {
        Float zero = new Float("0"), half = new Float("0.5"), two = new Float("2");
        if (!Float.less(zero, x))
            throw new ArithmeticException("log of " + x);
        int p = Float.getPrecision();
        Float.setPrecision(p + 10);
        try
        {
            int k = 0;
            for (; Float.less(two, x); k++)
                x = Float.divide(x, two);
            for (; Float.less(x, half); k--)
                x = Float.multiply(x, two);
            Float ln = Float.add(series(x), Float.multiply(new Float(String.valueOf(k)), series(two)));
            Float.setPrecision(p);
            return new Float(ln.toString());
        }
        finally
        {
            Float.setPrecision(p);
        }
    }

    /** ln y = 2 (z + z^3/3 + z^5/5 + ...) with z = (y - 1)/(y + 1). */
    private static Float series(Float y)
    {
        Float one = new Float("1");
        Float z = Float.divide(Float.subtract(y, one), Float.add(y, one));
        Float z2 = Float.multiply(z, z), term = z, sum = z;
        for (int n = 3; !Float.isZero(term); n += 2)
        {
            term = Float.multiply(term, z2);
            sum = Float.add(sum, Float.divide(term, new Float(String.valueOf(n))));
        }
        return Float.add(sum, sum);
    }

    public static Float min(Float a, Float b)
    {
        return Float.less(b, a) ? b : a;
    }
}
