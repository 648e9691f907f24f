/*
 * Draws a full-width banner with the title string centered in white on a blue fill and a red line
 * along its bottom row. Width follows the parent's width; height is font height plus 2 px above
 * and below, or zero when the title is null.
 */
package com.garnera.j2me.midlets.CalculatorSuite;

import com.motorola.lwt.Component;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Title
    extends Component
{
	private static int Delta_Y = 2;
	private String title = "";
	private Font font = Font.getDefaultFont();
	
	public Title(String title){
		this.title = title;
	}

	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
		}
	}
	
	public Font getFont(){
		return font;
	}
 	
	public int getPreferredWidth(){
		return this.getParent().getWidth();
	}
	 
 	public int getPreferredHeight(){
 		int i_f_title_height = 0;
 		if (title != null) {
 			i_f_title_height = font.getHeight() + (2 * Delta_Y);
 	 	}
 		return i_f_title_height;
	}
	
	
	public void paint(Graphics g){
		 getPreferredWidth();
		 g.setFont(font);
		 g.setColor(ComponentProperty.COMPONENT_BLUE); // Back ground color is BLUE
		 // The fill stops one row short, so the red line owns the last row.
		 g.fillRect(0, 0,  this.getPreferredWidth(), this.getPreferredHeight() - 1);
		 g.setColor(ComponentProperty.COMPONENT_WHITE); // Title color is white
		 // The text top sits at y = 3, one pixel below the top padding.
		 g.drawString(title, this.getPreferredWidth() / 2, (Delta_Y + 1), Graphics.HCENTER | Graphics.TOP);
		 g.setColor(ComponentProperty.COMPONENT_RED);
		 g.drawLine(0, this.getPreferredHeight() - 1, this.getPreferredWidth(),this.getPreferredHeight() - 1);
	}
	
}
