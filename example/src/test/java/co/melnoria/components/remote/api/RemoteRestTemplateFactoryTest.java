/*
 * Checks the RestTemplates that RemoteRestTemplateFactory builds from remote_systems rows, using
 * two OkHttp MockWebServer instances on loopback: one plays the remote system, the other an HTTP
 * proxy. system() starts the remote server, stores a row pointing at it and reads the row back, so
 * templates are built from stored values, and the proxy row kept by RemoteService decides whether
 * calls go through the proxy. MockWebServer answers queued responses in order, one per request.
 * After each test both servers shut down and the proxy is deactivated so later tests connect
 * directly.
 */
package co.melnoria.components.remote.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.example.ExampleApplication;
import co.melnoria.components.remote.api.RestClientErrorHandler.RestClientErrorException;
import co.melnoria.components.remote.domain.RemoteHttpProxy;
import co.melnoria.components.remote.domain.RemoteSystem;
import co.melnoria.components.remote.service.RemoteService;
import co.melnoria.components.rest.ResponseBase;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@SpringBootTest(classes = ExampleApplication.class)
class RemoteRestTemplateFactoryTest {

 @Autowired
 RemoteRestTemplateFactory factory;
 @Autowired
 RemoteService remoteService;

 /**
  * Fresh servers for each test instance; binding to port 0 lets the system pick a free port.
  */
 MockWebServer server = new MockWebServer();
 MockWebServer proxy = new MockWebServer();

 @AfterEach
 void stop() throws Exception {
  server.shutdown();
  proxy.shutdown();
  remoteService.updateHttpProxyInactive();
 }

 // a remote_systems row pointing at the loopback server, read back through the service
 RemoteSystem system(int socketTimeout) throws Exception {
  // The server starts before the row is built because the row needs its port.
  server.start(InetAddress.getLoopbackAddress(), 0);
  RemoteSystem s = new RemoteSystem();
  s.setScheme(RestTemplateConfig.Scheme.HTTP);
  s.setHost("127.0.0.1");
  s.setPort(server.getPort());
  s.setContext("j14");
  s.setPath("api");
  s.setTitle("j14");
  s.setConnectionRequestTimeout(2000);
  s.setConnectTimeout(2000);
  s.setSocketTimeout(socketTimeout);
  remoteService.insertRemoteSystem(s);
  // Reading the row back gives the stored values with the generated id.
  return remoteService.selectRemoteSystem(s.getId());
 }

 @Test
 void callsTheRemoteSystemWithPreemptiveBasicCredentials() throws Exception {
  // A proxy left active by another test would otherwise route this call to a host that is not
  // listening.
  remoteService.updateHttpProxyInactive();
  RemoteSystem s = system(5000);
  server.enqueue(new MockResponse().setBody("pong"));

  // The credentials are sent preemptively: the one recorded request already carries Authorization,
  // with no challenge round trip.
  RestTemplate template = factory.getTemplate(s, "j14user", "j14pass");

  assertThat(template.getForObject(s.endpointURL("/ping"), String.class)).isEqualTo("pong");
  RecordedRequest request = server.takeRequest();
  // The path joins the row's context and path with the endpoint: "/j14" + "/api" + "/ping".
  assertThat(request.getPath()).isEqualTo("/j14/api/ping");
  assertThat(request.getHeader("Authorization")).isEqualTo(Credentials.basic("j14user", "j14pass"));
  assertThat(server.getRequestCount()).isEqualTo(1);
 }

