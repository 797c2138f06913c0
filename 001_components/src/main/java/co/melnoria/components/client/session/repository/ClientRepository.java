/*
 * MyBatis mapper that persists client machines, one session per account and an append-only session
 * log, with the SQL inline in annotations. Identifier and session writes are upserts using MySQL's
 * ON DUPLICATE KEY UPDATE, so a repeat call updates the existing row instead of failing, while the
 * log only inserts. Select results map to domain objects by aliasing each snake_case column to its
 * property name. The session service writes identifier, session and log in that order when
 * creating a session.
 */
package co.melnoria.components.client.session.repository;

import co.melnoria.components.client.session.domain.ClientIdentifier;
import co.melnoria.components.client.session.domain.ClientSession;
import co.melnoria.components.client.session.domain.ClientSessionLog;

import java.util.Date;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface ClientRepository {

	/**
	 * On a duplicate id only the access date, ip, local ip, domain name and OS name are
	 * overwritten; host name, user name and the CPU fields keep their stored values.
	 */
	@Insert("INSERT INTO client_identifier ("
			+ "	id, last_access_date"
			+ ", ip, local_ip"
			+ ", host_name, domain_name"
			+ ", user_name, os_name" 
			+ ", cpu, cpu_identifier, cpu_serial"
			+ ") VALUES ("
			+ "	#{id}, #{lastAccessDate}"
			+ ", #{ip}, #{localIp}"
			+ ", #{hostName}, #{domainName}"
			+ ", #{userName}, #{osName}" 
			+ ", #{cpu}, #{cpuIdentifier}, #{cpuSerial}"
			+ ") ON DUPLICATE KEY UPDATE "
			+ "	last_access_date=#{lastAccessDate}"
			+ ", ip=#{ip}, local_ip=#{localIp}"
			+ ", domain_name=#{domainName}"
			+ ", os_name=#{osName}")
	public void upsertClientIdentifier(ClientIdentifier clientIdentifier);
	
	@Select("SELECT"
			+ "	id, last_access_date AS lastAccessDate"
			+ ", ip, local_ip AS localIp"
			+ ", host_name AS hostName, domain_name AS domainName"
			+ ", user_name AS userName, os_name AS osName"
			+ ", cpu, cpu_identifier AS cpuIdentifier, cpu_serial AS cpuSerial"
			+ " FROM client_identifier WHERE id=#{id}")
	public ClientIdentifier selectClientIdentifier(String id);
	
	/**
	 * On a duplicate key the client id, both dates and principal name are replaced, but
	 * max_inactive_interval keeps its stored value, so a changed interval on the object is not
	 * written to an existing row.
	 */
	@Insert("INSERT INTO client_session ("
			+ "	account_id, client_id"
			+ ", creation_date, last_access_date"
			+ ", max_inactive_interval"
			+ ", principal_name"			
			+ ") VALUES ("
			+ "	#{accountId}, #{clientId}"
			+ ", #{creationDate}, #{lastAccessDate}"
			+ ", #{maxInactiveInterval}"
			+ ", #{principalName}"
			+ ") ON DUPLICATE KEY UPDATE "
			+ "	client_id=#{clientId}"			
			+ ", creation_date=#{creationDate}, last_access_date=#{lastAccessDate}"
			+ ", principal_name=#{principalName}")
	public void upsertClientSession(ClientSession clientSession);
	
	/**
	 * Removes sessions whose principal name matches the username of any account whose profile is
	 * linked to the given company.
	 */
	@Delete("DELETE FROM client_session WHERE principal_name IN ("
			+ "	SELECT accounts.username"
			+ "	 FROM accounts"
			+ "	INNER JOIN companies_profiles"
			+ "	   ON companies_profiles.profile_id=accounts.profile_id"
			+ "	WHERE companies_profiles.company_id=#{companyId})")
	public void deleteClientSessionByCompanyId(String companyId);
	
	@Update("UPDATE client_session SET last_access_date = #{lastAccessDate} "
			+ "WHERE account_id = #{accountId}")
	public void updateClientSessionAccessDate(@Param("accountId") String accountId, 
			@Param("lastAccessDate") Date lastAccessDate);
	
	@Select("SELECT"
			+ "	account_id AS accountId, client_id AS clientId"
			+ ", creation_date AS creationDate, last_access_date AS lastAccessDate"			
			+ ", max_inactive_interval AS maxInactiveInterval"
			+ ", principal_name AS principalName"
			+ " FROM client_session WHERE account_id=#{accountId}")
	public ClientSession selectClientSession(String accountId);
	
	@Insert("INSERT INTO client_session_log ("
			+ "	account_id, client_id_in, client_id_out"
			+ ", log_date"
			+ ", ip, local_ip"
			+ ", host_name, domain_name"
			+ ", user_name, os_name" 
			+ ", cpu, cpu_identifier, cpu_serial"
			+ ") VALUES ("
			+ "	#{accountId}, #{clientIdIn}, #{clientIdOut}"
			+ ", #{logDate}"
			+ ", #{ip}, #{localIp}"
			+ ", #{hostName}, #{domainName}"
			+ ", #{userName}, #{osName}" 
			+ ", #{cpu}, #{cpuIdentifier}, #{cpuSerial}"
			+ ")")
	public void insertClientSessionLog(ClientSessionLog sessionLog);
	
}
