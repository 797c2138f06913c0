/*
 * Collects MyBatis result rows, which are column-to-value maps, and tracks a display width for
 * each column across all rows. It then renders them as a text grid: grid line, optional header and
 * grid line, one line per row, and a closing grid line. handleResult must receive every row before
 * buildString or logBuffer is called. The row and column collections are created lazily on the
 * first non-null row, so a facility that never saw one prints a box around the empty message.
 */
package co.melnoria.components.jdbc.ibatis;

import co.melnoria.components.string.FormatUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Format iBatis Query result data set
 *
 */
public class QueryManagementFacility implements ResultHandler<Object> {

	/**
	 * Rendering settings; the outer class reads these private fields directly, and the values here
	 * are the defaults used by logBuffer.
	 */
	public static class PrintOptions {

		private String columnSeparator = " ! ";
		private String lineSeparator = System.lineSeparator();
		private String gridColumnSeparator = "-+-";
		private char gridFillerCharacter = '-';
		private String emptyMessage = "No result found or result objects are null";
		private boolean includeHeader = true;

		public PrintOptions() {
			super();
		}

	}

	protected static final Logger logger = LoggerFactory.getLogger(QueryManagementFacility.class);

	/**
	 * Upper bound applied to every column width computed by resolveLength.
	 */
	public static final int MAX_COLUMN_LENGTH = 64;
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_TIME = "HH:mm:ss";
	public static final String FORMAT_TIMESTAMP = "yyyy-MM-dd-HH:mm:ss.SSS";
	public static final String FORMAT_FLOATING = "%12.3f";
	public static final String FORMAT_INTEGER = "%15d";

	private String query; // Associated query
	private List<LinkedHashMap<?, ?>> rows; // A row is a collection of column name and result objects
	private LinkedHashMap<String, Integer> columns; // Columns map contain column name and column length
	/**
	 * Each facility owns its formatters, so SimpleDateFormat state is not shared between
	 * instances.
	 */
	protected SimpleDateFormat dateFormatter;
	protected SimpleDateFormat timeFormatter;
	protected SimpleDateFormat timestampFormatter;

	public QueryManagementFacility(String query) {
		super();
		this.query = query;
		this.dateFormatter = new SimpleDateFormat(QueryManagementFacility.FORMAT_DATE, Locale.ENGLISH);
		this.timeFormatter = new SimpleDateFormat(QueryManagementFacility.FORMAT_TIME, Locale.ENGLISH);
		this.timestampFormatter = new SimpleDateFormat(QueryManagementFacility.FORMAT_TIMESTAMP, Locale.ENGLISH);
	}

	@Override
	public void handleResult(ResultContext<?> resultContext) {
		// Null results are skipped; any non-map result throws ClassCastException.
		LinkedHashMap<?, ?> row = LinkedHashMap.class.cast(resultContext.getResultObject());
		if (row != null) {
			if (this.rows == null) {
				this.rows = new ArrayList<LinkedHashMap<?, ?>>();
				this.columns = new LinkedHashMap<String, Integer>();
			}
			this.rows.add(row);
			// A column's width is the maximum of its name length and each value's display length,
			// capped at 64. Example: column "amount" (6) with Integer 42 gives max(6, 15) = 15.
			for (Object columnKey : row.keySet()) {
				String column = columnKey.toString();
				Object value = row.get(column);
				if (this.columns.containsKey(column)) {
					this.columns.put(column, this.resolveLength(this.columns.get(column), value));
				} else {
					this.columns.put(column, this.resolveLength(column.length(), value));
				}
			}
		}
	}

	/**
	 * The query must be non-null or concat throws; the row count falls back to 0 when no row was
	 * collected.
	 */
	public void logBuffer() {
		this.log(this.query.concat(System.lineSeparator()) // 1st line is the query
				.concat("Total row(s) found " + Optional.ofNullable(this.rows).map(r -> r.size()).orElse(0) + System.lineSeparator()) // 2nd line is the result set size
				.concat(this.buildString(new PrintOptions()))); // then the result buffer
	}

	private void log(String message) {
		logger.info(message);
	}

	public String buildString(PrintOptions options) {
		StringBuilder builder = new StringBuilder();
		// A non-null rows list also means columns was created, so the grid builders can read it.
		if (this.rows != null && this.rows.size() > 0) {
			String gridLine = this.wrapRowGrid(options, this.buildRowGrid(options));
			builder.append(gridLine);
			if (options.includeHeader) {
				builder.append(this.wrapRowData(options, this.buildRowHeader(options)));
				builder.append(gridLine);
			}
			for (LinkedHashMap<?, ?> row : this.rows) {
				builder.append(this.wrapRowData(options, this.buildRowData(options, row)));
			}
			builder.append(gridLine);
		} else {
			// The box is sized to the empty message, and the message line uses the grid separator
			// as its frame.
			String gridLine = this.wrapRowGrid(options, FormatUtils.fill(options.gridFillerCharacter, options.emptyMessage.length()));
			builder.append(gridLine);
			builder.append(this.wrapRowGrid(options, options.emptyMessage));
			builder.append(gridLine);
		}
		return builder.toString();
	}

