/*
 * Runs the phone clock MIDlet headless through the Emulator harness and checks its screens, its
 * settings and its time arithmetic. Before each test, the JVM default zone is set to UTC, both
 * singletons are cleared and a new MIDlet is started. The helpers then drive menus by command
 * labels and list entries and wait on screen titles. Time values are checked by passing fixed UTC
 * instants to the canvas's getDisplayedTime and formatting the result, so they do not depend on
 * the wall clock. Settings are changed through the same screens a user would use, and every helper
 * ends back on the clock canvas before the next step.
 */
package clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileWriter;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.garnera.j2me.midlets.clock.PhoneClockCanvas;
import com.garnera.j2me.midlets.clock.PhoneClockManager;
import com.garnera.j2me.midlets.clock.PhoneClockPersistence;
import com.garnera.j2me.midlets.clock.ScrollingMap;

import harness.Emulator;

/** PhoneClockMIDlet's jobs, driven through its screens; the time arithmetic on fixed dates. */
public class PhoneClockTest {
    private static final String MIDLET = "com.garnera.j2me.midlets.clock.PhoneClockMIDlet";
    /**
     * Matches a whole drawn string such as 9:05:07pm or 21:05:07. The am/pm suffix is optional, so
     * one pattern serves both the 12 and 24 hour formats.
     */
    private static final String TIME = "\\d{1,2}:\\d\\d:\\d\\d(am|pm)?";

    /**
     * Reassigned after a restart, because the restarted MIDlet builds its own canvas.
     */
    private PhoneClockCanvas clock;

    @Before
    public void start() throws Exception {
        // With UTC as the default zone, Calendar.getInstance in the tests agrees with the utc
        // helper, so expected hours do not shift with the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Cleared before the start, so the new MIDlet builds both objects anew instead of finding
        // the previous test's ones.
        resetSingletons();
        // A JAD holding only MIDlet-Version is passed with --propertiesjad, which gives the MIDlet
        // that application property; the file is rewritten on each run.
        String jad = "/tmp/phoneclock-test.jad";
        try (FileWriter w = new FileWriter(jad)) {
            w.write("MIDlet-Version: 1.0\n");
        }
        Emulator.start(MIDLET, "--propertiesjad", jad);
        clock = Emulator.waitFor(PhoneClockCanvas.class, 10000);
    }

