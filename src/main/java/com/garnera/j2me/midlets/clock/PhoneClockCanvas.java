/*
 * Draws the chosen clock on a black screen and shows it again each second. paint asks
 * getDisplayedTime for the instant to show: the device time moved by the zone and daylight offsets
 * from PhoneClockPersistence and the PhoneClockConstants tables. It then draws the time's name and
 * date, and an analog dial, digital text or both, by skin. run repaints once a second until EXIT
 * clears running. The constructor also stores the screen size and phone kind in the static fields
 * of PhoneClockConstants.
 */
package com.garnera.j2me.midlets.clock;

import com.garnera.j2me.midlets.util.Presentation;
import com.garnera.j2me.midlets.util.ResourceBundle;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The clock (screen 1): the time chosen for display, in the chosen skin and hour format, redrawn
 * every second by its own thread. CHANGE opens the settings and EXIT ends the MIDlet.
 */
public class PhoneClockCanvas extends Canvas implements Runnable, CommandListener {

    /**
     * commandAction matches by identity against these shared static instances, whose labels come
     * from keys "050" and "051".
     */
    private static final Command OPTIONS_COMMAND = new Command(ResourceBundle.getString(PhoneClockConstants.FILE_I18N,
                    "050"), Command.SCREEN, 1);

    private static final Command EXIT_COMMAND = new Command(ResourceBundle.getString(PhoneClockConstants.FILE_I18N,
                    "051"), Command.EXIT, 2);

    private static final Font NAME_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static final Font TEXT_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font DIGITAL_FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

    private PhoneClockMIDlet midlet;
    private boolean running = true;

    public PhoneClockCanvas(PhoneClockMIDlet midlet) {
        super();
        this.midlet = midlet;
        addCommand(OPTIONS_COMMAND);
        addCommand(EXIT_COMMAND);
        setCommandListener(this);

        // The same rule as util.Presentation for the phone the application is running on.
        PhoneClockConstants.screen_width = getWidth();
        PhoneClockConstants.screen_height = getHeight();
        // A 111 by 100 screen counts as IDENI85_PHONE, and only the stored height, not getHeight,
        // loses IDEN_SK_HEIGHT. Any other screen at least 100 wide is PANTHER2_PHONE, and a
        // narrower one is PHONIX_PHONE.
        if ((getWidth() == 111) && (getHeight() == 100)) {
            PhoneClockConstants.phone = Presentation.IDENI85_PHONE;
            PhoneClockConstants.screen_height -= Presentation.IDEN_SK_HEIGHT;
        } else if (getWidth() >= 100) {
            PhoneClockConstants.phone = Presentation.PANTHER2_PHONE;
        } else {
            PhoneClockConstants.phone = Presentation.PHONIX_PHONE;
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == OPTIONS_COMMAND) {
            // running stays true, so the repaint loop keeps going while the settings are shown.
            PhoneClockManager.getInstance().changeScreen(2);
        } else if (c == EXIT_COMMAND) {
            // Cleared before exiting so the loop in run stops at its next check, at most one sleep
            // later.
            running = false;
            midlet.exit();
        }
    }

    public void run() {
        while (running) {
            repaint();
            try {
                // An interrupt only cuts the wait short, and the loop goes on while running holds.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The time of the clock chosen for display when the device's clock, the local time, shows now.
     */
    public Calendar getDisplayedTime(long now) {
        PhoneClockPersistence p = PhoneClockPersistence.getInstance();
        int slot = p.currentDisplayedTime;
        // slot picks one of five entries: 0 is local and 1 to 4 are the world times.
        int zone = new int[] {p.localTimeZone, p.world1TimeZone, p.world2TimeZone, p.world3TimeZone,
            p.world4TimeZone}[slot];
        boolean daylight = new boolean[] {p.isLocalDayLight, p.isWorld1DayLight, p.isWorld2DayLight,
            p.isWorld3DayLight, p.isWorld4DayLight}[slot];
        long[] local = PhoneClockConstants.timeZoneTimeTable[p.localTimeZone];
        long[] region = PhoneClockConstants.timeZoneTimeTable[zone];
        // The result is -1, 0 or 1. For example, local zone 12 is {0, 0}, and zone 13 is {HOUR, 1}
        // with daylight set on it only. That gives 1 h - 0 + 1 h = 2 h, so a device showing 10:00
        // shows 12:00.
        byte hours = (byte) ((daylight ? 1 : 0) - (p.isLocalDayLight ? 1 : 0));
        // The fields are read in the device's default zone, so the shift added to the instant
        // shows up directly in them.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(now + PhoneClockConstants.getRegionOffset(local[0], local[1], region[0], region[1],
                hours)));
        return calendar;
    }

