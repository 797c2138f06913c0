package co.melnoria.components.gzip.web.filter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * Compresses everything written to it into the real response stream. The gzip header is written
 * on creation; finish writes the trailer and leaves the real stream open for the container.
 */
public class GzipResponseStream extends ServletOutputStream {

  private final ServletOutputStream output;

  private final GZIPOutputStream gzipStream;

  private boolean finished = false;

  public GzipResponseStream(final ServletOutputStream output) throws IOException {
    this.output = output;
    // Closing the gzip stream must not close the real stream, only flush it. Sync flush makes
    // flush() push the data compressed so far to the client.
    this.gzipStream = new GZIPOutputStream(new OutputStream() {

      @Override
      public void write(int b) throws IOException {
        output.write(b);
      }

      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        output.write(b, off, len);
      }

      @Override
      public void flush() throws IOException {
        output.flush();
      }

      @Override
      public void close() throws IOException {
        output.flush();
      }
    }, true);
  }

  @Override
  public void write(int b) throws IOException {
    checkNotFinished();
    gzipStream.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    checkNotFinished();
    gzipStream.write(b, off, len);
  }

  @Override
  public void flush() throws IOException {
    if (!finished) {
      gzipStream.flush();
    }
  }

  /**
   * Writes the remaining compressed data and the gzip trailer. Later calls do nothing.
   */
  public void finish() throws IOException {
    if (!finished) {
      finished = true;
      gzipStream.close();
    }
  }

  /**
   * Finishes the gzip data, then closes the real stream.
   */
  @Override
  public void close() throws IOException {
    finish();
    output.close();
  }

  @Override
  public boolean isReady() {
    return output.isReady();
  }

  @Override
  public void setWriteListener(WriteListener writeListener) {
    output.setWriteListener(writeListener);
  }

  private void checkNotFinished() throws IOException {
    if (finished) {
      throw new IOException("Cannot write to a finished gzip stream");
    }
  }

}
