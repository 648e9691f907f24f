/*
 * Validates arguments from the view and then passes Note objects to NotePersistence, which does
 * the storage work. A title or text that is non-null but blank after trimming is rejected with an
 * InvalidArgumentException carrying a localization key: "030" for the title, "031" for the text.
 * Creating the object opens the store, so loading errors reach the caller.
 */
package com.garnera.j2me.midlets.notepad;

import com.garnera.j2me.midlets.notepad.exceptions.InvalidArgumentException;
import com.garnera.j2me.midlets.notepad.exceptions.NoteAlreadyExistsException;
import com.garnera.j2me.midlets.notepad.exceptions.NoteDoesNotExistException;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

/**
 * Front-end class used to communicate with the view
 * 
 * The NotepadServices class contains all the services offered by the Notepad midlet
 * This class delegates most of the work to the entity classes
 */

public class NotepadServices
{

    /**
     * Sole collaborator, created in the constructor and used by every method.
     */
    private NotePersistence notePersistence;

    public NotepadServices() throws IOException, RecordStoreException
    {
        // Opening the store and loading the cache happen here; their exceptions propagate
        // unchanged.
        notePersistence = new NotePersistence();
    }

    public void deleteNote(String title) throws InvalidArgumentException, IOException, RecordStoreException,
        NoteDoesNotExistException
    {
        // finds and delete the note if found
        if (title != null && title.trim().equals(""))
        {
            // Only a non-null title that trims to empty is rejected here; a null title is passed
            // on.
            throw new InvalidArgumentException("030");
        }
        // The note carries only the title, since deletion matches on title alone.
        notePersistence.deleteNote(new Note(title));
    }

    public Note getNoteByTitle(String title) throws RecordStoreException, IOException
    {
        // Returns null when no note has this title.
        return notePersistence.getNoteByTitle(title);
    }

    public Vector getNoteTitles()
    {
        // A new Vector on each call, so the caller may change it freely.
        return notePersistence.getNoteTitles();
    }

    public void releaseResources() throws Exception
    {
        // closes the record store
        notePersistence.closeRMS();
    }

    public void saveNote(String title, String noteText) throws InvalidArgumentException, IOException,
        RecordStoreException, NoteAlreadyExistsException
    {
        if (title != null && title.trim().equals(""))
        {
            throw new InvalidArgumentException("030");
        }
        if (noteText != null && noteText.trim().equals(""))
        {
            // The text goes through the same blank check as the title, with its own key.
            throw new InvalidArgumentException("031");
        }
        notePersistence.saveNote(new Note(title, noteText));
    }

    public void updateNote(final String title, final String noteText) throws InvalidArgumentException, IOException,
        RecordStoreException, NoteDoesNotExistException
    {
        if (title != null && title.trim().equals(""))
        {
            throw new InvalidArgumentException("030");
        }
        if (noteText != null && noteText.trim().equals(""))
        {
            throw new InvalidArgumentException("031");
        }
        // The checks match saveNote, but here the title must already exist or
        // NoteDoesNotExistException is thrown.
        notePersistence.updateNote(new Note(title, noteText));
    }

}
