/*
 * Keeps the settings of one remote system in fields and hands the connection part of them to
 * AbstractRestTemplateConfig through the getters marked @Override. The scheme, host, port,
 * context, path and the three timeouts begin at constants inherited from that base class and
 * change only through their setters. The id, active flag, title and description sit beside them
 * without overriding anything, and the HTTP proxy stays null until a caller sets it.
 */
package co.melnoria.components.remote.domain;

import co.melnoria.components.remote.api.AbstractRestTemplateConfig;

/**
 * A remote system reached through a rest template. The connection values start from the defaults
 * of RestTemplateConfig, so a column left null keeps its default. The HTTP proxy is not stored
 * with the system; RemoteService attaches it after reading.
 */
public class RemoteSystem extends AbstractRestTemplateConfig {

    private String id;

    private Scheme scheme = DEFAULT_SCHEME;

    private String host = DEFAULT_HOST;

    private int port = DEFAULT_PORT;

    private String context = DEFAULT_CONTEXT;

    private String path = DEFAULT_PATH;

    /**
     * Unlike the connection fields it has no inherited default, so a new instance starts inactive.
     */
    private boolean active;

    private String title;

    private String description;

    /**
     * The timeouts are in milliseconds.
     */
    private int connectionRequestTimeout = CONNECTION_REQUEST_TIMEOUT;

    private int connectTimeout = CONNECT_TIMEOUT;

    private int socketTimeout = SOCKET_TIMEOUT;

    /**
     * Null until setHttpProxy is called, and getHttpProxy returns it as it is, null included.
     */
    private RemoteHttpProxy httpProxy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns this instance's field rather than the inherited constant, so a value passed to
     * setScheme replaces DEFAULT_SCHEME for every caller of getScheme; the other overridden
     * getters work the same way.
     */
    @Override
    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getConnectionRequestTimeout() {
        return connectionRequestTimeout;
    }

    public void setConnectionRequestTimeout(int connectionRequestTimeout) {
        this.connectionRequestTimeout = connectionRequestTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    @Override
    public RemoteHttpProxy getHttpProxy() {
        return httpProxy;
    }

    public void setHttpProxy(RemoteHttpProxy httpProxy) {
        this.httpProxy = httpProxy;
    }
}
