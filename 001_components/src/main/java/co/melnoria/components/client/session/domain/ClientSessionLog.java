/*
 * Captures one client session log entry: the account, incoming and outgoing client ids, a
 * timestamp, and a copy of the requesting client's machine details. The static with factories fill
 * every field in one step from a ClientIdentifier and stamp the current time through TimeUtils.
 * The getters and setters allow fields to be read or replaced one at a time.
 */
package co.melnoria.components.client.session.domain;

import co.melnoria.components.time.TimeUtils;

import java.util.Date;

public class ClientSessionLog {

	private String accountId;
	private String clientIdIn;
	private String clientIdOut;
	
	private Date logDate;
	
	private String ip;
	private String localIp;
	
	private String hostName;
	private String domainName;
	private String userName;
	
	private String osName;
	private String cpu;
	private String cpuIdentifier;
	private String cpuSerial;

	public ClientSessionLog() {
	}
	
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getClientIdIn() {
		return clientIdIn;
	}

	public void setClientIdIn(String clientIdIn) {
		this.clientIdIn = clientIdIn;
	}

	public String getClientIdOut() {
		return clientIdOut;
	}

	public void setClientIdOut(String clientIdOut) {
		this.clientIdOut = clientIdOut;
	}

	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getLocalIp() {
		return localIp;
	}
	
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getDomainName() {
		return domainName;
	}
	
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}
	
	public String getCpu() {
		return cpu;
	}
	
	public void setCpu(String cpu) {
		this.cpu = cpu;
	}
	
	public String getCpuIdentifier() {
		return cpuIdentifier;
	}
	
	public void setCpuIdentifier(String cpuIdentifier) {
		this.cpuIdentifier = cpuIdentifier;
	}
	
	public String getCpuSerial() {
		return cpuSerial;
	}
	
	public void setCpuSerial(String cpuSerial) {
		this.cpuSerial = cpuSerial;
	}

	/**
	 * Shorthand for the three-argument form with clientIdOut left null, which toString then omits.
	 */
	public static ClientSessionLog with(String accountId, ClientIdentifier requestor) {
		return with(accountId, requestor, null);
	}
	
	/**
	 * requestor must not be null, since its getters are called directly. logDate is the time of
	 * this call, not any time held on the requestor such as lastAccessDate.
	 */
	public static ClientSessionLog with(String accountId, ClientIdentifier requestor, String clientIdOut) {
		ClientSessionLog log = new ClientSessionLog();
		log.accountId = accountId;
		// Calling getId makes the requestor regenerate and store its own id as a side effect, so
		// afterwards the requestor's id field equals clientIdIn.
		log.clientIdIn = requestor.getId();
		log.clientIdOut = clientIdOut;
		log.logDate = TimeUtils.now();
		// Copies the requestor's String references as they are now. Later setter calls on the
		// requestor replace only its own fields and leave this log unchanged.
		log.ip = requestor.getIp();
		log.localIp = requestor.getLocalIp();
		log.hostName = requestor.getHostName();
		log.domainName = requestor.getDomainName();
		log.userName = requestor.getUserName();
		log.osName = requestor.getOsName();
		log.cpu = requestor.getCpu();
		log.cpuIdentifier = requestor.getCpuIdentifier();
		log.cpuSerial = requestor.getCpuSerial();
		return log;
	}	

	/**
	 * Prints only accountId, the two client ids and logDate, skipping any that are null. The
	 * machine details copied from the requestor are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ClientSessionLog [");
		builder.append(accountId != null ? "accountId=" + accountId + ", " : "");
		builder.append(clientIdIn != null ? "clientIdIn=" + clientIdIn + ", " : "");
		builder.append(clientIdOut != null ? "clientIdOut=" + clientIdOut + ", " : "");
		builder.append(logDate != null ? "logDate=" + logDate : "");
		builder.append("]");
		return builder.toString();
	}
	
}
