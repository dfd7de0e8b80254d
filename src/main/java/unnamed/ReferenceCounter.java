package unnamed;

/**
 * Counts increments against decrements; decrement stops at zero, and isActive is true while the
 * count is positive.
 */
public class ReferenceCounter {
    private int counter = 0;

    public void increment() {
        counter++;
    }

    public void decrement() {
        if (counter > 0) {
            counter--;
        }
    }

    public boolean isActive() {
        return counter > 0;
    }
}
