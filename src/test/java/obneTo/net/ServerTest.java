/*
 * Runs one Server in-process on a port it picks and drives it through Client objects and raw
 * sockets: joining, clashing names, moving, leaving, malformed input and lost clients. Each result
 * is checked through the environment the server sends back, rendered to an image with fixed
 * display settings. A fake ServerSocket feeds a Client replies in pieces to test that it reads
 * whole messages, and a child JVM checks the console start and quit. Protocol's parsers are
 * checked on their own.
 */
package obneTo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import obneTo.display;
import obneTo.gameEnvironment;
import obneTo.player;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class ServerTest {

    // a reply that never comes leaves a client waiting: the test fails, not hangs
    @Rule
    public Timeout timeout = Timeout.seconds(20);

    /**
     * svr and port are shared by every test, so each test joins under its own name to avoid
     * clashes.
     */
    static Server svr;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Server.run reads the console: give it one that stays open
        System.setIn(new PipedInputStream(new PipedOutputStream()));
        // Port 0 is passed here; the port actually in use is read back from svrsock once the
        // listener exists.
        svr = new Server(0);
        svr.start();
        // start runs the server on its own thread; connlisten is polled until it is set, and only
        // then is svrsock's port read.
        while (svr.connlisten == null) {
            Thread.sleep(10);
        }
        port = svr.svrsock.getLocalPort();
    }

    /**
     * Connects and registers name, failing the test unless the server confirms it at once.
     */
    static Client join(String name) {
        Client clt = new Client("localhost", port);
        assertEquals(Protocol.setnameConfirmed, clt.setpName(name));
        return clt;
    }

    /**
     * Sets display's static sizes and colour before rendering, so pixel checks match these values;
     * the image starts black, and players are drawn green.
     */
    static BufferedImage draw(gameEnvironment env) {
        display.playerSize = 20;
        display.playerColor = Color.GREEN;
        display.width = 600;
        display.height = 450;
        BufferedImage img = new BufferedImage(display.width, display.height, BufferedImage.TYPE_INT_RGB);
        env.render(img.createGraphics(), new Point(display.width, display.height));
        return img;
    }

    @Test
    public void registerName() {
        join("alice");
        Client other = new Client("localhost", port);
        // ALICE clashes with the registered alice regardless of case, so the rejection carries the
        // suggestion ALICE2.
        assertEquals(Protocol.setnameReject + "ALICE2", other.setpName("ALICE"));
        // An empty name is rejected as well, and the suggestion is the bare number 2.
        assertEquals(Protocol.setnameReject + "2", other.setpName(""));
    }

    @Test
    public void moveAndSee() {
        Client mover = join("mover");
        Client watcher = join("watcher");
        mover.setpos(300, 200);
        gameEnvironment env = watcher.getSvrEnv();
        assertTrue(env.nameInUse("mover"));
        // (300, 200) is where mover was placed, so the watcher's copy must show green there.
        assertEquals(Color.GREEN.getRGB(), draw(env).getRGB(300, 200));
    }

    @Test
    public void leave() throws Exception {
        Client leaver = join("leaver");
        Client stayer = join("stayer");
        leaver.setpos(100, 400);
        ServerConnection conn = null;
        // Finds the server-side thread serving leaver; if none matched, conn stays null and
        // conn.join throws.
        for (ServerConnection c : svr.connlisten.connections) {
            if (c.getpName().equals("leaver")) {
                conn = c;
            }
        }
        leaver.end();
        // Waits up to five seconds for that thread to end after the disconnect; isAlive then tells
        // whether it did.
        conn.join(5000);
        assertFalse(conn.isAlive());
        assertTrue(conn.clientsock.isClosed());
        gameEnvironment env = stayer.getSvrEnv();
        assertFalse(env.nameInUse("leaver"));
        // Black at leaver's old position shows that leaver is no longer drawn.
        assertEquals(Color.BLACK.getRGB(), draw(env).getRGB(100, 400));
    }

    @Test
    public void badPositionsAndLostClients() throws Exception {
        Client watcher = join("watcher2");
        Socket sock = new Socket("localhost", port);
        // The setpos payload x: is not a number; the server must survive it and still answer the
        // setname that follows on the same socket.
        sock.getOutputStream().write((Protocol.setpos + "x:\n" + Protocol.setname + "ghost\n").getBytes());
        BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
        assertEquals(Protocol.setnameConfirmed, in.readLine());
        // a client that vanishes without #c-disconnect: is dropped too
        sock.close();
        // This loop has no limit of its own: if ghost is never dropped, the 20-second rule fails
        // the test.
        while (watcher.getSvrEnv().nameInUse("ghost")) {
            Thread.sleep(10);
        }
    }

    @Test
    public void clientWaitsForWholeRepliesAndSeesLostServer() throws Exception {
        // A bare ServerSocket stands in for the server, so the test decides exactly when each byte
        // reaches the client.
        ServerSocket fake = new ServerSocket(0);
        Client clt = new Client("localhost", fake.getLocalPort());
        Socket peer = fake.accept();
        gameEnvironment env = new gameEnvironment();
        env.addPlayer(new player());
        byte[] data = Protocol.disasmEnv(env);
        int half = data.length / 2;
        // replies holds the confirm line and the sendingEnv header with data's byte count, and
        // data follows it.
        String replies = Protocol.setnameConfirmed + "\n" + Protocol.sendingEnv + data.length + ":\n";
        // each part goes out after a pause, so it arrives on its own
        Thread sender = new Thread(() -> {
            try {
                // Cutting at 5 splits the first line, and data is split at half, so the client
                // must keep reading until a line or the announced length is complete.
                for (byte[] part : new byte[][] {replies.substring(0, 5).getBytes(), replies.substring(5).getBytes(),
                        Arrays.copyOf(data, half), Arrays.copyOfRange(data, half, data.length)}) {
                    Thread.sleep(200);
                    peer.getOutputStream().write(part);
                }
                Thread.sleep(200);
                peer.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        sender.start();
        // setpName returns the confirmation only after both pieces of that line have arrived.
        assertEquals(Protocol.setnameConfirmed, clt.setpName("x"));
        // getSvrEnv reads the header, then both halves of data; the player added without setpName
        // is found under the empty name.
        assertTrue(clt.getSvrEnv().nameInUse(""));
        // peer has closed by now, so waiting for another reply throws instead of blocking.
        assertThrows(IllegalStateException.class, clt::waitForResponce);
        fake.close();
        // Nothing listens on the closed port any more, so building a Client there fails with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new Client("localhost", fake.getLocalPort()));
    }

    @Test
    public void consoleStartsAndQuits() throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        // Runs Server's main in a separate JVM on this classpath, so its console handling and its
        // fixed port 80 are exercised.
        Process proc = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "obneTo.net.Server")
                .redirectErrorStream(true).start();
        // a server that never prints or never quits is ended, and the test fails
        CompletableFuture.delayedExecutor(30, TimeUnit.SECONDS).execute(proc::destroyForcibly);
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            // Each loop skips output lines until the expected one; if the process ends first,
            // readLine returns null and the test fails with an exception.
            while (!out.readLine().equals("Server started on port:80")) {
            }
            while (!out.readLine().equals("Listening for connection on port: 80")) {
            }
            Socket sock = new Socket("localhost", 80);
            sock.getOutputStream().write("hello\n".getBytes());
            // A line that is not a protocol message shows up on the server's output with the
            // unreconized-> prefix.
            while (!out.readLine().equals("unreconized->hello")) {
            }
            OutputStream cin = proc.getOutputStream();
            cin.write("quit\n".getBytes());
            cin.flush();
            // quit on the child's standard input must end it with exit code 0.
            assertEquals(0, proc.waitFor());
            sock.close();
        } finally {
            proc.destroyForcibly();
        }
    }

    @Test
    public void protocolReadsMessages() {
        // setpos carries x and y, each ended by a colon; sendingEnv carries a length ended by a
        // colon; the suggested name follows setnameReject directly.
        assertEquals(12, Protocol.parseX(Protocol.setpos + "12:34:"));
        assertEquals(34, Protocol.parseY(Protocol.setpos + "12:34:"));
        assertEquals(321, Protocol.getEnvLength(Protocol.sendingEnv + "321:"));
        assertEquals("bob2", Protocol.getSuggestedName(Protocol.setnameReject + "bob2"));
    }
}
