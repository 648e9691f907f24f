package com.garnera.j2me.midlets.airjal.core;

import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import com.garnera.iden.otautilities.FDIFile;
import com.garnera.iden.otautilities.PhoneInterface;
import com.garnera.j2me.midlets.airjal.ui.ProgressScreen;
import com.garnera.j2me.midlets.airjal.ui.StatusScreen;

/**
 * This class implements the application's core functionality.
 *
 */
public class XCore extends MIDlet implements CommandListener {

  //==========================================================================
  //Configurable options

  public static final boolean verboseLog = false;

  public static final boolean secureMode = true;

  public static final int timeoutMillis = 5000;

  public static final boolean testMode = false;

  public static final long buildStamp = 1001937600953L;

  //==========================================================================

  Display display = null;
  StatusScreen statusScreen = null;
  RecordStorage storage = null;
  ContentDownloader fetcher = null;
  ScreenFactory screenFactory = null;

  Messages strings = null;
  ResourceCache sessionStore = null;

  ScreenState currentState = null;
  boolean cancelled = false;

  public XCore() {
    display = Display.getDisplay(this);
  }


  public void startApp() throws MIDletStateChangeException {
    // A non-null current screen means a resume from pause. Only a progress screen is restarted,
    // since its thread exits once the screen is hidden.
    Displayable scr = display.getCurrent();

    //If transitioning fom pause state
    if (scr != null) {
      if (scr instanceof ProgressScreen)
        ((ProgressScreen)scr).startAnimation();
    } else showSplash();
  }

