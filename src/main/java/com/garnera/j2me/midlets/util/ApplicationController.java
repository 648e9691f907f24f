package com.garnera.j2me.midlets.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The class ApplicationController plays the controller role in the MVC design
 * pattern. It has methods to manage application screens. Each screen is a
 * Displayable object. The associations between the instances of this class and 
 * Displayable objects are managed as a Dictionary which associate integer keys to 
 * Displayable objects. The keys are used in the methods to change, remove, get,
 * and add screens. 
 *
 * This class is also implemented as a singleton.
 */

public abstract class ApplicationController { 
    public static final int PRESENTATION_SCREEN = -10;
    public static final int MAIN_MENU_SCREEN = -11;
    public static final int NO_SCREEN = -12;

	/**
	 * Maps Integer keys to Displayables; the negative constants are reserved keys.
	 */
	private Hashtable screenTable;
	private int currentScreen;

	private static ApplicationController instance;

    /**
     * ApplicationController constructor
     */
	public ApplicationController() {
    	super();
    	screenTable = new Hashtable();
    	currentScreen = ApplicationController.NO_SCREEN;
	}
	 
    /**
     * Add a new screen to the Hashtable according to the key passed
     * in the arguments of the method. The key must not be
     * PRESENTATION_SCREEN or MAIN_MENU_SCREEN.
     * 
     * Parameters:
     * key - the key that identifies the screen.
     * d - the Displayable object that is the screen to be added.
     * 
     * @see ApplicationController#setPresentation(Presentation)
     * @see ApplicationController#setMainMenu(BasicInitNavigation)
     * 
     * @throws IllegalArgumentException if key is PRESENTATION_SCREEN or MAIN_MENU_SCREEN
     */
	public void addScreen(int key, Displayable d) throws IllegalArgumentException {
		// The reserved keys can only be filled through setPresentation and setMainMenu, so each
		// always holds its expected type.
		if (key == ApplicationController.PRESENTATION_SCREEN || key == ApplicationController.MAIN_MENU_SCREEN)
			throw new IllegalArgumentException();
		// A key that is already registered has its screen replaced; a null d makes Hashtable throw
		// NullPointerException.
		screenTable.put(new Integer(key), d);
	}
    /**
     * Change from current screen to the screen represented by its
     * key defined by the argument. Nothing happens if no screen
     * is registered for the key.
     * 
     * Parameters:
     * key - the key that identifies the screen to be changed.
     * 
     * @see ApplicationController#addScreen(int, Displayable)
     */
	public void changeScreen(int key) {		 
        // The Integer is only a lookup value; Hashtable compares keys by equals, so a new instance
        // finds the stored entry.
        Displayable d = (Displayable) screenTable.get(new Integer(key));
	    // When no screen is registered for the key, the display and currentScreen are both left as
	    // they were.
	    if (d != null) {
            // Requires AbstractMIDlet.setDisplay to have been called, otherwise getDisplay returns
            // null.
            AbstractMIDlet.getDisplay().setCurrent(d);
            currentScreen = key;
	    }
	}
    /**
     * Get the key of current application screen.
     */
    public int getCurrentScreen() {
        return currentScreen;
    }
	/**
	 * className is used only while no instance exists; after that the argument is ignored. On any
	 * loading failure, instance stays null, null is returned, and the next call tries again. The
	 * class needs a public no-argument constructor for newInstance.
	 */
	public static ApplicationController getInstance(String className) {
		if (instance == null) {
			try {
				Class appControllerClass = Class.forName(className);
				instance = (ApplicationController) appControllerClass
					.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	/**
	 * Get a displayable object according to the key passed as a
	 * parameter.
     * 
     * Parameters:
     * 	key - the key that identifies the screen to be returned
     * 
	 * @return the Displayable object registered for the key, or null.
	 */
	public Displayable getScreen(int key) throws IllegalArgumentException {
		return (Displayable) screenTable.get(new Integer(key));
	}
    /**
     * This abstract method is executed to paint the
     * presentation screen.
     */
	public abstract void paintScreen(String filePath, Graphics g);
    /**
     * This abstract method is executed by commandAction
     * method when processing user choice in the
     * basic navigation.
     */
	public abstract void processAction(int key);
    /**
     * Remove a screen from the Hashtable.
     * 
     * Parameters:
     * key - the key that identifies the Displayable object that will
     * be removed
     */
    public void removeScreen(int key) {
      // Also removes reserved keys; changeScreen to a removed key then does nothing.
      screenTable.remove(new Integer(key));
    }
    /**
     * Set a new BasicInitNavigation object (value) accordingly
     * to the reserved key MAIN_MENU_SCREEN.
     * 
     * Parameters:
     * b - a BasicInitNavigation object to be added to Hashtable list.
     * 
     * @see ApplicationController#setPresentation(Presentation)
     */
	public void setMainMenu(BasicInitNavigation b) {
		screenTable.put(new Integer(ApplicationController.MAIN_MENU_SCREEN), b);
	}
    /**
     * Set a new Presentation object (value) accordingly the key
     * PRESENTATION_SCREEN.
     * 
     * Parameters:
     * p - a Presentation object to be added to Hashtable list.
     * 
     * @see ApplicationController#setMainMenu(BasicInitNavigation)
     */
	public void setPresentation(Presentation p) {
		screenTable.put(new Integer(ApplicationController.PRESENTATION_SCREEN), p);
	}
	public abstract void startAppAction();
}
