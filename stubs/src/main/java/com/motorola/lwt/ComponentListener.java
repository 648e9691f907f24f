// Stand-in for the iDEN Lightweight Windowing Toolkit (com.motorola.lwt), which
// can't be had here: told of a component's events, such as a list box spun.
package com.motorola.lwt;

public interface ComponentListener {
    void processComponentEvent(Object source, int type);
}
