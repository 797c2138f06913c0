/*
 * Ranks locales by how many of their language, country, variant and script fields are set, and
 * compares two locales only on the fields the less specific one carries.
 */
package co.melnoria.components.i18n;

import java.util.Locale;

public class LocaleComparator {
  
  /**
   * A higher weight sorts first (-1). Equal weights fall back to reverse toString() order, e.g.
   * en_US before en_GB because "en_US" compares greater.
   */
  public static int compare(Locale left, Locale right) {
    int leftWeight = weight(left);
    int rightWeight = weight(right);
    if (leftWeight > rightWeight) 
      return -1;
    else if (leftWeight == rightWeight)
      return -1 * left.toString().compareTo(right.toString());
    else
      return 1;
  }
  
  /**
   * Counts non-empty fields, from 0 to 4; e.g. en_US gives 2.
   */
  public static int weight(Locale locale) {
    int weight = 0;
    if (!locale.getCountry().isEmpty()) weight++;
    if (!locale.getLanguage().isEmpty()) weight++;
    if (!locale.getVariant().isEmpty()) weight++;
    if (!locale.getScript().isEmpty()) weight++;
    return weight;
  }

  public static boolean equals(Locale locale, Locale another) {
    int localeWeight = weight(locale);
    int anotherWeight = weight(another);
    // Using the lower weight lets "en" equal "en_US", while "en" and "fr_FR" differ at weight 1.
    return equals(locale, another, Math.min(localeWeight, anotherWeight));
  }

  public static boolean equals(Locale locale, Locale another, int weight) {
    boolean equal = false;
    // Weight 1 checks language, 2 adds country, 3 adds variant; 0, 4 or any other value falls back
    // to Locale.equals.
    switch (weight) {
    case 1:
      equal = locale.getLanguage().equals(another.getLanguage());
      break;
    case 2:
      equal = locale.getLanguage().equals(another.getLanguage()) &&
          locale.getCountry().equals(another.getCountry());
      break;
    case 3:
      equal = locale.getLanguage().equals(another.getLanguage()) &&
      locale.getCountry().equals(another.getCountry()) &&
      locale.getVariant().equals(another.getVariant());
      break;
    default:
      equal = locale.equals(another);
    }
    return equal;
  }

}
