/*
 * Checks AuditingService against the example's H2 database by calling its insert, update, truncate
 * and retention methods, then counting matching rows with plain SQL through JdbcTemplate. Every
 * lookup filters on the instance's random account id, so rows written by other tests never match.
 * The generic helpers fill an audit object in layers: stamp sets account and timestamp, task and
 * element add start values on top of stamp, and the end overloads set the closing state, end time
 * and error just before the matching end update.
 */
package co.melnoria.components.example;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.auditing.domain.AbstractAudit;
import co.melnoria.components.auditing.domain.AbstractAuditTask;
import co.melnoria.components.auditing.domain.AbstractAuditTaskElement;
import co.melnoria.components.auditing.domain.AuditAnalyzer;
import co.melnoria.components.auditing.domain.AuditAnalyzerElement;
import co.melnoria.components.auditing.domain.AuditCleaner;
import co.melnoria.components.auditing.domain.AuditDownloadAllProject;
import co.melnoria.components.auditing.domain.AuditE57Pvz;
import co.melnoria.components.auditing.domain.AuditE57PvzElement;
import co.melnoria.components.auditing.domain.AuditLogin;
import co.melnoria.components.auditing.domain.AuditMvc;
import co.melnoria.components.auditing.domain.AuditRecapConverter;
import co.melnoria.components.auditing.domain.AuditRecapConverterElement;
import co.melnoria.components.auditing.domain.AuditStorage;
import co.melnoria.components.auditing.domain.AuditStorageElement;
import co.melnoria.components.auditing.service.AuditingService;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = ExampleApplication.class)
class AuditingServiceTest {

	/**
	 * Tables that both truncation and retention cover, in the same order as the kinds of the
	 * retention result.
	 */
	static final List<String> KINDS = List.of("audit_analyzer", "audit_recap_converter", "audit_e57pvz", "audit_cleaner",
			"audit_login", "audit_mvc", "audit_storage", "audit_downall_project");

	@Autowired AuditingService audit;
	@Autowired JdbcTemplate jdbc;

	/**
	 * JUnit creates a new instance per test, so each test gets its own account.
	 */
	final String account = UUID.randomUUID().toString();
	/**
	 * Fixed instants one minute (60,000 ms) apart, so stored times can be compared by equality.
	 */
	final Date start = new Date(1_600_000_000_000L), end = new Date(1_600_000_060_000L);

	@Test
	void recordsALoginAndATaskFromStartToEnd() {
		AuditLogin login = stamp(new AuditLogin());
		login.setPrincipalName("ann");
		login.setCpuTemp(41.5);
		login.setFileSystem("/ 10GB");
		audit.insertAuditLogin(login);
		AuditAnalyzer analyzer = task(new AuditAnalyzer());
		analyzer.setComplete(true);
		audit.insertAuditAnalyzer(analyzer);
		// end(analyzer) switches the object to its end values, which the end update writes back
		// over the start values.
		audit.updateAuditAnalyzerEnd(end(analyzer));
		assertRow("audit_login", "principal_name=? AND cpu_temp=? AND file_system=?", "ann", 41.5, "/ 10GB");
		// complete is a boolean column, so it stands alone in the WHERE clause.
		assertRow("audit_analyzer", "start_time=? AND complete AND task_state=? AND end_time=? AND error=?", start, "end", end, "boom");
	}

