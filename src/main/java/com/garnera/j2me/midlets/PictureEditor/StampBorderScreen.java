/*
 * Frames the picture with a border of repeated square tiles cut from sprite sheets that are chosen
 * by zoom level and size. Each sheet is a row of frames, and each frame is a square whose side is
 * the sheet width divided by 10. The tab 0 focus column picks the frame, the tab 1 size spinner
 * picks the sheet, and setTiledImage shows the choice. getFinalImage decodes rawImageData again
 * and draws the frame held in tileImage, tileFrame and tileSize along all four edges. At zoom 2
 * and 3 it swaps in larger sheets for the saved image.
 */
package com.garnera.j2me.midlets.PictureEditor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The screen for the stamp border tool.
 */
public class StampBorderScreen extends BaseScreen {
    /**
     * The border offset depending on which border is selected.
     */
    int borderOffset;

    /**
     * The current border size.
     */
    int borderSize;

    /**
     * The image border id.
     */
    int imageBorder;

    /**
     * The small border sprite sheet.
     */
    Image smallBorders;

    /**
     * The medium border sprite sheet.
     */
    Image mediumBorders;

    /**
     * The large border sprite sheet.
     */
    Image largeBorders;

    /**
     * The alternate border sprite sheet within the same resolution range.
     */
    Image alternateBorders;

    /**
     * The alternate large border sprite sheet for the bigger zoom levels.
     */
    Image alternateLargeBorders;

    /**
     * The large border sprite sheet for the bigger zoom levels.
     */
    Image largestBorders;

    /**
     * All labels for stamp border tool size levels.
     */
    String borderLabels[] = new String[3];

    /**
     * The button image to show the current border size.
     */
    Image spinnerImage;

    /**
     * Whether the spinner is visible.
     */
    boolean labelMenuActive;

    /**
     * The index specifying the border size to apply.
     */
    int labelIndex;

    /**
     * Constructor.
     */
    public StampBorderScreen(PictureEditor editor, boolean suppressKeyEvents) {
        super(editor, suppressKeyEvents);

        borderLabels[0] = Strings.small;
        borderLabels[1] = Strings.medium;
        borderLabels[2] = Strings.large;

        rightSoftKeyLabel = Strings.cancel;
        leftSoftKeyLabel = Strings.save;

        // imageCount is only printed with a load error, to help show which step failed.
        int imageCount = 0;

        try {
            // Zoom levels 0 to 2 load no medium sheet, which is why handleBorderKey skips label
            // index 1 there. Zoom 2 and 3 also set the alternate and largest sheets that
            // getFinalImage swaps in; at zoom 2, alternateLargeBorders stays null.
            switch(zoomLevel){
                case 0:
                    smallBorders = Image.createImage("/test/stamp_borders/stamps_16px.png");
                    imageCount++;
                    largeBorders = Image.createImage("/test/stamp_borders/stamps_32px.png");
                    imageCount++;
                    break;
                case 1:
                    smallBorders = Image.createImage("/test/stamp_borders/stamps_20px.png");
                    imageCount++;
                    largeBorders = Image.createImage("/test/stamp_borders/stamps_40px.png");
                    imageCount++;
                    break;
                case 2:
                    smallBorders = Image.createImage("/test/stamp_borders/stamps_10px.png");
                    imageCount++;
                    largeBorders = Image.createImage("/test/stamp_borders/stamps_22px.png");
                    imageCount++;
                    alternateBorders = largeBorders;
                    largestBorders = smallBorders;
                    largestBorders = Image.createImage("/test/stamp_borders/stamps_44px.png");
                    break;
                case 3:
                    smallBorders = Image.createImage("/test/stamp_borders/stamps_10px.png");
                    imageCount++;
                    mediumBorders = Image.createImage("/test/stamp_borders/stamps_20px.png");
                    imageCount++;
                    largeBorders = Image.createImage("/test/stamp_borders/stamps_40px.png");
                    alternateBorders = mediumBorders;
                    alternateLargeBorders = largeBorders;
                    largestBorders = Image.createImage("/test/stamp_borders/stamps_80px.png");
                    break;
                case 4:
                    smallBorders = Image.createImage("/test/stamp_borders/stamps_40px.png");
                    imageCount++;
                    mediumBorders = Image.createImage("/test/stamp_borders/stamps_80px.png");
                    imageCount++;
                    largeBorders = Image.createImage("/test/stamp_borders/stamps_160px.png");
                    break;
            }
            // The screen starts with the small sheet and frame 0; for example, a 200-pixel-wide
            // sheet gives 20-pixel tiles. If any load throws, the error is only logged and these
            // fields stay unset.
            spinnerImage = Image.createImage("/test/resizeObject_spinner.png");
            frameStrip = smallBorders;
            borderSize = frameStrip.getWidth() / 10;
            borderOffset = 0;
        } catch (Exception e) {
            if(PictureEditor.debugLog) System.out.println("Error in border images " + e + " at " + imageCount);
        }
    }

