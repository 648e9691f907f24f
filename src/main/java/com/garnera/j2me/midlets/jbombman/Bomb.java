/*
 * Times one bomb on its own thread. The constructor marks the bomb's cell 'U' at once; run waits,
 * blasts that cell and its four orthogonal neighbours, waits again and clears the blast, then
 * tells the player the bomb is gone. The board cells are the shared state: the thread writes them
 * and asks the view to repaint the 3x3 block around the bomb after each phase.
 */
package com.garnera.j2me.midlets.jbombman;

//******************************************************************************
public class Bomb extends Thread {

	private Board oBoard;
	private BoardView oBoardView;
	private Player oPlayer;
	private Enemy oEnemy;

	/**
	 * Both delays are milliseconds: four seconds from drop to blast, then one second while the
	 * blast stays shown.
	 */
	private final int iExplodingTime = 4000;
	private final int iDisapearTime = 1000;
	private int iX;
	private int iY;

	private volatile boolean stopThread = false;

	//--------------------------------------------------------------------------
	public Bomb(Board oBoard, BoardView oBoardView, Player oPlayer, Enemy oEnemy, int x, int y) {
		this.oBoard = oBoard;
		this.oBoardView = oBoardView;
		this.oPlayer = oPlayer;
		this.oEnemy = oEnemy;
		this.iX = x;
		this.iY = y;
		this.oBoard.chBoard[this.iX][this.iY] = 'U';
	}

	//--------------------------------------------------------------------------
	public void stopThread() {
		this.stopThread = true;
		interrupt();
	}

	//--------------------------------------------------------------------------
	private void explode(int x, int y) {
		// Who dies is decided before the cell is marked 'X', because the mark would erase the 'P',
		// 'U' or 'E' that shows who was there; Enemy.die finds the enemy by these coordinates.
		if (this.oBoard.isElement('P', x, y) || this.oBoard.isElement('U', x, y))
			this.oPlayer.die();
		else if (this.oBoard.isElement('E', x, y))
			this.oEnemy.die(x, y);
		// Pillars 'L' and off-board cells are not marked, so the blast leaves them as they are.
		if (this.oBoard.isElement('N', x, y) ||
			this.oBoard.isElement('W', x, y) ||
			this.oBoard.isElement('P', x, y) ||
			this.oBoard.isElement('E', x, y) ||
			this.oBoard.isElement('U', x, y) ||
			this.oBoard.isElement('B', x, y))
			this.oBoard.setElement('X', x, y);
	}

	//--------------------------------------------------------------------------
	private void clear(int x, int y) {
		if (this.oBoard.isElement('X', x, y))
			this.oBoard.setElement('N', x, y);
	}

	//--------------------------------------------------------------------------
	public void run () {
		// stopThread interrupts the sleep, and the stopped bomb leaves without a blast.
		if (this.stopThread) return;
		// The body runs once because it sets stopThread at its end.
		do {
			try {
				Thread.sleep(this.iExplodingTime);
				System.out.println("Explode");
				explode(this.iX, this.iY);
				explode(this.iX - 1, this.iY);
				explode(this.iX + 1, this.iY);
				explode(this.iX, this.iY - 1);
				explode(this.iX, this.iY + 1);
				this.oBoardView.repaintCells(this.iX - 1, this.iY - 1, 3, 3);

				Thread.sleep(this.iDisapearTime);
				System.out.println("Clear");
				// The centre is reset directly, while neighbours are reset only if they still show
				// 'X'.
				this.oBoard.chBoard[this.iX][this.iY] = 'N';
				clear(this.iX - 1, this.iY);
				clear(this.iX + 1, this.iY);
				clear(this.iX, this.iY - 1);
				clear(this.iX, this.iY + 1);
				this.oBoardView.repaintCells(this.iX - 1, this.iY - 1, 3, 3);
				this.stopThread = true;
				this.oPlayer.clearBomb();
			} catch (InterruptedException e) { }
		} while(!this.stopThread);
	}

	//--------------------------------------------------------------------------
}
