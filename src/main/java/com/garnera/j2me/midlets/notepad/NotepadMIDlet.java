/*
 * Starts the notepad application. The constructor registers the controller class name and the
 * display with AbstractMIDlet. The first startApp builds the splash animation, the main menu and
 * eight numbered screens, hands them to the controller and shows the splash. Every screen except
 * the alert uses the controller as its command listener. destroyApp closes the note store through
 * the controller's services.
 */
package com.garnera.j2me.midlets.notepad;

import com.garnera.j2me.midlets.util.AbstractMIDlet;
import com.garnera.j2me.midlets.util.AnimePresentation;
import com.garnera.j2me.midlets.util.ApplicationController;
import com.garnera.j2me.midlets.util.BasicInitNavigation;
import com.garnera.j2me.midlets.util.ResourceBundle;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * This class is the MIDlet for the notepad application
 */
public class NotepadMIDlet extends AbstractMIDlet
{

    /**
     * Fully qualified controller class name, used both to register the app class and to look up
     * the controller in startApp and destroyApp.
     */
    private final String CONTROLLER_NAME;

    /** Set by the first startApp, so a resume after pauseApp keeps the screens as they are. */
    private boolean started;

    public NotepadMIDlet()
    {
        CONTROLLER_NAME = "com.garnera.j2me.midlets.notepad.NotepadController";
        // Registered in the constructor, before startApp or destroyApp look the controller up by
        // this name.
        AbstractMIDlet.setAppClassName(CONTROLLER_NAME);
        super.setDisplay(Display.getDisplay(this));
    }

    /**
     * Builds all screens of the MIDlet and registers them with the controller.
     */
    private void buildScreens(NotepadController controller)
    {
        // One variable is reused for each screen in turn, so each screen's commands and listener
        // are set before the next screen is assigned.
        Displayable screen;

        // ==== First screen ==========================================================
        screen = new TextBox(ResourceBundle.getString(NotepadConstants.FILE_I18N, "009"), "", 300, TextField.ANY);
        // Screen 1 is a text box holding up to 300 characters, with Cancel and Done.
        controller.addScreen(1, screen);

        screen.addCommand(NotepadConstants.CANCEL_COMMAND);
        screen.addCommand(NotepadConstants.DONE_COMMAND);
        screen.setCommandListener(controller);
        // ==== Second screen =========================================================
        Form form = new Form(ResourceBundle.getString(NotepadConstants.FILE_I18N, "034"));
        // The title field is capped at MAXIMUM_FILE_NAME_SIZE, 8 characters.
        form.append(new TextField(ResourceBundle.getString(NotepadConstants.FILE_I18N, "035"), "",
                        NotepadConstants.MAXIMUM_FILE_NAME_SIZE, TextField.ANY));
        controller.addScreen(2, form);

        screen = form;
        screen.addCommand(NotepadConstants.SAVE_COMMAND);
        screen.addCommand(NotepadConstants.BACK_COMMAND);
        screen.setCommandListener(controller);
        // ==== Third screen ==========================================================
        form = new Form("");
        // Screens 3 and 4 are both yes/no forms; only their localized message differs.
        form.append(ResourceBundle.getString(NotepadConstants.FILE_I18N, "004"));

        controller.addScreen(3, form);

        screen = form;
        screen.addCommand(NotepadConstants.YES_COMMAND);
        screen.addCommand(NotepadConstants.NO_COMMAND);
        screen.setCommandListener(controller);
        // ==== Fourth screen =========================================================
        form = new Form("");
        form.append(ResourceBundle.getString(NotepadConstants.FILE_I18N, "005"));

        controller.addScreen(4, form);

        screen = form;
        screen.addCommand(NotepadConstants.YES_COMMAND);
        screen.addCommand(NotepadConstants.NO_COMMAND);
        screen.setCommandListener(controller);
        // ==== Fifth screen ==========================================================
        screen = new List(ResourceBundle.getString(NotepadConstants.FILE_I18N, "001"), Choice.IMPLICIT);

        // Screen 5 starts with no entries; none are appended here.
        controller.addScreen(5, screen);

        screen.addCommand(NotepadConstants.SELECT_COMMAND);
        screen.addCommand(NotepadConstants.BACK_COMMAND);
        screen.setCommandListener(controller);
        // ==== Sixth screen ==========================================================
        List noteOptionsList = new List(ResourceBundle.getString(NotepadConstants.FILE_I18N, "001"), Choice.IMPLICIT);
        // Two options are appended, at index 0 and 1 in the order added.
        noteOptionsList.append(ResourceBundle.getString(NotepadConstants.FILE_I18N, "039"), null);
        noteOptionsList.append(ResourceBundle.getString(NotepadConstants.FILE_I18N, "014"), null);
        controller.addScreen(6, noteOptionsList);

        screen = noteOptionsList;
        screen.addCommand(NotepadConstants.SELECT_COMMAND);
        screen.addCommand(NotepadConstants.BACK_COMMAND);
        screen.setCommandListener(controller);
        // ==== Seventh screen =========================================================
        Alert alert = null;
        // Screen 7 is an alert that closes after 2000 ms; it gets no commands or listener of its
        // own.
        alert = new Alert("");
        alert.setString(ResourceBundle.getString(NotepadConstants.FILE_I18N, "006"));

        alert.setTimeout(2000);
        controller.addScreen(7, alert);
        // ==== Eighth screen =======================================================
        screen = new Form(ResourceBundle.getString(NotepadConstants.FILE_I18N, "036"));

        controller.addScreen(8, screen);

        // Screen 8 is an empty form with the empty-label command and Back.
        screen.addCommand(NotepadConstants.EMPTY_COMMAND);
        screen.addCommand(NotepadConstants.BACK_COMMAND);
        screen.setCommandListener(controller);
        // This is called only after all eight screens are registered.
        controller.initializeAllScreens();
    }

