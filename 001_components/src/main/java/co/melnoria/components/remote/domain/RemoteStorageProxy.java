package co.melnoria.components.remote.domain;

/**
 * The proxy used to reach the remote storage, stored as a single row. The credentials are optional.
 */
public class RemoteStorageProxy extends RemoteBasicAuth {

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
}
