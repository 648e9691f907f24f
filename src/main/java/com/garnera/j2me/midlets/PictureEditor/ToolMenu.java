/*
 * Shows a scrolling list of labelled tool items as a menu, with six visible rows, a highlight bar,
 * a scrollbar thumb, a caption picture and the selected item's icon. Items are added with addItem.
 * The three ints scrollOffset, selectedIndex and highlightRow hold the selection, and the movement
 * code keeps selectedIndex equal to scrollOffset plus highlightRow. keyPressed and keyRepeated
 * change that state through moveSelection, or pass OK and Back commands to the listener, and paint
 * draws the current state. loadCaption resizes a media resource into the caption, and showNotify
 * retries it while a resource is still pending.
 */
package com.garnera.j2me.midlets.PictureEditor;

import com.garnera.iden.mrm.MediaResource;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ToolMenu extends Canvas {

    /**
     * Holds ToolItem entries in the order they were added; selectedIndex and scrollOffset index
     * into this vector.
     */
    Vector items;

    public ToolMenu(PictureEditor m) {

      editor = m;

      items = new Vector();

      // If any image fails to load, the exception is only logged and the remaining fields stay
      // null.
      try {
      titleBar = Image.createImage("/test/mainmenu_icons/toolTitlebar.png");
      entryImage = Image.createImage("/test/mainmenu_icons/toolEntry.png");
      highlightImage = Image.createImage("/test/mainmenu_icons/toolEntry_highlight.png");
      scrollbarImage = Image.createImage("/test/mainmenu_icons/Scrollbar.png");
      menuBarImage = Image.createImage("/test/menubar2.jpg");
      // Starts the scrollbar thumb level with the first row, which matches selectedIndex 0.
      highlightY = titleBar.getHeight();
      }
      catch (Exception e) {
        if (PictureEditor.debugLog)
        System.out.println("Error loading main Tool images");
      }

    }

    /**
     * pendingResource stays set until a resize returns an image, so each showing of the menu
     * retries a caption that has not loaded yet.
     */
    protected void showNotify() {
      if (captionImage == null && pendingResource != null)
        try {
          captionImage = BaseScreen.resizeSnapshot(pendingResource.getData(), captionWidth, captionHeight);
          if (captionImage != null)
            pendingResource = null;
        }
        catch (IOException ioe) {
          if (PictureEditor.debugLog)
          System.out.println("Tool caption error: " + ioe);
        }
    }

    public void paint(Graphics g) {

    // The clip is saved here because the menu bar step narrows it, and it is restored afterwards.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();

    g.drawImage(titleBar, 0, 0, Graphics.TOP|Graphics.LEFT);

    if (captionImage != null)
      g.drawImage(captionImage, getWidth(), 0 , Graphics.TOP|Graphics.RIGHT);

    g.setColor(255,255,255);

    int rowY = titleBar.getHeight();

    // Anchors a slice of the entry image to the bottom-left corner of the screen, skipping the
    // image's first 40 pixel columns.
    g.drawRegion(entryImage, 40, 0, entryImage.getWidth()-40, entryImage.getHeight(), 0, 0, getHeight(), Graphics.BOTTOM|Graphics.LEFT);

    // All six row backgrounds are drawn whatever the item count; rows stack by the entry image
    // height.
    for (int n = 0; n < 6; n++) {
      if(n == highlightRow)
        g.drawImage(highlightImage, 0, rowY, Graphics.TOP|Graphics.LEFT);
      else
        g.drawImage(entryImage, 0, rowY, Graphics.TOP|Graphics.LEFT);
      rowY += entryImage.getHeight();
    }

    g.drawImage(scrollbarImage, entryImage.getWidth(), titleBar.getHeight(), Graphics.TOP|Graphics.LEFT);
    g.setColor(255,255,255);
    // The thumb is a white bar 20 pixels tall at highlightY, 4 pixels narrower than the scrollbar
    // image.
    g.fillRect((getWidth() + 1) - scrollbarImage.getWidth(), highlightY, scrollbarImage.getWidth()-4, 20);

    // Labels start at scrollOffset and wrap to item 0 at the end of the vector; with 7 items and
    // scrollOffset 2, the sixth row would show item 0.
    int itemIndex = scrollOffset;
    int textY = titleBar.getHeight()+3;

    for (int m = 0; m < 6; m++) {
      if(m < items.size()) {
        if(itemIndex == items.size())
          itemIndex = 0;
        if(m == highlightRow) {
          // The highlighted label is drawn dark over the highlight image, then white is restored
          // for the other labels.
          g.setColor(20,13,0);
          g.drawString( ((ToolItem)items.elementAt(itemIndex)).label, 5, textY, Graphics.TOP|Graphics.LEFT);
          g.setColor(255,255,255);
        }
        else
          g.drawString( ((ToolItem)items.elementAt(itemIndex)).label, 5, textY, Graphics.TOP|Graphics.LEFT);
        textY += entryImage.getHeight();
        itemIndex++;
      }
    }

    // paint needs at least one item and selectedIndex in range, because elementAt throws
    // otherwise.
    g.drawImage(((ToolItem)items.elementAt(selectedIndex)).icon, 0, 0, Graphics.TOP|Graphics.LEFT);

    g.setColor(0);
    // Clipping from x 99 keeps only the right part of the menu bar image visible.
    g.setClip(99, getHeight()- menuBarImage.getHeight() , getWidth(), menuBarImage.getHeight());
    g.drawImage(menuBarImage, 0,  getHeight() - menuBarImage.getHeight() + 4, Graphics.TOP|Graphics.LEFT);
    g.setClip(clipX, clipY, clipWidth, clipHeight);
    g.drawString(bottomText, getWidth()- getWidth()/5, getHeight(), Graphics.BOTTOM|Graphics.HCENTER);

    // The flag is cleared once drawn, so the wait box appears for a single repaint only.
    if (showOkMessage) {
      int tmp = g.getColor();
      g.setColor(255,255,255);
      g.fillRoundRect(getWidth()/2-g.getFont().stringWidth(Strings.pleaseWait)/2 - 4,getHeight()/2-g.getFont().getHeight(),g.getFont().stringWidth(Strings.pleaseWait) + 8, g.getFont().getHeight(),3,3);
      g.setColor(0);
      g.drawString(Strings.pleaseWait, getWidth()/2,getHeight()/2, Graphics.HCENTER|Graphics.BASELINE);
      g.setColor(tmp);
      showOkMessage = false;
    }

    }

    /**
     * A null label or icon is ignored without notice.
     */
    protected void addItem(String label, Image icon) {
    if(label != null && icon != null) {
      if (PictureEditor.debugLog)
      System.out.println("Appending " + label);
      items.addElement(new ToolItem(icon, label));
     }
    }

     /**
      * A null listener is ignored and the earlier listener is kept.
      */
     public void setCommandListener(CommandListener l) {
     if (PictureEditor.debugLog)
       System.out.println("Tool list Listener set");
        if(l != null)
          commandListener = l;
    }
    
    public int getSelectedIndex() {
      return selectedIndex;
    }

    /**
     * The caption is cleared and the resource stored before resizing, so if resizing fails,
     * showNotify tries again when the menu is next shown.
     */
    public void loadCaption(MediaResource resource) {
      try {
          captionImage = null;
          pendingResource = resource;
          captionImage = BaseScreen.resizeSnapshot(resource.getData(), captionWidth, captionHeight);
          repaint();
          if (captionImage != null)
            pendingResource = null;
      }
      catch (IOException ioe) {
        if (PictureEditor.debugLog)
          System.out.println("Tool caption error: " + ioe);
      }
    }
    
    /**
     * Only negative key codes that map to UP or DOWN move the selection, and both directions wrap.
     * Example: with 9 items at row 0 and offset 0, UP gives highlightRow 5, selectedIndex 8 and
     * scrollOffset 3.
     */
    protected void moveSelection(int keyCode) {

      if (items.size() == 0)
        return;

      if(keyCode < 0) {
          int action = getGameAction(keyCode);

          switch(action) {
          case Canvas.UP:
            //the highlight isn't on the top row
            if(highlightRow > 0) {
              highlightRow--;
              selectedIndex--;
            }
            //the menu isn't long enough to scroll (6 entries or less)
            else if(items.size() <= 6) {
              highlightRow = items.size()-1;
              selectedIndex = items.size()-1;
            }
            //we're already at the top of a longer menu, roll the list up
            else if (scrollOffset == 0) {
              highlightRow = 5;
              selectedIndex = items.size()-1;
              scrollOffset = items.size()-6;
            }
            //scroll up through a longer menu
            else {
              scrollOffset--;
              selectedIndex--;
            }

            break;
          // With 9 items at offset 3 and row 5, selectedIndex is 8, so DOWN resets all three
          // values to 0.
          case Canvas.DOWN:
              //The highlight isn't on the last visible row
              if(highlightRow < 5) {
                //The menu isn't at its last item
                if(highlightRow < (items.size() - 1)) {
                  highlightRow++;
                  selectedIndex++;
                }
                //We are at the bottom of the main menu, roll the list to the top
                else {
                  highlightRow = 0;
                  selectedIndex = 0;
                }
              }
              //at the last item of a longer menu, roll the list to the top
              else if(selectedIndex == (items.size()-1)) {
                scrollOffset = 0;
                highlightRow = 0;
                selectedIndex = 0;
              }
              //not at bottom of long menu, roll list down
              else {
                scrollOffset++;
                selectedIndex++;
              }
            break;
          }
          //reset the render pointer for the highlighter
          switch(selectedIndex) {

          // Indices 0 to 5 place the thumb at the title bar height plus 20 per index; with a
          // 30-pixel title bar, index 3 gives 90. Index 6 sits 17 pixels above the menu bar, and
          // higher indices leave highlightY unchanged.
          case 6:
            highlightY = getHeight()- menuBarImage.getHeight() - 17;
            break;

          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
            highlightY = titleBar.getHeight() + (selectedIndex) * 20;
            break;
        case 0:
          highlightY = titleBar.getHeight();
          break;
        default:
          break;
        }
      }
      if (PictureEditor.debugLog)
      System.out.println("Selected index = " + selectedIndex);
      repaint();
}
  /**
   * Number keys 1 to 7 pick an item directly, repaint at once, and then fall through into the -23
   * case, which sends OK. Key -21 sends Back, and every other key goes to moveSelection.
   */
  protected void keyPressed(int keyCode) {
    if (PictureEditor.debugLog)
    System.out.println("Tool list key press value "+keyCode);
    
    boolean shouldMove = false;
    
    switch(keyCode) {
    case Canvas.KEY_NUM1:
    case Canvas.KEY_NUM2:
    case Canvas.KEY_NUM3:
    case Canvas.KEY_NUM4:
    case Canvas.KEY_NUM5:
    case Canvas.KEY_NUM6:
    case Canvas.KEY_NUM7:
      
      // Key 1 has code 49, so keys 1 to 7 select indices 0 to 6.
      if (scrollOffset == 0) {
        selectedIndex = keyCode - Canvas.KEY_NUM1;
        if(selectedIndex < 6)
          highlightRow = selectedIndex;
        else {
          // Index 6 cannot fit in rows 0 to 5 unscrolled, so the list scrolls by one and the item
          // lands on the last row.
          scrollOffset = 1;
          highlightRow = 5;
        }
      }
      else {
        selectedIndex = keyCode - Canvas.KEY_NUM1;
        if(selectedIndex >= scrollOffset)
          highlightRow = selectedIndex - scrollOffset;
        else{
          // An index above the current scroll window resets the scroll. Example: at offset 2, key
          // 2 gives index 1, so the offset becomes 0 and the highlight goes to row 1.
          scrollOffset = 0;
          highlightRow = selectedIndex;
        }
      }
      
      repaint();
      serviceRepaints();
      // a number key selects the entry and then activates it
      
    case -23:
      if (commandListener != null) {
        // serviceRepaints runs before commandAction so the wait box is on screen while the
        // listener handles the command.
        showOkMessage = true;
        repaint();
        serviceRepaints();
        commandListener.commandAction(new Command("Ok", Command.OK, 1), this);
      }
      break;
    case -21:
      if (commandListener != null) {
        commandListener.commandAction(new Command("Back", Command.BACK, 2), this);
      }
      break;
    default:
      shouldMove = true;
  }
    if(shouldMove == true)
      moveSelection(keyCode);
  }

  /**
   * Held keys only move the selection and never send commands.
   */
  protected void keyRepeated(int keyCode) {
  moveSelection(keyCode);

  }

  protected class ToolItem {

    Image icon;
    String label;

    public ToolItem(Image i, String s) {
      icon = i;
      label = s;
    }
  }

      /**
       * The size that resizeSnapshot scales the caption to.
       */
      int captionWidth = 84;
      int captionHeight = 62;

      Image titleBar;
      Image entryImage;
      Image highlightImage;
      Image scrollbarImage;
      Image captionImage;
      Image menuBarImage;

      String bottomText = Strings.back;

      PictureEditor editor;
      CommandListener commandListener;

      /**
       * scrollOffset is the item on the first visible row, highlightRow is the visible row from 0
       * to 5, and highlightY is the thumb's y position.
       */
      int scrollOffset;
      int selectedIndex;
      int highlightRow;
      int highlightY;

      String placeholder;

      boolean showOkMessage;

      /**
       * Set while a caption still needs resizing, and cleared once a resize succeeds.
       */
      MediaResource pendingResource;
 int spare;
 int spareValue = 1;

}
