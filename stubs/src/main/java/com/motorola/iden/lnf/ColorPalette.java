// Stand-in for the iDEN handset's look-and-feel API (com.motorola.iden.lnf), which
// can't be had here: the colours of one look-and-feel state, by slot
// (2 background, 3 text, 4 highlight), as 0xRRGGBB.
package com.motorola.iden.lnf;

public class ColorPalette {
    private final int[] colors = new int[5];

    ColorPalette(int background, int text, int highlight) {
        colors[2] = background;
        colors[3] = text;
        colors[4] = highlight;
    }

    public void setColor(int slot, boolean flag, int rgb) {
        colors[slot] = rgb;
    }

    public int getColor(int slot) {
        return colors[slot];
    }
}
