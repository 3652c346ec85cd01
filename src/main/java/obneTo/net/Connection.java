/*
 * Wraps one socket in buffered streams and reads either text a line at a time or binary data of an
 * exact length. Reads set a shared stopped flag on end of stream or error. Both the client and the
 * server connections use it.
 */
package obneTo.net;

import FenroNia.ThreadTimmer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.Socket;

public class Connection extends Thread {

    Socket clientsock;
    BufferedOutputStream socOut;
    BufferedInputStream socIn;
    boolean stopped;

    public Connection(Socket psock) {
        clientsock = psock;
        // A null socket is reported, and the stream setup below then fails. Both streams stay
        // null, so later line reads return null and writes do nothing.
        if (clientsock == null) {
            System.out.println("error socket = null");
        }
        try {
            socOut = new BufferedOutputStream(clientsock.getOutputStream());
            socIn = new BufferedInputStream(clientsock.getInputStream());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void run() {
        stopped = false;
        final ThreadTimmer timmer = new ThreadTimmer(30);
        timmer.start();
        while (!stopped) {
            timmer.newCycle();

            try {
                sleep(timmer.sleepTimeMLS());
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getAddress() {
        return clientsock.getInetAddress() + ":" + clientsock.getPort();
    }

    public String readln() {
        if (socIn != null && !clientsock.isClosed()) {
            String input = "";
            try {
                int ibyte = 0;
                // Each byte becomes one char, so multi-byte text is not decoded.
                while ((ibyte = socIn.read()) != -1) {
                    if (ibyte == '\n') {
                        break;
                    }
                    input = input + (char) ibyte;
                }
                // End of stream marks the connection stopped, which lets callers tell a lost peer
                // from a blank line.
                if (ibyte == -1) {
                    stopped = true;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                stopped = true;
                return null;
            }
            // An empty line returns null, the same as a failure.
            if (input.equalsIgnoreCase("")) {
                return null;
            }
            return input;
        }
        return null;
    }

    public byte[] read(int dlength) {
        byte[] data = new byte[dlength];
        try {
            // Blocks until dlength bytes arrive or the stream ends; any bytes not received stay
            // zero.
            socIn.readNBytes(data, 0, dlength);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public void write(byte[] data) {
        if (socOut != null && !clientsock.isClosed()) {
            try {
                socOut.write(data, 0, data.length);
                // Each call is flushed so the message leaves at once.
                socOut.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void write(String message) {
        write(message.getBytes());
    }
}
