/*
 * Drives the AirJAL MIDlet in MicroEmulator against a local catalogue server that holds one
 * application, Demo Game. Each test gets a fresh Catalogue with its own temporary home, catalogue
 * files and server. It presses commands by their label and waits for pages by title through
 * Catalogue.page, which also pauses so the page's commands are in place. The tests cover the
 * splash and the packet-data warning, browsing and search, how typed values are sent, downloading
 * into the emulated file system, and cancelling a download.
 */
package airjal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import harness.Emulator;

public class AirJalTest {
    /**
     * Rebuilt before every test, so no test sees another's files, server or page cache.
     */
    private Catalogue catalogue;

    @Before
    public void setUp() throws Exception {
        catalogue = new Catalogue();
    }

    @After
    public void tearDown() {
        // The server is started in the Catalogue constructor, so it is stopped here even when a
        // test never launched the MIDlet.
        catalogue.server.stop();
        // The first test sets this to "off". Clearing it lets the next test's start show the index
        // rather than the warning.
        System.clearProperty("iden.packetdata");
    }

    @Test
    public void splashThenIndexOrWarningWhenPacketDataIsOff() throws Exception {
        catalogue.start();
        // The status screen class is matched by the end of its name because the test does not
        // import it. It must appear before the index page replaces it.
        Emulator.waitUntil(() -> Emulator.current().getClass().getName().endsWith("StatusScreen"), 5000);
        Form index = (Form) Catalogue.page("AirJAL", 15000);
        // The catalogue folder holds only Demo, so the index counts one application.
        assertEquals("1 applications", ((StringItem) index.get(0)).getText());

        System.setProperty("iden.packetdata", "off");
        // This is a second start of the MIDlet in the same test, against the same server. The
        // property is read at start, so this run shows the warning instead.
        catalogue.start();
        Form warning = (Form) Catalogue.page("WARNING", 10000);
        assertEquals("Internet service is not enabled", ((StringItem) warning.get(0)).getText());
        // The warning page's first command is EXIT.
        assertEquals("EXIT", Emulator.commands(warning).get(0).getLabel());
    }

    /**
     * Opens the search form from the current page and types the name. It selects the choice at
     * position `in` and returns the result list. Callers must be on a page that has a SEARCH
     * command.
     */
    private List search(String name, int in) {
        Emulator.command("SEARCH");
        Form search = (Form) Catalogue.page("Search", 10000);
        ((TextField) search.get(0)).setString(name);
        ((ChoiceGroup) search.get(1)).setSelectedIndex(in, true);
        Emulator.command("FIND");
        return (List) Catalogue.page("Applications", 10000);
    }

    @Test
    public void browseLinksListsFormsBackAndErrors() throws Exception {
        // detailPage ends on Demo Game's page. Each BACK steps one page up: the list, then the
        // index.
        catalogue.detailPage();
        Emulator.command("BACK");
        Catalogue.page("Applications", 10000);
        Emulator.command("BACK");
        Catalogue.page("AirJAL", 10000);

        // the field is sent trimmed and %-escaped, the choice by its position: the vendor is Acme's
        assertEquals(1, search(" acme's ", 1).size());
        Emulator.command("BACK");
        Catalogue.page("AirJAL", 10000);
        // With the choice at position 0, "acme" matches nothing, so the single hit above comes
        // from the choice at position 1.
        assertEquals(0, search("acme", 0).size());
        // OK on the empty list names no page: the list comes back at once
        Emulator.command("OK");
        // The one-second pause followed by a one-second wait checks that the list stayed on screen
        // and no other page was opened.
        Emulator.sleep(1000);
        Catalogue.page("Applications", 1000);

        // BACK rebuilds the index from the page cache while the server is down; a link does not
        catalogue.server.stop();
        // With the server stopped, the index can only come from the page cache.
        Emulator.command("BACK");
        Catalogue.page("AirJAL", 5000);
        // APPS has to fetch from the server. The progress screen shows the request and then the
        // failure, and the long wait covers the retries before it gives up.
        Emulator.command("APPS");
        Catalogue.waitForMessage("Sending Request", 5000);
        Catalogue.waitForMessage("Network not available", 25000);
        Catalogue.page("AirJAL", 10000);
    }

