/*
 * Spring passes its MessageSource to this component through MessageSourceAware. The component
 * stores it in a static holder, so static code can resolve messages for the current thread's
 * locale from LocaleContextHolder. The holder has no source until Spring has called
 * setMessageSource.
 */
package co.melnoria.components.i18n;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class MessageSourceProvider implements MessageSourceAware {
  
  @Override
  public void setMessageSource(MessageSource messageSource) {
    MessageSourceHolder.setMessageSource(messageSource);
  }

  @Deprecated
  public static class MessageSourceHolder {
    /**
     * A single static field per class loader; each later injection replaces the earlier source.
     */
    private static MessageSource messageSource;
    
    private static void setMessageSource(MessageSource messageSource) {
      MessageSourceHolder.messageSource = messageSource;
    }
    
    public static MessageSource getMessageSource() {
      return messageSource;
    }
    
    /**
     * A code in braces, e.g. "{user.name}", is replaced by its message; any other string, null
     * included, is returned unchanged.
     */
    public static String unwrap(String wrapped) {
      if (wrapped != null) {
        if (wrapped.startsWith("{") && wrapped.endsWith("}")) {
          String code = wrapped.substring(1, wrapped.length() - 1);
          return getMessage(code);
        }
      }
      return wrapped;
    }
    
    public static String getMessage(String code) {
      // The code also serves as the default message, so an unknown code comes back as the code
      // itself instead of an exception.
      return messageSource.getMessage(code, null, code, LocaleContextHolder.getLocale());
    }
    
    public static String getMessage(String code, Object... args) {
      // Same fallback to the code; args are handed to the source for the message's placeholders.
      return messageSource.getMessage(code, args, code, LocaleContextHolder.getLocale());
    }
  }
}
