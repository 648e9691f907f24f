package com.garnera.j2me.midlets.clock;

import com.garnera.j2me.midlets.util.Presentation;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Constants used in this class: cursor location in screen, image position, 
 * handled keys, etc. In order to explain locations it is necessary to 
 * explain that image coordinate system consists of 2 coordinates: Screen
 * coordinates, which are its relative position to the screen coordinates, and
 * Map coordinate, which are constants. Also, it is important to notice that
 * variables related to the cursor must be increased or decreased depending on
 * whether the map will be moved or the cursor itself moved. These variables
 * are: cursorMapXpos and cursorMapYpos. This is done since a user 
 * may reach the screen limits more than once.
 * 
 * In this class, 2 "modes" are considered: Cursor "scrolling" through the 
 * image or image "scrolling" behind the cursor. So, the modes are considered
 * in that way: if the user uses left or right arrow and the cursor has not 
 * reached the left/right screen limits, then the cursor is moved rather than
 * the image. Otherwise, the image is moved. 
 * 
 * Additional information: when the map does not fit on the screen together
 * with the fixed title/command area, the drawable area is reduced so that
 * this fixed area is not used for drawing the image, the cursor, etc.
 */
public class ScrollingMap extends Canvas implements CommandListener, Runnable {

  /**
   * Image position relative to screen coordinates system (posX, posY)
   */
  private int posX, posY; 
  
  /**
   * Cursor location relative to screen coordinates system (cursorXpos, cursorYpos)
   */
  private int cursorXpos, cursorYpos;
  
  /**
   * Image to be drawn
   */
  private Image mapImg;
  
  /**
   * Height of the area where the map is drawn. It is smaller than the screen
   * height when a fixed title/command area needs to be kept free.
   */
  private int drawableAreaHeight;
  
  /**
   * Cursor location relative to map coordinate system
   */
  private int cursorMapXpos, cursorMapYpos;
  
  private boolean repeatLeft, repeatRight, repeatDown, repeatUp;

  private boolean run = false;
  
  //Height reserved for the fixed area (title area, for instance).
  private static final int FIXED_DRAWABLE_AREA = 29;
  
  //*** Held Time Check (for blink) Logic  
  /**
   * This is a constant used with blinkTimer to know when cursor or region
   * may be blinked. BLINK_TIMER_CONSTANT is measured in milliseconds 
   */
  private static final int BLINK_TIMER_CONSTANT = 500;
  
  /**
   * System time (in milliseconds) when the current blink cycle started.
   */
  private long blinkTimer;
  
  /**
   * Rule kept by every move: cursorMapXpos == cursorXpos - posX and cursorMapYpos == cursorYpos -
   * posY. A move changes the cursor and map coordinate together, or the image offset and map
   * coordinate in opposite directions.
   */
  public ScrollingMap() {    
    mapImg = PhoneClockConstants.map;
    
    //The image is initially centered horizontally on the screen.
    posX = -( (mapImg.getWidth() / 2) - (PhoneClockConstants.screen_width / 2) );
    posY = 0;        
    
    if ((mapImg.getHeight() + FIXED_DRAWABLE_AREA) > PhoneClockConstants.screen_height) {
      // Shrinks the map area only when the map plus the 29-pixel fixed area is taller than the
      // screen. For phone 1, 10 pixels are given back, so with a 220-pixel screen the area is 201
      // instead of 191.
      if (PhoneClockConstants.phone == Presentation.PANTHER2_PHONE) {
        drawableAreaHeight = PhoneClockConstants.screen_height - FIXED_DRAWABLE_AREA + 10;
      }
      else {
        drawableAreaHeight = PhoneClockConstants.screen_height - FIXED_DRAWABLE_AREA;
      }
    }
    else {
      drawableAreaHeight = PhoneClockConstants.screen_height;
    }
    
    //Cursor is drawn in the center of the screen in the drawableArea
    cursorXpos = PhoneClockConstants.screen_width / 2;
    cursorYpos = drawableAreaHeight / 2;
    
    //Cursor location on map by default is the horizontal center of the image
    //and the vertical center of the drawable area
    cursorMapXpos = mapImg.getWidth() / 2;
    // This equals cursorYpos because posY starts at 0, which keeps the cursor/map rule true from
    // the start.
    cursorMapYpos = drawableAreaHeight / 2;
    
    addCommand(PhoneClockConstants.EMPTY_COMMAND);
    addCommand(PhoneClockConstants.BACK_COMMAND);        
    
    setCommandListener(this);
  }

