package com.garnera.j2me.midlets.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The class Presentation extends Canvas and implements
 * CommandListener interface. The constructor receives
 * as one of its parameters a string with the file path
 * for the image that will be shown in the canvas, two
 * keys of the label options and the name of the bundle
 * with translated texts for different languages.
 * 
 * The class implements the methods to handle the commands
 * to be executed by the application.
 */
public class Presentation extends Canvas implements CommandListener {
	private AbstractMIDlet midlet;
	private String filePath = null;
	private Command exitCommand;
	private Command startCommand;
	
	// Declaration of Devices constant
	public static final int PANTHER2_PHONE = 1;
	public static final int PHONIX_PHONE = 2;
	public static final int IDENI85_PHONE = 3;
	
	// PHONE identifies a Phone the application is running on
	// COLOR_PHONE indicates whether the phone has BnW screen or Color screen
	// NUM_COLORS indicate the Screen Color Depth
	// SCREEN_WIDTH and SCREEN_HEIGHT defines the size of screen screen
	// IDEN_SK_HEIGHT is the height of the soft key bar in the iDEN SDK
	public static int PHONE 			= PANTHER2_PHONE;
	public static boolean COLOR_PHONE 	= true;
	public static int NUM_COLORS 		= 0;
	public static int SCREEN_WIDTH 		= 0;
	public static int SCREEN_HEIGHT 	= 0;
	public static int IDEN_SK_HEIGHT 	= 11;


    /**
     * Presentation constructor.
     */
	public Presentation(AbstractMIDlet midlet, String filePath, String exitCommand, String startCommand, String folderName) {
		super();
		this.midlet = midlet;
		this.filePath = filePath;
		
		// Canvas size is read while the object is being constructed, before it has ever been
		// shown.
		SCREEN_WIDTH = getWidth();
		SCREEN_HEIGHT = getHeight();
		
		System.out.println("Width " + SCREEN_WIDTH);
		System.out.println("Height " + SCREEN_HEIGHT);
		
		// A 111 x 100 canvas is treated as IDENI85_PHONE and loses the soft key bar: 100 - 11 = 89
		// usable height.
		if ((SCREEN_WIDTH == 111) && (SCREEN_HEIGHT == 100)){
		    // IDEN 85
		    PHONE = IDENI85_PHONE;
		    SCREEN_HEIGHT -= IDEN_SK_HEIGHT;
		} else {
		    // Any other canvas at least 100 wide counts as PANTHER2_PHONE, and a narrower one as
		    // PHONIX_PHONE.
		    if (SCREEN_WIDTH >= 100)
		        PHONE = PANTHER2_PHONE;
		    else            
		        PHONE = PHONIX_PHONE;
		}
		
		this.exitCommand = new Command(ResourceBundle.getString(folderName, exitCommand), javax.microedition.lcdui.Command.EXIT, 2);
		this.startCommand = new Command(ResourceBundle.getString(folderName, startCommand), javax.microedition.lcdui.Command.SCREEN, 1);
		
		addCommand(this.startCommand);
		addCommand(this.exitCommand);
		setCommandListener(this);
  	 	// Requires AbstractMIDlet.setDisplay to have been called before this constructor, because
  	 	// getDisplay returns the static field as it stands.
  	 	COLOR_PHONE = AbstractMIDlet.getDisplay().isColor();
  	 	NUM_COLORS 	= AbstractMIDlet.getDisplay().numColors();
	}
	/**
	 * Used to handle commands.
	 */
	public void commandAction(Command c, Displayable s) {
		if (c == exitCommand) {	
			midlet.exit();
		} else if (c == startCommand) {
			// Only opens the menu if setMainMenu has registered one.
			ApplicationController.getInstance(AbstractMIDlet.getAppClassName()).changeScreen(ApplicationController.MAIN_MENU_SCREEN);
		}
	}
	/**
	 * Executed to paint image in the screen.
	 */
	protected void paint(Graphics g) {
		// Drawing is handed entirely to the controller, which gets the image path from the
		// constructor.
		ApplicationController.getInstance(AbstractMIDlet.getAppClassName()).paintScreen(filePath, g);
	}
}
