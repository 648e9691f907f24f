// Stand-in for the iDEN Lightweight Windowing Toolkit (com.motorola.lwt), which
// can't be had here: a component holding text of limited length.
package com.motorola.lwt;

public abstract class TextComponent extends InteractableComponent {
    private String text;
    private int lengthLimit;

    public TextComponent(String text, int lengthLimit) {
        super(null);
        this.text = text;
        this.lengthLimit = lengthLimit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        repaint();
    }

    public int getLengthLimit() {
        return lengthLimit;
    }

    public void setLengthLimit(int lengthLimit) {
        this.lengthLimit = lengthLimit;
    }
}
