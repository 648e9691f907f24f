/*
 * Lets the user place a crop rectangle over the picture, pick its size from up to four presets,
 * preview the area and save it at full resolution. The constructor sets the first preset and the
 * starting cursor. handleKey and handleOtherKey change the shared fields showHint, showTitle,
 * showPreview, optionIndex and the soft key labels, and paint reads those fields to decide what to
 * draw. Crop sizes are kept in screen pixels, the preset divided by resizeFactor, and
 * getFinalImage multiplies them back to cut the region from the decoded rawImageData. When
 * zoomLevel is 0 the tool runs in compactMode, where cropping is off and only the right soft key
 * acts.
 */
package com.garnera.j2me.midlets.PictureEditor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CropTool extends BaseScreen
{    
        // internal state vars
    boolean showPreview;
    
    // whether to display the status bar that acts as a hint
    boolean showHint;
    
    // whether to display the status bar that acts as a title, or infobar
    boolean showTitle;
    

    /**
     * Labels of the four size presets, indexed by optionIndex. Their order matches the cases in
     * cycleCropSize.
     */
    String[] optionNames;
    Image spinnerImage;
    /**
     * Current preset. cycleCropSize keeps it below zoomLevel, so only the first zoomLevel presets
     * can be reached.
     */
    int optionIndex;   
    
        
    // For cropping
    int cropWidth;
    /**
     * cropWidth and cropHeight are the crop size in screen pixels, that is, the preset divided by
     * resizeFactor.
     */
    int cropHeight;
        
    int pendingIndex,pendingFlag,pendingX,pendingY;
  
    /**
     * Shown by drawStatusTitle. A null titleLine2 switches it to a one-line layout.
     */
    String titleLine1, titleLine2;
    
    //for small device
    boolean compactMode;
    
    public CropTool(PictureEditor editor, boolean suppressKeyEvents)
    {
        super(editor,suppressKeyEvents);
        optionIndex=0;
        // Starts at preset 0, the same values cycleCropSize sets for optionIndex 0. For example,
        // with resizeFactor 2 the frame is 64 by 48.
        cropWidth=128/resizeFactor;
        cropHeight=96/resizeFactor;
            
        titleLine1 = Strings.useArrowKeysToMove;
            titleLine2 = Strings.moveHint;
        optionNames=new String[4];
        optionNames[0] = Strings.small; 
        optionNames[1] = Strings.medium; 
        optionNames[2] = Strings.wallpaper; 
        optionNames[3] = Strings.large;
        
        
        rightSoftKeyLabel = Strings.cancel;
        leftSoftKeyLabel = Strings.crop;
        savedLeftLabel =  Strings.crop;
     
        // The cursor marks the centre of the crop frame, in screen coordinates.
        cursorX = 88;
        cursorY = 60;  
          
        // At zoomLevel 0 cropping is disabled. The crop soft keys are blanked, the cursor extents
        // stay unset, and handleKey only handles the right soft key.
        if(zoomLevel==0){
    		compactMode = true ;	
    		savedLeftLabel = Strings.empty ; 
    		leftSoftKeyLabel = Strings.empty ;
    		softKeysHidden = false ;   		
    	}else{     
        
            // cursorWidth and cursorHeight are half extents, because the frame runs from the
            // cursor minus half the crop size to the cursor plus half.
            cursorWidth = cropWidth / 2;
            cursorHeight = cropHeight / 2;  
        }   
            
        try {
         // If loading fails, the error is only logged and construction goes on.
         spinnerImage = Image.createImage("/test/resizeImage_spinner.png");
        }catch(Exception ex){
            if (PictureEditor.debugLog) System.out.println("Error in crop tool image "+ex);
        }
            
    }     
            
            
            /**
             * Copies the area under the frame from the finalImage field and draws it centred at
             * (getWidth()/2, 60) over a white band 120 pixels tall. The source x subtracts
             * imageLeftX because the cursor is in screen coordinates and the picture starts at
             * imageLeftX. The anchor value 3 is HCENTER | VCENTER. The clip and colour are saved
             * and restored, so later drawing in paint is not affected.
             */
            public void drawCropPreview(Graphics g){  
            
             int clipx = g.getClipX();
        int clipy = g.getClipY();  	
        int clipw = g.getClipWidth();
        int cliph =g.getClipHeight();
        int c = g.getColor();
       
        
       g.setClip(0,0,viewRight,viewHeight);
       g.setColor(0xFFFFFF);
       g.fillRect(0, 0,getWidth(),120); 
       if (PictureEditor.debugLog) System.out.println("b4 crop drawRegion");
       g.drawRegion(finalImage,cursorX-imageLeftX-cropWidth/2,(cursorY-cropHeight/2 ),cropWidth,cropHeight,0,
    		   (getWidth())/2,60,3);
       if (PictureEditor.debugLog) System.out.println("after crop drawRegion");
       g.setColor(c);
       g.setClip(clipx,clipy,clipw,cliph);
        
        // Once the preview has been drawn, the left soft key becomes save, so the next -20 press
        // opens name entry. This does not happen while a dialog or menu is open.
        if(fileActive==false && confirmActive==false && listActive==false)
           leftSoftKeyLabel = Strings.save;
            
    }  
            
            /**
             * Outlines the crop rectangle centred on the cursor, clipped to the view area, in
             * whatever colour the Graphics already holds.
             */
            public void drawCropFrame(Graphics g){
        // save graphics
        int clipx = g.getClipX();
        int clipy = g.getClipY();  	
        int clipw = g.getClipWidth();
        int cliph =g.getClipHeight();
        
                
        g.setClip(0,0,viewRight,viewHeight);
        g.drawRect(cursorX-cropWidth/2,(cursorY-cropHeight/2),cropWidth,cropHeight);
        
        // restore graphics
        g.setClip(clipx,clipy,clipw,cliph);
    } 
            
    /**
     * Draws the spinner and the current preset name only while key 1 has turned the spinner on and
     * the tab bar is hidden. Everything is placed relative to the current clip top, so the
     * caller's clip decides the row.
     */
    public void drawHint(Graphics g){
       
        if(showHint && tabsHidden){   
            g.drawImage(spinnerImage,5,g.getClipY()+5,Graphics.TOP | Graphics.LEFT);
            // At zoomLevel 1 only one preset is reachable. A 10-pixel-wide slice taken from x 20
            // of the spinner image is drawn again over the spinner.
            if(zoomLevel==1){
                g.drawRegion(spinnerImage,20,0,10,spinnerImage.getHeight(),0,5+spinnerImage.getWidth()-15,g.getClipY()+5,Graphics.TOP | Graphics.LEFT);
            }
            g.drawString(optionNames[optionIndex],10,g.getClipY()+5+2, Graphics.TOP | Graphics.LEFT); 
        }   
   
        // statusVisible is cleared after every call, whether or not anything was drawn.
        statusVisible=false;
    }   
            
    /**
     * Shows the movement help after key 2 while the tab bar is hidden, or the crop-unavailable
     * notice in compactMode. With two lines, the first is raised 3 pixels and the second sits one
     * font height below it.
     */
    public void drawStatusTitle(Graphics g){
        
         if(showTitle && tabsHidden){   
            if(titleLine2==null)
                g.drawString(titleLine1,5,g.getClipY()+5,Graphics.TOP|Graphics.LEFT);    
            else{
                g.drawString(titleLine1,5,g.getClipY()+5-3,Graphics.TOP | Graphics.LEFT);
                g.drawString(titleLine2,5,g.getClipY()+5+g.getFont().getHeight()-3,Graphics.TOP | Graphics.LEFT);
            }
         } 
	     else if ( compactMode && tabsHidden )
	 			g.drawString(Strings.cropUnavailable,5,g.getClipY()+5, Graphics.TOP | Graphics.LEFT);
   
        statusVisible=false;
    }  
            
    /**
     * Acts only on negative key codes. UP and DOWN step optionIndex with wraparound, then the
     * index is limited to the first zoomLevel presets. For example, with zoomLevel 2, UP from 1
     * gives 2, which resets to 0, and DOWN from 0 gives 3, which becomes 1. The chosen preset then
     * sets the crop size and the cursor half extents.
     */
    protected void cycleCropSize(int keyCode){
        
        if(keyCode<0){
            switch(getGameAction(keyCode)){
              
                case Canvas.UP:                        
                    if(optionIndex==optionNames.length-1)
                        optionIndex=0;
                    else
                        optionIndex++;
                    if(optionIndex>=zoomLevel)
                    	optionIndex = 0 ;
                   
                    break;
                case Canvas.DOWN:
                    if(optionIndex==0)
                        optionIndex=optionNames.length-1;
                    else
                        optionIndex--;
                    if(optionIndex>=zoomLevel)
                    	optionIndex = zoomLevel-1 ;    
                  
                    break;
                    
            }
            // Integer division truncates, so the saved size can come out slightly under the
            // preset. For example, with resizeFactor 3 a height of 220 becomes 73, and
            // getFinalImage makes 73 * 3 = 219 rows.
            switch(optionIndex){
                    case 0:
                        cropWidth = 128/resizeFactor;
                        cropHeight = 96/resizeFactor;
                        break;                                       
                    case 1:
                        cropWidth = 160/resizeFactor;
                        cropHeight = 120/resizeFactor;                                              
                        break;                       
                    case 2:
                        cropWidth = 176/resizeFactor;
                        cropHeight = 220/resizeFactor;
                        break;                        
                    case 3:
                        cropWidth = 320/resizeFactor;
                        cropHeight = 240/resizeFactor;   
                        break;                                                       
                                               
            }
            
            cursorWidth = cropWidth / 2;
            cursorHeight = cropHeight / 2; 
        }
    }
   
    /**
     * Decodes rawImageData and cuts the crop rectangle from it at full resolution by multiplying
     * the screen position and size by resizeFactor. It returns null if decoding throws. Example:
     * resizeFactor 2, cropWidth 64, cropHeight 48, cursorX 88, imageLeftX 8 and cursorY 60 give a
     * source origin of (96, 72) and a 128 by 96 result.
     */
    public Image getFinalImage(){
        
        if (PictureEditor.debugLog) System.out.println("Retrieving final image");
        Image finalImage;
        Image currentImage = null;
         Image image = null;
         
        
        try {
             
         byte[] pngData = rawImageData;
          
         if (PictureEditor.debugLog) System.out.println("Friendly image size = "+pngData.length);
        // Create the png data as an image object 
         currentImage = Image.createImage(pngData, 0, pngData.length );
        }catch(Exception ex){
            if (PictureEditor.debugLog) System.out.println("Editing Image error: "+ex);
            return null;
        }
                 
        // A blank mutable image is created because only a mutable image provides a Graphics to
        // draw into.
        image = Image.createImage(cropWidth*resizeFactor,cropHeight*resizeFactor);
            
        // drawRegion throws if the source rectangle reaches outside currentImage, so the cursor
        // must keep the frame inside the picture.
        image.getGraphics().drawRegion(currentImage,(cursorX-imageLeftX)*resizeFactor-(cropWidth*resizeFactor)/2,(cursorY)*resizeFactor-(cropHeight*resizeFactor)/2,cropWidth*resizeFactor,cropHeight*resizeFactor,0,0,0,Graphics.TOP | Graphics.LEFT);
        finalImage = image;

        if (PictureEditor.debugLog) System.out.println("Before final image gc "+Runtime.getRuntime().freeMemory());  
         // Dropping the reference first lets the optional collection reclaim the decoded picture,
         // leaving only the cropped copy.
         currentImage= null; 
        if (PictureEditor.forceGc) System.gc();
        if (PictureEditor.debugLog) System.out.println("After final image gc "+Runtime.getRuntime().freeMemory()); 
        if (PictureEditor.debugLog) System.out.println("Resize factor is "+resizeFactor);       
        
       return finalImage;
    }  
            
  
    
    /**
     * The draw order sets the layering. The base screen comes first, then the compactMode notice,
     * then the preview or frame, then the menu, name entry and confirm dialogs, and last the
     * bottom bar, hint, title and soft keys on top.
     */
    public void paint(Graphics g){   
        super.paint(g);  
        
        if(compactMode)g.drawString(Strings.cropUnavailable,getWidth()/2,barTop+highlightSprite.getHeight() ,Graphics.BOTTOM | Graphics.HCENTER);  
        
        if(showPreview) drawCropPreview(g); 
        else if (!compactMode ) drawCropFrame(g);   
            
        if(listActive){
            drawTabMenu(g);
        } 
         
        if(fileActive){
            drawNameEntry(g);
            
            // savingFlag is cleared right after drawTitle, so the title appears on only one
            // repaint each time the flag is set.
            if(savingFlag){
                drawTitle(g); 
                savingFlag=false;
            }
        } 
        
        if(confirmActive) drawConfirmScreen(g); 
            
        if(tabsHidden) drawBottomBar(g); 
            
        drawHint(g);   
        drawStatusTitle(g);
        drawSoftKeys(g);
    }
    
    /**
     * Hides the spinner and the help title, then calls clampCursor.
     */
    protected void resetSubState(){
        showHint=false;
        showTitle=false;
        clampCursor();
    }
            
    // handles repeated directional key events
    protected void handleOtherKey(int keyCode){

         // While the spinner is shown, directional keys change the crop size. Otherwise they move
         // the cursor.
         if(showHint) cycleCropSize(keyCode);
         else    handleCursorKey(keyCode);
         
    } 
            
    protected void handleKey(int keyCode){
       
    	// Compact mode accepts only the right soft key, which goes home directly without the
    	// confirm dialog.
    	if ( compactMode)
    		switch (keyCode) {
    			case  keySoftRight:
    				  if(rightSoftKeyLabel==Strings.cancel)
    					  editor.navigateHome(false);
    				    break;				
    		}
		else
	            switch(keyCode){  
	                // Keys 1 and 2 are ignored while inMenu is set. Both blank the left soft key
	                // and set the right one to back, so neither crop nor cancel acts from here
	                // until the labels change again.
	                case Canvas.KEY_NUM1:
	                    if(!inMenu){
	                        selectTab(0);
	                        showHint=true;
	                        showPreview=false;
	                        showTitle=false;
	                        rightSoftKeyLabel = Strings.back;
	                        leftSoftKeyLabel = Strings.empty;
	                        
	                    }    
	                    break;                          
	                case Canvas.KEY_NUM2:
	                    if(!inMenu){
	                        selectTab(1);
	                        showTitle=true; 
	                        showHint=false;
	                        showPreview=false;
	                        rightSoftKeyLabel = Strings.back;
	                        leftSoftKeyLabel = Strings.empty;
	                    }       
	                    break; 
	                // Hides the preview before opening the list.
	                case -22:
	                    showPreview=false;
	                    enterListMode();   
	                    break; 
	                // Once key 1 or 2 has set the label to back, this case does nothing.
	                case keySoftRight:
	                    if(rightSoftKeyLabel==Strings.cancel) {
	                       
	                        enterConfirmMode();
	                    }
	                    break;
	                case keySoftLeft:
	                    // The left soft key works in two stages. While it reads crop, a press
	                    // shows the preview and relabels the key to save. The next press then
	                    // opens name entry. Both checks compare by reference against the Strings
	                    // constants.
	                    if(leftSoftKeyLabel==Strings.save)
	                        enterNameMode();
	                    else
	                        if(leftSoftKeyLabel==Strings.crop) {
	                            showPreview=true;
	                            leftSoftKeyLabel = Strings.save;
	                        }
	                    break; 
	                    
	            }     
	            // This line runs for every key, in compactMode too.
	            if (PictureEditor.debugLog) System.out.println("Idle event triggered");
    }  
    
} // class
