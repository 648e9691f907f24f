// Stand-in for the iDEN handset's look-and-feel API (com.motorola.iden.lnf), which
// can't be had here: the handset's look-and-feel states, -1 normal, -2 focused
// and -10 data entry, shared by every screen.
package com.motorola.iden.lnf;

public class LookAndFeelEngine {
    private static final LookAndFeel NORMAL = new LookAndFeel(new ColorPalette(0xffffff, 0x000000, 0x0000ff));
    private static final LookAndFeel FOCUSED = new LookAndFeel(new ColorPalette(0xffffff, 0x000000, 0x0000ff));
    private static final LookAndFeel DATA_ENTRY = new LookAndFeel(new ColorPalette(0xffffff, 0xffffff, 0x0000ff));

    public static LookAndFeel get(int id) throws LookAndFeelException {
        switch (id) {
            case -1:
                return NORMAL;
            case -2:
                return FOCUSED;
            case -10:
                return DATA_ENTRY;
            default:
                throw new LookAndFeelException("no look and feel " + id);
        }
    }
}
