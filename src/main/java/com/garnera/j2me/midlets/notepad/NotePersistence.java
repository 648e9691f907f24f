/*
 * Stores notes in an RMS record store, each record holding the title and then the text as two
 * writeUTF strings. An in-memory Vector of (record ID, title) pairs mirrors the store, so title
 * lookups search the cache rather than read records. The constructor opens the store, creating it
 * if absent, and fills that cache. After that, saveNote, updateNote and deleteNote each change a
 * record and the cache in step. closeRMS ends use of the store: it clears the field that every
 * read and write goes through.
 */
package com.garnera.j2me.midlets.notepad;

import com.garnera.j2me.midlets.notepad.exceptions.NoteAlreadyExistsException;
import com.garnera.j2me.midlets.notepad.exceptions.NoteDoesNotExistException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Manages the reading and writing of data from the RecordStore.
 */
public class NotePersistence
{

    /**
     * Name of the record store that loadAllnoteStructs opens, creating it when absent, and that
     * resetRecordStore deletes.
     */
    private static final String NOTEPAD_DB = "Notepad_DB";

    /**
     * Set by loadAllnoteStructs and cleared by closeRMS; every method that reads or writes records
     * goes through it, so it must be open when they run.
     */
    private RecordStore notepadRecordStore;

    /**
     * Live only while loadAllnoteStructs runs; its finally block destroys it and sets it back to
     * null.
     */
    private RecordEnumeration notepadRecordEnumeration;

    /**
     * One NoteStruct per stored record, tied to its record by ID; all title lookups, existence
     * checks and title lists come from here.
     */
    private Vector noteStructs = new Vector(20);

    public NotePersistence() throws RecordStoreException, IOException
    {
        // Opens the store and fills the cache before any other method can be called on this
        // object.
        loadAllnoteStructs();
    }

    public void closeRMS() throws Exception
    {
        if (notepadRecordStore != null)
        {
            notepadRecordStore.closeRecordStore();
        }
        // The field is nulled even when the store was never open, so a second call does nothing
        // more.
        notepadRecordStore = null;
    }

    public void deleteNote(Note note) throws RecordStoreException, IOException, NoteDoesNotExistException
    {
        NoteStruct noteStruct = null;

        // The lookup compares titles only, so the text of the passed note plays no part.
        noteStruct = getNoteStructByTitle(note.getTitle());

        // The record is deleted before the cache entry, so if deleteRecord throws, the cache entry
        // stays in place.
        if (noteStruct != null)
        {
            // The note is found, so deletes it.
            notepadRecordStore.deleteRecord(noteStruct.getNoteRecordID());

            // Removes it from the cached note structs
            noteStructs.removeElement(noteStruct);
        }
        else
        {
            // Also thrown when the title differs only in case, since the match is String.equals.
            throw new NoteDoesNotExistException();
        }
    }

    /**
     * Returns null when no cached entry has this title; a record that cannot be read throws.
     */
    public Note getNoteByTitle(String noteTitle) throws RecordStoreException, IOException
    {
        Note note = null;
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        NoteStruct noteStruct = null;

        try
        {
            // A title missing from the cache yields a null result without touching the store.
            noteStruct = getNoteStructByTitle(noteTitle);
            if (noteStruct != null)
            {
                int recordID = noteStruct.getNoteRecordID();
                // The bytes follow the layout saveNote writes: a writeUTF title followed by a
                // writeUTF text.
                byteArrayInputStream = new ByteArrayInputStream(notepadRecordStore.getRecord(recordID));
                dataInputStream = new DataInputStream(byteArrayInputStream);

                // The stored title is checked against the requested one, so a record ID that holds
                // a different note is caught rather than returned.
                if (noteTitle.equals(dataInputStream.readUTF()))
                {
                    String noteText = dataInputStream.readUTF();
                    note = new Note(noteTitle, noteText);
                }
                else
                {
                    // Caught just below and rethrown as a RecordStoreException carrying its
                    // description.
                    throw new RecordStoreException();
                }
            }
        }
        catch (Throwable aThrowable)
        {
            // A record that is missing, unreadable or under another title is a storage failure,
            // not a missing note.
            throw new RecordStoreException(aThrowable.toString());
        }
        if (dataInputStream != null)
        {
            dataInputStream.close();
        }
        if (byteArrayInputStream != null)
        {
            byteArrayInputStream.close();
        }
        return note;
    }

    public NoteStruct getNoteStructByTitle(String noteTitle)
    {
        NoteStruct noteStruct = null;
        // The probe holds only the title; indexOf returns the first cached struct with an equal
        // title, because NoteStruct.equals ignores record IDs.
        int index = noteStructs.indexOf(new NoteStruct(noteTitle));
        if (index != -1)
        {
            noteStruct = (NoteStruct) noteStructs.elementAt(index);
        }
        return noteStruct;
    }

    public Vector getNoteTitles()
    {
        int size = noteStructs.size();
        // A new Vector is built each call, so callers can change it without touching the cache;
        // titles come out in cache order.
        Vector noteTitles = new Vector(20);
        for (int i = 0; i < size; i++)
        {
            NoteStruct noteStruct = (NoteStruct) noteStructs.elementAt(i);
            if (noteStruct != null)
            {
                noteTitles.addElement(noteStruct.getNoteTitle());
            }
        }
        return noteTitles;
    }

