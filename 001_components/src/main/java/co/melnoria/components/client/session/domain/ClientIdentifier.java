/*
 * Mutable bean describing the machine and user behind a client: addresses, host, domain and user
 * names, and OS and CPU details. Its id is not plain stored state. getId recomputes it through
 * IdentifierFactory from this object and writes it into the id field, which toString then prints.
 * toStringShort gives a compact form with only the network, name and CPU serial fields.
 */
package co.melnoria.components.client.session.domain;

import co.melnoria.components.client.session.uid.IdentifierFactory;

import java.util.Date;

public class ClientIdentifier {

	private String id;
	private Date lastAccessDate;
	
	private String ip;
	private String localIp;
	
	private String hostName;
	private String domainName;
	private String userName;
	
	private String osName;
	private String cpu;
	private String cpuIdentifier;
	private String cpuSerial;
	
	public ClientIdentifier() {
	}
	
	/**
	 * Each call overwrites id with IdentifierFactory.generate(this). A value passed to setId is
	 * therefore kept only until the next getId call, and getId never simply returns what setId
	 * stored.
	 */
	public String getId() {
		return id = IdentifierFactory.generate(this);
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public Date getLastAccessDate() {
		return lastAccessDate;
	}

	public void setLastAccessDate(Date lastAccessDate) {
		this.lastAccessDate = lastAccessDate;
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

	public String toStringShort() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append(ip != null ? "ip=" + ip + ", " : "");
		builder.append(hostName != null ? "hostName=" + hostName + ", " : "");
		builder.append(domainName != null ? "domainName=" + domainName + ", " : "");
		builder.append(userName != null ? "userName=" + userName + ", " : "");
		builder.append(cpuSerial != null ? "cpuSerial=" + cpuSerial : "");
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Reads the id field directly instead of calling getId. It prints the id last set or
	 * generated, and leaves id out if neither has happened yet.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ClientIdentifier [");
		builder.append(id != null ? "id=" + id + ", " : "");
		builder.append(lastAccessDate != null ? "lastAccessDate=" + lastAccessDate + ", " : "");
		builder.append(ip != null ? "ip=" + ip + ", " : "");
		builder.append(localIp != null ? "localIp=" + localIp + ", " : "");
		builder.append(hostName != null ? "hostName=" + hostName + ", " : "");
		builder.append(domainName != null ? "domainName=" + domainName + ", " : "");
		builder.append(userName != null ? "userName=" + userName + ", " : "");
		builder.append(osName != null ? "osName=" + osName + ", " : "");
		builder.append(cpu != null ? "cpu=" + cpu + ", " : "");
		builder.append(cpuIdentifier != null ? "cpuIdentifier=" + cpuIdentifier + ", " : "");
		builder.append(cpuSerial != null ? "cpuSerial=" + cpuSerial : "");
		builder.append("]");
		return builder.toString();
	}
}