    /**
     * Do the border selection.
     * @param keyCode The key that was pressed.
     */
    protected void handleBorderKey(int keyCode) {
        // Only negative key codes are handled; non-negative codes leave the sheet and border
        // unchanged.
        if (keyCode >= 0) {
            return;
        }
        switch (getGameAction(keyCode)) {
            // At zoom 1, UP from index 0 goes to 1 and is bumped to 2, and UP again wraps to 0.
            // DOWN from 0 wraps to 2, and DOWN from 2 goes to 1 and then drops to 0.
            case Canvas.UP:
                if (labelIndex == borderLabels.length - 1) {
                    labelIndex = 0;
                } else {
                    labelIndex++;
                }
               if(labelIndex == 1 && (zoomLevel == 0 || zoomLevel == 1 || zoomLevel == 2)){
                    labelIndex = 2;
               }
                break;
            case Canvas.DOWN:
                if (labelIndex == 0) {
                    labelIndex = borderLabels.length - 1;
                } else {
                    labelIndex--;
                }
                if(labelIndex == 1 && (zoomLevel == 0 || zoomLevel == 1 || zoomLevel == 2)){
                    labelIndex = 0;
                }
                break;
        }

        switch(labelIndex){
            case 0:
                frameStrip = smallBorders;
                break;
            case 1:
                frameStrip = mediumBorders;
                break;
            case 2:
                frameStrip = largeBorders;
                break;
        }

        // The tile size comes from the new sheet and the frame from tab 0's focus column, and
        // setTiledImage then shows the result. This runs after any negative key, not just UP or
        // DOWN.
        borderSize = frameStrip.getWidth() / 10;
        borderOffset = ((TabBar)tabs.elementAt(0)).getFocusColumn();
        setTiledImage(frameStrip, borderOffset, borderSize);
    }

