/*
 * Template for CSV exports: export(config) opens a context, lets the subclass write rows, then
 * closes the context into a result.
 */
package co.melnoria.components.csv;

import java.io.IOException;

public abstract class CSVExportAdapter<T extends CSVExportConfig> {
	
	public CSVExportResult export(T config) {

		CSVExportResult result = null;
		Throwable error = null;
		
		CSVExportContext<T> context = null;
		try {
			context = CSVExportContext.newContext(config);
			this.export(context, context.getWriter());
		}
		catch (IOException ioe) {
			error = ioe;
		}
		finally {
			// This runs even after an IOException, so the writer is flushed and the error becomes
			// a failed result.
			result = context.close(error);
		}
		return result;
	}	
	
	protected abstract void export(CSVExportContext<T> context, CSVExportWriter writer);
}
