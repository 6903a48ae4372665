/*
 * Holds an inclusive integer range min..max, defaulting to 0..0. contains counts both ends as
 * inside, so 3..5 contains 3, 4 and 5, and a range whose min is above its max contains nothing.
 */
package magic.launcher.table;

import java.io.Serializable;

public final class IntRange implements Serializable {

    private int min = 0;

    private int max = 0;

    public IntRange() {
        super();
    }

    public IntRange(final int min, final int max) {
        this.min = min;
        this.max = max;
    }

    public final int getMax() {
        return this.max;
    }

    public final int getMin() {
        return this.min;
    }

    private void setMax(final int max) {
        this.max = max;
    }

    private void setMin(final int min) {
        this.min = min;
    }

    private boolean contains(final int i) {
        return i >= this.min && i <= this.max;
    }
}
