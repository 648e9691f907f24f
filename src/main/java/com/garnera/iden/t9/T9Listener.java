package com.garnera.iden.t9;

/**
 * Told of each change of a T9 text.
 */
public interface T9Listener {

    /**
     * Called after the text changed, with the length of the new text.
     */
    void processT9StateChange(int state);
}
