/*
 * A one-line spinner that shows one string from units at a time between left and right arrow
 * images. The LEFT and RIGHT game actions step through the strings, wrapping at both ends and
 * dispatching LISTBOX_SPIN_EVENT after each step. getPreferredWidth stores the longest string's
 * width and the arrow width in iMaxLen and iImgLen, which paint reuses for its frame geometry, so
 * paint calls it before drawing. Focus switches between solid arrows with a blue fill and hollow
 * arrows with a white fill.
 */
package com.garnera.j2me.midlets.CalculatorSuite;

import com.motorola.lwt.InteractableComponent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListBox
    extends InteractableComponent
{
	public static final int LISTBOX_SPIN_EVENT = 15;
	
    private final static String STR_HOMEPATH = "/com/mot/j2me/midlets/CalculatorSuite/";
	private final static String IMAGE_LEFT = "ArrowLeft.png";
	private final static String IMAGE_RIGHT = "ArrowRight.png";
	private final static String HOLLOW_IMAGE_LEFT = "HorrowArrowLeft.png"; 
	private final static String HOLLOW_IMAGE_RIGHT = "HorrowArrowRight.png";
	private Image imgArrowLeft, imgArrowRight, imgHollowArrowLeft, imgHollowArrowRight;
    /**
     * Protected so HotKeyListBox can read the strings and move selection directly.
     */
    protected String units[] = null;
    protected int selection;
    private int iImgLen, iMaxLen;
    private Font font = Font.getDefaultFont();
    
    public ListBox(String[] units) {
        super(null);
        this.units = units; 
        
        // All four loads share one try, so a failure leaves that image and every later one null.
        // paint skips null images, and the width reserves arrow space only when the left arrow
        // loaded.
        try
        {
    		imgArrowLeft = Image.createImage(STR_HOMEPATH + IMAGE_LEFT ); 
			imgArrowRight = Image.createImage(STR_HOMEPATH + IMAGE_RIGHT);
			imgHollowArrowLeft = Image.createImage(STR_HOMEPATH + HOLLOW_IMAGE_LEFT); 
    		imgHollowArrowRight = Image.createImage(STR_HOMEPATH + HOLLOW_IMAGE_RIGHT);
    		
         } catch(Exception e) {
         	System.out.println("ListBox::ListBox Exception = "+ e.getMessage());
         } 
    }
	
    public int getSelection(){
    	return selection;
    }
    
    public int getPreferredWidth() {
    	int longest = 0;
    	int i_long_index=0;
        // Picks the string with the most characters, not the most pixels, and measures only that
        // one; strict < keeps the first of equal lengths.
        for(int i=0; i< units.length; i++) {
       		if(longest < units[i].length()) {
        		longest = units[i].length();
        		i_long_index = i;
       		}
        }
			    	
        iMaxLen = this.getFont().stringWidth(units[i_long_index]);
        
    	if(imgArrowLeft != null){
        	iImgLen = imgArrowLeft.getWidth();
        }else{
        	iImgLen = 0;
        }
        // Text plus one arrow on each side plus 9 px of frame padding, e.g. 60 px of text with 8
        // px arrows gives 85.
        return (iMaxLen + (2*iImgLen) + 9);  
    }

    public int getPreferredHeight(){
        // The 9 px covers the nested frames, whose outer rectangle spans font height + 5.
        return (this.getFont().getHeight() + 9);
    }
 
    protected boolean keyRepeated(int keyCode) {
    	// Holding an arrow keeps stepping.
    	return keyPressed(keyCode);
    }

    protected boolean keyPressed(int keyCode) {
        // The parent must be a Canvas for the game-action lookup.
        if(((Canvas)super.getParent()).getGameAction(keyCode) == Canvas.LEFT) {
            // The field is changed before setSelection, which only corrects it when it runs off
            // either end.
            setSelection(--selection);
            componentActuated();
            this.setPressed(true);
            return true;
        }else if(((Canvas)super.getParent()).getGameAction(keyCode) == Canvas.RIGHT) {
            setSelection(++selection);
            componentActuated();
        	this.setPressed(true);
            return true;
        }else{
        	return false;
        }
    } 

    // Wraps the already changed selection around at both ends of the list
    protected synchronized void setSelection(int selection) {
        int length = units.length;
        
        if(selection > length-1) {
        	this.selection=0;
        }

        if(selection < 0) {
        	this.selection=length-1;
        } 
        repaint();
    } 

    public void componentActuated() {
        dispatchComponentEvent(LISTBOX_SPIN_EVENT);
    } 

    public void paint(Graphics g){
		g.setFont(this.getFont());
		int iWidth;
		// Refreshes iImgLen and iMaxLen, which every rectangle below depends on.
		iWidth = this.getPreferredWidth();
		
        g.setGrayScale(ComponentProperty.COMPONENT_GRAY_MEDIUM);  
        g.drawRect(3+iImgLen, 2, 2+iMaxLen, this.getFont().getHeight() + 1);
        g.setGrayScale(ComponentProperty.COMPONENT_GRAY_LIGHT); 
        g.drawRect(2+iImgLen, 1, 4+iMaxLen, this.getFont().getHeight() + 3);
        // In the unfocused branch this gray stays current, so the outer frame and the fill are
        // both drawn white.
        g.setGrayScale(ComponentProperty.COMPONENT_GRAY_WHITE);
       	
       	if(this.hasFocus()) {
			g.setGrayScale(ComponentProperty.COMPONENT_GRAY_BLACK);
			g.drawRect(1+iImgLen, 0, 6+iMaxLen, this.getFont().getHeight() + 5);
			if(imgArrowLeft != null) g.drawImage(imgArrowLeft, 0, 2, Graphics.LEFT|Graphics.TOP );
			// The RIGHT anchor puts the right arrow's edge at the preferred width.
			if(imgArrowRight != null) g.drawImage(imgArrowRight, iWidth, 2, Graphics.RIGHT|Graphics.TOP);
			// Focused boxes fill blue with white text, others fill white with black text.
			g.setColor(ComponentProperty.COMPONENT_BLUE);
        }else{  
        	g.drawRect(1+iImgLen, 0, 6+iMaxLen, this.getFont().getHeight() + 5);
        	if(imgHollowArrowLeft != null) g.drawImage(imgHollowArrowLeft, 0, 2, Graphics.LEFT|Graphics.TOP );
			if(imgHollowArrowRight != null) g.drawImage(imgHollowArrowRight, iWidth, 2, Graphics.RIGHT|Graphics.TOP);
        	}
        // Fills with whichever color the branch above left current.
        g.fillRect(4+iImgLen,3,iMaxLen+1,this.getFont().getHeight());
        g.setGrayScale(ComponentProperty.COMPONENT_GRAY_BLACK); 

        if(this.hasFocus()){
        	g.setGrayScale(ComponentProperty.COMPONENT_GRAY_WHITE);
        }
        g.setFont(this.getFont());
        
        // Centered on the preferred width, not on the component's actual width.
        g.drawString(units[selection], iWidth/2, 4, Graphics.HCENTER | Graphics.TOP);
    }

}
