/*
 * Keeps a fixed number of enemies, each a column and row in arrPositions, mirrored as 'E' cells on
 * the board. start wraps this object in a new Thread that wakes every 500 ms and tries to step
 * each live enemy one cell in a random direction into an empty cell. move, die and dieAll
 * synchronize on this object, so a bomb kill and a move never interleave, and the last kill sets
 * the board's win flag.
 */
package com.garnera.j2me.midlets.jbombman;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

//******************************************************************************
public class Enemy extends Thread {

	private Board oBoard;
	private BoardView oBoardView;

	public Player oPlayer;
	private final int iMoveTime = 500;
	private int iNumbers;
	/**
	 * One [column,row] pair per enemy; a column of -1 marks that enemy dead, and its row is left
	 * as it was.
	 */
	private int[][] arrPositions;
	private Random random;

	private volatile boolean stopThread = false;

	//--------------------------------------------------------------------------
	public Enemy(Board oBoard, BoardView oBoardView, Player oPlayer, int iNumbers) {
		this.oBoard = oBoard;
		this.oBoardView = oBoardView;
		this.oPlayer = oPlayer;
		this.iNumbers = iNumbers;
		this.arrPositions = new int[this.iNumbers][2];
		this.random = new Random();
		this.init();
	}

	//--------------------------------------------------------------------------
	public void init() {
		int x, y, count;
		count = 0;
		// Draws random cells until iNumbers empty ones are found, so the board must hold at least
		// that many 'N' cells or the loop does not end; earlier 'E' marks are not cleared here,
		// which is why the board is reset first.
		while ( count < this.iNumbers) {
			x = Math.abs(this.random.nextInt())%this.oBoard.iCols;
			y = Math.abs(this.random.nextInt())%this.oBoard.iRows;
			if (this.oBoard.chBoard[x][y] == 'N') {
				this.oBoard.chBoard[x][y] = 'E';
				this.arrPositions[count][0] = x;
				this.arrPositions[count][1] = y;
				count ++;
			}
		}
	}

	//--------------------------------------------------------------------------
	private Thread thread;

	/**
	 * Runs the enemies in a new thread, so that a MIDlet resumed after stopThread can start them
	 * again; a thread still alive after the stop just goes on.
	 */
	public synchronized void start() {
		this.stopThread = false;
		if (this.thread == null || !this.thread.isAlive()) {
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	//--------------------------------------------------------------------------
	public void stopThread() {
		// Only sets the flag; run notices it after its current sleep, up to 500 ms later.
		this.stopThread = true;
	}

	//--------------------------------------------------------------------------
	public void run () {
		if (this.stopThread) return;
		do {
			try {
				Thread.sleep(this.iMoveTime);
				for (int i=0; i<this.iNumbers; i++)
					if (this.arrPositions[i][0] != -1)
						this.move(i);
			} catch (InterruptedException e) { }
		} while(!this.stopThread);
	}

	//--------------------------------------------------------------------------
	private synchronized void move(int iEnemy) {
		int x, y, xf, yf;

		// Read the current location. A bomb may have killed the enemy since run checked it.
		xf = this.arrPositions[iEnemy][0];
		yf = this.arrPositions[iEnemy][1];
		if (xf == -1) return;

		// nextInt can be negative, giving remainders -3 to -1 that match no case, so the enemy
		// stays put that turn.
		switch (this.random.nextInt()%4) {
			case 0: // Left
				x = xf - 1;
				y = yf;
				if (canGo(x, y)) {
					System.out.println("Enemy " + iEnemy + " Left: x=" + x + ", y=" + y);
					// Example: an enemy at (4,3) moving left gets x=3; cell (4,3) becomes 'N',
					// (3,3) becomes 'E', and repaintCells(3,3,2,1) redraws both columns.
					this.oBoard.chBoard[x+1][y] = 'N';
 					this.oBoard.chBoard[x][y] = 'E';
					this.arrPositions[iEnemy][0] = x;
					this.oBoardView.repaintCells(x,y,2,1);
				}
				break;

			case 1: // Right
				x = xf + 1;
				y = yf;
				if (canGo(x, y)) {
					System.out.println("Enemy " + iEnemy + " Right: x=" + x + ", y=" + y);
					this.oBoard.chBoard[x-1][y] = 'N';
 					this.oBoard.chBoard[x][y] = 'E';
					this.arrPositions[iEnemy][0] = x;
					this.oBoardView.repaintCells(x-1,y,2,1);
				}
				break;

			case 2: // Down
				x = xf;
				y = yf - 1;
				if (canGo(x, y)) {
					System.out.println("Enemy " + iEnemy + " Down: x=" + x + ", y=" + y);
					this.oBoard.chBoard[x][y+1] = 'N';
 					this.oBoard.chBoard[x][y] = 'E';
					this.arrPositions[iEnemy][1] = y;
					this.oBoardView.repaintCells(x,y,1,2);
				}
				break;

			case 3: // Up
				x = xf;
				y = yf + 1;
				if (canGo(x, y)) {
					System.out.println("Enemy " + iEnemy + " Up: x=" + x + ", y=" + y);
					this.oBoard.chBoard[x][y-1] = 'N';
 					this.oBoard.chBoard[x][y] = 'E';
					this.arrPositions[iEnemy][1] = y;
					this.oBoardView.repaintCells(x,y-1,1,2);
				}
				break;
		}

	}

	//--------------------------------------------------------------------------
	private boolean canGo(int x, int y) {
		if (this.oBoard.isElement('N', x, y)) return true;
		else if (this.oBoard.isElement('P', x, y)) this.oPlayer.die();
		return false;
	}

	//--------------------------------------------------------------------------
	public synchronized void die(int x, int y) {
		System.out.println("Bomb die: x=" + x + ", y=" + y);
		// Marks the first enemy whose pair matches (x,y) as dead.
		for (int i=0; i<this.iNumbers; i++)
			if (this.arrPositions[i][0] == x && this.arrPositions[i][1] == y) {
				this.arrPositions[i][0] = -1;
				break;
			}

		int i = 0;
		for (i=0; i<this.iNumbers; i++)
			if (this.arrPositions[i][0] != -1)
				break;
		// i reaches iNumbers only when no live enemy was found, so the last kill sets the win flag
		// and redraws the whole canvas.
		if (i==this.iNumbers) {
			this.oBoard.isWin = true;
			this.oBoardView.repaint();
		}
	}

	//--------------------------------------------------------------------------
	public synchronized void dieAll() {
		// Marks every enemy dead without setting the win flag.
		for (int i=0; i<this.iNumbers; i++)
			this.arrPositions[i][0] = -1;
	}

	//--------------------------------------------------------------------------

}
