package com.garnera.j2me.midlets.calculator.languages;

/**
 * Keys used by the string localization code
 */

public abstract class CalculatorConstants {

      /** Start */
      public static final String START = "001";

      /** Back */
      public static final String BACK = "002";

      /** Select */
      public static final String SELECT = "003";

      /** Start */
      public static final String STR_START = "004";

      /** Instructions */
      public static final String STR_INSTRUCTIONS = "005";

      /** Instructions */
      public static final String INSTRUCTIONS = "006";

      /* Exit */
      public static final String EXIT = "007";

      /** Calculator */
      public static final String NAME = "008";

      /** ERROR */
      public static final String STR_ERROR = "009";

      /**
       * Keys are plain strings and must be unique. Calculator_en shows this one as "OK", the label
       * of the about form's command.
       */
      public static final String OK_CMD="010";

      /** About */
      public static final String ABOUT_STR = "011";

      /** Developed by */
      public static final String DEVELOPED_STR = "012";

      /** Version */
      public static final String VERSION_STR = "013";
}
