/*
 * Checked exception with an optional message; it adds no fields or behaviour.
 */
package com.garnera.j2me.midlets.notepad.exceptions;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException() {
    }

    public InvalidArgumentException( String msg ) {
        super( msg );
    }
}
