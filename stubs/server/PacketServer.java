/*
 * Stand-in for the game's server: a plain Java SE program that listens on loopback on the port
 * given as its argument and prints one line for each packet that the program's Connection writes.
 */
package server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class PacketServer {

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50,
                InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalPort());
        while (true) {
            Socket client = server.accept();
            DataInputStream in = new DataInputStream(client.getInputStream());
            try {
                while (true) {
                    int family = in.readUnsignedByte();
                    int subtype = in.readUnsignedByte();
                    long id = in.readLong();
                    in.readFully(new byte[in.readUnsignedShort()]);
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    String text = new String(data, 1, data[0] & 0xFF, "UTF-8");
                    System.out.println("family " + family + " subtype " + subtype + " id " + id
                            + " text " + text);
                }
            } catch (EOFException e) {
                client.close();
            }
        }
    }
}
