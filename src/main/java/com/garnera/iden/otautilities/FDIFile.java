package com.garnera.iden.otautilities;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A file on the phone's flash file system (FDI). Here the flash is the host's
 * JSR-75 file system root that the suite's other files use, <code>file:///./</code>.
 */
public class FDIFile {

    /** The flash file system root. */
    static final String ROOT = "file:///./";

    private FileConnection connection;
    private OutputStream out;

    /**
     * Opens the named file for writing, created empty.
     *
     * @param name
     *            File name on the flash
     * @throws IOException
     *             If the file cannot be created
     */
    public FDIFile(String name) throws IOException {
        connection = (FileConnection) Connector.open(ROOT + name, Connector.READ_WRITE);
        if (connection.exists()) {
            connection.truncate(0);
        } else {
            connection.create();
        }
        out = connection.openOutputStream();
    }

    /**
     * Appends the whole array to the file.
     *
     * @return the number of bytes written
     */
    public int write(byte[] data) throws IOException {
        return writeBytes(data, 0, data.length);
    }

    /**
     * Appends len bytes of the array from off to the file.
     *
     * @return the number of bytes written
     */
    public int writeBytes(byte[] data, int off, int len) throws IOException {
        out.write(data, off, len);
        return len;
    }

    /**
     * Closes the file.
     */
    public void close() throws IOException {
        try {
            out.close();
        } finally {
            connection.close();
        }
    }

    /**
     * Deletes the named file from the flash.
     *
     * @return true if the file was there and is deleted
     */
    public static boolean removeFile(String name) {
        try {
            FileConnection file = (FileConnection) Connector.open(ROOT + name, Connector.READ_WRITE);
            try {
                if (!file.exists()) {
                    return false;
                }
                file.delete();
                return true;
            } finally {
                file.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
