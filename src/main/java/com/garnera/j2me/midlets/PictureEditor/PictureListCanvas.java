package com.garnera.j2me.midlets.PictureEditor;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class PictureListCanvas extends Canvas
{
	/** picture list storage */
	Vector entries;
	/** list skin images */
	Image titleImage, entryImage, highlightImage, scrollbarImage, menuBarImage;
	int visibleIndex;
	int firstIndex;
	int selectedIndex;
	
	int counter = 0;
	
	/** themed menu bar labels */
	String backLabel, previewLabel;
	
	/** command listener */
	CommandListener commandListener;
	
	/** midlet reference */
	MIDlet midlet;
	
	/** flag to control display of loading dialog */
	boolean showLoading;
	
	/** scrollbar position */
	int scrollY;
	
	/** one quarter of the entry count set by setCapacity, used to
	 * pick the scrollbar position for the selected index.
	 */
	int pageSize = 0;
	
	/**
	 * The back and preview labels are copied from Strings once, here, so a language must be loaded
	 * before this canvas is built.
	 */
	public PictureListCanvas(MIDlet midlet)
	{
		super();
		backLabel = Strings.back;
		previewLabel = Strings.preview;
		this.midlet = midlet;
		entries = new Vector();
		// Images load in order. An exception skips every later image and leaves scrollY at 0.
		try
		{
			titleImage = Image.createImage("/test/picture_title.png");
			entryImage = Image.createImage("/test/picture_entry.png");
			highlightImage = Image.createImage(
					"/test/picture_entry_highlight.png");
			scrollbarImage = Image.createImage("/test/picture_scrollbar.png");
			menuBarImage = Image.createImage("/test/menubar2.jpg");
				scrollY = titleImage.getHeight();

		}
		catch (Exception e)
		{
			//can do nothing.
			System.out.println("Error loading Picture list images");
		}
	}

	public void paint(Graphics g)
	{
		String label;
		int y, j, k;
		
		Font f = g.getFont();

		if (entries.size() == 0)
		{
			return;
		}
		
		//Use the title image as a background
		g.drawImage(titleImage, 0, 0, Graphics.TOP |
				Graphics.LEFT);
		
		//draw title text
		g.setColor(255,255,255);
		g.drawString(Strings.selectPicture, getWidth()/2, 2, Graphics.TOP | Graphics.HCENTER);
		
		// Five backgrounds are drawn but only four entries, so the fifth row stays empty.
		y = titleImage.getHeight();
		//Draw the entry backgrounds
		for (j = 0; j < 5; j++)
		{
			if (j == visibleIndex)
			{
				g.drawImage(highlightImage, 0, y, Graphics.TOP | Graphics.LEFT);
			}

			else
			{
				g.drawImage(entryImage, 0, y, Graphics.TOP | Graphics.LEFT);
			}
			y += entryImage.getHeight();
		}

		// draw scrollbar last
		g.drawImage(scrollbarImage, entryImage.getWidth(), titleImage.getHeight(), 
				Graphics.TOP | Graphics.LEFT);
		
		//Draw scrollbar position
		g.setColor(255, 255, 255);
		g.fillRect(this.getWidth() + 1 - scrollbarImage.getWidth(), 
				scrollY, scrollbarImage.getWidth() - 4, 20);
		
		k = firstIndex;
		y = titleImage.getHeight();
		// Each row centres on the middle of its entry: the thumbnail is centred on it, the title
		// ends on it and the subtitle ends one font height below.
		y += entryImage.getHeight() / 2;
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		
		//only draw four entries at a time
		for (j = 0; j < 4; j++)
		{
			if (j < entries.size())
			{
				// The row index wraps to 0 after the last entry. For example, 6 entries with
				// firstIndex 4 would show 4, 5, 0, 1.
				if (k == entries.size())
				{
					k = 0;							
				}
				
				if (((PictureEntry)entries.elementAt(k)).thumbnail != null)
				{
					//Center image inside grey thumbnail box

					g.drawImage(((PictureEntry)entries.elementAt(k)).thumbnail, 23, 
						    y, Graphics.VCENTER | Graphics.HCENTER);

				}

				//truncate picture title
				label = ((PictureEntry)entries.elementAt(k)).title;
				// Titles longer than 10 characters show their first 11 characters plus "...".
				if (label.length() > 10)
				{
					g.drawString(label.substring(0, 11) + "...", 
							60, y, Graphics.LEFT | Graphics.BOTTOM);
				}
				else
				{
					g.drawString(label, 60, y, Graphics.LEFT | Graphics.BOTTOM);
				}
				
				g.drawString(((PictureEntry)entries.elementAt(k)).subtitle, 
						60, y + g.getFont().getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			}
				
			y += entryImage.getHeight();
			k++;
		}
		g.setFont(f);
		
		//Skin menu bar
			g.setClip(99, getHeight() - menuBarImage.getHeight(), getWidth(), menuBarImage.getHeight());
			// The menu bar image is drawn twice under two clips. The first covers x = 99 onward
			// with the back label at four fifths of the width, the second covers up to width - 99
			// with the preview label at one fifth.
			g.drawImage(menuBarImage, 0, getHeight() - menuBarImage.getHeight() + 4, Graphics.TOP | Graphics.LEFT);
			g.drawString(backLabel, getWidth() -  (getWidth() / 5), getHeight(), Graphics.HCENTER | Graphics.BOTTOM);

			g.setClip(0, getHeight() - menuBarImage.getHeight(), getWidth() - 99, menuBarImage.getHeight());
			g.drawImage(menuBarImage, 0, getHeight() - menuBarImage.getHeight() + 4, Graphics.TOP | Graphics.LEFT);
			g.drawString(previewLabel, getWidth() / 5, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);

		if (showLoading)
		{
			//draw loading text over the whole screen
			g.setClip(0, 0, getWidth(), getHeight());
			g.setColor(255,255,255);
			// White copies offset one pixel in four directions, with black drawn on top, outline
			// the text over any background.
			g.drawString(Strings.pleaseWait, getWidth() / 4 - 1, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			g.drawString(Strings.pleaseWait, getWidth() / 4, getHeight() / 2 - 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(Strings.pleaseWait, getWidth() / 4 + 1, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			g.drawString(Strings.pleaseWait, getWidth() / 4, getHeight() / 2 + 1, Graphics.TOP | Graphics.LEFT);
			
			g.setColor(0);
			g.drawString(Strings.pleaseWait, getWidth() / 4, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			
			// Cleared after one paint, so the message lasts only until the next repaint.
			showLoading = false;
		}

	}

	/**
	 * Adds a list element to the picture list
	 */
	public void addEntry(String filename, String subtitle, Image thumb)
	{
		// skip entries without a name or thumbnail
		if ((filename == null) || (thumb == null))
		{
			return;
		}
		
		System.out.println("Appending " + filename + "\n" + subtitle);
		// The subtitle may be null, in which case PictureEntry shows an empty one.
		entries.addElement(new PictureEntry(thumb, filename, subtitle));
	}

	/**
	 * Fills a placeholder left by setCapacity. pictureIndex must be below the entry count or
	 * Vector.setElementAt throws. A null filename or negative index skips the replacement but
	 * still repaints.
	 */
	public void replaceEntry(int pictureIndex, String filename, String subtitle, Image thumb)
	{
		// only replace named entries at a valid index
		if ((filename != null) && (pictureIndex > -1))
		{
			if (PictureEditor.debugLog)
			{
				System.out.println("Replacing " + filename + "\n" + subtitle);
			}
			entries.setElementAt(new PictureEntry(thumb, filename, subtitle),
					pictureIndex);
		}
		
		repaint();
		serviceRepaints();
	}

	/**
	 * Sets the picture list capacity and fills it with loading placeholders
	 */
	public void setCapacity(int numberOfPictures)
	{
		// A count of zero or less keeps the current vector and adds nothing. Otherwise earlier
		// entries are discarded and replaced by loading placeholders with no thumbnail, and
		// addEntry then appends after them.
		if (numberOfPictures > 0)
		{
			entries = new Vector(numberOfPictures);
			if (PictureEditor.debugLog)
			{
				System.out.println("Picture capacity set to " + numberOfPictures);
			}
		}
		for (int i = 0; i< numberOfPictures; i++)
		{
			entries.addElement(new PictureEntry(null, Strings.loading, null));					
		}

		// One quarter of the count, rounded down. For example, 10 pictures gives 2, so the thumb
		// sits at the top for indexes 0 to 2, 20 pixels down for 3 and 4, and 40 down for 5 and 6.
		// It moves to the bottom for 9 and stays put for 7 and 8.
		pageSize = numberOfPictures / 4;
		
		repaint();
		serviceRepaints();
	}

	/**
	 * Sets the command listener
	 */
	public void setCommandListener(CommandListener c)
	{
		super.setCommandListener(c);
		
		if (PictureEditor.debugLog)
			System.out.println("Picture list Listener set");
		// A null listener still reaches Canvas but leaves commandListener unchanged, so soft keys
		// keep reaching the previous listener.
		if (c != null)
		{
			commandListener = c;
		}
	}

	/**
	 * Returns the selected picture index
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	/** iterates through the picture list in response to arrow keys and
	 *  updates the screen to show the new contents 
	 *  
	 * @param keyCode
	 */
	protected void navigate(int keyCode)
	{
		if (entries.size() == 0)
		{
			return;
		}
		
		// Only negative key codes are handled. Positive ones are ignored.
		if (keyCode < 0)
		{
			switch (this.getGameAction(keyCode))
			{
		
			case Canvas.UP:
				if (visibleIndex > 0)
				{
					visibleIndex--;
					selectedIndex--;
				}
				else
				{
					if (entries.size() <= 4)
					{
						visibleIndex = entries.size() - 1;
						selectedIndex = entries.size() - 1;					
					}
					else if (firstIndex == 0)
					{
						// Moving up from the first entry wraps to the last one on the bottom row.
						// With 10 entries the window then shows 6 to 9.
						visibleIndex = 3;
						selectedIndex = entries.size() - 1;
						firstIndex = entries.size() - 4;
					}
					else
					{
						firstIndex--;
						selectedIndex--;
					}
				}
				//reposition scrollbar
				if (selectedIndex <= pageSize)
				{
					// In the first quarter, only index 0 moves the thumb, back to the top.
					if (selectedIndex == 0)
					{
						scrollY = titleImage.getHeight();
					}
				}
				else if (selectedIndex <= pageSize * 2)
				{
					scrollY = titleImage.getHeight() + 20;
				}
				else if (selectedIndex <= pageSize * 3)
				{
					scrollY = titleImage.getHeight() + 40;
				}
				else if (selectedIndex == entries.size() - 1)
				{
					scrollY = getHeight() - menuBarImage.getHeight() - 17;
				}
				break;
							
			case Canvas.DOWN:
				if (visibleIndex < 3)
				{
					// With fewer than four entries, moving down from the last one wraps to the
					// first.
					if (visibleIndex < entries.size() - 1)
					{
						visibleIndex++;
						selectedIndex++;
					}
					else
					{
						visibleIndex = 0;
						selectedIndex = 0;
					}
				}
				else if (selectedIndex == entries.size() - 1)
				{
					// Moving down from the last entry on the bottom row resets the window to the
					// top.
					firstIndex = 0;
					visibleIndex = 0;
					selectedIndex = 0;
				}
				else
				{
					firstIndex++;
					selectedIndex++;
				}
				//reposition scrollbar
				if (selectedIndex <= pageSize)
				{
					scrollY = titleImage.getHeight();
				}
				else if (selectedIndex <= pageSize * 2)
				{
					scrollY = titleImage.getHeight() + 20;
				}
				else if (selectedIndex <= pageSize * 3)
				{
					scrollY = titleImage.getHeight() + 40;
				}
				else if (selectedIndex == entries.size() - 1)
				{
					scrollY = getHeight() - menuBarImage.getHeight() - 20;
				}
				break;
		
			}

			if (PictureEditor.debugLog)
				System.out.println("Selected index = " + selectedIndex);
			repaint();
		}
	}
	
	protected void keyPressed(int keyCode)
	{
		// Send command events to the commandListener
		boolean shouldNavigate = true;
		
		if (PictureEditor.debugLog)
		{
			System.out.println("Picture list key press value " + keyCode);
		}
		
		switch (keyCode)
		{
		case -23: // OK soft key
			// show the wait message while the selected image loads
			if (commandListener != null)
			{
				// The wait message is painted and flushed before the listener runs, so it is on
				// screen while the listener works.
				showLoading = true;
				PictureListCanvas.this.repaint();
				PictureListCanvas.this.serviceRepaints();
				// A new Command is built for each press, so the listener must tell commands apart
				// by type or label, not by identity.
				commandListener.commandAction(new Command("Ok", Command.OK, 1), PictureListCanvas.this);
			}
			shouldNavigate = false;
			break;

		case -20:
			if (commandListener != null)
			{
				commandListener.commandAction(new Command("", Command.SCREEN, 1), PictureListCanvas.this);
			}
			shouldNavigate = false;
			break;
		case -21: // back soft key
			if (commandListener != null)
			{
				commandListener.commandAction(new Command("Back", Command.BACK, 1), PictureListCanvas.this);
			}
			shouldNavigate = false;
			break;
		}
		
		if (shouldNavigate)
		{
			navigate(keyCode);
		}
	}

	protected void keyRepeated(int keyCode)
	{
		// Repeats go straight to navigate, skipping the soft key switch in keyPressed.
		navigate(keyCode);
	}
	
		/**
		 * Inner class for a picture list entry.  
		 */
		protected class PictureEntry
		{
			/** the thumbnail image */
			Image thumbnail;
			/** picture name */
			String title = "";
			/** second line, e.g. the date */
			String subtitle = "";

			/**
			 * Null strings keep the "" defaults, so paint never gets a null title or subtitle.
			 */
			public PictureEntry(Image img, String title, String subtitle)
			{
				thumbnail = img;
				if (title != null)
				{
					this.title = title;
				}
				if (subtitle != null)
				{
					this.subtitle = subtitle;
				}
			}

		}

}
