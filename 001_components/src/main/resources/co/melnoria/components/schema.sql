-- Tables of the components mappers (MariaDB dialect; also loads into H2 in MODE=MariaDB).

-- auditing (AuditingRepository)
CREATE TABLE IF NOT EXISTS audit_login (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), client VARCHAR(255), principal_name VARCHAR(255),
	lookup_city VARCHAR(255), lookup_region VARCHAR(255), lookup_country VARCHAR(255), lookup_location VARCHAR(255),
	lookup_organization VARCHAR(255), lookup_postal_code VARCHAR(64), lookup_timezone VARCHAR(64), device_os_name VARCHAR(255),
	device_browser_name VARCHAR(255), proxy_host VARCHAR(255), proxy_port INT, proxy_username VARCHAR(255), local_ip VARCHAR(64), host_name VARCHAR(255),
	domain_name VARCHAR(255), user_name VARCHAR(255), os_name VARCHAR(255), cpu VARCHAR(255), cpu_identifier VARCHAR(255), cpu_serial VARCHAR(255), cpu_physical INT,
	cpu_logical INT, cpu_temp DOUBLE, cpu_voltage DOUBLE, mem_total BIGINT, mem_available BIGINT,
	swap_total BIGINT, swap_used BIGINT, file_system TEXT
);

CREATE TABLE IF NOT EXISTS audit_mvc (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), label VARCHAR(255), elapsed BIGINT,
	project_id VARCHAR(64), class_name VARCHAR(255), method_name VARCHAR(255), method_args TEXT,
	http_method VARCHAR(16), http_uri VARCHAR(2048), http_query TEXT, http_headers TEXT, error TEXT
);

CREATE TABLE IF NOT EXISTS audit_analyzer (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64),
	task_id VARCHAR(64), task_state VARCHAR(64), start_time DATETIME(3), end_time DATETIME(3), error TEXT,
	delete_missing BOOLEAN, clean_plugin_folder BOOLEAN, complete BOOLEAN
);

CREATE TABLE IF NOT EXISTS audit_analyzer_element (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64), task_id VARCHAR(64),
	bucket_hash VARCHAR(255), bucket_element_hash VARCHAR(255), mime_type VARCHAR(255), size BIGINT, state VARCHAR(64),
	start_time DATETIME(3), end_time DATETIME(3), error TEXT, action VARCHAR(255), action_info TEXT, exclusion_ids TEXT,
	checksum_matches BOOLEAN, thumbler_path_exists BOOLEAN, zommify_tiles_path_exists BOOLEAN,
	checksum_elapsed BIGINT, panoto2x1_elapsed BIGINT, equi2cubic_elapsed BIGINT, cubetile_elapsed BIGINT,
	cube2equi_elapsed BIGINT, pdf2image_elapsed BIGINT, zoomify_tiles_elapsed BIGINT, thumbler_elapsed BIGINT
);

CREATE TABLE IF NOT EXISTS audit_recap_converter (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64),
	task_id VARCHAR(64), task_state VARCHAR(64), mode VARCHAR(64), start_time DATETIME(3), end_time DATETIME(3), error TEXT
);

CREATE TABLE IF NOT EXISTS audit_recap_converter_element (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64), task_id VARCHAR(64),
	bucket_hash VARCHAR(255), bucket_element_hash VARCHAR(255), scene_id VARCHAR(255), scene_name VARCHAR(255),
	id_cache VARCHAR(255), group_map_id_cache VARCHAR(255), default_map_id_cache VARCHAR(255), action VARCHAR(255),
	start_time DATETIME(3), end_time DATETIME(3), state VARCHAR(64), error TEXT
);

CREATE TABLE IF NOT EXISTS audit_e57pvz (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64),
	task_id VARCHAR(64), task_state VARCHAR(64), start_time DATETIME(3), end_time DATETIME(3), error TEXT,
	gamma_color DOUBLE, gamma_bw DOUBLE, higher_precision BOOLEAN, image_quality INT, image_bw BOOLEAN,
	panorama BOOLEAN, only_pvz BOOLEAN, mode VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS audit_e57pvz_element (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64), task_id VARCHAR(64),
	bucket_hash VARCHAR(255), bucket_element_hash VARCHAR(255), scan_index INT, state VARCHAR(64),
	start_time DATETIME(3), end_time DATETIME(3), error TEXT, scan_name VARCHAR(255), point_count BIGINT, output_type VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS audit_storage (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64), smart BOOLEAN,
	task_id VARCHAR(64), task_type VARCHAR(64), task_state VARCHAR(64), start_time DATETIME(3), end_time DATETIME(3),
	proxy_host VARCHAR(255), proxy_port INT, proxy_username VARCHAR(255), protocol VARCHAR(64), server VARCHAR(255),
	port INT, username VARCHAR(255), folder VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS audit_storage_element (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64), task_id VARCHAR(64),
	bucket_hash VARCHAR(255), bucket_element_hash VARCHAR(255), mime_type VARCHAR(255), size BIGINT, state VARCHAR(64),
	start_time DATETIME(3), end_time DATETIME(3), error TEXT, skipped BOOLEAN, storage_clean BOOLEAN, cache_included BOOLEAN,
	bytes_transferred BIGINT, bytes_per_second INT, transfer_rate SMALLINT
);

