/*
 * Loads a picture from a media resource, scales it through a media player snapshot to one of four
 * display layouts, and keeps it as a shared drawable image that subclasses mark with overlays, a
 * cursor and a zoomed, pannable view. It then saves the result as a JPEG file and a new media
 * resource. Key presses go through keyPressed or keyRepeated into dispatchKey, which routes them
 * by screenState to the subclass handleKey or to the menu, list, name-entry and confirm handlers,
 * and then repaints. The loaded bitmaps, edit resource, final image, view geometry, status timer
 * and retry flags are static, so every screen built on this class shares them. A failed resize or
 * save sets a flag that showNotify acts on the next time the screen is shown.
 */
package com.garnera.j2me.midlets.PictureEditor;

import com.garnera.iden.mrm.MediaResource;
import com.garnera.iden.mrm.ResourceFilter;
import com.garnera.iden.mrm.ResourceManager;
import com.garnera.iden.otautilities.PhoneInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Subclasses supply handleKey for the plain editing state, resetSubState for leaving the menu
 * state, and handleOtherKey, which handleMenuKey calls for every key after its own handling.
 */
public abstract class BaseScreen extends GameCanvas
  implements CommandListener
{
  /**
   * Message screen built anew after each successful save. restoreScreen also returns it.
   */
  static MessageCanvas saveForm;
  /**
   * Invalid-filename message, created on the first rejected name and then reused for later ones.
   */
  static MessageCanvas filenameForm;
  static final int tabBarHeight = 30;
  static final int stepSize = 6;

  static final int tabWidth = 34;
  static final int iconInset = 14;
  static final int unusedFive = 5;
  static final int menuOffsetY = 27;
  static final int frameCount = 5;
  static final int spriteColumns = 4;
  static final int saveStateId = 3;
  static final int zoomSmall = 2;
  static final int leftPanelWidth = 99;
  /**
   * Raw key codes compared directly with the key passed to the handlers, not with game actions.
   * Key code -23 is handled beside them as a literal.
   */
  static final int keySoftRight = -21;
  static final int keySoftLeft = -20;
  static final int frameStep = 5;
  static final int zoomMedium = 3;
  static final int panelMargin = 10;
  static final int cursorRadius = 45;
  static final int viewWidthLarge = 156;
  static final int viewLeft = 145;
  static final int unusedEight = 8;
  static final int zoomLarge = 160;
  static final int viewTop = 120;
  /**
   * Static, so only one hide task is pending across all screens; startStatusTimer cancels the old
   * timer before it schedules a new one.
   */
  static TimerTask statusTimerTask;
  static Timer statusTimer;
  /**
   * Set once, when the bar images first load. barTop - 30 is the bottom of the editing area used
   * by panning, cursor limits and drawEditArea. For example, a 220-pixel screen with a 60-pixel
   * bar gives barTop 190 and an edit area 160 pixels high.
   */
  static int barTop;
  static String friendlyName;
  static final int thumbnailSize = 80;
  static final int modeNone = 0;
  static final int modeMenu = 1;
  static final int modeList = 3;

  static final int modeNameEntry = 4;

  static final int modeConfirm = 2;

  static final int keyOffset = 49;
  static Image barImage;
  static Image numbersImage;
  static Image highlightImage;
  static Image menuBarImage;
  /**
   * Mutable copy of the loaded picture that paint draws and saveImage encodes. canvasGraphics
   * draws into it, so marks made through that Graphics become part of the saved picture.
   */
  static Image finalImage;
  /**
   * Displayed size after any resize. originalWidth and originalHeight keep the decoded source
   * size.
   */
  static int imageWidth;
  static int imageHeight;
  static int originalWidth;
  static int originalHeight;
  static int cursorLimitX;
  static int cursorLimitY;
  static Graphics canvasGraphics;
  static MediaResource editResource;
  static byte[] rawImageData;
  /**
   * Divisor used by downscaleImage; loadEditImage sets it to 1 for pictures shown at their own
   * size and to 2 for halved ones.
   */
  static int resizeFactor = 1;

  /**
   * These geometry defaults match the 160x120 layout that loadEditImage sets. They are static, so
   * the most recent load decides them for every screen.
   */
  static int minPanY = 0;
  static int viewHeight = 120;
  static int imageLeftX = 8;
  static int viewRight = 168;
  static int imageOffsetX = 8;
  static int imageOffsetY = 0;
  static int cursorX = 80;
  static int cursorY = 60;
  static int savedCursorX = 80;
  static int savedCursorY = 60;
  static int savedOffsetX = 8;
  static int savedOffsetY = 0;
  static int zoomLevel = 1;

  static Alert noSpaceAlert;

  static final int stateGamma = 0;

  static final int stateDelta = 1;

  static final int stateAlpha = 2;

  static final int stateEpsilon = 3;

  static final int stateBeta = 4;
  /**
   * Handler selector read by dispatchKey: 0 goes to the subclass handleKey, 1 to the tab menu, 2
   * to the list, 3 to name entry and 4 to the cancel confirmation.
   */
  int screenState;
  Vector tabs;
  Vector overlays;
  static Sprite numbersSprite;
  static Sprite highlightSprite;
  PictureEditor editor;
  int selectedTab;
  int tabIndexBase = 1;
  Image frameStrip;
  Image tileImage;
  String lastLabel;
  int tileFrame;
  int tileSize;
  Image cursorImage;
  int cursorFrame;
  int cursorSize;
  TextEntry listMenu;
  TextEntry nameMenu;
  TextEntry confirmMenu;
  static boolean showResizeRetry = false;
  static boolean showSaveRetry = false;
  boolean tabsVisible = true;
  boolean tabsHidden = false;
  boolean softKeysHidden = true;
  boolean statusVisible = false;
  boolean listActive = false;
  boolean fileActive = false;
  boolean confirmActive = false;

  static boolean imagesLoaded = false;
  boolean drawPending = true;
  boolean drawToggle = false;
  boolean cursorVisible = false;
  /**
   * True while keys come through keyRepeated. A held key then moves the cursor 3 pixels per event
   * through the moveCursor methods; a single press moves it by 1.
   */
  boolean keyRepeating = false;
  /**
   * Read only when the list menu is first built. When true, an undo row is put first, which shifts
   * the rows for the tab actions down by one in handleListKey.
   */
  boolean hasUndo = false;
  MediaResource savedResource;
  /**
   * The soft-key labels are compared with the Strings constants by reference (==) in
   * handleNameKey, handleConfirmKey and drawSoftKeys, so they must be assigned from those same
   * constants.
   */
  String rightSoftKeyLabel;
  String leftSoftKeyLabel;
  boolean zoomed = false;
  static Image spinnerImage;
  static String helpText = "Use up/down arrows";
  static String defaultFileName = "myImage.img";

  boolean unusedFlagF;

  boolean unusedFlagAf;

  int unusedInt;
  static Image resizedImage;
  static Font labelFont;
  boolean savingFlag;
  String titleText;
  Image zoomImage;
  boolean inMenu;
  /**
   * Set when the user confirms saving over an existing picture. saveImage consumes it once and
   * clears it before it checks the name.
   */
  boolean nameExistsCheck;
  /**
   * Guard against handling a key while the previous one is still being processed. Handlers that
   * call dispatchKey themselves must clear it first.
   */
  boolean keyBusy;
  /**
   * Labels that each sub-mode restores when it closes. They start as Cancel and Save.
   */
  String savedRightLabel;
  String savedLeftLabel;
  /**
   * Half-extents of the cursor. The move, clamp and cursor-key methods keep cursorX plus or minus
   * cursorWidth, and cursorY plus or minus cursorHeight, inside the view bounds.
   */
  int cursorWidth;
  int cursorHeight;

  boolean unusedFlagP;

  /**
   *
   * @param editor PictureEditor
   * @param suppressKeyEvents boolean
   */
  public BaseScreen(PictureEditor editor, boolean suppressKeyEvents)
  {
    // Passed straight to GameCanvas. When it is true, the game-action keys are not delivered to
    // keyPressed or keyRepeated.
    super(suppressKeyEvents);

    // Shown by enterNameMode when the free data space reported by PhoneInterface is below 100.
    this.noSpaceAlert = new Alert(Strings.lowMemory);
    this.noSpaceAlert.setString(Strings.lowMemory);

    // The low-memory alert stays until it is dismissed.
    this.noSpaceAlert.setTimeout(Alert.FOREVER);

    // Text drawn centred by drawTitle.
    this.titleText = Strings.pleaseWait;

    this.savedRightLabel = Strings.cancel;
    this.savedLeftLabel = Strings.save;
    this.labelFont = Font.getDefaultFont();
    this.tabs = new Vector();
    this.overlays = new Vector();
    this.editor = editor;

    // The bitmaps are loaded once per run because imagesLoaded is static. A failure leaves the
    // flag false, so the next screen that is built tries again; any images that loaded before the
    // failure stay set.
    if (!imagesLoaded)
    {
      try
      {
        this.barImage = Image.createImage("/test/empty_blank_editor_bar3alt.png"); // editor bar background

        this.numbersImage = Image.createImage("/test/numbers_transparent.png");

        this.highlightImage = Image.createImage("/test/highlight_bar.jpg");

        this.menuBarImage = Image.createImage("/test/menubar2.jpg");

        this.spinnerImage = Image.createImage("/test/resizeImage_spinner.png");

        // The numbers image is a strip of five equal frames placed side by side. For example, a
        // 100-pixel-wide strip gives 20-pixel frames.
        this.numbersSprite = new Sprite(numbersImage, numbersImage.getWidth() / 5, numbersImage.getHeight());

        this.highlightSprite = new Sprite(highlightImage);

        // The bar image extends 30 pixels below barTop, so the strip it reserves above barTop is
        // the bar height minus 30.
        this.barTop = getHeight() - this.barImage.getHeight() + 30;
        imagesLoaded = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        if (PictureEditor.debugLog)
        {
          System.out.println(" Image error: " + e);
        }
      }
    }
  }

  protected abstract void handleKey(int paramInt);

  protected abstract void resetSubState();

  protected abstract void handleOtherKey(int paramInt);

  /**
   * Called when the canvas becomes current. A pending resize retry runs before a pending save
   * retry. Each flag is cleared before its retry, so a repeated failure sets it again for the next
   * showing.
   */
  protected void showNotify()
  {
    if (PictureEditor.debugLog)
    {
      System.out.println("In EditorScreen show notify");
    }
    if (showResizeRetry)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Attempting image resize again");
      }
      showResizeRetry = false;
      loadEditImage(this.editResource);
    }
    else if (showSaveRetry)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Attempting image save again");
      }
      showSaveRetry = false;
      saveImage();
    }
  }

  /**
   *
   * @param tab TabBar
   */
  public void addTab(TabBar tab)
  {
    // Tabs keep the order in which they are added. That order decides their screen position and
    // sprite frame in paint and their row in the list menu.
    tab.setOwner(this);
    this.tabs.addElement(tab);
  }

  /**
   *
   * @param i int
   */
  protected void selectTab(int i)
  {
    ( (TabBar) this.tabs.elementAt(i)).setSelected(true);
    // Enters the menu state (1). The chosen tab is marked selected, its label is shown for two
    // seconds through the status timer, the tabs are hidden and Back is shown on the right soft
    // key.
    this.selectedTab = i;
    this.inMenu = true;
    this.screenState = 1;
    startStatusTimer();
    this.tabsVisible = false;
    this.tabsHidden = true;
    this.softKeysHidden = false;
    this.drawPending = false;
    this.rightSoftKeyLabel = Strings.back;
    this.leftSoftKeyLabel = Strings.empty;
  }

  /**
   *
   * @param rightLabel String
   * @param leftLabel String
   */
  protected void setSoftKeys(String rightLabel, String leftLabel)
  {
    // In list mode selectedTab holds a list row, set to 0 by enterListMode and moved by
    // handleListKey, so it is not used here to deselect a tab.
    if (!this.listActive)
    {
      ( (TabBar) this.tabs.elementAt(this.selectedTab)).setSelected(false);
    }
    this.tabsVisible = true;this.tabsHidden = false;
    this.softKeysHidden = true;
    this.listActive = false;
    this.fileActive = false;
    this.confirmActive = false;
    this.drawPending = true;

    this.rightSoftKeyLabel = rightLabel;
    this.leftSoftKeyLabel = leftLabel;
  }

  /**
   *
   * @param img Image
   * @param frameIndex int
   * @param frameSize int
   * @param xx int
   * @param yy int
   * @param spacing int
   */
  public void addOverlayImage(Image img, int frameIndex, int frameSize, int xx, int yy, int spacing)
  {
    // Overlays are drawn in the order they are added, so later ones cover earlier ones. The list
    // undo entry removes the last one added.
    this.overlays.addElement(new OverlayElement(img, frameIndex, frameSize, xx, yy, spacing));
  }

  /**
   *
   * @param img Image
   * @param frame int
   * @param size int
   */
  public void setTiledImage(Image img, int frame, int size)
  {
    // A null image is ignored and the previous tile setting stays.
    if (img != null)
    {
      this.tileFrame = frame;
      this.tileSize = size;
      this.tileImage = img;
    }
  }

  protected void toggleDrawFlag()
  {
    // Flips drawToggle between true and false on each call.
    if (!this.drawToggle)
    {
      this.drawToggle = true;
      if (PictureEditor.debugLog)
      {
        System.out.println("......................Draw true");
      }
    }
    else
    {
      this.drawToggle = false;
      if (PictureEditor.debugLog)
      {
        System.out.println("......................Draw false");
      }
    }
  }

  /**
   *
   * @param img Image
   * @param frame int
   * @param size int
   */
  public void setCursorImage(Image img, int frame, int size)
  {
    // The frame width must fit inside the image width. The frame index is only checked to be
    // non-negative.
    if ( (img != null) && (frame >= 0) && (size >= 0) && (size <= img.getWidth()))
    {
      this.cursorFrame = frame;
      this.cursorSize = size;
      this.cursorImage = img;
    }
  }

  /**
   *
   * @param resource MediaResource
   * @return boolean
   */
  public static boolean loadEditImage(MediaResource resource)
  {
    if (PictureEditor.debugLog)
    {
      System.out.println("SetEditImage start Free memory: " + Runtime.getRuntime().freeMemory());
    }
    Image smallImage = null;

    // note static
    editResource = resource;
    byte[] smallData = null;
    int imgWidth = 0;
    int imgHeight = 0;

    if (PictureEditor.forceGc)
    {
      System.gc();
    }

    try
    {
      // getData or the decode may throw; the catch below turns that into a false result.
      rawImageData = editResource.getData();
      smallData = rawImageData;



      if (PictureEditor.debugLog)
      {
        System.out.println("Friendly image size = " + smallData.length);
      }

      // The encoded picture is decoded in full to learn its dimensions, which select the layout
      // below.
      smallImage = Image.createImage(smallData, 0, smallData.length);
      // The value stored under key 104 becomes the name shown in name entry and used when saving.
      friendlyName = (String) resource.getValue(104);
    }
    catch (Exception ex)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Editing Image error: " + ex);
      }
      // A picture that can't be read or decoded is refused, as one of another size is below.
      editResource = null;
      friendlyName = null;
      return false;
    }

    if (smallImage != null)
    {
      imageHeight = smallImage.getHeight();
      imageWidth = smallImage.getWidth();
      originalWidth = smallImage.getWidth();
      originalHeight = smallImage.getHeight();

      // A 160x120 picture is shown at its own size and never goes through the resize player.
      if ( (imageHeight == 120) && (imageWidth == 160))
      {
        imgWidth = 160;
        imgHeight = 120;
        // Here the cursor limits are half the picture size (80 and 60). In the 176x220 layout they
        // equal the full resized size.
        cursorLimitX = imgWidth / 2;
        cursorLimitY = imgHeight / 2;
        resizeFactor = 1;
        zoomLevel = 1;

        imageLeftX = 8;
        imageOffsetX = 8;
        viewRight = 168;
        viewHeight = 120;
      }
      else
      {
        // A 176x220 picture is halved to 88x110 and centred: imageLeftX 44 plus width 88 gives
        // viewRight 132.
        if ( (imageWidth == 176) && (imageHeight == 220))
        {
          imgWidth = 88;
          imgHeight = 110;
          cursorLimitX = imgWidth;
          cursorLimitY = imgHeight;
          resizeFactor = 2;
          zoomLevel = 2;

          imageLeftX = 44;
          imageOffsetX = 44;
          viewRight = 132;
          viewHeight = 110;
        }
        else if ( (imageWidth == 320) && (imageHeight == 240))
        {
          imgWidth = 160;
          imgHeight = 120;
          cursorLimitX = 80;
          cursorLimitY = 60;
          resizeFactor = 2;
          zoomLevel = 3;

          imageLeftX = 8;
          imageOffsetX = 8;
          viewRight = 168;
          viewHeight = 120;
        }
        else if ( (imageWidth == 128) && (imageHeight == 96))
        {
          imgWidth = 128;
          imgHeight = 96;
          cursorLimitX = 64;
          cursorLimitY = 48;
          resizeFactor = 1;
          zoomLevel = 0;
          imageLeftX = 24;
          imageOffsetX = 24;
          viewRight = 152;
          viewHeight = 96;
        }
        else
        {
          // Any other size is rejected: the static resource and name are cleared and false is
          // returned.
          smallImage = null;
          editResource = null;
          friendlyName = null;
          return false;
        }


        if (PictureEditor.debugLog)
        {
          System.out.println("Memory free b4 resizeImage call is " + Runtime.getRuntime().freeMemory());
        }

        // The decoded original is dropped before the resize so its memory can be reclaimed while
        // the player runs.
        smallImage = null;

        if (PictureEditor.forceGc)
        {
          System.gc();
        }
        if (PictureEditor.debugLog)
        {
          System.out.println("Memory free after removing original and running gc is " + Runtime.getRuntime().freeMemory());
        }



        // The source bytes, not the decoded image, are given to the player together with the
        // target size chosen above.
        resizedImage = resizeSnapshot(smallData, imgWidth, imgHeight);


        // A failed resize still returns true. finalImage keeps whatever it held before, and
        // resizeSnapshot has set showResizeRetry, so showNotify repeats the load on the next
        // showing.
        if (resizedImage == null)
        {
          return true;
        }

        if (PictureEditor.debugLog)
        {
          System.out.println("Memory free after resizeImage call is " + Runtime.getRuntime().freeMemory());
        }

        // The size is taken from the decoded result rather than the requested one, so finalImage
        // matches what the player produced.
        imageHeight = resizedImage.getHeight();
        imageWidth = resizedImage.getWidth();
      }


      // Images made from byte data are immutable and cannot give a Graphics, so the picture is
      // copied into a new mutable image of the same size.
      finalImage = Image.createImage(imageWidth, imageHeight);


      canvasGraphics = finalImage.getGraphics();


      // In the 160x120 layout resizedImage is still null from the end of the previous call, so the
      // decoded original is copied instead. Anchor 20 is TOP | LEFT.
      if (resizedImage != null)
      {
        canvasGraphics.drawImage(resizedImage, 0, 0, 20);
      }
      else
      {
        canvasGraphics.drawImage(smallImage, 0, 0, 20);
      }

      smallImage = null;
      resizedImage = null;

      if (PictureEditor.forceGc)
      {
        System.gc();
      }

      if (PictureEditor.debugLog)
      {
        System.out.println("Memory free after gc is " + Runtime.getRuntime().freeMemory());
      }
    }
    return true;
  }

  /**
   * Returns the screen to resume to when the app was paused on the saved-picture message: that
   * message, for a picture shown at the given resize factor.
   */
  static Displayable restoreScreen(int factor)
  {
    // The static factor is set before the message screen is returned, so the screen resumes with
    // the picture's scale.
    resizeFactor = factor;
    return saveForm;
  }

  /**
   *
   * @param smallData byte[]
   * @param width int
   * @param height int
   * @return Image
   */
  protected static Image resizeSnapshot(byte[] smallData, int width, int height)
  {
    // Make sure things are clean.
    if (PictureEditor.forceGc)
    {
      System.gc();
    }
    if (PictureEditor.debugLog)
    {
      System.out.println("B4 resize Memory free after gc is " + Runtime.getRuntime().freeMemory());
    }

    // The bytes are handed to the player as image/jpeg whatever their actual format is.
    ByteArrayInputStream input = new ByteArrayInputStream(smallData);
    Image resizedImage = null;
    javax.microedition.media.Player player = null;
    try
    {
      player = javax.microedition.media.Manager.createPlayer(input, "image/jpeg");


      // realize is called only from the UNREALIZED state.
      if (player.getState() == Player.UNREALIZED)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println("realize");
        }
        player.realize();
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("video control");
      }
      VideoControl videoControl = (VideoControl) player.getControl("VideoControl");
      // The returned item is not used; the control is only needed here for getSnapshot.
      videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);

      // start is called only when the player is not already running.
      if (player.getState() != Player.STARTED)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println("start resize of edit image");
        }

        if (PictureEditor.forceGc)
        {
          System.gc();
        }
        if (PictureEditor.debugLog)
        {
          System.out.println("Memory free after gc is " + Runtime.getRuntime().freeMemory());
        }

        player.start();
        if (PictureEditor.debugLog)
        {
          System.out.println("After start resize of edit image");
        }

      }
      if (PictureEditor.debugLog)
      {
        System.out.println("B4 Snapshot of image to edit");
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("Memory free b4 getSnapShot call is " + Runtime.getRuntime().freeMemory());
      }







      // The snapshot requests JPEG output scaled to width x height at quality 80, plus a 40x30
      // thumbnail. For a 320x240 source this asks for resize=160x120.
      byte[] image = videoControl.getSnapshot("encoding=jpeg&resize=" + width + "x" + height + "&thumbnail=40x30&quality=" + 80);

      if (PictureEditor.forceGc)
      {
        System.gc();
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("Memory free after getSnapShot call + gc is " + Runtime.getRuntime().freeMemory());
      }



      if (PictureEditor.debugLog)
      {
        System.out.println("After Snapshot of image to edit");
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("B4 createImage with image to edit data");
      }
      // The player is closed before the snapshot bytes are decoded, so its resources are freed
      // before the new image is allocated.
      player.close();

      resizedImage = Image.createImage(image, 0, image.length);



    }
    catch (Exception e)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Error with image player: " + e);
      }

      // Set flag to try resizing the image again
      showResizeRetry = true;

      if (PictureEditor.playerDebug)
      {
        System.out.println("Player died!!!!!!!!!! Closing player!");
      }
      // The player may be null here if createPlayer itself threw. On success it was already closed
      // above.
      if (player != null)
      {
        player.close();
      }
      return null;
    }

    return resizedImage;
  }

  /**
   *
   * @param snapshot Image
   * @return Image
   */
  protected Image downscaleImage(Image snapshot)
  {
    Image resizedImage;



    VideoControl vc = null;
    Player p = null;


    // The target size is the snapshot size divided by resizeFactor. For example, a 40x40 tool
    // image with factor 2 becomes 20x20.
    int destWidth = snapshot.getWidth() / resizeFactor;
    int destHeight = snapshot.getHeight() / resizeFactor;

    if (resizeFactor == 1)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Medium image no need to resize tool");
      }

      // With factor 1 the same Image object is returned, not a copy.
      return snapshot;

    }

    try
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("b4 convert tool data");
      }
      // The image is turned into raw RGB565 with its size header, which the image/x-rgb565 player
      // reads.
      byte[] rgbData = toRgb565Bytes(snapshot);
      p = Manager.createPlayer(new ByteArrayInputStream(rgbData), "image/x-rgb565");
      if (p.getState() == Player.UNREALIZED)
      {
        p.realize();
      }
      if (vc == null)
      {
        vc = (VideoControl) p.getControl("VideoControl");
      }
      // When the player offers no VideoControl, the result is null instead of the original.
      if (vc == null)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println(" vc is null! ");
        }
        resizedImage = null;
      }
      else
      {
        vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
        if (p.getState() != Player.STARTED)
        {
          p.start();
        }
        if (PictureEditor.debugLog)
        {
          System.out.println("b4 getting tool snapshot");
        }


        byte[] image = vc.getSnapshot("resize=" + destWidth + "x" + destHeight + "&quality=" + 80);


        resizedImage = Image.createImage(image, 0, image.length);

        if (PictureEditor.debugLog)
        {
          System.out.println("Tool successfully resized");
        }
      }
    }
    catch (MediaException me)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Tool MediaException: " + me);
      }
      resizedImage = snapshot;
      if (PictureEditor.playerDebug)
      {
        System.out.println("Player died!!!!!!!!!! Closing player!");
      }
      if (p != null)
      {
        p.close();
      }
    }
    catch (Exception e)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Tool Exception: " + e);
      }
      resizedImage = snapshot;

    }
    catch (Throwable e)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Throw error: " + e);
      }
      resizedImage = snapshot;
    }
    // The player is closed again after every path. After a MediaException this is its second
    // close.
    if (p != null)
    {
      p.close();
    }
    return resizedImage;
  }

  /**
   *
   * @param snapshot Image
   * @param destWidth int
   * @param destHeight int
   * @return Image
   */
  protected Image resizeImage(Image snapshot, int destWidth, int destHeight)
  {
    // Works like downscaleImage, but the caller gives the exact target size and there is no early
    // return for factor 1.
    Image resizedImage;



    VideoControl vc = null;
    Player p = null;

    try
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("b4 convert tool data");
      }
      byte[] rgbData = toRgb565Bytes(snapshot);
      p = Manager.createPlayer(new ByteArrayInputStream(rgbData), "image/x-rgb565");
      if (p.getState() == Player.UNREALIZED)
      {
        p.realize();
      }
      if (vc == null)
      {
        vc = (VideoControl) p.getControl("VideoControl");
      }
      if (vc == null)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println(" vc is null! ");
        }
        resizedImage = null;
      }
      else
      {
        vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
        if (p.getState() != Player.STARTED)
        {
          p.start();
        }
        if (PictureEditor.debugLog)
        {
          System.out.println("b4 getting tool snapshot");
        }


        byte[] image = vc.getSnapshot("resize=" + destWidth + "x" + destHeight + "&quality=" + 80);


        resizedImage = Image.createImage(image, 0, image.length);

        if (PictureEditor.debugLog)
        {
          System.out.println("Tool successfully resized");
        }
      }
    }
    catch (MediaException me)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Tool MediaException: " + me);
      }
      resizedImage = snapshot;
      if (PictureEditor.playerDebug)
      {
        System.out.println("Player died!!!!!!!!!! Closing player!");
      }
      if (p != null)
      {
        p.close();
      }
    }
    catch (Exception e)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Tool Exception: " + e);
      }
      resizedImage = snapshot;

    }
    catch (Throwable e)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Throw error: " + e);
      }
      resizedImage = snapshot;
    }
    if (p != null)
    {
      p.close();
    }
    return resizedImage;
  }

  public void panRight()
  {

    // Panning acts only while a zoom image is set. Panning right shifts the image right: the
    // offset rises by 3 toward 0 and stops at 0, so -2 becomes 0.
    if (this.zoomImage != null)
    {
      if (this.imageOffsetX < 0)
      {

        if (this.imageOffsetX + 3 > 0)
        {
          this.imageOffsetX = 0;
        }
        else
        {
          this.imageOffsetX += 3;
        }
      }
    }
  }

  public void panLeft()
  {
    if (this.zoomImage != null)
    {



      int maxScreenPixel = 0;
      int diff = 0;
      // maxScreenPixel is the image column at the right screen edge. The step is 3, or the smaller
      // remainder. For example, with a 176-pixel screen, a 320-pixel image and offset -140, 316 <
      // 320 gives diff 4, so the offset becomes -143; the next step gives -144, and then 320 is no
      // longer less than 320, so panning stops.
      if ( (maxScreenPixel = -1 * this.imageOffsetX + getWidth()) < this.zoomImage.getWidth())
      {
        diff = this.zoomImage.getWidth() - maxScreenPixel;


        if (diff < 3)
        {
          this.imageOffsetX -= diff;
        }
        else
        {
          this.imageOffsetX -= 3;

        }
      }
    }
  }

  public void panUp()
  {
    if (this.zoomImage != null)
    {
      // Like panRight but vertical: the offset rises by 3 toward 0 and stops at 0.
      if (this.imageOffsetY < 0)
      {

        if (this.imageOffsetY + 3 > 0)
        {
          this.imageOffsetY = 0;
        }
        else
        {
          this.imageOffsetY += 3;
        }
      }
    }
  }

  public void panDown()
  {
    if (this.zoomImage != null)
    {



      int maxScreenPixel = 0;
      int diff = 0;
      // The visible height is barTop - 30, the edit area above the bar. The step is 3, or less at
      // the bottom edge, as in panLeft.
      if ( (maxScreenPixel = -1 * this.imageOffsetY + (this.barTop - 30)) < this.zoomImage.getHeight())
      {
        diff = this.zoomImage.getHeight() - maxScreenPixel;

        if (diff < 3)
        {
          this.imageOffsetY -= diff;
        }
        else
        {
          this.imageOffsetY -= 3;

        }
      }
    }
  }

  public void moveCursorLeft()
  {
    // While zoomed, the cursor jumps to x 0 once a 3-pixel step would pass imageLeftX. When not
    // zoomed, it stops where its left extent meets imageLeftX, at imageLeftX + cursorWidth.
    if (this.zoomed)
    {
      if (this.cursorX > 0)
      {
        if ( (this.cursorX - 3) < this.imageLeftX)
        {
          this.cursorX = 0;
        }
        else
        {
          this.cursorX -= 3;
        }
      }
    }
    else if (this.cursorX + this.cursorWidth > this.imageLeftX)
    {
      if ( (this.cursorX - this.cursorWidth - 3) < this.imageLeftX)
      {
        this.cursorX = (this.imageLeftX + this.cursorWidth);
      }
      else
      {
        this.cursorX -= 3;
      }
    }
  }

  public void moveCursorRight()
  {
    if (this.zoomed)
    {
      // In both branches the cursor stops where its right extent reaches viewRight, at viewRight -
      // cursorWidth.
      if (this.cursorX + this.cursorWidth < this.viewRight)
      {
        if (this.cursorX + this.cursorWidth + 3 < this.viewRight)
        {
          this.cursorX += 3;
        }
        else
        {
          this.cursorX = (this.viewRight - this.cursorWidth);
        }
      }
    }
    else if (this.cursorX + this.cursorWidth < this.viewRight)
    {
      if (this.cursorX + this.cursorWidth + 3 < this.viewRight)
      {
        this.cursorX += 3;
      }
      else
      {
        this.cursorX = (this.viewRight - this.cursorWidth);
      }
    }
  }

  public void moveCursorDown()
  {
    // The cursor stops where its lower extent reaches viewHeight. For example, with viewHeight
    // 120, cursorHeight 5 and cursorY 113, the next step sets cursorY to 115.
    if (this.cursorY + this.cursorHeight < this.viewHeight)
    {
      if (this.cursorY + this.cursorHeight + 3 < this.viewHeight)
      {
        this.cursorY += 3;
      }
      else
      {
        this.cursorY = (this.viewHeight - this.cursorHeight);
      }
    }
  }

  public void moveCursorUp()
  {
    // The cursor stops where its upper extent meets minPanY, at minPanY + cursorHeight.
    if (this.cursorY + this.cursorHeight > minPanY)
    {
      if (this.cursorY - this.cursorHeight - 3 > minPanY)
      {
        this.cursorY -= 3;
      }
      else
      {
        this.cursorY = (minPanY + this.cursorHeight);
      }
    }
  }

  /**
   *
   * @param key int
   */
  protected void handleMoveKey(int key)
  {
    // Once the cursor reaches 0 or the far limit, the image pans instead.
    switch (getGameAction(key))
    {
      case Canvas.UP:
        // A single UP press moves by 1 only while cursorY is above 3; a repeated press uses
        // moveCursorUp. Once cursorY reaches 0 the image pans up instead.
        if (this.cursorY > 0)
        {
          if (this.keyRepeating)
          {
            moveCursorUp();

          }
          else if (this.cursorY - 3 > 0)
          {
            this.cursorY -= 1;
          }
          break;
        }
        panUp();
        break;
      // At the left edge the view pans right, which reveals more of the image on the left.
      case Canvas.LEFT:
        if (this.cursorX > 0)
        {
          if (this.keyRepeating)
          {
            moveCursorLeft();
          }
          else if (this.cursorX > 0)
          {
            this.cursorX -= 1;
          }
          break;
        }

        panRight();

        break;
      case Canvas.RIGHT:
        // The right limit is the screen width minus one; beyond it the view pans left.
        if (this.cursorX < getWidth() - 1)
        {
          if (this.keyRepeating)
          {
            moveCursorRight();
          }
          else if (this.cursorX < getWidth() - 1)
          {
            this.cursorX += 1;
          }
          break;
        }

        panLeft();

        break;
      case Canvas.DOWN:
        // The lower limit is one pixel above the edit area bottom, barTop - 31; beyond it the view
        // pans down.
        if (this.cursorY < this.barTop - 30 - 1)
        {
          if (this.keyRepeating)
          {
            moveCursorDown();
          }
          else if (this.cursorY + 3 < this.barTop - 30 - 1)
          {
            this.cursorY += 1;
          }
          break;
        }
        panDown();
    }
  }

  /**
   *
   * @param key int
   */
  protected void handleMenuKey(int key)
  {
    // The current tab comes from a static TabBar accessor and may be null, so the left/right
    // handling below checks for it.
    TabBar tab = TabBar.getCurrent();
    switch (key)
    {
      // The right soft key or OK returns to state 0 and restores the saved soft-key labels.
      case keySoftRight:
      case -23:
        this.inMenu = false;
        resetSubState();
        setSoftKeys(this.savedRightLabel, this.savedLeftLabel);
        this.screenState = 0;
        break;



    }


    // Negative key codes are non-character keys. Left and right move the focus among the current
    // tab's items.
    if (key < 0)
    {
      switch (getGameAction(key))
      {
        case Canvas.LEFT:
          if (tab != null)
          {
            tab.moveSubFocus(Canvas.LEFT);
          }
          break;
        case Canvas.RIGHT:
          if (tab != null)
          {
            tab.moveSubFocus(Canvas.RIGHT);
          }
          break;
      }


    }
    // Every key, including one that just left the menu above, is also passed to the subclass.
    handleOtherKey(key);
  }

  /**
   *
   * @param key int
   */
  protected void handleListKey(int key)
  {
    switch (key)
    {
      // The right soft key closes the list without choosing a row.
      case keySoftRight:
        setSoftKeys(this.savedRightLabel, this.savedLeftLabel);

        this.listMenu.reset();
        this.screenState = 0;
        break;
      // With the undo row present (listMenu.active), row 0 removes the newest overlay and resets
      // the labels to Cancel and Save. Any other row n is sent on as the number key for row n; for
      // example, row 2 becomes KEY_NUM1 + 1, which is the '2' key.
      case -23:if (this.listMenu.active)
        {
          if (this.listMenu.getSelectedIndex() == 0)
          {
            if (!this.overlays.isEmpty())
            {
              this.overlays.removeElementAt(this.overlays.size() - 1);
            }
            setSoftKeys(Strings.cancel, Strings.save);
            this.screenState = 0;
          }
          else
          {
            this.screenState = 0;
            setSoftKeys(this.savedRightLabel, this.savedLeftLabel);
            // keyBusy is still true from the outer dispatchKey, so it must be cleared first or the
            // nested dispatch would drop the key. screenState 0 sends that key to the subclass
            // handleKey.
            this.keyBusy = false;
            dispatchKey(this.listMenu.getSelectedIndex() - 1 + Canvas.KEY_NUM1);
          }
        }
        else
        {
          this.screenState = 0;
          setSoftKeys(this.savedRightLabel, this.savedLeftLabel);
          this.keyBusy = false;
          // Without the undo entry, index 0 maps to '1'.
          dispatchKey(this.listMenu.getSelectedIndex() + Canvas.KEY_NUM1);
        }

        this.listMenu.reset();
        break;
    }



    // selectedTab tracks the highlighted row here and is kept between 0 and 4 as the selection
    // moves.
    if (key < 0)
    {
      switch (getGameAction(key))
      {
        case Canvas.UP:
          if (this.selectedTab > 0)
          {

            this.selectedTab-=1;
            this.listMenu.selectPrevious();
          }
          break;
        case Canvas.DOWN:
          if (this.selectedTab < 4)
          {

            this.selectedTab+=1;
            this.listMenu.selectNext();
          }
      }
    }
  }

  /**
   *
   * @param key int
   */
  protected void handleNameKey(int key)
  {
    // Check for valid filename

    if (key == -23)
    {

      // Row 0 is the edit-name item and row 1 is the save item, in the order drawNameEntry adds
      // them.
      if (this.nameMenu.getSelectedIndex() == 0)
      {

        if (this.nameMenu.t9Active)
        {
          // The typed name is accepted only if it has none of the characters tested here. An
          // accepted but empty name is ignored without a message.
          if ( (this.nameMenu.t9Text.indexOf("*") == -1) && (this.nameMenu.t9Text.indexOf("/") == -1) && (this.nameMenu.t9Text.indexOf("?") == -1) && (this.nameMenu.t9Text.indexOf("<") == -1) && (this.nameMenu.t9Text.indexOf(">") == -1) && (this.nameMenu.t9Text.indexOf("!") == -1) && (this.nameMenu.t9Text.indexOf("\\") == -1) && (this.nameMenu.t9Text.indexOf("\"") == -1) && (this.nameMenu.t9Text.indexOf(":") == -1))
          {
            if (this.nameMenu.t9Text.length() > 0)
            {
              friendlyName = this.nameMenu.t9Text;
              saveImage();
            }
          }
          else
          {

            // The error screen is built once and reused; it returns to the screen that shows it.
            if (this.filenameForm == null)
            {
              this.filenameForm = new MessageCanvas();
              this.filenameForm.setText(Strings.filenameErrorStart, Strings.containText, Strings.invalidFileChars);
            }
            // With this screen as listener, any command on the error screen returns to this screen
            // through commandAction.
            this.filenameForm.setCommandListener(this);
            if (PictureEditor.debugLog)
            {
              System.out.println("Invalid filename");
            }
            this.filenameForm.startTimeout(this.filenameForm.keyWaitValue);
            this.editor.showScreen(this.filenameForm);
          }


        }
        else
        {
          // Choosing the first item while not editing turns on T9 entry, and the left soft key
          // then deletes characters.
          this.nameMenu.setT9Enabled(true);
          this.softKeysHidden = false;
          this.rightSoftKeyLabel = Strings.cancel;
          this.leftSoftKeyLabel = Strings.delete;
        }


      }
      else if (!this.nameMenu.t9Active)
      {
        // Choosing the save item asks whether to overwrite. The Yes/No labels set here select the
        // left-soft-key branches below.
        this.nameMenu.setLines(Strings.saveOverExisting, Strings.pictureQuestion);
        this.softKeysHidden = false;
        this.rightSoftKeyLabel = Strings.no;
        this.leftSoftKeyLabel = Strings.yes;
      }
    }
    else if ((key == keySoftLeft) && (this.leftSoftKeyLabel == Strings.yes))
    {
      // Confirming the overwrite makes saveImage check for an existing picture of this name before
      // it adds the new one.
      this.nameExistsCheck = true;
      saveImage();
      setSoftKeys(this.savedRightLabel, this.savedLeftLabel);
    }
    else if ((key == keySoftLeft) && (this.leftSoftKeyLabel == Strings.delete))
    {
      // The '*' key code is sent to the entry field while the label reads Delete.
      this.nameMenu.handleKey(Canvas.KEY_STAR);
    }
    else if (key == keySoftRight)
    {
      // The right soft key cancels name entry and clears the entry field.
      this.nameMenu.reset();
      this.screenState = 0;

      setSoftKeys(this.savedRightLabel, this.savedLeftLabel);
    }
    else if (key < 0)
    {
      switch (getGameAction(key))
      {
        case Canvas.UP:
          this.nameMenu.selectPrevious();
          break;
        case Canvas.DOWN:
          this.nameMenu.selectNext();
      }
    }
    // While T9 entry is on, every key, including the ones handled above, is also passed to the
    // entry field.
    if (this.nameMenu.t9Active)
    {
      this.nameMenu.handleKey(key);
    }
  }

  /**
   *
   * @return boolean
   */
  protected boolean isSaveEnabled()
  {
    // Returns true; handleConfirmKey passes its result to navigateHome when a picture with the
    // current name exists.
    return true;
  }

  /**
   *
   * @param key int
   */
  protected void handleConfirmKey(int key)
  {
    // On Yes, the resource list is searched for a picture with the current name. The result
    // decides the flag passed to navigateHome as the screen is left.
    if ((key == keySoftLeft) && (this.leftSoftKeyLabel == Strings.yes))
    {
      MediaResource[] testResources = null;
      ResourceManager resourceManager = null;
      try
      {
        resourceManager = new ResourceManager();
        ResourceFilter typeFilter = new ResourceFilter();
        ResourceFilter nameFilter = new ResourceFilter();
        // The type filter matches the value 5 under key 102, and the name filter matches
        // friendlyName under key 104.
        typeFilter.setFilter(102, 0, new Integer(5));

        nameFilter.setFilter(104, 4, this.friendlyName);
        resourceManager.addFilter(typeFilter);
        resourceManager.addFilter(nameFilter);

        MediaResource[] all = resourceManager.getResourceList();
        // A non-null result means a resource with this name exists.
        testResources = ResourceManager.friendlynameExists(this.friendlyName);
      }
      catch (IOException e)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println("Error in resource: " + e);
        }
      }
      if (testResources != null)
      {
        if (!isSaveEnabled())
        {
          this.editor.navigateHome(false);
        }
        else
        {
          this.editor.navigateHome(true);
        }
      }
      else
      {
        // An IOException above leaves testResources null, so leaving by this branch also passes
        // false.
        this.editor.navigateHome(false);
      }
    }
    else if ((key == keySoftRight) && (this.rightSoftKeyLabel == Strings.no))
    {
      // No cancels the confirmation and returns to the editing state with the saved labels.
      this.screenState = 0;

      setSoftKeys(this.savedRightLabel, this.savedLeftLabel);
    }
  }

  /**
   *
   * @param key int
   */
  protected void handleCursorKey(int key)
  {
    // Positive key codes are characters and are ignored, so only direction keys move the cursor.
    if (key > 0)
    {
      return;
    }
    switch (getGameAction(key))
    {
      case Canvas.UP:
        // The cursor moves while its top extent stays above 0; after that the image pans up.
        if (this.cursorY - this.cursorHeight > 0)
        {
          if (this.keyRepeating)
          {
            moveCursorUp();
          }
          else
          {
            this.cursorY -= 1;
          }

        }
        else
        {
          panUp();
        }
        break;

      case Canvas.LEFT:
        // The cursor moves while its left extent stays right of imageLeftX; after that the image
        // pans right.
        if (this.cursorX - this.cursorWidth > this.imageLeftX)
        {
          if (this.keyRepeating)
          {
            moveCursorLeft();
          }
          else
          {
            this.cursorX -= 1;
          }

        }
        else
        {
          panRight();
        }
        break;

      case Canvas.RIGHT:
        if (this.cursorX + this.cursorWidth < this.viewRight)
        {
          if (PictureEditor.debugLog)
          {
            System.out.println("handleMoveCursor Cursor X = " + this.cursorX);
          }
          if (this.keyRepeating)
          {
            if (PictureEditor.debugLog)
            {
              System.out.println("Panning cursor right");
            }

            moveCursorRight();
          }
          else
          {
            if (PictureEditor.debugLog)
            {
              System.out.println("moving cursor right");
            }

            this.cursorX += 1;
          }


        }
        else
        {
          panLeft();
        }
        break;
      case Canvas.DOWN:
        // The lower bound here is viewHeight, not the bar position used in handleMoveKey.
        if (this.cursorY + this.cursorHeight < this.viewHeight)
        {
          if (this.keyRepeating)
          {
            moveCursorDown();
          }
          else
          {
            this.cursorY += 1;
          }
        }
        else
        {
          panDown();
        }
        break;
      default:
        if (PictureEditor.debugLog)
        {
          System.out.println("getGameAction = " + getGameAction(key));
        }
        if (PictureEditor.debugLog)
        {
          System.out.println("keyCode = " + getKeyCode(Canvas.LEFT));
        }
        break;
    }
  }

  protected void keyPressed(int key)
  {
    // Clears the repeat flag so the handlers move the cursor by single pixels.
    this.keyRepeating = false;
    dispatchKey(key);
  }

  protected void keyRepeated(int key)
  {
    this.keyRepeating = true;
    dispatchKey(key);
  }

  /**
   *
   * @param key int
   */
  protected void dispatchKey(int key)
  {
    if (PictureEditor.debugLog)
    {
      System.out.println("keyCode = " + key);
    }
    // A key that arrives while the previous one is still being handled is dropped.
    if (this.keyBusy)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Processing incomplete." + key);
      }
      return;
    }
    this.keyBusy = true;
    switch (this.screenState)
    {
      case 0:
        handleKey(key);
        break;
      case 1:
        handleMenuKey(key);
        break;
      case 2:
        handleListKey(key);
        break;
      case 3:
        handleNameKey(key);
        break;
      case 4:
        handleConfirmKey(key);
        break;
    }
    if (PictureEditor.debugLog)
    {
      System.out.println("Memory free before repaint is " + Runtime.getRuntime().freeMemory());
    }
    // Every handled key ends in a repaint, whichever handler ran.
    repaint();
    if (PictureEditor.debugLog)
    {
      System.out.println("Memory free after repaint is " + Runtime.getRuntime().freeMemory());
    }
    if (PictureEditor.forceGc)
    {
      System.gc();
    }
    if (PictureEditor.debugLog)
    {
      System.out.println("Memory free after gc is " + Runtime.getRuntime().freeMemory());
    }

    this.keyBusy = false;
  }

  public void startStatusTimer()
  {
    this.statusVisible = true;

    // The old timer is cancelled so an earlier task cannot hide the new label early. After 2000 ms
    // the task hides the label and repaints from the timer thread.
    if (this.statusTimer != null)
    {
      this.statusTimer.cancel();
    }
    this.statusTimerTask = new TimerTask()
    {
      public void run()
      {
        BaseScreen.this.statusVisible = false;
        BaseScreen.this.repaint();
      }


    };

    this.statusTimer = new Timer();
    this.statusTimer.schedule(this.statusTimerTask, 2000L);
  }

  protected void drawTitle(Graphics g)
  {
    int oc = g.getColor();
    g.setColor(255, 255, 255);




    // A white box one font-height tall sits just above the text baseline, 4 pixels wider than the
    // text on each side. For example, a 60-pixel title on a 176-pixel screen gives x = 88 - 30 - 4
    // = 54 and width 68.
    g.fillRoundRect(getWidth() / 2 - g.getFont().stringWidth(this.titleText) / 2 - 4, getHeight() / 2 - g.getFont().getHeight(), g.getFont().stringWidth(this.titleText) + 8, g.getFont().getHeight(), 3, 3);


    g.setColor(0);



    g.drawString(this.titleText, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);




    g.setColor(oc);
  }

  /**
   *
   * @param g Graphics
   */
  protected void drawEditArea(Graphics g)
  {


    g.setColor(129, 115, 88);

    g.fillRect(0, 0, getWidth(), getHeight());

    // Drawing is clipped to the edit area above barTop - 30, so the zoomed picture cannot cover
    // the bar.
    g.setClip(0, 0, getWidth(), this.barTop - 30);







    // The zoom image is drawn at the pan offsets changed by the pan methods.
    g.drawImage(this.zoomImage, this.imageOffsetX, this.imageOffsetY, Graphics.LEFT | Graphics.TOP);


    g.setColor(255, 255, 255);

    // Four white copies drawn one pixel off in each direction, followed by one black copy on top,
    // give an outlined "+". Anchor 33 is HCENTER | BOTTOM.
    g.drawString("+", this.cursorX - 1, this.cursorY + this.labelFont.getHeight() / 2, 33);
    g.drawString("+", this.cursorX, this.cursorY + this.labelFont.getHeight() / 2 - 1, 33);
    g.drawString("+", this.cursorX + 1, this.cursorY + this.labelFont.getHeight() / 2, 33);
    g.drawString("+", this.cursorX, this.cursorY + this.labelFont.getHeight() / 2 + 1, 33);
    g.setColor(0);

    g.drawString("+", this.cursorX, this.cursorY + this.labelFont.getHeight() / 2, 33);



    // softKeysHidden is made false for this call so drawSoftKeys takes the clipped branch, then it
    // is set back.
    this.softKeysHidden = false;
    drawSoftKeys(g);
    this.softKeysHidden = true;
  }

  /**
   *
   * @param g Graphics
   */
  protected void drawTabMenu(Graphics g)
  {
    // The list is built on first draw and then reused while listMenu is non-null, so hasUndo and
    // the tabs must be set before that first draw.
    this.drawPending = false;
    if (this.listMenu == null)
    {
      this.listMenu = new TextEntry(156, 145);

      this.listMenu.setOrigin(10, 45);
      if (this.hasUndo)
      {
        this.listMenu.addItem(null, null, Strings.undo);

        // Marking the list active records that the undo row exists; handleListKey reads this to
        // offset the rows.
        this.listMenu.setActive(true);
      }
      for (int i = 0; i < this.tabs.size(); i++)
      {
        this.listMenu.addItem(((TabBar) this.tabs.elementAt(i)).getFocusedIcon(), ((TabBar) this.tabs.elementAt(i)).getDisabledIcon(), ((TabBar) this.tabs.elementAt(i)).getLabel());
      }
    }


    this.listMenu.paintEntry(g);
  }

  /**
   *
   * @param g Graphics
   */
  protected void drawNameEntry(Graphics g)
  {
    this.drawPending = false;
    if (this.nameMenu == null)
    {
      this.nameMenu = new TextEntry(156, 145);

      this.nameMenu.setOrigin(10, 45);

      // The title is taken from friendlyName at the first draw and is not updated later.
      this.nameMenu.setTitle(this.friendlyName);
      this.nameMenu.addItem(null, null, Strings.editName);
      this.nameMenu.addItem(null, null, Strings.save);
    }


    this.nameMenu.paintEntry(g);
  }

  /**
   *
   * @param g Graphics
   */
  protected void drawConfirmScreen(Graphics g)
  {
    this.drawPending = false;
    if (this.confirmMenu == null)
    {
      this.confirmMenu = new TextEntry(156, 145);

      this.confirmMenu.setOrigin(10, 45);

      this.confirmMenu.setTitle(Strings.cancel);
      this.confirmMenu.setLines(Strings.areYouSure, Strings.wantToCancel);
    }





    this.confirmMenu.paintEntry(g);
  }

  /**
   *
   * @param g Graphics
   */
  protected void drawBottomBar(Graphics g)
  {
    TabBar tab = TabBar.getCurrent();

    // While the status timer runs, the current tab's label is drawn in a rounded bubble 20 pixels
    // tall and 8 pixels wider than the text, centred 25 pixels above the bar image. Anchor 0x41 is
    // HCENTER | BASELINE.
    if (this.statusVisible)
    {
      g.setClip(0, 0, getWidth(), getHeight());
      g.setColor(237, 211, 154);
      g.fillRoundRect(getWidth() / 2 - g.getFont().stringWidth(tab.getLabel()) / 2 - 4, getHeight() - this.barImage.getHeight() - 25, g.getFont().stringWidth(tab.getLabel()) + 8, 20, 10, 10);


      g.setColor(0);
      g.drawRoundRect(getWidth() / 2 - g.getFont().stringWidth(tab.getLabel()) / 2 - 4, getHeight() - this.barImage.getHeight() - 25, g.getFont().stringWidth(tab.getLabel()) + 8, 20, 10, 10);


      if (tab != null)
      {
        g.drawString(tab.getLabel(), getWidth() / 2, getHeight() - this.barImage.getHeight() - 6, 0x41);
      }

    }

    // The highlight bar is drawn at barTop, under the current tab's items.
    g.setClip(0, this.barTop, getWidth(), this.barTop + this.highlightSprite.getHeight());

    this.highlightSprite.setPosition(0, this.barTop);
    this.highlightSprite.paint(g);

    if ((tab != null) && (tab.getItemCount() > 0))
    {


      tab.paintItems(g);
    }
  }

  /**
   *
   * @param g Graphics
   */
  protected void drawSoftKeys(Graphics g)
  {
    if (!this.softKeysHidden)
    {

      // The bar is drawn twice under different clips: from x 99 when a right label is set, then up
      // to width - 99 when a left label is set. The empty checks compare by reference with
      // Strings.empty.
      if (this.rightSoftKeyLabel != Strings.empty)
      {
        g.setClip(99, getHeight() - this.menuBarImage.getHeight(), getWidth(), this.menuBarImage.getHeight());
      }


      g.drawImage(this.menuBarImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);

      if (this.leftSoftKeyLabel != Strings.empty)
      {
        g.setClip(0, getHeight() - this.menuBarImage.getHeight(), getWidth() - 99, this.menuBarImage.getHeight());
      }


      g.drawImage(this.menuBarImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
      // The clip is widened to the whole bar so both labels can be drawn.
      g.setClip(0, getHeight() - this.menuBarImage.getHeight(), getWidth(), this.menuBarImage.getHeight());

      // The labels are centred at 4/5 and 1/5 of the width, 2 pixels above the bottom edge. On 176
      // pixels that puts rightSoftKeyLabel at x = 141 and leftSoftKeyLabel at x = 35.
      g.drawString(this.rightSoftKeyLabel, getWidth() - getWidth() / 5, getHeight() - 2, 33);



      g.drawString(this.leftSoftKeyLabel, getWidth() / 5, getHeight() - 2, 33);
    }
    else
    {
      g.drawImage(this.menuBarImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);

      g.drawString(this.rightSoftKeyLabel, getWidth() - getWidth() / 5, getHeight() - 2, 33);



      g.drawString(this.leftSoftKeyLabel, getWidth() / 5, getHeight() - 2, 33);
    }





  }

  public Image getFinalImage()
  {
    if (PictureEditor.debugLog)
    {
      System.out.println("Retrieving final image");
    }
    return finalImage;
  }

  /**
   *
   * @param g Graphics
   */
  public void drawOverlays(Graphics g)
  {
    OverlayElement o = null;


    // The caller's clip, colour and font are saved here and restored at the end, so paint is not
    // affected by the overlay settings.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();

    int prevColor = g.getColor();
    Font prevFont = g.getFont();


    // Overlays are clipped to the picture rectangle that starts at imageLeftX.
    g.setClip(this.imageLeftX, 0, this.imageWidth, this.imageHeight);

    for (int i = 0; i < this.overlays.size(); i++)
    {
      o = (OverlayElement) this.overlays.elementAt(i);

      if (o.kind == o.kindImage)
      {
        // An image overlay draws frame frameIndex from a horizontal strip of square frames
        // frameSize wide, centred on x, y (anchor 3 is HCENTER | VCENTER).
        g.drawRegion(o.image, o.frameIndex * o.frameSize, 0, o.frameSize, o.frameSize, 0, o.x, o.y, 3);
      }
      else if (o.kind == o.kindText)
      {


        if (PictureEditor.debugLog)
        {
          System.out.println("Drawing text point");
        }
        g.setFont(o.textFont);

        g.setColor(o.textColor);

        // Anchor 20 places the text's top-left corner at x, y.
        g.drawString(o.text, o.x, o.y, 20);
      }



    }

    // The tile forms a border. Top tiles hang from y 0 and bottom tiles rest on imageHeight
    // (anchor 36 is BOTTOM | LEFT). Side tiles sit at imageLeftX and end at viewRight (anchor 24
    // is TOP | RIGHT). For example, a 160-pixel-wide picture with 8-pixel tiles gets 20 tiles on
    // the top and 20 on the bottom.
    if (this.tileImage != null)
    {
      for (int x = this.imageLeftX; x < this.imageLeftX + this.imageWidth; x += this.tileSize)
      {
        g.drawRegion(this.tileImage, this.tileFrame * this.tileSize, 0, this.tileSize, this.tileSize, 0, x, 0, 20);

        g.drawRegion(this.tileImage, this.tileFrame * this.tileSize, 0, this.tileSize, this.tileSize, 0, x, this.imageHeight, 36);
      }

      for (int y = 0; y < this.imageHeight; y += this.tileImage.getHeight())
      {
        g.drawRegion(this.tileImage, this.tileFrame * this.tileSize, 0, this.tileSize, this.tileSize, 0, this.imageLeftX, y, 20);

        g.drawRegion(this.tileImage, this.tileFrame * this.tileSize, 0, this.tileSize, this.tileSize, 0, this.viewRight, y, 24);
      }
    }



    g.setClip(clipX, clipY, clipWidth, clipHeight);


    g.setColor(prevColor);
    g.setFont(prevFont);

  }

  protected void enterConfirmMode()
  {
    // Enters state 4 with No on the right soft key and Yes on the left, which handleConfirmKey
    // compares by reference.
    this.confirmActive = true;
    this.screenState = 4;
    this.tabsVisible = false;this.tabsHidden = false;
    this.softKeysHidden = false;
    this.rightSoftKeyLabel = Strings.no;
    this.leftSoftKeyLabel = Strings.yes;
  }

  protected void enterNameMode()
  {
    // Name entry opens only when PhoneInterface reports at least 100 of free data space; otherwise
    // the low-memory alert is shown.
    if (PhoneInterface.getFreeDataSpace() >= 100)
    {
      this.fileActive = true;
      this.screenState = 3;
      this.tabsVisible = false;
      this.tabsHidden = false;
      this.softKeysHidden = false;
      this.rightSoftKeyLabel = Strings.back;
      this.leftSoftKeyLabel = Strings.empty;
    }
    else
    {
      this.editor.showScreen(this.noSpaceAlert);
    }
  }

  protected void enterListMode()
  {
    // The list starts at row 0, which selectedTab tracks while in state 2.
    this.selectedTab = 0;
    this.listActive = true;
    this.screenState = 2;
    this.tabsVisible = false;this.tabsHidden = false;
    this.softKeysHidden = false;
    this.rightSoftKeyLabel = Strings.back;
    this.leftSoftKeyLabel = Strings.empty;
  }

  protected void resetState()
  {
    // Returns all display flags to the plain editing view. screenState itself is not changed here.
    this.tabsVisible = true;this.tabsHidden = false;
    this.softKeysHidden = true;
    this.statusVisible = false;
    this.listActive = false;
    this.fileActive = false;
    this.confirmActive = false;
    this.drawPending = true;
    this.drawToggle = false;
    this.cursorVisible = false;
    this.keyRepeating = false;
  }

  public void saveImage()
  {
    Player p = null;
    // repaint plus serviceRepaints completes a paint with the flag set before the long encode
    // below blocks the thread.
    this.savingFlag = true;


    repaint();
    serviceRepaints();









    byte image[] = null;
    if (PictureEditor.forceGc)
    {
      System.gc();
    }


    // An image is returned here once loadEditImage has built one, so a save needs a previous
    // successful load.
    Image retrieveImage = getFinalImage();
    // A picture that can't be decoded gives no final image: the save is tried again, as below.
    if (retrieveImage == null)
    {
      this.showSaveRetry = true;
      return;
    }
    int saveWidth = retrieveImage.getWidth();
    int saveHeight = retrieveImage.getHeight();
    if (PictureEditor.debugLog)
    {
      System.out.println("Image retrieved. B4 gc " + Runtime.getRuntime().freeMemory());
    }
    if (PictureEditor.forceGc)
    {
      System.gc();
    }
    if (PictureEditor.debugLog)
    {
      System.out.println("After gc " + Runtime.getRuntime().freeMemory());
    }
    // The whole picture becomes RGB565 bytes with a size header (2 bytes per pixel plus 16) for
    // the raw-image player.
    byte[] rgbData = toRgb565Bytes(retrieveImage);



    if (rgbData == null)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Convert failed for save");
      }
      this.showSaveRetry = true;

      retrieveImage = null;
      return;
    }

