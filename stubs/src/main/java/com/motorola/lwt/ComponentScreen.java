// Stand-in for the iDEN Lightweight Windowing Toolkit (com.motorola.lwt), which
// can't be had here: a Canvas that lays out its components in the order they were
// added, gives the keys to the focused one, moves the focus with UP and DOWN, and
// scrolls to keep the focused component in view.
package com.motorola.lwt;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ComponentScreen extends Canvas {
    private final Vector components = new Vector();
    private int focus, scroll;

    public void add(Component component) {
        component.setParent(this);
        components.addElement(component);
    }

    public void setFocusFirst() {
        focus = 0;
        if (!(getFocusOwner() instanceof InteractableComponent)) {
            moveFocus(1);
        }
    }

    public Component getFocusOwner() {
        return (Component) components.elementAt(focus);
    }

    private void moveFocus(int step) {
        for (int i = focus + step; i >= 0 && i < components.size(); i += step) {
            if (components.elementAt(i) instanceof InteractableComponent) {
                focus = i;
                break;
            }
        }
        repaint();
    }

    protected void keyPressed(int keyCode) {
        Component owner = getFocusOwner();
        if (owner instanceof InteractableComponent && ((InteractableComponent) owner).keyPressed(keyCode)) {
            return;
        }
        if (keyCode == getKeyCode(UP)) {
            moveFocus(-1);
        } else if (keyCode == getKeyCode(DOWN)) {
            moveFocus(1);
        }
    }

    protected void keyRepeated(int keyCode) {
        Component owner = getFocusOwner();
        if (owner instanceof InteractableComponent) {
            ((InteractableComponent) owner).keyRepeated(keyCode);
        }
    }

    /** Places each component by its edges, the top edge taken from the one added before it. */
    private void layout() {
        Component previous = null;
        for (int i = 0; i < components.size(); i++) {
            Component c = (Component) components.elementAt(i);
            c.x = c.left;
            if (previous == null || c.topAnchor == -1) {
                c.y = c.top;
            } else if (c.topAnchor == Component.BESIDE_PREVIOUS) {
                c.y = previous.y + c.top;
            } else {
                c.y = previous.y + previous.getPreferredHeight() + c.top;
            }
            previous = c;
        }
    }

    protected void paint(Graphics g) {
        layout();
        Component owner = components.isEmpty() ? null : getFocusOwner();
        if (owner != null && owner.y + owner.getPreferredHeight() > scroll + getHeight()) {
            scroll = owner.y + owner.getPreferredHeight() - getHeight();
        } else if (owner != null && owner.y < scroll) {
            scroll = owner.y;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.setColor(Component.color(-1, 2));
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < components.size(); i++) {
            Component c = (Component) components.elementAt(i);
            g.translate(c.x, c.y - scroll);
            g.clipRect(0, 0, c.getPreferredWidth() + 1, c.getPreferredHeight() + 1);
            c.paint(g);
            g.translate(-c.x, scroll - c.y);
            g.setClip(cx, cy, cw, ch);
        }
    }
}
