/*
 * Overwrites the static strings declared in iExchangeLanguage with Portuguese text when
 * constructed. This makes Portuguese the active language for every reader of those fields until
 * another language class is constructed.
 */
package com.garnera.j2me.midlets.iExchange;

/**
 *  Portuguese version language definitions class.
 *
 */
public class iExchangePortuguese extends iExchangeLanguage {

/**
* The constructor
*/
iExchangePortuguese() {


    TITLE_1            = "iMoeda";

    FROM               = "De:";
    TO                 = "Para:";
    RATE               = "Taxa:";
    AMOUNT             = "Valor:";
    CALCULATE          = "Calcular";
	COMMAND_AGREE      = "ACEPT";
	COMMAND_EXIT       = "SAIR";
    // These two values match the other language classes, so switching language leaves them
    // unchanged.
    COMMAND_CALC       = "CALC";
    COMMAND_SPACE      = "";
    INPUT_ERROR        = "ERRO DE ENTRADA";
    TITLE_READ         = "Favor ler:";
	WARNING            = "as taxas de c\u00e2mbio mudam. Esse aplicativo fornece valores aproximados com base apenas na data 18/04/2002 !";
    WARNING_TITLE      = "Aviso:";
    CANNOTSAVE         = "Esta taxa de c\u00e2mbio n\u00e3o deve ser alterada e salva ! ";
  

}
}
