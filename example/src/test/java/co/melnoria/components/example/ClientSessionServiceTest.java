/*
 * Exercises the client session service against the application's database: each test creates,
 * authenticates or expires sessions through the service, then checks the client_session,
 * client_identifier and client_session_log tables directly with JdbcTemplate. A random account id
 * per test instance keeps one test's rows out of another test's queries, and both clients take
 * their host names from that id. Authentication reads the requesting client from a mock servlet
 * request bound to the current thread, so request() has to run before authenticateSession. idleFor
 * rewinds last_access_date to simulate idle time without waiting.
 */
package co.melnoria.components.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.client.ClientHeaders;
import co.melnoria.components.client.session.domain.ClientIdentifier;
import co.melnoria.components.client.session.exceptions.SessionExpiredException;
import co.melnoria.components.client.session.exceptions.SessionInUseException;
import co.melnoria.components.client.session.exceptions.SessionNotFoundException;
import co.melnoria.components.client.session.service.ClientSessionService;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(classes = ExampleApplication.class)
class ClientSessionServiceTest {

	@Autowired ClientSessionService sessions;
	@Autowired JdbcTemplate jdbc;

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own account id, and
	 * holder() and logs() filter on it.
	 */
	final String account = UUID.randomUUID().toString();
	final ClientIdentifier laptop = client("laptop"), desktop = client("desktop");

	@Test
	void createsTheSessionOfAnAccount() {
		sessions.createSession(account, "ann", laptop, false);
		assertThat(holder(account)).isEqualTo(laptop.getId());
		assertThat(jdbc.queryForObject("SELECT host_name FROM client_identifier WHERE id=?", String.class, laptop.getId()))
				.isEqualTo(laptop.getHostName());
		// A log row reads "in>out", with '-' when no client was displaced, so a first session
		// yields one row with a dash.
		assertThat(logs()).containsExactly(laptop.getId() + ">-");
	}

	@Test
	void anotherClientTakesTheSessionOnlyByForce() {
		sessions.createSession(account, "ann", laptop, false);
		// Creating the session again for the holding client needs no force, and it still adds a
		// log row, which is why the laptop entry appears twice below.
		sessions.createSession(account, "ann", laptop, false);
		// A different client without force is refused, and the holder stays the laptop.
		assertThatThrownBy(() -> sessions.createSession(account, "ann", desktop, false)).isInstanceOf(SessionInUseException.class);
		assertThat(holder(account)).isEqualTo(laptop.getId());
		// With force the desktop takes over, and its log row names the laptop as the client it
		// pushed out.
		sessions.createSession(account, "ann", desktop, true);
		assertThat(holder(account)).isEqualTo(desktop.getId());
		assertThat(logs()).containsExactlyInAnyOrder(laptop.getId() + ">-", laptop.getId() + ">-", desktop.getId() + ">" + laptop.getId());
	}

	@Test
	void authenticateFindsTheSessionOfTheRequestingClient() {
		// A page outside the api path authenticates even with no session and no workspace header,
		// while the api path below fails in the same state.
		request("/app/page", null);
		sessions.authenticateSession(account, "ann");
		request("/app/api/projects", null);
		assertThatThrownBy(() -> sessions.authenticateSession(account, "ann")).isInstanceOf(SessionNotFoundException.class);
		request("/app/api/projects", laptop.getId());
		assertThatThrownBy(() -> sessions.authenticateSession(account, "ann")).isInstanceOf(SessionNotFoundException.class);
		// The desktop creates the session and the laptop then takes it by force, so a request that
		// names the desktop finds the session held by another client.
		sessions.createSession(account, "ann", desktop, false);
		sessions.createSession(account, "ann", laptop, true);
		request("/app/api/projects", desktop.getId());
		assertThatThrownBy(() -> sessions.authenticateSession(account, "ann")).isInstanceOf(SessionInUseException.class);
	}

	@Test
	void authenticateExpiresAnIdleSessionAndRefreshesAnActiveOne() {
		sessions.createSession(account, "ann", laptop, false);
		request("/api/projects", laptop.getId());
		// 1830 seconds idle with max_inactive_interval 30 still authenticates and resets
		// last_access_date to about now, checked within 60 seconds.
		idleFor(30 * 60 + 30);
		sessions.authenticateSession(account, "ann");
		assertThat(jdbc.queryForObject("SELECT last_access_date FROM client_session WHERE account_id=?", Date.class, account))
				.isCloseTo(new Date(), 60_000);
		// 1890 seconds idle, one minute more, is refused as expired.
		idleFor(31 * 60 + 30);
		assertThatThrownBy(() -> sessions.authenticateSession(account, "ann")).isInstanceOf(SessionExpiredException.class);
	}

	@Test
	void expiringACompanyEndsTheSessionsOfItsAccountsOnly() {
		String other = UUID.randomUUID().toString();
		// Links the user "ann"+account through a profile to company "c"+account; the "bob" user
		// gets no such rows, so expiring that company leaves the other account's session in place.
		jdbc.update("INSERT INTO companies_profiles (profile_id, company_id) VALUES (?, ?)", "p" + account, "c" + account);
		jdbc.update("INSERT INTO accounts (username, profile_id) VALUES (?, ?)", "ann" + account, "p" + account);
		sessions.createSession(account, "ann" + account, laptop, false);
		sessions.createSession(other, "bob" + account, desktop, false);
		sessions.expireSessionByCompanyId("c" + account);
		assertThat(holder(account)).isNull();
		assertThat(holder(other)).isEqualTo(desktop.getId());
	}

	ClientIdentifier client(String host) {
		ClientIdentifier client = new ClientIdentifier();
		client.setHostName(host + account);
		client.setUserName("ann");
		return client;
	}

	void request(String uri, String workspaceId) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		if (workspaceId != null) {
			request.addHeader(ClientHeaders.HEADER_WORKSPACE_ID, workspaceId);
		}
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	void idleFor(long seconds) {
		// seconds is a long, so seconds * 1000 is computed in long arithmetic and cannot overflow
		// int.
		jdbc.update("UPDATE client_session SET max_inactive_interval=30, last_access_date=? WHERE account_id=?",
				new Date(System.currentTimeMillis() - seconds * 1000), account);
	}

	String holder(String accountId) {
		// Returns null when the account has no session row, otherwise the client id of the first
		// row.
		return jdbc.queryForList("SELECT client_id FROM client_session WHERE account_id=?", String.class, accountId)
				.stream().findFirst().orElse(null);
	}

	List<String> logs() {
		// COALESCE turns a null client_id_out into '-', so first-time sessions compare as plain
		// strings.
		return jdbc.queryForList("SELECT CONCAT(client_id_in, '>', COALESCE(client_id_out, '-')) FROM client_session_log WHERE account_id=?",
				String.class, account);
	}
}
