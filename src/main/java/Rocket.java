/*
 * Moves a rocket straight up with a two-frame animation, and after a hit plays a three-frame
 * explosion that uses Bullet's images, so Bullet.initResources must run before an explosion is
 * drawn. Rockets start in STATE_KILL and are moved or drawn only once set live or exploding.
 * Leaving the top bound kills the rocket and clears the shared BayCanvas.isFire flag.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Rocket extends Sprite {

    public static final int STATE_LIVE = 0;
    public static final int STATE_EXPLOSION = 1;
    public static final int STATE_KILL = 2;

    public static Image image[];
    private int state;
    private int frameExpl;
    
    public Rocket(int x, int y) {
        // A vertical velocity of -2 makes the rocket climb; image[0] must already be loaded by
        // initResources.
        super(x, y, 0, -2, image[0].getWidth(),
              image[0].getHeight(), 0, 15, 5, 45);
        SetState(STATE_KILL);
        frameExpl = 0;
    }

    public static void initResources() throws IOException {
        image = new Image[2];
        for(int i=0;i<2;i++)
            image[i] = Image.createImage("/pics/rocket"+i+".png");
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
        if(state == STATE_LIVE)
        {
            frame=1-frame;
            positionY+=velocityY;

            // The rocket is removed only once its bottom edge is above boundsY, so it scrolls
            // fully out of view.
            if(positionY + height < boundsY) {
                SetState(STATE_KILL);
                BayCanvas.isFire = false;
            }
            setPosition(positionX, positionY);
        }
    }

    public void draw(Graphics g)
    {
        if(state == STATE_LIVE)
            g.drawImage(image[frame], positionX, positionY, Graphics.TOP|Graphics.LEFT);
        else if(state == STATE_EXPLOSION)
        {
            // The 3-pixel shift happens once, on the first explosion frame; after three draws the
            // rocket is killed and the counter reset.
            if(frameExpl == 0)
            {
                positionX -= 3;
                positionY -= 3;
            }
            g.drawImage(Bullet.image[frameExpl], positionX, positionY, Graphics.TOP|Graphics.LEFT);
            frameExpl++;

            if(frameExpl == 3)
            {
                SetState(STATE_KILL);
                frameExpl = 0;
            }
        }
    }

    protected boolean CheckCollision(Ship ship) {
        int shipX = ship.getPositionX() - 1;
        int shipY = ship.getPositionY();

        int shipWidth = ship.getWidth();
        int shipHeight = ship.getHeight();

        // The rocket's whole width must fit strictly inside the ship's width. For example, a ship
        // at x 20 with width 16 and a rocket of width 5 give shipX 19, so a hit needs rocket x from
        // 20 to 29. Vertically, only the rocket's top edge is tested.
        boolean intersects =
            (((positionX > shipX) && (positionX < (shipX + shipWidth - width))))
            && ((positionY > shipY) && (positionY < (shipY + shipHeight)));
        return intersects;
    }
}
