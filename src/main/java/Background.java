import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background
{
  protected int width;
  protected int height;
  private static int fieldPositionX;
  private static int fieldPositionY;      // Always 0
  private static int fieldWidth;          // Nominally 80
  private static int fieldHeight;         // Nominally 70
  private static Image fieldImage;
  private static Image bunkerImage;
  private Graphics fieldGraphics;

  public Background (int w, int h)
  {
    width = w;
    height = h;
    fieldWidth = 80;
    fieldHeight = 70;
    // Centres the 80-pixel field; a 96-pixel screen gives (96 - 80) / 2 = 8, matching the fixed x
    // of 8 used in draw.
    if (width >= fieldWidth)
      fieldPositionX = (width - fieldWidth) / 2;
    else
      fieldPositionX = 0;
    fieldPositionY = 0;

    // fieldGraphics is a new instance field, so this is always null here and each instance
    // replaces the shared static fieldImage.
    if (fieldGraphics == null)
    {
      // The band is a fixed 10 pixels tall, matching the y of 10 where the sea starts.
      fieldImage = Image.createImage(width, 10);
      fieldGraphics = fieldImage.getGraphics();

      // Clean off the top of the screen above the bay
      fieldGraphics.setColor(0xff, 0xff, 0xff);
      fieldGraphics.fillRect(0, 0, width, 10);

      // Mark off the boundaries of the bay band
      fieldGraphics.setColor(0xc0, 0xff, 0xff);
      fieldGraphics.fillRect(8, 0, 80, 10);
      fieldGraphics.setColor(0, 0, 0);
      fieldGraphics.drawLine (88, 4, 95, 4);
      fieldGraphics.drawLine (89, 5, 90, 5);
      fieldGraphics.drawLine (93, 5, 94, 5);
      fieldGraphics.drawLine (90, 6, 93, 6);
      fieldGraphics.setColor (0xc0, 0xc0, 0xc0);
      fieldGraphics.drawLine (91, 5, 92, 5);
      fieldGraphics.setColor(0xff, 0xff, 0xff);
      fieldGraphics.fillRoundRect(0, 2, 6, 6, 2, 2);
      fieldGraphics.setColor(0, 0, 0);
      fieldGraphics.drawRoundRect (0, 2, 6, 6, 2, 2);
      fieldGraphics.drawLine(3, 5, 3, 2);
      fieldGraphics.drawLine(3, 5, 4, 5);
      // bunkerImage must already be loaded by initResources, or drawImage throws
      // NullPointerException.
      fieldGraphics.drawImage
        (bunkerImage, fieldPositionX + 27, 4, Graphics.TOP | Graphics.LEFT);
    }
  }

  public static void initResources () throws IOException
  {
    bunkerImage = Image.createImage ("/pics/bunker.png");
  }

  public int getWidth ()
  {
    return width;
  }

  public int getHeight ()
  {
    return height;
  }

  public int getFieldPositionX ()
  {
    return fieldPositionX;
  }

  public int getFieldPositionY ()
  {
    return fieldPositionY;
  }

  public int getFieldWidth ()
  {
    return fieldWidth;
  }

  public int getFieldHeight ()
  {
    return fieldHeight;
  }

  public void draw (Graphics g)
  {
    // Draw the sky and the sea
    g.setColor (0x40, 0x80, 0xff);
    g.fillRect (8, 10, 80, 50);

    // Draw the hills on the other side of the bay
    g.setColor (0x08, 0x80, 0);
    g.fillRect (8, 60, 80, 10);

    // Draw the bay band at the top of the screen
    g.drawImage (fieldImage, 0, fieldPositionY, Graphics.TOP | Graphics.LEFT);
  } // draw

  public void drawBorders (Graphics g, int secs, int ships)
  {
    // Draw the borders around the left, right, and bottom
    int i;

    // Cover up the region that is outside the active play area
    g.setColor (0xff, 0xff, 0xff);
    g.fillRect (0, 10, fieldPositionX, fieldHeight);
    // The right cover is as wide as the left margin, which fills the right side only when the
    // field is centred (x 88, width 8 on a 96-pixel screen).
    g.fillRect (fieldPositionX + fieldWidth, 10, fieldPositionX, fieldHeight);
    g.fillRect (0, 70, width, 10);

    // Draw the seconds remaining
    if (secs > 20)
      g.setColor (0, 0xff, 0);
    else if (secs > 10)
      g.setColor (0xc0, 0xc0, 0);
    else
      g.setColor (0xff, 0, 0);
    // The bar grows upward from fieldHeight; secs 30 fills y 40 to 70. Zero or negative secs draws
    // nothing.
    if (secs > 0)
      g.fillRect (2, fieldHeight - secs, 3, secs);

    // Draw the ships remaining
    g.setColor(0xff, 0, 0);
    i = fieldPositionX + fieldWidth + 2;
    // Ships stack upward 6 pixels apart; zero or negative counts draw none.
    for (int j = 0; j < ships; j++)
      g.fillRect (i, fieldHeight - 4 - 6 * j, 4, 4);

    // Define the clock gauge boundaries
    g.setColor (0, 0, 0);
    // The outline spans 50 pixels above fieldHeight, so secs above 50 overflow it.
    g.drawRect (1, fieldHeight - 51, 4, 50);

  } // drawBorders
}