  public void commandAction(Command command, Displayable displayable) {    

    if (command == PhoneClockConstants.BACK_COMMAND) {
      // Clears the flag first so the repaint loop in run() exits.
      run = false;
      PhoneClockManager.getInstance().changeScreen(2);
    }    
  }
  
  /**
   * Check if a 4x4 region following the CROSS_CURSOR
   * intersect the rectangle defined by its corners.
   * 
   * The rectangle view describes its corners as follow: 
   *                
   *  c1(minX, minY)  c2(maxX, minY)
   *  
   *  c3(minX, maxY)  c4(maxX, maxY) 
   * 
   * The rectangle is that delimited by x:{minX, maxX} and y:{minY, maxY}
   * 
   * @param minX minimum x value of the rectangle
   * @param maxX maximum x value of the rectangle
   * @param minY minimum y value of the rectangle
   * @param maxY maximum y value of the rectangle
   * @return true if the cursor region intersects the rectangle
   */
  private boolean cursorIntersection(int minX, int maxX, int minY, int maxY) {
    // The cursor region spans mapPos-2 to mapPos+1 on each axis, with all bounds inclusive. A
    // cursor at x=15 covers 13..16 and so touches a box whose minX is 16.
    if (((cursorMapYpos + 2) - 1) < minY)  return false;
    if ((cursorMapYpos - 2) > maxY)        return false;
    if (((cursorMapXpos + 2) - 1) < minX)  return false;
    if ((cursorMapXpos - 2) > maxX)        return false;
    
    return true;
  }
  
  /**
   * Draw the cross cursor: a red cross with arms of 4 pixels, overlaid by
   * a white cross with arms of 2 pixels (only aesthetic).
   * 
   * @param g graphics class to draw the cursor
   */
  private void drawCursor(Graphics g) {
    g.setColor(0xFF0000);
    g.drawLine(cursorXpos, cursorYpos - 4, cursorXpos, cursorYpos + 4);
    g.drawLine(cursorXpos - 4, cursorYpos, cursorXpos + 4, cursorYpos);    
    
    g.setColor(0xFFFFFF);
    g.drawLine(cursorXpos, cursorYpos - 2, cursorXpos, cursorYpos + 2);
    g.drawLine(cursorXpos - 2, cursorYpos, cursorXpos + 2, cursorYpos);    
  }
  
  /** 
   * Draw a blink-like area given a position in map coordinates. currTime is
   * the current time (in milliseconds) and BLINK_TIMER_CONSTANT is used to
   * know if it is time or not to draw the region
   * 
   * @param g graphics class to draw the time region
   * @param relPosX position where the Time Region will be drawn
   * @param relPosY position where the Time Region will be drawn
   */
  private void drawRegion(Graphics g, int relPosX, int relPosY) {   
    long currTime = System.currentTimeMillis();
    long elapsedTimer = currTime - blinkTimer;
    
    // The marker shows only from 500 ms to 1000 ms into each cycle. At 1000 ms the cycle restarts,
    // so it blinks half on and half off once per second.
    if (elapsedTimer >= BLINK_TIMER_CONSTANT) {       
      //Draw a region indicating the time zone.
      g.setColor(255, 255, 255);  
      
      if (elapsedTimer >= 1000) {      
        blinkTimer = currTime; //whenever a 1 sec is elapsed, reset the timer            
      }
      
      // Converts map coordinates to screen coordinates. A region at x=100 with posX=-32 is drawn
      // at x=68.
      final int absX = relPosX + posX;
      final int absY = relPosY + posY;
      
      g.drawLine(absX - 2, absY, absX + 2, absY);
      g.drawLine(absX, absY - 2, absX, absY + 2);      
    }
  }
  
