/*
 * Stand-in for the handset's "datagram://" connection (MIDP's DatagramConnection), in place of
 * MicroEmulator 2.0.4's class of the same name, whose datagrams only take an address written
 * "host:port": MIDP writes it "datagram://host:port", as SpyTris does, and MicroEmulator then
 * looks up a host named "datagram" and every send fails. MicroEmulator's Connector loads this
 * class by name for "datagram://" URLs; the datagrams themselves stay MicroEmulator's DatagramImpl.
 */
package org.microemu.cldc.datagram;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements DatagramConnection, ConnectionImplementation {
    private static final String PROTOCOL = "datagram://";

    private DatagramSocket socket;

    /** "host:port" for a client, ":port" for a server. */
    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        address = strip(name);
        int colon = address.indexOf(':');
        int port = Integer.parseInt(address.substring(colon + 1));
        if (colon == 0) {
            socket = new DatagramSocket(port);
        } else {
            socket = new DatagramSocket();
            socket.connect(InetAddress.getByName(address.substring(0, colon)), port);
        }
        return this;
    }

    public void close() {
        socket.close();
    }

    public int getMaximumLength() throws IOException {
        return Math.min(socket.getReceiveBufferSize(), socket.getSendBufferSize());
    }

    public int getNominalLength() throws IOException {
        return getMaximumLength();
    }

    public void send(Datagram dgram) throws IOException {
        socket.send(((DatagramImpl) dgram).getDatagramPacket());
    }

    public void receive(Datagram dgram) throws IOException {
        socket.receive(((DatagramImpl) dgram).getDatagramPacket());
    }

    public Datagram newDatagram(int size) throws IOException {
        return newDatagram(new byte[size], size, address);
    }

    public Datagram newDatagram(int size, String addr) throws IOException {
        return newDatagram(new byte[size], size, addr);
    }

    public Datagram newDatagram(byte[] buf, int size) throws IOException {
        return newDatagram(buf, size, address);
    }

    public Datagram newDatagram(byte[] buf, int size, String addr) throws IOException {
        Datagram dgram = new DatagramImpl(buf, size);
        dgram.setAddress(strip(addr));
        return dgram;
    }

    private static String strip(String addr) {
        return addr.startsWith(PROTOCOL) ? addr.substring(PROTOCOL.length()) : addr;
    }
}
