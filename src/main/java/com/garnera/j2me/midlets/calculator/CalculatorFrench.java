/*
 * Loads French text into the shared static CalculatorLanguage strings, overriding any language
 * constructed earlier.
 */
package com.garnera.j2me.midlets.calculator;

class CalculatorFrench extends CalculatorLanguage
{
	CalculatorFrench()
	{
		TITLE = "Calculatrice";
        BASIC = "De base";
        // Accented letters are written as Unicode escapes.
        MEMORY = "M\u00E9moire";
        EXTENDED = "\u00C9tendue";
        MODE = "MODE";
        DECIMAL = "[  " + '\u00B7' + "  ]";
        ERROR = "ERREUR";
        EXIT = "QUIT.";
	}
}