    /**
     * "9:05:07pm" in 12 h format, "21:05:07" in 24 h format.
     */
    public String getTimeText(Calendar c) {
        boolean is24Hours = PhoneClockPersistence.getInstance().is24Hours;
        int hour = c.get(is24Hours ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        // HOUR runs 0 to 11, so midnight and noon show as 12. For example, 00:30:05 gives
        // "12:30:05am". Hours are never padded.
        if (!is24Hours && hour == 0) {
            hour = 12;
        }
        StringBuffer text = new StringBuffer().append(hour).append(':');
        append2(text, c.get(Calendar.MINUTE)).append(':');
        append2(text, c.get(Calendar.SECOND));
        if (!is24Hours) {
            text.append(c.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm");
        }
        return text.toString();
    }

    /**
     * "SATURDAY 19 DEC 2026": the day of the week, the day, the month and the year.
     */
    public String getDateText(Calendar c) {
        String file = PhoneClockConstants.FILE_I18N;
        // DAY_OF_WEEK 1 to 7 maps to keys "042" to "048", and MONTH 0 to 11 maps to keys "010" to
        // "021".
        return ResourceBundle.getString(file, "04" + (c.get(Calendar.DAY_OF_WEEK) + 1)) + " "
                + c.get(Calendar.DAY_OF_MONTH) + " "
                + ResourceBundle.getString(file, "0" + (10 + c.get(Calendar.MONTH))) + " "
                + c.get(Calendar.YEAR);
    }

    protected void paint(Graphics g) {
        PhoneClockPersistence p = PhoneClockPersistence.getInstance();
        Calendar c = getDisplayedTime(System.currentTimeMillis());
        int w = getWidth();
        int h = getHeight();
        String name = new String[] {p.localTimeName, p.world1TimeName, p.world2TimeName, p.world3TimeName,
            p.world4TimeName}[p.currentDisplayedTime];
        int line = TEXT_FONT.getHeight() + 2;

        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFFF00);
        g.setFont(NAME_FONT);
        g.drawString(name, w / 2, 4, Graphics.TOP | Graphics.HCENTER);
        int top = NAME_FONT.getHeight() + 8;

        g.setColor(0xFFFFFF);
        g.setFont(TEXT_FONT);
        g.drawString(getDateText(c), w / 2, h - 4, Graphics.BOTTOM | Graphics.HCENTER);
        if (p.currentClockSkin.equals("analog") || p.currentClockSkin.equals("anadigi")) {
            // Room is kept above the date line. anadigi keeps one more line, where its time text
            // sits just above the date.
            int bottom = h - 8 - line;
            if (p.currentClockSkin.equals("anadigi")) {
                bottom -= line;
                g.drawString(getTimeText(c), w / 2, h - 4 - line, Graphics.BOTTOM | Graphics.HCENTER);
            }
            // The radius is half of the smaller of the width and the free height, less 4. For
            // example, w 128, top 30 and bottom 150 give min(128, 120) / 2 - 4 = 56.
            drawFace(g, c, w / 2, (top + bottom) / 2, Math.min(w, bottom - top) / 2 - 4);
        } else {
            g.setFont(DIGITAL_FONT);
            // The baseline sits halfway between the name and the date line.
            g.drawString(getTimeText(c), w / 2, (top + h - line) / 2, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    /**
     * The dial with its twelve hour marks and the hour, minute and second hands.
     */
    private void drawFace(Graphics g, Calendar c, int cx, int cy, int r) {
        g.setColor(0xFFFFFF);
        g.drawArc(cx - r, cy - r, 2 * r, 2 * r, 0, 360);
        for (int i = 0; i < 12; i++) {
            // Each mark runs from nine tenths of the radius out to the rim, every 30 degrees.
            g.drawLine(handX(cx, r - r / 10, i * 30), handY(cy, r - r / 10, i * 30), handX(cx, r, i * 30),
                    handY(cy, r, i * 30));
        }
        int minutes = c.get(Calendar.MINUTE);
        // The hand moves 30 degrees per hour plus half a degree per minute. For example, 3:40
        // gives 90 + 20 = 110 degrees. HOUR is used whatever the 24 h setting.
        int hourAngle = c.get(Calendar.HOUR) * 30 + minutes / 2;
        drawHand(g, cx, cy, r / 2, hourAngle, 0xFFFFFF);
        // 6 degrees per minute and per second: 60 steps make the full 360.
        drawHand(g, cx, cy, r * 3 / 4, minutes * 6, 0xFFFFFF);
        drawHand(g, cx, cy, r * 9 / 10, c.get(Calendar.SECOND) * 6, 0xFF0000);
    }

    private void drawHand(Graphics g, int cx, int cy, int length, int degrees, int color) {
        g.setColor(color);
        g.drawLine(cx, cy, handX(cx, length, degrees), handY(cy, length, degrees));
        // A second line one pixel to the right thickens the hand.
        g.drawLine(cx + 1, cy, handX(cx, length, degrees) + 1, handY(cy, length, degrees));
    }

    /** x of the point at that length from the centre, degrees clockwise from twelve o'clock. */
    private static int handX(int cx, int length, int degrees) {
        // 0 degrees points up and angles grow clockwise. For example, 90 degrees gives x = cx +
        // length.
        return cx + (int) (length * Math.sin(Math.toRadians(degrees)));
    }

    private static int handY(int cy, int length, int degrees) {
        // The cosine is subtracted because screen y grows downward. At 0 degrees the point is
        // length above the centre.
        return cy - (int) (length * Math.cos(Math.toRadians(degrees)));
    }

    private static StringBuffer append2(StringBuffer text, int value) {
        // Values below 10 get a leading zero, so 7 becomes "07" and 42 stays "42".
        return text.append(value < 10 ? "0" : "").append(value);
    }
}