  /**
   * Given the cursor location on the map (cursorMapXpos, cursorMapYpos), get
   * the worldMapCoordTable[i] region it is in.
   * 
   * @return {x, y, i} if the cursor is in region i, null otherwise
   */
  private int[] intersect() {        
    int i;
    int x = 0, y = 0;   
    final int TOLERANCE = 4;
    final int worldCoordSize = PhoneClockConstants.worldMapCoordTable.length;
    
    /*
     * Check if cursor location is in any rectangle of TOLERANCE around the
     * region coordinates. If it is so, return the region coordinates and index
     */
    for (i = 0; i < worldCoordSize; i++) {
      x = PhoneClockConstants.worldMapCoordTable[i][0];
      y = PhoneClockConstants.worldMapCoordTable[i][1];
  
      // Regions are tested in table order and the first match wins, so where two tolerance boxes
      // overlap, the lower index is reported.
      if (cursorIntersection(x - TOLERANCE, 
                             x + TOLERANCE,
                             y - TOLERANCE, 
                             y + TOLERANCE)) {
        return new int[] {x, y, i};
      }
    }
    
    return null;
  }
     
  public void keyPressed(int keyCode) {

    //repeatDown decreases the y coordinate and repeatUp increases it
    switch(getGameAction(keyCode)) {
      case UP:
        repeatDown = true;
        break;
      case LEFT: 
        repeatLeft = true;
        break;
      case RIGHT:
        repeatRight = true;      
        break;
      case DOWN:
        repeatUp = true;
        break;    
      default:
        break;          
    }   
  }

  public void keyReleased(int keyCode) {
    // Releasing any key stops movement in all four directions.
    repeatLeft = false;
    repeatRight = false;
    repeatDown = false;
    repeatUp = false;
  }
    
