/*
 * Checks that ByteSizes multiplies by 2 to the 10th, 20th, 30th and 40th power; for example, 3
 * megabytes is 3 << 20 = 3145728.
 */
package co.melnoria.components.number;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class ByteSizesTest {

  @Test
  void multipliesByPowersOf1024() {
    assertThat(ByteSizes.kilo(2)).isEqualTo(2048);
    assertThat(ByteSizes.mega(3)).isEqualTo(3L << 20);
    assertThat(ByteSizes.giga(5)).isEqualTo(5L << 30);
    assertThat(ByteSizes.tera(7)).isEqualTo(7L << 40);
  }

}
