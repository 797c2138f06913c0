/*
 * Builds Spring RestTemplate instances backed by Apache HttpClient, with a new template and client
 * for each getTemplate call. afterPropertiesSet must run first, because it creates the message
 * converters and the error handler, from the injected ObjectMapper, that every template shares.
 * getTemplate passes the config and optional credentials to requestFactory, which builds the
 * client through commonHttpClientBuilder. That method derives an optional proxy, the route
 * planner, target and proxy credentials, the auth scheme registry and the timeout settings. NTLM
 * is enabled only for proxy usernames written as domain, backslash, user.
 */
package co.melnoria.components.remote.api;

import co.melnoria.components.remote.domain.RemoteHttpProxy;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.InetAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthSchemeProvider;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.auth.BasicSchemeFactory;
import org.apache.http.impl.auth.DigestSchemeFactory;
import org.apache.http.impl.auth.NTLMSchemeFactory;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RemoteRestTemplateFactory implements InitializingBean {


 @Autowired
 protected ObjectMapper objectMapper;


 /**
  * Null until afterPropertiesSet runs; the same list is shared by every template this factory
  * returns.
  */
 protected List<HttpMessageConverter<?>> messageConverters;
 /**
  * Also set in afterPropertiesSet and shared across templates.
  */
 protected RestClientErrorHandler clientErrorHandler;




 /**
  * A single backslash character; proxy usernames that contain it are split into an NTLM domain and
  * user.
  */
 public static final String DOMAIN_SEPARATOR = "\\";


 public RestTemplate getTemplate(RestTemplateConfig config) {
  return getTemplate(config, null, null);
 }
 /**
  * Target credentials are registered only when both username and password are non-null; if either
  * is null, the client is built without them.
  */
 public RestTemplate getTemplate(RestTemplateConfig config, String username, String password) {
  RestTemplate template = new RestTemplate();
  template.setRequestFactory(requestFactory(config, username, password));
  template.setMessageConverters(messageConverters);
  template.setErrorHandler(clientErrorHandler);
  return template;
 }

 /**
  * commonHttpClientBuilder starts from a fresh HttpClientBuilder, so each call produces an
  * independent client with its own connection pool.
  */
 protected HttpClient httpClient(RestTemplateConfig config, String username, String password) {
  HttpClientBuilder builder = commonHttpClientBuilder(config, username, password);
  return builder.build();
 }
 protected ClientHttpRequestFactory requestFactory(RestTemplateConfig config, String username, String password) {
  HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory(httpClient(config, username, password)) {
   @Override
   protected HttpContext createHttpContext(HttpMethod httpMethod, URI uri) {
    // Caching a BasicScheme for the request's host makes the client send Basic credentials on the
    // first request instead of waiting for a 401 challenge; a fresh context per request keeps the
    // cache from carrying over.
    HttpHost targetHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
    AuthCache authCache = new BasicAuthCache();
    BasicScheme basicAuth = new BasicScheme();

    authCache.put(targetHost, basicAuth);

    HttpClientContext localContext = new HttpClientContext();
    localContext.setAttribute(HttpClientContext.AUTH_CACHE, authCache);
    return localContext;
   }
  };
  // Request bodies are streamed to the connection rather than first buffered in memory.
  factory.setBufferRequestBody(false);

  return factory;
 }

 protected HttpClientBuilder commonHttpClientBuilder(RestTemplateConfig config, String username, String password) {



  final HttpHost httpProxy = buildHttpProxy(config.getHttpProxy());
  final HttpRoutePlanner routePlanner = buildRoutePlanner(httpProxy);

  final CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
  // The scope is the configured host and port, so these credentials are offered only to that
  // endpoint.
  if ((username != null) && (password != null)) {
   credentialsProvider.setCredentials(new AuthScope(config.getHost(), config.getPort()), new UsernamePasswordCredentials(username, password));
  }


  Credentials proxyCredentials = null;
  // Proxy credentials are looked up only when a configured proxy exists, which also guarantees
  // config.getHttpProxy() is non-null for buildProxyHttpCredentials.
  if (Objects.nonNull(httpProxy)) {
   proxyCredentials = buildProxyHttpCredentials(config.getHttpProxy());
  }

  if (Objects.nonNull(proxyCredentials)) {
   credentialsProvider.setCredentials(new AuthScope(httpProxy), proxyCredentials);
  }
  // The registry depends on the credential type, so it must be built after the proxy credentials.
  final Registry<AuthSchemeProvider> authSchemeRegistry = buildAuthSchemeRegistry(proxyCredentials);

  final RequestConfig requestConfig = httpRequestConfig(config, httpProxy);


  return HttpClientBuilder.create()
          .setDefaultRequestConfig(requestConfig)
          .setRoutePlanner(routePlanner)
          .setDefaultCredentialsProvider(credentialsProvider)
          .setDefaultAuthSchemeRegistry(authSchemeRegistry)
          ;
 }

 protected Credentials buildProxyHttpCredentials(RemoteHttpProxy remoteHttpProxy) {
  Credentials credentials = null;
  if (remoteHttpProxy.hasCredential()) {
   int domainIdx = remoteHttpProxy.getUsername().indexOf(DOMAIN_SEPARATOR);
   if (domainIdx > -1) {
    String user = remoteHttpProxy.getUsername().substring(domainIdx + 1);
    String domain = remoteHttpProxy.getUsername().substring(0, domainIdx);
    String host = getComputerName();
    credentials = new NTCredentials(user, remoteHttpProxy.getPassword(), host, domain);
   }
   else
    credentials = new UsernamePasswordCredentials(remoteHttpProxy.getUsername(), remoteHttpProxy.getPassword());

  }
  // Null when the proxy has no credential.
  return credentials;
 }
 protected String getComputerName() {
  try {
   return InetAddress.getLocalHost().getHostName();
  }
  catch (UnknownHostException e) {
   // A null host name leaves NTCredentials without a workstation name.
   return null;
  }
 }
 protected RequestConfig httpRequestConfig(RestTemplateConfig config, HttpHost httpProxy) {
  // Timeouts are in milliseconds; a configured proxy is also set per request, alongside the route
  // planner.
  RequestConfig.Builder builder =
          RequestConfig.custom()
                  .setConnectionRequestTimeout(config.getConnectionRequestTimeout())
                  .setConnectTimeout(config.getConnectTimeout())
                  .setSocketTimeout(config.getSocketTimeout())

          ;
  if (Objects.nonNull(httpProxy))
   builder.setProxy(httpProxy);

  return builder.build();
 }
 protected HttpHost buildHttpProxy(RemoteHttpProxy remoteHttpProxy) {
  HttpHost httpProxy = null;
  // Null means no proxy, which buildRoutePlanner and httpRequestConfig treat as a direct or
  // system-selected route.
  if (remoteHttpProxy != null && remoteHttpProxy.isConfigured()) {
   httpProxy = new HttpHost(remoteHttpProxy.getHost(), remoteHttpProxy.getPort());
  }
  return httpProxy;
 }
 protected HttpRoutePlanner buildRoutePlanner(HttpHost httpProxy) {
  HttpRoutePlanner routePlanner = null;
  if (Objects.nonNull(httpProxy)) {
   routePlanner = new DefaultProxyRoutePlanner(httpProxy);
  }
  else {
   // Without an explicit proxy, routing follows the JVM-wide ProxySelector, such as one set by the
   // http.proxyHost system properties.
   routePlanner = new SystemDefaultRoutePlanner(ProxySelector.getDefault());
  }
  return routePlanner;
 }

 protected Registry<AuthSchemeProvider> buildAuthSchemeRegistry(Credentials proxyCredentials) {
  Registry<AuthSchemeProvider> registry = null;
  // NTLM is offered only for domain-qualified proxy credentials; Basic and Digest are always
  // registered.
  if (proxyCredentials instanceof NTCredentials) {
   registry = RegistryBuilder.<AuthSchemeProvider>create()
           .register(AuthSchemes.NTLM, new NTLMSchemeFactory())
           .register(AuthSchemes.BASIC, new BasicSchemeFactory())
           .register(AuthSchemes.DIGEST, new DigestSchemeFactory())
           .build();
  }
  else {
   registry = RegistryBuilder.<AuthSchemeProvider>create()
           .register(AuthSchemes.BASIC, new BasicSchemeFactory())
           .register(AuthSchemes.DIGEST, new DigestSchemeFactory())
           .build();
  }


  return registry;
 }

 @Override
 public void afterPropertiesSet() throws Exception {
  // Order matters: RestTemplate picks the first converter that can handle a type, so String bodies
  // reach StringHttpMessageConverter before Jackson.
  messageConverters = new LinkedList<>(Arrays.asList(
          new FormHttpMessageConverter(),
          new ByteArrayHttpMessageConverter(),
          new ResourceHttpMessageConverter(),
          new StringHttpMessageConverter(),
          new MappingJackson2HttpMessageConverter(objectMapper)));
  clientErrorHandler = new RestClientErrorHandler(objectMapper);
 }
}
