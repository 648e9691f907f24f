/*
 * Drives a ship that drifts left at a speed re-randomized on every update. Each time it leaves the
 * left edge, it wraps to the right edge and toggles between shown and hidden. A sunk ship plays
 * five sink frames, shows its score for five draws, clears BayCanvas.isShipSink and ends in
 * STATE_KILL. Both of those stages advance only on draw calls. Hidden ships keep moving but are
 * not drawn.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ship extends Sprite {

    public static final int STATE_SHOW = 0;
    public static final int STATE_HIDE = 1;
    public static final int STATE_SINK = 2;
    public static final int STATE_SCORE = 3;
    public static final int STATE_KILL = 4;

    public static Image[] image;
    public static Image[] imageSink;

    private int state, frameSink, idShip;
    private Random rand = new Random(System.currentTimeMillis());

    public int score;

    public Ship(int id_ship, int start_state, int x, int left, int width) {
        // Ships are stacked by id: id 0 sits at y 10, id 1 at y 15, and so on.
        super(x, 10 + id_ship * 5, 0, 0,
              image[0].getWidth(), image[0].getHeight(), left, 10, width, 50);

        setVelocity(-Math.abs(rand.nextInt() % (id_ship/3 + 2)), 0);
        idShip = id_ship + 1;
        state = start_state;
        frameSink = 0;
    }

    public static void initResources() throws IOException {
        image = new Image[2];
        for(int i=0;i<2;i++)
            image[i] = Image.createImage("/pics/ship"+i+".png");
        imageSink = new Image[5];
        for(int i=0;i<5;i++)
            imageSink[i] = Image.createImage("/pics/sink"+i+".png");
    }

    /**
     * Resets state, sink counter and x so the ship can be reused; y and velocity are kept.
     */
    public void Initialization(int start_state, int x)
    {
        state = start_state;
        frameSink = 0;
        positionX = x;
    }

    public int GetState()
    {
        return state;
    }

    public void SetState(int i)
    {
        state = i;
    }

    public void update()
    {
        // Only STATE_SHOW and STATE_HIDE move; sinking, scoring and killed ships stay where they
        // are.
        if(state < STATE_SINK)
        {
            frame=1-frame;
            positionX+=velocityX;

            if(positionX + width < boundsX)
            {
                positionX = boundsX+boundsWidth;
                // Flips between 0 and 1, that is, STATE_SHOW and STATE_HIDE.
                state = 1 - state;
            }

            // Example for id 0: idShip is 1, the remainder of division by 3 has magnitude 0 to 2,
            // and halving with truncation gives a speed of 0 or -1.
            setVelocity(-Math.abs(rand.nextInt() % (idShip + 2))/2, 0);
            setPosition(positionX, positionY);
        }
    }

    public void draw(Graphics g)
    {
        if(state != STATE_KILL)
        {
            if(state == STATE_SHOW)
                // normal presentation
                g.drawImage(image[frame], positionX, positionY, Graphics.TOP|Graphics.LEFT);
            else if(state == STATE_SINK)
            {
                // sink in process
                g.drawImage(imageSink[frameSink], positionX, positionY, Graphics.TOP|Graphics.LEFT);
                frameSink++;

                if(frameSink == imageSink.length)
                {
                    frameSink = 0;
                    state = STATE_SCORE;
                }
            }
            else if(state == STATE_SCORE) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(255, 255, 255);
                g.drawString(String.valueOf(score), positionX+2, positionY-3, Graphics.TOP|Graphics.LEFT);
                
                frameSink++;
                if(frameSink == 5)
                {
                    frameSink = 0;
                    BayCanvas.isShipSink = false;
                    state = STATE_KILL;
                }
            }
        }

    }
}
