/*
 * Serializable name and position of one player, kept in the shared game environment.
 */
package obneTo;

import java.awt.Point;
import java.io.Serializable;

public class player implements Serializable {
    String name = "";
    int x = 0;
    int y = 0;

    public void setpName(String pname){
        name = pname;
    }

    public void setpos(int px, int py){
        x = px;
        y = py;
    }

    public Point getpos(){
        // Returns a fresh Point on each call, so changing it does not change the player.
        return new Point(x, y);
    }

    public String getpName(){
        return name;
    }

}
