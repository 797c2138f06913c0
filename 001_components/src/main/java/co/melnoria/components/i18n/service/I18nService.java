/*
 * Reads and writes translated messages and the language list through the repository, and each
 * public call runs in a Spring transaction, with lookups marked read-only. The language listings
 * and mapMessageByLocale collect rows into maps through ResultHandler callbacks, which the
 * repository calls once per row. Every getMessage overload ends in the locale-taking variadic
 * form, using the locale LocaleContextHolder holds for the current thread when none is passed.
 * That form calls selectMessage, which falls back to the default text or the code when no row
 * exists, and then fills placeholders with MessageFormat when arguments are given.
 */
package co.melnoria.components.i18n.service;

import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.components.i18n.domain.I18nMessage;
import co.melnoria.components.i18n.domain.I18nMessage.I18nMessageId;
import co.melnoria.components.i18n.domain.I18nMessageSelector;
import co.melnoria.components.i18n.domain.Language;
import co.melnoria.components.i18n.repository.I18nRepository;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class I18nService {

	@Autowired
	I18nRepository i18nRepository;
	
	@Autowired 
	I18nMessages i18nMessages;
	
	public Map<String, String> listLanguages() {
		// LinkedHashMap keeps the repository's row order for the dropdown. Keys are
		// Locale.toString() values such as en_US, and a repeated locale overwrites the value but
		// keeps its first position.
		Map<String, String> dropdownMap = new LinkedHashMap<String, String>();
		ResultHandler<Language> handler = (ResultContext<? extends Language> resultContext) -> {
			Language language = resultContext.getResultObject();
			dropdownMap.put(language.getLocale().toString(), i18nMessages.unwrap(language.getDescription()));
		};
		i18nRepository.listLanguages(handler);
		return dropdownMap;
	}
	
	public Map<Locale, Language> listLanguageMap() {
		Map<Locale, Language> languageMap = new LinkedHashMap<Locale, Language>();
		ResultHandler<Language> handler = (ResultContext<? extends Language> resultContext) -> {
			Language language = resultContext.getResultObject();
			// The description is replaced on the Language object itself before it is stored, so
			// callers get the unwrapped text in the returned instances.
			language.setDescription(i18nMessages.unwrap(language.getDescription()));
			languageMap.put(language.getLocale(), language);
		};
		i18nRepository.listLanguages(handler);
		return languageMap;
	}

	public void insertMessage(I18nMessage message) {
		insertMessages(Arrays.asList(message));		
	}
	
	
	public void insertMessages(List<I18nMessage> messages) {
		if (messages == null || messages.isEmpty()) return;
		// The whole list goes to the repository in one call, while updateMessages below makes one
		// repository call per message.
		i18nRepository.insertMessages(messages);
	}
	
	public void updateMessage(I18nMessage message) {
		updateMessages(Arrays.asList(message));
	}
	
	public void updateMessages(List<I18nMessage> messages) {
		if (messages == null || messages.isEmpty()) return;
		for (I18nMessage i18nMessage : messages) {
			i18nRepository.updateMessage(i18nMessage);	
		}
	}

	public void deleteMessage(String code) {
		i18nRepository.deleteMessageByCode(code);
	}

	public void deleteMessage(I18nMessageId messageId) {
		i18nRepository.deleteMessage(messageId);
	}
	
	
	public I18nMessage selectMessage(Locale locale, String code, String def, Object... args) {
		
		I18nMessageId id = new I18nMessageId(code, locale);
		I18nMessage i18nMessage = selectMessage(id);
		if (i18nMessage == null) {
			// With no stored row, a new unsaved message is built. For code "title" and def null,
			// its text becomes "title".
			i18nMessage = new I18nMessage(code, locale);
			i18nMessage.setMessage(def == null ? code : def);
		}
		
		return i18nMessage;
		
	}

	@Transactional(readOnly = true)
	public I18nMessage selectMessage(I18nMessageId messageId) {
		return i18nRepository.selectMessageById(messageId);
	}

	@Transactional(readOnly = true)
	public I18nMessage selectMessage(I18nMessageSelector selector) {
		return i18nRepository.selectMessageBySelector(selector);
	}

	@Transactional(readOnly = true)
	public void listMessage(String code, ResultHandler<? extends I18nMessage> handler) {
		i18nRepository.listMessageByCode(code, handler);
	}
	
	@Transactional(readOnly = true)
	public Map<Locale, I18nMessage> mapMessageByLocale(String code) {
		// Rows with the same locale replace each other, so the last row the repository hands back
		// wins.
		final Map<Locale, I18nMessage> messages = new HashMap<Locale, I18nMessage>();
		ResultHandler<I18nMessage> handler = (ResultContext<? extends I18nMessage> resultContext) -> {
			I18nMessage message = resultContext.getResultObject();	
			messages.put(message.getLocale(), message);
		};
		listMessage(code, handler);
		return messages;
	}

	
	@Transactional(readOnly = true)
	public List<I18nMessage> listMessage(String code) {
		return i18nRepository.listMessageByCode(code);
	}

	public String getMessage(String code) {
		return getMessage(LocaleContextHolder.getLocale(), code, null);
	}

	public String getMessage(String code, String def) {
		return getMessage(LocaleContextHolder.getLocale(), code, def);
	}

	public String getMessage(String code, String def, Object... args) {
		return getMessage(LocaleContextHolder.getLocale(), code, def, args);
	}

	public String getMessage(Locale locale, String code) {
		return getMessage(locale, code, null);
	}

	public String getMessage(Locale locale, String code, String def, Object... args) {
		// For example, with the stored text "Total {0}" and the argument 1234 under Locale.US, the
		// result is "Total 1,234".
		String message = selectMessage(locale, code, def, args).getMessage();
		// Arguments are applied as Spring's message source applies them; without any the text stays as it is.
		return args == null || args.length == 0 ? message : new MessageFormat(message, locale).format(args);
	}
}
