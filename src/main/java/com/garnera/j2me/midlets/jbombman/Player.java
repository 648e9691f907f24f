/*
 * Keeps the player's cell on the board's shared character grid, marked 'P', and moves it one cell
 * per call. Each move asks canGo about the target, then clears the old cell and repaints both
 * cells. init stops and drops all bombs, then places the player at random, and fire starts a Bomb
 * that init can later stop.
 */
package com.garnera.j2me.midlets.jbombman;

public class Player
{
  private Board oBoard;
  private BoardView oBoardView;
  private Enemy oEnemy;
  private Bomb oBomb;
  private java.util.Vector bombs = new java.util.Vector();
  private java.util.Random random;

  private int iX;
  private int iY;

  public Player(Board oBoard, BoardView oBoardView)
  {
    this.oBoard = oBoard;
    this.oBoardView = oBoardView;
    random = new java.util.Random();
    init();
  }

  public void init()
  {
    // A new board starts without the bombs of the last one.
    for(int i = 0; i < bombs.size(); i++)
      ((Bomb) bombs.elementAt(i)).stopThread();
    bombs.removeAllElements();

    // The loop only ends when a random cell is 'N', near('E') is false there and near2('N') is
    // true.
    while(true)
    {
      iX = Math.abs(random.nextInt()) % oBoard.iCols;
      iY = Math.abs(random.nextInt()) % oBoard.iRows;

      if(oBoard.chBoard[iX][iY] == 'N')
        if(!oBoard.near('E', iX, iY))
          if(oBoard.near2('N', iX, iY))
            break;
    }

    oBoard.chBoard[iX][iY] = 'P';
  }

  public void setEnemy(Enemy oEnemy)
  {
    this.oEnemy = oEnemy;
  }

  public void clearBomb()
  {
    oBomb = null;
    System.out.println("delete Bomb");
  }

  private boolean canGo(int x, int y)
  {
    // Only 'N' lets the player move; stepping onto 'E' calls die and still returns false, so the
    // player stays put.
    if(oBoard.isElement('N', x, y)) return true;
    else if(oBoard.isElement('E', x, y)) die();

    return false;
  }

  public void fire()
  {
    oBomb = new Bomb(oBoard, oBoardView, this, oEnemy, iX, iY);
    bombs.addElement(oBomb);
    oBomb.start();
    System.out.println("new Bomb: x=" + iX + ", y=" + iY);
  }

  public void left()
  {
    if(!canGo(iX-1, iY)) return;

    // A cell being left that is marked 'U' becomes 'B', any other becomes 'N'; the other three
    // moves do the same.
    if(oBoard.chBoard[iX][iY] == 'U') oBoard.chBoard[iX][iY] = 'B';
    else oBoard.chBoard[iX][iY] = 'N';

    iX--;
    oBoard.chBoard[iX][iY] = 'P';

    // Example: moving from x=5 to x=4 repaints cells 4 and 5; right starts at iX-1 to cover the
    // same strip.
    oBoardView.repaintCells(iX, iY, 2, 1);
  }

  public void right()
  {
    if(!canGo(iX+1, iY)) return;

    if(oBoard.chBoard[iX][iY] == 'U') oBoard.chBoard[iX][iY] = 'B';
    else oBoard.chBoard[iX][iY] = 'N';

    iX++;
    oBoard.chBoard[iX][iY] = 'P';

    oBoardView.repaintCells(iX-1, iY, 2, 1);
  }

  public void up()
  {
    if(!canGo(iX, iY-1)) return;

    if(oBoard.chBoard[iX][iY] == 'U') oBoard.chBoard[iX][iY] = 'B';
    else oBoard.chBoard[iX][iY] = 'N';

    iY--;
    oBoard.chBoard[iX][iY] = 'P';

    oBoardView.repaintCells(iX, iY, 1, 2);
  }

  public void down()
  {
    if(!canGo(iX, iY+1)) return;

    if(oBoard.chBoard[iX][iY] == 'U') oBoard.chBoard[iX][iY] = 'B';
    else oBoard.chBoard[iX][iY] = 'N';

    iY++;
    oBoard.chBoard[iX][iY] = 'P';

    oBoardView.repaintCells(iX, iY-1, 1, 2);
  }

  public void die()
  {
    System.out.println("Player die: x=" + iX + ", y=" + iY);
    oEnemy.dieAll();
    oBoard.isGameOver = true;
    oBoardView.repaint();
  }
}
