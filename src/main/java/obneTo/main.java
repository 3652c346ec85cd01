package obneTo;

import FenroNia.ThreadTimmer;
import FenroNia.geom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import obneTo.net.Client;
import obneTo.net.Protocol;

public class main extends JApplet implements Runnable, MouseMotionListener{

    /*
     * Makes sure the app cleans up after itself when the applet does not get a normal
     * destroy call, so the connection is still shut down on exit.
     */
    class cliShutDown extends Thread {
        @Override
        public void run() {
            destroyApp();
        }
    }
    Thread cThread;
    long lastUpdate;
    BufferedImage bufimg;
    Graphics2D grph2d;
    Client gameclt;
    volatile boolean stopped;
    boolean mouseChanged;
    int x;
    int y;
    public void mouseDragged(MouseEvent e){
        x = e.getX();
        y = e.getY();
        mouseChanged = true;
    }
    public void mouseMoved(MouseEvent e){
        x = e.getX();
        y = e.getY();
        mouseChanged = true;
    }                
    gameEnvironment gameEnv = new gameEnvironment();

    public static void main(String[] args) {
        JFrame jf = new JFrame("Net Dots");
        main mn = new main();
        jf.add(mn);
        jf.pack();
        jf.setSize(600, 450);
        jf.setVisible(true);
        jf.setDefaultCloseOperation(jf.EXIT_ON_CLOSE);
        mn.init();
    }

    @Override
    public void init() {
        // Shutdown hook so the connection is closed even without a normal destroy call
        try {
            Runtime.getRuntime().addShutdownHook(new cliShutDown());
        } catch (SecurityException ex) {
        }
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.addMouseMotionListener(this);
        this.setIgnoreRepaint(true);

        display.playerSize = 20;
        display.playerColor = Color.GREEN;
        display.width = 600;
        display.height = 450;

        cThread = new Thread(this);

        String name = JOptionPane.showInputDialog(this, "Enter your name", "Unnamed");


        gameclt = new Client(System.getProperty("obneTo.host", "203.0.113.10"), 80);
        // register the player name with the server
        setpName(name, this);

        
        cThread.start();
        

    }

    public void run() {

        ThreadTimmer timmer = new ThreadTimmer(30);

        timmer.start();
       
        stopped = false;

        while (!stopped) {
            timmer.newCycle();



            updateGame(System.nanoTime());
            renderGame();
            paintGame();
            try {
                Thread.sleep(timmer.sleepTimeMLS());
            } catch (Exception ex) {
                ex.printStackTrace();
            }



        }
    }

    public void updateGame(long time) {
        lastUpdate = time;
        if (mouseChanged) {
            mouseChanged = false;
            Rectangle from = new Rectangle(x, y, this.getWidth() - (this.getInsets().right + this.getInsets().left), this.getHeight() - (this.getInsets().top + this.getInsets().bottom));
            setpos(geom.transPoint(from, new Dimension(display.width, display.height)));
        }

        gameEnv = getSvrEnv();
    }
    
    public void renderGame() {



        if (bufimg == null) {
            bufimg = (BufferedImage) createImage(display.width, display.height);
            grph2d = bufimg.createGraphics();
            grph2d.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }

        grph2d.setColor(Color.black);
        grph2d.fillRect(0, 0, display.width, display.height);



        gameEnv.render(grph2d, new Point(display.width, display.height));



    }

    public void paintGame() {
        if (getGraphics() != null) {
            getGraphics().drawImage(bufimg, 0, 0, getWidth(), getHeight(), null);
        }
    }

    public void setpos(Point pos) {

        gameclt.setpos(pos);

    }

    public void setpName(String pname, Component rootcomp) {

        // how does this protocol work...?
        // first we set the player name with our intended name (pname)
        // then the server looks to see if that name is in use, if it is not it responds
        // with #c-setnameConfirm & the name is set else it responds with #c-reject
        // followed by a suggested name, which is offered in the swing input dialog
        // from that point on the communication works as follows
        // #c-sendenv requests the entire game environment the server responds with
        // #d-env followed by the object environment in binary
        // to set info about the player on the server the following are sent.
        // #c-setname
        // #c-setpos

        String responce = gameclt.setpName(pname);
        String newName;
        while(!(responce.startsWith(Protocol.setnameConfirmed))){
            newName = JOptionPane.showInputDialog(rootcomp, "Invaild Name", Protocol.getSuggestedName(responce));
            responce = gameclt.setpName(newName);
        }        
    }

    public gameEnvironment getSvrEnv() {
        return gameclt.getSvrEnv();
    }

    public void destroyApp() {

        stopped = true;

        try {
            cThread.join();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (gameclt != null) {
            gameclt.end();
        }
        System.out.println("applet destroyed");
    }

    @Override
    public void destroy() {
        destroyApp();

    }
}
