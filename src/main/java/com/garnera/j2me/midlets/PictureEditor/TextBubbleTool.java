/*
 * Lets the user place a speech bubble on a picture: text is typed through a T9 handler, a text
 * size and bubble frame are chosen, the bubble is moved, and the result is drawn into a copy of
 * the stored picture. The constructor loads a strip of four bubble frames for the current
 * zoomLevel. On each repaint, paint calls drawBubble, which reads the current string from T9, may
 * swap in a larger strip for long text, and draws the chosen frame and text at the cursor.
 * handleKey's number keys open tabs and set mode flags, and handleOtherKey sends later keys to the
 * size option, T9 entry or cursor movement according to those flags. getFinalImage reuses the same
 * fields, scaled by resizeFactor; because typedText is refreshed only in drawBubble, it relies on
 * at least one earlier repaint.
 */
package com.garnera.j2me.midlets.PictureEditor;

import com.garnera.iden.t9.T9;
import com.garnera.iden.t9.T9Exception;
import com.garnera.iden.t9.T9Listener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends BaseScreen for the shared canvas, tab, cursor and soft-key state, and implements
 * T9Listener only to register with the T9 handler, whose notifications processT9StateChange
 * ignores.
 */
public class TextBubbleTool extends BaseScreen implements T9Listener {

    // bubble string length -- item limit
    final int maxLength = 20;
    // the text that T9 entry starts with
    String initialText;
    int pendingCount;
    // the string that is being entered
    String typedText = "";
    // manage the text entry tab mode
    boolean entryActive;
    // manage the text size option mode
    boolean optionActive;
    // manage the information (how to move) mode
    boolean hintActive;

    int bubbleMode;
    // Height/Width of a bubble
    int bubbleWidth;
    /**
     * Index of the bubble frame (0-3) within the bubble image strip.
     *
     */
    int bubbleStyle;

    // T9 handler for character entry
    T9 t9;
    /**
     * Labels for the three text sizes. selectedOption indexes into this array, and handleOptionKey
     * maps index 0, 1 and 2 to small, medium and large monospace fonts.
     */
    String optionLabels[] = new String[3];
    // text box and size spinner images
    Image textBoxImage;
    Image spinnerImage;
    /**
     * Index into optionLabels, from 0 to 2. Besides choosing the font, drawBubble and
     * getFinalImage treat any nonzero value as a request for the larger strip and a different row
     * layout.
     */
    int selectedOption = 0;
    /**
     * Font used for the bubble text both on screen and in the saved picture. It starts small and
     * is changed only in handleOptionKey.
     */
    Font textFont;
    // information text
    String infoString1 = Strings.useArrowKeysToMove;
    /**
     * drawHeader draws this second line only while it is non-null. When it is null, infoString1 is
     * drawn alone, 5 pixels below the clip top.
     */
    String infoString2 = Strings.moveHint;
    // drawRegion transform, 2 mirrors the bubble
    int bubbleTransform;
    /**
     * Resource paths of the bubble images.
     */
    String smallBubble;
    /**
     * Which of these paths are set depends on zoomLevel in the constructor: at 0 only smallBubble,
     * at 1 small and medium, and at 2 or 3 all four. The others stay null, and later code tests
     * largeBubble and xLargeBubble for null to tell these cases apart.
     */
    String mediumBubble;
    String largeBubble;
    String xLargeBubble;
    /**
     * Path of the strip that getFinalImage reloads for the saved picture. drawBubble sets it to
     * the next larger strip than the one on screen when such a path exists, and otherwise to the
     * same one.
     */
    String currentBubble;
    /**
     * Length above which drawBubble switches to the medium strip when a nonzero size is chosen. It
     * is 6 at zoomLevel 1, 16 at zoomLevel 2 or 3, and keeps its default 0 at zoomLevel 0, where
     * no switch is made.
     */
    int bubble_char_limit;
    /**
     * Horizontal text offset used when the bubble is mirrored.
     *
     */
    int bubbleShift;

    /**
     * True when drawBubble last loaded the medium strip. At zoomLevel 2 or 3 this picks the
     * longer, lower set of placeholder lines.
     */
    boolean bigBubble;

