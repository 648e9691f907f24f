package com.garnera.j2me.midlets.airjal.core;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Singleton which provides caching capabilities to store already downloaded
 * string and image resources.
 * <BR><BR>
 * All images and strings are stored in separate hashtables to avoid any
 * class casting errors. This is a singleton object.
 */
public class ResourceCache {
  private static ResourceCache instance = null;
  private Hashtable stringCache;
  private Hashtable imageCache;
  private int maxStringEntries = 20;
  private int maxImageEntries = 6;

  /**
   * The constructor sets up the hashtables.
   * Can only be called once.
   */
  private ResourceCache() {
    stringCache = new Hashtable();
    imageCache = new Hashtable();
  }

  /**
   * Retrieves a cached image. If the image is not found in the cache, null will
   * be returned.
   *
   * @param uri_ URI corresponding to the resource.
   * @return The cached image or null if no such image exists.
   * @throws ClassCastException  if the cached entry is not an image
   */
  public Image getImage(String uri_) throws ClassCastException {
    return (Image) imageCache.get(uri_);
  }

  /**
   * Retrieves a cached string. If the string is not found in the cache, null will
   * be returned.
   *
   * @param key_ key corresponding to the string.
   * @return The cached string or null if no such string exists.
   * @throws ClassCastException  if the cached entry is not a string
   */
  public String getString(String key_) throws ClassCastException {
    return (String) stringCache.get(key_);
  }

  /**
   * Used to retrieve a reference of the singleton object.
   *
   * @return <code>ResourceCache</code> instance
   */
  public static ResourceCache getInstance()
  {
    if (instance == null) {
      instance = new ResourceCache();
    }
    return instance;
  }

  /**
   * Adds an image to the cache. The max size of the image
   * cache is specified by the maxImageEntries value. If an attempt to put something
   * into a full cache is made, the cache is cleared.
   *
   * @param uri_ URI corresponding to the resource.
   * @param image_ Image
   */
  public void putImage(String uri_, Image image_)
  {
    // check for validity
   if (uri_ == null || image_ == null) {
      return;
    }
    if (imageCache.size() >= maxImageEntries) {
      imageCache.clear();
    }
    imageCache.put(uri_, image_);
  }

  /**
   * Adds a string to the cache. The max size of the string cache is specified
   * by the maxStringEntries value. If an attempt to put something
   * into a full cache is made, the cache is cleared.
   *
   * @param key_ key corresponding to the string.
   * @param string_ String
   */
  public void putString(String key_, String string_)
  {
    // check for validity
    if (key_ == null || string_ == null) {
      return;
    }
    // if Cache too many entries, empty it out.
    if (stringCache.size() >= maxStringEntries) {
      stringCache.clear();
    }
    stringCache.put(key_, string_);
  }
}
