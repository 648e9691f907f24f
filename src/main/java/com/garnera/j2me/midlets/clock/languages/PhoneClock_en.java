/*
 * Supplies the English texts of the clock by filling the inherited resources table with one entry
 * per key from PhoneClockI18NConstants. All entries are added in the constructor, so every English
 * string is available as soon as the bundle object exists, and every key declared in
 * PhoneClockI18NConstants receives a text here. The order of the put calls has no effect, because
 * each call uses a different key.
 */
package com.garnera.j2me.midlets.clock.languages;

import com.garnera.j2me.midlets.util.ResourceBundle;

/**
 * Extends ResourceBundle and declares no table of its own; the resources field filled below comes
 * from that superclass.
 */
public class PhoneClock_en extends ResourceBundle {
  /**
   * Long instructions text built from four literals joined with +, which the compiler folds into a
   * single constant; each piece except the last ends with a space so the sentences do not run
   * together.
   */
  private static final String INSTRUCT_INFO = "The Phone Clock application allows you to see 1 from 5 time zones of several regions in the world. You can change the name and time zone of the 5 pre-defined world times, as well as set if the world time is in daylight. " +
  "You can change the time format (12 or 24 hs) and clock skin (Analogic, Analogic/Digital or Digital) and define which time will be displayed of the 5 available. " +
  "Besides that there is a map which you can navigate through and see other time zones in the same screen. " +
  "Note: You must set the local time zone correctly in order the application to work properly.";
  
