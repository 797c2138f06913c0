/*
 * Holds one export's config and writer; newContext builds it, and close turns the writer's output,
 * or an error, into a result.
 */
package co.melnoria.components.csv;

import java.io.IOException;

public class CSVExportContext<T extends CSVExportConfig> {
	
	protected T config;
	protected CSVExportWriter writer;
	
	public T getConfig() {
		return config;
	}
	
	public CSVExportWriter getWriter() {
		return writer;
	}
	
	public CSVExportResult close(Throwable error) {
		if (writer != null) {
			// Closing first flushes the buffered writers into the byte buffer, so the bytes read
			// below are complete.
			writer.close();
		}
		if (error != null)	
			return CSVExportResult.ko(error);
		return CSVExportResult.ok(writer.getCounter(), writer.getBuffer());
	}
	
	public static <T extends CSVExportConfig> CSVExportContext<T> newContext(T config) throws IOException {
		CSVExportContext<T> context = new CSVExportContext<>();
		context.config = config;
		context.writer = new CSVExportWriterOpenCsv(config);
		return context;
	}
}
