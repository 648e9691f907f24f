package com.garnera.j2me.midlets.util;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * The class BasicInitNavigation extends List
 * and implements CommandListener. Its purpose
 * is to present a menu. The list options, title, exit label,
 * ok label, application folder name, instructions,
 * instructions form title, and about form title are received
 * as parameters in the constructor.
*/

public class BasicInitNavigation extends List implements CommandListener {

	private Form instructionForm;
	private Form aboutForm;
	private Command backComm;
	private Command selectComm;
	private Command emptyComm;
	private Command okComm;
	private int instrucIndex;
	private int aboutIndex;
	
	/**
	 * BasicInitNavigation constructor
	 */
	public BasicInitNavigation(String instructions, String title, String firstOption, String exitOption, String[] optionsList, String instructionsForm, String okOption, String aboutTitle, String authorName, String versionText, String version, String folderName) {
		// Every text argument is a key looked up in the bundle named folderName, not the text
		// shown.
		super(ResourceBundle.getString(folderName, title), List.IMPLICIT);
		int i;
		for (i = 0; i < optionsList.length; i++) {
			this.append(ResourceBundle.getString(folderName, optionsList[i]), null);
		}

		this.append(ResourceBundle.getString(folderName, instructionsForm), null);
		// The two fixed items follow the application options. With 3 options, the options take
		// indexes 0 to 2, instructions is 3 and about is 4.
		this.instrucIndex = i++;
		this.append(ResourceBundle.getString(folderName, aboutTitle), null);
		this.aboutIndex = i;
		this.setCommandListener(this);
		backComm = new Command(ResourceBundle.getString(folderName, exitOption), Command.BACK, 2);
		selectComm = new Command(ResourceBundle.getString(folderName, firstOption), Command.OK, 1);
		// Only ever ignored by commandAction.
		emptyComm = new Command("", Command.SCREEN, 1);
		okComm = new Command(ResourceBundle.getString(folderName, okOption), Command.OK, 1);
		this.addCommand(selectComm);
		this.addCommand(backComm);

		instructionForm = new Form(ResourceBundle.getString(folderName, instructionsForm));
		instructionForm.append(new StringItem(null, ResourceBundle.getString(folderName, instructions)));
		instructionForm.addCommand(emptyComm);
		// This is a separate Command from backComm, so commandAction sends it to the last branch:
		// it returns to this list instead of to the presentation screen.
		instructionForm.addCommand(new Command(ResourceBundle.getString(folderName, exitOption), Command.BACK, 2));
		instructionForm.setCommandListener(this);

		aboutForm = new Form (ResourceBundle.getString(folderName, aboutTitle));
		aboutForm.append(ResourceBundle.getString(folderName, title));
		aboutForm.append(ResourceBundle.getString(folderName, versionText) + " " + version);
		aboutForm.append("COPYRIGHT © 2002");
		aboutForm.append("Example Corp.");
		aboutForm.append(ResourceBundle.getString(folderName, authorName) + " Example Labs");
		aboutForm.append("www.labs.example");
		aboutForm.addCommand(okComm);
		aboutForm.setCommandListener(this);
	}
	/**
	 * Used to process user choices in the menus.
	 */
	public void commandAction(Command c, Displayable s) {
		// backComm exists only on the list, so leaving the menu always goes to the presentation
		// screen.
		if (c == backComm) {
			ApplicationController.getInstance(AbstractMIDlet.getAppClassName()).changeScreen(ApplicationController.PRESENTATION_SCREEN);
		} else if (c == selectComm || c == List.SELECT_COMMAND) {
			processListOptions();
		} else if (c == emptyComm) {
		            //do nothing
		} else {
			// Reached by okComm on aboutForm and by the instruction form's back command; both
			// return to this menu.
			AbstractMIDlet.getDisplay().setCurrent(this);
		}
	}
	protected void processListOptions() {
		if (this.getSelectedIndex() == this.instrucIndex) { //show the instructions of the application
			AbstractMIDlet.getDisplay().setCurrent(instructionForm);
		} else if (this.getSelectedIndex() == this.aboutIndex) { //processing about form
			AbstractMIDlet.getDisplay().setCurrent(aboutForm);
		} else {             //processing specific application options
			// Any index other than the two fixed items is an application option and is passed
			// unchanged to the controller.
			ApplicationController.getInstance(AbstractMIDlet.getAppClassName()).processAction(this.getSelectedIndex());
		}
	}
	/**
	 * Used to define the index of the element in the list corresponding to the form with application instructions.
	 * The about element is placed right after it.
	 */
	public void setInstrucIndex(int index) {
		this.instrucIndex = index;
		this.aboutIndex = index + 1;
	}
}
