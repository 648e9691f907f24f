package com.garnera.j2me.midlets.calculator;

/**
 * Callback run by MyTimer when its delay has passed.
 */
interface TimerAction {
    /**
     * This is called on the MyTimer thread, not on the caller's thread, and at most once per
     * timer.
     */
    void actionPerformed();
}
