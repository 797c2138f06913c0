/*
 * Extends Spring's default RestTemplate error handling so that client errors with the statuses
 * named in handleError carry a parsed ResponseBase. handleError lets the parent throw its usual
 * exception and catches client errors. It then decodes the body with the shared ObjectMapper via
 * readResponseBase and throws a RestClientErrorException that wraps the original. Other 4xx
 * statuses, server errors and other RestClientExceptions leave as they came.
 */
package co.melnoria.components.rest;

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

public class RestTemplateErrorHandler extends DefaultResponseErrorHandler {

    protected static final Logger logger = LoggerFactory.getLogger(RestTemplateErrorHandler.class);
    private ObjectMapper objectMapper;

    public RestTemplateErrorHandler(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Wraps the original HttpClientErrorException. The super constructor receives only the status
     * code, so the overriding getters read the status text, headers, body and message from source
     * instead of from this exception's own fields.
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

        public HttpStatus getStatusCode() {
            return source.getStatusCode();
        }

        public String getStatusText() {
            return source.getStatusText();
        }

        public HttpHeaders getResponseHeaders() {
            return source.getResponseHeaders();
        }

        public byte[] getResponseBodyAsByteArray() {
            return source.getResponseBodyAsByteArray();
        }

        public String getResponseBodyAsString() {
            return source.getResponseBodyAsString();
        }

        @Override
        public String getMessage() {
            return source.getMessage();
        }

        public Throwable getRootCause() {
            return source.getRootCause();
        }

        public Throwable getMostSpecificCause() {
            return source.getMostSpecificCause();
        }

        public boolean contains(Class<?> exType) {
            return source.contains(exType);
        }

        public RestClientErrorException(HttpClientErrorException source, ResponseBase responseBase) {
            super(source.getStatusCode());
            this.source = source;
            this.responseBase = responseBase;
        }
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        try {
            // The parent reads the status and throws HttpClientErrorException for 4xx,
            // HttpServerErrorException for 5xx, or another RestClientException for a status it
            // does not recognise.
            super.handleError(response);
        } catch (HttpClientErrorException c) {
            ResponseBase responseBase = null;

            // Only the listed statuses are wrapped. A 404, for example, falls to default and
            // leaves as the original HttpClientErrorException.
            switch (c.getStatusCode()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case BAD_REQUEST:
                case INTERNAL_SERVER_ERROR: {
                    responseBase = readResponseBase(c);
                    // moreInfo is overwritten with the exception message, which replaces any value
                    // parsed from the body.
                    responseBase.setMoreInfo(c.getMessage());

                    throw new RestClientErrorException(c, responseBase);
                }

                default: {
                    throw c;
                }
            }
        } catch (HttpServerErrorException s) {
            throw s;
        } catch (RestClientException x) {
            throw x;
        }
    }

    /**
     * Any IOException from readValue is caught here, logged together with the raw body, and
     * replaced by a fallback ResponseBase built from the status, so malformed JSON does not escape
     * as a parse error.
     */
    private ResponseBase readResponseBase(HttpClientErrorException c) throws IOException {
        byte[] src = c.getResponseBodyAsByteArray();
        ResponseBase responseBase = null;

        IOException error = null;
        try {
            responseBase = objectMapper.readValue(src, ResponseBase.class);
        } catch (IOException x) {
            error = x;
        }

        // body is not a ResponseBase: build one from the status and the raw body
        if (error != null) {
            logger.warn("ObjectMapper error while reading response base={}\n{}", error.getMessage(), c.getResponseBodyAsString());
            // The second argument is derived from the status code: a 403 gives 403 * 1000 + 999 =
            // 403999. The raw body string is passed as the third argument.
            responseBase = ResponseBase.of(c.getStatusCode().value(), (c.getStatusCode().value() * 1000 + 999), c.getResponseBodyAsString());
        }

        return responseBase;
    }
}
