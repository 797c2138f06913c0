/*
 * Parses strings into BigDecimal, optionally scaled, multiplied or divided, always rounding
 * HALF_UP, and offers a null-tolerant sum and comparisons based on compareTo. Null or empty
 * strings give null rather than zero; text that BigDecimal rejects raises DecimalFormatException
 * carrying that text.
 */
package co.melnoria.components.number;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Objects;

import org.springframework.util.StringUtils;

public class DecimalUtils {

  public static class DecimalFormatException extends RuntimeException {

    private String value;
    
    public String getValue() {
      return value;
    }
    
    public DecimalFormatException(String value) {
      // The message stays null; the rejected text is available through getValue.
      super((String) null);
      this.value = value;
    }

    public DecimalFormatException(String value, Throwable cause) {
      super((String) null, cause);
      this.value = value;
    }

  }

  public static BigDecimal bigDecimalOf(String value) {
    if (!StringUtils.hasLength(value)) {
      return null;
    }
    try {
      return new BigDecimal(value);
    } catch (NumberFormatException x) {
      throw new DecimalFormatException(value);
    }
  }

  public static BigDecimal bigDecimalOf(String value, int scale) {
    if (!StringUtils.hasLength(value)) {
      return null;
    }
    // "2.345" with scale 2 gives 2.35.
    return bigDecimalOf(value).setScale(scale, RoundingMode.HALF_UP);
  }

  public static BigDecimal bigDecimalOf(String value, long multiplier, int scale) {
    if (!StringUtils.hasLength(value)) {
      return null;
    }
    // "1.5" with multiplier 100 and scale 0 gives 150.
    return bigDecimalOf(value).multiply(BigDecimal.valueOf(multiplier)).setScale(scale, RoundingMode.HALF_UP);
  }

  public static BigDecimal bigDecimalOfDivideBy(String value, long divisor, int scale) {
    if (!StringUtils.hasLength(value)) {
      return null;
    }
    // "10" divided by 3 at scale 2 gives 3.33; a divisor of 0 makes divide throw
    // ArithmeticException.
    return bigDecimalOf(value).setScale(scale, RoundingMode.HALF_UP).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP);
  }
  
  public static BigDecimal bigDecimalOfDivideBy(long value, long divisor, int scale) {
    return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP);
  }
  
  public static BigDecimal sum(Collection<BigDecimal> values) {
    if (Objects.isNull(values) || values.isEmpty()) {
      return BigDecimal.ZERO;
    }
    // Null elements are skipped; a null or empty collection yields zero.
    return values.stream().filter(
      value -> value != null
    ).reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  public static boolean isEqualTo(BigDecimal a, BigDecimal b) {
    // compareTo ignores scale, so 2.0 and 2.00 are equal here although equals would say no; a null
    // a throws NullPointerException.
    return a.compareTo(b) == 0;
  }

  public static boolean isGreaterThan(double a, BigDecimal b) {
     // BigDecimal.valueOf(double) goes through Double.toString, so 0.1 becomes exactly 0.1 rather
     // than its binary expansion.
     return isGreaterThan(BigDecimal.valueOf(a), b);
  }

  public static boolean isGreaterThan(BigDecimal a, double b) {
    return isGreaterThan(a, BigDecimal.valueOf(b));
  }

  public static boolean isGreaterThan(BigDecimal a, BigDecimal b) {
    return a.compareTo(b) > 0;
  }

  public static boolean isLessThan(double a, BigDecimal b) {
    return isLessThan(BigDecimal.valueOf(a), b);
  }

  public static boolean isLessThan(BigDecimal a, double b) {
    return isLessThan(a, BigDecimal.valueOf(b));
  }

  public static boolean isLessThan(BigDecimal a, BigDecimal b) {
    return a.compareTo(b) < 0;
  }

  public final static boolean isBetween(BigDecimal base, BigDecimal from, BigDecimal to) {
    // Both bounds are inclusive, and any null argument gives false, so notBetween returns true for
    // nulls.
    if (from != null && to != null && base != null && base.compareTo(from) >= 0 && base.compareTo(to) <= 0) {
      return true;
    }
    return false;
  }

  public final static boolean notBetween(BigDecimal base, BigDecimal from, BigDecimal to) {
    return !isBetween(base, from, to);
  }

}
