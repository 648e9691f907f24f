package stubs;

import java.io.File;
import java.lang.reflect.Field;

import org.microemu.app.Common;
import org.microemu.app.Main;

/**
 * Starts MicroEmulator's window with the suite listed in its launcher, so that Start runs the
 * MIDlet chosen there. MicroEmulator 2.0.4 opens a jar named on its own command line again at
 * every Start, which makes a new launcher whose first entry is then started whatever was chosen;
 * here the jar is opened once, as File &gt; Open MIDlet File does, and then forgotten, so Start
 * runs the chosen entry's class from that jar.
 * <p>
 * Arguments: MicroEmulator's own options (such as {@code --device iden/device.xml}), then the
 * suite's jar.
 */
public class SuiteLauncher {
    public static void main(String[] args) throws Exception {
        String[] options = new String[args.length - 1];
        System.arraycopy(args, 0, options, 0, options.length);
        Main.main(options);
        Common.openMIDletUrlSafe(new File(args[args.length - 1]).toURI().toString());
        Field instance = Common.class.getDeclaredField("instance");
        Field url = Common.class.getDeclaredField("midletClassOrUrl");
        instance.setAccessible(true);
        url.setAccessible(true);
        url.set(instance.get(null), null);
    }
}
