/*
 * Drives the example application over a real random port with java.net.http: get and post build
 * requests, send runs them, and json or gunzip decode the bodies. The tests cover gzip handling on
 * /gzip paths, locale and language binding on /info versus ignored /api paths, the app key header
 * guarding /api, and the SSO hand-off in which /ajax/sso with Basic credentials returns a token
 * URL that /auth/sso turns into a session cookie and a redirect. The shared HttpClient does not
 * follow redirects and keeps no cookies by default, so 302 answers and Set-Cookie headers are
 * inspected directly.
 */
package co.melnoria.components.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.env.HierarchicalEnvironmentConfiguration;
import co.melnoria.components.security.sso.SSOTokenProvider;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * J8-J11 against the example on a real port: gzip, request language, app key and SSO hand-off.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
class WebSecurityJobsTest {

	static final String TEXT = "gzip me, gzip me, gzip me";

	@LocalServerPort
	int port;

	@Autowired
	ObjectMapper mapper;

	@Autowired
	SSOTokenProvider ssoTokenProvider;

	HttpClient client = HttpClient.newHttpClient();

	@Test
	void j8GzipBodyIsInflatedAndTheAnswerCompressed() throws Exception {
		// The request body is gzipped and declared as such, and Accept-Encoding asks for a gzipped
		// answer.
		HttpResponse<byte[]> response = send(post("/gzip/echo", gzip(TEXT), "text/plain").header("Content-Encoding", "gzip")
				.header("Accept-Encoding", "gzip"));
		assertThat(response.headers().firstValue("Content-Encoding")).hasValue("gzip");
		assertThat(gunzip(response.body())).isEqualTo(TEXT);
	}

	@Test
	void j8PlainBodiesClientsAndPathsStayPlain() throws Exception {
		// The gzipped request is still inflated, but without Accept-Encoding the answer stays
		// plain.
		HttpResponse<byte[]> noAccept = send(post("/gzip/echo", gzip(TEXT), "text/plain").header("Content-Encoding", "gzip"));
		assertThat(noAccept.headers().firstValue("Content-Encoding")).isEmpty();
		assertThat(new String(noAccept.body(), StandardCharsets.UTF_8)).isEqualTo(TEXT);
		// A plain request body still gets a compressed answer when the client accepts gzip.
		HttpResponse<byte[]> plainBody = send(post("/gzip/echo", TEXT.getBytes(), "text/plain").header("Accept-Encoding", "gzip"));
		assertThat(gunzip(plainBody.body())).isEqualTo(TEXT);
		// Outside /gzip nothing is compressed, even when gzip is accepted.
		HttpResponse<byte[]> otherPath = send(get("/info").header("Accept-Encoding", "gzip"));
		assertThat(otherPath.headers().firstValue("Content-Encoding")).isEmpty();
		assertThat(json(otherPath)).containsKey("locale");
		HttpResponse<byte[]> missing = send(post("/gzip/no-such-page", gzip(TEXT), "text/plain").header("Content-Encoding", "gzip")
				.header("Accept-Encoding", "gzip"));
		// The error page may or may not be compressed, so the body is decoded either way before
		// its JSON status is checked.
		boolean gzipped = missing.headers().firstValue("Content-Encoding").isPresent();
		String body = gzipped ? gunzip(missing.body()) : new String(missing.body(), StandardCharsets.UTF_8);
		assertThat(mapper.readValue(body, Map.class)).containsEntry("status", 404);
	}

	@Test
	void j9LanguageContextAndLocaleAreBoundExceptOnIgnoredPaths() throws Exception {
		// Accept-Language "de" becomes the bound locale, and "languages" lists both configured
		// languages.
		Map<String, Object> info = json(send(get("/info").header("Accept-Language", "de")));
		assertThat(info).containsEntry("locale", "de").containsEntry("languages", List.of("en", "de"));
		// The app key lets the /api request through; that path is skipped by the language binding,
		// so "languages" is present but null.
		Map<String, Object> ignored = json(send(get("/api/info").header("X-WebEvents-Auth", "example-app-key")));
		assertThat(ignored).containsEntry("languages", null);
	}

	@Test
	void j10RightAppKeyPassesWithTheAuthenticationSet() throws Exception {
		HttpResponse<byte[]> response = send(get("/api/info").header("X-WebEvents-Auth", "example-app-key"));
		assertThat(response.statusCode()).isEqualTo(200);
		assertThat(json(response)).containsEntry("user", ExampleUAKAuthenticationFilter.APP_PRINCIPAL);
	}

	@Test
	void j10MissingOrWrongAppKeyGets403Json() throws Exception {
		// Both a missing and a wrong key get a 403 JSON body with status 403 and code 12.
		for (HttpRequest.Builder request : List.of(get("/api/info"), get("/api/info").header("X-WebEvents-Auth", "wrong"))) {
			HttpResponse<byte[]> response = send(request);
			assertThat(response.statusCode()).isEqualTo(403);
			assertThat(response.headers().firstValue("Content-Type")).hasValueSatisfying(t -> assertThat(t).startsWith("application/json"));
			assertThat(json(response)).containsEntry("status", 403).containsEntry("code", 12);
		}
	}