CREATE TABLE IF NOT EXISTS audit_cleaner (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64), delete_restrict BOOLEAN,
	task_id VARCHAR(64), task_state VARCHAR(64), start_time DATETIME(3), end_time DATETIME(3),
	total_elements INT, total_errors INT, errors TEXT
);

CREATE TABLE IF NOT EXISTS audit_downall_project (
	account_id VARCHAR(64), timestamp DATETIME(3), ip VARCHAR(64), project_id VARCHAR(64), only_assign BOOLEAN,
	task_id VARCHAR(64), state VARCHAR(64), start_time DATETIME(3), end_time DATETIME(3), error TEXT,
	project_folder VARCHAR(1024), project_name VARCHAR(255)
);

-- client sessions (ClientRepository)
CREATE TABLE IF NOT EXISTS client_identifier (
	id VARCHAR(128) NOT NULL PRIMARY KEY, last_access_date DATETIME(3), ip VARCHAR(64), local_ip VARCHAR(64),
	host_name VARCHAR(255), domain_name VARCHAR(255), user_name VARCHAR(255), os_name VARCHAR(255),
	cpu VARCHAR(255), cpu_identifier VARCHAR(255), cpu_serial VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS client_session (
	account_id VARCHAR(64) NOT NULL PRIMARY KEY, client_id VARCHAR(128), creation_date DATETIME(3), last_access_date DATETIME(3),
	max_inactive_interval INT, principal_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS client_session_log (
	account_id VARCHAR(64), client_id_in VARCHAR(128), client_id_out VARCHAR(128), log_date DATETIME(3),
	ip VARCHAR(64), local_ip VARCHAR(64), host_name VARCHAR(255), domain_name VARCHAR(255),
	user_name VARCHAR(255), os_name VARCHAR(255), cpu VARCHAR(255), cpu_identifier VARCHAR(255), cpu_serial VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS accounts (
	username VARCHAR(255), profile_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS companies_profiles (
	profile_id VARCHAR(64), company_id VARCHAR(64)
);

-- settings: single-row tables (EmailServerRespository, RemoteRepository)
CREATE TABLE IF NOT EXISTS email_server (
	host VARCHAR(255), port INT, username VARCHAR(255), password VARCHAR(1024), protocol VARCHAR(16), debug BOOLEAN,
	encryption VARCHAR(16), trust_store VARCHAR(1024), from_address VARCHAR(255), active BOOLEAN,
	bulk_max_recipient INT, bulk_delay_sending_time BIGINT
);
INSERT INTO email_server (active) SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM email_server);

CREATE TABLE IF NOT EXISTS http_proxy (
	host VARCHAR(255), port INT, username VARCHAR(255), password VARCHAR(1024), active BOOLEAN
);
INSERT INTO http_proxy (active) SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM http_proxy);

CREATE TABLE IF NOT EXISTS storage_proxy (
	host VARCHAR(255), port INT, username VARCHAR(255), password VARCHAR(1024), active BOOLEAN
);
INSERT INTO storage_proxy (active) SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM storage_proxy);

CREATE TABLE IF NOT EXISTS remote_systems (
	id VARCHAR(64) NOT NULL PRIMARY KEY, scheme VARCHAR(16), host VARCHAR(255), port INT, context VARCHAR(255), path VARCHAR(1024),
	active BOOLEAN, title VARCHAR(255), description VARCHAR(1024),
	connection_request_timeout INT, connect_timeout INT, socket_timeout INT
);

-- i18n (I18nRepository)
CREATE TABLE IF NOT EXISTS i18n_languages (
	language VARCHAR(8) NOT NULL, country VARCHAR(8), description VARCHAR(255), priority INT
);

CREATE TABLE IF NOT EXISTS i18n_messages (
	code VARCHAR(255) NOT NULL, language VARCHAR(8) NOT NULL, country VARCHAR(8), message TEXT
);
