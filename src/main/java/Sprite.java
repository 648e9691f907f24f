/**
 * A moving picture on the play field: its position, velocity and size, the bounds it moves in,
 * and its animation frame. Gun, Rocket and Ship extend it and move and draw themselves.
 */
public class Sprite {

    protected int positionX, positionY;
    protected int velocityX, velocityY;
    protected int width, height;
    protected int boundsX, boundsY, boundsWidth, boundsHeight;
    protected int frame;

    public Sprite(int x, int y, int velocityX, int velocityY, int width, int height,
                  int boundsX, int boundsY, int boundsWidth, int boundsHeight) {
        positionX = x;
        positionY = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.width = width;
        this.height = height;
        this.boundsX = boundsX;
        this.boundsY = boundsY;
        this.boundsWidth = boundsWidth;
        this.boundsHeight = boundsHeight;
        frame = 0;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPosition(int x, int y) {
        positionX = x;
        positionY = y;
    }

    public void setVelocity(int vx, int vy) {
        velocityX = vx;
        velocityY = vy;
    }
}