    /**
     * Get the final image result.
     */
    public Image getFinalImage(){

        if(PictureEditor.debugLog) System.out.println("Retrieving final image");

        byte[] temp = null;
        Image byteArrayRegetImage = null;
        Image resizedEditedImage = null;
        int imageWidth = 0;
        int imageHeight = 0;
        int length  = 0;

        try{

             // rawImageData decodes to an immutable image, so it is copied below into a mutable
             // one of the same size that the border can be drawn on. If decoding fails, null is
             // returned.
             temp  = rawImageData;
             length = temp.length;

             if(PictureEditor.debugLog) System.out.println("Friendly image size = " + length);
             byteArrayRegetImage = Image.createImage(temp, 0, length);

        }catch(Exception e){
             if(PictureEditor.debugLog) System.out.println("Editing Image error: " + e);
             return null;
        }

        resizedEditedImage = Image.createImage(byteArrayRegetImage.getWidth(), byteArrayRegetImage.getHeight());

        Graphics g2d = resizedEditedImage.getGraphics();
        g2d.drawImage(byteArrayRegetImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        temp = null;
        byteArrayRegetImage = null;

        imageWidth = resizedEditedImage.getWidth();
        imageHeight = resizedEditedImage.getHeight();

        if(PictureEditor.debugLog) System.out.println("Before final image gc " + Runtime.getRuntime().freeMemory());

        byteArrayRegetImage = null;
        temp = null;

        if(PictureEditor.forceGc) {System.gc();}
        if(PictureEditor.debugLog) System.out.println("After final image gc " + Runtime.getRuntime().freeMemory());

        // While tileImage is null no border is drawn, and the plain copy is returned.
        if(tileImage != null){

            int z = 0;

            // At zoom 2 and 3 the on-screen sheet is swapped for a larger one for the saved image;
            // for example, at zoom 3 the 10px small sheet becomes the 20px one. This reassigns the
            // tileImage and tileSize fields, which get their shown values back before returning,
            // so a save tried again swaps the same sheet.
            Image shownImage = tileImage;
            int shownSize = tileSize;
            if(zoomLevel == 3 || zoomLevel == 2){
                if(tileImage == smallBorders){
                     tileImage = alternateBorders;
                     tileSize = alternateBorders.getWidth() / 10;
                }
                else if(tileImage == mediumBorders){
                     tileImage = alternateLargeBorders;
                     tileSize = alternateLargeBorders.getWidth() / 10;
                }
                else if(tileImage == largeBorders){
                     tileImage = largestBorders;
                     tileSize = largestBorders.getWidth() / 10;
                }
            }

            if(PictureEditor.debugLog)System.out.println("Border index : " + tileFrame );
            if(PictureEditor.debugLog)System.out.println("Border size : " + tileSize );

            // Top and bottom rows place a tile every tileSize pixels, and the last tile may run
            // past the right edge and be clipped. For example, width 100 and tile size 16 give
            // tiles at 0, 16, ... 96, seven per row. The bottom row is anchored by its bottom edge
            // at imageHeight.
            for(int i = 0; i < imageWidth; i = i + tileSize){

                if(PictureEditor.debugLog)System.out.println("loop 1 iteration: " + z );

                // The source square is frame tileFrame of the sheet, starting at x = tileFrame *
                // tileSize.
                g2d.drawRegion(tileImage, tileFrame * tileSize, 0, tileSize, tileSize,
                               Sprite.TRANS_NONE, i, 0, Graphics.LEFT | Graphics.TOP);

                g2d.drawRegion(tileImage, tileFrame * tileSize, 0, tileSize, tileSize,
                               Sprite.TRANS_NONE, i, imageHeight, Graphics.LEFT | Graphics.BOTTOM);
            }

            z = 0;
            // Left and right columns repeat the same tile, with the right column anchored by its
            // right edge at imageWidth. The corner squares are drawn by both loops.
            for(int i = 0; i < imageHeight; i = i + tileSize){

                if(PictureEditor.debugLog)System.out.println("loop 2 iteration: " + z );

                g2d.drawRegion(tileImage, tileFrame * tileSize, 0, tileSize, tileSize,
                              Sprite.TRANS_NONE, 0, i, Graphics.LEFT | Graphics.TOP);

                g2d.drawRegion(tileImage, tileFrame * tileSize, 0, tileSize, tileSize,
                              Sprite.TRANS_NONE, imageWidth, i, Graphics.RIGHT| Graphics.TOP);
            }
            tileImage = shownImage;
            tileSize = shownSize;
        }
        return resizedEditedImage;
    }

    /**
     * Paint the border space selection menu.
     * @param g The graphics context to draw with.
     */
    public void paintBorderMenu(Graphics g) {
        // Drawn only while the size spinner is open and the tabs are hidden, with the label offset
        // 5 right and 2 down from the spinner's corner.
        if(labelMenuActive && tabsHidden) {
            g.drawImage(spinnerImage, 5,
                g.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
            g.drawString(borderLabels[labelIndex], 10,
                g.getClipY() + 5 + 2, Graphics.TOP | Graphics.LEFT);
        }
        statusVisible = false;
    }

    /**
     * Paint the stamp border tool.
     * @param g The graphics context to draw with.
     */
    public void paint(Graphics g) {

        // While zoomed only the edit area is drawn, with no menus, bars or soft keys.
        if (zoomed) {
            drawEditArea(g);
        } else {
            super.paint(g);
            if (listActive) {
                drawTabMenu(g);
            }

            if (fileActive) {
                drawNameEntry(g);

                if (savingFlag) {
                    if (savingFlag) {
                        drawTitle(g);
                        savingFlag = false;
                    }
                }
            }
            if (confirmActive) {
                drawConfirmScreen(g);
            }

            if (tabsHidden) {
                drawBottomBar(g);
            }

            paintBorderMenu(g);
            drawSoftKeys(g);
        }

    }

    /**
     * Process key inputs.
     * @param keyCode The key that was pressed.
     */
    protected void handleKey(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM1:
                if (!inMenu) {
                    // Selecting tab 0 reapplies the current sheet and frame so the preview shows
                    // the border; tab 1 opens the size spinner.
                    selectTab(0);
                    setTiledImage(frameStrip, borderOffset, borderSize);
                }
                break;

            case Canvas.KEY_NUM2:
                if (!inMenu) {
                    selectTab(1);
                    labelMenuActive = true;
                }
                break;

            case -22:
                enterListMode();
                break;
            case keySoftRight:
                // Labels are compared by reference, so these keys act only while the label is that
                // exact Strings constant.
                if (rightSoftKeyLabel == Strings.cancel) {
                    enterConfirmMode();
                }
                break;
            case keySoftLeft:
                if (leftSoftKeyLabel == Strings.save) {
                    enterNameMode();
                }
                break;
        }
    }

    /**
     * Reset the border size menu.
     */
    protected void resetSubState() {
        // Besides closing the spinner, this also clears tabsHidden.
        labelMenuActive = false;
        tabsHidden = false;
    }

    /**
     * Apply the border selected.
     * @param keyCode The key that was pressed.
     */
    protected void handleOtherKey(int keyCode) {
        // While the spinner is open, keys change the sheet. Otherwise every key re-reads tab 0's
        // focus column and reapplies the border, so moving through the frames updates the preview
        // on each press.
        if (labelMenuActive) {
            handleBorderKey(keyCode);
        } else {
            borderOffset = ((TabBar)tabs.elementAt(0)).getFocusColumn();
            borderSize = frameStrip.getWidth() / 10;
            setTiledImage(frameStrip, borderOffset, borderSize);
        }
    }
}
