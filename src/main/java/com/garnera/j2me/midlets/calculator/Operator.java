/*
 * Describes one calculator key drawn on screen: its operation code, position, an index, and a pair
 * of images, one returned while the key is selected and the other otherwise.
 */
package com.garnera.j2me.midlets.calculator;

import javax.microedition.lcdui.Image;

public class Operator{

    private Image imgOn = null;
    private Image imgOff = null;
    private boolean isSelected;
    private int x;
    private int y;
    private int pos;
    private byte type;


    public Operator(byte t,int xx,int yy,int p, Image on, Image off){
        type = t; x=xx; y=yy;pos=p; imgOn = on; imgOff = off;
    }

    /**
     * isSelected starts false, so the off image is returned until setSelected(true) is called.
     */
    public Image getImage(){
        Image image = imgOff;
        if (isSelected) {
            image = imgOn;
        }
        return image;
    }
    public Image getOnImage(){
        return imgOn;
    }
    public int getPos(){
        return pos;
    }
    public byte getType(){
        return type;
    }
    public int getX(){
        return x;
    }
    public int getY(){
        return y;
    }
    public void setSelected(boolean s){
        isSelected = s;
    }
}
