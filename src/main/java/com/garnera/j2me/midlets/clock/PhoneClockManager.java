package com.garnera.j2me.midlets.clock;

import com.garnera.j2me.midlets.util.ApplicationController;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Singleton that holds the clock screens under the ids of PhoneClockMIDlet, listens to the
 * commands of screens 2 to 13 and writes the choices into PhoneClockPersistence.
 */
public class PhoneClockManager extends ApplicationController implements CommandListener {

    /**
     * Screen opened by each entry of the settings menu (screen 2), in its order.
     */
    private static final int[] MENU_SCREENS = {4, 3, 6, 8, 10, 12, 13};

    /**
     * Screen opened by each entry of the set times menu (screen 4): time zone, name, daylight.
     */
    private static final int[] SETTING_SCREENS = {7, 5, 11};

    /**
     * Skin names in the order of the skin choices (screen 6).
     */
    private static final String[] SKINS = {"analog", "anadigi", "digital"};

    private static PhoneClockManager instance;

    /** Entry chosen on screen 4 (0 time zone, 1 name, 2 daylight). */
    private int timeSetting;

    /** Time chosen on screen 9 (0 local, 1 to 4 world times). */
    private int timeSlot;

    private PhoneClockManager() {
        super();
    }

    public static PhoneClockManager getInstance() {
        if (instance == null)
            instance = new PhoneClockManager();
        return instance;
    }

    /**
     * Also starts the map's animation when the map (screen 10) is shown.
     */
    public void changeScreen(int key) {
        super.changeScreen(key);
        if (key == 10) {
            new Thread((ScrollingMap) getScreen(10)).start();
        }
    }

    public void commandAction(Command c, Displayable d) {
        PhoneClockPersistence persistence = PhoneClockPersistence.getInstance();
        boolean back = c == PhoneClockConstants.BACK_COMMAND;
        switch (getCurrentScreen()) {
            case 2:
                if (back)
                    changeScreen(1);
                else
                    processAction(((List) d).getSelectedIndex());
                break;
            case 3:
                if (!back)
                    persistence.is24Hours = ((List) d).getSelectedIndex() == 1;
                changeScreen(2);
                break;
            case 4:
                if (back) {
                    changeScreen(2);
                } else {
                    timeSetting = ((List) d).getSelectedIndex();
                    changeScreen(9);
                }
                break;
            case 9:
                if (back) {
                    changeScreen(4);
                } else {
                    timeSlot = ((List) d).getSelectedIndex();
                    showTimeSetting(persistence);
                }
                break;
            case 5:
                if (!back) {
                    String name = ((TextField) ((Form) d).get(0)).getString();
                    setTime(persistence, timeSlot, -1, name, null);
                    ((List) getScreen(9)).set(timeSlot, name, null);
                    choice(8).set(timeSlot, name, null);
                }
                changeScreen(9);
                break;
            case 7:
                if (!back)
                    setTime(persistence, timeSlot, choice(7).getSelectedIndex(), null, null);
                changeScreen(9);
                break;
            case 11:
                if (!back)
                    setTime(persistence, timeSlot, -1, null, new Boolean(choice(11).getSelectedIndex() == 0));
                changeScreen(9);
                break;
            case 6:
                if (!back)
                    persistence.currentClockSkin = SKINS[choice(6).getSelectedIndex()];
                changeScreen(2);
                break;
            case 8:
                if (!back)
                    persistence.currentDisplayedTime = choice(8).getSelectedIndex();
                changeScreen(2);
                break;
            case 12:
                if (back)
                    changeScreen(2);
                break;
            case 13:
                changeScreen(2);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the settings menu entry of that index.
     */
    public void processAction(int key) {
        changeScreen(MENU_SCREENS[key]);
    }

    /**
     * The clock draws its own screens.
     */
    public void paintScreen(String filePath, Graphics g) {
    }

    public void startAppAction() {
    }

    /**
     * Shows the screen of the chosen setting with the chosen time's value.
     */
    private void showTimeSetting(PhoneClockPersistence p) {
        int zone = new int[] {p.localTimeZone, p.world1TimeZone, p.world2TimeZone, p.world3TimeZone,
            p.world4TimeZone}[timeSlot];
        String name = new String[] {p.localTimeName, p.world1TimeName, p.world2TimeName, p.world3TimeName,
            p.world4TimeName}[timeSlot];
        boolean daylight = new boolean[] {p.isLocalDayLight, p.isWorld1DayLight, p.isWorld2DayLight,
            p.isWorld3DayLight, p.isWorld4DayLight}[timeSlot];
        choice(7).setSelectedIndex(zone, true);
        ((TextField) ((Form) getScreen(5)).get(0)).setString(name);
        choice(11).setSelectedIndex(daylight ? 0 : 1, true);
        changeScreen(SETTING_SCREENS[timeSetting]);
    }

    /**
     * Writes the given values (zone -1 and null for those left as they are) of one time.
     */
    private static void setTime(PhoneClockPersistence p, int slot, int zone, String name, Boolean daylight) {
        switch (slot) {
            case 0:
                if (zone >= 0) p.localTimeZone = zone;
                if (name != null) p.localTimeName = name;
                if (daylight != null) p.isLocalDayLight = daylight.booleanValue();
                break;
            case 1:
                if (zone >= 0) p.world1TimeZone = zone;
                if (name != null) p.world1TimeName = name;
                if (daylight != null) p.isWorld1DayLight = daylight.booleanValue();
                break;
            case 2:
                if (zone >= 0) p.world2TimeZone = zone;
                if (name != null) p.world2TimeName = name;
                if (daylight != null) p.isWorld2DayLight = daylight.booleanValue();
                break;
            case 3:
                if (zone >= 0) p.world3TimeZone = zone;
                if (name != null) p.world3TimeName = name;
                if (daylight != null) p.isWorld3DayLight = daylight.booleanValue();
                break;
            default:
                if (zone >= 0) p.world4TimeZone = zone;
                if (name != null) p.world4TimeName = name;
                if (daylight != null) p.isWorld4DayLight = daylight.booleanValue();
                break;
        }
    }

    /**
     * The ChoiceGroup of a settings form.
     */
    private ChoiceGroup choice(int screen) {
        return (ChoiceGroup) ((Form) getScreen(screen)).get(0);
    }
}