    @Test
    public void textBoxAndFieldValuesAreSentEncoded() throws Exception {
        // A second application whose name holds an ampersand. Its one-byte JAR is enough for it to
        // be listed.
        Catalogue.write(new File(catalogue.folder, "DemoCo.jad"), "MIDlet-Name: Demo & Co\n");
        Files.write(new File(catalogue.folder, "DemoCo.jar").toPath(), new byte[1]);
        // the index is a text box page that searches the catalogue
        byte[] box = ("TEXTBOX^name^^16;COMMAND^FIND^8^1^" + catalogue.server.indexUrl().replace("index", "find?") + ";")
                .getBytes("ISO-8859-1");
        // A separate server on a free local port answers every path with the fixed page body. Its
        // length is sent up front so the MIDlet reads exactly that page.
        HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(200, box.length);
            ex.getResponseBody().write(box);
            ex.close();
        });
        pages.start();
        // This JAD points AirJAL's index at the page server instead of the catalogue. That makes
        // the text box page the first page shown.
        File jad = new File(catalogue.folder.getParentFile(), "box.jad");
        Catalogue.write(jad, "AirJAL-Index-URL: http://127.0.0.1:" + pages.getAddress().getPort() + "/\n");
        Emulator.start(Catalogue.XCORE, "--propertiesjad", jad.getPath());
        ((TextBox) Catalogue.page("name", 15000)).setString("Demo & Co");
        // The page is already on screen. FIND goes to the catalogue's find URL, built by replacing
        // "index" in the catalogue's index URL.
        pages.stop(0);
        Emulator.command("FIND");
        // "Demo Game" too if the value ended at the ampersand
        assertEquals(1, ((List) Catalogue.page("Applications", 10000)).size());

        // the list's BACK leads to the catalogue's index and its search form
        Emulator.command("BACK");
        Catalogue.page("AirJAL", 10000);
        // The same value sent through the search form's text field must also arrive whole.
        List found = search("Demo & Co", 0);
        assertEquals(1, found.size());
        assertEquals("Demo & Co", found.getString(0));
    }

    @Test
    public void getItDownloadsJadAndJarThenShowsTheNotifyPage() throws Exception {
        catalogue.detailPage();
        // GET IT fetches Demo.jad and then Demo.jar. The progress messages count the two files.
        Emulator.command("GET IT");
        Catalogue.waitForMessage("Setup files 1 of 2 done", 10000);
        Catalogue.waitForMessage("Setup files 2 of 2 done", 15000);
        Catalogue.page("Installed", 15000);
        // The installed copies in the emulated file system must match the served files byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(new File(catalogue.folder, "Demo.jad").toPath()),
                Files.readAllBytes(new File(catalogue.flash, "Demo.jad").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(catalogue.folder, "Demo.jar").toPath()),
                Files.readAllBytes(new File(catalogue.flash, "Demo.jar").toPath()));

        // a JAR that the server no longer has: the files go and the error page comes
        Emulator.command("HOME");
        Catalogue.page("AirJAL", 10000);
        catalogue.detailPage();
        // With the JAR deleted, the catalogue server no longer has it, while the JAD is still
        // served.
        new File(catalogue.folder, "Demo.jar").delete();
        Emulator.command("GET IT");
        // the server answers 404, which the connection takes for a network error: 3 retries first
        Catalogue.page("Error", 60000);
        // The JAD had already been saved, so its removal shows that the error path deletes files
        // it has already written.
        assertFalse(new File(catalogue.flash, "Demo.jad").exists());
        assertFalse(new File(catalogue.flash, "Demo.jar").exists());
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesTheFiles() throws Exception {
        // The detail form is kept so the test can check that CANCEL returns to this exact page.
        Form detail = catalogue.detailPage();
        Emulator.command("GET IT");
        Catalogue.waitForMessage("Setup files 1 of 2 done", 10000);
        // The first file is on flash before CANCEL, so the test checks that an existing file is
        // removed and not merely never written.
        assertTrue(new File(catalogue.flash, "Demo.jad").exists());
        Emulator.command("CANCEL");
        Catalogue.waitForMessage("Download canceled", 10000);
        Emulator.waitUntil(() -> Emulator.current() == detail, 10000);
        assertFalse(new File(catalogue.flash, "Demo.jad").exists());
        assertFalse(new File(catalogue.flash, "Demo.jar").exists());
    }
}
