/*
 * Records audit entries for login, MVC, analyzer, recap converter, E57Pvz, storage, cleaner and
 * download-all-project activity, and deletes them again either by account or by age. Each insert
 * or update method passes its domain object straight to AuditingRepository, with no checks or
 * changes. Callers therefore control the order of calls: a record's insert before its end update,
 * and a parent before its elements. The two removal methods each make one repository delete per
 * category, eight in all, and the class-level transaction covers them together.
 */
package co.melnoria.components.auditing.service;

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
import co.melnoria.components.auditing.repository.AuditingRepository;
import co.melnoria.components.time.TimeUtils;

import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AuditingService {
	
	/**
	 * Injected by Spring; every read or write in this service goes through this single repository.
	 */
	@Autowired
	AuditingRepository auditRepository;
	
	// ### AUDIT LOGIN
	
	public void insertAuditLogin(AuditLogin auditLogin) {
		auditRepository.insertAuditLogin(auditLogin);
	}

	// ### AUDIT MVC
	
	public void insertAuditMvc(AuditMvc auditMvc) {
		auditRepository.insertAuditMvc(auditMvc);
	}
	
	// ### AUDIT ANALYZER
	
	public void insertAuditAnalyzer(AuditAnalyzer auditAnalyzer) {
		auditRepository.insertAuditAnalyzer(auditAnalyzer);
	}
	
	/**
	 * Only delegates. Nothing here checks that insertAuditAnalyzer already ran for the same
	 * record, so the caller must keep that order.
	 */
	public void updateAuditAnalyzerEnd(AuditAnalyzer auditAnalyzer) {
		auditRepository.updateAuditAnalyzerEnd(auditAnalyzer);
	}
	
	/**
	 * The element methods follow the same pattern as their parent: one insert, then any number of
	 * updates, then an end update. The order is kept by callers, not by this layer.
	 */
	public void insertAuditAnalyzerElement(AuditAnalyzerElement auditAnalyzerElement) {
		auditRepository.insertAuditAnalyzerElement(auditAnalyzerElement);
	}
	
	public void updateAuditAnalyzerElement(AuditAnalyzerElement auditAnalyzerElement) {
		auditRepository.updateAuditAnalyzerElement(auditAnalyzerElement);
	}
	
	public void updateAuditAnalyzerElementEnd(AuditAnalyzerElement auditAnalyzerElement) {
		auditRepository.updateAuditAnalyzerElementEnd(auditAnalyzerElement);
	}

	// ### AUDIT RECAP CONVERTER
	
	public void insertAuditRecapConverter(AuditRecapConverter auditRecapConverter) {
		auditRepository.insertAuditRecapConverter(auditRecapConverter);
	}
	
	public void updateAuditRecapConverterEnd(AuditRecapConverter auditRecapConverter) {
		auditRepository.updateAuditRecapConverterEnd(auditRecapConverter);
	}
	
	public void insertAuditRecapConverterElement(AuditRecapConverterElement auditRecapConverterElement) {
		auditRepository.insertAuditRecapConverterElement(auditRecapConverterElement);
	}

	public void updateAuditRecapConverterElement(AuditRecapConverterElement auditRecapConverterElement) {
		auditRepository.updateAuditRecapConverterElement(auditRecapConverterElement);
	}
	
	public void updateAuditRecapConverterElementEnd(AuditRecapConverterElement auditRecapConverterElement) {
		auditRepository.updateAuditRecapConverterElementEnd(auditRecapConverterElement);
	}

	// ### AUDIT E57PVZ
	
	public void insertAuditE57Pvz(AuditE57Pvz auditE57Pvz) {
		auditRepository.insertAuditE57Pvz(auditE57Pvz);
	}
	
	public void updateAuditE57PvzEnd(AuditE57Pvz auditE57Pvz) {
		auditRepository.updateAuditE57PvzEnd(auditE57Pvz);
	}
	
	public void insertAuditE57PvzElement(AuditE57PvzElement auditE57PvzElement) {
		auditRepository.insertAuditE57PvzElement(auditE57PvzElement);
	}

	public void updateAuditE57PvzElement(AuditE57PvzElement auditE57PvzElement) {
		auditRepository.updateAuditE57PvzElement(auditE57PvzElement);
	}
	
	public void updateAuditE57PvzElementEnd(AuditE57PvzElement auditE57PvzElement) {
		auditRepository.updateAuditE57PvzElementEnd(auditE57PvzElement);
	}
		
	// ### AUDIT STORAGE
	
	public void insertAuditStorage(AuditStorage auditStorage) {
		auditRepository.insertAuditStorage(auditStorage);
	}
	
	public void updateAuditStorageEnd(AuditStorage auditStorage) {
		auditRepository.updateAuditStorageEnd(auditStorage);
	}
	
	public void insertAuditStorageElement(AuditStorageElement auditStorageElement) {
		auditRepository.insertAuditStorageElement(auditStorageElement);
	}

	public void updateAuditStorageElement(AuditStorageElement auditStorageElement) {
		auditRepository.updateAuditStorageElement(auditStorageElement);
	}
	
	public void updateAuditStorageElementEnd(AuditStorageElement auditStorageElement) {
		auditRepository.updateAuditStorageElementEnd(auditStorageElement);
	}
	
	// ### AUDIT CLEANER
	
	public void insertAuditCleaner(AuditCleaner auditCleaner) {
		auditRepository.insertAuditCleaner(auditCleaner);
	}
	
	public void updateAuditCleanerEnd(AuditCleaner auditCleaner) {
		auditRepository.updateAuditCleanerEnd(auditCleaner);
	}
	
	// ### AUDIT DOWNLOAD ALL PROJECT
	
	public void insertAuditDownloadAllProject(AuditDownloadAllProject auditDownloadAllProject) {
		auditRepository.insertAuditDownloadAllProject(auditDownloadAllProject);
	}
	
	public void updateAuditDownloadAllProjectEnd(AuditDownloadAllProject auditDownloadAllProject) {
		auditRepository.updateAuditDownloadAllProjectEnd(auditDownloadAllProject);
	}

	// ### TRUNCATE AUDIT REPOSITORY
	
	public void truncateAuditByAccountId(String accountId) {
		// Deletes the account's entries in these eight categories, in this order. All eight calls
		// share one transaction, so under Spring's defaults a runtime exception from a later
		// delete also undoes the earlier ones.
		auditRepository.deleteAuditAnalyzer(accountId);
		auditRepository.deleteAuditRecapConverter(accountId);
		auditRepository.deleteAuditE57Pvz(accountId);
		auditRepository.deleteAuditCleaner(accountId);
		auditRepository.deleteAuditLogin(accountId);
		auditRepository.deleteAuditMvc(accountId);
		auditRepository.deleteAuditStorage(accountId);
		auditRepository.deleteDownloadAllProject(accountId);
	}

	/**
	 * Deletes entries older than a cutoff built from boundary, in all eight categories. It returns
	 * the Integer that each repository delete gives back, keyed by a short label.
	 */
	public Map<String, Integer> applyRetentionByDate(LocalDate boundary) {
		// Computed once, so all eight deletes share the same cutoff instant. TimeUtils turns the
		// LocalDate into a date-time, then into the java.util.Date the repository takes.
		Date bound = TimeUtils.toDate(TimeUtils.toStartingDateTime(boundary));
		// LinkedHashMap keeps insertion order, so callers iterating the result see the labels in
		// delete order, from Analyzer to DownloadAll.
		Map<String, Integer> deletions = new LinkedHashMap<>();
		deletions.put("Analyzer", auditRepository.deleteAuditAnalyzerBefore(bound));
		deletions.put("ReCapConverter", auditRepository.deleteAuditRecapConverterBefore(bound));
		deletions.put("E57Pvz", auditRepository.deleteAuditE57PvzBefore(bound));
		deletions.put("Cleaner", auditRepository.deleteAuditCleanerBefore(bound));
		deletions.put("Login", auditRepository.deleteAuditLoginBefore(bound));
		deletions.put("Mvc", auditRepository.deleteAuditMvcBefore(bound));
		deletions.put("Storage", auditRepository.deleteAuditStorageBefore(bound));
		deletions.put("DownloadAll", auditRepository.deleteDownloadAllProjectBefore(bound));
		// Example: if the analyzer delete returns 3 and the rest return 0, the result is
		// {Analyzer=3, ReCapConverter=0, E57Pvz=0, Cleaner=0, Login=0, Mvc=0, Storage=0,
		// DownloadAll=0}.
		return deletions;
	}
	
}
