package co.melnoria.components.i18n.domain;

import java.util.Locale;

/**
 * A language offered to the user. The description may be a "{code}" that is resolved through the
 * message handler; a lower priority value sorts first.
 */
public class Language {
  private String language;
  private String country;
  private String description;
  private int priority;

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

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * A null country gives a language-only locale.
   */
  public Locale getLocale() {
    return new Locale(language, country == null ? "" : country);
  }

  @Override
  public String toString() {
    return "Language [" + (language != null ? "language=" + language + ", " : "")
            + (country != null ? "country=" + country + ", " : "")
            + (description != null ? "description=" + description + ", " : "")
            + "priority=" + priority + "]";
  }
}
