/*
 * Checks AbstractIdentity's expiry flags for account, credentials and company, the expired lock
 * set by authorities, and that toString leaves out secrets.
 */
package co.melnoria.components.security.domain;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.time.TimeUtils;

import java.util.List;

import org.junit.jupiter.api.Test;

class AbstractIdentityTest {

    @Test
    void expirationsAndTheExpiredLock() {
        // AbstractIdentity is abstract, so the test uses an empty anonymous subclass.
        AbstractIdentity identity = new AbstractIdentity() {
        };
        // now(-1) lies before the current time and now(1) after it. The expired checks without
        // arguments compare each expiration with the present.
        identity.setAccountExpiration(TimeUtils.now(-1));
        identity.setCredentialsExpiration(TimeUtils.now(1));
        assertThat(identity.isAccountExpired()).isTrue();
        assertThat(identity.isCredentialsExpired()).isFalse();
        // Given a time after now(1), the credentials count as expired at that moment.
        assertThat(identity.isCredentialsExpired(TimeUtils.now(2))).isTrue();
        // With no company expiration set, the company is not expired.
        assertThat(identity.isCompanyExpired()).isFalse();
        identity.setCompanyExpiration(TimeUtils.now(-1));
        assertThat(identity.isCompanyExpired()).isTrue();
        identity.addAuthority("ROLE_USER");
        // ROLE_USER alone does not lock.
        assertThat(identity.isNotExpiredLock()).isTrue();
        identity.addAuthority("ROLE_EXPIRATION_LOCKED");
        assertThat(identity.isExpiredLock()).isTrue();
        // setAuthorities replaces the list. An authority that only begins with
        // ROLE_EXPIRATION_LOCKED still locks.
        identity.setAuthorities(List.of("ROLE_EXPIRATION_LOCKED_ADMIN"));
        assertThat(identity.isExpiredLock()).isTrue();

        identity.setUsername("ann");
        identity.setPassword("pass-1");
        identity.setCompanySecret("secret-1");
        // toString shows the user name, but neither the password nor the company secret.
        assertThat(identity.toString()).contains("username=ann").doesNotContain("pass-1", "secret-1");
    }

}
