package com.garnera.j2me.midlets.PictureEditor;

import com.garnera.iden.helpermidlet.HelperApp;
import com.garnera.iden.helpermidlet.HelperMidlet;
import com.garnera.iden.mrm.MediaResource;
import com.garnera.iden.mrm.ResourceFilter;
import com.garnera.iden.mrm.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Handle the flow between different tools and error situations
 * Handle resource loading
 * 
 * @see HelperMidlet
 * @see ToolMenu
 * @see PictureListCanvas
 * @see StampBorderScreen
 * @see PaintTool
 * @see PreviewScreen
 * @see TabBar
 * @see Strings
 *  
 */
public class PictureEditor extends HelperMidlet implements CommandListener {
	// Force garbage collection setting
	static boolean forceGc = true;
	// Debugging code for logs setting
	static boolean debugLog = false;
	// Debugging of player
	static boolean playerDebug = false;
	// Setting for tracing
	static boolean traceEnabled = false;
	// Create the classes
	ToolMenu toolList;
	PictureListCanvas pictureList;
	BaseScreen borderScreen;
	BaseScreen stampScreen;
	BaseScreen paintScreen;
	BaseScreen textScreen;
	BaseScreen textBubbleScreen;
	BaseScreen transformScreen;
	BaseScreen cropScreen;
	BaseScreen previewScreen;
	Display display;
	Image tabImages[] = null;
	MediaResource resources[];
	/**
	 * null means the app has not been paused yet, so startApp treats it as the first start.
	 */
	Displayable previousScreen;
	Displayable savedScreen;
	Alert infoAlert;
	Alert errorAlert;
	Timer timer;
	Alert exitAlert;
	private HelperApp helperApp;
	boolean launchedFromMc = false;
	private String lastParameter;
	/** The timer that clears the launched-from-MC flag after a pause */
	private Timer expiryTimer = null;
	/** The task run by the expiry timer */
	private LaunchFlagResetTask expiryTask = null;
	private Timer spareTimer;
	private String parameter;
	private String fileUrlPrefix;
	private int unusedCount;
	protected boolean listReloadPending = true;
	int selectedIndex = 0;
	/**
	 * -1 means no picture has been loaded yet.
	 */
	int lastPictureId = -1;
	/** True while the preview is shown */
	boolean previewShown = false;
	/** The screen the preview returns to */
	Displayable mainScreen;

