/*
 * Checks DecimalUtils: parsing decimal strings to a given scale, optionally multiplied or divided
 * first, summing lists, and comparisons that ignore scale.
 */
package co.melnoria.components.number;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.number.DecimalUtils.DecimalFormatException;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DecimalUtilsTest {

  @Test
  void parsesScalesMultipliesDividesAndSums() {
    // 2.345 at scale 2 becomes 2.35, so a dropped 5 rounds up, not to the even digit.
    assertThat(DecimalUtils.bigDecimalOf("2.345", 2)).isEqualTo(new BigDecimal("2.35"));
    // 12.345 times 100 is 1234.5, kept at scale 1.
    assertThat(DecimalUtils.bigDecimalOf("12.345", 100, 1)).isEqualTo(new BigDecimal("1234.5"));
    // 2.5 divided by 2 is 1.25, which comes back at scale 0 as 2, so here the dropped .25 rounds
    // up.
    assertThat(DecimalUtils.bigDecimalOfDivideBy("2.5", 2, 0)).isEqualTo(new BigDecimal("2"));
    assertThat(DecimalUtils.bigDecimalOfDivideBy(10, 4, 2)).isEqualTo(new BigDecimal("2.50"));
    // Null entries are skipped: 1 + 1.5 = 2.5.
    assertThat(DecimalUtils.sum(Arrays.asList(BigDecimal.ONE, null, new BigDecimal("1.5")))).isEqualTo(new BigDecimal("2.5"));
  }

  @Test
  void rejectsBadInputAndComparesByValue() {
    // An empty string gives null, not an exception.
    assertThat(DecimalUtils.bigDecimalOf("")).isNull();
    // A comma as decimal separator is rejected, and the exception keeps the text that failed.
    assertThatThrownBy(() -> DecimalUtils.bigDecimalOf("1,5", 2))
        .isInstanceOfSatisfying(DecimalFormatException.class, x -> assertThat(x.getValue()).isEqualTo("1,5"));
    assertThatThrownBy(() -> DecimalUtils.bigDecimalOfDivideBy("1", 0, 2)).isInstanceOf(ArithmeticException.class);
    // Values are compared by magnitude, so 2.0 equals 2.00, though BigDecimal.equals would say no.
    assertThat(DecimalUtils.isEqualTo(new BigDecimal("2.0"), new BigDecimal("2.00"))).isTrue();
    // The double 0.1 is not taken at its exact binary value, which lies a little above one tenth,
    // so it is not greater than BigDecimal 0.1.
    assertThat(DecimalUtils.isGreaterThan(0.1, new BigDecimal("0.1"))).isFalse();
    // Both bounds count as inside.
    assertThat(DecimalUtils.isBetween(BigDecimal.ONE, BigDecimal.ONE, BigDecimal.TEN)).isTrue();
    // A null bound makes notBetween true, even for a value equal to the other bound.
    assertThat(DecimalUtils.notBetween(BigDecimal.TEN, null, BigDecimal.TEN)).isTrue();
  }

}
