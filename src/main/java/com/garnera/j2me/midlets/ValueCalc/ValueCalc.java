/*
 * Runs a calculator with three screens: compound interest; a loan screen that solves for loan,
 * payment, months or rate; and a present and future value screen. The constructor builds the main
 * List and its commands. Selecting an item calls one of the showX builders, which creates a new
 * MyComponentScreen of paired integer and decimal TextFields. The remembered index later sends the
 * calc command to the matching calculation. Each calculation reads the current fields and computes
 * with the library Float type under a static, shared precision that it sets first. It then writes
 * the result back into fields, into the ResultField or into an error Alert, while
 * MyComponentScreen normalizes field text and swaps the soft command as focus moves with the up
 * and down keys.
 */
package com.garnera.j2me.midlets.ValueCalc;

import com.garnera.j2me.midlets.CalculatorSuite.ListBox;
import com.garnera.j2me.midlets.CalculatorSuite.ResultField;
import com.garnera.j2me.midlets.CalculatorSuite.Title;
import com.motorola.iden.lnf.ColorPalette;
import com.motorola.iden.lnf.LookAndFeel;
import com.motorola.iden.lnf.LookAndFeelEngine;
import com.motorola.iden.lnf.LookAndFeelException;
import com.motorola.lwt.Component;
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
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The Value Calculator midlet. This class extends MIDlet and implements the CommandListener interface.
 */
public class ValueCalc extends MIDlet implements CommandListener
{
    
    /**
     * Every screen change and the alert sound go through this Display; destroyApp sets it to null
     * just before notifyDestroyed.
     */
    private Display display;
    /**
     * The one calculator screen on show; each menu selection replaces it with a newly built
     * MyComponentScreen and the back command sets it to null.
     */
    private Displayable metricScreen;
    /**
     * Main menu built from ValueLanguage.CHOICES; its selected index picks which showX builder
     * runs and which calculation calc later runs.
     */
    private List menu;
    private Alert info;
    /**
     * calcCommand and spaceCommand share one soft-key slot on the loan and value screens;
     * currentCommand records which of the two is attached, so updateComponentScreenCommand can
     * remove the right one before adding the other.
     */
    private Command exitCommand, selectCommand, calcCommand, backCommand, spaceCommand, currentCommand; 
    private Image splashImage;
    /**
     * Splash alert shown for 1500 ms ahead of the menu, on the first start only.
     */
    private Alert mySplash;
    // Menu items
    private String[] items;
    
    /**
     * Set once by initLanguage from the device locale; the screens read their text from
     * ValueLanguage constants.
     */
    private ValueLanguage language;
    
    /**
     * Amounts are entered as two fields: an integer part and a two-digit decimal part, whose name
     * ends in d. Before each calculation they are joined as integer + "." + decimal, so 1000 and
     * 50 become 1000.50. tfmonths, tfrate and tfrated are reassigned by each of the three
     * builders, so they refer to the screen built most recently.
     */
    private TextField tfamount, tfamountd, tfmonths, tfdays, tfloan, tfloand, tfpayment;
    private TextField tfpaymentd, tfrate, tfrated, tfnpvalue, tfnpvalued, tffvalue;
    private TextField tffvalued;
    /**
     * Output of the compound-interest screen; the other screens write their results back into
     * their own input fields instead.
     */
    private ResultField rs;
    /**
     * Selectors on the loan and value screens whose selected entry chooses which unknown is
     * solved; each stays null until its screen has been built once.
     */
    private ListBox lbloan, lbnpf;

    /**
     * Menu position saved on select and reused when calcCommand arrives from the calculator
     * screen, so it has to match the screen held in metricScreen.
     */
    private int index;
    /**
     * Set by pauseApp and never cleared, so after the first pause each startApp keeps the current
     * screen instead of replaying the splash.
     */
    private boolean isPause;
    
    /**
     * Constructor.
     */
    public ValueCalc()
    {
        // Runs first, before any of the ValueLanguage text below is read.
        initLanguage();
        
        display = Display.getDisplay(this);
        // items is the CHOICES array itself, so commandAction can pass items[index] as the title
        // of the screen it builds.
        items = ValueLanguage.CHOICES;
        menu = new List(ValueLanguage.TITLE_1, List.IMPLICIT, items, null);
        // Exit and back use the BACK type at priority 2, and select and calc use OK at priority 1;
        // spaceCommand is a BACK-type command at priority 1 that fills the soft-key slot until
        // calc replaces it.
        exitCommand = new Command(ValueLanguage.COMMAND_EXIT, Command.BACK, 2);
        selectCommand = new Command(ValueLanguage.COMMAND_SELECT, Command.OK, 1);
        calcCommand = new Command(ValueLanguage.COMMAND_CALC, Command.OK, 1);
        backCommand = new Command(ValueLanguage.COMMAND_BACK, Command.BACK, 2);
        spaceCommand = new Command(ValueLanguage.COMMAND_SPACE, Command.BACK, 1);
        // Only select and exit go on the menu; commandAction tells menu commands apart by checking
        // s == menu first.
        menu.addCommand(selectCommand);
        menu.addCommand(exitCommand);
        menu.setCommandListener(this);
        // Applies the menu look and feel before the menu first shows; commandAction switches to
        // the calculator-screen look on select and back to this one on back.
        setFormLookAndFeel();
        // A missing or unreadable splash resource is reported on stderr and leaves splashImage
        // null, so the alert is built without an image.
        try {
        	  splashImage = javax.microedition.lcdui.Image.createImage("/com/garnera/j2me/midlets/CalculatorSuite/splash.png");
        }
	    catch (IOException ioe) {
        	  System.err.println(ioe.toString());
        }
        // Alert with no title and no text, only the image.
        mySplash = new Alert(null, null, splashImage, null);
        // After 1500 ms the two-argument setCurrent in startApp moves on to the menu.
        mySplash.setTimeout(1500);
    }
    
    /**
     * This method is an override from MIDlet. It starts up the MIDlet.
     */
    public void startApp()
    {
        // First start shows the splash, then the menu; after a pause the screen already current is
        // shown again, so a half-filled calculator is kept.
        if (!isPause)
        {
            display.setCurrent(mySplash, menu);
        }
        else
        {
            display.setCurrent(display.getCurrent());
        }
    }
    /**
     * This method pauses the MIDlet.
     */
    public void pauseApp()
    {
        // Only the flag changes; fields and screens are kept so that startApp can resume where the
        // user was.
        isPause = true;
    }
    
