/*
 * Compares the two password managers. SecurePasswordManager produces a different encrypted text on
 * each call, yet a new instance decrypts it. ClearPasswordManager keeps the text as it is. Both
 * compare a plain password with a stored one case-sensitively.
 */
package co.melnoria.components.encryption;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.junit.jupiter.api.Test;

class PasswordManagerTest {

  @Test
  void secureManagerDecryptsWhatItEncrypted() {
    SecurePasswordManager manager = new SecurePasswordManager();
    String obfuscated = manager.encrypt("s3cret");
    // Two encryptions of the same text differ, so stored values can't be compared by equality;
    // matches has to be used.
    assertThat(obfuscated).isNotEqualTo("s3cret").isNotEqualTo(manager.encrypt("s3cret"));
    assertThat(new SecurePasswordManager().decrypt(obfuscated)).isEqualTo("s3cret");
    assertThat(manager.matches("s3cret", obfuscated)).isTrue();
    assertThat(manager.matches("S3cret", obfuscated)).isFalse();
    // Decrypting text that was never encrypted fails with the Jasypt exception instead of
    // returning the input.
    assertThatThrownBy(() -> manager.decrypt("s3cret")).isInstanceOf(EncryptionOperationNotPossibleException.class);
  }

  @Test
  void clearManagerKeepsTheText() {
    ClearPasswordManager manager = new ClearPasswordManager();
    assertThat(manager.decrypt(manager.encrypt("s3cret"))).isEqualTo("s3cret");
    assertThat(manager.matches("s3cret", "s3cret")).isTrue();
    assertThat(manager.matches("s3cret", "S3cret")).isFalse();
  }

}
