/*
 * Turns error responses from RestTemplate calls into exceptions, parsing the body into a
 * ResponseBase for selected client error statuses. handleError lets the Spring default handler
 * raise the usual status exception. It then wraps matching HttpClientErrorExceptions in
 * RestClientErrorException together with the parsed body, and rethrows everything else unchanged.
 */
package co.melnoria.components.remote.api;

import co.melnoria.components.rest.ResponseBase;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

public class RestClientErrorHandler extends DefaultResponseErrorHandler {


 protected static final Logger logger = LoggerFactory.getLogger(RestClientErrorHandler.class);

 /**
  * Carries the parsed ResponseBase and delegates status, headers, body, message and causes to the
  * wrapped HttpClientErrorException.
  */
 public static class RestClientErrorException extends HttpStatusCodeException {
  private HttpClientErrorException source;
  private ResponseBase responseBase;

  public HttpClientErrorException getSource() {
   return source;
  }

  public ResponseBase getResponseBase() {
   return responseBase;
  }

  @Override
  public HttpStatus getStatusCode() {
   return source.getStatusCode();
  }

  @Override
  public String getStatusText() {
   return source.getStatusText();
  }

  @Override
  public HttpHeaders getResponseHeaders() {
   return source.getResponseHeaders();
  }

  @Override
  public byte[] getResponseBodyAsByteArray() {
   return source.getResponseBodyAsByteArray();
  }

  @Override
  public String getResponseBodyAsString() {
   return source.getResponseBodyAsString();
  }

  @Override
  public String getMessage() {
   return source.getMessage();
  }

  @Override
  public Throwable getRootCause() {
   return source.getRootCause();
  }

  @Override
  public Throwable getMostSpecificCause() {
   return source.getMostSpecificCause();
  }

  @Override
  public boolean contains(Class<?> exType) {
   return source.contains(exType);
  }

  public RestClientErrorException(HttpClientErrorException source,ResponseBase responseBase) {
   // The superclass gets only the status code; the overrides above read everything else from
   // source.
   super(source.getStatusCode());
   this.source = source;
   this.responseBase=responseBase;
  }

 }
 private ObjectMapper objectMapper;
 public RestClientErrorHandler(ObjectMapper objectMapper) {
  this.objectMapper = objectMapper;
 }

 @Override
 public void handleError(ClientHttpResponse response) throws IOException {
  try {
   super.handleError(response);
  } catch (HttpClientErrorException c) {
   ResponseBase responseBase=null;
   // The listed statuses get a parsed body attached; any other client error propagates exactly as
   // thrown.
   switch (c.getStatusCode()) {
    case UNAUTHORIZED:
    case FORBIDDEN:
    case BAD_REQUEST:
    case INTERNAL_SERVER_ERROR:
     responseBase = readResponseBase(c);
     throw new RestClientErrorException(c,responseBase);
    default:
     throw c;
   }
  }
  catch (HttpServerErrorException s) {
   throw s;
  }
  catch (RestClientException x) {
   throw x;
  }
 }
 private ResponseBase readResponseBase(HttpClientErrorException c) throws IOException {
  byte[] src = c.getResponseBodyAsByteArray();
  ResponseBase responseBase;
  // A parse failure is kept instead of thrown, so a malformed body still yields a ResponseBase.
  IOException x=null;
  try {
   responseBase=objectMapper.readValue(src,ResponseBase.class);
  }
  catch(IOException r) {
   x=r;
   responseBase=null;
  }
  if(x!=null) {
   logger.warn("ObjectMapper error reading response base=" + x.getMessage() + "\n" + c.getResponseBodyAsString());
   // The fallback passes the status, the status times 1000 plus 999, and the raw body to
   // ResponseBase.of; a 401 with an unparseable body gives 401 and 401999.
   return ResponseBase.of(c.getStatusCode().value(),c.getStatusCode().value()*1000+999,c.getResponseBodyAsString());
  }
  return responseBase;


 }
}
