package com.garnera.j2me.midlets.PictureEditor;

import com.garnera.iden.t9.T9;
import com.garnera.iden.t9.T9Exception;
import com.garnera.iden.t9.T9Listener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * The Text Tool
 */

public class TextTool extends BaseScreen implements T9Listener {

     /*
      * A listener for T9 state changes
      */
    
     public void processT9StateChange(int oldState) { }
     
   
    /*
     * The maximum number of text characters we will allow
     */
    
    final int maxLength = 20;
    
    
    
    /*
     * Unused counter
     */
    
    int spareCounter;
    
    /*
     * The text entered to draw on the image
     */
    
    String text;
    

 /*
  * A loaded color swatch based on the currently selected color  
  */
    Image colorSwatch;
    
    /*
     * An image based on the color chart icons
     */
    
    Image colorIcons;

    
  
    /*
     * The currently selected colors by array index
     */

    int colorIndex;
    
    
    /*
     * Unused index
     */
    
    int spareIndex;
    
    
    /*
     * Our T9 generator object
     */
    
    T9 t9;
    
    
    /*
     * Options for spinner form
     */
    
    String [] options;

    /*
     * The text box image
     */


    Image textBoxImage;
    
    
    /*
     * The size spinner image 
     */
    
    Image spinnerImage;
    
    /*
     * Are we in text entry mode?
     */
    
    boolean textMode;
   
    
    /*
     * Are we in size selection mode?
     */
    
    boolean sizeMode;
   
    /*
     * The currently selected text size option
     */
    
    int selectedOption;
   
    
    /*
     * The currently selected color option
     */
    
    int selectedColor;
    
    
    /*
     * The current text font
     */
    
    
    Font font;
    
    /*
     * Print the help string that will take us through the text screen?
     */
    
    boolean helpMode;
    
    /*
     * The first part of the help string, containing key instructions
     */
    
    String helpTop;
    
    /*
     * The second part of the help string, containing cursor instructions
     */
    
    String helpBottom;
    
   
    /**
     * Starts with Strings.hello as the text, the small font and size option 0. A T9 or image
     * loading failure is only logged, and the fields it would have set stay null.
     */
    public TextTool(PictureEditor editor, boolean suppressKeyEvents) {
      super(editor, suppressKeyEvents);
      
        /*
         * Initialize objects
         */
      
      
      helpTop = Strings.useArrowKeysToMove; 
      helpBottom = Strings.moveHint;
      
      // The option order must match the font switch in handleOptionKey: 0 small, 1 medium, 2
      // large.
      options = new String[3];
      
      selectedOption = 0;
      
      options[0] = Strings.small;
      options[1] = Strings.medium; 
      options[2] = Strings.large;
      
      text = Strings.hello;
      
      rightSoftKeyLabel = Strings.cancel;
      leftSoftKeyLabel = Strings.save;
      
      cursorVisible = false;
      
      try {
          
          // T9 holds at most maxLength characters and starts from the initial text; drawText reads
          // the string back on every paint.
          t9 = new T9(maxLength, text);
          t9.setMode(2);
          t9.setT9Listener(this);
          
          // load the color swatch image
          colorIcons = Image.createImage("/test/color_icons2.png");
          
          // load the spinner image
          spinnerImage = Image.createImage("/test/resizeObject_spinner.png");
          
          // load the text entry box image
          
          textBoxImage = Image.createImage("/test/text_box.png");
          
      }
      
      // catch and output T9 errors
     
      catch (T9Exception te) {
         if (PictureEditor.debugLog)
      System.out.println(te);
      }
      
      // catch and output generic image sizing errors
      
      catch (Exception e) {
          if (PictureEditor.debugLog)  
          System.out.println("Error in paint tool image sizes " + e);
      }
    // Set outside the try so a failed image load still leaves a font; small matches selectedOption
    // 0.
    font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    
    //Starting text location
    
    cursorX = (getWidth()/2) -(font.stringWidth(text)/2);
    // Centres the text in the view. A 120 px width and a 30 px wide string put cursorX at 45;
    // cursorY does the same with viewHeight and the font height.
    cursorY = (viewHeight/2) - (font.getHeight()/2);

  }
      
    
    /**
     * Draw the help prompt
     * @param g the Graphics object to be used for rendering the image
     */
    