	/**
	 * Each column becomes filler of its width, joined by the grid separator; widths 5 and 3 give
	 * "-----" + "-+-" + "---".
	 */
	private String buildRowGrid(PrintOptions options) {
		String gridLine = this.columns.entrySet().stream() // (Map.Entry<String, Integer> entry)
				.map(entry -> FormatUtils.fill(options.gridFillerCharacter, entry.getValue())) // Fill with the grid character up to the column length
				.collect(Collectors.joining(options.gridColumnSeparator)); // Concatenate the data to one string
		return gridLine;
	}

	private String wrapRowGrid(PrintOptions options, String gridLine) {
		return options.gridColumnSeparator.concat(gridLine)
				.concat(options.gridColumnSeparator)
				.concat(options.lineSeparator);
	}

	private String buildRowHeader(PrintOptions options) {
		String rowHeader = this.columns.entrySet().stream() // (Map.Entry<String, Integer> entry)
				.map(entry -> FormatUtils.padRight(entry.getKey(), entry.getValue())) // Format column name to have right padding
				.collect(Collectors.joining(options.columnSeparator)); // Concatenate the data to one string
		return rowHeader;
	}

	/**
	 * Iterates all columns seen in any row, so a row that lacks a column gets an empty cell.
	 * Numbers are right-aligned with padLeft; everything else is padded on the right.
	 */
	private String buildRowData(PrintOptions options, LinkedHashMap<?, ?> row) {
		String rowLine = this.columns.keySet().stream() // (String column)
				.map(column -> {
					Object value = row.get(column);
					int columnLength = columns.get(column);
					String data = null;
					boolean padright = true;
					if (value == null) {
						data = "";
					} else if (value instanceof Date) {
						// java.sql.Time and java.sql.Timestamp do not extend java.sql.Date, so
						// each of the three temporal branches matches only its own type.
						data = this.dateFormatter.format(Date.class.cast(value));
					} else if (value instanceof Time) {
						data = this.timeFormatter.format(Time.class.cast(value));
					} else if (value instanceof Timestamp) {
						data = this.timestampFormatter.format(Timestamp.class.cast(value));
					} else if (value instanceof Double) {
						data = String.format(QueryManagementFacility.FORMAT_FLOATING, Double.class.cast(value));
						padright = false;
					} else if (value instanceof Float) {
						data = String.format(QueryManagementFacility.FORMAT_FLOATING, Float.class.cast(value));
						padright = false;
					} else if (value instanceof Integer) {
						data = String.format(QueryManagementFacility.FORMAT_INTEGER, Integer.class.cast(value));
						padright = false;
					} else {
						data = String.valueOf(value);
					}
					if (padright) {
						return FormatUtils.padRight(data, columnLength);
					} else {
						return FormatUtils.padLeft(data, columnLength);
					}
				}) // Format type to string
				.collect(Collectors.joining(options.columnSeparator)); // Concatenate the data to one string
		return rowLine;
	}

	private String wrapRowData(PrintOptions options, String line) {
		return options.columnSeparator.concat(line)
				.concat(options.columnSeparator)
				.concat(options.lineSeparator);
	}

	/**
	 * Temporal widths use the pattern length: date 10, time 8, timestamp 23. Double and Float
	 * reserve 16 against the 12-wide "%12.3f", and Integer reserves 15 to match "%15d". Other
	 * types use their toString length, with null counting as 0.
	 */
	private Integer resolveLength(int length, Object value) {
		int valueLength = Optional.ofNullable(value).map(Object::toString).orElse("").length();
		if (value instanceof Date) {
			valueLength = QueryManagementFacility.FORMAT_DATE.length();
		} else if (value instanceof Time) {
			valueLength = QueryManagementFacility.FORMAT_TIME.length();
		} else if (value instanceof Timestamp) {
			valueLength = QueryManagementFacility.FORMAT_TIMESTAMP.length();
		} else if (value instanceof Double) {
			valueLength = 16;
		} else if (value instanceof Float) {
			valueLength = 16;
		} else if (value instanceof Integer) {
			valueLength = 15;
		}
		return Math.min(QueryManagementFacility.MAX_COLUMN_LENGTH, Math.max(length, valueLength));
	}

}
