/*
 * Lets the user paint round dabs of a chosen colour and size onto the picture and save the result
 * at full resolution. Each dab is an OverlayElement in overlays, held in screen coordinates.
 * drawOverlays and getFinalImage use its frameIndex as the colour and its frameSize as the
 * diameter, and getFinalImage scales the dabs by resizeFactor over the decoded rawImageData. Key
 * -23 toggles drawing, and while it is on, handleCursorKey adds a dab at every pixel the cursor
 * passes. Key 1 opens the size spinner that handleOtherKey cycles, and the colour follows the
 * focused column of tab 1 on each paint.
 */
package com.garnera.j2me.midlets.PictureEditor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PaintTool extends BaseScreen
{
        // internal state vars
    boolean active;
    /**
     * Starts at 1, the medium entry, which matches the starting brushSize.
     */
    int selectedIndex=1;
        
        // for painting
    int brushSize;
    /**
     * The ARGB value read from colorIconsImage, passed to every new dab.
     */
    int currentColor;
    Image colorIconsImage;
    
        // Spinner implementation
    String[] optionNames = new String[3];
    Image spinnerImage;
    
    /**
     * Brush diameters before division by resizeFactor.
     */
    int sizeSmall,sizeMedium,sizeLarge;    
    
    public PaintTool(PictureEditor editor, boolean suppressKeyEvents)
    {
        super(editor,suppressKeyEvents);
        
        optionNames[0] = Strings.small;
        optionNames[1] = Strings.medium;
        optionNames[2] = Strings.large;
        
         rightSoftKeyLabel = Strings.cancel;
         leftSoftKeyLabel = Strings.save;
             
         cursorX = 88;
         cursorY = 60;
    
        hasUndo=true;
     
        // Every zoomLevel case from 0 to 4 sets the same sizes: 4, 8 and 16.
        switch(zoomLevel){
            case 0:
                sizeSmall=4; sizeMedium=8; sizeLarge=16;
                break;                                       
            case 1:
                sizeSmall=4; sizeMedium=8; sizeLarge=16;
                break;                                       
            case 2: 
                sizeSmall=4; sizeMedium=8; sizeLarge=16;
                break;                                       
            case 3:
                sizeSmall=4; sizeMedium=8; sizeLarge=16;
                break;                                       
            case 4:
                sizeSmall=4; sizeMedium=8; sizeLarge=16;
                break;                                       
        }        
        // With resizeFactor 2 the starting brush is 8 / 2 = 4 pixels and the cursor half extent is
        // 2.
        brushSize = sizeMedium / resizeFactor;   
        
        cursorWidth = brushSize/2;
        cursorHeight = brushSize/2;
        
        try {
         colorIconsImage = Image.createImage("/test/color_icons2.png");
         // The first swatch is only the starting colour. drawColorPreview replaces it on every
         // paint.
         currentColor = getColorAt(0);
         spinnerImage = Image.createImage("/test/resizeObject_spinner.png");
        }catch(Exception ex){
            if (PictureEditor.debugLog) System.out.println("Error in paint tool image sizes "+ex);
        } 
    }
            
    /**
     * Shows the spinner and the current size name only while active is set and the tab bar is
     * hidden. statusVisible is cleared in every case.
     */
    public void paintSpinnerHint(Graphics g){  
        if(active && tabsHidden){   
            g.drawImage(spinnerImage,5,g.getClipY()+5,Graphics.TOP | Graphics.LEFT);
            g.drawString(optionNames[selectedIndex],10,g.getClipY()+5+2, Graphics.TOP | Graphics.LEFT); 
        }  
        statusVisible = false;
    }  
            
    /**
     * Uses the same wraparound as the crop presets, but over all three entries with no zoomLevel
     * limit: UP from 2 goes to 0 and DOWN from 0 goes to 2. Positive key codes change nothing. The
     * brush size and the cursor half extents are then recomputed from the chosen entry.
     */
    protected void cycleOption(int keyCode)
    {
        if(keyCode<0){
            switch(getGameAction(keyCode)){

                case Canvas.UP:
                    if(selectedIndex==optionNames.length-1)
                        selectedIndex=0;
                    else
                        selectedIndex++;
                   
                    break;
                case Canvas.DOWN:
                    if(selectedIndex==0)
                        selectedIndex=optionNames.length-1;
                    else
                        selectedIndex--;
                  
                    break;
            } // switch
            
            switch(selectedIndex){
                case 0:
                    brushSize = sizeSmall / resizeFactor;
                    break;                                       
                case 1:
                    brushSize = sizeMedium / resizeFactor;                                           
                    break;                       
                case 2:
                    brushSize = sizeLarge / resizeFactor;
                    break;                                       
                                               
            } 

            cursorWidth = brushSize/2;
            cursorHeight = brushSize/2;
        }  // if 
    } 
            
    /**
     * Decodes rawImageData into an immutable image and copies it into a mutable image of the same
     * size so it can be drawn on. It then paints every overlay scaled up by resizeFactor. It
     * returns null if decoding throws.
     */
    public Image getFinalImage(){
        
        if (PictureEditor.debugLog) System.out.println("Retrieving final image");
        
        Image finalImage;
        Image currentImage = null;
         
         
        
        try {
             
         byte[] pngData = rawImageData;
          
         if (PictureEditor.debugLog) System.out.println("Friendly image size = "+pngData.length);
        // Create the png data as an image object 
         currentImage = Image.createImage(pngData, 0, pngData.length );
        }catch(Exception ex){
            if (PictureEditor.debugLog) System.out.println("Editing Image error: "+ex);
            return null;
        }
        
        finalImage = Image.createImage(currentImage.getWidth(),currentImage.getHeight());
        Graphics g = finalImage.getGraphics();
        g.drawImage(currentImage,0,0,Graphics.TOP|Graphics.LEFT);

        if (PictureEditor.debugLog) System.out.println("Before final image gc "+Runtime.getRuntime().freeMemory());         
        currentImage= null; 
        if (PictureEditor.forceGc) System.gc();
        if (PictureEditor.debugLog) System.out.println("After final image gc "+Runtime.getRuntime().freeMemory()); 
        if (PictureEditor.debugLog) System.out.println("Resize factor is "+resizeFactor); 
        if (PictureEditor.debugLog) System.out.println("Drawing final Image");
        
        for(int i=0;i<overlays.size();i++){
            OverlayElement ovrly = ((OverlayElement)overlays.elementAt(i));

                // setColor uses only the low 24 bits, so the alpha byte from getRGB is dropped.
                g.setColor(ovrly.frameIndex);   
             
             // Screen positions become image positions by subtracting imageLeftX, on x only, and
             // multiplying by resizeFactor. Example: x 50, y 30, frameSize 4, imageLeftX 8 and
             // resizeFactor 2 give a circle of diameter 8 whose box starts at (80, 56).
             g.fillArc((ovrly.x-ovrly.frameSize/2 - imageLeftX)*resizeFactor,(ovrly.y-ovrly.frameSize/2)*resizeFactor,ovrly.frameSize*resizeFactor,ovrly.frameSize*resizeFactor,0, 360);
        }
       
       return finalImage;
    }    
    
    /**
     * Reads the single pixel at (pos*20+4, 4) of colorIconsImage, so swatches are sampled 20
     * pixels apart; for example, pos 2 reads x 44. A 1 by 1 sub-image is made first and then read
     * with getRGB, which returns the value in ARGB form.
     */
    public int getColorAt(int pos){
                 int[] data =new int[1];
                 
                 
                 Image icon = Image.createImage(colorIconsImage,pos*20+4,4,1,1,0);
                 icon.getRGB(data,0,1,0,0,1,1);
                 if (PictureEditor.debugLog) System.out.println("Color value is: "+data[0]);
        return data[0];                 
    }        
            
    /**
     * Draws each overlay as a filled circle centred on its x and y, clipped to the image area so
     * dabs near the edge stay off the rest of the screen. The clip, colour and font are restored
     * afterwards.
     */
    public void drawOverlays(Graphics graphics){
        int clipx = graphics.getClipX();	// save
        int clipy = graphics.getClipY();  	
        int clipw = graphics.getClipWidth();
        int cliph = graphics.getClipHeight();
        
        int cl = graphics.getColor();
        
        Font fo = graphics.getFont();
       
        graphics.setClip(imageLeftX, 0, imageWidth, imageHeight);
        
        for(int i=0;i<overlays.size();i++){
            OverlayElement ovrly = ((OverlayElement)overlays.elementAt(i));
                graphics.setColor(ovrly.frameIndex);  
                graphics.fillArc(ovrly.x - ovrly.frameSize/2, (ovrly.y-ovrly.frameSize/2),ovrly.frameSize,ovrly.frameSize,0, 360); 

        }
       
        graphics.setClip(clipx,clipy,clipw,cliph); // restore
        graphics.setColor(cl);
        graphics.setFont(fo);
        
    }
    
    /**
     * Takes currentColor from the focused column of the second tab, then draws a brushSize circle
     * under the cursor as a preview of the next dab. Because the colour is read here, a new dab
     * gets the colour picked as of the last repaint.
     */
    public void drawColorPreview(Graphics g){  
        
        // save graphics info
        int c = g.getColor();
	int clipx = g.getClipX();
	int clipy = g.getClipY();  	
	int clipw = g.getClipWidth();
        int cliph =g.getClipHeight();
        
       g.setClip(0,0,viewRight,viewHeight);
       currentColor = getColorAt(((TabBar)tabs.elementAt(1)).getFocusColumn());
       g.setColor(currentColor);

       g.fillArc(cursorX-brushSize/2,cursorY-brushSize/2,brushSize,brushSize,0, 360); 
       
       g.setColor(c);
       g.setClip(clipx,clipy,clipw,cliph);
    }
            
    /**
     * The paint hint is bottom-anchored at barTop plus the highlight sprite height. Dialogs are
     * drawn after it and the soft keys last, so they sit on top.
     */
    public void paint(Graphics g){   
        super.paint(g); 
       
        drawColorPreview(g);      // this is displayed before overlays to simulate the current operation before its committed
        
        g.drawString(Strings.pressOkToPaint,getWidth()/2,barTop+highlightSprite.getHeight() ,Graphics.BOTTOM | Graphics.HCENTER);  
            
        if(listActive){
            drawTabMenu(g);
        }   
        
          
        if(fileActive){
            drawNameEntry(g);
            
            if(savingFlag){
                drawTitle(g);
                savingFlag=false;
            }
        } 
       
        if(confirmActive) drawConfirmScreen(g);
            
        if(tabsHidden) drawBottomBar(g);   
         paintSpinnerHint(g);
        drawSoftKeys(g);
    }     
    
    /**
     * Turns the size option off. After that, handleOtherKey ignores repeated keys.
     */
    protected void resetSubState(){   
        active=false;
        // Also clears tabsHidden, which stops paint from drawing the bottom bar and the spinner.
        tabsHidden=false;
        clampCursor();
    }
     
    // handles repeated directional key events
    protected void handleOtherKey(int keyCode){

         if(active) cycleOption(keyCode);    
    } 
            
    /**
     * After the switch, every key also goes to handleCursorKey. Directional keys therefore move
     * the cursor even though no case here matches them, while positive number keys return there at
     * once.
     */
    protected void handleKey(int keyCode){
            switch(keyCode){
                // Toggles drawing. When drawing turns on, one dab is stamped at the cursor with
                // the colour and size current at that moment.
                case -23:
                   toggleDrawFlag();
                   if(drawToggle) addOverlayImage(null,currentColor,brushSize,cursorX,cursorY,resizeFactor);
                   break;
                case -22:
                    enterListMode();
                    break;
                case keySoftRight:
                    // This is a reference comparison. rightSoftKeyLabel must hold the Strings.cancel
                    // object itself, not an equal string.
                    if(rightSoftKeyLabel==Strings.cancel)
                        enterConfirmMode();              
                    break; 
                case keySoftLeft:
                    if(leftSoftKeyLabel==Strings.save)
                        enterNameMode();   
                    break;
                case Canvas.KEY_NUM1:
                    if(!inMenu){
                        selectTab(0);
                        // Only key 1 turns on the size option that handleOtherKey cycles.
                        active=true;
                    }      
                    break;
                // Keys 2 and 3 switch tabs but leave active as it is.
                case Canvas.KEY_NUM2:
                    if(!inMenu){
                        selectTab(1); 
                    }    
                    break;
                case Canvas.KEY_NUM3:
                    if(!inMenu){
                        selectTab(2); 
                    }                 
                    break;
            }// switch 
            
            handleCursorKey(keyCode);
    }  
    
    /**
     * Moves the cursor one pixel per press, or through the move helpers while keyRepeating is set,
     * and pans instead when the cursor edge would pass the limit. When drawing is on, a dab is
     * added at each pixel from next to the old position up to the new one, so fast repeated moves
     * leave no gaps. For example, a move up from y 30 to 26 adds dabs at 29, 28, 27 and 26.
     */
    protected void handleCursorKey(int keyCode){
        
         
         // Positive codes are number keys and never move the cursor.
         if(keyCode>0){ // num key
            return;
         }    
         int x,y;
        switch(getGameAction(keyCode)){   
            
            case Canvas.UP:  
                // The limits are 0 at the top, imageLeftX on the left, viewRight on the right and
                // viewHeight at the bottom. Each is compared with the cursor edge, the centre plus
                // or minus the half extent, rather than with the centre.
                if (cursorY-cursorHeight>0) {  // if the next step is in image bounds
                    y = cursorY;
                    if(keyRepeating) moveCursorUp();
                    else cursorY--; 
                    
                    if (drawToggle) {
                        x=cursorX;
                        for(int i=y-1;i>=cursorY;i--) addOverlayImage(null,currentColor,brushSize,x,i,resizeFactor);  
                    }                   // draw chain of blocks
                } else { // if next step outside of image boundary, pan
                    panUp();
                }
                break;      
            case Canvas.LEFT:
                if (cursorX-cursorWidth>imageLeftX) {  // if the next step is in image bounds
                    x = cursorX;
                    if(keyRepeating) moveCursorLeft();
                    else cursorX--; 
                    
                    if (drawToggle) {
                        for(int i=x-1;i>=cursorX;i--) addOverlayImage(null,currentColor,brushSize,i,cursorY,resizeFactor);  
                    }                   // draw chain of blocks
                } else { // if next step outside of image boundary, pan
                    panRight();
                }          
                break;
            case Canvas.RIGHT:
                
                if(cursorX + cursorWidth<viewRight){
                    x = cursorX;
                    if(keyRepeating) moveCursorRight();
                    else cursorX++; 
                    
                    if(drawToggle) {
                        for(int i=x+1;i<=cursorX;i++) addOverlayImage(null,currentColor,brushSize,i,cursorY,resizeFactor);  
                    }                   // draw chain of blocks 
                }
                else{
                    panLeft();
                }
                break;
            case Canvas.DOWN:
                if(cursorY  + cursorHeight<viewHeight){
                    y=cursorY;
                    if(keyRepeating) moveCursorDown();
                    else cursorY++;  
                    
                   if(drawToggle) {
                        x=cursorX;
                        for(int i=y+1;i<=cursorY;i++) addOverlayImage(null,currentColor,brushSize,x,i,resizeFactor);
                    }                   // draw chain of blocks
                }
                else{
                    panDown(); 
                }              
                break;
        } // switch    
    } 
    
} // class
