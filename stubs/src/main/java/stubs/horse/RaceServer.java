package stubs.horse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Horse MIDlet's online race server: a small HTTP server answering
 * {@code /~horses/cgi-bin/frame.cgi} on this machine.
 * <ul>
 * <li>join {@code id=yes&name=N&fat=F&muscle=M&power=P&spirit=S}: "OK 3" or "OK 4" (the horse's
 * number at index 3; a name already joined gets its slot again); "E" when both player slots are taken, "R" while a race runs, "F" for a
 * request it cannot read.</li>
 * <li>start {@code id=no&action=start}: "Started", and the race of the joined horses runs.</li>
 * <li>poll {@code id=no&id2=0}: the 97-character standings, the winner digit (0 for none), then per
 * horse a 20-character name and a 4-digit distance. Each poll of a running race moves every horse
 * on by a step drawn from its stats; the first past 4000 wins. The result stays for a few polls,
 * then the player slots are emptied (names of dots) for the next race.</li>
 * </ul>
 * Horses 1 and 2 are the house's own. Start: {@code java -cp target/midlets.jar
 * stubs.horse.RaceServer [port]} (default 8080).
 */
public class RaceServer {
    static final int LENGTH = 4000;
    static final String EMPTY = "....................";

    private final String[] names = {"House.Comet.........", "House.Thunder.......", EMPTY, EMPTY};
    private final int[][] stats = {{500, 400, 300, 200}, {700, 350, 250, 150}, null, null};
    private final int[] distance = new int[4];
    private final Random random = new Random();
    private boolean running;
    private int winner;
    private int shownAfterWin;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new RaceServer().start(port);
        System.out.println("Race server on http://127.0.0.1:" + port + "/~horses/cgi-bin/frame.cgi?");
    }

    /** Starts serving on 127.0.0.1 at that port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/~horses/cgi-bin/frame.cgi", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        byte[] body = answer(query).getBytes("ISO-8859-1");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    synchronized String answer(Map<String, String> q) {
        if ("yes".equals(q.get("id"))) {
            return join(q);
        }
        if ("start".equals(q.get("action"))) {
            if (stats[2] == null && stats[3] == null) {
                return "F";
            }
            running = true;
            return "Started";
        }
        if (q.containsKey("id2")) {
            return poll();
        }
        return "F";
    }

    private String join(Map<String, String> q) {
        if (running || winner > 0) {
            return "R";
        }
        String name = q.get("name");
        // A horse that joins again under its name takes its own slot back.
        String padded = (name + EMPTY).substring(0, 20);
        int slot = padded.equals(names[2]) ? 2 : padded.equals(names[3]) ? 3
                : stats[2] == null ? 2 : stats[3] == null ? 3 : -1;
        if (slot < 0) {
            return "E";
        }
        try {
            int[] s = {Integer.parseInt(q.get("fat")), Integer.parseInt(q.get("muscle")),
                Integer.parseInt(q.get("power")), Integer.parseInt(q.get("spirit"))};
            if (name == null || name.length() == 0) {
                return "F";
            }
            stats[slot] = s;
        } catch (NumberFormatException e) {
            return "F";
        }
        names[slot] = padded;
        return "OK " + (slot + 1);
    }

    private String poll() {
        if (running) {
            for (int i = 0; i < 4; i++) {
                if (stats[i] != null) {
                    distance[i] = Math.min(LENGTH, distance[i] + step(stats[i]));
                }
            }
            int best = -1;
            for (int i = 0; i < 4; i++) {
                if (distance[i] >= LENGTH && (best < 0 || distance[i] > distance[best])) {
                    best = i;
                }
            }
            if (best >= 0) {
                running = false;
                winner = best + 1;
                shownAfterWin = 3;
            }
        } else if (winner > 0 && --shownAfterWin < 0) {
            // The result has been shown: the player slots are emptied for the next race.
            winner = 0;
            for (int i = 0; i < 4; i++) {
                distance[i] = 0;
            }
            names[2] = EMPTY;
            names[3] = EMPTY;
            stats[2] = null;
            stats[3] = null;
        }
        StringBuilder s = new StringBuilder().append(winner);
        for (int i = 0; i < 4; i++) {
            s.append(names[i]);
            String d = "000" + distance[i];
            s.append(d.substring(d.length() - 4));
        }
        return s.toString();
    }

    /** A horse's step per poll: muscle, power and spirit speed it up, fat slows it down. */
    private int step(int[] s) {
        int fat = s[0], muscle = s[1], power = s[2], spirit = s[3];
        return Math.max(50, 300 + (muscle + power + spirit - fat / 2) / 4 + random.nextInt(100));
    }
}
