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
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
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
        java.util.List<String> params = new ArrayList<String>();
        params.add("--rms");
        params.add("memory");
        params.add("--appclassloader");
        params.add("system");
        for (String a : args) {
            params.add(a);
        }
        params.add(midletClass);
        DeviceEntry device = new DeviceEntry("iDEN 240x320", null, DEVICE, true, false);
        common.initParams(params, device, J2SEDevice.class);
        common.initMIDlet(true);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals(midletClass), 10000);
        return MIDletBridge.getCurrentMIDlet();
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

    /** Presses and releases a raw key code on the current screen. */
    public static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        sleep(30);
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
        sleep(30);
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
        Image img = Image.createImage(240, 320);
        Graphics g = img.getGraphics();
        display().paint(g);
        return img;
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
