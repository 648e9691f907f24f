// Stand-in for the iDEN handset's look-and-feel API (com.motorola.iden.lnf), which
// can't be had here: one state's colour palette (index 0) and font, which the
// com.motorola.lwt stand-in reads when it paints.
package com.motorola.iden.lnf;

import javax.microedition.lcdui.Font;

public class LookAndFeel {
    private Object palette;
    private Font font = Font.getDefaultFont();

    LookAndFeel(ColorPalette palette) {
        this.palette = palette;
    }

    public Object get(int index) {
        return palette;
    }

    public void set(int index, Object value) {
        palette = value;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }
}
