/*
 * Sets every shared static string of iExchangeLanguage to French text when an instance is built.
 * The instance itself holds no state, and the strings stay French until another language
 * constructor runs.
 */
package com.garnera.j2me.midlets.iExchange;

/**
 *  French version language definitions class.
 *
 */


public class iExchangeFrench extends iExchangeLanguage {


  /**
   * The constructor
   */
  iExchangeFrench() {


    TITLE_1            = "iDevise";

    FROM               = "De:";
    // Accented letters are written as Unicode escapes, which the Java compiler expands into the
    // real characters, so the source file itself stays plain ASCII.
    TO                 = "\u00c0:";
    RATE               = "Taux:";
    AMOUNT             = "Montant:";
    CALCULATE          = "Calculer";
	COMMAND_AGREE      = "ACCEP";
	COMMAND_EXIT       = "QUIT.";
    COMMAND_CALC       = "CALC";
    COMMAND_SPACE      = "";
    INPUT_ERROR        = "ENTR\u00c9E INCORRECTE";
    TITLE_READ         = "Veuillez lire:";
	WARNING            = "Les taux de change fluctuent. Cette application offre des valeurs approximatives en date du 11/04/2002 uniquement !";
    WARNING_TITLE      = "Avertissement:";
   CANNOTSAVE         = "Ce taux de change ne doit pas \u00eatre modifi\u00e9 et enregistr\u00e9 !";

  }

}
