/*
 * MyBatis mapper that writes and purges audit rows, one table per audited activity: logins, MVC
 * calls, analyzer, recap converter, E57/PVZ, storage, cleaner and download-all project tasks.
 * Login and MVC rows are written once. Task headers and their per-element rows are inserted when
 * work starts and later closed by an update that finds them by task_id plus the element's key
 * columns. Each header table can be purged by account or by a timestamp bound; the element tables
 * have no delete methods here. ANALYZER_ELEMENT_ELAPSED_FIELD is a SET fragment shared by the two
 * analyzer element updates.
 */
package co.melnoria.components.auditing.repository;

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

import java.util.Date;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Update;

/**
 * MyBatis builds the implementation of this interface at runtime. Every #{name} placeholder
 * becomes a bound parameter read from the property of the same name on the argument.
 */
public interface AuditingRepository {


	/**
	 * Writes one login with IP lookup, device, proxy and host hardware details. A mismatch between
	 * a placeholder and an AuditLogin property fails only when the statement runs, not at compile
	 * time.
	 */
	@Insert("INSERT INTO audit_login (" + "account_id, timestamp, ip, client, principal_name, " + "lookup_city, lookup_region, lookup_country, lookup_location, "
			+ "lookup_organization, lookup_postal_code, lookup_timezone, device_os_name, "
			+ "device_browser_name, proxy_host, proxy_port, proxy_username, local_ip, host_name, "
			+ "domain_name, user_name, os_name, cpu, cpu_identifier, cpu_serial, cpu_physical, " + "cpu_logical, cpu_temp, cpu_voltage, mem_total, mem_available, "
			+ "swap_total, swap_used, file_system" + ") VALUES ("
			+ "#{accountId}, #{timestamp}, #{ip}, #{client}, #{principalName}, "
			+ "#{lookupCity}, #{lookupRegion}, #{lookupCountry}, #{lookupLocation}, "
			+ "#{lookupOrganization}, #{lookupPostalCode}, #{lookupTimezone}, #{deviceOsName}, "
			+ "#{deviceBrowserName}, #{proxyHost}, #{proxyPort}, #{proxyUsername}, #{localIp}, "
			+ "#{hostName}, #{domainName}, #{userName}, #{osName}, #{cpu}, #{cpuIdentifier}, "
			+ "#{cpuSerial}, #{cpuPhysical}, #{cpuLogical}, #{cpuTemp}, #{cpuVoltage}, "
			+ "#{memTotal}, #{memAvailable}, #{swapTotal}, #{swapUsed}, #{fileSystem}" + ")")
	void insertAuditLogin(AuditLogin auditLogin);

	/**
	 * Because the method takes a single String, MyBatis binds it to #{accountId} whatever the
	 * parameter is called.
	 */
	@Delete("DELETE FROM audit_login WHERE account_id=#{accountId}")
	void deleteAuditLogin(String accountId);

	/**
	 * Retention purge. The comparison is strict, so a row stamped exactly at bound survives. The
	 * result is the number of rows deleted, which is 0 when none are older.
	 */
	@Delete("DELETE FROM audit_login WHERE timestamp < #{bound}")
	int deleteAuditLoginBefore(Date bound);

	/**
	 * Records one controller call with elapsed time, target class, method and arguments, HTTP
	 * request details and error. Nothing updates this table later.
	 */
	@Insert("INSERT INTO audit_mvc (" + "account_id, timestamp, ip, label, elapsed,\t" + "project_id,\tclass_name,\tmethod_name, " + "method_args, "
			+ "http_method, http_uri, http_query, http_headers, error" + ") VALUES (" + "#{accountId}, #{timestamp}, #{ip}, #{label}, #{elapsed}, "
			+ "#{projectId}, #{className}, #{methodName}, #{methodArgs}, " + "#{httpMethod}, #{httpUri}, #{httpQuery}, " + "#{httpHeaders}, #{error}" + ")")
	void insertAuditMvc(AuditMvc auditMvc);

	/**
	 * Removes every MVC row of the account.
	 */
	@Delete("DELETE FROM audit_mvc WHERE account_id=#{accountId}")
	void deleteAuditMvc(String accountId);

	/**
	 * Same strict less-than purge as for logins; returns the deleted row count.
	 */
	@Delete("DELETE FROM audit_mvc WHERE timestamp < #{bound}")
	int deleteAuditMvcBefore(Date bound);


