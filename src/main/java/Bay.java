/*
 * MIDlet entry point that builds one game canvas and a name-entry form, then routes every command
 * from both screens through commandAction. startApp shows the canvas and starts the canvas's game
 * thread, once only. The static displayScoreForm swaps in the form; its OK command copies the
 * typed name into the canvas and shows the canvas again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Bay extends MIDlet implements CommandListener
{
  BayCanvas theCanvas;
  static Display display;
  int colors;
  private static Form scoreScreen;
  private static TextField nameTextField;
  private Command scoreOKCommand;

  public Bay ()
  {
    // Kept static so the static displayScoreForm can switch screens; destroyApp sets it to null.
    display = Display.getDisplay(this);
    colors = display.numColors();
    theCanvas = new BayCanvas (colors, display);

    scoreOKCommand = new Command ("OK", Command.OK, 1);
    scoreScreen = new Form ("Congratulation !");
    // The name is capped at 5 characters.
    nameTextField = new TextField ("Your name:", "", 5, TextField.ANY);
    scoreScreen.append(nameTextField);
    scoreScreen.addCommand(scoreOKCommand);
    scoreScreen.setCommandListener(this);
  }

  public void startApp() throws MIDletStateChangeException
  {
    theCanvas.setCommandListener (this);
    display.setCurrent(theCanvas);
    // Loads the images once the MIDlet has started: under MicroEmulator they are not found yet
    // while the MIDlet is still being constructed.
    if (theCanvas.gameThread == null)
    {
      theCanvas.gameThread = new Thread (theCanvas);
      theCanvas.gameThread.start();
    }
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
    display.setCurrent(null);
    theCanvas.destroy();
    theCanvas = null;
    display = null;

    // Notify the application management software that we are done with
    // the midlet, so it can free it and reclaim resources.
    notifyDestroyed();
    System.gc();
  }

  public void commandAction(Command c, Displayable s)
  {
    if (c == theCanvas.exitCommand)
    {
      try
      {
        // Reuses the normal teardown, which also calls notifyDestroyed.
        destroyApp(false);
      }
      catch (Exception e)
      {
        System.out.println("Unable to exit application\n" + e);
      }
    }
    else if (c == theCanvas.playCommand)
    {
      // The first Play only sets startGame; any later Play goes to retDisplayOptions.
      if (!theCanvas.startGame)
      {
        // Mark game started
        theCanvas.startGame = true;
      }
      else
        theCanvas.retDisplayOptions();
    }
    else if (c == theCanvas.optsCommand)
    {
      theCanvas.displayOptions();
    }
    else if (c == scoreOKCommand)
    {
      theCanvas.playerName = nameTextField.getString();
      display.setCurrent(theCanvas);
    }
  }

  public static void displayScoreForm(int place)
  {
    // Clears the previous entry so each high score starts with an empty name.
    nameTextField.setString ("");
    display.setCurrent (scoreScreen);
  }
}
