/*
 * Draws a download progress canvas with a grey title bar and an optional lock icon, a phone icon
 * with arcs, and a one-line message. All of it is prerendered into an off-screen image that paint
 * copies. Fonts, icons and layout numbers are static and computed once, from the size of the first
 * instance built. Each setMessage call truncates the text, advances the arc count and rebuilds the
 * frame. startAnimation runs a thread that repeats setMessage every tick, and stopAnimation ends
 * that loop and redraws once without advancing.
 */
package com.garnera.j2me.midlets.airjal.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A download progress screen. Displays flowing electrons at the phone.
 *
 */
public class ProgressScreen extends Canvas implements Runnable {

  //Loaded resources
  private static Font titleFont = null;
  private static Font messageFont = null;
  private static boolean initialized = false;

  /**
   * Shared by all instances; a missing icon resource is replaced by a 1x1 image.
   */
  private static Image lockIcon;
  private static Image phoneIcon;
  /**
   * arcStep is the phone icon height divided by 5, the gap between arcs; frameCount is how many
   * arc counts cycle, 0 through 5.
   */
  private static int arcStep;
  private static int frameCount;
  private static int iconY;
  private static int iconX;
  private static int arcOffset;

  //State
  private String title;
  private String message;
  private boolean animating = true;
  private int tickMillis = 750;
  /**
   * Number of arcs drawn in the next frame, cycled by setMessage.
   */
  private int dotCount = 0;

  private boolean showLock = false;
  private boolean iconOnRight = true;

  //Constants
  private static final int colorWhite  = 0xFFFFFF;
  private static final int colorHeader = 0x9F9F9F;
  private static final int colorGray = 0x5F5F5F;
  private static final int colorBlack = 0;

  //Cached constructions
  private Image frame = null;


  public ProgressScreen(String title) {
    // The title is drawn on one line, so newlines become spaces. A null title stays null and is
    // not drawn.
    if(title!=null) this.title = title.replace('\n', ' ');

    // load the resources
    if (!initialized) loadResources();

    this.dotCount = 0;
    this.message = "";
    // Overrides the 750 ms field default, so each instance ticks once a second.
    setTickMillis(1000);
  }

