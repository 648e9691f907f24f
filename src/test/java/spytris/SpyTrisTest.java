/*
 * Runs each SpyTris job once for each of the two MIDlet classes in the parameters. Tests drive the
 * emulator with keys and commands and reach into the MIDlet by reflection to read or plant its
 * grid, piece, score and speed. For multiplayer the test is itself the peer: a loopback
 * DatagramSocket sends and receives the plain texts Joingame, MoveN and Gameover, with the host on
 * port 9001 and the joiner on 9002. UDP port use is read from the kernel's tables, so a test can
 * wait for the game to open or release a port without binding it. The grid is indexed
 * grid[column][row] on a 10 by 20 board with row 19 at the bottom.
 */
package spytris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.io.Datagram;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import harness.Emulator;

/** Jobs 1-5 of both SpyTris MIDlets; the test plays the peer over loopback datagrams. */
@RunWith(Parameterized.class)
public class SpyTrisTest {
    @Parameters(name = "{0}")
    public static Iterable<String> midlets() {
        // The first name is the class in the default package and the second the packaged one;
        // JUnit builds one test instance per name.
        return Arrays.asList("SpyTris", "com.garnera.j2me.midlets.spytris.SpyTris");
    }

    private final String midletClass;
    private MIDlet midlet;

    public SpyTrisTest(String midletClass) {
        this.midletClass = midletClass;
    }

    /**
     * Every test starts a fresh MIDlet and blocks up to 10 s for its menu, so each begins on the
     * same screen.
     */
    private void start() {
        midlet = Emulator.start(midletClass);
        Emulator.waitForTitle("SpyTris Menu", 10000);
    }

    @Test
    public void singlePlayerMovesDropsClearsSpeedsUpAndEnds() throws Exception {
        start();
        Emulator.select("Single Player");
        Emulator.waitFor(Canvas.class, 5000);
        // The grid and piece arrays are the MIDlet's live objects, so later reads see each move
        // and drop as it happens.
        byte[][] grid = (byte[][]) get(midlet, "grid");
        Object piece = get(midlet, "myPiece");
        byte[] x = (byte[]) get(piece, "x"), y = (byte[]) get(piece, "y");
        int row = y[1];
        // Waiting for y[1] to grow proves the timer has dropped the piece once before the LEFT key
        // is tried.
        Emulator.waitUntil(() -> y[1] > row, 3000);
        int col = x[1];
        Emulator.gameKey(Canvas.LEFT);
        assertEquals(col - 1, x[1]);

        // With the bottom row full except where the falling piece lands, the quick drop below
        // clears exactly one line.
        clearBottomRowWithTheNextDrop(grid);
        grid[0][0] = grid[0][18] = 1; // marks in column 0
        set(midlet, "LINES", 9);
        Emulator.gameKey(Canvas.DOWN);
        Emulator.waitUntil(() -> (Integer) get(midlet, "SCORE") == 10, 2000);
        assertEquals(2, get(midlet, "GAME_SPEED"));
        // the marks moved down a row: both ends of the 10x20 board of 16-pixel cells show on 240x320
        assertEquals(0xFFA0A0, Emulator.shownPixel(10, 24));
        assertEquals(0xFFA0A0, Emulator.shownPixel(10, 312));

        grid[5][1] = 1; // the next piece has no room
        Emulator.key('0');
        // The Game Over form is expected to hold exactly these three string items, the last being
        // the single-player loss text.
        assertEquals(Arrays.asList("Score:10 ", "Lines:10 ", "Sorry, Love."), texts(Emulator.waitForTitle("Game Over", 3000)));
        Emulator.command("Menu");
        Emulator.waitForTitle("SpyTris Menu", 2000);
    }

    @Test
    public void hostWaitsOn9001CancelStopsAndAJoinStartsTheGame() throws Exception {
        start();
        Emulator.select("Host Multiplayer");
        Emulator.waitForTitle("Please Wait", 2000);
        // Hosting opens port 9001 to wait for a join; Cancel must release it before the peer
        // socket is set up.
        Emulator.waitUntil(() -> inUse(9001), 3000);
        Emulator.command("Cancel");
        Emulator.waitForTitle("SpyTris Menu", 2000);
        Emulator.waitUntil(() -> !inUse(9001), 3000);

        try (DatagramSocket peer = bind(9002)) {
            host(peer);
            // Gameover from the peer can end the hosted game only if the peer's Joingame started
            // it.
            send(peer, "Gameover", 9001);
            Emulator.waitForTitle("Game Over", 3000);
        }
    }

