/*
 * Checks the email server service against its single email_server row: passwords are written
 * encrypted through PasswordManager and come back decrypted, and the active flag is switched by
 * separate activate and deactivate calls. Each test first deactivates, so the row's active state
 * left by an earlier test does not change the outcome of updateActivate.
 */
package co.melnoria.components.example;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.email.server.domain.EmailServer;
import co.melnoria.components.email.server.service.EmailServerService;
import co.melnoria.components.encryption.PasswordManager;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = ExampleApplication.class)
class EmailServerServiceTest {

	@Autowired EmailServerService servers;
	@Autowired PasswordManager passwordManager;
	@Autowired JdbcTemplate jdbc;

	@Test
	void storesTheServerWithItsPasswordEncryptedAndReadsItBackDecrypted() {
		servers.updateDeActivate();
		// updateAndActivate saves the server and switches it on in one call, returning true.
		assertThat(servers.updateAndActivate(server("s3cret"))).isTrue();
		// queryForObject needs exactly one row, so this also checks that the table holds a single
		// server.
		String stored = jdbc.queryForObject("SELECT password FROM email_server", String.class);
		assertThat(stored).isNotEqualTo("s3cret");
		assertThat(passwordManager.decrypt(stored)).isEqualTo("s3cret");
		EmailServer server = servers.select();
		assertThat(server.getPassword()).isEqualTo("s3cret");
		assertThat(server.getHost()).isEqualTo("127.0.0.1");
		assertThat(server.getEncryption()).isEqualTo(EmailServer.Encryption.STARTTLS);
		assertThat(server.getFromAddress()).isEqualTo("noreply@example.org");
		assertThat(server.getBulkDelaySendingTime()).isEqualTo(500L);
		assertThat(server.getActive()).isTrue();
		servers.updateDeActivate();
	}

	@Test
	void activatesOnceKeepsAnEmptyPasswordAndADefaultSender() {
		servers.updateDeActivate();
		// A plain update stores the settings but leaves the server inactive.
		servers.update(server(""));
		assertThat(servers.select().getActive()).isFalse();
		// updateActivate reports whether it changed anything: true from inactive, false when the
		// server is already active.
		assertThat(servers.updateActivate()).isTrue();
		assertThat(servers.updateActivate()).isFalse();
		// An empty password comes back empty rather than being encrypted into a non-empty value.
		assertThat(servers.select().getPassword()).isEmpty();
		servers.updateDeActivate();
		assertThat(servers.select().getActive()).isFalse();

		servers.setDefaultFrom("Ann <ann@example.org>");
		// A value that does not parse as an address is ignored, so the earlier default sender
		// stays in place.
		servers.setDefaultFrom("not <an address");
		assertThat(servers.getDefaultFrom().getAddress()).isEqualTo("ann@example.org");
	}

	EmailServer server(String password) {
		EmailServer server = new EmailServer();
		server.setHost("127.0.0.1");
		server.setPort(2525);
		server.setUsername("ann");
		server.setPassword(password);
		server.setProtocol(EmailServer.Protocol.SMTP);
		server.setEncryption(EmailServer.Encryption.STARTTLS);
		server.setFromAddress("noreply@example.org");
		server.setBulkDelaySendingTime(500L);
		return server;
	}
}