	/**
	 * Opens an analyzer task header. end_time and error stay unset until updateAuditAnalyzerEnd
	 * runs.
	 */
	@Insert("INSERT INTO audit_analyzer (" + "account_id, timestamp, ip, project_id,\t" + "task_id, task_state, start_time, delete_missing, "
			+ "clean_plugin_folder, complete" + ") VALUES (" + "#{accountId}, #{timestamp}, #{ip}, #{projectId}, " + "#{taskId}, #{taskState}, #{startTime}, #{deleteMissing}, "
			+ "#{cleanPluginFolder}, #{complete}" + ")")
	void insertAuditAnalyzer(AuditAnalyzer auditAnalyzer);

	/**
	 * Deletes the account's analyzer headers only; analyzer element rows are not touched.
	 */
	@Delete("DELETE FROM audit_analyzer WHERE account_id=#{accountId}")
	void deleteAuditAnalyzer(String accountId);

	/**
	 * Purge of analyzer headers older than bound; returns the row count.
	 */
	@Delete("DELETE FROM audit_analyzer WHERE timestamp < #{bound}")
	int deleteAuditAnalyzerBefore(Date bound);

	/**
	 * Closes the task by task_id alone. Because the method returns void, an update that matches no
	 * row passes silently.
	 */
	@Update("UPDATE audit_analyzer SET " + "task_state=#{taskState}, end_time=#{endTime}, error=#{error} " + "WHERE task_id=#{taskId}")
	void updateAuditAnalyzerEnd(AuditAnalyzer auditAnalyzer);


	/**
	 * One row per bucket element inside an analyzer task. Later updates find it by the triple
	 * task_id, bucket_hash, bucket_element_hash. No metrics are written here.
	 */
	@Insert("INSERT INTO audit_analyzer_element (" + "account_id, timestamp, ip, project_id, task_id, bucket_hash, bucket_element_hash, mime_type, "
			+ "size, state, start_time, action, action_info, exclusion_ids" + ") VALUES ( " + "#{accountId}, #{timestamp}, #{ip}, #{projectId}, #{taskId}, "
			+ "#{bucketHash}, #{bucketElementHash}, #{mimeType}, #{size}, #{state}, #{startTime}, #{action}, #{actionInfo}, #{exclusionIds}" + ")")
	void insertAuditAnalyzerElement(AuditAnalyzerElement auditAnalyzerElement);

	/**
	 * Progress update: sets start_time and state, then the checksum and path flags and the
	 * per-step elapsed times from the shared fragment. end_time and error are left unchanged.
	 */
	@Update("UPDATE audit_analyzer_element SET " + "start_time=#{startTime}, state=#{state}, " + ANALYZER_ELEMENT_ELAPSED_FIELD
			+ " WHERE task_id=#{taskId} AND bucket_hash=#{bucketHash} AND bucket_element_hash=#{bucketElementHash}")
	void updateAuditAnalyzerElement(AuditAnalyzerElement auditAnalyzerElement);

	/**
	 * Final update with the same key and metrics plus end_time and error. The fragment comes after
	 * "error=#{error}, ", so its lack of a trailing comma keeps the SET list valid.
	 */
	@Update("UPDATE audit_analyzer_element SET " + "state=#{state}, start_time=#{startTime}, end_time=#{endTime}, error=#{error}, " + ANALYZER_ELEMENT_ELAPSED_FIELD
			+ " WHERE task_id=#{taskId} AND bucket_hash=#{bucketHash} AND bucket_element_hash=#{bucketElementHash}")
	void updateAuditAnalyzerElementEnd(AuditAnalyzerElement auditAnalyzerElement);

	/**
	 * Recap converter header that records the mode and start time. It is closed by task_id, just
	 * as the analyzer header is.
	 */
	@Insert("INSERT INTO audit_recap_converter (" + "account_id, timestamp, ip, project_id,\t" + "task_id, task_state, mode, start_time" + ") VALUES ("
			+ "#{accountId}, #{timestamp}, #{ip}, #{projectId}, " + "#{taskId}, #{taskState}, #{mode}, #{startTime}" + ")")
	void insertAuditRecapConverter(AuditRecapConverter auditRecapConverter);

	/**
	 * Deletes the account's converter headers; element rows remain.
	 */
	@Delete("DELETE FROM audit_recap_converter WHERE account_id=#{accountId}")
	void deleteAuditRecapConverter(String accountId);

