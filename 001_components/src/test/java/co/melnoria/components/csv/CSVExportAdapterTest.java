/*
 * Exercises CSVExportAdapter through a subclass whose export step writes the rows carried on its
 * config. The public export(config) runs that step and returns a CSVExportResult. The tests check
 * the result code, the exported count, the byte buffer with its UTF-8 byte-order mark, and how an
 * empty run and a failing run are reported.
 */
package co.melnoria.components.csv;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CSVExportAdapterTest {

	/**
	 * Carries the rows to write and sets a semicolon separator and a single-quote quote character,
	 * which the expected output reflects.
	 */
	static class RowsConfig extends CSVExportConfig {
		final List<String[]> rows;

		RowsConfig(String[]... rows) {
			this.rows = Arrays.asList(rows);
			this.separator = ';';
			this.quotechar = '\'';
		}
	}

	static class RowsExport extends CSVExportAdapter<RowsConfig> {
		@Override
		protected void export(CSVExportContext<RowsConfig> context, CSVExportWriter writer) {
			context.getConfig().rows.forEach(writer::writeNext);
		}
	}

	@Test
	void writesRowsAfterAUtf8Bom() {
		CSVExportResult result = new RowsExport().export(new RowsConfig(new String[] { "a", "é" }, new String[] { "b", "c" }));

		assertThat(result.getCode()).isZero();
		assertThat(result.getExported()).isEqualTo(2);
		byte[] bytes = result.getCsvBuffer();
		assertThat(bytes).startsWith(0xEF, 0xBB, 0xBF);
		// Every field is quoted and every row ends with a newline; é survives because the bytes
		// after the three-byte mark decode as UTF-8.
		assertThat(new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8)).isEqualTo("'a';'é'\n'b';'c'\n");
	}

	@Test
	void anEmptyExportHasNoBomAndAFailingOneIsKo() {
		CSVExportResult empty = new RowsExport().export(new RowsConfig());
		assertThat(empty.isOk() && empty.isEmpty()).isTrue();
		// With no rows the buffer is empty, byte-order mark included, and the result counts as
		// both ok and empty.
		assertThat(empty.getCsvBuffer()).isEmpty();

		IOException failure = new IOException("disk full");
		CSVExportResult ko = new CSVExportAdapter<RowsConfig>() {
			@Override
			protected void export(CSVExportContext<RowsConfig> context, CSVExportWriter writer) {
				writer.writeNext(new String[] { "a" });
				// Throws the checked IOException undeclared after one row, to see how the adapter
				// reports a failure partway through.
				CSVExportAdapterTest.<RuntimeException>sneakyThrow(failure);
			}
		}.export(new RowsConfig());
		// A failure gives code 12, keeps the very exception and its message, and leaves no buffer.
		assertThat(ko.getCode()).isEqualTo(12);
		assertThat(ko.getError()).isSameAs(failure);
		assertThat(ko.getErrorMessage()).isEqualTo("disk full");
		assertThat(ko.getCsvBuffer()).isNull();
	}

	/** An export that reads files throws their IOException unchecked, as Lombok's @SneakyThrows does. */
	@SuppressWarnings("unchecked")
	static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
		// The cast to the type variable is unchecked and erased, so the checked exception passes
		// the compiler and reaches the caller unchanged.
		throw (E) t;
	}
}
