/*
 * Lets the user pick an output size and rotate or flip the picture being edited, with the result
 * previewed on screen. The constructor decodes the resource bytes into a mutable editedImage at
 * full size. handleKey deals with tabs and soft keys, and handleOtherKey sends arrow keys either
 * to the size spinner or to the rotate/flip handler. Each rotate or flip takes transformed copies
 * of finalImage (the shown image) and editedImage. For rotations it also rebuilds both images from
 * originalImageData. It then draws the copies back and folds the step into transformState.
 * getFinalImage returns editedImage, scaled to one of four fixed sizes once a resize key has set
 * resizeMode.
 */
package com.garnera.j2me.midlets.PictureEditor;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen for resizing and transforming an image.
 *
 */
public class ResizeTransformScreen extends BaseScreen {
    /**
     * Whether the screen is ready to be displayed.
     */
    final boolean ready = true;

    int previewX;

    int previewY;

    Image previewImage;

    int previewIndex;

    /**
     * The current transformation that is applied (a Sprite transform value).
     */
    int transformState = 0;

    //transform edit tool graphics
    /**
     * Whether the unedited image is the same size as the edit area.
     */
    boolean sameSize = false;

    /**
     * The image to show when previewing the transformation.
     */
    Image transformedImage;

    /**
     * The image button to display the current image size.
     */
    Image resizeSpinner;

    /**
     * The labels for the different image sizes.
     */
    String[] sizeLabels = new String[4];

    /**
     * The label to show on the status bar.
     */
    String statusTitle;

    /**
     * The second line to show on the status bar.
     */
    String subtitleText;

    /**
     * The index of the image size to show
     */
    int sizeIndex;

    /**
     * Whether to show the resizing menu.
     */
    boolean resizeMenuVisible;

    /**
     * Whether to show the status bar.
     */
    boolean textVisible;

    /**
     * The index of the editor width mode.
     */
    int resizeMode = -1;

    /**
     * The encoded image data before resizing.
     */
    byte[] originalImageData;

    /**
     * The image that has been edited.
     */
    Image editedImage;

    /**
     * The image to show when previewing the transformation.
     */
    Image transformedEditedImage;

    /**
     * Constructor
     */
    public ResizeTransformScreen(PictureEditor editor, boolean suppressKeyEvents) {
        super(editor, suppressKeyEvents);

        // The order of these labels ties in with the zoomLevel switch below and the
        // sizeIndex-to-resizeMode switch in handleResizeKey. Entry 2 is 320 x 240 and entry 3 is
        // 176 x 220, which is why both switches swap 2 and 3.
        sizeLabels[0] = "128 x 96 " + Strings.pixels;
        sizeLabels[1] = "160 x 120 " + Strings.pixels;
        sizeLabels[2] = "320 x 240 " + Strings.pixels;
        sizeLabels[3] = "176 x 220 " + Strings.pixels;

        statusTitle = Strings.useArrowKeys;
        subtitleText = Strings.directionHint;

        rightSoftKeyLabel = Strings.cancel;
        leftSoftKeyLabel = Strings.save;

        //Initialise saved value from current image
        switch(zoomLevel) {
            // Zoom levels 2 and 3 map to label indexes 3 and 2, so the spinner opens on 176 x 220
            // at zoom 2 and on 320 x 240 at zoom 3. Any other zoom level leaves sizeIndex at its
            // default of 0.
            case 0:
                sizeIndex = 0;
                break;
            case 1:
                sizeIndex = 1;
                break;
            case 2:
                sizeIndex = 3;
                break;
            case 3:
                sizeIndex = 2;
                break;
        }

        // A failed spinner load is only logged, and resizeSpinner is left null.
        try {
            resizeSpinner = Image.createImage("/test/resizeImage_spinner.png");
        } catch (Exception e) {
            if(PictureEditor.debugLog) System.out.println("Error in transform tool image " + e);
        }

        try {
            // Images decoded from bytes are immutable in MIDP, so the decoded original is copied
            // into a mutable originalWidth x originalHeight image that later transforms can draw
            // into. The bytes are kept because resizeImages rebuilds both images from them.
            originalImageData = editResource.getData();
            editedImage = Image.createImage(originalWidth, originalHeight);
            Image unedited = Image.createImage(originalImageData, 0, originalImageData.length);
            editedImage.getGraphics().drawImage(unedited, 0, 0, Graphics.TOP|Graphics.LEFT);
        } catch(IOException e) {
            // Only IOException is caught; after it, originalImageData and editedImage may still be
            // unset.
            if(PictureEditor.debugLog) System.out.println("Error getting resource data " + e);
        }
    }

