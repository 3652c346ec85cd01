package FenroNia;

/*
 * Loop timer of a thread: a cycle lasts 1/rate of a second, and the thread
 * sleeps what is left of it.
 */
public class ThreadTimmer {

    long cycleNS;
    long cycleStart;

    public ThreadTimmer(double rate) {
        cycleNS = (long) (1000000000.0 / rate);
    }

    public void start() {
        cycleStart = System.nanoTime();
    }

    public void newCycle() {
        cycleStart = System.nanoTime();
    }

    public long sleepTimeMLS() {
        long left = cycleNS - (System.nanoTime() - cycleStart);
        return Math.max(0, left / 1000000);
    }
}