    /** A new MIDlet in a new VM would build its singletons afresh. */
    private static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {PhoneClockPersistence.class, PhoneClockManager.class}) {
            // Each class keeps its singleton in a static field named instance, and nulling it by
            // reflection stands for a fresh VM.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static long utc(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() drops the current time's fields, milliseconds included, so the result is exactly
        // the given second; months are zero-based, hence the Calendar constants at the call sites.
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    private Calendar at(long millis) {
        // The canvas turns an instant into the calendar of the time currently on display, using
        // whatever zone and daylight settings the test has saved.
        return clock.getDisplayedTime(millis);
    }

    /** From the clock, opens an entry of the settings menu. */
    private static void open(String entry) {
        // CHANGE on the clock opens the Settings list, from which the entry is chosen by its
        // label.
        Emulator.command("CHANGE");
        Emulator.waitForTitle("Settings", 5000);
        Emulator.select(entry);
    }

    /** Chooses an entry of the current Form's ChoiceGroup and saves it. */
    private static void save(int choice) {
        ((ChoiceGroup) ((Form) Emulator.current()).get(0)).setSelectedIndex(choice, true);
        // SAVE is fired right after the selection, so the MIDlet sees the new index when it
        // handles the command.
        Emulator.command("SAVE");
    }

    private static void toClock() {
        // Saving a setting leads back to Settings, and BACK from there shows the clock again.
        Emulator.waitForTitle("Settings", 5000);
        Emulator.command("BACK");
        Emulator.waitFor(PhoneClockCanvas.class, 5000);
    }

    private static void back(String title) {
        Emulator.command("BACK");
        Emulator.waitForTitle(title, 5000);
    }

    /** Set times: one setting (Time zone, Name, Daylight) of one time, back on the clock. */
    private static void setTime(String setting, String time, int choice, String name) {
        open("Set times");
        Emulator.waitForTitle("Set times", 5000);
        Emulator.select(setting);
        Emulator.waitForTitle("Select time", 5000);
        // Select time lists the times by their current names, so after a rename the entry is the
        // new name, for example Tokyo instead of World1.
        Emulator.select(time);
        // With a name, the Name form's text field is filled and choice is ignored. Without one,
        // the setting's own Form is awaited and choice is the index in its ChoiceGroup.
        if (name != null) {
            ((TextField) ((Form) Emulator.waitForTitle("Name", 5000)).get(0)).setString(name);
            Emulator.command("SAVE");
        } else {
            // Waits on the class alone because the Time zone and Daylight forms carry different
            // titles.
            Emulator.waitUntil(() -> Emulator.current() instanceof Form, 5000);
            save(choice);
        }
        // Steps back through Set times and Settings to the clock, so every caller continues from
        // the canvas.
        back("Set times");
        back("Settings");
        Emulator.command("BACK");
        Emulator.waitFor(PhoneClockCanvas.class, 5000);
    }

    @Test
    public void theClockShowsTheLocalTimeNowWithDayAndMonthNames() {
        // Paints the canvas once and records the strings in drawing order; the first one is the
        // shown time's name, which is Local by default.
        List<String> texts = Emulator.texts(clock);
        Calendar now = Calendar.getInstance();
        String[] days = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
        String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        assertEquals("Local", texts.get(0));
        assertTrue(texts.toString(), texts.contains(days[now.get(Calendar.DAY_OF_WEEK) - 1] + " "
                + now.get(Calendar.DAY_OF_MONTH) + " " + months[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR)));
        // the local clock is the device's clock; 12 h by default, twelve o'clock shows 12
        Calendar c = at(utc(2026, Calendar.DECEMBER, 19, 0, 5, 9));
        assertEquals("12:05:09am", clock.getTimeText(c));
        assertEquals("SATURDAY 19 DEC 2026", clock.getDateText(c));
        // At 13:00 UTC the 12 hour format wraps to 1, giving 1:00:00pm rather than 13.
        assertEquals("12:30:00pm", clock.getTimeText(at(utc(2027, Calendar.JANUARY, 1, 12, 30, 0))));
        assertEquals("1:00:00pm", clock.getTimeText(at(utc(2027, Calendar.JANUARY, 1, 13, 0, 0))));
    }

    @Test
    public void theSettingsMenuOpensEachSetting() {
        // Each entry opens a screen titled like the entry. About is closed with OK and the others
        // with BACK, and every pass returns to the clock before the next open.
        String[] entries = {"Set times", "Time format", "Clock skin", "Change display", "Instructions", "About"};
        for (String entry : entries) {
            open(entry);
            Displayable d = Emulator.waitForTitle(entry, 5000);
            Emulator.command(d.getTitle().equals("About") ? "OK" : "BACK");
            Emulator.waitForTitle("Settings", 5000);
            Emulator.command("BACK");
            Emulator.waitFor(PhoneClockCanvas.class, 5000);
        }
        // World map comes last because it shows a ScrollingMap canvas rather than a titled screen,
        // and the test does not return from it.
        open("World map");
        Emulator.waitFor(ScrollingMap.class, 5000);
    }

    @Test
    public void theTimeFormatSwitchesTo24Hours() {
        open("Time format");
        Emulator.waitForTitle("Time format", 5000);
        // Choosing 24 hs. goes straight back to Settings without a SAVE.
        Emulator.select("24 hs.");
        Emulator.waitForTitle("Settings", 5000);
        Emulator.command("BACK");
        // In 24 hour format midnight shows as hour 0 with no suffix, and 13:00 stays 13.
        assertEquals("0:05:09", clock.getTimeText(at(utc(2026, Calendar.DECEMBER, 19, 0, 5, 9))));
        assertEquals("13:00:00", clock.getTimeText(at(utc(2027, Calendar.JANUARY, 1, 13, 0, 0))));
    }

    private boolean showsTime() {
        // Any drawn string that matches TIME counts, wherever on the canvas it is drawn.
        for (String s : Emulator.texts(clock)) {
            if (s.matches(TIME)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aResumeKeepsTheScreenShown() throws Exception {
        open("Time format");
        Emulator.waitForTitle("Time format", 5000);
        // Pauses and resumes the MIDlet while a settings screen is shown; that screen must still
        // be current afterwards, not the clock.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // flush lets the display queue handle whatever startApp queued before the title is read.
        Emulator.flush();
        assertEquals("Time format", Emulator.current().getTitle());
    }

    @Test
    public void theSkinAddsTheDigitalTime() {
        // The default skin draws no digital time but does draw the dial, whose white top lies
        // above y 120 on the middle column.
        assertTrue(!showsTime());
        assertTrue(firstWhite(Emulator.screenshot()) < 120);
        open("Clock skin");
        Emulator.waitForTitle("Clock skin", 5000);
        // Skin 1 keeps the dial and adds the digital time; skin 2 further down keeps only the
        // digital time.
        save(1);
        toClock();
        assertTrue(showsTime());
        assertTrue(firstWhite(Emulator.screenshot()) < 120);
        open("Clock skin");
        Emulator.waitForTitle("Clock skin", 5000);
        save(2);
        toClock();
        assertTrue(showsTime());
        // no dial: nothing white above the digital time
        assertTrue(firstWhite(Emulator.screenshot()) > 120);
    }

    /** The first white pixel from the top down the middle of the screen: the dial's top. */
    private static int firstWhite(Image img) {
        // Scans column 120 from the top and stops at 319 when no white pixel is found, which also
        // satisfies the final check of being greater than 120.
        int y = 0;
        while (y < 319 && Emulator.pixel(img, 120, y) != 0xFFFFFF) {
            y++;
        }
        return y;
    }

    @Test
    public void theDisplayShowsTheChosenTime() {
        open("Change display");
        Emulator.waitForTitle("Change display", 5000);
        // Index 3 of Change display is the third world time, drawn first on the clock under its
        // default name World3.
        save(3);
        toClock();
        assertEquals("World3", Emulator.texts(clock).get(0));
    }

    @Test
    public void setTimesMovesTheShownClockByZoneAndDaylight() {
        setTime("Time zone", "Local", 12, null);           // 00:00 London
        setTime("Time zone", "World1", 26, null);          // +09:00 Tokyo
        setTime("Name", "World1", 0, "Tokyo");
        open("Change display");
        Emulator.waitForTitle("Change display", 5000);
        // Index 1 is World1, now shown as Tokyo.
        save(1);
        toClock();
        assertEquals("Tokyo", Emulator.texts(clock).get(0));
        // The expected values follow from shown time = device time − local offset + shown offset:
        // 20:30 − 0:00 + 9:00 gives 05:30 on the next day, a Friday.
        long newYearsEve = utc(2026, Calendar.DECEMBER, 31, 20, 30, 0);
        assertEquals("5:30:00am", clock.getTimeText(at(newYearsEve)));
        assertEquals("FRIDAY 1 JAN 2027", clock.getDateText(at(newYearsEve)));
        // Daylight on Tokyo adds an hour, giving 6:30, and daylight on Local then takes it back to
        // 5:30.
        setTime("Daylight", "Tokyo", 0, null);
        assertEquals("6:30:00am", clock.getTimeText(at(newYearsEve)));
        setTime("Daylight", "Local", 0, null);
        assertEquals("5:30:00am", clock.getTimeText(at(newYearsEve)));
        // The local offset becomes 3:30 plus daylight, 4:30, and Tokyo with daylight is +10:00, so
        // 20:30 − 4:30 + 10:00 = 26:00, which shows as 2:00am.
        setTime("Time zone", "Local", 16, null);           // +03:30 Tehran, in daylight
        assertEquals("2:00:00am", clock.getTimeText(at(newYearsEve)));
        // the screens show the chosen time's values
        open("Set times");
        Emulator.waitForTitle("Set times", 5000);
        Emulator.select("Time zone");
        Emulator.waitForTitle("Select time", 5000);
        Emulator.select("Tokyo");
        // The Time zone form for Tokyo opens with its saved index, 26, selected.
        assertEquals(26, ((ChoiceGroup) ((Form) Emulator.waitForTitle("Time zone", 5000)).get(0)).getSelectedIndex());
    }

    @Test
    public void theMapShowsTheTimeAndDayOfTheCityUnderTheCursor() {
        // A local zone west of GMT that makes Arizona's hour twelve o'clock now
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The index is taken from the current UTC hour, so the zone chosen depends on when the
        // test runs; the final check expects hour 12.
        setTime("Time zone", "Local", (hour + 5) % 12, null);
        open("World map");
        ScrollingMap map = Emulator.waitFor(ScrollingMap.class, 5000);
        // Arizona's row: the cursor starts at y 160
        int up = map.getKeyCode(Canvas.UP);
        // UP is held rather than tapped and released only once the red cursor reaches y 76 or
        // above.
        Emulator.display().keyPressed(up);
        Emulator.waitUntil(() -> cursorY(Emulator.screenshot()) <= 76, 20000);
        Emulator.display().keyReleased(up);
        // The cursor must end between y 71 and 76; a release that lands too late moves it past 71
        // and fails here.
        assertTrue(cursorY(Emulator.screenshot()) >= 71);
        // Arizona is off the screen until the map scrolls
        int left = map.getKeyCode(Canvas.LEFT);
        Emulator.display().keyPressed(left);
        // A one-element array lets the lambda hand back the matching string.
        String[] shown = new String[1];
        Emulator.waitUntil(() -> {
            for (String s : Emulator.texts(map)) {
                if (s.startsWith("Arizona")) {
                    shown[0] = s;
                    return true;
                }
            }
            return false;
        }, 30000);
        Emulator.display().keyReleased(left);
        // The label must read the city, a time in hour 12 with am or pm, and a three-letter day.
        assertTrue(shown[0], shown[0].matches("Arizona 12:\\d\\d[ap]m (SUN|MON|TUE|WED|THU|FRI|SAT)"));
        back("Settings");
    }

    /** The y of the map's red cursor: its top arm ends 4 pixels above it. */
    private static int cursorY(Image img) {
        // getRGB fills a row-major 240 by 320 array, so i / 240 is the row of the first pure red
        // pixel, the tip of the top arm. Adding 4 reaches the cursor's centre, and -1 means no red
        // was found.
        int[] rgb = new int[240 * 320];
        img.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) == 0xFF0000) {
                return i / 240 + 4;
            }
        }
        return -1;
    }

    @Test
    public void instructionsAndAboutShowTheirTexts() {
        open("Instructions");
        Form help = (Form) Emulator.waitForTitle("Instructions", 5000);
        // The help Form's first item holds the instruction text; only its start is checked.
        assertTrue(((StringItem) help.get(0)).getText().startsWith("The Phone Clock application"));
        back("Settings");
        // back leaves Settings current, so About is chosen from there without reopening the menu.
        Emulator.select("About");
        Form about = (Form) Emulator.waitForTitle("About", 5000);
        assertEquals("Phone Clock", ((StringItem) about.get(0)).getText());
        assertEquals("Version 1.0", ((StringItem) about.get(1)).getText());
        Emulator.command("OK");
        Emulator.waitForTitle("Settings", 5000);
    }

    @Test
    public void everySettingIsKeptAcrossARestart() throws Exception {
        // Changes every kind of setting before the exit: the 24 hour format, skin 2, World2's
        // name, zone and daylight, and the displayed time.
        open("Time format");
        Emulator.waitForTitle("Time format", 5000);
        Emulator.select("24 hs.");
        Emulator.waitForTitle("Settings", 5000);
        Emulator.select("Clock skin");
        Emulator.waitForTitle("Clock skin", 5000);
        save(2);
        toClock();
        setTime("Name", "World2", 0, "Paris");
        setTime("Time zone", "Paris", 13, null);
        setTime("Daylight", "Paris", 0, null);
        open("Change display");
        Emulator.waitForTitle("Change display", 5000);
        save(2);
        toClock();
        // EXIT ends the MIDlet as a user would, before it is restarted on the same record stores.
        Emulator.command("EXIT");

        // With the singletons cleared again, the values checked below can only come from the
        // record stores handed over by Emulator.restart.
        resetSingletons();
        Emulator.restart(MIDLET);
        clock = Emulator.waitFor(PhoneClockCanvas.class, 10000);
        List<String> texts = Emulator.texts(clock);
        assertEquals("Paris", texts.get(0));
        // The third drawn string is skin 2's digital time, in 24 hour form with no am/pm.
        assertTrue(texts.toString(), texts.get(2).matches("\\d{1,2}:\\d\\d:\\d\\d"));
        PhoneClockPersistence p = PhoneClockPersistence.getInstance();
        // The zone index and daylight flag saved for World2 above.
        assertEquals(13, p.world2TimeZone);
        assertTrue(p.isWorld2DayLight);
        open("Change display");
        ChoiceGroup shown = (ChoiceGroup) ((Form) Emulator.waitForTitle("Change display", 5000)).get(0);
        assertEquals(2, shown.getSelectedIndex());
        // Change display lists the world times by name, so entry 2 now reads Paris.
        assertEquals("Paris", shown.getString(2));
    }
}
