/*
 * Holds the HTTP client pool and timeout settings that RestTemplateFactory reads. An instance
 * comes from one of three paths: defaults(), the fluent Builder, or EnvironmentBuilder, which
 * looks up each setting in an EnvironmentConfiguration under an optional key prefix and then goes
 * through Builder. Instances have no setters, so values are fixed once built. The string constants
 * are the lookup keys, and the DEFAULT_ constants supply any value that is not given.
 */
package co.melnoria.components.rest;

import co.melnoria.components.env.EnvironmentConfiguration;

import java.util.Objects;

public class RestTemplateConfig {
    /**
     * Key suffixes looked up by EnvironmentBuilder.build. A prefix, if one is given, is joined
     * directly in front of them.
     */
    public static final String MAX_CONNECTION_PER_HOST = "max.connections.per.host";
    public static final String MAX_TOTAL_CONNECTIONS = "max.total.connections";
    public static final String CONNECTION_REQUEST_TIMEOUT = "connection.request.timeout";
    public static final String CONNECT_TIMEOUT = "connect.timeout";
    public static final String SOCKET_TIMEOUT = "socket.timeout";
    public static final String SSL_TRUST_ALL = "ssl.trust.all";

    public static final int DEFAULT_MAX_CONNECTION_PER_HOST = 5;
    public static final int DEFAULT_MAX_TOTAL_CONNECTIONS = 50;
    /**
     * Timeouts are in milliseconds, because RestTemplateFactory hands them unchanged to Apache
     * RequestConfig: 10_000 is ten seconds to lease a pooled connection or to connect, and 5_000
     * is five seconds of socket inactivity.
     */
    public static final int DEFAULT_CONNECTION_REQUEST_TIMEOUT = 10_000;
    public static final int DEFAULT_CONNECT_TIMEOUT = 10_000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 5_000;
    /**
     * Off by default. When true, RestTemplateFactory installs the trust-all SSL registry and
     * socket factory from HttpClientSSLUtils.
     */
    public static final boolean DEFAULT_SSL_TRUST_ALL = false;

    /**
     * The field initializers carry the defaults, so the no-argument constructor used by defaults()
     * needs no body.
     */
    private int maxConnectionsPerHost = DEFAULT_MAX_CONNECTION_PER_HOST;
    private int maxTotalConnections = DEFAULT_MAX_TOTAL_CONNECTIONS;
    private int connectionRequestTimeout = DEFAULT_CONNECTION_REQUEST_TIMEOUT;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
    private boolean sslTrustAll = DEFAULT_SSL_TRUST_ALL;

    public int getMaxConnectionsPerHost() {
        return maxConnectionsPerHost;
    }

    public int getMaxTotalConnections() {
        return maxTotalConnections;
    }

    public int getConnectionRequestTimeout() {
        return connectionRequestTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public boolean isSslTrustAll() {
        return sslTrustAll;
    }

    private RestTemplateConfig() {

    }

    /**
     * The constructors are private, so an instance can only come from defaults(), Builder.build()
     * or EnvironmentBuilder, which itself goes through Builder.
     */
    private RestTemplateConfig(int maxConnectionsPerHost, int maxTotalConnections, int connectionRequestTimeout, int connectTimeout, int socketTimeout, boolean sslTrustAll) {
        this.maxConnectionsPerHost = maxConnectionsPerHost;
        this.maxTotalConnections = maxTotalConnections;
        this.connectionRequestTimeout = connectionRequestTimeout;
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        this.sslTrustAll = sslTrustAll;
    }

    public static RestTemplateConfig defaults() {
        return new RestTemplateConfig();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder starts from the same defaults, so any setter left uncalled keeps its DEFAULT_ value.
     * Setters return this for chaining and do no range checks, so zero or negative values reach
     * the built config as given.
     */
    public static class Builder {
        private int maxConnectionsPerHost = DEFAULT_MAX_CONNECTION_PER_HOST;
        private int maxTotalConnections = DEFAULT_MAX_TOTAL_CONNECTIONS;
        private int connectionRequestTimeout = DEFAULT_CONNECTION_REQUEST_TIMEOUT;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
        private boolean sslTrustAll = DEFAULT_SSL_TRUST_ALL;

        public Builder maxConnectionsPerHost(int maxConnectionsPerHost) {
            this.maxConnectionsPerHost = maxConnectionsPerHost;
            return this;
        }

        public Builder maxTotalConnections(int maxTotalConnections) {
            this.maxTotalConnections = maxTotalConnections;
            return this;
        }

        public Builder connectionRequestTimeout(int connectionRequestTimeout) {
            this.connectionRequestTimeout = connectionRequestTimeout;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder socketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public Builder sslTrustAll(boolean sslTrustAll) {
            this.sslTrustAll = sslTrustAll;
            return this;
        }

        /**
         * Each call makes a new instance from the current fields, so one Builder can produce
         * several configs, for example after changing one timeout between calls.
         */
        public RestTemplateConfig build() {
            return new RestTemplateConfig(
                    maxConnectionsPerHost,
                    maxTotalConnections,
                    connectionRequestTimeout,
                    connectTimeout,
                    socketTimeout,
                    sslTrustAll
            );
        }
    }

    public static EnvironmentBuilder envBuilder(EnvironmentConfiguration envConf) {
        return new EnvironmentBuilder(envConf);
    }

    public static class EnvironmentBuilder {

        private EnvironmentConfiguration envConf;

        public EnvironmentBuilder(EnvironmentConfiguration envConf) {
            this.envConf = envConf;
        }

        /**
         * Each lookup passes the matching DEFAULT_ constant as the fallback argument to getInteger
         * or getBoolean, and the results flow through Builder. A null prefix means the bare keys
         * are used.
         */
        public RestTemplateConfig build(String prefix) {
            return RestTemplateConfig
                    .builder()
                    .maxConnectionsPerHost(envConf.getInteger(envKey(prefix, MAX_CONNECTION_PER_HOST), DEFAULT_MAX_CONNECTION_PER_HOST))
                    .maxTotalConnections(envConf.getInteger(envKey(prefix, MAX_TOTAL_CONNECTIONS), DEFAULT_MAX_TOTAL_CONNECTIONS))
                    .connectionRequestTimeout(envConf.getInteger(envKey(prefix, CONNECTION_REQUEST_TIMEOUT), DEFAULT_CONNECTION_REQUEST_TIMEOUT))
                    .connectTimeout(envConf.getInteger(envKey(prefix, CONNECT_TIMEOUT), DEFAULT_CONNECT_TIMEOUT))
                    .socketTimeout(envConf.getInteger(envKey(prefix, SOCKET_TIMEOUT), DEFAULT_SOCKET_TIMEOUT))
                    .sslTrustAll(envConf.getBoolean(envKey(prefix, SSL_TRUST_ALL), DEFAULT_SSL_TRUST_ALL))
                    .build();
        }

        /**
         * No separator is inserted: prefix "billing." with MAX_TOTAL_CONNECTIONS gives
         * "billing.max.total.connections", while prefix "billing" gives
         * "billingmax.total.connections".
         */
        private String envKey(String prefix, String key) {
            if (Objects.isNull(prefix)) {
                return key;
            }
            return prefix.concat(key);
        }
    }
}
