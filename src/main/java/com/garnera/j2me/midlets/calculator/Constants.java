package com.garnera.j2me.midlets.calculator;

import com.garnera.j2me.midlets.util.Presentation;

import javax.microedition.lcdui.Font;

/**
 * Constant holder; Memory implements it to use these names unqualified.
 */
public interface Constants {
    /**
     * The font used in the calculator: monospace, plain, medium size.
     */
    public static final Font afntCalc = Font.getFont(Font.FACE_MONOSPACE, 
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public static final boolean DEBUG = false;

    /**
     * The white color.
     */
    public static final int WHITE = 0x00ffffff;

    /**
     * The black color.
     */
    public static final int BLACK = 0x00000000;

    /**
     * The font height.
     */
    public static final byte FONT_HEIGHT = (byte) afntCalc.getHeight();

    // Variables
    /**
     * The Calculuator window WIDTH.
     */
    public static final int WIDTH = (Presentation.SCREEN_WIDTH);

    /**
     * The Calculuator window HEIGHT.
     */
    public static final int HEIGHT = (Presentation.SCREEN_HEIGHT);

    /**
     * Line1 X pos.
     */
    public static final byte LINE_X = 0;

    /**
     * Line1 Y pos.
     */
    public static final byte LINE_Y = 0;

    /**
     * Decimals X pos.
     */
    public static final int DEC_X = LINE_X + WIDTH;

    /**
     * Decimals Y pos.
     */
    public static final int DEC_Y = LINE_Y;

    /**
     * The RESULT_W.
     */
    public static final int RESULT_W = (WIDTH - 22);

    /**
     * The RESULT_H.
     */
    public static final int RESULT_H = (FONT_HEIGHT + 1);

    /**
     * Result X pos.
     */
    public static final int RESULT_X = 16;

    /**
     * Result Y pos.
     */
    public static final int RESULT_Y = LINE_Y + 1;

    /**
     * Result Text X pos.
     */
    public static final int RESULT_TEXT_X = (RESULT_X + RESULT_W - 2);

    /**
     * Result Text Y pos.
     */
    public static final int RESULT_TEXT_Y = (RESULT_Y + 2);

    /**
     * Operator Text X pos.
     */
    public static final int OPERATOR_TEXT_X = RESULT_X;

    /**
     * Operator Text Y pos.
     */
    public static final int OPERATOR_TEXT_Y = (RESULT_TEXT_Y + FONT_HEIGHT + 2);

    /**
     *  The maximum characters available for the Panther phone
     */
    public static final byte MAX_TXT_LEN_PANTHER = 10;

    /**
     * Memory uses this digit limit when Presentation.PHONE is not 1, and MAX_TXT_LEN_PANTHER when
     * it is 1.
     */
    public static final byte MAX_TXT_LEN_V66 = 7;

    /** Path to resource */
    public static final String PATH = "/com/garnera/j2me/midlets/calculator/res/";

	/* CALCULATOR STATES */
    /**
     * The STATE 1 indicate the state of the argument 1 1y digit.
     */
    public static final byte STATE_1 = 1;

    /**
     * The STATE 2 indicate the state of the argument 1 has more than 1 digit.
     */
    public static final byte STATE_2 = 2;

    /**
     * The STATE 3 indicate the state of the argument 1 and no more than for
     * digits are allowed.
     */
    public static final byte STATE_3 = 3;

    /**
     * State values index stringOfState, so INIT must stay 0 and the states must run contiguously
     * up to STATE_ERROR = 6.
     */
    public static final byte STATE_INIT = 0;

    /**
     * Ranks 4 in stringOfState, which is "STATE_ARG1_EDITION".
     */
    public static final byte STATE_ARG1_EDITION  = 4;

    public static final byte STATE_ARG2_EDITION  = 5;

    /**
     * The last valid index of stringOfState. A new state needs a new code and a new string in the
     * same slot.
     */
    public static final byte STATE_ERROR  = 6;

    /**
     * The OP_NULL operator, -1.
     */
    public static final byte OP_NULL = -1;
 
	/* CALCULATOR OPERATIONS */
    /**
     * The OP_PLUS operator, +
     */
    public static final byte OP_PLUS = 10; // '+'

    /**
     * The OP_MINUS operator, -
     */
    public static final byte OP_MINUS = 11; // '-'

    /**
     * The OP_MULT operator, *
     */
    public static final byte OP_MULT = 12; // '*'

    /**
     * The OP_DIV operator, /
     */
    public static final byte OP_DIV = 13; // '/'

    /**
     * Operation codes continue after the digits 0–9 and index stringOfOperation. For example,
     * OP_MEM_PLUS = 14 gives "M+". OP_NULL (-1) must never be used as an index.
     */
    public static final byte OP_MEM_PLUS = 14; // M+
    public static final byte OP_MEM_STORE = 15; // MS
    public static final byte OP_MEM_CLEAR = 16; // MC
    public static final byte OP_MEM_RECALL = 17; // MR
    public static final byte OP_SQRT = 18;  // √
    public static final byte OP_INVERT = 19; // 1/X, INV
    public static final byte OP_SWITCH = 20; // +/-, +/-
    public static final byte OP_PERCENT = 21; // %, %
    public static final byte OP_DOT = 22; // ., .
    public static final byte OP_EQUALS = 23; // =, =
    public static final byte OP_C = 24; // C, C
    public static final byte OP_CE = 25; // CE, CE
    /**
     * 26 is the last of the 27 entries in stringOfOperation. New codes must be appended both here
     * and in the array.
     */
    public static final byte OP_BACK = 26; // B, B
    /**
     * The String OF OPERATION in order to be debugged.
     */
    public static final String[] stringOfOperation =
        {"0", "1", "2", "3", "4", "5",
         "6", "7", "8", "9", "+", "-","*", "/",
         "M+", "MS", "MC", "MR","SQRT","1/X","+/-",
         "%", ".", "=", "C", "CE", "B"};
	
    /**
     * The String OF STATE.
     */
    public static final String stringOfState[] = {"INIT", "STATE 1","STATE 2"," STATE 3",
													"STATE_ARG1_EDITION","STATE_ARG2_EDITION","ERROR"};
    /**
     * Record store name; MIDP limits such names to 32 characters.
     */
    public static final String MEM_RECORD_STORE_NAME = "CALC_DB";
	/**
	 * formatNumber returns this exact text for values that cannot be shown and passes it through
	 * unchanged, so compare with equals.
	 */
	public static final String ERROR = "ERROR";

}
