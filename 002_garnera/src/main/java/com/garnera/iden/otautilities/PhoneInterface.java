package com.garnera.iden.otautilities;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Information about the phone.
 */
public class PhoneInterface {

    private PhoneInterface() {
    }

    /**
     * Returns the free space of the phone's data file system in KB, or 0 when it can't be read.
     */
    public static int getFreeDataSpace() {
        try {
            FileConnection root = (FileConnection) Connector.open("file:///c/");
            try {
                return (int) Math.min(root.availableSize() / 1024, Integer.MAX_VALUE);
            } finally {
                root.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
