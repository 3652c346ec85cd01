/*
 * Client side of the text protocol: it opens one socket to the server, sends each request and then
 * blocks reading the reply line before returning. Requests and replies share one stream in strict
 * order, so every call must consume its own reply or the next reader will get it. Construction
 * connects immediately and throws if that fails, and end sends the disconnect message.
 */
package obneTo.net;

import FenroNia.ThreadTimmer;

import java.awt.Point;
import java.net.InetAddress;
import java.net.Socket;

import obneTo.gameEnvironment;

public class Client extends Thread {

    protected InetAddress hostadd;
    protected int hostport;
    protected Connection conn;
    protected boolean stopped;

    /**
     *  Creates a Client instance connecting to the default server on port 80
     */
    public Client() {

        try {
            hostadd = InetAddress.getByName("203.0.113.10");
        } catch (Exception ex) {
        }
        hostport = 80;
        stopped = false;
        connect();

    }

    public Client(InetAddress padd, int pport) {
        hostadd = padd;
        hostport = pport;
        connect();
    }

    public Client(String padd, int pport) {
        try {
            hostadd = InetAddress.getByName(padd);
        } catch (Exception ex) {
            System.out.println("Error! server Address not real");
        }
        hostport = pport;
        connect();
    }

    public void connect() {
        try {
            // The failure is rethrown unchecked, so no Client is constructed without a Connection.
            conn = new Connection(new Socket(hostadd, hostport));
            System.out.println("connected to server at: " + hostadd + " on port: " + hostport);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Failed to connect " + hostadd + ":" + hostport);
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public void run() {
        // This loop only paces itself at 30 cycles until stopped; it does no network work.
        final ThreadTimmer timmer = new ThreadTimmer(30.0);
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

    /**
     * @return the server's response: a confirmation, or a rejection
     * suggesting another name
     */
    public String setpName(String pname) {

        conn.write(Protocol.setname + pname + "\n");
        return waitForResponce();
    }

    public void setpos(Point pos) {
        setpos(pos.x, pos.y);
    }

    
    public void setpos(int x, int y) {
        // Sends "#c-setpos:x:y:" with a trailing colon. The reply read here is the server's ok
        // line, consumed so it is not taken for the next response.
        conn.write(Protocol.setpos + x + ":" + y + ":" + "\n");
         // wait for confirmation of move
        waitForResponce();
    }

    public gameEnvironment getSvrEnv() {

        // now to recive the map,

        // send the request
        conn.write(Protocol.sendEnv + "\n");

         // wait for responce


        String responce = waitForResponce();
        // The header line gives the byte count, and exactly that many raw bytes are read and
        // deserialized.
        return Protocol.buildEnv(conn.read(Protocol.getEnvLength(responce)));
    }

    public String waitForResponce() {
        String responce = conn.readln();
        // Blank or null lines are skipped. Once the connection has hit end of stream or an error,
        // the loop throws instead of waiting.
        while (responce == null || responce.equalsIgnoreCase("") || responce.equalsIgnoreCase("\n")) {
            if (conn.stopped) {
                throw new IllegalStateException("Lost the server at " + hostadd + ":" + hostport);
            }
            responce = conn.readln();
        }
        return responce;
    }
    // end the client application

    public void end() {
        stopped = true;
        conn.write(Protocol.disconnect + "\n");


    }
}