    @Test
    public void joinSendsJoingameToTheHostAndALossTellsIt() throws Exception {
        start();
        // Here the peer holds the host port 9001, so the joining MIDlet sends to it and listens on
        // 9002.
        try (DatagramSocket peer = bind(9001)) {
            join(peer);
            ((byte[][]) get(midlet, "grid"))[5][1] = 1;
            Emulator.key('0');
            assertEquals("Sorry, Love.", texts(Emulator.waitForTitle("Game Over", 3000)).get(2));
            // The loss must also reach the peer as Gameover; receive fails after the socket's 3 s
            // timeout if it never comes.
            assertEquals("Gameover", receive(peer));
            Emulator.waitUntil(() -> !inUse(9002), 3000); // and stops listening
        }
    }

    @Test
    public void aLossByThePeersMoveClosesTheConnectionsSoJoinWorksAgain() throws Exception {
        start();
        try (DatagramSocket peer = bind(9001)) {
            join(peer);
            // At speed 10 the loss is told within 50 ms, while the data thread sleeps after the Move.
            set(midlet, "GAME_SPEED", 10);
            Emulator.sleep(1000);
            ((byte[][]) get(midlet, "grid"))[0][0] = 1; // the incoming line pushes it off the board
            // Move1 sends one line to this side, so the loss comes from the peer's move rather
            // than from a drop.
            send(peer, "Move1", 9002);
            assertEquals("Sorry, Love.", texts(Emulator.waitForTitle("Game Over", 3000)).get(2));
            assertEquals("Gameover", receive(peer));
            Emulator.waitUntil(() -> !inUse(9002), 3000);
            Emulator.command("Menu");
            Emulator.waitForTitle("SpyTris Menu", 2000);
            // A second join on the same MIDlet, with the same peer socket, works only if the loss
            // closed both connections.
            join(peer);
            send(peer, "Gameover", 9002);
            Emulator.waitForTitle("Game Over", 3000);
        }
    }

