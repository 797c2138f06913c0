package co.melnoria.components.i18n.repository;

import co.melnoria.components.i18n.domain.I18nMessage;
import co.melnoria.components.i18n.domain.I18nMessageSelector;
import co.melnoria.components.i18n.domain.Language;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.ResultType;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.session.ResultHandler;

public interface I18nRepository {
  /**
   * A null country is matched as null: COALESCE makes "no country" compare equal on both sides.
   */
  String MATCH_ID = "code=#{code} AND language=#{language} AND COALESCE(country, '')=COALESCE(#{country,jdbcType=VARCHAR}, '')";

  /**
   * Rows go to the handler one by one instead of being returned as a list.
   */
  @Select("SELECT language, country, description, priority FROM i18n_languages ORDER BY priority")
  @ResultType(Language.class)
  void listLanguages(ResultHandler<? extends Language> resultHandler);

  @Insert("INSERT INTO i18n_messages (code, language, country, message) VALUES (#{code}, #{language}, #{country}, #{message})")
  void insertMessage(I18nMessage message);

  @Insert("<script>INSERT INTO i18n_messages (code, language, country, message) VALUES "
      + "<foreach collection='list' item='m' separator=','>(#{m.code}, #{m.language}, #{m.country}, #{m.message})</foreach></script>")
  void insertMessages(List<I18nMessage> messages);

  @Update("UPDATE i18n_messages SET message=#{message} WHERE " + MATCH_ID)
  void updateMessage(I18nMessage message);

  @Delete("DELETE FROM i18n_messages WHERE " + MATCH_ID)
  void deleteMessage(I18nMessage.I18nMessageId id);

  @Delete("DELETE FROM i18n_messages WHERE code=#{code}")
  void deleteMessageByCode(String code);

  @Select("SELECT code, language, country, message FROM i18n_messages WHERE " + MATCH_ID)
  I18nMessage selectMessageById(I18nMessage.I18nMessageId id);

  /**
   * The selector carries the code, the locale and the default locale. The row of the locale
   * comes first; the row of the default locale answers only when the locale has none.
   */
  @Select("SELECT code, language, country, message FROM i18n_messages WHERE code=#{code} AND ("
      + "(language=#{language} AND COALESCE(country, '')=COALESCE(#{country,jdbcType=VARCHAR}, ''))"
      + " OR (language=#{defaultLanguage} AND COALESCE(country, '')=COALESCE(#{defaultCountry,jdbcType=VARCHAR}, '')))"
      + " ORDER BY CASE WHEN language=#{language} AND COALESCE(country, '')=COALESCE(#{country,jdbcType=VARCHAR}, '') THEN 0 ELSE 1 END"
      + " LIMIT 1")
  I18nMessage selectMessageBySelector(I18nMessageSelector selector);

  @Select("SELECT code, language, country, message FROM i18n_messages WHERE code=#{code} ORDER BY language, country")
  List<I18nMessage> listMessageByCode(String code);
  /**
   * This variant passes rows to the handler instead of collecting them into a list. It runs the
   * statement of the list form, which shares its name.
   */
  void listMessageByCode(String code, ResultHandler<? extends I18nMessage> resultHandler);
}
