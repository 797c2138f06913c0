/*
 * Covers the remote service's remote system rows and its single HTTP and storage proxy rows. A
 * remote system read back carries the current HTTP proxy, and proxy passwords are stored encrypted
 * with PasswordManager and returned decrypted by both the proxy selects and the remote system
 * reads. The auth helper fills credentials on either proxy type.
 */
package co.melnoria.components.example;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.encryption.PasswordManager;
import co.melnoria.components.remote.api.RestTemplateConfig.Scheme;
import co.melnoria.components.remote.domain.RemoteBasicAuth;
import co.melnoria.components.remote.domain.RemoteHttpProxy;
import co.melnoria.components.remote.domain.RemoteStorageProxy;
import co.melnoria.components.remote.domain.RemoteSystem;
import co.melnoria.components.remote.service.RemoteService;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = ExampleApplication.class)
class RemoteServiceTest {

	@Autowired RemoteService remotes;
	@Autowired PasswordManager passwordManager;
	@Autowired JdbcTemplate jdbc;

	@Test
	void registersARemoteSystemReachedThroughTheHttpProxy() {
		// The proxy is stored and activated first, so the system read back below carries it with
		// its decrypted password.
		remotes.updateHttpProxyAndActivate(auth(new RemoteHttpProxy(), "ann", "s3cret"));
		RemoteSystem system = new RemoteSystem();
		// The id given here is replaced on insert, and insertRemoteSystem writes the new id back
		// into this object, as the next lines read and check.
		system.setId("mine");
		system.setTitle(UUID.randomUUID().toString());
		system.setScheme(Scheme.HTTP);
		system.setHost("127.0.0.1");
		system.setPort(8081);
		system.setConnectTimeout(1234);
		system.setActive(true);
		remotes.insertRemoteSystem(system);
		String id = system.getId();
		assertThat(id).isNotEqualTo("mine");

		RemoteSystem read = remotes.selectRemoteSystem(id);
		// The URL joins scheme, host and port; with no context set it uses "administration", and
		// after the context becomes "v2" below it uses that instead.
		assertThat(read.getUrl()).isEqualTo("http://127.0.0.1:8081/administration/api");
		assertThat(read.getConnectTimeout()).isEqualTo(1234);
		assertThat(read.getHttpProxy().getPassword()).isEqualTo("s3cret");
		assertThat(remotes.listRemoteSystem()).anyMatch(s -> s.getId().equals(id) && s.getHttpProxy().getPassword().equals("s3cret"));

		read.setActive(false);
		read.setContext("v2");
		remotes.updateRemoteSystem(read);
		assertThat(remotes.selectRemoteSystem(id).getUrl()).isEqualTo("http://127.0.0.1:8081/v2/api");
		// The boolean selects systems by their active flag: the now inactive system appears with
		// false and not with true.
		assertThat(remotes.listRemoteSystem(false)).anyMatch(s -> s.getId().equals(id));
		assertThat(remotes.listRemoteSystem(true)).noneMatch(s -> s.getId().equals(id));

		// Delete returns the removed row, and a second delete of the same id returns null.
		assertThat(remotes.deleteRemoteSystem(id).getTitle()).isEqualTo(system.getTitle());
		assertThat(remotes.selectRemoteSystem(id)).isNull();
		assertThat(remotes.deleteRemoteSystem(id)).isNull();
	}

	@Test
	void proxiesKeepTheirPasswordEncryptedAndTheirActiveFlag() {
		remotes.updateHttpProxyAndActivate(auth(new RemoteHttpProxy(), "ann", "s3cret"));
		// The column holds ciphertext; only PasswordManager.decrypt yields the original password.
		String stored = jdbc.queryForObject("SELECT password FROM http_proxy", String.class);
		assertThat(passwordManager.decrypt(stored)).isEqualTo("s3cret");
		RemoteHttpProxy http = remotes.selectHttpProxy();
		assertThat(http.getPassword()).isEqualTo("s3cret");
		assertThat(http.getHost()).isEqualTo("127.0.0.1");
		assertThat(http.isActive()).isTrue();
		remotes.updateHttpProxyInactive();
		assertThat(remotes.selectHttpProxy().isActive()).isFalse();

		remotes.updateStorageProxyAndActivate(auth(new RemoteStorageProxy(), "bob", "t0p"));
		stored = jdbc.queryForObject("SELECT password FROM storage_proxy", String.class);
		assertThat(passwordManager.decrypt(stored)).isEqualTo("t0p");
		RemoteStorageProxy storage = remotes.selectStorageProxy();
		assertThat(storage.getPassword()).isEqualTo("t0p");
		assertThat(storage.isActive()).isTrue();
		// With an empty username the password is stored exactly as given and read back unchanged,
		// unlike the encrypted case above.
		remotes.updateStorageProxy(auth(new RemoteStorageProxy(), "", "plain"));
		assertThat(jdbc.queryForObject("SELECT password FROM storage_proxy", String.class)).isEqualTo("plain");
		assertThat(remotes.selectStorageProxy().getPassword()).isEqualTo("plain");
		remotes.updateStorageProxyInactive();
		assertThat(remotes.selectStorageProxy().isActive()).isFalse();
	}

	<T extends RemoteBasicAuth> T auth(T proxy, String username, String password) {
		// Only HTTP proxies get a host and port here; storage proxies receive just the
		// credentials.
		proxy.setUsername(username);
		proxy.setPassword(password);
		if (proxy instanceof RemoteHttpProxy) {
			((RemoteHttpProxy) proxy).setHost("127.0.0.1");
			((RemoteHttpProxy) proxy).setPort(3128);
		}
		return proxy;
	}
}
