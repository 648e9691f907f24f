/*
 * A fixed 96x80 shoot-'em-up drawn into an offscreen image, which paint copies centred onto the
 * real screen. run() is entered by two threads: the first loads resources behind a progress gauge
 * and scrolls a logo until startGame is set. It then starts a second thread that acts as the frame
 * clock and runs the game loop, which updates ships, rocket, gun and enemy bullet salvoes once per
 * clock tick. Key events set movement, fire and keyNum, which the game loop and the blocking
 * options menu read. The top three scores live in parallel arrays, are saved as "score;name"
 * records and are mirrored as text lines for the Hall of Fame dialog.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class BayCanvas extends Canvas implements Runnable {
	/**
	 * Scrolled right to left on the logo and About screens; messageX is its current left edge and
	 * messageW its pixel width, used to detect when it has fully left the screen.
	 */
	private String strMessage = "WWW: http://games.example/baydefender   E-MAIL: contact@games.example ";
	private int messageX;
	private int messageW;
	
	/**
	 * While true, the next paint first clears the whole real screen, not just the buffer area,
	 * then resets the flag.
	 */
	boolean deleteFirstScreen = true;

	/**
	 * Every drawing call targets offg; paint only copies offimg to the screen.
	 */
	private Image offimg;
	private Graphics offg;

	//local dimensions
	private int width;
	private int height;
	private int halfWidth;

	//real dimensions
	private int realWidth;
	private int realHeight;
	/**
	 * Centre the logical buffer on the real screen, e.g. a 128x160 screen gives offsetX 16 and
	 * offsetY 40.
	 */
	private int offsetX;
	private int offsetY;
	private int remClipY; //remember clipY;

	//flags
	byte selectedOption = 0;
	/**
	 * Above 2 selects RGB colours, otherwise grey levels are used.
	 */
	private int colors;
	private boolean loaded;

	//high score stuff
	RecordStore recordStore = null;
	boolean loadedData = false;

	/**
	 * Slot 0 holds the best score; asTopScore has a title line followed by one line per slot.
	 */
	private String[] topName;  // names of the top 3 scores
	private int[] topScore;
	private String[] asTopScore;
	/**
	 * Written by another thread; checkHallOfFame spins until it is non-null, so volatile is needed
	 * for the write to be seen.
	 */
	public volatile String playerName;

	/**
	 * load's logo loop repeats until this becomes true.
	 */
	boolean startGame = false;
	/**
	 * Volatile because the menu loops poll it on the game thread while commands change it from
	 * another thread.
	 */
	volatile boolean options = false;
	int loadedPic = 0; //progress bar
	Command exitCommand;
	Command optsCommand;
	Command playCommand;
	Display midletDisplay;

	//GFX stuff
	Font font;
	int fontHeight;

	//Game Loop stuff
	Thread gameThread, clockThread;

	//keys
	boolean kLeft = false;
	boolean kRight = false;
	boolean kUp = false;
	boolean kDown = false;
	boolean kFire = false;
	/**
	 * Last numeric key pressed, or -1 once a menu step has consumed it.
	 */
	volatile int keyNum = -1;

	int wt; 		// waiting time between frames in ms, 0 means no waiting
	/**
	 * The game loop runs while this is 1; 9 makes pMain stop; drawing is skipped when it is 2.
	 */
	int gameMode;
	boolean isSound = true;

	//custom fields
	private final static int MAX_SHIPS = 9;
	private final static int MAX_BULLETS = 3;

	private Background back;
	private Ship[] ship;
	private Gun gun;
	private Rocket rocket;
	private Bullet[] bullet;

	/**
	 * Math.abs(rand.nextInt() % n) is used throughout to get a value from 0 to n-1.
	 */
	private Random rand = new Random(System.currentTimeMillis());

	//game flags
	public static boolean isFire = false;
	public static boolean isBullet = false;
	public static boolean isGameOver = false;
	public static boolean isShipSink = false;
	/**
	 * Bullets of the current salvo launched so far, one per frame, up to MAX_BULLETS.
	 */
	private int nBullet;
	private int startBulletX;
	private int endBulletX;

	//game params
	private int bulletTrigger;
	/**
	 * A salvo starts when secs is a multiple of bulletTrigger; bulletSpeed is passed to each
	 * bullet.
	 */
	private int bulletSpeed;

	//score stuff
	private int score;
	private int best = 0;
	private int ships;
	private int level;

	private boolean painting = false;
	private long time = System.currentTimeMillis();
	private long delay = 100;

	/**
	 * Frames since secs last dropped; secs falls by one every 10 frames, so its real rate depends
	 * on wt.
	 */
	private int updateFrame;
	private int secs = 50;
	/**
	 * Frames elapsed since the game was lost, counted up to 20.
	 */
	private int countGameOver = 0;

	public BayCanvas(int c, Display d) {
		super();
		colors = c;
		midletDisplay = d;
		exitCommand = new Command("Exit", Command.BACK, 1);
		optsCommand = new Command("Opts", Command.BACK, 3);
		playCommand = new Command("Play", Command.BACK, 3);
		addCommand(exitCommand);  // add command

		topName = new String[3];
		topScore = new int[3];
		asTopScore = new String[4];
		asTopScore[0] = "* Hall of Fame *";

		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fontHeight = font.getHeight();

		wt = 80;

		// Logical field size; only the height is reduced to fit a short screen.
		width = 96;
		height = 80;

		halfWidth = (width >> 1);
		messageX = width + 10;
		// Measured once with the small system font set on offg below.
		messageW = font.stringWidth(strMessage);

		realWidth  = getWidth();
		realHeight = getHeight();

		//clamp to the screen height
		if (height > realHeight) {
			height = realHeight;
		}

		offsetX = (realWidth  - width)  >> 1;
		offsetY = (realHeight - height) >> 1;

		offimg = Image.createImage(width, height);
		offg = offimg.getGraphics();
		offg.setClip(0, 0, width, height);
		offg.setFont(font);

		getData();
	}

	/**
	 * Runs its body only once: loads every sprite class with gauge steps, builds the objects, then
	 * shows the scrolling logo until play starts.
	 */
	private void load() {
		if (!loaded) {
			//load
			//background
			if (colors > 2) {
				offg.setColor(0xFFFFFF);
			} else {
				offg.setGrayScale(255);
			}

			offg.fillRect(0, 0, width, height);
			try {
				Background.initResources();
				drawLoadingGauge(16);
				Ship.initResources();
				drawLoadingGauge(33);
				Rocket.initResources();
				drawLoadingGauge(50);
				Gun.initResources();
				drawLoadingGauge(66);
				Bullet.initResources();
				drawLoadingGauge(83);
				drawLoadingGauge(100);

				back = new Background(width, height);

				//enemy ships
				ship = new Ship[MAX_SHIPS];

				// Ship type is 0 or 1 and its x is the field's left edge plus a multiple of 5 from
				// 0 to 75.
				for (int i = 0; i < MAX_SHIPS; i++) {
					ship[i] = new Ship(i, Math.abs(rand.nextInt() % 2),
									   Math.abs(rand.nextInt() % 16) * 5 + back.getFieldPositionX(),
									   back.getFieldPositionX(),
									   back.getFieldWidth());
				}

				//player's ship
				gun    = new Gun(back.getFieldWidth()/2 + back.getFieldPositionX(),
								 61,
								 back.getFieldPositionX() + 7,
								 back.getFieldWidth() - 14);

				//player's rockets
				rocket = new Rocket(gun.getPositionX() + 2, gun.getPositionY() - 3);

				//bullets
				bullet = new Bullet[MAX_BULLETS];

				for (int j = 0; j < MAX_BULLETS; j++) {
					bullet[j] = new Bullet(j);
				}

				addCommand(playCommand);  // add command when graphics loaded

				// Scrolls the message one pixel per pass with a 30 ms sleep.
				do {
					//graphics
					drawLogo();
					offg.drawString(strMessage, messageX, 60, Graphics.TOP | Graphics.LEFT);

					// Once the right end passes x 0 the text restarts 10 pixels beyond the right
					// edge.
					if (--messageX + messageW < 0) {
						messageX = width + 10;
					}

					repaint();
					serviceRepaints();
					try {
						Thread.sleep(30);
					} catch (Exception e) {
						System.out.println("\n\nerror running MIDlet!!!\n");
					}
				} while (!startGame);
			} catch (IOException ioe) {
				System.err.println("Failed loading images!");
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}

			// Set after the loop ends or a failure is caught, so load never runs its body twice.
			loaded = true;

			removeCommand(playCommand);
			newGame();
		}
	}

	private void drawLogo() {
		if (colors > 2) {
			offg.setColor(0xFFFFFF);  // clear screen
		} else {
			offg.setGrayScale(255);
		}

		offg.fillRect(0, 0, width, height);
		if (colors > 2) {
			offg.setColor(0x000000);  // outer border
		} else {
			offg.setGrayScale(0);
		}

		offg.drawRect(0, 0, width - 1, height - 1);

		if (colors > 2) {
			offg.setColor(0, 0, 0);  // show text
		} else {
			offg.setGrayScale(0);
		}

		strDrawCenter("BAY DEFENDER", 12);
		strDrawCenter("version 1.1 (DEMO)", 24);
		strDrawCenter("by", 36);
		strDrawCenter("Jan Novak", 48);
	}

	void strDrawCenter(String str, int y) {
		offg.drawString(str, halfWidth, y, Graphics.BASELINE | Graphics.HCENTER);
	}

	/**
	 * Redraws the logo with a 70-pixel bar: value 50 gives barWidth 35 and a filled run of 36
	 * pixels inside a 72-pixel outline at x 13.
	 */
	public void drawLoadingGauge(int value) {
		drawLogo();

		if (colors > 2) {
			offg.setColor(0, 0, 0);  // show loading text
		} else {
			offg.setGrayScale(0);
		}
		strDrawCenter("Loading... " + String.valueOf(value) + "%", 62);
		offg.drawRect((width - 70) / 2, 66, 72, 9);
		if (colors > 2) {
			offg.setColor(0, 0, 255);  // draw gauge
		}
		int barWidth = (70 * value / 100);
		offg.fillRect((width - 70) / 2 + 1, 67, barWidth + 1, 8);
		repaint();
		serviceRepaints();

		try {
			Thread.sleep(16);
		} catch (Exception e) {
			System.out.println("\n\nerror running MIDlet!!!\n");
		}
	}

	/**
	 * Draws a box sized to the line count and centred vertically; with 5 lines and a 13-pixel
	 * font, h is 69 and y is 5.
	 */
	private void dispDlg(String[] dlg, int align, int time) {
		int n = dlg.length;
		int h = fontHeight * n + 4;
		int y = (height - h) / 2;

		//draw two rectangles
		offg.setColor(0, 0, 0);
		offg.fillRect(0, y, width, h);
		offg.setColor(255, 255, 255);
		offg.drawRect(1, y + 1, width - 3, h - 3);

		for (int i = 0; i < n; i++) {
			// With align 1 only the first line (the title) is centred; the rest start at x 8.
			if (i == 0 && align == 1) {
				offg.drawString(dlg[i], halfWidth, y + 2 + i * fontHeight, Graphics.TOP | Graphics.HCENTER);
			} else {
				offg.drawString(dlg[i], 8, y + 2 + i * fontHeight, Graphics.TOP | Graphics.LEFT);
			}
		}

		repaint();
		serviceRepaints();
	}

	/**
	 * Only sets the flag; the game loop opens the menu on its next frame.
	 */
	public void displayOptions() {
		removeCommand(optsCommand);
		addCommand(playCommand);
		options = true;
	}

	public void retDisplayOptions() {
		removeCommand(playCommand);
		addCommand(optsCommand);
		options = false;
	}

	/**
	 * Blocks the game thread until the clock thread notifies. With wt 0, or before clockThread
	 * exists, frames run unthrottled.
	 */
	private void pWait() {
		if (wt == 0) {
			return;
		}

		try {
			synchronized (this) {
				if (clockThread != null) {
					// Released by the clock thread's notify each tick or by destroy's notifyAll.
					this.wait();
				}
			}
		} catch (Exception e) {
			System.out.println("pwait() :-" + e);
		}
	}

	private void pWait(int i) {
		for (int w = 0; w < i; w++) {
			pWait();
		}
	}

	/**
	 * Repeats whole game passes until destroy sets gameMode to 9.
	 */
	private void pMain() {
		do {
			pGame();
		} while (gameMode != 9);
	}

	private void pGame() {
		gameMode = 1;
		addCommand(optsCommand);
		offg.setColor(255, 255, 255);
		offg.fillRect(0, 0, width, height);

		while (gameMode == 1) {
			//logic and graphics
			if (!isShipSink && ships == 0) {
				newLevel();
			}

			//enemy ships logic
			for (int i = 0; i < MAX_SHIPS; i++) {
				// Hits are tested only for visible ships against a live rocket.
				if (ship[i].GetState() == Ship.STATE_SHOW && rocket.GetState() == Rocket.STATE_LIVE) {
					CheckCollision(ship[i], rocket);
				}

				ship[i].update();
			}

			rocket.update();
			gun.update();

			for (int i = 0; i < MAX_BULLETS; i++) {
				bullet[i].update();
			}

			//time for nasty little bullet?
			if (!isBullet && gun.GetState() == Gun.STATE_LIVE && secs % bulletTrigger == 0 && ships > 0) {
				if (isSound) {
					AlertType.INFO.playSound(midletDisplay);
				}

				isBullet = true;
				nBullet = 0;
				//choose starting point
				startBulletX = back.getFieldPositionX() - 9 + back.getFieldWidth() / 2 + 7 * Math.abs(rand.nextInt() % 3);
				//choose aiming point
				if (Math.abs(rand.nextInt() % 3) == 2) {
					endBulletX = Math.abs(rand.nextInt() % back.getFieldWidth()) + back.getFieldPositionX();
				} else {
					endBulletX = gun.getPositionX(); //aim 66% on gun
				}
			}

			if (isBullet) {
				if (nBullet < MAX_BULLETS) {
					// Each bullet targets 7 pixels apart around endBulletX (offsets -7, 0, +7),
					// flying from just below the field top to the gun's row.
					bullet[nBullet].Initialize(startBulletX, back.getFieldPositionY() + 8, endBulletX + 7 * (nBullet - 1), gun.getPositionY() + 2, bulletSpeed);
					nBullet++;
				} else {
					//salvo is over once the last bullet is gone
					if (bullet[MAX_BULLETS - 1].GetState() == Bullet.STATE_KILL) {
						isBullet = false;
					}
				}

				//collision check
				for (int i = 0; i < MAX_BULLETS; i++) {
					// A bullet can hit the gun only while it is exploding.
					if (bullet[i].GetState() == Bullet.STATE_EXPLOSION) {
						CheckCollision(bullet[i], gun);
					}
				}
			}

			//clock
			if (!isGameOver) {
				updateFrame++;
				if (updateFrame == 10) {
					updateFrame = 0;
					secs--;
				}
				// A timeout loss needs no rocket in flight and no sinking ship, so a last shot can
				// still score.
				if (secs <= 0 && rocket.GetState() == Rocket.STATE_KILL && !isShipSink && ships > 0) {
					isGameOver = true;
					countGameOver = 0;
					removeCommand(optsCommand);
					gun.SetState(Gun.STATE_KILL);
				}
			}

			//if not paused : update framebuffer
			if (gameMode != 2) {
				//draw
				back.draw(offg);

				for (int i = 0; i < MAX_SHIPS; i++) {
					ship[i].draw(offg);
				}

				rocket.draw(offg);
				gun.draw(offg);

				for (int i = 0; i < MAX_BULLETS; i++) {
					bullet[i].draw(offg);
				}

				back.drawBorders(offg, secs, ships);
				offg.setColor(0, 0, 0);
				// Drawn with its baseline on the bottom edge of the buffer.
				strDrawCenter("Score: " + String.valueOf(score), height);
			}

			//just before our gun sinks
			if (isGameOver && countGameOver < 20) {
				if (countGameOver == 1) { //sound program part
					if (isSound) {
						AlertType.ERROR.playSound(midletDisplay);
					}
				} else if (countGameOver == 19) {
					checkHallOfFame();
					addCommand(optsCommand);
				}
				countGameOver++;
			}

			//options menu
			if (options) {
				// Blocks the game thread inside the menu until options is cleared.
				displayMenu();
			} //if
			//end logic and graphics

			//frame refresh
			repaint();
			serviceRepaints();

			// Wait between each frame
			pWait();
		} //while
	}

	/**
	 * Clearing clockThread stops the clock loop and makes pWait return at once; the notify wakes a
	 * game thread already waiting there, and clearing options lets it leave the Options menu.
	 * gameMode 9 ends pMain after the current pGame pass.
	 */
	public void destroy() {
		gameThread = null;
		clockThread = null;
		gameMode = 9;
		options = false;
		synchronized (this) {
			this.notifyAll();
		}
	}

	/**
	 * Saves the best score before clearing; level 0 makes newLevel advance to 1 without a time
	 * bonus.
	 */
	public void newGame() {
		//variables and states
		updateFrame = 0; //clock
		secs = 50; //clock
		if (score > best) {
			best = score;
		}
		score = 0;
		level = 0;
		bulletTrigger = 100;
		bulletSpeed = 1;
		newLevel();
	}

	public void newLevel() {
		isGameOver = false;
		isShipSink = false;
		isFire = false;
		isBullet = false;
		nBullet = 0;
		level++;

		//++ mission
		if (level > 1) {
			// Leftover seconds become a bonus.
			score += secs;

			//every new mission is harder than previous
			if (level == 2) { //second mission
				// Difficulty: level 2 uses trigger 10 and speed 1, level 3 uses 9 and 2, and so
				// on; trigger stops at 1 so the modulo never divides by zero, speed stops at 4.
				bulletTrigger = 10;
				bulletSpeed = 1;
			} else {
				bulletTrigger--;
				bulletSpeed++;
				//logic limit
				if (bulletTrigger < 1) {
					bulletTrigger = 1;
				}

				if (bulletSpeed > 4) {
					bulletSpeed = 4;
				}
			}
		}

		updateFrame = 0;
		secs = 50;
		ships = MAX_SHIPS;
		//gun
		gun.SetState(Gun.STATE_LIVE);
		gun.setPosition(back.getFieldWidth()/2 + back.getFieldPositionX(), 61);

		//ships
		for (int i = 0; i < MAX_SHIPS; i++) {
			ship[i].Initialization(Math.abs(rand.nextInt() % 2),
								   Math.abs(rand.nextInt() % 16) * 5 + back.getFieldPositionX());
		}

		//bullets
		for (int j = 0; j < MAX_BULLETS; j++) {
			// Bullets are parked at 0,0 in the kill state so no salvo carries over.
			bullet[j].SetState(Bullet.STATE_KILL);
			bullet[j].setPosition(0, 0);
		}

		//rocket
		rocket.SetState(Rocket.STATE_KILL);
		// Rocket is reset to the gun's nose, the same spot keyPressed fires from.
		rocket.setPosition(gun.getPositionX() + 2, gun.getPositionY() - 3);
	}

	/**
	 * On a hit, scores by where the rocket struck along the ship; offPoint 7 or 8 is the centre,
	 * e.g. rocket x 20 and ship x 13 give 8 and 40 points, while below 5 or above 10 gives 10.
	 */
	private boolean CheckCollision(Ship ship, Rocket rocket) {
		if (rocket.CheckCollision(ship)) {  // check for hit
			rocket.SetState(Rocket.STATE_EXPLOSION);
			ship.SetState(Ship.STATE_SINK);

			int offPoint = rocket.getPositionX() + 1 - ship.getPositionX();

			if (offPoint < 5 || offPoint > 10) {
				ship.score = 10;
			}

			if (offPoint == 5 || offPoint == 10) {
				ship.score = 20;
			}

			if (offPoint == 6 || offPoint == 9) {
				ship.score = 30;
			}

			if (offPoint == 7 || offPoint == 8) {
				ship.score = 40;
			}

			ships--;

			if (isSound) {
				AlertType.WARNING.playSound(midletDisplay);
			}

			score += ship.score;
			isShipSink = true;
			// Clearing isFire lets the player launch the next rocket.
			isFire = false;
			return true;
		}

		return false;
	}

	/**
	 * Checks the gun state through the field but tests the hit on the argument, which the game
	 * loop passes as that same gun; a loss counts only while enemies remain.
	 */
	private boolean CheckCollision(Bullet bullet, Gun gun) {
		if (this.gun.GetState() == Gun.STATE_LIVE && ships > 0 && bullet.CheckCollision(gun)) {  // check for lost
			gun.SetState(Gun.STATE_KILL);
			isGameOver = true;
			countGameOver = 0;
			removeCommand(optsCommand);
			return true;
		}

		return false;
	}

 	/**
 	 * Runs on the game thread; each wait loop polls keyNum, set by keyPressed, and also ends when
 	 * options is cleared from outside.
 	 */
 	private void displayMenu() {
 		removeCommand(optsCommand);

		final String[] mainMenu  = new String[] {"--- Options ---", "1. New game", "2. Settings", "3. Hall of Fame", "4. About"};
		final String[] settMenu  = new String[] {"--- Settings ---", "1. Speed", "2. Sound"};
		final String[] soundMenu = new String[] {"--- Sound ---", "1. On", "2. Off"};
		final String[] speedMenu = new String[] {"--- Speed ---", "1. Slower", "2. Faster", "3. OK", " "};

 		dispDlg(mainMenu, 1, 4);
 		keyNum = -1;

 		while ((options) && (keyNum != KEY_NUM1 && keyNum != KEY_NUM2 && keyNum != KEY_NUM3 && keyNum != KEY_NUM4)) {
 			//key selection
 		}

 		if (keyNum == KEY_NUM1) { //key 1
 			selectedOption = 1;
 			// Resets score and level; the game loop carries on from the new state.
 			newGame(); //setup things for new game
 		} else if (keyNum == KEY_NUM2) { //key 2
 			selectedOption = 2;
 			dispDlg(settMenu, 1, 4);
			keyNum = -1;

 			while (options && (keyNum != KEY_NUM1 && keyNum != KEY_NUM2)) {

 			}

 			if (keyNum == KEY_NUM1) { //key 1
 				selectedOption = 21;
 				dispDlg(speedMenu, 1, 4);

				// Maps wt to 0..20; Slower raises it toward wt 200, Faster lowers it to 0 (no
				// waiting). wt 80 gives 8.
				int speed = wt / 10;
				drawSpeedGauge(speed);
				keyNum = -1;

 				while (options) {
 					if ((keyNum == KEY_NUM1) && (speed < 20)) {
 						speed++;
 						drawSpeedGauge(speed);
 					}

 					if ((keyNum == KEY_NUM2) && (speed > 0)) {
 						speed--;
 						drawSpeedGauge(speed);
 					}

 					if (keyNum == KEY_NUM3) {
 						// Only key 3 applies the value; closing the menu without it leaves wt
 						// unchanged.
 						wt = speed * 10; //take speed
						break;
 					}
 				}

 			} else if (keyNum == KEY_NUM2) { //key 2
 				selectedOption = 22;
 				keyNum = -1;
 				dispDlg(soundMenu, 1, 3);

 				while (options) {
 					if (keyNum == KEY_NUM1) { //1 is ON
 						isSound = true;
 						break;
 					}

 					if (keyNum == KEY_NUM2) { //2 is OFF
 						isSound = false;
 						break;
 					}
 				} //while
 			} //if
 		} else if (keyNum == KEY_NUM3) { //key 3
 			selectedOption = 3;

 			// The Hall of Fame box stays until the menu is closed.
 			dispDlg(asTopScore, 1, -1);

 			while (options) {}		//wait until the menu is closed
 		} else if (keyNum == KEY_NUM4) { //key 4
 			// About screen: scrolls the message like the loading logo until the menu closes.
 			while (options) {
 				drawLogo();
				offg.drawString(strMessage, messageX, 60, Graphics.TOP | Graphics.LEFT);

				if (--messageX + messageW < 0) {
					messageX = width + 10;
				}

				if (colors > 2) {
					offg.setColor(0x000000);  // show border
				} else {
					offg.setGrayScale(0);
				}

				offg.drawRect(0, 0, width - 1, height - 1);

				if (colors > 2) {
					offg.setColor(0x000000);  // outer border
				} else {
					offg.setGrayScale(0);
				}

				offg.drawRect(0, 0, width - 1, height - 1);
				repaint();
				serviceRepaints();
				try {
					Thread.sleep(30);
				} catch (Exception e) {
					System.out.println("\n\nerror running MIDlet!!!\n");
				}
 			}
 		} //if

 		// Every branch ends here, restoring normal commands and state.
 		selectedOption = 0;
 		options = false;
 		removeCommand(playCommand); // remove menu
 		addCommand(optsCommand);
 	}

 	/**
 	 * Shows 20 - speed blocks at a 4-pixel pitch from x 9, e.g. speed 8 shows 12 blocks; clearing
 	 * keyNum makes each press count once.
 	 */
 	public void drawSpeedGauge(int speed) {
		int block = 20 - speed;

		offg.setColor(0xFFFFFF);
		offg.drawRect(7, 62, width - 14, 6);
		offg.setColor(0x000000);
		offg.fillRect(8, 63, width - 15, 5);
 		offg.setColor(0x00FF00);

 		for (int b = 0; b < block; b++) {
 			offg.fillRect(9 + 4 * b, 64, 3, 3);
 		}

 		keyNum = -1;
 		repaint();
 		serviceRepaints();
 	}

	/**
	 * Finds the first slot the score equals or beats, so a tie ranks above the old entry. It opens
	 * the name form with the 1-based rank and waits for playerName. E.g. table 50,30,10 and score
	 * 30 gives i 1: old 30 moves to slot 2 and 10 drops out.
	 */
	public void checkHallOfFame() {
		for (int i = 0; i < topScore.length; i++) {
			if (score >= topScore[i]) { // score is a higher score
				Bay.displayScoreForm(i + 1);
				playerName = null;

				while (playerName == null) {

				}

				// Makes the next paint clear the whole real screen.
				deleteFirstScreen = true;

				for (int j = topScore.length - 1; j > i; j--) {
					topScore[j] = topScore[j - 1];
					topName[j] = topName[j - 1];
				}

				topScore[i] = score;
				topName[i] = playerName;

				for (int j = 0; j < topScore.length; j++) {
					asTopScore[j + 1] = (j + 1) + ". " + topName[j] + " " + topScore[j];
				}

				storeData();
				return;
			}
		}
	}

	//record store methods
	public void getData() {
		try {
			// Created if absent.
			recordStore = RecordStore.openRecordStore("BayDef", true);
		} catch (RecordStoreException rsex) {
			System.out.println("Failed to open record store " + rsex);
		}

		try {
			// An empty store fills the table with "---" names and zero scores.
			if (recordStore.getNumRecords() == 0) { //no saved data
				for (int i = 0; i < topScore.length; i++) {
					topName[i] = "---";
					topScore[i] = 0;
				}
			} else {
				RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
				int countScores = 0;

				while (re.hasNextElement()) {
					int recordId = re.nextRecordId();
					byte[] recordData = recordStore.getRecord(recordId);
					String dataAsString = new String(recordData);
					// Records fill slots in enumeration order.
					unpackData(dataAsString, countScores);
					countScores++;
				}

				// storeData writes the lowest score first, so if reading yields ascending order
				// the ends are swapped: 10,30,50 becomes 50,30,10, and the middle stays put.
				if (topScore[0] < topScore[1]) { //records came in reverse order
					int tmp = topScore[0];
					String tmpName = topName[0];

					topScore[0] = topScore[2];
					topName[0] = topName[2];

					topScore[2] = tmp;
					topName[2] = tmpName;
				}
			}

			for (int i = 0; i < topScore.length; i++) {
				asTopScore[i + 1] = (i + 1) + ". " + topName[i] + " " + topScore[i];
			}

			recordStore.closeRecordStore();
		} catch (RecordStoreException rsex) {
			System.out.println("Failed to read top score " + rsex);
		} catch (Exception rsex) {
			System.out.println("getData(): " + rsex);
		}
	}

	public void storeData()	{
		try {
			// The whole store is deleted and rebuilt so it holds exactly the current three
			// entries.
			RecordStore.deleteRecordStore("BayDef");
		} catch (RecordStoreException rsex) {
			System.out.println("storeData(): Failed delete record" + rsex);
		}

		try {
			recordStore = RecordStore.openRecordStore("BayDef", true);
		} catch (RecordStoreException rsex) {
			System.out.println("storeData(): Failed to open record store " + rsex);
		}

		try {
			// Writes slot 2 first and slot 0 last, the order getData expects to reverse.
			for (int i = topScore.length; i > 0; i--) {
				byte[] temporaryData = packData(i - 1).getBytes();
				recordStore.addRecord(temporaryData, 0, temporaryData.length);	//stores data
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException rsex) {
			System.out.println("storeData(): Failed to write record " + rsex);
		}
	}

	/**
	 * Splits at the first ';', so "30;ABC" gives score 30 and name "ABC", and a name may itself
	 * contain ';'.
	 */
	private void unpackData(String recordData, int i) {
		int delimiter = recordData.indexOf(';');
		String scorePart = recordData.substring(0, delimiter);
		topScore[i] = Integer.parseInt(scorePart);
		topName[i] = recordData.substring(delimiter + 1, recordData.length());
	}

	//opposite of unpack data
	private String packData(int i) {
		return String.valueOf(topScore[i]) + ";" + topName[i];
	}

	/**
	 * Up fires a rocket from the gun's nose only when none is in flight, the gun lives, secs is
	 * above -1 and enemies remain; left and right set a speed of 3 that lasts until release.
	 * Numeric keys are always recorded for the menu.
	 */
	public void keyPressed(int k) {
		int aKey = getGameAction(k);

		if (!options) {
			switch (aKey) {
			case Canvas.UP:
				if (!isFire && gun.GetState() == Gun.STATE_LIVE && secs > -1 && ships > 0) {
					rocket.setPosition(gun.getPositionX() + 2, gun.getPositionY() - 3);
					rocket.SetState(Rocket.STATE_LIVE);
					isFire = true;

					if (isSound) {
						AlertType.INFO.playSound(midletDisplay);
					}
				}

				break;
			case Canvas.LEFT:
				gun.setVelocity(-3, 0);
				break;
			case Canvas.RIGHT:
				gun.setVelocity(3, 0);
				break;
			}
		} //if

		if (k >= KEY_NUM0 && k <= KEY_NUM9) {
			keyNum = k;
		}
	}

	/**
	 * Releasing either direction stops the gun.
	 */
	public void keyReleased(int k) {
		int aKey = getGameAction(k);

		switch (aKey) {
		case Canvas.LEFT:
		case Canvas.RIGHT:
			gun.setVelocity(0, 0);
			break;
		}
	}

	/**
	 * Two threads run this method. The first call (gameThread) loads, starts clockThread and then
	 * runs the game loop. clockThread finds loading done and clockThread set, so it becomes the
	 * frame clock.
	 */
	public void run() {
		load();

		if (clockThread != null) {
			Thread me = Thread.currentThread();

			// Clock loop: each pass wakes the game thread blocked in pWait, then sleeps wt ms (at
			// least 1, as wait(0) would never return). It ends once clockThread no longer refers to
			// this thread, as after destroy().
			while (me == clockThread) {
				try {
					synchronized (this) {
						this.notify();
						this.wait(Math.max(wt, 1));
					}
				} catch (InterruptedException e) {
				}
			}

		} else {
			// Started before pMain so pWait finds clockThread set and throttles frames.
			clockThread = new Thread(this);
			clockThread.start();

			pMain();
		}
	}

	public void paint(Graphics g) {
		if (deleteFirstScreen) {
			if (colors > 2) {
				g.setColor(0xFFFFFF);
			} else {
				g.setGrayScale(255);
			}

			g.fillRect(0, 0, realWidth, realHeight);
			deleteFirstScreen = false;
		}

		// Only the buffer area is redrawn each frame; the margins change only when
		// deleteFirstScreen clears them.
		g.drawImage(offimg, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
	}
}
