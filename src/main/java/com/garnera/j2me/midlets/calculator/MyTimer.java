package com.garnera.j2me.midlets.calculator;

/**
 * Thread that runs an action once after a delay, unless cancelled first.
 */
public class MyTimer extends Thread 
{    
    /**
     * The delay is in milliseconds. Because it is a short, the longest possible delay is 32767 ms.
     */
    public short delay;
    TimerAction action;
    boolean cancelTimer;

    public MyTimer(short delay, TimerAction action)
    {
        this.delay = delay;
        this.action = action;
        cancelTimer = false;
        setPriority(MIN_PRIORITY);
    }
    
    public void run()
    {
        try 
        {
            // A negative delay or an interrupt ends this call early. The exception is swallowed,
            // so the action then runs at once unless it has been cancelled.
            sleep(delay);
        } 
        catch(Exception e) 
        {            	
        }
        // Setting cancelTimer only helps if it is set before this check. Once the action has
        // started, cancelling has no effect.
        if(!cancelTimer)
            action.actionPerformed();
    }
}
