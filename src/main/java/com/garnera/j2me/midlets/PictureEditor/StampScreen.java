/*
 * Lets the user place stamps cut from 10-frame image strips onto the picture, and rebuilds the
 * saved image with them. The constructor loads small, medium and large strips for the current
 * zoomLevel, plus higher-resolution save strips at some zooms, and puts the small strip on the
 * cursor. The frame comes from the first tab's focus column, and navigateStamps picks the strip
 * size while the picker is open. Key -23 adds an overlay at the cursor. getFinalImage decodes
 * rawImageData and redraws every image overlay onto it, swapping in the save strips at zooms 2 and
 * 3.
 */
package com.garnera.j2me.midlets.PictureEditor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StampScreen extends BaseScreen {
    /**
     * These are the strips shown on screen for each size. At zooms 3 and 4 mediumStamps is never
     * loaded and stays null.
     */
    Image largeStamps;
    Image smallStamps;
    Image mediumStamps;
    /**
     * These strips are used only by getFinalImage at zooms 2 and 3, matched to the shown strips by
     * object identity.
     */
    Image smallStampsForSave;
    Image mediumStampsForSave;
    Image largeStampsForSave;
    /**
     * The spinner icon is drawn beside the size name while the size picker is shown.
     */
    Image spinner;
    int pendingIndex;
    /**
     * Size names are indexed like selectedStamp: 0 small, 1 medium, 2 large.
     */
    String[] menuLabels = new String[3];
    /**
     * Set when key 2 opens the second tab. While set, other keys go to navigateStamps until
     * resetSubState clears it.
     */
    boolean stampPickerOpen;
    /**
     * Frame index within frameStrip, taken from the first tab's focus column.
     */
    int stampOffset;
    /**
     * Pixel width and height of one square frame, which is the strip width divided by 10.
     */
    int stampSize;
    int selectedStamp;

    public StampScreen(PictureEditor editor, boolean suppressKeyEvents) {
        super(editor, suppressKeyEvents);
        menuLabels[0] = Strings.small;
        menuLabels[1] = Strings.medium;
        menuLabels[2] = Strings.large;
        rightSoftKeyLabel = Strings.cancel;
        leftSoftKeyLabel = Strings.save;
        // Counts the strips loaded so far, so the debug message shows which load failed.
        int loadIndex = 0;
        cursorX = 88;
        cursorY = 60;
        hasUndo = true;

        try {
            // zoomLevel picks the strip sizes. Zoom 2 also loads three larger strips for saving, which
            // getFinalImage swaps in. Zooms 3 and 4 load no medium strip.
            switch (zoomLevel) {
                case 0:
                    smallStamps = Image.createImage("/test/stamp_borders/stamps_20px.png");
                    loadIndex++;
                    mediumStamps = Image.createImage("/test/stamp_borders/stamps_32px.png");
                    loadIndex++;
                    largeStamps = Image.createImage("/test/stamp_borders/stamps_44px.png");
                    loadIndex++;
                    break;
                case 1:
                    smallStamps = Image.createImage("/test/stamp_borders/stamps_20px.png");
                    loadIndex++;
                    mediumStamps = Image.createImage("/test/stamp_borders/stamps_44px.png");
                    loadIndex++;
                    largeStamps = Image.createImage("/test/stamp_borders/stamps_80px.png");
                    loadIndex++;
                    break;
                case 2:
                    smallStamps = Image.createImage("/test/stamp_borders/stamps_15px.png");
                    loadIndex++;
                    mediumStamps = Image.createImage("/test/stamp_borders/stamps_22px.png");
                    loadIndex++;
                    largeStamps = Image.createImage("/test/stamp_borders/stamps_40px.png");
                    loadIndex++;
                    smallStampsForSave = Image.createImage("/test/stamp_borders/stamps_30px.png");
                    loadIndex++;
                    mediumStampsForSave = Image.createImage("/test/stamp_borders/stamps_44px.png");
                    loadIndex++;
                    largeStampsForSave = Image.createImage("/test/stamp_borders/stamps_80px.png");
                    loadIndex++;
                    break;
                case 3:
                    smallStamps = Image.createImage("/test/stamp_borders/stamps_30px.png");
                    largeStamps = Image.createImage("/test/stamp_borders/stamps_60px.png");
                    // At zooms 3 and 4 the small strip for saving is the same object as the large
                    // strip (60px).
                    smallStampsForSave = largeStamps;
                    loadIndex++;
                    largeStampsForSave = Image.createImage("/test/stamp_borders/stamps_120px.png");
                    break;
                case 4:
                    smallStamps = Image.createImage("/test/stamp_borders/stamps_30px.png");
                    largeStamps = Image.createImage("/test/stamp_borders/stamps_60px.png");
                    smallStampsForSave = largeStamps;
                    loadIndex++;
                    largeStampsForSave = Image.createImage("/test/stamp_borders/stamps_120px.png");
            }

            spinner = Image.createImage("/test/resizeObject_spinner.png");
            // The small strip is the starting choice, which matches selectedStamp 0. A strip holds
            // 10 frames side by side, so a 200px wide strip gives stampSize 20.
            frameStrip = smallStamps;
            stampSize = frameStrip.getWidth() / 10;
            stampOffset = 0;
            setCursorImage(frameStrip, stampOffset, stampSize);
            cursorVisible = true;
        } catch (Exception err) {
            if (PictureEditor.debugLog) {
                System.out.println("Error in stamp images " + err + " at " + loadIndex);
            }
        }
    }

    /**
     * Returns null when rawImageData can't be decoded. Otherwise it returns a new image of the
     * same size with the photo and all image overlays drawn on it.
     */
    public Image getFinalImage() {
        if (PictureEditor.debugLog) {
            System.out.println("Retrieving final image");
        }

        Image editedImage = null;

        try {
            byte[] imageBytes = rawImageData;
            if (PictureEditor.debugLog) {
                System.out.println("Friendly image size = " + imageBytes.length);
            }

            editedImage = Image.createImage(imageBytes, 0, imageBytes.length);
        } catch (Exception err) {
            if (PictureEditor.debugLog) {
                System.out.println("Editing Image error: " + err);
            }
            return null;
        }

        // Image.createImage from bytes gives an immutable image, so it is copied into a blank
        // mutable one that can be drawn on. Anchor 20 is TOP|LEFT.
        Image composite = Image.createImage(editedImage.getWidth(), editedImage.getHeight());
        Graphics compositeGraphics = composite.getGraphics();
        compositeGraphics.drawImage(editedImage, 0, 0, 20);

        if (PictureEditor.debugLog) {
            System.out.println("Before final image gc " + Runtime.getRuntime().freeMemory());
        }

        if (PictureEditor.forceGc) {
            System.gc();
        }

        if (PictureEditor.debugLog) {
            System.out.println("After final image gc " + Runtime.getRuntime().freeMemory());
        }

        if (PictureEditor.debugLog) {
            System.out.println("Drawing final Image");
        }

        for (int i = 0; i < overlays.size(); i++) {
            BaseScreen.OverlayElement item = (BaseScreen.OverlayElement) overlays.elementAt(i);
            Image stamps = item.image;
            // By default the overlay uses the strip and frame size stored when it was added. At
            // zoom 4 these are always kept.
            int frameSize = item.frameSize;
            // At these zoom levels the saved image uses the higher-resolution stamp strips
            if (zoomLevel == 3 || zoomLevel == 2) {
                // The swap leaves the overlay items as shown, so a save tried again swaps the
                // same strips.
                if (item.image == smallStamps) {
                    stamps = smallStampsForSave;
                    frameSize = smallStampsForSave.getWidth() / 10;
                } else if (item.image == mediumStamps) {
                    stamps = mediumStampsForSave;
                    frameSize = mediumStampsForSave.getWidth() / 10;
                } else if (item.image == largeStamps) {
                    stamps = largeStampsForSave;
                    frameSize = largeStampsForSave.getWidth() / 10;
                }
            }

            // Only overlays of kind kindImage are drawn. Anchor 3 is HCENTER|VCENTER, so each
            // stamp is centred on its point, scaled from screen to image: x 100, imageLeftX 20 and
            // resizeFactor 2 give x 160.
            if (item.kind == item.kindImage) {
                compositeGraphics.drawRegion(stamps, item.frameIndex * frameSize, 0, frameSize, frameSize, 0, (item.x - imageLeftX) * resizeFactor, item.y * resizeFactor, 3);
            }
        }

        return composite;
    }

    /**
     * While the size picker is open, keys change the strip size. Otherwise they refresh the frame
     * from the tab focus.
     */
    protected void handleOtherKey(int keyCode) {
        if (stampPickerOpen) {
            navigateStamps(keyCode);
        } else {
            // The focus column is 0-based, so it is used directly as the frame index in the strip.
            stampOffset = ((TabBar) tabs.elementAt(0)).getFocusColumn();
            setCursorImage(frameStrip, stampOffset, stampSize);
        }
    }

    /**
     * Only negative key codes are handled. Non-negative ones return at once and change nothing.
     */
    protected void navigateStamps(int keyCode) {
        if (keyCode >= 0) {
            return;
        }

        // UP steps forward and DOWN steps back, wrapping across the 3 sizes:
        // UP from 2 gives 0.
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                if (selectedStamp == menuLabels.length - 1) {
                    selectedStamp = 0;
                } else {
                    selectedStamp++;
                }

                // Zooms 3 and 4 load no medium strip, so index 1 is skipped in both directions.
                if (selectedStamp == 1 && zoomLevel >= 3) {
                    selectedStamp = 2;
                }
                break;
            case Canvas.DOWN:
                if (selectedStamp == 0) {
                    selectedStamp = menuLabels.length - 1;
                } else {
                    selectedStamp--;
                }

                if (selectedStamp == 1 && zoomLevel >= 3) {
                    selectedStamp = 0;
                }
        }

        // The strip, frame size and frame index are all re-derived so that the cursor image
        // matches the new size.
        switch (selectedStamp) {
            case 0:
                frameStrip = smallStamps;
                break;
            case 1:
                frameStrip = mediumStamps;
                break;
            case 2:
                frameStrip = largeStamps;
        }

        stampSize = frameStrip.getWidth() / 10;
        stampOffset = ((TabBar) tabs.elementAt(0)).getFocusColumn();
        setCursorImage(frameStrip, stampOffset, stampSize);
    }

    /**
     * Closes the size picker and shows the tabs again.
     */
    protected void resetSubState() {
        stampPickerOpen = false;
        tabsHidden = false;
    }

    /**
     * Draws the spinner and the current size name at the top of the clip, but only while the
     * picker is open with the tabs hidden. statusVisible is cleared on every call.
     */
    public void paintSpinnerLabel(Graphics graphics) {
        if (stampPickerOpen && tabsHidden) {
            graphics.drawImage(spinner, 5, graphics.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(menuLabels[selectedStamp], 10, graphics.getClipY() + 5 + 2, Graphics.TOP | Graphics.LEFT);
        }

        statusVisible = false;
    }

    /**
     * After the base screen, the layers are drawn in a fixed order: hint, tab menu, name entry,
     * confirm screen, bottom bar and size label, with the soft keys last so they sit on top.
     */
    public void paint(Graphics graphics) {
        super.paint(graphics);

        // The hint sits on the line just below the highlight sprite.
        graphics.drawString(Strings.pressOkToStamp, getWidth() / 2, barTop + highlightSprite.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

        if (listActive) {
            drawTabMenu(graphics);
        }

        if (fileActive) {
            drawNameEntry(graphics);
            // The title is drawn once each time savingFlag is raised, and then the flag is
            // cleared.
            if (savingFlag && savingFlag) {
                drawTitle(graphics);
                savingFlag = false;
            }
        }

        if (confirmActive) {
            drawConfirmScreen(graphics);
        }

        if (tabsHidden) {
            drawBottomBar(graphics);
        }

        paintSpinnerLabel(graphics);
        drawSoftKeys(graphics);
    }

    /**
     * Key -23 stamps the current frame at the cursor and -22 opens list mode. Each soft key acts
     * only while its label is still cancel or save, compared by reference. Every key then also
     * goes to handleCursorKey.
     */
    protected void handleKey(int keyCode) {
        switch (keyCode) {
            case -23:
                addOverlayImage(frameStrip, stampOffset, stampSize, cursorX, cursorY, resizeFactor);
                break;
            case -22:
                enterListMode();
                break;
            case keySoftRight:
                if (rightSoftKeyLabel == Strings.cancel) {
                    enterConfirmMode();
                }
                break;
            case keySoftLeft:
                if (leftSoftKeyLabel == Strings.save) {
                    enterNameMode();
                }
            case -19:
            case -18:
            case -17:
            case -16:
            default:
                break;
            // '1' and '2' keys select a tab
            case Canvas.KEY_NUM1:
                if (!inMenu) {
                    selectTab(0);
                }
                break;
            case Canvas.KEY_NUM2:
                if (!inMenu) {
                    selectTab(1);
                    // Opening the second tab also opens the size picker, so later keys reach
                    // navigateStamps.
                    stampPickerOpen = true;
                }
                break;
        }

        handleCursorKey(keyCode);
    }
}
