/*
 * Mutable long counter, not the concurrent class of that name: add() adds a value, increment()
 * adds step, starting at 1.
 */
package co.melnoria.components.web.util;

public class LongAdder {

    long sum;
    long step = 1;

    public long get() {

        return sum;
    }

    public void add(long value) {

        sum = sum + value;
    }

    public void increment() {

        sum = sum + step;
    }

    public LongAdder() {

        this(0L);
    }

    public LongAdder(long init) {

        sum = init;
    }

    @Override
    public String toString() {

        return String.valueOf(sum);
    }

}
