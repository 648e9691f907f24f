package com.garnera.j2me.midlets.spytris;

import java.util.Random;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SpyTris extends MIDlet implements CommandListener {
	private static int BLOCK_SIZE; // modified inside EstrisCanvas
	private static final int GRID_OFFSET = 2; // number of pixels to the right
												// of [0,*]
	private static final int GRID_WIDTH = 10; // number of columns in grid
	private static final int GRID_HEIGHT = 20; // number of rows in grid

	private static int PIC_OFFSET; // modified inside EstrisCanvas
	private static int SCORE_OFFSET; // modified inside EstrisCanvas

	/**
	 * Indexed [column][row], with row 0 at the top. 0 is empty and 1 to 7 are pattern colours.
	 */
	private byte[][] grid = new byte[GRID_WIDTH][GRID_HEIGHT]; // grid
															// (vertical
															// columns)

	private boolean clearPieceFlag = true;
	private boolean paintPieceFlag = true;
	private boolean paintBoardFlag = true;
	private boolean paintScoreFlag = true;
	private boolean paintBackgroundFlag = true;
	private boolean paintCharacterFlag = true;

	private int GAME_SPEED = 1; // waits for 1000-95*GAME_SPEED milliseconds
	private int SCORE = 0;
	private int LINES = 0; // number of lines cleared this game

	private boolean gameOver = true; // game over flag
	private boolean gamePaused = true; // game paused flag
	private boolean gameInitialized = false; // game initialized flag

	private Display myDisplay;
	private TextField IPtf;
	private List menuList;
	private Form helpScreen;
	private Form IPScreen;
	private Form waitingScreen;
	private Form gameOverScreen;
	private EstrisCanvas myCanvas;
	private Command grooveCommand;
	private Command menuCommand;
	private Command cancelCommand;

	private Piece myPiece;

	public static final int MOVE = 1;
	public static final int ROTATE = 2;
	public static final int SINGLEDROP = 3;
	public static final int QUICKDROP = 4;

	private DataThread myDataThread;
	
	private Random rand = new Random();

    Connection connection;
    
    DatagramConnection listenConn;
    DatagramConnection talkConn;
    
    String destIPAddr = "255.255.255.255"; //Broadcast address by default
    String listenPortNumber;
    String talkPortNumber;
    
    Datagram listenDatagram;
    Datagram talkDatagram;
    
	public SpyTris() {
		myDisplay = Display.getDisplay(this);
		myCanvas = new EstrisCanvas(this);
		myDataThread = new DataThread(this);

		grooveCommand = new Command("Groove", Command.OK, 1);
		menuCommand = new Command("Menu", Command.OK, 0);
		cancelCommand = new Command("Cancel", Command.OK, 1);

		menuList = new List("SpyTris Menu", List.IMPLICIT);
		menuList.append("Single Player", null);
		menuList.append("Host Multiplayer", null);
		menuList.append("Join Multiplayer", null);
		menuList.append("Instructions", null);
		menuList.addCommand(grooveCommand);
		menuList.setCommandListener(this);

		helpScreen = new Form("Instructions");
		helpScreen.append(new StringItem(null, "L,4,R,6:Move"));
		helpScreen.append(new StringItem(null, "U,1,3,5:Rotate"));
		helpScreen.append(new StringItem(null, "8,9:Single Drop"));
		helpScreen.append(new StringItem(null, "D,7,0:Quick Drop"));
		helpScreen.addCommand(grooveCommand);
		helpScreen.setCommandListener(this);

		IPScreen = new Form("IP Entry");
		IPtf = new TextField("IP", "203.0.113.5", 20, TextField.URL);
		IPScreen.append(IPtf);
		IPScreen.append(new StringItem(null, "Enter your opponent's IP address."));
		IPScreen.addCommand(grooveCommand);
		IPScreen.setCommandListener(this);

		waitingScreen = new Form("Please Wait");
		waitingScreen.append(new StringItem(null,
				"Waiting for a peer to connect."));
		waitingScreen.addCommand(cancelCommand);
		waitingScreen.setCommandListener(this);

		gameOverScreen = new Form("Game Over");
		gameOverScreen.append(new StringItem(null, "Score:"));
		gameOverScreen.append(new StringItem(null, "Yeah, Baby!"));
		gameOverScreen.append(new StringItem(null, "Play Some More?"));
		gameOverScreen.setCommandListener(this);
		gameOverScreen.addCommand(menuCommand);
	}

	public void startApp() throws MIDletStateChangeException {
		// The first call starts the data thread and shows the menu. Later calls come after
		// pauseApp and redraw the running game.
		if (!gameInitialized) {
			myDataThread.start();
			myDisplay.setCurrent(menuList);
			gameInitialized = true;
		} else {
			resumeGame();
		}
	}

	public void pauseApp() {
		gamePaused = true;
	}

	public void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command comm, Displayable disp) {
		if (disp == menuList) {
			switch (menuList.getSelectedIndex()) {
			case 0: // single player
				startNewGame();
				break;
			case 1: // host multiplayer
				myDisplay.setCurrent(waitingScreen);
				myDataThread.waitForGame();
				break;
			case 2: // join multiplayer
				myDisplay.setCurrent(IPScreen);
				break;
			case 3: // instructions
				myDisplay.setCurrent(helpScreen);
				break;
			default:
				break;
			}
		} else if (disp == helpScreen) {
			myDisplay.setCurrent(menuList);
		} else if (disp == IPScreen) {
			myDataThread.connectToGame(IPtf.getString());
			myDisplay.setCurrent(waitingScreen);
		} else if (disp == waitingScreen) {
			if (comm == cancelCommand) {
				// The thread goes idle first. Then the loopback cancel frees a receive that is
				// still blocked.
				myDataThread.makeDataThreadIdle();
				myDisplay.setCurrent(menuList);
				myDataThread.cancelWait();
			}
		} else if (disp == gameOverScreen) {
			myDataThread.makeDataThreadIdle();
			myDisplay.setCurrent(menuList);
		}
	}

	// these are from other threads
	public void receiveDataThreadMsg(byte[] data) {
		// Called from the data thread, not from the user interface thread.
		switch (data[0]) {
		case 'J': // joingame
			startNewGame();
			break;
		}
	}

	// start new game
	// do this after a JOINGAME is received
	// do this after single player game started
	public void startNewGame() {
		gameOver = false;
		gamePaused = false;

		for (int i = 0; i < GRID_WIDTH; i++)
			for (int j = 0; j < GRID_HEIGHT; j++)
				grid[i][j] = 0;

		GAME_SPEED = 1;
		SCORE = 0;
		LINES = 0;

		// A fresh piece has no previous position to erase, so only full repaints are requested.
		clearPieceFlag = false;
		paintPieceFlag = true;
		paintBoardFlag = true;
		paintScoreFlag = true;
		paintBackgroundFlag = true;
		paintCharacterFlag = true;

		// The piece exists before the canvas can paint it.
		myPiece = new Piece(this);
		myPiece.start();

		myDisplay.setCurrent(myCanvas);

		myCanvas.repaint();
		myCanvas.serviceRepaints();
	}

	public void resumeGame() {
		clearPieceFlag = false;
		paintPieceFlag = true;
		paintBoardFlag = true;
		paintScoreFlag = true;
		paintBackgroundFlag = true;
		paintCharacterFlag = true;
		myCanvas.repaint();
		myCanvas.serviceRepaints();
		gamePaused = false;
	}

	public void showGameOverScreen(boolean won) {
		gameOverScreen.set(0, new StringItem(null, "Score:" + SCORE + " "));
		gameOverScreen.set(1, new StringItem(null, "Lines:" + LINES + " "));
		if (won)
			gameOverScreen.set(2, new StringItem(null, "You won, Baby!"));
		else
			gameOverScreen.set(2, new StringItem(null, "Sorry, Love."));

		myDisplay.setCurrent(gameOverScreen);
	}

	// ----------------------------------------------------------------------//
	// //Class DataThread////
	// ----------------------------------------------------------------------//
	static class DataThread extends Thread {
		/**
		 * 0 idle, 1 hosting and waiting for a join, 2 joining, 3 connected. run() polls this every
		 * 500 ms.
		 */
		private int dataThreadState;
		private final SpyTris game;

		DataThread(SpyTris game) {
			this.game = game;

			dataThreadState = 0;
		}

		public void waitForGame() {
			dataThreadState = 1;
		}

		public void connectToGame(String IP) {
			game.destIPAddr = IP;
			dataThreadState = 2;
		}

		public void makeDataThreadIdle() {
			dataThreadState = 0;
		}

		public void sendMove(int lines) {
			String str = "Move" + lines;
			if (dataThreadState == 3)
				doSend(str);
		}

		public void sendGameOver() {
			String str = "Gameover";
			// Only a connected game tells the opponent. Closing this device's connections then
			// ends the connected loop, in its blocking receive or not. The state drops to idle
			// either way.
			if (dataThreadState == 3) {
				doSend(str);
				closeDatagramConnections();
			}
			dataThreadState = 0;
		}

		private void waitSetup() {
			boolean keeptrying = true;

			// The host listens on 9001 and talks on 9002. connectSetup uses the mirror pair, so
			// each side's talk port is the other's listen port.
			game.listenPortNumber = "9001";
			game.talkPortNumber = "9002";

			try {
				game.listenConn = (DatagramConnection) Connector.open("datagram://:" + game.listenPortNumber,Connector.READ,true);
			} catch (Exception e) {
				closeDatagramConnections();
			}

			// This loops until a cancel or a join arrives, or receive fails. The 'J' branch of
			// parseDatagram has already stored the opponent address before talkConn is opened to
			// it.
			while (keeptrying) {
				if (doBlockingReceive()) {
					if (parseDatagram() == 'C') { // cancelwait
						dataThreadState = 0;
						keeptrying = false;
					} else if (parseDatagram() == 'J') { // joingame
						// here we should have received joingame
						// and a destination ip address
						// so we know where to send data to
						keeptrying = false;
						dataThreadState = 3;
						try {
							game.talkConn = (DatagramConnection)Connector.open("datagram://" + game.destIPAddr + ":" + game.talkPortNumber, Connector.WRITE, true);
						} catch (Exception e) {
							closeDatagramConnections();
						}
					}
				} else 	/* unable to receive data */ {
					keeptrying = false;
					dataThreadState = 0;
					
				}
			}
		}

		private void cancelWait() {
			// This sends to this device's own listen port over the loopback address. It makes a
			// blocked receive() in waitSetup return, so the thread can leave the wait. The talk
			// connection that doSend leaves open to this device is closed again.
			doSend("Cancelwait", "127.0.0.1", game.listenPortNumber );
			try {
				game.talkConn.close();
			} catch (Exception e) {
				System.out.println("Exception closing tdc: " + e.getMessage());
			}
		}

		private void connectSetup() {
            String str = "Joingame";
            
			game.listenPortNumber = "9002";
			game.talkPortNumber = "9001";
			
			try {
				game.listenConn = (DatagramConnection) Connector.open( "datagram://:"
										+ game.listenPortNumber, Connector.READ, true);

				game.talkConn = (DatagramConnection) Connector.open(
						"datagram://" + game.destIPAddr + ":"
								+ game.talkPortNumber, Connector.WRITE, true);
			} catch (Exception e) {
				// Without both connections nothing is sent and no game starts. The wait screen
				// stays until Cancel.
				closeDatagramConnections();
				dataThreadState = 0;
				return;
			}
			// The joiner announces itself, then starts its own game by passing the same 'J'
			// message to the game directly.
			doSend(str);
			game.receiveDataThreadMsg(str.getBytes());
			dataThreadState = 3;
		}

		private void closeDatagramConnections() {
			try {
				game.listenConn.close();
			} catch (Exception e1) {
				System.out.println("Exception trying to close ldc " + e1.getMessage());				
			}

			try {
				game.talkConn.close();
			} catch (Exception e2) {
				System.out.println("Exception trying to close tdc " + e2.getMessage());
			}
		}

		/**
		* Sends a string to the opponent over the talk connection.
		*/
		private void doSend(String str) {

			int len = str.length();
			byte[] data = new byte[len];

			try {

				char[] arr = str.toCharArray();
				for (int i = 0; i < len; i++) {
					data[i] = (byte) arr[i];
				}

				game.talkDatagram = game.talkConn.newDatagram(data, len,"datagram://" + game.destIPAddr + ":"+ game.talkPortNumber);
				game.talkConn.send(game.talkDatagram);
			} catch (Exception e) {
				System.out.println("Exception performing tdc.send(): " + e.getMessage());
			}
	
		}
		
		/**
		* Sends a string to the given address and port, reopening the talk
		* connection to that address before and after sending.
		*/
		private void doSend(String str, String addr, String port) {
			
			// Characters are narrowed to their low byte. Only single-byte text such as the ASCII
			// messages used here arrives unchanged.
			int len = str.length();
			byte[] data = new byte[len];

			// copy string into byte[]

			char[] arr = str.toCharArray();
			for (int i = 0; i < len; i++) {
				data[i] = (byte) arr[i];
			}

			try {
				game.talkConn.close();
			} catch (Exception e1) {
				System.out.println("Exception closing tdc: " + e1.getMessage());
			}

			try {
				game.talkConn = (DatagramConnection) Connector.open(
						"datagram://" + addr + ":" + port, Connector.WRITE, true);
			} catch (Exception e) {
				System.out.println("Exception opening datagram://" + addr + ":" + port + ": " + e.getMessage());
			}

			try {
				game.talkDatagram = game.talkConn.newDatagram(data, len,"datagram://" + addr + ":" + port);
				game.talkConn.send(game.talkDatagram);
			} catch (Exception e) {
				System.out.println("Exception sending datagram to tempdc: " + e.getMessage());
			}

			// The talk connection is closed and reopened after sending. It therefore stays pointed
			// at addr:port, not at the opponent.
			try {
				game.talkConn.close();
			} catch (Exception e) {
				System.out.println("Exception closing tdc: " + e.getMessage());
			}
			
			try {
				game.talkConn = (DatagramConnection) Connector.open(
						"datagram://" + addr + ":" + port, Connector.WRITE, true);
			} catch (Exception e) {
				System.out.println("Exception opening datagram://" + addr + ":" + port + ": " + e.getMessage());
			}
			

		}

		private boolean doBlockingReceive() {
			boolean received = false;

			try {
				int maxlen = game.listenConn.getMaximumLength();

				game.listenDatagram = game.listenConn.newDatagram(maxlen);
				game.listenConn.receive(game.listenDatagram);
				received = true;
				
			} catch (Exception e) {
				System.out.println("Exception performing ldc.receive(): " + e.getMessage());
				// A failed receive closes the listen connection and reports false, which sends
				// waitSetup back to idle.
				try {
					game.listenConn.close();
				} catch (Exception e2) {
					System.out.println("Exception trying to close connection " + e2.getMessage());
				}

			}
			
			return received;
		}

		// what to do when a datagram is received
		private byte parseDatagram() {
			byte[] data = game.listenDatagram.getData();

			switch (data[0]) {

				case 'M': // move#
					// parse number of lines
					if (game.listenDatagram.getLength() > 4) {
						// Only the single character after "Move" is read as the line count. 48 is
						// '0', so "Move3" gives 3.
						int rlines = data[4] - 48;
						if (rlines >= 0 && rlines <= GRID_HEIGHT)
							game.myCanvas.addLines(rlines);
					}
					break;

				case 'C': // cancelwait
					closeDatagramConnections();
					dataThreadState = 0;
					// listenConn and talkConn close and dataThreadState = 0
					break;

				// The opponent's game ended, so this player is shown as the winner.
				case 'G': // gameover
					closeDatagramConnections();
					dataThreadState = 0;
					// listenConn and talkConn close and dataThreadState = 0
					game.gameOver = true;
					game.showGameOverScreen(true);
					break;

				case 'J': // joingame
					// the sender's address gives the ip address of the
					// other player
					
					char[] addr= game.listenDatagram.getAddress().toCharArray();
	                game.destIPAddr ="";
					// "datagram://host:port" or "host:port": the host starts after the last '/'
					int i = new String(addr).lastIndexOf('/') + 1;
					while (addr[i] != ':'){
						game.destIPAddr += String.valueOf(addr[i]);
						i++;
					}


					// Only a host that is still waiting starts its game here. A joiner has already
					// started its own game in connectSetup.
					if (dataThreadState == 1) // if we're in wait state
						game.receiveDataThreadMsg(data);
					dataThreadState = 3;
					break;
				default:
					break;
			}
			
			return data[0];
		} // end parseDatagram()

		// public thread method
		public void run() {
			while (true) {
				switch (dataThreadState) {
				case 0:
					break;
				case 1:
					waitSetup();
					break;
				case 2:
					connectSetup();
					break;
				case 3:
					if(doBlockingReceive())
						parseDatagram();
					break;
				default:
					break;
				}
				// sleep for half a sec.
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					break;
				}
			}
		}

	} // end of Class DataThread

	// ----------------------------------------------------------------------//
	// //Class Piece////
	// ----------------------------------------------------------------------//
	static class Piece extends Thread {

		byte[] x;
		byte[] y;
		byte[] oldx;
		byte[] oldy;
		int type;
		int pattern;
		int orientation;
		boolean flipped;
		int width;
		int height;
		// locking delay variables
		int slideCounter;

		private final SpyTris game;

		public Piece(SpyTris game) // contructor method
		{
			this.game = game;

			x = new byte[4];
			y = new byte[4];
			oldx = new byte[4];
			oldy = new byte[4];
			type = 0;
			pattern = 1;
			orientation = 0;
			flipped = false;
			slideCounter = 0;

			setup();
		}

		private void setup() {
			// The remainder of nextInt() can be negative, so its absolute value is taken, giving 0
			// to 4. flipped follows the sign of the next value.
			type = game.rand.nextInt() % 5;
			
			if (type < 0)
				type = -type;
			orientation = 3;
			flipped = game.rand.nextInt() > 0;

			switch (type) { // the types, tried to make the colors come out
							// right but no luck yet
			case 0: // L piece
				if (flipped)
					pattern = 1;

				else
					pattern = 2;
				break;
			case 1: // S/Z piece
				if (flipped)
					pattern = 3;
				else
					pattern = 4;
				break;
			case 2: // T piece
				pattern = 5;
				break;
			case 3: // I piece
				pattern = 6;
				break;
			default: // O piece
				pattern = 7;

				break;
			}

			slideCounter = 0;
			// set up the coordinates of x and y and then copy to oldx and
			// oldy
			setCoordinates(type, orientation, (byte) 5, (byte) 1);

			// A new piece spawns around column 5, row 1. If any of its cells is already filled,
			// the game ends.
			for (int i = 0; i < 4; i++) {
				oldx[i] = x[i];
				oldy[i] = y[i];
				if (game.grid[x[i]][y[i]] > 0) {
					game.gameOver = true;
					game.showGameOverScreen(false);
				}
			}
			game.paintPieceFlag = true;
		}

		private void setCoordinates(int type, int orientation, byte centerx,
				byte centery) {
			switch (type) {
			case 0: // L PIECE
				switch (orientation) {
				case 0:
					x[0] = centerx;
					y[0] = (byte) (centery - 1);
					x[1] = centerx;
					y[1] = centery;
					x[2] = centerx;
					y[2] = (byte) (centery + 1);
					if (!flipped) {
						x[3] = (byte) (centerx - 1);
						y[3] = (byte) (centery + 1);
					} else {
						x[3] = (byte) (centerx + 1);
						y[3] = (byte) (centery + 1);
					}
					break;
				case 1:
					x[0] = (byte) (centerx + 1);
					y[0] = centery;
					x[1] = centerx;
					y[1] = centery;
					x[2] = (byte) (centerx - 1);
					y[2] = centery;
					if (!flipped) {
						x[3] = (byte) (centerx - 1);
						y[3] = (byte) (centery - 1);
					} else {
						x[3] = (byte) (centerx - 1);
						y[3] = (byte) (centery + 1);
					}
					break;
				case 2:
					x[0] = centerx;
					y[0] = (byte) (centery + 1);
					x[1] = centerx;
					y[1] = centery;
					x[2] = centerx;
					y[2] = (byte) (centery - 1);
					if (!flipped) {
						x[3] = (byte) (centerx + 1);
						y[3] = (byte) (centery - 1);
					} else {
						x[3] = (byte) (centerx - 1);
						y[3] = (byte) (centery - 1);
					}
					break;
				case 3:
					x[0] = (byte) (centerx - 1);
					y[0] = centery;
					x[1] = centerx;
					y[1] = centery;
					x[2] = (byte) (centerx + 1);
					y[2] = centery;
					if (!flipped) {
						x[3] = (byte) (centerx + 1);
						y[3] = (byte) (centery + 1);
					} else {
						x[3] = (byte) (centerx + 1);
						y[3] = (byte) (centery - 1);
					}
					break;
				}
				break;
			case 1: // S/Z
				switch (orientation) {
				case 0:
				case 2:
					if (!flipped) {
						x[0] = centerx;
						y[0] = (byte) (centery - 1);
						x[1] = centerx;
						y[1] = centery;
						x[2] = (byte) (centerx - 1);
						y[2] = centery;
						x[3] = (byte) (centerx - 1);
						y[3] = (byte) (centery + 1);
					} else {
						x[0] = (byte) (centerx - 1);
						y[0] = (byte) (centery - 1);
						x[1] = (byte) (centerx - 1);
						y[1] = centery;
						x[2] = centerx;
						y[2] = centery;
						x[3] = centerx;
						y[3] = (byte) (centery + 1);
					}
					break;
				default:
					if (!flipped) {
						x[0] = (byte) (centerx + 1);
						y[0] = centery;
						x[1] = centerx;
						y[1] = centery;
						x[2] = centerx;
						y[2] = (byte) (centery - 1);
						x[3] = (byte) (centerx - 1);
						y[3] = (byte) (centery - 1);
					} else {
						x[0] = (byte) (centerx + 1);
						y[0] = (byte) (centery - 1);
						x[1] = centerx;
						y[1] = (byte) (centery - 1);
						x[2] = centerx;
						y[2] = centery;
						x[3] = (byte) (centerx - 1);
						y[3] = centery;
					}
					break;
				}
				break;
			case 2: // T
				switch (orientation) {
				case 0:
					x[0] = centerx;
					y[0] = (byte) (centery - 1);
					x[1] = centerx;
					y[1] = centery;
					x[2] = (byte) (centerx - 1);
					y[2] = centery;
					x[3] = centerx;
					y[3] = (byte) (centery + 1);
					break;
				case 1:
					x[0] = (byte) (centerx + 1);
					y[0] = centery;
					x[1] = centerx;
					y[1] = centery;
					x[2] = centerx;
					y[2] = (byte) (centery - 1);
					x[3] = (byte) (centerx - 1);
					y[3] = centery;
					break;
				case 2:
					x[0] = centerx;
					y[0] = (byte) (centery + 1);
					x[1] = centerx;
					y[1] = centery;
					x[2] = (byte) (centerx + 1);
					y[2] = centery;
					x[3] = centerx;
					y[3] = (byte) (centery - 1);
					break;
				case 3:
					x[0] = (byte) (centerx - 1);
					y[0] = centery;
					x[1] = centerx;
					y[1] = centery;
					x[2] = centerx;
					y[2] = (byte) (centery + 1);
					x[3] = (byte) (centerx + 1);
					y[3] = centery;
					break;
				}
				break;
			case 3: //I
				switch (orientation) {
				case 0:
				case 2:
					x[0] = centerx;
					y[0] = (byte) (centery - 1);
					x[1] = centerx;
					y[1] = centery;
					x[2] = centerx;
					y[2] = (byte) (centery + 1);
					x[3] = centerx;
					y[3] = (byte) (centery + 2);
					break;
				case 1:
				case 3:
					x[0] = (byte) (centerx - 1);
					y[0] = centery;
					x[1] = centerx;
					y[1] = centery;
					x[2] = (byte) (centerx + 1);
					y[2] = centery;
					x[3] = (byte) (centerx + 2);
					y[3] = centery;
					break;
				}
				break;
			case 4: // O
				switch (orientation) {
				default:
					x[0] = centerx;
					y[0] = (byte) (centery - 1);
					x[1] = centerx;
					y[1] = centery;
					x[2] = (byte) (centerx - 1);
					y[2] = centery;
					x[3] = (byte) (centerx - 1);
					y[3] = (byte) (centery - 1);
					break;
				}
				break;
			}
		}

		/**
		 * The move is synchronized because the timer thread and key events both move the same
		 * piece. The repaint is awaited outside the lock, which a key event on the display thread
		 * that paints may be waiting for.
		 */
		public void updatePiece(int action, int amount) {
			boolean redraw = false;
			synchronized (this) {
				switch (action) {
				case MOVE: // moving piece left or right
					redraw = move(amount);
					break;
				case ROTATE: // rotation piece left or right
					redraw = rotate(amount);
					break;
				case SINGLEDROP:
					redraw = singleDrop();
					break;
				case QUICKDROP:
					redraw = quickDrop();
					break;
				default:
					redraw = false;
					break;
				}
			}
			if (redraw) {
				game.myCanvas.repaint();
				game.myCanvas.serviceRepaints();
			}
		}

		public boolean move(int direction) {
			boolean stopped = false;
			for (int i = 0; i < 4; i++) {
				x[i] += direction;
				if (x[i] < 0)
					stopped = true;
				else if (x[i] >= GRID_WIDTH) // blk not on grid
					stopped = true;
				else if (game.grid[x[i]][y[i]] > 0)
					stopped = true; // collided with
				// something
				if (stopped == true)
					break;
			}
			// Only x changed, so only x is restored from oldx. This relies on oldx matching x on
			// entry.
			if (stopped) // back up
				for (int i = 0; i < 4; i++) {
					x[i] = oldx[i];
				}
			else { // do the move
				game.clearPieceFlag = true;
				game.paintPieceFlag = true;
			}
			return !stopped;
		}

		public boolean rotate(int direction) {
			boolean stopped = false;
			// Adding 4 keeps the result non-negative. Turning -1 from orientation 0 gives 3.
			orientation = (orientation + 4 + direction) % 4;

			// Rotation pivots on the block that setCoordinates places at the center. That is block
			// 2 for flipped S/Z and block 1 for every other shape.
			if (type == 1 && flipped)
				setCoordinates(type, orientation, x[2], y[2]);
			else
				setCoordinates(type, orientation, x[1], y[1]);

			for (int i = 0; i < 4; i++) {
				if (x[i] < 0)
					stopped = true;
				else if (x[i] >= GRID_WIDTH) // blk not on grid
					stopped = true;
				else if (y[i] >= GRID_HEIGHT)
					stopped = true;
				else if (game.grid[x[i]][y[i]] > 0)
					stopped = true; // collided with something
				if (stopped == true) // back up
					break;

			}

			if (stopped) { // back up, and turn back
				for (int i = 0; i < 4; i++) {
					x[i] = oldx[i];
					y[i] = oldy[i];
				}
				orientation = (orientation + 4 - direction) % 4;
			} else { // do the move
				game.clearPieceFlag = true;
				game.paintPieceFlag = true;
			}
			return !stopped;
		}

		/**
		 * tempy keeps the oldy held on entry. oldy is then set to the current rows, and all four
		 * blocks step down without breaking early, so every entry is updated.
		 */
		public boolean singleDrop() {
			boolean stopped = false;
			byte[] tempy = new byte[4];
			for (int i = 0; i < 4; i++) {
				tempy[i] = oldy[i];
				oldy[i] = y[i];
				y[i] = (byte) (y[i] + 1);
				if (y[i] >= GRID_HEIGHT) {
					stopped = true;
				} else if (game.grid[x[i]][y[i]] > 0) {
					stopped = true;
				}
			}
			if (stopped) { // back up
				// This is the locking delay. The piece may rest for extra ticks while
				// slideCounter*2 < GAME_SPEED: one tick at speed 1, three at speed 5 (0, 1, 2),
				// and five at speed 10.
				if (slideCounter * 2 < game.GAME_SPEED) {
					slideCounter++;
					for (int j = 0; j < 4; j++)
						y[j] = oldy[j];
				} else {
					// The piece is written into the grid at the oldy held on entry. clear() copies
					// y into oldy during repaint, so this is the row the piece was last drawn on.
					// A new piece follows from setup().
					for (int i = 0; i < 4; i++) {
						oldy[i] = y[i] = tempy[i];
						game.grid[x[i]][y[i]] = (byte) pattern;
					}
					removeLines();
					setup();

				}
			} else { // do the move
				game.clearPieceFlag = true;
				game.paintPieceFlag = true;
			}
			return true;
		}

		// drops down all the way
		public boolean quickDrop() {
			// Unlike singleDrop, this locks at once and ignores slideCounter.
			boolean stop = false;
			byte[] maxy = new byte[4];

			for (int i = 0; i < 4; i++)
				maxy[i] = y[i];

			// All four blocks step down together until any one leaves the grid or hits a filled
			// cell. They then sit one row above that point.
			while (!stop) { // go down until you hit something
				for (int i = 0; i < 4; i++) {
					maxy[i]++;
					if (maxy[i] >= GRID_HEIGHT)
						stop = true;
					else if (game.grid[x[i]][maxy[i]] > 0) // does hold a
						// block
						stop = true;
				}
			}

			for (int i = 0; i < 4; i++) {
				y[i] = (byte) (maxy[i] - 1);
				game.grid[x[i]][y[i]] = (byte) pattern;
			}

			removeLines();
			setup();

			return true;
		}

		private void removeLines() {
			int[] rows = { -1, -1, -1, -1 }; // max rows to check
			int ignoreUpTo = -1;
			int ignoreDownTo = -1;
			int linesCleared = 0;
			// Only the rows this piece occupies can have become full, so only those are checked.
			// rows[0] is its lowest row, and rows[i] is rows[0]-i when a block sits there, else
			// -1. A piece spans at most four rows, so every row it covers is found.
			for (int i = 0; i < 4; i++) { // find max row
											// (farthest down)
				if (y[i] > rows[0])
					rows[0] = y[i];
			}
			for (int i = 1; i < 4; i++) { // fill in other rows
				for (int j = 0; j < 4; j++) {
					if (y[j] == rows[0] - i)
						rows[i] = y[j];
				}
			}

			// A row that is not full is reset to -1. The shift below then treats only cleared rows
			// as rows to skip. ignoreDownTo and ignoreUpTo are indexes into rows, not row numbers.
			for (int i = 0; i < 4; i++) {
				if (rows[i] < 0)
					continue;
				int j = 0;
				// check for a full line at row rows[i]
				while (j < GRID_WIDTH && game.grid[j][rows[i]] > 0)
					j++;
				if (j == GRID_WIDTH) {
					linesCleared++;
					if (ignoreDownTo < 0 || rows[i] > rows[ignoreDownTo])
						ignoreDownTo = i; // farthest down
					if (ignoreUpTo < 0 || rows[i] < rows[ignoreUpTo])
						ignoreUpTo = i; // farthest up
				} else
					// we don't want to possibly undo lines cleared by a
					// different row
					rows[i] = -1;
			}
			if (linesCleared > 0) {
				// Worked example: rows 19 and 17 are full and 18 is not, so rows is {19,-1,17,-1}.
				// The mapping comes out as new_row[19]=18 and new_row[18]=16, then new_row[i]=i-2
				// up to new_row[1]=-1 and new_row[0]=-2.
				int[] new_row = new int[GRID_HEIGHT];
				// determine row substitutions, skipping the cleared rows
				int row = rows[ignoreDownTo];
				// Rows are skipped only while they are at or below the topmost cleared row. Above
				// that, each row takes the next row up, shifted by the number of lines cleared.
				for (int i = rows[ignoreDownTo]; i >= 0; i--) {
					while (--row >= 0
							&& row >= rows[ignoreUpTo]
							&& (row == rows[0] || row == rows[1]
									|| row == rows[2] || row == rows[3])
							)
						;
					new_row[i] = row;
				}
				//clear lines and move rows down
				for (int i = 0; i < GRID_WIDTH; i++) {
					// Only rows from the lowest cleared row upward are rewritten. A negative
					// source row means nothing is left to pull down, so the cell is emptied.
					for (int j=rows[ignoreDownTo]; j >= 0; j--) {
						if (new_row[j] < 0)
							game.grid[i][j] = 0;
						else
							game.grid[i][j] = game.grid[i][new_row[j]];
					}
				}
				
				switch (linesCleared) {
				case 1: //single line
					game.SCORE += 10;
					break;
				case 2: //double line
					game.SCORE += 50;
					break;
				case 3: //triple line
					game.SCORE += 100;
					break;
				case 4: //four lines
					game.SCORE += 500;
					break;
				}
				game.LINES += linesCleared;
				int oldGameSpeed = game.GAME_SPEED;
				// One speed step per 10 lines, capped at 10. For example, 25 lines gives speed 3.
				game.GAME_SPEED = (game.LINES / 10) + 1; // user goes from speed 1
											// to speed up
				if (game.GAME_SPEED > 10)
					game.GAME_SPEED = 10;
				if (game.GAME_SPEED != oldGameSpeed) // differs? update
					game.paintCharacterFlag = true;
				// This sends only while the data thread is in state 3 (connected). In single
				// player nothing leaves the device.
				game.myDataThread.sendMove(linesCleared); // Notify opponent.
				game.paintScoreFlag = true;
				
			}
			game.paintBoardFlag = true;
		}

		public void clear(Graphics g) {
			g.setColor(0x00FFFFFF);
			// A cell already filled in the grid is left alone, so a block that has just locked is
			// not painted over. oldx and oldy catch up with x and y only for cells that are wiped.
			for (int i = 0; i < 4; i++)
				if (game.grid[oldx[i]][oldy[i]] == 0) {
					g.fillRect(BLOCK_SIZE * oldx[i] + GRID_OFFSET,
							BLOCK_SIZE * oldy[i], BLOCK_SIZE, BLOCK_SIZE);
					oldx[i] = x[i];
					oldy[i] = y[i];
				}
		}

		public void paint(Graphics g) {
			int pcolor;
			switch (pattern) {
			case 2:
				pcolor = 0x00FF4040;
				break;
			case 3:
				pcolor = 0x00A0A0FF;
				break;
			case 4:
				pcolor = 0x0040FF40;
				break;
			case 5:
				pcolor = 0x004040FF;
				break;
			case 6:
				pcolor = 0x00C00000;
				break;
			case 7:
				pcolor = 0x000000C0;
				break;
			default:
				pcolor = 0x00FFA0A0;
				break;
			}
			for (int i = 0; i < 4; i++) {
				g.setColor(0x00000000);
				g.drawRect(BLOCK_SIZE * x[i] + GRID_OFFSET, BLOCK_SIZE * y[i],
						BLOCK_SIZE - 1, BLOCK_SIZE - 1);
				g.setColor(pcolor);
				g.fillRect(BLOCK_SIZE * x[i] + GRID_OFFSET + 1,
						BLOCK_SIZE * y[i] + 1, BLOCK_SIZE - 2, BLOCK_SIZE - 2);
			}
		}

		// Main Game Thread
		public void run() {
			while (!game.gameOver && game.myPiece == this) {
				try {
					// The drop interval goes from 905 ms at speed 1 to 50 ms at speed 10. While
					// paused, the thread keeps sleeping but makes no drop, nor once a new game has
					// replaced this piece.
					Thread.sleep(1000 - (95 * game.GAME_SPEED));
				} catch (Exception e) {
					return;
				}
				if (!game.gamePaused && game.myPiece == this)
					updatePiece(SINGLEDROP, 0);
			}
			// Reached once gameOver is set, including after a loss shown by setup or addLines, or
			// once a new game's piece has taken this one's place.
			game.myDataThread.sendGameOver();
		}
	}

	// ----------------------------------------------------------------------//
	// //Class EstrisCanvas////
	// ----------------------------------------------------------------------//
	static class EstrisCanvas extends Canvas {
		Font font;
		private final SpyTris game;

		EstrisCanvas(SpyTris game) {
			this.game = game;

			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			// The block size fits 20 rows in the height, then shrinks so about 57 pixels stay
			// free on the right. A 128x160 screen gives 8, then (128-57)/10 = 7.
			BLOCK_SIZE = getHeight() / GRID_HEIGHT;

			// if the screen is large enough we change the block size so the
			// board doesn't look too big
			if (getWidth() - BLOCK_SIZE > 57) {
				BLOCK_SIZE = Math.min(BLOCK_SIZE, (getWidth() - 57) / GRID_WIDTH);
			}
			// With a block size of 7, PIC_OFFSET is 74 and SCORE_OFFSET is 80.
			PIC_OFFSET = GRID_OFFSET + BLOCK_SIZE * GRID_WIDTH
					+ GRID_OFFSET;
			SCORE_OFFSET = GRID_OFFSET + BLOCK_SIZE * GRID_WIDTH + 6
					+ GRID_OFFSET;
		}

		/**
		 * Each part is repainted only while its flag is set, and the flag is reset before drawing.
		 * The board is drawn before the piece, so the piece ends up on top.
		 */
		public void paint(Graphics g) {
			synchronized (g) {
				if (game.paintBackgroundFlag) {
					game.paintBackgroundFlag = false;
					g.setColor(0x00FFFFFF); // white
					g.fillRect(0, 0, getWidth(), getHeight());
				}
				if (game.paintCharacterFlag) {
					game.paintCharacterFlag = false;
					g.setColor(0x00FFFFFF);
					g.fillRect(PIC_OFFSET, 12, PIC_OFFSET, 90);
					Image ic;
					try {
						// One picture per speed, from "/spy1.png" to "/spy10.png". If the image
						// can't be loaded, only the picture is skipped.
						ic = Image.createImage("/spy" + game.GAME_SPEED
								+ ".png");
						g.drawImage(ic, PIC_OFFSET, 12, Graphics.TOP
								| Graphics.LEFT);
					} catch (Exception e) {
						System.out.println("Error creating image.");
					}

					g.setColor(0);
					g.drawLine(GRID_OFFSET - 1, 0, GRID_OFFSET - 1,
							BLOCK_SIZE * GRID_HEIGHT);
					g.drawLine(GRID_OFFSET + BLOCK_SIZE * GRID_WIDTH, 0,
							GRID_OFFSET + BLOCK_SIZE * GRID_WIDTH, BLOCK_SIZE
									* GRID_HEIGHT);
				}
				if (game.paintScoreFlag) {
					game.paintScoreFlag = false;
					g.setFont(font);
					g.setColor(0x00FFFFFF);
					g.fillRect(SCORE_OFFSET, 0, 50, font.getHeight());
					g.fillRect(SCORE_OFFSET, 92, 50, font.getHeight());
					g.setColor(0);
					g.drawString("" + game.SCORE, SCORE_OFFSET, 0,
							Graphics.TOP | Graphics.LEFT);
					g.drawString("" + game.LINES, SCORE_OFFSET, 92,
							Graphics.TOP | Graphics.LEFT);
				}
				if (game.clearPieceFlag) {
					game.clearPieceFlag = false;
					game.myPiece.clear(g);
				}
				if (game.paintBoardFlag) {
					game.paintBoardFlag = false;
					for (int i = 0; i < GRID_WIDTH; i++) {
						for (int j = GRID_HEIGHT - 1; j >= 0; j--) {
							if (game.grid[i][j] > 0) {
								int pcolor;
								g.setColor(0x00000000);
								g.drawRect(BLOCK_SIZE * i + GRID_OFFSET,
										BLOCK_SIZE * j, BLOCK_SIZE - 1,
										BLOCK_SIZE - 1);
								switch (game.grid[i][j]) {
								case 2:
									pcolor = 0x00FF4040;
									break;
								case 3:
									pcolor = 0x00A0A0FF;
									break;
								case 4:
									pcolor = 0x0040FF40;
									break;
								case 5:
									pcolor = 0x004040FF;
									break;
								case 6:
									pcolor = 0x00C00000;
									break;
								case 7:
									pcolor = 0x000000C0;
									break;
								default:
									pcolor = 0x00FFA0A0;
									break;
								}
								g.setColor(pcolor);
								g.fillRect(BLOCK_SIZE * i + GRID_OFFSET + 1,
										BLOCK_SIZE * j + 1, BLOCK_SIZE - 2,
										BLOCK_SIZE - 2);
							} else {
								g.setColor(0x00FFFFFF);
								// fill in box
								g.fillRect(BLOCK_SIZE * i + GRID_OFFSET,
										BLOCK_SIZE * j, BLOCK_SIZE, BLOCK_SIZE);
							}

						}
					}
				}
				if (game.paintPieceFlag) {
					game.paintPieceFlag = false;
					game.myPiece.paint(g);
				}
			}
		}

		public void keyRepeated(int keyCode) {
			keyPressed(keyCode);
		}

		public void keyPressed(int keyCode) {
			int action = 0;
			// getGameAction may throw for an unmapped key code. action then stays 0, and the
			// digit keys are checked instead.
			try {
				action = getGameAction(keyCode);
			} catch (Exception e) {
			}
			switch (action) {
			case Canvas.UP:
				game.myPiece.updatePiece(ROTATE, -1);
				break;
			case Canvas.DOWN:
				game.myPiece.updatePiece(QUICKDROP, 0);
				break;
			case Canvas.LEFT:
				game.myPiece.updatePiece(MOVE, -1);
				break;
			case Canvas.RIGHT:
				game.myPiece.updatePiece(MOVE, 1);
				break;
			default:
				switch (keyCode) {
				case KEY_NUM1: // rotate
					game.myPiece.updatePiece(ROTATE, -1);
					break;
				case KEY_NUM3: // rotate the other way
					game.myPiece.updatePiece(ROTATE, 1);
					break;
				case KEY_NUM5: // rotate
					game.myPiece.updatePiece(ROTATE, -1);
					break;
				case KEY_NUM4: // move left
					game.myPiece.updatePiece(MOVE, -1);
					break;
				case KEY_NUM6: // move right
					game.myPiece.updatePiece(MOVE, 1);
					break;
				case KEY_NUM7:
				case KEY_NUM0: // quick drop
					game.myPiece.updatePiece(QUICKDROP, 0);
					break;
				case KEY_NUM8: // single drop
				case KEY_NUM9:
					game.myPiece.updatePiece(SINGLEDROP, 0);
					break;
				}
				break;
			}
		}

		private void addLines( int numLines) {
			boolean lose = false;
			// Gives the column, from 0 to 9, left open in every added row.
			int hole = game.rand.nextInt()%GRID_WIDTH; 
			if (hole < 0 ) {
				hole *= -1;
			}
			// Any block in the top numLines rows would be pushed off the grid, so the player
			// loses.
			for (int i = 0; i < GRID_WIDTH; i++)
				for (int j = 0; j < numLines; j++)
					if (game.grid[i][j] > 0)
						lose = true;
			
			if (lose) {
				game.gameOver = true;
				game.showGameOverScreen(false);
			}
			
			if (!game.gameOver) {
				// The grid moves up by numLines, and the freed bottom rows are filled with pattern
				// 1 except at the hole. With numLines 2, rows 0 to 17 take rows 2 to 19, and rows
				// 18 and 19 become the new lines. This is done under the piece's lock, which the
				// piece thread and keys hold while they write the grid.
				synchronized (game.myPiece) {
					for (int i = 0; i < GRID_WIDTH; i++) {
						for (int j = 0; j < GRID_HEIGHT; j++) {
							if (j + numLines < GRID_HEIGHT)
								game.grid[i][j] = game.grid[i][j + numLines];
							else if (i != hole){
								game.grid[i][j] = 1;
							} else
								game.grid[i][j]=0;
						}
					}
				}
			}
			game.paintBoardFlag = true;
		}
	}
}
