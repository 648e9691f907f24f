/*
 * Declares the shared interface strings as static fields that a concrete language subclass fills
 * in its constructor. Each field stays null until some subclass has been constructed.
 */
package com.garnera.j2me.midlets.iExchange;

/**
 *  Language definitions class
 *
 */
abstract class iExchangeLanguage {

    /**
     * These are static, so the most recently constructed subclass decides the text everywhere.
     */
    static String   TITLE_1;
    static String   FROM;
    static String   TO;
    static String   RATE;
    static String   AMOUNT;
    static String   CALCULATE;
    static String   COMMAND_EXIT;
    static String   COMMAND_AGREE;
    static String   COMMAND_CALC;
    static String   COMMAND_SPACE;
    static String   INPUT_ERROR;
    static String   TITLE_READ;
    static String   WARNING;
    static String   WARNING_TITLE;
    static String   CANNOTSAVE;


}
