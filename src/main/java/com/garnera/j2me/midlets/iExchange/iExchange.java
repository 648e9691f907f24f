/*
 * A currency-conversion MIDlet. The constructor styles the look and feel, picks a locale string
 * set, and prepares a warning form with a progress gauge plus a splash alert. On AGREE, MyThread
 * builds the main ComponentScreen in the background and then shows it: from/to list boxes, a rate
 * split into integer and decimal fields, an amount split the same way, and a result field. CALC
 * multiplies amount by rate into the result field and starts SaveRateThread, which writes the
 * edited rate and its reciprocal into the shared static CurrencyRate.currencyrate table. Spinning
 * either list box reloads the rate fields from that table, and MyComponentScreen normalizes number
 * fields as focus moves up or down.
 */
package com.garnera.j2me.midlets.iExchange;

import com.garnera.iden.math.Float;
import com.garnera.j2me.midlets.CalculatorSuite.HotKeyListBox;
import com.garnera.j2me.midlets.CalculatorSuite.ListBox;
import com.garnera.j2me.midlets.CalculatorSuite.ResultField;
import com.garnera.j2me.midlets.CalculatorSuite.Title;
import com.motorola.iden.lnf.ColorPalette;
import com.motorola.iden.lnf.LookAndFeel;
import com.motorola.iden.lnf.LookAndFeelEngine;
import com.motorola.iden.lnf.LookAndFeelException;
import com.motorola.lwt.ComponentListener;
import com.motorola.lwt.ComponentScreen;
import com.motorola.lwt.ImageLabel;
import com.motorola.lwt.TextComponent;
import com.motorola.lwt.TextField;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class iExchange extends MIDlet implements CommandListener,
		ComponentListener {
	/**
	 * Null until MyThread runs createMainScreen; commandAction tests it so AGREE starts the build
	 * at most once.
	 */
	public Displayable		mainScreen;

	private Display			display;
	private iExchangeLanguage				language;
	private Form			form;
	private Gauge			gauge;
	private Image			splashImage;
	private Alert			mySplash;
	private MyThread		mythread;
	private Command			exitCommand;
	private Command			agreeCommand;
	private Command			calcCommand;
	private CurrencyRate	cr;
	private TextField		tfamount;
	private TextField		tfrate;
	private TextField		tfamountd;
	private TextField		tfrated;
	private HotKeyListBox	lbfrom;
	private HotKeyListBox	lbto;
	private ResultField		rs;
	/**
	 * Stays false until the first pauseApp, so startApp shows the splash and warning only on the
	 * first start and otherwise just re-shows the current screen.
	 */
	private boolean			isPause	= false;

	public iExchange() {
		setFormLookAndFeel();
		// Runs before any command or form label below is read from iExchangeLanguage.
		initLanguage();
		display = Display.getDisplay(this);
		exitCommand = new Command(iExchangeLanguage.COMMAND_EXIT, Command.EXIT, 2);
		agreeCommand = new Command(iExchangeLanguage.COMMAND_AGREE, Command.OK, 1);
		calcCommand = new Command(iExchangeLanguage.COMMAND_CALC, Command.OK, 1);

		// The same instance is passed as both constructor arguments; a Thread can be started only
		// once, which the AGREE branch of commandAction respects.
		mythread = new MyThread(this, this);

		form = new Form(iExchangeLanguage.TITLE_READ);
		// Non-interactive gauge that starts at 0 with a maximum of half the currencyname length;
		// setGaugeValue is the only method here that moves it.
		gauge = new Gauge("", false, CurrencyRate.currencyname.length / 2, 0);
		form.append(new StringItem(iExchangeLanguage.WARNING_TITLE, iExchangeLanguage.WARNING));
		form.append(gauge);
		form.addCommand(agreeCommand);
		form.addCommand(exitCommand);
		form.setCommandListener(this);

		try {
			splashImage = Image.createImage("/com/garnera/j2me/midlets/CalculatorSuite/splash.png");
		}
		catch (IOException e) {
			System.err.println(e.toString());
		}
		// If loading the splash failed, splashImage is still null and the alert is built without
		// an image.
		mySplash = new Alert(null, null, splashImage, null);
		// Shown for 1500 ms; startApp passes form as the next displayable, so the warning form
		// follows the splash.
		mySplash.setTimeout(1500);
	}

	/**
	 * Must complete before calc, setCurrencyRate or SaveRateThread run, since they dereference the
	 * fields created here; cr is created first, before any widget.
	 */
	private void createMainScreen() {
		cr = new CurrencyRate(this);
		mainScreen = new MyComponentScreen(this);
		mainScreen.setCommandListener(this);
		mainScreen.addCommand(exitCommand);
		mainScreen.addCommand(calcCommand);
		ImageLabel tmpAmountDot = new ImageLabel(null, null, ".");
		ImageLabel tmpRateDot = new ImageLabel(null, null, ".");

		Title title = new Title(iExchangeLanguage.TITLE_1);
		title.setFont(iExchangeProperty.iEXCHANGE_TITLE_FONT);

		((ComponentScreen) mainScreen).add(title);

		// from

		lbfrom = new HotKeyListBox(CurrencyRate.currencyname);
		lbfrom.setFont(iExchangeProperty.iEXCHANGE_TITLE_FONT);
		// The x offset right-aligns the box with a one-pixel margin: with screen width 128 and
		// preferred width 60 the left edge is 67.
		lbfrom.setLeftEdge(0, ((ComponentScreen) mainScreen).getWidth() - lbfrom.getPreferredWidth() - 1);
		lbfrom.setTopEdge(11, 7);
		((ComponentScreen) mainScreen).add(lbfrom);
		lbfrom.setComponentListener(this);

		int fh = lbfrom.getPreferredHeight();
		ImageLabel tmpfrom = new ImageLabel(null, null, iExchangeLanguage.FROM);
		tmpfrom.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_LABEL_FONT);
		int h = tmpfrom.getPreferredHeight();
		tmpfrom.setLeftEdge(0, 1);
		// Centers the label vertically against the list box and adds one pixel: fh 20 and h 12
		// give (20 - 12) / 2 + 1 = 5.
		tmpfrom.setTopEdge(9, (fh - h) / 2 + 1);
		((ComponentScreen) mainScreen).add(tmpfrom);

		// to

		lbto = new HotKeyListBox(CurrencyRate.currencyname);
		lbto.setFont(iExchangeProperty.iEXCHANGE_TITLE_FONT);
		lbto.setLeftEdge(0, ((ComponentScreen) mainScreen).getWidth() - lbto.getPreferredWidth() - 1);
		lbto.setTopEdge(11, 8);

		((ComponentScreen) mainScreen).add(lbto);
		lbto.setComponentListener(this);
		fh = lbto.getPreferredHeight();
		ImageLabel tmpto = new ImageLabel(null, null, iExchangeLanguage.TO);
		tmpto.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_LABEL_FONT);
		h = tmpto.getPreferredHeight();
		tmpto.setLeftEdge(0, 1);
		tmpto.setTopEdge(9, (fh - h) / 2 + 1);
		((ComponentScreen) mainScreen).add(tmpto);

		// rate
		tfrate = new TextField("", 4);
		tfrated = new TextField("", 4);
		tfrate.setLengthLimit(4);
		tfrated.setLengthLimit(4);
		tfrate.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_FONT);
		tfrated.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_FONT);
		// Leaves room for the decimal field plus a 5-pixel gap on the right; tmpRateDot is placed
		// at the start of that gap to show the decimal point.
		tfrate.setLeftEdge(0, ((ComponentScreen) mainScreen).getWidth() - tfrate.getPreferredWidth()
				- tfrated.getPreferredWidth() - 5);
		tfrate.setTopEdge(11, 8);
		tfrate.setJustification(2);
		tfrate.setConstraint(3);
		((ComponentScreen) mainScreen).add(tfrate);

		tfrated.setLeftEdge(0, ((ComponentScreen) mainScreen).getWidth() - tfrated.getPreferredWidth() - 1);
		tfrated.setTopEdge(9, 0);
		tfrated.setJustification(0);
		tfrated.setConstraint(3);
		((ComponentScreen) mainScreen).add(tfrated);

		h = tfrated.getPreferredHeight();
		tmpfrom = new ImageLabel(null, null, iExchangeLanguage.RATE);
		tmpfrom.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_LABEL_FONT);
		fh = tmpfrom.getPreferredHeight();
		tmpfrom.setLeftEdge(0, 1);
		tmpfrom.setTopEdge(9, (h - fh) / 2 + 1);
		((ComponentScreen) mainScreen).add(tmpfrom);

		tmpRateDot.setLeftEdge(0, ((ComponentScreen) mainScreen).getWidth() - tfrated.getPreferredWidth()
				- 5);
		tmpRateDot.setTopEdge(9, 0);
		((ComponentScreen) mainScreen).add(tmpRateDot);

		// amount
		tfamount = new TextField("0", 7);
		tfamountd = new TextField("00", 2);
		tfamount.setLengthLimit(7);
		tfamountd.setLengthLimit(2);
		tfamount.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_FONT);
		tfamountd.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_FONT);
		tfamount.setLeftEdge(0, ((ComponentScreen) mainScreen).getWidth() - tfamount.getPreferredWidth()
				- tfamountd.getPreferredWidth() - 5);
		tfamount.setTopEdge(11, 6);
		tfamount.setJustification(2);
		tfamount.setConstraint(3);
		((ComponentScreen) mainScreen).add(tfamount);

		tfamountd.setLeftEdge(0, ((ComponentScreen) mainScreen).getWidth() - tfamountd.getPreferredWidth()
				- 1);
		tfamountd.setTopEdge(9, 0);
		tfamountd.setJustification(0);
		tfamountd.setConstraint(3);
		((ComponentScreen) mainScreen).add(tfamountd);

		h = tfamountd.getPreferredHeight();
		tmpfrom = new ImageLabel(null, null, iExchangeLanguage.AMOUNT);
		tmpfrom.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_LABEL_FONT);
		fh = tmpfrom.getPreferredHeight();
		tmpfrom.setLeftEdge(0, 1);
		tmpfrom.setTopEdge(9, (h - fh) / 2 + 1);
		((ComponentScreen) mainScreen).add(tmpfrom);

		tmpAmountDot.setLeftEdge(0, ((ComponentScreen) mainScreen).getWidth()
				- tfamountd.getPreferredWidth() - 5);
		tmpAmountDot.setTopEdge(9, 0);
		((ComponentScreen) mainScreen).add(tmpAmountDot);

		// Called only after both list boxes and both rate fields exist, so the rate fields show
		// the table entry for the initial selections.
		setCurrencyRate();

		rs = new ResultField("0.00");
		rs.setTopEdge(11, 6);
		((ComponentScreen) mainScreen).add(rs);
		rs.setFont(iExchangeProperty.iEXCHANGE_RESULT_FONT);

		((ComponentScreen) mainScreen).setFocusFirst();
	}

	public void startApp() throws MIDletStateChangeException {
		if (isPause == false) {
			// The two-argument setCurrent shows the splash alert, then switches to the form when
			// it times out.
			display.setCurrent(mySplash, form);
		}
		else {
			display.setCurrent(display.getCurrent());
		}
	}

	public void pauseApp() {
		isPause = true;
	}

	/**
	 * Drops references before notifyDestroyed on the EXIT path; setGaugeValue checks gauge for
	 * null because of this.
	 */
	public void destroyApp(boolean unconditional) {
		display = null;
		mainScreen = null;
		form = null;
		gauge = null;
		mythread = null;
		language = null;
		exitCommand = null;
		agreeCommand = null;
	}

	public void commandAction(Command c, Displayable s) {
		if (c == agreeCommand) {
			// A second AGREE while the screen is still being built, or after, starts nothing.
			if (!mythread.isAlive() && mainScreen == null) {
				mythread.start();
			}
		}
		else if (c == calcCommand) {
			// calc runs first and may reset the rate fields to 1.0000, so the thread started next
			// reads and saves the values calc left.
			calc();
			SaveRateThread srt = new SaveRateThread(this);
			srt.start();

		}
		else if (c == exitCommand) {
			destroyApp(true);
			notifyDestroyed();
		}
	}

	private void calc() {
		// Joins the split fields with a dot: amount "12" and "50" give "12.50"; rate "1" and
		// "2345" give "1.2345".
		String amount = tfamount.getText() + "." + tfamountd.getText();
		String rate = tfrate.getText() + "." + tfrated.getText();
		// When both lists select the same currency, any rate other than 1.0000 is replaced by
		// 1.0000 and an error alert is shown; the multiplication below still runs, so the result
		// equals the amount.
		if ((lbfrom.getSelection() == lbto.getSelection())
				&& (!rate.equals("1.0000"))) {
			Image img = null;
			tfrate.setText("1");
			tfrated.setText("0000");
			rate = "1.0000";
			try {
				String path = "/com/garnera/j2me/midlets/CalculatorSuite/Error.png";
				img = Image.createImage(path);
			}
			catch (Exception e) {
				System.out.println("iExchangeCalc::image is not created." + e);
			}
			Alert alert = new Alert(iExchangeLanguage.INPUT_ERROR, iExchangeLanguage.CANNOTSAVE,
					img, AlertType.ERROR);
			alert.setTimeout(3000);
			AlertType.ERROR.playSound(display);
			setAlertLookAndFeel();
			display.setCurrent(alert, display.getCurrent());
		}
		try {
			// Precision is static state also changed by formatDecimalNumber and SaveRateThread, so
			// it is set right before each multiply.
			Float.setPrecision(2);
			String ms = Float.multiply(amount, rate);

			// A product too wide in pixels for the result area is replaced by the INPUT_ERROR text
			// rather than drawn cut off.
			if (rs.getFont().stringWidth(ms) > rs.getResultWidth()) {
				ms = iExchangeLanguage.INPUT_ERROR;
			}
			rs.setResult(ms);
		}
		catch (Exception e) {
			// Any exception from Float, such as on an unparsable field, shows INPUT_ERROR in the
			// result field.
			System.out.println("Calc exception = " + e);
			rs.setResult(iExchangeLanguage.INPUT_ERROR);
		}

	}

	/**
	 * Normalizes an integer field in place and returns the text written: empty or non-digit input
	 * becomes "0", and digits go through Integer to drop leading zeros, so "007" becomes "7"; a
	 * parse exception also yields "0".
	 */
	private String formatNumber(TextComponent tf) {
		String s;
		try {
			if (isNotANumber(tf.getText())) { // tf.getText() is not number
				s = "0";
			}
			else {
				s = (new Integer(tf.getText()).toString());
			}

		}
		catch (Exception e) {
			s = "0";
		}
		tf.setText(s);
		return s;
	}

	/**
	 * Rewrites a fraction field to exactly its length limit of digits by parsing "0." + text with
	 * precision equal to that limit, then taking the characters after the leading "0."; for limit
	 * 2 these are indexes 2 and 3 of the Float's text. The caller's precision is restored
	 * afterwards.
	 */
	private String formatDecimalNumber(TextComponent tf) {
		String s = tf.getText();
		int p = Float.getPrecision();
		Float.setPrecision(tf.getLengthLimit());
		if (isNotANumber(s)) {
			s = "0";
		}
		Float tmpFloat = new Float("0." + s);
		String temp = tmpFloat.toString();
		tf.setText(temp.substring(2, 2 + tf.getLengthLimit()));
		Float.setPrecision(p);
		return temp.substring(2, 2 + tf.getLengthLimit());
	}

	/**
	 * True for null, empty, or any character outside '0' to '9', so "-1" and "1.5" both count as
	 * not a number.
	 */
	private boolean isNotANumber(String str) {
		if ((str == null) || (str.length() <= 0)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) < '0') || (str.charAt(i) > '9')) {
				return true;
			}
		}
		return false;
	}

	private void initLanguage() {
		try {
			String lan = System.getProperty("microedition.locale");
			// System.getProperty returns null when the locale is not defined; startsWith then
			// throws and the catch falls back to English.
			if (lan.startsWith("es")) {
				language = new iExchangeSpanish();
			}
			else if (lan.startsWith("pt")) {
				language = new iExchangePortuguese();
			}
			else if (lan.startsWith("fr")) {
				language = new iExchangeFrench();
			}
			else {
				language = new iExchangeEnglish();
			}
		}
		catch (Exception e1) {// default is english
			language = new iExchangeEnglish();
		}
	}

	/**
	 * Only spin events from a HotKeyListBox reload the rate; every other event is ignored.
	 */
	public void processComponentEvent(Object component, int type) {
		if ((component instanceof HotKeyListBox)
				&& ((type == HotKeyListBox.HOTKEY_LISTBOX_SPIN_EVENT) || (type == ListBox.LISTBOX_SPIN_EVENT))) {
			setCurrencyRate();
		}
	}

	/**
	 * Reads the table at [from][to]. A null entry leaves the fields untouched; "1.2345" splits
	 * into "1" and "2345"; a string with no dot, or with one at index 0, goes whole into the
	 * integer field with "0000" as decimals.
	 */
	private void setCurrencyRate() {
		String s = CurrencyRate.currencyrate[lbfrom.getSelection()][lbto.getSelection()];
		if (s != null) {
			int i = s.indexOf(".");
			if (i > 0) {
				tfrate.setText(s.substring(0, i));
				tfrated.setText(s.substring(i + 1, s.length()));
			}
			else {
				tfrate.setText(s);
				tfrated.setText("0000");
			}
		}
	}

	public void setGaugeValue(int n) {
		if (gauge != null) {
			gauge.setValue(n);
		}
	}

	/**
	 * Runs from the constructor, before any screen exists. It fetches three look-and-feel slots,
	 * changes three palette colors in each, writes each palette back with set, then sets two
	 * fonts; a LookAndFeelException is only logged and skips whatever steps remain.
	 */
	private void setFormLookAndFeel() {
		try {
			LookAndFeel framelnf = LookAndFeelEngine.get(-1);
			LookAndFeel labellnf = LookAndFeelEngine.get(-2);
			LookAndFeel alertlnf = LookAndFeelEngine.get(-10);

			ColorPalette pl = (ColorPalette) framelnf.get(0);
			pl.setColor(3, false, 0);
			pl.setColor(4, false, 0xe0c0);
			pl.setColor(2, false, 0xffffff);

			ColorPalette ap = (ColorPalette) alertlnf.get(0);
			ap.setColor(3, false, 0xffffff);
			ap.setColor(4, false, 0xff);
			ap.setColor(2, false, 0xffffff);

			ColorPalette pals = (ColorPalette) labellnf.get(0);
			pals.setColor(3, false, 0);
			pals.setColor(4, false, 0xff);
			pals.setColor(2, false, 0xffffff);

			framelnf.set(0, pl);
			alertlnf.set(0, ap);
			labellnf.set(0, pals);
			framelnf.setFont(iExchangeProperty.iEXCHANGE_TITLE_FONT);
			labellnf.setFont(iExchangeProperty.iEXCHANGE_COMPONENT_LABEL_FONT);
		}
		catch (LookAndFeelException lae) {
			System.out.println("iExchange::LookAndFeelException = " + lae);
		}

	}

	/**
	 * Called by calc just before the error alert is shown; it sets the slot that
	 * setFormLookAndFeel gave the label font to the title font instead.
	 */
	private void setAlertLookAndFeel() {
		try {
			LookAndFeelEngine.get(-2).setFont(
					iExchangeProperty.iEXCHANGE_TITLE_FONT);
		}
		catch (LookAndFeelException lae) {
			System.out.println("iExchange::LookAndFeelException = " + lae);
		}

	}

	/**
	 * Called by MyThread after the main screen is built; it sets slot -1 again with the same first
	 * two colors but a different third one.
	 */
	private void setComponentScreenLookAndFeel() {
		try {
			LookAndFeel framelnf = LookAndFeelEngine.get(-1);

			ColorPalette pl = (ColorPalette) framelnf.get(0);
			pl.setColor(3, false, 0x0);
			pl.setColor(4, false, 0xe0c0);
			pl.setColor(2, false, 0xe0e040);

			framelnf.set(0, pl);

			framelnf.setFont(iExchangeProperty.iEXCHANGE_TITLE_FONT);

		}
		catch (LookAndFeelException lae) {
			System.out.println("LookAndFeelException = " + lae);
		}
	}

	// Accessors for the nested screen and thread classes below.

	static TextField getRateDecimalField(iExchange exchange) {
		return exchange.tfrated;
	}

	static String formatDecimal(iExchange exchange, TextComponent tf) {
		return exchange.formatDecimalNumber(tf);
	}

	static String formatInteger(iExchange exchange, TextComponent tf) {
		return exchange.formatNumber(tf);
	}

	static void buildMainScreen(iExchange exchange) {
		exchange.createMainScreen();
	}

	static void applyComponentScreenLookAndFeel(iExchange exchange) {
		exchange.setComponentScreenLookAndFeel();
	}

	static Display getDisplay(iExchange exchange) {
		return exchange.display;
	}

	static TextField getRateField(iExchange exchange) {
		return exchange.tfrate;
	}

	static CurrencyRate getCurrencyRate(iExchange exchange) {
		return exchange.cr;
	}

	static HotKeyListBox getFromList(iExchange exchange) {
		return exchange.lbfrom;
	}

	static HotKeyListBox getToList(iExchange exchange) {
		return exchange.lbto;
	}

	// Builds the main screen in the background and then shows it.
	public static class MyThread extends Thread {

		/**
		 * Both fields hold the instance passed to the constructor; run uses owner for building and
		 * showing the screen and exchange for the look and feel.
		 */
		iExchange	owner;
		private final iExchange exchange;

		public MyThread(iExchange exchange, iExchange owner) {
			this.exchange = exchange;
			this.owner = owner;
		}

		/**
		 * Order matters: showing the screen before createMainScreen would pass the still-null
		 * mainScreen to setCurrent.
		 */
		public void run() {
			iExchange.buildMainScreen(owner);
			iExchange.applyComponentScreenLookAndFeel(exchange);
			iExchange.getDisplay(owner).setCurrent(owner.mainScreen);
		}

	}

	/**
	 * Stores the rate shown on screen back into the shared table after each CALC.
	 */
	public static class SaveRateThread extends Thread {

		private final iExchange exchange;

		public SaveRateThread(iExchange exch) {
			this.exchange = exch;
		}

		/**
		 * Parses the rate at precision 4; if its text differs from the [from][to] entry, stores it
		 * there, stores 1 divided by it at [to][from], and calls setRate on the CurrencyRate
		 * object for both currency indexes. If the texts match, nothing is written.
		 */
		public void run() {
			Float.setPrecision(4);
			String newrate = (new Float(iExchange.getRateField(exchange).getText() + "."
					+ iExchange.getRateDecimalField(exchange).getText())).toString();
			if (!newrate.equals(CurrencyRate.currencyrate[iExchange.getFromList(this.exchange).getSelection()][iExchange.getToList(this.exchange).getSelection()])) {
				CurrencyRate.currencyrate[iExchange.getFromList(this.exchange).getSelection()][iExchange.getToList(this.exchange).getSelection()] = newrate;
				CurrencyRate.currencyrate[iExchange.getToList(this.exchange).getSelection()][iExchange.getFromList(this.exchange).getSelection()] = Float.divide(
						"1", newrate);
				iExchange.getCurrencyRate(this.exchange).setRate(iExchange.getFromList(this.exchange).getSelection());
				iExchange.getCurrencyRate(this.exchange).setRate(iExchange.getToList(this.exchange).getSelection());
			}
		}
	}

	/**
	 * <code>MyComponentScreen</code> is the component screen that normalizes the
	 * number fields when the focus moves.
	 */
	static class MyComponentScreen extends ComponentScreen {

		private final iExchange exchange;

		public MyComponentScreen(iExchange exchange) {
			this.exchange = exchange;
		}

		/**
		 * Reformats the focused text field before the focus moves up or down and
		 * clears the placeholder zeros of the newly focused one.
		 * 
		 * @param keyCode
		 *            key code generated
		 */
		protected void keyPressed(int keyCode) {
			// Reformatting before super moves focus acts on the field being left; the check after
			// super acts on the newly focused field.
			if ((keyCode == getKeyCode(Canvas.UP)) || (keyCode == getKeyCode(Canvas.DOWN))) {
				validateTextField();
			}

			super.keyPressed(keyCode);

			if ((keyCode == getKeyCode(Canvas.UP)) || (keyCode == getKeyCode(Canvas.DOWN))) {
				validateFocusComponent();
			}
		}

		public void validateTextField() {
			// An exact class-name match, so TextField subclasses and non-text components are
			// skipped.
			if (getFocusOwner().getClass().getName().equals("com.motorola.lwt.TextField")) {
				TextField tf = (TextField) getFocusOwner();
				// A limit of 2 marks the amount decimals; the rate decimal field is matched by
				// reference because its limit of 4 equals the rate integer field's.
				if ((tf.getLengthLimit() == 2) || (tf == iExchange.getRateDecimalField(this.exchange))) {
					iExchange.formatDecimal(this.exchange, tf);
				}
				else {
					iExchange.formatInteger(this.exchange, tf);
				}
			}
		}

		public void validateFocusComponent() {
			if (getFocusOwner().getClass().getName().equals("com.motorola.lwt.TextField")) {
				TextField tf = (TextField) getFocusOwner();
				// Clears placeholder zeros so typing replaces them: "00" in a two-digit field,
				// "0000" in a four-digit field, or "0" in any field.
				if ((tf.getLengthLimit() == 2) && (tf.getText().equals("00"))) {
					tf.setText("");
				}
				else if ((tf.getLengthLimit() == 4) && (tf.getText().equals("0000"))) {
					tf.setText("");
				}
				else if (tf.getText().equals("0")) {
					tf.setText("");
				}
			}
		}

	}

}
