/*
 * Applies gzip handling only to requests whose path matches one of the configured Ant patterns;
 * other requests pass through unchanged. A request whose Content-Encoding mentions gzip is swapped
 * for GzipRequestWrapper. A response is swapped for GzipResponseWrapper when Accept-Encoding
 * mentions gzip. After the chain returns, the wrapped response's output stream is finished.
 */
package co.melnoria.components.gzip.web.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Wraps requests and responses of matching paths so that gzip-encoded bodies are
 * decompressed and responses are compressed when the client accepts gzip.
 */
public class GzipFilter extends OncePerRequestFilter {

  private final static Logger logger = LoggerFactory.getLogger(GzipFilter.class);

  /**
   * Both setters append to this one list, so calling them more than once adds patterns rather than
   * replacing them.
   */
  private List<AntPathRequestMatcher> gzipMatchers = new ArrayList<AntPathRequestMatcher>();


  public void setGzipResouces(String delimitedString) {
    // Entries are split on commas and used as given, without trimming spaces.
    String[] patterns = StringUtils.delimitedListToStringArray(delimitedString, ",");
    for (int i = 0; i < patterns.length; i++) {
      gzipMatchers.add(new AntPathRequestMatcher(patterns[i]));
    }
  }

  public void setGzipResources(String... patterns) {
    for (int i = 0; i < patterns.length; i++) {
      gzipMatchers.add(new AntPathRequestMatcher(patterns[i]));
    }
  }

  /**
   * Returning false here and below makes the filter also run on async and error dispatches, not
   * only on the first request.
   */
  @Override
  protected boolean shouldNotFilterAsyncDispatch() {
    return false;
  }

  @Override
  protected boolean shouldNotFilterErrorDispatch() {
    return false;
  }

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
      FilterChain filterChain) throws ServletException, IOException {

    ServletRequest currentRequest = request;

    boolean gzip = gzipRequest(currentRequest);

    if (gzip && currentRequest instanceof HttpServletRequest) {
      final String contentEncoding = ((HttpServletRequest) currentRequest).getHeader("Content-Encoding");
      // The test is case-insensitive and matches gzip anywhere in the header, e.g. "GZIP" or
      // "x-gzip".
      if (contentEncoding != null && contentEncoding.toLowerCase().indexOf("gzip") > -1) {
        currentRequest = new GzipRequestWrapper((HttpServletRequest) currentRequest);
      }
    }

    if (gzip && response instanceof HttpServletResponse) {
      // Accept-Encoding is read from currentRequest, which may already be the request wrapper.
      final String acceptEncoding = ((HttpServletRequest) currentRequest).getHeader("Accept-Encoding");
      if (acceptEncoding != null && acceptEncoding.toLowerCase().indexOf("gzip") > -1) {
        response = new GzipResponseWrapper(response);
      }
    }

    filterChain.doFilter(currentRequest, response);

    // finish() runs only after the whole chain has written the body, and only when the response
    // was actually wrapped.
    if (gzip && response instanceof GzipResponseWrapper) {
      ((GzipResponseStream) response.getOutputStream()).finish();
    }

  }

  private boolean gzipRequest(ServletRequest request) {
    // Returns true at the first matching pattern; with no patterns configured, no request is
    // treated as gzip.
    for (AntPathRequestMatcher matcher : gzipMatchers) {
      if (matcher.matches((HttpServletRequest) request)) {
        logger.debug("matcher matches request ignored");
        return true;
      }
    }
    return false;
  }


}
