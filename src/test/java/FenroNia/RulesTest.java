/*
 * Checks ThreadTimmer's remaining-sleep arithmetic against the real clock, and the point that
 * geom.transPoint returns for a given rectangle and size.
 */
package FenroNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

public class RulesTest {

    @Test
    public void timmerSleepsWhatIsLeftOfTheCycle() throws Exception {
        // A rate of 2 gives a 500 ms cycle: at first the remaining sleep is just under 500, and
        // after 600 ms it clamps to 0.
        ThreadTimmer timmer = new ThreadTimmer(2);
        timmer.start();
        assertTrue(timmer.sleepTimeMLS() > 250 && timmer.sleepTimeMLS() <= 500);
        Thread.sleep(600);
        assertEquals(0, timmer.sleepTimeMLS());
        timmer.newCycle();
        assertTrue(timmer.sleepTimeMLS() > 250);
    }

    @Test
    public void transPointScales() {
        assertEquals(new Point(300, 225), geom.transPoint(new Rectangle(150, 200, 300, 400), new Dimension(600, 450)));
    }
}
