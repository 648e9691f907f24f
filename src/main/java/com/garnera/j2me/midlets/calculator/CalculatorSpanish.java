/*
 * Loads Spanish text into the shared static CalculatorLanguage strings, replacing those of any
 * language constructed earlier.
 */
package com.garnera.j2me.midlets.calculator;

class CalculatorSpanish extends CalculatorLanguage
{
	CalculatorSpanish()
	{
		TITLE = "Calculadora";
        BASIC = "B\u00E1sico";
        MEMORY = "Memoria";
        EXTENDED = "Extendida";
        MODE = "MODO";
        DECIMAL = "[  " + '\u00B7' + "  ]";
        ERROR = "ERROR";
        EXIT = "SALIR";
	}
}
