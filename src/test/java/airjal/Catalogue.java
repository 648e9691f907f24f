package airjal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import catalogue.CatalogueServer;
import harness.Emulator;

/** AirJAL against the stand-in catalogue server on 127.0.0.1, with one application, Demo. */
final class Catalogue {
    static final String XCORE = "com.garnera.j2me.midlets.airjal.core.XCore";
    // under 16 bytes, the size at which the write loop once never ended
    static final int JAR_SIZE = 12;

    final File folder;
    final File flash;
    final CatalogueServer server;

    Catalogue() throws IOException {
        File home = Files.createTempDirectory("airjal").toFile();
        // the JSR-75 root lies under user.home: keep the test's files there
        System.setProperty("user.home", home.getPath());
        flash = new File(home, ".microemulator/filesystem");
        folder = new File(home, "catalogue");
        folder.mkdirs();
        byte[] jar = new byte[JAR_SIZE];
        new Random(7).nextBytes(jar);
        Files.write(new File(folder, "Demo.jar").toPath(), jar);
        write(new File(folder, "Demo.jad"), "MIDlet-Name: Demo Game\nMIDlet-Version: 1.2\nMIDlet-Vendor: Acme's\n"
                + "MIDlet-Jar-URL: Demo.jar\nMIDlet-Jar-Size: " + JAR_SIZE + "\nMIDlet-1: Demo, , Demo\n");
        server = new CatalogueServer(folder, 0);
    }

    /** Starts AirJAL with the index URL set to the stand-in server. */
    MIDlet start() throws IOException {
        File jad = new File(folder.getParentFile(), "airjal.jad");
        write(jad, "AirJAL-Index-URL: " + server.indexUrl() + "\n");
        return Emulator.start(XCORE, "--propertiesjad", jad.getPath());
    }

    /** Starts AirJAL and goes from the index through the list to Demo's page. */
    Form detailPage() throws IOException {
        start();
        page("AirJAL", 15000);
        Emulator.command("APPS");
        List list = (List) page("Applications", 10000);
        list.setSelectedIndex(0, true);
        Emulator.command("OK");
        return (Form) page("Demo Game", 10000);
    }

    /** Waits for the page with that title; XCore takes its commands just after showing it. */
    static Displayable page(String title, long ms) {
        Displayable d = Emulator.waitForTitle(title, ms);
        Emulator.sleep(200);
        return d;
    }

    static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** The message that a ProgressScreen shows. */
    static String message(Displayable progress) {
        try {
            Field f = progress.getClass().getDeclaredField("message");
            f.setAccessible(true);
            return (String) f.get(progress);
        } catch (Exception e) {
            return null;
        }
    }

    static void waitForMessage(String text, long ms) {
        Emulator.waitUntil(() -> text.equals(message(Emulator.current())), ms);
    }
}
