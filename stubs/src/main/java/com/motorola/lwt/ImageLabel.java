// Stand-in for the iDEN Lightweight Windowing Toolkit (com.motorola.lwt), which
// can't be had here: a text between an optional image before and after it.
package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLabel extends Component {
    private final Image before, after;
    private final String text;

    public ImageLabel(Image before, Image after, String text) {
        this.before = before;
        this.after = after;
        this.text = text;
    }

    public int getPreferredWidth() {
        return width(before) + getFont().stringWidth(text) + width(after);
    }

    public int getPreferredHeight() {
        return getFont().getHeight();
    }

    public void paint(Graphics g) {
        if (before != null) {
            g.drawImage(before, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(color(-1, 3));
        g.setFont(getFont());
        g.drawString(text, width(before), 0, Graphics.LEFT | Graphics.TOP);
        if (after != null) {
            g.drawImage(after, getPreferredWidth(), 0, Graphics.RIGHT | Graphics.TOP);
        }
    }

    private static int width(Image image) {
        return image == null ? 0 : image.getWidth();
    }
}
