/*
 * Paints a bar as wide as its parent, with the result string centered on a colored, black-bordered
 * background; setResult swaps the text and repaints.
 */
package com.garnera.j2me.midlets.CalculatorSuite;

import com.motorola.lwt.Component;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ResultField
    extends Component
{
	private static int Delta_Y = 2; 
	private String result = "";
	private Font font = Font.getDefaultFont();
	
	public ResultField(String result){
		this.result = result;
	}
 
	
	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
		}
	}
	
	public Font getFont(){
		return font;
	}
	
	public void setResult(String result){
		this.result = result;
		repaint();
	}
 	
	public int getPreferredWidth(){
		// Follows the parent's width, so a parent must be attached before layout or painting.
		return this.getParent().getWidth();
	}
	public int getResultWidth(){ 
		// 13 px narrower than the bar.
		return this.getPreferredWidth() - 13;
	}
							 
	public int getPreferredHeight(){
		int i_f_result_height = 0;
		if (result != null) {
			// Font height plus 3 px above and below; a null result gives zero height.
			i_f_result_height = font.getHeight() + (2 * (Delta_Y + 1));
		}
			return i_f_result_height;
	}
	
	
	public void paint(Graphics g){
		 g.setFont(font);
		 g.setColor(ComponentProperty.COMPONENT_OCEAN_BLUE); // Back ground Ocean Blue
		 // Inset 5 px left and 2 px top. The border is one pixel smaller than the fill because
		 // drawRect covers width+1 by height+1 pixels.
		 g.fillRect(5, 2, this.getPreferredWidth() - 10, this.getPreferredHeight() - 3);
		 g.setColor(ComponentProperty.COMPONENT_BLACK); // Black border
		 g.drawRect(5, 2, this.getPreferredWidth() - 11, this.getPreferredHeight() - 4);
		 g.setColor(ComponentProperty.COMPONENT_BLACK); // Result text color is black
		 // The text top sits at 5 px, 3 px inside the border.
		 g.drawString(result, this.getPreferredWidth() / 2, (Delta_Y + 3), Graphics.HCENTER | Graphics.TOP);
	}
}
