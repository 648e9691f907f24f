/*
 * Draws a function graph and a row of four buttons on a canvas, reading the bounds, step and y
 * values from the CommandTest object held in ptr. paint plots the curve over [von, bis], adds axis
 * ticks and, in edit mode, the edit overlay, then calls draw_button_line. keyPressed moves the
 * button selection, zooms, or changes coefficients, then requests a repaint. ptr must be set
 * before the first paint, since paint and comp_x dereference it. The shared fields i, xd and y0
 * carry positions from paint into draw_button_line.
 */
package com.garnera.j2me.midlets.commandtest;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class GraphCanvas extends Canvas{

final int
	    DX0 = 5,
	    DY0 = 22,
	    DXL = 20,
        DXB = 50,
        DYB = 20,
		NBUTT = 4,
		GLINMAX = 3;
	boolean
		bRedraw ,
		bEdit = false,
		bZoom = false;
	Graphics gg;

	String
		s,
	    s2,
		sFunc[],
		buttonLabels[] = {"zoom...","Auto","Edit","Back"};

	int
	    nGenLines = 0,
	    nUmbr[],
	    nTSel = 0,
	    lineButtons = 2,
	    nLines = 1,
	    nSel = 3,
	    dx,dy,
  	    i, j2, stp,x1,y0,dx2,xd, nt, xo, yo;

		double
	    	vo, vo2,x0,ymem,re,j,dyh,
	    	yd1,yd2,ste;
	 CommandTest ptr;

	public GraphCanvas()
	{
		super();
	       sFunc = new String[GLINMAX ];
	       nUmbr = new int[GLINMAX];
	       bRedraw = true;
	}

	int comp_x(double x)
	{
	// Maps x to a pixel column: the x range is scaled so |von| spans half the width, with 0 at the
	// centre. Example: dx=200, von=-10, x=5 gives 100*5/10+100 = 150.
	return (int) (dx/2. * x/Math.abs(ptr.von) ) + dx/2;
	}

	void EditScreen(Graphics g)
	{
		g.setColor(255);
		s2 = ptr.funcOut(0,1,true);

		for(i = 0; i < nGenLines - 1;i++)
			g.drawString("" + sFunc[i],0, 10+ i*DYB ,20);
		g.drawString("" + s2,0, 10+ i*DYB ,20);
		yo = DY0; g.setColor(0);
		dx2 = 10 * DYB;
		g.drawLine( DX0, yo, DX0 + dx2 + 9,yo);
		// The cursor underline starts on the first row; each nUmbr entry that nTSel exceeds moves
		// it one row down and rebases the column. Example: nUmbr[0]=4, nTSel=6 gives xo =
		// 5+(6-4-1)*20 = 25.
		xo = DX0 + nTSel  * DYB;
		for(i = 0; i < nGenLines - 1;i++)
			if(nTSel > nUmbr[i])
			{
				yo+= DYB;
				xo = DX0 + (nTSel - nUmbr[i] - 1) * DYB ;
				g.drawLine( DX0,yo,DX0 + dx2 + 9,yo);
			}
		g.setColor(255);
		g.drawLine(xo ,yo,xo + 19,yo);
	}

	public void paint(Graphics g)
	{  gg = g;
	   dy = getHeight();
	   dx = getWidth();
	   vo = ptr.von;
	   vo2 = Math.abs(vo);
	   // Cleared so that draw_button_line recomputes lineButtons from the current width.
	   lineButtonsSet = false;
	   if(bRedraw)
	   {
		   cls(); g.setColor(0xffffff);
		   // Equal bounds give no range to plot, so a message is shown instead.
		   if( Math.abs(vo - ptr.bis) > 0)
		   {
		   ste = ptr.step / 10.;
		   ymem = ptr.compute_y_value(ptr.von,0);
		   dyh = dy / 2.;
		   // Samples at a tenth of ptr.step and joins each sample to the previous one; y is scaled
		   // by half the height over |von|.
		   for(j = vo ; j < ptr.bis;  j += ste)
		   {
			   re = ptr.compute_y_value(j,0);
			   if (j > vo)
			   {x0 = j - ste;
		        yd1  = dyh * ptr.compute_y_value(x0,0)  / vo2;
		        yd2  = dyh * ptr.compute_y_value(j,0) / vo2;
		        // Segments whose endpoints lie a screen height or more from the axis are skipped.
		        if ( (Math.abs(yd1) < dy) && (Math.abs(yd2) < dy))
			      g.drawLine(comp_x(x0),dy/2 - (int)(yd1),comp_x(j),dy/2 - (int) (yd2));
	           }
		   ymem = re;
		   }
		  g.setColor(0xafafaf); nt = 0;
		 stp = 1;
		 // Tick spacing grows with the range: von=-20 gives stp=4.
		 if(vo2 > 9) stp = (int) (vo2 / 5.);
		 for( j2 =(int) vo; j2 <= (int) (ptr.bis ); j2+= stp   )
		         {
			      if(j2 != 0)  {
			    	  x1  = (int) ( j2 / vo * dx / 2) ;
			    	  // nt toggles 0/1, so x-axis labels appear on every other tick.
			    	  if( nt == 0) {
					      xd = dx/2 - x1;
					      g.drawLine(xd,  dy/2 - 5, xd , dy/2 + 5);
					      g.drawString("" + j2 , xd,dy/2 +7,20);
			    	  }
			    	   // The same value is also marked on the vertical axis.
			    	   xd = dy/2 + (int) ( j2 / vo * dy / 2) ;
					   g.drawLine(dx/2 - 5 , xd,dx/2 + 5, xd);
					   g.drawString("" + j2 , dx/2 +7,xd - 2,20);
					   nt++;
					   if(nt > 1) nt = 0;
					  }
				    }
      g.drawLine(0,dy/2,dx,dy/2); g.drawLine(dx/2,0,dx/2,dy);
	}
     else {g.drawString("you've defined illegal",20,20,20);
	      g.drawString("drawing boundaries :",  20,40,20);
	      g.drawString("" + ptr.von + " ; " + ptr.bis , 20,60,20);}
    }
	   if (bEdit) EditScreen(g);
	   xd = 10;
	   if (dx > 220) nLines = 1;
	   else nLines = 1 + 220 / dx ;
	   y0 = dy - ( nLines * DYB) ;
	   draw_button_line(g);
	}

void draw_button_line(Graphics g)
	{
		if(bZoom)
	        {
				g.setColor(255);
				g.drawString("[use CURSOR keys",xd + 2 , y0 -30,20);
				g.drawString("to zoom in and out]",xd + 2 , y0 -15,20);
			}

		for( i = 0; i < NBUTT; i++)
		{
			if(nSel == i) g.setColor(65280);
			else g.setColor(0xff0000);
			if( (i == 2) && bEdit) s = "show";
			else if( i == 0 && bZoom) s = "back";
			        else s = buttonLabels[i];

			// In edit or zoom mode only that mode's exit button is drawn, but xd still advances,
			// so button positions stay fixed.
			if( ( (!bEdit) && (!bZoom) ) || ( (i==2) && bEdit) || (i == 0 && bZoom) )
			{
			g.drawString( s, xd + 2, y0  +2, 20);
			g.drawRect( xd,y0,DXB,DYB - 2);
			}
			xd += DXB + 5;
			// wrap buttons onto the next line; remember how many fit on one line
			if( xd + DXB > dx)
			{   if(!lineButtonsSet)
				{
				// lineButtons holds the button count of the first row. lineButtonsSet is cleared in
				// every paint so lineButtons is recomputed.
				lineButtons = i + 1; lineButtonsSet = true;
				}
				xd = 10; y0 += DYB;
			}
		}
	}

boolean lineButtonsSet = false;


public void cls()
{   gg.setColor(0);
	gg.fillRect(0,0,dx,dy);
}

 /**
  * Sets symmetric bounds of plus or minus the largest absolute y in [von, bis], sampled at the
  * plotting step, with a floor of 0.01.
  */
 void AutoZoom()
 {  double
		 ma = ptr.compute_y_value(ptr.von,0),
	     mi = ma,
	     maMaxMin;
	 double x = ptr.von;
	 while (x < ptr.bis )
	 {double y = ptr.compute_y_value(x,0);
	  if(y > ma) ma = y;
	  if(y < mi) mi = y;
	  x += ptr.step / 10.;
	 }
	 ma = Math.abs(ma); mi = Math.abs(mi);

	 if(mi > ma) maMaxMin = mi;
	 	else maMaxMin = ma;

	 if(maMaxMin > 0.01 )
	 {ptr.von =  - maMaxMin; ptr.bis = maMaxMin;}
	 else {ptr.von = -0.01; ptr.bis = 0.01;}
	 bRedraw = true; repaint();
 }

 void doZoom(double rRatio)
 {
	 // A ratio of 2 widens the range (zoom out), and 1/2 narrows it.
	 ptr.von *= rRatio;
	 ptr.bis *= rRatio;
	 bRedraw = true; repaint();
 }

 public void keyPressed(int keyCode)
	{   int state = 0;
	 // If getGameAction throws, state stays 0 and no branch below matches.
	 try {state =getGameAction(keyCode);}
	 catch(Exception e) {}

	 if(state == Canvas.LEFT)
	 {
	 // bRedraw=false makes paint skip clearing and plotting, so only the buttons are redrawn over
	 // the old screen.
	 if(!bEdit)
	 {  if(bZoom) doZoom(1. / 2.);
	    else
		if (nSel > 0 ) {nSel--;bRedraw = false;}
	 }
	 else if( nTSel > 0) nTSel--;

	 repaint();
	 }
	 else if(state == Canvas.RIGHT)
	 {
	 if(!bEdit)
	 {  if(bZoom) doZoom(2);
	    else
		if (nSel < NBUTT - 1) {nSel++;bRedraw = false;}
	 }
	 else if( nTSel < (10  - 1) ) nTSel++;

	 repaint();
	 }
	 else if(state == Canvas.UP)
	 {   if(!bEdit)
	 	{  if(bZoom) this.doZoom(1. / 2.);
	 	   else
	 	   if (nLines > 1) {if(nSel > lineButtons - 1){nSel = nSel - lineButtons;bRedraw = false;}}
	 	}
          else
	       {ptr.vf[0][nTSel] += 1;
	      // Edit mode changes coefficient vf[0][nTSel], so the whole graph must be replotted.
	      bRedraw = true;}

		repaint();}
	 else if(state == Canvas.DOWN)
	 {    if(!bEdit)
	 	{  if(bZoom) doZoom(2);
	 	   else
		 if (nLines > 1) {if(nSel < (NBUTT - lineButtons)) {nSel += lineButtons;bRedraw = false;}}
	 	}
	 	else {ptr.vf[0][nTSel] -= 1.;
	      bRedraw = true;}
	 	repaint();
	}
	 else if( state ==Canvas.FIRE )
	     { if(nSel == 0)
	     	 {bZoom = ! bZoom;
	     	  // Toggling zoom mode changes which buttons are shown, so a full redraw is needed.
	     	  bRedraw = true; repaint();}
		    else if(nSel == 1)
		    	AutoZoom();
		    else if(nSel == 2)
			   {bEdit = ! bEdit;
		        bRedraw = true; repaint();
			    }
		    else if(nSel == 3) ptr.mainMenu();
	     }

 }
}