	/**
	 * Strict-bound purge of converter headers; returns the count.
	 */
	@Delete("DELETE FROM audit_recap_converter WHERE timestamp < #{bound}")
	int deleteAuditRecapConverterBefore(Date bound);

	/**
	 * Sets the final state, end time and error on every header row with this task_id.
	 */
	@Update("UPDATE audit_recap_converter SET " + "task_state=#{taskState}, end_time=#{endTime}, error=#{error} " + "WHERE task_id=#{taskId}")
	void updateAuditRecapConverterEnd(AuditRecapConverter auditRecapConverter);

	/**
	 * Element rows add scene_id, so one bucket element may have one row per scene, each carrying
	 * its own id cache values.
	 */
	@Insert("INSERT INTO audit_recap_converter_element (" + "account_id, timestamp, ip, project_id, task_id, bucket_hash, bucket_element_hash, scene_id, "
			+ "scene_name, id_cache, group_map_id_cache, default_map_id_cache, action, start_time, state" + ") VALUES ( " + "#{accountId}, #{timestamp}, #{ip}, #{projectId}, #{taskId}, "
			+ "#{bucketHash}, #{bucketElementHash}, #{sceneId}, #{sceneName}, #{idCache}, #{groupMapIdCache}, #{defaultMapIdCache}, #{action}, #{startTime}, #{state}" + ")")
	void insertAuditRecapConverterElement(AuditRecapConverterElement auditRecapConverterElement);

	/**
	 * The WHERE clause needs all four key columns, so only the matching scene's row changes.
	 */
	@Update("UPDATE audit_recap_converter_element SET " + "start_time=#{startTime}, state=#{state}  " + "WHERE task_id=#{taskId} AND bucket_hash=#{bucketHash} "
			+ "AND bucket_element_hash=#{bucketElementHash} AND scene_id=#{sceneId}")
	void updateAuditRecapConverterElement(AuditRecapConverterElement auditRecapConverterElement);

	/**
	 * Finishes a single scene row; columns written at insert, such as scene_name and the caches,
	 * keep their values.
	 */
	@Update("UPDATE audit_recap_converter_element SET " + "state=#{state}, start_time=#{startTime}, end_time=#{endTime}, error=#{error}  "
			+ "WHERE task_id=#{taskId} AND bucket_hash=#{bucketHash} " + "AND bucket_element_hash=#{bucketElementHash} AND scene_id=#{sceneId}")
	void updateAuditRecapConverterElementEnd(AuditRecapConverterElement auditRecapConverterElement);

	/**
	 * E57/PVZ conversion header that holds the chosen options: gamma values, precision, image
	 * quality, panorama, only_pvz and mode.
	 */
	@Insert("INSERT INTO audit_e57pvz (" + "account_id, timestamp, ip, project_id,\t" + "task_id, task_state, start_time, gamma_color, "
			+ "gamma_bw, higher_precision, image_quality, image_bw, " + "panorama, only_pvz, mode" + ") VALUES (" + "#{accountId}, #{timestamp}, #{ip}, #{projectId}, " + "#{taskId}, #{taskState}, #{startTime}, #{gammaColor}, "
			+ "#{gammaBw}, #{higherPrecision}, #{imageQuality}, #{imageBw}, " + "#{panorama}, #{onlyPvz}, #{mode}" + ")")
	void insertAuditE57Pvz(AuditE57Pvz auditE57Pvz);

	/**
	 * Deletes the account's conversion headers.
	 */
	@Delete("DELETE FROM audit_e57pvz WHERE account_id=#{accountId}")
	void deleteAuditE57Pvz(String accountId);

	/**
	 * Strict-bound purge; returns the deleted count.
	 */
	@Delete("DELETE FROM audit_e57pvz WHERE timestamp < #{bound}")
	int deleteAuditE57PvzBefore(Date bound);

	/**
	 * Closes the conversion header by task_id with state, end time and error.
	 */
	@Update("UPDATE audit_e57pvz SET " + "task_state=#{taskState}, end_time=#{endTime}, error=#{error} " + "WHERE task_id=#{taskId}")
	void updateAuditE57PvzEnd(AuditE57Pvz auditE57Pvz);