  /**
   * Runs once per instance and adds one entry for each key; nothing is computed, so every text is
   * a fixed string.
   */
  public PhoneClock_en() {
    // Command labels are all in capitals, and OPTIONS_CMD maps to CHANGE, so a text need not match
    // its constant's name.
    resources.put(PhoneClockI18NConstants.EXIT_CMD, "EXIT");
    resources.put(PhoneClockI18NConstants.OPTIONS_CMD, "CHANGE");
    resources.put(PhoneClockI18NConstants.BACK_CMD, "BACK");    
    resources.put(PhoneClockI18NConstants.SELECT_CMD, "SELECT");
    resources.put(PhoneClockI18NConstants.SAVE_CMD, "SAVE");
    // Three-letter weekday abbreviations, Sunday first, matching the order of their keys 003 to
    // 009.
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_SUNDAY, "SUN");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_MONDAY, "MON");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_TUESDAY, "TUE");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_WEDNESDAY, "WED");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_THURSDAY, "THU");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_FRIDAY, "FRI");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_SATURDAY, "SAT");
    // Full weekday names are kept under their own keys, so code can ask for either the short or
    // the full form of the same day.
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_SUNDAY_FULL, "SUNDAY");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_MONDAY_FULL, "MONDAY");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_TUESDAY_FULL, "TUESDAY");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_WEDNESDAY_FULL, "WEDNESDAY");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_THURSDAY_FULL, "THURSDAY");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_FRIDAY_FULL, "FRIDAY");
    resources.put(PhoneClockI18NConstants.DAY_OF_WEEK_SATURDAY_FULL, "SATURDAY");
    // Month abbreviations, January under 010 through December under 021.
    resources.put(PhoneClockI18NConstants.MONTH_JAN, "JAN");
    resources.put(PhoneClockI18NConstants.MONTH_FEB, "FEB");
    resources.put(PhoneClockI18NConstants.MONTH_MAR, "MAR");
    resources.put(PhoneClockI18NConstants.MONTH_APR, "APR");
    resources.put(PhoneClockI18NConstants.MONTH_MAY, "MAY");
    resources.put(PhoneClockI18NConstants.MONTH_JUN, "JUN");
    resources.put(PhoneClockI18NConstants.MONTH_JUL, "JUL");
    resources.put(PhoneClockI18NConstants.MONTH_AUG, "AUG");
    resources.put(PhoneClockI18NConstants.MONTH_SEP, "SEP");
    resources.put(PhoneClockI18NConstants.MONTH_OCT, "OCT");
    resources.put(PhoneClockI18NConstants.MONTH_NOV, "NOV");
    resources.put(PhoneClockI18NConstants.MONTH_DEC, "DEC");
    // Default names for the local time and the four world times.
    resources.put(PhoneClockI18NConstants.LOCAL_TIME_NAME, "Local");
    resources.put(PhoneClockI18NConstants.WORLD1_TIME_NAME, "World1");
    resources.put(PhoneClockI18NConstants.WORLD2_TIME_NAME, "World2");
    resources.put(PhoneClockI18NConstants.WORLD3_TIME_NAME, "World3");
    resources.put(PhoneClockI18NConstants.WORLD4_TIME_NAME, "World4");
    // Labels for the settings screens and their choices.
    resources.put(PhoneClockI18NConstants.SETTING_SCREEN_TITLE, "Settings");
    resources.put(PhoneClockI18NConstants.SETTING_SCREEN_TIME_FORMAT, "Time format");
    resources.put(PhoneClockI18NConstants.SETTING_SCREEN_CLOCK_DISPLAY, "Clock skin");
    resources.put(PhoneClockI18NConstants.SETTING_SCREEN_DISPLAYED_TIME, "Change display");
    resources.put(PhoneClockI18NConstants.SETTING_SCREEN_SEL_TIME_SETTING, "Set times");
    resources.put(PhoneClockI18NConstants.SETTING_SCREEN_WORLD_MAP, "World map");
    resources.put(PhoneClockI18NConstants.SEL_TIME_SETTING, "Select time");
    resources.put(PhoneClockI18NConstants.SETTING_TIME_TIME_ZONE, "Time zone");
    resources.put(PhoneClockI18NConstants.SETTING_TIME_TIME_NAME, "Name");
    resources.put(PhoneClockI18NConstants.SETTING_TIME_DAYLIGHT, "Daylight");
    resources.put(PhoneClockI18NConstants.TIME_DAYLIGHT_ON, "On");
    resources.put(PhoneClockI18NConstants.TIME_DAYLIGHT_OFF, "Off");
    // Time format choices use the abbreviation hs. for hours.
    resources.put(PhoneClockI18NConstants.TIME_FORMAT_12, "12 hs.");
    resources.put(PhoneClockI18NConstants.TIME_FORMAT_24, "24 hs.");
    resources.put(PhoneClockI18NConstants.CHOICE_TITLE, "Choose one:");
    resources.put(PhoneClockI18NConstants.CLOCK_DISPLAY_ANALOG, "Analog");
    resources.put(PhoneClockI18NConstants.CLOCK_DISPLAY_ANADIGI, "Analog/Digital");
    resources.put(PhoneClockI18NConstants.CLOCK_DISPLAY_DIGITAL, "Digital");
    resources.put(PhoneClockI18NConstants.INSTRUCTIONS_TITLE, "Instructions");
    // The instructions entry takes the prebuilt INSTRUCT_INFO constant rather than an inline
    // literal, which keeps this list of put calls short.
    resources.put(PhoneClockI18NConstants.INSTRUCTIONS, INSTRUCT_INFO);
    // Time-zone labels: each text opens with the offset from GMT in hours and minutes, followed by
    // one or two sample places.
    resources.put(PhoneClockI18NConstants.GMT_STR, "GMT");
    resources.put(PhoneClockI18NConstants.GMT_M12, "-12:00 Eniwetok");
    resources.put(PhoneClockI18NConstants.GMT_M11, "-11:00 Mid-Island");
    resources.put(PhoneClockI18NConstants.GMT_M10, "-10:00 Hawai");
    resources.put(PhoneClockI18NConstants.GMT_M09, "-09:00 Alaska");
    resources.put(PhoneClockI18NConstants.GMT_M08, "-08:00 Pacific");
    resources.put(PhoneClockI18NConstants.GMT_M07, "-07:00 Arizona");
    resources.put(PhoneClockI18NConstants.GMT_M06, "-06:00 Mexico city");
    resources.put(PhoneClockI18NConstants.GMT_M05, "-05:00 Lima, Quito");
    resources.put(PhoneClockI18NConstants.GMT_M04, "-04:00 Caracas");
    resources.put(PhoneClockI18NConstants.GMT_M03, "-03:00 Rio, B.Aires");
    resources.put(PhoneClockI18NConstants.GMT_M02, "-02:00 Mid-Atlantic");
    resources.put(PhoneClockI18NConstants.GMT_M01, "-01:00 Azores");
    // Zero offset is written without a sign, unlike every other zone label.
    resources.put(PhoneClockI18NConstants.GMT, "00:00 London, Lisbon");
    resources.put(PhoneClockI18NConstants.GMT_P01, "+01:00 Paris, Rome");
    resources.put(PhoneClockI18NConstants.GMT_P02, "+02:00 Jerusalem");
    resources.put(PhoneClockI18NConstants.GMT_P03, "+03:00 Moscow, Aden");
    // Half-hour and quarter-hour offsets get their own entries between the whole hours, so 33 zone
    // labels are listed in all, one for each key from 100 to 132.
    resources.put(PhoneClockI18NConstants.GMT_P0330, "+03:30 Tehran");
    resources.put(PhoneClockI18NConstants.GMT_P04, "+04:00 Muscat");
    resources.put(PhoneClockI18NConstants.GMT_P0430, "+04:30 Kabul");
    resources.put(PhoneClockI18NConstants.GMT_P05, "+05:00 Islamabad");
    resources.put(PhoneClockI18NConstants.GMT_P0530, "+05:30 New Delhi");
    resources.put(PhoneClockI18NConstants.GMT_P0545, "+05:45 Katmandu");
    resources.put(PhoneClockI18NConstants.GMT_P06, "+06:00 Dhaka, Omsk");
    resources.put(PhoneClockI18NConstants.GMT_P0630, "+06:30 Rangoon");
    resources.put(PhoneClockI18NConstants.GMT_P07, "+07:00 Bangkok");
    resources.put(PhoneClockI18NConstants.GMT_P08, "+08:00 Hong Kong");
    resources.put(PhoneClockI18NConstants.GMT_P09, "+09:00 Tokyo, Seoul");
    resources.put(PhoneClockI18NConstants.GMT_P0930, "+09:30 Adelaide");
    resources.put(PhoneClockI18NConstants.GMT_P10, "+10:00 Sydney");
    resources.put(PhoneClockI18NConstants.GMT_P11, "+11:00 Solomon");
    resources.put(PhoneClockI18NConstants.GMT_P12, "+12:00 Fiji");
    resources.put(PhoneClockI18NConstants.GMT_P1245, "+12:45 Chatham");
    resources.put(PhoneClockI18NConstants.GMT_P13, "+13:00 Nuku'alofa");
    // General labels for dialogs and the application title close the table.
    resources.put(PhoneClockI18NConstants.OK_CMD, "OK");
    resources.put(PhoneClockI18NConstants.ABOUT_STR, "About");
    resources.put(PhoneClockI18NConstants.DEVELOPED_STR, "Developed by");
    resources.put(PhoneClockI18NConstants.VERSION_STR, "Version");
    resources.put(PhoneClockI18NConstants.APP_TITLE, "Phone Clock");
  }  
}
