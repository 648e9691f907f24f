/*
 * Draws the board in 20-pixel cells and turns key presses into player actions or a restart. paint
 * shows the game-over or win picture when the board's flags are set, and otherwise only the cells
 * under the clip area. repaintCells lets the bomb and enemy threads redraw a small block by
 * turning cells into a pixel rectangle that paintBoard turns back into cells. The Player and Enemy
 * must be set through the setters before a key press uses them.
 */
package com.garnera.j2me.midlets.jbombman;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//******************************************************************************
public class BoardView extends Canvas {

	private Board oBoard;
	private Player oPlayer;
	private Enemy oEnemy;

	private final int BackgroundColor = 0x00FFFFFF;
	/**
	 * Cells start 10 pixels in from the left and top, inside the frame drawn by paintFrame.
	 */
	private final int iCellSize = 20;
	private final int iLeft = 10;
	private final int iTop = 10;

	//--------------------------------------------------------------------------
	public BoardView(Board oB) {
		this.oBoard = oB;
	}

	//--------------------------------------------------------------------------
	public void setPlayer(Player oPlayer) {
		this.oPlayer = oPlayer;
	}

	//--------------------------------------------------------------------------
	public void setEnemy(Enemy oEnemy) {
		this.oEnemy = oEnemy;
	}

	//--------------------------------------------------------------------------
	public void paint(Graphics g) {
		synchronized (g) {
			if (this.oBoard.isGameOver)
				paintGameOver(g);
			else if (this.oBoard.isWin)
				paintWin(g);
			else
				paintBoard(g);
		}
	}

	//--------------------------------------------------------------------------
	void paintGameOver(Graphics g) {
		try {
			// The picture is loaded on every paint; if loading fails, the exception is swallowed
			// and nothing is drawn.
			g.drawImage(Image.createImage("/Gameover.png"),60,100,Graphics.TOP|Graphics.LEFT);
		} catch (Exception e) { }
	}

	//--------------------------------------------------------------------------
	void paintWin(Graphics g) {
		try {
			g.drawImage(Image.createImage("/Cong.png"),60,100,Graphics.TOP|Graphics.LEFT);
		} catch (Exception e) { }
	}
	//--------------------------------------------------------------------------

	private void paintFrame(Graphics g) {
		// A fixed 240-pixel square border, drawn only when the clip starts at the left edge, as a
		// full repaint does.
		g.drawRect(0,0,239,239);
		g.drawRect(1,1,237,237);
		g.drawRect(2,2,235,235);
		g.drawRect(3,3,233,233);
		g.drawRect(7,7,225,225);
		g.drawRect(8,8,223,223);
	}

	//--------------------------------------------------------------------------

	private void paintBoard(Graphics g) {

		if (g.getClipX() == 0) paintFrame(g);

		int x, y;
		int gx, gy;
		int w, h;

		// Turns the clip back into cells. Example: repaintCells(3,2,2,1) asks for pixels
		// (70,50,40,20), giving x=3, y=2, w=2, h=1; a full repaint has clip x 0, and (0-10)/20
		// truncates to column 0.
		x = (g.getClipX()-iLeft)/iCellSize;
		y = (g.getClipY()-iTop)/iCellSize;
		w = g.getClipWidth()/iCellSize;
		h = g.getClipHeight()/iCellSize;
		// Caps the cell counts at the board size so a full-screen clip does not index past the
		// array.
		if (h>this.oBoard.iRows) h = this.oBoard.iRows;
		if (w>this.oBoard.iCols) w = this.oBoard.iCols;

		System.out.println("paint: x=" + x + ", y=" + y + ", w=" + w + ", h=" + h);

		for (int lx=x; lx<x+w; lx++) {
			for (int ly=y; ly<y+h; ly++) {
				gx = iLeft+iCellSize*lx;
				gy = iTop+iCellSize*ly;
				// 'U' is the player standing on a fresh bomb, so it uses the player picture; any
				// other character leaves the cell undrawn.
				switch (this.oBoard.chBoard[lx][ly]) {
					case 'N':
						g.setColor(this.BackgroundColor);
						g.fillRect(gx,gy,iCellSize,iCellSize);
						continue;
					case 'W':
						g.drawImage(Img.imgWall,gx,gy,Graphics.TOP|Graphics.LEFT);
						continue;
					case 'B':
						g.drawImage(Img.imgBomb,gx,gy,Graphics.TOP|Graphics.LEFT);
						continue;
					case 'X':
						g.drawImage(Img.imgExploding,gx,gy,Graphics.TOP|Graphics.LEFT);
						continue;
					case 'E':
						g.drawImage(Img.imgEnemy,gx,gy,Graphics.TOP|Graphics.LEFT);
						continue;
					case 'P':
						g.drawImage(Img.imgPlayer,gx,gy,Graphics.TOP|Graphics.LEFT);
						continue;
					case 'U':
						g.drawImage(Img.imgPlayer,gx,gy,Graphics.TOP|Graphics.LEFT);
						continue;
					case 'L':
						g.drawImage(Img.imgPillar,gx,gy,Graphics.TOP|Graphics.LEFT);

				}

			}
		}

	}

	//--------------------------------------------------------------------------

	public void keyPressed(int key) {
		if (this.oBoard.isGameOver || this.oBoard.isWin)
			this.keyForInit(this.getGameAction(key));
		else
			this.keyForPlay(this.getGameAction(key));
	}

	//--------------------------------------------------------------------------
	private void keyForInit(int gameAction) {
		switch (gameAction) {
			case Canvas.FIRE:   // Restart the game
				// The board is reset first because Enemy.init places enemies only on its empty 'N'
				// cells.
				this.oBoard.init();
				this.oEnemy.init();
				this.oPlayer.init();
				this.repaint();
		}
	}

	//--------------------------------------------------------------------------
	private void keyForPlay(int gameAction) {
		switch (gameAction) {
			case Canvas.LEFT:   // Move left
				this.oPlayer.left();
				break;
			case Canvas.RIGHT:   // Move right
				this.oPlayer.right();
				break;
			case Canvas.UP:   // Move up
				this.oPlayer.up();
				break;
			case Canvas.DOWN:   // Move down
				this.oPlayer.down();
				break;
			case Canvas.FIRE:   // Drop a bomb
				this.oPlayer.fire();
				break;
		}
	}

	//--------------------------------------------------------------------------

	public void repaintCells(int xCell, int yCell, int wCell, int hCell) {
		// Clamp the area to the board
		if (xCell <0) xCell = 0;
		// Example: a bomb at column 0 asks for xCell -1, which becomes 0 while the width stays 3;
		// a bomb in the last column gets its width cut to 2 so the area ends at the board edge.
		if (xCell >= this.oBoard.iCols) xCell = this.oBoard.iCols-1;
		if (xCell+wCell > this.oBoard.iCols) wCell = this.oBoard.iCols - xCell;
		if (yCell <0) yCell = 0;
		if (yCell >= this.oBoard.iRows) yCell = this.oBoard.iRows-1;
		if (yCell+hCell > this.oBoard.iRows) hCell = this.oBoard.iRows - yCell;

		// Example: repaintCells(4,2,3,3) repaints pixels from (90,50), 60 wide and 60 high.
		this.repaint(iLeft+xCell*iCellSize,iTop+yCell*iCellSize,
					 wCell*iCellSize,hCell*iCellSize);
	}

	//--------------------------------------------------------------------------
}
