/*
 * Builds an 11 by 11 board with its view, enemies and player, links them to each other, and shows
 * the view with Exit and Restart commands. Enemy and Player refer to each other, so the enemy is
 * created with a null player that is set once the player exists. startApp shows the view and
 * starts the enemies, while pauseApp stops them. Restart resets board, enemies and player in that
 * order, then repaints.
 */
package com.garnera.j2me.midlets.jbombman;

public class jBombMan extends javax.microedition.midlet.MIDlet implements javax.microedition.lcdui.CommandListener
{
  private javax.microedition.lcdui.Display oDisplay;
  private BoardView oBoardView;
  private Board oBoard;
  private Player oPlayer;
  private Enemy oEnemy;

  private javax.microedition.lcdui.Command cmdExit = new javax.microedition.lcdui.Command("Exit", javax.microedition.lcdui.Command.EXIT, 0);
  private javax.microedition.lcdui.Command cmdRestart = new javax.microedition.lcdui.Command("Restart", javax.microedition.lcdui.Command.SCREEN, 1);

  public jBombMan()
  {
    oDisplay = javax.microedition.lcdui.Display.getDisplay(this);
    oBoard = new Board(11, 11);
    oBoardView = new BoardView(oBoard);
    oBoardView.addCommand(cmdExit);
    oBoardView.addCommand(cmdRestart);
    oBoardView.setCommandListener(this);
    // The enemies are placed first, so that the player's check for a neighbouring enemy sees them.
    oEnemy = new Enemy(oBoard, oBoardView, null, 7);
    oPlayer = new Player(oBoard, oBoardView);
    oEnemy.oPlayer = oPlayer;
    oBoardView.setPlayer(oPlayer);
    oBoardView.setEnemy(oEnemy);
    oPlayer.setEnemy(oEnemy);
  }

  protected void startApp() throws javax.microedition.midlet.MIDletStateChangeException
  {
    oDisplay.setCurrent(oBoardView);

    oEnemy.start();
  }

  /**
   * startApp calls start again on resume, after this stop; Enemy.start runs it anew.
   */
  protected void pauseApp()
  {
    oEnemy.stopThread();
  }

  protected void destroyApp(boolean unconditional)
  {
    notifyDestroyed();
  }

  public void commandAction(javax.microedition.lcdui.Command cmd, javax.microedition.lcdui.Displayable d)
  {
    if(cmd == cmdExit)
      destroyApp(true);
    else if(cmd == cmdRestart)
    {
      // The board is reset first so that enemy and player placement run on the fresh grid.
      oBoard.init();
      oEnemy.init();
      oPlayer.init();
      oBoardView.repaint();
    }
  }
}
