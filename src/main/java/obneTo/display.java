/*
 * Draws each player as a filled circle labelled with its name, scaling game coordinates to the
 * static width and height, which must be set before render is called.
 */
package obneTo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class display {

    public static int playerSize;
    public static Color playerColor;
    public static int width;
    public static int height;

    public static void render(Graphics2D g2d, Point bounds, player plyr) {
        Color prvclr = g2d.getColor();
        g2d.setColor(playerColor);
        // Multiplying before dividing keeps integer precision: x 300 with width 600 and bounds 600
        // gives 300.
        int x = plyr.getpos().x * width / bounds.x;
        int y = plyr.getpos().y * height / bounds.y;
        g2d.fillOval(x - playerSize / 2, y - playerSize / 2, playerSize, playerSize);
        g2d.drawString(plyr.getpName(), x - playerSize, y - playerSize);
        g2d.setColor(prvclr);
    }
}
