/*
 * Stand-in for the handset's MMAPI Manager, loaded in place of MicroEmulator's (the suite jar comes
 * first on the class path). Image types get the handset's image player (ImagePlayer); audio types
 * are handed on to MicroEmulator's own players, as its Manager does.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {
    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("image/jpeg") || type.equals("image/x-rgb565")) {
            return new ImagePlayer(stream, type);
        }
        Player player = null;
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer sampled = new SampledAudioPlayer();
            sampled.open(stream, type);
            player = sampled;
        } else if (type.equals("audio/midi")) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            midi.open(stream, type);
            player = midi;
        }
        if (player != null) {
            MIDletBridge.addMediaPlayer(player);
        }
        return player;
    }
}
