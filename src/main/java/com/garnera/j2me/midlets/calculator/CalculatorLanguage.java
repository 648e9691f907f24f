/*
 * Static strings for the calculator screens, null until a language subclass constructor assigns
 * them; every subclass writes the same eight fields.
 */
package com.garnera.j2me.midlets.calculator;

/**
 * Wrapping the resource strings.
 */
abstract class CalculatorLanguage 
{
	static String TITLE;
	static String BASIC;
	static String MEMORY;
	static String EXTENDED;
	static String MODE;
	static String DECIMAL;
	static String ERROR;
	static String EXIT;
}
