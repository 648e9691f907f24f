package com.garnera.iden.midi;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The MidiPlayer class supports playing a MIDI sounds from a file or playing an
 * effect sound stored as a resource in the device.
 */
public class MidiPlayer {

    /**
     * Indicates that a MIDI or effect sound should be played continuously
     */
    public static final int PLAY_CONTINUOUS = 0;

    /**
     * Indicates that a MIDI or effect sound should be played only once
     */
    public static final int PLAY_ONCE = 1;

    /**
     * Indicates that a ring tone should be registered in the tone list
     * (available in menus)
     */
    public static final int REGISTER_ALL = 0;

    /**
     * Indicates that the ring tone should be set as the only ringer for the
     * device
     */
    public static final int REGISTER_SINGLE = 1;

    /**
     * The player of the MIDI file being played, or null
     */
    private static Player player;

    /**
     * Not instantiable; all members are static.
     */
    private MidiPlayer(){
    }

    /**
     * Plays back an audio stream from a file
     * 
     * @param midiFile
     *            Path to the MIDI file to be played back
     * @param repetitions
     *            Number of times that the sound should be played or
     *            PLAY_CONTINUOUS for continuous play back
     * @throws IllegalArgumentException
     *             If midiFile is not valid
     * @throws IOException
     *             If a problem reading the file occurs
     */
    public static void play(String midiFile, int repetitions) throws IllegalArgumentException, IOException{
        stop();
        InputStream in = MidiPlayer.class.getResourceAsStream(midiFile.startsWith("/") ? midiFile : "/" + midiFile);
        if (in == null) throw new IllegalArgumentException(midiFile);
        try {
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(repetitions == PLAY_CONTINUOUS ? -1 : repetitions);
            player.start();
        } catch (MediaException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Stops any midiFile or effects sound currently playing.
     */
    public static void stop(){
        if (player == null) return;
        try {
            player.stop();
        } catch (MediaException e) { }
        player.close();
        player = null;
    }

    
    /**
     * Plays back an MIDI sound effect from a resource included in the devices
     * memory
     * 
     * @param effectId
     *            ID of the effect to be played
     * @param volume
     *            Sound volume as a percentage of the maximum volume level
     * @param pan
     *            Sound pan of the resulting audio sound as a percentage of the
     *            maximum pan
     * @param pitch
     *            Sound pitch of the resulting audio sound in microtones where 0
     *            is no pitch shift (normal sound)
     * @param repetitions
     *            Number of times the sound should be played or
     *            PLAY_CONTINUOUS for continuous play back
     * @throws IllegalArgumentException
     *             If repetitions is less than 0 where 0 is
     *             PLAY_CONTINUOUS
     */
    public static void playEffect(int effectId, int volume, int pan, int pitch, int repetitions) throws IllegalArgumentException{
    }


    /**
     * Registers a new ring tone from a source available to the MIDI Player.
     * 
     * @param midiFile
     *            The ring tone file to register as available
     * @param restriction
     *            If REGISTER_SINGLE then the device must be restricted to the
     *            single tone being registered. If REGISTER_ALL then then the
     *            ring tone must be available as other ring tones of the device,
     *            but does not necessarily has to be set as the only option
     * @throws IllegalArgumentException
     *             If the restriction parameter is not one of REGISTER_SINGLE or
     *             REGISTER_ALL
     * @throws IOException
     *             If a problem reading the file occurs while accessing its
     *             properties
     */
    public static void registerAsRinger(String midiFile, int restriction)
            throws IllegalArgumentException, IOException{
    }
}