	/**
	 * Per-scan element rows keyed by scan_index as well as the bucket pair. Scan name, point count
	 * and output type are written only here.
	 */
	@Insert("INSERT INTO audit_e57pvz_element (" + "account_id, timestamp, ip, project_id, task_id, bucket_hash, bucket_element_hash, scan_index, " + "state, start_time, scan_name, point_count, output_type"
			+ ") VALUES ( " + "#{accountId}, #{timestamp}, #{ip}, #{projectId}, #{taskId}, " + "#{bucketHash}, #{bucketElementHash}, #{scanIndex}, #{state}, "
			+ "#{startTime}, #{scanName}, #{pointCount}, #{outputType}" + ")")
	void insertAuditE57PvzElement(AuditE57PvzElement auditE57PvzElement);

	/**
	 * Updates start_time and state of one scan row, matched on all four key columns.
	 */
	@Update("UPDATE audit_e57pvz_element SET " + "start_time=#{startTime}, state=#{state}  " + "WHERE task_id=#{taskId} AND bucket_hash=#{bucketHash} "
			+ "AND bucket_element_hash=#{bucketElementHash} AND scan_index=#{scanIndex}")
	void updateAuditE57PvzElement(AuditE57PvzElement auditE57PvzElement);

	/**
	 * Final update for one scan row, adding end_time and error.
	 */
	@Update("UPDATE audit_e57pvz_element SET " + "state=#{state}, start_time=#{startTime}, end_time=#{endTime}, error=#{error}  "
			+ "WHERE task_id=#{taskId} AND bucket_hash=#{bucketHash} " + "AND bucket_element_hash=#{bucketElementHash} AND scan_index=#{scanIndex}")
	void updateAuditE57PvzElementEnd(AuditE57PvzElement auditE57PvzElement);

	/**
	 * Storage header. Unlike the other task headers, end_time is already written at insert, and
	 * there is no error column to close.
	 */
	@Insert("INSERT INTO audit_storage (" + "account_id, timestamp, ip, project_id, smart, task_id, task_type, task_state, start_time, end_time, "
			+ "proxy_host, proxy_port, proxy_username, protocol, server, port, username, folder) VALUES ( "
			+ "#{accountId}, #{timestamp}, #{ip}, #{projectId}, #{smart}, #{taskId}, #{taskType}, #{taskState}, #{startTime}, #{endTime}, #{proxyHost}, #{proxyPort}, #{proxyUsername}, #{protocol}, #{server}, #{port}, #{username}, #{folder})")
	void insertAuditStorage(AuditStorage auditStorage);

	/**
	 * Deletes the account's storage headers.
	 */
	@Delete("DELETE FROM audit_storage WHERE account_id=#{accountId}")
	void deleteAuditStorage(String accountId);

	/**
	 * Strict-bound purge; returns the count.
	 */
	@Delete("DELETE FROM audit_storage WHERE timestamp < #{bound}")
	int deleteAuditStorageBefore(Date bound);

	/**
	 * Overwrites task_state and end_time for the task_id; the proxy and server details from the
	 * insert are kept.
	 */
	@Update("UPDATE audit_storage SET " + "task_state=#{taskState}, end_time=#{endTime} " + "WHERE task_id=#{taskId}")
	void updateAuditStorageEnd(AuditStorage auditStorage);

	/**
	 * Starts an element with mime type, state and start time only. The size and transfer figures
	 * arrive with updateAuditStorageElement.
	 */
	@Insert("INSERT INTO audit_storage_element (" + "account_id, timestamp, ip, project_id, task_id, bucket_hash, bucket_element_hash, mime_type, " + "state, start_time"
			+ ") VALUES ( " + "#{accountId}, #{timestamp}, #{ip}, #{projectId}, #{taskId}, " + "#{bucketHash}, #{bucketElementHash}, #{mimeType}, #{state}, " + "#{startTime}"
			+ ")")
	void insertAuditStorageElement(AuditStorageElement auditStorageElement);

	/**
	 * Writes size, the storage_clean and cache_included flags and the transfer figures together
	 * with state. Each call overwrites the earlier values.
	 */
	@Update("UPDATE audit_storage_element SET " + "start_time=#{startTime}, state=#{state}, size=#{size}, "
			+ "storage_clean=#{storageClean}, cache_included=#{cacheIncluded}, bytes_transferred=#{bytesTransferred}, "
			+ "bytes_per_second=#{bytesPerSecond}, transfer_rate=#{transferRate} " + "WHERE task_id=#{taskId} AND bucket_hash=#{bucketHash} "
			+ "AND bucket_element_hash=#{bucketElementHash}")
	void updateAuditStorageElement(AuditStorageElement auditStorageElement);