  /**
   * Builds a fresh full-screen image on each call; setMessage and stopAnimation call it, and paint
   * copies the result.
   */
  private synchronized Image buildFrame() {
    Image frame = Image.createImage(getWidth(), getHeight());
    Graphics g = frame.getGraphics();

    //Background
    g.setColor(colorWhite);
    g.fillRect(0, 0, getWidth(), getHeight());

    //Title bar
    g.setFont(titleFont);
    g.setColor(colorHeader);
    if (!showLock) g.fillRect(0, 0, getWidth(), titleFont.getHeight());
    else {
      g.fillRect(0, 0, getWidth()-lockIcon.getWidth()-2, titleFont.getHeight());
      g.setColor(colorBlack);

      //Lock icon
      g.drawLine(getWidth()-lockIcon.getWidth()-3, 0,
          getWidth()-lockIcon.getWidth()-3, titleFont.getHeight());
      g.drawImage(lockIcon, getWidth() - 1, 0, Graphics.RIGHT | Graphics.TOP);
    }


    //Title text
    g.setColor(colorBlack);
    if (title != null) g.drawString(title, 1, 0,
        Graphics.TOP | Graphics.LEFT);
    g.drawLine(0, titleFont.getHeight(), getWidth(), titleFont.getHeight());

    //Phone icon and arcs
    g.translate(iconX, iconY);
    g.drawImage(phoneIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
    // Arc i sits in a box 4(i+1)arcStep wide, centred on the icon's right edge, and is drawn from
    // 20 to -20 degrees; with arcStep 4, arc 0 spans x = iconWidth-8 to iconWidth+8 and is 8 high.
    if (iconOnRight) for (int i=0; i < dotCount; ++i) {
      g.drawArc(phoneIcon.getWidth() - 2*(i+1)*arcStep,
          -i*arcStep + arcOffset,
          4*(i+1)*arcStep,
          2*(i+1)*arcStep,
          20, -40);
    } else {
      // Cancels the horizontal shift but keeps iconY, so these arcs centre at screen x width minus
      // icon width and open to the left, from 160 to 200 degrees.
      g.translate(-g.getTranslateX(), 0);
      for (int i=0; i < dotCount; ++i) {
        g.drawArc(getWidth() - 2*(i+1)*arcStep-phoneIcon.getWidth(),
            -i*arcStep + arcOffset,
            4*(i+1)*arcStep,
            2*(i+1)*arcStep, 160, 40);
      }
    }

    // Returns to screen coordinates so the message is centred on the whole width.
    g.translate(-g.getTranslateX(), -g.getTranslateY());

    //Message text
    g.setFont(messageFont);
    int spacing = arcStep*2;
    // Short screens put the message closer under the icon.
    if (getHeight() < 80) spacing = arcStep;
    g.drawString(message, getWidth()/2, iconY + phoneIcon.getHeight() + spacing,
        Graphics.TOP | Graphics.HCENTER);

    System.gc();

    return frame;
  }

  private void loadResources() {
    //Fonts
    titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    try { phoneIcon = Image.createImage("/phone.png");}
    catch (Exception e) {
      phoneIcon = Image.createImage(1,1);
    }

    try { lockIcon = Image.createImage("/lock.png");}
    catch (Exception e) {
      lockIcon = Image.createImage(1,1);
    }

    // With a 1x1 fallback icon this is 0, so every arc has zero size.
    arcStep = phoneIcon.getHeight()/5;

    arcOffset = 0;
    // Layout is measured on the instance being constructed and kept for all later instances; low
    // screens place the icon just under the title and shift the arcs down by two steps.
    if (getHeight() > 80) iconY = titleFont.getHeight() * 2;
    else {
      iconY = titleFont.getHeight() + 3;
      arcOffset = 2 * arcStep;
    }

    iconX = getWidth()/4;
    frameCount = 6;

    initialized = true;
  }

  public void paint(Graphics g) {
    if (frame == null) frame = buildFrame();
    synchronized(frame) { g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT); }
  }

  public void run() {
    try {
      while(true) {
        // Setting the same message again advances the arcs and rebuilds the frame; the loop ends
        // once the canvas is hidden or animating is cleared, or when any exception escapes.
        setMessage(message);
        Thread.sleep(tickMillis);
        if (!isShown() || !animating) break;
      }
    } catch(Exception e) {}
  }

  public void setTickMillis(int tickMillis) {
    // Negative values are ignored; zero is accepted.
    if (tickMillis >= 0) this.tickMillis = tickMillis;
  }

  public void setShowLock(boolean show) {
    showLock = show;
  }

  public void setIconOnRight(boolean onright) {
    iconOnRight = onright;
  }

  public void startAnimation() {
    animating = true;
    Thread me = new Thread(this);
    me.start();
  }

  public void stopAnimation() {
    animating = false;
    // Redraws once so the frame shows the final message; the thread exits after its current sleep.
    frame = buildFrame();
    repaint();
  }

  public void setMessage(String message) {
    if (message == null) return;

    //Ensure the string will fit in display area
    if (messageFont.stringWidth(message) > getWidth()) {
      // Drops trailing characters until the text fits with room for the ellipsis; on a 100 px
      // screen with a 12 px ellipsis, the text is cut to at most 88 px.
      int lim = getWidth() - messageFont.stringWidth("...");
      while (messageFont.stringWidth(message) > lim)
        message = message.substring(0, message.length() - 1);
      message = message + "...";
    }

    this.message = message;

    //Advance the animation
    ++dotCount;
    // Cycles 1, 2, 3, 4, 5, 0, so the first call after construction draws one arc.
    dotCount %= frameCount;

    //Notify the display
    frame = buildFrame();

    if (isShown()) repaint();
  }

}
