package com.garnera.iden.helpermidlet;

/**
 * Reads the parts of a Media Center launch parameter.
 */
public class HelperApp {

    /**
     * Returns the "file://..." URL of the picture that the parameter names under "path=", up to
     * the next '&', or null when it names none.
     */
    public String getPath(String parameter) {
        int start = parameter.indexOf("path=");
        if (start < 0) {
            return null;
        }
        start += 5;
        int end = parameter.indexOf('&', start);
        return end < 0 ? parameter.substring(start) : parameter.substring(start, end);
    }
}
