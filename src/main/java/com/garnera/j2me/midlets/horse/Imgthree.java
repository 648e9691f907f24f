package com.garnera.j2me.midlets.horse;

import javax.microedition.lcdui.Image;

/** The pet's mood bubbles. */
class Imgthree {
	static Image imghappy = Img.load("imghappy");

	static Image imgclose = Img.load("imgclose");

	static Image imgopen = Img.load("imgopen");

	static Image imgtired = Img.load("imgtired");

	static Image imgshout = Img.load("imgshout");
}
