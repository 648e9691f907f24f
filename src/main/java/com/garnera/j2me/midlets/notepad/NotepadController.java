/*
 * Drives the notepad screens from command events. The main menu opens either a blank note or the
 * list of stored titles. A note box is saved under a new title or written back to the title being
 * edited, and the list leads to an options screen for viewing or deleting a note. editedTitle
 * decides where DONE and cancel go, selectedTitle carries the list choice into view and delete,
 * and errorReturnScreen records where BACK from the error form returns. initializeAllScreens must
 * run before any command, because every handler reads the screens and service it stores.
 */
package com.garnera.j2me.midlets.notepad;

import com.garnera.j2me.midlets.notepad.exceptions.InvalidArgumentException;
import com.garnera.j2me.midlets.notepad.exceptions.NoteAlreadyExistsException;
import com.garnera.j2me.midlets.notepad.exceptions.NoteDoesNotExistException;
import com.garnera.j2me.midlets.util.AbstractMIDlet;
import com.garnera.j2me.midlets.util.ApplicationController;
import com.garnera.j2me.midlets.util.ResourceBundle;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Controller of the notepad: runs the screens 1 to 8 that NotepadMIDlet builds over
 * NotepadServices, and shows each failure's message on the Error screen.
 */
public class NotepadController extends ApplicationController implements CommandListener
{

    /**
     * These ids are passed to getScreen and changeScreen, alongside the inherited
     * MAIN_MENU_SCREEN.
     */
    private static final int NOTE_SCREEN = 1;

    private static final int FILE_NAME_SCREEN = 2;

    private static final int CANCEL_SCREEN = 3;

    private static final int DELETE_SCREEN = 4;

    private static final int NOTES_SCREEN = 5;

    private static final int NOTE_OPTIONS_SCREEN = 6;

    private static final int SAVING_SCREEN = 7;

    private static final int ERROR_SCREEN = 8;

    private NotepadServices notepadServices;

    private TextBox noteBox;

    private TextField fileField;

    private List notesList;

    private Form errorForm;

    /** Title of the note being edited, or null while a new note is written. */
    private String editedTitle;

    /** Title chosen in the list of notes. */
    private String selectedTitle;

    /** Screen that BACK on the Error screen returns to. */
    private int errorReturnScreen;

    public NotepadController()
    {
        super();
    }

    /**
     * Keeps the screens it fills and reads, and opens the notes store. Called on every launch, as
     * the store is closed when the MIDlet is destroyed.
     */
    public void initializeAllScreens()
    {
        noteBox = (TextBox) getScreen(NOTE_SCREEN);
        // The file name field must be item 0 of that form, or this cast fails.
        fileField = (TextField) ((Form) getScreen(FILE_NAME_SCREEN)).get(0);
        notesList = (List) getScreen(NOTES_SCREEN);
        errorForm = (Form) getScreen(ERROR_SCREEN);
        try
        {
            notepadServices = new NotepadServices();
        }
        catch (Exception e)
        {
            System.out.println("ERROR: Record Store not opened");
        }
    }

    public NotepadServices getNotepadServices()
    {
        return notepadServices;
    }

    /**
     * Main menu options: 0 is New Note, 1 is View Notes.
     */
    public void processAction(int key)
    {
        if (key == 0)
        {
            // A null editedTitle marks the note as new, so DONE asks for a title and a cancel goes
            // back to the main menu.
            editedTitle = null;
            noteBox.setTitle(ResourceBundle.getString(NotepadConstants.FILE_I18N, "009"));
            noteBox.setString("");
            // Both fields are emptied so text or a title from the previous note does not carry
            // over.
            fileField.setString("");
            changeScreen(NOTE_SCREEN);
        }
        else if (key == 1)
        {
            showNotes();
        }
    }

