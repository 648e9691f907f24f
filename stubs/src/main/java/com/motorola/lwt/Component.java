// Stand-in for the iDEN Lightweight Windowing Toolkit (com.motorola.lwt), which
// can't be had here: a piece of a ComponentScreen, placed by its left and top
// edges and painted with the origin at its own top left corner.
package com.motorola.lwt;

import com.motorola.iden.lnf.ColorPalette;
import com.motorola.iden.lnf.LookAndFeelEngine;
import com.motorola.iden.lnf.LookAndFeelException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Component {
    /** The top edge anchor that places a component level with the previous one's top. */
    static final int BESIDE_PREVIOUS = 9;

    private ComponentScreen parent;
    private ComponentListener listener;
    private Font font = Font.getDefaultFont();
    int left, topAnchor = -1, top;
    int x, y;

    public ComponentScreen getParent() {
        return parent;
    }

    void setParent(ComponentScreen parent) {
        this.parent = parent;
    }

    public void repaint() {
        if (parent != null) {
            parent.repaint();
        }
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public abstract int getPreferredWidth();

    public abstract int getPreferredHeight();

    public abstract void paint(Graphics g);

    /** Anchor 0: offset pixels from the screen's left edge. */
    public void setLeftEdge(int anchor, int offset) {
        left = offset;
    }

    /** Anchor 11: offset pixels below the previous component; 9: offset pixels below its top. */
    public void setTopEdge(int anchor, int offset) {
        topAnchor = anchor;
        top = offset;
    }

    public boolean hasFocus() {
        return parent != null && parent.getFocusOwner() == this;
    }

    public void setComponentListener(ComponentListener listener) {
        this.listener = listener;
    }

    protected void dispatchComponentEvent(int type) {
        if (listener != null) {
            listener.processComponentEvent(this, type);
        }
    }

    /** A colour of a look-and-feel state (-1 normal, -2 focused, -10 data entry). */
    static int color(int state, int slot) {
        try {
            return ((ColorPalette) LookAndFeelEngine.get(state).get(0)).getColor(slot);
        } catch (LookAndFeelException e) {
            return 0;
        }
    }
}
