/*
 * Stand-in for the handset's MMAPI (JSR-135) VideoControl, which MicroEmulator 2.0.4 lacks:
 * only the members the suite calls. The image player in javax.microedition.media implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);

    byte[] getSnapshot(String imageType) throws MediaException;
}
