package com.garnera.j2me.midlets.PictureEditor;

import com.garnera.iden.mrm.MediaResource;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class MessageCanvas extends Canvas
{
	String heading, message, detail, fileName;
	Timer timer;
	TimerTask timeoutTask;
	CommandListener commandListener;
	boolean timedOut = false;
	MediaResource mediaResource;
	/**
	 * Passing this to startTimeout shows the "Press OK" footer and arms no timer, so only the OK
	 * key dismisses the screen.
	 */
	static int keyWaitValue = -1;
	String footer = " ";
	
	public MessageCanvas()
	{
		super();
	}
	
	public MessageCanvas(String heading, String message, String fileName)
	{
		super();
		this.heading = heading;
		this.message = message;
		this.fileName = fileName;
		detail = null;
	}
	
	/**
	 * Here the third string becomes detail, while the constructor's becomes fileName. A non-null
	 * detail hides fileName.
	 */
	public void setText(String heading, String message, String detail)
	{
		this.heading = heading;
		this.message = message;
		this.detail = detail;
	}
	
	/**
	 * heading and message must be set before painting, because the no-argument constructor leaves
	 * them null.
	 */
	public void paint(Graphics g)
	{
		g.setColor(129, 115, 88);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(255, 255, 255);
		
		g.drawString(heading, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
		
		if (detail == null)
		{
			//Print the file name (trim if necessary) and the message
			if (fileName != null)
			{
				//Trim it
				if (fileName.length() > 10)
				{
					g.drawString(fileName.substring(0, 11) + "...", 
							getWidth() / 2, getHeight() / 2 + g.getFont().getHeight(),
							Graphics.HCENTER | Graphics.BASELINE);	
				}
				else
				{
					g.drawString(fileName, 
							getWidth() / 2, getHeight() / 2 + g.getFont().getHeight(),
							Graphics.HCENTER | Graphics.BASELINE);				
				}				
				g.drawString(message, getWidth() / 2, getHeight() / 2 + 2 * g.getFont().getHeight(),
						Graphics.HCENTER | Graphics.BASELINE);					
			}
			else
			{
				
			//No Filename - just print message (hopefully it fits)
			g.drawString(message, getWidth() / 2, getHeight() / 2 + g.getFont().getHeight(),
					Graphics.HCENTER | Graphics.BASELINE);				
			}
		}
		else 
		{
			//There is a detail string to print below the heading and message
			g.drawString(heading, getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.BASELINE);
			
			g.drawString(message, getWidth() / 2, getHeight() / 2 + g.getFont().getHeight(),
					Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(detail, getWidth() / 2, getHeight() / 2 + 2 * g.getFont().getHeight(),
					Graphics.HCENTER | Graphics.BASELINE);
		}
		g.drawString(footer, getWidth() / 2, getHeight() / 2 + 5 * g.getFont().getHeight(), Graphics.HCENTER | Graphics.BASELINE);
	}
	
	public void setCommandListener(CommandListener c)
	{
		// Stored here only. The Canvas-level listener is never set.
		commandListener = c;
	}
	
	public void setMediaResource(MediaResource m)
	{
		mediaResource = m;
	}
	
	/**
	 * Zero or any other negative value does nothing and leaves the previous footer in place.
	 */
	public void startTimeout(int milliseconds)
	{
		if (milliseconds == keyWaitValue)
		{
			footer = Strings.pressOk;
		}
		else if (milliseconds > 0)
		{
			footer = " ";
			timedOut = false;
			// An earlier timeout is dropped, and each timer ends its thread once it has fired.
			Timer old = timer;
			if (old != null)
			{
				old.cancel();
			}
			final Timer t = new Timer();
			timer = t;
			timeoutTask = new TimerTask()
			{
				public void run()
				{
					t.cancel();
					timer = null;
					// Runs on the Timer thread. The listener gets a null command and null
					// displayable, here and from the OK key alike.
					if (commandListener != null)
					{
						//Notify the listener with a null command
						commandListener.commandAction(null, null);
						timedOut = true;
					}
				}
			};
			t.schedule(timeoutTask, milliseconds);
		}
	}
	
	protected void keyPressed(int key)
	{
		// OK soft key
		if (key == -23)
		{
			// OK cancels a pending timer, so the listener is called once.
			Timer t = timer;
			if (t != null)
			{
				t.cancel();
			}
			if (commandListener != null)
			{
				commandListener.commandAction(null, null);
				timedOut = true;
			}
		}
	}
}
