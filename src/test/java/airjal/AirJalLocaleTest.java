package airjal;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import harness.Emulator;

/** In its own JVM: AirJAL picks its language once, from microedition.locale. */
public class AirJalLocaleTest {
    @Test
    public void frenchPagesAndExit() throws Exception {
        // what MicroEmulator answers to a MIDlet from its own class loader; this one uses the system's
        System.setProperty("microedition.locale", "fr");
        System.setProperty("iden.packetdata", "off");
        Catalogue catalogue = new Catalogue();
        catalogue.start();
        Form warning = (Form) Catalogue.page("Attention", 10000);
        assertEquals("Le service Internet n'est pas activ\u00e9", ((StringItem) warning.get(0)).getText());
        Emulator.command("QUITTER");
        // the MIDlet is destroyed and MicroEmulator's launcher comes back
        Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher, 5000);

        // the install command is named in the language too
        System.clearProperty("iden.packetdata");
        Form detail = catalogue.detailPage();
        assertEquals("R\u00c9CUP\u00c9", Emulator.commands(detail).get(0).getLabel());
        catalogue.server.stop();
    }
}
