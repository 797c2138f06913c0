/*
 * Logs each MyBatis result row as "key=value" lines between separator lines, and prefixes every
 * line with the optional id followed by "* ". Keys are left-aligned to a width that is computed
 * once and reused for every later row.
 */
package co.melnoria.components.jdbc.ibatis;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log Handler class, logs each result row as padded column=value lines
 *
 */
public class LogResultHandler implements ResultHandler<Object> {

	protected final static Logger logger = LoggerFactory.getLogger(LogResultHandler.class);

	private Integer pad;
	private String id;

	private String id() {
		return id == null ? "" : id.concat("* ");
	}

	public LogResultHandler() {
		super();
	}

	public LogResultHandler(String id) {
		super();
		this.id = id;
	}

	private void log(String message) {
		logger.info(id().concat(message));
	}

	@Override
	public void handleResult(ResultContext<?> resultContext) {
		// The result object must be a LinkedHashMap or this cast throws ClassCastException; a null
		// result logs "Empty row".
		LinkedHashMap<?, ?> o = (LinkedHashMap<?, ?>) resultContext.getResultObject();
		log("=======================================================");
		if (o != null) {
			int pad = pad(o.keySet());
			for (Object key : o.keySet()) {
				Object value = o.get(key);
				log(String.format("%1$-" + pad + "s", key.toString()).concat("=").concat(String.valueOf(value)));
			}
		} else {
			log("Empty row");
		}
		log("=======================================================");
	}

	/**
	 * The width comes from the keys of the first non-null row and is cached in the field. If that
	 * row has no keys, 15 is cached for all later rows.
	 */
	protected int pad(Set<?> set) {
		if (Objects.isNull(pad)) {
			// Longest key length, 15 when there are no keys
			pad = set.stream().mapToInt(k -> k.toString().length()).max().orElse(15);
		}
		return pad;
	}

}
