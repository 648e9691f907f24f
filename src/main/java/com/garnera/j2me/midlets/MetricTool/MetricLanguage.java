/*
 * Holds the program's user-facing text as static fields; each language subclass constructor
 * assigns all of them but UNIT_CHOICES, so constructing one subclass sets the text for the whole
 * program.
 */
package com.garnera.j2me.midlets.MetricTool;

abstract class MetricLanguage
{
    static String TITLE_1;
    static String[] CHOICES;
    /**
     * Shared by every language: the row order follows CHOICES and the categories of Data's rates
     * table, and each row's unit order matches that table's row and column order, so a list index
     * picks the rate directly.
     */
    static String[][] UNIT_CHOICES =
            {
                    /*Area */
                    { "acre", "hectare", "sq. ft", "sq. meter" },
                    /*Distance */
                    { "cm",
                            "m",   "km",  "in",
                            "ft", "mile", "nm"
                    },
                    /*Speed */
                    { "km/h", "mph", "knot", "m/s" },
                    /*Temperature */
                    { "\u00B0C", "\u00B0F" },  //[Celsius, Fahrenheit]
            /*Weight */
                    { "g", "kg", "oz", "lb" },
                    /*Volume */
                    { "gallon", "liter", "oz", "pt", "quart" }  //pt - pint
            };
    static String COMMAND_SELECT;
    static String COMMAND_EXIT;
    static String COMMAND_BACK;
    static String COMMAND_CALC;
    static String INPUT_ERROR;
    static String REASON;
    static String ERROR;
}
