package org.microemu.app.launcher;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletEntry;
import org.microemu.app.CommonInterface;

/**
 * Stands in for MicroEmulator 2.0.4's launcher, the list of the suite's MIDlets, in place of its
 * class of that name (the suite's classes come first on the class path). Start opens the suite
 * again, so that each MIDlet runs in fresh classes, and that makes a new launcher before the
 * chosen entry is read; MicroEmulator's own launcher then starts MIDlet-1 whatever was chosen.
 * This one keeps the chosen entry for the launcher that follows.
 */
public class Launcher extends MIDlet implements CommandListener {
    private static final Command CMD_LAUNCH = new Command("Start", Command.ITEM, 0);

    private static String midletSuiteName;

    private static Vector midletEntries = new Vector();

    /** The entry chosen last, selected again in each new launcher. */
    private static int chosen;

    private final CommonInterface common;

    private MIDlet currentMIDlet;

    private List menuList;

    public Launcher(CommonInterface common) {
        this.common = common;
    }

    public String getSuiteName() {
        return midletSuiteName;
    }

    public static void setSuiteName(String name) {
        midletSuiteName = name;
    }

    public static void addMIDletEntry(MIDletEntry entry) {
        midletEntries.addElement(entry);
    }

    public static void removeMIDletEntries() {
        midletEntries.removeAllElements();
    }

    public MIDletEntry getSelectedMidletEntry() {
        if (menuList != null && midletEntries.size() > 0) {
            return (MIDletEntry) midletEntries.elementAt(menuList.getSelectedIndex());
        }
        return null;
    }

    public MIDlet getCurrentMIDlet() {
        return currentMIDlet;
    }

    public void setCurrentMIDlet(MIDlet midlet) {
        currentMIDlet = midlet;
    }

    public void startApp() {
        menuList = new List("Launcher", List.IMPLICIT);
        menuList.addCommand(CMD_LAUNCH);
        menuList.setCommandListener(this);
        if (midletEntries.size() == 0) {
            menuList.append("[no midlets]", null);
        }
        for (int i = 0; i < midletEntries.size(); i++) {
            menuList.append(((MIDletEntry) midletEntries.elementAt(i)).getName(), null);
        }
        if (chosen < menuList.size()) {
            menuList.setSelectedIndex(chosen, true);
        }
        Display.getDisplay(this).setCurrent(menuList);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        if (d == menuList && (c == List.SELECT_COMMAND || c == CMD_LAUNCH) && getSelectedMidletEntry() != null) {
            chosen = menuList.getSelectedIndex();
            common.initMIDlet(true);
        }
    }
}