    /**
     * Paint the resize spinner.
     * @param g The graphics context to draw with.
     */
    public void paintResizeMenu(Graphics g) {
        // Drawn only while the size spinner is open and the tabs are hidden. The label sits 5
        // pixels right of and 2 pixels below the spinner image's corner, both measured from the
        // clip's top edge.
        if(resizeMenuVisible && tabsHidden) {
            g.drawImage(resizeSpinner, 5,
                g.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
            g.drawString(sizeLabels[sizeIndex], 10,
                g.getClipY() + 5 + 2, Graphics.TOP | Graphics.LEFT);
        }
        statusVisible = false;
    }

    /**
     * Handle key presses on the resizing menu.
     * @param keyCode The keycode specifying the key pressed.
     */
    protected void handleResizeKey(int keyCode) {
        // Only negative key codes are handled; any non-negative code returns before sizeIndex or
        // resizeMode can change.
        if (keyCode >= 0) {
            return;
        }
        switch (getGameAction(keyCode)) {
            // UP steps forward and DOWN steps back through the four labels with wrap-around: UP at
            // index 3 goes to 0, and DOWN at 0 goes to 3.
            case Canvas.UP:
                if (sizeIndex == sizeLabels.length - 1) {
                    sizeIndex = 0;
                } else {
                    sizeIndex++;
                }
                break;
            case Canvas.DOWN:
                if (sizeIndex == 0) {
                    sizeIndex = sizeLabels.length - 1;
                } else {
                    sizeIndex--;
                }
                break;
        }

        // This runs after any negative key, even one that is neither UP nor DOWN, so resizeMode
        // stops being -1 and getFinalImage will scale. Indexes 2 and 3 swap because getFinalImage
        // treats mode 2 as 176x220 and mode 3 as 320x240, matching labels 3 and 2.
        switch(sizeIndex) {
            case 0:
                resizeMode = 0;
                break;
            case 1:
                resizeMode = 1;
                break;
            case 2:
                resizeMode = 3;
                break;
            case 3:
                resizeMode = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Handle key presses on the transform menu.
     * @param keyCode The keycode specifying the key pressed.
     */
    protected void handleTransformKey(int keyCode) {
        // Only positive codes are ignored here; zero and negative codes reach getGameAction.
        if (keyCode > 0) {
            return;
        }
        // The numbers are Sprite transform constants: 1 TRANS_MIRROR_ROT180 (vertical flip), 2
        // TRANS_MIRROR (horizontal flip), 5 TRANS_ROT90 and 6 TRANS_ROT270. On tab 0, LEFT and
        // RIGHT rotate. On tab 1, UP and DOWN flip vertically and LEFT and RIGHT flip
        // horizontally.
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.DOWN:
                if(selectedTab == 1){
                    createTransformImages(1);
                    applyTransform(1);
                }
                break;
            case Canvas.LEFT:
                if(selectedTab == 0){
                    // For rotations the order matters. The rotated copies are taken from the
                    // current images first. resizeImages then rebuilds finalImage, editedImage and
                    // canvasGraphics from originalImageData. Only after that does applyTransform
                    // draw the copies onto the new canvases.
                    createTransformImages(6);
                    resizeImages();
                    applyTransform(6);
                    break;
                }else if(selectedTab == 1){
                    createTransformImages(2);
                    applyTransform(2);
                }
                break;
            case Canvas.RIGHT:
                if(selectedTab == 0){
                    createTransformImages(5);
                    resizeImages();
                    applyTransform(5);
                    break;
                }else if(selectedTab == 1){
                    createTransformImages(2);
                    applyTransform(2);
                }
                break;
        }
    }

    /**
     * Paint the status bar.
     * @param g The graphics context to draw with.
     */
    public void paintTitle(Graphics g) {
        // With a subtitle, the title moves up 3 pixels and the subtitle sits one font height
        // lower. For example, clip top 200 and font height 16 place them at 202 and 218.
        if(textVisible && tabsHidden) {
            if (subtitleText == null) {
                g.drawString(statusTitle, 5, g.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(statusTitle,
                    5, g.getClipY() + 5 - 3, Graphics.TOP | Graphics.LEFT);
                g.drawString(subtitleText, 5,
                    g.getClipY() + 5 + g.getFont().getHeight() - 3, Graphics.TOP | Graphics.LEFT);
            }
        }
        statusVisible = false;
    }

    /**
     * Rebuild the displayed and edited images from the original image data.
     */
    public void resizeImages() {

        Image smallImageShown = null;
        Image smallImageEdit = null;

        if(PictureEditor.debugLog) System.out.println("Memory free b4 resizeImage call is " + Runtime.getRuntime().freeMemory());

        if(PictureEditor.forceGc) { System.gc();}

        if(PictureEditor.debugLog) System.out.println("Memory free after removing original and running gc is " + Runtime.getRuntime().freeMemory());

        // sameSize compares the tracked imageWidth and imageHeight with finalImage's actual size.
        // In that branch resizeSnapshot gets height before width; in the other it gets width
        // before height.
        if(imageWidth == finalImage.getWidth() && imageHeight == finalImage.getHeight()){
            sameSize = true;
            smallImageShown = resizeSnapshot(originalImageData, imageHeight, imageWidth);
            smallImageEdit = resizeSnapshot(originalImageData, originalHeight, originalWidth);
        }
        else{
            sameSize = false;
            smallImageShown = resizeSnapshot(originalImageData, imageWidth, imageHeight);
            smallImageEdit = resizeSnapshot(originalImageData, originalWidth, originalHeight);
        }

        if(PictureEditor.debugLog) System.out.println("Memory free after resizeImage call is " + Runtime.getRuntime().freeMemory());

        // The tracked sizes come from the snapshots that were actually produced, so later
        // createTransformImages calls crop exactly to the new images.
        imageHeight = smallImageShown.getHeight();
        imageWidth = smallImageShown.getWidth();

        originalWidth = smallImageEdit.getWidth();
        originalHeight = smallImageEdit.getHeight();

        // Fresh mutable images replace the old ones. canvasGraphics is re-pointed at the new
        // finalImage, so applyTransform draws into the image that is shown.
        finalImage = Image.createImage(imageWidth, imageHeight);
        editedImage = Image.createImage(originalWidth, originalHeight);

        canvasGraphics = finalImage.getGraphics();
        canvasGraphics.drawImage(smallImageShown, 0,  0, Graphics.TOP | Graphics.LEFT);
        editedImage.getGraphics().drawImage(smallImageEdit, 0,  0, Graphics.TOP | Graphics.LEFT);

        // Dropping these references lets the optional System.gc() below reclaim the intermediate
        // snapshots.
        smallImageShown = null;
        smallImageEdit = null;

        if(PictureEditor.forceGc) {System.gc();}
        if(PictureEditor.debugLog) System.out.println("Memory free after gc is " + Runtime.getRuntime().freeMemory());

        // Re-centred because the image width may have changed.
        centerImage();
    }

    /**
     * Center the image in the edit area.
     */
    public void centerImage() {
        // For example, a 240-pixel-wide screen and a 160-pixel-wide image give imageLeftX 40 and
        // viewRight 200. An image wider than the screen gives a negative left edge.
        imageLeftX = (getWidth() - imageWidth)/2;
        viewRight = imageLeftX + imageWidth;
        imageOffsetX = imageLeftX;
    }

    /**
     * Get the final image result.
     */
    public Image getFinalImage(){

        if(PictureEditor.debugLog) System.out.println("Retrieving final image");

        Image smallImage = null;
        // These locals shadow the fields of the same name, so the target size chosen here leaves
        // the on-screen layout untouched.
        int imageWidth = 0;
        int imageHeight = 0;

        try{
             if(PictureEditor.debugLog)  System.out.println("Friendly image size = " + originalImageData.length);

             // resizeMode -1 means no resize key has been handled since construction. In that case
             // editedImage is returned unscaled, with any rotations and flips already in it.
             if(resizeMode != -1){

                if(PictureEditor.debugLog)System.out.println("Resizing original image");

                switch(resizeMode){
                    case 0:
                        imageWidth = 128;
                        imageHeight = 96;
                        break;
                    case 1:
                        imageWidth = 160;
                        imageHeight = 120;
                        break;
                    case 2:
                        imageWidth = 176;
                        imageHeight = 220;
                        break;
                    case 3:
                        imageWidth = 320;
                        imageHeight = 240;
                        break;
                    default:
                        break;
                }

                smallImage = resizeImage(editedImage, imageWidth, imageHeight);
             }else {
                smallImage = editedImage;
             }

        }catch(Exception e){
             // Any exception while scaling is only logged, and null is returned.
             if(PictureEditor.debugLog) System.out.println("Editing Image error: " + e);
        }

        return smallImage;
    }

    /**
     * Create images for transform preview.
     * @param transform The transform to apply.
     */
    private void createTransformImages(int transform) {
        if(PictureEditor.debugLog) System.out.println("Setting transform image..");
        // Both copies cover the full tracked size. For transforms 5 and 6 the copies come out with
        // width and height swapped.
        transformedImage = Image.createImage(finalImage, 0, 0, imageWidth, imageHeight, transform);
        transformedEditedImage = Image.createImage(editedImage, 0, 0, originalWidth, originalHeight, transform);
    }

    /**
     * Apply and draw transformed images.
     * @param transform The Sprite transform that was applied.
     */
    private void applyTransform(int transform) {
        if(PictureEditor.debugLog) System.out.println("Drawing transform image..");
        // Combine the applied transform with the current state (Sprite transform values)
        switch (transform) {
            // Each inner switch maps the accumulated state to the state after this step. For
            // rotation 5, state 0 becomes 5, a second step turns 5 into 3 (TRANS_ROT180), then 6,
            // and the fourth step returns to 0.
            case 1:
                switch(transformState) {
                    case 0:
                        transformState = 1;
                        break;
                    case 1:
                        transformState = 0;
                        break;
                    case 2:
                        transformState = 3;
                        break;
                    case 3:
                        transformState = 2;
                        break;
                    case 4:
                        transformState = 6;
                        break;
                    case 5:
                        transformState = 7;
                        break;
                    case 6:
                        transformState = 4;
                        break;
                    case 7:
                        transformState = 5;
                        break;
                }
                break;
            // Flips undo themselves: applying 2 twice, or 1 twice, returns any state to where it
            // started.
            case 2:
                switch(transformState) {
                    case 0:
                        transformState = 2;
                        break;
                    case 1:
                        transformState = 3;
                        break;
                    case 2:
                        transformState = 0;
                        break;
                    case 3:
                        transformState = 1;
                        break;
                    case 4:
                        transformState = 5;
                        break;
                    case 5:
                        transformState = 4;
                        break;
                    case 6:
                        transformState = 7;
                        break;
                    case 7:
                        transformState = 6;
                        break;
                }
                break;
            case 5:
                switch(transformState) {
                    case 0:
                        transformState = 5;
                        break;
                    case 1:
                        transformState = 4;
                        break;
                    case 2:
                        transformState = 7;
                        break;
                    case 3:
                        transformState = 6;
                        break;
                    case 4:
                        transformState = 2;
                        break;
                    case 5:
                        transformState = 3;
                        break;
                    case 6:
                        transformState = 0;
                        break;
                    case 7:
                        transformState = 1;
                        break;
                }
                break;

            case 6:
                switch(transformState) {
                    case 0:
                        transformState = 6;
                        break;
                    case 1:
                        transformState = 7;
                        break;
                    case 2:
                        transformState = 4;
                        break;
                    case 3:
                        transformState = 5;
                        break;
                    case 4:
                        transformState = 1;
                        break;
                    case 5:
                        transformState = 0;
                        break;
                    case 6:
                        transformState = 3;
                        break;
                    case 7:
                        transformState = 2;
                        break;
                }
                break;

        }

        // The copies already carry every earlier step because they were taken from the images as
        // last drawn; transformState only records the combined transform.
        canvasGraphics.drawImage(transformedImage, 0,  0, Graphics.TOP | Graphics.LEFT);
        editedImage.getGraphics().drawImage(transformedEditedImage, 0,  0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Paint the resize and transform tool.
     * @param g The graphics context to draw with.
     */
    public void paint(Graphics g) {
        // Overlays are drawn in this order after the base paint, so later ones such as the soft
        // keys cover earlier ones.
        super.paint(g);

        if (listActive) {
            drawTabMenu(g);
        }

        if (fileActive) {
            drawNameEntry(g);

            // savingFlag is cleared after one title draw, so the saving title appears on a single
            // repaint only.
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

        paintResizeMenu(g);
        paintTitle(g);
        drawSoftKeys(g);

    }

    /**
     * Process key inputs.
     * @param keyCode The key that was pressed.
     */
    protected void handleKey(int keyCode) {
        switch (keyCode) {
            // Tabs 0 and 1 show the status text and change the soft keys to Back and an empty
            // label. Tab 2 shows the size spinner instead.
            case Canvas.KEY_NUM1:
                if (!inMenu) {
                    selectTab(0);
                    resizeMenuVisible = false;
                    textVisible = true;
                    rightSoftKeyLabel = Strings.back;
                    leftSoftKeyLabel = Strings.empty;
                }
                break;
            case Canvas.KEY_NUM2:
                if (!inMenu) {
                    selectTab(1);
                    resizeMenuVisible = false;
                    textVisible = true;
                    rightSoftKeyLabel = Strings.back;
                    leftSoftKeyLabel = Strings.empty;
                }
                break;
            case Canvas.KEY_NUM3:
                if (!inMenu) {
                    selectTab(2);
                    resizeMenuVisible = true;
                    textVisible = false;
                }
                break;
            case -22:
                enterListMode();
                break;
            case keySoftRight:
                // Labels are compared by reference, so these keys act only while the label is that
                // exact Strings constant. After a tab switch has set Back or the empty label, they
                // do nothing.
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

        // Every key, including the ones handled above, is also passed to handleCursorKey.
        handleCursorKey(keyCode);
    }

    /**
     * Determine whether the save command is enabled.
     * @return Whether the image is able to be saved.
     */
    protected boolean isSaveEnabled() {
        // Save is enabled exactly when loadEditImage succeeds for the edited resource.
        return loadEditImage(editResource);
    }

    /**
     * Reset the state of the resize menu and message bar
     */
    protected void resetSubState() {
        resizeMenuVisible = false;
        textVisible = false;
    }

    /**
     * Do the transformation.
     * @param keyCode The key that was pressed.
     */
    protected void handleOtherKey(int keyCode) {
        // Arrow keys go to the size spinner while it is open and to the rotate/flip handler
        // otherwise.
        if (resizeMenuVisible) {
            handleResizeKey(keyCode);
        } else {
            handleTransformKey(keyCode);
        }
    }
}