// Play the new resized rgb data
    ByteArrayInputStream bis = new ByteArrayInputStream(rgbData);



    if (PictureEditor.debugLog)
    {
      System.out.println("B4 removing final image and gc " + Runtime.getRuntime().freeMemory());
    }
    // The Image reference is dropped and memory is collected, unconditionally, before the player
    // allocates.
    retrieveImage = null;

    System.gc();
    if (PictureEditor.debugLog)
    {
      System.out.println("After removing final imag and gc " + Runtime.getRuntime().freeMemory());
    }



    if (PictureEditor.debugLog)
    {
      System.out.println("B4 creat snapshot of new image. Free memory is " + Runtime.getRuntime().freeMemory());
    }
    try
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Image dimensions: " + saveWidth + "x" + saveHeight);
      }
      p = Manager.createPlayer(bis, "image/x-rgb565");

      if (PictureEditor.debugLog)
      {
        System.out.println("bis length = " + bis.available());
      }


      if (p.getState() == Player.UNREALIZED)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println("realize");
        }
        p.realize();
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("video control");
      }
      VideoControl videoControl = (VideoControl) p.getControl("VideoControl");
      videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);

      if (p.getState() != Player.STARTED)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println("start");
        }
        if (PictureEditor.forceGc)
        {
          System.gc();
        }
        if (PictureEditor.debugLog)
        {
          System.out.println("Memory free after gc is " + Runtime.getRuntime().freeMemory());
        }
        p.start();
        if (PictureEditor.debugLog)
        {
          System.out.println("After start");
        }
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("B4 Save Snapshot and resize factor = " + resizeFactor);
      }
      // The snapshot has no resize term, so the saved JPEG keeps the finalImage size; it is
      // quality 80 with a 40x30 thumbnail.
      image = videoControl.getSnapshot("encoding=jpeg&thumbnail=40x30&quality=" + 80);




      // The player is closed as soon as the bytes are taken, before the file and resource work.
      p.close();
      if (PictureEditor.debugLog)
      {
        System.out.println("After Snapshot");
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("Memory free is " + Runtime.getRuntime().freeMemory());
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("Image array size is: " + image.length);
      }



      if (PictureEditor.debugLog)
      {
        System.out.println("B4 creating rsource and manager");
      }

      // The JPEG is written to defaultFileName before the MediaResource below is built from that
      // same file name and friendlyName. A failed write goes to the retry path below.
      if (!writeToFile(image))
      {
        throw new IOException("Save file failed");
      }
      // The resource points at the file just written, with friendlyName as its name and the values
      // 5 and false as given.
      this.savedResource = new MediaResource(this.defaultFileName, friendlyName, 5, false);


      ResourceManager resourceManager = new ResourceManager();
      ResourceFilter typeFilter = new ResourceFilter();
      ResourceFilter nameFilter = new ResourceFilter();
      typeFilter.setFilter(102, 0, new Integer(5));

      nameFilter.setFilter(104, 4, friendlyName);
      resourceManager.addFilter(typeFilter);
      resourceManager.addFilter(nameFilter);

      MediaResource[] all = resourceManager.getResourceList();

      if (PictureEditor.debugLog)
      {
        System.out.println("After creating rsource and manager");
      }



      if (PictureEditor.debugLog)
      {
        System.out.println("B4 adding resource");
      }
      // The check runs only after an overwrite confirmation. The flag is cleared first, so it
      // cannot carry over to a later save.
      if (this.nameExistsCheck)
      {
        this.nameExistsCheck = false;
        if (PictureEditor.debugLog)
        {
          System.out.println("Checking if name exists");
        }
        MediaResource[] testResources = ResourceManager.friendlynameExists(friendlyName);

        if (testResources != null)
        {
          if (PictureEditor.debugLog)
          {
            System.out.println("Name exists");
          }
          // The picture being edited is deleted only when its Boolean under key 121 is false.
          if ( !((Boolean) this.editResource.getValue(121)).booleanValue())
          {
            resourceManager.deleteResource(this.editResource);
            if (PictureEditor.debugLog)
            {
              System.out.println("Name deleted");
            }
          }
        }
      }
      resourceManager.addResource(this.savedResource, 6);


      if (PictureEditor.debugLog)
      {
        System.out.println("After adding resource");
      }
      // The id that addResource stored under key 11108 is handed to the editor as the last saved
      // picture.
      int newResourceId = ((Integer) this.savedResource.getValue(11108)).intValue();
      this.editor.lastPictureId = newResourceId;

      MediaResource[] allResource = resourceManager.getResourceList();
      if (allResource != null)
      {
        // The list is scanned from the end for the entry with the new id, and that entry replaces
        // savedResource. If none matches, the resource built above is kept.
        for (int i = allResource.length - 1; i >= 0; i--)
        {
          if (((Integer) allResource[i].getValue(11108)).intValue() == newResourceId)
          {
            this.savedResource = allResource[i];


            break;
          }
        }
      }
      resourceManager = null;
      image = null;
      rgbData = null;
      bis = null;
      p = null;
      all = null;
      if (PictureEditor.forceGc)
      {
        System.gc();
      }




      if (PictureEditor.debugLog)
      {
        System.out.println("Deleted original resources. Memory free after gc is " + Runtime.getRuntime().freeMemory());
      }

      this.editor.setEditResource(this.savedResource);

      // The message screen shows the saved name and holds the resource it refers to.
      this.saveForm = new MessageCanvas(Strings.pictureSavedAs, Strings.inMediaCenter, (String) this.savedResource.getValue(104));
      this.saveForm.setMediaResource(this.savedResource);
      this.saveForm.startTimeout(this.saveForm.keyWaitValue);

      // Any command on the message screen resets the view and reloads the saved picture as the new
      // edit image. It then goes home, passing whether that load succeeded.
      this.saveForm.setCommandListener(new CommandListener()
      {
        public void commandAction(Command c, Displayable d)
        {
          BaseScreen.this.resetState();
          boolean loaded = BaseScreen.loadEditImage(BaseScreen.this.savedResource);
          BaseScreen.this.editor.navigateHome(loaded);
        }


      });
      // The message is made current directly through the editor's display.
      this.editor.display.setCurrent(this.saveForm);
    }
    catch (Exception e)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Error with image player: " + e);
      }

