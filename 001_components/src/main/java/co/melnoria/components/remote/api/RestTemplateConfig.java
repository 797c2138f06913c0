/*
 * Describes how to reach a remote REST service: URL parts, an optional proxy and three timeouts,
 * with default constants for each.
 */
package co.melnoria.components.remote.api;

import co.melnoria.components.remote.domain.RemoteHttpProxy;

public interface RestTemplateConfig {

 enum Scheme {HTTP, HTTPS}
 Scheme DEFAULT_SCHEME = Scheme.HTTPS;
 String DEFAULT_HOST = "admin.service.example";
 int DEFAULT_PORT = 443;
 String DEFAULT_CONTEXT = "administration";
 String DEFAULT_PATH = "api";

 /**
  * In milliseconds, the unit the factory's RequestConfig uses: 15000 is 15 seconds.
  */
 int CONNECTION_REQUEST_TIMEOUT = 15000;
 int CONNECT_TIMEOUT = 15000;
 int SOCKET_TIMEOUT = 20000;

 Scheme getScheme();
 String getHost();
 int getPort();
 String getContext();
 String getPath();
 RemoteHttpProxy getHttpProxy();
 int getConnectionRequestTimeout();
 int getConnectTimeout();
 int getSocketTimeout();

 String getUrl();
 String endpointURL(String endpoint);
}
