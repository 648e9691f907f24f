/*
 * Runs a falling-block puzzle game as a phone MIDlet, with an optional two-player mode over UDP
 * datagrams. The MIDlet object holds the 10x20 grid, the score, the speed and a set of repaint
 * flags that every thread reads and writes. A Piece thread drops the active piece on a timer, and
 * key presses on the canvas call into that same piece. The canvas then redraws only the regions
 * whose flags are set. A DataThread polls a small state machine (idle, waiting, connecting,
 * connected) every 500 ms and exchanges short text datagrams whose first letter picks the action.
 * Lines cleared locally become garbage rows on the peer's board, and a local loss shows the peer a
 * win.
 */
import com.garnera.iden.midi.MidiPlayer;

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
    //sizes of different components
    private static int BLOCK_SIZE;
    /**
     * Pixel gap left of the board. The board's black edge lines are drawn one pixel inside and
     * just past this gap.
     */
    private static final int GRID_OFFSET = 2;
    /**
     * Board size in cells. The grid is indexed [column][row], with row 0 at the top and rows
     * growing downward.
     */
    private static final int GRID_WIDTH = 10;
    private static final int GRID_HEIGHT = 20;

    /**
     * Layout offsets, also computed by the canvas constructor. PIC_OFFSET is the x of the speed
     * picture, SCORE_OFFSET the x of the score text, and BOARD_OFFSET the vertical shift that sits
     * the board on the bottom edge.
     */
    private static int PIC_OFFSET;
    private static int SCORE_OFFSET;
    private static int NEXT_OFFSET;
    private static int BOARD_OFFSET = 0;

    // to display next peice
    static final byte nextPieces[][][] = {
        { // 0
            { 1, 1, 1, 0 },
            { 0, 0, 1, 0 }
        }, 
        { // 1
            { 0, 0, 1, 0 },
            { 1, 1, 1, 0 }
        },
        { // 2
            { 1, 1, 0, 0 },
            { 0, 1, 1, 0 }
        }, 
        { // 3
            { 0, 1, 1, 0 },
            { 1, 1, 0, 0 }
        }, 
        { // 4
            { 1, 1, 1, 0 },
            { 0, 1, 0, 0 }
        }, 
        { // 5
            { 1, 1, 1, 1 },
            { 0, 0, 0, 0 }
        }, 
        { // 6
            { 1, 1, 0, 0 },
            { 1, 1, 0, 0 }
        }
    };

    //misc
    private byte[][] grid = new byte[GRID_WIDTH][GRID_HEIGHT];
    
    /**
     * Each flag asks the next canvas paint to redraw one region. Paint clears a flag when it acts
     * on it, so a region stays as drawn until some code sets its flag again.
     */
    private boolean clearPieceFlag = true;
    private boolean paintPieceFlag = true;
    private boolean paintBoardFlag = true;
    private boolean paintScoreFlag = true;
    private boolean paintBackgroundFlag = true;
    private boolean paintCharacterFlag = true;
    
    /**
     * Ranges from 1 to 10 and is derived from LINES in removeLines. It sets the drop interval in
     * Piece.run, the lock delay in singleDrop and which picture paint loads.
     */
    private int GAME_SPEED = 1; //can go up to 10
    private int SCORE = 0;
    private int LINES = 0;
    
    /**
     * Starts true so that no piece thread is considered live before the first game. startApp
     * checks gameInitialized so the data thread is started only once.
     */
    private boolean gameOver = true;
    private boolean gamePaused = true;
    private boolean gameInitialized = false;
    
    //menu stuff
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
    
    //if game is active
    private Piece myPiece;
    
    //public static final commands
    public static final int MOVE = 1;
    public static final int ROTATE = 2;
    public static final int SINGLEDROP = 3;
    public static final int QUICKDROP = 4;
    
    //dataThread
    private DataThread myDataThread;

    /**
     * Shared by piece selection and by the choice of garbage hole in addLines.
     */
    private Random rand = new Random();
    
    //from libraries
    Connection connection;
    /**
     * listenConn receives on the local listen port. talkConn sends to destIPAddr on
     * talkPortNumber. Both are opened and closed by DataThread.
     */
    DatagramConnection listenConn, talkConn;
    
    /**
     * The host that talkConn and doSend address. It is replaced by the typed address when joining,
     * or by the joiner's address parsed from a J datagram when hosting.
     */
    String destIPAddr = "255.255.255.255";
    /**
     * Ports kept as strings for the connection URLs. The host listens on 9001 and talks to 9002,
     * and the joiner uses the reverse, so each side's talk port is the other side's listen port.
     */
    String listenPortNumber, talkPortNumber;
    
    /**
     * listenDatagram holds the last datagram received, which parseDatagram reads. It is replaced
     * on every receive.
     */
    Datagram listenDatagram, talkDatagram;

    /**
     * Builds every screen up front. Constructing the canvas here also fixes the static layout
     * sizes before anything paints. The data thread is created here but only started in startApp.
     */
    public SpyTris() {
        myDisplay = Display.getDisplay(this);
        myCanvas = new EstrisCanvas(this);
        myDataThread = new DataThread(this);
        
        // Each screen carries one command, and commandAction dispatches on the screen rather than
        // the command, except on the waiting screen.
        grooveCommand = new Command("Groove", Command.OK, 1);
        menuCommand = new Command("Menu", Command.OK, 0);
        cancelCommand = new Command("Cancel", Command.OK, 1);
        
        // An IMPLICIT list fires commandAction when an item is selected as well as for
        // grooveCommand. Both paths use getSelectedIndex, so the case numbers in commandAction
        // must follow this append order.
        menuList = new List("SpyTris Menu", List.IMPLICIT);
        menuList.append("Single Player", null);
        menuList.append("Host Multiplayer", null);
        menuList.append("Join Multiplayer", null);
        menuList.append("Instructions", null);

        menuList.addCommand(grooveCommand);
        menuList.setCommandListener(this);
        
        // The key bindings listed here are the ones keyPressed handles.
        helpScreen = new Form("Instructions");
        helpScreen.append(new StringItem(null, "L,4,R,6:Move"));
        helpScreen.append(new StringItem(null, "U,1,3,5:Rotate"));
        helpScreen.append(new StringItem(null, "8,9:Single Drop"));
        helpScreen.append(new StringItem(null, "D,7,0:Quick Drop"));
        helpScreen.addCommand(grooveCommand);
        helpScreen.setCommandListener(this);

        IPScreen = new Form("IP Entry");
        // The URL constraint limits the text to 20 characters. The text is passed as-is to
        // connectToGame when the screen's command fires.
        IPtf = new TextField("IP", "203.0.113.5", 20, TextField.URL);
        IPScreen.append(IPtf);
        IPScreen.append(new StringItem(null, "Enter your opponent's IP address."));
        IPScreen.addCommand(grooveCommand);
        IPScreen.setCommandListener(this);
        
        waitingScreen = new Form("Please Wait");
        waitingScreen.append(new StringItem(null, "Waiting for a peer to connect."));
        waitingScreen.addCommand(cancelCommand);
        waitingScreen.setCommandListener(this);
        
        // The three items are placeholders. showGameOverScreen replaces them by index 0 to 2, so
        // they must keep this order and count.
        gameOverScreen = new Form("Game Over");
        gameOverScreen.append(new StringItem(null, "Score:"));
        gameOverScreen.append(new StringItem(null, "Yeah, Baby!"));
        gameOverScreen.append(new StringItem(null, "Play Some More?"));
        gameOverScreen.setCommandListener(this);
        gameOverScreen.addCommand(menuCommand);
    }

    /**
     * The first start launches the data thread and shows the menu. Later starts come after
     * pauseApp and resume the current game, if one is running.
     */
    public void startApp() throws MIDletStateChangeException {
        if (!gameInitialized) {
            // A Thread may be started only once, which is why this runs only on the first start.
            myDataThread.start();
            myDisplay.setCurrent(menuList);
            gameInitialized = true;
        } else if (!gameOver)
            resumeGame();
    }

    /**
     * Only the flag is set. The piece thread keeps sleeping and ticking but skips its drops, and
     * the music stop ignores failures such as no music playing.
     */
    public void pauseApp() {
        gamePaused = true;
        
        try {
            MidiPlayer.stop();
        } catch(Exception e) { }
    }

    public void destroyApp(boolean unconditional) {
        try {
            MidiPlayer.stop();
        } catch(Exception e) { }
    }

    /**
     * Dispatches by which screen raised the command. Hosting and joining only change the data
     * thread's state; that thread acts on it at its next 500 ms tick.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == menuList) {
            switch(menuList.getSelectedIndex()) {
                //jump to game
                case 0:
                    startNewGame();
                    break;
                //host multiplayer
                case 1:
                    // State 1 makes the data thread enter waitSetup and block until a datagram
                    // arrives on port 9001.
                    myDisplay.setCurrent(waitingScreen);
                    myDataThread.waitForGame();
                    break;
                //join multiplayer
                case 2:
                    // Nothing is sent yet. Connecting starts when the IP screen's command fires.
                    myDisplay.setCurrent(IPScreen);
                    break;
                //go to help screen
                case 3:
                    myDisplay.setCurrent(helpScreen);
                    break;
            }
        } else if (displayable == helpScreen) {
            myDisplay.setCurrent(menuList);
        } else if (displayable == IPScreen) {
            // connectToGame stores the address and sets state 2 before the waiting screen appears.
            // connectSetup then starts the local game as soon as its join message is sent.
            myDataThread.connectToGame(IPtf.getString());
            myDisplay.setCurrent(waitingScreen);
        } else if (displayable == waitingScreen) {
            //cancel command
            if (command == cancelCommand) {
                // Idle is set first, so once the blocked receive is released the run loop stays
                // idle. cancelWait sends a C datagram to this device's own listen port, which ends
                // a receive blocked in waitSetup or in the connected loop.
                myDataThread.makeDataThreadIdle();
                myDisplay.setCurrent(menuList);
                myDataThread.cancelWait();
            }
        //back to menu    
        } else if (displayable == gameOverScreen) {
            // The connections may already be closed by sendGameOver or by a received G. This only
            // makes sure the data thread stops acting.
            myDataThread.makeDataThreadIdle();
            myDisplay.setCurrent(menuList);
        }
    }

    /**
     * Acts only on a first byte of 'J', which starts a game; other messages are ignored. It runs
     * on the data thread, from parseDatagram for the host and from connectSetup for the joiner.
     */
    public void receiveDataThreadMsg(byte[] msg) {
        switch(msg[0]) {
            case 'J':
                startNewGame();
                break;
        }
    }
    
    /**
     * Resets the board, counters and flags, then starts a fresh piece thread and paints the whole
     * screen once. It can run on the UI thread for single player or on the data thread for
     * multiplayer.
     */
    public void startNewGame() {
	gameOver = false;
        gamePaused = false;

        // Every cell is zeroed, since a cell above zero counts as occupied for collisions and
        // painting.
        for(int col = 0; col < GRID_WIDTH; col++)
            for(int row = 0; row < GRID_HEIGHT; row++) grid[col][row] = 0;

        // Speed 1 gives a drop interval of 1000 - 95 = 905 ms.
        GAME_SPEED = 1;
        SCORE = 0;
        LINES = 0;

        // There is no earlier piece position to erase, so clearing is off. The background and
        // character flags force the static parts of the screen to be drawn again.
        clearPieceFlag = false;
        paintPieceFlag = true;
        paintBoardFlag = true;
        paintScoreFlag = true;
        paintBackgroundFlag = true;
        paintCharacterFlag = true;
        
        // Each game gets a new Piece thread. The previous one exits once it sees gameOver or
        // this new piece. The piece exists before the canvas can paint it.
        myPiece = new Piece(this);
        myPiece.start();

        // serviceRepaints blocks until the paint is done, so the first frame is on screen before
        // the music starts.
        myDisplay.setCurrent(myCanvas);
            
        myCanvas.repaint();
        myCanvas.serviceRepaints();
        
        try {
            // Loops the tune continuously. A failure is ignored so the game still runs without
            // sound.
            MidiPlayer.play("spy.mid", MidiPlayer.PLAY_CONTINUOUS);
        } catch(Exception e) { }
    }
    
    /**
     * Sets every flag because the screen may have been covered while paused. Unpausing comes last
     * so the piece thread does not drop the piece before the full redraw.
     */
    public void resumeGame() {
        clearPieceFlag = false;
        paintPieceFlag = true;
        paintBoardFlag = true;
        paintScoreFlag = true;
        paintBackgroundFlag = true;
        paintCharacterFlag = true;
        
        myCanvas.repaint();
        myCanvas.serviceRepaints();
        
        try {
            MidiPlayer.play("spy.mid", MidiPlayer.PLAY_CONTINUOUS);
        } catch(Exception e) { }
        
        gamePaused = false;
    }

    /**
     * Fills in the final score and line count and a win or loss line, then shows the screen and
     * stops the music. It is reached from setup or addLines on a loss, or from a G datagram on a
     * win.
     */
    public void showGameOverScreen(boolean won) {
        gameOverScreen.set(0, new StringItem(null, "Score:" + SCORE + " "));
        gameOverScreen.set(1, new StringItem(null, "Lines:" + LINES + " "));
        if (won)
            gameOverScreen.set(2, new StringItem(null, "You won, Baby!"));
        else
            gameOverScreen.set(2, new StringItem(null, "Sorry, Love."));
        
        myDisplay.setCurrent(gameOverScreen);
        
        try {
            MidiPlayer.stop();
        } catch(Exception e) { }
    }

    /**
     * Runs the network side as a polled state machine: 0 idle, 1 waiting as host, 2 connecting as
     * joiner, 3 connected. Other threads change the state through the public methods, and run acts
     * on it at its next tick. In state 3 each tick blocks in a receive until a datagram arrives or
     * the connection is closed.
     */
    static class DataThread extends Thread {
        private int dataThreadState;
        private final SpyTris game;
    
        DataThread(SpyTris g) {
            game = g;
            dataThreadState = 0; // idle
        }

        // idle -> listening
        public void waitForGame() {
            // run calls waitSetup on its next tick.
            dataThreadState = 1; // waiting
        }

        // idle -> client waiting on reply from server
        public void connectToGame(String ipAddr) {
            // Stored on the game object, so connectSetup and doSend both address this host.
            game.destIPAddr = ipAddr;
            dataThreadState = 2; // connecting
        }

        // { waiting, connecting, spamming } -> idle
        public void makeDataThreadIdle() {
            dataThreadState = 0;
        }
        //send a move to the other player
        public void sendMove(int numlines) {
            // The count follows the word, for example "Move2". The receiver reads character index
            // 4 as a digit, and removeLines passes 1 to 4, so it stays one digit.
            String msg = "Move" + numlines;
        
            // Sends only while connected. In single player the state stays 0, so cleared lines go
            // nowhere.
            if (dataThreadState == 3) doSend(msg);
        }
        //send an end-game signal to the other player
        public void sendGameOver() {
            String msg = "Gameover";
        
            // Sends the game-over message, then closes this device's connections, which also
            // ends a blocked receive of the connected loop, whether or not it is receiving.
            if (dataThreadState == 3) {
                doSend(msg);
                closeDatagramConnections();
            }
        
            // The state is set to idle whether or not a message was sent.
            dataThreadState = 0;
        }

        //wait while a game begins
        private void waitSetup() {
            game.listenPortNumber = "9001";
            game.talkPortNumber = "9002";

            //listening is true by default
            boolean listening = true;

            // continue to wait for another device to connect
            try {
                // The third argument asks for timeout exceptions. If opening fails, listenConn is
                // unusable, the receive below fails, and the thread returns to idle.
                game.listenConn = (DatagramConnection)Connector.open("datagram://:" +
                        game.listenPortNumber, Connector.READ, true);
            } catch(Exception e) { closeDatagramConnections(); }
            
            //listen until something happens
            while (listening) {
                //if something occured to be parsed
                if (doBlockingReceive()) {
                    //cancel game
                    if (parseDatagram() == 'C') {
                        listening = false;
                        dataThreadState = 0;
                    //join game
                    } else if (parseDatagram() == 'J') {
                        listening = false;
                        // State 3 makes run switch to the connected receive loop after waitSetup
                        // returns.
                        dataThreadState = 3;
                        //open the talk connection
                        try {
                            // destIPAddr now holds the joiner's host, parsed from the J datagram's
                            // address.
                            game.talkConn = (DatagramConnection)Connector.open("datagram://" +
                                    game.destIPAddr + ":" + game.talkPortNumber, Connector.WRITE, true);
                        } catch(Exception e) {
                            closeDatagramConnections();
                        }
                    }
                //if receiving failed
                } else {
                    // A receive fails when listenConn is closed or was never opened. The thread
                    // then stops waiting and goes idle.
                    listening = false;
                    dataThreadState = 0;
                }
            }
        }
    
        private void cancelWait() {
            // send a cancel signal to our own listening port, then close the talk connection
            // that doSend leaves open to it
            doSend("Cancelwait", "127.0.0.1", game.listenPortNumber);
            try {
                game.talkConn.close();
            } catch (Exception e) {
                System.out.println("Exception closing tdc: " + e.getMessage());
            }
        }

        /**
         * Joiner side: listens on 9002 and talks to the host on 9001. It sends "Joingame" and
         * starts its own game at once without waiting for a reply, then enters the connected
         * state.
         */
        private void connectSetup() {
            game.listenPortNumber = "9002";
            game.talkPortNumber =   "9001";

            try {
                game.listenConn = (DatagramConnection)Connector.open("datagram://:" +
                        game.listenPortNumber, Connector.READ, true);
                game.talkConn = (DatagramConnection)Connector.open("datagram://" + 
                        game.destIPAddr + ":" + game.talkPortNumber, Connector.WRITE, true);
            } catch(Exception e) {
                // Without both connections nothing is sent and no game starts; the wait screen
                // stays until Cancel.
                closeDatagramConnections();
                dataThreadState = 0;
                return;
            }

            // The host's parseDatagram only looks at the first byte, 'J', of this message.
            String joinMsg = "Joingame";
            doSend(joinMsg);
            // Passes the same bytes locally so the joiner starts its game through the same path
            // the host uses.
            game.receiveDataThreadMsg(joinMsg.getBytes());
            dataThreadState = 3;
        }
    
        /**
         * Closes both connections in separate try blocks, so a failure on the first, such as a
         * connection that was never opened, does not stop the second. Failures are only logged.
         */
        private void closeDatagramConnections() {
            try {
                game.listenConn.close();
            } catch (Exception e) {
                System.out.println("Exception trying to close ldc " + e.getMessage());
            }
        
            try {
                game.talkConn.close();
            } catch (Exception e) {
                System.out.println("Exception trying to close tdc " + e.getMessage());
            }
        }

        /**
         * Sends to destIPAddr on talkPortNumber over the current talkConn. Any failure, such as
         * talkConn not being open, is logged and the message is not sent.
         */
        private void doSend(String msg) {
            //initialize datagram
            int len = msg.length();
            byte[] dlbuf = new byte[len];
        
            try {
                // Each char is cast to its low 8 bits, which keeps every character of the ASCII
                // messages used here unchanged.
                for (int i = 0; i < len; i++) dlbuf[i] = (byte)msg.charAt(i);
            
                game.talkDatagram = game.talkConn.newDatagram(dlbuf, len, "datagram://" +
                        game.destIPAddr + ":" + game.talkPortNumber);

                game.talkConn.send(game.talkDatagram);
            } catch (Exception e) {
                System.out.println("Exception performing tdc.send(): " + e.getMessage());
            }
        }
    
        // Closes talkConn, reopens it to the given address and port, sends the message,
        // then closes and reopens it to the same address again.
        private void doSend(String msg, String ipAddr, String portNum) {
            int len = msg.length();
            byte[] dlbuf = new byte[len];
        
            for (int i = 0; i < len; i++) dlbuf[i] = (byte)msg.charAt(i);
        
            try {
                // talkConn is closed and reopened to the given address before sending, and
                // reopened once more afterwards. On return, talkConn points at ipAddr:portNum. If
                // talkConn was never opened, the close fails, is logged, and the open still runs.
                game.talkConn.close();
            } catch (Exception e) {
                System.out.println("Exception closing tdc: " + e.getMessage());
            }
            try {
                game.talkConn = (DatagramConnection)Connector.open("datagram://" + 
                        ipAddr + ":" + portNum, Connector.WRITE, true);        
            } catch (Exception e) {
                System.out.println("Exception opening datagram://" + ipAddr
                        + ":" + portNum + ": " + e.getMessage());
            }
        
            try {
                // The datagram carries its own address, matching the connection just opened to the
                // same host and port.
                game.talkDatagram = game.talkConn.newDatagram(dlbuf, len, "datagram://" + ipAddr + ":" + portNum);
                game.talkConn.send(game.talkDatagram);
            } catch (Exception e) {
                System.out.println("Exception sending datagram to tempdc: " + e.getMessage());
            }
        
            try {
                game.talkConn.close();
            } catch (Exception e) {
                System.out.println("Exception closing tdc: " + e.getMessage());
            }
            try {
                game.talkConn = (DatagramConnection)Connector.open("datagram://" + 
                        ipAddr + ":" + portNum, Connector.WRITE, true);    
            } catch (Exception e) {
                System.out.println("Exception opening datagram://" + ipAddr + ":" + portNum + 
                        ": " + e.getMessage());
            }
        }

        //receive blocks until a datagram is received (should occur on its own thread)
        private boolean doBlockingReceive() {
            try {
                // The buffer is sized to the connection's maximum, so any incoming datagram fits.
                // A new datagram is made for each receive.
                int maxLength = game.listenConn.getMaximumLength();
                game.listenDatagram = game.listenConn.newDatagram(maxLength);
            
                //blocking here until a message received
                game.listenConn.receive(game.listenDatagram);
                // On failure, listenConn is closed and false is returned, which callers treat as
                // the end of listening.
                return true;
            } catch (Exception e) {
                System.out.println("Exception performing ldc.receive(): " + e.getMessage());
            
                try {
                    game.listenConn.close();
                } catch (Exception ex) {
                    System.out.println("Exception trying to close connection " + ex.getMessage());
                }
            
                return false;
            }
        }

        /**
         * Acts on the first byte of the last received datagram and returns it so waitSetup can
         * choose its next step. C cancels, G means the peer lost, J joins, M adds lines; any other
         * byte is only returned.
         */
        private byte parseDatagram() {
            byte[] data = game.listenDatagram.getData();

            switch (data[0]) {
                // Closes both connections, which also ends any later receive attempts, and goes
                // idle.
                case 'C':
                    closeDatagramConnections();
                    dataThreadState = 0;
                    break;
                // The peer has lost, so this side wins. Setting gameOver ends the local piece
                // thread's loop, and its sendGameOver then sends nothing because the state is
                // already 0.
                case 'G':
                    closeDatagramConnections();
                    dataThreadState = 0;
                    game.gameOver = true;
                    game.showGameOverScreen(true);
                    break;
                case 'J':
                    char[] clientIP = game.listenDatagram.getAddress().toCharArray();
                    game.destIPAddr = "";
                
                    // The address is "datagram://host:port" or "host:port"; i points at the first
                    // character of the host, after the last '/' if there is one.
                    int i = new String(clientIP).lastIndexOf('/') + 1;
                
                    // Copies characters up to the colon that separates host and port.
                    while(clientIP[i] != ':') {
                        game.destIPAddr = game.destIPAddr + String.valueOf(clientIP[i]);
                        i++;
                    }
                
                    // Only a host that is still waiting starts a game. A J that arrives while
                    // connected just refreshes the address and leaves the state at 3.
                    if (dataThreadState == 1) game.receiveDataThreadMsg(data);

                    dataThreadState = 3;
                    break;
                // For "Move3" the length is 5, data[4] is '3' and 3 garbage rows are added. The
                // range check drops any byte that is not a count from 0 to 20.
                case 'M':
                    if (game.listenDatagram.getLength() > 4) {
                        int lines = data[4] - '0';
                        if (lines >= 0 && lines <= GRID_HEIGHT) game.myCanvas.addLines(lines);
                    }
                    break;
            }

            return data[0];
        }
    
        /**
         * Loops until the sleep is interrupted. Each tick acts on the current state, and in states
         * 1 and 3 the tick may block for a long time inside a receive.
         */
        public void run() {
            while(true) {
                switch(dataThreadState) {
                    //idle
                    case 0:
                        break;
                    //waiting
                    case 1:
                        waitSetup();
                        break;
                    //joining
                    case 2:
                        connectSetup();
                        break;
                    //spamming
                    case 3:
                        if (doBlockingReceive()) parseDatagram();
                        break;
                }

                try {
                    sleep(500);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
    
    /**
     * Thread that owns the falling piece of one game. x and y hold the piece's four cells. oldx
     * and oldy hold the cells last drawn, which are used both to erase and to roll back failed
     * moves. Timer drops and key presses reach the same methods through updatePiece.
     */
    static class Piece extends Thread {
        //current x/y
        byte[] x;
        byte[] y;
        
        //old x/y
        byte[] oldx;
        byte[] oldy;
        
        /**
         * 0 to 4, the shapes in setCoordinates: 0 L, 1 S, 2 T, 3 line, anything else square.
         */
        int type; //which piece it is
        int nextType; // what next piece will be
        
        /**
         * The value, 1 to 7, written into locked grid cells. It selects the colour in getFillColor
         * and on the board.
         */
        int pattern; //changes in grid no. depending on type
        /**
         * 0 to 3, the rotation that setCoordinates lays the shape out for.
         */
        int orientation; //which way it is facing
        
        /**
         * Selects the mirror image for the L and S shapes; other shapes ignore it.
         */
        boolean flipped; //if piece is in its alt form
        boolean nextFlipped;
        
        int width;
        int height;
        
        /**
         * Counts ticks the piece has rested on something. It is reset only by setup, so the
         * allowance covers the whole life of one piece.
         */
        int slideCounter; //ticks spent resting before lock-down
        
        private final SpyTris game;

        public Piece(SpyTris g) {
            game = g;
            x = new byte[4];
            y = new byte[4];
            oldx = new byte[4];
            oldy = new byte[4];

            type = 0;
            nextType = 0;
            pattern = 1;
            orientation = 0;
            flipped = false;
            nextFlipped = false;
            slideCounter = 0;

            // nextInt() % 5 lies between -4 and 4, and negating a negative gives 0 to 4. For
            // example, -7 % 5 = -2, which becomes type 2.
            nextType = game.rand.nextInt() % 5;
            if (nextType < 0) nextType = -nextType;
            // True when nextInt() is positive, which is about half the time.
            nextFlipped = game.rand.nextInt() > 0;
            setup();
        }

        //changes large no. based on which type of piece it is
        private int getPattern(int type, boolean flipped) {
            int piece = 0;

            switch (type) {
                case 0://pattern 1
                    if (flipped) piece = 1;
                    else piece = 2;
                    break;
                case 1://pattern 2
                    if (flipped) piece = 3;
                    else piece = 4;
                    break;
                case 2: piece = 5; break;
                case 3: piece = 6; break;
                default: piece = 7; break;
            }

            return piece;
        }

        /**
         * Promotes the previewed piece to the active one and picks a new preview, then spawns it
         * around column 5, row 1. If any spawn cell is already filled the game is lost. The screen
         * changes there, but the thread runs on until its loop checks gameOver.
         */
        private void setup() {
            type = nextType;
            nextType = game.rand.nextInt() % 5;
            if (nextType < 0) nextType = -nextType;
            orientation = 3;
            flipped = nextFlipped;
            nextFlipped = game.rand.nextInt() > 0;
            pattern = getPattern(type, flipped);
            slideCounter = 0;

            // With pivot (5,1) in orientation 3, an unflipped L takes cells (4,1), (5,1), (6,1)
            // and (6,2).
            setCoordinates(type, orientation, (byte)5, (byte)1);
    
            // Copying into the old arrays makes the first erase a no-op on the spawn cells rather
            // than on the previous piece's locked cells.
            for(int i = 0; i < 4; i++) {
                oldx[i] = x[i];
                oldy[i] = y[i];

                if(game.grid[x[i]][y[i]] > 0) {
                    game.gameOver = true;
                    game.showGameOverScreen(false);
                }
            }

            game.paintPieceFlag = true;
        }

        //locates piece
        private void setCoordinates(int type, int orient, byte cx, byte cy) {
            switch (type) {
                case 0://L
                    switch (orient) {
                        case 0:
                            x[0] = cx; y[0] = (byte)(cy - 1);
                            x[1] = cx; y[1] = cy;
                            x[2] = cx; y[2] = (byte)(cy + 1);
                    
                            if(! flipped) { x[3] = (byte)(cx - 1); y[3] = (byte)(cy + 1); }
                            else          { x[3] = (byte)(cx + 1); y[3] = (byte)(cy + 1); }
                            break;
                        case 1:
                            x[0] = (byte)(cx + 1); y[0] = cy;
                            x[1] = cx            ; y[1] = cy;
                            x[2] = (byte)(cx - 1); y[2] = cy;
                    
                            if(! flipped) { x[3] = (byte)(cx - 1); y[3] = (byte)(cy - 1); }
                            else          { x[3] = (byte)(cx - 1); y[3] = (byte)(cy + 1); }
                            break;
                        case 2:
                            x[0] = cx; y[0] = (byte)(cy + 1);
                            x[1] = cx; y[1] = cy;
                            x[2] = cx; y[2] = (byte)(cy - 1);
                    
                            if(! flipped) { x[3] = (byte)(cx + 1); y[3] = (byte)(cy - 1); }
                            else          { x[3] = (byte)(cx - 1); y[3] = (byte)(cy - 1); }
                            break;
                        case 3:
                            x[0] = (byte)(cx - 1); y[0] = cy;
                            x[1] = cx            ; y[1] = cy;
                            x[2] = (byte)(cx + 1); y[2] = cy;
                    
                            if(! flipped) { x[3] = (byte)(cx + 1); y[3] = (byte)(cy + 1); }
                            else          { x[3] = (byte)(cx + 1); y[3] = (byte)(cy - 1); }
                            break;
                    }
                    break;
                case 1://S
                    switch (orient) {
                        case 0:
                        case 2:
                            if(! flipped) {
                                x[0] = cx       ; y[0] = (byte)(cy - 1);
                                x[1] = cx       ; y[1] = cy;
                                x[2] = (byte)(cx - 1); y[2] = cy;
                                x[3] = (byte)(cx - 1); y[3] = (byte)(cy + 1);
                            } else {
                                x[0] = (byte)(cx - 1); y[0] = (byte)(cy - 1);
                                x[1] = (byte)(cx - 1); y[1] = cy        ;
                                x[2] = cx             ; y[2] = cy        ;
                                x[3] = cx             ; y[3] = (byte)(cy + 1);
                            }
                            break;
                        default:
                            if(! flipped) {
                                x[0] = (byte)(cx + 1); y[0] = cy;
                                x[1] = cx            ; y[1] = cy;
                                x[2] = cx            ; y[2] = (byte)(cy - 1);
                                x[3] = (byte)(cx - 1); y[3] = (byte)(cy - 1);
                            } else {
                                x[0] = (byte)(cx + 1); y[0] = (byte)(cy - 1);
                                x[1] = cx             ; y[1] = (byte)(cy - 1);
                                x[2] = cx             ; y[2] = cy            ;
                                x[3] = (byte)(cx - 1); y[3] = cy;
                            }
                            break;
                    }
                    break;
                case 2://T
                    switch (orient) {
                        case 0:
                            x[0] = cx       ; y[0] = (byte)(cy - 1);
                            x[1] = cx       ; y[1] = cy;
                            x[2] = (byte)(cx - 1); y[2] = cy;
                            x[3] = cx       ; y[3] = (byte)(cy + 1);
                            break;
                        case 1:
                            x[0] = (byte)(cx + 1); y[0] = cy;
                            x[1] = cx            ; y[1] = cy;
                            x[2] = cx            ; y[2] = (byte)(cy - 1);
                            x[3] = (byte)(cx - 1); y[3] = cy;
                            break;
                        case 2:
                            x[0] = cx       ; y[0] = (byte)(cy + 1);
                            x[1] = cx       ; y[1] = cy;
                            x[2] = (byte)(cx + 1); y[2] = cy;
                            x[3] = cx       ; y[3] = (byte)(cy - 1);
                            break;
                        case 3:
                            x[0] = (byte)(cx - 1); y[0] = cy;
                            x[1] = cx            ; y[1] = cy;
                            x[2] = cx            ; y[2] = (byte)(cy + 1);
                            x[3] = (byte)(cx + 1); y[3] = cy;
                            break;
                    }
                    break;
                case 3://line
                    switch (orient) {
                        case 0:
                        case 2:
                            x[0] = cx; y[0] = (byte)(cy - 1);
                            x[1] = cx; y[1] = cy;
                            x[2] = cx; y[2] = (byte)(cy + 1);
                            x[3] = cx; y[3] = (byte)(cy + 2);
                            break;
                        case 1:
                        case 3:
                            x[0] = (byte)(cx - 1); y[0] = cy;
                            x[1] = cx            ; y[1] = cy;
                            x[2] = (byte)(cx + 1); y[2] = cy;
                            x[3] = (byte)(cx + 2); y[3] = cy;
                            break;
                    }
                    break;
                default://square
                    x[0] = cx            ; y[0] = (byte)(cy - 1);
                    x[1] = cx            ; y[1] = cy;
                    x[2] = (byte)(cx - 1); y[2] = cy;
                    x[3] = (byte)(cx - 1); y[3] = (byte)(cy - 1);
                    break;
            }
        }

        // The piece changes under its lock; the repaint is awaited without it, as the display
        // thread that paints may be waiting for the lock with a key.
        public void updatePiece(int action, int amount) {
            boolean repaint = false;

            synchronized(this) {
                switch (action) {
                    case SpyTris.MOVE:      repaint = move(amount);       break;
                    case SpyTris.ROTATE:    repaint = rotate(amount);     break;
                    case SpyTris.SINGLEDROP:    repaint = singleDrop();  break;
                    case SpyTris.QUICKDROP: repaint = quickDrop();   break;
                }
            }

            if(repaint) {
                game.myCanvas.repaint();
                game.myCanvas.serviceRepaints();
            }
        }

        /**
         * Shifts every cell by xinc columns. A cell off either edge or onto an occupied cell fails
         * the move, and then every x is reset from oldx; y is left alone because a move changes
         * only columns.
         */
        public boolean move(int xinc) {
            boolean failed = false;

            for(int i = 0; i < 4; i++) {
                x[i] += xinc;

                if(x[i] < 0)       { failed = true; break; }
                if(x[i] >= GRID_WIDTH) { failed = true; break; }
                // The bounds checks come first so the grid is indexed only with a column from 0 to
                // 9.
                if(game.grid[x[i]][y[i]] > 0) { failed = true; break; }
            }

            if(failed) {
                for(int i = 0; i < 4; i++)
                    x[i] = oldx[i];
            } else {
                // Erasing the old cells before drawing the new ones moves the piece on screen
                // without a full board redraw.
                game.clearPieceFlag = true;
                game.paintPieceFlag = true;
            }

            return (! failed);
        }

        /**
         * Turns the piece about its pivot. The +4 keeps the sum non-negative, so rotating -1 from
         * 0 gives (0 + 4 - 1) % 4 = 3. If any new cell is out of bounds or occupied, both
         * coordinates and the orientation are rolled back.
         */
        public boolean rotate(int rot) {
            boolean failed = false;

            orientation = (orientation + 4 + rot) % 4;

            if (type == 1 && flipped)
                setCoordinates(type, orientation, x[2], y[2]);
            else
                setCoordinates(type, orientation, x[1], y[1]);

            for(int i = 0; i < 4; i++) {
                if(x[i] < 0)        { failed = true; break; }
                if(x[i] >= GRID_WIDTH) { failed = true; break; }
                if(y[i] >= GRID_HEIGHT) { failed = true; break; }
                if(game.grid[x[i]][y[i]] > 0) { failed = true; break; }
            }

            if(failed) {
                for(int i = 0; i < 4; i++) {
                    x[i] = oldx[i];
                    y[i] = oldy[i];
                }
                // Undoes the orientation change with the same modulo step, for example (3 + 4 + 1)
                // % 4 = 0 after a failed -1.
                orientation = (orientation + 4 - rot) % 4;
            } else {
                game.clearPieceFlag = true;
                game.paintPieceFlag = true;
            }

            return (! failed);
        }

        /**
         * Moves the piece down one row. When that hits the bottom or a block, it gives the piece
         * extra resting ticks while slideCounter * 2 < GAME_SPEED, then locks it. Speed 1 allows
         * one resting tick (0 < 1) and speed 5 allows three (0, 2 and 4 are below 5). It always
         * returns true, so updatePiece always repaints.
         */
        public boolean singleDrop() {
            byte tempy[] = new byte[4];

            boolean changingGridSquares = false;

            for(int i = 0; i < 4; i++) {
                // tempy keeps oldy as it was on entry, the rows last drawn and erased. A lock
                // writes the piece at those rows.
                tempy[i] = oldy[i];
                oldy[i] = y[i];
                y[i]++;
        
                if(y[i] >= GRID_HEIGHT) //check max dimensions
                    changingGridSquares = true;
                else if(game.grid[x[i]][y[i]] > 0) { //check collision
                    changingGridSquares = true;
                }
            }

            if(changingGridSquares) {

                if( slideCounter * 2 < game.GAME_SPEED ) {
                    slideCounter++;
                    // While resting, the piece is put back on the rows it was on before the
                    // attempted drop.
                    for(int i = 0; i < 4; i++)
                        y[i] = oldy[i];

                    return true;
                }

                //lock down piece
                for(int i = 0; i < 4; i++) {
                    oldy[i] = y[i] = tempy[i];
                    game.grid[x[i]][y[i]] = (byte)pattern;
                }

                removeLines();
                setup();
            } else {
                game.clearPieceFlag = true;
                game.paintPieceFlag = true;
            }
            return true;
        }

        /**
         * Drops the piece straight down and locks it at once with no resting delay. All four cells
         * move down together, one row per pass, until any of them would leave the board or hit a
         * block. The piece is then written one row above that point, so its shape is kept.
         */
        public boolean quickDrop() {
            //find bottommost Y for each x
            byte tempY[] = new byte[4];
            boolean changingGridSquares = false;

            for(int i = 0; i < 4; i++) tempY[i] = y[i];

            while(! changingGridSquares) {

                for(int i = 0; i < 4; i++) {
                    //check max dimensions
                    tempY[i]++;
                    if(tempY[i] >= GRID_HEIGHT) {
                        changingGridSquares = true;
                    } else if(game.grid[x[i]][tempY[i]] > 0) {
                        //check collision
                        changingGridSquares = true;
                    }
                }
            }

            for(int i = 0; i < 4; i++) {
                y[i] = (byte)(tempY[i] - 1);
                game.grid[x[i]][y[i]] = (byte)pattern;
            }

            removeLines();
            setup();
            return true;
        }

        /**
         * Checks only the rows the just-locked piece occupies. It removes the full ones by copying
         * each row above down past them, then updates score, lines and speed and sends the count
         * to a connected peer.
         */
        private void removeLines() {
            int[] yar = { -1, -1, -1, -1 };

            int keepAt = -1;
            int startAt = -1;

            int numLines = 0;

            //order y positions from the lowest row upwards
            //for first non-existant yar[i], yar[i] will == -1
            for(int i = 0; i < 4; i++)
                if (y[i] > yar[0]) yar[0] = y[i];

            for(int i = 1; i < 4; i++)
                for(int j = 0; j < 4; j++)
                    if (y[j] == (yar[0] - i)) yar[i] = y[j];

            //check y positions for line completion
            for(int i = 0; i < 4; i++) {
                if(yar[i] >= 0) {
                    int cancelled = 0;

                    for (cancelled = 0; cancelled < GRID_WIDTH; cancelled++) {
                        if (game.grid[cancelled][yar[i]] <= 0) { // find holes in the grid
                            break;
                        }
                    }
                    // A row with no empty cell in any of the 10 columns counts. keepAt tracks the
                    // lowest full row and startAt the highest, and rows that are not full are set
                    // to -1 so the skip test below ignores them.
                    if (cancelled == GRID_WIDTH) {
                        numLines++;
                        //bounds
                        if(keepAt < 0) keepAt = i;
                        else if(yar[i] > yar[keepAt]) keepAt = i;
                
                        if(startAt < 0) startAt = i;
                        else if(yar[i] < yar[startAt]) startAt = i;
                    } else {
                        yar[i] = -1;
                    }
                }
            }

            if(numLines > 0) {
                //map each row to the row it is copied from, skipping completed lines
                int keepyar[] = new int[GRID_HEIGHT];
                // keepyar[row] names the source row for each row from the lowest full row upward,
                // skipping full rows. With rows 18 and 19 full, keepyar[19] = 17, keepyar[18] =
                // 16, and so on down to keepyar[0] = -2. A negative source means the row is
                // emptied.
                int keepi = yar[keepAt];
                for(int i = yar[keepAt]; i >= 0; i--) {
                    do
                        keepi--;
                    // keepi >= 0 stops the -1 markers in yar from matching. keepi >= yar[startAt]
                    // stops skipping once above the highest full row.
                    while( keepi >= 0 && keepi >= yar[startAt]
                            && (keepi == yar[0] || keepi == yar[1]
                            || keepi == yar[2] || keepi == yar[3])
                    );
                    keepyar[i] = keepi;
                }

                //move everything
                int newy;
                for(int col = 0; col < GRID_WIDTH; col++) {
                    for(int row = yar[keepAt]; row >= 0; row--) {
                        newy = keepyar[row];
                        if(newy < 0) game.grid[col][row] = 0;
                        else       game.grid[col][row] = game.grid[col][newy];
                    }
                }

                // Clearing 1, 2, 3 or 4 lines scores 10, 50, 100 or 500 points.
                switch (numLines) {
                    case 1: game.SCORE += 10; break;
                    case 2: game.SCORE += 50; break;
                    case 3: game.SCORE += 100; break;
                    case 4: game.SCORE += 500; break;
                }

                game.LINES += numLines;
                int oldGameSpeed = game.GAME_SPEED;

                // One speed level per 10 lines, capped at 10. For example, 23 lines gives speed 3.
                // A change of level redraws the speed picture.
                game.GAME_SPEED = (game.LINES / 10) + 1;
                if (game.GAME_SPEED > 10) game.GAME_SPEED = 10;
                if(game.GAME_SPEED != oldGameSpeed) game.paintCharacterFlag = true;
            
                game.myDataThread.sendMove(numLines);

                game.paintScoreFlag = true;
            }

            // Set even with no lines cleared, because the lock has just written new cells into the
            // grid.
            game.paintBoardFlag = true;
        }

        /**
         * Paints white over the old cells that are still empty in the grid, then moves each of
         * those cells' old coordinates to the current ones. Cells now filled by locked blocks are
         * left for the board redraw.
         */
        public void clear(Graphics g) {
            g.setColor(0x00FFFFFF);

            for(int i = 0; i < 4; i++) {
                if(game.grid[oldx[i]][oldy[i]] == 0) {
                    g.fillRect(GRID_OFFSET + BLOCK_SIZE * oldx[i], BLOCK_SIZE * oldy[i] + BOARD_OFFSET, BLOCK_SIZE, BLOCK_SIZE);
                    oldx[i] = x[i];
                    oldy[i] = y[i];
                }
            }
        }

        /**
         * Same pattern-to-colour table the canvas uses for locked board cells, so a piece keeps
         * its colour when it locks.
         */
        private int getFillColor(int pattern) {
            int colr;
    
            switch(pattern) {
                default: colr = 0x00FFA0A0; break;  //pink
                case  1: colr = 0x00FFA0A0; break;  //pink
                case  2: colr = 0x00FF4040; break;  //red
                case  3: colr = 0x00A0A0FF; break;  //powder blue
                case  4: colr = 0x0040FF40; break;  //green
                case  5: colr = 0x004040FF; break;  //blue
                case  6: colr = 0x00C00000; break;  //dark red
                case  7: colr = 0x000000C0; break;  //navy
            }

            return colr;
        }

        /**
         * Each block gets a black outline of BLOCK_SIZE-1 pixels and a fill inset by one pixel.
         * The preview is redrawn with every piece paint.
         */
        public void paint(Graphics g) {
            int colr = getFillColor(pattern);
      
            for(int i = 0; i < 4; i++) {
                // Draw piece
                g.setColor(0x00000000);
                g.drawRect(GRID_OFFSET + BLOCK_SIZE * x[i], BLOCK_SIZE * y[i] + BOARD_OFFSET, BLOCK_SIZE-1, BLOCK_SIZE-1);
                g.setColor(colr);
                g.fillRect(GRID_OFFSET + BLOCK_SIZE * x[i] + 1, BLOCK_SIZE * y[i] + 1 + BOARD_OFFSET, BLOCK_SIZE-2, BLOCK_SIZE-2);
            }

            paintNext(g);
        }

        /**
         * Draws the next piece in a 4x2-cell box at the bottom-right corner, clearing the box
         * first. whichPattern picks a row of nextPieces from the type and flip; for example, a
         * square (type 4) uses entry 6.
         */
        private void paintNext(Graphics g) {
            int x = game.myCanvas.getWidth() - BLOCK_SIZE * 4 - GRID_OFFSET;
            int y = game.myCanvas.getHeight() - BLOCK_SIZE * 2 - GRID_OFFSET;

            int nextColor = getFillColor(getPattern(nextType, nextFlipped));
            int whichPattern;

            switch (nextType) {
                // default shares case 0's branch because it is listed just before that label.
                default:
                case 0: whichPattern = nextFlipped ? 1 : 0; break;
                case 1: whichPattern = nextFlipped ? 3 : 2; break;
                case 2: whichPattern = 4; break;
                case 3: whichPattern = 5; break;
                case 4: whichPattern = 6; break;
            }

            // Clear region
            g.setColor(0x00FFFFFF);
            g.fillRect(x, y, BLOCK_SIZE * 4, BLOCK_SIZE * 2);
            g.setColor(nextColor);

            for(int r = 0; r < 2; r++) {
                for(int c = 0; c < 4; c++) {
                    if(nextPieces[whichPattern][r][c] == 1) {
                        // Draw block
                        g.setColor(0x00000000);
                        g.drawRect(x + c * BLOCK_SIZE , y + r * BLOCK_SIZE, BLOCK_SIZE-1, BLOCK_SIZE-1);
                        g.setColor(nextColor);
                        g.fillRect(x + c * BLOCK_SIZE + 1, y + r * BLOCK_SIZE + 1, BLOCK_SIZE - 2, BLOCK_SIZE - 2);
                    }
                }
            }
        }

        /**
         * Drops the piece one row per tick, 1000 - 95 * speed ms apart: 905 ms at speed 1 and 50
         * ms at speed 10. The myPiece == this check ends an old thread once a new game has
         * replaced its piece.
         */
        public void run() {
            while(! game.gameOver && game.myPiece == this) {
                try {
                    sleep(1000 - (95 * game.GAME_SPEED));
                } catch (Exception e) {
                    return;
                }

                // While paused, the loop keeps ticking but does not drop the piece, nor a piece
                // that a new game has replaced.
                if(! game.gamePaused && game.myPiece == this) updatePiece(SpyTris.SINGLEDROP, 0);
            }  

            // Runs once the loop sees gameOver, whether the loss was local or signalled by the
            // peer, or a new game's piece in place of this one.
            game.myDataThread.sendGameOver();
        }
    }

    /**
     * Draws the game screen region by region according to the repaint flags, maps keys to piece
     * actions, and applies garbage rows sent by the peer.
     */
    static class EstrisCanvas extends Canvas {
        Font font;
        private final SpyTris game;
        
        EstrisCanvas(SpyTris g) {
            game = g;

            // Small monospace font, used for the score and line counts.
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

            // BLOCK_SIZE is sized first to fit 20 rows, then lowered to what the width leaves
            // beside the board if enough width remains. BOARD_OFFSET pushes the board down to the
            // bottom edge. On a 176x220 screen this gives 11 and 0. All drawing offsets depend on
            // these static values.
            BLOCK_SIZE = this.getHeight()/GRID_HEIGHT;
            if( this.getWidth() - BLOCK_SIZE > (6*9 + 3) ) {
                BLOCK_SIZE = Math.min(BLOCK_SIZE, (this.getWidth() - (6*9 + 3))/GRID_WIDTH);
                BOARD_OFFSET = this.getHeight() - BLOCK_SIZE * GRID_HEIGHT;
            }

            // With a BLOCK_SIZE of 11, the picture starts at x = 2 + 110 + 2 = 114 and the score
            // at x = 2 + 110 + 8 = 120.
            PIC_OFFSET = GRID_OFFSET + (BLOCK_SIZE * GRID_WIDTH) + GRID_OFFSET;
            SCORE_OFFSET = GRID_OFFSET + BLOCK_SIZE * GRID_WIDTH + 8;
            NEXT_OFFSET = this.getWidth() - BLOCK_SIZE * 4;
        }

        /**
         * Redraws only the flagged regions, in a fixed order: background, speed picture and board
         * edges, counts, erase of the old piece, board, then piece. The erase comes before the
         * board, and the piece after it, so the live piece is drawn on top.
         */
        public void paint(Graphics g) {
            synchronized(g) {
                if(game.paintBackgroundFlag) {
                    game.paintBackgroundFlag = false;

                    // Background
                    g.setColor(0x00FFFFFF);
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());

                    // The banner is drawn only when there are at least 20 pixels above the board,
                    // centred vertically in that band.
                    if (BOARD_OFFSET >= 20) {
                        try {
                            g.drawImage(Image.createImage("/spyBan.png"), 0, BOARD_OFFSET/2, Graphics.LEFT|Graphics.VCENTER);
                        } catch (Exception e){ }
                    }

                }

                if(game.paintCharacterFlag) {
                    game.paintCharacterFlag = false;

                    // Cell character
                    g.setColor(0x00FFFFFF);
                    // Blanks the picture area, starting 12 pixels below the board top and 90
                    // pixels tall, before loading the picture for the current speed, for example
                    // "/spy3.png" at speed 3.
                    g.fillRect(PIC_OFFSET, 0 + 12 + BOARD_OFFSET, PIC_OFFSET, 90);
                    try {
                        g.drawImage(Image.createImage("/spy" + game.GAME_SPEED + ".png"), PIC_OFFSET, 0 + 12 + BOARD_OFFSET, Graphics.LEFT|Graphics.TOP);
                    } catch(Exception e) {
                        System.out.println("Error creating image.");
                    }

                    // Case
                    g.setColor(0x00000000);
                    // Vertical lines on the board's left and right edges, as tall as the 20 rows.
                    g.drawLine(GRID_OFFSET-1, BOARD_OFFSET, GRID_OFFSET-1, BLOCK_SIZE * GRID_HEIGHT + BOARD_OFFSET);
                    g.drawLine(GRID_OFFSET+GRID_WIDTH * BLOCK_SIZE, BOARD_OFFSET, GRID_OFFSET+GRID_WIDTH * BLOCK_SIZE, BLOCK_SIZE * GRID_HEIGHT + BOARD_OFFSET);
                }

                //Draw score and lines
                if(game.paintScoreFlag) {
                    game.paintScoreFlag = false;
                    g.setFont(font);
                    g.setColor(0x00FFFFFF);
                    // The old numbers are blanked first: the score at the board's top and the line
                    // count 92 pixels lower, each in a 50-pixel-wide box one font line high.
                    g.fillRect(SCORE_OFFSET, 0 + BOARD_OFFSET, 50, font.getHeight());
                    g.fillRect(SCORE_OFFSET, 92 +BOARD_OFFSET, 50, font.getHeight());
                    g.setColor(0x00000000);
                    g.drawString("" + game.SCORE, SCORE_OFFSET, 0 + BOARD_OFFSET, Graphics.LEFT|Graphics.TOP);
                    g.drawString("" + game.LINES, SCORE_OFFSET, 92 + BOARD_OFFSET, Graphics.LEFT|Graphics.TOP);
                }

                // Clear old coords
                if(game.clearPieceFlag) {
                    game.clearPieceFlag = false;
                    game.myPiece.clear(g);
                }

                // Draw stuff
                if(game.paintBoardFlag) {
                    game.paintBoardFlag = false;
                    // Redraws all 200 cells. Filled cells get an outline and their pattern colour,
                    // and empty cells are painted white.
                    for(int col = 0; col < GRID_WIDTH; col++) {
                        for(int row = GRID_HEIGHT - 1; row >= 0; row--) {		
                            if(game.grid[col][row] > 0) {
                                // Draw a blocks
                                g.setColor(0x00000000);
                                g.drawRect(GRID_OFFSET + BLOCK_SIZE * col, BLOCK_SIZE * row + BOARD_OFFSET, BLOCK_SIZE-1, BLOCK_SIZE-1);

                                int colr = 0;
                                switch(game.grid[col][row]) {
                                    default: colr = 0x00FFA0A0; break;  //pink
                                    case  1: colr = 0x00FFA0A0; break;  //pink
                                    case  2: colr = 0x00FF4040; break;  //red
                                    case  3: colr = 0x00A0A0FF; break;  //powder blue
                                    case  4: colr = 0x0040FF40; break;  //green
                                    case  5: colr = 0x004040FF; break;  //blue
                                    case  6: colr = 0x00C00000; break;  //dark red
                                    case  7: colr = 0x000000C0; break;  //navy
                                }

                                g.setColor(colr);
                                g.fillRect(GRID_OFFSET + BLOCK_SIZE * col + 1, BLOCK_SIZE * row + 1 + BOARD_OFFSET, BLOCK_SIZE-2, BLOCK_SIZE-2);
                            } else {
                                g.setColor(0x00FFFFFF);
                                g.fillRect(GRID_OFFSET + BLOCK_SIZE * col, BLOCK_SIZE * row + BOARD_OFFSET, BLOCK_SIZE, BLOCK_SIZE);
                            }
                        }
                    }
                }

                if(game.paintPieceFlag) {
                    game.paintPieceFlag = false;
                    game.myPiece.paint(g);
                }
            }
        }

        /**
         * A held key repeats the same action as a fresh press.
         */
        public void keyRepeated(int keyCode) {
            keyPressed(keyCode);
        }

        /**
         * Arrow and joystick game actions are checked first, with Up rotating -1. If getGameAction
         * throws, action stays 0 and the key falls through to the digit codes, where '3' is the
         * only key that rotates +1.
         */
        public void keyPressed(int keyCode) {
            int action = 0;

            try {
                action = this.getGameAction(keyCode);
            } catch (Exception e) { }

            switch (action) {
                case Canvas.UP:
                    game.myPiece.updatePiece(SpyTris.ROTATE, -1);
                    break;
                case Canvas.LEFT:
                    game.myPiece.updatePiece(SpyTris.MOVE, -1);
                    break;
                case Canvas.RIGHT:
                    game.myPiece.updatePiece(SpyTris.MOVE, 1);
                    break;
                case Canvas.DOWN:
                    game.myPiece.updatePiece(SpyTris.QUICKDROP, 0);
                    break;
                default:
                    switch (keyCode) {
                        case '0':
                        case '7':
                            game.myPiece.updatePiece(SpyTris.QUICKDROP, 0);
                            break;
                        case '4':
                            game.myPiece.updatePiece(SpyTris.MOVE, -1);
                            break;

                        case '6':
                            game.myPiece.updatePiece(SpyTris.MOVE, 1);
                            break;

                        case '1':
                        case '5':
                            game.myPiece.updatePiece(SpyTris.ROTATE, -1);
                            break;
                        case '3':
                            game.myPiece.updatePiece(SpyTris.ROTATE, 1);
                            break;
                            
                        case '8':
                        case '9':
                            game.myPiece.updatePiece(SpyTris.SINGLEDROP, 0);
                            break;
                    }
                    break;
            }
        }

        /**
         * Adds numLines garbage rows at the bottom with one random gap. If any of the top numLines
         * rows holds a block in any column, the rows would push it off the board, so the game is
         * lost instead.
         */
        private void addLines(int numLines) {
            // The remainder lies between -9 and 9, and negating a negative gives a gap column from
            // 0 to 9.
            int hole = game.rand.nextInt() % GRID_WIDTH;
            if(hole < 0) hole = -hole;
        
            for(int col = 0; col < GRID_WIDTH; col++)
                for(int row = 0; row < numLines; row++)
                    if( game.grid[col][row] > 0 ) {
                        game.gameOver = true;
                        game.showGameOverScreen(false);
                    }

            if( ! game.gameOver ) {
                // Under the piece's lock, as the piece thread and keys write the grid under it.
                synchronized(game.myPiece) {
                    for(int col = 0; col < GRID_WIDTH; col++) {
                        for(int row = 0; row < GRID_HEIGHT; row++) {
                            // Each row takes the row numLines below it. For numLines 2, row r
                            // copies row r + 2 for r below 18, and rows 18 and 19 fill with
                            // pattern 1 except at the gap.
                            if(row + numLines < GRID_HEIGHT)
                                game.grid[col][row] = game.grid[col][row+numLines];
                            else
                                if(col != hole) game.grid[col][row] = 1;
                                else game.grid[col][row] = 0;
                        }
                    }
                }
            }

            // Only the flag is set here; the board is redrawn at the next repaint, such as the
            // piece thread's next drop.
            game.paintBoardFlag = true;
        }
    }//end canvas
}
