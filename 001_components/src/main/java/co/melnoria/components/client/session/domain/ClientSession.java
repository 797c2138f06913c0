package co.melnoria.components.client.session.domain;

import java.util.Date;

/**
 * The single session of an account, held by one client at a time. clientId is the id of the
 * ClientIdentifier that owns it.
 */
public class ClientSession {

	private String accountId;
	private String clientId;
	
	private Date creationDate;
	private Date lastAccessDate;
	
	/**
	 * In minutes. Zero or less means the session never expires from inactivity.
	 */
	private int maxInactiveInterval;
	
	private String principalName;

	public ClientSession() {
	}
	
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastAccessDate() {
		return lastAccessDate;
	}

	public void setLastAccessDate(Date lastAccessDate) {
		this.lastAccessDate = lastAccessDate;
	}

	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public void setMaxInactiveInterval(int maxInactiveInterval) {
		this.maxInactiveInterval = maxInactiveInterval;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	/**
	 * Dates are left null and maxInactiveInterval stays 0 (no expiry); the caller sets the dates.
	 */
	public static ClientSession with(String accountId, String clientId, String principalName) {
		ClientSession session = new ClientSession();
		session.accountId = accountId;
		session.clientId = clientId;
		session.principalName = principalName;
		return session;
	}

	/**
	 * Compact form for logs. It omits the dates and the interval, and skips null fields.
	 */
	public String toStringShort() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append(accountId != null ? "accountId=" + accountId + ", " : "");
		builder.append(clientId != null ? "clientId=" + clientId + ", " : "");
		builder.append(principalName != null ? "principalName=" + principalName : "");
		builder.append("]");
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ClientSession [");
		builder.append(accountId != null ? "accountId=" + accountId + ", " : "");
		builder.append(clientId != null ? "clientId=" + clientId + ", " : "");
		builder.append(creationDate != null ? "creationDate=" + creationDate + ", " : "");
		builder.append(lastAccessDate != null ? "lastAccessDate=" + lastAccessDate + ", " : "");
		builder.append("maxInactiveInterval=" + maxInactiveInterval);
		builder.append(principalName != null ? ", principalName=" + principalName : "");
		builder.append("]");
		return builder.toString();
	}
	
}
