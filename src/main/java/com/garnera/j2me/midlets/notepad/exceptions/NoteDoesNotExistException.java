/*
 * Checked exception with an optional message; it adds no fields or behaviour.
 */
package com.garnera.j2me.midlets.notepad.exceptions;

public class NoteDoesNotExistException extends Exception {
    public NoteDoesNotExistException() {
    }

    public NoteDoesNotExistException( String msg ) {
        super( msg );
    }
}
