/*
 * Holds shared constants for the notepad screens: the localization file name, the title length
 * limit and the Command objects, whose labels are read from that file when the class loads. A
 * static block also cuts four splash frames from one bundled image into splashImages.
 */
package com.garnera.j2me.midlets.notepad;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class NotepadConstants
{

    /** This controls whether or not debug is enabled. */
    public static final boolean DEBUG = true;

    /** Field corresponding to the preferences properties file */
    public static final String FILE_I18N = "com.garnera.j2me.midlets.notepad.languages.Notepad";

    /**
     * NotepadMIDlet uses this as the maximum length of the note title field on its second screen.
     */
    public static final byte MAXIMUM_FILE_NAME_SIZE = 8;

    // ==== COMMANDS ====================================================================================
    public static final Command SELECT_COMMAND = new Command(com.garnera.j2me.midlets.util.ResourceBundle.getString(
                    FILE_I18N, "012"), Command.OK, 1);

    public static final Command DONE_COMMAND = new Command(com.garnera.j2me.midlets.util.ResourceBundle.getString(
                    FILE_I18N, "016"), Command.OK, 1);

    public static final Command CANCEL_COMMAND = new Command(com.garnera.j2me.midlets.util.ResourceBundle.getString(
                    FILE_I18N, "017"), Command.CANCEL, 2);

    public static final Command YES_COMMAND = new Command(com.garnera.j2me.midlets.util.ResourceBundle.getString(FILE_I18N,
                    "018"), Command.OK, 2);

    public static final Command NO_COMMAND = new Command(com.garnera.j2me.midlets.util.ResourceBundle.getString(FILE_I18N,
                    "019"), Command.CANCEL, 1);

    public static final Command EXIT_COMMAND = new Command(com.garnera.j2me.midlets.util.ResourceBundle.getString(
                    FILE_I18N, "020"), Command.EXIT, 2);

    public static final Command BACK_COMMAND = new Command(com.garnera.j2me.midlets.util.ResourceBundle.getString(
                    FILE_I18N, "022"), Command.BACK, 2);

    /**
     * A command with an empty label; NotepadMIDlet adds it to the eighth screen.
     */
    public static final Command EMPTY_COMMAND = new Command("", Command.OK, 1);

    public static final Command SAVE_COMMAND = new Command(com.garnera.j2me.midlets.util.ResourceBundle.getString(FILE_I18N,
                    "033"), Command.OK, 1);

    /**
     * Filled by loadColorResources with four frames; all four stay null if the source image fails
     * to load.
     */
    public static final Image[] splashImages = new Image[4];

    /**
     * Private constructor that prevents instantiation
     * */
    private NotepadConstants()
    {

    }

    /**
     * Draws the icon shifted left and up by the edge offsets into a new mutable image of the given
     * size, so only that rectangle remains. Example: leftEdge 96 with width 96 keeps source
     * columns 96 to 191.
     */
    private static Image clip(final Image icon, final int leftEdge, final int topEdge, final int imageWidth,
        final int imageHeight)
    {
        Image result = Image.createImage(imageWidth, imageHeight);
        Graphics g = result.getGraphics();
        g.drawImage(icon, -leftEdge, -topEdge, Graphics.TOP | Graphics.LEFT);
        return result;
    }

    public static void loadColorResources()
    {
        Image iconBar = null;

        try
        {
            iconBar = Image.createImage("/com/garnera/j2me/midlets/notepad/notepadall.png");
        }
        catch (Exception e)
        {
            // On failure the error is printed and the method returns early, leaving splashImages
            // unfilled.
            System.out.println("ERROR: IOException at loadColorImages()");
            e.printStackTrace();
            return;
        }

        // Each frame is 96 by 54 pixels, taken side by side along the top of the source at x 0,
        // 96, 192 and 288.
        splashImages[0] = clip(iconBar, 0, 0, 96, 54);
        splashImages[1] = clip(iconBar, 96, 0, 96, 54);
        splashImages[2] = clip(iconBar, 192, 0, 96, 54);
        splashImages[3] = clip(iconBar, 288, 0, 96, 54);
    }

    /**
     * This runs on the first use of the class, after the static fields above it. splashImages
     * therefore already exists when it is filled; placed above that declaration, it would find a
     * null array.
     */
    static
    {
        loadColorResources();
    }

}
