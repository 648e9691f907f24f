/*
 * Holds the game grid as characters indexed [column][row], plus the game-over and win flags. init
 * lays pillars 'L' on every cell whose column and row are both odd, then turns roughly half of the
 * other cells from empty 'N' into wall 'W' at random. The accessors answer false or '?', or do
 * nothing, for off-board coordinates, so near, near2 and callers can probe neighbours at the edges
 * without range checks.
 */
package com.garnera.j2me.midlets.jbombman;

import java.util.Random;

//******************************************************************************
public class Board {

	public  char[][] chBoard;
	public  int iCols;
	public  int iRows;
	private Random random;
	/**
	 * Volatile because bomb and enemy threads set these flags while the canvas reads them in paint
	 * and keyPressed.
	 */
	public volatile boolean isGameOver;
	public volatile boolean isWin;

	//--------------------------------------------------------------------------
	public Board(int iCols, int iRows) {
		this.random = new Random();
		this.iCols = iCols;
		this.iRows = iRows;
		chBoard = new char[this.iCols][this.iRows];
		init();
	}

	//--------------------------------------------------------------------------
	public void init() {
		this.isGameOver = false;
		this.isWin = false;

		int x, y;

		// Fill with 'N'
		for (x=0; x<this.iCols; x++) {
			for (y=0; y<this.iRows; y++)
				this.chBoard[x][y] = 'N';
		}

		// Fill with 'L'
		for (x=1; x<this.iCols; x+=2) {
			for (y=1; y<this.iRows; y+=2)
				this.chBoard[x][y] = 'L';
		}

		// Fill with 'W'
		for (x=0; x<this.iCols; x++) {
			for (y=0; y<this.iRows; y++)
				if (this.chBoard[x][y] == 'N') {
					if (Math.abs(this.random.nextInt())%2 == 0)
						this.chBoard[x][y] = 'W';
				}
		}

	}

	//--------------------------------------------------------------------------
	public boolean isElement(char c, int x, int y) {
		if (x<0) return false;
		if (x>=this.iCols) return false;
		if (y<0) return false;
		if (y>=this.iRows) return false;

		return (this.chBoard[x][y] == c);
	}

	//--------------------------------------------------------------------------
	public char getElement(int x, int y) {
		if (x<0) return '?';
		if (x>=this.iCols) return '?';
		if (y<0) return '?';
		if (y>=this.iRows) return '?';

		return this.chBoard[x][y];
	}

	//--------------------------------------------------------------------------
	public void setElement(char c, int x, int y) {
		// '?' is the off-board answer of getElement, so it is never stored.
		if (c == '?') return;
		if (x<0) return;
		if (x>=this.iCols) return;
		if (y<0) return;
		if (y>=this.iRows) return;

		this.chBoard[x][y] = c;

	}

	//--------------------------------------------------------------------------
	public boolean near(char c, int x, int y) {
		return (this.isElement(c,x-1,y) || this.isElement(c,x,y-1) || this.isElement(c,x+1,y) || this.isElement(c,x,y+1));
	}

	//--------------------------------------------------------------------------
	public boolean near2(char c, int x, int y) {
		// True when, in any of the four directions, both the adjacent cell and the one beyond it
		// hold c, e.g. c at (x+1,y) and (x+2,y).
		return (this.isElement(c,x-1,y)&&this.isElement(c,x-2,y) ||
			this.isElement(c,x,y-1)&&this.isElement(c,x,y-2) ||
		    this.isElement(c,x+1,y)&&this.isElement(c,x+2,y) ||
		    this.isElement(c,x,y+1)&&this.isElement(c,x,y+2));
	}

	//--------------------------------------------------------------------------

}
