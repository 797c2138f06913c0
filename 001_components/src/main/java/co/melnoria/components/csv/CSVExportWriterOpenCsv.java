/*
 * Writes CSV rows with opencsv into an in-memory UTF-8 byte buffer, using the config's separator,
 * quote, escape and line end, and counts the rows.
 */
package co.melnoria.components.csv;

import com.opencsv.CSVWriter;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class CSVExportWriterOpenCsv implements CSVExportWriter {

	private int counter;
	private ByteArrayOutputStream csvBuffer;
	private CSVWriter writer = null;
	
	public CSVExportWriterOpenCsv(CSVExportConfig config) {
		this.csvBuffer = new ByteArrayOutputStream();
		this.writer = new CSVWriter(
				new BufferedWriter(
						new OutputStreamWriter(csvBuffer, StandardCharsets.UTF_8)), 
						config.getSeparator(),
						config.getQuotechar(),
						config.getEscapechar(),
						config.getLineEnd());	
	}
	
	@Override
	public int getCounter() {
		return counter;
	}
	
	@Override
	public byte[] getBuffer() {
		
		if (csvBuffer != null) {
			// Returns a copy of the bytes so far; rows still held in the BufferedWriter show up
			// only after close.
			return csvBuffer.toByteArray();
		}
		return null;
	}

	@Override
	public void writeNext(String[] data) {
		
		// add UTF-8 BOM
		if (counter == 0) {
			csvBuffer.write(0xEF);
			csvBuffer.write(0xBB);
			csvBuffer.write(0xBF);
		}
		
		this.writer.writeNext(data);
		this.counter++;
	}

	@Override
	public void close() {
		
		if (this.writer != null) {
			try {
				// This closes the wrapped writers too, flushing pending text into csvBuffer; a
				// failure is ignored.
				this.writer.close();
			} catch (IOException ioe) {}
		}
	}
}
