/*
 * Holds every label of the money calculator as static fields shared by all subclasses. The strings
 * stay null, and the arrays hold only nulls, until a language subclass constructor assigns them.
 */
package com.garnera.j2me.midlets.ValueCalc;

abstract class ValueLanguage 
{
	static String TITLE_1;
	/**
	 * Sized for three menu entries; each subclass constructor replaces the array rather than
	 * filling it.
	 */
	static String[] CHOICES = new String[3];
	static String INPUT_ERROR;
	static String ERROR;
	static String RATE_ERROR;
	static String COMMAND_EXIT;
	static String COMMAND_SELECT;
	static String COMMAND_BACK;
	static String COMMAND_CALC;
	static String COMMAND_SPACE;
	static String ANNUAL_RATE;
	static String MONTHS;
	static String SI_AMOUNT;
	static String SI_DAYS;
    static String SI_INTERESTS;
    static String SI_CALCULATE;
    static String LC_LOAN;
    static String LC_PAYMENT;	    
    static String LC_RESULT;
    static String[] LC_CHOICES = new String[4];
    static String NPF_NPV;
    static String NPF_FV;
    static String NPF_RESULT; 
    static String[] NPF_CHOICES = new String[2];
}
