/*
 * Spring MVC view that sends a payload to the HTTP response as a download. The payload comes from
 * an in-memory byte array, a file path or a URL, chosen by the constructor. render resets the
 * response and sets the content type, an optional attachment Content-Disposition and any extra
 * headers. It then picks the first available source and copies it through a wrapper stream that
 * flushes at intervals. Content length is declared only for the array and file sources, and having
 * no source gives a 404 with no body.
 */
package co.melnoria.components.web.view;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.View;

public class DownloadingView implements View {
	private Logger logger = LoggerFactory.getLogger(DownloadingView.class);
	public static final String MIME_TYPE_BNARY = "application/octet-stream";
	protected Map<String, String> headers;
	protected Path filepath;
	protected String filename;
	protected URL fileurl;
	protected String contentType;
	protected Long contentLength;
	protected byte[] contents;
	
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
	
	/**
	 * Creates the header map on first use and stores the value through String.valueOf, so a null
	 * value is stored as the text "null"; a repeated key keeps the last value.
	 */
	public void addHeader(String key, Object value) {
		if(headers == null) {
			headers = new HashMap<>();
		}
		headers.put(key, String.valueOf(value));
	}
	
	public DownloadingView(final byte[] contents) {
		this.contents = contents;
	}
	
	public DownloadingView(final byte[] contents, final String contentType) {
		this.contentType = contentType;
		this.contents = contents;
	}
	
	public DownloadingView(final String filename, final byte[] contents) {
		this.filename = filename;
		this.contents = contents;
	}
	
	public DownloadingView(final String filename, final byte[] contents, final String contentType) {
		this.filename = filename;
		this.contentType = contentType;
		this.contents = contents;
	}
	
	public DownloadingView(final URL fileurl, final String contentType) {
		this.fileurl = fileurl;
		this.contentType = contentType;
	}
	
	public DownloadingView( final Path filepath, final String contentType) {
		this.filepath = filepath;
		this.contentType = contentType;
	}
	
	@Override
	public String getContentType() {
		return this.contentType;
	}

	@Override
	public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Reset clears any status, headers and buffered output set earlier, so it has to run
		// before every header call below.
		response.reset();
		decodeContentType(response);
		if (filename != null && !filename.trim().isEmpty()) {
			response.setHeader("Content-Disposition", String.format("attachment; filename=\"%s\"", filename));
		}
		
		// Extra headers are applied after Content-Disposition, so an entry with that key replaces
		// the one built from filename.
		if (headers != null) {
			for (String key : headers.keySet()) {
				response.setHeader(key, headers.get(key));
			}
		}
		
		InputStream inputStream = decodeInputStream();
		if (inputStream == null) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		} else {
			// Only the byte array and file sources set contentLength; a URL source is streamed
			// without a declared length.
			if (contentLength != null) {
				response.setContentLength(contentLength.intValue());
			}
			response.setStatus(HttpServletResponse.SC_OK);
			writeDataStream(response, inputStream);
		}
	}
	
	/**
	 * An explicit type wins. Otherwise a file path is probed and the result is stored in
	 * contentType, so later getContentType calls return it. With neither, the binary default is
	 * used.
	 */
	private void decodeContentType(HttpServletResponse response) throws IOException {
		if (this.contentType != null) {
			response.setContentType(this.contentType);
		} else {
			if (filepath != null) {
				contentType = Files.probeContentType(filepath);
				response.setContentType(contentType);
			} else {
				logger.debug("content type not specified used default " + MIME_TYPE_BNARY);
				response.setContentType(MIME_TYPE_BNARY);
			}
		}
	}
	
	/**
	 * Sources are tried in a fixed order: byte array, then a readable file, then the URL. A file
	 * that exists but cannot be read falls through to the URL. A null result means there is no
	 * source, which render turns into a 404.
	 */
	protected InputStream decodeInputStream() throws IOException {
		if (this.contents != null) {
			contentLength = (long) this.contents.length;
			return new ByteArrayInputStream(this.contents);		
		}
		
		if (filepath != null && Files.isReadable(filepath)) {
			contentLength = Files.size(filepath);
			return new BufferedInputStream(Files.newInputStream(filepath));
		}
		
		if (this.fileurl != null) {
			return new BufferedInputStream(this.fileurl.openStream());	
		}
		
		return null;
	}
	
	/**
	 * Copies in 2048-byte chunks; the finally block closes the input even if writing throws.
	 */
	private void writeDataStream(HttpServletResponse response, InputStream inputStream) throws IOException {
	    byte[] bytes = new byte[2048];
	    int bytesRead;
	    try {
		    try (final OutputStream outputStream = new AutoFlushOutputStream(response.getOutputStream())) {
		        while ((bytesRead = inputStream.read(bytes,0,bytes.length)) != -1) {
		            outputStream.write(bytes, 0, bytesRead);
		        }
		    }
	    } finally {
	    	closeQuietly(inputStream);
	    }
	}
	
	private void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}
	
	/**
	 * Counts bytes written and flushes the wrapped stream each time the count reaches limit, then
	 * restarts the count. With the default of 4096 that is one flush for every two full 2048-byte
	 * chunks. A limit of zero or less never flushes, and a null target drops bytes. Only
	 * write(int) is overridden, so array writes pass through it one byte at a time.
	 */
	static class AutoFlushOutputStream extends OutputStream {
		protected long counter = 0;
		protected long limit = 4096;
		protected OutputStream outputStream;
		
		public AutoFlushOutputStream(OutputStream outputStream) {
			this.outputStream = outputStream;
		}
		
		public AutoFlushOutputStream(OutputStream outputStream, long limit) {
			this.outputStream = outputStream;
			this.limit = limit;
		}
		
		public void write(int b) throws IOException {
			if (outputStream != null) {
				this.outputStream.write(b);
				counter++;
				if (limit > 0 && counter >= limit) {
					this.outputStream.flush();
					counter = 0;
				}
			}
		}
	}

}
