package FenroNia;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class geom {
    
    public static Point transPoint(Rectangle from, Dimension to){
        double xrate = (double)from.x / (double)from.width;
        double yrate = (double)from.y / (double)from.height;
        return new Point((int)(((double)to.width) * xrate), (int)(((double)to.height) * yrate));
    }
}
