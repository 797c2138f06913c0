/*
 * Encrypts and decrypts through a Jasypt pooled password-based string encryptor with four
 * instances. Its key is set in the constructor to this class's fully qualified name.
 */
package co.melnoria.components.encryption;

import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;

public class SecurePasswordManager implements PasswordManager {

  private PooledPBEStringEncryptor encryptor = new PooledPBEStringEncryptor();

  public SecurePasswordManager() {
    encryptor.setPoolSize(4);
    encryptor.setPassword(this.getClass().getName());
  }

  @Override
  public String encrypt(String password) {
    return encryptor.encrypt(password);
  }

  @Override
  public String decrypt(String obfuscated) {
    return encryptor.decrypt(obfuscated);
  }

  @Override
  public boolean matches(String password, String obfuscated) {
    // Decrypts rather than re-encrypting, because each Jasypt encryption uses a fresh random salt.
    return password.equals(decrypt(obfuscated));
  }

}
