package co.melnoria.components.i18n;

/**
 * Declares lookup of message text by code, with or without arguments, plus unwrap of a message
 * string.
 */
public interface MessageHandler {
  String unwrap(String message);
  String getMessage(String code);
  String getMessage(String code, Object... args);
}
