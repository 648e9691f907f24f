// Stand-in for the iDEN Lightweight Windowing Toolkit (com.motorola.lwt), which
// can't be had here: a component that takes the focus and the keys.
package com.motorola.lwt;

public abstract class InteractableComponent extends Component {
    private boolean pressed;

    public InteractableComponent(ComponentListener listener) {
        setComponentListener(listener);
    }

    /** Returns true when the key was used; the screen moves the focus on UP and DOWN otherwise. */
    protected boolean keyPressed(int keyCode) {
        return false;
    }

    protected boolean keyRepeated(int keyCode) {
        return false;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        repaint();
    }

    public void componentActuated() {
    }
}