	/**
	 * Constructor - Initializing variables, creating alerts and screens
	 */
	public PictureEditor() {
		// Get the language and locale for internationalization
		Strings.selectLocale();

		// Print how much free memory we have
		if (debugLog)
			System.out.println("Constructor");

		if (debugLog) {
			System.out.println("Free memory: "
					+ Runtime.getRuntime().freeMemory());
		}
		// Set up exitAlert
		exitAlert = new Alert(Strings.lowMemory);
		exitAlert.setString(Strings.insufficientMemory);
		exitAlert.setTimeout(Alert.FOREVER);
		// The memory alert always ends the app, whichever command dismisses it.
		exitAlert.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				destroyApp(true);
				notifyDestroyed();
			}
		});

		// Set up errorAlert
		this.errorAlert = new Alert(Strings.invalidImage);
		errorAlert.setString(Strings.invalidEditSize);
		errorAlert.setTimeout(Alert.FOREVER);
		errorAlert.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				// After an image error, an MC launch exits; otherwise the user returns to the
				// list.
				if (launchedFromMc) {
					destroyApp(true);
					notifyDestroyed();
				} else {
					// Returning from an error keeps the already loaded list instead of reading
					// every picture again.
					listReloadPending = false;
					showScreen(pictureList);
				}
			}
		});

		// Create HelperApp for getting MRM parameter
		helperApp = new HelperApp();

		// Debugging code to see how much memory is left
		if (debugLog)
			System.out.println("Free memory after helper: "
					+ Runtime.getRuntime().freeMemory());

		/* Initialise working variables */
		parameter = new String("");
		lastParameter = new String("");
		fileUrlPrefix = new String("file://");
		unusedCount = 0;

		if (debugLog)
			System.out.println("Free memory b4 toollist: "
					+ Runtime.getRuntime().freeMemory());

		// Create the Main Menu screen the various tools will be used from
		toolList = new ToolMenu(this);

		if (debugLog)
			System.out.println("Free memory after toolist: "
					+ Runtime.getRuntime().freeMemory());

		// Set tool menu command listener
		toolList.setCommandListener(this);
		if (debugLog)
			System.out.println("Free memory b4 load tool images: "
					+ Runtime.getRuntime().freeMemory());
		// Generate screen dynamically from tool items
		loadToolIcons();
		if (debugLog)
			System.out.println("Free memory after load tool images: "
					+ Runtime.getRuntime().freeMemory());

		// Create the screens
		pictureList = new PictureListCanvas(this);
		pictureList.setCommandListener(this);
		if (debugLog)
			System.out.println("Free memory after picture list: "
					+ Runtime.getRuntime().freeMemory());

		// Initialize the timer
		timer = new Timer();
	}

	/**
	 * Starting point for the application
	 */
	public void startApp() {
		// Show debug line to let us know we are starting the app
		if (debugLog)
			System.out.println("In startApp");

		if (debugLog)
			System.out.println("Free memory: "
					+ Runtime.getRuntime().freeMemory());
		// Check if we were launched from MC; when getParameter() returns
		// null the last parameter is reused
		parameter = getParameter();
		// A null parameter means a plain resume. The last parameter is reused, and launchedFromMc
		// keeps whatever value it has, which the expiry task may have cleared while paused.
		if (parameter == null)
		{
			parameter = lastParameter; // assigning last parameter
		} else {
			launchedFromMc = true;
			lastParameter = parameter;
		}
		Thread loader = null;
		if (launchedFromMc) {
			if (debugLog)
				System.out.println("startApp() -> We were launched from MC");
			if (debugLog)
				System.out.println("String passed: " + lastParameter);
			ResourceManager mgr = new ResourceManager();
			ResourceFilter filter = new ResourceFilter();
			mgr.clearFilters();
			String fn = helperApp.getPath(lastParameter);
			fn = fn.substring(7); // strip off leading "file://"
			if (debugLog)
				System.out.println("Filename to search for: " + fn);
			// Only this filter is applied here, while loadPictures also adds the key 122 filter.
			// This search can therefore match resources that the picture list leaves out.
			filter.setFilter(102, 0, new Integer(5));
			mgr.addFilter(filter);
			try {
				resources = mgr.getResourceList();
				selectedIndex = 0;
				// selectedIndex stops at resources.length when nothing matches, which the check
				// below treats as no match.
				while ((selectedIndex < resources.length)
						&& (!((String) resources[selectedIndex]
								.getValue(100)).equals(fn))) {
					selectedIndex++;
				}
			} catch (IOException e) {
				if (debugLog)
					System.out.println("Error retrieving resource: " + e);
			}

			if (resources == null || selectedIndex >= resources.length) {
				if (debugLog)
					System.out.println("No match found for: " + lastParameter);
			} else {
				if (debugLog)
					System.out.println("Match found");
				// Load the new image only if it is different from the last
				// picture loaded (based on generic ID)
				if (lastPictureId != ((Integer) resources[selectedIndex]
						.getValue(11108)).intValue()) {

					// Loading runs on its own thread so startApp returns promptly. The screen
					// restored below shows until the thread switches to toolList or errorAlert;
					// it starts after that screen, on the picture found here, since the list
					// shown there loads its own resources.
					final MediaResource picked = resources[selectedIndex];
					loader = new Thread() {
						public void run() {
							try {
								// Try to load the picture
								if (debugLog)
									System.out.println("Free memory setting edit image: "
											+ Runtime.getRuntime().freeMemory());
								// Load the edit image
								if (!BaseScreen
										.loadEditImage(picked)) {
									// Problem loading image with memory, too
									// large for now
									showScreen(errorAlert);
								} else {
									if (debugLog)
										System.out.println("Memory after setting edit image: "
												+ Runtime.getRuntime()
														.freeMemory());
									// Update caption with the name of the
									// file being edited
									toolList.loadCaption(picked);
									if (debugLog)
										System.out.println("Memory after setting toollist caption: "
												+ Runtime.getRuntime()
														.freeMemory());
									// Save generic ID of the picture in
									// lastPictureId
									lastPictureId = ((Integer) picked
											.getValue(11108))
											.intValue();
									showScreen(toolList);
									previousScreen = toolList;
								}
							} catch (Exception e) {
								if (debugLog)
									System.out.println("Load thread error: "
											+ e);
							}
						}
					};
				}
			}
		}
		// display is assigned only on the first start, and showScreen depends on it. No screen may
		// be shown before this point.
		if (previousScreen == null) { // first time that the user opens
										// PictureEditor
			display = Display.getDisplay(this);
			showScreen(pictureList);
		} else if (previousScreen == BaseScreen.saveForm) {
			showScreen(BaseScreen
					.restoreScreen(BaseScreen.resizeFactor));
		} else
			showScreen(previousScreen);

		if (loader != null)
			loader.start();

		if (debugLog)
			System.out.println("Helper MIDlet Parameter:  " + parameter);

		// Cancel the expiry timer -- we're up and running again
		if (expiryTimer != null) {
			expiryTimer.cancel();
		}
	}

	/**
	 * Handle a break in the application. When launched from MC a failure
	 * status is sent to MC.
	 */
	public void pauseApp() {
		if (debugLog)
			System.out.println("Pausing application...");

		// Saved so startApp can bring back the same screen on resume.
		previousScreen = display.getCurrent();

		// Every pause while launched from MC reports failure; only destroyApp reports completion.
		// For example, "x" becomes "x&status=failure".
		if (launchedFromMc && parameter.length() > 0) {
			String temp = parameter.concat("&status=failure");
			sendStatusParameter(temp);
			if (debugLog)
				System.out
						.println("pauseApp() -> Send the following status: "
								+ temp);
		}
		// Set up the timeout timer to reset the flag to false 30 seconds from
		// now
		expiryTask = null;
		expiryTask = new LaunchFlagResetTask(this);
		expiryTimer = null;
		expiryTimer = new Timer();
		// 30 * 1000 = 30000 ms. After that, LaunchFlagResetTask clears launchedFromMc, so a later
		// resume without a new parameter acts as a standalone start.
		expiryTimer.schedule(expiryTask, 30 * 1000);

	}

	/**
	 * show the screen specified by the parameter
	 * 
	 * @param s
	 *            the screen to show
	 */
	public void showScreen(Displayable s) {

		if (s == pictureList) {
			// The flag skips exactly one reload. False reuses the current list and arms the flag
			// again, so only this return to the list skips rebuilding; true builds a fresh canvas
			// and refills it in the background. Since pictureList is replaced, commandAction
			// compares against the new instance.
			if (listReloadPending) {
				pictureList = new PictureListCanvas(this);
				pictureList.setCommandListener(this);

				startPictureLoad();
			} else {
				listReloadPending = true;
			}
			s = pictureList;
		}

		// exitAlert bypasses the memory test so it can still be shown when memory is exhausted.
		if (s != exitAlert) {
			try {
				if (debugLog)
					System.out.println("Free memory b4 memory check: "
							+ Runtime.getRuntime().freeMemory());
				// A full 640x480 image is allocated and dropped at once. Any Throwable here,
				// including OutOfMemoryError, swaps the requested screen for exitAlert.
				Image memTest = Image.createImage(640, 480); // Test for large
																// (640x480)
																// memory
				memTest = null; // Remove reference
				System.gc(); // Cleanup the test image

				if (debugLog)
					System.out.println("Free memory after memory check: "
							+ Runtime.getRuntime().freeMemory());

				display.setCurrent(s);
			} catch (Throwable e) {
				// An exception was found while creating the image
				// Warn the user we have insufficient memory
				if (debugLog)
					System.out.println("SetScreen MemoryTest error " + e);
				System.gc();
				// display on exitAlert
				display.setCurrent(exitAlert);
			}
		}
	}

	/**
	 * Load the name of the resource to edit from MC as this will be shown in
	 * the toolList top centre
	 * 
	 * @param res
	 */
	public void setEditResource(MediaResource res) {
		if (toolList != null) {
			toolList.loadCaption(res);
		}
	}

	/**
	 * Test if there is sufficient memory to launch the tool specified by the
	 * parameter If there is not sufficient memory, do not load the screen but
	 * display the exitAlert Else, execute the following for the specified tool:
	 * Load all the necessary images (tab and non-tab) Create the tabs and their
	 * tab groups Initialize the tool screen
	 * 
	 * @param toolID
	 */
	public void showToolScreen(int toolID) {

		try {
			if (debugLog)
				System.out
						.println("Free memory b4 memory check for only app running: "
								+ Runtime.getRuntime().freeMemory());

			Image largeMemTest = Image.createImage(640, 480); // Test for large
																// memory
			largeMemTest = null; // Remove reference
			System.gc(); // Cleanup the test image

			if (debugLog)
				System.out
						.println("Free memory after memory check for only app running: "
								+ Runtime.getRuntime().freeMemory());
		} catch (Throwable e) {
			// An exception was found while creating the image
			// Warn the user we have insufficient memory
			if (debugLog)
				System.out.println("FillEditSCreen MemoryTest error " + e);
			System.gc(); // display exitAlert
			if (debugLog)
				System.out.println("B4 set current");
			display.setCurrent(exitAlert);

			if (debugLog)
				System.out.println("After set current");
			return;
		}
		// Each loader replaces tabImages with a new array of its own size: paint 7, border 13,
		// text 13, bubble 13, transform 9, crop 6. The indices in each case must stay inside the
		// array its loader built. If a loader stops early, the remaining slots stay null and are
		// passed to TabBar as they are.
		TabBar tabGroup;
		// Tool IDs 0 to 6 follow the item order in loadToolIcons. Any other ID shows nothing after
		// the memory test.
		switch (toolID) {
		case 0:
			if (debugLog)
				System.out
						.println("Free memory b4 loading paint screen images: "
								+ Runtime.getRuntime().freeMemory());
			loadPaintImages();
			if (debugLog)
				System.out.println("Free memory b4 creating paint screen: "
						+ Runtime.getRuntime().freeMemory());

			paintScreen = new PaintTool(this, false);
			if (debugLog)
				System.out.println("Free memory after creating paint screen: "
						+ Runtime.getRuntime().freeMemory());
			// Brush shape tab
			tabGroup = new TabBar(Strings.brushShapes, tabImages[0],
					tabImages[1], tabImages[2]);
			paintScreen.addTab(tabGroup);
			// Paint color tab
			tabGroup = new TabBar(Strings.paintColors, tabImages[3],
					tabImages[4], tabImages[5]);
			tabGroup.addIconGroup(tabImages[6], 20);
			paintScreen.addTab(tabGroup);

			showScreen(paintScreen);

			break;
		case 1:
			if (debugLog)
				System.out
						.println("Free memory b4 loading border screen images: "
								+ Runtime.getRuntime().freeMemory());
			loadBorderImages();
			if (debugLog)
				System.out.println("Free memory b4 creating border screen: "
						+ Runtime.getRuntime().freeMemory());

			borderScreen = new StampBorderScreen(this,
					false);
			if (debugLog)
				System.out.println("Free memory after creating border screen: "
						+ Runtime.getRuntime().freeMemory());
			// Style Tab
			tabGroup = new TabBar(Strings.borders, tabImages[0], tabImages[1],
					tabImages[2]);
			tabGroup.addIconGroup(tabImages[9], 20);
			borderScreen.addTab(tabGroup);
			// Resize tab
			tabGroup = new TabBar(Strings.resize, tabImages[10],
					tabImages[11], tabImages[12]);
			borderScreen.addTab(tabGroup);
			showScreen(borderScreen);
			break;
		case 2:
			if (debugLog)
				System.out
						.println("Free memory b4 loading stamp screen images: "
								+ Runtime.getRuntime().freeMemory());
			// Stamps share the border loader. This case reads indices 3 to 9 of that 13-entry
			// array.
			loadBorderImages();
			if (debugLog)
				System.out.println("Free memory b4 creating stamp screen: "
						+ Runtime.getRuntime().freeMemory());

			stampScreen = new StampScreen(this, false);
			if (debugLog)
				System.out.println("Free memory after creating stamp screen: "
						+ Runtime.getRuntime().freeMemory());

			// Style Tab
			tabGroup = new TabBar(Strings.stamps, tabImages[3], tabImages[4],
					tabImages[5]);
			tabGroup.addIconGroup(tabImages[9], 20);
			stampScreen.addTab(tabGroup);

			// Resize tab
			tabGroup = new TabBar(Strings.resize, tabImages[6], tabImages[7],
					tabImages[8]);
			stampScreen.addTab(tabGroup);

			showScreen(stampScreen);
			break;
		case 3:
			if (debugLog)
				System.out.println("Free memory b4 loading text screen images: "
						+ Runtime.getRuntime().freeMemory());
			loadTextImages();
			if (debugLog)
				System.out.println("Free memory b4 creating text screen: "
						+ Runtime.getRuntime().freeMemory());

			textScreen = new TextTool(this, false);
			if (debugLog)
				System.out.println("Free memory after creating text screen: "
						+ Runtime.getRuntime().freeMemory());

			// Text entry tab
			tabGroup = new TabBar(Strings.text, tabImages[0], tabImages[1],
					tabImages[2]);
			textScreen.addTab(tabGroup);
			// Text color tab
			tabGroup = new TabBar(Strings.textColors, tabImages[6],
					tabImages[7], tabImages[8]);
			tabGroup.addIconGroup(tabImages[9], 20);
			textScreen.addTab(tabGroup);
			// Text resize tab
			tabGroup = new TabBar(Strings.resize, tabImages[3], tabImages[4],
					tabImages[5]);
			textScreen.addTab(tabGroup);
			// Move tab
			tabGroup = new TabBar(Strings.move, tabImages[10], tabImages[11],
					tabImages[12]);
			textScreen.addTab(tabGroup);
			showScreen(textScreen);
			break;
		case 4:
			if (debugLog)
				System.out
						.println("Free memory b4 loading textbubble screen images: "
								+ Runtime.getRuntime().freeMemory());
			loadTextBubbleImages();

			if (debugLog)
				System.out
						.println("Free memory after creating textbubble screen: "
								+ Runtime.getRuntime().freeMemory());
			textBubbleScreen = new TextBubbleTool(this, false);
			if (debugLog)
				System.out
						.println("Free memory after creating textbubble screen: "
								+ Runtime.getRuntime().freeMemory());
			// Text entry tab
			tabGroup = new TabBar(Strings.text, tabImages[0], tabImages[1],
					tabImages[2]);
			textBubbleScreen.addTab(tabGroup);

			// Text resize tab
			tabGroup = new TabBar(Strings.resize, tabImages[10],
					tabImages[11], tabImages[12]);
			textBubbleScreen.addTab(tabGroup);

			// Add bubble shapes tab
			tabGroup = new TabBar(Strings.bubbleShapes, tabImages[3],
					tabImages[4], tabImages[5]);
			tabGroup.addIconGroup(tabImages[9], 20);
			textBubbleScreen.addTab(tabGroup);

			// Add move text tab
			tabGroup = new TabBar(Strings.move, tabImages[6], tabImages[7],
					tabImages[8]);
			textBubbleScreen.addTab(tabGroup);
			showScreen(textBubbleScreen);
			break;
		case 5:
			if (debugLog)
				System.out
						.println("Free memory b4 loading transform screen images: "
								+ Runtime.getRuntime().freeMemory());
			loadTransformImages();
			if (debugLog)
				System.out
						.println("Free memory after creating transform screen: "
								+ Runtime.getRuntime().freeMemory());
			transformScreen = new ResizeTransformScreen(this, false);
			if (debugLog)
				System.out
						.println("Free memory after creating transform screen: "
								+ Runtime.getRuntime().freeMemory());
			// Rotate tab
			tabGroup = new TabBar(Strings.rotate, tabImages[0], tabImages[1],
					tabImages[2]);
			transformScreen.addTab(tabGroup);

			// Flip tab
			tabGroup = new TabBar(Strings.flip, tabImages[3], tabImages[4],
					tabImages[5]);
			transformScreen.addTab(tabGroup);

			// Resize tab
			tabGroup = new TabBar(Strings.resize, tabImages[6], tabImages[7],
					tabImages[8]);
			transformScreen.addTab(tabGroup);
			showScreen(transformScreen);
			break;

		case 6:
			if (debugLog)
				System.out.println("Free memory b4 loading crop screen images: "
						+ Runtime.getRuntime().freeMemory());
			loadCropImages();
			if (debugLog)
				System.out.println("Free memory after creating crop screen: "
						+ Runtime.getRuntime().freeMemory());
			cropScreen = new CropTool(this, false);
			if (debugLog)
				System.out.println("Free memory after creating crop screen: "
						+ Runtime.getRuntime().freeMemory());
			// Resize tab
			tabGroup = new TabBar(Strings.resize, tabImages[0], tabImages[1],
					tabImages[2]);
			cropScreen.addTab(tabGroup);

			// Move tab
			tabGroup = new TabBar(Strings.move, tabImages[3], tabImages[4],
					tabImages[5]);
			cropScreen.addTab(tabGroup);
			showScreen(cropScreen);
			break;
		}
	}

	/**
	 * Get the images for the tool icons from the resource folder
	 */
	public void loadToolIcons() {
		// labels and imgs must stay the same length and in the same order as the cases of
		// showToolScreen.
		String labels[] = { " 1   " + Strings.paintTool,
				" 2   " + Strings.bordersMenu, " 3   " + Strings.stampsMenu,
				" 4   " + Strings.textStamp, " 5   " + Strings.textBubble,
				" 6   " + Strings.rotateFlipResize, " 7   " + Strings.crop };

		// Image locations
		Image imgs[] = new Image[7];

		// If one icon fails, it and every later one stay null, yet all seven items are still
		// added.
		try {
			imgs[0] = Image.createImage("/test/mainmenu_icons/paint_tool.png");
			imgs[1] = Image.createImage("/test/mainmenu_icons/borders.png");
			imgs[2] = Image.createImage("/test/mainmenu_icons/stamps.png");
			imgs[3] = Image.createImage("/test/mainmenu_icons/text_stamp.png");
			imgs[4] = Image.createImage("/test/mainmenu_icons/text_bubbler.png");
			imgs[5] = Image.createImage("/test/mainmenu_icons/transform.png");
			imgs[6] = Image.createImage("/test/mainmenu_icons/crop.png");
		} catch (Exception e) {
			if (debugLog)
				System.out.println("Error loading tool images");
		}

		for (int i = 0; i < imgs.length; i++) {
			toolList.addItem(labels[i], imgs[i]);
		}
	}

	/**
	 * Load the images for the border and stamp menus
	 */
	public void loadBorderImages() {
		try {
			tabImages = new Image[13];
			tabImages[0] = Image
					.createImage("/test/tab_icons/border_style_brown.png");
			tabImages[1] = Image
					.createImage("/test/tab_icons/border_style_peach.png");
			tabImages[2] = Image
					.createImage("/test/tab_icons/border_style_orange.png");

			// FOR STAMP SHAPES MENU
			tabImages[3] = Image
					.createImage("/test/tab_icons/stamp_shapes_brown.png");
			tabImages[4] = Image
					.createImage("/test/tab_icons/stamp_shapes_peach.png");
			tabImages[5] = Image
					.createImage("/test/tab_icons/stamp_shapes_orange.png");

			// FOR STAMP RESIZE MENU
			tabImages[6] = Image
					.createImage("/test/tab_icons/resize_stamp_brown.png");
			tabImages[7] = Image
					.createImage("/test/tab_icons/resize_stamp_peach.png");
			tabImages[8] = Image
					.createImage("/test/tab_icons/resize_stamp_orange.png");
			tabImages[9] = Image.createImage("/test/stamp_borders/stamps_20px.png");
			// FOR BORDER RESIZE MENU
			tabImages[10] = Image
					.createImage("/test/tab_icons/resize_border_brown.png");
			tabImages[11] = Image
					.createImage("/test/tab_icons/resize_border_peach.png");
			tabImages[12] = Image
					.createImage("/test/tab_icons/resize_border_orange.png");
		} catch (Exception e) {
			if (debugLog)
				System.out.println("Error in loadStampBorderImages " + e);
		}
	}

	/**
	 * Load the images for the paint menu
	 */
	public void loadPaintImages() {

		try {
			tabImages = new Image[7];
			tabImages[0] = Image.createImage("/test/tab_icons/brushes_brown.png");
			tabImages[1] = Image.createImage("/test/tab_icons/brushes_peach.png");
			tabImages[2] = Image.createImage("/test/tab_icons/brushes_orange.png");
			tabImages[3] = Image.createImage("/test/tab_icons/colors_brown.png");
			tabImages[4] = Image.createImage("/test/tab_icons/colors_peach.png");
			tabImages[5] = Image.createImage("/test/tab_icons/colors_orange.png");
			tabImages[6] = Image.createImage("/test/color_icons2.png");

		} catch (Exception e) {
			if (debugLog)
				System.out.println("Error in loadPaintImages " + e);
		}
	}

	/**
	 * Load the images for the text menu
	 */
	public void loadTextImages() {
		try {
			tabImages = new Image[13];
			tabImages[0] = Image
					.createImage("/test/tab_icons/type_text_brown.png");
			tabImages[1] = Image
					.createImage("/test/tab_icons/type_text_peach.png");
			tabImages[2] = Image
					.createImage("/test/tab_icons/type_text_orange.png");
			tabImages[3] = Image
					.createImage("/test/tab_icons/resize_text_brown.png");
			tabImages[4] = Image
					.createImage("/test/tab_icons/resize_text_peach.png");
			tabImages[5] = Image
					.createImage("/test/tab_icons/resize_text_orange.png");
			tabImages[6] = Image.createImage("/test/tab_icons/colors_brown.png");
			tabImages[7] = Image.createImage("/test/tab_icons/colors_peach.png");
			tabImages[8] = Image.createImage("/test/tab_icons/colors_orange.png");
			// Text color icons
			tabImages[9] = Image.createImage("/test/color_icons2.png");
			tabImages[10] = Image
					.createImage("/test/tab_icons/move_text_brown.png");
			tabImages[11] = Image
					.createImage("/test/tab_icons/move_text_peach.png");
			tabImages[12] = Image
					.createImage("/test/tab_icons/move_text_orange.png");
		} catch (Exception e) {
			if (debugLog)
				System.out.println("Error in loadTextImages " + e);
		}
	}

	/**
	 * Load the images for the text bubble menu
	 */
	public void loadTextBubbleImages() {
		try {
			tabImages = new Image[13];
			tabImages[0] = Image
					.createImage("/test/tab_icons/type_text_brown.png");
			tabImages[1] = Image
					.createImage("/test/tab_icons/type_text_peach.png");
			tabImages[2] = Image
					.createImage("/test/tab_icons/type_text_orange.png");

			// bubble shapes
			tabImages[3] = Image
					.createImage("/test/tab_icons/bubble_shapes_brown.png");
			tabImages[4] = Image
					.createImage("/test/tab_icons/bubble_shapes_peach.png");
			tabImages[5] = Image
					.createImage("/test/tab_icons/bubble_shapes_orange.png");

			// move bubbles
			tabImages[6] = Image
					.createImage("/test/tab_icons/move_bubble_brown.png");
			tabImages[7] = Image
					.createImage("/test/tab_icons/move_bubble_peach.png");
			tabImages[8] = Image
					.createImage("/test/tab_icons/move_bubble_orange.png");

			// transparent bubble icons
			tabImages[9] = Image
					.createImage("/test/bubble_icons_transparent.png");

			// resize icons
			tabImages[10] = Image
					.createImage("/test/tab_icons/resize_text_brown.png");
			tabImages[11] = Image
					.createImage("/test/tab_icons/resize_text_peach.png");
			tabImages[12] = Image
					.createImage("/test/tab_icons/resize_text_orange.png");

		} catch (Exception e) {
			if (debugLog)
				System.out.println("Error in loadTextImages " + e);
		}
	}

	/**
	 * Load the images for the crop menu
	 */
	public void loadCropImages() {
		try {
			tabImages = new Image[6];
			tabImages[0] = Image
					.createImage("/test/tab_icons/crop_size_brown.png");
			tabImages[1] = Image
					.createImage("/test/tab_icons/crop_size_peach.png");
			tabImages[2] = Image
					.createImage("/test/tab_icons/crop_size_orange.png");
			tabImages[3] = Image
					.createImage("/test/tab_icons/move_crop_brown.png");
			tabImages[4] = Image
					.createImage("/test/tab_icons/move_crop_peach.png");
			tabImages[5] = Image
					.createImage("/test/tab_icons/move_crop_orange.png");
		} catch (Exception e) {
			if (debugLog)
				System.out.println("Error in loadCropImages " + e);
		}
	}

	/**
	 * Load the images for the transform screen (rotate/flip/resize)
	 */
	public void loadTransformImages() {
		try {
			tabImages = new Image[9];
			tabImages[0] = Image.createImage("/test/tab_icons/rotate_brown.png");
			tabImages[1] = Image.createImage("/test/tab_icons/rotate_peach.png");
			tabImages[2] = Image.createImage("/test/tab_icons/rotate_orange.png");
			tabImages[3] = Image.createImage("/test/tab_icons/flip_brown.png");
			tabImages[4] = Image.createImage("/test/tab_icons/flip_peach.png");
			tabImages[5] = Image.createImage("/test/tab_icons/flip_orange.png");
			tabImages[6] = Image
					.createImage("/test/tab_icons/resize_image_brown.png");
			tabImages[7] = Image
					.createImage("/test/tab_icons/resize_image_peach.png");
			tabImages[8] = Image
					.createImage("/test/tab_icons/resize_image_orange.png");
		} catch (Exception e) {
			if (debugLog)
				System.out.println("Error in loadTransformImages " + e);
		}
	}

	/**
	 * Our implementation of command action It always defines the behaviour for
	 * the specified screen This prevents any overlap when screen components are
	 * not specified correctly
	 */
	public void commandAction(Command c, Displayable s) {
		// Check for pushed command (works for both button or menu)
		if (debugLog)
			System.out.println("In command action");
		// Check if the pushed command item is the one we want to react to
		if (s == pictureList) {
			if (c.getCommandType() == Command.BACK) {
				destroyApp(true);
				notifyDestroyed();
			} else if (c.getCommandType() == Command.SCREEN) {
				// The preview screen is built once and reused for later pictures.
				if (previewScreen == null) {
					previewScreen = new PreviewScreen(this, false);
				}
				// List positions match resources indices because loadPictures sizes the list to
				// resources.length and fills entry x from resources[x].
				if (!BaseScreen.loadEditImage(resources[pictureList
						.getSelectedIndex()])) {
					// Failed to load the image properly, image too large
					showScreen(errorAlert);
				} else {
					previewShown = true;
					mainScreen = pictureList;
					// Returning from the preview keeps the list and its selection, as returning
					// from an error does.
					listReloadPending = false;
					showScreen(previewScreen);
				}
			} else if (!BaseScreen.loadEditImage(resources[pictureList
					.getSelectedIndex()])) {
				// Failed to load the image properly, image too large
				showScreen(errorAlert);
			} else {
				// Update the caption with current picture name
				toolList.loadCaption(resources[pictureList.getSelectedIndex()]);
				// Save generic ID of the picture in lastPictureId
				lastPictureId = ((Integer) resources[pictureList
						.getSelectedIndex()]
						.getValue(11108)).intValue();
				showScreen(toolList);
			}
			return;
		} else if (s == toolList) {
			if (c.getCommandType() == Command.BACK) {
				// When launched from MC, backing out of the menu ends the app instead of showing
				// the list.
				if (launchedFromMc) {
					destroyApp(true);
					notifyDestroyed();
				} else {
					showScreen(pictureList);
				}
			} else if (c.getCommandType() == Command.OK) {
				// Check for memory before opening tool screens
				showToolScreen(toolList.getSelectedIndex());
			}

			return;
		} else {
			// Tool screens only handle EXIT here; their other commands are not routed through this
			// branch.
			if (c.getCommandType() == Command.EXIT) {
				destroyApp(true);
				notifyDestroyed();
			}
		}
	}

	/**
	 * Load all pictures in the file system
	 */
	public void loadPictures() {

		if (debugLog)
			System.out.println("Memory start of loading pictures: "
					+ Runtime.getRuntime().freeMemory());
		Image vcImg;
		ResourceManager mgr = new ResourceManager();
		ResourceFilter filter = new ResourceFilter();
		ResourceFilter temporaryFilter = new ResourceFilter();
		// Media variables
		Player p = null;
		byte buffer[] = null;
		InputStream is = null;
		VideoControl vc = null;
		try {

			// clear filter
			mgr.clearFilters();
			// Both filters are added before the list is read, so only resources passing both
			// appear.
			filter.setFilter(102, 0, new Integer(5));

			temporaryFilter.setFilter(122, 0, new Boolean(false));

			mgr.addFilter(filter);
			mgr.addFilter(temporaryFilter);

			// Get the resource list
			resources = mgr.getResourceList();

			if (resources != null) {
				if (debugLog)
					System.out.println("gRL PASS #" + resources.length);
				// Sized before filling so entry x can be replaced as each picture is decoded.
				pictureList.setCapacity(resources.length);

				for (int x = 0; x < resources.length; x++) {
					if (debugLog)
						System.out.println((x < 10 ? "0" : "") + x + " fn:"
								+ resources[x].getValue(100)
								+ " FrN:"
								+ resources[x]
										.getValue(104));

					// Each picture is decoded through a JPEG Player only to take a snapshot for
					// its thumbnail.
					buffer = resources[x].getData();
					is = new ByteArrayInputStream(buffer);
					try {
						p = Manager.createPlayer(is, "image/jpeg");
						if (p.getState() == Player.UNREALIZED) {
							if (debugLog)
								System.out.println("realize");
							p.realize();
						}
						if (debugLog)
							System.out.println("video control");
						vc = (VideoControl) p.getControl("VideoControl");
						vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
						if (p.getState() != Player.STARTED) {
							if (debugLog)
								System.out.println("start");
							if (forceGc)
								System.gc();
							if (debugLog)
								System.out
										.println("Memory free after gc is "
												+ Runtime.getRuntime()
														.freeMemory());
							p.start();
							if (debugLog)
								System.out.println("After start");
						}
						// Get a thumbnail image using the frame previously
						// stored in the VideoControl
						if (debugLog)
							System.out.println("B4 Snapshot");

						byte imageData[] = null;

						// A null snapshot leaves the entry without a thumbnail; it is not treated
						// as an error.
						imageData = vc.getSnapshot("retrieve=yes");

						if (debugLog)
							System.out.println("After Snapshot");
						if (debugLog)
							System.out.println("B4 createImage with thumbnail data");
						if (imageData != null) {
							vcImg = Image.createImage(imageData, 0,
									imageData.length);
						} else {
							// No thumbnail available
							vcImg = null;
						}
						if (debugLog)
							System.out.println("After createImage with thumbnail data");
						// Integer division truncates the size, e.g. 153600 gives "JPEG, 153KB".
						pictureList.replaceEntry(x, (String) resources[x]
								.getValue(104),
								("JPEG, " + (((Integer) resources[x]
										.getValue(105))
										.intValue()) / 1000 + "KB"), vcImg);
						// Yields between pictures so the UI thread can repaint entries as they
						// fill in.
						Thread.yield();
						// Each player is closed before the next is created, so only one is open at
						// a time.
						p.close();

					} catch (Exception e) {
						if (debugLog)
							System.out.println("Error with image player: " + e);
						// We were unable to generate a VideoControl for the
						// image
						resources[x] = null;
						pictureList.replaceEntry(x, Strings.imageError, "",
								null);
						if (playerDebug)
							System.out
									.println("Player died!!!!!!!!!! Closing player!");
						if (p != null)
							p.close();
						// One bad picture does not stop the rest of the list from loading.
						continue;
					}
				}
			}
			// There are no files
			else {
				if (debugLog)
					System.out.println("No files!");
				Alert nofiles = new Alert(Strings.pictureEditor);
				nofiles.setString(Strings.noPicturesFound);
				nofiles.setTimeout(Alert.FOREVER);
				// With no pictures, dismissing the alert ends the app.
				nofiles.setCommandListener(new CommandListener() {
					public void commandAction(Command c, Displayable d) {
						destroyApp(true);
						notifyDestroyed();
					}
				});
				showScreen(nofiles);
			}
		} catch (Exception e) {
			if (debugLog)
				System.out.println("FAIL:" + e.toString());
			if (playerDebug)
				System.out.println("Player died!!!!!!!!!! Closing player!");
			if (p != null)
				p.close();
		}
		if (debugLog)
			System.out.println("Memory after of loading pictures: "
					+ Runtime.getRuntime().freeMemory());
	}

	/**
	 * Method to create a background thread to navigate to main menu
	 * 
	 * @param mainMenu
	 */
	public void navigateHome(final boolean mainMenu) {
		// Navigation runs on a new thread, so the caller returns before the screen changes.
		Thread t = new Thread() {
			public void run() {
				// false leaves the editor: exit when launched from MC, otherwise the picture list.
				// true drops the tool screens and returns to the menu.
				if (!mainMenu) {
					if (launchedFromMc) {
						destroyApp(true);
						notifyDestroyed();
					} else {
						showScreen(pictureList);
					}
				} else {
					// Clean up all the screens
					clearScreens();
					showScreen(toolList);
				}
			}
		};
		t.start();
	}

	/**
	 * Start picture loading in a different thread
	 */
	public void startPictureLoad() {
		if (debugLog)
			System.out.println("startApp() -> We were NOT launched from MC");

		// Decoding every picture is slow, so it runs off the UI thread while the empty list is
		// already shown.
		Thread t = new Thread() {
			public void run() {
				try {

					loadPictures();
					if (forceGc)
						System.gc();
					if (debugLog)
						System.out.println("Free memory: "
								+ Runtime.getRuntime().freeMemory());

				} catch (Exception e) {
					if (debugLog)
						System.out.println("Load thread error: " + e);
				}
			}
		};
		t.start();
	}

	/**
	 * Clear all the references for editor screens
	 */
	public void clearScreens() {
		// Dropping these references lets the collector reclaim a tool screen before another is
		// built.
		borderScreen = null;
		stampScreen = null;
		paintScreen = null;
		textScreen = null;
		textBubbleScreen = null;
		transformScreen = null;
		cropScreen = null;

		if (debugLog)
			System.out.println("Free memory b4 restart gc: "
					+ Runtime.getRuntime().freeMemory());
		if (forceGc)
			System.gc();
		if (debugLog)
			System.out.println("Free memory after restart gc:"
					+ Runtime.getRuntime().freeMemory());
	}

	/**
	 * When the app is destroyed, send the success status to MC
	 */
	public void destroyApp(boolean unconditional) {
		// Sent only when launched from MC with a non-empty parameter. For example, "x" becomes
		// "x&status=complete". The app's own exit paths call this before notifyDestroyed.
		if (launchedFromMc && parameter.length() > 0) {
			String temp = parameter.concat("&status=complete");
			sendStatusParameter(temp);
			if (debugLog)
				System.out.println("destroyApp() -> Send the following status: "
						+ temp);
		}
	}

	/**
	 * A timer task run a fixed time after the app is paused.
	 * 
	 * When the task is run it clears the launched-from-MC flag.
	 * 
	 */
	static class LaunchFlagResetTask extends TimerTask {

		private final PictureEditor editor;

		/**
		 * Create an instance and associate this inner class with an instance of
		 * the outer class.
		 */
		public LaunchFlagResetTask(PictureEditor ed) {
			editor = ed;
		}

		/**
		 * The task to run when the timer expires.
		 */
		public void run() {
			// Runs on the timer's thread, not the UI thread.
			editor.launchedFromMc = false;
			if (debugLog)
				System.out
						.println("Timer Expired so now we were NOT launched from MC.");
		}
	}
}