  public void paint(Graphics g) {    
    final Calendar calendar = Calendar.getInstance();
    final PhoneClockPersistence oPhoneClockPersistence = PhoneClockPersistence.getInstance();
    
    long intervalTable = 0L;
    long gmt = 0L;
    long localTime = 0L;
    long desiredTime = 0L;
    int hour = 0;
    int minute = 0;
    String amOrPm = "";          
    
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
        Font.SIZE_SMALL));      
    
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, PhoneClockConstants.screen_width,
        PhoneClockConstants.screen_height);
    
    // Runs before drawing, so each frame shows the position after this step's move.
    update();      
    
    /*
     * Draw local time.
     * Check if 12 Hr or 24 Hr needs to be drawn. 0.AM, 1.PM.
     */
    intervalTable = PhoneClockConstants.timeZoneTimeTable[oPhoneClockPersistence.localTimeZone][0];
    gmt = PhoneClockConstants.timeZoneTimeTable[oPhoneClockPersistence.localTimeZone][1];
          
    if (oPhoneClockPersistence.is24Hours) {
      hour = calendar.get(Calendar.HOUR_OF_DAY);
    } 
    else {
      hour = (calendar.get(Calendar.HOUR) + 11) % 12 + 1;
      amOrPm = calendar.get(Calendar.AM_PM) == 0 ? "am" : "pm";
    }     
    
    minute = calendar.get(Calendar.MINUTE);      
    
    //Local time is taken directly from the device clock
    if (PhoneClockConstants.phone!=Presentation.PANTHER2_PHONE){
      g.setColor(0);
      // Drawn before the clip is narrowed, so it can sit in the fixed area below the map.
      g.drawString(new StringBuffer(String.valueOf(oPhoneClockPersistence.localTimeName))
      .append(" ")
      .append(hour)
      .append(":")
      .append(minute < 10 ? "0" : "")
      .append(minute)
      .append(amOrPm) 
      .append(" ")              
      .append(PhoneClockConstants.getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)))
      .toString(), 0, PhoneClockConstants.screen_height, Graphics.BOTTOM | Graphics.LEFT);      
      
    }    

    /*
     * The Map is drawn 
     */
    g.setClip(0, 0, PhoneClockConstants.screen_width, drawableAreaHeight);
    g.drawImage(mapImg, posX, posY, Graphics.TOP | Graphics.LEFT); 

    /*
     * Show a blink-like rectangle on the Time Zone and calculate Day and 
     * Time for that region. First of all, check if any of the Time Zones
     * is under the cursor.
     */
    int[] region = intersect();
    
    if (region != null) {
      //Draw a region indicating the time zone.
      drawRegion(g, region[0], region[1]);

      // Reuses the same Calendar. The local hour and minute were already drawn, so overwriting its
      // time here is harmless.
      calendar.setTime(PhoneClockConstants.getRegionTime(intervalTable, 
                                                         gmt, 
                                                         PhoneClockConstants.timeZoneTimeTable[region[2]][0], 
                                                         PhoneClockConstants.timeZoneTimeTable[region[2]][1], 
                                                         (byte)0));
      
      /* Check if 12 Hr or 24 Hr needs to be drawn. 
       * 0.AM, 1.PM. */
      if (oPhoneClockPersistence.is24Hours) {
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Reset because the local-time pass may have left "am" or "pm" in this variable.
        amOrPm = "";
      }
      else {
        // Calendar.HOUR runs 0-11; 0 is shown as 12.
        hour = (calendar.get(Calendar.HOUR) + 11) % 12 + 1;
        amOrPm = calendar.get(Calendar.AM_PM) == 0 ? "am" : "pm";
      }     

      minute = calendar.get(Calendar.MINUTE);      
      
      g.setColor(0);
      //Region time is drawn near the bottom of the screen; its height depends
      //on PhoneClockConstants.phone
      g.setClip(0, 0, PhoneClockConstants.screen_width, PhoneClockConstants.screen_height);
      // With a 12-pixel font, the default baseline is screen_height - 18 and the phone 2 baseline
      // is screen_height - 10.
      int heightOfName = PhoneClockConstants.screen_height - 
                        (g.getFont().getHeight() + 6);
      if (PhoneClockConstants.phone==Presentation.PANTHER2_PHONE) {
        heightOfName = PhoneClockConstants.screen_height;
      } else if (PhoneClockConstants.phone==Presentation.PHONIX_PHONE){
        heightOfName = PhoneClockConstants.screen_height - 
        (g.getFont().getHeight() - 2);
      }
      g.drawString(new StringBuffer(String.valueOf(PhoneClockConstants.parseTimeZoneName(PhoneClockConstants.timeZoneNameTable[region[2]])))
      .append(" ")
      .append(hour)
      .append(":")
      .append(minute < 10 ? "0" : "")
      .append(minute)
      .append(amOrPm)
      .append(" ")              
      .append(PhoneClockConstants.getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)))
      .toString(), 0, heightOfName, Graphics.BOTTOM | Graphics.LEFT);      
    }
    
    // Drawn last so it stays on top of the map and the marker. If no region matched, the clip is
    // still the map area.
    drawCursor(g);    
  }

  public void run() {
    run = true;
    
    while (run) {        
      // Request the repaint and transfer immediately
      repaint();
      // Blocks until paint finishes, so frames do not queue up. The 50 ms sleep then gives roughly
      // 20 moves per second at most.
      serviceRepaints();
      
      // Go to sleep for 50ms
      try {
        Thread.sleep(50);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  private void update() {
    /* 
     * cursor is "scrolled" only when the cursor (arrow) indicates so, and 
     * when the cursor has not reach the screen limits; otherwise the map
     * is moved. 
     */
    if (repeatLeft) {
      if ((cursorXpos - 1) >= 0) {
        cursorXpos--;
        cursorMapXpos--;
      }
      else {
        // The map scrolls only while the cursor's map x is above 0, so the map x never goes below
        // 0.
        if (cursorMapXpos > 0) {        
          posX++;
          cursorMapXpos--;
        }        
      }
    }
    else if (repeatRight) {
      // The cursor's screen x may reach screen_width itself, one past the last column, before the
      // map starts to scroll.
      if ((cursorXpos + 1) <= PhoneClockConstants.screen_width) {
        cursorXpos++;
        cursorMapXpos++;
      }
      else {
        // The map x is capped at mapImg.getWidth().
        if (cursorMapXpos < mapImg.getWidth()) {
          posX--;
          cursorMapXpos++;
        }        
      }
    }
    else if (repeatDown) {    
      if ((cursorYpos - 1) >= 0) {
        cursorYpos--;
        cursorMapYpos--;
      }
      else {
        if (cursorMapYpos > 0) {        
          posY++;
          cursorMapYpos--;
        }
      }
    }
    else if (repeatUp){    
      if ((cursorYpos < mapImg.getHeight()) && ((cursorYpos + 1) <= drawableAreaHeight)) {
        cursorYpos++;
        cursorMapYpos++;
      }
      else {
        if (cursorMapYpos < mapImg.getHeight()) {
          posY--;
          cursorMapYpos++;
        }
      }
    }    
  }
}
