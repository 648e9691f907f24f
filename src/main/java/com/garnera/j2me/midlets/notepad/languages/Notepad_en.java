/*
 * English text bundle: its constructor fills the inherited resources table with one string for
 * every key declared in NotepadI18NConstants. Screens look text up by those keys instead of
 * holding English words themselves, so each key here must match its constant exactly.
 */
package com.garnera.j2me.midlets.notepad.languages;

import com.garnera.j2me.midlets.util.ResourceBundle;

public class Notepad_en extends ResourceBundle {

    /**
     * Every entry is added at construction, so the table is complete as soon as the bundle object
     * exists.
     */
    public Notepad_en() {
        resources.put( "001", "Notepad" );
        // The line breaks at the start of 004, 005 and 006 are part of the stored text, so these
        // messages begin one line down when shown.
        resources.put( "004", " \nAre you sure you want to cancel?" );
        resources.put( "005", " \nAre you sure you want to delete this note?" );
        resources.put( "006", "\nSaving Note..." );
        resources.put( "009", "Untitled" );
        resources.put( "012", "SELECT" );
        resources.put( "014", "Delete" );
        resources.put( "016", "DONE" );
        resources.put( "017", "CANCEL" );
        resources.put( "018", "YES" );
        resources.put( "019", "NO" );
        resources.put( "020", "EXIT" );
        resources.put( "021", "START" );
        resources.put( "022", "BACK" );
        resources.put( "023", "New Note" );
        resources.put( "024", "View Notes" );
        // The help paragraph is one value split over two literals joined with +.
        resources.put( "025", "Notepad is an application to write, to read and store notes. You can create a new note by selecting the New Note option, or else, " +
                "you can view the list of stored notes by selecting the View Notes option. The application allows edition or deletion for any note on this list." );
        resources.put( "026", "Instructions" );
        resources.put( "029", "This note is already registered. Try another file name!" );
        resources.put( "030", "Please fill in the note title!" );
        resources.put( "031", "Blank note. Please fill in!" );
        resources.put( "032", "Note not found!" );
        resources.put( "033", "SAVE" );
        resources.put( "034", "Enter File Name:" );
        resources.put( "035", "File:" );
        resources.put( "036", "Error" );
        resources.put( "037", "No space available. Try freeing space!" );
        resources.put( "038", "An unrecoverable error has occurred!" );
        resources.put( "039", "Edit/View" );
        resources.put( "040", "OK" );
        resources.put( "041", "About" );
        resources.put( "042", "Developed by" );
        resources.put( "043", "Version" );
    }
}
