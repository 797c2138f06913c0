/*
 * Result holder with a code, a message and an error. hasError and noError depend on the error
 * alone, not on the code.
 */
package co.melnoria.components.engines;

public interface Response {

  int getCode();

  void setCode(int code);

  String getMessage();

  void setMessage(String message);

  Throwable getError();

  void setError(Throwable error);

  default boolean hasError() {
    return getError() != null;
  }

  default boolean noError() {
    return !hasError();
  }

}
