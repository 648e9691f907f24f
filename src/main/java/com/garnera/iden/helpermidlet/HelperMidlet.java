package com.garnera.iden.helpermidlet;

import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet that Media Center can launch with a parameter naming a picture, and that reports its
 * status back to Media Center.
 */
public abstract class HelperMidlet extends MIDlet {

    /**
     * The application property that carries the Media Center launch parameter, for example
     * "path=file:///c/pictures/beach.jpg".
     */
    public static final String PARAMETER_PROPERTY = "MC-Parameter";

    private boolean parameterTaken;

    /**
     * Returns the parameter of the Media Center launch once, on the first start; null for a normal
     * start or a resume.
     */
    public String getParameter() {
        if (parameterTaken) {
            return null;
        }
        parameterTaken = true;
        return getAppProperty(PARAMETER_PROPERTY);
    }

    /**
     * Reports a status back to Media Center, for example "path=...&status=complete".
     */
    public void sendStatusParameter(String status) {
        System.out.println("Media Center status: " + status);
    }
}
