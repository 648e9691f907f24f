/*
 * Shows the finished picture read-only: paint fills a plain background, draws finalImage at the
 * image offsets, then writes the file name and a size label below the view area. The only keys it
 * acts on leave the screen, so the other BaseScreen key hooks are left empty.
 */
package com.garnera.j2me.midlets.PictureEditor;

import javax.microedition.lcdui.Graphics;

public class PreviewScreen extends BaseScreen {
    public PreviewScreen(PictureEditor editor, boolean suppressKeyEvents) {
        super(editor, suppressKeyEvents);
        rightSoftKeyLabel = Strings.back;
        leftSoftKeyLabel = Strings.empty;
    }

    /**
     * Either the right soft key or key code -23 closes the preview: previewShown is cleared and
     * mainScreen is shown again. Every other key is ignored.
     */
    protected void dispatchKey(int keyCode) {
        if (keyCode == keySoftRight || keyCode == -23) {
            editor.previewShown = false;
            editor.showScreen(editor.mainScreen);
        }
    }

    protected void handleKey(int keyCode) {
    }

    protected void resetSubState() {
    }

    protected void onRepeat(int keyCode) {
    }

    protected void handleOtherKey(int keyCode) {
    }

    public void paint(Graphics graphics) {
        graphics.setColor(129, 115, 88);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0);
        // finalImage may be null, and then only the background, name, size label and soft keys are
        // drawn.
        if (finalImage != null) {
            if (PictureEditor.debugLog) {
                System.out.println("Image being update not null");
            }

            graphics.drawImage(finalImage, imageOffsetX, imageOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        // Text starts 5px below the view area, and the size label goes one font height lower.
        graphics.drawString(friendlyName + ".jpg", 5, viewHeight + 5, Graphics.TOP | Graphics.LEFT);
        // zoomLevel 0 to 3 map to the small, medium, wallpaper and large labels. Any other level
        // writes no size line.
        switch (zoomLevel) {
            case 0:
                graphics.drawString(Strings.smallSizeLabel, 5, viewHeight + graphics.getFont().getHeight() + 5, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                graphics.drawString(Strings.mediumSizeLabel, 5, viewHeight + graphics.getFont().getHeight() + 5, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                graphics.drawString(Strings.wallpaperSizeLabel, 5, viewHeight + graphics.getFont().getHeight() + 5, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                graphics.drawString(Strings.largeSizeLabel, 5, viewHeight + graphics.getFont().getHeight() + 5, Graphics.TOP | Graphics.LEFT);
        }

        softKeysHidden = false;
        drawSoftKeys(graphics);
    }

    protected void handleMenuKey(int keyCode) {
    }
}
