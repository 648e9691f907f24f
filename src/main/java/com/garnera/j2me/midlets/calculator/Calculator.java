package com.garnera.j2me.midlets.calculator;

import com.garnera.j2me.midlets.calculator.languages.CalculatorConstants;
import com.garnera.j2me.midlets.calculator.languages.Calculator_en;
import com.garnera.j2me.midlets.util.AbstractMIDlet;
import com.garnera.j2me.midlets.util.ApplicationController;
import com.garnera.j2me.midlets.util.BasicInitNavigation;
import com.garnera.j2me.midlets.util.Presentation;

import javax.microedition.lcdui.Display;

/**
 * MIDlet entry point. It only builds the localized menu and presentation and hands them to the
 * ApplicationController registered under CONTROLLER_NAME.
 */
public class Calculator extends AbstractMIDlet {

    /**
    * The class name of this application's controller
    */
    public static final String CONTROLLER_NAME = "com.garnera.j2me.midlets.calculator.CalculatorController";

    /** Set by the first startApp, so a resume after pauseApp keeps the screens as they are. */
    private boolean started;

    /*******************************************************************************************************************
    * Constructor
    */
    public Calculator() {
        super();
        // CONTROLLER_NAME is also the key given to ApplicationController.getInstance in startApp, so both
        // uses must stay the same.
        setAppClassName(CONTROLLER_NAME);
        setDisplay(Display.getDisplay(this));    
    }

    /*******************************************************************************************************************
    * Destroys the MIDlet.
    * @param flag
    */
    public void destroyApp(boolean flag) {
    }

    /*******************************************************************************************************************
    * Exits the application.
    */
    public void exit() {
        super.exit();
    }

    /*******************************************************************************************************************
    * Puts the MIDlet into the paused state.
    */
    public void pauseApp() {
    }

    /*******************************************************************************************************************
    * Quit the application.
    */
    public void quitApp() {
        // notifyDestroyed does not call destroyApp itself, so cleanup is run explicitly first.
        destroyApp(true);
        notifyDestroyed();
    }

    /*
    * Start the Calculator
    */
    public void startApp() {
        if (started) {
            return;
        }
        started = true;

        // The instance is discarded and only its constructor matters. It must run before the
        // screens below are built from CalculatorConstants keys.
        new Calculator_en();// Load the resource cache.

        // Main Menu
        String strMainMenu[] = {CalculatorConstants.STR_START};

        // Every label is passed as a resource key, not as text. getAppProperty returns null when
        // the MIDlet-Version attribute is absent.
        BasicInitNavigation mainMenu = new BasicInitNavigation(
            CalculatorConstants.INSTRUCTIONS,
            CalculatorConstants.NAME,
            CalculatorConstants.SELECT,
            CalculatorConstants.BACK,
            strMainMenu,
            CalculatorConstants.STR_INSTRUCTIONS,
            CalculatorConstants.OK_CMD,
            CalculatorConstants.ABOUT_STR,
            CalculatorConstants.DEVELOPED_STR,
            CalculatorConstants.VERSION_STR,
            getAppProperty("MIDlet-Version"),
            "com.garnera.j2me.midlets.calculator.languages.Calculator");

        Presentation pres =
             new Presentation(this,
                              "",
                              CalculatorConstants.EXIT,
                              CalculatorConstants.START,
                              "com.garnera.j2me.midlets.calculator.languages.Calculator");

        ApplicationController controller =
            ApplicationController.getInstance(CONTROLLER_NAME);

        // Presentation and main menu are both set before changeScreen, so the controller holds
        // them when it switches screens.
        controller.setPresentation(pres);
        controller.setMainMenu(mainMenu);
        controller.changeScreen(ApplicationController.PRESENTATION_SCREEN);        
    }
}
