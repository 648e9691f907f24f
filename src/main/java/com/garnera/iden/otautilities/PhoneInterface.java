package com.garnera.iden.otautilities;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Questions to the handset and notices to its application manager. All members
 * are static.
 * <p>
 * On this host the free space is that of the JSR-75 file system root that holds
 * the flash files ({@link FDIFile}). What only the phone itself knows is a plain
 * stand-in: the packet data service and the Mobile IP registration are on unless
 * the system property <code>iden.packetdata</code> or <code>iden.mip</code> is
 * "off"; the identity fields are fixed values; and the application manager that
 * {@link #notifyJAM(String)} tells of a new descriptor is not there, so the
 * notice only checks that the descriptor is on the flash.
 */
public class PhoneInterface {

    /**
     * Not instantiable; all members are static.
     */
    private PhoneInterface() {
    }

    /**
     * @return free bytes on the flash file system, or 0 if it cannot be read
     */
    public static long getFreeDataSpace() {
        try {
            FileConnection root = (FileConnection) Connector.open(FDIFile.ROOT, Connector.READ);
            try {
                return root.availableSize();
            } finally {
                root.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Programs are stored on the same flash as the data here.
     *
     * @return free bytes for programs
     */
    public static long getFreeProgramSpace() {
        return getFreeDataSpace();
    }

    /**
     * Tells the application manager that a descriptor was written to the flash.
     *
     * @param jadFileName
     *            Name of the descriptor on the flash
     * @return true if the descriptor is there
     */
    public static boolean notifyJAM(String jadFileName) {
        try {
            FileConnection jad = (FileConnection) Connector.open(FDIFile.ROOT + jadFileName, Connector.READ);
            try {
                return jad.exists();
            } finally {
                jad.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return true if the packet data (Internet) service is enabled
     */
    public static boolean isPDServiceAvailable() {
        return !"off".equals(System.getProperty("iden.packetdata"));
    }

    /**
     * @return true if the phone is registered with Mobile IP
     */
    public static boolean isMIPRegistered() {
        return !"off".equals(System.getProperty("iden.mip"));
    }

    public static String getPhoneNumber() {
        return "0000000000";
    }

    public static String getFullIMEI() {
        return "000000000000000";
    }

    public static String getHomePLMN() {
        return "00000";
    }

    public static int getIdenPhase() {
        return 0;
    }

    public static int getIdenRelease() {
        return 0;
    }

    public static int getIdenVersion() {
        return 0;
    }

    public static int getIdenRevision() {
        return 0;
    }

    public static int getSubid() {
        return 0;
    }
}
