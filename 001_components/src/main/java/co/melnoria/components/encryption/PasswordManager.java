package co.melnoria.components.encryption;

/**
 * Whatever encrypt returns must be accepted back by decrypt and by matches.
 */
public interface PasswordManager {

  String encrypt(String password);

  String decrypt(String obfuscated);

  boolean matches(String password, String obfuscated);

}
