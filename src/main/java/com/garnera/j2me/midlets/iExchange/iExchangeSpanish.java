/*
 * Replaces the shared static strings of iExchangeLanguage with Spanish text on construction.
 * Whichever language class is constructed last decides the text every screen reads.
 */
package com.garnera.j2me.midlets.iExchange;

/**
 *  Spanish version language definitions class.
 *
 */

public class iExchangeSpanish extends iExchangeLanguage {

  /**
   * The constructor
   */
  iExchangeSpanish() {

    TITLE_1            = "iDivisa";

    FROM               = "De:";
    TO                 = "A:";
    RATE               = "Tasa:";
    AMOUNT             = "Cantidad:";
    CALCULATE          = "Calcular";
	COMMAND_AGREE      = "ACEPT";
	COMMAND_EXIT       = "SALIR";
    COMMAND_CALC       = "CALC";
    COMMAND_SPACE      = "";
    INPUT_ERROR        = "ERROR DE ENTRADA";
    TITLE_READ         = "Favor leer:";
	WARNING            = "Cambio en las tasas de cambio de monedas. Esta aplicaci\u00f3n proporciona valores basados en la fecha 11/04/2002 solamente !";
    WARNING_TITLE      = "Advertencia:";
    // The compiler expands these Unicode escapes, so the stored message holds the accented and
    // inverted punctuation characters while the source stays ASCII.
    CANNOTSAVE         = "\u00a1La tasa de cambio no se puede cambiar ni guardar !";
}



}
