package com.garnera.j2me.midlets.airjal.core;

import com.garnera.iden.otautilities.FDIFile;
import com.garnera.iden.otautilities.PhoneInterface;
import com.garnera.j2me.midlets.airjal.ui.ProgressScreen;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Class for downloading content and reading it into a buffer. It will either return an
 * image (specified by the image/* content type), or some data, otherwise it
 * writes to an FDIFile and only returns if successful.
 */
public class ContentDownloader {
  private static ContentDownloader instance = null;
  private Messages messages = null;
  private String userAgent = null;
  private String tagPrefix = null;
  private Connection connection = null;
  private InputStream inputStream = null;
  private boolean cancelled = false;
  private static final int MAX_RETRIES = 3;

  /**
   * Sets data members.
   */
  private ContentDownloader(String userAgent_, String tagPrefix_) {
    userAgent = userAgent_;
    tagPrefix = tagPrefix_;
    messages = Messages.getInstance();
  }

  /**
   * This method is used to cancel the download asynchronously.
   */
  public void setCancelled(boolean cancel_) {
    try {
      // used to set the boolean and close the Stream and Http connection.
      cancelled = cancel_;
      if (cancelled) {
        if (inputStream != null) {
          inputStream.close();
        }
        if (connection != null) {
          connection.close();
        }
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * This is a utility method to encode an URL string.
   * @param url       An unencoded URL string.
   * @return          An URL string with escapes for the following characters:
   *                  [space] # % ' &lt; &gt; [ \ ] ^ { | } ~ (% only where no %XX escape
   *                  begins)
   */
  public String encodeUrl(String url) {
    StringBuffer encodedUrl = new StringBuffer();
    char[] urlChars = url.toCharArray();
    for (int i = 0; i < urlChars.length; i++) {
      switch (urlChars[i]) {
        case ' ':
          encodedUrl = encodedUrl.append("%20"); // space
          break;
        case '#':
          encodedUrl = encodedUrl.append("%23"); // #
          break;
        case '%':
          // a %XX escape, such as an encoded form value holds, is kept; a bare % is escaped
          if (i + 2 < urlChars.length && Character.digit(urlChars[i + 1], 16) >= 0
              && Character.digit(urlChars[i + 2], 16) >= 0) encodedUrl = encodedUrl.append('%');
          else encodedUrl = encodedUrl.append("%25"); // %
          break;
        case '<':
          encodedUrl = encodedUrl.append("%3C"); // <
          break;
        case '[':
          encodedUrl = encodedUrl.append("%5B"); // [
          break;
        case ']':
          encodedUrl = encodedUrl.append("%5D"); // ]
          break;
        case '^':
          encodedUrl = encodedUrl.append("%5E"); // ^
          break;
        case '{':
          encodedUrl = encodedUrl.append("%7B"); // {
          break;
        case '|':
          encodedUrl = encodedUrl.append("%7C"); // |
          break;
        case '}':
          encodedUrl = encodedUrl.append("%7D"); // }
          break;
        case '~':
          encodedUrl = encodedUrl.append("%7E"); // ~
          break;
        case '>':
          encodedUrl = encodedUrl.append("%3E"); // >
          break;
        case '\\':
          encodedUrl = encodedUrl.append("%5C"); // \
          break;
        case '\'':
          encodedUrl = encodedUrl.append("%27"); // '
          break;
        default:
          encodedUrl = encodedUrl.append(urlChars[i]); // everything else.
      }
    }
    return encodedUrl.toString();
  }

  /**
   * Encodes a form value for a URL query: each byte of its UTF-8 form other than a letter, a
   * digit or - _ . * becomes %XX, so a space, &amp;, = or + stays part of the value.
   */
  public String encodeValue(String value) throws IOException {
    StringBuffer encoded = new StringBuffer();
    byte[] bytes = value.getBytes("UTF-8");
    for (int i = 0; i < bytes.length; i++) {
      int b = bytes[i] & 0xFF;
      if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
          || "-_.*".indexOf(b) >= 0)
        encoded.append((char) b);
      else
        encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4))
            .append("0123456789ABCDEF".charAt(b & 15));
    }
    return encoded.toString();
  }

  /**
   * This is an internal utility function used by the <code>download()</code> method. It handles
   * reading a specific length of data out of the input stream.
   * @param stream Input Stream used to download.
   * @param length Expected number of bytes to read.
   */
  private byte[] readBytes(InputStream stream, int length) throws Exception {
    // first write data into a byte array.
    int totalRead = 0;
    int read = 0;
    byte[] data = new byte[length];
    while (totalRead < length && read != -1 && !cancelled) {
      read = stream.read(data, totalRead, length - totalRead);
      if (read != -1)
        totalRead += read;
    }
    return data;
  }

  /**
   * This is an internal method used to open the HttpConnection stream and set proper attributes.
   */
  private HttpConnection openConnection(String url)
    throws Exception {
    HttpConnection connection =
        (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
    connection.setRequestMethod("GET");
    connection.setRequestProperty("User-Agent", userAgent);
    connection.setRequestProperty("User-Tag", tagPrefix + PhoneInterface.getFreeDataSpace() +
                                  "," + PhoneInterface.getFreeProgramSpace());
    return connection;
  }

  /**
   * Creates the singleton instance and initializes with the User Agent string
   * to be sent on any GET request.
   * @param userAgent_    the user agent string.
   */
  protected static ContentDownloader getInstance(String userAgent_, String tagPrefix_)
  {
    if (instance == null) {
      instance = new ContentDownloader(userAgent_, tagPrefix_);
    }
    return instance;
  }

  /**
   * Downloads the given URI into a result object. If the content is a descriptor or
   * archive, it is written into a FDIFile named by the Content-Name header, otherwise,
   * the data is put into a byte array and included in the DownloadResult object.
   * The type of the returned data is listed in the DownloadResult object.
   *
   * The method returns if a successful download occurs otherwise it throws an exception.
   * @param urlIn The URL location of the file.
   * @param progressIndicater The progress indicator screen.
   * @return The result of the download.
   */
  public synchronized DownloadResult download(String urlIn, ProgressScreen progressIndicater)
    throws Exception {

    // Number of retries to attempt.
    int retryCount = 0;
    HttpConnection localConnection = null;
    InputStream localInputStream = null;

    cancelled = false;

    // Loop to allow for automatic retries.
    // Only benefits for network connectivity.
    while (true) {
      try {
        String url = encodeUrl(urlIn);
        if (progressIndicater == null) {
          progressIndicater = new ProgressScreen(messages.getString(11));
        }

        progressIndicater.setIconOnRight(true);
        if (cancelled) {
          return null;
        }
        connection = localConnection = openConnection(url);

        if(url.toUpperCase().startsWith("HTTPS"))
          progressIndicater.setShowLock(true);
        // open the stream
        if (cancelled) {
          return null;
        }
        progressIndicater.setMessage(messages.getString(16));
        localInputStream = inputStream = localConnection.openInputStream();
        int length = (int) localConnection.getLength();
        String type = localConnection.getType();

        // if the connection reports it's length to be <= 0, assume an error.
        if (length <= 0) {
          throw new Exception(messages.getString(17));
        }

        progressIndicater.setIconOnRight(false);

        progressIndicater.setMessage(messages.getString(20));
        if (cancelled) {
          return null;
        }
        // If it is a downloadable descriptor, then download it, do not return data

        if (type.startsWith("text/vnd.sun.j2me.app-descriptor") ||
            type.startsWith("application/java-archive")) {
          String name = localConnection.getHeaderField("Content-Name");
          if (length == writeStream(name, localInputStream, length, progressIndicater)) {
            return new DownloadResult(DownloadResult.TYPE_DESCRIPTOR, name.getBytes());
          }
          throw new Exception(messages.getString(19));
        }
        else {
          // read the data from the stream into a stream
          if (cancelled) {
            return null;
          }
          // the whole content is held in memory, so it has to fit in what is free
          System.gc();
          if (length > Runtime.getRuntime().freeMemory()) {
            throw new Exception(messages.getString(19));
          }
          byte[] data = readBytes(localInputStream, length);
          if (cancelled) {
            return null;
          }
          if (type.startsWith("image/")) {
            return new DownloadResult(DownloadResult.TYPE_IMAGE, data);
          }
          else {
            if (cancelled) {
              return null;
            }
            return new DownloadResult(DownloadResult.TYPE_BINARY, data);
          }
        }
      }
      catch (Exception e) {
        // Stop the progress indicator animation.
        progressIndicater.stopAnimation();
        if (!cancelled){
          if(e instanceof IOException){
            if (retryCount >= MAX_RETRIES) {
              progressIndicater.setMessage(messages.getString(25));//connection failed
            }
            else {
              retryCount++;
              Thread.sleep(5000);
              continue;
            }
          }

         if(e instanceof SecurityException){
            progressIndicater.setMessage(messages.getString(26));//security error
          }

        }
        // Pause before killing the progress screen.
        Thread.sleep(5000);
        if (cancelled) {
          return null;
        }
        else {
          throw e;
        }
      }
      finally {
        if (localConnection != null) {
          localConnection.close();
        }
        if (localInputStream != null) {
          localInputStream.close();
        }
        notify();
      }
    }
  }

  /**
   * Method which writes the given input stream to the given file name.
   */
  private int writeStream(String path, InputStream stream, int length, ProgressScreen progressIndicater)
    throws Exception {

    int totalWritten = 0;
    FDIFile file = null;
    try {
      if(path.length() < 1 || path.length() > 16)
        throw new Exception(messages.getString(19));
      file = new FDIFile(path);

      int read = 0;
      int ceil = 0;
      System.gc();

      int floor = (int)Runtime.getRuntime().freeMemory() / 2;
      if(floor > (length / 16) ) //no point in reading out a ton of bytes at first if we know we don't need to
        floor = (length / 16) + 1;

      // size only feeds the progress estimate; the buffer keeps its first size
      int size = floor;

      byte[] data = new byte[size];
      int count = 1;
      // a short read is not the end of the data: only -1 is
      while((read = stream.read(data)) > 0 && !cancelled){
        totalWritten += read == data.length ? file.write(data) : file.writeBytes(data, 0, read);

        ceil = 0;
        progressIndicater.setMessage(
          new StringBuffer(String.valueOf((totalWritten*100)/(length+(size+ceil)))).append("% ").
          append(messages.getString(22)).toString());
        count++;
        size = size + size/count;
      }


      ceil = size/2;
      progressIndicater.setMessage(new StringBuffer(String.valueOf((totalWritten*100)/(length+(ceil)))).append("% ").
          append(messages.getString(22)).toString());

    if(read >= 0 && !cancelled)
      totalWritten += file.writeBytes(data, 0, read);

    progressIndicater.setMessage(
                       new StringBuffer(String.valueOf((totalWritten*100)/length)).append("% ").
                       append(messages.getString(22)).toString());
    } finally {
      if (file != null) {
        file.close();
      }
    }
    return totalWritten;
  }
}
