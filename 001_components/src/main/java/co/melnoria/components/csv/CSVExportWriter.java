/*
 * Row sink for CSV exports: rows go in, and the count and bytes come out.
 */
package co.melnoria.components.csv;

public interface CSVExportWriter {
	
	int getCounter();
	byte[] getBuffer(); 
	void writeNext(String[] data);
	void close();
}
