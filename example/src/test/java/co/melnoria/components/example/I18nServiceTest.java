/*
 * Tests the i18n service's language listing, message formatting and per-locale message storage
 * against the database. Descriptions written in braces are message keys that
 * MessageSourceHolder.unwrap resolves to text. A random message code per test instance keeps each
 * test's message rows apart, and getMessage falls back to a given default pattern or to the code
 * itself when nothing is stored.
 */
package co.melnoria.components.example;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.i18n.MessageSourceProvider.MessageSourceHolder;
import co.melnoria.components.i18n.domain.I18nMessage;
import co.melnoria.components.i18n.domain.I18nMessage.I18nMessageId;
import co.melnoria.components.i18n.domain.I18nMessageSelector;
import co.melnoria.components.i18n.service.I18nService;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = ExampleApplication.class)
class I18nServiceTest {

	@Autowired I18nService i18n;
	@Autowired JdbcTemplate jdbc;

	final String code = UUID.randomUUID().toString();

	@Test
	void listsLanguagesAndTranslatesMessages() {
		// Two languages: "qa" has no country, so its key has no suffix, while "qb" with "ZZ" is
		// listed as "qb_ZZ"; the assertion below expects priority 1 to come before priority 2.
		jdbc.update("INSERT INTO i18n_languages (language, country, description, priority) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
				"qa", null, "{language.en}", 2, "qb", "ZZ", "{language.it}", 1);
		assertThat(i18n.listLanguages().entrySet()).containsSubsequence(Map.entry("qb_ZZ", "Italian"), Map.entry("qa", "English"));
		// unwrap resolves a braced known key to its text, returns a braced unknown key without its
		// braces, and returns an unbraced string unchanged.
		assertThat(MessageSourceHolder.unwrap("{language.it}")).isEqualTo("Italian");
		assertThat(MessageSourceHolder.unwrap("{no.such.code}")).isEqualTo("no.such.code");
		assertThat(MessageSourceHolder.unwrap("language.it")).isEqualTo("language.it");

		i18n.insertMessage(message(Locale.ITALY, "Ciao, {0}!"));
		assertThat(i18n.getMessage(Locale.ITALY, code)).isEqualTo("Ciao, {0}!");
		// With a null default the stored pattern is used and "Ann" fills the {0} placeholder.
		assertThat(i18n.getMessage(Locale.ITALY, code, null, "Ann")).isEqualTo("Ciao, Ann!");
		// For an unknown code the default pattern is formatted instead, and the number gets the
		// Italian grouping separator: 1200 becomes "1.200".
		assertThat(i18n.getMessage(Locale.ITALY, "no.such.code", "{0} ospiti", 1200)).isEqualTo("1.200 ospiti");
	}

	@Test
	void messagesAreStoredPerLocaleWithTheirFallbacks() {
		i18n.insertMessages(List.of(message(Locale.ENGLISH, "Hi"), message(Locale.ITALY, "Ciao")));
		i18n.insertMessage(message(Locale.FRENCH, "Salut"));
		i18n.updateMessage(message(Locale.ENGLISH, "Hello"));
		assertThat(i18n.selectMessage(new I18nMessageId(code, Locale.ENGLISH)).getMessage()).isEqualTo("Hello");
		// The code now has English, Italian and French rows; updateMessage replaced the English
		// text rather than adding a row.
		assertThat(i18n.listMessage(code)).hasSize(3);
		i18n.deleteMessage(new I18nMessageId(code, Locale.FRENCH));
		assertThat(i18n.mapMessageByLocale(code)).containsOnlyKeys(Locale.ENGLISH, Locale.ITALY);
		// The selector tries its first locale and only then the fallback: Italian exists, so it
		// wins; German does not, so English is returned.
		assertThat(i18n.selectMessage(new I18nMessageSelector(code, Locale.ITALY, Locale.ENGLISH)).getMessage()).isEqualTo("Ciao");
		assertThat(i18n.selectMessage(new I18nMessageSelector(code, Locale.GERMAN, Locale.ENGLISH)).getMessage()).isEqualTo("Hello");

		// Deleting by code alone removes the rows of every locale.
		i18n.deleteMessage(code);
		assertThat(i18n.listMessage(code)).isEmpty();
		// With no row left, the given default is returned, and without a default the code itself.
		assertThat(i18n.getMessage(Locale.ENGLISH, code, "Default")).isEqualTo("Default");
		assertThat(i18n.getMessage(Locale.ENGLISH, code)).isEqualTo(code);
	}

	I18nMessage message(Locale locale, String text) {
		I18nMessage message = new I18nMessage(code, locale);
		message.setMessage(text);
		return message;
	}
}