  public void pauseApp() {}

  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    // Sets the shared flag so running tasks stop at their next check.
    cancelled = true;
    if (fetcher != null) fetcher.setCancelled(true);
  }

  /**
   * Event handler for all Screen commands in AirJAL
   */
  public void commandAction(Command c, Displayable d) {
    // Branches are not exclusive. A BACK whose page is not cached becomes a SCREEN command and
    // falls through to the SCREEN branch. Any exception returns to the current state's screen.
    try {
      //Command variables
      Hashtable commands = null;

      //If the current page was a parsed html page rather than a custom screen
      if (currentState != null) commands = currentState.getCommands();

    //We received an exit command
    if (c.getCommandType() == Command.EXIT) {
      destroyApp(true);
      notifyDestroyed();
    }

    //We received an ITEM command on a parsed form (special case)
    if (c.getCommandType() == Command.ITEM) {
        //-------------------
        //Form
      if (d instanceof Form) {
        Form form = (Form) d;

        // The label maps to a URL prefix, and fields are appended as label=value& with 1-based
        // choice indexes and text values encoded. For example, text " Bob & Al " in "name" and the
        // second entry of "size" add "name=Bob%20%26%20Al&size=2&".
        StringBuffer param = new StringBuffer((String)commands.get(c.getLabel()));
        for (int i=0; i<form.size(); ++i) {
          Item current = form.get(i);
          if (current instanceof TextField) {
            TextField text = (TextField) current;
            param.append(text.getLabel().trim() + "=" + fetcher.encodeValue(text.getString().trim()) + "&");
          } else if (current instanceof ChoiceGroup) {
            ChoiceGroup g = (ChoiceGroup) current;
            param.append(g.getLabel().trim() + "=" + (g.getSelectedIndex()+1) + "&");
          }
        }

        startFetch(param.toString());
      }

      //-------------------
      //TextBox
      if (d instanceof TextBox) {
        TextBox box = (TextBox) d;

        StringBuffer param = new StringBuffer((String)commands.get(c.getLabel()));
        // A text box adds a single title=value pair, untrimmed, encoded and without a trailing &.
        param.append(box.getTitle() + "=" + fetcher.encodeValue(box.getString()));

        startFetch(param.toString());
      }
    }

    //-----------------
    //Handle OK commands on Lists
    if (c.getCommandType() == Command.OK)
      if (d instanceof List) {
        List list = (List) d;
        // List targets are keyed by 1-based position as a string, so the first item looks up "1".
        startFetch((String) commands.get(String.valueOf(list.getSelectedIndex()+1)));
      }

    //-----------------
    //Handle BACK commands (on standard screens)
    if (c.getCommandType()==Command.BACK && commands!=null) {
      if (d instanceof Screen) {
        //Check if the target page is within the cache
        String url = (String)commands.get(c.getLabel());
        // Fetched pages are cached by URL, so BACK can rebuild the screen without a download.
        String html = sessionStore.getString(url);

        //And if so, restore it
        if (html != null) {
          ScreenState back = screenFactory.parse(html);
          showState(back);
        }
        else {
          // transform the command into a "SCREEN" command
          c =  new Command(c.getLabel(), Command.SCREEN, c.getPriority());
        }
      }
    }

    //------------------
    //Handle SCREEN commands (install or fetch the linked page)
    if (c.getCommandType() == Command.SCREEN) {
      if (commands != null) {
        // The install label starts an install from the fixed keys JADURL, JARURL, APPNAME,
        // ERRORURL and NOTIFYURL. Any other label is followed as a link.
        if (d instanceof Form && strings.getCommand(Messages.commandIndex).equals(c.getLabel())) {
          startInstall((String)commands.get("JADURL"), (String)commands.get("JARURL"),
              (String)commands.get("APPNAME"), (String)commands.get("ERRORURL"),
              (String)commands.get("NOTIFYURL"));
        } else startFetch((String)commands.get(c.getLabel()));
      }
    }

    if (c.getCommandType() == Command.CANCEL) {
        Displayable current = display.getCurrent();
        // The cancelled message shows at once, but worker threads only notice the flag at their
        // next check.
        if (current instanceof ProgressScreen) {
          ProgressScreen pr = (ProgressScreen) current;
          pr.stopAnimation();
          pr.removeCommand(c);
          pr.setMessage(strings.getString(6));
          pr.serviceRepaints();
        }

        cancelled = true;
        fetcher.setCancelled(true);
    }

    } catch(Exception e) {
      showScreen(currentState.getScreen());
    } finally {
      System.gc();
    }
  }

  /**
   * The install runs on its own thread so the event thread stays free to deliver Cancel.
   */
  void startInstall(String jadUrl, String jarUrl, String appName, String errorUrl, String notifyUrl) {
    InstallTask installThread = new InstallTask(jadUrl, jarUrl, appName, errorUrl, notifyUrl);
    Thread me = new Thread(installThread);
    me.start();
  }

  class InstallTask implements Runnable {
    String jadUrl;
    String jarUrl;
    String appName;
    String errorUrl;
    String notifyUrl;

    InstallTask(String jadUrl, String jarUrl, String appName, String errorUrl, String notifyUrl) {
      this.jadUrl = jadUrl;
      this.jarUrl = jarUrl;
      this.appName = appName;
      this.errorUrl = errorUrl;
      this.notifyUrl = notifyUrl;
    }

    /**
     * Order: descriptor, archive, phone notification, notify page. A failure removes both files,
     * then shows the error page, or the cancelled message if the user cancelled.
     */
    public void run() {
      ProgressScreen progress = null;

      try {
        // Reset before Cancel is shown, so a Cancel pressed at once is kept.
        cancelled = false;

        //Create a Progress screen
        Command cmd = new Command(strings.getString(7), Command.CANCEL, 1);
        progress = new ProgressScreen(strings.getString(11));
        progress.addCommand(cmd);
        progress.setCommandListener(getCore());
        showScreen(progress);

        // Checked after the progress screen is shown, so a missing value still goes through the
        // cleanup below.
        if (jadUrl==null || jarUrl==null || appName==null || errorUrl==null || notifyUrl==null)
          throw new Exception(strings.getString(12));

        //Start the animation
        progress.startAnimation();

        //Flag the jad as "in use" for error checking when restoring (after a reset)
        storage.writeRecord(RecordStorage.RESTORE_KEY, RecordStorage.RECORD_ID, appName.getBytes());

        //Start the download
        DownloadResult result = fetcher.download(jadUrl, progress);
        if (result == null || result.getType() != DownloadResult.TYPE_DESCRIPTOR)
          throw new Exception(strings.getString(19));
        progress.setMessage(strings.getString(15));

        Thread.sleep(5000);


        //Download the jar
        if (cancelled) throw new Exception(strings.getString(14));

        result = fetcher.download(jarUrl, progress);
        if (result == null || result.getType() != DownloadResult.TYPE_DESCRIPTOR)
          throw new Exception(strings.getString(19));
        progress.setMessage(strings.getString(21));
        // After the archive arrives Cancel is removed, so only the flag check below can still
        // abort.
        progress.removeCommand(cmd);

        if (cancelled) throw new Exception(strings.getString(14));

        //Notify that the jar has changed
        PhoneInterface.notifyJAM(appName + ".jad");
        Thread.sleep(5000);

        progress.setMessage(strings.getString(24));
        FetchTask notify = new FetchTask(notifyUrl, false);
        // Runs inline, without its own progress screen, so the notify page is shown after the
        // install steps.
        notify.run();

      } catch(Exception e) {

        //Cleanup
        FDIFile.removeFile(appName + ".jad");
        FDIFile.removeFile(appName + ".jar");
        try {
          // Report the error page, or tell the user that the download was cancelled
          if(!cancelled)
          {
            FetchTask error = new FetchTask(errorUrl, false);
            error.run();
          }
          else
          {
            progress.setMessage(strings.getString(14));
            Thread.sleep(5000);
            showScreen(currentState.getScreen());
          }
        }catch(Exception ex){
          showScreen(currentState.getScreen());
        }

      } finally {

        //Clear the restore flag
        try {
          // Runs after success and failure alike, since the catch block has already removed the
          // files.
          storage.writeRecord(RecordStorage.RESTORE_KEY, RecordStorage.RECORD_ID, RecordStorage.STATUS_OK.getBytes());
        } catch(Exception e) {}
      }
    }
  }

  /**
   * Downloads a page and shows it. With showProgress false the current screen stays visible, but
   * the progress screen is still passed to the downloader.
   */
  class FetchTask implements Runnable {
    String url;
    boolean showProgress;

    FetchTask(String url) { this(url, true); }
    FetchTask(String url, boolean showProgress) {
      this.url = url;
      this.showProgress = showProgress;
    }

    public void run() {
      try {
        //Start a status screen
        //---------------
        Command cmd = new Command(strings.getString(7), Command.CANCEL, 1);
        ProgressScreen progress = new ProgressScreen(strings.getString(11));
        progress.addCommand(cmd);
        progress.setCommandListener(getCore());
        if (showProgress) {
          showScreen(progress);
          //Start the animation
          progress.startAnimation();
        }
        //---------------

        cancelled = false;
        // The cancel flag is already reset here. A null target aborts, and the catch returns to
        // the current screen.
        if (url == null) throw new Exception(strings.getString(8));

        //Start the download
        DownloadResult result = fetcher.download(url, progress);

        //Download succeeded
        if (result.getType() == DownloadResult.TYPE_BINARY && !cancelled) {

          //Remove the cancel button from the progress screen
          progress.removeCommand(cmd);

          //Parse the downloaded HTML screen
          progress.setMessage(strings.getString(9));

          // Only a binary result that was not cancelled is parsed. Other results leave the screen
          // as it is until the animation stops below.
          ScreenState loaded=null;

          // Decoded with the platform default encoding.
          String html = new String(result.getData());
          loaded = screenFactory.parse(html);

          //HTML parsing failed (invalid HTML)
          if (loaded == null) {
            // A parse failure keeps the previous page, and the error message is skipped if the
            // user cancelled.
            if (!cancelled) {
              progress.setMessage(strings.getString(10));
              Thread.sleep(5000);
            }
            showState(currentState);

          //HTML parsed successfully
          } else {
            //Store the page source for back commands
            sessionStore.putString(url, html);

            //Show the new page
            showState(loaded);
          }
        }
        //Stop the download animation
        if (showProgress) progress.stopAnimation();

      } catch(Exception e) {
        //Restore the current screen
        showScreen(currentState.getScreen());
      }
    }
  }

  /**
   * Lets inner tasks register the MIDlet as command listener.
   */
  XCore getCore() { return this; }

  /**
   * Runs on a new thread. It builds helpers and checks packet data and MIP, then clears leftovers
   * and fetches the index. If a check fails it returns early and the status screen stays up.
   */
  void startSetup() {
    Runnable setupThread = new Runnable() { public void run() {
      try {
        storage = new RecordStorage();
        screenFactory = new ScreenFactory();

        strings = Messages.getInstance();

        // Exit is added before the checks so the user can leave whatever status is shown.
        statusScreen.addCommand(new Command(strings.getString(5), Command.EXIT, 2));
        statusScreen.setStatus(strings.getString(0));

        //Check radio state
        if (!PhoneInterface.isPDServiceAvailable()) {
          String html = strings.getString(1);
          ScreenState loaded = screenFactory.parse(html);
          showState(loaded);
          return;

          //Check MIP status
        } else if (!PhoneInterface.isMIPRegistered()) {
          statusScreen.setStatus(strings.getString(25));
          statusScreen.stop();
          return;
        }

        Thread.sleep(2500);

        statusScreen.startAnimation();

        //Build the device parameters
        StringBuffer params = new StringBuffer(String.valueOf(PhoneInterface.getPhoneNumber()));
        params.append(",");
        params.append(PhoneInterface.getFullIMEI());
        params.append(",");
        params.append(PhoneInterface.getHomePLMN());
        params.append(",");
        params.append(PhoneInterface.getIdenPhase());
        params.append(".");
        params.append(PhoneInterface.getIdenRelease());
        params.append(".");
        params.append(PhoneInterface.getIdenVersion());
        params.append(".");
        params.append(PhoneInterface.getIdenRevision());
        params.append(".");
        params.append(PhoneInterface.getSubid());
        params.append(",");
        params.append(System.getProperty("microedition.locale"));
        params.append(",");

        //Build an HTTP "User-Agent" string
        StringBuffer userAgent = new StringBuffer("Profile/").append(System.getProperty("microedition.profiles"));
        userAgent.append(" ");
        userAgent.append("Configuration/").append(System.getProperty("microedition.configuration"));
        userAgent.append(" ");
        userAgent.append("JML/").append(getAppProperty("JML-Version"));
        userAgent.append(" ");
        userAgent.append("AirJAL/").append(getAppProperty("MIDlet-Version"));

        // try to create a content downloader and resource cache
        fetcher = ContentDownloader.getInstance(userAgent.toString(), params.toString());

        sessionStore = ResourceCache.getInstance();

        try{
          // A value other than STATUS_OK is the name of an unfinished install, so its files are
          // removed and the flag reset. A missing store throws and is ignored.
          String restore = new String(storage.readRecord(RecordStorage.RESTORE_KEY, RecordStorage.RECORD_ID));
          if(!RecordStorage.STATUS_OK.equals(restore))
          {
            FDIFile.removeFile(restore + ".jad");
            FDIFile.removeFile(restore + ".jar");
            storage.writeRecord(RecordStorage.RESTORE_KEY, RecordStorage.RECORD_ID, RecordStorage.STATUS_OK.getBytes());
          }
        }catch (Exception e){}

        statusScreen.setStatus(strings.getString(2));

        // The AirJAL-Index-URL application property points the index at another server.
        String indexUrl = getAppProperty("AirJAL-Index-URL");
        if (indexUrl == null) indexUrl = "https://commerce.example/secure/oad/oad_mm.cfm";
        FetchTask index = new FetchTask(indexUrl, false);
        // Runs inline on the setup thread, so a failed index fetch is handled inside FetchTask
        // rather than by the catch below.
        index.run();
      } catch(Exception e) {
        statusScreen.setStatus(strings.getString(3));
        statusScreen.stop();
      }
    }};

    Thread me = new Thread(setupThread);
    me.start();
  }

  void startFetch(String url) {
    FetchTask downloadThread = new FetchTask(url);
    Thread me = new Thread(downloadThread);
    me.start();
  }

  void showScreen(Displayable scr) {
    // Null screens are ignored, so callers may pass a state's screen without checking it.
    if (scr != null)
      synchronized(display) {
        display.setCurrent(scr);
      }
  }

  /**
   * Displays a ScreenState
   */
  synchronized void showState(ScreenState state) {
    // A state without a screen falls back to the current one, keeping currentState matched to the
    // shown screen.
    Displayable scr = state.getScreen();

    if(scr == null) {
      scr = currentState.getScreen();
      state = currentState;
    }

    // Every shown screen sends its commands back here.
    scr.setCommandListener(this);
    showScreen(scr);

    currentState = state;
  }

  /**
   * Displays the status/logo screen
   */
  void showSplash() {
    //Init the logo screen
    statusScreen = new StatusScreen();
    statusScreen.setStatus("(c) Example Corp 2001");
    statusScreen.setCommandListener(this);
    showScreen(statusScreen);
    // Setup starts only after the splash is displayed, so the status screen is visible during the
    // checks.
    startSetup();
  }

}
