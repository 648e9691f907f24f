/*
 * Loads Portuguese text into the shared static CalculatorLanguage strings.
 */
package com.garnera.j2me.midlets.calculator;

class CalculatorPortuguese extends CalculatorLanguage
{
	CalculatorPortuguese()
	{
		TITLE = "Calculadaro";
        BASIC = "B\u00E1sica"; 
        MEMORY = "Mem\u00F3ria";
        EXTENDED = "Estendida";
        MODE = "MODO";
        // Adding the char to a String appends the middle-dot character itself rather than its
        // numeric value.
        DECIMAL = "[  " + '\u00B7' + "  ]";
        ERROR = "ERRO";
        EXIT = "SAIR";
	}
}
