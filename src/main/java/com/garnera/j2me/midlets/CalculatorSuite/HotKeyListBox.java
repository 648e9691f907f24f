/*
 * Adds phone-keypad shortcuts to the arrow-driven unit spinner. Pressing 2–9 jumps to the first
 * unit whose initial is the next letter printed on that key, and repeated presses cycle through
 * that key's letters. initArray builds a letter-to-first-index table once, at construction, and
 * processShortKey reads it. setLastKey keeps the shared key and counter state (iLastKey, iCounter,
 * iMaxCounter) consistent when the arrows move the selection instead. Every key press ends by
 * dispatching HOTKEY_LISTBOX_SPIN_EVENT.
 */
package com.garnera.j2me.midlets.CalculatorSuite;

import com.motorola.lwt.InteractableComponent;

import javax.microedition.lcdui.Canvas;

public class HotKeyListBox
    extends ListBox
{
	
    public static final int HOTKEY_LISTBOX_SPIN_EVENT = 14;
    
    /**
     * Index of the first unit starting with each letter A–Z; units.length+1 marks a letter with no
     * unit.
     */
    private int[] letter = new int [26];
    /**
     * iLastKey holds a keypad key code ('2' is 50), iCounter the 1-based position of the current
     * letter on that key, iMaxCounter that key's letter count, and iPressCounter how many letters
     * one lookup has skipped.
     */
    private int iLastKey, iCounter = 1, iMaxCounter, iPressCounter, preselection;
    
    public HotKeyListBox(String[] units) {
        super(units);
        initArray();
        // Maps the first letter of the initial unit to its key code, e.g. 'D' gives (68-65)/3+50 =
        // 51, the code of key 3.
        iLastKey = (((super.units[super.selection].toUpperCase()).charAt(0) - 65) / 3) + 50 ;
    }

    
    protected boolean keyPressed(int keyCode) { 
    	if(((Canvas)super.getParent()).getGameAction(keyCode) == Canvas.LEFT) {
    		// preselection lets setLastKey compare the old initial with the new one.
    		preselection = super.selection;
            setSelection(--super.selection);
            componentActuated();
            this.setPressed(true);
            setLastKey();
            return true;
        
        }else if(((Canvas)super.getParent()).getGameAction(keyCode) == Canvas.RIGHT) {
        	preselection = super.selection;
            setSelection(++super.selection);
            componentActuated();
        	this.setPressed(true);
        	setLastKey();
            return true;
        }else {
        	// Non-arrow keys still repaint and fire the spin event, but return false so the key is
        	// reported as not consumed.
        	processShortKey(keyCode);
        	setSelection(super.selection);
        	componentActuated();
        	return false;
        }
    }
    
    
    // Keeps the keypad key and press counter in step with a selection changed by the arrow keys
    private void setLastKey(){
        char c_Last_letter = super.units[preselection].toUpperCase().charAt(0);
        char c_Cur_letter = super.units[super.selection].toUpperCase().charAt(0);
        int key;
        // Only a change of initial moves the key state; stepping between units with the same
        // letter leaves it alone.
        if(c_Last_letter != c_Cur_letter) {
          	char c = super.units[super.selection].toUpperCase().charAt(0);
          	if (c <= 'O' && c >= 'A'){ 
          		key = (c - 65) / 3 + 50;
          	}else if (c <= 'S' && c >='P'){
          		key = 55;
          	}else if (c <= 'V' && c >= 'T'){
          		key = 56;
          	}else{
          		key = 57;
          	}
          	// Letters P–S map to 55 and W–Z to 57, so those two keys carry four letters and the
          	// rest carry three.
          	if (key == 55 || key == 57 ){
          		iMaxCounter = 4;
          	}else{
          		iMaxCounter = 3;
          	}
          
          	// On the same key the counter steps with the direction of travel, e.g. 'A' to 'B'
          	// takes it from 1 to 2. Moving to a lower key lands on its last letter, or on 1 when
          	// wrapping to index 0, and moving to a higher key lands on 1.
          	if (key == iLastKey) {
          		if (c_Last_letter > c_Cur_letter){
          			iCounter--;
         		}else{
          			iCounter++;
          		}
          		if (iCounter > iMaxCounter){
          			iCounter = 1;
          		}
          	}else if (key < iLastKey) {
          		if (key == 55 || key == 57 ){
          			iCounter = 4;
          		}else{
          			iCounter = 3;
          		}
          		if (super.selection == 0){
          			iCounter = 1;
          		}
          	}else{
          		iCounter = 1;
          	}
          	iLastKey = key;
  		}
   	}
    
    
    // Records for each letter the index of the first unit starting with it
    private void initArray(){
        for(int i=0; i < 26; i++) {
        	letter[i] = super.units.length+1;
        }
		int temp;
		int iIndex = -1;
		// Relies on units being ordered by initial, since a letter is recorded only when it is
		// higher than every one seen so far, e.g. {"Acre","Bar","Barrel","Cup"} gives A=0, B=1,
		// C=3 and 5 everywhere else.
		for(int j=0; j < super.units.length; j++) {
			char c1 = super.units[j].toUpperCase().charAt(0);
			temp = (c1 - 65);
			if (temp >iIndex){
				iIndex = temp;
				letter[iIndex] = j;
			}
		}
    }
    
    
    // Jumps to the first unit starting with the next letter of the pressed keypad key (2-9)
    private void processShortKey(int keyCode){
        int key = 0;
      int addr;
      // Canvas.KEY_NUM2..KEY_NUM9 equal the ASCII digits 0x32..0x39, so the recursive call below
      // can pass key straight back in; any other key leaves key at 0 and nothing happens.
      switch(keyCode) {
        case Canvas.KEY_NUM2:
      	 key = 0x32;
      	 break;
      
        case Canvas.KEY_NUM3:
      	 key = 0x33;
      	 break;
    
        case Canvas.KEY_NUM4:
      	 key = 0x34;
      	 break;
		
        case Canvas.KEY_NUM5:
      	 key = 0x35;
      	 break;
		
        case Canvas.KEY_NUM6:
      	 key = 0x36;
      	 break;

        case Canvas.KEY_NUM7:
      	 key = 0x37;
      	 break;

        case Canvas.KEY_NUM8:
      	 key = 0x38;
      	 break;

        case Canvas.KEY_NUM9:
      	 key = 0x39;
      	 break;

        }
        
        if (key >= 0x32 && key <= 0x39){
        	if (key == 0x37 || key ==0x39){
        		iMaxCounter  = 4;
        	}else{
        		iMaxCounter  = 3;
      		}
        
        // A different key restarts at its first letter, and pressing the same key again advances,
        // wrapping after the last letter.
        if (key != this.iLastKey){
        	iCounter = 0;
        }
        iCounter++;
        this.iLastKey = key;
        
        if (iCounter > iMaxCounter){
        	iCounter = 1;
      	}
    	// Keys up to 7 start at letter (key-'2')*3, and because key 7 has four letters, keys 8 and
    	// 9 shift by one. For example, key 8 with counter 1 gives 6*3+1 = 19 ('T'), and key 7 with
    	// counter 4 gives 15+3 = 18 ('S').
    	if (key >= 0x32 && key <= 0x37){
    		addr = (((key - 0x32) * 3) + iCounter - 1); 
    	}else{
    		addr = (((key - 0x32) * 3) + iCounter);
		}
		
		if (letter[addr] <= super.units.length){
			iPressCounter = 0;
			preselection = super.selection;
		    // Sets the field directly; the caller's setSelection then repaints.
		    super.selection =letter[addr];
		}else{
      		// No unit starts with this letter, so retry with the next letter on the same key,
      		// until every letter of the key has been tried.
      		if (++iPressCounter < iMaxCounter){
      			processShortKey(key);
      		}else{
      			iPressCounter = 0;
            	iCounter++;
          	}
      	}
      }
    }
    
    
    public void componentActuated() {
        dispatchComponentEvent(HOTKEY_LISTBOX_SPIN_EVENT);
    } 

}
