/*
 * Runs a virtual pet horse game on a MIDP phone, with an online race. Commands from the canvas
 * menu set a mode on MainCanvas, and the Animator thread plays that mode's frames one second apart
 * while it changes the stats held in Horse fields; it saves them to the horstants record store
 * after the status panel is opened. RACE! and START do no network work on the event thread: they
 * set DNA_Op, and the Racer thread passes it to putDNA, whose reply can set RaceCourse so that
 * Racer polls the standings about once a second. MainCanvas reads these shared fields on each
 * paint to draw either the pet scene or the race course, and it ends the race and restores the pet
 * commands when slot three's name starts with a dot. The three threads share plain fields with no
 * locking.
 */
package com.garnera.j2me.midlets.horse;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Acts as the MIDlet and as the command listener for both the name form and the canvas; the game
 * state lives in its package-private fields, which the nested classes reach through their outer
 * reference.
 */
public class Horse extends MIDlet implements CommandListener {
	private MainCanvas myCanvas;

	private Form myForm;

	/**
	 * Holds at most 20 characters, which matches the 20-character array the GO handler copies the
	 * text into.
	 */
	private TextField myField;

	private Display myDisplay;

	private Animator myAnimator;

	private Racer myRace;

	/**
	 * Pet-mode commands. The race, jump and failure paths remove and re-add this whole set by hand
	 * in several places, so a new pet command has to be added to every one of those lists.
	 */
	private Command exitCommand = new Command("EXIT", Command.SCREEN, 1);

	private Command eatCommand = new Command("吃草 EAT", Command.SCREEN, 2);

	private Command sleepCommand = new Command("睡覺 SLEEP", Command.SCREEN, 3);

	private Command runCommand = new Command("跑步 RUN", Command.SCREEN, 4);

	private Command jumpCommand = new Command("跳欄 JUMP", Command.SCREEN, 5);

	private Command raceCommand = new Command("比赛 RACE!", Command.SCREEN, 6);

	/**
	 * The only command shown during the jump game; it sets MainCanvas.jumped.
	 */
	private Command hopCommand = new Command("跳 HOP!", Command.SCREEN, 1);

	private Command statusCommand = new Command("狀態 STATUS", Command.SCREEN, 8);

	/**
	 * START, shown after RACE!; it hands op 1 to Racer, which asks the server to begin the race.
	 */
	private Command gameCommand = new Command("開始 START", Command.SCREEN, 9);

	/**
	 * GO on the name form; it builds the two name forms and appends the name record.
	 */
	private Command nameCommand = new Command("GO!", Command.SCREEN, 10);

	/**
	 * RACING marks a running race; commandAction has no branch for it, so choosing it falls to the
	 * final else and sets Idle.
	 */
	private Command startedCommand = new Command("比赛中 RACING", Command.SCREEN, 11);

	/**
	 * CANCEL, shown to horse number 4 before the race starts, likewise has no branch of its own
	 * and only sets Idle.
	 */
	private Command cancelCommand = new Command("取消 CANCEL", Command.SCREEN, 12);

	/**
	 * Written by the constructor and startApp from getNumRecords; if that call throws, the
	 * previous count is kept.
	 */
	int rec_sum = 0;

	String raceURL;

	/**
	 * True while the race screen is up: putDNA sets it on an accepted request and paint clears it
	 * when the race ends. Racer polls and Animator stops repainting while it is true.
	 */
	boolean RaceCourse = false;

	/**
	 * Set by START, or by paint once slot one reports a positive distance; paint only checks for
	 * the end of the race while it is true.
	 */
	boolean RaceStarted = false;

	/**
	 * The putDNA op that RACE! or START asks for, 0 for none. Racer runs it, off the event thread.
	 */
	int DNA_Op = 0;

	/**
	 * Message paint shows on the pet screen: 1 competitor limit, 2 network error, 3 race in
	 * progress, 0 none.
	 */
	int Error_Number = 0;

	/**
	 * Paints left before the message clears; putDNA sets 20.
	 */
	int Error_CountDown = 0;

	/**
	 * 1 shows the jump result after the jump game ends, 0 shows nothing.
	 */
	int Highlight_Number = 0;

	/**
	 * Paints left for the jump result; Animator sets 6.
	 */
	int Highlight_CountDown = 0;

	/**
	 * Copy of hitted_Count taken when the jump game ends; above 0 means at least one block was
	 * hit.
	 */
	int Highlight_Value = 0;

	/**
	 * Hits counted by paint during one jump game; the jump command resets it to 0.
	 */
	int hitted_Count = 0;

	/**
	 * Set to 3 or 4 from an 'O' reply; paint marks that standings row with '*'. Stays 0 until a
	 * reply assigns it.
	 */
	int Current_Horse_Number = 0;

	/**
	 * True while the jump game runs, so Animator decrements Jump_CountDown only then.
	 */
	boolean Jump_Indicator = false;

	int Jump_CountDown = 0;

	/**
	 * Name with spaces and listed symbols turned into dots, 20 characters when set by the name
	 * form; this form is uploaded and stored.
	 */
	String myName = "My.Horse............";

	/**
	 * Display form of the name, with dots shown as spaces; the status panel draws it.
	 */
	String mySPCName = "My Horse            ";

	/**
	 * Winner drawn by paint; it latches announced_winner the first time that is nonzero and is
	 * cleared when the race ends.
	 */
	int race_winner = 0;

	/**
	 * Winner digit from the latest standings poll; 0 while no winner is announced.
	 */
	int announced_winner = 0;

	/**
	 * Twenty-character name slots filled by Racer from the standings; name_three also signals the
	 * end of the race to paint.
	 */
	String name_one = "                    ";

	String name_two = "                    ";

	String name_three = "                    ";

	String name_four = "                    ";

	/**
	 * Distances from the standings, four digits each, so 0 to 9999; calculatePosition turns them
	 * into track positions.
	 */
	int distance_one = 0;

	int distance_two = 0;

	int distance_three = 0;

	int distance_four = 0;

	/**
	 * Stat defaults, used as they are when the store is new; the constructor overwrites them from
	 * the store when six or more records exist.
	 */
	int Horse_Attr_Type = 1;

	int Horse_Attr_Age = 5;

	int Horse_Attr_Fat = 812;

	int Horse_Attr_Muscle = 332;

	int Horse_Attr_Power = 208;

	int Horse_Attr_Spirit = 157;

	String Horse_Attr_Name = "....................";

	int Horse_Attr_temp = 0;

	/**
	 * Record IDs of the seven records; get_Record sets them to 1 to 7, the constructor and
	 * Update_Record to what addRecord returns.
	 */
	int Horse_Attr_Type_Rec_ID = 0;

	int Horse_Attr_Age_Rec_ID = 0;

	int Horse_Attr_Fat_Rec_ID = 0;

	int Horse_Attr_Muscle_Rec_ID = 0;

	int Horse_Attr_Power_Rec_ID = 0;

	int Horse_Attr_Spirit_Rec_ID = 0;

	int Horse_Attr_Name_Rec_ID = 0;

	/**
	 * 0 hides the status panel. The status command sets it to 3, and Animator counts it down.
	 */
	int StatusIndicator = 0;

	/**
	 * Ticks since the last command; Animator compares it against its stat thresholds.
	 */
	int Accumlate_Action = 0;

	/**
	 * Output of calculatePosition, read by paint right after each call.
	 */
	int locX = 0;

	int locY = 0;

	/**
	 * On the normal path each user opens the store, works and closes it again, so the store is not
	 * held open between calls.
	 */
	RecordStore recordStore = null;

