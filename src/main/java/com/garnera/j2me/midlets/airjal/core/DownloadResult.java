package com.garnera.j2me.midlets.airjal.core;

/**
 * This class is used to check the return result of the <code>ContentDownloader</code>.
 *
 * It is a data container for the result of a download. It contains a type
 *and data of the downloaded file.
 */
public class DownloadResult {
  /** Content downloaded is a descriptor or archive written to a file; the data holds the file name*/
  public static int TYPE_DESCRIPTOR = 0;
  /** Content downloaded is an image*/
  public static int TYPE_IMAGE = 1;
  /** Content downloaded is some binary file*/
  public static int TYPE_BINARY = 2;

  private int type = TYPE_BINARY;
  private byte[] data = null;

  /**
   * Only prepares the class with the type and data.
   * @param type  Type of content downloaded.
   * @param data  Data of the downloaded file.
   */
  DownloadResult(int type, byte[] data) {
    this.type = type;
    this.data = data;
  }

  /**
   * Accessor method to retrieve the type of the file downloaded.
   * @return      The type of the file downloaded.
   */
  public int getType() {
    return type;
  }

  /**
   * Accessor method to retrieve the data of the downloaded file.
   * @return     A byte array with the data of the downloaded file.
   */
  public byte[] getData() {
    return data;
  }

  /**
   * Method to print the data of the DownloadResult.
   * @return    A String containing all of the data contained in the DownloadResult.
   */
  public String toString() {
    if (data != null) {
      return new String(data);
    }
    return null;
  }
}
