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
  public static int RECORD_ID = 1;
  public static String STATUS_OK = "OK";

  String[] cachedNames = null;

  String[] names;


  /**
   * Opens the store without creating it, so a missing store throws.
   */
  public byte[] readRecord(String store, int recordId) throws Exception {
    RecordStore rs = RecordStore.openRecordStore(store, false);

    byte[] record = rs.getRecord(recordId);

    rs.closeRecordStore();
    return record;
  }

  public String [] getNames() {
    return names;
  }

  /**
   * Saves a binary record
   */
  public void writeRecord(String store, int recordId, byte[] value) throws Exception {
    // Record ids start at 1. With record id 1, an empty store gets the record added, and later
    // writes overwrite it in place.
    RecordStore rs = RecordStore.openRecordStore(store, true);

    // add the record if the store does not hold it yet, else overwrite it
    if(rs.getNumRecords() < recordId)
      rs.addRecord(value, 0, value.length);
    else
      rs.setRecord(recordId, value, 0, value.length);

    rs.closeRecordStore();
  }
}
