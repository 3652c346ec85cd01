/*
 * Runs the game server: it binds the port, starts a ConnectionListener, then reads console lines
 * until it gets exit, end or quit. Each ServerConnection thread calls processClient with its
 * lines. That method updates the single shared gameEnvironment and writes a reply on the same
 * connection. Name checks lock the environment, so two clients cannot claim the same name at once.
 */
package obneTo.net;

import FenroNia.ThreadTimmer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.NoSuchElementException;

import obneTo.gameEnvironment;
import obneTo.player;

public class Server extends Thread {

    ServerSocket svrsock;
    ConnectionListener connlisten;
    gameEnvironment gameEnv;
    int port;
    boolean stopped;

    public Server() {
        port = 80;
        stopped = false;
        gameEnv = new gameEnvironment();
    }

    public Server(int pport) {
        port = pport;
        stopped = false;
        gameEnv = new gameEnvironment();
    }

    public static void main(String[] args) {
        (new Server()).start();
    }

    @Override
    public void run() {

        try {
            // A bind failure ends this thread without starting the listener.
            svrsock = new ServerSocket(port);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("!!---Error Creating ServerSocket on Port: " + port);
            return;
        }
        System.out.println("Server started on port:" + svrsock.getLocalPort());
        connlisten = new ConnectionListener(svrsock, this);
        connlisten.start();

        BufferedReader cin = new BufferedReader(new InputStreamReader(System.in));
        String consoleinput = "";

        final ThreadTimmer timmer = new ThreadTimmer(10);

        timmer.start();

        while (!stopped) {
            timmer.newCycle();


            try {
                // readLine blocks until a line arrives, so the timer only paces the loop between
                // commands. End of input gives null, which is ignored.
                consoleinput = cin.readLine();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            /*
             * some local control commands
             */
            if (consoleinput != null && (consoleinput.equalsIgnoreCase("exit") || consoleinput.equalsIgnoreCase("end") || consoleinput.equalsIgnoreCase("quit"))) {
                // end terminates the whole process through System.exit.
                end();
            }


            try {
                sleep(timmer.sleepTimeMLS());
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("server exit");
    }

    public void processClient(String message, ServerConnection conn) {
        if (message.startsWith(Protocol.setname)) {
            String name = message.substring(Protocol.setname.length());
            // The check and the assignment run under the environment's lock, which is also the
            // monitor of its synchronized methods.
            synchronized (gameEnv) {
                if (!gameEnv.nameInUse(name)) {
                    conn.setpName(name);
                    // The client only checks the prefix.
                    conn.write(Protocol.setnameConfirmed + "\n");
                } else {
                    conn.write(Protocol.setnameReject + gameEnv.suggestName(name) + "\n");
                }
            }
        } else if (message.startsWith(Protocol.disconnect)) {
            System.out.print(conn.getAddress());
            // Removes the player from the shared environment and the connection from the
            // listener's list, then closes the streams so its read loop ends.
            gameEnv.remove(conn.getPlyr());
            connlisten.remove(conn);
            conn.end();
            System.out.println(" Has disconnected");
        } else if (message.startsWith(Protocol.setpos)) {
            try {
                // The ok reply is what Client.setpos waits for. For malformed coordinates only a
                // log line is printed and no reply is written.
                conn.getPlyr().setpos(Protocol.parseX(message), Protocol.parseY(message));
                conn.write(Protocol.generalConfirm + "\n");
            } catch (NumberFormatException | NoSuchElementException ex) {
                System.out.println("unreconized->" + message);
            }
        } else if (message.startsWith(Protocol.sendEnv)) {
            byte[] data = Protocol.disasmEnv(gameEnv);
            // The length header lets the client read exactly the serialized bytes that follow.
            conn.write(Protocol.sendingEnv + data.length + ":\n");
            conn.write(data);
        } else {
            System.out.println("unreconized->" + message);
        }
    }

    public void addPlayer(player pplayer) {
        gameEnv.addPlayer(pplayer);
    }

    public void end() {
        stopped = true;
        try {
            // Closing the socket makes the listener's blocked accept fail, so it can see its stop
            // flag.
            svrsock.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        connlisten.end();
        System.exit(0);
    }
}
