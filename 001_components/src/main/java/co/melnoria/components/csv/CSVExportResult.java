/*
 * Outcome of one CSV export, created only through ok or ko because the fields have no setters:
 * success carries the row count and CSV bytes, failure carries the throwable.
 */
package co.melnoria.components.csv;

import co.melnoria.components.errors.ThrowableUtils;

import java.util.Arrays;
import java.util.Optional;

public class CSVExportResult {

	private int code;
	private Throwable error;
	private long exported;
	private byte[] csvBuffer;
	
	public int getCode() {
		return code;
	}

	public Throwable getError() {
		return error;
	}
	
	public String getErrorMessage() {
		// Null when there is no error; otherwise the message comes from ThrowableUtils.
		return Optional.ofNullable(error).map(ThrowableUtils::resolveCauseMessage).orElse(null);
	}
	
	public long getExported() {
		return exported;
	}
	
	public byte[] getCsvBuffer() {
		return csvBuffer;
	}
	
	public boolean isEmpty() {
		// A ko result keeps exported at 0, so it also reports empty.
		return exported == 0;
	}
	
	public boolean isOk() {
		return code == 0;
	}
	
	public boolean isKo() {
		return !isOk();
	}
	
	public static CSVExportResult ok(long exported, byte[] csvBuffer) {
		CSVExportResult result = new CSVExportResult();
		result.code = 0;
		result.exported = exported;
		result.csvBuffer = csvBuffer;
		return result;
	}

	public static CSVExportResult ko(Throwable error) {
		CSVExportResult result = new CSVExportResult();
		// Any non-zero code makes isOk false; ko leaves exported at 0 and the buffer null.
		result.code = 12;
		result.error = error;
		return result;
	}
	
	@Override
	public String toString() {
		// Prints every byte of the buffer, so the text grows with the size of the export.
		return "CSVExportResult [code=" + code + ", error=" + error + ", exported=" + exported + ", csvBuffer="
				+ Arrays.toString(csvBuffer) + "]";
	}

}