	@Test
	void everyOtherKindIsInsertedAndClosed() {
		AuditMvc mvc = stamp(new AuditMvc());
		mvc.setLabel("list");
		mvc.setElapsed(5L);
		mvc.setHttpUri("/api/x");
		audit.insertAuditMvc(mvc);
		assertRow("audit_mvc", "label=? AND elapsed=? AND http_uri=?", "list", 5L, "/api/x");

		AuditAnalyzerElement analyzerElement = element(new AuditAnalyzerElement());
		audit.insertAuditAnalyzerElement(analyzerElement);
		// These fields are set after the insert, so they reach the row through
		// updateAuditAnalyzerElement.
		analyzerElement.setZoomifyTilesPathExists(true);
		analyzerElement.setThumblerElapsed(7L);
		audit.updateAuditAnalyzerElement(analyzerElement);
		audit.updateAuditAnalyzerElementEnd(end(analyzerElement));
		assertRow("audit_analyzer_element", "zommify_tiles_path_exists AND thumbler_elapsed=? AND " + ELEMENT_END, 7L, "end", end, "boom");

		AuditRecapConverter recap = task(new AuditRecapConverter());
		recap.setMode("full");
		audit.insertAuditRecapConverter(recap);
		audit.updateAuditRecapConverterEnd(end(recap));
		assertRow("audit_recap_converter", "mode=? AND " + TASK_END, "full", "end", end, "boom");

		AuditRecapConverterElement recapElement = element(new AuditRecapConverterElement());
		recapElement.setSceneId("s1");
		audit.insertAuditRecapConverterElement(recapElement);
		recapElement.setState("sync");
		audit.updateAuditRecapConverterElement(recapElement);
		assertRow("audit_recap_converter_element", "scene_id=? AND state=?", "s1", "sync");
		audit.updateAuditRecapConverterElementEnd(end(recapElement));
		assertRow("audit_recap_converter_element", ELEMENT_END, "end", end, "boom");

		AuditE57Pvz e57 = task(new AuditE57Pvz());
		e57.setMode(AuditE57Pvz.Mode.REPLACE);
		audit.insertAuditE57Pvz(e57);
		audit.updateAuditE57PvzEnd(end(e57));
		assertRow("audit_e57pvz", "mode=? AND " + TASK_END, "REPLACE", "end", end, "boom");

		AuditE57PvzElement e57Element = element(new AuditE57PvzElement());
		e57Element.setScanIndex(3);
		audit.insertAuditE57PvzElement(e57Element);
		e57Element.setState("sync");
		audit.updateAuditE57PvzElement(e57Element);
		assertRow("audit_e57pvz_element", "scan_index=? AND state=?", 3, "sync");
		audit.updateAuditE57PvzElementEnd(end(e57Element));
		assertRow("audit_e57pvz_element", ELEMENT_END, "end", end, "boom");

		AuditStorage storage = task(new AuditStorage());
		storage.setServer("ftp.local");
		audit.insertAuditStorage(storage);
		audit.updateAuditStorageEnd(end(storage));
		assertRow("audit_storage", "server=? AND task_state=? AND end_time=?", "ftp.local", "end", end);

		AuditStorageElement storageElement = element(new AuditStorageElement());
		audit.insertAuditStorageElement(storageElement);
		storageElement.setSize(100L);
		storageElement.setTransferRate((short) 50);
		audit.updateAuditStorageElement(storageElement);
		// skipped changes right before the end update, and the row shows it, so the end update
		// writes it too.
		storageElement.setSkipped(true);
		audit.updateAuditStorageElementEnd(end(storageElement));
		assertRow("audit_storage_element", "size=? AND transfer_rate=? AND skipped AND " + ELEMENT_END, 100L, 50, "end", end, "boom");

		AuditCleaner cleaner = task(new AuditCleaner());
		cleaner.setTotalElements(9);
		audit.insertAuditCleaner(cleaner);
		// The error totals are set after the insert and reach the row through the end update.
		cleaner.setTotalErrors(1);
		cleaner.setErrors("e1");
		audit.updateAuditCleanerEnd(end(cleaner));
		assertRow("audit_cleaner", "total_elements=? AND total_errors=? AND errors=? AND task_state=?", 9, 1, "e1", "end");

		// Filled by hand instead of through task(): its state goes through setState, and the row's
		// column is state, not task_state.
		AuditDownloadAllProject download = stamp(new AuditDownloadAllProject());
		download.setTaskId(account);
		download.setProjectId("p");
		download.setStartTime(start);
		audit.insertAuditDownloadAllProject(download);
		download.setState("end");
		download.setEndTime(end);
		download.setError("boom");
		audit.updateAuditDownloadAllProjectEnd(download);
		assertRow("audit_downall_project", "start_time=? AND state=? AND end_time=? AND error=?", start, "end", end, "boom");
	}

