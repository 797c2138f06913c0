package co.melnoria.components.remote.domain;

import org.springframework.util.StringUtils;

/**
 * The HTTP proxy used by the rest templates of the remote systems, stored as a single row. The credentials are optional.
 */
public class RemoteHttpProxy extends RemoteBasicAuth {

    private String host;

    private int port;

    private boolean active;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True when the proxy is active and has a host and a positive port. An inactive proxy is
     * treated as absent, whatever host it still holds.
     */
    public boolean isConfigured() {
        return active && StringUtils.hasText(host) && port > 0;
    }
}
