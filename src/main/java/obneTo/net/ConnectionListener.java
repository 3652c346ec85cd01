/*
 * Accepts sockets in a loop and wraps each one as a ServerConnection thread that reports its
 * messages to the Server. It keeps the list of connections used for broadcasts and removal.
 */
package obneTo.net;

import java.net.ServerSocket;
import java.util.Vector;

public class ConnectionListener extends Thread {

    Vector<ServerConnection> connections;
    ServerSocket svrsock;
    Server svr;
    boolean stopped;

    public ConnectionListener(ServerSocket psvrsock, Server psvr) {
        svrsock = psvrsock;
        svr = psvr;
        connections = new Vector<ServerConnection>();
    }

    @Override
    public void run() {
        stopped = false;

         //check to make sure variables are real
        if (svrsock == null) {
            System.out.println("svrsock = " + svrsock);
            return;
        }
        System.out.println("Listening for connection on port: " + svrsock.getLocalPort());
        ServerConnection conn;
        while (!stopped) {
            try {
                // accept blocks, and the ServerConnection constructor also adds a new player to
                // the server's environment.
                conn = new ServerConnection(svrsock.accept(), svr);
                connections.add(conn);
                conn.start();
            } catch (Exception ex) {
                // Errors are printed and the loop goes on until stopped is set; this includes
                // accept failing after the socket is closed.
                ex.printStackTrace();
            }


        }
        System.out.println("listener exit");
    }

    public void remove(ServerConnection pcon) {
        connections.remove(pcon);
    }

    public void writeToAll(String message) {
        // Iterating over a copy lets connections be removed while the loop runs.
        for (ServerConnection conn : new Vector<ServerConnection>(this.connections)) {
            conn.write(message);
        }

    }

    public String checkName(String name) {
        return "";
    }

    public void end() {
        stopped = true;
    }
}
