package harness;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts a MIDlet in MicroEmulator in-process and headless, the way
 * org.microemu.app.Headless does (the iDEN handset descriptor, RMS in memory,
 * the system class loader), and lets a test read the screen, press keys and
 * fire commands.
 */
public final class Emulator {
    public static final String DEVICE = "iden/device.xml";
    public static final int SOFT1 = -20, SOFT2 = -21, MENU = -22, OK = -23;

    private static String lastClass;

    private Emulator() {
    }

    /** Starts the MIDlet class; extra arguments (e.g. "-Dname=value" is not
     * MicroEmulator's: use System properties) go before the class name. */
    public static MIDlet start(String midletClass, String... args) {
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        lastClass = midletClass;
        java.util.List<String> params = new ArrayList<String>();
        params.add("--rms");
        params.add("memory");
        params.add("--appclassloader");
        params.add("system");
        for (String a : args) {
            params.add(a);
        }
        params.add(midletClass);
        // The System property emulator.device names another descriptor on the classpath.
        DeviceEntry device = new DeviceEntry("iDEN", null, System.getProperty("emulator.device", DEVICE), true, false);
        common.initParams(params, device, J2SEDevice.class);
        if (keptStores != null) {
            common.setRecordStoreManager(keptStores);
        }
        common.initMIDlet(true);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals(midletClass), 10000);
        return MIDletBridge.getCurrentMIDlet();
    }

    private static org.microemu.RecordStoreManager keptStores;

    /** Starts the MIDlet class again on the record stores of the MIDlet started last, as a
     * restart of the MIDlet on the same handset. */
    public static MIDlet restart(String midletClass, String... args) {
        keptStores = MIDletBridge.getRecordStoreManager();
        try {
            return start(midletClass, args);
        } finally {
            keptStores = null;
        }
    }

    /** Starts the MIDlet class started last again, on its record stores (exit it first, as a
     * user would). */
    public static MIDlet restart() {
        return restart(lastClass);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess d = display();
        return d == null ? null : d.getCurrent();
    }

    /** Waits up to ms for the current Displayable to be of that class (or a subclass). */
    public static <T> T waitFor(Class<T> type, long ms) {
        waitUntil(() -> type.isInstance(current()), ms);
        return type.cast(current());
    }

    /** Waits up to ms for a current Displayable with that title. */
    public static Displayable waitForTitle(String title, long ms) {
        waitUntil(() -> current() != null && title.equals(current().getTitle()), ms);
        return current();
    }

    public static boolean waitUntil(Check check, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            try {
                if (check.ok()) {
                    return true;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + ms + " ms; current screen: " + describe(current()));
            }
            sleep(20);
        }
    }

    public interface Check {
        boolean ok() throws RuntimeException;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Presses and releases a raw key code on the current screen, and waits until it is handled. */
    public static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        flush();
    }

    /** Waits until the display's event queue has handled what was put on it before. */
    public static void flush() {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Presses the key of a Canvas game action (Canvas.UP, FIRE...). */
    public static void gameKey(int action) {
        Displayable d = current();
        int code = d instanceof Canvas ? ((Canvas) d).getKeyCode(action) : 0;
        key(code);
    }

    /** Types digits and the keys '*' and '#' on the current screen. */
    public static void type(String keys) {
        for (char c : keys.toCharArray()) {
            key(c);
        }
    }

    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        flush();
    }

    @SuppressWarnings("unchecked")
    public static Vector<Command> commands(Displayable d) {
        return (Vector<Command>) invoke(d, "getCommands");
    }

    public static CommandListener listener(Displayable d) {
        return (CommandListener) invoke(d, "getCommandListener");
    }

    /** Fires the command with that label on the current screen. */
    public static void command(String label) {
        Displayable d = current();
        for (Command c : commands(d)) {
            if (label.equals(c.getLabel())) {
                fire(c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + describe(d));
    }

    /** Selects an entry of the current List and fires its select command. */
    public static void select(String entry) {
        List l = (List) current();
        for (int i = 0; i < l.size(); i++) {
            if (entry.equals(l.getString(i))) {
                l.setSelectedIndex(i, true);
                fire(List.SELECT_COMMAND, l);
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " in " + describe(l));
    }

    public static void fire(Command c, Displayable d) {
        listener(d).commandAction(c, d);
        sleep(30);
    }

    /** Paints the current screen into a 240x320 image, as the display would. */
    public static Image screenshot() {
        flush();
        Image img = Image.createImage(240, 320);
        Graphics g = img.getGraphics();
        display().paint(g);
        return img;
    }

    /** Paints the Displayable once and returns the strings its paint method draws, in order. */
    public static java.util.List<String> texts(Displayable d) {
        TextGraphics g = new TextGraphics(Image.createImage(240, 320).getGraphics());
        try {
            Method paint = null;
            for (Class<?> c = d.getClass(); paint == null; c = c.getSuperclass()) {
                try {
                    paint = c.getDeclaredMethod("paint", Graphics.class);
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
            paint.setAccessible(true);
            paint.invoke(d, g);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return g.texts;
    }

    /** Draws on an image's Graphics and records the strings drawn. */
    private static final class TextGraphics extends Graphics {
        final java.util.List<String> texts = new ArrayList<String>();
        private final Graphics g;

        TextGraphics(Graphics g) { this.g = g; }

        public void drawString(String s, int x, int y, int a) { texts.add(s); g.drawString(s, x, y, a); }
        public void drawSubstring(String s, int o, int l, int x, int y, int a) { texts.add(s.substring(o, o + l)); g.drawSubstring(s, o, l, x, y, a); }
        public void drawChar(char c, int x, int y, int a) { texts.add(String.valueOf(c)); g.drawChar(c, x, y, a); }
        public void drawChars(char[] c, int o, int l, int x, int y, int a) { texts.add(new String(c, o, l)); g.drawChars(c, o, l, x, y, a); }
        public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
        public void drawArc(int x, int y, int w, int h, int s, int a) { g.drawArc(x, y, w, h, s, a); }
        public void drawImage(Image i, int x, int y, int a) { g.drawImage(i, x, y, a); }
        public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
        public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
        public void fillArc(int x, int y, int w, int h, int s, int a) { g.fillArc(x, y, w, h, s, a); }
        public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) { g.fillTriangle(x1, y1, x2, y2, x3, y3); }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { g.drawRegion(i, sx, sy, w, h, t, x, y, a); }
        public void drawRGB(int[] d, int o, int sl, int x, int y, int w, int h, boolean p) { g.drawRGB(d, o, sl, x, y, w, h, p); }
        public void copyArea(int sx, int sy, int w, int h, int x, int y, int a) { g.copyArea(sx, sy, w, h, x, y, a); }
        public int getBlueComponent() { return g.getBlueComponent(); }
        public int getGreenComponent() { return g.getGreenComponent(); }
        public int getRedComponent() { return g.getRedComponent(); }
        public int getClipHeight() { return g.getClipHeight(); }
        public int getClipWidth() { return g.getClipWidth(); }
        public int getClipX() { return g.getClipX(); }
        public int getClipY() { return g.getClipY(); }
        public int getColor() { return g.getColor(); }
        public Font getFont() { return g.getFont(); }
        public int getGrayScale() { return g.getGrayScale(); }
        public int getStrokeStyle() { return g.getStrokeStyle(); }
        public int getTranslateX() { return g.getTranslateX(); }
        public int getTranslateY() { return g.getTranslateY(); }
        public int getDisplayColor(int c) { return g.getDisplayColor(c); }
        public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
        public void setColor(int c) { g.setColor(c); }
        public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
        public void setFont(Font f) { g.setFont(f); }
        public void setGrayScale(int v) { g.setGrayScale(v); }
        public void setStrokeStyle(int s) { g.setStrokeStyle(s); }
        public void translate(int x, int y) { g.translate(x, y); }
    }

    public static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The screen as the emulator last drew it, RGB (a Canvas that repaints only what changed shows whole here). */
    public static int shownPixel(int x, int y) {
        try {
            Field f = J2SEDeviceDisplay.class.getDeclaredField("context");
            f.setAccessible(true);
            EmulatorContext context = (EmulatorContext) f.get(DeviceFactory.getDevice().getDeviceDisplay());
            J2SEMutableImage img = (J2SEMutableImage) context.getDisplayComponent().getDisplayImage();
            return ((BufferedImage) img.getImage()).getRGB(x, y) & 0xffffff;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The media players the MIDlet has created and not closed, as MicroEmulator lists them. */
    @SuppressWarnings("unchecked")
    public static java.util.List<Player> players() {
        try {
            Field f = MIDletBridge.class.getDeclaredField("players");
            f.setAccessible(true);
            return new ArrayList<Player>((java.util.List<Player>) f.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of the object, private or not, read as the MIDlet's own code would. */
    public static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String describe(Displayable d) {
        if (d == null) {
            return "none";
        }
        StringBuilder s = new StringBuilder(d.getClass().getName());
        s.append(" \"").append(d.getTitle()).append('"');
        if (d instanceof List) {
            List l = (List) d;
            for (int i = 0; i < l.size(); i++) {
                s.append(" [").append(l.getString(i)).append(']');
            }
        }
        return s.toString();
    }

    private static Object invoke(Object target, String name) {
        try {
            Method m = Displayable.class.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
