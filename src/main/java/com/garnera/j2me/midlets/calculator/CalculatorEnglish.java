/*
 * Loads English text into the static CalculatorLanguage strings. They are shared, so the language
 * constructed last decides what every screen shows.
 */
package com.garnera.j2me.midlets.calculator;

/**
 * Wrapping the resource strings.
 */
class CalculatorEnglish extends CalculatorLanguage
{
	CalculatorEnglish()
	{
		TITLE = "Calculator";
        BASIC = "Basic";
        MEMORY = "Memory";
        EXTENDED = "Extended";
        MODE = "MODE";
        DECIMAL = "[  " + '\u00B7' + "  ]";
        ERROR = "ERROR";
        EXIT = "EXIT";
	}
}
