package com.garnera.iden.math;

/**
 * A decimal number kept as text. It prints with a number of decimals, the precision, that all
 * numbers share unless one is given its own, rounded half away from zero; at precision 0 it
 * prints no point. Sums, differences, products and quotients are worked out by
 * com.garnera.j2me.midlets.math.Float and rounded at the precision current at the time.
 */
public class Float
{
    private static int precision = 2;

    /** Optional '-', at least one digit, then an optional '.' and digits. */
    private final String value;
    private int ownPrecision = -1;

    /**
     * Takes "12.50", "-7", ".5" or "12."; text without a digit, or with any other character,
     * throws NumberFormatException.
     */
    public Float(String s)
    {
        int digits = 0, points = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9')
                digits++;
            else if (c == '.')
                points++;
            else if (c != '-' || i > 0)
                throw new NumberFormatException(s);
        }
        if (digits == 0 || points > 1)
            throw new NumberFormatException(s);
        boolean neg = s.charAt(0) == '-';
        if (neg)
            s = s.substring(1);
        if (s.charAt(0) == '.')
            s = "0" + s;
        if (s.charAt(s.length() - 1) == '.')
            s = s.substring(0, s.length() - 1);
        value = neg ? "-" + s : s;
    }

    public static void setPrecision(int p)
    {
        precision = p;
    }

    public static int getPrecision()
    {
        return precision;
    }

    /** Gives f a precision of its own, kept whatever the shared one becomes. */
    public static void setPrecision(int p, Float f)
    {
        f.ownPrecision = p;
    }

    public String toString()
    {
        return round(value, ownPrecision < 0 ? precision : ownPrecision);
    }

    /** The value of s rounded half away from zero to p decimals, with exactly p decimals. */
    static String round(String s, int p)
    {
        boolean neg = s.charAt(0) == '-';
        if (neg)
            s = s.substring(1);
        int point = s.indexOf('.');
        String frac = point < 0 ? "" : s.substring(point + 1);
        while (frac.length() <= p)
            frac += "0";
        char[] d = ("0" + (point < 0 ? s : s.substring(0, point)) + frac.substring(0, p)).toCharArray();
        if (frac.charAt(p) >= '5')
        {
            int i = d.length - 1;
            for (; d[i] == '9'; i--)
                d[i] = '0';
            d[i]++;
        }
        int start = 0;
        while (start < d.length - p - 1 && d[start] == '0')
            start++;
        String whole = new String(d, start, d.length - p - start);
        String out = p == 0 ? whole : whole + "." + new String(d, d.length - p, p);
        boolean zero = true;
        for (int i = start; i < d.length; i++)
            zero &= d[i] == '0';
        return neg && !zero ? "-" + out : out;
    }

    private static Float rounded(String s)
    {
        return new Float(round(s, precision));
    }

    private static String negate(String s)
    {
        return s.charAt(0) == '-' ? s.substring(1) : "-" + s;
    }

    private static String quotient(String a, String b)
    {
        String q = com.garnera.j2me.midlets.math.Float.divide(a, b);
        if (q.equals("ERROR"))
            throw new ArithmeticException("division by zero");
        return q;
    }

    /** True when a is below b. */
    static boolean less(Float a, Float b)
    {
        return com.garnera.j2me.midlets.math.Float.add(a.value, negate(b.value)).charAt(0) == '-';
    }

    static boolean isZero(Float a)
    {
        return com.garnera.j2me.midlets.math.Float.zero(a.value);
    }

    public static String add(String a, String b)
    {
        return add(new Float(a), new Float(b)).toString();
    }

    public static String subtract(String a, String b)
    {
        return subtract(new Float(a), new Float(b)).toString();
    }

    public static String multiply(String a, String b)
    {
        return multiply(new Float(a), new Float(b)).toString();
    }

    public static String divide(String a, String b)
    {
        return divide(new Float(a), new Float(b)).toString();
    }

    public static Float add(Float a, Float b)
    {
        return rounded(com.garnera.j2me.midlets.math.Float.add(a.value, b.value));
    }

    public static Float subtract(Float a, Float b)
    {
        return rounded(com.garnera.j2me.midlets.math.Float.add(a.value, negate(b.value)));
    }

    public static Float multiply(Float a, Float b)
    {
        return rounded(com.garnera.j2me.midlets.math.Float.multiply(a.value, b.value));
    }

    /** Throws ArithmeticException when b is zero. */
    public static Float divide(Float a, Float b)
    {
        return rounded(quotient(a.value, b.value));
    }
}