    /**
     * Sets the soft keys to cancel and save, creates the T9 handler with the greeting text and
     * maxLength, loads the frame strip for the current zoomLevel, and centres the bubble. Any
     * exception is only printed when debugLog is set, so construction still completes, but the
     * fields assigned after the failing step keep their defaults.
     */
    public TextBubbleTool(PictureEditor parent, boolean suppressKeyEvents) {

        super(parent, suppressKeyEvents);

        optionLabels[0] = Strings.small;
        optionLabels[1] = Strings.medium;
        optionLabels[2] = Strings.large;

        // Get our string used for entering text
        initialText = Strings.hello;

        // this makes our right soft key refer to the cancel command
        rightSoftKeyLabel = Strings.cancel;

        // this makes our left soft key refer to the save command
        leftSoftKeyLabel = Strings.save;

        this.cursorVisible = false;

        try {

            t9 = new T9(maxLength, initialText);
            t9.setMode(2);
            // Registering this object lets T9 report state changes, but processT9StateChange does
            // nothing with them. The text is read by polling getString instead.
            t9.setT9Listener(this);

            // Cases 2 and 3 fall through to one branch. At zoomLevel 0 only smallBubble is set, so
            // bubble_char_limit stays 0 and drawBubble never swaps strips at that level.
            switch (zoomLevel) {
                case 0:

                    smallBubble = "/test/bubbles/text_bubbles_75.png";
                    frameStrip = Image.createImage(smallBubble);
                    break;

                case 1:

                    smallBubble = "/test/bubbles/text_bubbles_75.png";
                    mediumBubble = "/test/bubbles/text_bubbles_100.png";
                    bubble_char_limit = 6;
                    frameStrip = Image.createImage(smallBubble);
                    break;

                case 2:

                case 3:

                    largeBubble = "/test/bubbles/text_bubbles_100.png";
                    xLargeBubble = "/test/bubbles/text_bubbles_150.png";
                    smallBubble = "/test/bubbles/text_bubbles_50.png";
                    mediumBubble = "/test/bubbles/text_bubbles_75.png";
                    bubble_char_limit = 16;
                    frameStrip = Image.createImage(smallBubble);
                    break;

            }

            // The screen and the saved picture both start from the small strip until drawBubble
            // chooses otherwise.
            currentBubble = smallBubble;

            bubbleStyle = 0;
            // Get the bubbleWidth
            bubbleWidth = frameStrip.getWidth() / 4;
            textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);

            spinnerImage = Image.createImage("/test/resizeObject_spinner.png");
            textBoxImage = Image.createImage("/test/text_box.png");

            // Centres the frame horizontally on the canvas: with a 176-wide canvas and bubbleWidth
            // 50, cursorX is 88 - 25 = 63.
            cursorX = (getWidth() / 2) - (bubbleWidth / 2);
            // Centres the frame vertically within viewHeight rather than the full canvas height:
            // with viewHeight 200, cursorY is 100 - 25 = 75.
            cursorY = (viewHeight / 2) - (bubbleWidth / 2);


        }//try
        catch (T9Exception e) {
            // T9 errors and image-loading errors are caught separately, but both are only printed,
            // and only when debugLog is set.
            if (PictureEditor.debugLog) {
                System.out.println(e);
            }

        }

