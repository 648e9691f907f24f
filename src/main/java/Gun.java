/*
 * Moves a gun sprite sideways while it is live, wrapping within its bounds. Once killed, it draws
 * the gun with random smoke bars and two alternating destruction frames. initResources must run
 * before any Gun is built, because the constructor reads the gun image size.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gun extends Sprite {

    public static Image image;
    public static Image imageDestroy[];
    public static final int STATE_LIVE = 0;
    public static final int STATE_KILL = 1;

    private int state;
    private Random rand = new Random(System.currentTimeMillis());

    public Gun(int x, int y, int left, int width) {
        super(x, y, 0, 0, image.getWidth(),
              image.getHeight(), left, 60, width, 10);
        state = STATE_LIVE;
    }

    public static void initResources() throws IOException {
        image = Image.createImage("/pics/gun.png");
        imageDestroy = new Image[2];
        for(int i=0;i<2;i++)
            imageDestroy[i] = Image.createImage("/pics/guncide"+i+".png");
    }

    public int GetState() {
        return state;
    }

    public void SetState(int i)
    {
        state = i;
    }

    public void update()
    {
        if(state == STATE_LIVE) {
            positionX+=velocityX;

            // Leaving either side wraps to the opposite edge, keeping the gun's full width inside
            // the bounds.
            if(positionX < boundsX) {
                positionX = boundsX+boundsWidth - width;
            } else if(positionX > boundsX+boundsWidth-width) {
                positionX = boundsX;
            }
            setPosition(positionX, positionY);
        }
    }

    public void draw(Graphics g)
    {
        if(state != STATE_LIVE)
        {
            g.drawImage(image, positionX, positionY, Graphics.TOP|Graphics.LEFT);

            /* Draw gush boom */
            g.setColor(224, 224, 224);

            // Bars narrow upward: j 1 gives width 5 at positionY + 3, and j 6 gives width 2 at
            // positionY - 2, shifted right by 0 to 5 pixels.
            for (int j = 1; j <= 6; j++)
                g.fillRect(Math.abs(rand.nextInt() % j) + positionX + 1, (positionY + 4 - j), (5 - j / 2), 1);

            g.drawImage(imageDestroy[frame], positionX, positionY, Graphics.TOP|Graphics.LEFT);
            frame=1-frame;
        }
        else
            g.drawImage(image, positionX, positionY, Graphics.TOP|Graphics.LEFT);
    }
}
