/*
 * Both adders start from a given value, or zero by default. For the long adder, 2147483647 + 1 + 9
 * = 2147483657, past the int range. For the int adder, 0 + 1 - 3 = -2, and adding
 * Integer.MIN_VALUE wraps round to Integer.MAX_VALUE - 1.
 */
package co.melnoria.components.web.util;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class AddersTest {

    @Test
    void countFromTheStartValueAndIntegersWrap() {
        LongAdder longs = new LongAdder(Integer.MAX_VALUE);
        longs.increment();
        longs.add(9);
        IntegerAdder ints = new IntegerAdder();
        ints.increment();
        ints.add(-3);

        assertThat(longs).hasToString("2147483657");
        assertThat(ints.get()).isEqualTo(-2);
        ints.add(Integer.MIN_VALUE);
        assertThat(ints.get()).isEqualTo(Integer.MAX_VALUE - 1);
    }
}
