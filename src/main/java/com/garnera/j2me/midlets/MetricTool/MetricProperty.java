/*
 * Gathers the fonts, RGB colors and image path that MetricTool applies to its screens, components,
 * look-and-feel palettes and error alert.
 */
package com.garnera.j2me.midlets.MetricTool;

import javax.microedition.lcdui.Font;

public class MetricProperty
{
    /**
     * The title font also serves the unit lists, the result field and the look-and-feel fonts;
     * calc measures results with the result field's font.
     */
    static final Font METRIC_TITLE_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font METRIC_RESULT_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Monospace, used for the integer and decimal entry fields so their centered layout depends on
     * character count.
     */
    static final Font METRIC_COMPONENT_FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Colors are 0xRRGGBB ints passed to ColorPalette.setColor.
     */
    static final int METRIC_RED              = 0xff0000;
    static final int METRIC_GREEN            = 0x00ff00;
    static final int METRIC_YELLOW           = 0xe0e040;
    static final int METRIC_BLUE             = 0x0000ff;
    static final int METRIC_OCEAN_BLUE       = 0x00e0c0;
    static final int METRIC_LIGHT_BLUE       = 0x0090ff;
    static final int METRIC_WHITE            = 0xffffff;
    static final int METRIC_BLACK            = 0x000000;
    static final int METRIC_GRAY_WHITE       = 0x0000ff;
    static final int METRIC_GRAY_BLACK       = 0x000000;
    static final int METRIC_GRAY_MEDIUM      = 0x0000ae;
    static final int METRIC_GRAY_LIGHT       = 0x00009f;
    static final int METRIC_GRAY_DARK        = 0x000048;

    /**
     * Loaded by showAlertMessage as the error alert icon; if loading fails the alert is shown
     * without an image.
     */
    static final String IMAGE_PATH = "/com/garnera/j2me/midlets/CalculatorSuite/Error.png";
}
