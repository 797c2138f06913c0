/*
 * Tests RestTemplateFactory against a local MockWebServer. It builds pooled templates from a
 * RestTemplateConfig, given directly or read from environment properties under a prefix, and
 * checks their error handling. With sslTrustAll the template accepts the server's self-signed
 * certificate, while the defaults reject it before any request is sent. Statuses 400, 401 and 403
 * become RestClientErrorException, carrying a ResponseBase parsed from a JSON body or made from
 * plain text. A bodiless 404 and a 500 keep Spring's own exception types.
 */
package co.melnoria.components.rest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.env.HierarchicalEnvironmentConfiguration;
import co.melnoria.components.rest.RestTemplateErrorHandler.RestClientErrorException;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.InetAddress;

import javax.net.ssl.SSLException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

class RestTemplateFactoryTest {

    private final RestTemplateFactory factory = new RestTemplateFactory(new ObjectMapper());
    /**
     * JUnit creates a new test instance per test method, so each test gets its own server, started
     * and shut down around it.
     */
    private final MockWebServer server = new MockWebServer();

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port, read back through getPort.
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    private String useSelfSignedHttps() {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        // From here on the server speaks HTTPS only. false turns off proxy tunnelling.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        return "https://127.0.0.1:" + server.getPort() + "/rest";
    }

    @Test
    void trustAllTemplateCallsSelfSignedHttpsServer() {
        String url = useSelfSignedHttps();
        // The server answers requests with enqueued responses in order, one per request.
        server.enqueue(new MockResponse().setBody("secure"));

        RestTemplate template = factory.pooledRestTemplate(RestTemplateConfig.builder().sslTrustAll(true).build());

        assertThat(template.getForObject(url, String.class)).isEqualTo("secure");
    }

    @Test
    void configFromDefaultsAndSettingsUnderPrefix() {
        String url = useSelfSignedHttps();
        // Every setting sits under rest., dot included, to match the prefix later passed to build.
        MockEnvironment environment = new MockEnvironment()
                .withProperty("rest.max.connections.per.host", "2").withProperty("rest.max.total.connections", "3")
                .withProperty("rest.connection.request.timeout", "4").withProperty("rest.connect.timeout", "5")
                .withProperty("rest.socket.timeout", "6").withProperty("rest.ssl.trust.all", "true");
        RestTemplateConfig.EnvironmentBuilder envBuilder = RestTemplateConfig.envBuilder(new HierarchicalEnvironmentConfiguration(environment));

        // The property strings are read as the numbers and the boolean the config holds.
        RestTemplateConfig config = envBuilder.build("rest.");
        assertThat(config).extracting("maxConnectionsPerHost", "maxTotalConnections", "connectionRequestTimeout", "connectTimeout", "socketTimeout", "sslTrustAll")
                .containsExactly(2, 3, 4, 5, 6, true);
        // settings under another prefix are not read: trust-all stays off, as in defaults()
        assertThat(envBuilder.build("other.").isSslTrustAll()).isFalse();
        // The default config does not trust the self-signed certificate, so the handshake fails
        // and Spring wraps the SSLException in ResourceAccessException.
        assertThatThrownBy(() -> factory.pooledRestTemplate(RestTemplateConfig.defaults()).getForObject(url, String.class))
                .isInstanceOf(ResourceAccessException.class).hasCauseInstanceOf(SSLException.class);
        // No request is recorded, because the connection fails during the handshake, before any
        // HTTP request.
        assertThat(server.getRequestCount()).isZero();
    }

    @Test
    void clientErrorsBecomeResponseBaseWithMoreInfo() {
        String url = "http://127.0.0.1:" + server.getPort() + "/rest";
        // Plain HTTP here, since these checks concern status codes only.
        RestTemplate template = factory.pooledRestTemplate(RestTemplateConfig.defaults());
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"status\":400,\"code\":400015,\"message\":\"bad\"}"));
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"status\":401,\"code\":401002,\"message\":\"who\"}"));
        server.enqueue(new MockResponse().setResponseCode(403).setBody("forbidden here"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"status\":500,\"code\":500001,\"message\":\"down\"}"));

        // For a 400 with a JSON body, status, code and message come from the body, and moreInfo
        // starts with the status code.
        assertThatThrownBy(() -> template.getForObject(url, String.class)).isInstanceOfSatisfying(RestClientErrorException.class, e -> {
            assertThat(e.getResponseBase()).extracting("status", "code", "message").containsExactly(400, 400015, "bad");
            assertThat(e.getResponseBase().getMoreInfo()).startsWith("400 ");
        });
        assertThatThrownBy(() -> template.getForObject(url, String.class)).isInstanceOfSatisfying(RestClientErrorException.class, e ->
                assertThat(e.getResponseBase().getCode()).isEqualTo(401002));
        // For a 403 with plain text, the status comes from the response, the code is 403999 and
        // the message is the raw body.
        assertThatThrownBy(() -> template.getForObject(url, String.class)).isInstanceOfSatisfying(RestClientErrorException.class, e -> {
            assertThat(e.getResponseBase()).extracting("status", "code", "message").containsExactly(403, 403999, "forbidden here");
            assertThat(e.getResponseBase().getMoreInfo()).startsWith("403 ");
        });
        // A 404 with no body keeps Spring's NotFound exception instead of being converted.
        assertThatThrownBy(() -> template.getForObject(url, String.class)).isExactlyInstanceOf(HttpClientErrorException.NotFound.class);
        // A 500 keeps Spring's InternalServerError even with a JSON body, so server errors are not
        // converted here.
        assertThatThrownBy(() -> template.getForObject(url, String.class)).isExactlyInstanceOf(HttpServerErrorException.InternalServerError.class);
    }
}
