/*
 * Runs a unit converter MIDlet: the constructor picks a language from the device locale, builds
 * the category menu and a splash alert, and sets the shared Float precision to 2. Selecting a
 * category builds a fresh screen with from and to unit lists, an integer field, a two-digit
 * decimal field and a result field. calc joins the two fields into one number and converts it with
 * the rate string Data's rates table holds for the menu's category and the two list selections.
 * MyComponentScreen normalizes the entry fields whenever UP or DOWN moves focus, and BACK drops
 * the screen and restores the menu colors.
 */
package com.garnera.j2me.midlets.MetricTool;

import com.garnera.iden.math.Float;
import com.garnera.j2me.midlets.CalculatorSuite.ListBox;
import com.garnera.j2me.midlets.CalculatorSuite.ResultField;
import com.garnera.j2me.midlets.CalculatorSuite.Title;
import com.motorola.iden.lnf.ColorPalette;
import com.motorola.iden.lnf.LookAndFeel;
import com.motorola.iden.lnf.LookAndFeelEngine;
import com.motorola.iden.lnf.LookAndFeelException;
import com.motorola.lwt.Component;
import com.motorola.lwt.ComponentListener;
import com.motorola.lwt.ComponentScreen;
import com.motorola.lwt.ImageLabel;
import com.motorola.lwt.TextComponent;
import com.motorola.lwt.TextField;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MetricTool extends MIDlet implements CommandListener, ComponentListener, Data
{
    private Display display;
    /**
     * Holds the conversion screen only while it is shown; BACK sets it to null and each SELECT
     * builds a new one.
     */
    private Displayable metricScreen;
    private List menu;
    private Image splashImage;
    private Alert mySplash;
    private Command exitCommand, selectCommand, calcCommand, backCommand;
    /**
     * Same array as language.CHOICES, so a menu index also picks the conversion screen's title.
     */
    private String[] items;
    private MetricLanguage language;
    //Components.
    private TextField nfrom, nfromd;
    private ResultField rs;
    /**
     * Replaced on every SELECT; their selections are the row and column into the category's rate
     * table.
     */
    private ListBox lbfrom, lbto;
    /**
     * Set by pauseApp and never cleared, so only the first startApp shows the splash.
     */
    private boolean isPause = false;

    //Constructor
    public MetricTool()
    {
        //Initialize the language.
        initLanguage();

        display = Display.getDisplay(this);

        //Create the menu.
        items = language.CHOICES;
        menu = new List(language.TITLE_1, Choice.IMPLICIT, items, null);

        // EXIT and BACK share the BACK type but live on different screens, EXIT on the menu and
        // BACK on the conversion screen; SELECT and CALC split the OK type the same way.
        exitCommand = new Command(language.COMMAND_EXIT, Command.BACK, 1);
        selectCommand = new Command(language.COMMAND_SELECT, Command.OK, 1);
        calcCommand = new Command(language.COMMAND_CALC, Command.OK, 1);
        backCommand = new Command(language.COMMAND_BACK, Command.BACK, 2);
        menu.addCommand(selectCommand);
        menu.addCommand(exitCommand);
        menu.setCommandListener(this);

        // Applied at construction so the menu has its colors from the start; BACK reapplies it
        // because the conversion screen changes the shared home palette.
        setFormLookAndFeel();

        //The round accuracy is now set to 2
        Float.setPrecision(2);

        //Create the splash screen.
        try
        {
            splashImage = Image.createImage("/com/garnera/j2me/midlets/CalculatorSuite/splash.png");
        }
        catch(IOException e)
        {
            System.err.println(e.toString());
        }
        // If the image failed to load, splashImage stays null and the alert carries no image.
        mySplash = new Alert(null, null, splashImage, null);
        // After 1500 ms the alert gives way to the menu, which startApp passes as the next screen.
        mySplash.setTimeout(1500);
    }//Constructor

    public void startApp()
    {
        // First start shows the splash and then the menu; after a pause, the current screen is
        // shown again so the user returns where they left off.
        if (!isPause)
            display.setCurrent(mySplash, menu);
        else
            display.setCurrent(display.getCurrent());
    }//startApp()


    public void pauseApp()
    {
        isPause = true;
    }

    public void destroyApp(boolean unconditional)
    {
        // Called by the EXIT branch just before notifyDestroyed; it only drops references.
        display = null;
        metricScreen = null;
        menu = null;
        exitCommand = null;
        selectCommand = null;
        calcCommand = null;
        backCommand = null;
        items = null;
        language = null;
        nfrom = null;
        nfromd = null;
        rs = null;
        lbfrom = null;
        lbto = null;
    }

    public void commandAction(Command c, Displayable s)
    {
        // Any other displayable here is the conversion screen, the only other one given this
        // listener.
        if(s == menu)
        {
            //Menu event
            if(c == selectCommand)
            {
                // The selected index picks both the unit row in UNIT_CHOICES and, later in calc,
                // the category in rates; the matching item name becomes the title.
                showMetric(((List)s).getSelectedIndex(), items[((List)s).getSelectedIndex()]);
                // Both the screen and its colors are set up before setCurrent, the same order the
                // BACK branch uses when restoring the menu.
                setComponentScreenLookAndFeel();
                display.setCurrent(metricScreen);
            }
            else if(c == exitCommand)
            {
                destroyApp(true);
                notifyDestroyed();
            }
        }
        else
        {
            //SubMenu event
            if(c == backCommand)
            {
                // The components stay referenced until the next SELECT replaces them.
                metricScreen = null;
                setFormLookAndFeel();
                display.setCurrent(menu);
            }
            else if(c == calcCommand)
            {
                calc();
            }
        }
    }

    private void initLanguage()
    {
        try
        {
            // Locale strings such as es-ES or pt-BR match by prefix; a null property makes
            // startsWith throw, and the catch then falls back to English.
            String locale = System.getProperty("microedition.locale");
            if(locale.startsWith("es"))
            {
                language = new MetricSpanish();
            }
            else if(locale.startsWith("pt"))
            {
                language = new MetricPortuguese();
            }
            else if(locale.startsWith("fr"))
            {
                language = new MetricFrench();
            }
            else  //English
            {
                language = new MetricEnglish();
            }
        }
        catch(Exception e)
        {
            language = new MetricEnglish();
        }
    }

    private void showMetric(int selection, String name)
    {
        // Everything is rebuilt on each selection, so fields and lists start fresh at 0, 00 and
        // 0.00.
        metricScreen = new MyComponentScreen(this);
        metricScreen.setCommandListener(this);
        metricScreen.addCommand(backCommand);
        metricScreen.addCommand(calcCommand);

        // Fixed label drawn between the integer and decimal fields.
        Component point = new ImageLabel(null, null, ".");


        //Put the name of the selected unit at the top.
        Title title = new Title(name);
        title.setFont(MetricProperty.METRIC_TITLE_FONT);
        ((ComponentScreen)metricScreen).add(title);

        //Create ListBoxes, and TextFields of the MetricTool.
        lbfrom = new ListBox(language.UNIT_CHOICES[selection]);
        lbfrom.setFont(MetricProperty.METRIC_TITLE_FONT);

        // Centering is (screen width − preferred width) / 2, for example (130 − 60) / 2 = 35.
        lbfrom.setLeftEdge(0, (((ComponentScreen)metricScreen).getWidth() - lbfrom.getPreferredWidth()) / 2);
        lbfrom.setTopEdge(11, 10);
        ((ComponentScreen)metricScreen).add(lbfrom);
        lbfrom.setComponentListener(this);

        // validateTextField tells these fields apart only by length limit, 2 for the decimal part
        // and 8 for the integer part, so the limits must stay distinct.
        nfrom = new TextField("0", 8);
        nfromd =  new TextField("00", 2);
        nfrom.setLengthLimit(8);
        nfromd.setLengthLimit(2);
        nfrom.setFont(MetricProperty.METRIC_COMPONENT_FONT);
        nfromd.setFont(MetricProperty.METRIC_COMPONENT_FONT);

        //Integer part and decimal part sit side by side, centered, with the point between them.
        nfrom.setLeftEdge(0, (((ComponentScreen)metricScreen).getWidth() - nfrom.getPreferredWidth() - nfromd.getPreferredWidth() - 4) / 2);
        nfrom.setTopEdge(11, 10);
        nfrom.setJustification(2);   
        if (selection == 3) //Temperature
        {
            nfrom.setConstraint(2);
        }
        else
        {
            nfrom.setConstraint(3);
        }
        
        ((ComponentScreen)metricScreen).add(nfrom);
        // For a 130-pixel screen, a 50-pixel integer field and a 16-pixel decimal field: integer
        // left is (130 − 50 − 16 − 4) / 2 = 30, decimal left (130 + 50 − 16 + 4) / 2 = 84, and the
        // point below sits at (130 + 50 − 16 − 2) / 2 − 1 = 80, right where the integer field
        // ends.
        nfromd.setLeftEdge(0, (((ComponentScreen)metricScreen).getWidth() + nfrom.getPreferredWidth() - nfromd.getPreferredWidth() + 4) / 2);
        nfromd.setTopEdge(9, 0);
        nfromd.setJustification(0);
        nfromd.setConstraint(3);
        ((ComponentScreen)metricScreen).add(nfromd);
        point.setLeftEdge(0, (((ComponentScreen)metricScreen).getWidth() + nfrom.getPreferredWidth() - nfromd.getPreferredWidth() - 2) / 2 - 1);
        point.setTopEdge(9, 0);
        ((ComponentScreen)metricScreen).add(point);

        // Both lists show the same unit row, so equal selections give the rate "1".
        lbto = new ListBox(language.UNIT_CHOICES[selection]);
        lbto.setFont(MetricProperty.METRIC_TITLE_FONT);
        lbto.setLeftEdge(0, (((ComponentScreen)metricScreen).getWidth() - lbto.getPreferredWidth()) / 2);
        lbto.setTopEdge(11, 15);
        ((ComponentScreen)metricScreen).add(lbto);
        lbto.setComponentListener(this);

        // Its initial text matches the two decimal places set by Float.setPrecision(2).
        rs = new ResultField("0.00");
        rs.setTopEdge(11, 15);
        ((ComponentScreen)metricScreen).add(rs);
        rs.setFont(MetricProperty.METRIC_TITLE_FONT);

        ((ComponentScreen)metricScreen).setFocusFirst();
    }

    private void calc()
    {
        /*Get the input number and get the right rate to convert to the result. */
        Float inNum = new Float(nfrom.getText() + "." + nfromd.getText());
        // The normalized string feeds the string-based Float arithmetic below.
        String inN = inNum.toString();
        String rate = null;
        String s;
        try
        {
            // The menu still holds the category that opened this screen; for example Distance (1),
            // km (2) to mile (5) gives "0.6214", so 10 km becomes 10 × 0.6214.
            rate = rates[menu.getSelectedIndex()][lbfrom.getSelection()][lbto.getSelection()];
            // "'C" converts Celsius to Fahrenheit (100 gives 212). "'F" takes 5 times (x - 32),
            // then divides by 9, so 212 gives 100.
            if(rate.equals("'C"))
                s = Float.add(Float.multiply("1.8", inN), "32");
            else if(rate.equals("'F"))
                s = Float.divide(Float.multiply("5", Float.subtract(inN, "32")), "9");
            else
                s = Float.multiply(inN, rate);

            // A result wider than the field, measured in the field's own font, is replaced by
            // ERROR and explained in an alert instead of being cut off.
            if(rs.getFont().stringWidth(s) > rs.getResultWidth())
            {
                rs.setResult(language.ERROR);
                showAlertMessage();
            }
            else
            {
                rs.setResult(s);
            } //else
        }
        catch(Exception e)
        {
            System.out.println("Calc exception = " + e);
            // A failed lookup or calculation shows ERROR without the alert.
            rs.setResult(language.ERROR);
        }
    }

    private void showAlertMessage()
    {
        Image image = null;
        try
        {
            // A failed load only logs; the alert below accepts a null image.
            image = Image.createImage(MetricProperty.IMAGE_PATH);
        }
        catch(Exception e)
        {
            System.out.println("ValueCalc::image is not created." + e);
        }
        Alert alert = new Alert(language.INPUT_ERROR, language.REASON, image, AlertType.ERROR);
        alert.setTimeout(3000);
        AlertType.ERROR.playSound(display);
        // After its 3000 ms timeout the alert returns to the screen that was current, the
        // conversion screen.
        display.setCurrent(alert, display.getCurrent());
    }

    /**
     * Normalizes the integer field in place and returns the result: "007" becomes "7", "-05"
     * becomes "-5", a lone "-" becomes "-0", and anything isNotANumber rejects becomes "0".
     */
    private String formatNumber(TextComponent input)
    {
        String output = input.getText();
        if(isNotANumber(input.getText()))
            output = "0";
        else if(input.getText().indexOf("-") != -1)
        {
            if(input.getText().equals("-"))
                output = "-0";
            else
                output =  "-" + (Integer.valueOf(input.getText().substring(1, input.getText().length()))).toString();
        }
        else
            output =  (Integer.valueOf(input.getText())).toString();
        input.setText(output);
        return output;
    }
    /**
     * Formats "0." plus the field's digits at a precision equal to the length limit and keeps the
     * limit characters after the leading "0."; a non-number becomes "0" first. The field text and
     * the return value are the same string.
     */
    private String formatDecimalNumber(TextComponent input)
    {
        String output =  input.getText();
        //Save the current Float precision before it is truncated later.
        int p = Float.getPrecision();
        // Float precision is global, so it is restored before returning; otherwise calc would
        // round to the field's limit instead of 2.
        Float.setPrecision(input.getLengthLimit());
        if(isNotANumber(output))
            output = "0";
        Float s = new Float("0." + output);
        input.setText(s.toString().substring(2, input.getLengthLimit() + 2));

        Float.setPrecision(p);  //Set the original Float precision back.
        return s.toString().substring(2, input.getLengthLimit() + 2);
    }
    /**
     * Null or empty counts as not a number. '-' is accepted only as the first character.
     */
    private boolean isNotANumber(String s)
    {
        if(s != null && s.length() > 0)
        {
            for(int i = 0; i < s.length(); i ++)
            {
                // A character fails if it is not a digit, unless it is a '-' at index 0: "12" and
                // "-3" pass, "3-" and "1.5" fail.
                if((s.charAt(i) < '0' || s.charAt(i) > '9') && (s.charAt(i) != '-' || i > 0))
                    return true;
            }
            return false;
        }
        else
            return true;
    }

    //Sets the Look and Feel of the Form.
    //Palette slots: 3 unselected, 4 selected, 2 background.
    private void setFormLookAndFeel()
    {
        try
        {
            LookAndFeel LFhome = LookAndFeelEngine.get(-1);
            LookAndFeel LFfocus = LookAndFeelEngine.get(-2);
            LookAndFeel LFdataEntry = LookAndFeelEngine.get(-10);
            // Only entry 0 of each look and feel is read as a ColorPalette; a LookAndFeelException
            // skips the remaining changes and is only logged.
            ColorPalette p1 = (ColorPalette)LFhome.get(0);
            p1.setColor(3, false, MetricProperty.METRIC_BLACK);

            p1.setColor(4, false, MetricProperty.METRIC_OCEAN_BLUE);
            p1.setColor(2, false, MetricProperty.METRIC_WHITE);
            //Set the Data Entry State.
            ColorPalette p2 = (ColorPalette)LFdataEntry.get(0);
            p2.setColor(3, false, MetricProperty.METRIC_WHITE);
            p2.setColor(4, false, MetricProperty.METRIC_BLUE);
            p2.setColor(2, false, MetricProperty.METRIC_WHITE);
            //Set the Interacted State.
            ColorPalette p3 = (ColorPalette)LFfocus.get(0);
            p3.setColor(3, false, MetricProperty.METRIC_BLACK);
            p3.setColor(4, false, MetricProperty.METRIC_BLUE);
            p3.setColor(2, false, MetricProperty.METRIC_WHITE);
            LFhome.set(0, p1);
            LFdataEntry.set(0, p2);
            LFfocus.set(0, p3);
            LFhome.setFont(MetricProperty.METRIC_TITLE_FONT);
            LFfocus.setFont(MetricProperty.METRIC_TITLE_FONT);
        }
        catch(LookAndFeelException e)
        {
            System.out.println("MetricTool::LookAndFeelException = " + e);
        }
    }

    private void setComponentScreenLookAndFeel()
    {
        try
        {
            LookAndFeel LFhome = LookAndFeelEngine.get(-1);
            //Set the Home State.

            ColorPalette p1 = (ColorPalette)LFhome.get(0);
            p1.setColor(3, false, MetricProperty.METRIC_BLACK);

            p1.setColor(4, false, MetricProperty.METRIC_OCEAN_BLUE);
            // Only the home background differs from setFormLookAndFeel's setting, yellow instead
            // of white; BACK turns it back to white.
            p1.setColor(2, false, MetricProperty.METRIC_YELLOW);
            LFhome.set(0, p1);
            LFhome.setFont(MetricProperty.METRIC_TITLE_FONT);
        }
        catch(LookAndFeelException e)
        {
            System.out.println("LookAndFeelException = " + e);
        }
    }


    /**
     * Changing either unit list recalculates at once, whatever the event type.
     */
    public void processComponentEvent(Object source, int type)
    {
        // Only lbfrom and lbto register this listener, so the result follows every change of
        // either unit.
        if(source instanceof ListBox)
            calc();
    }

    /**
     * Nested in MetricTool so it can call the private formatters and reach nfrom and nfromd
     * through the tool reference.
     */
    static class MyComponentScreen extends ComponentScreen
    {
        private final MetricTool tool;

        public MyComponentScreen(MetricTool tool)
        {
            this.tool = tool;
        }

        protected void keyPressed(int keyCode)
        {
            // Formats the field that is losing focus before super moves focus, then prepares the
            // field that gains it.
            if(keyCode == getKeyCode(Canvas.UP) || keyCode == getKeyCode(Canvas.DOWN))
                validateTextField();
            super.keyPressed(keyCode);
            if(keyCode == getKeyCode(Canvas.UP) || keyCode == getKeyCode(Canvas.DOWN))
                validateFocusComponent();

        }

        public void validateTextField()
        {
            // An exact class-name match, so only plain TextField instances, the two entry fields,
            // are handled.
            if(getFocusOwner().getClass().getName().equals("com.motorola.lwt.TextField"))
            {
                TextField tf = (TextField)getFocusOwner();
                // Length limit 2 marks the decimal field; every other TextField gets integer
                // formatting.
                if(tf.getLengthLimit() == 2)
                    tool.formatDecimalNumber(tf);
                else
                    tool.formatNumber(tf);
            }
        }

        public void validateFocusComponent()
        {
            if(getFocusOwner().getClass().getName().equals("com.motorola.lwt.TextField"))
            {
                TextField tf = (TextField)getFocusOwner();

                // Clears a field still holding its default "00" or "0" when it gains focus, so
                // typing replaces it instead of appending.
                if(tf.getLengthLimit() == 2 && tf.getText().equals("00"))
                    tf.setText("");
                else if(tf.getText().equals("0"))
                    tf.setText("");
            }
            else
            {
                // When focus leaves both fields, a "-0" with a "00" decimal part is reset to plain
                // "0".
                if(tool.nfrom.getText().equals("-0") && tool.nfromd.getText().equals("00"))
                    tool.nfrom.setText("0");
            }
        }
    }
}
