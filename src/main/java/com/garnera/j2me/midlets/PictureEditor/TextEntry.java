/*
 * Draws a box that holds one of three contents under an optional title: a T9 text line, two fixed
 * text lines, or a selectable list of labels with optional thumbnails. The owner sets the origin,
 * title and content, forwards keys to handleKey while T9 is enabled, and moves the list selection
 * with selectNext and selectPrevious. paintEntry checks T9 first, then the two lines, then the
 * list.
 */
package com.garnera.j2me.midlets.PictureEditor;

import com.garnera.iden.t9.T9;
import com.garnera.iden.t9.T9Exception;
import com.garnera.iden.t9.T9Listener;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextEntry implements T9Listener {
    /**
     * These are parallel lists, where the same index in all three is one row. They stay null until
     * the first item with a label is added.
     */
    Vector labels;
    Vector thumbnails;
    Vector selectedThumbnails;
    int originX;
    int originY;
    int width;
    int height;
    String title;
    int selectedIndex;
    boolean active;
    /**
     * Layout in pixels: each row is 25 tall, content is inset 10 from the origin, and labels
     * beside thumbnails start 35 in.
     */
    static int rowHeight = 25;
    static int paddingX = 10;
    static int paddingY = 10;
    static int labelOffsetX = 35;
    String firstLine;
    String secondLine;
    boolean t9Active;
    /**
     * Character capacity given to each new T9 buffer.
     */
    static int t9Capacity = 18;
    /**
     * Copy of the T9 text, refreshed after each key. It is empty while T9 is off.
     */
    String t9Text = "";
    T9 t9;

    public TextEntry(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the box to list mode with the first row selected: the fixed lines are cleared and T9
     * is dropped.
     */
    public void reset() {
        clearLines();
        setT9Enabled(false);
        selectedIndex = 0;
    }

    /**
     * Needs setT9Enabled(true) first, since t9 is used directly. The text is copied back even
     * after a key fails, so t9Text follows the buffer's current state.
     */
    protected void handleKey(int keyCode) {
        try {
            t9.handleKeyEvent(keyCode);
        } catch (T9Exception err) {
            if (PictureEditor.debugLog) {
                System.out.println(err);
            }
        } catch (Exception err) {
            System.out.println("TextEntry error: " + err);
        }

        t9Text = t9.getString();
    }

    public void setLines(String firstLine, String secondLine) {
        this.firstLine = firstLine;
        this.secondLine = secondLine;
    }

    public void clearLines() {
        firstLine = null;
        secondLine = null;
    }

    /**
     * Each enable makes a fresh, empty T9 in mode 2 with this box as its listener, so any earlier
     * text is lost. Disabling drops it and empties t9Text.
     */
    public void setT9Enabled(boolean enabled) {
        if (enabled) {
            t9Active = true;
            try {
                t9 = new T9(t9Capacity, "");
                t9.setMode(2);
                t9.setT9Listener(this);
            } catch (T9Exception err) {
                if (PictureEditor.debugLog) {
                    System.out.println(err);
                }
            }

        } else {
            t9Active = false;
            t9 = null;
            t9Text = "";
        }
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Rows with a null label are ignored. A null normal thumbnail makes a text-only row.
     */
    public void addItem(Image normalThumb, Image selectedThumb, String label) {
        if (thumbnails == null && label != null) {
            labels = new Vector();
            thumbnails = new Vector();
            selectedThumbnails = new Vector();
        }

        if (label != null) {
            labels.addElement(label);
            thumbnails.addElement(normalThumb);
            selectedThumbnails.addElement(selectedThumb);
        }
    }

    /**
     * Stops at the last row and does not wrap. labels must already exist, so at least one item
     * must have been added.
     */
    public void selectNext() {
        if (selectedIndex < labels.size() - 1) {
            selectedIndex++;
        }
    }

    public void selectPrevious() {
        if (selectedIndex > 0) {
            selectedIndex--;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * State changes are not used. Text is read back in handleKey instead.
     */
    public void processT9StateChange(int i) {
    }

    /**
     * offsetY grows by rowHeight per title and per row.
     */
    public void paintEntry(Graphics graphics) {
        Font oldFont = graphics.getFont();
        int fontHeight = graphics.getFont().getHeight();
        int offsetY = 0;
        graphics.setColor(237, 211, 154);
        graphics.fillRect(originX, originY, this.width, height);
        graphics.setColor(0);
        graphics.drawRect(originX, originY, this.width, height);
        if (title != null) {
            // Longer titles show their first 11 characters followed by "...".
            if (title.length() > 10) {
                graphics.drawString(title.substring(0, 11) + "...", originX + paddingX, originY + paddingY + offsetY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawString(title, originX + paddingX, originY + paddingY + offsetY, Graphics.TOP | Graphics.LEFT);
            }

            graphics.setStrokeStyle(Graphics.DOTTED);
            // A dotted rule goes under the title, and the content then starts one row lower.
            graphics.drawLine(originX + 2, originY + paddingY + fontHeight, originX + this.width - 2, originY + paddingY + fontHeight);
            offsetY += rowHeight;
        }

        if (t9Active) {
            graphics.setStrokeStyle(Graphics.SOLID);
            // The T9 text sits on a baseline 2 rows below the content top: with the defaults that
            // is originY + 10 + 50 + 3 = originY + 63.
            graphics.drawLine(originX + 2, originY + paddingY + 2 * rowHeight + 3, originX + this.width - 2, originY + paddingY + 2 * rowHeight + 3);
            // Monospace, plain, large. Every char is as wide as 'a', so position *
            // charWidth('a') places the cursor: position 4 with 9px chars gives originX+2+36.
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            graphics.drawLine(originX + 2 + t9.getCursorPosition() * graphics.getFont().charWidth('a'), originY + paddingY + 2 * rowHeight + 3, originX + 2 + t9.getCursorPosition() * graphics.getFont().charWidth('a'), originY + paddingY + 2 * rowHeight + 3 - graphics.getFont().getHeight());
            graphics.drawString(t9Text, originX + 2, originY + paddingY + 2 * rowHeight + 3, Graphics.LEFT | Graphics.BOTTOM);
            graphics.setFont(oldFont);
        } else if (firstLine != null) {
            // The second line goes one row below the first.
            graphics.drawString(firstLine, originX + paddingX, originY + paddingY + offsetY + 3, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(secondLine, originX + paddingX, originY + paddingY + offsetY + rowHeight + 3, Graphics.TOP | Graphics.LEFT);
        } else if (labels != null) {
            if (labels.size() > 0) {
                graphics.setColor(255, 153, 0);
                // The highlight covers the selected row and is width - 8 wide. With a title and
                // selectedIndex 2 it starts at originY + 10 + 25 + 50.
                graphics.fillRect(originX + 4, originY + paddingY + offsetY + rowHeight * selectedIndex, originX + width - 4 - (originX + 4), rowHeight - 2);
                graphics.setColor(0);
            }

            for (int index = 0; index < labels.size(); index++) {
                if (thumbnails.elementAt(index) != null) {
                    // The selected thumbnail is used only for rows that have a normal thumbnail.
                    if (index == selectedIndex) {
                        graphics.drawImage((Image) selectedThumbnails.elementAt(index), originX + paddingX, originY + paddingY + offsetY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage((Image) thumbnails.elementAt(index), originX + paddingX, originY + paddingY + offsetY, Graphics.TOP | Graphics.LEFT);
                    }

                    graphics.drawString((String) labels.elementAt(index), originX + labelOffsetX, originY + paddingY + offsetY + 3, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawString((String) labels.elementAt(index), originX + paddingX, originY + paddingY + offsetY + 3, Graphics.TOP | Graphics.LEFT);
                }

                offsetY += rowHeight;
            }
        }
    }
}
