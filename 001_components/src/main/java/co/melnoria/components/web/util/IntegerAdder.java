/*
 * Mutable int counter: add() adds a value, increment() adds step, which starts at 1, and the sum
 * wraps on int overflow.
 */
package co.melnoria.components.web.util;

public class IntegerAdder {

    int sum;
    int step = 1;

    public int get() {

        return sum;
    }

    public void add(int value) {

        sum = sum + value;
    }

    public void increment() {

        sum = sum + step;
    }

    public IntegerAdder() {

        this(0);
    }

    public IntegerAdder(int init) {

        sum = init;
    }

    @Override
    public String toString() {

        return String.valueOf(sum);
    }

}
