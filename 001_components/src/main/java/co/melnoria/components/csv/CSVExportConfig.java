package co.melnoria.components.csv;

import com.opencsv.ICSVWriter;

/**
 * Base of an export's configuration: the CSV format handed to the OpenCSV writer. The defaults
 * are OpenCSV's: comma separator, double quote as quote and escape character, "\n" line end.
 * Subclasses add what their export needs and may change the format fields.
 */
public class CSVExportConfig {

	protected char separator = ICSVWriter.DEFAULT_SEPARATOR;
	protected char quotechar = ICSVWriter.DEFAULT_QUOTE_CHARACTER;
	protected char escapechar = ICSVWriter.DEFAULT_ESCAPE_CHARACTER;
	protected String lineEnd = ICSVWriter.DEFAULT_LINE_END;

	public char getSeparator() {
		return separator;
	}

	public char getQuotechar() {
		return quotechar;
	}

	public char getEscapechar() {
		return escapechar;
	}

	public String getLineEnd() {
		return lineEnd;
	}

}
