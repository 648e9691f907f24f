/*
 * Sets every shared MetricLanguage text field to English when constructed; initLanguage uses it
 * for any locale not starting with es, pt or fr, and whenever reading the locale fails.
 */
package com.garnera.j2me.midlets.MetricTool;

public class MetricEnglish extends MetricLanguage
{
    MetricEnglish()
    {
        TITLE_1 = "Metric Tool";
        CHOICES = new String[] { "Area", "Distance", "Speed", "Temperature", "Weight", "Volume" };
        COMMAND_SELECT = "SELECT";
        COMMAND_EXIT = "EXIT";
        COMMAND_BACK = "BACK";
        COMMAND_CALC = "CALC";
        INPUT_ERROR = "INPUT ERROR";
        ERROR = "ERROR";
        REASON = "The result is too large to fit into the field !";
    }
}