    public void drawHelp(Graphics g) {
        
         //If we are in help mode and the tabs are hidden, draw the help strings
         
        if(helpMode && tabsHidden) {
            
           // If the second string is missing, only draw the top string
            
           
           if(helpBottom == null)
               g.drawString(helpTop, 5, g.getClipY() + 5, Graphics.TOP|Graphics.LEFT);
            
           // Otherwise, draw both strings
           
            else {
           // With two strings the block moves up 3 px, and the second line sits one font height
           // below the first.
           g.drawString(helpTop, 5, g.getClipY() + 5 - 3, Graphics.TOP|Graphics.LEFT);
           g.drawString(helpBottom, 5, g.getClipY() + 5 + g.getFont().getHeight() - 3, Graphics.TOP|Graphics.LEFT);
         }
      }
        // Cleared on every paint, whether or not help is shown.
        statusVisible = false;
    }
    
    /**
     * Draw the text entry box if necessary
     * @param g the Graphics object to be used for rendering the image
     */
    
    public void drawTextEntry(Graphics g) {
        
        // Save font of drawing object
        
        Font tmpFont = g.getFont();
        
        // Use a monospaced font so the cursor position can be computed
        
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM));
        
        //If we are in text mode and the tabs are hidden, draw the text entry field 
        
        if(textMode && tabsHidden) {
            
            //Draw the text box image
            
            g.drawImage(textBoxImage, 5, g.getClipY() + 5, Graphics.TOP|Graphics.LEFT);
            
            // Draw the current text at the given font size
            
            g.drawString(text, 7, g.getClipY() + 5 + 4, Graphics.TOP|Graphics.LEFT);
            
            // Draw the cursor at its position using this font size
            
            g.drawLine(7 + (t9.getCursorPosition() * g.getFont().charWidth('a')) ,
                       g.getClipY() + 5 +2,
                       7 + (t9.getCursorPosition() * g.getFont().charWidth('a')) ,
                       g.getClipY() + 5 +2 + g.getFont().getHeight());
            
                       
      }
  
     // Runs even when the entry box is hidden. The caller's font is put back so drawing after this
     // call is unaffected.
     statusVisible = false;
     g.setFont(tmpFont);
     
    }
    
    /**
     * Draws the entered text onto the picture at cursorX and cursorY, in the chosen font and the
     * sampled color. Every graphics setting it changes is saved first and restored at the end.
     */
    public void drawText(Graphics g) {
        
        // Save the initial graphics settings
        
        int tmpColor = g.getColor();
        Font tmpFont = g.getFont();
        int tmpClipX = g.getClipX();
        int tmpClipY = g.getClipY();
        int tmpClipWidth = g.getClipWidth();
        int tmpClipHeight = g.getClipHeight();
        
       // Set color, font and entire viewport for drawing
        
        g.setColor(sampleColor());
        g.setFont(font);
        // Text is refreshed from T9 on each paint, so getFinalImage writes whatever was last
        // drawn.
        text = t9.getString();
        // Widens the clip to the whole view so that a partial repaint cannot cut the text off.
        g.setClip(0,0,viewRight,viewHeight);

        // Draw the string at the saved point on the snapshot

        g.drawString(text, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);

         // Restore settings from before the drawText call

        g.setColor(tmpColor);
        g.setFont(tmpFont);
        g.setClip(tmpClipX,tmpClipY,tmpClipWidth, tmpClipHeight);
    }
    
    
    /**
     * Passes keys to T9. Errors are printed only when debugLog is set, and the key is then
     * dropped.
     */
    protected void handleTextKey (int keyCode) {
      try {
        t9.handleKeyEvent(keyCode);
      }
      catch (T9Exception te) { 
        if (PictureEditor.debugLog)
        System.out.println(te);
      }
      catch (Exception e) {
             if (PictureEditor.debugLog)
             System.out.println("TextEntry error: " + e);
      }
    }
   
    /**
    *This function returns the selected color on the currently selected chart
    *@return The integer RGB value of the currently selected color
    */
    public int sampleColor() {
      //Array of size 1 to hold the image's RGB value
      int [] imageData = new int[1];
      
      // get the index of the currently chosen color
      // from the tab bar
      
      colorIndex = ((TabBar)tabs.elementAt(1)).getFocusColumn();
      
      // Create a swatch to sample based on the saved
      // color index.
      
      colorSwatch = Image.createImage(colorIcons, (colorIndex * 20) + 4 , 4, 1, 1, Sprite.TRANS_NONE);
      
      // Get the image's RGB value
      
      colorSwatch.getRGB(imageData,0,1,0,0,1,1);
      
      // Each swatch in colorIcons is 20 px wide and is sampled 4 px in from its top left corner,
      // so column 3 reads pixel (64, 4).
      if (PictureEditor.debugLog)
      System.out.println("Color value is: " + imageData[0]);
      
      // Return it
      
      selectedColor = imageData[0];
      // selectedColor keeps this value for getFinalImage, so the saved text uses the color last
      // sampled during paint.
      return imageData[0];
      
    }
    
    
    /**
     * Draw a spinner image if necessary
     * @param g the Graphics object to be used for rendering the image
     */
    
    public void drawSizeSpinner(Graphics g) {
        
        //If we are in spinner mode and the tabs are hidden, draw the size spinner
        
        if(sizeMode && tabsHidden) {
            
            //Draw the image
            
            g.drawImage(spinnerImage, 5, g.getClipY() + 5, Graphics.TOP|Graphics.LEFT);
            
            // Draw the selected size option at the spinner location
            
            g.drawString(options[selectedOption], 10, g.getClipY() + 5 +2, Graphics.TOP|Graphics.LEFT);
      }
  
        statusVisible = false;
    }
    
    /**
     * Changes the text size from the spinner. Only key codes below zero are read as game actions.
     * UP and DOWN wrap around the three options, and the font is rebuilt on each such key even if
     * nothing changed.
     */
    protected void handleOptionKey(int keyCode) {
      if (keyCode < 0) {
      int action = getGameAction(keyCode);
      
      switch (action) {
      case Canvas.UP:
        if (selectedOption == options.length -1)
          selectedOption = 0;
        else
          selectedOption++;
        break;
      case Canvas.DOWN:
        if(selectedOption ==0)
           selectedOption = options.length -1;
        else 
          selectedOption--;
        break;
      default:
        break;
      }
      // These indices must follow the order of the options array set in the constructor.
      switch(selectedOption) {
      case 0:
        font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        break;
      case 1:
        font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
        break;
      case 2:
        font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_LARGE);
        break;
      default:
        break;
      }
      }
    }
    
     /**
      * Builds the saved picture. It decodes rawImageData, copies it into a mutable image because a
      * decoded image cannot be drawn on, and then draws the text over it.
      */
     public Image getFinalImage() {
      if (PictureEditor.debugLog)
     System.out.println("Retrieving final image");
     Image largeSource = null;
     Image finalImage = null;
    Graphics g;
    byte [] largeData = null;
    try {

      largeData = rawImageData;
      if (PictureEditor.debugLog)
      System.out.println("Friendly image size = " + largeData.length);

      // load image data from byte [] into image object
      largeSource = Image.createImage(largeData, 0 ,largeData.length);

    }
    catch (Exception e) {
        if (PictureEditor.debugLog)
        System.out.println("Editing Image error: " + e);
        return null;
    }
    finalImage = Image.createImage(largeSource.getWidth(),largeSource.getHeight());
    g = finalImage.getGraphics();
    g.drawImage(largeSource,0,0,Graphics.TOP|Graphics.LEFT);

     if (PictureEditor.debugLog)
     System.out.println("Before final image gc " + Runtime.getRuntime().freeMemory());
       // The decoded source is dropped before the optional gc so that its memory can be reclaimed.
       largeSource = null;
       if (PictureEditor.forceGc)
       System.gc();
       if (PictureEditor.debugLog)
       System.out.println("After final image gc " + Runtime.getRuntime().freeMemory());

    // Uses the font and color last set on screen; selectedColor only changes when sampleColor runs
    // during paint.
    g.setFont(font);
     g.setColor(selectedColor);
     // Maps the screen position to image pixels: x loses the image's left offset, and both axes
     // scale by resizeFactor. With cursorX 50, imageLeftX 10, cursorY 20 and resizeFactor 2, the
     // text lands at (80, 40).
     g.drawString(text, (cursorX - imageLeftX) * resizeFactor,
          (cursorY) * resizeFactor, Graphics.TOP|Graphics.LEFT);

     return finalImage;
    }

    /**
     * Paint the draw tool canvas when invoked by the platform
     */
    
    public void paint(Graphics g) {
       
      // The drawing order sets the stacking. The picture and its text come first, then the
      // overlays, and the soft keys last so they stay on top.
      super.paint(g);
      drawText(g);
      if(fileActive) {
          drawNameEntry(g);
          if(savingFlag) {
              drawTitle(g);
              // The title is drawn for one paint only.
              savingFlag = false;
          }
      }
      if(confirmActive)
          drawConfirmScreen(g);
      if(tabsHidden)
        drawBottomBar(g);
      drawHelp(g);
      drawTextEntry(g);
      drawSizeSpinner(g);
      if(listActive)
        drawTabMenu(g);
      drawSoftKeys(g);
     
    }
    
    /**
     * Keys 1 to 4 open tabs 0 to 3 unless a menu is showing; key 2 sets no mode flag.
     */
    protected void handleKey(int keyCode) {
        switch (keyCode) {
        case Canvas.KEY_NUM1:
            if (!inMenu) {
                selectTab(0);
                textMode = true;
                rightSoftKeyLabel = Strings.back;
                leftSoftKeyLabel = Strings.delete;
            }
            break;
        case Canvas.KEY_NUM2:
            if (!inMenu) {
                selectTab(1);
                rightSoftKeyLabel = Strings.back;
                leftSoftKeyLabel = Strings.empty;
            }
            break;
        case Canvas.KEY_NUM3:
            if (!inMenu) {
                selectTab(2);
                sizeMode = true;
                rightSoftKeyLabel = Strings.back;
                leftSoftKeyLabel = Strings.empty;
            }
            break;
        case Canvas.KEY_NUM4:
            if (!inMenu) {
                selectTab(3);
                helpMode = true;
                rightSoftKeyLabel = Strings.back;
                leftSoftKeyLabel = Strings.empty;
            }
            break;
        case keySoftRight:
            // Labels are compared by reference, so each soft key acts only while its label is that
            // exact Strings constant.
            if (rightSoftKeyLabel == Strings.cancel)
                enterConfirmMode();
            break;
        case keySoftLeft:
            if (leftSoftKeyLabel == Strings.save)
                enterNameMode();
            break;
        case -22:
            enterListMode();
            break;
      }
    }
    
    /**
     * The soft key labels are left as they are.
     */
    protected void resetSubState() {
        sizeMode = false;
        tabsHidden = false;
        textMode = false;
        helpMode = false;
    }
    
    /**
     * Modes are checked in order: size, then text, then help. In text mode, key -20 reaches T9 as
     * Canvas.KEY_STAR.
     */
    protected void handleOtherKey(int keyCode) {
        if (sizeMode)
           handleOptionKey(keyCode);
        else if (textMode) {
            if(keyCode == keySoftLeft)
                handleTextKey(Canvas.KEY_STAR);
            else
                handleTextKey(keyCode);
        }
        else if (helpMode) {
            handleCursorKey(keyCode);
        }
    }
}
