/*
 * Runs a keypad calculator on a Canvas. keyPressed turns handset keys into either a move of the
 * selection (select) or an operation code, which press and FIRE pass to process. process drives a
 * state machine kept in state and operation, with the numbers held as text in memory; calculate
 * and setResult store each worked-out number back as argument one or two. paint draws from that
 * shared state alone, so every handler changes state and then repaints. The timer clears the lit
 * key through actionPerformed.
 */
package com.garnera.j2me.midlets.calculator;

import com.garnera.j2me.midlets.math.Float;
import com.garnera.j2me.midlets.util.AbstractMIDlet;
import com.garnera.j2me.midlets.util.ApplicationController;
import com.garnera.j2me.midlets.util.Presentation;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;

/**
 * The calculator screen: the result line, the operator line below it (pending operator, mode and
 * the decimals label) and the keys of the mode, one Operator each. The arrow keys pick a key and
 * FIRE presses it; the number keys type digits, '*' the decimal point and '#' =, and light their
 * key for a moment. Numbers are kept as text in Memory and worked out with math.Float.
 */
public class CalculatorScreen extends Canvas implements CommandListener, TimerAction, Constants {

    /** Keys of every mode, five a row; OP_NULL leaves a slot empty. */
    private static final byte[] BASIC_KEYS = {
        7, 8, 9, OP_DIV, OP_C,
        4, 5, 6, OP_MULT, OP_CE,
        1, 2, 3, OP_MINUS, OP_BACK,
        0, OP_DOT, OP_EQUALS, OP_PLUS, OP_NULL};

    /** The row each mode adds: Basic none, Memory the memory keys, Extended the unary ones. */
    private static final byte[][] MODE_KEYS = {
        {},
        {OP_MEM_CLEAR, OP_MEM_RECALL, OP_MEM_STORE, OP_MEM_PLUS},
        {OP_SQRT, OP_INVERT, OP_SWITCH, OP_PERCENT}};

    /**
     * Positions run row by row: pos % COLUMNS is the column and pos / COLUMNS the row. UP and DOWN
     * step by COLUMNS positions, so from key 6 (pos 7) UP reaches key 9 (pos 2).
     */
    private static final int COLUMNS = 5;

    /**
     * Key rows start 4 pixels below the operator line.
     */
    private static final int KEYS_Y = OPERATOR_TEXT_Y + FONT_HEIGHT + 4;

    private final Memory memory = new Memory();

    /** Digit limit, counting sign and dot, as Memory sets its own. */
    private final int maxDigits;

    /**
     * In STATE_ERROR only C and CE have any effect; see process.
     */
    private byte state = STATE_INIT;

    /** The pending binary operation. */
    private byte operation = OP_NULL;

    /**
     * Index into MODE_KEYS.
     */
    private int mode;

    /**
     * The mode's keys without the empty slots, in position order, so after the empty slot 19 an
     * array index no longer equals its position.
     */
    private Operator[] keys;

    /**
     * An index into keys, not a position.
     */
    private int selected;

    /** The key lit by a number key until the timer ends. */
    private Operator pressed;

    /**
     * The timer of the latest press; the previous one gets cancelTimer before a new one starts.
     */
    private MyTimer timer;

    /** The key images: one strip each, a key per operation code. */
    private final Image keysOff;

    private final Image keysOn;

    private final Command modeCommand;

    private final Command decimalCommand;

    private final Command exitCommand;

    private final List decimalsList;