	/**
	 * Final update that adds the skipped flag and error. It does not touch the transfer figures,
	 * so the last values from updateAuditStorageElement remain.
	 */
	@Update("UPDATE audit_storage_element SET " + "state=#{state}, skipped=#{skipped}, start_time=#{startTime}, end_time=#{endTime}, error=#{error} "
			+ "WHERE task_id=#{taskId} AND bucket_hash=#{bucketHash} " + "AND bucket_element_hash=#{bucketElementHash}")
	void updateAuditStorageElementEnd(AuditStorageElement auditStorageElement);

	/**
	 * Cleaner header. total_elements is known at start, and there is no per-element table for this
	 * task.
	 */
	@Insert("INSERT INTO audit_cleaner (" + "account_id, timestamp, ip, project_id, delete_restrict, " + "task_id, task_state, start_time, total_elements"
			+ ") VALUES ( " + "#{accountId}, #{timestamp}, #{ip}, #{projectId}, #{deleteRestrict}, " + "#{taskId}, #{taskState}, #{startTime}, #{totalElements}"
			+ ")")
	void insertAuditCleaner(AuditCleaner auditCleaner);

	/**
	 * Deletes the account's cleaner rows.
	 */
	@Delete("DELETE FROM audit_cleaner WHERE account_id=#{accountId}")
	void deleteAuditCleaner(String accountId);

	/**
	 * Strict-bound purge; returns the count.
	 */
	@Delete("DELETE FROM audit_cleaner WHERE timestamp < #{bound}")
	int deleteAuditCleanerBefore(Date bound);

	/**
	 * Runs an UPDATE keyed by task_id that stores the final state, end time, error count and error
	 * text.
	 */
	@Insert("UPDATE audit_cleaner SET " + "task_state=#{taskState}, end_time=#{endTime}, total_errors=#{totalErrors}, " + "errors=#{errors} " + "WHERE task_id=#{taskId}")
	void updateAuditCleanerEnd(AuditCleaner auditCleaner);

	/**
	 * Download-all header that stores the only_assign flag and the project folder and name. Its
	 * status column is state, not task_state.
	 */
	@Insert("INSERT INTO audit_downall_project (" + "account_id, timestamp, ip, project_id, only_assign, " + "task_id, state, start_time, project_folder, project_name"
			+ ") VALUES ( " + "#{accountId}, #{timestamp}, #{ip}, #{projectId}, #{onlyAssign}, " + "#{taskId}, #{state}, #{startTime}, #{projectFolder}, #{projectName}" + ")")
	void insertAuditDownloadAllProject(AuditDownloadAllProject auditDownloadAllProject);

	/**
	 * Deletes the account's download-all rows.
	 */
	@Delete("DELETE FROM audit_downall_project WHERE account_id=#{accountId}")
	void deleteDownloadAllProject(String accountId);

	/**
	 * Strict-bound purge; returns the count.
	 */
	@Delete("DELETE FROM audit_downall_project WHERE timestamp < #{bound}")
	int deleteDownloadAllProjectBefore(Date bound);

	/**
	 * Matches on task_id and project_id together, so a task can hold rows for several projects and
	 * each is closed on its own.
	 */
	@Insert("UPDATE audit_downall_project SET " + "state=#{state}, end_time=#{endTime}, error=#{error} " + "WHERE task_id=#{taskId} AND project_id=#{projectId}")
	void updateAuditDownloadAllProjectEnd(AuditDownloadAllProject auditDownloadAllProject);

	/**
	 * Interface fields are implicitly public static final, and this one is a compile-time
	 * constant, which lets the annotations above concatenate it. It starts with a space and ends
	 * without a comma, so it must be the last SET item before " WHERE". Every placeholder in it
	 * must name a property of AuditAnalyzerElement.
	 */
	String ANALYZER_ELEMENT_ELAPSED_FIELD = " checksum_matches=#{checksumMatches}, thumbler_path_exists=#{thumblerPathExists}, " + "zommify_tiles_path_exists=#{zoomifyTilesPathExists}, "
			+ "checksum_elapsed=#{checksumElapsed}, panoto2x1_elapsed=#{panoTo2x1Elapsed}, " + "equi2cubic_elapsed=#{equi2CubicElapsed}, cubetile_elapsed=#{cubeTileElapsed}, "
			+ "cube2equi_elapsed=#{cube2EquiElapsed}, pdf2image_elapsed=#{pdf2ImageElapsed}, " + "zoomify_tiles_elapsed=#{zoomifyTilesElapsed}, thumbler_elapsed=#{thumblerElapsed}";
}