	@Test
	void truncateClearsEveryKindOfOneAccountOnly() {
		// A second account's rows must survive truncation of the first.
		String other = UUID.randomUUID().toString();
		insertRows(account, start);
		insertRows(other, start);
		audit.truncateAuditByAccountId(account);
		for (String table : KINDS) {
			// as(table) names the failing table in the assertion message.
			assertThat(count(table, account)).as(table).isZero();
			assertThat(count(table, other)).as(table).isOne();
		}
	}

	@Test
	void retentionDeletesRowsBeforeTheBoundDayAndCountsThemPerKind() {
		// Rows one second before midnight of the bound day and rows exactly at it: only the
		// earlier row of each table is deleted, so every kind reports 1 and one row per table
		// remains.
		LocalDateTime bound = LocalDateTime.of(1971, 1, 2, 0, 0);
		insertRows(account, Timestamp.valueOf(bound.minusSeconds(1)));
		insertRows(account, Timestamp.valueOf(bound));
		Map<String, Integer> deletions = audit.applyRetentionByDate(LocalDate.of(1971, 1, 2));
		assertThat(deletions).containsExactly(Map.entry("Analyzer", 1), Map.entry("ReCapConverter", 1), Map.entry("E57Pvz", 1),
				Map.entry("Cleaner", 1), Map.entry("Login", 1), Map.entry("Mvc", 1), Map.entry("Storage", 1), Map.entry("DownloadAll", 1));
		KINDS.forEach(table -> assertThat(count(table, account)).as(table).isOne());
	}

	/**
	 * WHERE fragments for the closing fields, taking state, end time and error in that order;
	 * tasks and task elements name the state column differently.
	 */
	static final String TASK_END = "task_state=? AND end_time=? AND error=?";
	static final String ELEMENT_END = "state=? AND end_time=? AND error=?";

	void assertRow(String table, String where, Object... values) {
		// The account id becomes the first bind value, matching the account_id=? that precedes the
		// caller's fragment.
		Object[] args = Stream.concat(Stream.of(account), Stream.of(values)).toArray();
		// Exactly one row must match, so both a missing and a duplicated write fail.
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE account_id=? AND " + where, Integer.class, args))
				.as(table).isOne();
	}

	int count(String table, String accountId) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE account_id=?", Integer.class, accountId);
	}

	void insertRows(String accountId, Date timestamp) {
		// Writes bare rows holding only the account and timestamp, the two columns that truncation
		// and retention select on.
		KINDS.forEach(table -> jdbc.update("INSERT INTO " + table + " (account_id, timestamp) VALUES (?, ?)", accountId, timestamp));
	}

	<T extends AbstractAudit> T stamp(T audit) {
		// Returns its argument so the helpers chain and keep the concrete type.
		audit.setAccountId(account);
		audit.setTimestamp(start);
		return audit;
	}

	<T extends AbstractAuditTask> T task(T task) {
		// The account id doubles as the task id.
		task.setTaskId(account);
		task.setTaskState("start");
		task.setStartTime(start);
		return stamp(task);
	}

	<T extends AbstractAuditTask> T end(T task) {
		task.setTaskState("end");
		task.setEndTime(end);
		task.setError("boom");
		return task;
	}

	<T extends AbstractAuditTaskElement> T element(T element) {
		element.setTaskId(account);
		element.setBucketHash("b");
		element.setBucketElementHash("e");
		element.setState("start");
		element.setStartTime(start);
		return stamp(element);
	}

	<T extends AbstractAuditTaskElement> T end(T element) {
		// Elements close through setState, tasks through setTaskState; otherwise both end
		// overloads set the same end time and error.
		element.setState("end");
		element.setEndTime(end);
		element.setError("boom");
		return element;
	}
}
