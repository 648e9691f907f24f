/*
 * Shared color constants: the COMPONENT_GRAY_ values go to Graphics.setGrayScale, which takes
 * 0–255, and the rest go to setColor as packed RGB values.
 */
package com.garnera.j2me.midlets.CalculatorSuite;

public class ComponentProperty {
    static final int COMPONENT_BLUE = 255; 
    static final int COMPONENT_BLACK = 0;
    static final int COMPONENT_OCEAN_BLUE = 57536;
    static final int COMPONENT_WHITE = 16777215;
    static final int COMPONENT_RED = 16711680;
    static final int COMPONENT_GRAY_WHITE = 255;
    static final int COMPONENT_GRAY_BLACK = 0;
    static final int COMPONENT_GRAY_MEDIUM = 174;
    static final int COMPONENT_GRAY_LIGHT = 159;
}