    public void loadAllnoteStructs() throws RecordStoreException, IOException
    {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;

        try
        {
            // Passing true creates the store when it is absent, so a first run gives an empty
            // cache instead of an error.
            notepadRecordStore = RecordStore.openRecordStore(NOTEPAD_DB, true);
            // With no filter, no comparator and no live tracking, the record order is whatever the
            // store yields, and records added during the loop are not seen.
            notepadRecordEnumeration = notepadRecordStore.enumerateRecords(null, null, false);

            // Empty cache
            noteStructs.removeAllElements();

            // The cache was emptied just above, so calling this again rebuilds it instead of
            // adding duplicates.
            while (notepadRecordEnumeration.hasNextElement())
            {
                int recordID = notepadRecordEnumeration.nextRecordId();
                byteArrayInputStream = new ByteArrayInputStream(notepadRecordStore.getRecord(recordID));
                dataInputStream = new DataInputStream(byteArrayInputStream);

                // Only the title is read here; the text stays in the record until getNoteByTitle
                // reads it.
                String noteTitle = dataInputStream.readUTF();

                noteStructs.addElement(new NoteStruct(recordID, noteTitle));

                if (dataInputStream != null)
                {
                    dataInputStream.close();
                }
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
        }
        finally
        {
            // The enumeration is destroyed whether the loop finishes or throws, releasing what the
            // store holds for it.
            if (notepadRecordEnumeration != null)
            {
                notepadRecordEnumeration.destroy();
            }
            byteArrayInputStream = null;
            dataInputStream = null;
            notepadRecordEnumeration = null;
        }
    }

    public boolean noteExists(String noteTitle)
    {
        // This is the same title-only, case-sensitive match that getNoteStructByTitle uses.
        return noteStructs.contains(new NoteStruct(noteTitle));
    }

    public static void resetRecordStore() throws Exception
    {
        // Static and independent of any instance; it removes every note, and under MIDP the delete
        // throws while the store is still open.
        RecordStore.deleteRecordStore(NOTEPAD_DB);
    }

    public void saveNote(Note note) throws RecordStoreException, IOException, NoteAlreadyExistsException
    {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;

        int recordID = 0;

        try
        {
            // Titles are kept unique through the cache; a duplicate throws before any bytes are
            // built or written.
            if (noteExists(note.getTitle()))
            {
                throw new NoteAlreadyExistsException();
            }
            else
            {
                byteArrayOutputStream = new ByteArrayOutputStream();
                dataOutputStream = new DataOutputStream(byteArrayOutputStream);

                // Example: title "a" and text "b" give six bytes, 00 01 61 00 01 62, each string
                // being a two-byte length followed by its bytes.
                dataOutputStream.writeUTF(note.getTitle());
                dataOutputStream.writeUTF(note.getText());

                byte output[] = byteArrayOutputStream.toByteArray();

                // The ID returned by addRecord goes into the cache, so later lookups by this title
                // reach this record.
                recordID = notepadRecordStore.addRecord(output, 0, output.length);
                noteStructs.addElement(new NoteStruct(recordID, note.getTitle()));
            }
        }
        finally
        {
            if (dataOutputStream != null)
            {
                dataOutputStream.close();
            }
            if (byteArrayOutputStream != null)
            {
                byteArrayOutputStream.close();
            }
            dataOutputStream = null;
            byteArrayOutputStream = null;
        }
    }

    public void updateNote(Note note) throws RecordStoreException, IOException, NoteDoesNotExistException
    {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        NoteStruct noteStruct = null;

        try
        {
            // The note is found by its own title, so an update can change only the text; the title
            // and record ID stay as they were.
            noteStruct = getNoteStructByTitle(note.getTitle());
            if (noteStruct == null)
            {
                // Cannot update not existing note
                throw new NoteDoesNotExistException();
            }
            else
            {
                byteArrayOutputStream = new ByteArrayOutputStream();
                dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                dataOutputStream.writeUTF(note.getTitle());
                dataOutputStream.writeUTF(note.getText());
                byte output[] = byteArrayOutputStream.toByteArray();
                // setRecord replaces the bytes under the same ID, and the title is unchanged, so
                // the cache needs no change.
                notepadRecordStore.setRecord(noteStruct.getNoteRecordID(), output, 0, output.length);
            }
        }
        finally
        {
            if (dataOutputStream != null)
            {
                dataOutputStream.close();
            }
            if (byteArrayOutputStream != null)
            {
                byteArrayOutputStream.close();
            }
            dataOutputStream = null;
            byteArrayOutputStream = null;
        }
    }

    /**
     * Cached record ID and title of a stored note
     * */
    final class NoteStruct
    {
        private int noteRecordID;

        private String noteTitle;

        NoteStruct(final int noteRecordID, final String noteTitle)
        {
            this.noteRecordID = noteRecordID;
            this.noteTitle = noteTitle;
        }

        /**
         * Builds a probe for title searches; its record ID stays at the default 0 and is never
         * read.
         */
        NoteStruct(final String noteTitle)
        {
            this.noteTitle = noteTitle;
        }

        /**
         * Two structs are equal when their titles are equal, whatever their record IDs; indexOf,
         * contains and removeElement on the cache all depend on this.
         */
        public boolean equals(final Object aObject)
        {
            boolean result = false;
            if (aObject instanceof NoteStruct)
            {
                result = getNoteTitle().equals(((NoteStruct) aObject).getNoteTitle());
            }
            return result;
        }

        private int getNoteRecordID()
        {
            return noteRecordID;
        }

        private String getNoteTitle()
        {
            return noteTitle;
        }
    }
}
