/*
 * Starts the clock application. On the first start it loads saved settings into the persistence
 * singleton and registers the clock canvas and every settings screen with the manager singleton
 * under integer ids. It then shows the clock and runs the canvas on its own thread. The manager is
 * the command listener for each screen, and the screens take their initial selections from
 * persistence. The order in startApp matters: the language class is constructed before the
 * persistence singleton, whose field initializers already look up strings, and settings are loaded
 * before screens are built. On destroy the settings are written back to the record store.
 */
package com.garnera.j2me.midlets.clock;

import com.garnera.j2me.midlets.clock.languages.PhoneClock_en;
import com.garnera.j2me.midlets.util.AbstractMIDlet;
import com.garnera.j2me.midlets.util.ResourceBundle;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class PhoneClockMIDlet extends AbstractMIDlet {

    /**
     * Bundle base name passed to every ResourceBundle lookup here, with keys such as "040" picking
     * single strings; PhoneClockPersistence repeats the same literal instead of using this
     * constant, so the two must change together.
     */
    public final static String FILE_I18N = "com.garnera.j2me.midlets.clock.languages.PhoneClock";

    /** Set by the first startApp, so a resume after pauseApp keeps the screens and settings. */
    private boolean started;

    public PhoneClockMIDlet() {
        // The Display is obtained once in the constructor and handed to the base class, before
        // startApp can run.
        setDisplay(Display.getDisplay(this));
    }

    /**
     * The boolean from save() is ignored; if load never opened the record store, save writes
     * nothing and returns false.
     */
    public void destroyApp(boolean unconditional) {
        // Persist the current settings
        PhoneClockPersistence.getInstance().save();
    }

    /**
     * Nothing is stopped or released here, and because started stays true, the startApp that
     * follows a resume returns at once.
     */
    public void pauseApp() {
    }

    public void startApp() {
        // MIDP calls startApp again after a pause; without this return a second canvas and clock
        // thread would be created and every screen id registered again.
        if (started) {
            return;
        }
        started = true;
        // initialize the i18n
        new PhoneClock_en();
        // create the singleton Persistence instance
        PhoneClockPersistence persistence = PhoneClockPersistence.getInstance();
        // load from db
        persistence.load();
        // get the Manager singleton instance
        PhoneClockManager manager = PhoneClockManager.getInstance();
        // The canvas receives the MIDlet and also serves as the Runnable for the clock thread.
        PhoneClockCanvas clockCanvas = new PhoneClockCanvas(this);
        // Add the canvas to the manager 
        manager.addScreen(1, clockCanvas);
        // Thread that runs the clock
        Thread clockThread = new Thread(clockCanvas);
        // Build screen instances
        buildScreens(manager, persistence);
        // Display the clock on start
        manager.changeScreen(1);
        // Add the ScrollingMap to the manager 
        manager.addScreen(10, new ScrollingMap());
        // Starts the Clock+Map
        clockThread.start();
    }

    /**
     * Screen ids: 2 main menu, 3 hour format, 4 set times, 5 time name, 6 skin, 7 time zone,
     * 8 displayed clock, 9 world time list, 11 daylight, 12 instructions, 13 about. The manager is
     * the command listener for all of them.
     */
    private void buildScreens(PhoneClockManager manager, PhoneClockPersistence persistence) {

        // INSTRUCTIONS

        Form instructions = new Form(ResourceBundle.getString(FILE_I18N, "040"));
        instructions.append(new StringItem(null, ResourceBundle.getString(FILE_I18N, "041")));
        instructions.addCommand(PhoneClockConstants.EMPTY_COMMAND);
        instructions.addCommand(PhoneClockConstants.BACK_COMMAND);
        instructions.setCommandListener(manager);
        manager.addScreen(12, instructions);
        
        // CREDITS
        Form credits = new Form(ResourceBundle.getString(FILE_I18N, "134"));
        credits.append(ResourceBundle.getString(FILE_I18N, "137"));
        // getAppProperty reads the MIDlet-Version attribute; if it is absent the call returns null
        // and the text ends in "null".
        String versionFmtd =ResourceBundle.getString(FILE_I18N, "136")+" "+ getAppProperty("MIDlet-Version");
        credits.append(versionFmtd);
        credits.append("COPYRIGHT \u00a9 2002");
        credits.append("Motorola, Inc.");
        credits.append(ResourceBundle.getString(FILE_I18N, "135")+" CESAR");
        credits.addCommand(PhoneClockConstants.OK_COMMAND);
        credits.setCommandListener(manager);
        manager.addScreen(13,credits);

        // MAIN MENU 
        List mainMenu = new List(ResourceBundle.getString(FILE_I18N, "022"), Choice.IMPLICIT);
        // Entry order fixes the index this IMPLICIT list reports as selected; several entries
        // reuse the titles of the screens they lead to, for example "023" is also the hour format
        // title and "026" the set times title.
        mainMenu.append(ResourceBundle.getString(FILE_I18N, "026"), null);
        mainMenu.append(ResourceBundle.getString(FILE_I18N, "023"), null);
        mainMenu.append(ResourceBundle.getString(FILE_I18N, "024"), null);
        mainMenu.append(ResourceBundle.getString(FILE_I18N, "025"), null);
        mainMenu.append(ResourceBundle.getString(FILE_I18N, "027"), null);
        mainMenu.append(ResourceBundle.getString(FILE_I18N, "040"), null);
        mainMenu.append(ResourceBundle.getString(FILE_I18N, "134"), null);
        mainMenu.addCommand(PhoneClockConstants.SELECT_COMMAND);
        mainMenu.addCommand(PhoneClockConstants.BACK_COMMAND);
        mainMenu.setCommandListener(manager);
        manager.addScreen(2, mainMenu);

        // HOUR FORMAT TIME MENU
        List hourFormatMenu = new List(ResourceBundle.getString(FILE_I18N, "023"), Choice.IMPLICIT);
        hourFormatMenu.append(ResourceBundle.getString(FILE_I18N, "034"), null);
        hourFormatMenu.append(ResourceBundle.getString(FILE_I18N, "035"), null);
        hourFormatMenu.addCommand(PhoneClockConstants.SAVE_COMMAND);
        hourFormatMenu.addCommand(PhoneClockConstants.BACK_COMMAND);
        hourFormatMenu.setCommandListener(manager);
        manager.addScreen(3, hourFormatMenu);
        // Index 0 is the first entry ("034") and 1 the second ("035"), so a stored is24Hours of
        // true pre-selects the second entry; getInstance() is the same object as persistence.
        int selHR = 0;
        if (PhoneClockPersistence.getInstance().is24Hours) {
            selHR = 1;
        }
        hourFormatMenu.setSelectedIndex(selHR, true);

        // SELECT TIME ZONE MENU
        List worldTimeMenu = new List(ResourceBundle.getString(FILE_I18N, "028"), Choice.IMPLICIT);
        // Five entries in the fixed order local, world 1 to 4, matching the 0 to 4 range of
        // currentDisplayedTime; the list holds the names as they were when it was built.
        worldTimeMenu.append(persistence.localTimeName, null);
        worldTimeMenu.append(persistence.world1TimeName, null);
        worldTimeMenu.append(persistence.world2TimeName, null);
        worldTimeMenu.append(persistence.world3TimeName, null);
        worldTimeMenu.append(persistence.world4TimeName, null);
        worldTimeMenu.addCommand(PhoneClockConstants.SELECT_COMMAND);
        worldTimeMenu.addCommand(PhoneClockConstants.BACK_COMMAND);
        worldTimeMenu.setCommandListener(manager);
        manager.addScreen(9, worldTimeMenu);

        // SET TIMES MENU
        List setTimesMenu = new List(ResourceBundle.getString(FILE_I18N, "026"), Choice.IMPLICIT);
        setTimesMenu.append(ResourceBundle.getString(FILE_I18N, "031"), null);
        setTimesMenu.append(ResourceBundle.getString(FILE_I18N, "032"), null);
        setTimesMenu.append(ResourceBundle.getString(FILE_I18N, "033"), null);
        setTimesMenu.addCommand(PhoneClockConstants.SELECT_COMMAND);
        setTimesMenu.addCommand(PhoneClockConstants.BACK_COMMAND);
        setTimesMenu.setCommandListener(manager);
        manager.addScreen(4, setTimesMenu);

        // INPUT TEXTFIELD TIME SETTING
        Form timeName = new Form(ResourceBundle.getString(FILE_I18N, "032"));
        // One text field with an empty label, empty initial text and a maximum size of 6
        // characters, so a time name entered here is at most 6 characters long.
        timeName.append(new TextField("", "", 6, TextField.ANY));
        timeName.addCommand(PhoneClockConstants.SAVE_COMMAND);
        timeName.addCommand(PhoneClockConstants.BACK_COMMAND);
        timeName.setCommandListener(manager);
        manager.addScreen(5, timeName);

        // TIME ZONE MENU CHOICEGROUPS
        Form timezone = new Form(ResourceBundle.getString(FILE_I18N, "031"));
        // Group title is key "039" followed by key "99" in parentheses.
        String titleString = ResourceBundle.getString(FILE_I18N, "039") + " (" + ResourceBundle.getString(FILE_I18N, "99") + ")";
        ChoiceGroup timeZoneChoice = new ChoiceGroup(titleString, Choice.EXCLUSIVE);
        // The count is fixed at 33, so timeZoneNameTable must hold at least 33 names or this loop
        // throws ArrayIndexOutOfBoundsException; unlike the skin and displayed clock screens, no
        // stored value is pre-selected here.
        for (int i = 0; i < 33; i++) {
            timeZoneChoice.append(PhoneClockConstants.timeZoneNameTable[i], null);
        }
        timezone.append(timeZoneChoice);
        timezone.addCommand(PhoneClockConstants.SAVE_COMMAND);
        timezone.addCommand(PhoneClockConstants.BACK_COMMAND);
        timezone.setCommandListener(manager);
        manager.addScreen(7, timezone);

        // DAYLIGHT MENU
        Form daylightMenu = new Form(ResourceBundle.getString(FILE_I18N, "033"));
        ChoiceGroup daylightChoice = new ChoiceGroup(ResourceBundle.getString(FILE_I18N, "039"), Choice.EXCLUSIVE);
        // Two entries, "029" at index 0 and "030" at index 1; no stored daylight flag is
        // pre-selected when the screen is built.
        daylightChoice.append(ResourceBundle.getString(FILE_I18N, "029"), null);
        daylightChoice.append(ResourceBundle.getString(FILE_I18N, "030"), null);
        daylightMenu.append(daylightChoice);
        daylightMenu.addCommand(PhoneClockConstants.SAVE_COMMAND);
        daylightMenu.addCommand(PhoneClockConstants.BACK_COMMAND);
        daylightMenu.setCommandListener(manager);
        manager.addScreen(11, daylightMenu);

        // SKIN SETTING MENU
        Form skinChoice = new Form(ResourceBundle.getString(FILE_I18N, "024"));
        ChoiceGroup skinGroup = new ChoiceGroup(ResourceBundle.getString(FILE_I18N, "039"), Choice.EXCLUSIVE);
        skinGroup.append(ResourceBundle.getString(FILE_I18N, "036"), null);
        skinGroup.append(ResourceBundle.getString(FILE_I18N, "037"), null);
        skinGroup.append(ResourceBundle.getString(FILE_I18N, "038"), null);
        skinChoice.append(skinGroup);

        // Stored skin string to index: "analog" gives 0, "anadigi" gives 1, and any other value
        // gives 2, the third entry "038"; the comparisons are case-sensitive, so "Analog" also
        // lands on 2.
        int selected = 0;
        if (PhoneClockPersistence.getInstance().currentClockSkin.equals("analog")) {
            selected = 0;
        } else if (PhoneClockPersistence.getInstance().currentClockSkin.equals("anadigi")) {
            selected = 1;
        } else {
            selected = 2;
        }
        skinGroup.setSelectedIndex(selected, true);

        skinChoice.addCommand(PhoneClockConstants.SAVE_COMMAND);
        skinChoice.addCommand(PhoneClockConstants.BACK_COMMAND);
        skinChoice.setCommandListener(manager);
        manager.addScreen(6, skinChoice);

        // DISPLAYED CLOCK MENU
        Form worldClocks = new Form(ResourceBundle.getString(FILE_I18N, "025"));
        ChoiceGroup worldChoice = new ChoiceGroup(ResourceBundle.getString(FILE_I18N, "039"), Choice.EXCLUSIVE);
        worldChoice.append(persistence.localTimeName, null);
        worldChoice.append(persistence.world1TimeName, null);
        worldChoice.append(persistence.world2TimeName, null);
        worldChoice.append(persistence.world3TimeName, null);
        worldChoice.append(persistence.world4TimeName, null);
        // currentDisplayedTime comes straight from the record; a value outside 0 to 4 makes
        // setSelectedIndex throw IndexOutOfBoundsException and abort startApp.
        worldChoice.setSelectedIndex(persistence.currentDisplayedTime, true);
        worldClocks.append(worldChoice);
        worldClocks.addCommand(PhoneClockConstants.SAVE_COMMAND);
        worldClocks.addCommand(PhoneClockConstants.BACK_COMMAND);
        worldClocks.setCommandListener(manager);
        manager.addScreen(8, worldClocks);
    }

}
