package com.garnera.j2me.midlets.horse;

import javax.microedition.lcdui.Image;

/**
 * The pet's pictures: its poses, the grass, the hurdle, the hit, the race course drawn behind the
 * race and the pet's mood bubbles, loaded from the PNGs beside this class. A picture that cannot
 * be loaded stays null, and the paint that draws it skips it.
 */
class Img {
	static Image imghorse1 = load("imghorse1");

	static Image imghorse2 = load("imghorse2");

	static Image imghorse3 = load("imghorse3");

	static Image imghorse4 = load("imghorse4");

	static Image imghorse5 = load("imghorse5");

	static Image imghorse6 = load("imghorse6");

	static Image imghorse7 = load("imghorse7");

	static Image imghorse9 = load("imghorse9");

	static Image imghorse10 = load("imghorse10");

	static Image imggrass1 = load("imggrass1");

	static Image imgblock1 = load("imgblock1");

	static Image imghorsehit = load("imghorsehit");

	static Image imgracecourse = load("imgracecourse");

	static Image imghappy = load("imghappy");

	static Image imgclose = load("imgclose");

	static Image imgopen = load("imgopen");

	static Image imgtired = load("imgtired");

	static Image imgshout = load("imgshout");

	static Image load(String name) {
		try {
			return Image.createImage("/com/garnera/j2me/midlets/horse/" + name + ".png");
		} catch (Exception e) {
			System.out.println("Error: " + name + " " + e.getMessage());
			return null;
		}
	}
}
