/*
 * Supplies the English text for each CalculatorConstants key by filling the resources table
 * inherited from ResourceBundle. Calculator.startApp builds one before the menu and presentation
 * that look these keys up.
 */
package com.garnera.j2me.midlets.calculator.languages;

import com.garnera.j2me.midlets.util.ResourceBundle;

/**
 * English Resource bundle for the Calculator MIDlet.
 */

public class Calculator_en extends ResourceBundle {

    /** Instructions */
    private static final String INFO =
        "The calculator application allows you to execute the following operations : "
        + "basic binary operations (+, -, * and /); memory operations (clear, store, plus and retrieve) and "
        + "some advanced operations such as (percentage, reciprocal, switch sign and square root).";
    /*******************************************************************************************************************
     * Constructor
     */
    public Calculator_en() {
        super();

        // START and STR_START are separate keys: START is passed to Presentation, while STR_START
        // is the main menu item.
        resources.put(CalculatorConstants.START, "START");
        resources.put(CalculatorConstants.BACK, "BACK");
        resources.put(CalculatorConstants.SELECT, "SELECT");
        resources.put(CalculatorConstants.STR_START, "Start");
        resources.put(CalculatorConstants.STR_INSTRUCTIONS, "Instructions");
        // INSTRUCTIONS maps to the long help paragraph, while STR_INSTRUCTIONS is only the short
        // label.
        resources.put(CalculatorConstants.INSTRUCTIONS, INFO);
        resources.put(CalculatorConstants.EXIT, "EXIT");
        resources.put(CalculatorConstants.NAME, "Calculator");
        resources.put(CalculatorConstants.STR_ERROR, "ERROR");
        resources.put(CalculatorConstants.OK_CMD, "OK");
        resources.put(CalculatorConstants.ABOUT_STR,"About");
        resources.put(CalculatorConstants.DEVELOPED_STR,"Developed by");
        resources.put(CalculatorConstants.VERSION_STR,"Version");

    }
}
