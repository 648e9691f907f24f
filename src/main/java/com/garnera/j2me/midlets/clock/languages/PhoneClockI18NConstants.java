/*
 * Defines the string keys under which each user-visible text of the clock is stored; a language
 * bundle such as PhoneClock_en pairs every key with its text, and other code then looks the text
 * up by key. The class holds only static final String constants and cannot be instantiated, so it
 * serves purely as a shared naming table between the bundles and the code that uses them.
 */
package com.garnera.j2me.midlets.clock.languages;

/**
 * Every constant's value differs from every other one, since two constants with the same string
 * would address the same entry and one language text would replace the other.
 */
public class PhoneClockI18NConstants {
  /**
   * Command labels use keys in the 050 block even though they are declared first; only the string
   * value matters for lookup, not the order of declaration.
   */
  public static final String OPTIONS_CMD                 = "050";
  public static final String EXIT_CMD                    = "051";
  public static final String BACK_CMD                    = "052";
  public static final String SELECT_CMD                  = "053";
  public static final String SAVE_CMD                    = "054";
  /**
   * Short weekday names use keys 003 to 009, in order from Sunday to Saturday; the full names
   * further down use a separate block so both forms can exist side by side.
   */
  public static final String DAY_OF_WEEK_SUNDAY          = "003";
  public static final String DAY_OF_WEEK_MONDAY          = "004";
  public static final String DAY_OF_WEEK_TUESDAY         = "005";
  public static final String DAY_OF_WEEK_WEDNESDAY       = "006";
  public static final String DAY_OF_WEEK_THURSDAY        = "007";
  public static final String DAY_OF_WEEK_FRIDAY          = "008";
  public static final String DAY_OF_WEEK_SATURDAY        = "009";
  /**
   * Month abbreviations take the twelve consecutive keys 010 to 021, January first.
   */
  public static final String MONTH_JAN                   = "010";
  public static final String MONTH_FEB                   = "011";
  public static final String MONTH_MAR                   = "012";
  public static final String MONTH_APR                   = "013";
  public static final String MONTH_MAY                   = "014";
  public static final String MONTH_JUN                   = "015";
  public static final String MONTH_JUL                   = "016";
  public static final String MONTH_AUG                   = "017";
  public static final String MONTH_SEP                   = "018";
  public static final String MONTH_OCT                   = "019";
  public static final String MONTH_NOV                   = "020";
  public static final String MONTH_DEC                   = "021";
  /**
   * Default names for the local time and the four world times, five entries in all.
   */
  public static final String LOCAL_TIME_NAME             = "080";
  public static final String WORLD1_TIME_NAME            = "081";
  public static final String WORLD2_TIME_NAME            = "082";
  public static final String WORLD3_TIME_NAME            = "083";
  public static final String WORLD4_TIME_NAME            = "084";
  /**
   * Settings screen labels continue from 022, straight after the months, and run without gaps up
   * to 041.
   */
  public static final String SETTING_SCREEN_TITLE        = "022";
  public static final String SETTING_SCREEN_TIME_FORMAT  = "023";
  public static final String SETTING_SCREEN_CLOCK_DISPLAY= "024";
  public static final String SETTING_SCREEN_DISPLAYED_TIME = "025";
  public static final String SETTING_SCREEN_SEL_TIME_SETTING = "026";
  public static final String SETTING_SCREEN_WORLD_MAP    = "027";
  public static final String SEL_TIME_SETTING            = "028";
  public static final String TIME_DAYLIGHT_ON            = "029";
  public static final String TIME_DAYLIGHT_OFF           = "030";
  public static final String SETTING_TIME_TIME_ZONE      = "031";
  public static final String SETTING_TIME_TIME_NAME      = "032";
  public static final String SETTING_TIME_DAYLIGHT       = "033";
  public static final String TIME_FORMAT_12              = "034";
  public static final String TIME_FORMAT_24              = "035";
  public static final String CLOCK_DISPLAY_ANALOG        = "036";
  public static final String CLOCK_DISPLAY_ANADIGI       = "037";
  public static final String CLOCK_DISPLAY_DIGITAL       = "038";
  public static final String CHOICE_TITLE                = "039";
  /**
   * Title and body of the instructions; in the English bundle the body is one long string.
   */
  public static final String INSTRUCTIONS_TITLE          = "040";
  public static final String INSTRUCTIONS                = "041";
  public static final String DAY_OF_WEEK_SUNDAY_FULL     = "042";
  public static final String DAY_OF_WEEK_MONDAY_FULL     = "043";
  public static final String DAY_OF_WEEK_TUESDAY_FULL    = "044";
  public static final String DAY_OF_WEEK_WEDNESDAY_FULL  = "045";
  public static final String DAY_OF_WEEK_THURSDAY_FULL   = "046";
  public static final String DAY_OF_WEEK_FRIDAY_FULL     = "047";
  public static final String DAY_OF_WEEK_SATURDAY_FULL   = "048";
  /**
   * Unlike every other key, this one has two digits; it only needs to differ from the rest, not to
   * match their width.
   */
  public static final String GMT_STR                     = "99";
  /**
   * Time-zone labels take keys 100 to 132, ordered from the most western offset to the most
   * eastern, with the half-hour and quarter-hour offsets placed between the whole hours.
   */
  public static final String GMT_M12                     = "100";
  public static final String GMT_M11                     = "101";
  public static final String GMT_M10                     = "102";
  public static final String GMT_M09                     = "103";
  public static final String GMT_M08                     = "104";
  public static final String GMT_M07                     = "105";
  public static final String GMT_M06                     = "106";
  public static final String GMT_M05                     = "107";
  public static final String GMT_M04                     = "108";
  public static final String GMT_M03                     = "109";
  public static final String GMT_M02                     = "110";
  public static final String GMT_M01                     = "111";
  /**
   * Zero offset sits in the middle of the range, twelve keys after the most western entry.
   */
  public static final String GMT                         = "112";
  public static final String GMT_P01                     = "113";
  public static final String GMT_P02                     = "114";
  public static final String GMT_P03                     = "115";
  public static final String GMT_P0330                   = "116";
  public static final String GMT_P04                     = "117";
  public static final String GMT_P0430                   = "118";
  public static final String GMT_P05                     = "119";
  public static final String GMT_P0530                   = "120";
  public static final String GMT_P0545                   = "121";
  public static final String GMT_P06                     = "122";
  public static final String GMT_P0630                   = "123";
  public static final String GMT_P07                     = "124";
  public static final String GMT_P08                     = "125";
  public static final String GMT_P09                     = "126";
  public static final String GMT_P0930                   = "127";
  public static final String GMT_P10                     = "128";
  public static final String GMT_P11                     = "129";
  public static final String GMT_P12                     = "130";
  public static final String GMT_P1245                   = "131";
  public static final String GMT_P13                     = "132";
  /**
   * General labels follow the time zones from 133 on; a new key can follow 137 without disturbing
   * the existing ones.
   */
  public static final String OK_CMD                      = "133";
  public static final String ABOUT_STR                   = "134";
  public static final String DEVELOPED_STR               = "135";
  public static final String VERSION_STR                 = "136";
  public static final String APP_TITLE                   = "137";
  
  /**
   * Private constructor so the class cannot be instantiated; only its static fields are used.
   */
  private PhoneClockI18NConstants (){}
}
