/*
 * Drives the horse pet MIDlet through the emulator harness as a user would, then checks its state
 * by reading private fields and its "horstants" record store. Each test starts the MIDlet with
 * startNamed or startAs, which fill the name form and wait for the canvas, then issues menu
 * commands and polls fields with waitUntil. The horse field holds the running MIDlet and is read
 * by stat, canvas and frame, so those helpers work only after a start. Race tests write a
 * temporary property file that points the race URL at a local port and pass it with
 * --propertiesjad.
 */
package horse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emulator;
import stubs.horse.RaceServer;

public class HorseJobsTest {
    private static final String HORSE = "com.garnera.j2me.midlets.horse.Horse";
    private MIDlet horse;

    /**
     * Looks the field up only on the object's own class, since getDeclaredField does not search
     * superclasses, and wraps any lookup or access failure in IllegalStateException.
     */
    static void set(Object o, String name, Object value) {
        try {
            field(o.getClass(), name).set(o, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Unboxes the field Horse_Attr_<name>, so a null or non-Integer value throws instead of
     * returning.
     */
    private int stat(String name) {
        return (Integer) Emulator.field(horse, "Horse_Attr_" + name);
    }

    private Object canvas() {
        return Emulator.field(horse, "myCanvas");
    }

    private int frame() {
        return (Integer) Emulator.field(canvas(), "frame");
    }

    /**
     * Opens the store with create set to true, so it yields 0 instead of failing before the MIDlet
     * has made the store; the finally closes it on both paths.
     */
    private static int records() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("horstants", true);
        try {
            return rs.getNumRecords();
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Skips byte 0 of the record and reads bytes 1 to 4 as a big-endian int. Masking with 0xff
     * stops sign extension, so bytes 0x00 0x00 0x03 0x2C give 3*256+44 = 812.
     */
    private static int storedStat(int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("horstants", true);
        try {
            byte[] b = rs.getRecord(id);
            return ((b[1] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 8) | (b[4] & 0xff);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Starts the pet and names it, as on the first run. */
    private void startNamed(String... args) {
        startAs("Silver Star", args);
    }

    /**
     * Sets the text of the form's first item, presses GO! and waits up to 5 s for the canvas;
     * callers rely on the pet screen being current when this returns.
     */
    private void startAs(String name, String... args) {
        horse = Emulator.start(HORSE, args);
        Form form = (Form) Emulator.waitForTitle("Assign Horse Name", 10000);
        ((TextField) form.get(0)).setString(name);
        Emulator.command("GO!");
        Emulator.waitFor(Canvas.class, 5000);
    }

    /** The application property that points the race at the server on that port. */
    private static String raceJad(int port) throws Exception {
        File jad = File.createTempFile("horse", ".jad");
        FileWriter w = new FileWriter(jad);
        w.write("Horse-Race-URL: http://127.0.0.1:" + port + "/~horses/cgi-bin/frame.cgi?\n");
        w.close();
        return jad.getPath();
    }

    @Test
    public void firstRunNamesTheHorseAndKeepsItsStats() throws Exception {
        // Six records exist as soon as the name form shows. The seventh holds the name with spaces
        // turned into dots, padded with dots to 20 characters.
        horse = Emulator.start(HORSE);
        Emulator.waitForTitle("Assign Horse Name", 10000);
        assertEquals(6, records());
        // Leaving at the name form and starting again adds no second set of stats.
        horse = Emulator.restart(HORSE);
        Form form = (Form) Emulator.waitForTitle("Assign Horse Name", 10000);
        assertEquals(6, records());
        ((TextField) form.get(0)).setString("Silver Star");
        Emulator.command("GO!");
        Emulator.waitFor(Canvas.class, 5000);
        assertEquals(7, records());
        RecordStore rs = RecordStore.openRecordStore("horstants", false);
        assertEquals("Silver.Star.........", new String(rs.getRecord(7)));
        rs.closeRecordStore();
        // Record 3 holds the Fat stat, which the restarted MIDlet must read back into
        // Horse_Attr_Fat.
        assertEquals(812, storedStat(3));

        horse = Emulator.restart(HORSE);
        Emulator.waitFor(Canvas.class, 10000);
        // The stored dots come back as spaces, still padded to 20 characters.
        assertEquals("Silver Star         ", Emulator.field(horse, "mySPCName"));
        assertEquals(812, stat("Fat"));
    }

    @Test
    public void eatSleepAndRunAnimateAndChangeTheStats() {
        startNamed();
        int fat = stat("Fat");
        // Each command first moves the canvas to its own frame, 4 for EAT and 7 for SLEEP, then
        // adds one to its stat; RUN cycles frames 8 to 13 while Muscle grows.
        Emulator.command("吃草 EAT");
        Emulator.waitUntil(() -> frame() == 4, 8000);
        Emulator.waitUntil(() -> stat("Fat") == fat + 1, 10000);
        Emulator.command("睡覺 SLEEP");
        // Power is read after SLEEP is issued; the wait below expects exactly one step above the
        // value read here.
        int power = stat("Power");
        Emulator.waitUntil(() -> frame() == 7, 12000);
        Emulator.waitUntil(() -> stat("Power") == power + 1, 10000);
        Emulator.command("跑步 RUN");
        int muscle = stat("Muscle");
        Emulator.waitUntil(() -> frame() >= 8 && frame() <= 13 && stat("Muscle") > muscle, 10000);
    }

    @Test
    public void statusShowsTheStatsAndSavesThem() throws Exception {
        startNamed();
        set(horse, "Horse_Attr_Muscle", 777);
        // Muscle was set directly, so a saved record 4 of 777 can only come from STATUS writing
        // the current value.
        Emulator.command("狀態 STATUS");
        assertEquals(3, Emulator.field(horse, "StatusIndicator"));
        Emulator.screenshot();
        // A read that throws counts as not yet saved, so polling continues up to the 10 s limit.
        Emulator.waitUntil(() -> {
            try {
                return storedStat(4) == 777;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    @Test
    public void aJumpWithoutHopFailsAndCostsSpirit() {
        startNamed();
        int spirit = stat("Spirit");
        // One paint a frame: the hurdle, two places from the horse, hits it on frames 15, 19 and 17.
        set(canvas(), "BlockExist", true);
        set(canvas(), "BlockLocation", 3);
        Emulator.command("跳欄 JUMP");
        // While the jump runs, the screen offers a single command.
        assertEquals(1, Emulator.commands(Emulator.current()).size());
        // A failed jump leaves Highlight_Number at 1 with a positive Highlight_Value and takes 10
        // from Spirit.
        Emulator.waitUntil(() -> (Integer) Emulator.field(horse, "Highlight_Number") == 1, 20000);
        assertTrue((Integer) Emulator.field(horse, "Highlight_Value") > 0);
        assertEquals(spirit - 10, stat("Spirit"));
    }

    @Test
    public void raceJoinsStartsShowsTheWinnerAndReturnsTwice() throws Exception {
        RaceServer server = new RaceServer();
        startNamed("--propertiesjad", raceJad(server.start(0)));
        // Running the race twice shows that after a race the pet screen comes back with its 7
        // commands and RACE can join again.
        for (int race = 0; race < 2; race++) {
            Emulator.command("比赛 RACE!");
            Emulator.waitUntil(() -> (Boolean) Emulator.field(horse, "RaceCourse"), 5000);
            assertEquals(3, Emulator.field(horse, "Current_Horse_Number"));
            Emulator.screenshot();
            Emulator.command("開始 START");
            // Either winner field turning positive counts as the end of the race.
            Emulator.waitUntil(() -> (Integer) Emulator.field(horse, "race_winner") > 0
                    || (Integer) Emulator.field(horse, "announced_winner") > 0, 30000);
            // With Current_Horse_Number at 3, name_three holds the player's stored dot-padded
            // name.
            assertEquals("Silver.Star.........", Emulator.field(horse, "name_three"));
            Emulator.waitUntil(() -> !(Boolean) Emulator.field(horse, "RaceCourse"), 15000);
            assertEquals(7, Emulator.commands(Emulator.current()).size());
        }
        server.stop();
    }

    @Test
    public void raceSendsANameWithAnAccentAsTyped() throws Exception {
        RaceServer server = new RaceServer();
        // The accented letter must reach name_three unchanged, padded with dots like an unaccented
        // name.
        startAs("Café Noir", "--propertiesjad", raceJad(server.start(0)));
        Emulator.command("比赛 RACE!");
        Emulator.waitUntil(() -> "Café.Noir...........".equals(Emulator.field(horse, "name_three")), 5000);
        server.stop();
    }

    @Test
    public void aServerSlowToAnswerLeavesTheScreenWorking() throws Exception {
        // A server that takes the connection and never answers.
        ServerSocket silent = new ServerSocket(0);
        // The socket is never accepted, so the connection sits in the listen backlog and no reply
        // ever comes.
        startNamed("--propertiesjad", raceJad(silent.getLocalPort()));
        Canvas pet = (Canvas) Emulator.current();
        Command race = Emulator.commands(pet).stream().filter(c -> c.getLabel().equals("比赛 RACE!")).findFirst().get();
        // RACE! is chosen from the handset's menu, on the display's event thread.
        Emulator.display().getDisplay().callSerially(() -> Emulator.listener(pet).commandAction(race, pet));
        // The command was queued with callSerially onto the display's event thread, the way a menu
        // choice arrives.
        Emulator.sleep(300);
        long start = System.currentTimeMillis();
        // flush must come back within 2 s, which holds only if the command does not block the
        // event thread while waiting for the server.
        Emulator.flush();
        assertTrue(System.currentTimeMillis() - start < 2000);
        silent.close();
        // Closing the socket ends the wait, after which the pet screen must show its 7 commands
        // again.
        Emulator.waitUntil(() -> Emulator.commands(pet).size() == 7, 5000);
    }

    @Test
    public void exitEndsTheMidletOnly() {
        startNamed();
        Emulator.command("EXIT");
        Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != horse, 5000);
        assertNotSame(horse, MIDletBridge.getCurrentMIDlet());
        // EXIT must end only the MIDlet, leaving the test thread uninterrupted.
        assertFalse(Thread.currentThread().isInterrupted());
    }
}
