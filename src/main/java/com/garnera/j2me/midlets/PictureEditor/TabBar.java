/*
 * Models one tab of a tab bar, with a label, three state icons and a list of items that are either
 * whole images or frames cut from an icon strip. The static tab and bar images are loaded once and
 * shared by all tabs, and the static current holds the single selected tab. paintTab draws the tab
 * itself, and paintItems draws the item row with an orange focus box. moveSubFocus moves the
 * 1-based subFocusIndex, which getFocusColumn returns 0-based. The row shows at most six items at
 * a time, and focus past the sixth switches it to the items after them.
 */
package com.garnera.j2me.midlets.PictureEditor;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TabBar {
    Image normalIcon;
    Image focusedIcon;
    Image disabledIcon;
    boolean selected;
    String label;
    BaseScreen owner;
    Vector items;
    int lastIndex = -1;
    int subFocusIndex = 1;
    int columnIndex = 1;
    /**
     * These images are shared by every tab. A failed load is only logged and leaves the later ones
     * null.
     */
    static Image tabAltImage;
    static Image hoverTabAltImage;
    static Image tabBarImage;
    static Image moreArrowImage;
    /**
     * The single selected tab, or null when none is selected.
     */
    static TabBar current;
    /**
     * Offset of the icon from the tab's left edge and bottom edge.
     */
    static int contentOffsetX = 6;
    static int contentOffsetY = 3;
    static int maxVisibleTabs = 6;

    static {
        try {
            tabAltImage = Image.createImage("/test/tabalt.png");
            hoverTabAltImage = Image.createImage("/test/h_tabalt.png");
            tabBarImage = Image.createImage("/test/tab_bar.png");
            moreArrowImage = Image.createImage("/test/more_arrow.png");
        } catch (Exception err) {
            if (PictureEditor.debugLog) {
                System.out.println(err);
            }
        }
    }

    /**
     * Uses one icon for all three states.
     */
    public TabBar(String label, Image icon) {
        this.label = label;
        normalIcon = icon;
        focusedIcon = icon;
        disabledIcon = icon;
        items = new Vector();
    }

    public TabBar(String label, Image normalIcon, Image focusedIcon, Image disabledIcon) {
        this.label = label;
        this.normalIcon = normalIcon;
        this.focusedIcon = focusedIcon;
        this.disabledIcon = disabledIcon;
        items = new Vector();
    }

    public void setOwner(BaseScreen owner) {
        this.owner = owner;
    }

    /**
     * Selecting a tab first deselects the previous current tab, which sets current to null, and
     * then makes this tab current. Deselecting any tab clears current, even when another tab is
     * the current one.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            this.selected = true;
            if (current != null && current != this) {
                current.setSelected(false);
            }

            current = this;
        } else {
            this.selected = false;
            current = null;
        }
    }

    public Image getNormalIcon() {
        return normalIcon;
    }

    public Image getFocusedIcon() {
        return focusedIcon;
    }

    public Image getDisabledIcon() {
        return disabledIcon;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A null icon is ignored.
     */
    public void addItem(Image icon) {
        if (icon != null) {
            items.addElement(icon);
        }
    }

    /**
     * Cuts the strip into width / iconSize frames from the left: a 200px strip with iconSize 20
     * gives 10 IconFrames, and any leftover pixels on the right are skipped. A null strip, a
     * non-positive size or a size wider than the strip adds nothing.
     */
    public void addIconGroup(Image strip, int iconSize) {
        if (strip != null && iconSize > 0 && iconSize <= strip.getWidth()) {
            int count = strip.getWidth() / iconSize;

            for (int i = 0; i < count; i++) {
                if (PictureEditor.debugLog) {
                    System.out.println("Icon group, image: " + i);
                }

                IconFrame frame = new IconFrame(strip, i, iconSize);
                if (frame != null) {
                    items.addElement(frame);
                }
            }

        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * subFocusIndex starts at 1, so the first item is column 0.
     */
    public int getFocusColumn() {
        return subFocusIndex - 1;
    }

    public static TabBar getCurrent() {
        return current;
    }

    /**
     * The tab is drawn against the clip, with its left edge at clipX and its bottom at clipHeight.
     * An unselected tab also gets the bar image whenever some tab is selected. Icons are drawn
     * only when normalIcon is set, and the selected tab uses focusedIcon.
     */
    protected void paintTab(Graphics graphics) {
        if (selected) {
            graphics.drawImage(hoverTabAltImage, graphics.getClipX(), graphics.getClipHeight(), Graphics.BOTTOM | Graphics.LEFT);
        } else {
            graphics.drawImage(tabAltImage, graphics.getClipX(), graphics.getClipHeight(), Graphics.BOTTOM | Graphics.LEFT);
            if (current != null) {
                graphics.drawImage(tabBarImage, graphics.getClipX(), graphics.getClipHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        if (normalIcon != null) {
            if (selected) {
                graphics.drawImage(focusedIcon, graphics.getClipX() + contentOffsetX, graphics.getClipHeight() - contentOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                graphics.drawImage(normalIcon, graphics.getClipX() + contentOffsetX, graphics.getClipHeight() - contentOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            }
        }

    }

    /**
     * Items are drawn 27px apart starting at clipX + 5, 5px below the clip top, with a 22x22
     * orange box 3px below the clip top behind the focused one.
     */
    protected void paintItems(Graphics graphics) {
        int itemX = 0;
        // Past the sixth item the bar shows the overflow items
        if (subFocusIndex >= 7) {
            // This branch uses subFocusIndex - 7 as the slot. With clipX 0, focus 8 puts the box
            // at x 31, behind item index 7, which is drawn at x 32.
            if (subFocusIndex - 5 > 1) {
                graphics.setColor(255, 153, 0);
                graphics.fillRect(4 + (graphics.getClipX() + 27) * (subFocusIndex - 7), graphics.getClipY() + 3, 22, 22);
                graphics.setColor(0);
                graphics.drawRect(4 + (graphics.getClipX() + 27) * (subFocusIndex - 7), graphics.getClipY() + 3, 21, 22);
            } else {
                graphics.setColor(255, 153, 0);
                graphics.fillRect((graphics.getClipX() + 4) * (subFocusIndex - 6), graphics.getClipY() + 3, 22, 22);
                graphics.setColor(0);
                graphics.drawRect((graphics.getClipX() + 4) * (subFocusIndex - 6), graphics.getClipY() + 3, 21, 22);
            }

            itemX = graphics.getClipX() + 5;

            // This view draws every item from index 6 on, without the six-item limit.
            for (int index = 6; index < items.size(); ++index) {
                Image icon;
                IconFrame frame;
                if (items.elementAt(index) instanceof Image) {
                    icon = (Image) items.elementAt(index);
                    graphics.drawImage(icon, itemX, graphics.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
                } else if (items.elementAt(index) instanceof IconFrame) {
                    frame = (IconFrame) items.elementAt(index);
                    graphics.drawRegion(frame.image, frame.index * frame.size, 0, frame.size, frame.size, 0, itemX, graphics.getClipY() + 5, 20);
                }

                itemX += 27;
            }
        } else {
            // On the first page with clipX 0, focus 3 puts the box at 4 + 27 * 2 = 58, behind the
            // third item at 59. Focus 1 puts it at 4.
            if (subFocusIndex > 1) {
                graphics.setColor(255, 153, 0);
                graphics.fillRect(4 + (graphics.getClipX() + 27) * (subFocusIndex - 1), graphics.getClipY() + 3, 22, 22);
                graphics.setColor(0);
                graphics.drawRect(4 + (graphics.getClipX() + 27) * (subFocusIndex - 1), graphics.getClipY() + 3, 21, 22);
            } else {
                graphics.setColor(255, 153, 0);
                graphics.fillRect((graphics.getClipX() + 4) * subFocusIndex, graphics.getClipY() + 3, 22, 22);
                graphics.setColor(0);
                graphics.drawRect((graphics.getClipX() + 4) * subFocusIndex, graphics.getClipY() + 3, 21, 22);
            }

            itemX = graphics.getClipX() + 5;

            int index;
            for (index = 0; index < 6 && index < items.size(); ++index) {
                Image icon;
                IconFrame frame;
                if (items.elementAt(index) instanceof Image) {
                    icon = (Image) items.elementAt(index);
                    graphics.drawImage(icon, itemX, graphics.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
                } else if (items.elementAt(index) instanceof IconFrame) {
                    frame = (IconFrame) items.elementAt(index);
                    graphics.drawRegion(frame.image, frame.index * frame.size, 0, frame.size, frame.size, 0, itemX, graphics.getClipY() + 5, 20);
                }

                itemX += 27;
            }

            // When there are more than six items, the more arrow takes the seventh slot at clipX +
            // 167.
            if (items.size() > 6) {
                index = graphics.getClipX() + 5 + 6 * 27;
                graphics.drawImage(moreArrowImage, index, graphics.getClipY() + 5, Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    protected void onKeyAction(int keyCode) {
    }

    /**
     * Takes a Canvas game action, not a key code. Only LEFT and RIGHT move the focus, one step at
     * a time.
     */
    protected void moveSubFocus(int action) {
        // Focus is kept within 1..getItemCount().
        switch (action) {
            case Canvas.LEFT:
                if (subFocusIndex > 1) {
                    --subFocusIndex;
                    if (PictureEditor.debugLog) {
                        System.out.println("subFocusIndex = " + subFocusIndex);
                    }
                }
            case 3:
            case 4:
            default:
                break;
            case Canvas.RIGHT:
                if (subFocusIndex < getItemCount()) {
                    ++subFocusIndex;
                    if (PictureEditor.debugLog) {
                        System.out.println("subFocusIndex = " + subFocusIndex);
                    }
                }
        }

    }

    /**
     * One square frame of a strip: the region from x = index * size, size wide and size tall,
     * starting at y 0.
     */
    public class IconFrame {
        private Image image;
        private int index;
        private int size;

        public IconFrame(Image image, int index, int size) {
            this.image = image;
            this.index = index;
            this.size = size;
        }
    }
}
