/*
 * Shows a splash logo with a status line beneath it and, while running, a row of dots that grows
 * on a background thread. Each setStatus call re-renders the whole screen into a cached image that
 * paint copies. The animation thread reuses setStatus to redraw every half second until stop is
 * called or the canvas is hidden.
 */
package com.garnera.j2me.midlets.airjal.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
  * The initial AirJAL screen, showing simple status info while connecting to
  * the server.
  *
  *
  */

public class StatusScreen extends Canvas implements Runnable {

  //Cached constructions
  Image frame = null;
  Image logo = null;
  String status = "";

  /**
   * Grows by two dots each tick and restarts at two.
   */
  StringBuffer dots = new StringBuffer("..");
  Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  //Constants
  private static final int colorWhite  = 0xFFFFFF;
  private static final int colorBlack = 0;
  private static final int delayMillis = 500;    //0.5 second tick

  boolean running = false;

  public StatusScreen() {

    // load the resources
    try { logo = Image.createImage("/airjal.png"); }
    catch (Exception e) {
      logo = Image.createImage(1, 1);
    }
  }

  private Image renderFrame() {
    Image frame = Image.createImage(getWidth(), getHeight());
    Graphics g = frame.getGraphics();

    //Background
    g.setColor(colorWhite);
    g.fillRect(0, 0, getWidth(), getHeight());

    //Splash logo
    g.drawImage(logo, getWidth()/2, 0, Graphics.TOP | Graphics.HCENTER);

    //Footer background
    g.setColor(colorWhite);
    g.fillRect(0, getHeight() - 24 - 3,
        getWidth(), 24 + 3);

    //Footer text
    g.setColor(colorBlack);
    g.setFont(smallFont);
    g.drawString(status, getWidth()/2, logo.getHeight() + smallFont.getHeight()/2,
        Graphics.TOP | Graphics.HCENTER);

    // The dots sit half a line below the status text and are drawn only while running.
    if (running) g.drawString(dots.toString(), getWidth()/2, logo.getHeight() + smallFont.getHeight(),
      Graphics.TOP | Graphics.HCENTER);

    return frame;
  }

  public void paint(Graphics g) {
    if (frame == null) frame = renderFrame();

    g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  public void run() {
    try {
      while(true) {
        dots.append("..");
        // Once the dots are wider than two thirds of the screen they restart; only this reset
        // depends on the width test, and the redraw, sleep and exit check happen every tick.
        if (smallFont.stringWidth(dots.toString()) > getWidth() - getWidth()/3)
          dots = new StringBuffer("..");
          setStatus(status);

          Thread.sleep(delayMillis);
          if (!isShown() || !running) break;
        }
    } catch(Exception e) {}
  }

  public void setStatus(String status) {
    this.status = status;
    frame = renderFrame();

    // The frame is rebuilt even while hidden, so a later paint shows the current text.
    if (isShown()) repaint();
  }

  public void startAnimation() {
    // Set before the thread starts, so a stop() that follows at once is kept.
    running = true;
    Thread me = new Thread(this);
    me.start();
  }

  public void stop() {
    // Only clears the flag; the thread exits after its current sleep, and the last dots stay drawn
    // until the next setStatus.
    running = false;
  }
}
