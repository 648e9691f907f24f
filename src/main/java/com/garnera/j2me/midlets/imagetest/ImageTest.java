package com.garnera.j2me.midlets.imagetest;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ImageTest extends MIDlet implements CommandListener {
    private Display myDisplay;
    private Form mainScreen;
    private ImageCanvas myCanvas;
    private Image[] img;
          
    static class ImageCanvas extends Canvas {
        public static final int FOREGROUND_COLOR = 0x00000000;
        public static final int BACKGROUND_COLOR = 0x00FFFFFF;

        private final ImageTest midlet;
        
        /**
         * x and y are the view offset of the tile grid. It has 2 rows of 3 tiles, each tile 200
         * wide and 350 high. notloaded counts the entries queued in the current paint.
         */
        private int notloaded, x, y, xold, yold, drawX, drawY, row, scratch, scratchIndex;
        /**
         * loaded maps tile 0..5 to its cache slot, or -1 when not decoded. loaded_id maps a slot
         * back to its tile. The notloaded_* arrays hold the position and id of each queued tile.
         */
        private int[] loaded, notloaded_x, notloaded_y, notloaded_id, loaded_id;
        private Image temp;
        private boolean haspressed;
        /** Set when a failed paint asked for a repaint, so a tile that fails again does not loop. */
        private boolean retried;

        ImageCanvas(ImageTest midlet) {
            this.midlet = midlet;
            x = 0;
            y = 0;
            xold = 0;
            yold = 0;
            drawX = 0;
            drawY = 0;
            loaded = new int[]{-1,-1,-1,-1,-1,-1};
            notloaded_x = new int[]{0,0,0,0,0,0};
            notloaded_y = new int[]{0,0,0,0,0,0};
            notloaded_id = new int[]{-1,-1,-1,-1,-1,-1};
            loaded_id = new int[]{-1,-1,-1,-1};
            haspressed = false;
        }

        protected void pointerPressed(int x1, int y1) {
            haspressed = true;
        }

        protected void pointerReleased(int x2, int y2) {
            // A release with no press before it is ignored.
            if (!haspressed) {
                return;
            }
            haspressed = false;
            
            // The release point is measured against the centre of a 240x320 screen, and the grid
            // moves by that distance. From x = 0, releasing at x2 = 200 gives x = -80.
            x = x + 120 - x2;
            y = y + 160 - y2;
            xold = x;
            yold = y;
            // Offsets are kept within -360..0 horizontally and -380..0 vertically (600x700 on
            // 240x320), so they never go positive.
            if(x>0) {
                x=0;
            }
            if(y>0) {
                y=0;
            }
            if(x<-360) {
                x=-360;
            }
            if(y<-380) {
                y= -380;
            }
            repaint(0,0,240,320);
        }

        public void paint(Graphics g) {
            try {
            notloaded=0;
            // Draw the visible tiles already cached and queue the visible ones that are not
            for(drawY=y,row=0;row<2;drawY+=350,row++)
            for(drawX=x,scratch = 0;scratch<3;drawX+=200,scratch++) {
                // A tile is drawn or queued only if its 200x350 area overlaps the 240x320 screen.
                if(drawX>-200 && drawX<240 && drawY>-350 && drawY<320) {
                    // The tile index is row * 3 + column, so it runs from 0 to 5.
                    if(loaded[row*3+scratch]==-1) {
                        notloaded_x[notloaded] = drawX;
                        notloaded_y[notloaded] = drawY;
                        notloaded_id[notloaded] = row*3+scratch;
                        notloaded++;
                    } else {
                        g.drawImage(midlet.img[loaded[row*3+scratch]],drawX,drawY,Graphics.TOP|Graphics.LEFT);
                    }
                }
            }
                        
            // Load queued tiles into a rotating cache slot, evicting its previous tile
            scratchIndex = 0;
            // Tiles queued for loading go into cache slots 0, 1, 2 in turn, starting from slot 0
            // on every paint. Before a slot is reused, the tile it held is marked unloaded so a
            // later paint decodes it again.
            for(scratch=0;scratch<notloaded;scratch++) {
                if(loaded_id[scratchIndex] != -1) {
                    loaded[loaded_id[scratchIndex]] = -1;
                }
                // Tile ids 0..5 map to files metro_01.png .. metro_06.png. For example, id 4 gives
                // "metro_05.png".
                midlet.img[scratchIndex] = Image.createImage("metro_0"+(notloaded_id[scratch]+1)+".png");
                g.drawImage(midlet.img[scratchIndex],notloaded_x[scratch],notloaded_y[scratch],Graphics.TOP|Graphics.LEFT);
                loaded[notloaded_id[scratch]]=scratchIndex;
                loaded_id[scratchIndex]=notloaded_id[scratch];
                if(scratchIndex == 2) scratchIndex = 0 ; else scratchIndex++;
            }
            retried = false;
            } catch(Exception excep) {
                for (int i = 0; i < 6; i++){
                    loaded[i]=-1;
                    notloaded_id[i]=-1;
                }
                for(int j = 0; j< 4;j++) {
                    loaded_id[j]=-1;
                }
                midlet.img = new Image[6];
                System.gc();
                if (!retried) {
                    retried = true;
                    repaint(0, 0, 240, 320);
                }
            }
        }
    }
    
    /**
     * createImage decodes this array whole, so it must stay one complete encoded image.
     */
    private byte[] imgData = new byte[] {
            (byte)-119,(byte)80,(byte)78,(byte)71,(byte)13,(byte)10,(byte)26,
            (byte)10,(byte)0,(byte)0,(byte)0,(byte)13,(byte)73,(byte)72,(byte)68,
            (byte)82,(byte)0,(byte)0,(byte)0,(byte)4,(byte)0,(byte)0,(byte)0,
            (byte)4,(byte)8,(byte)2,(byte)0,(byte)0,(byte)0,(byte)38,(byte)-109,
            (byte)9,(byte)41,(byte)0,(byte)0,(byte)0,(byte)4,(byte)103,(byte)65,
            (byte)77,(byte)65,(byte)0,(byte)0,(byte)-39,(byte)3,(byte)66,(byte)-42,
            (byte)79,(byte)-95,(byte)0,(byte)0,(byte)0,(byte)32,(byte)99,(byte)72,
            (byte)82,(byte)77,(byte)0,(byte)0,(byte)122,(byte)37,(byte)0,(byte)0,
            (byte)-128,(byte)-125,(byte)0,(byte)0,(byte)-12,(byte)36,(byte)0,(byte)0,
            (byte)-124,(byte)-49,(byte)0,(byte)0,(byte)109,(byte)95,(byte)0,(byte)0,
            (byte)-24,(byte)106,(byte)0,(byte)0,(byte)60,(byte)-117,(byte)0,(byte)0,
            (byte)27,(byte)87,(byte)-87,(byte)-19,(byte)-127,(byte)22,(byte)0,(byte)0,
            (byte)0,(byte)38,(byte)73,(byte)68,(byte)65,(byte)84,(byte)120,(byte)-100,
            (byte)98,(byte)-8,(byte)-56,(byte)-35,(byte)-56,(byte)125,(byte)-8,(byte)35,
            (byte)16,(byte)1,(byte)25,(byte)0,(byte)1,(byte)-60,(byte)0,(byte)-95,
            (byte)32,(byte)66,(byte)0,(byte)1,(byte)-124,(byte)-62,(byte)1,(byte)8,
            (byte)32,(byte)6,(byte)100,(byte)101,(byte)0,(byte)1,(byte)6,(byte)0,
            (byte)-99,(byte)98,(byte)25,(byte)-31,(byte)101,(byte)39,(byte)47,(byte)-71,
            (byte)0,(byte)0,(byte)0,(byte)0,(byte)73,(byte)69,(byte)78,(byte)68,
            (byte)-82,(byte)66,(byte)96,(byte)-126
        };

    /** Creates a new instance of ImageTest */
    public ImageTest() {

        myDisplay = Display.getDisplay(this);

        // Generate the main screen
        mainScreen = new Form("Image Test");
        Font basefont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);

        // Test the Image.createImage API using a PNG file in res
        // with an ImageItem layout of LAYOUT_LEFT to the left of the text.
        try {
            // Each item has its own try, so one image that fails to load does not stop the rest of
            // the form.
            ImageItem icon0 = new ImageItem("Left",
                    Image.createImage("/metro.png"),
                    Item.LAYOUT_LEFT, "Image");
            mainScreen.append(icon0);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        // Test the Image.createImage API using a PNG file created in memory
        // with an ImageItem layout of LAYOUT_RIGHT to the right of the text.
        try {
            ImageItem icon1 = new ImageItem("Right",
                    Image.createImage(imgData,0,imgData.length),
                    Item.LAYOUT_RIGHT, "Image");
            mainScreen.append(icon1);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        // Test the Image.createImage API using a PNG file in res
        // with an ImageItem layout of LAYOUT_NEWLINE_AFTER.
        try {
            ImageItem icon2 = new ImageItem("NL after",
                    Image.createImage("/basn2c16.png"),
                    Item.LAYOUT_NEWLINE_AFTER, "Image");
            mainScreen.append(icon2);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        // Test the Image.createImage API using a PNG file in res
        // with an ImageItem layout not set (Default).
        try {
            ImageItem icon3 = new ImageItem("Default",
                    Image.createImage("basn3p04.png"),
                    0, "Image");
            mainScreen.append(icon3);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        // Test the Image.createImage API using a PNG file in res
        // with an ImageItem layout of LAYOUT_CENTER in the center of the Item.
        try {
            ImageItem icon4 = new ImageItem("Center",
                    Image.createImage("basn4a08.png"),
                    Item.LAYOUT_CENTER, "Image");
            mainScreen.append(icon4);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        // Test the Image.createImage API using a PNG file in res
        // with an ImageItem layout of LAYOUT_NEWLINE_BEFORE.
        try {
            ImageItem icon5 = new ImageItem("NL before",
                    Image.createImage("basn6a16.png"),
                    Item.LAYOUT_NEWLINE_BEFORE, "Image");
            mainScreen.append(icon5);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        // Test the Image.createImage API using
        // a locally created buffer with an ImageItem layout of LAYOUT_LEFT
        // which is to the left of the text.
        try {
            Image tempbuff = Image.createImage(64, 64);
            Graphics g = tempbuff.getGraphics();
            g.setFont(basefont);
            // The clip leaves out the last column and row of the 64x64 buffer.
            g.setClip(0, 0, tempbuff.getWidth() - 1, tempbuff.getHeight() - 1);
            g.setGrayScale(0);
            g.drawString("dL", tempbuff.getWidth() / 2, 0,
                    Graphics.HCENTER | Graphics.TOP);
            // The line runs from (16, 63) to (48, 30).
            g.drawLine(tempbuff.getWidth() / 4, tempbuff.getHeight() - 1,
                    tempbuff.getWidth() - tempbuff.getWidth() / 4, 30);
            // The ImageItem gets an immutable image created from the mutable buffer.
            ImageItem i1 = new ImageItem("Buffered",
                    Image.createImage(tempbuff),
                    Item.LAYOUT_LEFT, "Image");
            mainScreen.append(i1);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        // Draw a colour gradient of lines into a buffer, shown with LAYOUT_RIGHT.
        try {
            Image tempbuff2 = Image.createImage(64, 64);
            Graphics g2 = tempbuff2.getGraphics();
            g2.setClip(0, 0, tempbuff2.getWidth() - 1, tempbuff2.getHeight() - 1);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    // With x and y below 32, each component is at most 2*31 + 31 = 93. The % 256
                    // therefore never wraps.
                    g2.setColor((x + y) % 256, (2 * x + y) % 256, (x + 2 * y) % 256);
                    // The end point is at most (62, 62), which stays inside the 64x64 buffer.
                    g2.drawLine(x, y, x * 2, y * 2);
                }
            }
            ImageItem i2 = new ImageItem("Buffered - 2",
                    Image.createImage(tempbuff2),
                    Item.LAYOUT_RIGHT, "Image");
            mainScreen.append(i2);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        // Draw filled and outlined round rectangles into a buffer, shown with LAYOUT_CENTER.
        try {
            Image tempbuff3 = Image.createImage(128, 128);
            Graphics g3 = tempbuff3.getGraphics();
            g3.setClip(0, 0, tempbuff3.getWidth() - 1, tempbuff3.getHeight() - 1);
            g3.setColor(0x000000);
            g3.drawString("fillRoundRect", tempbuff3.getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
            g3.drawString("drawRoundRect", tempbuff3.getWidth() / 2, basefont.getHeight(), Graphics.HCENTER | Graphics.TOP);
            // The rectangle starts at x = 128 / 6 = 21 and is 128 / 3 * 2 = 84 wide. It begins two
            // font lines down, below both labels.
            g3.fillRoundRect(tempbuff3.getWidth() / 6, basefont.getHeight() * 2, tempbuff3.getWidth() / 3 * 2, 30, 10, 10);
            g3.setColor(0x0000FF);
            // The blue outline is drawn over the black fill with the same bounds.
            g3.drawRoundRect(tempbuff3.getWidth() / 6, basefont.getHeight() * 2, tempbuff3.getWidth() / 3 * 2, 30, 10, 10);
            ImageItem i3 = new ImageItem("Buffered - 3",
                    Image.createImage(tempbuff3),
                    Item.LAYOUT_CENTER, "Image");
            mainScreen.append(i3);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }
    }
            
    protected void startApp() throws MIDletStateChangeException {
        // The array is allocated before the canvas is created, because paint reads midlet.img.
        img = new Image[6];
        myCanvas  = new ImageCanvas(this);
        myCanvas.addCommand(new Command("Form", Command.SCREEN, 1));
        myCanvas.setCommandListener(this);
        mainScreen.addCommand(new Command("Back", Command.BACK, 1));
        mainScreen.setCommandListener(this);
        myDisplay.setCurrent(myCanvas);
    }

    /** Form on the canvas shows the form "Image Test"; Back on the form returns to the canvas. */
    public void commandAction(Command c, Displayable d) {
        myDisplay.setCurrent(d == myCanvas ? (Displayable) mainScreen : myCanvas);
    }
    
    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) {
    }
    
}
