package com.garnera.j2me.midlets.airjal.core;

/**
 * A tuple holding a name and a value
 *
 */
public class NamePair {

  private String name;
  private String value;

  /**
   * Both values are set only here and cannot change afterwards.
   */
  NamePair(String n, String v) {
    name = n;
    value = v;
  }

  String getName() { return name; }
  String getValue() { return value; }
}
