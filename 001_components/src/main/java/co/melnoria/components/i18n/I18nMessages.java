package co.melnoria.components.i18n;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * The MessageHandler bean: messages are resolved through the context's MessageSource in the
 * locale of the current thread. It is the injectable form of MessageSourceProvider.MessageSourceHolder.
 */
@Component
public class I18nMessages implements MessageHandler, MessageSourceAware {

  private MessageSource messageSource;

  @Override
  public void setMessageSource(MessageSource messageSource) {
    this.messageSource = messageSource;
  }

  @Override
  public String unwrap(String message) {
    if (message != null) {
      // Only a value in braces is resolved, e.g. "{user.name}" looks up "user.name". Other
      // values, including null, are returned unchanged.
      if (message.startsWith("{") && message.endsWith("}")) {
        String code = message.substring(1, message.length() - 1);
        return getMessage(code);
      }
    }
    return message;
  }

  @Override
  public String getMessage(String code) {
    // The code doubles as the default message, so an unknown code comes back as itself.
    return messageSource.getMessage(code, null, code, LocaleContextHolder.getLocale());
  }

  @Override
  public String getMessage(String code, Object... args) {
    return messageSource.getMessage(code, args, code, LocaleContextHolder.getLocale());
  }
}