	/**
	 * Builds the name form and the canvas, loads or seeds the stats, then starts the two worker
	 * threads. The canvas begins with the pet commands only; startApp decides which screen is
	 * shown first.
	 */
	public Horse() {
		myForm = new Form("Assign Horse Name");
		// Prefilled with the default name padded with spaces to 20 characters.
		myField = new TextField("Input name: ",
				"My Horse            ", 20, TextField.ANY);
		myForm.setCommandListener(this);
		myForm.append(myField);
		myCanvas = new MainCanvas(this);
		myCanvas.setCommandListener(this);
		myCanvas.addCommand(exitCommand);
		myCanvas.addCommand(eatCommand);
		myCanvas.addCommand(sleepCommand);
		myCanvas.addCommand(runCommand);
		myCanvas.addCommand(jumpCommand);
		myCanvas.addCommand(raceCommand);
		myCanvas.addCommand(statusCommand);
		myDisplay = Display.getDisplay(this);
		// The race server's frame.cgi, from the application property, else the coded address.
		raceURL = getAppProperty("Horse-Race-URL");
		if (raceURL == null) {
			raceURL = "http://203.0.113.10:80/~horses/cgi-bin/frame.cgi?";
		}

		System.out.println("Horse Main Routine");

		try {
			// createIfNecessary is true, so a first run gets an empty store and takes the seeding
			// branch below.
			recordStore = RecordStore.openRecordStore("horstants", true);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		// One 64-byte buffer reused for every stat record: byte 0 is the 'I' tag, bytes 1 to 4
		// hold the big-endian value, and the rest stays zero.
		byte[] data = new byte[64];

		try {
			rec_sum = recordStore.getNumRecords();
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		// Seven records means six stat records plus the name. With fewer than six, the default
		// stats are appended here. The name record is added later by the name form, which startApp
		// shows while there are fewer than seven.
		if (rec_sum < 6) {
			// In an empty store the first record gets ID 1, so these six get IDs 1 to 6, the IDs
			// get_Record reads.
			data[0] = (byte) 'I';
			asBytes(Horse_Attr_Type, data, 1);
			try {
				Horse_Attr_Type_Rec_ID = recordStore.addRecord(data, 0,
						data.length);
				System.out.println("Type ID " + Horse_Attr_Type_Rec_ID);
			} catch (RecordStoreException rse) {
				System.err.println(rse.toString());
			}

			data[0] = (byte) 'I';
			asBytes(Horse_Attr_Age, data, 1);
			try {
				Horse_Attr_Age_Rec_ID = recordStore.addRecord(data, 0,
						data.length);
				System.out.println("Age ID " + Horse_Attr_Age_Rec_ID);
			} catch (RecordStoreException rse) {
				System.err.println(rse.toString());
			}

			data[0] = (byte) 'I';
			asBytes(Horse_Attr_Fat, data, 1);
			try {
				Horse_Attr_Fat_Rec_ID = recordStore.addRecord(data, 0,
						data.length);
				System.out.println("Fat ID " + Horse_Attr_Fat_Rec_ID);
			} catch (RecordStoreException rse) {
				System.err.println(rse.toString());
			}

			data[0] = (byte) 'I';
			asBytes(Horse_Attr_Muscle, data, 1);
			try {
				Horse_Attr_Muscle_Rec_ID = recordStore.addRecord(data, 0,
						data.length);
				System.out.println("Muscle ID " + Horse_Attr_Muscle_Rec_ID);
			} catch (RecordStoreException rse) {
				System.err.println(rse.toString());
			}

			data[0] = (byte) 'I';
			asBytes(Horse_Attr_Power, data, 1);
			try {
				Horse_Attr_Power_Rec_ID = recordStore.addRecord(data, 0,
						data.length);
			} catch (RecordStoreException rse) {
				System.err.println(rse.toString());
			}

			data[0] = (byte) 'I';
			asBytes(Horse_Attr_Spirit, data, 1);
			try {
				Horse_Attr_Spirit_Rec_ID = recordStore.addRecord(data, 0,
						data.length);
			} catch (RecordStoreException rse) {
				System.err.println(rse.toString());
			}
		}

		else {
			// Six or more records: read them back by fixed ID.
			get_Record();
			System.out.println("Get Record Type" + Horse_Attr_Type);
			System.out.println("Get Record Age" + Horse_Attr_Age);
			System.out.println("Get Record Fat" + Horse_Attr_Fat);
			System.out.println("Get Record Muscle" + Horse_Attr_Muscle);
			System.out.println("Get Record Power" + Horse_Attr_Power);
			System.out.println("Get Record Spirit" + Horse_Attr_Spirit);
			System.out.println("Get Record Name" + Horse_Attr_Name);
		}

		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}
		// Animator loops until gameOver is set or it is interrupted while sleeping. Racer loops
		// forever and polls standings only while RaceCourse is true.
		myAnimator = new Animator(this);
		myAnimator.start();
		myRace = new Racer(this);
		myRace.start();
	}

	/**
	 * Reads the stats from records 1 to 6 and the name from record 7, each in its own try, so a
	 * missing or unreadable record leaves only that field at its old value. With exactly six
	 * records the name read throws, is logged, and the name fields keep their defaults.
	 */
	void get_Record() {
		byte[] data = new byte[64];

		// Fixed IDs match the order in which the constructor and Update_Record append the records.
		Horse_Attr_Type_Rec_ID = 1;
		Horse_Attr_Age_Rec_ID = 2;
		Horse_Attr_Fat_Rec_ID = 3;
		Horse_Attr_Muscle_Rec_ID = 4;
		Horse_Attr_Power_Rec_ID = 5;
		Horse_Attr_Spirit_Rec_ID = 6;
		Horse_Attr_Name_Rec_ID = 7;
		try {
			data = recordStore.getRecord(Horse_Attr_Type_Rec_ID);
			// The value starts after the 'I' tag at offset 0.
			Horse_Attr_Type = invBytes(data, 1);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		try {
			data = recordStore.getRecord(Horse_Attr_Age_Rec_ID);
			Horse_Attr_Age = invBytes(data, 1);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		try {
			data = recordStore.getRecord(Horse_Attr_Fat_Rec_ID);
			Horse_Attr_Fat = invBytes(data, 1);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		try {
			data = recordStore.getRecord(Horse_Attr_Muscle_Rec_ID);
			Horse_Attr_Muscle = invBytes(data, 1);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		try {
			data = recordStore.getRecord(Horse_Attr_Power_Rec_ID);
			Horse_Attr_Power = invBytes(data, 1);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		try {
			data = recordStore.getRecord(Horse_Attr_Spirit_Rec_ID);
			Horse_Attr_Spirit = invBytes(data, 1);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		try {
			data = recordStore.getRecord(Horse_Attr_Name_Rec_ID);
			// new String(byte[]) uses the platform default encoding, the same one getBytes used
			// when the name was stored.
			Horse_Attr_Name = new String(data);
			myName = new String(data);
			int i = 0;
			int j = 0;

			// Builds the display name by turning each '.' among indices 0 to 19 into a space; the
			// loop expects a stored name of at least 20 characters, as the name form writes.
			char[] myuncode = myName.toCharArray();

			for (i = 0; i < 20; i++) {
				for (j = 0; j < 18; j++) {
					if (myuncode[i] == '.') {
						myuncode[i] = ' ';
					}
				}
			}
			mySPCName = new String(myuncode);
			System.out.println("Getting Rec Name" + Horse_Attr_Name);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}
	}

	/**
	 * Writes x into b[off] to b[off+3], high byte first, and returns the byte count 4. Example:
	 * 812 is 0x0000032C, so the bytes are 00 00 03 2C.
	 */
	static int asBytes(int x, byte[] b, int off) {
		b[off++] = (byte) ((x >> 24) & 0xff); // big-endian
		b[off++] = (byte) ((x >> 16) & 0xff);
		b[off++] = (byte) ((x >> 8) & 0xff);
		b[off] = (byte) ((x) & 0xff);
		return 4;
	}

	/**
	 * Reads back what asBytes wrote. Java bytes are signed, so a negative byte k stands for 256 +
	 * k before it is scaled by 2<<23 (16777216), 2<<15 (65536), 2<<7 (256) or 1. Example: the
	 * default power 208 is stored as 00 00 00 D0; the last byte reads as -48, and 256 - 48 gives
	 * 208. The top term wraps in int arithmetic, so negative values also come back: FF FF FF FF
	 * gives -1.
	 */
	static int invBytes(byte[] b, int off) {
		int sum = 0;
		int k = 0;
		k = b[off++];
		if (k < 0) {
			sum = sum + (256 + k) * (2 << 23);
		} else {
			sum = sum + k * (2 << 23);
		}
		k = b[off++];
		if (k < 0) {
			sum = sum + (256 + k) * (2 << 15);
		} else {
			sum = sum + k * (2 << 15);
		}
		k = b[off++];
		if (k < 0) {
			sum = sum + (256 + k) * (2 << 7);
		} else {
			sum = sum + k * (2 << 7);
		}
		k = b[off];
		if (k < 0) {
			sum = sum + (256 + k) * 1;
		} else {
			sum = sum + k * 1;
		}
		return sum;
	}

	/**
	 * Chooses the first screen on every start: the name form while the store has fewer than 7
	 * records, otherwise the canvas. GO later switches from the form to the canvas.
	 */
	protected void startApp() throws MIDletStateChangeException {
		System.out.println("StartApp Main Routine");

		try {
			recordStore = RecordStore.openRecordStore("horstants", true);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		try {
			rec_sum = recordStore.getNumRecords();
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}

		// Seven records means the name record exists as well as the six stats.
		if (rec_sum < 7) {
			myDisplay.setCurrent(myForm);
			myForm.addCommand(nameCommand);
			AlertType.WARNING.playSound(myDisplay);
		} else {
			myDisplay.setCurrent(myCanvas);
		}

		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * Runs on the Racer thread. Sends one request to raceURL and acts on the first character of
	 * the reply: 'O' may assign horse number 3 or 4; 'E', 'F' and 'R' set Error_Number 1, 2 or 3
	 * and restore the pet commands; any other first character, 'O' included, ends with RaceCourse
	 * set so Racer starts polling. An exception, such as a failed connection or an empty reply
	 * failing charAt(0), restores the pet commands without setting an error message.
	 */
	public void putDNA(int op) {

		HttpConnection http = null;
		InputStream istrm = null;

		StringBuffer rd = new StringBuffer();

		try {
			myCanvas.repaint();
			System.out.println("DNA connect ..." + "\t");
			// Op 1 asks the server to start a race; any other value uploads the name and the four
			// stats. The name goes into the query in its dotted form. The name form replaces every
			// character on its list, the space among them, with '.'. Its UTF-8 bytes other than
			// letters, digits and '.' are sent as %XX.
			if (op == 1) {
				System.out.println("Network: Request Start.");
				http = (HttpConnection) Connector
						.open(new String(
								raceURL + "id=no&action=start"));
			} else {
				System.out.println("Network: Upload DNA.");
				byte[] nameBytes = myName.getBytes("UTF-8");
				StringBuffer name = new StringBuffer();
				for (int k = 0; k < nameBytes.length; k++) {
					// The mask turns the signed byte into 0 to 255, so b >> 4 and b & 15 each pick
					// one hex digit. Example: a byte of 0xE4 becomes %E4, while 'A', '7' or '.'
					// pass through unchanged.
					char b = (char) (nameBytes[k] & 0xff);
					if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '.') {
						name.append(b);
					} else {
						name.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
					}
				}
				http = (HttpConnection) Connector
						.open(new String(
								raceURL + "id=yes&name="
										+ name + "&fat="
										+ Integer.toString(Horse_Attr_Fat)
										+ "&muscle="
										+ Integer.toString(Horse_Attr_Muscle)
										+ "&power="
										+ Integer.toString(Horse_Attr_Power)
										+ "&spirit="
										+ Integer.toString(Horse_Attr_Spirit)));
			}

			System.out.println("DNA connected.");
			istrm = http.openInputStream();
			System.out.println("Stream opened.");

			System.out.println("Type= "
					+ http.getType());
			// len is only logged; the loop below reads until end of stream whatever the header
			// says.
			int len = (int) http.getLength();
			int ch = 0;
			System.out.println("len= " + len);

			rd.delete(0, 1000); // clear stringbuffer buffering
			// Each byte becomes one char, which is enough for the ASCII code letters and digits
			// checked below.
			while ((ch = istrm.read()) != -1)
				rd.append((char) ch);
			istrm.close();
			http.close();
			System.out.println("close HTTP.");

			String serverResponse = new String(rd.toString());

			System.out.println("Server Response: " + serverResponse);

			// 'O' is the accepted reply; index 3 carries the assigned horse number, so an 'O'
			// reply shorter than four characters throws into the catch.
			if (serverResponse.charAt(0) == 'O') {
				if (serverResponse.charAt(3) == '3') {
					Current_Horse_Number = 3;
					System.out.println("Horse Number 3 Assigned.");
					AlertType.WARNING.playSound(myDisplay);
				}
				if (serverResponse.charAt(3) == '4') {
					Current_Horse_Number = 4;
					System.out.println("Horse Number 4 Assigned.");
					// Horse 4 gets CANCEL instead of START; paint swaps CANCEL for RACING once the
					// race has begun.
					myCanvas.removeCommand(gameCommand);
					myCanvas.addCommand(cancelCommand);
					AlertType.WARNING.playSound(myDisplay);
				}
			}
			// Each rejection branch returns before RaceCourse is set, so Racer stays in its idle
			// loop.
			if (serverResponse.charAt(0) == 'E') {
				System.out.println("Exceed");
				Error_Number = 1;
				Error_CountDown = 20;
				myCanvas.removeCommand(gameCommand);
				myCanvas.removeCommand(startedCommand);
				myCanvas.addCommand(exitCommand);
				myCanvas.addCommand(eatCommand);
				myCanvas.addCommand(sleepCommand);
				myCanvas.addCommand(runCommand);
				myCanvas.addCommand(jumpCommand);
				myCanvas.addCommand(raceCommand);
				myCanvas.addCommand(statusCommand);
				AlertType.WARNING.playSound(myDisplay);
				return;
			}

			if (serverResponse.charAt(0) == 'F') {
				System.out.println("Connection Failed");
				Error_Number = 2;
				Error_CountDown = 20;
				myCanvas.removeCommand(gameCommand);
				myCanvas.removeCommand(startedCommand);
				myCanvas.addCommand(exitCommand);
				myCanvas.addCommand(eatCommand);
				myCanvas.addCommand(sleepCommand);
				myCanvas.addCommand(runCommand);
				myCanvas.addCommand(jumpCommand);
				myCanvas.addCommand(raceCommand);
				myCanvas.addCommand(statusCommand);
				AlertType.WARNING.playSound(myDisplay);
				return;
			}

			if (serverResponse.charAt(0) == 'R') {
				System.out.println("Race already in progress");
				Error_Number = 3;
				Error_CountDown = 20;
				myCanvas.removeCommand(gameCommand);
				myCanvas.removeCommand(startedCommand);
				myCanvas.addCommand(exitCommand);
				myCanvas.addCommand(eatCommand);
				myCanvas.addCommand(sleepCommand);
				myCanvas.addCommand(runCommand);
				myCanvas.addCommand(jumpCommand);
				myCanvas.addCommand(raceCommand);
				myCanvas.addCommand(statusCommand);
				AlertType.WARNING.playSound(myDisplay);
				return;
			}

			// Reached for 'O' and for any other first character not handled above.
			RaceCourse = true;

		} catch (Exception e) {
			System.out.println("Exception reading from http"
					+ e.getMessage());
			// Closes whatever was opened; errors while closing are ignored so the command restore
			// below still runs.
			try {
				if (istrm != null)
					istrm.close();
				if (http != null)
					http.close();
			} catch (Exception ce) {
			}
			myCanvas.removeCommand(gameCommand);
			myCanvas.removeCommand(startedCommand);
			myCanvas.addCommand(exitCommand);
			myCanvas.addCommand(eatCommand);
			myCanvas.addCommand(sleepCommand);
			myCanvas.addCommand(runCommand);
			myCanvas.addCommand(jumpCommand);
			myCanvas.addCommand(raceCommand);
			myCanvas.addCommand(statusCommand);
			AlertType.WARNING.playSound(myDisplay);

		}
	}

	/**
	 * Runs on the event thread; network work is handed to Racer through DNA_Op. Commands without a
	 * branch, RACING and CANCEL among them, reach the final else and set Idle.
	 */
	public void commandAction(Command c, Displayable s) {
		int i = 0;
		int j = 0;
		// Every command resets this counter, so the thresholds in Animator count ticks since the
		// last command.
		Accumlate_Action = 0;
		if (c == statusCommand) {
			// Status toggles between 0 and 3. Animator decrements it once per loop and saves the
			// stats when it is 2. One press therefore shows the panel for about three loops and
			// writes the store once.
			myCanvas.mode = myCanvas.Idle;
			if (StatusIndicator > 0) {
				StatusIndicator = 0;
			} else {
				StatusIndicator = 3;
			}
		} else if (c == eatCommand) {
			myCanvas.mode = myCanvas.Eat;
		} else if (c == exitCommand) {
			notifyDestroyed();
		} else if (c == raceCommand) {
			// Entering a race hides the pet commands and shows START. Racer then uploads the horse
			// with putDNA(2); on an E, F or R reply, or on a failure, it puts the pet commands back.
			RaceStarted = false;
			myCanvas.removeCommand(exitCommand);
			myCanvas.removeCommand(eatCommand);
			myCanvas.removeCommand(sleepCommand);
			myCanvas.removeCommand(runCommand);
			myCanvas.removeCommand(jumpCommand);
			myCanvas.removeCommand(raceCommand);
			myCanvas.removeCommand(statusCommand);
			myCanvas.addCommand(gameCommand);
			DNA_Op = 2;
		} else if (c == sleepCommand) {
			AlertType.WARNING.playSound(myDisplay);
			myCanvas.mode = myCanvas.Sleep;
		} else if (c == runCommand) {
			AlertType.WARNING.playSound(myDisplay);
			myCanvas.mode = myCanvas.Run;
		} else if (c == jumpCommand) {
			AlertType.WARNING.playSound(myDisplay);
			// The jump game offers only HOP. A Jump_CountDown of 3 gives two full jump animations
			// before Animator ends the game.
			hitted_Count = 0;
			myCanvas.removeCommand(exitCommand);
			myCanvas.removeCommand(eatCommand);
			myCanvas.removeCommand(sleepCommand);
			myCanvas.removeCommand(runCommand);
			myCanvas.removeCommand(jumpCommand);
			myCanvas.removeCommand(raceCommand);
			myCanvas.removeCommand(statusCommand);
			myCanvas.addCommand(hopCommand);
			myCanvas.mode = myCanvas.Jump;
			Jump_Indicator = true;
			Jump_CountDown = 3;
		} else if (c == hopCommand) {
			// paint reads this flag when the block reaches position 1 and clears it after every
			// jump frame.
			myCanvas.jumped = true;

		} else if (c == gameCommand) {
			// START hands op 1 to Racer; RaceStarted true lets paint detect the end of the race.
			myCanvas.removeCommand(gameCommand);
			myCanvas.removeCommand(cancelCommand);
			myCanvas.addCommand(startedCommand);
			RaceStarted = true;
			DNA_Op = 1;
		} else if (c == nameCommand) {
			byte[] data = new byte[64];

			// Characters turned into dots. The list ends with '.', so the second pass turns every
			// dot, old or new, into a space.
			char[] replacedChar = { ' ', '~', '`', '!', '@', '#', '$', '%', '&',
					'*', '-', '+', '=', '(', ')', ':', ',', '.' };
			// Twenty dots, so positions past the typed text stay as dots. Example: "Star Bolt"
			// gives myName "Star.Bolt..........." and mySPCName "Star Bolt" padded with spaces to
			// 20.
			char[] mychar = { '.', '.', '.', '.', '.', '.', '.', '.', '.',
					'.', '.', '.', '.', '.', '.', '.', '.', '.', '.', '.' };

			// getChars fills from index 0 and needs an array at least as long as the text, which
			// the field's limit of 20 guarantees.
			myField.getChars(mychar);
			myDisplay.setCurrent(myCanvas);

			for (i = 0; i < 20; i++) {
				for (j = 0; j < 18; j++) {
					if (mychar[i] == replacedChar[j]) {
						mychar[i] = '.';
					}
				}
			}

			myName = new String(mychar);

			for (i = 0; i < 20; i++) {
				for (j = 0; j < 18; j++) {
					if (mychar[i] == replacedChar[j]) {
						mychar[i] = ' ';
					}
				}
			}

			mySPCName = new String(mychar);
			Horse_Attr_Name = myName;

			// Appends the name; after the six records seeded in a fresh store it gets ID 7, the ID
			// get_Record reads.
			try {
				recordStore = RecordStore.openRecordStore("horstants", true);
				byte[] tempByte = Horse_Attr_Name.getBytes();
				Horse_Attr_Name_Rec_ID = recordStore.addRecord(tempByte, 0,
						tempByte.length);
				recordStore.closeRecordStore();
			} catch (RecordStoreException rse) {
				System.err.println(rse.toString());
			}
			AlertType.WARNING.playSound(myDisplay);
			System.out.println("Horse Name REC ID " + Horse_Attr_Name_Rec_ID);
			System.out.println("Command to set NAME " + Horse_Attr_Name);
			System.out.println("HorseName: " + myName);
		} else {
			myCanvas.mode = myCanvas.Idle;
		}
	}

	/**
	 * Draws either the race screen or the pet screen. The pet picture is chosen by frame. Animator
	 * sets frame to the numbers 1 to 19, and the left and right keys step it within 0 to numTests
	 * - 1.
	 */
	static class MainCanvas extends Canvas {
		/**
		 * Mode values Animator compares against to choose a frame list.
		 */
		final int Eat = 1;

		final int Sleep = 2;

		final int Run = 3;

		final int Jump = 4;

		final int Idle = 5;

		/**
		 * Block position in the jump game: 3, 2 and 1 move it toward the horse and 0 means no
		 * block. It is drawn at x = BlockLocation * 25 + 60, so 135, 110 and 85.
		 */
		int BlockLocation = 3;

		boolean hitted = false;

		boolean BlockExist = false;

		/**
		 * Set by HOP and cleared after every jump frame, so one press counts only for the next
		 * jump frame drawn.
		 */
		boolean jumped = false;

		int mode = Idle;

		int frame = 0;

		/**
		 * Upper bound for the arrow keys only: they reach frames 0 to 4.
		 */
		int numTests = 5;

		/**
		 * Row y for each slot in the standings list, rebuilt on each race paint.
		 */
		int align[] = {0, 0, 0, 0};
		
		/**
		 * Pairs of distance and slot index, sorted by paint with the leader first.
		 */
		int sort_number[][] = { {0,0},{0,0},{0,0},{0,0}};
		
		/**
		 * Scratch values for the swap in paint's sort; only meaningful within one paint.
		 */
		int sort_number_temp = 0;
		int sort_number_pos = 0;
		int sortOuter = 0;
		int sortInner = 0;
		
		private final Horse outer;

		MainCanvas(Horse outer) {
			this.outer = outer;
		}

		/**
		 * Runs on the event thread whenever a repaint was requested, by Animator, Racer or the
		 * arrow keys. The race branch returns early, so the error and jump-result counters tick
		 * and show only on the pet screen.
		 */
		public void paint(Graphics g) {

			if (outer.RaceCourse == true) {
				this.clearCanvas(g);
				
				try {
					// Each image is created anew on every paint; a failure is only logged and the
					// rest still draws.
					g.drawImage(Image.createImage(Img.imgracecourse), 6,
							0, Graphics.TOP | Graphics.LEFT);

				} catch (Exception e) {
					System.out.println("Error: " + e.getMessage());
				}

				g.setColor(0, 0, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

				// calculatePosition leaves its result in outer.locX and outer.locY, which must be
				// read before the next call overwrites them.
				calculatePosition(outer.distance_one);
				g.drawString("1", outer.locX, outer.locY, Graphics.TOP
						| Graphics.LEFT);

				calculatePosition(outer.distance_two);
				g.drawString("2", outer.locX, outer.locY, Graphics.TOP
						| Graphics.LEFT);

				calculatePosition(outer.distance_three);
				g.drawString("3", outer.locX, outer.locY, Graphics.TOP
						| Graphics.LEFT);

				calculatePosition(outer.distance_four);
				g.drawString("4", outer.locX, outer.locY, Graphics.TOP
						| Graphics.LEFT);

				// Pairs each distance with its slot, then four bubble passes sort them largest
				// first; the strict < keeps tied slots in slot order. Example: distances 500,
				// 1200, 800, 1200 sort to slots 1, 3, 2, 0, so horse 2 gets row 175, horse 4 row
				// 190, horse 3 row 205 and horse 1 row 220.
				sort_number[0][0] = outer.distance_one;
				sort_number[0][1] = 0;
				sort_number[1][0] = outer.distance_two;
				sort_number[1][1] = 1;
				sort_number[2][0] = outer.distance_three;
				sort_number[2][1] = 2;
				sort_number[3][0] = outer.distance_four;
				sort_number[3][1] = 3;
							
				for ( sortOuter=0;  sortOuter<4; ++ sortOuter ) {
					for( sortInner=0;  sortInner<3; ++ sortInner){
						
						if (sort_number[ sortInner][0] < sort_number[ sortInner+1][0]) {
							
							sort_number_temp = sort_number[ sortInner][0];
							sort_number_pos = sort_number[ sortInner][1];
							sort_number[ sortInner][0] = sort_number[ sortInner+1][0];
							sort_number[ sortInner][1] = sort_number[ sortInner+1][1];
							sort_number[ sortInner+1][0] = sort_number_temp;
							sort_number[ sortInner+1][1] = sort_number_pos;
						}
					}
				}
				align[sort_number[0][1]] = 175;
				align[sort_number[1][1]] = 190;
				align[sort_number[2][1]] = 205;
				align[sort_number[3][1]] = 220;
				
				g.drawString("1 " + outer.name_one + "  " + outer.distance_one, 10, align[0], Graphics.TOP
						| Graphics.LEFT);

				g.drawString("2 " + outer.name_two + "  " + outer.distance_two, 10, align[1], Graphics.TOP
						| Graphics.LEFT);

				g.drawString("3 " + outer.name_three + "  " + outer.distance_three, 10, align[2],
						Graphics.TOP | Graphics.LEFT);

				// putDNA assigns only numbers 3 and 4, so only these two rows can get the marker.
				if (outer.Current_Horse_Number == 3) {
					g.drawString("*", 5, align[2], Graphics.TOP
							| Graphics.LEFT);
				}

				g.drawString("4 " + outer.name_four + "  " + outer.distance_four, 10, align[3],
						Graphics.TOP | Graphics.LEFT);

				if (outer.Current_Horse_Number == 4) {
					g.drawString("*", 5, align[3], Graphics.TOP
							| Graphics.LEFT);
				}

				// race_winner latches the first nonzero announcement, so the banner stays even if
				// later polls send 0.
				if (outer.race_winner == 0){
					outer.race_winner = outer.announced_winner;
				}
				if (outer.race_winner > 0) {
					g.drawString("The WINNER is Number  "
							+ outer.race_winner, 10, 150, Graphics.TOP
							| Graphics.LEFT);
				} else {
					g.drawString("POSITION:", 10, 150, Graphics.TOP
							| Graphics.LEFT);
				}

				// Slot one's first positive distance marks the race as running; horse 4 then swaps
				// CANCEL for RACING.
				if (outer.distance_one > 0 && outer.RaceStarted == false) {
					outer.RaceStarted = true;
					if (outer.Current_Horse_Number == 4) {
						outer.myCanvas.removeCommand(outer.cancelCommand);
						outer.myCanvas.addCommand(outer.startedCommand);
					}
				}

				// The race ends when slot three's name starts with '.' after the start. This
				// returns to the pet screen and clears name_three, the distances and the winner
				// fields for the next race.
				if (outer.name_three.charAt(0) == '.' && outer.RaceStarted == true) {
					outer.myCanvas.removeCommand(outer.gameCommand);
					outer.myCanvas.removeCommand(outer.cancelCommand);
					outer.myCanvas.removeCommand(outer.startedCommand);
					outer.myCanvas.addCommand(outer.exitCommand);
					outer.myCanvas.addCommand(outer.eatCommand);
					outer.myCanvas.addCommand(outer.sleepCommand);
					outer.myCanvas.addCommand(outer.runCommand);
					outer.myCanvas.addCommand(outer.jumpCommand);
					outer.myCanvas.addCommand(outer.raceCommand);
					outer.myCanvas.addCommand(outer.statusCommand);
					outer.RaceCourse = false;
					outer.name_three = "                    ";
					outer.distance_one = 0;
					outer.distance_two = 0;
					outer.distance_three = 0;
					outer.distance_four = 0;
					outer.announced_winner = 0;
					outer.race_winner = 0;
				}
				// Returning here skips the error and jump-result counters below.
				return;

			} else {
				if (outer.StatusIndicator == 0 || outer.StatusIndicator==3) {
					clearCanvas(g);
				}
				if (outer.StatusIndicator > 0) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g.drawString("Horse: " + outer.mySPCName, 10, 5, Graphics.TOP
							| Graphics.LEFT);
					g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g.drawString("Type: Standard", 10, 22, Graphics.TOP
							| Graphics.LEFT);

					// Age is shown divided by 100 with integer division, so the default 5 shows 0
					// and 512 would show 5.
					g.drawString("Age: " + outer.Horse_Attr_Age / 100,
							10, 39, Graphics.TOP | Graphics.LEFT);

					g.drawString("Muscle: " + outer.Horse_Attr_Muscle,
							10, 56, Graphics.TOP | Graphics.LEFT);

					g.drawString("Fat: " + outer.Horse_Attr_Fat, 10, 73,
							Graphics.TOP | Graphics.LEFT);

					g.drawString("Power: " + outer.Horse_Attr_Power, 10, 90,
							Graphics.TOP | Graphics.LEFT);

					g.drawString("Spirit: " + outer.Horse_Attr_Spirit, 10, 107,
							Graphics.TOP | Graphics.LEFT);

				}

				// Frames 1 to 4 come from Eat and Idle, 5 to 7 from Sleep, 8 to 13 from Run and 14
				// to 19 from Jump; frame 0 is only the start value or an arrow-key choice.
				switch (frame) {
				case 0:
					try {
						g.drawImage(Image.createImage(Img.imghorse1), 100, 150,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}

					break;
				case 1:
					try {
						g.drawImage(Image.createImage(Img.imghorse1), 80, 140,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imghappy), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 2:
					try {
						g.drawImage(Image.createImage(Img.imghorse2), 80, 140,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgclose), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 3:
					try {
						g.drawImage(Image.createImage(Img.imghorse3), 80, 140,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imghappy), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 4:
					try {
						g.drawImage(Image.createImage(Img.imghorse4), 80, 140,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgopen), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 5:
					try {
						g.drawImage(Image.createImage(Img.imghorse5), 80, 150,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgclose), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 6:
					try {
						g.drawImage(Image.createImage(Img.imghorse6), 80, 150,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgtired), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 7:
					try {
						g.drawImage(Image.createImage(Img.imghorse7), 80, 150,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgtired), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 8:
					try {
						g.drawImage(Image.createImage(Img.imghorse10), 80, 150,
								Graphics.TOP | Graphics.HCENTER);
						g.drawImage(Image.createImage(Img.imggrass1), 150, 200,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgclose), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 9:
					try {
						g.drawImage(Image.createImage(Img.imghorse9), 80, 150,
								Graphics.TOP | Graphics.HCENTER);
						g.drawImage(Image.createImage(Img.imggrass1), 130, 200,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgopen), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 10:
					try {
						g.drawImage(Image.createImage(Img.imghorse10), 180,
								150, Graphics.TOP | Graphics.HCENTER);
						g.drawImage(Image.createImage(Img.imggrass1), 70, 200,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgclose), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 11:
					try {
						g.drawImage(Image.createImage(Img.imghorse9), 180, 150,
								Graphics.TOP | Graphics.HCENTER);
						g.drawImage(Image.createImage(Img.imggrass1), 100, 200,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					// The shout bubble appears on this run frame after more than 30 ticks without
					// a command.
					if (outer.Accumlate_Action > 30) {

						try {
							g.drawImage(Image.createImage(Img.imgshout),
									190, 50, Graphics.TOP | Graphics.HCENTER);
						} catch (Exception e) {
							System.out.println("Error: " + e.getMessage());
						}
					} else {
						try {
							g.drawImage(Image.createImage(Img.imgopen),
									190, 50, Graphics.TOP | Graphics.HCENTER);
						} catch (Exception e) {
							System.out.println("Error: " + e.getMessage());
						}
					}

					break;

				case 12:
					try {
						g.drawImage(Image.createImage(Img.imghorse9), 180, 150,
								Graphics.TOP | Graphics.HCENTER);
						g.drawImage(Image.createImage(Img.imggrass1), 40, 200,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgclose), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 13:
					try {
						g.drawImage(Image.createImage(Img.imghorse9), 80, 150,
								Graphics.TOP | Graphics.HCENTER);
						g.drawImage(Image.createImage(Img.imggrass1), 20, 210,
								Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					try {
						g.drawImage(Image.createImage(Img.imgopen), 190,
								50, Graphics.TOP | Graphics.HCENTER);
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 14:
					try {
						// locateBlock advances the block on every paint of frames 14 to 19,
						// including repaints not requested by Animator. hitBlock is called twice
						// per frame but reads unchanged state, so both calls agree.
						if (locateBlock()) {
							g.drawImage(Image.createImage(Img.imgblock1), BlockLocation * 25 + 60, 185,
									Graphics.TOP | Graphics.HCENTER);
						}
						if (hitBlock() == 1) {
							hitted = true;
							// A hit drawn in any of the frames 14 to 19 is counted.
							outer.hitted_Count++;
							g.drawImage(Image.createImage(Img.imghorsehit), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgshout), 190,
									50, Graphics.TOP | Graphics.HCENTER);
							AlertType.ERROR.playSound(outer.myDisplay);
						} else if (hitBlock() == 2) {
							hitted = false;
							// A cleared block draws the horse higher, at y 115 instead of 150.
							g.drawImage(Image.createImage(Img.imghorse9), 80, 115,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgopen), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						} else {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse10), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgclose), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						}

						g.drawImage(Image.createImage(Img.imggrass1), 160, 210,
								Graphics.TOP | Graphics.HCENTER);
						// Clearing jumped here means a HOP pressed before this frame is used up
						// even when the block was not at 1.
						jumped = false;
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());
					}
					break;

				case 15:
					try {
						if (locateBlock()) {
							g.drawImage(Image.createImage(Img.imgblock1), BlockLocation * 25 + 60, 185,
									Graphics.TOP | Graphics.HCENTER);
						}
						if (hitBlock() == 1) {
							hitted = true;
							outer.hitted_Count++;
							g.drawImage(Image.createImage(Img.imghorsehit), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgshout), 190,
									50, Graphics.TOP | Graphics.HCENTER);
							AlertType.ERROR.playSound(outer.myDisplay);
						} else if (hitBlock() == 2) {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse9), 80, 115,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgopen), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						} else {
							hitted = false;
							// Frames 15, 17 and 19 draw the other horse picture in the plain case,
							// so the horse alternates from frame to frame.
							g.drawImage(Image.createImage(Img.imghorse9), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgclose), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						}
						g.drawImage(Image.createImage(Img.imggrass1), 160, 210,
								Graphics.TOP | Graphics.HCENTER);

						jumped = false;
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());

					}
					break;

				case 16:
					try {
						if (locateBlock()) {
							g.drawImage(Image.createImage(Img.imgblock1), BlockLocation * 25 + 60, 185,
									Graphics.TOP | Graphics.HCENTER);
						}
						if (hitBlock() == 1) {
							hitted = true;
							outer.hitted_Count++;
							g.drawImage(Image.createImage(Img.imghorsehit), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgshout), 190,
									50, Graphics.TOP | Graphics.HCENTER);
							AlertType.ERROR.playSound(outer.myDisplay);
						} else if (hitBlock() == 2) {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse9), 80, 115,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgopen), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						} else {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse10), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgclose), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						}

						// The grass moves left across the jump frames: x 160, 160, 120, 100, 80
						// and 60 for frames 14 to 19.
						g.drawImage(Image.createImage(Img.imggrass1), 120, 210,
								Graphics.TOP | Graphics.HCENTER);
						jumped = false;
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());

					}
					break;

				case 17:
					try {
						if (locateBlock()) {
							g.drawImage(Image.createImage(Img.imgblock1), BlockLocation * 25 + 60, 185,
									Graphics.TOP | Graphics.HCENTER);
						}
						if (hitBlock() == 1) {
							hitted = true;
							outer.hitted_Count++;
							g.drawImage(Image.createImage(Img.imghorsehit), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgshout), 190,
									50, Graphics.TOP | Graphics.HCENTER);
							AlertType.ERROR.playSound(outer.myDisplay);
						} else if (hitBlock() == 2) {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse9), 80, 115,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgopen), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						} else {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse9), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgclose), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						}
						g.drawImage(Image.createImage(Img.imggrass1), 100, 210,
								Graphics.TOP | Graphics.HCENTER);
						jumped = false;
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());

					}
					break;

				case 18:
					try {
						if (locateBlock()) {
							g.drawImage(Image.createImage(Img.imgblock1), BlockLocation * 25 + 60, 185,
									Graphics.TOP | Graphics.HCENTER);
						}
						if (hitBlock() == 1) {
							hitted = true;
							outer.hitted_Count++;
							g.drawImage(Image.createImage(Img.imghorsehit), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgshout), 190,
									50, Graphics.TOP | Graphics.HCENTER);
							AlertType.ERROR.playSound(outer.myDisplay);
						} else if (hitBlock() == 2) {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse9), 80, 115,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgopen), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						} else {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse10), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgclose), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						}

						g.drawImage(Image.createImage(Img.imggrass1), 80, 210,
								Graphics.TOP | Graphics.HCENTER);
						jumped = false;
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());

					}
					break;

				case 19:
					try {
						if (locateBlock()) {
							g.drawImage(Image.createImage(Img.imgblock1), BlockLocation * 25 + 60, 185,
									Graphics.TOP | Graphics.HCENTER);
						}
						if (hitBlock() == 1) {
							hitted = true;
							outer.hitted_Count++;
							g.drawImage(Image.createImage(Img.imghorsehit), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgshout), 190,
									50, Graphics.TOP | Graphics.HCENTER);
							AlertType.ERROR.playSound(outer.myDisplay);
						} else if (hitBlock() == 2) {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse9), 80, 115,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgopen), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						} else {
							hitted = false;
							g.drawImage(Image.createImage(Img.imghorse9), 60, 150,
									Graphics.TOP | Graphics.HCENTER);
							g.drawImage(Image.createImage(Img.imgclose), 190,
									50, Graphics.TOP | Graphics.HCENTER);
						}
						g.drawImage(Image.createImage(Img.imggrass1), 60, 210,
								Graphics.TOP | Graphics.HCENTER);
						jumped = false;
					} catch (Exception e) {
						System.out.println("Error: " + e.getMessage());

					}
					break;

				}
			}

			g.setColor(0, 0, 0);
			// Error countdown ticks once per pet-screen paint, not per second. Example: a
			// countdown of 20 reaches 0 on the 20th paint, which clears Error_Number before
			// drawing, so the message shows on 19 paints.
			if (outer.Error_Number > 0) {
				outer.Error_CountDown--;
			}
			if (outer.Error_CountDown == 0) {
				outer.Error_Number = 0;
			}

			if (outer.Error_Number == 1) {
				g.drawString("Competitor Limit Exceed,", 10, 50, Graphics.TOP
						| Graphics.LEFT);
				g.drawString("Please Retry Later.", 10, 65, Graphics.TOP
						| Graphics.LEFT);
			} else if (outer.Error_Number == 2) {
				g.drawString("Network Error,", 10, 50, Graphics.TOP
						| Graphics.LEFT);
				g.drawString("Please Check and Retry.", 10, 65, Graphics.TOP
						| Graphics.LEFT);
			} else if (outer.Error_Number == 3) {
				g.drawString("Race already in Progress,", 10, 50, Graphics.TOP
						| Graphics.LEFT);
				g.drawString("Please Check and Retry.", 10, 65, Graphics.TOP
						| Graphics.LEFT);
			}
			
			// Same pattern for the jump result: Animator's countdown of 6 shows it on 5 paints.
			// Highlight_Value above 0 means a block was hit.
			if (outer.Highlight_Number > 0) {
				outer.Highlight_CountDown--;
			}
			if (outer.Highlight_CountDown == 0) {
				outer.Highlight_Number = 0;
			}
			if (outer.Highlight_Number == 1) {

				if (outer.Highlight_Value > 0) {
					g.drawString("JUMP Failed", 10, 65, Graphics.TOP
							| Graphics.LEFT);
				} else {
					g.drawString("JUMP Passed!!", 10, 65, Graphics.TOP
							| Graphics.LEFT);
				}
			}
						
		}

		/**
		 * Maps a distance to a point on a loop track in outer.locX and outer.locY: top straight to
		 * 1000 (x 70 to 170 at y 19), right bend to 2000 (out to x 220 at 1500, back to x 170 at y
		 * 119), bottom straight to 3000 (x 170 to 70), left bend to 4000 (out to x 20 at 3500,
		 * back to x 70 at y 19). Example: 1750 gives step 75, y 94 and x 195.
		 */
		void calculatePosition(int Distance) {
			int step = 0;
			if (Distance <= 1000) {
				outer.locX = 70 + Distance / 10;
				outer.locY = 19;
			} else if (Distance > 1000 && Distance <= 1500) {
				step = (Distance - 1000) / 10;
				outer.locY = 19 + (Distance - 1000) / 10;
				outer.locX = 170 + step;
			} else if (Distance > 1500 && Distance <= 2000) {
				step = (Distance - 1000) / 10;
				outer.locY = 19 + (Distance - 1000) / 10;
				outer.locX = 220 - (step - 50);
			} else if (Distance > 2000 && Distance <= 3000) {
				outer.locX = 170 - (Distance - 2000) / 10;
				outer.locY = 119;
			} else if (Distance > 3000 && Distance <= 3500) {
				step = (Distance - 3000) / 10;
				outer.locY = 119 - step;
				outer.locX = 70 - step;
			} else if (Distance > 3500) {
				step = (Distance - 3000) / 10;
				outer.locY = 119 - step;
				outer.locX = 20 + (step - 50);
			}

		}

		/**
		 * Judges the block at position 1: 1 for a hit when jumped is false, 2 for a clear jump
		 * when it is true; any other position gives 0. It only reads state, so two calls in one
		 * frame agree.
		 */
		private int hitBlock() {
			if (BlockLocation == 1) {
				if (!jumped) {
					return 1;
				} else {
					return 2;
				}
			} else {
				return 0;
			}
		}

		/**
		 * Advances the block one step per call and returns whether it is visible. From no block it
		 * appears at 3, moves to 2 and 1, then reaches 0 and disappears, so it cycles every four
		 * calls: 3, 2, 1, none. A jump animation has six frames, so the block's phase shifts by
		 * two between animations.
		 */
		private boolean locateBlock() {

			if (BlockExist) {
				BlockLocation--;
				if (BlockLocation <= 0) {
					BlockExist = false;
				}
			} else {
				BlockExist = true;
				BlockLocation = 3;
			}
			if (BlockExist) {
				return true;
			} else {
				return false;
			}

		}

		private void showStatus(Graphics g) {

		}

		/**
		 * Fills the whole canvas white and leaves the colour set to white for the code that
		 * follows.
		 */
		private void clearCanvas(Graphics g) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());

		}

		public void keyPressed(int key) {
			int action = 0;
			try {
				action = getGameAction(key);
			} catch (Exception e) {
				// unmapped key: action stays 0
			}

			// Left and right step the frame by hand; Animator overwrites it on its next frame.
			if (action == Canvas.LEFT) { // left
				if (frame > 0) {
					--frame;
					repaint();
				}
			} else if (action == Canvas.RIGHT) { // right
				if (frame + 1 < numTests) {
					++frame;
					repaint();
				}
			}
		}

	}

	/**
	 * Game clock thread: each loop plays the current mode's frame list at one frame per second,
	 * then changes the stats. The mode is read once per loop, so a new command takes effect after
	 * the current sequence ends. It skips repaints while RaceCourse is true, leaving the race
	 * screen to Racer, but the stats keep changing.
	 */
	static class Animator extends Thread {
		boolean gameOver;

		/**
		 * Frame lists per mode; their lengths set how long one loop takes: Idle 2 s, Sleep 5 s,
		 * Eat, Run and Jump 6 s.
		 */
		int IdleAction[] = { 1, 2 };

		int SleepAction[] = { 5, 6, 7, 6, 5 };

		int EatAction[] = { 1, 2, 3, 4, 3, 2 };

		int RunAction[] = { 8, 9, 11, 10, 12, 13 };

		int JumpAction[] = { 14, 15, 16, 17, 18, 19 };

		private final Horse outer;

		public Animator(Horse outer) {
			this.outer = outer;
			gameOver = false;
		}

		public void run() {

			int i = 0;
			while (!gameOver) {
				// The status command's 3 becomes 2 on this loop's decrement, so the save runs at
				// the start of the following loop while the panel is still shown.
				if (outer.StatusIndicator == 2) {
					Update_Record();
				}
				if (outer.StatusIndicator > 0) {
					outer.StatusIndicator = outer.StatusIndicator - 1;
				}
				if (outer.myCanvas.mode == outer.myCanvas.Eat) {
					for (i = 0; i < EatAction.length; ++i) {
						outer.myCanvas.frame = EatAction[i];
						if (outer.RaceCourse == false)
							outer.myCanvas.repaint();
						try {
							sleep(1000); // sleep = 1 second
						} catch (Exception e) {
							return;
						}
					}
					// Eating after more than 40 ticks without a command costs power and spirit,
					// floored at 0, and adds fat while fat is above 0; otherwise it only adds fat.
					if (outer.Accumlate_Action > 40) {
						if (outer.Horse_Attr_Power > 0)
							outer.Horse_Attr_Power--;
						if (outer.Horse_Attr_Spirit > 0)
							outer.Horse_Attr_Spirit--;
						if (outer.Horse_Attr_Fat > 0)
							outer.Horse_Attr_Fat++;
					} else {
						outer.Horse_Attr_Fat++;
					}
					// Eat, Sleep and Idle age the horse and count one tick per whole sequence.
					outer.Horse_Attr_Age++;
					outer.Accumlate_Action++;

				} else if (outer.myCanvas.mode == outer.myCanvas.Sleep) {
					for (i = 0; i < SleepAction.length; ++i) {
						outer.myCanvas.frame = SleepAction[i];
						if (outer.RaceCourse == false)
							outer.myCanvas.repaint();
						try {
							sleep(1000); // sleep = 1 second
						} catch (Exception e) {
							return;
						}
					}

					// Sleep rewards a recent command: up to 50 ticks it raises power and spirit;
					// from 51 to 90 it lowers muscle and adds fat; past 90 it lowers power and
					// spirit.
					if (outer.Accumlate_Action > 90) {
						if (outer.Horse_Attr_Power > 0)
							outer.Horse_Attr_Power--;
						if (outer.Horse_Attr_Spirit > 0)
							outer.Horse_Attr_Spirit--;
					} else if (outer.Accumlate_Action > 50) {
						if (outer.Horse_Attr_Muscle > 0)
							outer.Horse_Attr_Muscle--;
						outer.Horse_Attr_Fat++;
					} else {
						outer.Horse_Attr_Power++;
						outer.Horse_Attr_Spirit++;
					}

					outer.Horse_Attr_Age++;
					outer.Accumlate_Action++;
				} else if (outer.myCanvas.mode == outer.myCanvas.Idle) {
					for (i = 0; i < IdleAction.length; ++i) {
						outer.myCanvas.frame = IdleAction[i];
						if (outer.RaceCourse == false)
							outer.myCanvas.repaint();
						try {
							sleep(1000); // sleep = 1 second
						} catch (Exception e) {
							return;
						}
					}

					outer.Horse_Attr_Age++;
					outer.Accumlate_Action++;
				} else if (outer.myCanvas.mode == outer.myCanvas.Run) {

					for (i = 0; i < RunAction.length; ++i) {
						outer.myCanvas.frame = RunAction[i];
						if (outer.RaceCourse == false)
							outer.myCanvas.repaint();
						try {
							sleep(1000); // sleep = 1 second
						} catch (Exception e) {
							return;
						}
						// Run changes stats, ages the horse and counts a tick after every frame,
						// so it reaches the thresholds six times as fast as the other modes. Up to
						// 30 ticks: fat down, muscle and power up; 31 to 50: fat down only; past
						// 50: fat down, or muscle when fat is 0, and power down.
						if (outer.Accumlate_Action > 50) {
							if (outer.Horse_Attr_Fat > 0) {
								outer.Horse_Attr_Fat--;
							} else if (outer.Horse_Attr_Muscle > 0) {
								outer.Horse_Attr_Muscle--;
							}
							if (outer.Horse_Attr_Power > 0) {
								outer.Horse_Attr_Power--;
							}
						} else if (outer.Accumlate_Action > 30) {
							if (outer.Horse_Attr_Fat > 0) {
								outer.Horse_Attr_Fat--;
							}
						} else {
							if (outer.Horse_Attr_Fat > 0) {
								outer.Horse_Attr_Fat--;
							}
							outer.Horse_Attr_Muscle++;
							outer.Horse_Attr_Power++;
						}
						outer.Horse_Attr_Age++;
						outer.Accumlate_Action++;
					}
				} else if (outer.myCanvas.mode == outer.myCanvas.Jump) {
					// The count drops once per loop; the loop that reaches 0 ends the game without
					// playing frames.
					if (outer.Jump_Indicator == true) {
						outer.Jump_CountDown--;
					}
					if (outer.Jump_CountDown == 0) {

						outer.Jump_Indicator = false;
						outer.myCanvas.mode = outer.myCanvas.Idle;
						outer.myCanvas.removeCommand(outer.hopCommand);
						outer.myCanvas.addCommand(outer.exitCommand);
						outer.myCanvas.addCommand(outer.eatCommand);
						outer.myCanvas.addCommand(outer.sleepCommand);
						outer.myCanvas.addCommand(outer.runCommand);
						outer.myCanvas.addCommand(outer.jumpCommand);
						outer.myCanvas.addCommand(outer.raceCommand);
						outer.myCanvas.addCommand(outer.statusCommand);

						// The result shows for 5 pet-screen paints; any hit costs 10 spirit when
						// spirit is above 10, and a game with no hits adds 100.
						outer.Highlight_CountDown = 6;
						outer.Highlight_Number = 1;
						outer.Highlight_Value = outer.hitted_Count;

						if (outer.hitted_Count > 0) {
							if (outer.Horse_Attr_Spirit > 10) {
								outer.Horse_Attr_Spirit = outer.Horse_Attr_Spirit - 10;
							}
						} else {
							outer.Horse_Attr_Spirit = outer.Horse_Attr_Spirit + 100;
						}

					}
					if (outer.Jump_CountDown > 0) {
						for (i = 0; i < JumpAction.length; ++i) {
							outer.myCanvas.frame = JumpAction[i];
							if (outer.RaceCourse == false)
								outer.myCanvas.repaint();
							try {
								sleep(1000); // sleep = 1 second
							} catch (Exception e) {
								return;
							}
						}
					}
				}

			}
		}

		/**
		 * Rewrites the whole store from the current fields: delete, recreate, then append type,
		 * age, fat, muscle, power, spirit and the dotted name. A recreated store numbers them 1 to
		 * 7 in that order, matching get_Record. All steps share one try, so a failure keeps the
		 * records written so far and skips the rest.
		 */
		void Update_Record() {
			byte[] data = new byte[64];
			System.out.println("Update TYPE ID" + outer.Horse_Attr_Type_Rec_ID);
			System.out.println("Update AGE ID" + outer.Horse_Attr_Age_Rec_ID);
			System.out.println("Update FAT ID" + outer.Horse_Attr_Fat_Rec_ID);
			System.out.println("Update MUSCLE ID"
					+ outer.Horse_Attr_Muscle_Rec_ID);
			System.out.println("Update POWER ID" + outer.Horse_Attr_Power_Rec_ID);
			System.out.println("Update SPIRIT ID"
					+ outer.Horse_Attr_Spirit_Rec_ID);
			try {
				System.out.println("Update Database");
				RecordStore.deleteRecordStore("horstants");
				outer.recordStore = RecordStore.openRecordStore("horstants", true);
				data[0] = (byte) 'I';
				asBytes(outer.Horse_Attr_Type, data, 1);
				outer.Horse_Attr_Type_Rec_ID = outer.recordStore.addRecord(data, 0,
						data.length);
				System.out.println("Update TYPE " + outer.Horse_Attr_Type);

				data[0] = (byte) 'I';
				asBytes(outer.Horse_Attr_Age, data, 1);
				outer.Horse_Attr_Age_Rec_ID = outer.recordStore.addRecord(data, 0,
						data.length);
				System.out.println("Update AGE " + outer.Horse_Attr_Age);

				data[0] = (byte) 'I';
				asBytes(outer.Horse_Attr_Fat, data, 1);
				outer.Horse_Attr_Fat_Rec_ID = outer.recordStore.addRecord(data, 0,
						data.length);
				System.out.println("Update FAT " + outer.Horse_Attr_Fat);

				data[0] = (byte) 'I';
				asBytes(outer.Horse_Attr_Muscle, data, 1);
				outer.Horse_Attr_Muscle_Rec_ID = outer.recordStore.addRecord(data,
						0, data.length);
				System.out.println("Update MUSCLE " + outer.Horse_Attr_Muscle);

				data[0] = (byte) 'I';
				asBytes(outer.Horse_Attr_Power, data, 1);
				outer.Horse_Attr_Power_Rec_ID = outer.recordStore.addRecord(data,
						0, data.length);
				System.out.println("Update POWER " + outer.Horse_Attr_Power);

				data[0] = (byte) 'I';
				asBytes(outer.Horse_Attr_Spirit, data, 1);
				outer.Horse_Attr_Spirit_Rec_ID = outer.recordStore.addRecord(data,
						0, data.length);
				System.out.println("Update SPIRIT " + outer.Horse_Attr_Spirit);

				// Stores myName in the platform default encoding, as the name form does.
				byte[] namebuffer = outer.myName.getBytes();

				outer.Horse_Attr_Name_Rec_ID = outer.recordStore.addRecord(namebuffer,
						0, namebuffer.length);
				System.out.println("Update NAME " + outer.Horse_Attr_Name);

				outer.recordStore.closeRecordStore();
			} catch (RecordStoreException rse) {
				System.err.println(rse.toString());
			}
		}
	}

	/**
	 * Race poller. Each loop first runs the putDNA op that RACE! or START asked for. While
	 * RaceCourse is false it only sleeps 10 ms per loop. While it is true, it fetches standings,
	 * updates the name and distance fields, repaints and waits one second.
	 */
	static class Racer extends Thread {
		private final Horse outer;

		public Racer(Horse outer) {
			this.outer = outer;
		}

		/**
		 * http, istrm and rd live across loops; rd is emptied before each reply is read.
		 */
		public void run() {
			HttpConnection http = null;
			InputStream istrm = null;
			StringBuffer rd = new StringBuffer();

			while (true) {
				// DNA_Op is copied and zeroed before putDNA runs, so each request is sent once.
				// putDNA runs before the RaceCourse check, so an accepted request starts polling
				// in the same loop.
				if (outer.DNA_Op > 0) {
					int op = outer.DNA_Op;
					outer.DNA_Op = 0;
					outer.putDNA(op);
				}

				if (outer.RaceCourse == false) {
					try {
						// The 10 ms sleep keeps the idle loop from spinning while still picking up
						// DNA_Op quickly.
						sleep(10);
					} catch (Exception e) {
						System.out.println("RaceCourse thread exception"
								+ e.getMessage());
					}
				} else {
					// The reply must be at least 97 characters, with digits in every digit field,
					// or parsing throws. The catch logs the error, closes the connection and waits
					// a second before the next poll.
					try {

						System.out.println("HTTP connect ..." + "\t");

						http = (HttpConnection) Connector
								.open(new String(
										outer.raceURL + "id=no&id2=0"));
						System.out.println("HTTP connected.");
						istrm = http.openInputStream();
						System.out.println("Stream opened.");
						System.out
								.println("Type= "
										+ http.getType());
						int len = (int) http.getLength();
						int ch = 0;

						System.out.println("len= " + len);

						// delete clamps its end to the current length, so a reply of up to 1000
						// characters is fully cleared here.
						rd.delete(0, 1000); // clear stringbuffer buffering
						while ((ch = istrm.read()) != -1)
							rd.append((char) ch);
						istrm.close();
						http.close();
						System.out.println("close HTTP");

						String serverResponse = new String(rd.toString());
						System.out.println(serverResponse);

						// fixed-width response: winner digit, then four
						// 20-char names each followed by a 4-digit distance

						outer.announced_winner = Integer.valueOf(
								serverResponse.substring(0, 1)).intValue();

						// Names keep their padding, 20 characters each; paint checks the first
						// character of name_three for '.' to end the race.
						outer.name_one = serverResponse.substring(1, 21);
						outer.name_two = serverResponse.substring(25, 45);
						outer.name_three = serverResponse.substring(49, 69);
						outer.name_four = serverResponse.substring(73, 93);
						System.out.println(outer.name_one);
						System.out.println(outer.name_two);
						System.out.println(outer.name_three);
						System.out.println(outer.name_four);

						// Example: if characters 21 to 24 are "0350", distance_one becomes 350.
						outer.distance_one = Integer.valueOf(
								serverResponse.substring(21, 25)).intValue();
						outer.distance_two = Integer.valueOf(
								serverResponse.substring(45, 49)).intValue();
						outer.distance_three = Integer.valueOf(
								serverResponse.substring(69, 73)).intValue();
						outer.distance_four = Integer.valueOf(
								serverResponse.substring(93, 97)).intValue();

						System.out.println(outer.distance_one);
						System.out.println(outer.distance_two);
						System.out.println(outer.distance_three);
						System.out.println(outer.distance_four);

						// Animator skips its repaints during the race, so this request is what
						// refreshes the race screen once per poll.
						outer.myCanvas.repaint();
						AlertType.ERROR.playSound(outer.myDisplay);

						// Sleeping here and again in the catch keeps the poll rate near one per
						// second on both success and failure.
						sleep(1000);

					}

					catch (Exception e) {
						System.out.println("Exception reading from http"
								+ e.getMessage());
						try {
							if (istrm != null)
								istrm.close();
							if (http != null)
								http.close();
							sleep(1000);
						} catch (Exception ce) {
						}
					}

				}

			}

		}
	}
}
