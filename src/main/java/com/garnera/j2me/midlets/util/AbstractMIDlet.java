package com.garnera.j2me.midlets.util;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class to be extended by MIDlets to be developed.
 * It contains the methods start, pause, and destroy.
 * The class contains methods to get and set display.
 * The class also contains a method to exit the
 * application and notify the application manager.
 */
public abstract class AbstractMIDlet extends MIDlet {
	/**
	 * Both fields are static, so every MIDlet instance shares one display and one controller class
	 * name.
	 */
	private static Display display;
	private static String appClassName;
	
	public AbstractMIDlet() {
		super();
	}
	public abstract void destroyApp(boolean unconditional);
	/**
	 * Calls destroyApp first because notifyDestroyed ends the MIDlet without the application
	 * manager calling destroyApp.
	 */
	public void exit() {
		destroyApp(false);
        notifyDestroyed();
	}
	public static String getAppClassName() {
		return appClassName;
	}
	/**
	 * Return the instance of the class Display
	 */
	public static Display getDisplay() {
		return display;
	}
	public abstract void pauseApp();
	/**
	 * Holds the class name that ApplicationController.getInstance instantiates when the controller
	 * is first requested.
	 */
	protected static void setAppClassName(String className) {
		appClassName = className;
	}
	/**
	 * Set a new display
	 */
	protected void setDisplay(Display d) {
		display = d;
	}
	public abstract void startApp();
}
