package com.garnera.j2me.midlets.horse;

import javax.microedition.lcdui.Image;

/** The race course drawn behind the race. */
class Imgtwo {
	static Image imgracecourse = Img.load("imgracecourse");
}
