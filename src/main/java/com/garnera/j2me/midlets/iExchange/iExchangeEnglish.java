/*
 * Fills the shared static strings declared in iExchangeLanguage with English text when an instance
 * is built, so every reader of those fields sees English until another language class is
 * constructed.
 */
package com.garnera.j2me.midlets.iExchange;

/**
 *  English version language definitions class.
 *
 */
public class iExchangeEnglish extends iExchangeLanguage {



  /**
   * The constructor
   */
  iExchangeEnglish() {


    // Each assignment writes a static field, so it replaces whatever an earlier language
    // constructor stored; no per-instance copy exists.
    TITLE_1            = "iCurrency";

    FROM               = "From:";
    TO                 = "To:";
    RATE               = "Rate:";
    AMOUNT             = "Amount:";
    CALCULATE          = "Calculate";
	COMMAND_AGREE      = "AGREE";
	COMMAND_EXIT       = "EXIT";
    COMMAND_CALC       = "CALC";
    COMMAND_SPACE      = "";
    INPUT_ERROR        = "INPUT ERROR";
    TITLE_READ         = "Please read:";
	WARNING            = "Currency rates change. This application gives approximate values based on the date 04/11/2002 only !";
    WARNING_TITLE      = "Warning:";
    CANNOTSAVE         = "This currency rate should not be changed and saved!";




  }

}
