package co.melnoria.components.gzip.web.filter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Sends the response body gzip-compressed. Both getOutputStream and getWriter write into one
 * GzipResponseStream, created on first use. Any Content-Length set downstream is dropped, since it
 * would be the uncompressed length.
 */
public class GzipResponseWrapper extends HttpServletResponseWrapper {

  private static final String CONTENT_LENGTH = "Content-Length";

  private GzipResponseStream stream;

  private PrintWriter writer;

  public GzipResponseWrapper(HttpServletResponse response) {
    super(response);
  }

  /**
   * Also callable after getWriter: the writer is flushed first, so that all it holds has reached
   * the stream before GzipFilter finishes it.
   */
  @Override
  public ServletOutputStream getOutputStream() throws IOException {
    if (writer != null) {
      writer.flush();
    }
    return gzipStream();
  }

  @Override
  public PrintWriter getWriter() throws IOException {
    if (writer == null) {
      writer = new PrintWriter(new OutputStreamWriter(gzipStream(), getCharacterEncoding()));
    }
    return writer;
  }

  @Override
  public void flushBuffer() throws IOException {
    if (writer != null) {
      writer.flush();
    }
    if (stream != null) {
      stream.flush();
    }
    super.flushBuffer();
  }

  @Override
  public void setContentLength(int len) {
    // the compressed length is not known in advance
  }

  @Override
  public void setContentLengthLong(long len) {
    // the compressed length is not known in advance
  }

  @Override
  public void setHeader(String name, String value) {
    if (!CONTENT_LENGTH.equalsIgnoreCase(name)) {
      super.setHeader(name, value);
    }
  }

  @Override
  public void addHeader(String name, String value) {
    if (!CONTENT_LENGTH.equalsIgnoreCase(name)) {
      super.addHeader(name, value);
    }
  }

  @Override
  public void setIntHeader(String name, int value) {
    if (!CONTENT_LENGTH.equalsIgnoreCase(name)) {
      super.setIntHeader(name, value);
    }
  }

  @Override
  public void addIntHeader(String name, int value) {
    if (!CONTENT_LENGTH.equalsIgnoreCase(name)) {
      super.addIntHeader(name, value);
    }
  }

  private GzipResponseStream gzipStream() throws IOException {
    if (stream == null) {
      // Set with the first gzip byte. After sendError the response counts as committed, so the
      // container ignores it and writes its error page plain.
      super.setHeader("Content-Encoding", "gzip");
      stream = new GzipResponseStream(getResponse().getOutputStream());
    }
    return stream;
  }

}
