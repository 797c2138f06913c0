/*
 * Checks how LocaleComparator orders locales and when it treats two of them as equal.
 */
package co.melnoria.components.i18n;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocaleComparatorTest {

  @Test
  void sortsMoreSpecificFirstAndMatchesOnCommonParts() {
    List<Locale> locales = new ArrayList<>(List.of(Locale.ENGLISH, Locale.FRANCE, Locale.GERMAN, Locale.US));
    // Locales with a country come first, and within each group the order matches the input order.
    locales.sort(LocaleComparator::compare);
    assertThat(locales).containsExactly(Locale.FRANCE, Locale.US, Locale.ENGLISH, Locale.GERMAN);
    // English matches en_US on their common part, the language; two different countries, or two
    // languages, do not match.
    assertThat(LocaleComparator.equals(Locale.ENGLISH, Locale.US)).isTrue();
    assertThat(LocaleComparator.equals(Locale.UK, Locale.US)).isFalse();
    assertThat(LocaleComparator.equals(Locale.FRENCH, Locale.US)).isFalse();
  }

}
