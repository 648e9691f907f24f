/*
 * A MIDP calculator for polynomials up to degree 9, 2*2 and 3*3 linear systems, three-component
 * vectors, percentages and exact fractions, all driven from implicit List menus. startApp builds
 * the main list. Every later action reaches commandAction, which dispatches on the command label
 * and on the currentMenu string set by the screen shown last. Text typed into a TextBox is parsed
 * when Back is pressed, results are appended to the shared Form statsScreen, and bSolView marks
 * that the next Back leaves the result. Polynomials are coefficient rows of vf, equations are rows
 * of eq and fraction operands are entries of fr, so parsers, arithmetic and output pass their data
 * through these fields.
 */
package com.garnera.j2me.midlets.commandtest;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class CommandTest extends MIDlet implements CommandListener
{    
    final int FAKMAX = 10;
    final int FAKMAX2 = 4;
    // number of function vectors in vf[]
    final int FUNCMAX = 7;
    final double EVAR = 2.71828182;

    /**
     * Bound in startApp and set to null in pauseApp. Every method that shows a screen dereferences
     * it, so those methods need startApp to have run since the last pauseApp.
     */
    Display display = null;
    // main menu
    List menu = null;
    // function computation sub menu
    List menu2 = null;
    // equation sub menu
    List menu3 = null;
    // vector sub menu
    List menu4 = null;

    // set while a result screen is shown, so that 'Back' leaves it
    boolean bSolView = false;

    // optional outer function exp[bExp], sin[bSin], cos[bCos], tan[bTan] or sqrt[bSqrt]
    boolean bSin = false;
    /**
     * getValues clears all five flags before it sets the one named by the input, while FracOps
     * clears them only at level 0. compute_y_value, funcOut and derive each test them in an
     * if-else chain, so a single flag takes effect per use.
     */
    boolean bTan = false;
    boolean bSqrt = false;
    boolean bCos = false;
    boolean bExp = false;
    // set when a function was created from a point P(x|y) or a condition f'(x)=y
    boolean bABC = false;
    // set when g(x) has been defined
    boolean bGDef = false;

    /**
     * Created by grScreen. funcOut writes its nGenLines, sFunc and nUmbr fields when called with
     * grAlso true, so that call needs grScreen to have run first.
     */
    private GraphCanvas myCanvas = null;
    // factor parsed by doMult
    double dvr;
    // first and second solution on the x axis
    double x1, x2;
    // coefficient vectors of the functions, index 9 holds the constant term
    double[][] vf;
    // coefficients of the 3*3 system of equations
    double[][] eq;
    // c1,c2,c3 ... cross product ; vsl ... parsed values ; ivo,ibi ... integration bounds
    // von,bis,step ... table interval ; jv,jb ... zoom interval
    double c1, c2, c3, vsl[], ivo = 0, ibi = 1, von = -5, bis = 5, step = 1, vorf = 1, ymem, jv = 0, jb = 0;
    // number of analyzed brackets
    int ibr;
    // nFracType = 0 ... polynome input, = 1 ... fractional function input f(x)/g(x)
    // fr[] holds numerator and denominator of two fractions
    int nFracType = 0, nSel = 0, nDigit[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, fr[], nSol = 0;
    /**
     * The Form that result and help screens are built in. shs, percComp, analyzeFrac, pqsolve in
     * mode 1, solOut, gen22 and equSysOut append to whatever Form it holds at the time, so callers
     * assign a fresh Form first whenever a new screen is wanted.
     */
    Form statsScreen = null;
    /**
     * The TextBox whose text commandAction and getValues read when Back is pressed. prepare,
     * genInput(1) and the list cases for items 17, 28 and 99 replace it before it is shown.
     */
    TextBox input = null;
    /**
     * commandAction tells commands apart by comparing their labels as strings ('Back', 'Copy',
     * 'ZOOM in', 'Quit'), so a changed label text must be changed there too.
     */
    static final Command backCommand = new Command("Back", Command.BACK, 0);
    static final Command copyCommand = new Command("Copy", Command.CANCEL, 0);
    static final Command zoomCommand = new Command("ZOOM in", Command.OK, 0);
    static final Command mainMenuCommand = new Command("Main", Command.SCREEN, 1);
    static final Command exitCommand = new Command("Quit", Command.STOP, 2);
    /**
     * currentMenu is the dispatch key of commandAction: 'Main', 'SubMenu', 'SubMenu2' and
     * 'SubMenu3' for the lists, and 'itemN' for a screen opened from them. szErr is cleared at
     * each delimited parse and is shown as an error when it is not empty.
     */
    String szErr = "", currentMenu = null;

    public CommandTest()
    {
        super();
        fr = new int[4];
        // One row per equation I, II and III. Columns 0 to 2 hold the factors of x, y and z, and
        // column 3 holds the right-hand side.
        eq = new double[3][4];
        // Ten slots, one per coefficient. AnalyzeDelim stops after it stores the tenth value.
        vsl = new double[FUNCMAX + 3];
        // Each row has FUNCMAX + 3 = 10 entries, and entry k is the factor of x^(9-k). Row 0 is
        // f(x), row 2 is g(x) and row 1 takes results. Rows 3 and 4 are scratch space. Rows 5 and
        // 6 hold vectors a and b; row 6 also receives parsed input, and derive uses both as
        // scratch for the quotient rule. Only rows 0 and 1 are filled here; the other rows start
        // at zero.
        vf = new double[FUNCMAX][FUNCMAX + 3];
        //reset input function f(x) and g(x)
        for (int fn = 0; fn < 2; fn++)
            FuncInit(fn, 1);
    }

    /**
     * Overwrites row dst with the ten coefficients of row src. src and dst may be the same row.
     */
    void funcCopy(int src, int dst)
    {
        int k;
        for (k = 0; k < FUNCMAX + 3; k++)
            vf[dst][k] = vf[src][k];
    }

    int funcDegree(int fn)
    {
        // compute real polynome degree of the entered function
        int k;
        k = 0;
        while (k < FUNCMAX + 3)
        {
            if (vf[fn][k] == 0)
                k++;
            else
                break;
        }
        // k counts the leading zero coefficients from the x^9 end. Example: entries
        // [0,0,0,0,0,0,0,2,3,4] give k = 7 and degree 9 - 7 = 2. An all-zero row gives k = 10 and
        // returns -1, and a nonzero constant alone gives 0.
        return FUNCMAX + 2 - k;
    }

    /**
     * Fills all ten entries of row fn with dVal. A value of 0 empties the row, so funcDegree
     * reports -1. A value of 1 gives x^9+x^8+...+x+1, which is how the constructor starts rows 0
     * and 1.
     */
    void FuncInit(int fn, double dVal)
    {
        for (int k = 0; k < FUNCMAX + 3; k++)
            vf[fn][k] = dVal;
    }

    /**
     * Called when the midlet is started.
     * @throws MIDletStateChangeException if an error occured during the change of the state.
     */
    public void startApp() throws MIDletStateChangeException
    {
        // Runs again after each pauseApp, so the display and the main list are rebuilt here rather
        // than in the constructor.
        display = Display.getDisplay(this);
        // define the main menu items
        menu = new List("please select a mathematical command", Choice.IMPLICIT);
        String szQ = "enter polynome f(x) = P9(x)";
        // The g(x) note is fixed into the item label only when this list is built, so it reflects
        // bGDef at the time startApp runs.
        if (bGDef)
            szQ += " [g(x) has been defined]";
        // Item positions are the indices that the last switch of commandAction dispatches on, from
        // 0 for polynome input to 13 for the percentage help. Inserting or reordering items shifts
        // every one of those cases.
        menu.append(szQ, null);
        menu.append("main help screen / 'about' info", null);
        menu.append("define z(x) = v * z(f,g)", null);
        menu.append("compute table and first x-axis intersection of f(x)", null);
        menu.append("derive z(x) or f(x)", null);
        menu.append("compute x-axis intersections of f2(x) = h*x^2+i*x+j", null);
        menu.append("compute all derivations of f(x)", null);
        menu.append("function graph and dynamic editor for z(x)", null);
        menu.append("copy f(x) to g(x)", null);
        menu.append("function list and computation ...", null);
        menu.append("2*2 and 3*3 system of equations ...", null);
        menu.append("vector operations ...", null);
        menu.append("percentage and fraction computations", null);
        menu.append("help on 'percentage and fraction'", null);
        menu.addCommand(exitCommand);
        // The list sends both item selections and Quit to commandAction.
        menu.setCommandListener(this);
        mainMenu();
    }

    /**
     * Called when the midlet is paused.
     */
    public void pauseApp()
    {
        // startApp recreates the display and the main list. menu2, menu3 and menu4 are rebuilt
        // whenever their main-menu item is chosen, and input is replaced before each text screen.
        display = null;
        // Clear all references to allow GC to run.
        menu = null;
        menu2 = null;
        menu3 = null;
        menu4 = null;
        input = null;
    }

    /**
     * Called to signal the midlet to terminate.
     * @param unconditional If true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional)
    {
        // Ends the MIDlet without saving anything, whatever the value of unconditional.
        // commandAction calls it for Quit.
        notifyDestroyed();
    }

    /**
     * Set the main menu as current.
     */
    public void mainMenu()
    {
        // Each of the four menu methods shows its List and sets currentMenu to the key
        // commandAction uses for it, so Back and selections reach the matching branch.
        display.setCurrent(menu);
        currentMenu = "Main";
    }

    void functionMenu()
    {
        display.setCurrent(menu2);
        currentMenu = "SubMenu";
    }

    void equationMenu()
    {
        display.setCurrent(menu3);
        currentMenu = "SubMenu2";
    }

    void vectorMenu()
    {
        display.setCurrent(menu4);
        currentMenu = "SubMenu3";
    }

    double cmp_y(double x, int fn)
    {
        // compute y-value of the polynome
        double y = 0, xp = 1;
        int i;
        // Adds each coefficient times its power of x. It starts at the constant (entry 9, xp = 1)
        // and multiplies xp by x for each lower index. Example: entries 7..9 = 2, 3, 4 at x = 2
        // give 4 + 3*2 + 2*4 = 18.
        for (i = FUNCMAX + 2; i >= 0; i--)
        {
            if (i < FUNCMAX + 2)
                xp *= x;
            y += xp * vf[fn][i];
        }
        return y;
    }

    double compute_y_value(double x, int fn)
    {
        // y-value for fractional polynome computation  f(x)/g(x)
        double y = 0, yd = 0;
        y = cmp_y(x, fn);
        if (nFracType == 1)
        {
            yd = cmp_y(x, 2);
            // With nFracType 1 the value is f(x)/g(x), using row 2 as the denominator. A
            // denominator within 0.000001 of 0 yields 0 instead of a division.
            if (Math.abs(yd) > 0.000001)
                y /= yd;
            else
                y = 0;
        }
        // The outer function is applied only when bExp is clear, and sin, cos, tan and sqrt are
        // tried in that order. tan is computed as sin/cos. It gives 0 where cos is within 0.000001
        // of 0, and sqrt of a negative value also gives 0.
        if (!bExp)
            if (bSin)
                y = Math.sin(y);
            else if (bCos)
                y = Math.cos(y);
            else if (bTan)
            {
                yd = Math.cos(y);
                if (Math.abs(yd) > 0.000001)
                    y = Math.sin(y) / yd;
                else
                    y = 0;
            }
            else if (bSqrt)
                if (y >= 0)
                    y = Math.sqrt(y);
                else
                    y = 0;
        // vorf is the factor parsed before '*' in z(x) = v * z(f,g) and scales the final value.
        // Example: '-2.0*sin(f)' gives -2 * sin(f(x)).
        return vorf * y;
    }

    String funcOut(int fn, int compf, boolean grAlso)
    {
        // compute function output ...
        String term, efunk = "", e_const = "";
        int k, deg, umbr = 0, a, termanz = 0;
        // Only row 0 (f) gets the 'v*' prefix. The prefix is used only in the wrapping step at the
        // end, so it appears only when compf is 1 and grAlso is false.
        if (fn == 0)
            if (vorf != 1)
                e_const = "" + vorf + "*";
        // deg selects the leading term, which is written without a '+'. Every later nonzero term
        // gets an explicit sign.
        deg = funcDegree(fn);
        // Starts the canvas output over with one line and three empty text slots. The loop below
        // may fill up to three of them.
        if (grAlso)
        {
            // reset complete graphics output string
            myCanvas.nGenLines = 1;
            for (a = 0; a < 3; a++)
            {
                myCanvas.sFunc[a] = "";
                myCanvas.nUmbr[a] = 0;
            }
        }
        // conv. to text ...
        for (k = 0; k < FUNCMAX + 3; k++)
        {
            // term is first built for a general exponent and then adjusted. A factor of 1 or -1 is
            // dropped, exponent 1 omits '^1', and exponent 0 shows the bare number. Example: -3.0
            // at exponent 1 gives '-3.0*x', and 1.0 at exponent 2 gives 'x^2'.
            double coef = vf[fn][k];
            if (coef != 1 && coef != -1)
                term = "" + coef + "*x";
            else if (coef == 1)
                term = "x";
            else
                term = "-x";
            a = FUNCMAX + 2 - k;
            if (a > 1)
                term += "^" + a;
            else if (a == 0)
                term = "" + coef;
            // Example: entries 7, 8, 9 = 2, -3, 4 with deg 2 build '2.0*x^2', then '-3.0*x' with
            // its own minus, then '+4.0', giving '2.0*x^2-3.0*x+4.0'. Zero coefficients add
            // nothing, so an all-zero row gives ''.
            if (k == FUNCMAX + 2 - deg)
            {
                if (coef != 0)
                {
                    efunk += term;
                    termanz++;
                }
            }
            else if (k == FUNCMAX + 2)
            {
                // The constant reaches this branch only when it is not the leading term. A zero
                // constant is counted in termanz but is not written.
                if (coef >= 0)
                {
                    termanz++;
                    if (coef > 0 || deg == 0)
                        efunk += "+" + coef;
                }
                else if (coef < 0)
                {
                    termanz++;
                    efunk += coef;
                }
            }
            else
            {
                if (coef > 0)
                {
                    termanz++;
                    efunk += "+" + term;
                }
                else if (coef < 0)
                {
                    termanz++;
                    efunk += term;
                }
            }
            // Splitting happens only when the canvas reports more than one line. Once termanz
            // exceeds 9 - 2 * nLines, the text so far goes into the next slot. umbr accumulates
            // the terms already placed, and nUmbr stores that total minus one. At most three slots
            // are filled, and any remaining text stays in efunk and is returned.
            if (grAlso && myCanvas.nLines > 1)
            {
                // split the output into several graphics lines
                if (termanz > (FUNCMAX + 2) - 2 * myCanvas.nLines && myCanvas.nGenLines - 1 < 3)
                {
                    myCanvas.sFunc[myCanvas.nGenLines - 1] = efunk;
                    efunk = "";
                    umbr += termanz;
                    termanz = 0;
                    myCanvas.nUmbr[myCanvas.nGenLines - 1] = umbr - 1;
                    myCanvas.nGenLines++;
                }
            }
        }
        // Wrapping applies only for compf 1 without graphics. Other compf values return the bare
        // polynome, which derive and resultOut in gpMode 0 use.
        if (compf == 1)
            if (!grAlso)
                if (bExp)
                    efunk = e_const + "exp(" + efunk + ")";
                else if (bSin)
                    efunk = e_const + "sin(" + efunk + ")";
                else if (bCos)
                    efunk = e_const + "cos(" + efunk + ")";
                else if (bTan)
                    efunk = e_const + "tan(" + efunk + ")";
                else if (bSqrt)
                    efunk = e_const + "sqrt(" + efunk + ")";
                else
                    efunk = e_const + efunk;
        return efunk;
    }

    public void prepare(int mem, boolean eEd)
    {
        double x;
        String s = "";
        boolean bFirst = false;
        // Only a fresh table starts at [-5, 5] with step 1. compute(false) from ZOOM in keeps the
        // narrowed interval and the finer step.
        if (eEd && mem == 5)
        {
            von = -5;
            bis = 5;
            step = 1;
        }
        // A mem below 5 opens a text box: mem 1 for polynome input, any other value (2 from the
        // menu) for z(x). Nothing is shown until the end of the method.
        if (mem < 5)
        {
            // text input box ...
            if (mem == 1)
            {
                input = new TextBox("please input polynome or factorlist:", "", 40, TextField.ANY);
            }
            else
                input = new TextBox("define z(x) = v * z(f,g)", "", 40, TextField.ANY);
        }
        else
        {
            // With eEd false no new Form is made, so the zoomed table rows are appended below the
            // existing ones.
            if (eEd)
            {
                // prepare table for function evaluation ...
                statsScreen = new Form("table of values for y=f(x) :");
                statsScreen.setCommandListener(this);
                statsScreen.addCommand(backCommand);
                statsScreen.addCommand(zoomCommand);
                String szHead = "y = " + funcOut(0, 1, false) + String.valueOf('\n');
                statsScreen.append(szHead);
                display.setCurrent(statsScreen);
            }
        }
        String szOut1 = "";
        // Rows run from von up to, but not including, bis. With -5..5 and step 1 the table
        // therefore ends at f(4).
        if (mem == 5)
        {
            jv = 0;
            jb = 0;
            ymem = compute_y_value(von, 0);
            for (x = von; x < bis; x += step)
            {
                double y = compute_y_value(x, 0);
                szOut1 = "";
                // A sign change, or a zero, between the previous row and the current row marks the
                // first interval [x - step, x] for zooming. Example: f(x) = x - 1.5 gives y = -0.5
                // at x = 1 and 0.5 at x = 2, so jv = 1, jb = 2, and the x = 2 row is prefixed with
                // '-->'.
                if (!bFirst && x > von && y * ymem <= 0)
                {
                    // first solution interval for zooming into the x-axis cross of the entered n-th degree function ...
                    szOut1 = "--> ";
                    jv = x - step;
                    jb = x;
                    bFirst = true;
                }
                ymem = y;
                szOut1 += "f(" + x + ") = " + y + String.valueOf('\n');
                statsScreen.append(szOut1);
            }
            // The table path ends here. The text box steps below serve mem values below 5, for
            // which input was just created.
            return;
        }
        // Starts the box empty and routes its Back to commandAction, which parses the text
        // according to currentMenu.
        input.setString(s);
        input.addCommand(backCommand);
        input.setCommandListener(this);
        display.setCurrent(input);
    }

    public void testItem1()
    {
        // currentMenu is set after prepare returns, but commandAction reads it only when Back
        // arrives, so 'item1' is in place before any input is parsed.
        prepare(1, true);
        currentMenu = "item1";
    }

    /**
     * eEd true starts a new table on [-5, 5]. eEd false, from ZOOM in, appends a table over the
     * zoom interval already stored in von, bis and step.
     */
    public void compute(boolean eEd)
    {
        prepare(5, eEd);
        currentMenu = "item5";
    }

    double dConvert(String szPart)
    {
        // convert a decimal float-string to double value ...
        double y = 0, dMinus = 1;
        String szTest = szPart;
        // Leading and trailing spaces are removed first, so that they are not read as digits.
        while (szTest.startsWith(" "))
            szTest = szTest.substring(1);
        int ml = szTest.length();
        while (szTest.endsWith(" "))
        {
            szTest = szTest.substring(0, ml - 1);
            ml = szTest.length();
        }
        // start sign parsing ...
        int ma = szTest.indexOf("-"), bz, dez;
        String szCalc;
        if (ma >= 0)
        {
            dMinus = -1;
            szCalc = szTest.substring(ma + 1, ml);
        }
        else
        {
            ma = szTest.indexOf("+");
            if (ma >= 0)
            {
                dMinus = 1;
                szCalc = szTest.substring(ma + 1, ml);
            }
            else
                szCalc = szTest;
        }
        // The integer and fractional parts are read separately by analyze. Example: '-2.5' gives
        // sign -1, '2' -> 2 and '5' -> 0.5, so the result is -2.5. Text without a point is read
        // whole, and an empty field comes out as 0.
        dez = szCalc.indexOf(".");
        bz = szCalc.length();
        if (dez >= 0)
        {
            // a decimal point needs digits behind it, otherwise the value stays 0
            if (dez + 1 <= bz - 1)
            {
                y = analyze(szCalc.substring(0, dez), 1) + analyze(szCalc.substring(dez + 1, bz), -1);
            }
        }
        else
            y = analyze(szCalc, 1);
        y *= dMinus;
        return y;
    }

    /**
     * The cast truncates toward zero, so '2.9' gives 2 and '-2.9' gives -2.
     */
    int iConvert(String szPart)
    {
        // convert a number string to int
        return (int) dConvert(szPart);
    }

    void conv_pos(int fn, int Rang)
    {
        // copy vsl[0..Rang] right-aligned into the function vector
        FuncInit(fn, 0);
        // Values are right-aligned, so the last one becomes the constant. Example: Rang 3 with vsl
        // = {4, 2, 1, 3} fills entries 6..9, giving 4*x^3+2*x^2+x+3. Rang must not exceed 9.
        for (int k = 0; k < Rang + 1; k++)
            vf[fn][FUNCMAX + 2 - Rang + k] = vsl[k];
    }

    void AnalyzeDelim(String szIn, int fn, int remlev)
    {
        // Analyze a line delimited by ',' [x] '*' [x=] '*y=' or '*z='
        int rp = 0, cnt = 0, skip = 0;
        // bABC reports whether the last parse was a point or a derivative condition. gen33 reads
        // it to name the unknowns a, b, c instead of x, y, z.
        bABC = false;
        // With remlev 0 only a comma list takes this branch. remlev 1 or 2 also accepts the
        // verbose equation form with '*'. Any other text falls to the point, derivative or
        // polynome branches below.
        if (szIn.indexOf(",") >= 0 || remlev > 0 && szIn.indexOf("*") >= 0)
        {
            String szRest = szIn;
            int dlen;
            szErr = "";
            //converting the resulting polynome parts to numbers ...
            while (cnt < 10)
            {
                dlen = szRest.length();
                rp = szRest.indexOf(",");
                skip = 0;
                // The earliest marker splits; skip skips the rest of it, so the next field keeps
                // its sign. Example with remlev 2: '1*x-2*y+3*z=4' yields '1', '-2', '+3' and '4'.
                if (rp < 0 && remlev >= 1)
                {
                    // For remlev 1 the markers are '*x', '*y=' and ';', so the 2*2 input
                    // '2*x+3*y=7;4*x-1*y=5' yields 2, +3, 7, 4, -1 and 5. For remlev 2 the markers
                    // are '*x', '*y', '*z=' and ';'.
                    String[] mark = { "*x", remlev == 1 ? "*y=" : "*y", remlev == 2 ? "*z=" : ";", ";" };
                    for (int m = 0; m < 4; m++)
                    {
                        int mp = szRest.indexOf(mark[m]);
                        if (mp >= 0 && (rp < 0 || mp < rp))
                        {
                            rp = mp;
                            skip = mark[m].length() - 1;
                        }
                    }
                }
                // A field with no further delimiter runs to the end of the text.
                if (rp < 0)
                    rp = dlen;
                // an empty field is 0
                {
                    vsl[cnt] = dConvert(szRest.substring(0, rp));
                    // Stops when nothing follows the delimiter and its skipped marker, or at the
                    // tenth value; cnt is then the index of the last stored value, not the count.
                    if (rp + 1 + skip >= dlen || cnt == 9)
                    {
                        break;
                    }
                    szRest = szRest.substring(rp + 1 + skip, dlen);
                    cnt++;
                }
            }
            // cnt is the index of the last value, so conv_pos places cnt + 1 values. Example:
            // '1,2,3' stops with cnt 2 and gives x^2+2*x+3. A trailing comma, as in '1,2,', adds
            // no value.
            conv_pos(fn, cnt);
        }
        else if (szIn.startsWith("P") || szIn.startsWith("p"))
        {
            // point P(x|y) on a parabel y = a*x^2 + b*x + c
            double a, b, c, px, py;
            int ml, bx, zx;
            // For 'P(2|3)', px comes from between '(' and '|', and py from after '|' up to the
            // final character, which is cut off as ')'. The stored values {px^2, px, 1, py} = {4,
            // 2, 1, 3} are the factors of a, b and c in a*x^2+b*x+c = y.
            bx = szIn.indexOf("(");
            zx = szIn.indexOf("|");
            if (bx > 0 && zx > 0)
            {
                ml = szIn.length();
                px = dConvert(szIn.substring(bx + 1, zx));
                py = dConvert(szIn.substring(zx + 1, ml - 1));
                a = px * px;
                b = px;
                c = 1;
                vsl[0] = a;
                vsl[1] = b;
                vsl[2] = c;
                vsl[3] = py;
                conv_pos(fn, 3);
                bABC = true;
            }
        }
        else if (szIn.startsWith("f"))
        {
            // condition f'(x)=y or f''(x)=y for a parabel
            int k2p, kp, km, bl;
            k2p = szIn.indexOf("(");
            kp = szIn.indexOf(")");
            km = szIn.indexOf("=");
            bl = szIn.length();
            // fg counts the apostrophes between a leading 'f' and '('. "f'(2)=3" gives fg 1 and
            // {4, 1, 0, 3}, that is 2*2*a + b = 3. "f''(3)=4" gives fg 2 and {2, 0, 0, 4}.
            if (k2p > 0 && kp > k2p && km > kp)
            {
                // number of derivation marks
                int fg = k2p - 1;
                double eE = dConvert(szIn.substring(k2p + 1, kp));
                double y = dConvert(szIn.substring(km + 1, bl));
                if (fg == 1)
                {
                    // f'(x)=2ax+b
                    vsl[0] = 2 * eE;
                    vsl[1] = 1;
                    vsl[2] = 0;
                    vsl[3] = y;
                }
                else if (fg == 2)
                {
                    // f''(x)=2a
                    vsl[0] = 2;
                    vsl[1] = 0;
                    vsl[2] = 0;
                    vsl[3] = y;
                }
                // The four values fill entries 6..9, which is where fetchLine reads an equation
                // row.
                conv_pos(fn, 3);
                bABC = true;
            }
        }
        else
            // polynome
            getPolynome(szIn, fn);
    }

    // analyze one term 'v*x^n' of a polynome
    void polyAnalyze(String szPart, int fn)
    {
        String szTest = szPart;
        int sleng = szTest.length();
        int star = szTest.indexOf("*");
        double coef;
        int fg, exp, py;
        // A factor before '*' is parsed as a number. Without one, the factor is -1 for a leading
        // '-' and 1 otherwise, so 'x', '+x' and '-x^3' need no explicit 1.
        if (star > 0)
        {
            coef = dConvert(szTest.substring(0, star));
            szTest = szTest.substring(star + 1, sleng);
            sleng = szTest.length();
        }
        else
            coef = szTest.startsWith("-") ? -1 : 1;
        fg = 2;
        py = szTest.indexOf("^");
        // The exponent is the number after '^'. With no '^', the term is x^1 if it contains an
        // 'x'; otherwise it is a constant whose whole text is the value. Example: '-2.4*x^5' adds
        // factor -2.4 at entry 9 - 5 = 4.
        if (py > 0)
            exp = (int) dConvert(szTest.substring(py + 1, sleng));
        else
        {
            // check for x
            if (szTest.indexOf("x") >= 0)
                exp = 1;
            else
            {
                exp = 0;
                coef = dConvert(szTest);
            }
        }
        if (exp < 10 && exp >= 0)
        {
            // valid field definition
            fg = 9 - exp;
        }
        // Adding rather than assigning lets repeated powers sum, so 'x+x' gives 2*x; getPolynome
        // clears the row before the first term. Any polynome term also switches back to plain
        // polynome mode.
        vf[fn][fg] += coef;
        nFracType = 0;
    }

    /**
     * topic is 0..4; any other value shows the current statsScreen unchanged.
     */
    void helpscreen(int topic)
    {
        // Each topic builds a fresh Form with Back. The matching currentMenu set by the caller
        // ('item2', 'item19', 'item100' or 'item27') makes Back return to the menu the help came
        // from.
        if (topic == 0)
        {
            statsScreen = new Form("Help / About");
            statsScreen.setCommandListener(this);
            statsScreen.addCommand(backCommand);
            statsScreen.append("Mobile phone Java[TM] ");
            statsScreen.append("Version 1.3 ; (c) J. Doe ; January-22-2008");
            statsScreen.append("----------------------------------------");
            statsScreen.append("After selecting the first menu command you can enter");
            statsScreen.append("a list of up to 10 parameters delimited by ','");
            statsScreen.append("into the edit-box that appears to define a polynome f(x)");
            statsScreen.append("of degree n (0 <= n <= 9). Type e.g. '-2.5,1.3,2.4,-3.2' ");
            statsScreen.append("to quickly define the parameters 'a,b,c,d' of a polynome of degree 3 :");
            statsScreen.append("P3(x) = a*x^3 + b*x^2 + c*x + d = -2.5*x^3+1.3*x^2+2.4*x-3.2");
            statsScreen.append("You can preceed 'g:' to directly define the function g(x)");
            statsScreen.append("[which can be used e.g. for fractional computations of f(x)/g(x)");
            statsScreen.append("in other parts of the function analysis tool]");
            statsScreen.append("Alternatively to using a comma-delimited list you can enter a sequence of brackets");
            statsScreen.append("- each brackett may contain a separate polynome - in order to create a resulting");
            statsScreen.append("polynome f(x) that will be generated from the product of the entered bracketts by the tool");
            statsScreen.append("example: '(x+1)*(x+2)' or shorter '(x+1)(x+2)' will be expanded to f(x) = x^2+3*x+2 .");
            statsScreen.append("----------------------------------------");
            statsScreen.append("Use the menu command '...z(x) = v*...' to define z(f,g)");
            statsScreen.append("for the graphical output or symbolic derivation of combined polynomials");
            statsScreen.append("f(x) and g(x) with the corresponding menu commands:");
            statsScreen.append("Enter the string 'f' or 'f/g' directly into the edit-box or apply one of the");
            statsScreen.append("functions 'sin','cos','tan' or 'sqrt' to the possible function arguments");
            statsScreen.append(" 'x', a linear combination consisting of 'v*x^n' (v from |R ; 0 <= n <= 9)");
            statsScreen.append(" like '-2.4*x^5-3*x+2' , the expression 'f' or 'f/g' - e.g.");
            statsScreen.append("'tan(x)','sin(2*x)', 'sqrt(x^9)', 'sin(f/g)' or 'cos(f)' .");
            statsScreen.append("You can optionally preceed a factor to the defined function z(f,g)");
            statsScreen.append("e.g. '-2.0*sin(f/g)' or '5.0*cos(f)'");
            statsScreen.append("notes: If you use 'x' or a 'v*x^n' linear combination as argument, the ");
            statsScreen.append("function f will be automatically set to f(x)=x or the user-defined polynome,");
            statsScreen.append("If you give a parameter list ( like 'sin(1,-0.5,2,-4)' )");
            statsScreen.append("then alternatively this list will set the parameters of f(x).");
            statsScreen.append("----------------------------------------");
            statsScreen.append("Use the 'edit' button in the graphical output screen to");
            statsScreen.append("select a parameter of f(x) with the cursor keys RIGHT/LEFT and");
            statsScreen.append("dynamically change the selected parameter of f(x) and the function graph");
            statsScreen.append("of f(x) or v*z(f,g) [if previously defined] with the cursor keys UP/DOWN");
            statsScreen.append("in steps of +1.0 or -1.0 .");
        }
        else if (topic == 1)
        {
            // menu2 - item 19
            statsScreen = new Form("Help on 'function computation' commands");
            statsScreen.setCommandListener(this);
            statsScreen.addCommand(backCommand);
            statsScreen.append("The sub menu 'function computation' can be used to generate an integral of f(x)");
            statsScreen.append("(the common integral and the specific value of the integral in the user-defined");
            statsScreen.append("interval from a to b), f^2 , f^3 , sqrt(f) ['square root' = f^0.5] for a");
            statsScreen.append("user-defined function f(x) and f*g or f+g for the 2 functions f(x) and g(x) .");
            statsScreen.append("note: You can use the 'copy...' command from the main menu to define");
            statsScreen.append("the second function g(x) via a previously entered function f(x).");
        }
        else if (topic == 2)
        {
            // menu 3 - item 100
            statsScreen = new Form("Help on equation commands");
            statsScreen.setCommandListener(this);
            statsScreen.addCommand(backCommand);
            statsScreen.append("Select the submenu item 'solve 2*2 system of equations' to solve the equation");
            statsScreen.append("system a*x+b*y=c and d*x+e*y=f by entering the 6 parameters 'a,b,c,d,e,f'");
            statsScreen.append("into the input-box that appears (the list elements have to be delimited by comma).");
            statsScreen.append("Use the menu items '...# I ...' to '...# III ...' in order to enter 3 times");
            statsScreen.append("an equation with 3 variables each into the input-box that appears.");
            statsScreen.append("You can enter each equation in 3 possible ways:");
            statsScreen.append("a) a regular 3 variable equation of type [ ai*x + bi*y + ci*z = di ] by just");
            statsScreen.append("   entering the 4 parameters 'ai,bi,ci,di' delimited by comma or in the");
            statsScreen.append("   verbous form 'ai*x+bi*y+ci*z=di' (without space characters).");
            statsScreen.append("b) a point P(x|y) on a parabel of type [f(x) = y = a*x^2 + b*x + c]");
            statsScreen.append("   with the known coordinates x and y");
            statsScreen.append("c) a known condition f'(x)=y or f''(x)=y for a parabel of type [y = a*x^2 + b*x + c]");
            statsScreen.append("You have the following 2 options to simplify the entered");
            statsScreen.append("system of equations step by step with help of the computer:");
            statsScreen.append("1.) Select the menu item 'perform operations...'");
            statsScreen.append("  to compute [a*<n1>+b*<n2> -> <n3>] or [a*<n1>-b*<n2> -> <n3>]");
            statsScreen.append("  (with an equation identifier 'I','II' or 'III' for the");
            statsScreen.append("  variable positions n1,n2,n3. (e.g. '2*I+3*II->III' or '-3*II-4*III->I'");
            statsScreen.append("2.) Simply enter [a*<n>] to multiply a line with a number (e.g. '3*II')");
            statsScreen.append("Alternatively you can select the menu item 'solve 3*3 system...' to directly");
            statsScreen.append("generate the solution of the previously entered 3*3 system of equations");
            statsScreen.append("or the menu item 'diagonalize...' to set the elements of the");
            statsScreen.append("lower left half of the system to 0 .");
            statsScreen.append("Examples for the 3 options to enter an equation :");
            statsScreen.append("a) '1,3,5,22' entered for equation #I , '-1,2,3,12' for #II");
            statsScreen.append("and '2,7,-1,13' for #III delivers x=1, y=2 and z=3 as solution.");
            statsScreen.append("b) 'P(2|3)' entered into the input-box is equal to entering '4,2,1,3' ");
            statsScreen.append("   i.e. the parameter sequence { x^2, x, 1, y } related to the point P(x|y) .");
            statsScreen.append("c) 'f'(2)=3' is equal to entering '4,1,0,3' i.e. the parameter sequence { 2*x, 1, 0, y }");
            statsScreen.append("   related to the first derivation f'(x) = 2*a*x + b .");
            statsScreen.append("   'f''(3)=4' is equal to entering '2,0,0,4' i.e. the parameter sequence { 2, 0, 0, y }");
            statsScreen.append("   related to the second derivation f''(x) = 2*a .");
        }
        else if (topic == 3)
        {
            statsScreen = new Form("Help on vector commands");
            statsScreen.setCommandListener(this);
            statsScreen.addCommand(backCommand);
            statsScreen.append("Select the submenu item 'vector operations' to compute");
            statsScreen.append("the scalar product a*b, the cross product a x b and");
            statsScreen.append("the length values |a| and |b| for 2 vectors a and b");
            statsScreen
                    .append("with 3 components (dx|dy|dz) each.");
            statsScreen
                    .append("Finally the result of the cross product c=a x b can be");
            statsScreen.append("copied to vector a by selecting the 'copy' option.");
        }
        else if (topic == 4)
        {
            statsScreen = new Form("Help on 'percentage and fraction computation' commands");
            statsScreen.setCommandListener(this);
            statsScreen.addCommand(backCommand);
            statsScreen.append("Enter a sentence like '2% of 150' , '3.5% is 102.37' or '3.5% are 102.37'");
            statsScreen.append("(representing 2 different types of mathematical questions) in order to compute");
            statsScreen.append("the result value of the verbally defined mathematical task .");
            statsScreen.append("Alternatively you can enter a simple or nested decimal number or fraction computation like");
            statsScreen.append("'1.5+1/3', '1+2/3*0.75', '1/2^3' [ computed as (1/2)^3 = 1/8 ] , '(4/3+10.2)*1_1/3',");
            statsScreen.append("'(1/2*(4/3+2/5)):1/3' using (decimal) numbers or fraction-expressions of type");
            statsScreen.append("'a/b' or 'a_b/c' (e.g. '5/2' or '2_1/2') and the operators '+', '-', '*' or ':'.");
            statsScreen.append("You can add an external function of type 'sin', 'cos','tan' or 'sqrt'");
            statsScreen.append("( e.g. 'sin(1/2+1/4)' or 'sqrt(1/2^2+1/3^2)' )");
        }
        display.setCurrent(statsScreen);
    }

    int BrackettLoop(String szExp)
    {
        // multiply the polynomes in the brackets; returns the position of a '*' outside of brackets or -1
        int quLast = -1, k, le = szExp.length(), bra = 0, star = -1, quPos = -1;
        char ch;
        // Each bracket is parsed into row 1 and multiplied into row 4 through row 3, so rows 1, 3
        // and 4 are overwritten whenever the text holds a bracket; ibr counts the brackets taken.
        ibr = 0;
        for (k = 0; k < le; k++)
        {
            ch = szExp.charAt(k);
            if (ch == '(')
            {
                quPos = k;
                bra++;
            }
            else if (ch == ')')
            {
                bra--;
                // A ')' directly after another ')' is skipped, and quPos is the most recent '('.
                // So for '((x+1))' only 'x+1' is parsed.
                if (quLast != k - 1)
                {
                    // Empty brackets '()' are skipped. The first bracket is copied into row 4, and
                    // each later one is multiplied with it through row 3, because funcMult zeroes
                    // its target first and cannot write into one of its own inputs.
                    if (k - quPos > 1)
                    {
                        AnalyzeBrackett(szExp.substring(quPos + 1, k), 1);
                        if (ibr == 0)
                            funcCopy(1, 4);
                        else
                        {
                            funcMult(1, 4, 3);
                            funcCopy(3, 4);
                        }
                        ibr++;
                    }
                }
                quLast = k;
            }
            // Scanning stops at the first '*' outside brackets before any bracket, the factor of
            // '-2.0*sin(f/g)'. '(x+1)(x+2)' and '(x+1)*(x+2)' give ibr 2 and x^2+3*x+2 in row 4.
            if (bra == 0 && ch == '*' && ibr == 0)
            {
                star = k;
                break;
            }
        }
        return star;
    }

    void getValues(int irem)
    {
        // get input from the text box ...
        int textLen, k2x, k2p, star;
        String szLine, szStart;
        szStart = input.getString();
        szLine = szStart;
        // currentMenu decides the syntax. 'item1' reads a polynome or factor list; any other value
        // (item3) reads z(x) = v * z(f,g).
        if (currentMenu.equals("item1"))
        {
            // get polynome definition, a leading 'g:' defines g(x)
            int fn = 0;
            if (irem == 0)
            {
                // With 'g:' the text is parsed into row 2, g(x). 'f:' is only stripped.
                if (szLine.startsWith("g"))
                {
                    k2p = szLine.indexOf(":");
                    if (k2p > 0)
                    {
                        fn = 2;
                        szLine = szLine.substring(k2p + 1);
                    }
                }
                else if (szLine.startsWith("f"))
                {
                    k2p = szLine.indexOf(":");
                    if (k2p > 0)
                    {
                        fn = 0;
                        szLine = szLine.substring(k2p + 1);
                    }
                }
            }
            // The bracket loop runs on every entry. With fewer than two brackets its row-4 product
            // is not used, and the whole text is parsed again by AnalyzeDelim.
            BrackettLoop(szLine);
            // With two or more brackets the product already in row 4 is the result.
            if (ibr < 2)
                // less than two brackets
                AnalyzeDelim(szLine, fn, 0);
            else
                funcCopy(4, fn);
            // Defining g(x) this way sets bGDef, as the main-menu copy does.
            if (fn == 2)
                bGDef = true;
        }
        else
        {
            // All five flags are cleared, so the z(x) definition being entered replaces any
            // earlier outer function.
            bExp = false;
            bSin = false;
            bCos = false;
            bTan = false;
            bSqrt = false;
            star = BrackettLoop(szLine);
            // star is the '*' found outside brackets before any bracket, so in '-2.0*sin(f/g)' it
            // is 4: vorf becomes -2.0 and szStart becomes 'sin(f/g)'. A '*' at position 0 is not
            // taken as a factor, and vorf is reset to 1.
            if (star > 0)
            {
                vorf = dConvert(szStart.substring(0, star));
                szStart = szStart.substring(star + 1);
            }
            else
            {
                vorf = 1;
            }
            textLen = szStart.length();
            // Only texts longer than five characters are checked for a wrapper, so 'f/g' or 'x'
            // pass straight through. The last character is cut off as the wrapper's closing
            // bracket.
            if (textLen > 5)
            {
                // check if exp,sin,cos,tan or sqrt defined e.g. "sin(2*x)"
                if (szStart.startsWith("exp("))
                {
                    szLine = szStart.substring(4, textLen - 1);
                    bExp = true;
                }
                else if (szStart.startsWith("sin("))
                {
                    szLine = szStart.substring(4, textLen - 1);
                    bSin = true;
                }
                else if (szStart.startsWith("cos("))
                {
                    szLine = szStart.substring(4, textLen - 1);
                    bCos = true;
                }
                else if (szStart.startsWith("tan("))
                {
                    szLine = szStart.substring(4, textLen - 1);
                    bTan = true;
                }
                else if (szStart.startsWith("sqrt("))
                {
                    szLine = szStart.substring(5, textLen - 1);
                    bSqrt = true;
                }
                else
                {
                    // An unknown wrapper parses nothing, so f(x) and g(x) stay as they were.
                    input.setString("illegal expression defined");
                    return;
                }
            }
            else
                szLine = szStart;

            // A '/' selects f(x)/g(x) mode without parsing anything, so rows 0 and 2 must already
            // hold f and g. Without '/', a comma list replaces f, a leading 'f' keeps f as it is,
            // and any other text is parsed as a polynome into row 0.
            k2x = szLine.indexOf("/");
            if (k2x < 0)
            {
                if (szLine.indexOf(",") >= 0 || szLine.startsWith("f"))
                {
                    if (szLine.indexOf(",") >= 0)
                    {
                        if (ibr < 2)
                            AnalyzeDelim(szLine, 0, 0);
                        else
                            funcCopy(4, 0);
                    }
                    nFracType = 0;
                }
                else
                {
                    if (ibr < 2)
                        // contains no ',' or 'f'
                        getPolynome(szLine, 0);
                    else
                        funcCopy(4, 0);
                }
            }
            else
                nFracType = 1;
        }
    }

    void AnalyzeBrackett(String szIn, int fn)
    {
        // Handles the contents of one bracket, either a comma list of factors or a polynome text,
        // parsed into row fn. BrackettLoop passes row 1.
        if (szIn.indexOf(",") >= 0)
            AnalyzeDelim(szIn, fn, 0);
        else
            // enter polynome part
            getPolynome(szIn, fn);
    }

    /**
     * Solves 'p% is b' for the whole value, 100% = b * 100 / p. add is the keyword length (2 for
     * 'is', 3 for 'are'), so b is read from just after the keyword. Example: '3.5% is 102.37'
     * gives 102.37 * 100 / 3.5 = 2924.857...
     */
    double percComp(String szIn, int k2x, int add)
    {
        int ml = szIn.length(), per;
        double a, b;
        // Without '%', the text before the keyword is taken as p and a notice is appended.
        per = szIn.indexOf("%");
        if (per != -1)
            a = dConvert(szIn.substring(0, per));
        else
        {
            statsScreen.append("% character is missing after first value !" + String.valueOf('\n'));
            a = dConvert(szIn.substring(0, k2x));
        }
        b = dConvert(szIn.substring(k2x + add, ml));
        // A percentage within 0.0001 of zero yields 0 and a message instead of a division.
        if (Math.abs(a) > 0.0001)
            a = b * (100.0 / a);
        else
        {
            a = 0;
            statsScreen.append("first value may not be 0 !" + String.valueOf('\n'));
        }
        return a;
    }

    boolean analyzeFrac(int k, String szPart)
    {
        // store a number or fraction as numerator fr[k] and denominator fr[k+1]
        int k2, k3, k4;
        boolean bReturnCode = true;
        int ml = szPart.length();
        // A mixed number 'w_n/d' parses its fraction part first and then adds w * d to the
        // numerator. Example: '2_1/2' stores 1/2, then 1 + 2*2 = 5, giving 5/2, and appends
        // '(2_1/2 = 5/2 )' to statsScreen.
        k2 = szPart.indexOf("_");
        if (k2 != -1)
        {
            statsScreen.append("(" + szPart + " = ");
            if (true == analyzeFrac(k, szPart.substring(k2 + 1, ml)))
            {
                fr[k] += iConvert(szPart.substring(0, k2)) * fr[k + 1];
                statsScreen.append(fr[k] + "/" + fr[k + 1] + " )" + String.valueOf('\n'));
            }
            else
                return false;
        }
        else
        {
            // 'a/b' stores both parts as integers through iConvert, so digits after a point in
            // either part are dropped.
            k2 = szPart.indexOf("/");
            if (k2 != -1)
            {
                fr[k] = iConvert(szPart.substring(0, k2));
                fr[k + 1] = iConvert(szPart.substring(k2 + 1, ml));
            }
            else
            {
                // A decimal becomes a fraction over a power of ten, with one zero per fractional
                // digit. Example: '1.25' gives 1*100 + 25 = 125 over 100, and '.5' gives 5/10. A
                // number without a point or slash is stored over 1.
                k2 = szPart.indexOf(".");
                if (k2 != -1)
                {
                    k3 = k2 > 0 ? iConvert(szPart.substring(0, k2)) : 0;
                    k4 = iConvert(szPart.substring(k2 + 1, ml));
                    int pow10 = 1;
                    for (int p = 1; p <= ml - k2 - 1; p++)
                        pow10 *= 10;
                    fr[k] = k3 * pow10 + k4;
                    fr[k + 1] = pow10;
                }
                else
                {
                    fr[k] = iConvert(szPart.substring(0, ml));
                    fr[k + 1] = 1;
                }
            }
            return true;
        }
        return bReturnCode;
    }

    boolean analyzeFracs(String szExp, int k2)
    {
        int ml;
        ml = szExp.length();
        // The left operand goes to fr[0]/fr[1] and the right operand to fr[2]/fr[3]. k2 is the
        // operator position, and the right side starts at k2 + 1.
        if (true == analyzeFrac(0, szExp.substring(0, k2)) && true == analyzeFrac(2, szExp.substring(k2 + 1, ml)))
            return true;
        else
            return false;
    }

    void showSolution()
    {
        // bSolView makes the next Back on item99 return to the main menu instead of parsing again.
        bSolView = true;
        closeStatS();
    }

    /**
     * Formats the result z/n of operation lop on the operands in fr[]. The fraction is reduced and
     * an improper one written as whole_rest/denominator, e.g. 7/2 as 3_1/2 and 8/4 as 2. level 0
     * appends the result and any outer function value, shows the screen and returns "F"; otherwise
     * the step is appended in square brackets and the value text returned, in a form analyzeFrac
     * reads back.
     */
    String shs(int level, char lop, int z, int n)
    {
        // show solution if requested ...
        String szA = "", szL, szN;
        int k, o, d, zm, nm;
        zm = z;
        nm = n;
        // reduce the fraction
        for (k = 2; k <= nm; k++)
        {
            if (zm % k == 0 && nm % k == 0)
            {
                zm /= k;
                nm /= k;
                // Restarting at k = 2 after each division removes repeated factors. Example: 12/8
                // divides by 2 to 6/4, again by 2 to 3/2, and k then runs past 2 with no common
                // factor left.
                k = 1;
            }
        }
        // szL shows the operands as they were parsed into fr, with lop between them. szN is the
        // result: reduced if the denominator changed, and written as whole_rest/denominator if the
        // fraction is improper.
        szL = "" + fr[0] + "/" + fr[1] + lop + fr[2] + "/" + fr[3] + "";
        szN = "" + z + "/" + n;
        if (n != nm)
        {
            szN = "" + zm + "/" + nm;
        }
        if (zm > nm)
        {
            d = zm / nm;
            o = zm - d * nm;
            if (o == 0)
            {
                szN = "" + d;
            }
            else
            {
                szN = "" + d + "_" + o + "/" + nm;
            }
        }
        szA = szL + " = " + szN;
        if (level == 0)
        {
            statsScreen.append(szA + String.valueOf('\n'));
            // The outer function is evaluated on the reduced value as a double. sqrt is skipped
            // for negative values, and no line is written for exp.
            double ds = (double) zm / nm;
            if (bSin)
            {
                statsScreen.append("sin(" + szN + ")=" + Math.sin(ds) + String.valueOf('\n'));
            }
            if (bCos)
            {
                statsScreen.append("cos(" + szN + ")=" + Math.cos(ds) + String.valueOf('\n'));
            }
            if (bTan)
            {
                statsScreen.append("tan(" + szN + ")=" + Math.tan(ds) + String.valueOf('\n'));
            }
            if (bSqrt)
            {
                if (ds >= 0)
                {
                    statsScreen.append("sqrt(" + szN + ")=" + Math.sqrt(ds) + String.valueOf('\n'));
                }
            }
            showSolution();
            return "F";
        }
        else
        {
            statsScreen.append("[" + szA + "]" + String.valueOf('\n'));
            if (zm > nm)
            {
                k = zm / nm;
                o = zm - k * nm;
                if (o == 0)
                {
                    return "" + k + "";
                }
                return "" + k + "_" + o + "/" + nm;
            }
            return "" + zm + "/" + nm;
        }
    }

    boolean isOp(String szTest, int spos)
    {
        // '/', '_' and '.' are not operators here, so '2_1/2' or '1.5' is a single operand. Only
        // '^', '*', ':', '+' and '-' split an expression.
        if (szTest.charAt(spos) == '^' || szTest.charAt(spos) == '*' || szTest.charAt(spos) == ':' || szTest.charAt(spos) == '+'
                || szTest.charAt(spos) == '-')
            return true;
        else
            return false;
    }

    int findOp(String szTest, int spos)
    {
        int ml = szTest.length(), zp;
        // Returns the position of the first operator at or after spos, or -1 if there is none.
        for (zp = spos; zp < ml; zp++)
        {
            if (isOp(szTest, zp))
                return zp;
        }
        return -1;
    }

    int countOps(String szTest)
    {
        int zp, ml = szTest.length(), cnt = 0;
        // A leading sign is counted too; FracOps subtracts it through lead.
        for (zp = 0; zp < ml; zp++)
        {
            if (isOp(szTest, zp))
                cnt++;
        }
        return cnt;
    }

    // fractions in general
    String FracOps(int level, String szExp)
    {
        // level 0 is the top-level call: it clears the outer function flags, and its shs call shows
        // the result screen and returns "F". Nested calls (level 1) keep the flags and return the
        // value as text to be spliced into the enclosing expression.
        int k, k2, kMax, ml;
        if (level == 0)
        {
            bSqrt = false;
            bTan = false;
            bCos = false;
            bSin = false;
            bExp = false;
        }
        String szTemp = szExp, szCalc;
        // clear 'exp', 'sin', 'cos', 'tan' or 'sqrt'
        ml = szTemp.length();
        // A wrapper is removed at every level, with the last character taken as its ')'. A wrapper
        // nested inside brackets, such as '(sqrt(1/4))', sets its flag as well, and shs at level 0
        // writes one line for each flag that is set.
        if (szTemp.startsWith("exp("))
        {
            szTemp = szTemp.substring(4, ml - 1);
            bExp = true;
        }
        else if (szTemp.startsWith("sin("))
        {
            szTemp = szTemp.substring(4, ml - 1);
            bSin = true;
        }
        else if (szTemp.startsWith("cos("))
        {
            szTemp = szTemp.substring(4, ml - 1);
            bCos = true;
        }
        else if (szTemp.startsWith("tan("))
        {
            szTemp = szTemp.substring(4, ml - 1);
            bTan = true;
        }
        else if (szTemp.startsWith("sqrt("))
        {
            szTemp = szTemp.substring(5, ml - 1);
            bSqrt = true;
        }
        // replace each bracket by its computed value
        while (true)
        {
            // Brackets are replaced from left to right by their value as text, and kMax counts
            // nested '(' so that the matching ')' of the first '(' is found. Example: in
            // '(4/3+10.2)*1_1/3' the inner sum 346/30 reduces to 173/15, and the text becomes
            // '11_8/15*1_1/3'.
            k = szTemp.indexOf("(");
            if (k == -1)
                break;
            else
            {
                ml = szTemp.length();
                kMax = 0;
                for (k2 = k + 1; k2 < ml; k2++)
                {
                    if (szTemp.charAt(k2) == '(')
                        kMax++;
                    if (szTemp.charAt(k2) == ')')
                        if (kMax == 0)
                            break;
                        else
                            kMax--;
                }
                szCalc = FracOps(1, szTemp.substring(k + 1, k2));
                szTemp = szTemp.substring(0, k) + szCalc + szTemp.substring(k2 + 1, ml);
            }
        }
        // reduce to a single operation
        while (true)
        {
            // Each pass evaluates one sub-expression until a single operator remains. If the
            // second operator is '+' or '-', the part before it is computed first, so additive
            // steps run left to right; otherwise everything after the first operator is computed
            // first, so '*', ':' and '^' bind before a preceding '+' or '-'. Example: '1+2/3*0.75'
            // turns '2/3*0.75' into '1/2', then '1+1/2' gives 1_1/2.
            // A leading sign belongs to the first number, as in '-1/2+1/3'.
            int lead = szTemp.length() > 0 && isOp(szTemp, 0) ? 1 : 0;
            if (countOps(szTemp) - lead <= 1)
                break;
            k = findOp(szTemp, lead);
            k2 = findOp(szTemp, k + 1);
            ml = szTemp.length();
            // k2 is the second operator. Each recursive call gets a part with fewer operators, so
            // the loop ends.
            if (szTemp.charAt(k2) == '+' || szTemp.charAt(k2) == '-')
            {
                szCalc = FracOps(1, szTemp.substring(0, k2));
                szCalc += szTemp.substring(k2, ml);
                szTemp = szCalc;
            }
            else
            {
                szCalc = FracOps(1, szTemp.substring(k + 1, ml));
                szTemp = szTemp.substring(0, k + 1) + szCalc;
            }
        }
        int d1;
        // The final single operation is looked up in the order '+', '-', '*', ':', '^'. Searching
        // for '+' and '-' from index 1 leaves a leading sign with the first operand. Sums and
        // differences use the product of the two denominators: 1/2-1/3 gives 3 - 2 over 6, which
        // is 1/6.
        k = szTemp.indexOf("+", 1);
        if (k == -1 || false == analyzeFracs(szTemp, k))
        {
        }
        else
        {
            // common denominator
            d1 = fr[1] * fr[3];
            return shs(level, '+', fr[0] * (d1 / fr[1]) + fr[2] * (d1 / fr[3]), d1);
        }
        k = szTemp.indexOf("-", 1);
        if (k == -1 || false == analyzeFracs(szTemp, k))
        {
        }
        else
        {
            d1 = fr[1] * fr[3];
            return shs(level, '-', fr[0] * (d1 / fr[1]) - fr[2] * (d1 / fr[3]), d1);
        }
        k = szTemp.indexOf("*");
        if (k == -1 || false == analyzeFracs(szTemp, k))
        {
        }
        else
        {
            // Example: '11_8/15*1_1/3' multiplies 173/15 by 4/3, giving 692/45, which is written
            // as 15_17/45.
            return shs(level, '*', fr[0] * fr[2], fr[1] * fr[3]);
        }
        k = szTemp.indexOf(":");
        if (k == -1 || false == analyzeFracs(szTemp, k))
        {
        }
        else
        {
            // Division multiplies by the reciprocal: '1/2:1/3' gives 3/2, shown as 1_1/2.
            return shs(level, ':', fr[0] * fr[3], fr[1] * fr[2]);
        }
        k = szTemp.indexOf("^");
        if (k == -1 || false == analyzeFracs(szTemp, k))
        {
        }
        else
        {
            // The exponent must be whole (denominator 1); the loop multiplies in the base fr[2]
            // times, so '1/2^3' gives 1/8 and '2^0' gives 1.
            if (fr[3] == 1)
            {
                int pn = 1, pd = 1;
                for (k2 = 0; k2 < fr[2]; k2++)
                {
                    pn *= fr[0];
                    pd *= fr[1];
                }
                return shs(level, '^', pn, pd);
            }
            else
            {
                statsScreen.append("the exponent after '^' must be a natural number" + String.valueOf('\n'));
            }
        }
        // No operator is left, so the text itself is the value. It is printed to standard output
        // and returned as numerator/denominator without going through shs.
        System.out.println("TEST:'" + szTemp + "'");
        if (true == analyzeFrac(0, szTemp))
            return "" + fr[0] + "/" + fr[1] + "";
        else
            return "";
    }

    void closeStatS()
    {
        // Every result screen gets Back and this listener here before it is shown, so
        // commandAction handles its Back according to currentMenu.
        statsScreen.setCommandListener(this);
        statsScreen.addCommand(backCommand);
        display.setCurrent(statsScreen);
    }

    void equSysOut()
    {
        int k;
        String szLine = "I";
        for (k = 0; k < 3; k++)
        {
            statsScreen.append(szLine + " : " + gen33(k) + String.valueOf('\n'));
            szLine += "I";
        }
    }

    int equSel(String szIn)
    {
        // 'III' is checked before 'II', and 'II' before 'I', because each shorter name is
        // contained in the longer ones; lowercase names work too. -1 together with an error line
        // means no name was found.
        int res = -1;
        //I = 0
        //II = 1
        //III = 2
        if (szIn.indexOf("III") >= 0 || szIn.indexOf("iii") >= 0)
            res = 2;
        else if (szIn.indexOf("II") >= 0 || szIn.indexOf("ii") >= 0)
            res = 1;
        else if (szIn.indexOf("I") >= 0 || szIn.indexOf("i") >= 0)
            res = 0;
        else
            statsScreen.append("error: name an equation 'I', 'II' or 'III'" + String.valueOf('\n'));
        return res;
    }

    /**
     * dvr is the factor before a '*' in front of the equation name, else 1. bEquUpd false only
     * reads the factor for addES.
     */
    int doMult(String szIn, boolean bEquUpd)
    {
        // e.g. '3*III'  (3 times row 3)
        int res = -1, k, k2;
        // Example: '3*III' selects row 2 and sets dvr to 3; with bEquUpd it multiplies all four
        // entries of that row by 3. '-0.5*I' halves row 0 and flips its signs.
        res = equSel(szIn);
        dvr = 1;
        if (res >= 0)
        {
            k2 = szIn.indexOf("*");
            if (k2 >= 0)
            {
                dvr = dConvert(szIn.substring(0, k2));
                if (bEquUpd)
                    for (k = 0; k < 4; k++)
                        eq[res][k] *= dvr;
            }
        }
        return res;
    }

    //  e1*p1 + e2*p2 -> dst
    void addEqu(int p1, int p2, int dst, double e1, double e2)
    {
        // Each entry reads only the same column of p1 and p2, so dst may be one of them:
        // '2*I+3*II->II' still uses the old row II.
        for (int k = 0; k < 4; k++)
            eq[dst][k] = e1 * eq[p1][k] + e2 * eq[p2][k];
    }

    // e.g. '2*I+3*II->III'
    void addES(String szIn, int pos, double faktor)
    {
        int dst, p1, p2, ml = szIn.length(), ap = szIn.indexOf("->");
        double a, b;
        if (ap >= 0)
        {
            p1 = doMult(szIn.substring(0, pos), false);
            a = dvr;
            p2 = doMult(szIn.substring(pos + 1, ap), false);
            b = dvr;
            dst = equSel(szIn.substring(ap + 2, ml));
            addEqu(p1, p2, dst, a, faktor * b);
        }
    }

    void solOut(int JustSolution)
    {
        // JustSolution==1 ... also report a main determinant of 0
        double x, y, z, d, d1, d2, d3;
        // d is the main determinant; only an exact 0 is reported as unsolvable.
        d = getDet();
        if (d == 0)
        {
            if (JustSolution == 1)
                statsScreen.append("main det. = 0");
            statsScreen.append("--> no solution !");
        }
        else
        {
            // Cramer's rule
            swap(0, 3);
            d1 = getDet();
            swap(0, 3);
            swap(1, 3);
            d2 = getDet();
            swap(1, 3);
            swap(2, 3);
            d3 = getDet();
            swap(2, 3);
            // Swapping column j with the right-hand-side column 3 gives the determinant for that
            // unknown, and swapping back restores eq. Example: rows 1,3,5,22 / -1,2,3,12 /
            // 2,7,-1,13 give d = -63 and d1 = -63, so x = 1.
            x = d1 / d;
            y = d2 / d;
            z = d3 / d;
            statsScreen.append("solution: x=" + x + " ; y=" + y + " ; z=" + z + String.valueOf('\n'));
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Commands are told apart by label. Any other command, such as the selection command of an
        // implicit List, reaches the last branch.
        String szInput = "", szLabel = command.getLabel();
        int k, k2, ml;
        double a, b, c, d, e, f, x, y, det, lengthA, lengthB;
        if (szLabel.equals("Quit"))
        {
            destroyApp(true);
        }
        else if (szLabel.equals("ZOOM in"))
        {
            // jb > jv holds only after a table has found a sign change. The zoom then tables that
            // interval with a step ten times smaller, for example [1, 2] with step 0.1 after a
            // first step of 1.
            if (jb > jv)
            {
                von = jv;
                bis = jb;
                step = step / 10;
                statsScreen.append("--- zoomed into interval [" + von + "," + bis + "] ----" + String.valueOf('\n'));
                compute(false);
            }
            else
                statsScreen.append("no x-axis intersection interval found for zooming !");
        }
        else if (szLabel.equals("Copy"))
        {
            // For vectors, the cross product c1, c2, c3 replaces vector a in entries 7..9 of row
            // 5. For function results, row 1 replaces f. The sqrt item qualifies only when it
            // found one solution, because '&&' binds more tightly than '||'.
            if (currentMenu.equals("item26"))
            {
                vf[5][7] = c1;
                vf[5][8] = c2;
                vf[5][9] = c3;
                statsScreen.append("result vector c=a*b copied to vector a");
            }
            else if (currentMenu.equals("item11") || currentMenu.equals("item12") || currentMenu.equals("item13") || currentMenu.equals("item14")
                    || currentMenu.equals("item16") || currentMenu.equals("item15") && nSol == 1)
            {
                funcCopy(1, 0);
                statsScreen.append("result copied to function f(x)");
            }
        }
        else if (szLabel.equals("Back"))
        {
            // Back on an input screen parses its text and moves on, while Back on a result or help
            // screen only navigates. 'item17' reads 'a,b' into row 6, where two values land in
            // entries 8 and 9: '0,2' sets the integration bounds to 0 and 2.
            if (currentMenu.equals("item17"))
            {
                AnalyzeDelim(input.getString(), 6, 0);
                ivo = vf[6][8];
                ibi = vf[6][9];
                functionMenu();
            }
            else if (currentMenu.equals("item24"))
            {
                // Three values land in entries 7..9 of row 5, the components that sprod, cprod and
                // vlength use. With more values, only the last three count as the vector.
                AnalyzeDelim(input.getString(), 5, 0);
                vectorMenu();
            }
            else if (currentMenu.equals("item25"))
            {
                AnalyzeDelim(input.getString(), 6, 0);
                vectorMenu();
            }
            else if (currentMenu.equals("item20"))
            {
                fetchLine(0);
            }
            else if (currentMenu.equals("item21"))
            {
                fetchLine(1);
            }
            else if (currentMenu.equals("item22"))
            {
                fetchLine(2);
            }
            else if (currentMenu.equals("item28"))
            {
                // bSolView tells the two Backs apart while currentMenu stays 'item28'. The first
                // applies the typed operation and shows the system; the second returns to the
                // equation menu.
                if (bSolView)
                {
                    equationMenu();
                }
                else
                {
                    szInput = input.getString();
                    statsScreen = new Form("result after operations:");
                    // '+' is searched before '-', a leading sign being the factor's; with neither the
                    // text is a row scaling such as '3*II'.
                    k = szInput.indexOf("+");
                    if (k >= 0)
                    {
                        addES(szInput, k, 1);
                    }
                    else
                    {
                        k = szInput.indexOf("-", 1);
                        if (k >= 0)
                        {
                            addES(szInput, k, -1);
                        }
                        else
                        {
                            doMult(szInput, true);
                        }
                    }
                    equSysOut();
                    closeStatS();
                    bSolView = true;
                }
            }
            else if (currentMenu.equals("item99"))
            {
                if (bSolView)
                {
                    mainMenu();
                }
                else
                {
                    // percentage and fraction computation
                    szInput = input.getString();
                    // An empty entry returns to the main menu without a result screen.
                    if (szInput.length() == 0)
                    {
                        mainMenu();
                        return;
                    }
                    statsScreen = new Form("percentage and fraction computation:");
                    // Keywords are tried in the order 'is', 'are', 'of'. Only text containing none
                    // of them is treated as a fraction expression.
                    k2 = szInput.indexOf("is");
                    if (k2 == -1)
                    {
                        k2 = szInput.indexOf("are");
                        if (k2 != -1)
                        {
                            statsScreen.append("100% = " + percComp(szInput, k2, 3) + String.valueOf('\n'));
                        }
                        else
                        {
                            k2 = szInput.indexOf("of");
                            if (k2 != -1)
                            {
                                ml = szInput.length();
                                k = szInput.indexOf("%");
                                if (k != -1)
                                    a = dConvert(szInput.substring(0, k));
                                else
                                {
                                    statsScreen.append("% character is missing after first value !" + String.valueOf('\n'));
                                    a = dConvert(szInput.substring(0, k2));
                                }
                                // '2% of 150' reads 2 before '%' and 150 after 'of', and shows 150
                                // * 2 / 100 = 3.0.
                                b = dConvert(szInput.substring(k2 + 2, ml));
                                statsScreen.append("" + a + "% of " + b + " = " + b * (a / 100) + String.valueOf('\n'));
                            }
                            else
                            {
                                // 'F' means shs has already shown the result screen and set
                                // bSolView. Any other result continues to showSolution below.
                                szInput = FracOps(0, szInput);
                                if (szInput.compareTo("F") == 0)
                                    // solution already shown
                                    return;
                                else
                                {
                                    if (szInput.length() == 0)
                                    {
                                        statsScreen.append("one of the keywords 'is','are' or 'of' must be contained" + String.valueOf('\n'));
                                        statsScreen.append("in your sentence !" + String.valueOf('\n'));
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        statsScreen.append("100% = " + percComp(szInput, k2, 2) + String.valueOf('\n'));
                    }
                    showSolution();
                }
            }
            else if (currentMenu.equals("item18"))
            {
                if (bSolView)
                {
                    equationMenu();
                }
                else
                {
                    // Six values land in entries 4..9 of row 6 and are read as a, b, c, d, e, f of
                    // a*x+b*y=c and d*x+e*y=f. With fewer values the leading ones are 0, because
                    // conv_pos right-aligns them.
                    AnalyzeDelim(input.getString(), 6, 1);
                    a = vf[6][4];
                    b = vf[6][5];
                    c = vf[6][6];
                    d = vf[6][7];
                    e = vf[6][8];
                    f = vf[6][9];
                    statsScreen = new Form("2*2 system of equations:");
                    gen22(a, b, c, d, e, f);
                    // Cramer's rule for two unknowns. Example: '2,3,7,4,-1,5' gives det = -2 - 12
                    // = -14, x = (-7 - 15)/-14 = 1.571... and y = (10 - 28)/-14 = 1.285...
                    det = a * e - d * b;
                    if (szErr.length() > 0)
                    {
                        statsScreen.append("error: " + szErr + String.valueOf('\n'));
                    }
                    if (det == 0)
                        statsScreen.append("main det. = 0 --> no solution !");
                    else
                    {
                        x = (c * e - f * b) / det;
                        y = (a * f - d * c) / det;
                        statsScreen.append("solution: x=" + x + " ; y=" + y + String.valueOf('\n'));
                    }
                    bSolView = true;
                    closeStatS();
                }
            }
            else if (currentMenu.equals("item1"))
            {
                // The polynome screen returns straight to the main list after parsing.
                getValues(0);
                mainMenu();
            }
            else if (currentMenu.equals("item3"))
            {
                getValues(1);
                // The input box stays up while it shows the error.
                if (!input.getString().equals("illegal expression defined"))
                    mainMenu();
            }
            else if (currentMenu.equals("item19"))
            {
                // Help and result screens of the function, equation and vector menus return to
                // those menus. Results opened from the main menu, and the sub menus themselves,
                // return to the main menu.
                functionMenu();
            }
            else if (currentMenu.equals("item23") || currentMenu.equals("item100") || currentMenu.equals("item77"))
            {
                equationMenu();
            }
            else if (currentMenu.equals("item26") || currentMenu.equals("item27"))
            {
                vectorMenu();
            }
            else if (currentMenu.equals("item5") || currentMenu.equals("item2") || currentMenu.equals("item6") || currentMenu.equals("item7")
                    || currentMenu.equals("item8")
                    || currentMenu.equals("item10") || currentMenu.equals("item11") || currentMenu.equals("item12") || currentMenu.equals("item13")
                    || currentMenu.equals("item14") || currentMenu.equals("item15") || currentMenu.equals("item16") || currentMenu.equals("item18")
                    || currentMenu.equals("item50") || currentMenu.equals("SubMenu") || currentMenu.equals("SubMenu2")
                    || currentMenu.equals("SubMenu3"))
            {
                mainMenu();
            }
        }
        else
        {
            // a list item has been selected
            Display display = Display.getDisplay(this);
            // The selection comes from the List shown through the field display. The local display
            // is only used to play the warning sounds.
            List list = (List) this.display.getCurrent();
            // currentMenu names which List is showing, so the same selected index means a
            // different item in each switch.
            if (currentMenu.equals("SubMenu3"))
            {
                switch (list.getSelectedIndex())
                {
                case 0:
                    currentMenu = "item24";
                    genInput(1);
                    break;
                case 1:
                    currentMenu = "item25";
                    genInput(1);
                    break;
                case 2:
                    currentMenu = "item26";
                    // operations with the vectors a=vf[5] and b=vf[6]
                    statsScreen = new Form("|a|,|b| and a*b:");
                    // Example: a = (1|0|0) and b = (0|1|0) give |a| = |b| = 1, a*b = 0 and a x b =
                    // (0|0|1). Copy is offered so that the cross product can become vector a.
                    d = sprod();
                    cprod();
                    lengthA = vlength(5);
                    lengthB = vlength(6);
                    statsScreen.append("|a| = " + lengthA + " ; |b| = " + lengthB + " ");
                    statsScreen.append("scalar product : a*b = " + d + String.valueOf('\n'));
                    statsScreen.append("cross product : axb = (" + c1 + "|" + c2 + "|" + c3 + ")" + String.valueOf('\n'));
                    statsScreen.setCommandListener(this);
                    statsScreen.addCommand(backCommand);
                    statsScreen.addCommand(copyCommand);
                    this.display.setCurrent(statsScreen);
                    break;
                case 3:
                    currentMenu = "item27";
                    helpscreen(3);
                    break;
                }
            }
            else if (currentMenu.equals("SubMenu2"))
            {
                switch (list.getSelectedIndex())
                {
                case 0:
                    currentMenu = "item18";
                    genInput(1);
                    break;
                case 1:
                    currentMenu = "item20";
                    bSolView = false;
                    genInput(1);
                    break;
                case 2:
                    currentMenu = "item21";
                    bSolView = false;
                    genInput(1);
                    break;
                case 3:
                    currentMenu = "item22";
                    bSolView = false;
                    genInput(1);
                    break;
                case 4:
                    currentMenu = "item77";
                    statsScreen = new Form("example 3*3 system of equations:");
                    eq[0][0] = 1;
                    eq[0][1] = 2;
                    eq[0][2] = 3;
                    eq[0][3] = 4;
                    eq[1][0] = -1;
                    eq[1][1] = 3;
                    eq[1][2] = -4;
                    eq[1][3] = 5;
                    eq[2][0] = -2;
                    eq[2][1] = -5;
                    eq[2][2] = 7;
                    eq[2][3] = 8;
                    equSysOut();
                    closeStatS();
                    break;
                case 5:
                    currentMenu = "item28";
                    input = new TextBox("enter operations delimited by ,", "", 40, TextField.ANY);
                    bSolView = false;
                    input.addCommand(backCommand);
                    input.setCommandListener(this);
                    this.display.setCurrent(input);
                    break;
                case 6:
                    currentMenu = "item77";
                    statsScreen = new Form("diagonalized system of equations:");
                    // Each step combines two rows so that one factor becomes 0. The factors are
                    // read when the call is made, before the row changes. For the example system,
                    // II becomes -1*I - 1*II = (0, -5, 1, -9), III becomes -2*I - 1*III = (0, 1,
                    // -13, -16), and then III becomes 1*II + 5*III = (0, 0, -64, -89).
                    addEqu(0, 1, 1, eq[1][0], -eq[0][0]);
                    addEqu(0, 2, 2, eq[2][0], -eq[0][0]);
                    addEqu(1, 2, 2, eq[2][1], -eq[1][1]);
                    equSysOut();
                    solOut(0);
                    closeStatS();
                    break;
                case 7:
                    currentMenu = "item23";
                    statsScreen = new Form("3*3 system of equations:");
                    // solOut(1) also reports a zero main determinant.
                    equSysOut();
                    solOut(1);
                    closeStatS();
                    break;
                case 8:
                    currentMenu = "item100";
                    helpscreen(2);
                    break;
                }
            }
            else if (currentMenu.equals("SubMenu"))
            {
                switch (list.getSelectedIndex())
                {
                case 0:
                    currentMenu = "item50";
                    statsScreen = new Form("f(x) and g(x) :");
                    resultOut(1, 1);
                    break;
                case 1:
                    currentMenu = "item11";
                    // A product above degree 9 plays a warning sound, and the partly built row 1
                    // is still shown.
                    if (false == funcMult(0, 2, 1))
                        AlertType.INFO.playSound(display);
                    statsScreen = new Form("result of f(x)*g(x) :");
                    resultOut(1, 0);
                    break;
                case 2:
                    currentMenu = "item12";
                    if (false == funcSquare(0, 1, 2))
                        AlertType.INFO.playSound(display);
                    statsScreen = new Form("result of f(x)^2 :");
                    resultOut(1, 0);
                    break;
                case 3:
                    currentMenu = "item13";
                    funcAdd(0, 2, 1, 1);
                    statsScreen = new Form("result of f(x)+g(x) :");
                    resultOut(1, 0);
                    break;
                case 4:
                    currentMenu = "item14";
                    if (false == funcSquare(0, 1, 3))
                        AlertType.INFO.playSound(display);
                    statsScreen = new Form("result of f(x)^3 :");
                    resultOut(1, 0);
                    break;
                case 5:
                    // sqrt(f) for f = (x+b)^2 is x+b
                    currentMenu = "item15";
                    // Only a double root yields a result: row 1 becomes sqrt(a)*(x - x1). Example:
                    // 4*x^2+4*x+1 has d = 0 and x1 = -0.5, giving 2*x+1.
                    nSol = pqsolve(2);
                    if (nSol == 1)
                    {
                        FuncInit(1, 0);
                        vf[1][8] = Math.sqrt(vf[0][7]);
                        vf[1][9] = -x1 * vf[1][8];
                        statsScreen.append(String.valueOf('\n') + "result of sqrt(f) :" + String.valueOf('\n'));
                        resultOut(1, 0);
                    }
                    else
                        statsScreen.append(String.valueOf('\n') + "no polynomial of type 'y=x+a' is possible for sqrt(f) :");
                    break;
                case 6:
                    currentMenu = "item16";
                    // The antiderivative, with constant 0, goes to row 1. integ_f has no x^10
                    // entry for a nonzero x^9 factor of f, reports this by returning false, and a
                    // warning sound is played.
                    if (!integ_f(0, 1))
                        AlertType.INFO.playSound(display);
                    statsScreen = new Form("integral of f(x):");
                    resultOut(1, 0);
                    // The definite value is F(b) - F(a) of the plain polynome in row 1. Example:
                    // f = x^2, bounds 0 and 1, gives 1/3.
                    a = cmp_y(ibi, 1) - cmp_y(ivo, 1);
                    statsScreen.append("integral from " + ivo + " to " + ibi + " = " + a);
                    break;
                case 7:
                    currentMenu = "item17";
                    // The box is made here and shown by genInput(0), which keeps it. The entered
                    // bounds are read on Back under 'item17'.
                    input = new TextBox("enter a and b delimited by ,", "", 40, TextField.ANY);
                    genInput(0);
                    break;
                case 8:
                    currentMenu = "item19";
                    helpscreen(1);
                    break;
                }
            }
            else
                switch (list.getSelectedIndex())
                {
                case 0:
                    testItem1();
                    break;
                case 1:
                    currentMenu = "item2";
                    helpscreen(0);
                    break;
                case 2:
                    // mem 2 opens the z(x) text box. Its text is parsed on Back under 'item3'.
                    prepare(2, false);
                    currentMenu = "item3";
                    break;
                case 3:
                    compute(true);
                    break;
                case 4:
                    currentMenu = "item6";
                    // Shows the symbolic derivative of z(x) as text; rows 0 and 2 keep f and g.
                    derive(0, 0);
                    break;
                case 5:
                    currentMenu = "item7";
                    pqsolve(0);
                    break;
                case 6:
                    currentMenu = "item8";
                    // f is copied to row 1 and then replaced by f' in row 0, so pqsolve finds the
                    // zeros of f' and prints their points on the original f. The second round does
                    // the same for f'' and leaves f'' in row 0. Solutions are found only while the
                    // derivative has degree 2 or lower.
                    funccopy(0, 1);
                    derive(0, 1);
                    pqsolve(1);
                    statsScreen.append(String.valueOf('\n') + "*** second derivation : ***" + String.valueOf('\n'));
                    derive(1, 1);
                    pqsolve(1);
                    break;
                case 7:
                    currentMenu = "item9";
                    grScreen(nFracType);
                    break;
                case 8:
                    funccopy(0, 2);
                    currentMenu = "item10";
                    statsScreen = new Form("function f(x) has been copied to g(x) :");
                    bGDef = true;
                    resultOut(0, 0);
                    break;
                case 9:
                    // Each visit builds the sub menu list anew. Its item indices are the cases of
                    // the matching switch above, and the same holds for menu3 and menu4.
                    menu2 = new List("please select a mathematical operation", Choice.IMPLICIT);
                    menu2.append("show f(x) and g(x)", null);
                    menu2.append("compute f(x)*g(x)", null);
                    menu2.append("compute f(x)^2", null);
                    menu2.append("compute f(x)+g(x)", null);
                    menu2.append("compute f(x)^3", null);
                    menu2.append("compute sqrt(f)", null);
                    menu2.append("compute an integral of f(x)", null);
                    menu2.append("set limits a and b for the integration", null);
                    menu2.append("help on mathematical operations", null);
                    menu2.addCommand(backCommand);
                    menu2.setCommandListener(this);
                    this.display.setCurrent(menu2);
                    currentMenu = "SubMenu";
                    break;
                case 10:
                    menu3 = new List("please select an equation operation", Choice.IMPLICIT);
                    menu3.append("solve 2*2 system of equations", null);
                    menu3.append("enter equation # I (or point P1)", null);
                    menu3.append("enter equation # II (or point P2)", null);
                    menu3.append("enter equation # III (or point P3)", null);
                    menu3.append("set example 3*3 system", null);
                    menu3.append("perform operations on equations", null);
                    menu3.append("diagonalize 3*3 system (lower left half)", null);
                    menu3.append("solve 3*3 system of equations (I to III)", null);
                    menu3.append("help on equation operations", null);
                    menu3.addCommand(backCommand);
                    menu3.setCommandListener(this);
                    this.display.setCurrent(menu3);
                    currentMenu = "SubMenu2";
                    break;
                case 11:
                    menu4 = new List("please select a vector operation", Choice.IMPLICIT);
                    menu4.append("enter vector a", null);
                    menu4.append("enter vector b", null);
                    menu4.append("compute |a|,|b|,a*b and a x b", null);
                    menu4.append("help on vector operations", null);
                    menu4.addCommand(backCommand);
                    menu4.setCommandListener(this);
                    this.display.setCurrent(menu4);
                    currentMenu = "SubMenu3";
                    break;
                case 12:
                    currentMenu = "item99";
                    // The percentage box is made here and shown by genInput(0). bSolView false
                    // makes the first Back parse it.
                    input = new TextBox("enter percentage task", "", 40, TextField.ANY);
                    bSolView = false;
                    genInput(0);
                    break;
                case 13:
                    currentMenu = "item2";
                    helpscreen(4);
                    break;
                }
        }
    }

    /**
     * The components are entries 7, 8 and 9 of rows 5 (a) and 6 (b), the last three values of a
     * comma list. Example: a = (1|2|3) and b = (4|5|6) give 4 + 10 + 18 = 32.
     */
    double sprod()
    {
        // scalar product of vector a=vf[5] and b=vf[6]
        return vf[6][7] * vf[5][7] + vf[6][8] * vf[5][8] + vf[6][9] * vf[5][9];
    }

    // cross product a x b
    void cprod()
    {
        // c1, c2 and c3 are the x, y and z components of a x b, each computed from the other two
        // components. Example: (1|2|3) x (4|5|6) = (2*6 - 3*5 | 3*4 - 1*6 | 1*5 - 2*4) =
        // (-3|6|-3).
        c1 = vf[5][8] * vf[6][9] - vf[5][9] * vf[6][8];
        c2 = vf[5][9] * vf[6][7] - vf[5][7] * vf[6][9];
        c3 = vf[5][7] * vf[6][8] - vf[5][8] * vf[6][7];
    }

    // vlength
    double vlength(int fn)
    {
        // Sums the squares of entries 9, 8 and 7 of row fn. Example: (2|3|6) gives sqrt(49) = 7.
        double a = 0;
        for (int k = 0; k < 3; k++)
            a += vf[fn][9 - k] * vf[fn][9 - k];
        return Math.sqrt(a);
    }

    void swap(int e1, int e2)
    {
        int k;
        double h;
        // Exchanges columns e1 and e2 in all three rows. solOut calls it with column 3 to
        // substitute the right-hand side, and a second call restores eq.
        for (k = 0; k < 3; k++)
        {
            h = eq[k][e1];
            eq[k][e1] = eq[k][e2];
            eq[k][e2] = h;
        }
    }

    void fetchLine(int lnr)
    {
        // The first Back parses the typed equation and shows it. The second Back, with bSolView
        // set, returns to the equation menu.
        if (!bSolView)
        {
            // remlev 2 accepts 'ai*x+bi*y+ci*z=di' as well as a comma list, 'P(x|y)' or "f'(x)=y".
            // Four values end up in entries 6..9 of row 6 and become the row's x, y and z factors
            // and its right-hand side. Example: '1,3,5,22' stores 1, 3, 5 and 22.
            AnalyzeDelim(input.getString(), 6, 2);
            for (int o = 0; o < 4; o++)
            {
                eq[lnr][o] = vf[6][6 + o];
            }
            statsScreen = new Form("entered equation #" + (lnr + 1) + ":");
            if (szErr.length() > 0)
            {
                statsScreen.append("error: " + szErr + String.valueOf('\n'));
            }
            statsScreen.append("" + gen33(lnr) + String.valueOf('\n'));
            bSolView = true;
            closeStatS();
            return;
        }
        equationMenu();
    }

    String gen33(int lnr)
    {
        // generate standard equation row:
        // a*x+b*y+c*z=d
        String szA = "";
        // bABC, set by the last parse, names the unknowns a, b, c for parabola conditions and x,
        // y, z otherwise. A negative factor gets only a space in front, because its number already
        // carries the minus.
        if (!bABC)
            szA = "" + eq[lnr][0] + "*x";
        else
            szA = "" + eq[lnr][0] + "*a";
        if (eq[lnr][1] >= 0)
            szA += " + ";
        else
            szA += " ";
        if (!bABC)
            szA += eq[lnr][1] + "*y";
        else
            szA += eq[lnr][1] + "*b";
        if (eq[lnr][2] >= 0)
            szA += " + ";
        else
            szA += " ";
        if (!bABC)
            szA += eq[lnr][2] + "*z = " + eq[lnr][3];
        else
            szA += eq[lnr][2] + "*c = " + eq[lnr][3];
        return szA;
    }

    void gen22(double a, double b, double c, double d, double e, double f)
    {
        // generate "I" and "II" output
        String szA = "", szB = "";
        // Uses the same layout for both lines of the 2*2 system: ' + ' before a non-negative
        // factor and a single space before a negative one.
        szA = "" + a + "*x";
        if (b >= 0)
            szA += " + ";
        else
            szA += " ";
        statsScreen.append(szA + b + "*y = " + c + String.valueOf('\n'));
        szB = "" + d + "*x";
        if (e >= 0)
            szB += " + ";
        else
            szB += " ";
        statsScreen.append(szB + e + "*y = " + f + String.valueOf('\n'));
    }

    // 3*3 determinant by the rule of Sarrus
    double getDet()
    {
        double dSum = 0, dmul, d2mul;
        int k1, k3, ng;
        // For each start column k1, dmul multiplies the entries running down-right from row 0, and
        // d2mul the entries running up-right from row 2, with columns wrapping modulo 3. Column 3,
        // the right-hand side, is not used. Example for k1 = 0: eq00*eq11*eq22 - eq20*eq11*eq02.
        for (k1 = 0; k1 < 3; k1++)
        {
            dmul = d2mul = 1;
            for (k3 = 0; k3 < 3; k3++)
            {
                ng = k1 + k3 > 2 ? k1 + k3 - 3 : k1 + k3;
                dmul *= eq[k3][ng];
                d2mul *= eq[2 - k3][ng];
            }
            dSum = dSum + dmul - d2mul;
        }
        return dSum;
    }

    void genInput(int exGen)
    {
        // exGen 1 makes a new general box. exGen 0 reuses input, so the caller must have just
        // created it.
        if (exGen == 1)
        {
            // general input form..
            input = new TextBox("enter parameters delimited by ,", "", 40, TextField.ANY);
            bSolView = false;
        }
        input.addCommand(backCommand);
        input.setCommandListener(this);
        display.setCurrent(input);
    }

    void getPolynome(String szPoly, int fn)
    {
        int nr = 1, rp = 0;
        // delete old
        FuncInit(fn, 0);
        String szRest = szPoly;
        int le = 0;
        // Example: '-2.4*x^5-3*x+2' splits into '-2.4*x^5', '-3*x' and '+2'. Each piece keeps its
        // sign because the remainder starts at the sign, not after it. A trailing sign with
        // nothing after it is dropped.
        while (true)
        {
            le = szRest.length();
            // split at the next '+' or '-'; a sign at position 0 is no split point and stays
            // with its term
            rp = szRest.indexOf('+', 1);
            int rm = szRest.indexOf('-', 1);
            if (rp < 0 || (rm >= 0 && rm < rp))
                rp = rm;
            if (rp < 0)
                rp = le;
            polyAnalyze(szRest.substring(0, rp), fn);
            if (rp + 1 >= le)
                break;
            szRest = szRest.substring(rp, le);
            nr++;
        }

    }

    // basic operations for data-structure from vf[][]...
    void funcAdd(int p1, int p2, int dst, double d2)
    {
        // d2 = 1 gives f + g, and -1 gives f - g. dst is zeroed first, so it must differ from p1
        // and p2.
        FuncInit(dst, 0);
        for (int k = 0; k < FUNCMAX + 3; k++)
            vf[dst][k] = vf[p1][k] + d2 * vf[p2][k];
    }

    // *
    boolean funcMult(int p1, int p2, int dst)
    {
        // dst is zeroed first, so it must differ from p1 and p2; BrackettLoop uses row 3 as the
        // target for that reason.
        FuncInit(dst, 0);
        int z1, z2, p1p, p1k;
        double dd;
        for (z1 = 0; z1 < FUNCMAX + 3; z1++)
        {
            // z1 and z2 are the exponents of the two factors, so their product belongs to exponent
            // z1 + z2, at entry 9 - (z1 + z2). Example: (x+1)*(x+2) adds 2 to entry 9, 1 + 2 to
            // entry 8 and 1 to entry 7, giving x^2+3*x+2. A nonzero product above x^9 returns
            // false with dst only partly filled.
            p1k = FUNCMAX + 2 - z1;
            for (z2 = 0; z2 < FUNCMAX + 3; z2++)
            {
                dd = vf[p1][p1k] * vf[p2][FUNCMAX + 2 - z2];
                if (Math.abs(dd) > 0)
                {
                    // degree too high
                    if (z1 + z2 > FUNCMAX + 2)
                    {
                        return false;
                    }
                    p1p = z1 + z2;
                    vf[dst][FUNCMAX + 2 - p1p] += dd;
                }
            }
        }
        return true;
    }

    // ^2 ^3
    boolean funcSquare(int p1, int dst, int power)
    {
        // power=2 -> f^2, otherwise f^3
        FuncInit(dst, 0);
        // Same scheme as funcMult with row p1 taken two or three times; dst is zeroed first and must
        // differ from p1. Returns false, with dst partly filled, once a nonzero term passes x^9,
        // e.g. the square of any x^5 term or the cube of any x^4 term.
        int z1, z2, z3, p1k, p2k, p1p;
        double dd;
        for (z1 = 0; z1 < FUNCMAX + 3; z1++)
        {
            p1k = FUNCMAX + 2 - z1;
            for (z2 = 0; z2 < FUNCMAX + 3; z2++)
            {
                p2k = FUNCMAX + 2 - z2;
                // A power other than 2 adds a third loop, so the cube runs over all 1000 index
                // triples. Example: x+1 cubed gives x^3+3*x^2+3*x+1.
                if (power != 2)
                    for (z3 = 0; z3 < FUNCMAX + 3; z3++)
                    {
                        dd = vf[p1][p1k] * vf[p1][p2k] * vf[p1][FUNCMAX + 2 - z3];
                        if (Math.abs(dd) > 0)
                        {
                            if (z1 + z2 + z3 > FUNCMAX + 2)
                            {
                                return false;
                            }
                            p1p = z1 + z2 + z3;
                            vf[dst][FUNCMAX + 2 - p1p] += dd;
                        }
                    }
                else
                {
                    dd = vf[p1][p1k] * vf[p1][p2k];
                    if (Math.abs(dd) > 0)
                    {
                        if (z1 + z2 > FUNCMAX + 2)
                        {
                            return false;
                        }
                        p1p = z1 + z2;
                        vf[dst][FUNCMAX + 2 - p1p] += dd;
                    }
                }
            }
        }
        return true;
    }

    /**
     * gpMode != 0 shows f and g (rows 0 and 2) with the outer function written around them; gpMode 0 shows
     * row fn as a plain polynome and offers Copy.
     */
    void resultOut(int fn, int gpMode)
    {
        statsScreen.setCommandListener(this);
        statsScreen.addCommand(backCommand);
        if (gpMode != 0)
        {
            statsScreen.append("f(x) = " + funcOut(0, gpMode, false) + String.valueOf('\n'));
            statsScreen.append("g(x) = " + funcOut(2, gpMode, false) + String.valueOf('\n'));
        }
        else
        {
            statsScreen.addCommand(copyCommand);
            statsScreen.append("y = " + funcOut(fn, gpMode, false) + String.valueOf('\n'));
        }
        display.setCurrent(statsScreen);
    }

    void grScreen(int nFr)
    {
        // the graph shows -r..r; a table zoom may have left [von, bis] off the centre
        bis = Math.max(Math.abs(von), Math.abs(bis));
        von = -bis;
        // Each visit to the graph creates a new canvas, linked back to this MIDlet through ptr.
        nSel = 3;
        myCanvas = new GraphCanvas();
        myCanvas.ptr = this;
        display.setCurrent(myCanvas);
    }

    /**
     * Copies all ten entries of row p1 over row p2, as funcCopy does with (src, dst).
     */
    void funccopy(int p1, int p2)
    {
        // copy from p1 to p2
        for (int k = 0; k < FUNCMAX + 3; k++)
            vf[p2][k] = vf[p1][k];
    }

    /**
     * y is the plain polynome of row 1 at x.
     */
    void show_point(double x)
    {
        statsScreen.append("P(" + x + "|" + cmp_y(x, 1) + ")");
    }

    // mode: 0 ... x-axis intersections, 1 ... append to current screen, 2 ... sqrt(f)
    int pqsolve(int mode)
    {
        // mode 0 opens a screen for the x-axis intersections, mode 2 one for sqrt(f); mode 1 appends to
        // the current screen and also prints the points with y from row 1. Only degree 2 or lower
        // is solved. Returns the number of real solutions.
        String szOut2 = "";
        int deg, mx;
        // Works on row 0 only. Degree 3 or higher skips all solving, so mode 0 shows just the
        // warning title and f.
        deg = funcDegree(0);
        if (mode == 0 || mode == 2)
        {
            if (mode == 0)
                if (deg < 3)
                {
                    statsScreen = new Form("x-axis intersections of y = h*x^2+i*x+j :");
                }
                else
                    statsScreen = new Form("only y = h*x^2+i*x+j is allowed !");
            else
                statsScreen = new Form("computation of sqrt[ f(x) ] :");
            statsScreen.setCommandListener(this);
            statsScreen.addCommand(backCommand);
            statsScreen.append("y = " + funcOut(0, 0, false));
        }
        mx = 0;
        if (deg < 3)
        {
            // Entry 7 is the x^2 factor a. Dividing by it gives x^2 + p*x + q with p = b/a and q =
            // c/a, and d = p^2/4 - q decides how many roots there are. Example: x^2-3*x+2 gives p
            // = -3 and d = 2.25 - 2 = 0.25, so x1 = 1.5 + 0.5 = 2 and x2 = 1.5 - 0.5 = 1.
            if (vf[0][7] != 0)
            {
                // normalized to x^2+p*x+q
                double cu = vf[0][7], p = vf[0][8] / cu, d;
                d = p * p / 4 - vf[0][9] / cu;
                x1 = -p / 2;
                if (mode == 0)
                {
                    // vertex form a*(x-x1)^2+f(x1)
                    String aText;
                    if (x1 < 0)
                        aText = "x+" + (0.0 - x1);
                    else
                        aText = "x-" + x1;
                    // x1 still holds -p/2 here, the x of the vertex. For x^2-3*x+2 that is 1.5
                    // with f(1.5) = -0.25, shown as 'y = 1.0*(x-1.5)^2-0.25'. A vertex value of 0
                    // is left out.
                    double vertexY = cmp_y(x1, 0);
                    szOut2 = "y = " + cu + "*(" + aText + ")^2";
                    if (vertexY > 0 || vertexY < 0)
                        if (vertexY > 0)
                            szOut2 += "+" + vertexY;
                        else
                            szOut2 += "" + vertexY;
                    statsScreen.append(String.valueOf('\n') + szOut2);
                }
                if (d < 0)
                {
                    statsScreen.append(String.valueOf('\n') + "no solution for f(x)=0 in |R");
                    mx = 0;
                }
                else if (d == 0)
                {
                    statsScreen.append(String.valueOf('\n') + "one solution : x=" + x1);
                    mx = 1;
                    if (mode == 1)
                    {
                        show_point(x1);
                    }
                }
                else
                {
                    // x1 moves from the vertex to the larger root here, and x2 is computed afresh
                    // from -p/2.
                    x1 += Math.sqrt(d);
                    statsScreen.append(String.valueOf('\n') + "two solutions :x1 = " + x1);
                    if (mode == 1)
                    {
                        show_point(x1);
                    }
                    x2 = -p / 2 - Math.sqrt(d);
                    statsScreen.append("x2 = " + x2 + "");
                    if (mode == 1)
                    {
                        show_point(x2);
                    }
                    mx = 2;
                }
            }
            else
            {
                // linear function
                if (vf[0][8] != 0)
                {
                    // With no x^2 term, b*x + c = 0 gives x = -c/b. A zero b reports no solution.
                    x1 = -vf[0][9] / vf[0][8];
                    statsScreen.append("one solution : x=" + x1);
                    mx = 1;
                    if (mode == 1)
                    {
                        show_point(x1);
                    }
                }
                else
                {
                    statsScreen.append("no solution : parameter 'j' is 0");
                    mx = 0;
                }
            }
        }
        // Modes 0 and 2 show the Form built here. Mode 1 leaves the caller's screen in place.
        if (mode == 0 || mode == 2)
        {
            display.setCurrent(statsScreen);
        }
        return mx;
    }

    // derive_f
    void derive_f(int fn)
    {
        int k;
        // Each entry moves one place toward the constant and is multiplied by its old exponent, so
        // entry 10 - k takes k times entry 9 - k. Working from the constant end upward, each entry
        // is read before it is overwritten. Example: 3*x^2+2*x+5 becomes 6*x+2, and the x^9 entry
        // is cleared last.
        for (k = 1; k < FUNCMAX + 3; k++)
            vf[fn][FUNCMAX + 3 - k] = k * vf[fn][FUNCMAX + 2 - k];
        vf[fn][0] = 0;
    }

    boolean integ_f(int p1, int dst)
    {
        // returns true, iff the highest coefficient (x^9) is 0 ...
        int k;
        boolean bReturn = false;
        FuncInit(dst, 0);
        // Only the x^9 factor decides the result, since there is no x^10 entry to hold its
        // integral.
        if (vf[p1][0] == 0)
            bReturn = true;
        for (k = 0; k < FUNCMAX + 2; k++)
        {
            // Entry 8 - k takes entry 9 - k divided by k + 1, so x^k becomes x^(k+1)/(k+1).
            // Example: x^2 (entry 7 = 1) gives entry 6 = 1/3, that is x^3/3. The constant entry of
            // dst stays 0.
            vf[dst][FUNCMAX + 1 - k] = (double) 1 / (k + 1) * vf[p1][FUNCMAX + 2 - k];
        }
        return bReturn;
    }

    void derive(int exs, int fn)
    {
        String szOutput1 = "", szOutput2 = "";
        // exs 0 opens a new result screen. Otherwise f is derived in place and its line is
        // appended to the current screen, as the second round of item 8 does.
        if (exs == 0)
        {
            statsScreen = new Form("derivation(s)");
            statsScreen.setCommandListener(this);
            statsScreen.addCommand(backCommand);
            if (fn == 0)
            {
                // symbolic derivation of z(x) = v * z(f,g)
                funccopy(0, 3);
                // Row 3 gets f'. For f/g the quotient rule is assembled in rows: 4 = g', 1 = f'*g,
                // 5 = f*g', 6 = row 1 - row 5, and finally 1 = g^2. In that case rows 5 and 6,
                // which hold vectors a and b, are overwritten.
                derive_f(3);
                if (nFracType == 1)
                {
                    // quotient rule: (f'*g - f*g') / g^2
                    funccopy(2, 4);
                    derive_f(4);
                    szOutput1 = "(" + funcOut(0, 0, false) + ")/(" + funcOut(2, 0, false) + ")";
                    funcMult(3, 2, 1);
                    funcMult(0, 4, 5);
                    funcAdd(1, 5, 6, -1);
                    funcSquare(2, 1, 2);
                    szOutput2 = "(" + funcOut(6, 0, false) + ") / ( " + funcOut(1, 0, false) + " )";
                }
                else
                {
                    szOutput1 = funcOut(0, 0, false);
                    szOutput2 = funcOut(3, 0, false);
                }
                // vorf scales the whole derivative, and the chain-rule factor of the outer
                // function multiplies the inner derivative. Example: '2.0*sin(f)' with f = x^2
                // prints z' = 2.0*(2.0*x)*cos(x^2).
                if (vorf == 1)
                    statsScreen.append("z' = ");
                else
                    statsScreen.append("z' = " + vorf + "*");
                // chain rule for the outer function
                if (bExp)
                    statsScreen.append("(" + szOutput2 + ")*exp(" + szOutput1 + ")");
                else if (bSin)
                    statsScreen.append("(" + szOutput2 + ")*cos(" + szOutput1 + ")");
                else if (bCos)
                    statsScreen.append("(" + szOutput2 + ")*[-sin(" + szOutput1 + ")]");
                else if (bSqrt)
                    statsScreen.append("(" + szOutput2 + ")/[2*sqrt(" + szOutput1 + ")]");
                else if (bTan)
                    statsScreen.append("(" + szOutput2 + ")/[cos^2(" + szOutput1 + ")]");
                else if (vorf != 1)
                    statsScreen.append("(" + szOutput2 + ")");
                else
                    statsScreen.append("" + szOutput2);
            }
            else
            {
                // A nonzero fn replaces f with f' in row 0 and prints it under a heading.
                derive_f(0);
                statsScreen.append("*** first derivation of f(x) : ***" + String.valueOf('\n'));
            }
        }
        else
            derive_f(0);
        // The plain derivative line follows whenever the symbolic z' branch was not used.
        if (exs != 0 || fn != 0)
            statsScreen.append("y = " + funcOut(0, 0, false) + String.valueOf('\n'));
        if (exs == 0)
        {
            display.setCurrent(statsScreen);
        }
    }

    double analyze(String szPart, int nDigit)
    {
        // digits of a number: nDigit == 1 integer part (read backwards), else fractional part
        double py = 0, d;
        int index;
        char rch;
        // nDigit 1 reads the integer digits from the right with place values 1, 10, 100 and so on.
        // Otherwise digits are read from the left with 0.1, 0.01 and so on. Every character other
        // than '+', ' ' and '.' counts as its offset from '0', and the skipped characters still
        // take up a place. Example: '25' gives 5 + 20 = 25, and '05' after the point gives 0.05.
        if (nDigit == 1)
        {
            d = 1;
            index = szPart.length() - 1;
            while (index >= 0)
            {
                rch = szPart.charAt(index);
                if (rch != '+' && rch != ' ' && rch != '.')
                {
                    py += d * (rch - '0');
                }
                d *= 10;
                index--;
            }
            return py;
        }
        d = 0.1;
        index = 0;
        while (index < szPart.length())
        {
            rch = szPart.charAt(index);
            if (rch != '+' && rch != ' ' && rch != '.')
            {
                py += d * (rch - '0');
            }
            d /= 10;
            index++;
        }
        return py;
    }
}
