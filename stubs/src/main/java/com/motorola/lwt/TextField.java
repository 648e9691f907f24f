// Stand-in for the iDEN Lightweight Windowing Toolkit (com.motorola.lwt), which
// can't be had here: a one-line numeric field edited in place. Digit keys append
// up to the length limit; under constraint 2 the '*' key (or '-') starts the
// number with a minus; CLEAR (-8) or backspace deletes the last character.
package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;

public class TextField extends TextComponent {
    /** Justification: 0 left, 1 centre, 2 right. Constraint: 3 digits, 2 digits after an optional minus. */
    private int justification, constraint = 3;
    private final int columns;

    public TextField(String text, int columns) {
        super(text, columns);
        this.columns = columns;
    }

    public void setJustification(int justification) {
        this.justification = justification;
    }

    public void setConstraint(int constraint) {
        this.constraint = constraint;
    }

    public int getPreferredWidth() {
        return columns * getFont().charWidth('0') + 5;
    }

    public int getPreferredHeight() {
        return getFont().getHeight() + 4;
    }

    protected boolean keyPressed(int keyCode) {
        String text = getText();
        if (keyCode >= '0' && keyCode <= '9') {
            if (text.length() < getLengthLimit()) {
                setText(text + (char) keyCode);
            }
            return true;
        }
        if (constraint == 2 && (keyCode == '*' || keyCode == '-')) {
            if (text.length() == 0) {
                setText("-");
            }
            return true;
        }
        if (keyCode == -8 || keyCode == 8) {
            if (text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
            }
            return true;
        }
        return false;
    }

    public void paint(Graphics g) {
        int w = getPreferredWidth(), h = getPreferredHeight();
        boolean editing = hasFocus();
        g.setColor(editing ? color(-10, 4) : color(-2, 2));
        g.fillRect(0, 0, w, h);
        g.setColor(color(-1, 3));
        g.drawRect(0, 0, w - 1, h - 1);
        g.setColor(editing ? color(-10, 3) : color(-2, 3));
        g.setFont(getFont());
        if (justification == 2) {
            g.drawString(getText(), w - 3, 2, Graphics.RIGHT | Graphics.TOP);
        } else if (justification == 1) {
            g.drawString(getText(), w / 2, 2, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawString(getText(), 3, 2, Graphics.LEFT | Graphics.TOP);
        }
    }
}
