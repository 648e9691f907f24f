package com.garnera.j2me.midlets.calculator;

import com.garnera.j2me.midlets.util.Presentation;

 /** This class will contain the calculator memory. In other words, all information about the variables 
 * arguments 1 and 2 and the memory register */

public class Memory
    implements Constants
{
    /**
     * Upper limit on displayed characters, counting sign and dot. It is fixed per phone at
     * construction.
     */
    private final int MAX_DIGITS;

    private String argumentOne;
    private String argumentTwo;
    private String argumentMem;
    private Decimal decimals;

    /**
     * Creates a Memory object. The needed variables are initialized with their entry values
     */
    public Memory()
    {
        // This also resets the shared static setting to "2" for every user of Decimal.
        decimals = new Decimal("2");
        argumentOne = null;
        argumentTwo = null;
        argumentMem = null;
        if (Presentation.PHONE == Presentation.PANTHER2_PHONE)
        {
            MAX_DIGITS = Constants.MAX_TXT_LEN_PANTHER;
        }
        else
        {
            MAX_DIGITS = Constants.MAX_TXT_LEN_V66;
        }
        
        // Numbers are kept as text, and "0." is the zero form that formatNumber also returns.
        argumentOne = "0.";
        argumentTwo = "0.";
        argumentMem = "0.";
    }

    /**
     * Clears the memory information.
     */
    public void clearMemory()
    {
        argumentOne = "0.";
        argumentTwo = "0.";
        argumentMem = "0.";
        saveRecord(argumentMem);
    }

    /**
     * Format the received number dependeing on the number of decimals are set in the setting of the
     * calculator.
     *
     * @param n String
     * @return String
     */
    public String formatNumber(String n)
    {
        // n must not be null. ERROR passes straight through so it is not reformatted.
        if (n.equals(Constants.ERROR))
        {
            return n;
        }

        //analize the needed number of decimals
        int num_position = n.indexOf(".");

        if (num_position != -1)
        {
            StringBuffer s = new StringBuffer();
            int end = num_position + 1;
            // Collects at most Decimal.getDecimal() digits after the dot. With 2 decimals, "5.001"
            // collects "00", and the line below trims it to "5.".
            while (end < n.length() && end != num_position + 1 + Decimal.getDecimal())
            {
                s.append(n.charAt(end));
                end++;
            }
            // Throws NumberFormatException if the collected digits are not all numeric.
            if ((s.length() != 0) && (Long.parseLong(s.toString()) == 0))
            {
                // the shown decimals are all zero, so drop them.
                n = n.substring(0, num_position + 1);
            }
            else
            {
                // only the decimals of the setting are shown.
                n = n.substring(0, end);
            }
        }

        // if the result is 0.00 then cut into 0.
        if (zero(n))
        {
            // Covers "0", "0.00" and "." alike. "-0." keeps its sign, because zero() rejects '-'.
            return "0.";
        }

        // Analize if the result can be displayed
        num_position = n.indexOf(".");

        if (num_position != -1)
        {

            // An integer part wider than MAX_DIGITS cannot be shown, so positive values become
            // ERROR.
            if (num_position > MAX_DIGITS)
            {
                if (n.startsWith("-"))
                {
                    // negative numbers are kept as they are
                }
                else
                {
                    n = Constants.ERROR;
                }
            }
            else if (n.length() > MAX_DIGITS)
            {
                // cutting the string.
                n = n.substring(0, MAX_DIGITS);
                if (n.indexOf('.') == -1)
                {
                    // the cut took the point away with the decimals: give it back.
                    n += ".";
                }
                else
                {

                    // Keeps at most the decimals of the setting, as the cut above already does.
                    if (n.length() - 1 - num_position >= Decimal.getDecimal())
                    {
                        n = n.substring(0, 
                            num_position + 1 + Decimal.getDecimal());
                    }
                }

            }
        }
        else // case when the input does not have decimal point
        if (n.length() > MAX_DIGITS)
        {
            if (n.startsWith("-"))
            {
                // negative number.
                n += ".";
            }
            else
            {
                n = Constants.ERROR;
            }
        }
        else
        {
            // Integers get a trailing dot to match the stored form, e.g. "42" → "42.".
            n += ".";
        }
        return n;
    }

    /**
     * Return the contents of Memory Location M
     *
     * @return String
     */
    public String getArgumentMem()
    {
        return argumentMem;
    }

    /**
     * Gets the first argument entered.
     *
     * @return String. The value entered for the first argument.
     */
    public String getArgumentOne()
    {
        return argumentOne;
    }

    /**
     * Return the second number entered.
     *
     * @return String
     */
    public String getArgumentTwo()
    {
        return argumentTwo;
    }

    /**
     * Return the number of decimal digits that the system can shows, taken from the
     * decimal setting in the Decimal class.
     *
     * @return byte. The number of decimal digits.
     */
    public byte getNumberOfDecimalDigits()
    {
        return Decimal.getDecimal();
    }

    /**
     * Saves the result in the memory register.
     * @param result the number to store.
     */
    public void saveRecord(String result)
    {
        argumentMem = result;
    }

    /**
     * Saves the number kept in the memory register.
     * @param argumentMem String. The number for the memory register.
     */
    public void setArgumentMem(String argumentMem)
    {
        this.argumentMem = argumentMem;
    }

    /**
     * Saves the number entered for argument 1.
     * @param argumentOne String. The number entered for argument 1.
     */
    public void setArgumentOne(String argumentOne)
    {
        this.argumentOne = argumentOne;
    }

    /**
     * Stores the second number entered.
     *
     * @param argumentTwo String
     */
    public void setArgumentTwo(String argumentTwo)
    {
        this.argumentTwo = argumentTwo;
    }

    /**
     * Stores the decimal setting object.
     *
     * @param decimals Decimal. The decimal setting.
     */
    public void setNumberOfDecimalDigits(Decimal decimals)
    {
        this.decimals = decimals;
    }

    /**
     * Resets the memory register to 0.
     */
    public void updateMemoryInfo()
    {
        argumentMem = "0";
    }

    /**
     * Tells whether the number is made only of zeros and dots.
     *
     * @param n String
     * @return boolean
     */
    public boolean zero(String n)
    {
        // An empty string has no other character, so it counts as zero.
        for (int i = 0; i < n.length(); i++)
        {
            if (n.charAt(i) == '0' || n.charAt(i) == '.')
            {
                //try next character
            }
            else
            {
                return false;
            }

        }
        return true;
    }
}
