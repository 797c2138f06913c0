package co.melnoria.components.i18n.repository;

import co.melnoria.components.i18n.domain.I18nMessage;
import co.melnoria.components.i18n.domain.I18nMessageSelector;
import co.melnoria.components.i18n.domain.Language;

import java.util.List;

import org.apache.ibatis.session.ResultHandler;

public interface I18nRepository {
  /**
   * Rows go to the handler one by one instead of being returned as a list.
   */
  void listLanguages(ResultHandler<? extends Language> resultHandler);
  void insertMessage(I18nMessage message);
  void insertMessages(List<I18nMessage> messages);
  void updateMessage(I18nMessage message);
  void deleteMessage(I18nMessage.I18nMessageId id);
  void deleteMessageByCode(String code);
  I18nMessage selectMessageById(I18nMessage.I18nMessageId id);
  /**
   * The selector carries the code, the locale and the default locale.
   */
  I18nMessage selectMessageBySelector(I18nMessageSelector selector);
  List<I18nMessage> listMessageByCode(String code);
  /**
   * This variant passes rows to the handler instead of collecting them into a list.
   */
  void listMessageByCode(String code, ResultHandler<? extends I18nMessage> resultHandler);
}
