package com.garnera.iden.mrm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A file of the phone's Media Center, and what Media Center knows of it, read with getValue.
 */
public class MediaResource {

    /** The file path, without "file://" (String) */
    public static final int PATH = 100;
    /** The type; 5 is a picture (Integer) */
    public static final int TYPE = 102;
    /** The friendly name shown to the user (String) */
    public static final int FRIENDLY_NAME = 104;
    /** The size in bytes (Integer) */
    public static final int SIZE = 105;
    /** True when the file may not be deleted (Boolean) */
    public static final int PROTECTED = 121;
    /** True for a temporary file (Boolean) */
    public static final int TEMPORARY = 122;
    /** The generic ID, set when Media Center holds the file (Integer) */
    public static final int GENERIC_ID = 11108;

    /** The picture type */
    public static final int TYPE_PICTURE = 5;

    Hashtable values = new Hashtable();

    MediaResource() {
    }

    /**
     * A resource for a file in the root of the file system, given to
     * ResourceManager.addResource.
     */
    public MediaResource(String fileName, String friendlyName, int type, boolean temporary) {
        values.put(new Integer(PATH), "/./" + fileName);
        values.put(new Integer(FRIENDLY_NAME), friendlyName);
        values.put(new Integer(TYPE), new Integer(type));
        values.put(new Integer(TEMPORARY), new Boolean(temporary));
        values.put(new Integer(PROTECTED), Boolean.FALSE);
    }

    /**
     * Returns the value under that key, or null.
     */
    public Object getValue(int key) {
        return values.get(new Integer(key));
    }

    void setValue(int key, Object value) {
        values.put(new Integer(key), value);
    }

    /**
     * Returns the whole file.
     */
    public byte[] getData() throws IOException {
        FileConnection fc = (FileConnection) Connector.open("file://" + getValue(PATH), Connector.READ);
        try {
            InputStream in = fc.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            fc.close();
        }
    }
}
