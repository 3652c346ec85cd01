/*
 * Holds the shared, serializable list of players. The server checks and suggests names against it,
 * and clients draw the copy they receive from the server.
 */
package obneTo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

public class gameEnvironment implements Serializable {

    Vector<player> players;

    public gameEnvironment() {
        players = new Vector<player>();
    }

    public synchronized void addPlayer(player pplayer) {
        players.add(pplayer);
    }

    public synchronized void remove(player pplayer) {
        players.remove(pplayer);
    }

    public void render(Graphics2D g2d, Point bounds) {
        for (player plyr : players) {
            display.render(g2d, bounds, plyr);
        }
    }

    public synchronized boolean nameInUse(String name) {

        for (player plyr : players) {
            // Names match case-insensitively, so "bob" clashes with "Bob".
            if (plyr.getpName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name unchanged if it is free, otherwise appends 2, 3 and so on until one is
     * free; with Bob and Bob2 taken this gives Bob3.
     */
    public String suggestName(String name) {
        String newName = name;
        int number = 2;
        if (!nameInUse(newName)) {
            return newName;
        }

        newName = name + number;

        while (nameInUse(newName)) {
            number++;
            newName = name + number;
        }
        return newName;
    }
}