    @Test
    public void aKeyPressedWhileThePieceDropsKeepsTheGameGoing() throws Exception {
        start();
        Emulator.select("Single Player");
        Canvas canvas = Emulator.waitFor(Canvas.class, 5000);
        byte[] y = (byte[]) get(get(midlet, "myPiece"), "y");
        // The display thread is held while a key waits on it and the next drop awaits its repaint.
        CountDownLatch held = new CountDownLatch(1);
        // callSerially queues a task that blocks the display thread on the latch until countDown.
        Emulator.display().getDisplay().callSerially(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // keyPressed is called from the test thread while the display thread is held, and 1.2 s
        // passes before release.
        Emulator.display().keyPressed(canvas.getKeyCode(Canvas.LEFT));
        Emulator.sleep(1200);
        // Once the held task ends, the piece must still keep falling, so neither the key nor the
        // drop may stay stuck.
        held.countDown();
        int row = y[1];
        Emulator.waitUntil(() -> y[1] > row, 3000);
    }

    @Test
    public void aRefusedTurnLeavesTheShapeSoTheOtherTurnStillTurns() throws Exception {
        start();
        Emulator.select("Single Player");
        Emulator.waitFor(Canvas.class, 5000);
        set(midlet, "gamePaused", true); // no drops
        Object piece = get(midlet, "myPiece");
        // Each '0' quick-drops the current piece so that a new one spawns; the loop stops at the
        // first piece whose type is not 4.
        while ((Integer) get(piece, "type") == 4) {
            Emulator.key('0'); // the square turns in place: the next piece
        }
        byte[][] grid = (byte[][]) get(midlet, "grid");
        byte[] x = (byte[]) get(piece, "x"), y = (byte[]) get(piece, "y");
        String spawn = Arrays.toString(x) + Arrays.toString(y);
        // Rows 0 to 5 of every column are filled, and then only the piece's four cells are
        // emptied, so any turn of the paused piece meets a filled cell.
        for (int c = 0; c < 10; c++) {
            Arrays.fill(grid[c], 0, 6, (byte) 1);
        }
        for (int i = 0; i < 4; i++) {
            grid[x[i]][y[i]] = 0;
        }
        Emulator.key('1'); // walled in all round: refused
        // A refused turn must leave both coordinate arrays exactly as they were at spawn.
        assertEquals(spawn, Arrays.toString(x) + Arrays.toString(y));
        for (int c = 0; c < 10; c++) {
            Arrays.fill(grid[c], 0, 6, (byte) 0);
        }
        // With the walls gone, the other turn key must change the shape, so the refusal left
        // nothing that blocks later turns.
        Emulator.key('3');
        assertNotEquals(spawn, Arrays.toString(x) + Arrays.toString(y));
    }

    @Test
    public void linesGoToThePeerAndThePeersLossIsAWin() throws Exception {
        start();
        try (DatagramSocket peer = bind(9002)) {
            host(peer);
            awaitListening();
            byte[][] grid = (byte[][]) get(midlet, "grid");
            clearBottomRowWithTheNextDrop(grid);
            Emulator.gameKey(Canvas.DOWN);
            // One cleared line is reported to the peer as Move1.
            assertEquals("Move1", receive(peer));

            // The bottom row is copied before the peer's lines arrive so that its shift upward can
            // be checked.
            byte[] bottom = new byte[10];
            for (int c = 0; c < 10; c++) {
                bottom[c] = grid[c][19];
            }
            // Move2 pushes two rows in from the bottom, each with 9 of 10 cells filled, and the
            // old bottom row is expected to rise two rows to 17.
            send(peer, "Move2", 9001);
            Emulator.waitUntil(() -> filled(grid, 18) == 9 && filled(grid, 19) == 9, 2000);
            for (int c = 0; c < 10; c++) {
                assertEquals(bottom[c], grid[c][17]);
            }

            send(peer, "Gameover", 9001);
            // On this side the peer's Gameover counts as a win.
            assertEquals("You won, Baby!", texts(Emulator.waitForTitle("Game Over", 3000)).get(2));
        }
    }

    @Test
    public void joingameFromADeviceThatWritesDatagramAddressesGivesThePeersHost() throws Exception {
        start();
        Object dataThread = get(midlet, "myDataThread");
        // The Datagram proxy answers getAddress with a datagram URL, getData with the Joingame
        // bytes, and every other method with 8, the byte count of Joingame.
        Object joingame = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Datagram.class},
                (p, m, a) -> m.getName().equals("getAddress") ? "datagram://127.0.0.1:9002"
                        : m.getName().equals("getData") ? "Joingame".getBytes() : (Object) 8);
        set(midlet, "listenDatagram", joingame);
        Method parse = dataThread.getClass().getDeclaredMethod("parseDatagram");
        parse.setAccessible(true);
        // parseDatagram is invoked directly on the data thread and reads the planted
        // listenDatagram instead of a received one.
        parse.invoke(dataThread);
        set(dataThread, "dataThreadState", 0);
        // Only the host part of the URL, without scheme or port, is expected in destIPAddr.
        assertEquals("127.0.0.1", get(midlet, "destIPAddr"));
    }

    @Test
    public void instructionsListTheKeysAndGrooveReturns() {
        start();
        Emulator.select("Instructions");
        // The instructions form is expected to hold exactly these four key lines in this order.
        assertEquals(Arrays.asList("L,4,R,6:Move", "U,1,3,5:Rotate", "8,9:Single Drop", "D,7,0:Quick Drop"),
                texts(Emulator.waitForTitle("Instructions", 2000)));
        Emulator.command("Groove");
        Emulator.waitForTitle("SpyTris Menu", 2000);
    }

    /** Fills the bottom row but for the cells the current piece lands on. */
    private void clearBottomRowWithTheNextDrop(byte[][] grid) {
        Object piece = get(midlet, "myPiece");
        byte[] x = (byte[]) get(piece, "x"), y = (byte[]) get(piece, "y");
        // drop is the number of rows the piece falls before its lowest cell reaches row 19; a
        // lowest y of 1 gives 18, so only cells with y 1 land on row 19 and are left empty.
        int drop = 19 - Math.max(Math.max(y[0], y[1]), Math.max(y[2], y[3]));
        for (int c = 0; c < 10; c++) {
            grid[c][19] = 1;
        }
        for (int i = 0; i < 4; i++) {
            if (y[i] + drop == 19) {
                grid[x[i]][19] = 0;
            }
        }
    }

    private static int filled(byte[][] grid, int row) {
        int n = 0;
        for (int c = 0; c < 10; c++) {
            // Counts the cells of one row holding any positive value; the full row is 10.
            n += grid[c][row] > 0 ? 1 : 0;
        }
        return n;
    }

    /** Waits until the game is connected and the data thread, which sleeps 500 ms after each
     * datagram, receives again: a loss tells the peer, then wakes that receive to close. */
    private void awaitListening() {
        Object dataThread = get(midlet, "myDataThread");
        // Waits for data-thread state 3 and then 600 ms, which is longer than its 500 ms sleep, so
        // the thread is back in its receive.
        Emulator.waitUntil(() -> (Integer) get(dataThread, "dataThreadState") == 3, 3000);
        Emulator.sleep(600);
    }

    /** Joins the game that the peer socket hosts on 9001, until the data thread receives. */
    private void join(DatagramSocket peer) throws Exception {
        Emulator.select("Join Multiplayer");
        Form ip = (Form) Emulator.waitForTitle("IP Entry", 2000);
        ((TextField) ip.get(0)).setString("127.0.0.1");
        Emulator.command("Groove");
        assertEquals("Joingame", receive(peer));
        Emulator.waitFor(Canvas.class, 3000);
        awaitListening();
    }

    /** Hosts a game and joins it from the peer socket, as a joining handset does. */
    private void host(DatagramSocket peer) throws Exception {
        Emulator.select("Host Multiplayer");
        Emulator.waitUntil(() -> inUse(9001), 3000);
        send(peer, "Joingame", 9001);
        Emulator.waitFor(Canvas.class, 3000);
    }

    private static void send(DatagramSocket from, String msg, int port) throws Exception {
        // msg.length() is used as the byte count; it matches getBytes() because every message here
        // is ASCII.
        from.send(new DatagramPacket(msg.getBytes(), msg.length(), InetAddress.getLoopbackAddress(), port));
    }

    private static String receive(DatagramSocket s) throws Exception {
        // The 64-byte buffer holds every message here; a longer datagram would be cut to 64.
        DatagramPacket p = new DatagramPacket(new byte[64], 64);
        s.receive(p);
        return new String(p.getData(), 0, p.getLength());
    }

    /** Binds the port once the previous game has let it go. */
    private static DatagramSocket bind(int port) throws Exception {
        // Waits until the port is free before binding, so a socket from the previous game cannot
        // make the bind fail.
        Emulator.waitUntil(() -> !inUse(port), 3000);
        DatagramSocket s = new DatagramSocket(port);
        // With the 3 s timeout, a receive that gets nothing throws instead of hanging the test.
        s.setSoTimeout(3000);
        return s;
    }

    /** Whether a socket on this machine has the UDP port, read from Linux's tables without binding it. */
    private static boolean inUse(int port) {
        try {
            for (String table : new String[] {"/proc/net/udp", "/proc/net/udp6"}) {
                for (String line : Files.readAllLines(Paths.get(table))) {
                    // Field 1 of each row is the local address as hex IP:PORT with four uppercase
                    // port digits, so 9001 matches ":2329"; the header row never matches.
                    if (line.trim().split("\\s+")[1].endsWith(String.format(":%04X", port))) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            // Wrapped unchecked so the check can run inside waitUntil lambdas.
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> texts(Displayable d) {
        Form f = (Form) d;
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < f.size(); i++) {
            // Every item is cast to StringItem, so a form holding any other kind of item fails
            // with a ClassCastException.
            t.add(((StringItem) f.get(i)).getText());
        }
        return t;
    }

    static Field field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so inherited fields are not
        // found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Checked reflection errors become IllegalStateException so that get can be called inside the
     * waitUntil lambdas.
     */
    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object o, String name, Object v) throws Exception {
        field(o, name).set(o, v);
    }
}
