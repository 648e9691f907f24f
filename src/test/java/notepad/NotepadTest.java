/*
 * Runs the notepad MIDlet end to end: splash canvas, START to the main menu, writing a note in a
 * text box and naming it in a form, then the error, confirm, edit, delete, resume and restart
 * paths. Saved notes are checked by opening the Notepad_DB record store directly and reading each
 * record as two UTF strings, title then text. write only keys the steps, while saved also waits
 * for the saving alert and the return to the menu. notesOutliveARestart relies on records
 * surviving an EXIT and restart.
 */
package notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.garnera.j2me.midlets.util.BasicInitNavigation;

import harness.Emulator;

/** Notepad: one test per job of issue 8, through NotepadMIDlet as the emulator starts it. */
public class NotepadTest {
    private static final String MIDLET = "com.garnera.j2me.midlets.notepad.NotepadMIDlet";

    /**
     * Starts the MIDlet, waits for the splash canvas, presses START, and returns the main menu
     * list.
     */
    private static List menu() {
        Emulator.start(MIDLET);
        Emulator.waitFor(Canvas.class, 10000);
        Emulator.command("START");
        return Emulator.waitFor(BasicInitNavigation.class, 5000);
    }

    /** New Note from the main menu: types the text, DONE, types the name, SAVE. */
    private static void write(String text, String name) {
        Emulator.select("New Note");
        Emulator.waitFor(TextBox.class, 5000).setString(text);
        Emulator.command("DONE");
        ((TextField) Emulator.waitFor(Form.class, 5000).get(0)).setString(name);
        Emulator.command("SAVE");
    }

    /**
     * The extra waits make sure the next step begins on the menu, not on the alert.
     */
    private static void saved(String text, String name) {
        write(text, name);
        Emulator.waitFor(Alert.class, 5000);
        Emulator.waitFor(BasicInitNavigation.class, 5000);
    }