 @Test
 void goesThroughTheStoredProxyWithItsClearPassword() throws Exception {
  proxy.start(InetAddress.getLoopbackAddress(), 0);
  RemoteHttpProxy p = new RemoteHttpProxy();
  p.setHost("127.0.0.1");
  p.setPort(proxy.getPort());
  p.setUsername("j14proxy");
  p.setPassword("j14secret");
  remoteService.updateHttpProxyAndActivate(p);
  RemoteSystem s = system(5000);
  // The proxy first answers with a 407 challenge; only the retried request carries
  // Proxy-Authorization, built from the decrypted stored password.
  proxy.enqueue(new MockResponse().setResponseCode(407).addHeader("Proxy-Authenticate", "Basic realm=\"j14\""));
  proxy.enqueue(new MockResponse().setBody("proxied"));

  assertThat(factory.getTemplate(s).getForObject(s.endpointURL("/x"), String.class)).isEqualTo("proxied");
  String url = "http://127.0.0.1:" + server.getPort() + "/j14/api/x";
  // Through a proxy the request line holds the absolute URL of the remote system.
  assertThat(proxy.takeRequest().getRequestLine()).isEqualTo("GET " + url + " HTTP/1.1");
  RecordedRequest authenticated = proxy.takeRequest();
  assertThat(authenticated.getRequestLine()).isEqualTo("GET " + url + " HTTP/1.1");
  assertThat(authenticated.getHeader("Proxy-Authorization")).isEqualTo(Credentials.basic("j14proxy", "j14secret"));
  // The remote server itself is never contacted while the proxy is active.
  assertThat(server.getRequestCount()).isZero();
  // an inactive proxy is left out, whatever host it still holds
  remoteService.updateHttpProxyInactive();
  server.enqueue(new MockResponse().setBody("direct"));
  // The system is selected again so the template reflects the proxy's new inactive state rather
  // than the object read earlier.
  RestTemplate direct = factory.getTemplate(remoteService.selectRemoteSystem(s.getId()));
  assertThat(direct.getForObject(s.endpointURL("/x"), String.class)).isEqualTo("direct");
 }

 @Test
 void errorsAndTimeouts() throws Exception {
  remoteService.updateHttpProxyInactive();
  // A 500 ms socket timeout, so the last queued answer, held back for 2 seconds, times out.
  RemoteSystem s = system(500);
  RestTemplate template = factory.getTemplate(s);
  String url = s.endpointURL("/e");
  // A 400 with a JSON body is parsed into the ResponseBase of a RestClientErrorException.
  server.enqueue(new MockResponse().setResponseCode(400).setHeader("Content-Type", "application/json")
          .setBody("{\"status\":400,\"code\":400017,\"message\":\"bad field\"}"));
  // A 401 with a plain text body still yields a ResponseBase, with code 401999 and the text as its
  // message.
  server.enqueue(new MockResponse().setResponseCode(401).setBody("no entry"));
  // This JSON body has no Content-Type header and is parsed all the same.
  server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"status\":403,\"code\":403001,\"message\":\"no\"}"));
  // 404 and 500 without bodies surface as Spring's own exception types, not as
  // RestClientErrorException.
  server.enqueue(new MockResponse().setResponseCode(404));
  server.enqueue(new MockResponse().setResponseCode(500));
  server.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));

  assertThatThrownBy(() -> template.getForObject(url, String.class)).isInstanceOfSatisfying(RestClientErrorException.class, e -> {
   assertThat(e.getRawStatusCode()).isEqualTo(400);
   assertThat(e.getResponseBase()).extracting(ResponseBase::getStatus, ResponseBase::getCode, ResponseBase::getMessage)
           .containsExactly(400, 400017, "bad field");
  });
  assertThatThrownBy(() -> template.getForObject(url, String.class)).isInstanceOfSatisfying(RestClientErrorException.class, e ->
          assertThat(e.getResponseBase()).extracting(ResponseBase::getStatus, ResponseBase::getCode, ResponseBase::getMessage)
                  .containsExactly(401, 401999, "no entry"));
  assertThatThrownBy(() -> template.getForObject(url, String.class)).isInstanceOfSatisfying(RestClientErrorException.class, e ->
          assertThat(e.getResponseBase().getCode()).isEqualTo(403001));
  assertThatThrownBy(() -> template.getForObject(url, String.class)).isExactlyInstanceOf(HttpClientErrorException.NotFound.class);
  assertThatThrownBy(() -> template.getForObject(url, String.class)).isExactlyInstanceOf(HttpServerErrorException.InternalServerError.class);
  // the socket timeout of the row applies
  assertThatThrownBy(() -> template.getForObject(url, String.class)).isInstanceOf(ResourceAccessException.class);
 }
}
