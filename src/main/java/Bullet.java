/*
 * Moves a yellow 2-pixel shot along a straight line using integer Bresenham stepping, then plays a
 * three-frame explosion and ends in STATE_KILL. Initialize must run before update to set the
 * start, target and step size. After that, each update advances one step and switches to
 * STATE_EXPLOSION once the shot passes the target, while each draw advances the explosion one
 * frame. Rocket also draws the static explosion images loaded here.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet {

    public static Image image[];
    public static final int STATE_LIVE = 0;
    public static final int STATE_EXPLOSION = 1;
    public static final int STATE_KILL = 2;

    /**
     * shot picks the major axis (1 for x, 2 for y), index counts distance travelled along it, and
     * error is the Bresenham decision value.
     */
    private int idBullet, frame, state, dx, dy, dx2, dy2, x_inc,
            y_inc, error, index, shot;

    private int positionX = 0;
    private int positionY = 0;

    public Bullet(int id) {
        frame = positionX=positionY=0;
        state = STATE_KILL;
        idBullet = id;
    }

    public static void initResources() throws IOException {
        image = new Image[3];
        for(int i=0;i<3;i++)
            image[i] = Image.createImage("/pics/expl"+i+".png");
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPosition(int x, int y) {
        positionX = x;
        positionY = y;
    }

    public int GetState() {
        return state;
    }

    public void SetState(int i)
    {
        state = i;
    }

    public void Initialize(int x1, int y1, int x2, int y2, int inc) {
        positionX = x1;
        positionY = y1;

        dx = x2 - x1;      // Difference between x's
        dy = y2 - y1;      // Difference between y's

        state = STATE_LIVE;

        if (dx >= 0) {                   // dx is positive
            x_inc = inc;
        }
        else  {                          // dx is negative
            x_inc = -inc;
            // Deltas are kept as magnitudes; direction lives only in x_inc and y_inc.
            dx = -dx;
        }

        if (dy >= 0) {                   // dy is positive
            y_inc = inc;
        }
        else {                            // dy is negative
            y_inc = -inc;
            dy = -dy;
        }


        dx2 = dx << 1;            // dx2 = 2 * dx
        dy2 = dy << 1;            // dy2 = 2 * dy

        index = 0;

        // Example from (0,0) to (10,4) with inc 1: dx is 10 and dy is 4, so x is major and error
        // starts at 8 - 10 = -2.
        if (dx > dy) {                   // There are more x-values than y-values
            shot = 1;
            error = dy2 - dx;
        }
        else  {                          // There are more y-values than x-values
            shot = 2;
            error = dx2 - dy;
        }
    }

    protected boolean CheckCollision(Gun gun) {
        int gunX = gun.getPositionX();
        int gunY = gun.getPositionY();

        int gunWidth = gun.getWidth();
        int gunHeight = gun.getHeight();

        // The bullet is tested as a 7 by 7 box; an axis overlaps when either box's start lies
        // strictly inside the other.
        byte w = 7;
        byte h = 7;

        boolean intersects =
            ( ((gunX > positionX) && (gunX < (positionX + w))) || ((positionX > gunX)
            && (positionX < (gunX + gunWidth))) )
            && ( ((gunY > positionY) && (gunY < (positionY + h))) || ((positionY > gunY)
            && (positionY < (gunY + gunHeight))) );
        return intersects;
    }

    public void update()
    {
        if (state == STATE_LIVE)
        {
            if (shot == 1) /* x is the major axis */
            {
                // Continuing the example, the first step has error -2, so only x moves and error
                // becomes 6; the second has error 6, so y also moves and error becomes 6 - 20 + 8
                // = -6.
                if (error >= 0)    // y-value shot
                {
                    error -= dx2;
                    positionY += y_inc;
                }
                error+= dy2;
                positionX += x_inc;
                index += Math.abs(x_inc);

                // index grows by inc per step, so with inc 1 and dx 10 the explosion starts on the
                // eleventh step.
                if (index > dx) // check limit
                    SetState(STATE_EXPLOSION);
            }
            else /* y is the major axis */
            {
                if (error >= 0)    // x-value shot
                {
                    error -= dy2;
                    positionX += x_inc;
                }
                error += dx2;
                positionY += y_inc;
                index += Math.abs(y_inc);

                if (index > dy) // check limit
                    SetState(STATE_EXPLOSION);
            }
        }
    }

    public void draw(Graphics g)
    {
        if(state == STATE_LIVE)
        {
            g.setColor(255, 255, 0);
            g.fillRect(positionX, positionY, 2, 2);
        }
        else if(state == STATE_EXPLOSION)
        {
            // The 3-pixel shift up and left happens only on the first explosion frame.
            if(frame == 0)
            {
                positionX -= 3;
                positionY -= 3;
            }
            g.drawImage(image[frame], positionX, positionY, Graphics.TOP|Graphics.LEFT);
            frame++;

            // After frames 0, 1 and 2 the bullet is killed and frame reset, so a later Initialize
            // can reuse it.
            if(frame == 3)
            {
                SetState(STATE_KILL);
                frame = 0;
            }
        }
    }
}