	@Test
	void j11TokenLogsInAndRedirectsToTheLocalTarget() throws Exception {
		// Without a session the page answers 401 rather than redirecting to a login.
		assertThat(send(get("/account/info")).statusCode()).isEqualTo(401);
		HttpResponse<byte[]> login = send(get(tokenUrl("/account/info?a=1&b=2")));
		assertThat(login.statusCode()).isEqualTo(302);
		URI location = URI.create(login.headers().firstValue("Location").get());
		assertThat(location.getPath()).isEqualTo("/account/info");
		assertThat(location.getQuery()).isEqualTo("a=1&b=2");
		// Only the name=value part is kept, dropping the cookie attributes, and it is sent back by
		// hand because the client stores no cookies.
		String cookie = login.headers().firstValue("Set-Cookie").get().split(";")[0];
		Map<String, Object> info = json(send(get("/account/info").header("Cookie", cookie)));
		assertThat(info).containsEntry("user", "sso-user");
	}

	@Test
	void j11ForeignTargetGoesToTheDefaultUrl() throws Exception {
		// Both an absolute URL and a protocol-relative one name another host, and both end up at
		// "/" on localhost.
		for (String target : List.of("http://evil.example/x", "//evil.example/x")) {
			HttpResponse<byte[]> login = send(get(tokenUrl(target)));
			URI location = URI.create(login.headers().firstValue("Location").get());
			assertThat(location.getHost()).isEqualTo("localhost");
			assertThat(location.getPath()).isEqualTo("/");
		}
	}

	@Test
	void j11ExpiredGarbledOrWrongTokensAreRefused() throws Exception {
		// One token expired a second ago and one carries the wrong password with a minute left;
		// together with a garbled string, each is refused with 401 and no cookie is set.
		String expired = ssoTokenProvider.encode("sso-user", "sso-password", System.currentTimeMillis() - 1000);
		String wrongPassword = ssoTokenProvider.encode("sso-user", "wrong", System.currentTimeMillis() + 60000);
		for (String token : List.of(expired, wrongPassword, "garbled")) {
			HttpResponse<byte[]> response = send(get("/auth/sso?token=" + token + "&target=/account/info"));
			assertThat(response.statusCode()).as(token).isEqualTo(401);
			assertThat(response.headers().firstValue("Set-Cookie")).isEmpty();
		}
		// /ajax/sso without an Authorization header also answers 401.
		assertThat(send(post("/ajax/sso", "{}".getBytes(), "application/json")).statusCode())
				.isEqualTo(401);

		// a provider without a configured secret does not start
		SSOTokenProvider noSecret = new SSOTokenProvider("/auth/sso");
		// The field is set by reflection with an empty MockEnvironment, so no secret property can
		// be found when afterPropertiesSet runs.
		ReflectionTestUtils.setField(noSecret, "environmentConfiguration", new HierarchicalEnvironmentConfiguration(new MockEnvironment()));
		assertThatThrownBy(noSecret::afterPropertiesSet).isInstanceOf(IllegalArgumentException.class);
	}

	String tokenUrl(String target) throws Exception {
		// Basic credentials are the base64 of "user:password".
		String credentials = Base64.getEncoder().encodeToString("sso-user:sso-password".getBytes());
		// The target goes in the "success" field, and the answer is a JSON string holding the
		// relative token URL.
		HttpResponse<byte[]> response = send(post("/ajax/sso", mapper.writeValueAsBytes(Map.of("success", target)), "application/json")
				.header("Authorization", "Basic " + credentials));
		String url = mapper.readValue(response.body(), String.class);
		// The target is URL-encoded into the target parameter, so its own '?' and '&' survive the
		// round trip.
		assertThat(url).startsWith("/auth/sso?token=").endsWith("&target=" + URLEncoder.encode(target, StandardCharsets.UTF_8));
		return url;
	}

	HttpRequest.Builder get(String path) {
		// The path is appended as is, so it must start with '/' and any query must already be
		// encoded.
		return HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
	}

	HttpRequest.Builder post(String path, byte[] body, String contentType) {
		return get(path).header("Content-Type", contentType).POST(BodyPublishers.ofByteArray(body));
	}

	HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception {
		// Bodies are kept as bytes so gzipped and plain answers can both be examined.
		return client.send(request.build(), BodyHandlers.ofByteArray());
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> json(HttpResponse<byte[]> response) throws Exception {
		return mapper.readValue(response.body(), Map.class);
	}

	static byte[] gzip(String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream writes the gzip trailer; reading the bytes before the close would
		// give incomplete data.
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	static String gunzip(byte[] body) throws Exception {
		return new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
	}

}