    /** Title and text of every record of Notepad_DB. */
    private static java.util.List<String> records() throws Exception {
        java.util.List<String> r = new ArrayList<String>();
        // Passing true creates the store when it is absent, so a test that saved nothing gets an
        // empty list instead of an exception.
        RecordStore store = RecordStore.openRecordStore("Notepad_DB", true);
        // With no filter or comparator the order is the store's own, so callers compare one-record
        // lists or use contains.
        RecordEnumeration e = store.enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(e.nextRecord()));
            // Each record becomes title=text, for example shop=Buy milk.
            r.add(in.readUTF() + "=" + in.readUTF());
        }
        return r;
    }

    private static String errorShown() {
        // Each error is a Form titled Error whose first item holds the message.
        Form f = (Form) Emulator.waitForTitle("Error", 5000);
        return ((StringItem) f.get(0)).getText();
    }

    private static void openNote(String name) {
        Emulator.select("View Notes");
        Emulator.waitFor(List.class, 5000);
        Emulator.select(name);
    }

    @Test
    public void splashAnimatesThenStartsTheMenuAndExits() {
        Emulator.start(MIDLET);
        Canvas splash = Emulator.waitFor(Canvas.class, 10000);
        // Waits long enough for the splash animation to reach its final frame before the
        // screenshot.
        Emulator.sleep(1200);
        Image shot = Emulator.screenshot(); // the last 96x54 frame of the strip, centred
        // Expects grey at (120, 160), inside the centred frame, and the white background at (60,
        // 160).
        assertEquals(0xC0C0C0, Emulator.pixel(shot, 120, 160));
        assertEquals(0xFFFFFF, Emulator.pixel(shot, 60, 160));
        Emulator.command("START");
        List menu = Emulator.waitFor(BasicInitNavigation.class, 5000);
        assertEquals("Notepad", menu.getTitle());
        assertEquals(4, menu.size());
        Emulator.command("BACK");
        // BACK from the menu shows the same splash canvas instance again.
        assertEquals(splash, Emulator.waitFor(Canvas.class, 5000));
        Emulator.command("EXIT");
        Emulator.waitUntil(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals(MIDLET), 5000);
    }

    @Test
    public void newNoteIsSavedAndCancelAsksFirst() throws Exception {
        menu();
        write("Buy milk", "shop");
        // The alert text starts with a newline.
        assertEquals("\nSaving Note...", Emulator.waitFor(Alert.class, 5000).getString());
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        assertEquals("[shop=Buy milk]", records().toString());

        Emulator.select("New Note");
        Emulator.waitFor(TextBox.class, 5000).setString("draft");
        // CANCEL on a box with text asks first. After YES the draft is dropped, so the store still
        // holds one record.
        Emulator.command("CANCEL");
        Form ask = (Form) Emulator.waitFor(Form.class, 5000);
        assertTrue(((StringItem) ask.get(0)).getText().contains("cancel?"));
        Emulator.command("YES");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        assertEquals(1, records().size());
    }

    @Test
    public void errorsShowTheirMessageAndBackReturns() throws Exception {
        menu();
        saved("one", "dup");
        // A second save under a title that already exists must be refused.
        write("two", "dup");
        assertEquals("This note is already registered. Try another file name!", errorShown());
        Emulator.command("BACK");
        ((TextField) ((Form) Emulator.waitForTitle("Enter File Name:", 5000)).get(0)).setString(" ");
        // A title of one space is expected to get the empty-title error.
        Emulator.command("SAVE");
        assertEquals("Please fill in the note title!", errorShown());
        Emulator.command("BACK");
        Emulator.waitForTitle("Enter File Name:", 5000);
        // This second BACK leaves the name form for the text box, where the text is then cleared.
        Emulator.command("BACK");
        Emulator.waitFor(TextBox.class, 5000).setString("");
        Emulator.command("DONE");
        ((TextField) Emulator.waitFor(Form.class, 5000).get(0)).setString("empty");
        Emulator.command("SAVE");
        assertEquals("Blank note. Please fill in!", errorShown());
        // None of the refused saves wrote a record.
        assertEquals("[dup=one]", records().toString());
    }

    @Test
    public void viewListsTitlesAndEditSavesTheChange() throws Exception {
        menu();
        saved("first", "a");
        saved("other", "b");
        Emulator.select("View Notes");
        List notes = Emulator.waitFor(List.class, 5000);
        java.util.List<String> titles = new ArrayList<String>();
        for (int i = 0; i < notes.size(); i++) {
            titles.add(notes.getString(i));
        }
        java.util.Collections.sort(titles); // the store picks the order
        assertEquals("[a, b]", titles.toString());
        Emulator.select("a");
        Emulator.waitFor(List.class, 5000);
        Emulator.select("Edit/View");
        TextBox box = Emulator.waitFor(TextBox.class, 5000);
        assertEquals("first", box.getString());
        box.setString("changed");
        Emulator.command("DONE");
        Emulator.waitFor(Alert.class, 5000);
        // After the edit is saved, the same notes list instance comes back.
        assertEquals(notes, Emulator.waitFor(List.class, 5000));
        // Uses contains because the record order isn't fixed.
        assertTrue(records().contains("a=changed"));
    }

    @Test
    public void deleteAfterConfirming() throws Exception {
        menu();
        saved("gone soon", "del");
        openNote("del");
        Emulator.waitFor(List.class, 5000);
        Emulator.select("Delete");
        Form ask = (Form) Emulator.waitFor(Form.class, 5000);
        assertTrue(((StringItem) ask.get(0)).getText().contains("delete this note?"));
        Emulator.command("YES");
        // After the delete, the notes list is shown again with no entries.
        assertEquals(0, Emulator.waitFor(List.class, 5000).size());
        assertEquals(0, records().size());
    }

    @Test
    public void aResumeKeepsTheNoteBeingWritten() throws Exception {
        menu();
        Emulator.select("New Note");
        TextBox box = Emulator.waitFor(TextBox.class, 5000);
        box.setString("draft");
        // Pausing and resuming through the bridge must bring back the same text box with its text
        // intact.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // Lets the display carry out pending screen changes before the current screen is checked.
        Emulator.flush();
        assertEquals(box, Emulator.current());
        assertEquals("draft", box.getString());
    }

    @Test
    public void notesOutliveARestart() {
        menu();
        saved("kept", "keep");
        // BACK goes to the splash screen and EXIT ends the MIDlet. The restart then must still
        // find the stored note.
        Emulator.command("BACK");
        Emulator.waitFor(Canvas.class, 5000);
        Emulator.command("EXIT");
        Emulator.restart();
        Emulator.waitFor(Canvas.class, 10000);
        Emulator.command("START");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        openNote("keep");
        Emulator.select("Edit/View");
        assertEquals("kept", Emulator.waitFor(TextBox.class, 5000).getString());
    }

    @Test
    public void instructionsAndAbout() throws Exception {
        // A minimal JAD whose MIDlet-Version the About screen is expected to show as Version 1.0.
        FileWriter jad = new FileWriter("target/notepad.jad");
        jad.write("MIDlet-Version: 1.0\n");
        jad.close();
        Emulator.start(MIDLET, "--propertiesjad", "target/notepad.jad");
        Emulator.waitFor(Canvas.class, 10000);
        Emulator.command("START");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        Emulator.select("Instructions");
        Form help = (Form) Emulator.waitForTitle("Instructions", 5000);
        assertTrue(((StringItem) help.get(0)).getText().startsWith("Notepad is an application"));
        Emulator.command("BACK");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
        Emulator.select("About");
        Form about = (Form) Emulator.waitForTitle("About", 5000);
        // The version line is the About form's second item.
        assertEquals("Version 1.0", ((StringItem) about.get(1)).getText());
        Emulator.command("OK");
        Emulator.waitFor(BasicInitNavigation.class, 5000);
    }
}
