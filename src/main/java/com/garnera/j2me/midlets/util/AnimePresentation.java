package com.garnera.j2me.midlets.util;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows up to MAX_FRAMES images in turn, one frame per repaint, driven by a timer
 * while the screen is shown.
 */
public class AnimePresentation extends Presentation {

    private String[] filePath; // Frames path from res folder
    private Image[] framesImages; // Frames images
    private int currentFrame; // Current animation frame
    private boolean createThread = true; // Needs to create an animation thread
    private boolean cyclic = true; // Indicate cyclic animation
    private long sleepTime;
    private Timer timer;
    private PresentationAnimeTimer timerTask;

    /* Max number of frames in animation */
    public static final byte MAX_FRAMES = 5;


    /**
     * Creates an Animation object using the given parameters
     *
     * @param parentMIDlet the MIDlet containing this AnimePresentation
     * @param filePath     the frames images files paths
     * @param exitCommand  the exit command's label key
     * @param startCommand the start command's label key
     * @param folderName   the bundle the keys are looked up in
     * @param sleepTime    the animation step
     * @param cyclic       if the animation runs indefinitely or just one time
     */
    public AnimePresentation(AbstractMIDlet parentMIDlet,
                             String[] filePath,
                             String exitCommand,
                             String startCommand,
                             String folderName,
                             long sleepTime,
                             boolean cyclic) {
        // No single image is passed to the superclass because this class paints its own frames.
        super(parentMIDlet, null, exitCommand, startCommand, folderName);

        this.filePath = filePath;
        this.sleepTime = sleepTime;
        this.cyclic = cyclic;
        // Frames are loaded once, at construction, not each time the screen is shown.
        createFrames();
    }

    /**
     * Creates an Animation object using the given parameters
     *
     * @param parentMIDlet the MIDlet containing this AnimePresentation
     * @param frames_images the frames images
     * @param exitCommand  the exit command's label key
     * @param startCommand the start command's label key
     * @param folderName   the bundle the keys are looked up in
     * @param sleepTime    the animation step
     * @param cyclic       if the animation runs indefinitely or just one time
     */
    public AnimePresentation(AbstractMIDlet parentMIDlet,
                             Image[] frames_images,
                             String exitCommand,
                             String startCommand,
                             String folderName,
                             long sleepTime,
                             boolean cyclic) {
        super(parentMIDlet, null, exitCommand, startCommand, folderName);

        this.sleepTime = sleepTime;
        this.cyclic = cyclic;
        // Frames given directly are used as they are, without the five-frame cap.
        this.framesImages = frames_images;
    }


    public void commandAction(Command c, Displayable d) {
        createThread = true;
        super.commandAction(c, d);
    }


    /**
     * Loads at most five frames, in path order. For example, seven paths give five images and the
     * last two paths are ignored.
     */
    private void createFrames() {
        if (filePath.length < MAX_FRAMES) {
            framesImages = new Image[filePath.length];
        } else // No more than 5 frames.
        {
            framesImages = new Image[MAX_FRAMES];
        }

        for (int i = 0; i < framesImages.length; i++) {
            try {
                framesImages[i] = Image.createImage(filePath[i]);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void hideNotify() {
        // Cancels the timer to stops the animation
        timer.cancel();
        timer = null;
        timerTask = null;
        System.gc();
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

        // Every paint advances the frame, so any repaint, not just the timer's, moves the
        // animation on.
        Image currentImage = framesImages[currentFrame++];

        // Drawn centred in both directions. With a screen height of 220 and an image height of
        // 100, the top edge is at 60.
        g.drawImage(currentImage, SCREEN_WIDTH / 2, (SCREEN_HEIGHT - currentImage.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        currentImage = null;

        if (currentFrame == framesImages.length) {
            if (cyclic) {
                currentFrame = 0;
            } else {
                // A one-shot animation stops its timer and steps back to the last index, so later
                // repaints keep showing the final frame.
                timer.cancel();
                currentFrame--;
            }
        }
        System.gc();
    }

    protected void showNotify() {
        // First repaint comes after sleepTime ms and then every sleepTime ms. Each showing
        // restarts from frame 0.
        timer = new Timer();
        timerTask = new PresentationAnimeTimer(this);
        timer.schedule(timerTask, sleepTime, sleepTime);
        currentFrame = 0;
    }

    /**
     * Timer task that only requests a repaint. The frame change itself happens in paint.
     */
    public class PresentationAnimeTimer extends TimerTask {

        private Canvas canvas;
        /** Creates a new instance of PresentationAnimeTimer */
        public PresentationAnimeTimer(Canvas canvas) {
            this.canvas = canvas;
        }

        public void run() {
            canvas.repaint();
        }
    }

}
