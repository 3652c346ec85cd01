/*
 * Maps a position, given as a fraction of one rectangle's size, onto another size.
 */
package FenroNia;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class geom {
    
    public static Point transPoint(Rectangle from, Dimension to){
        // For example, x 150 of width 600 gives 0.25 of the target width.
        double xrate = (double)from.x / from.width;
        double yrate = (double)from.y / from.height;
        return new Point((int)(to.width * xrate), (int)(to.height * yrate));
    }
}
