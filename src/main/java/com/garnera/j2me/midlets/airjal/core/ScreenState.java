package com.garnera.j2me.midlets.airjal.core;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

/**
 * A wheelbarrow for transporting UI Screens and their parse command tables
 * around the guts of the midlet
 *
 */

public class ScreenState {

  private Displayable screen;
  private Hashtable commands;

  /**
   * Pairs a screen with the table mapping labels or list positions to targets. Either may be null.
   */
  ScreenState(Displayable scr, Hashtable commands) {
    screen = scr;
    this.commands = commands;
  }

  Displayable getScreen() {
    return screen;
  }

  Hashtable getCommands() {
    return commands;
  }
}
