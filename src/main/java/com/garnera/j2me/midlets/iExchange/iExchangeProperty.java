/*
 * Gathers constants used by the iExchange screens: four small fonts obtained from the MIDP Font
 * factory during class initialization, color values, and the resource path of an error image. The
 * seven colors use up to 24 bits, while the five gray values fit in one byte, from 0 to 255. Every
 * member is static and final, so nothing here changes at run time.
 */
package com.garnera.j2me.midlets.iExchange;

import javax.microedition.lcdui.Font;

/**
 *  Static class of the iExchange properties.
 *
 */
public class iExchangeProperty {


/**
 * The instances of Font
 */
final static Font iEXCHANGE_TITLE_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
/**
 * This is the only bold font; the other three are plain and differ only by face.
 */
final static Font iEXCHANGE_RESULT_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
/**
 * A monospace face gives every character the same width, so digits line up in fixed columns.
 */
final static Font iEXCHANGE_COMPONENT_FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
final static Font iEXCHANGE_COMPONENT_LABEL_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);


/**
 * Components makeup
 */
final static int iEXCHANGE_RED        = 0xff0000,
                 iEXCHANGE_YELLOW     = 0xE0E040,
                 iEXCHANGE_GREEN      = 0x00ff00,
                 iEXCHANGE_OCEAN_BLUE = 0x00E0C0,
                 iEXCHANGE_BLUE       = 0x0000ff,
                 iEXCHANGE_WHITE      = 0xFFFFFF,
                 iEXCHANGE_BLACK      = 0x000000,

                 iEXCHANGE_GRAY_WHITE  = 0xFF,
                 iEXCHANGE_GRAY_BLACK  = 0x0,
                 iEXCHANGE_GRAY_MEDIUM = 0x7D,
                 iEXCHANGE_GRAY_LIGHT  = 0x9F,
                 iEXCHANGE_GRAY_DARK   = 0x21;



/**
 *  The path of the error image
 */
final static String IMAGE_PATH = "/com/garnera/j2me/midlets/CalculatorSuite/Error.png";


}