        catch (Exception e) {
            if (PictureEditor.debugLog) {
                System.out.println("Error in textbubble tool image sizes " + e);
            }

        }

    }

    /**
     * Draws the movement hint only while hint mode is on and the tabs are hidden. When there are
     * two lines, both are lifted 3 pixels so the second can sit one font height below the first.
     * statusVisible is cleared on every call, whatever the mode.
     */
    public void drawHeader(Graphics g) {
        if (hintActive && tabsHidden) {

            if (infoString2 == null) {

                g.drawString(infoString1, 5, g.getClipY() + 5, Graphics.TOP | Graphics.LEFT);

            } else {
                g.drawString(infoString1, 5, g.getClipY() + 5 - 3, Graphics.LEFT | Graphics.TOP);
                g.drawString(infoString2, 5, g.getClipY() + 5 + g.getFont().getHeight() - 3, Graphics.LEFT | Graphics.TOP);
            }

        }


        statusVisible = false;

    }

    /**
     * Take a number and sets bubbleStyle to determine the bubble frame and its orientation.
     *
     * @param option int of bubble
     *
     */
    protected void setBubbleStyle(int option) {

        // The option is the focus column of the third tab, read by drawBubble. Odd columns mirror
        // the frame and shift the text 2 pixels; even columns draw it as stored. For example,
        // option 5 gives 5 % 2 == 1, so transform 2 and shift 2, and the switch then selects frame
        // 2.
        int bubbleFlip = 0;

        if ((option != 0) && (option % 2 == 1)) {

            bubbleFlip = 1;
            bubbleTransform = 2;
            bubbleShift = 2;
        } else {
            bubbleTransform = 0;
            bubbleShift = 0;
        }

        // Each pair of columns maps to one frame: 0-1 to 0, 2-3 to 1, 4-5 to 2 and 6-7 to 3. Any
        // other value leaves bubbleStyle unchanged, although the mirror fields above have already
        // been set.
        switch (option) {
            case 0:
            case 1:
                bubbleStyle = 0;
                break;

            case 2:
            case 3:

                bubbleStyle = 1;
                break;

            case 4:
            case 5:

                bubbleStyle = 2;
                break;

            case 6:
            case 7:

                bubbleStyle = 3;
                break;
        }
    }

    /**
     * Shows the size spinner with the current label only while the size tab is active and the tabs
     * are hidden. The label is drawn 5 pixels right of and 2 pixels below the spinner's corner.
     */
    public void drawOptionMenu(Graphics g) {

        if (optionActive && tabsHidden) {

            g.drawImage(spinnerImage, 5, g.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
            g.drawString(optionLabels[selectedOption], 10, g.getClipY() + 5 + 2, Graphics.TOP | Graphics.LEFT);

        }

        statusVisible = false;

    }

    /**
     * Acts only on negative key codes, which it maps through getGameAction. UP steps forward and
     * DOWN steps back through the three sizes, wrapping at both ends: UP at 2 gives 0, and DOWN at
     * 0 gives 2.
     */
    protected void handleOptionKey(int keyCode) {
        if (keyCode < 0) {

            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    if (selectedOption == optionLabels.length - 1) {
                        selectedOption = 0;
                    } else {
                        selectedOption++;
                    }
                    break;

                case Canvas.DOWN:
                    if (selectedOption == 0) {
                        selectedOption = optionLabels.length - 1;
                    } else {
                        selectedOption--;
                    }
                    break;
            }//switch (keyCode)

            // The font is rebuilt from selectedOption after any negative key, even one that is
            // neither UP nor DOWN, so textFont always matches the label shown.
            switch (selectedOption) {
                case 0:
                    textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                            Font.SIZE_SMALL);
                    break;

                case 1:
                    textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                            Font.SIZE_MEDIUM);
                    break;

                case 2:

                    textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                            Font.SIZE_LARGE);
                    break;

            }//switch (selectedOption)


        }

    }

    /**
     * Draws the entry box in a medium monospace font regardless of the chosen text size, then
     * restores the caller's font. statusVisible is cleared even when the box is not shown.
     */
    public void drawTextBox(Graphics g) {
        Font prevFont = g.getFont();
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM));

        if (entryActive && tabsHidden) {

            g.drawImage(textBoxImage, 5, g.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
            // typedText is the string drawBubble read from T9 earlier in the same paint, so the
            // box shows the current text.
            g.drawString(typedText, 7, g.getClipY() + 5 + 4, Graphics.TOP | Graphics.LEFT);
            // The caret's x is 7 plus the T9 cursor position times the width of 'a', which lines
            // up with the text only because the font is monospace. At position 3 with 6-pixel
            // glyphs, the caret is at 7 + 18 = 25.
            g.drawLine(7 + (t9.getCursorPosition() * g.getFont().charWidth('a')), g.getClipY() + 5 + 2, 7 + (t9.getCursorPosition() * g.getFont().charWidth('a')), ((g.getClipY() + 5 + 2) + (g.getFont().getHeight())));


        }
        statusVisible = false;
        g.setFont(prevFont);
    }

    /**
     * Refreshes typedText from T9, picks the strip for the current size and text length, then
     * draws the selected frame at the cursor followed by text or placeholder lines, depending on
     * zoomLevel. The font and clip are saved first and restored at the end, so the clip to the
     * picture area does not affect the overlays paint draws afterwards.
     */
    public void drawBubble(Graphics g) {
        Font prevFont = g.getFont();
        int prevClipx = g.getClipX();
        int prevClipy = g.getClipY();
        int prevClipw = g.getClipWidth();
        int prevCliph = g.getClipHeight();

        // The third tab's focus column sets the frame and mirroring on every repaint, so moving
        // focus in that tab changes the bubble at once. This assumes element 2 of tabs is a
        // TabBar.
        this.setBubbleStyle(((TabBar) tabs.elementAt(2)).getFocusColumn());
        // Clipping to the picture area keeps a bubble moved past the picture edge from drawing
        // over the surrounding screen.
        g.setClip(imageLeftX, minPanY, imageWidth, imageHeight);
        g.setFont(textFont);
        // This is the only place typedText is updated, so drawTextBox and getFinalImage use the
        // string from the latest repaint.
        typedText = t9.getString();
        if (PictureEditor.debugLog) {
            System.out.println(typedText);
        }

        if (zoomLevel <= 0) {
            // the bubble image is only swapped when zoomed in

        } else if (selectedOption != 0) {

            try {
                // With a nonzero size, text longer than bubble_char_limit switches to the medium
                // strip. At zoomLevel 1 a 7-character string exceeds 6 and loads mediumBubble,
                // while 6 or fewer characters reloads smallBubble.
                if (typedText.length() > bubble_char_limit) {
                    if (PictureEditor.debugLog) {
                        System.out.println("draw 100 bubble");
                    }
                    frameStrip = Image.createImage(mediumBubble);
                    bigBubble = true;
                    // currentBubble records the strip for getFinalImage: xLargeBubble when
                    // zoomLevel set it (2 or 3), otherwise the same medium strip shown here.
                    if (xLargeBubble != null) {
                        currentBubble = xLargeBubble;
                    } else {
                        currentBubble = mediumBubble;
                    }
                } else {
                    if (PictureEditor.debugLog) {
                        System.out.println("draw 75 bubble");
                    }

                    frameStrip = Image.createImage(smallBubble);
                    bigBubble = false;
                    if (largeBubble != null) {
                        currentBubble = largeBubble;
                    } else {
                        currentBubble = smallBubble;
                    }
                }

                // The strips differ in width, so bubbleWidth must be recomputed after each load;
                // drawRegion below takes its source rectangle and text offsets from it.
                bubbleWidth = frameStrip.getWidth() / 4;

            } catch (Exception e) {
                if (PictureEditor.debugLog) {
                    System.out.println("Error in textbubble increase " + e);
                }

            }

        } else {
            // Size option 0 always uses the small strip, whatever the text length, and resets
            // bigBubble.
            try {

                if (PictureEditor.debugLog) {
                    System.out.println("draw 75 bubble");
                }

                frameStrip = Image.createImage(smallBubble);
                bigBubble = false;
                if (largeBubble != null) {
                    currentBubble = largeBubble;
                } else {
                    currentBubble = smallBubble;
                }

                bubbleWidth = frameStrip.getWidth() / 4;

            } catch (Exception e) {
                if (PictureEditor.debugLog) {
                    System.out.println("Error in textbubble increase " + e);
                }

            }
        }


        // draw and offset the current bubble by bubble width
        g.drawRegion(frameStrip,
                bubbleStyle * bubbleWidth + 5, 5,
                bubbleWidth - 5, bubbleWidth - 5,
                bubbleTransform, cursorX, cursorY,
                Graphics.TOP | Graphics.LEFT);

        // zoomLevel 0 and 1 draw the text itself, in rows of 8 characters anchored at their bottom
        // centre. zoomLevel 2 and 3 draw only short horizontal lines in place of the rows.
        switch (zoomLevel) {
            case 0:
                if (selectedOption != 0) {
                    // At zoomLevel 0 with a nonzero size, only the first 6 characters are drawn,
                    // on one row 3 pixels lower than the size-0 row.
                    if (typedText.length() > 6) {
                        g.drawString(typedText.substring(0, 6), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) + 3), Graphics.BOTTOM | Graphics.HCENTER);
                    } else {
                        g.drawString(typedText, cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) + 3), Graphics.BOTTOM | Graphics.HCENTER);
                    }
                } else if (typedText.length() < 8) {
                    // Size 0 splits the text into rows of 8: under 8 characters gives one row, 8
                    // to 16 two rows, and 17 to 20 three rows. Earlier rows are drawn one font
                    // height higher each. With cursorX 63, bubbleWidth 50 and no mirroring, the
                    // row centre is 63 + 25 - 5 = 83.
                    g.drawString(typedText, cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);

                } else if (typedText.length() < 17) {

                    g.drawString(typedText.substring(0, 8), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) - g.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(typedText.substring(8, typedText.length()), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                } else if (typedText.length() < 21) {
                    g.drawString(typedText.substring(0, 8), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) - g.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(typedText.substring(8, 16), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(typedText.substring(16, typedText.length()), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) + g.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;

            case 1:
                // With a nonzero size at zoomLevel 1, rows start at bubbleWidth/3 and stack
                // downward. Text of 17 or more characters shows only its first 16.
                if (selectedOption != 0) {
                    if (typedText.length() < 8) {
                        g.drawString(typedText, cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);

                    } else if (typedText.length() < 17) {
                        g.drawString(typedText.substring(0, 8), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawString(typedText.substring(8, typedText.length()), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) + (g.getFont().getHeight())), Graphics.BOTTOM | Graphics.HCENTER);
                    } else {

                        g.drawString(typedText.substring(0, 8), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawString(typedText.substring(8, 16), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) + (g.getFont().getHeight())), Graphics.BOTTOM | Graphics.HCENTER);

                    }

                } else if (typedText.length() < 8) {
                    // Size 0 at zoomLevel 1 uses the same centred layout as at zoomLevel 0, with
                    // up to three rows.
                    g.drawString(typedText, cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);

                } else if (typedText.length() < 17) {

                    g.drawString(typedText.substring(0, 8), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) - g.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(typedText.substring(8, typedText.length()), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                } else if (typedText.length() < 21) {

                    g.drawString(typedText.substring(0, 8), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) - g.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(typedText.substring(8, 16), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString(typedText.substring(16, typedText.length()), cursorX + bubbleShift + ((bubbleWidth / 2) - 5), cursorY + ((bubbleWidth / 3) + g.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);

                }
                break;

            case 3:

            case 2:

                // largeBubble is set only for zoomLevel 2 and 3. One to three lines, 3 pixels
                // apart, stand in for the rows: 30 pixels long starting at y + 15 with the medium
                // strip, and 15 pixels long starting at y + 10 with the small strip.
                if (largeBubble != null) {
                    if (selectedOption != 0) {
                        if (typedText.length() < 8) {
                            // An empty string draws no line, so an empty bubble stays blank.
                            if (typedText.length() > 0) {
                                if (bigBubble) {
                                    g.drawLine(cursorX + bubbleShift + 5, cursorY + 15, cursorX + bubbleShift + 35, cursorY + 15);
                                } else {
                                    g.drawLine(cursorX + bubbleShift + 5, cursorY + 10, cursorX + bubbleShift + 20, cursorY + 10);
                                }

                            }
                        } else if (typedText.length() < 17) {
                            if (bigBubble) {
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 15, cursorX + bubbleShift + 35, cursorY + 15);
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 18, cursorX + bubbleShift + 35, cursorY + 18);
                            } else {
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 10, cursorX + bubbleShift + 20, cursorY + 10);
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 13, cursorX + bubbleShift + 20, cursorY + 13);

                            }//else
                        } else {
                            if (bigBubble) {
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 15, cursorX + bubbleShift + 35, cursorY + 15);
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 18, cursorX + bubbleShift + 35, cursorY + 18);
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 21, cursorX + bubbleShift + 35, cursorY + 21);
                            } else {
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 10, cursorX + bubbleShift + 20, cursorY + 10);
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 13, cursorX + bubbleShift + 20, cursorY + 13);
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 16, cursorX + bubbleShift + 20, cursorY + 16);

                            }//else
                        }
                    } else if (typedText.length() < 8) {
                        // Size 0 moves from two lines to three at 15 characters, while a nonzero
                        // size does so at 17.
                        if (typedText.length() > 0) {
                            if (bigBubble) {
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 15, cursorX + bubbleShift + 35, cursorY + 15);
                            } else {
                                g.drawLine(cursorX + bubbleShift + 5, cursorY + 10, cursorX + bubbleShift + 20, cursorY + 10);
                            }
                        }
                    } else if (typedText.length() < 15) {
                        if (bigBubble) {
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 15, cursorX + bubbleShift + 35, cursorY + 15);
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 18, cursorX + bubbleShift + 35, cursorY + 18);
                        } else {
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 10, cursorX + bubbleShift + 20, cursorY + 10);
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 13, cursorX + bubbleShift + 20, cursorY + 13);

                        }//else
                    } else if (typedText.length() < 21) {

                        if (bigBubble) {
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 15, cursorX + bubbleShift + 35, cursorY + 15);
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 18, cursorX + bubbleShift + 35, cursorY + 18);
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 21, cursorX + bubbleShift + 35, cursorY + 21);
                        } else {
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 10, cursorX + bubbleShift + 20, cursorY + 10);
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 13, cursorX + bubbleShift + 20, cursorY + 13);
                            g.drawLine(cursorX + bubbleShift + 5, cursorY + 16, cursorX + bubbleShift + 20, cursorY + 16);
                        }//else

                    }
                }


        }//switch (zoomLevel)

        // Restoring the font and clip lets paint's later helpers draw bars, boxes and soft keys
        // outside the picture area with their own fonts.
        g.setFont(prevFont);
        g.setClip(prevClipx, prevClipy, prevClipw, prevCliph);


    }

    /**
     * Hands one key to the T9 handler. Exceptions are only printed when debugLog is set, so key
     * handling continues after a failed key.
     */
    protected void handleT9Key(int key) {

        try {
            t9.handleKeyEvent(key);

        } catch (T9Exception e) {
            if (PictureEditor.debugLog) {
                System.out.println(e);
            }
        } catch (Exception e) {
            if (PictureEditor.debugLog) {
                System.out.println("TextEntry error: " + e);
            }

        }//catch

    }



    /**
     * Merge the bubble tool text data with a base image and return it to the parent.
     *
     * @return the merged Image object
     */
    public Image getFinalImage() {
        // Decodes rawImageData, copies it into a mutable image of the same size, then draws the
        // bubble frame and text onto it at the cursor position mapped to picture coordinates.
        // Returns null if decoding fails.
        if (PictureEditor.debugLog) {
            System.out.println("Retrieving final image");
        }
        Image friendlyImage = null;
        Graphics friendlyGraphics;

        Image newImage = null;


        byte[] by;
        // load in the image
        try {


            by = rawImageData;


            if (PictureEditor.debugLog) {
                System.out.println("Friendly image size = " + by.length);
            }
            friendlyImage = Image.createImage(by, 0, by.length);


        }//try
        catch (Exception e) {
            if (PictureEditor.debugLog) {
                System.out.println("Editing Image error: " + e);
            }
            return null;
        }

        // copy the base image into a mutable image
        newImage = Image.createImage(friendlyImage.getWidth(), friendlyImage.getHeight());

        // Only a mutable image provides a Graphics, and an image decoded from bytes is immutable;
        // this is why a blank image of the same size is created and the decoded picture is drawn
        // onto it.
        friendlyGraphics = newImage.getGraphics();
        friendlyGraphics.drawImage(friendlyImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        if (PictureEditor.debugLog) {
            System.out.println("Before final image gc " + Runtime.getRuntime().freeMemory());
        }
        // Dropping the decoded image before the optional gc lets its memory be reclaimed before
        // another bubble strip is loaded.
        friendlyImage = null;
        if (PictureEditor.forceGc) {
            System.gc();
        }

        if (PictureEditor.debugLog) {
            System.out.println("After final image gc " + Runtime.getRuntime().freeMemory());
        }
        if (PictureEditor.debugLog) {
            System.out.println("Drawing final Image");
        }


        // reload the bubble image chosen for the full-size result
        if (largeBubble != null || xLargeBubble != null) {

            // Only zoomLevel 2 and 3 set largeBubble or xLargeBubble. There, the strip named by
            // currentBubble, one size up from the one on screen, is reloaded and bubbleWidth
            // recomputed. At other levels the strip last drawn is reused.
            try {

                frameStrip = Image.createImage(currentBubble);
                bubbleWidth = frameStrip.getWidth() / 4;

            } catch (Exception e) {
                if (PictureEditor.debugLog) {
                    System.out.println("Error retrieving final bubble: " + e);
                }

            }
        }

        // draw
        friendlyGraphics.drawRegion(frameStrip,
                bubbleStyle * bubbleWidth + 5, 5,
                bubbleWidth - 5, bubbleWidth - 5,
                bubbleTransform,
                (((cursorX - imageLeftX) * resizeFactor)),
                (((cursorY) * resizeFactor)),
                Graphics.TOP | Graphics.LEFT);

        // The frame above was placed at ((cursorX - imageLeftX) * resizeFactor, cursorY *
        // resizeFactor). With imageLeftX 10, cursorX 63, cursorY 40 and factor 2, that is (106,
        // 80). Only x subtracts an offset, and the frame size is not scaled.
        friendlyGraphics.setFont(textFont);
        // The text rows follow drawBubble's splits of 8 characters. For each row, the cursor
        // position including bubbleShift is scaled by resizeFactor first, and then the unscaled
        // offsets bubbleWidth/2 - 5 and bubbleWidth/3 are added.
        switch (zoomLevel) {
            case 0:
                if (selectedOption != 0) {
                    if (typedText.length() > 6) {
                        friendlyGraphics.drawString(typedText.substring(0, 6), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + ((bubbleWidth / 3) + 3), Graphics.BOTTOM | Graphics.HCENTER);
                    } else {
                        friendlyGraphics.drawString(typedText, ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + ((bubbleWidth / 3) + 3), Graphics.BOTTOM | Graphics.HCENTER);
                    }
                } else if (typedText.length() < 8) {
                    friendlyGraphics.drawString(typedText, ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                } else if (typedText.length() < 17) {
                    friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + ((bubbleWidth / 3) - friendlyGraphics.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
                    friendlyGraphics.drawString(typedText.substring(8, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                } else if (typedText.length() < 21) {
                    friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + ((bubbleWidth / 3) - friendlyGraphics.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
                    friendlyGraphics.drawString(typedText.substring(8, 16), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                    friendlyGraphics.drawString(typedText.substring(16, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + ((bubbleWidth / 3) + friendlyGraphics.getFont().getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;

            case 1:
                // At zoomLevel 1, size 0 centres up to three rows around bubbleWidth/3. A nonzero
                // size stacks up to two rows downward from it and leaves out characters past 16.
                if (selectedOption == 0) {
                    if (typedText.length() < 8) {
                        friendlyGraphics.drawString(typedText, ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor)
                                + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                    } else if (typedText.length() < 17) {
                        friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor)
                                + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + (bubbleWidth / 3) - friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                        friendlyGraphics.drawString(typedText.substring(8, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                    } else if (typedText.length() < 21) {
                        friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                ((cursorY) * resizeFactor) + (bubbleWidth / 3) - friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                        friendlyGraphics.drawString(typedText.substring(8, 16), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                        friendlyGraphics.drawString(typedText.substring(16, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                ((cursorY) * resizeFactor) + (bubbleWidth / 3) + friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                    }
                } else if (typedText.length() < 8) {
                    friendlyGraphics.drawString(typedText, ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor)
                            + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                } else if (typedText.length() < 17) {
                    friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor)
                            + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                    friendlyGraphics.drawString(typedText.substring(8, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                            ((cursorY) * resizeFactor) + (bubbleWidth / 3) + friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    friendlyGraphics.drawString(typedText.substring(0, 8), (((cursorX + bubbleShift - imageLeftX) * resizeFactor)) + (bubbleWidth / 2) - 5,
                            ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                    friendlyGraphics.drawString(typedText.substring(8, 16), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                            ((cursorY) * resizeFactor) + (bubbleWidth / 3) + friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;

            // catches 2 and 3 intentionaly
            case 3:

            case 2:

                // At zoomLevel 2 and 3 the saved picture gets real text where the screen showed
                // only lines. With a nonzero size, text of 17 or more characters fills three rows,
                // reaching two font heights below bubbleWidth/3.
                if (largeBubble != null) {
                    if (selectedOption == 0) {
                        if (typedText.length() < 8) {
                            friendlyGraphics.drawString(typedText, ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                    ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                        } else if (typedText.length() < 17) {
                            friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                    ((cursorY) * resizeFactor) + (bubbleWidth / 3)
                                    - friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                            friendlyGraphics.drawString(typedText.substring(8, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                    ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                        } else if (typedText.length() < 21) {
                            friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                    ((cursorY) * resizeFactor) + (bubbleWidth / 3)
                                    - friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                            friendlyGraphics.drawString(typedText.substring(8, 16), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                    ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                            friendlyGraphics.drawString(typedText.substring(16, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                    ((cursorY) * resizeFactor) + (bubbleWidth / 3)
                                    + friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

                        }
                    } else if (typedText.length() < 8) {
                        friendlyGraphics.drawString(typedText, ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5, ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                    } else if (typedText.length() < 17) {
                        friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                        friendlyGraphics.drawString(typedText.substring(8, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                ((cursorY) * resizeFactor) + (bubbleWidth / 3) + friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                    } else {
                        friendlyGraphics.drawString(typedText.substring(0, 8), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                ((cursorY) * resizeFactor) + (bubbleWidth / 3), Graphics.BOTTOM | Graphics.HCENTER);
                        friendlyGraphics.drawString(typedText.substring(8, 16), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                ((cursorY) * resizeFactor) + (bubbleWidth / 3) + friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                        friendlyGraphics.drawString(typedText.substring(16, typedText.length()), ((cursorX + bubbleShift - imageLeftX) * resizeFactor) + (bubbleWidth / 2) - 5,
                                ((cursorY) * resizeFactor) + (bubbleWidth / 3) + 2 * friendlyGraphics.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

                    }
                }
                break;


        }//switch (zoomLevel)
        friendlyGraphics = null;
        return newImage;

    }


    /**
     * Draws the base screen, then the bubble, then the overlays in a fixed order, so the soft keys
     * end up on top of everything.
     */
    public void paint(Graphics g) {
        super.paint(g);
        // drawBubble must run before drawTextBox because it refreshes typedText, which the text
        // box shows.
        this.drawBubble(g);

        if (fileActive) {
            drawNameEntry(g);
            // the message is shown once
            if (savingFlag) {
                int prev = g.getColor();
                g.setColor(255, 255, 255);
                // A white box the size of titleText is filled first so the message stays readable
                // over the picture; the previous colour is then restored for the text.
                g.fillRect(this.getWidth() / 4, this.getHeight() / 2, g.getFont().stringWidth(titleText), g.getFont().getHeight());
                g.setColor(prev);
                g.drawString(titleText, this.getWidth() / 4, this.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                savingFlag = false;
            }

        }

        if (confirmActive) {
            drawConfirmScreen(g);
        }

        if (tabsHidden) {
            drawBottomBar(g);
        }


        // add in several text modes
        drawHeader(g);

        // The header, text box and option menu each check their own flag and tabsHidden, so
        // calling all three on every repaint draws only the active ones.
        drawTextBox(g);

        drawOptionMenu(g);

        if (listActive) {
            drawTabMenu(g);
        }

        // add softkeys last
        this.drawSoftKeys(g);

    }

    /**
     * Handles tab selection keys and the soft keys.
     *
     * @param key the key code
     */
    protected void handleKey(int key) {
        // When not in a menu, number keys 1 to 4 select tabs 0 to 3 and switch the right soft key
        // to back. Keys 1, 2 and 4 also set the entry, option and hint flags; key 3 sets none, so
        // handleOtherKey ignores keys there, and the bubble frame follows that tab's focus column
        // through drawBubble.
        switch (key) {
            case Canvas.KEY_NUM1:
                if (!inMenu) {
                    selectTab(0);
                    entryActive = true;
                    rightSoftKeyLabel = Strings.back;
                    // With delete shown instead of save, the keySoftLeft test below fails, so this
                    // key cannot start name entry while typing.
                    leftSoftKeyLabel = Strings.delete;

                }
                break;

            case Canvas.KEY_NUM2:
                if (!inMenu) {
                    selectTab(1);
                    optionActive = true;
                    rightSoftKeyLabel = Strings.back;
                    leftSoftKeyLabel = Strings.empty;

                }
                break;

            case Canvas.KEY_NUM3:
                if (!inMenu) {
                    selectTab(2);
                    rightSoftKeyLabel = Strings.back;
                    leftSoftKeyLabel = Strings.empty;

                }
                break;

            case Canvas.KEY_NUM4:
                if (!inMenu) {
                    selectTab(3);
                    hintActive = true;
                    rightSoftKeyLabel = Strings.back;
                    leftSoftKeyLabel = Strings.empty;
                }
                break;

            case -22:
                this.enterListMode();
                break;

            case keySoftRight:

                // The labels are compared by reference, so this matches only while rightSoftKeyLabel is the
                // Strings.cancel string set in the constructor. Each tab mode replaces it with Strings.back.
                if (rightSoftKeyLabel == Strings.cancel) {
                    this.enterConfirmMode();
                }
                break;

            case keySoftLeft:
                // Likewise, only the Strings.save label from the constructor opens name entry; during
                // text entry this key shows Strings.delete instead.
                if (leftSoftKeyLabel == Strings.save) {

                    this.enterNameMode();


                }
                break;

        }//switch (keycode)

    }

    /**
     * Clears all three mode flags together. Until a number key sets a mode again, handleOtherKey
     * passes nothing on.
     */
    protected void resetSubState() {
        entryActive = false;
        optionActive = false;
        hintActive = false;
    }

    protected void handleOtherKey(int key) {
        // Only one mode receives keys, checked in the order option, entry, hint; resetSubState resets
        // all three.
        if (optionActive) {
            this.handleOptionKey(key);

        } else if (entryActive) {
            // In text entry, the key that handleKey tests against leftSoftKeyLabel, labelled Strings.delete in
            // this mode, reaches T9 as KEY_STAR.
            if (key == keySoftLeft) {
                this.handleT9Key(Canvas.KEY_STAR);
            } else {
                this.handleT9Key(key);
            }

        } else if (hintActive) {
            // Hint mode sends keys to handleCursorKey, in line with the move hint that drawHeader
            // shows in this mode.
            this.handleCursorKey(key);
        }
    }

    /**
     * T9 notifications are ignored; drawBubble reads the text by calling getString on each repaint
     * instead.
     */
    public void processT9StateChange(int type) {
    }
    /*end T9Listener*/

}
