package com.garnera.j2me.midlets.calculator;

import com.garnera.j2me.midlets.util.ApplicationController;
import com.garnera.j2me.midlets.util.Presentation;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Controller of the calculator: paints the splash that the Presentation shows, and opens the
 * calculator screen from the main menu.
 */
public class CalculatorController extends ApplicationController {

    /** The calculator screen. */
    public static final int CALCULATOR_SCREEN = 1;

    /** The list of the decimal places setting. */
    public static final int DECIMALS_SCREEN = 2;

    private Image splash;

    public CalculatorController() {
        super();
    }

    /**
     * Paints the splash image centred on white. The Presentation passes no image path, so the
     * image is read from Constants.PATH.
     */
    public void paintScreen(String filePath, Graphics g) {
        g.setColor(Constants.WHITE);
        g.fillRect(0, 0, Presentation.SCREEN_WIDTH, Presentation.SCREEN_HEIGHT);
        try {
            if (splash == null) {
                splash = Image.createImage(Constants.PATH + "splash.png");
            }
            g.drawImage(splash, Presentation.SCREEN_WIDTH / 2, Presentation.SCREEN_HEIGHT / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
        } catch (Exception e) {
            System.out.println("ERROR: splash image not loaded");
        }
    }

    /**
     * Main menu option 0, Start, opens a new calculator.
     */
    public void processAction(int key) {
        if (key == 0) {
            addScreen(CALCULATOR_SCREEN, new CalculatorScreen());
            changeScreen(CALCULATOR_SCREEN);
        }
    }

    public void startAppAction() {
    }
}