    /**
     * chooseLanguage must run before any CalculatorLanguage text is read, and both strips must
     * load before setMode clips them.
     */
    public CalculatorScreen() {
        chooseLanguage();
        setTitle(CalculatorLanguage.TITLE);
        maxDigits = (Presentation.PHONE == Presentation.PANTHER2_PHONE) ? MAX_TXT_LEN_PANTHER : MAX_TXT_LEN_V66;
        keysOff = load("keys.png");
        keysOn = load("keys_on.png");
        modeCommand = new Command(CalculatorLanguage.MODE, Command.SCREEN, 1);
        decimalCommand = new Command(CalculatorLanguage.DECIMAL, Command.SCREEN, 2);
        exitCommand = new Command(CalculatorLanguage.EXIT, Command.EXIT, 1);
        addCommand(modeCommand);
        addCommand(decimalCommand);
        addCommand(exitCommand);
        setCommandListener(this);
        decimalsList = new List(CalculatorLanguage.DECIMAL, List.IMPLICIT);
        for (int i = 0; i <= maxDigits - 2; i++) {
            decimalsList.append(String.valueOf(i), null);
        }
        decimalsList.setCommandListener(this);
        // Registered with the controller so that commandAction can switch to it by
        // DECIMALS_SCREEN.
        controller().addScreen(CalculatorController.DECIMALS_SCREEN, decimalsList);
        // Builds the Basic keys; selected starts at 0, the key 7.
        setMode(0);
    }

    /**
     * Picks the language from microedition.locale, as MetricTool does.
     */
    private static void chooseLanguage() {
        try {
            // A null locale makes startsWith throw, and the catch falls back to English.
            String locale = System.getProperty("microedition.locale");
            if (locale.startsWith("es")) {
                new CalculatorSpanish();
            } else if (locale.startsWith("pt")) {
                new CalculatorPortuguese();
            } else if (locale.startsWith("fr")) {
                new CalculatorFrench();
            } else {
                new CalculatorEnglish();
            }
        } catch (Exception e) {
            new CalculatorEnglish();
        }
    }

    private static ApplicationController controller() {
        return ApplicationController.getInstance(AbstractMIDlet.getAppClassName());
    }

    /**
     * Returns null when the image can't be read; clip, setMode and paint all accept that, so the
     * calculator runs without key pictures.
     */
    private static Image load(String name) {
        try {
            return Image.createImage(PATH + name);
        } catch (Exception e) {
            System.out.println("ERROR: " + PATH + name + " not loaded");
            return null;
        }
    }

    /** The key of that operation code cut from a strip, or null without the strip. */
    private static Image clip(Image strip, byte type) {
        if (strip == null) {
            return null;
        }
        // The strip is cut into equal slots, one per entry of stringOfOperation, and the operation
        // code picks the slot. With a 200-pixel strip and 20 entries, w is 10 and code 3 starts at
        // x 30.
        int w = strip.getWidth() / stringOfOperation.length;
        return Image.createImage(strip, type * w, 0, w, strip.getHeight(), Sprite.TRANS_NONE);
    }

    /** Lays out the keys of mode m: 0 Basic, 1 Memory, 2 Extended. */
    private void setMode(int m) {
        mode = m;
        int keyH = (keysOff == null) ? FONT_HEIGHT : keysOff.getHeight();
        Vector v = new Vector();
        // pos keeps counting through the empty slot, so a mode's row starts at pos 20, the fifth
        // row.
        for (int pos = 0; pos < BASIC_KEYS.length + MODE_KEYS[m].length; pos++) {
            byte type = (pos < BASIC_KEYS.length) ? BASIC_KEYS[pos] : MODE_KEYS[m][pos - BASIC_KEYS.length];
            if (type != OP_NULL) {
                v.addElement(new Operator(type, RESULT_X + (pos % COLUMNS) * (RESULT_W / COLUMNS),
                        KEYS_Y + (pos / COLUMNS) * (keyH + 4), pos, clip(keysOn, type), clip(keysOff, type)));
            }
        }
        keys = new Operator[v.size()];
        v.copyInto(keys);
        // Switching from a mode with 23 keys back to Basic's 19 can leave selected past the end,
        // so it returns to 0.
        if (selected >= keys.length) {
            selected = 0;
        }
        // The Operators are new, so the highlight must be set again.
        keys[selected].setSelected(true);
        repaint();
    }

    private String modeName() {
        if (mode == 1) {
            return CalculatorLanguage.MEMORY;
        } else if (mode == 2) {
            return CalculatorLanguage.EXTENDED;
        }
        return CalculatorLanguage.BASIC;
    }

