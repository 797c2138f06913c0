package co.melnoria.components.i18n.domain;

import java.util.Locale;

/**
 * One translation of a message code. A message is identified by code, language and country; the
 * country is null for a language-only locale, e.g. "en" rather than "en_US".
 */
public class I18nMessage {
  private String code;
  private String language;
  private String country;
  private String message;

  public I18nMessage() {
  }

  /**
   * Takes the key from the locale with the rule of I18nMessageSelector: an empty country becomes
   * null. The message itself is left unset.
   */
  public I18nMessage(String code, Locale locale) {
    this.code = code;
    this.language = locale.getLanguage();
    this.country = I18nMessageSelector.getCountryOrNull(locale);
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * A null country gives a language-only locale.
   */
  public Locale getLocale() {
    return new Locale(language, country == null ? "" : country);
  }

  /**
   * The key of a message: code, language and country, without the text.
   */
  public static class I18nMessageId {
    private String code;
    private String language;
    private String country;

    public I18nMessageId() {
    }

    /**
     * Same null-country rule as I18nMessageSelector.buildMessageId.
     */
    public I18nMessageId(String code, Locale locale) {
      this.code = code;
      this.language = locale.getLanguage();
      this.country = I18nMessageSelector.getCountryOrNull(locale);
    }

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public String getLanguage() {
      return language;
    }

    public void setLanguage(String language) {
      this.language = language;
    }

    public String getCountry() {
      return country;
    }

    public void setCountry(String country) {
      this.country = country;
    }
  }
}
