package co.melnoria.components.gzip.web.filter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Gives the gzip-compressed request body inflated. The inflating stream is created on the first
 * getInputStream or getReader call, and both return the same data.
 */
public class GzipRequestWrapper extends HttpServletRequestWrapper {

  private ServletInputStream stream;

  private BufferedReader reader;

  public GzipRequestWrapper(HttpServletRequest request) {
    super(request);
  }

  @Override
  public ServletInputStream getInputStream() throws IOException {
    if (stream == null) {
      stream = new GzipRequestStream(new GZIPInputStream(getRequest().getInputStream()));
    }
    return stream;
  }

  /**
   * Decodes with the request character encoding, or ISO-8859-1 when none is given.
   */
  @Override
  public BufferedReader getReader() throws IOException {
    if (reader == null) {
      String encoding = getCharacterEncoding();
      if (encoding == null) {
        encoding = StandardCharsets.ISO_8859_1.name();
      }
      reader = new BufferedReader(new InputStreamReader(getInputStream(), encoding));
    }
    return reader;
  }

  /**
   * The length of the inflated body is not known.
   */
  @Override
  public int getContentLength() {
    return -1;
  }

  @Override
  public long getContentLengthLong() {
    return -1L;
  }

  private static class GzipRequestStream extends ServletInputStream {

    private final GZIPInputStream gzipStream;

    private boolean finished = false;

    GzipRequestStream(GZIPInputStream gzipStream) {
      this.gzipStream = gzipStream;
    }

    @Override
    public int read() throws IOException {
      int b = gzipStream.read();
      if (b == -1) {
        finished = true;
      }
      return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      int count = gzipStream.read(b, off, len);
      if (count == -1) {
        finished = true;
      }
      return count;
    }

    @Override
    public void close() throws IOException {
      gzipStream.close();
    }

    @Override
    public boolean isFinished() {
      return finished;
    }

    /**
     * Reads block until inflated data is available.
     */
    @Override
    public boolean isReady() {
      return true;
    }

    @Override
    public void setReadListener(ReadListener readListener) {
      throw new UnsupportedOperationException("Non-blocking reads of a gzip request body are not supported");
    }
  }

}
