/*
 * Carries a message code with a requested locale and a default locale. Language and country are
 * exposed as separate properties, with an empty country turned into null. buildMessageId applies
 * the same rule, so ids and selectors describe a locale the same way.
 */
package co.melnoria.components.i18n.domain;

import java.util.Locale;

public class I18nMessageSelector {
  private String code;
  private Locale locale;
  private Locale defaultLocale;
  
  public String getCode() {
    return code;
  }
  
  /**
   * The locale getters need non-null locale and defaultLocale fields respectively.
   */
  public String getLanguage() {
    return locale.getLanguage();
  }
  
  public String getCountry() {
    return getCountryOrNull(locale);
  }
  
  public String getDefaultLanguage() {
    return defaultLocale.getLanguage();
  }
  
  public String getDefaultCountry() {
    return getCountryOrNull(defaultLocale);
  }
  
  /**
   * Locale.getCountry() is empty when no country is set; null is returned instead, e.g. "en" gives
   * language "en" and country null.
   */
  protected static String getCountryOrNull(Locale locale) {
    String country = locale.getCountry();
    return country.isEmpty() ? null : country;
  }
  
  public I18nMessageSelector(String code, Locale locale, Locale defaultLocale) {
    this.code = code;
    this.locale = locale;
    this.defaultLocale = defaultLocale;
  }
  
  /**
   * Builds the id from code and locale with the same null-country rule as the getters.
   */
  public static I18nMessage.I18nMessageId buildMessageId(String code, Locale locale) {
    I18nMessage.I18nMessageId id = new I18nMessage.I18nMessageId();
    id.setCode(code);
    id.setLanguage(locale.getLanguage());
    id.setCountry(getCountryOrNull(locale));
    return id;
  }
  
  @Override
  public String toString() {
    // Null fields are left out of the text.
    return "I18nMessageSelector [" + (code != null ? "code=" + code + ", " : "") 
            + (locale != null ? "locale=" + locale + ", " : "")
            + (defaultLocale != null ? "defaultLocale=" + defaultLocale : "") + "]";
  }
}
