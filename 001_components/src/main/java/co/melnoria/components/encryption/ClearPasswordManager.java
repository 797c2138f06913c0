package co.melnoria.components.encryption;

/**
 * Identity implementation, so stored values equal the plain password. matches throws
 * NullPointerException when the password is null.
 */
public class ClearPasswordManager implements PasswordManager {

  /**
   * Returns the password argument
   */
  @Override
  public String encrypt(String password) {
    return password;
  }

  /**
   * Returns the obfuscated argument
   */
  @Override
  public String decrypt(String obfuscated) {
    return obfuscated;
  }

  /**
   * Compares the obfuscated argument with the password argument
   */
  @Override
  public boolean matches(String password, String obfuscated) {
    return password.equals(obfuscated);
  }

}
