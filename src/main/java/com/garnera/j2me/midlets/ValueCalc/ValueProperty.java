/*
 * Gathers the fonts, colours and image path used when drawing the money calculator into static
 * constants. The fonts are requested from the device once, when the class is first loaded, and all
 * four use the small size.
 */
package com.garnera.j2me.midlets.ValueCalc;

import javax.microedition.lcdui.Font;

public class ValueProperty 
{
	static final Font VALUE_TITLE_FONT = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font VALUE_RESULT_FONT = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.SIZE_SMALL);
    static final Font VALUE_COMPONENT_FONT = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font VALUE_COMPONENT_LABEL_FONT = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    /**
     * Colours are packed as 0xRRGGBB; 0xE0E040, for example, is red 224, green 224, blue 64.
     */
    static final int VALUE_RED = 0xFF0000;
    static final int VALUE_GREEN = 0x00FF00;
    static final int VALUE_YELLOW = 0xE0E040;
    static final int VALUE_BLUE = 0x0000FF;
    static final int VALUE_OCEAN_BLUE = 0x00E0C0;
    static final int VALUE_LIGHT_BLUE = 0x0090F0;
    static final int VALUE_WHITE = 0xFFFFFF;
    static final int VALUE_BLACK = 0x000000;
    /**
     * These hold a single level from 0 to 255 rather than a packed RGB value; 0xAE, for example,
     * is 174.
     */
    static final int VALUE_GRAY_WHITE = 0xFF;
    static final int VALUE_GRAY_BLACK = 0x0;
    static final int VALUE_GRAY_MEDIUM = 0xAE;
    static final int VALUE_GRAY_LIGHT = 0x9F;
    static final int VALUE_GRAY_DARK = 0x48;
    /**
     * Absolute resource path, resolved from the root of the packaged classes, in the
     * CalculatorSuite folder rather than this package's folder.
     */
    static final String IMAGE_PATH = "/com/garnera/j2me/midlets/CalculatorSuite/Error.png";
}
