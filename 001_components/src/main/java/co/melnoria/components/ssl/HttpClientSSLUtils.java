package co.melnoria.components.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * Socket factories for Apache HttpClient that accept every server certificate and every host name.
 * They switch off the protection of TLS against a man in the middle, so they are meant only for
 * servers that are trusted by other means (e.g. self-signed certificates on an internal network).
 */
public class HttpClientSSLUtils {

    /**
     * A registry for connection managers: "http" plain, "https" through
     * {@link #sslTrustAllConnectionFactory()}.
     */
    public static Registry<ConnectionSocketFactory> sslTrustAllRegistry() {
        return RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", sslTrustAllConnectionFactory())
                .build();
    }

    /**
     * Each call builds a new SSL context.
     *
     * @throws IllegalStateException if the SSL context cannot be initialised
     */
    public static SSLConnectionSocketFactory sslTrustAllConnectionFactory() {
        return new SSLConnectionSocketFactory(trustAllContext(), NoopHostnameVerifier.INSTANCE);
    }

    private static SSLContext trustAllContext() {
        try {
            return SSLContextBuilder.create()
                    .loadTrustMaterial(TrustAllStrategy.INSTANCE)
                    .build();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot initialise a trust-all SSL context", e);
        }
    }

    private HttpClientSSLUtils() {

    }
}
