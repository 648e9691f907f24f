package com.garnera.j2me.midlets.clock;

import com.garnera.j2me.midlets.util.ResourceBundle;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Commands, time zone tables, the world map and the screen size shared by the clock screens.
 */
public class PhoneClockConstants {

    public static final String FILE_I18N = PhoneClockMIDlet.FILE_I18N;

    // ==== COMMANDS ====================================================================================
    public static final Command EMPTY_COMMAND = new Command("", Command.OK, 1);

    public static final Command BACK_COMMAND = new Command(ResourceBundle.getString(FILE_I18N, "052"), Command.BACK, 2);

    public static final Command OK_COMMAND = new Command(ResourceBundle.getString(FILE_I18N, "133"), Command.OK, 1);

    public static final Command SELECT_COMMAND = new Command(ResourceBundle.getString(FILE_I18N, "053"), Command.OK, 1);

    public static final Command SAVE_COMMAND = new Command(ResourceBundle.getString(FILE_I18N, "054"), Command.OK, 1);

    // ==== SCREEN ======================================================================================
    /**
     * Set by the clock canvas, the first canvas built, from its own size.
     */
    public static int screen_width = 0;
    public static int screen_height = 0;
    public static int phone = 0;

    // ==== TIME ZONES ==================================================================================
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long MINUTE = 60 * 1000L;

    /**
     * The 33 zone labels, keys "100" to "132", from -12:00 to +13:00.
     */
    public static final String[] timeZoneNameTable = new String[33];

    /**
     * One row per zone of timeZoneNameTable: {distance from GMT in milliseconds, side of GMT}, the
     * side being -1 for the west, 0 for GMT itself and 1 for the east.
     */
    public static final long[][] timeZoneTimeTable = {
        {12 * HOUR, -1}, {11 * HOUR, -1}, {10 * HOUR, -1}, {9 * HOUR, -1}, {8 * HOUR, -1},
        {7 * HOUR, -1}, {6 * HOUR, -1}, {5 * HOUR, -1}, {4 * HOUR, -1}, {3 * HOUR, -1},
        {2 * HOUR, -1}, {1 * HOUR, -1}, {0, 0}, {1 * HOUR, 1}, {2 * HOUR, 1},
        {3 * HOUR, 1}, {3 * HOUR + 30 * MINUTE, 1}, {4 * HOUR, 1}, {4 * HOUR + 30 * MINUTE, 1}, {5 * HOUR, 1},
        {5 * HOUR + 30 * MINUTE, 1}, {5 * HOUR + 45 * MINUTE, 1}, {6 * HOUR, 1}, {6 * HOUR + 30 * MINUTE, 1}, {7 * HOUR, 1},
        {8 * HOUR, 1}, {9 * HOUR, 1}, {9 * HOUR + 30 * MINUTE, 1}, {10 * HOUR, 1}, {11 * HOUR, 1},
        {12 * HOUR, 1}, {12 * HOUR + 45 * MINUTE, 1}, {13 * HOUR, 1}
    };

    /**
     * One {x, y} point of the world map per zone of timeZoneNameTable: the first city of its
     * label. The map is 480x240, longitude -180 to 180 and latitude 90 to -90.
     */
    public static final int[][] worldMapCoordTable = {
        {456, 105}, {3, 82}, {29, 92}, {40, 38}, {82, 75}, {91, 75}, {108, 94}, {137, 136}, {151, 106},
        {182, 151}, {197, 125}, {206, 70}, {240, 51}, {257, 64}, {287, 78}, {290, 46}, {309, 72},
        {318, 89}, {332, 74}, {337, 75}, {343, 82}, {354, 83}, {361, 88}, {368, 98}, {374, 102},
        {392, 90}, {426, 72}, {425, 167}, {442, 165}, {453, 133}, {478, 144}, {5, 179}, {6, 148}
    };

    public static Image map;

    static {
        for (int i = 0; i < timeZoneNameTable.length; i++) {
            timeZoneNameTable[i] = ResourceBundle.getString(FILE_I18N, String.valueOf(100 + i));
        }
        try {
            map = Image.createImage("/com/garnera/j2me/midlets/clock/map.png");
        } catch (Exception e) {
            System.out.println("ERROR: IOException at PhoneClockConstants");
            e.printStackTrace();
        }
    }

    /**
     * Private constructor that prevents instantiation
     */
    private PhoneClockConstants() {
    }

    /**
     * Short name of a Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday), keys "003" to "009".
     */
    public static String getDayOfWeek(int dayOfWeek) {
        return ResourceBundle.getString(FILE_I18N, "00" + (dayOfWeek + 2));
    }

    /**
     * Milliseconds to add to the device's local time to have the time of a region: the region's
     * distance from GMT less the local one, and daylight hours (the region's less the local's).
     */
    public static long getRegionOffset(long localInterval, long localGmt, long regionInterval, long regionGmt,
            byte daylight) {
        return regionInterval * regionGmt - localInterval * localGmt + daylight * HOUR;
    }

    /**
     * The time of a region now, the device's clock being the local time.
     */
    public static Date getRegionTime(long localInterval, long localGmt, long regionInterval, long regionGmt,
            byte daylight) {
        return new Date(System.currentTimeMillis()
                + getRegionOffset(localInterval, localGmt, regionInterval, regionGmt, daylight));
    }

    /**
     * The places of a zone label: "-03:00 Rio, B.Aires" gives "Rio, B.Aires".
     */
    public static String parseTimeZoneName(String timeZoneName) {
        return timeZoneName.substring(timeZoneName.indexOf(' ') + 1);
    }
}
