/*
 * Checked exception with an optional message; it adds no fields or behaviour.
 */
package com.garnera.j2me.midlets.notepad.exceptions;

public class NoteAlreadyExistsException extends Exception {
    public NoteAlreadyExistsException() {
    }

    public NoteAlreadyExistsException( String msg ) {
        super( msg );
    }
}