    public void destroyApp(boolean unconditional)
    {
        System.out.println("destroyApp");
        // The controller is looked up by name each time instead of being held in a field.
        NotepadController controller = (NotepadController) ApplicationController.getInstance(CONTROLLER_NAME);
        try
        {
            controller.getNotepadServices().releaseResources();
        }
        catch (Exception e)
        {
            // Any exception from closing is caught and printed, so destroyApp itself never throws.
            System.out.println("Error closing Record Store");
        }
    }

    public void pauseApp()
    {
        System.out.println("pauseApp");
    }

    public void startApp()
    {
        if (started)
        {
            return;
        }
        started = true;

        // Localization keys for the two main-menu entries, passed to BasicInitNavigation.
        final String[] subMenuKeys =
        {
            "023",
            "024",
        };

        // The positional strings are localization keys in FILE_I18N; the version comes from the
        // MIDlet-Version application property.
        BasicInitNavigation mainMenu = new BasicInitNavigation("025", "001", "012", "022", subMenuKeys, // Array containing
                        // the menu option
                        // keys.
                        "026", // Localization key for the instructions form title.
                        "040", // Localization key for the OK command of the about form.
                        "041",
                        "042",
                        "043",
                        getAppProperty("MIDlet-Version"), // Version of MIDlet (String).
                        NotepadConstants.FILE_I18N // Filename for localization.
        );

        /* ==== Arguments ====================================================================================
		* - Instance of the MIDlet
		* - Default splash resource
        * - Exit command name (localization key)
        * - Start command name (localization key)
        * - File name for localization
        * - Time of each frame (ms)
        * - Cyclic animation
        * */
        AnimePresentation aPresentation = new AnimePresentation(this,
                        NotepadConstants.splashImages, "020", // exit
                        "021",
                        NotepadConstants.FILE_I18N, 200, false);

        // The presentation, the main menu and every screen are handed to this controller before
        // the presentation screen is shown.
        NotepadController controller = (NotepadController) ApplicationController.getInstance(CONTROLLER_NAME);

        // ==== Set presentation =================================================================
        controller.setPresentation(aPresentation);

        // ==== Set main menu ======================================================================
        controller.setMainMenu(mainMenu);

        // ==== Build all screens of the MIDlet =================================================
        buildScreens(controller);

        // Show the presentation screen
        controller.changeScreen(ApplicationController.PRESENTATION_SCREEN);

    }
}
