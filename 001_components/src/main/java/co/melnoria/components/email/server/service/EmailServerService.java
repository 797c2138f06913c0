/*
 * Reads and writes the email server configuration through the repository. Passwords are encrypted
 * with the injected PasswordManager before each update and decrypted after each select, so callers
 * only see plain passwords. updateAndActivate first stores the changes, then switches the
 * configuration on through select unless it is already active. The service also holds a default
 * sender address parsed from a string.
 */
package co.melnoria.components.email.server.service;

import co.melnoria.components.email.server.domain.EmailServer;
import co.melnoria.components.email.server.repository.EmailServerRespository;
import co.melnoria.components.encryption.PasswordManager;

import java.util.Objects;

import javax.mail.internet.InternetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EmailServerService {

  private Logger logger = LoggerFactory.getLogger(EmailServerService.class);

  @Autowired
  EmailServerRespository configurationRepository;

  @Autowired
  PasswordManager passwordManager;

  protected InternetAddress defaultFrom;

  /**
   * Parses the address. On any failure the error is only logged, and the previous defaultFrom,
   * possibly null, stays in place.
   */
  public void setDefaultFrom(String from) {
    try {
      defaultFrom = new InternetAddress(from);
    } catch (Exception x) {
      logger.error("Setting defaultFrom", x);
    }
  }

  public InternetAddress getDefaultFrom() {
    return defaultFrom;
  }

  @Transactional
  public void update(EmailServer server) {
    // Encrypts in place on the caller's object, so after update the passed server holds the
    // encrypted password, not the plain one.
    encryptPassword(server);
    configurationRepository.update(server);
  }

  @Transactional
  public boolean updateAndActivate(EmailServer server) {
    update(server);
    return updateActivate();
  }

  @Transactional
  public boolean updateActivate() {
    EmailServer server = select();
    // Returns false without writing when the stored configuration is already active; true means
    // this call switched it on.
    if (server.getActive()) {
      return false;
    }
    configurationRepository.updateActive();
    return true;
  }

  @Transactional
  public void updateDeActivate() {
    configurationRepository.updateDeActivate();
  }

  @Transactional(readOnly = true)
  public EmailServer select() {
    return decryptPassword(configurationRepository.select());
  }

  /**
   * A null server and a null or empty password pass through unchanged, so an empty password is
   * stored as empty rather than encrypted.
   */
  protected EmailServer encryptPassword(EmailServer server) {
    if (Objects.nonNull(server) && Objects.nonNull(server.getPassword())
        && !server.getPassword().isEmpty()) {
      server.setPassword(passwordManager.encrypt(server.getPassword()));
    }
    return server;
  }

  protected EmailServer decryptPassword(EmailServer server) {
    if (Objects.nonNull(server) && Objects.nonNull(server.getPassword())
        && !server.getPassword().isEmpty()) {
      server.setPassword(passwordManager.decrypt(server.getPassword()));
    }
    return server;
  }

}