// Set flag to try saving the image again
      if (PictureEditor.debugLog)
      {
        System.out.println("Player failed for save");
      }
      // Any Exception, including a failed file write, marks the save for a retry in showNotify and
      // closes the player if one was made.
      this.showSaveRetry = true;
      bis = null;
      image = null;
      rgbData = null;
      if (PictureEditor.playerDebug)
      {
        System.out.println("Player died!!!!!!!!!! Closing player!");
      }
      if (p != null)
      {
        p.close();
      }
    }
    catch (Throwable e)
    {
      // An Error, such as running out of memory, also closes the player and retries the save.
      if (PictureEditor.debugLog)
      {
        System.out.println("Different Error with image player: " + e);
      }
      this.showSaveRetry = true;
      if (p != null)
      {
        p.close();
      }
    }
  }

  /**
   *
   * @param saveFrame byte[]
   * @return boolean
   */
  public boolean writeToFile(byte[] saveFrame)
  {
    boolean success = false;
    FileConnection fc = null;
    OutputStream os = null;
    try
    {
      fc = (FileConnection) Connector.open("file:///./" + this.defaultFileName);
      if (!fc.exists())
      {
        fc.create(); // create the file if it doesn't exist
      }
      else
      {
        fc.truncate(0);
      }
      os = fc.openOutputStream();

      os.write(saveFrame);

      os.close();

      fc.close();
      // Success is reported only after both streams have closed without error.
      success = true;
    }
    catch (Exception ex)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Save file Failed!");
      }
      success = false;
      // On failure both are closed as far as possible; errors while closing are ignored and false
      // is returned.
      try
      {
        if (os != null)
        {
          os.close();
        }
        if (fc != null)
        {
          fc.close();
        }
      }
      catch (IOException e)
      {
      }
    }
    return success;
  }

  /**
   *
   * @param img Image
   * @return byte[]
   */
  public byte[] toRgb565Bytes(Image img)
  {
// Convert the image to a byte[] of certain resolution in 16-bit RGB 565 format with a
// small 16-byte header.
// A 16-byte header is added to the rgb565 file so the syste can retrieve the resolution.
// The requirement is the following:
// Offset Size Type
// 0 8 byte[] Magic number: In ascii it spells "MOT16BIT"
// 8 4 int Height in pixels
// 12 4 int Width in pixels



    int width = img.getWidth();
    int height = img.getHeight();
    if (PictureEditor.debugLog)
    {
      System.out.println("Width =  " + width + " Height = " + height);
    }
    // Only one row of ARGB pixels is held at a time, so the int buffer is width long and not width
    // x height.
    int[] data = new int[width];
    // The size is 16 header bytes plus 2 bytes per pixel. For example, 160x120 gives 16 + 38400 =
    // 38416 bytes.
    byte[] bImage = new byte[16 + 2 * width * height];


    if (PictureEditor.debugLog)
    {
      System.out.println("1");
    }

    System.arraycopy("MOT16BIT".getBytes(), 0, bImage, 0, 8);
    // Height, then width, are stored big-endian, most significant byte first.
    bImage[8] = (byte) ((height & 0xFF000000) >>> 24);
    bImage[9] = (byte) ((height & 0xFF0000) >>> 16);
    bImage[10] = (byte) ((height & 0xFF00) >>> 8);
    bImage[11] = (byte) (height & 0xFF);
    bImage[12] = (byte) ((width & 0xFF000000) >>> 24);
    bImage[13] = (byte) ((width & 0xFF0000) >>> 16);
    bImage[14] = (byte) ((width & 0xFF00) >>> 8);
    bImage[15] = (byte) (width & 0xFF);
    short rgb565;

    int idx = 16;

    if (PictureEditor.debugLog)
    {
      System.out.println("Saving image. B4 reading each line free memory is " + Runtime.getRuntime().freeMemory());
    }

    for (int y = 0; y < height; ++y)
    {
      img.getRGB(data, 0, width, 0, y, width, 1);

      for (int x = 0; x < width; ++x)
      {
        int pixel = data[x];
        // This keeps the top 5 bits of red, 6 of green and 5 of blue, and drops alpha. For
        // example, 0xFF8040 gives 0xF800 | 0x0400 | 0x08 = 0xFC08.
        rgb565 = (short) (((pixel & 0xF80000) >> 8) | ((pixel & 0xFC00) >> 5) | ((pixel & 0xF8) >> 3));


        // Each pixel is written high byte first, matching the big-endian header.
        bImage[idx++] = (byte) (rgb565 >>> 8);
        bImage[idx++] = (byte) (rgb565 & 0xFF);
      }

    }


    return bImage;
  }

  /**
   *
   * @param zoomIn boolean
   */
  public void setZoom(boolean zoomIn)
  {
    // Zooming in saves the cursor and pan offsets and uses finalImage itself, not a copy, as the
    // zoom image.
    if (zoomIn)
    {
      this.zoomed = true;
      this.savedCursorX = this.cursorX;
      this.savedCursorY = this.cursorY;
      this.savedOffsetX = this.imageOffsetX;
      this.savedOffsetY = this.imageOffsetY;
      if (PictureEditor.forceGc)
      {
        System.gc();
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("Free memory: " + Runtime.getRuntime().freeMemory());
      }

      if (PictureEditor.debugLog)
      {
        System.out.println("Zoom on: retrieving image");
      }

      this.zoomImage = getFinalImage();
      if (PictureEditor.debugLog)
      {
        System.out.println("Zoom on: retrieved image");
      }
    }
    else
    {
      // Zooming out drops the zoom image, restores the saved cursor and offsets, and then forces a
      // garbage collection.
      this.zoomed = false;

      this.zoomImage = null;
      this.cursorX = this.savedCursorX;
      this.cursorY = this.savedCursorY;
      this.imageOffsetX = this.savedOffsetX;
      this.imageOffsetY = this.savedOffsetY;



      System.gc();
    }
  }

  protected void clampCursor()
  {


    // Keeps the cursor extents inside the picture: x between imageLeftX and viewRight - 1, and y
    // between minPanY and viewHeight - 1. For example, with imageLeftX 8, cursorWidth 5 and
    // cursorX 10, cursorX becomes 13.
    if (this.cursorX - this.cursorWidth < this.imageLeftX)
    {
      this.cursorX = (this.imageLeftX + this.cursorWidth);
    }
    if (this.cursorX + this.cursorWidth > this.viewRight - 1)
    {
      this.cursorX = (this.viewRight - 1 - this.cursorWidth);
    }
    if (this.cursorY - this.cursorHeight < minPanY)
    {
      this.cursorY = (minPanY + this.cursorHeight);
    }
    if (this.cursorY + this.cursorHeight > this.viewHeight - 1)
    {
      this.cursorY = (this.viewHeight - 1 - this.cursorHeight);
    }
  }

  /**
   *
   * @param c Command
   * @param d Displayable
   */
  public void commandAction(Command c, Displayable d)
  {
    // Commands from the filename error screen come here and return the display to this screen.
    this.editor.showScreen(this);
  }

  /**
   *
   * @param g Graphics
   */
  public void paint(Graphics g)
  {
    // The incoming clip is saved so that each clipped section below can restore it.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();

    g.setFont(this.labelFont);
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0);
    if (this.finalImage != null)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("Image being update not null");
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("x position = " + this.imageOffsetX);
      }
      if (PictureEditor.debugLog)
      {
        System.out.println("y position = " + this.imageOffsetY);
      }

      // The picture is clipped to the column from imageLeftX, imageWidth wide and viewHeight tall,
      // and drawn at the pan offsets.
      g.setClip(this.imageLeftX, 0, this.imageWidth, this.viewHeight);

      g.drawImage(this.finalImage, this.imageOffsetX, this.imageOffsetY, 20);

      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    // Overlays and the tile border are drawn only when not zoomed.
    if (!this.zoomed)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("B4 Image update");
      }
      drawOverlays(g);
      if (PictureEditor.debugLog)
      {
        System.out.println("After Image update");
      }
    }
    // cursorVisible shows the tool cursor: a cursorImage frame centred on the cursor, or a "+"
    // when no cursor image is set.
    if (this.cursorVisible)
    {

      g.setClip(this.imageLeftX, 0, this.imageWidth, this.imageHeight);
      if (this.cursorImage != null)
      {
        // The cursor frame is taken from a horizontal strip of cursorSize squares and centred on
        // the cursor (anchor 3).
        g.drawRegion(this.cursorImage, this.cursorFrame * this.cursorSize, 0, this.cursorSize, this.cursorSize, 0, this.cursorX, this.cursorY, 3);
      }
      else
      {
        g.drawString("+", this.cursorX, this.cursorY + this.labelFont.getHeight() / 2, 33);
      }
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    if (PictureEditor.debugLog)
    {
      System.out.println("Draw bar");
    }
    if (this.barImage == null)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("barImage is null");
      }
    }
    // The bar image sits on the bottom edge.
    g.drawImage(this.barImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
    if (PictureEditor.debugLog)
    {
      System.out.println("Draw numbers");
    }
    if (this.numbersSprite == null)
    {
      if (PictureEditor.debugLog)
      {
        System.out.println("numbers is null");
      }
    }
    // While tabs are visible the numbers sprite restarts at frame 0, and each tab then advances it
    // by one frame, so the tabs get consecutive frames. Sprite.nextFrame wraps after the fifth.
    if (this.tabsVisible)
    {
      this.numbersSprite.setFrame(0);
      this.numbersSprite.setVisible(true);
    }

    if (PictureEditor.debugLog)
    {
      System.out.println("Draw tabs");
    }

    // With fewer than four tabs the loop starts at 1, so the first tab's clip begins at x 2 + 34 =
    // 36. With four or more it starts at index 0, at x 2. The numbers are drawn 2 or 5 pixels
    // above barTop respectively.
    if (this.tabs.size() < 4)
    {
      for (int i = 1; i <= this.tabs.size(); i++)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println("Tab iteration " + i + " of " + this.tabs.size());
        }
        g.setClip(2 + i * 34, 0, getWidth() - i * 34, this.barTop);

        ((TabBar) this.tabs.elementAt(i - 1)).paintTab(g);



        if (this.tabsVisible)
        {

          g.setClip(2 + i * 34, this.barTop - 6, getWidth() - i * 34, this.barTop + this.numbersSprite.getHeight());

          this.numbersSprite.setPosition(g.getClipX() + 14, this.barTop - 2);

          this.numbersSprite.paint(g);
          this.numbersSprite.nextFrame();
        }
      }
    }
    else
    {
      for (int i = 0; i < this.tabs.size(); i++)
      {
        if (PictureEditor.debugLog)
        {
          System.out.println("Tab iteration " + i + " of " + this.tabs.size());
        }
        g.setClip(2 + i * 34, 0, getWidth() - i * 34, this.barTop);

        ((TabBar) this.tabs.elementAt(i)).paintTab(g);



        if (this.tabsVisible)
        {

          g.setClip(2 + i * 34, this.barTop - 6, getWidth() - i * 34, this.barTop + this.numbersSprite.getHeight());

          this.numbersSprite.setPosition(g.getClipX() + 14, this.barTop - 5);

          this.numbersSprite.paint(g);
          this.numbersSprite.nextFrame();
        }
      }
    }




    // The clip is opened to the full screen for whatever is drawn after paint.
    g.setClip(0, 0, getWidth(), getHeight());
  }

  /**
   * One drawable mark on the picture: either a frame from an image strip or a string in a given
   * font and colour. kind selects which one drawOverlays draws.
   */
  protected class OverlayElement
  {
    public int x;
    public int y;
    public Image image;
    public int frameIndex;
    public int frameSize;
    public int spacing;
    public String text;
    public int textColor;
    public int kind;
    /**
     * The kind values are instance fields holding 0 for image and 1 for text; the constructors
     * copy one of them into kind.
     */
    public int kindImage = 0;

    public int kindText = 1;


    public Font textFont;

    /**
     * Builds an image overlay; frameIndex and frameSize pick a square frame from the strip.
     */
    public OverlayElement(Image i, int idx, int size, int xx, int yy, int space)
    {
      this.x = xx;
      this.y = yy;
      this.spacing = space;
      this.image = i;
      this.frameIndex = idx;
      this.frameSize = size;
      this.kind = this.kindImage;
    }

    /**
     * Builds a text overlay, which drawOverlays draws with its font and colour at x, y as the
     * top-left corner.
     */
    public OverlayElement(String s, Font f, int clr, int xx, int yy)
    {
      this.x = xx;
      this.y = yy;
      this.text = s;
      this.textFont = f;
      this.textColor = clr;
      this.kind = this.kindText;
    }
  }
}