    public void commandAction(Command c, Displayable d)
    {
        // Screens are told apart by identity: noteBox, notesList and errorForm were cached, and
        // the others are looked up through getScreen on each event.
        if (d == noteBox)
        {
            if (c == NotepadConstants.DONE_COMMAND)
            {
                // A new note needs a title first, while an edited note keeps its title and is
                // written back at once.
                if (editedTitle == null)
                {
                    changeScreen(FILE_NAME_SCREEN);
                }
                else
                {
                    updateNote();
                }
            }
            else if (c == NotepadConstants.CANCEL_COMMAND)
            {
                changeScreen(CANCEL_SCREEN);
            }
        }
        else if (d == getScreen(FILE_NAME_SCREEN))
        {
            if (c == NotepadConstants.SAVE_COMMAND)
            {
                saveNote();
            }
            else if (c == NotepadConstants.BACK_COMMAND)
            {
                changeScreen(NOTE_SCREEN);
            }
        }
        else if (d == getScreen(CANCEL_SCREEN))
        {
            if (c == NotepadConstants.YES_COMMAND)
            {
                // Cancelling returns to where the note came from: the main menu for a new note, or
                // the list for an edited one.
                changeScreen(editedTitle == null ? MAIN_MENU_SCREEN : NOTES_SCREEN);
            }
            else if (c == NotepadConstants.NO_COMMAND)
            {
                changeScreen(NOTE_SCREEN);
            }
        }
        else if (d == getScreen(DELETE_SCREEN))
        {
            if (c == NotepadConstants.YES_COMMAND)
            {
                deleteNote();
            }
            else if (c == NotepadConstants.NO_COMMAND)
            {
                changeScreen(NOTE_OPTIONS_SCREEN);
            }
        }
        else if (d == notesList)
        {
            // The list's own implicit select command is accepted too, so picking an item directly
            // behaves like the Select command.
            if (c == NotepadConstants.SELECT_COMMAND || c == List.SELECT_COMMAND)
            {
                int index = notesList.getSelectedIndex();
                // An index of -1 means nothing is selected, for example in an empty list, so the
                // screen stays as it is.
                if (index != -1)
                {
                    selectedTitle = notesList.getString(index);
                    changeScreen(NOTE_OPTIONS_SCREEN);
                }
            }
            else if (c == NotepadConstants.BACK_COMMAND)
            {
                changeScreen(MAIN_MENU_SCREEN);
            }
        }
        else if (d == getScreen(NOTE_OPTIONS_SCREEN))
        {
            if (c == NotepadConstants.SELECT_COMMAND || c == List.SELECT_COMMAND)
            {
                // Index 0 is Edit/View, index 1 is Delete.
                if (((List) d).getSelectedIndex() == 0)
                {
                    viewNote();
                }
                else
                {
                    changeScreen(DELETE_SCREEN);
                }
            }
            else if (c == NotepadConstants.BACK_COMMAND)
            {
                changeScreen(NOTES_SCREEN);
            }
        }
        else if (d == errorForm && c == NotepadConstants.BACK_COMMAND)
        {
            changeScreen(errorReturnScreen);
        }
    }

    /**
     * Never called: AnimePresentation paints the splash itself.
     */
    public void paintScreen(String filePath, Graphics g)
    {
    }

    public void startAppAction()
    {
    }

    private void showNotes()
    {
        // The list is rebuilt from the store each time it is shown, so saves and deletes made
        // since the last time appear.
        Vector titles = notepadServices.getNoteTitles();
        notesList.deleteAll();
        for (int i = 0; i < titles.size(); i++)
        {
            notesList.append((String) titles.elementAt(i), null);
        }
        changeScreen(NOTES_SCREEN);
    }

    private void saveNote()
    {
        try
        {
            // If saving fails, for example because the title is already used, the error screen's
            // BACK leads to the file name screen so another title can be entered.
            notepadServices.saveNote(fileField.getString(), noteBox.getString());
            showSaving(MAIN_MENU_SCREEN);
        }
        catch (Exception e)
        {
            showError(e, FILE_NAME_SCREEN);
        }
    }

    private void updateNote()
    {
        try
        {
            // editedTitle was set by viewNote, so the stored note with that title receives the
            // box's current text.
            notepadServices.updateNote(editedTitle, noteBox.getString());
            showSaving(NOTES_SCREEN);
        }
        catch (Exception e)
        {
            showError(e, NOTE_SCREEN);
        }
    }

    private void viewNote()
    {
        try
        {
            Note note = notepadServices.getNoteByTitle(selectedTitle);
            // A missing note is turned into an exception so it reaches the same error screen as a
            // store failure.
            if (note == null)
            {
                throw new NoteDoesNotExistException();
            }
            // editedTitle changes only after the note is found, so a failed view leaves it as it
            // was.
            editedTitle = selectedTitle;
            noteBox.setTitle(selectedTitle);
            noteBox.setString(note.getText());
            changeScreen(NOTE_SCREEN);
        }
        catch (Exception e)
        {
            showError(e, NOTES_SCREEN);
        }
    }

    private void deleteNote()
    {
        try
        {
            notepadServices.deleteNote(selectedTitle);
            // selectedTitle still holds the deleted title until another item is picked.
            showNotes();
        }
        catch (Exception e)
        {
            showError(e, NOTES_SCREEN);
        }
    }

    /**
     * Shows the "Saving Note..." alert, then the given screen when it times out.
     */
    private void showSaving(int next)
    {
        // Under MIDP, setCurrent(Alert, Displayable) rejects an Alert as the next screen, so next
        // must not be SAVING_SCREEN.
        AbstractMIDlet.getDisplay().setCurrent((Alert) getScreen(SAVING_SCREEN), getScreen(next));
    }

    private void showError(Exception e, int returnScreen)
    {
        // "038" is the key for any exception that none of the cases below matches.
        String key = "038";
        if (e instanceof NoteAlreadyExistsException)
        {
            key = "029";
        }
        else if (e instanceof InvalidArgumentException)
        {
            // An InvalidArgumentException carries a resource key as its message, so the text shown
            // depends on where it was thrown.
            key = e.getMessage();
        }
        else if (e instanceof NoteDoesNotExistException)
        {
            key = "032";
        }
        else if (e instanceof RecordStoreFullException)
        {
            key = "037";
        }
        // The form is emptied first so only the newest message is shown.
        errorForm.deleteAll();
        errorForm.append(ResourceBundle.getString(NotepadConstants.FILE_I18N, key));
        // This is stored before the switch, so BACK from the error form reopens the screen the
        // failure came from.
        errorReturnScreen = returnScreen;
        changeScreen(ERROR_SCREEN);
    }
}
