/*
 * Fills the shared ValueLanguage labels with English text. Every field is static, so building an
 * instance replaces whatever another language stored, and the language constructed last sets the
 * text for the whole application.
 */
package com.garnera.j2me.midlets.ValueCalc;

public class ValueEnglish extends ValueLanguage 
{
	ValueEnglish()
	{
	    TITLE_1 = "Money Calc";
	    // Replaces the three-slot array allocated in ValueLanguage with a new array, with entries
	    // in the same order as the other language classes.
	    CHOICES = new String[]{"Compound Interest", "Loan Calculator", "NP / F Value"};
	    INPUT_ERROR = "INPUT ERROR";
	    ERROR = "The result is too large to fit into the field !";
	    RATE_ERROR = "The payment can not be zero or empty !";
	    COMMAND_EXIT = "EXIT";
	    COMMAND_SELECT = "SELECT";
	    COMMAND_BACK = "BACK";
	    COMMAND_CALC = "CALC";
	    COMMAND_SPACE = "";
	    ANNUAL_RATE = "Annual Rate%:";
	    MONTHS =  "Months:";
	    SI_AMOUNT = "Amount:";
	    SI_DAYS = "Days:";
	    SI_CALCULATE = "Calculate";
	    SI_INTERESTS = "Interests";
	    LC_LOAN = "Loan:";
	    LC_PAYMENT = "Payment:";	    
	    LC_RESULT = "";
	    LC_CHOICES= new String[]{"Loan", "Payment", "Months", "Rate"};
	    NPF_NPV = "NP Value:";
	    NPF_FV = "F Value:";
	    NPF_RESULT = "";
	    NPF_CHOICES = new String[]{"NPV", "FV"};
	}
	
}
