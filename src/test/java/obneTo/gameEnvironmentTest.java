/*
 * Registers three players and checks that suggestName ignores case and appends the lowest number
 * not yet taken.
 */
package obneTo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class gameEnvironmentTest {

    @Test
    public void suggestNameSkipsTakenNumbers() {
        gameEnvironment env = new gameEnvironment();
        for (String name : new String[] {"bob", "bob2", "Bob3"}) {
            player plyr = new player();
            plyr.setpName(name);
            env.addPlayer(plyr);
        }
        // bob, bob2 and Bob3 all clash with BOB regardless of case, so 4 is the first free number;
        // ann clashes with nothing and comes back unchanged.
        assertEquals("BOB4", env.suggestName("BOB"));
        assertEquals("ann", env.suggestName("ann"));
    }
}
