package com.garnera.j2me.midlets.airjal.core;

import javax.microedition.rms.RecordStore;

/**
 * Wrapper for Record Management System access
 *
 */

public class RecordStorage {

  // names and values of the record containers
  public static String SERVER_KEY = "server";
  public static String RESTORE_KEY = "restore";
  public static int SCHEMA_VERSION = 1;
  public static String STATUS_OK = "OK";

  String[] cachedNames = null;

  String[] names;


  /**
   * Opens the store without creating it, so a missing store throws. parse is the record id.
   */
  public byte[] readRecord(String store, int parse) throws Exception {
    RecordStore rs = RecordStore.openRecordStore(store, false);

    byte[] record = rs.getRecord(parse);

    rs.closeRecordStore();
    return record;
  }

  public String [] getNames() {
    return names;
  }

  /**
   * Saves a binary record
   */
  public void writeRecord(String store, int parse, byte[] value) throws Exception {
    // Record ids start at 1. With version 1, an empty store gets the record added, and later
    // writes overwrite it in place.
    RecordStore rs = RecordStore.openRecordStore(store, true);

    // add the record if the store does not hold it yet, else overwrite it
    if(rs.getNumRecords() < parse)
      rs.addRecord(value, 0, value.length);
    else
      rs.setRecord(parse, value, 0, value.length);

    rs.closeRecordStore();
  }
}