    public void commandAction(Command c, Displayable d) {
        if (d == decimalsList) {
            // The chosen entry's text is the number of decimals.
            memory.setNumberOfDecimalDigits(new Decimal(decimalsList.getString(decimalsList.getSelectedIndex())));
            controller().changeScreen(CalculatorController.CALCULATOR_SCREEN);
        } else if (c == modeCommand) {
            // Cycles Basic, Memory, Extended, Basic.
            setMode((mode + 1) % MODE_KEYS.length);
        } else if (c == decimalCommand) {
            decimalsList.setSelectedIndex(Decimal.getDecimal(), true);
            controller().changeScreen(CalculatorController.DECIMALS_SCREEN);
        } else if (c == exitCommand) {
            controller().changeScreen(ApplicationController.MAIN_MENU_SCREEN);
        }
    }

    protected void keyPressed(int keyCode) {
        // The digit keys have consecutive codes, and each digit's value is also its operation
        // code, as process treats codes 0 to 9 as digits.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            press((byte) (keyCode - KEY_NUM0));
        } else if (keyCode == KEY_STAR) {
            press(OP_DOT);
        } else if (keyCode == KEY_POUND) {
            press(OP_EQUALS);
        } else {
            int action = 0;
            try {
                // getGameAction throws for a code that isn't a key; action then stays 0 and
                // matches no branch.
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                // not a key of the handset
            }
            // LEFT and RIGHT step by array index and wrap across rows. RIGHT from + (index 18)
            // reaches pos 20, skipping the empty slot; select ignores steps off either end.
            if (action == LEFT) {
                select(selected - 1);
            } else if (action == RIGHT) {
                select(selected + 1);
            } else if (action == UP) {
                // indexAt gives -1 for an empty slot or a place off the grid, and select ignores
                // it. So DOWN from + (pos 18) reaches pos 23 in the Memory and Extended modes, but
                // does nothing in Basic.
                select(indexAt(keys[selected].getPos() - COLUMNS));
            } else if (action == DOWN) {
                select(indexAt(keys[selected].getPos() + COLUMNS));
            } else if (action == FIRE) {
                // FIRE does the operation without lighting the key.
                process(keys[selected].getType());
            }
        }
        repaint();
    }

    private void select(int i) {
        if (i >= 0 && i < keys.length) {
            keys[selected].setSelected(false);
            selected = i;
            keys[i].setSelected(true);
        }
    }

    private int indexAt(int pos) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].getPos() == pos) {
                return i;
            }
        }
        return -1;
    }

    /** Lights the key of the operation until the timer ends, and does the operation. */
    private void press(byte type) {
        // indexOfType searches until it finds the type, so it must be given one in keys. Digits,
        // OP_DOT and OP_EQUALS are in BASIC_KEYS and so in every mode.
        pressed = keys[indexOfType(type)];
        if (timer != null) {
            timer.cancelTimer = true;
        }
        timer = new MyTimer((short) 200, this);
        timer.start();
        process(type);
    }

    private int indexOfType(byte type) {
        int i = 0;
        while (keys[i].getType() != type) {
            i++;
        }
        return i;
    }

    public void actionPerformed() {
        pressed = null;
        repaint();
    }

    /** Whether a binary operation is pending, so that the shown number is argument 2. */
    private boolean second() {
        return state == STATE_1 || state == STATE_ARG2_EDITION || state == STATE_3;
    }

    /** The number shown: argument 1 until argument 2 is begun. */
    private String shown() {
        // In STATE_1 an operator is chosen but argument two not yet typed, so argument one is
        // still shown.
        return (state == STATE_ARG2_EDITION || state == STATE_3) ? memory.getArgumentTwo() : memory.getArgumentOne();
    }

    private void setShown(String n) {
        // True in STATE_1 as well, so the first digit after an operator begins argument two.
        if (second()) {
            memory.setArgumentTwo(n);
        } else {
            memory.setArgumentOne(n);
        }
    }

    /** The text of the result line: the number with its point, or ERROR. */
    private String text() {
        if (state == STATE_ERROR) {
            return CalculatorLanguage.ERROR;
        }
        String n = shown();
        // A whole number is shown with its point: "12" as "12.".
        return (n.indexOf('.') == -1) ? n + "." : n;
    }

    /** Shows a worked out number; the next digit begins a new one. */
    private void setResult(String n) {
        // A worked-out number enters STATE_2 or STATE_3, not an editing state, so the next digit
        // starts a new number instead of extending it.
        if (n.equals(ERROR)) {
            state = STATE_ERROR;
        } else if (second()) {
            memory.setArgumentTwo(n);
            state = STATE_3;
        } else {
            memory.setArgumentOne(n);
            state = STATE_2;
        }
    }

    private static String negate(String n) {
        // Toggles a leading minus: "5" becomes "-5" and "-5" becomes "5".
        return (n.charAt(0) == '-') ? n.substring(1) : "-" + n;
    }

    private void process(byte op) {
        if (state == STATE_ERROR && op != OP_C && op != OP_CE) {
            return;
        }
        boolean editing = (state == STATE_ARG1_EDITION || state == STATE_ARG2_EDITION);
        // Outside editing a digit starts from "0". "0" then 5 gives "5", "-0" then 5 gives "-5",
        // and "12" then OP_DOT gives "12." while a second point is ignored.
        if (op <= 9 || op == OP_DOT) {
            String n = editing ? shown() : "0";
            if (op == OP_DOT) {
                n = (n.indexOf('.') == -1) ? n + "." : n;
            } else if (n.equals("0") || n.equals("-0")) {
                n = n.substring(0, n.length() - 1) + op;
            } else {
                n += op;
            }
            // as formatNumber, the point that a whole number is shown with is not counted.
            if (n.length() <= maxDigits) {
                // second() is read before the state changes, so STATE_1 moves to
                // STATE_ARG2_EDITION and the digit lands in argument two. A digit past the limit
                // is dropped, leaving the state as it was.
                state = second() ? STATE_ARG2_EDITION : STATE_ARG1_EDITION;
                setShown(n);
            }
        } else if (op <= OP_DIV) {
            // Chains operations: in 2 + 3 ×, the sum is worked out into argument one and × becomes
            // pending.
            if (state == STATE_ARG2_EDITION || state == STATE_3) {
                calculate();
            }
            // After an error the new operator is dropped.
            if (state != STATE_ERROR) {
                operation = op;
                state = STATE_1;
            }
        } else if (op == OP_EQUALS) {
            if (operation != OP_NULL) {
                // With no argument two typed, = uses argument one twice: 4 × = gives 16.
                if (state == STATE_1) {
                    memory.setArgumentTwo(memory.getArgumentOne());
                }
                calculate();
            }
        } else if (op == OP_CE && operation != OP_NULL && state != STATE_ERROR) {
            memory.setArgumentTwo("0.");
            state = STATE_1;
        } else if (op == OP_C || op == OP_CE) {
            memory.setArgumentOne("0.");
            memory.setArgumentTwo("0.");
            operation = OP_NULL;
            state = STATE_INIT;
        } else if (op == OP_BACK) {
            // Only a number being typed can lose its last character: "-7" becomes "-", shown as
            // "0", and "12." becomes "12".
            if (editing) {
                String n = shown().substring(0, shown().length() - 1);
                setShown((n.length() == 0 || n.equals("-")) ? "0" : n);
            }
        } else if (op == OP_MEM_STORE || op == OP_MEM_PLUS) {
            // Store saves the shown number; M+ saves memory plus the shown number. Either is
            // formatted first.
            String n = memory.formatNumber(op == OP_MEM_STORE ? shown() : Float.add(memory.getArgumentMem(), shown()));
            if (n.equals(ERROR)) {
                state = STATE_ERROR;
            } else {
                memory.saveRecord(n);
                // Saving ends the typing, so the next digit starts a new number.
                if (editing) {
                    state = (state == STATE_ARG1_EDITION) ? STATE_2 : STATE_3;
                }
            }
        } else if (op == OP_MEM_CLEAR) {
            memory.updateMemoryInfo();
        } else if (op == OP_MEM_RECALL) {
            setResult(memory.formatNumber(memory.getArgumentMem()));
        } else if (op == OP_SWITCH) {
            // Zero is left unsigned. While typing, the sign changes in the text unformatted;
            // otherwise the result is formatted.
            if (!memory.zero(shown())) {
                if (editing) {
                    setShown(negate(shown()));
                } else {
                    setResult(memory.formatNumber(negate(shown())));
                }
            }
        } else if (op == OP_SQRT) {
            // The square root is taken as the power 0.5.
            setResult(memory.formatNumber(Float.pow(shown(), "0.5")));
        } else if (op == OP_INVERT) {
            setResult(memory.formatNumber(Float.divide("1", shown())));
        } else if (op == OP_PERCENT) {
            String n = Float.divide(shown(), "100");
            // With an operation pending, it takes that percent of argument one: 200 + 10 % makes
            // argument two 20.
            setResult(memory.formatNumber(second() ? Float.multiply(memory.getArgumentOne(), n) : n));
        }
    }

    /** Works out argument 1, the pending operation, argument 2, into argument 1. */
    private void calculate() {
        String a = memory.getArgumentOne();
        String b = memory.getArgumentTwo();
        String n;
        if (operation == OP_PLUS) {
            n = Float.add(a, b);
        } else if (operation == OP_MINUS) {
            // Subtraction adds the negated argument two.
            n = Float.add(a, negate(b));
        } else if (operation == OP_MULT) {
            n = Float.multiply(a, b);
        } else {
            // Every other pending code, OP_DIV included, divides.
            n = Float.divide(a, b);
        }
        // Clearing the operation and entering STATE_2 first makes second() false, so setResult
        // stores the result as argument one.
        operation = OP_NULL;
        state = STATE_2;
        setResult(memory.formatNumber(n));
    }

    protected void paint(Graphics g) {
        g.setColor(WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(BLACK);
        g.setFont(afntCalc);
        g.drawRect(RESULT_X, RESULT_Y, RESULT_W, RESULT_H);
        g.drawString(text(), RESULT_TEXT_X, RESULT_TEXT_Y, Graphics.TOP | Graphics.RIGHT);
        // The M mark shows while the memory holds a nonzero value.
        if (!memory.zero(memory.getArgumentMem())) {
            g.drawString("M", LINE_X, RESULT_TEXT_Y, Graphics.TOP | Graphics.LEFT);
        }
        if (operation != OP_NULL) {
            g.drawString(stringOfOperation[operation], OPERATOR_TEXT_X, OPERATOR_TEXT_Y, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString(modeName(), WIDTH / 2, OPERATOR_TEXT_Y, Graphics.TOP | Graphics.HCENTER);
        g.drawString(decimalsLabel(), DEC_X, DEC_Y + OPERATOR_TEXT_Y, Graphics.TOP | Graphics.RIGHT);
        for (int i = 0; i < keys.length; i++) {
            // The lit key uses its on image and the others their normal one; keys without an image
            // are not drawn.
            Image img = (keys[i] == pressed) ? keys[i].getOnImage() : keys[i].getImage();
            if (img != null) {
                g.drawImage(img, keys[i].getX(), keys[i].getY(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** The decimals label with the number of decimal places after its dot. */
    private static String decimalsLabel() {
        // The count goes just after the label's middle dot, so "X·Y" with 2 places reads "X·2Y".
        // Without a middle dot, indexOf gives -1, dot is 0 and the count comes first.
        int dot = CalculatorLanguage.DECIMAL.indexOf('\u00B7') + 1;
        return CalculatorLanguage.DECIMAL.substring(0, dot) + Decimal.getDecimalAsString()
            + CalculatorLanguage.DECIMAL.substring(dot);
    }
}
