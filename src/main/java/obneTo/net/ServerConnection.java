/*
 * Server-side thread for one client: it owns that client's player, reads lines and hands each one
 * to Server.processClient, which replies on this connection.
 */
package obneTo.net;

import FenroNia.ThreadTimmer;

import java.net.Socket;

import obneTo.player;

public class ServerConnection extends Connection {

    player plyr;
    Server svr;

    public ServerConnection(Socket psock, Server pserver) {
        super(psock);
        svr = pserver;
        // The player joins the shared environment at once, with an empty name until setname
        // succeeds.
        plyr = new player();
        svr.addPlayer(plyr);
    }

    public String getpName() {
        return plyr.getpName();
    }

    public void setpName(String pname) {
        plyr.setpName(pname);
    }

    public player getPlyr() {
        return plyr;
    }

    @Override
    public void run() {
        stopped = false;
        ThreadTimmer timmer = new ThreadTimmer(120);

        timmer.start();
        String cinline;
        while (!stopped) {
            timmer.newCycle();
            // process user communication
            cinline = readln();
            // null means a blank line, a read error or end of stream; only the last two set
            // stopped.
            if (cinline != null) {
                processClient(cinline);
            } else if (stopped) {
                // A lost client gets the same cleanup as an explicit disconnect.
                processClient(Protocol.disconnect);
            }

            try {
                sleep(timmer.sleepTimeMLS());
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

        }
    }

    public void processClient(String message) {
        svr.processClient(message, this);
    }

    public void end() {
        stopped = true;
        try {
            socIn.close();
            socOut.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