    /**
     * This method destroys the MIDlet.
     * 
     * @param unconditional
     */
    public void destroyApp(boolean unconditional)
    {
        // Drops the references to screens, commands, fields and the language object. It is called
        // from the exit command just before notifyDestroyed, so no code after it may use display
        // or the fields.
        display = null;
        metricScreen = null;
        menu = null;
        exitCommand = selectCommand = calcCommand = backCommand = spaceCommand = currentCommand = null;
        items = null;
        language = null; 
        tfamount = tfamountd = tfmonths = tfdays = tfloan = tfloand = tfpayment = null;
        tfpaymentd = tfrate = tfrated = tfnpvalue = tfnpvalued = tffvalue = tffvalued = null;
        rs = null;
        lbloan = lbnpf = null;
    }
    /**
     * This method is an implemented method of CommandListener.
     *
     * @param c Command
     * @param s Displayable
     */
    public void commandAction(Command c, Displayable s)
    {
        // Commands from the menu are handled here. Any other source is the calculator screen,
        // where only back and calc act, and spaceCommand falls through with no effect.
        if (s == menu) 
        {
            if (c == selectCommand)
            {
                // Kept in the field because the later calc command arrives from a different
                // Displayable and needs it to choose the calculation.
                index = ((List)s).getSelectedIndex();
                switch (index)
                {
                    case 0:
                    {
                        // Positions 0, 1 and 2 of CHOICES map to compound interest, loan, and
                        // present and future value; the same numbers select the calculation in the
                        // calc branch below.
                        showMonthlyCompound(items[index]);
                        break;
                    }
                    case 1:
                    {
                        showLoanCalc(items[index]);
                        break;
                    }
                    case 2:
                    {
                        showNPFValue(items[index]);
                        break;
                    }
                    default:
                        break;
                }
                // Applied after the builder returns but before setCurrent, so the calculator
                // colors are in place when the new screen becomes current.
                setComponentScreenLookAndFeel();
                display.setCurrent(metricScreen);
            }
            else if (c == exitCommand)
            {
                // destroyApp(true) clears the fields before notifyDestroyed tells the platform the
                // MIDlet has finished.
                destroyApp(true);
                this.notifyDestroyed();
            }
        }
        else if (c == backCommand)
        {
            // Releases the screen so the next selection builds a new one with default values, and
            // restores the menu look and feel before the menu shows.
            metricScreen = null;
            setFormLookAndFeel();
            display.setCurrent(menu);
        }
        else if (c == calcCommand)
        {
            // index still holds the menu position chosen before this screen was built.
            switch (index)
            {
                case 0:
                {
                    monthlyCompound();
                    break;
                }
                case 1:
                {
                    loanCalc();
                    break;
                } 
                case 2:
                {
                    NPFValue();
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * Picks the language subclass from the prefix of microedition.locale: es gives Spanish, pt
     * Portuguese, fr French, and anything else English. If the property is undefined, getProperty
     * returns null and startsWith throws, which the catch also turns into English.
     */
    private void initLanguage()
    {
        try
        {
            String localeStr = System.getProperty("microedition.locale");
            if (localeStr.startsWith("es"))
            {
                language = new ValueSpanish();
            }
            else if (localeStr.startsWith("pt"))
            {
                language = new ValuePortuguese();
            }
            else if (localeStr.startsWith("fr"))
            {
                language = new ValueFrench();
            }
            else
            {
                language = new ValueEnglish();
            }
        }
        catch (Exception e)
        {
            // English
            language = new ValueEnglish();
        }
    }
    
    /**
     * Builds the compound-interest screen: amount, months, days and annual rate inputs above a
     * ResultField. calcCommand is attached directly because this screen has no ListBox.
     * currentCommand is set to spaceCommand so that updateComponentScreenCommand, which only
     * removes calc when currentCommand is calc, leaves calc in place as focus moves.
     */
    private void showMonthlyCompound(String title)
    {
        // Each call creates a new screen and new fields, so values typed on an earlier visit are
        // not kept.
        metricScreen = new MyComponentScreen(this);
        metricScreen.setCommandListener(this);
        metricScreen.addCommand(backCommand);
        metricScreen.addCommand(calcCommand);
        
        currentCommand = spaceCommand;
        
        // Separate label objects for the decimal points between each integer field and its
        // two-digit decimal field.
        Component amountDot = new ImageLabel(null, null, ".");
        Component rateDot = new ImageLabel(null, null, ".");
 
        // Title
        Title title1 = new Title(title);
        title1.setFont(ValueProperty.VALUE_TITLE_FONT);
        ((ComponentScreen)metricScreen).add(title1);
        
        // Amount
        tfamount = new TextField ("0", 7);
        tfamountd = new TextField ("00", 2);
        // The limit of 7 caps the integer part of the amount at 9999999, so with the two-digit
        // decimal part the largest amount is 9999999.99.
        tfamount.setLengthLimit(7);
        tfamountd.setLengthLimit(2);
        tfamount.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfamountd.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        // The integer field ends just left of the decimal field, with a gap of 5 for the dot. With
        // a width of 128, a decimal field 14 wide and an integer field 50 wide, the integer field
        // starts at 128 - 50 - 14 - 5 = 59, the dot at 128 - 14 - 5 = 109 and the decimal field at
        // 128 - 14 - 1 = 113.
        tfamount.setLeftEdge(
                            0,
                            ((ComponentScreen)metricScreen).getWidth()
                            - tfamount.getPreferredWidth()
                            - tfamountd.getPreferredWidth() - 5);
        tfamount.setTopEdge(11, 7);
        tfamount.setJustification(2);
        tfamount.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfamount);
        tfamountd.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfamountd.getPreferredWidth() - 1);
        tfamountd.setTopEdge(9, 0);
        tfamountd.setJustification(0);
        tfamountd.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfamountd);
        int tfamountdHeight = tfamountd.getPreferredHeight();
        // Amount Label
        ImageLabel amountLabel = new ImageLabel(
                                                null,
                                                null,
                                                ValueLanguage.SI_AMOUNT);
        amountLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int amountLabelHeight = amountLabel.getPreferredHeight();
        amountLabel.setLeftEdge(0,1);
        // Centers the label on the row of its field and adds 1: a field 20 high and a label 14
        // high give (20 - 14)/2 + 1 = 4. Integer division drops the half, so heights of 21 and 14
        // also give 4.
        amountLabel.setTopEdge(9, (tfamountdHeight - amountLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(amountLabel);
        // Dot
        amountDot.setLeftEdge(
                       0,
                       ((ComponentScreen)metricScreen).getWidth()
                       - tfamountd.getPreferredWidth() - 5);
        amountDot.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(amountDot);
        
        // Number of months
        tfmonths = new TextField ("0", 3);
        tfmonths.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        // Three digits cap months at 999; calcMonths rejects results longer than three characters
        // for the same reason.
        tfmonths.setLengthLimit(3);
        tfmonths.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfmonths.getPreferredWidth() - 1);
        tfmonths.setTopEdge(11, 6);
        tfmonths.setJustification(2);
        tfmonths.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfmonths);
        int tfmonthsHeight = tfmonths.getPreferredHeight();
        // Number of months Label
        ImageLabel monthsLabel = new ImageLabel(
                                                null,
                                                null,
                                                ValueLanguage.MONTHS);
        monthsLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int monthsLabelHeight = monthsLabel.getPreferredHeight();
        monthsLabel.setLeftEdge(0,1);
        monthsLabel.setTopEdge(9, (tfmonthsHeight - monthsLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(monthsLabel);
        
        // Number of days
        tfdays = new TextField ("0", 2);
        tfdays.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        // Two digits allow up to 99 days, but formatNumber and monthlyCompound both cut any value
        // above 30 back to 30.
        tfdays.setLengthLimit(2);
        tfdays.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfdays.getPreferredWidth() - 1);
        tfdays.setTopEdge(11, 10);
        tfdays.setJustification(2);
        tfdays.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfdays);
        int tfdaysHeight = tfdays.getPreferredHeight();
        // Number of days Label
        ImageLabel daysLabel = new ImageLabel(
                                              null,
                                              null,
                                              ValueLanguage.SI_DAYS);
        daysLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int daysLabelHeight = daysLabel.getPreferredHeight();
        daysLabel.setLeftEdge(0,1);
        daysLabel.setTopEdge(9, (tfdaysHeight - daysLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(daysLabel);
        
        // Rate
        tfrate = new TextField ("0", 2);
        tfrated = new TextField ("00",2);
        // The whole-percent part is limited to two digits, so a rate runs from 0.00 to 99.99.
        tfrate.setLengthLimit(2);
        tfrated.setLengthLimit(2);
        tfrate.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfrated.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfrate.setLeftEdge(
                            0,
                            ((ComponentScreen)metricScreen).getWidth()
                            - tfrate.getPreferredWidth()
                            - tfrated.getPreferredWidth() - 5);
        tfrate.setTopEdge(11, 10);
        tfrate.setJustification(2);
        tfrate.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfrate);
        tfrated.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfrated.getPreferredWidth() - 1);
        tfrated.setTopEdge(9, 0);
        tfrated.setJustification(0);
        tfrated.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfrated);
        int tfratedHeight = tfrated.getPreferredHeight();
        // Annual Rate Label
        ImageLabel rateLabel = new ImageLabel(
                                              null,
                                              null,
                                              ValueLanguage.ANNUAL_RATE);
        rateLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int rateLabelHeight = rateLabel.getPreferredHeight();
        rateLabel.setLeftEdge(0,1);
        rateLabel.setTopEdge(9, (tfratedHeight - rateLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(rateLabel);
        // Dot
        rateDot.setLeftEdge(
                               0,
                               ((ComponentScreen)metricScreen).getWidth()
                               - tfrated.getPreferredWidth() - 5);
        rateDot.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(rateDot);
        
        // ResultField
        rs = new ResultField("0.00");
        // The result shows 0.00 until a calculation writes into it.
        rs.setTopEdge(11, 6);
        rs.setFont(ValueProperty.VALUE_RESULT_FONT);
        ((ComponentScreen)metricScreen).add(rs);
        
        ((ComponentScreen)metricScreen).setFocusFirst();
        ((MyComponentScreen)metricScreen).validateFocusComponent();
    }
    
    /**
     * Builds the loan screen with loan, payment, months and rate inputs and a ListBox that names
     * the unknown. Calc overwrites the fields of the chosen unknown and reads the others as
     * inputs. The screen starts with spaceCommand in the soft-key slot, and calcCommand appears
     * only while the ListBox has focus, through updateComponentScreenCommand.
     */
    private void showLoanCalc(String title)
    {
        metricScreen = new MyComponentScreen(this);
        metricScreen.setCommandListener(this);
        metricScreen.addCommand(backCommand);
        metricScreen.addCommand(spaceCommand);
        
        currentCommand = spaceCommand;
        
        Component loanDot = new ImageLabel(null, null, ".");
        Component paymentDot = new ImageLabel(null, null, ".");
        Component rateDot = new ImageLabel(null, null, ".");

        // Title
        Title title1 = new Title(title);
        title1.setFont(ValueProperty.VALUE_TITLE_FONT);
        ((ComponentScreen)metricScreen).add(title1);
        
        // Loan
        tfloan = new TextField("0", 6);
        tfloand = new TextField ("00", 2);
        // Six integer digits, matching the more-than-six check in calcLoan before a result is
        // written here.
        tfloan.setLengthLimit(6);
        tfloand.setLengthLimit(2);
        tfloan.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfloand.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfloan.setLeftEdge(
                          0,
                          ((ComponentScreen)metricScreen).getWidth()
                          - tfloan.getPreferredWidth()
                          - tfloand.getPreferredWidth() - 5);
        tfloan.setTopEdge(11, 4);
        tfloan.setJustification(2);
        tfloan.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfloan);
        tfloand.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfloand.getPreferredWidth() - 1);
        tfloand.setTopEdge(9, 0);
        tfloand.setJustification(0);
        tfloand.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfloand);
        int tfloandHeight = tfloand.getPreferredHeight();
        // Loan Amount Label
        ImageLabel loanLabel = new ImageLabel(
                                             null,
                                             null,
                                             ValueLanguage.LC_LOAN);
        loanLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int loanLabelHeight = loanLabel.getPreferredHeight();
        loanLabel.setLeftEdge(0,1);
        loanLabel.setTopEdge(9, (tfloandHeight - loanLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(loanLabel);
        // Loan Dot
        loanDot.setLeftEdge(
                       0,
                       ((ComponentScreen)metricScreen).getWidth()
                       - tfloand.getPreferredWidth() - 5);
        loanDot.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(loanDot);
        
        // Payment
        tfpayment = new TextField ("0", 6);
        tfpaymentd = new TextField ("00", 2);
        // Six integer digits, matching the check in calcPayment before a payment is written back.
        tfpayment.setLengthLimit(6);
        tfpaymentd.setLengthLimit(2);
        tfpayment.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfpaymentd.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfpayment.setLeftEdge(
                             0,
                             ((ComponentScreen)metricScreen).getWidth()
                             - tfpayment.getPreferredWidth()
                             - tfpaymentd.getPreferredWidth() - 5);
        tfpayment.setTopEdge(11, 6);
        tfpayment.setJustification(2);
        tfpayment.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfpayment);
        tfpaymentd.setLeftEdge(
                              0,
                              ((ComponentScreen)metricScreen).getWidth()
                              - tfpaymentd.getPreferredWidth() - 1);
        tfpaymentd.setTopEdge(9, 0);
        tfpaymentd.setJustification(0);
        tfpaymentd.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfpaymentd);
        int tfpaymentdHeight = tfpaymentd.getPreferredHeight();
        // Payment Amount Label (Each)
        ImageLabel paymentLabel = new ImageLabel(
                                                 null,
                                                 null,
                                                 ValueLanguage.LC_PAYMENT);
        paymentLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int paymentLabelHeight = paymentLabel.getPreferredHeight();
        paymentLabel.setLeftEdge(0,1);
        paymentLabel.setTopEdge(9, (tfpaymentdHeight - paymentLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(paymentLabel);
        // Payment Dot
        paymentDot.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfpaymentd.getPreferredWidth() - 5);
        paymentDot.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(paymentDot);
        
        // months
        tfmonths = new TextField("0", 3);
        tfmonths.setLengthLimit(3);
        tfmonths.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfmonths.setLeftEdge(
                            0,
                            ((ComponentScreen)metricScreen).getWidth()
                            - tfmonths.getPreferredWidth() - 1);
        tfmonths.setTopEdge(11, 6);
        tfmonths.setJustification(2);
        tfmonths.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfmonths);
        int tfmonthsHeight = tfmonths.getPreferredHeight();
        // Number of months Label
        ImageLabel monthsLabel = new ImageLabel(
                                               null,
                                               null,
                                               ValueLanguage.MONTHS);
        monthsLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int monthsLabelHeight = monthsLabel.getPreferredHeight();
        monthsLabel.setLeftEdge(0,1);
        monthsLabel.setTopEdge(9, (tfmonthsHeight - monthsLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(monthsLabel);
        
        // Rate
        tfrate = new TextField("0", 2);
        tfrated = new TextField("00",2);
        tfrate.setLengthLimit(2);
        tfrated.setLengthLimit(2);
        tfrate.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfrated.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfrate.setLeftEdge(
                          0,
                          ((ComponentScreen)metricScreen).getWidth()
                          - tfrate.getPreferredWidth()
                          - tfrated.getPreferredWidth() - 5);
        tfrate.setTopEdge(11, 10);
        tfrate.setJustification(2);
        tfrate.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfrate);
        tfrated.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfrated.getPreferredWidth() - 1);
        tfrated.setTopEdge(9, 0);
        tfrated.setJustification(0);
        tfrated.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfrated);
        int tfratedHeight = tfrated.getPreferredHeight();
        // Annual Rate Label
        ImageLabel rateLabel = new ImageLabel(
                                             null,
                                             null,
                                             ValueLanguage.ANNUAL_RATE);
        rateLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int rateLabelHeight = rateLabel.getPreferredHeight();
        rateLabel.setLeftEdge(0,1);
        rateLabel.setTopEdge(9, (tfratedHeight - rateLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(rateLabel);
        // Rate Dot
        rateDot.setLeftEdge(
                               0,
                               ((ComponentScreen)metricScreen).getWidth()
                               - tfrated.getPreferredWidth() - 5);
        rateDot.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(rateDot);
        
        // ListBox
        lbloan = new ListBox(ValueLanguage.LC_CHOICES);
        lbloan.setFont(ValueProperty.VALUE_TITLE_FONT);
        // Centers the ListBox horizontally at (width - preferred width)/2: with a width of 128 and
        // a box 80 wide the offset is 24.
        lbloan.setLeftEdge(0,
                          (((ComponentScreen)metricScreen).getWidth()
                          - lbloan.getPreferredWidth())/2);
        lbloan.setTopEdge(11, 8);
        ((ComponentScreen)metricScreen).add(lbloan);
        
        ((ComponentScreen)metricScreen).setFocusFirst();
        ((MyComponentScreen)metricScreen).validateFocusComponent();
    }
    
    /**
     * Builds the present and future value screen, with present value, future value, months and
     * rate inputs and a ListBox that chooses which of the two values is computed from the other.
     * Commands and focus handling work as on the loan screen.
     */
    private void showNPFValue(String title)
    {
        metricScreen = new MyComponentScreen(this);
        metricScreen.setCommandListener(this);
        metricScreen.addCommand(backCommand);
        metricScreen.addCommand(spaceCommand);
        
        currentCommand = spaceCommand;
        
        Component npvDot = new ImageLabel(null, null, ".");
        Component fvDot = new ImageLabel(null, null, ".");
        Component rateDot = new ImageLabel(null, null, ".");
 
        // Title
        Title title1 = new Title(title);
        title1.setFont(ValueProperty.VALUE_TITLE_FONT);
        ((ComponentScreen)metricScreen).add(title1);
        
        // Net Present Value
        tfnpvalue = new TextField ("0", 7);
        tfnpvalued = new TextField ("00", 2);
        // Seven integer digits for both values, matching the more-than-seven checks in calcNPV and
        // calcFV.
        tfnpvalue.setLengthLimit(7);
        tfnpvalued.setLengthLimit(2);
        tfnpvalue.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfnpvalued.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfnpvalue.setLeftEdge(
                            0,
                            ((ComponentScreen)metricScreen).getWidth()
                            - tfnpvalue.getPreferredWidth()
                            - tfnpvalued.getPreferredWidth() - 5);
        tfnpvalue.setTopEdge(11, 4);
        tfnpvalue.setJustification(2);
        tfnpvalue.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfnpvalue);
        tfnpvalued.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfnpvalued.getPreferredWidth() - 1);
        tfnpvalued.setTopEdge(9, 0);
        tfnpvalued.setJustification(0);
        tfnpvalued.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfnpvalued);
        int tfnpvaluedHeight = tfnpvalued.getPreferredHeight();
        // NPV Label
        ImageLabel npvLabel = new ImageLabel(
                                                null,
                                                null,
                                                ValueLanguage.NPF_NPV);
        npvLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int npvLabelHeight = npvLabel.getPreferredHeight();
        npvLabel.setLeftEdge(0,1);
        npvLabel.setTopEdge(9, (tfnpvaluedHeight - npvLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(npvLabel);
        // Dot
        npvDot.setLeftEdge(
                       0,
                       ((ComponentScreen)metricScreen).getWidth()
                       - tfnpvalued.getPreferredWidth() - 5);
        npvDot.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(npvDot);
        
        // Number of Future Value
        tffvalue = new TextField ("0", 7);
        tffvalued = new TextField ("00", 2);
        tffvalue.setLengthLimit(7);
        tffvalued.setLengthLimit(2);
        tffvalue.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tffvalued.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tffvalue.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tffvalue.getPreferredWidth()
                           - tffvalued.getPreferredWidth() - 5);
        tffvalue.setTopEdge(11, 6);
        tffvalue.setJustification(2);
        tffvalue.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tffvalue);
        tffvalued.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tffvalued.getPreferredWidth() - 1);
        tffvalued.setTopEdge(9, 0);
        tffvalued.setJustification(0);
        tffvalued.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tffvalued);
        int tffvaluedHeight = tffvalued.getPreferredHeight();
        // Number of Future Value Label
        ImageLabel fvLabel = new ImageLabel(
                                                  null,
                                                  null,
                                                  ValueLanguage.NPF_FV);
        fvLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int fvLabelHeight = fvLabel.getPreferredHeight();
        fvLabel.setLeftEdge(0,1);
        fvLabel.setTopEdge(9, (tffvaluedHeight - fvLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(fvLabel);
        
        // Dot
        fvDot.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tffvalued.getPreferredWidth() - 5);
        fvDot.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(fvDot);
        // Number of months
        tfmonths = new TextField ("0", 3);
        tfmonths.setLengthLimit(3);
        tfmonths.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfmonths.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfmonths.getPreferredWidth() - 1);
        tfmonths.setTopEdge(11, 6);
        tfmonths.setJustification(2);
        tfmonths.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfmonths);
        int tfmonthsHeight = tfmonths.getPreferredHeight();
        // Number of months Label
        ImageLabel monthsLabel = new ImageLabel(
                                                null,
                                                null,
                                                ValueLanguage.MONTHS);
        monthsLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int monthsLabelHeight = monthsLabel.getPreferredHeight();
        monthsLabel.setLeftEdge(0,1);
        monthsLabel.setTopEdge(9, (tfmonthsHeight - monthsLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(monthsLabel);
        
        // Rate
        tfrate = new TextField ("0", 2);
        tfrated = new TextField ("00",2);
        tfrate.setLengthLimit(2);
        tfrated.setLengthLimit(2);
        tfrate.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfrated.setFont(ValueProperty.VALUE_COMPONENT_FONT);
        tfrate.setLeftEdge(
                           0,
                           ((ComponentScreen)metricScreen).getWidth()
                           - tfrate.getPreferredWidth()
                           - tfrated.getPreferredWidth() - 5);
        tfrate.setTopEdge(11, 10);
        tfrate.setJustification(2);
        tfrate.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfrate);
        tfrated.setLeftEdge(
                              0,
                              ((ComponentScreen)metricScreen).getWidth()
                              - tfrated.getPreferredWidth() - 1);
        tfrated.setTopEdge(9, 0);
        tfrated.setJustification(0);
        tfrated.setConstraint(3);
        ((ComponentScreen)metricScreen).add(tfrated);
        int tfratedHeight = tfrated.getPreferredHeight();
        // Annual Rate Label
        ImageLabel rateLabel = new ImageLabel(
                                              null,
                                              null,
                                              ValueLanguage.ANNUAL_RATE);
        rateLabel.setFont(ValueProperty.VALUE_COMPONENT_LABEL_FONT);
        int rateLabelHeight = rateLabel.getPreferredHeight();
        rateLabel.setLeftEdge(0,1);
        rateLabel.setTopEdge(9, (tfratedHeight - rateLabelHeight)/2 + 1);
        ((ComponentScreen)metricScreen).add(rateLabel);
        // Dot
        rateDot.setLeftEdge(
                               0,
                               ((ComponentScreen)metricScreen).getWidth()
                               - tfrated.getPreferredWidth() - 5);
        rateDot.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(rateDot);
        // Np Calculator ListBox
        lbnpf = new ListBox(ValueLanguage.NPF_CHOICES);
        lbnpf.setFont(ValueProperty.VALUE_TITLE_FONT);
        lbnpf.setLeftEdge(0,
                           (((ComponentScreen)metricScreen).getWidth()
                           - lbnpf.getPreferredWidth())/2);
        lbnpf.setTopEdge(11, 9);
        ((ComponentScreen)metricScreen).add(lbnpf);
        
        ((ComponentScreen)metricScreen).setFocusFirst();
        ((MyComponentScreen)metricScreen).validateFocusComponent();
    }
    
    /**
     * Computes the interest earned on the compound-interest screen and shows it in rs. An amount
     * of 1000.00 at a rate of 12.00 over 12 months and 0 days gives 1000 x 1.01^12 x 1 - 1000,
     * about 126.825, before precision 2 is applied. A result too wide for the ResultField, or any
     * exception such as non-numeric days text, shows INPUT_ERROR instead.
     */
    private void monthlyCompound()
    {
        try
        {
            // Initialize
            com.garnera.iden.math.Float.setPrecision(10);
            
            int months = 0;
            com.garnera.iden.math.Float rate = null, one = null;
            com.garnera.iden.math.Float a = null, d = null; 
            
            // formatNumber normalizes the field and writes it back: 012 becomes 12, and non-digit
            // text becomes 0.
            months = Integer.parseInt(formatNumber(tfmonths));
            one = new com.garnera.iden.math.Float("1");
            // Joins the two rate fields, so 7 and 50 give 7.50; the amount is joined the same way
            // on the next line.
            rate = new com.garnera.iden.math.Float(((tfrate.getText() + ".") + tfrated.getText()));
            a = new com.garnera.iden.math.Float(((tfamount.getText() + ".") + tfamountd.getText()));
            // Days are read as typed, capped at 30 as formatNumber caps them when focus leaves
            // tfdays with up or down.
            if (Integer.parseInt(tfdays.getText()) > 30)
            {
                tfdays.setText("30");
            }
            // The days add a partial month of growth, a factor of 1 + rate x days / 36000: 15 days
            // at 12.00 gives 1 + 180/36000 = 1.005.
            d = new com.garnera.iden.math.Float(tfdays.getText());
            
            //compound = a(1+r/1200)^y(1+rd/36000) - a
            com.garnera.iden.math.Float result =
                com.garnera.iden.math.Float.subtract(
                        com.garnera.iden.math.Float.multiply(
                                com.garnera.iden.math.Float.multiply(a,
                                        com.garnera.iden.math.Math.pow(
                                                com.garnera.iden.math.Float.add(
                                                        one,
                                                        com.garnera.iden.math.Float.divide(
                                                                rate,
                                                                new com.garnera.iden.math.Float("1200"))),
                                                months)),
                                  com.garnera.iden.math.Float.add(
                                          one,
                                          com.garnera.iden.math.Float.divide(
                                                  com.garnera.iden.math.Float.multiply(rate,d),
                                                  new com.garnera.iden.math.Float("36000")))),
                        a);
            
            // Precision 2 is applied to the finished result only for display; the calculation
            // above ran at precision 10.
            com.garnera.iden.math.Float.setPrecision(2,result);
            String returnValue = result.toString();
            // Measured in the ResultField's own font, so any text wider than getResultWidth() is
            // replaced by INPUT_ERROR.
            if (rs.getFont().stringWidth(returnValue) > rs.getResultWidth())
            {
                returnValue = ValueLanguage.INPUT_ERROR;
            }
            rs.setResult(returnValue);
        }
        catch (Exception e) 
        {
            System.out.println("Calc exception = " + e);
            rs.setResult(ValueLanguage.INPUT_ERROR);
        }
    }
    
    /**
     * Runs the solver that matches the loan ListBox entry: 0 for loan, 1 for payment, 2 for
     * months, 3 for rate. The order of LC_CHOICES has to follow these numbers, and any other
     * selection does nothing.
     */
    private void loanCalc()
    {
        if (lbloan != null)
        {
            int itemIndex = lbloan.getSelection();
            switch (itemIndex)
            {
                case 0:
                {
                    calcLoan();
                    break;
                }
                case 1:
                {
                    calcPayment();
                    break;
                }
                case 2:
                {
                    calcMonths();
                    break;
                }
                case 3:
                {
                    calcRate();
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * Solves for the loan amount that the monthly payment repays over the months at the annual
     * rate, and writes it into the loan fields. With a payment of 100.00 at 12.00 percent over 12
     * months, r = 0.01, (1+r)^12 = 1.126825 and loan = 100 x 0.126825 / 0.01126825, about 1125.51.
     * An exception, or a result with more than six integer digits, shows the ERROR alert and
     * leaves the loan fields as they were.
     */
    private void calcLoan()
    {
        try
        {
            // Initialize
            com.garnera.iden.math.Float.setPrecision(10);
            
            int months;
            com.garnera.iden.math.Float p = null, a = null, r = null, one = null;
            
            months = Integer.parseInt(formatNumber(tfmonths));
            p = new com.garnera.iden.math.Float(((tfpayment.getText() + ".") + tfpaymentd.getText()));
            one = new com.garnera.iden.math.Float("1");
            // Compared as text, so only rate fields reading exactly 0 and 00 take the
            // interest-free branch.
            String rate = ((tfrate.getText() + ".") + tfrated.getText());
            
            // if not pay interest
            if (rate.equals("0.00"))
            {
                // With no interest, loan = payment x months: 100.00 x 12 = 1200.00.
                a = com.garnera.iden.math.Math.multiply(p, new com.garnera.iden.math.Float(formatNumber(tfmonths)));
            }
            else
            {
                a = new com.garnera.iden.math.Float(((tfrate.getText() + ".") + tfrated.getText()));
                //r = rate/(100*12)
                r = com.garnera.iden.math.Math.divide(a,new com.garnera.iden.math.Float("1200"));
                //aPWR = (1+r)^months
                com.garnera.iden.math.Float aPWR = com.garnera.iden.math.Math.pow(com.garnera.iden.math.Math.add(one,r),months);
                
                a = com.garnera.iden.math.Math.multiply(p,
                                com.garnera.iden.math.Math.divide( 
                                    com.garnera.iden.math.Math.subtract(aPWR, one),
                                    com.garnera.iden.math.Math.multiply(aPWR, r)));                        
            }
            
            // The text is printed at precision 2 and split at its point: the part before goes to
            // tfloan and the part after goes to tfloand.
            com.garnera.iden.math.Float.setPrecision(2);
            String loan = a.toString();
            int decimalIndex = loan.indexOf(".");
            // Rejected when the integer part needs more than the six digits tfloan holds, as
            // 1234567.00 would.
            if(loan.substring(0, decimalIndex).length() > 6)
            {
                showAlertMessage(ValueLanguage.ERROR);
            }
            else
            {
                tfloan.setText(loan.substring(0,decimalIndex));
                tfloand.setText(loan.substring(decimalIndex+1,loan.length()));
            }
        }
        catch (Exception e)
        {
            System.out.println("calcLoan exception = " + e);
            showAlertMessage(ValueLanguage.ERROR);
        }
    }
    
    /**
     * Solves for the monthly payment from the loan, months and rate, and writes it into the
     * payment fields. A loan of 1000.00 at 12.00 percent over 12 months gives r = 0.01, (1+r)^12 =
     * 1.126825 and payment = 1000 x 0.01126825 / 0.126825, about 88.85.
     */
    private void calcPayment()
    {
        try
        {
            com.garnera.iden.math.Float.setPrecision(10);
            
            int months;
            com.garnera.iden.math.Float a = null, p = null, r = null, one = null;
            
            months = Integer.parseInt(formatNumber(tfmonths));
            a = new com.garnera.iden.math.Float(((tfloan.getText() + ".") + tfloand.getText()));
            String rate = ((tfrate.getText() + ".") + tfrated.getText());
            
            // if not pay interest
            if (rate.equals("0.00"))
            {
                // With no interest and zero months, the months field is set to 1 first, so the
                // division below uses 1 and the whole loan becomes a single payment.
                if(months == 0)
                {
                    tfmonths.setText("1");
                }
                // Reads tfmonths again through formatNumber so that a 1 just written is used;
                // 1200.00 over 12 months gives 100.00.
                p = com.garnera.iden.math.Math.divide(a, new com.garnera.iden.math.Float(formatNumber(tfmonths)));
            }
            else
            {
                r = new com.garnera.iden.math.Float(((tfrate.getText() + ".") + tfrated.getText()));                
                r = com.garnera.iden.math.Math.divide(r,new com.garnera.iden.math.Float("1200"));
                one = new com.garnera.iden.math.Float("1");
                com.garnera.iden.math.Float aPWR = com.garnera.iden.math.Math.pow(com.garnera.iden.math.Math.add(one,r),months);
                p = com.garnera.iden.math.Math.multiply(a, 
                        com.garnera.iden.math.Math.divide(com.garnera.iden.math.Math.multiply(aPWR, r),
                                com.garnera.iden.math.Math.subtract(aPWR, one)));
            }
            com.garnera.iden.math.Float.setPrecision(2);
            String payment = p.toString();
            int decimalIndex = payment.indexOf(".");
            // The same six-digit limit as tfpayment, so 1000000.00 is rejected.
            if(payment.substring(0, decimalIndex).length() > 6)
            {
                showAlertMessage(ValueLanguage.ERROR);
            }
            else
            {
                tfpayment.setText(payment.substring(0,decimalIndex));
                tfpaymentd.setText(payment.substring(decimalIndex+1,payment.length()));
            }
        }
        catch (Exception e)
        {
            System.out.println("calcPayment exception = " + e);
            showAlertMessage(ValueLanguage.ERROR);
        }
    }
    
    /**
     * Solves for the number of months needed to repay the loan with the given payment. With no
     * interest it is loan / payment, so 1000 / 100 = 10; otherwise n = log(p / (p - a r)) / log(1
     * + r). A loan of 1000.00 with a payment of 100.00 at 12.00 percent gives r = 0.01 and
     * log(100/90) / log(1.01), about 10.59, before precision 0 is applied.
     */
    private void calcMonths()
    {
        try
        {
            com.garnera.iden.math.Float.setPrecision(10);
            
            com.garnera.iden.math.Float a = null, p = null, r = null, one = null;
            
            a = new com.garnera.iden.math.Float(((tfloan.getText() + ".") + tfloand.getText()));
            p = new com.garnera.iden.math.Float(((tfpayment.getText() + ".") + tfpaymentd.getText()));
            String rate = ((tfrate.getText() + ".") + tfrated.getText());
            
            // if not pay interest
            if (rate.equals("0.00"))
            {
                // a is reused from here on to hold the month count rather than the loan.
                a = com.garnera.iden.math.Math.divide(a, p);
            }
            else
            {
                r = new com.garnera.iden.math.Float(((tfrate.getText() + ".") + tfrated.getText()));
                r = com.garnera.iden.math.Math.divide(r,new com.garnera.iden.math.Float("1200"));
                one = new com.garnera.iden.math.Float("1");                
                a = com.garnera.iden.math.Math.divide(
                                com.garnera.iden.math.Math.log(
                                        com.garnera.iden.math.Math.divide(
                                                p,
                                                com.garnera.iden.math.Math.subtract(
                                                        p,
                                                        com.garnera.iden.math.Math.multiply(a,r)))),
                                com.garnera.iden.math.Math.log(com.garnera.iden.math.Math.add(one,r)));
                
            }
            
            // Precision 0 prints a whole number; anything longer than the three characters
            // tfmonths holds is reported as an error.
            com.garnera.iden.math.Float.setPrecision(0);
            String months = a.toString();
            if (months.length() > 3)
            {
                showAlertMessage(ValueLanguage.ERROR);
            }
            else
            {
                tfmonths.setText(months);
            }
        } 
        catch (ArithmeticException e) 
        {
            // An ArithmeticException from the math routines is reported with RATE_ERROR; every
            // other exception gets the general ERROR.
            System.out.println("calcLoan exception = " + e);
            showAlertMessage(ValueLanguage.RATE_ERROR);
        }
        catch (Exception e)
        {
            System.out.println("calcMonths exception = " + e);
            showAlertMessage(ValueLanguage.ERROR);
        }
    }
    
    /**
     * Searches for the annual rate at which the payment, over the months, repays the loan, and
     * writes it into the rate fields. If the payments add up to exactly the loan, the rate is
     * 0.00. If the loan exceeds the payments, the rate fields are set to 99.99 and ERROR is shown.
     * Otherwise a bisection of 14 passes runs over rates from 0 to 100.
     */
    private void calcRate()
    {
        try
        {
            // initialize
            com.garnera.iden.math.Float.setPrecision(10);
            
            int months;
            com.garnera.iden.math.Float a = null, p = null, r = null, result = null;
            com.garnera.iden.math.Float one = null, two = null, high = null, low = null, checkMax = null;
            
            // formatNumber writes the normalized months back into tfmonths, and checkMax reads
            // that text below.
            months = Integer.parseInt(formatNumber(tfmonths));
            a = new com.garnera.iden.math.Float(((tfloan.getText() + ".") + tfloand.getText()));
            p = new com.garnera.iden.math.Float(((tfpayment.getText() + ".") + tfpaymentd.getText()));
            // This r is replaced in every pass of the search, so the rate typed into the fields
            // does not affect the answer.
            r = new com.garnera.iden.math.Float(((tfrate.getText() + ".") + tfrated.getText()));
            r = com.garnera.iden.math.Math.divide(r,new com.garnera.iden.math.Float("1200"));
            one = new com.garnera.iden.math.Float("1");
            two = new com.garnera.iden.math.Float("2");
            com.garnera.iden.math.Float aPWR;
            // The search starts with rates bracketed between 0 and 100 percent.
            high = new com.garnera.iden.math.Float("100");
            low = new com.garnera.iden.math.Float("0");
            checkMax = new com.garnera.iden.math.Float("0");
            
            
            // Total of all payments, payment x months, so 100.00 x 12 = 1200.00.
            checkMax = com.garnera.iden.math.Math.multiply(p, 
                    new com.garnera.iden.math.Float(tfmonths.getText()));
            
            // With a loan of 1000.00 and a total of 1200.00, the loan is the smaller, compare
            // gives 1 and the search runs; a loan of 1300.00 gives -1 and the error branch.
            int compare = compare(a, checkMax);
            if(compare == -1)
            {
                tfrate.setText("99");
                tfrated.setText("99");
                showAlertMessage(ValueLanguage.ERROR);
            }
            else if(compare != 0)
            {
                // bisection search for the annual rate between low and high
                for ( int i = 0; i < 14; ++i )
                {
                    // r is reset and then set from the tried rate on every pass.
                    r = new com.garnera.iden.math.Float("0");
                    // step is half the current bracket, computed at two decimal places: 50.00 on
                    // the first pass, when low is 0 and high is 100.
                    com.garnera.iden.math.Float.setPrecision(2);
                    com.garnera.iden.math.Float step = com.garnera.iden.math.Math.divide(
                                com.garnera.iden.math.Math.subtract(high, low),
                                two);
                    com.garnera.iden.math.Float.setPrecision(10);
                    // The tried annual rate is low + step, the middle of the bracket, turned into
                    // a monthly fraction: 50.00 / 1200 on the first pass.
                    r = com.garnera.iden.math.Math.divide(
                                com.garnera.iden.math.Math.add(low, step), new com.garnera.iden.math.Float("1200"));
                    aPWR = com.garnera.iden.math.Math.pow(com.garnera.iden.math.Math.add(one,r),months);
                    // result is the loan the payment would repay at the tried rate, using the same
                    // formula as calcLoan.
                    result = com.garnera.iden.math.Math.multiply(p, 
                        com.garnera.iden.math.Math.divide( 
                                com.garnera.iden.math.Math.subtract(aPWR, one),
                                com.garnera.iden.math.Math.multiply(aPWR, r)));
                    
                    // The comparisons below run at two decimal places, so a result that prints the
                    // same as the loan counts as a match.
                    com.garnera.iden.math.Float.setPrecision(2);
                    // When the result is below the loan, low moves up by step; when it is above,
                    // high moves down by step. Either way the bracket halves, so after 14 passes
                    // its width is 100 / 2^14, about 0.006, before the two-decimal rounding of
                    // step.
                    if (compare(result,a) < 0)
                    {
                        low = com.garnera.iden.math.Math.add(low, step);
                    }
                    else if (compare(result,a) > 0)
                    {
                        high = com.garnera.iden.math.Math.subtract(high, step);
                    }
                    else
                    {
                        // On a match, low moves up to the tried rate unless the result printed as
                        // 0.00, and the loop stops.
                        int resultCompare = compare(result, new com.garnera.iden.math.Float("0.00"));
                        if(resultCompare != 0)
                        {
                            low = com.garnera.iden.math.Math.add(low, step);
                        }
                        break;
                    }
                }
                
                com.garnera.iden.math.Float.setPrecision(2);
                // The reported rate is low, the lower end of the final bracket, printed at two
                // decimal places.
                String rate = low.toString();
                // A rate of 99.99 is rejected with an error instead of being written.
                if (rate.equals("99.99"))
                {
                    showAlertMessage(ValueLanguage.ERROR);
                    return;
                }
                int decimalIndex = rate.indexOf(".");
                // More than two integer digits do not fit in tfrate, as 100.00 would not.
                if(rate.substring(0, decimalIndex).length() >2) 
                {
                    showAlertMessage(ValueLanguage.ERROR);
                    return;
                }
                tfrate.setText(rate.substring(0, decimalIndex));
                tfrated.setText(rate.substring(decimalIndex+1,rate.length()));
            }
            else
            {
                // Payments equal to the loan mean no interest, so the rate fields are set to 0 and
                // 00 without searching.
                tfrate.setText("0");
                tfrated.setText("00");
            }
        }
        catch (Exception e)
        {
            System.out.println("calcRate exception = " + e);
            showAlertMessage(ValueLanguage.ERROR);
        }
    }
    
    /**
     * Runs the solver that matches the lbnpf entry: 0 computes the present value from the future
     * value, 1 the future value from the present value. Other selections, and a null ListBox, do
     * nothing.
     */
    private void NPFValue()
    {
        if (lbnpf != null)
        {
            int itemIndex = lbnpf.getSelection();
            switch (itemIndex)
            {
                case 0:
                {
                    calcNPV();
                    break;
                }
                case 1:
                {
                    calcFV();
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * Discounts the future value by the monthly rate over the months and writes the result into
     * the present-value fields. A future value of 1000.00 at 12.00 percent over 12 months gives
     * 1000 / 1.01^12, about 887.45. A result with more than seven integer digits, or any
     * exception, shows the ERROR alert.
     */
    private void calcNPV()
    {
        try
        {
            com.garnera.iden.math.Float.setPrecision(10);
            
            int months;
            com.garnera.iden.math.Float fv = null, npv = null, r = null, one = null;
            
            months = Integer.parseInt(formatNumber(tfmonths));
            fv = new com.garnera.iden.math.Float(((tffvalue.getText() + ".") + tffvalued.getText()));
            r = new com.garnera.iden.math.Float(((tfrate.getText() + ".") + tfrated.getText()));
            r = com.garnera.iden.math.Math.divide(r,new com.garnera.iden.math.Float("1200"));
            one = new com.garnera.iden.math.Float("1");
            
            // NPV = fv / (1 + r ) ^ numberMonths            
            npv = com.garnera.iden.math.Math.divide(
                            fv,
                            com.garnera.iden.math.Math.pow(
                                    com.garnera.iden.math.Math.add(one, r), months));
            
            com.garnera.iden.math.Float.setPrecision(2);
            String npvResult = npv.toString();
            // The result is split at its point: digits before it go to tfnpvalue and digits after
            // it go to tfnpvalued.
            int decimalIndex = npvResult.indexOf(".");
            if(npvResult.substring(0, decimalIndex).length() > 7)
            {
                showAlertMessage(ValueLanguage.ERROR);
            }
            else
            {
                tfnpvalue.setText(npvResult.substring(0,decimalIndex));
                tfnpvalued.setText(npvResult.substring(decimalIndex+1,npvResult.length()));
            }
                
        }
        catch (Exception e)
        {
            System.out.println("calcNPV exception = " + e);
            showAlertMessage(ValueLanguage.ERROR);
        }
    }
    
    /**
     * Grows the present value by the monthly rate over the months and writes the result into the
     * future-value fields. 1000.00 at 12.00 percent for 12 months gives 1000 x 1.01^12, about
     * 1126.825, before precision 2 is applied. The same seven-digit limit and ERROR alert apply.
     */
    private void calcFV()
    {
        try
        {
            com.garnera.iden.math.Float.setPrecision(10);
            
            int months;
            com.garnera.iden.math.Float npv = null, fv = null, r = null, one = null;
            
            months = Integer.parseInt(formatNumber(tfmonths));
            npv = new com.garnera.iden.math.Float(((tfnpvalue.getText() + ".") + tfnpvalued.getText()));
            r = new com.garnera.iden.math.Float(((tfrate.getText() + ".") + tfrated.getText()));
            r = com.garnera.iden.math.Math.divide(r,new com.garnera.iden.math.Float("1200"));
            one = new com.garnera.iden.math.Float("1");
            
            // FV = NPV * (1 + r ) ^numberMonths
            fv = com.garnera.iden.math.Math.multiply(
                            npv, 
                            com.garnera.iden.math.Math.pow(
                                    com.garnera.iden.math.Math.add(one, r), months));
            
            com.garnera.iden.math.Float.setPrecision(2);
            String fvResult = fv.toString();
            // Split the same way into tffvalue and tffvalued.
            int decimalIndex = fvResult.indexOf(".");
            if(fvResult.substring(0, decimalIndex).length() > 7)
            {
                showAlertMessage(ValueLanguage.ERROR);
            }
            else
            {
                tffvalue.setText(fvResult.substring(0,decimalIndex));
                tffvalued.setText(fvResult.substring(decimalIndex+1,fvResult.length()));
            }
            
        }
        catch (Exception e)
        {
            System.out.println("calcFV exception = " + e);
            showAlertMessage(ValueLanguage.ERROR);
        }
    } 
    
    /**
     * Shows the message in an error alert titled INPUT_ERROR for 3000 ms, plays the error sound
     * and then returns to the screen that was current. The icon is loaded on every call, and if
     * loading fails the alert is shown without an image.
     */
    private void showAlertMessage(String message)
    {
        Image mImage = null;
        try
        {
            mImage = Image.createImage("/com/garnera/j2me/midlets/CalculatorSuite/Error.png");
        }
        catch (Exception e)
        {
            System.out.println("ValueCalc::image is not created.");
        }

        // Each call replaces the alert held in info.
        info = new Alert(ValueLanguage.INPUT_ERROR, message, mImage, AlertType.ERROR);
        info.setTimeout(3000);
        AlertType.ERROR.playSound(display);
        // Passing display.getCurrent() as the next screen returns the user to the calculator with
        // the typed fields intact.
        display.setCurrent(info, display.getCurrent());
    }
    
    /**
     * Normalizes an integer field. Text that is empty or holds anything other than digits and
     * minus signs becomes 0; otherwise Integer.valueOf removes leading zeros, so 007 becomes 7.
     * tfdays is then capped at 30. The value is both written back into the field and returned. A
     * lone minus sign passes isNotANumber but makes Integer.valueOf throw NumberFormatException,
     * which reaches the caller.
     */
    private String formatNumber(TextComponent tf)
    {
        String returnStr;
        if (isNotANumber(tf.getText()))
        {
            returnStr = "0";
        }
        else
        {
            returnStr = Integer.valueOf(tf.getText()).toString();
        }
        
        // the number of days is limited to 30
        if(tf == tfdays)
        {
            // Compared as an integer after normalization, so 45 becomes 30 while 30 stays.
            if (Integer.parseInt(returnStr) > 30)
            {
                returnStr = "30";
            }
        }
        tf.setText(returnStr);
        return returnStr;
    }
    
    /**
     * Normalizes a decimal-part field by reading its text as the fraction after "0." at a
     * precision equal to the field's length limit, then keeping that many characters after "0.".
     * With a limit of 2, text 5 is read as 0.5, and if it prints as 0.50 the field becomes 50;
     * non-numeric text is treated as 0.
     */
    private String formatDecimalNumber (TextComponent tf)
    {
        String text = tf.getText();
        // The shared Float precision is saved here and restored at the end, so the caller gets
        // back the precision it had set.
        int oldPrecision = com.garnera.iden.math.Float.getPrecision();
        com.garnera.iden.math.Float.setPrecision(tf.getLengthLimit());
                       
        if (isNotANumber(text))
        {
            text = "0";
        }
        text = "0." + text;
        text = new com.garnera.iden.math.Float(text).toString();
        // substring(2, limit + 2) needs the printed value to have at least limit digits after the
        // point; a shorter string makes substring throw StringIndexOutOfBoundsException.
        tf.setText(text.substring(2, tf.getLengthLimit() + 2));
        com.garnera.iden.math.Float.setPrecision(oldPrecision);
        return text.substring(2, tf.getLengthLimit() + 2);
    }
    
    /**
     * Returns true for null or empty text and for any character other than 0 to 9 or '-'. Minus
     * signs are accepted in any position, so 1-2 returns false.
     */
    private boolean isNotANumber(String numberString)
    {
        boolean ret = false;
        if (numberString == null || numberString.length() <= 0)
        {
            return true;
        }
        
        for (int i = 0; i < numberString.length(); ++i)
        {
            char character = numberString.charAt(i);
            if (character < '0' || character > '9')
            {
                if (character == '-')
                {
                    continue;
                }
                else
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    
    // returns 0 if equal, 1 if sn1 is the smaller value, -1 otherwise
    private int compare(com.garnera.iden.math.Float sn1, com.garnera.iden.math.Float sn2)
    {
        // Sets the shared Float precision to 2 and leaves it there, so calcRate's loop has to
        // switch back to 10 before its next calculation. Values that print the same at two places
        // count as equal.
        com.garnera.iden.math.Float.setPrecision(2);
        String minValueStr1 = sn1.toString();
        String minValueStr2 = sn2.toString();
        if(minValueStr1.equals(minValueStr2))
        {
            return 0;
        }
        else
        {
            // Math.min picks the smaller value; comparing its printed text with sn1's text shows
            // which argument it was.
            com.garnera.iden.math.Float minValue = 
                com.garnera.iden.math.Math.min(sn1, sn2);
            if(minValueStr1.equals(minValue.toString()))
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
    }
    
    /**
     * Recolors three look-and-feel entries from LookAndFeelEngine for the menu. Each palette is
     * fetched from slot 0, three of its colors are set and it is stored back with set; two of the
     * entries also get the title font. A LookAndFeelException is printed and stops any changes
     * after the failing call.
     */
    private void setFormLookAndFeel()
    {
        try
        {
            LookAndFeel laf = LookAndFeelEngine.get(-1);
            LookAndFeel lafText = LookAndFeelEngine.get(-10);
            LookAndFeel lafFocus = LookAndFeelEngine.get(-2);
            
            ColorPalette colorPaletteOfForm = (ColorPalette) laf.get(0);
            colorPaletteOfForm.setColor(3, false, 0x000000); //Black
            colorPaletteOfForm.setColor(4, false, 0xE0C0);
            colorPaletteOfForm.setColor(2, false, 0xFFFFFF); //white
            
            ColorPalette colorPaletteOfText = (ColorPalette) lafText.get(0);
            colorPaletteOfText.setColor(3, false, 0xFFFFFF); //white
            colorPaletteOfText.setColor(4, false, 0xFF); //blue 
            colorPaletteOfText.setColor(2, false, 0xFFFFFF); //white
            
            ColorPalette colorPaletteOfFocus = (ColorPalette) lafFocus.get(0);
            colorPaletteOfFocus.setColor(3, false, 0); //black;
            colorPaletteOfFocus.setColor(4, false, 0xFF); //blue
            colorPaletteOfFocus.setColor(2, false, 0xE0E040);
            
            laf.set(0, colorPaletteOfForm);
            lafText.set(0, colorPaletteOfText);
            lafFocus.set(0, colorPaletteOfFocus);
            
            laf.setFont(ValueProperty.VALUE_TITLE_FONT);
            lafFocus.setFont(ValueProperty.VALUE_TITLE_FONT);
        }
        catch (LookAndFeelException lafe)
        {
            System.out.println("LookAndFeelException = " + lafe);
        }
    }
    
    /**
     * Recolors only the look-and-feel entry fetched with -1 for the calculator screens. It sets
     * the same values as setFormLookAndFeel does for that entry, except that color index 2 becomes
     * 0xE0E040 instead of white, and it leaves the other two entries as they were. The back
     * command calls setFormLookAndFeel to restore the menu colors.
     */
    private void setComponentScreenLookAndFeel()
    {
        try
        {
            LookAndFeel lafCSBg = LookAndFeelEngine.get(-1);
            
            ColorPalette cpCSBg = (ColorPalette) lafCSBg.get(0);
            cpCSBg.setColor(3, false, 0x000000); //black
            cpCSBg.setColor(4, false, 0xE0C0);
            cpCSBg.setColor(2, false, 0xE0E040);
            
            lafCSBg.set(0, cpCSBg);
            
            lafCSBg.setFont(ValueProperty.VALUE_TITLE_FONT);
        }
        catch (LookAndFeelException lafe)
        {
            System.out.println("LookAndFeelException = " + lafe);
        }
    }
    
    // inner class
    private class MyComponentScreen extends ComponentScreen
    {
        /**
         * Outer instance passed in explicitly; used to reach the fields and commands that this
         * screen checks and swaps.
         */
        private final ValueCalc owner;
        
        public MyComponentScreen(ValueCalc owner)
        {
            this.owner = owner;
        }
        
        /**
         * Only up and down get extra handling: the component that has focus when the key arrives
         * is normalized before super.keyPressed handles the key. Afterwards, the component that
         * then has focus gets its placeholder cleared and the soft command updated. Other keys go
         * straight to super.keyPressed.
         */
        protected void keyPressed(int keyCode)
        {
            // check the input value when "up" or "down" keys pressed.
            if (keyCode == getKeyCode(Canvas.UP) || keyCode == getKeyCode(Canvas.DOWN))
            {
                validateTextField();
            }
            
            super.keyPressed(keyCode);
            
            // validate the input and update the softkey when "up" or "down" keys pressed.
            if (keyCode == getKeyCode(Canvas.UP) || keyCode == getKeyCode(Canvas.DOWN))
            {
                validateFocusComponent();
                updateComponentScreenCommand();
            }
        }
        
        /**
         * Two-digit fields other than tfrate and tfdays are decimal parts and go through
         * formatDecimalNumber; every other TextField, including tfrate and tfdays, goes through
         * formatNumber. The class name has to equal com.motorola.lwt.TextField exactly, so
         * ListBoxes, labels and any TextField subclass are skipped.
         */
        public void validateTextField()
        {
            if (this.getFocusOwner().getClass().getName().
                    equals("com.motorola.lwt.TextField"))
            {
                TextComponent tf = (TextField)this.getFocusOwner();
                if(tf.getLengthLimit() == 2
                        && tf != owner.tfrate 
                        && tf != owner.tfdays)
                {
                    owner.formatDecimalNumber(tf);
                }
                else
                {
                    owner.formatNumber(tf);
                }
            }
        }
        
        /**
         * Clears a placeholder in the focused field so that typing starts from empty: 00 in a
         * two-digit field, or 0 in any field. Each showX builder also calls it right after
         * setFocusFirst. validateTextField puts a value back when focus leaves with up or down.
         */
        public void validateFocusComponent()
        {
            if (this.getFocusOwner().getClass().getName().
                    equals("com.motorola.lwt.TextField"))
            {
                TextComponent tf = (TextField)this.getFocusOwner();
                if(tf.getLengthLimit() == 2
                   && tf.getText().equals("00"))
                {
                    tf.setText("");
                }
                else if(tf.getText().equals("0"))
                {
                    tf.setText("");
                }
            }
        }
        
        // change command when the focus owner changes
        public void updateComponentScreenCommand()
        {
            // Focus on a ListBox swaps the current command for calcCommand, and focus elsewhere
            // swaps calc back to spaceCommand. On the compound-interest screen currentCommand
            // stays spaceCommand, so the calc command added there is never removed here.
            if (this.getFocusOwner().getClass().getName().
                    equals("com.garnera.j2me.midlets.CalculatorSuite.ListBox"))
            {
                this.removeCommand(owner.currentCommand);
                this.addCommand(owner.calcCommand);
                // Recording calc here is what lets the else branch below swap it back out once
                // focus leaves the ListBox.
                owner.currentCommand = owner.calcCommand;
            }
            else
            {
                if (owner.currentCommand == owner.calcCommand)
                {
                    this.removeCommand(owner.currentCommand);
                    this.addCommand(owner.spaceCommand);
                    owner.currentCommand = owner.spaceCommand;
                }
            }
        }
    }
}
