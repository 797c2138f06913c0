/*
 * Holds the outgoing mail server settings along with a sender address, an active flag and
 * bulk-sending limits, and is stored and loaded through EmailServerRespository. buildProperties
 * turns the protocol, credentials, encryption, trust store and debug flag into mail session
 * properties. Its keys carry the lower-cased protocol name, so one instance can describe either
 * plain SMTP or SMTPS.
 */
package co.melnoria.components.email.server.domain;

import java.util.Objects;
import java.util.Properties;

public class EmailServer {

	private String host;
	private Integer port;
	private String username;
	/**
	 * toString shows only a mask when this is set, never the value.
	 */
	private String password;
	private Protocol protocol;
	private Boolean debug;
	private Encryption encryption;
	private String trustStore;
	private String fromAddress;
	private Boolean active;
	private Integer bulkMaxRecipient;
	private Long bulkDelaySendingTime;

	/**
	 * The lower-cased name, smtp or smtps, forms the middle segment of every protocol-specific key
	 * built below.
	 */
	public static enum Protocol {
		SMTP, SMTPS
	}

	public static enum Encryption {
		NONE, STARTTLS, SSL_TLS
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	public Boolean getDebug() {
		return debug;
	}

	public void setDebug(Boolean debug) {
		this.debug = debug;
	}

	public Encryption getEncryption() {
		return encryption;
	}

	public void setEncryption(Encryption encryption) {
		this.encryption = encryption;
	}

	public String getTrustStore() {
		return trustStore;
	}

	public void setTrustStore(String trustStore) {
		this.trustStore = trustStore;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Integer getBulkMaxRecipient() {
		return bulkMaxRecipient;
	}

	public void setBulkMaxRecipient(Integer bulkMaxRecipient) {
		this.bulkMaxRecipient = bulkMaxRecipient;
	}

	public Long getBulkDelaySendingTime() {
		return bulkDelaySendingTime;
	}

	public void setBulkDelaySendingTime(Long bulkDelaySendingTime) {
		this.bulkDelaySendingTime = bulkDelaySendingTime;
	}

	public Properties buildProperties() {
		Properties properties = new Properties();
		// Protocol must be set before this call; with SMTPS the keys read mail.smtps.auth,
		// mail.smtps.timeout and so on.
		String prot = protocol.name().toLowerCase();
		properties.put("mail.transport.protocol", prot);
		// Auth is enabled only when both username and password are non-blank. If only a non-null
		// username is present, even a blank one, it is passed as the user property and auth stays
		// off.
		if (useAuthentication()) {
			properties.put("mail.".concat(prot).concat(".auth"), "true");
		} else if (Objects.nonNull(username)) {
			properties.put("mail.".concat(prot).concat(".user"), username);
		}
		// Timeouts are in milliseconds, giving 15 seconds to connect and 35 seconds per socket
		// read.
		properties.put("mail.".concat(prot).concat(".connectiontimeout"), "15000");
		properties.put("mail.".concat(prot).concat(".timeout"), "35000");
		// Encryption must be non-null here; with NONE this whole block, including the trust
		// setting, is skipped.
		if (useEncryption()) {
			// SSL_TLS sets ssl.enable so the connection starts encrypted, while STARTTLS sets
			// starttls.enable so a plain connection is upgraded.
			switch (encryption) {
				case SSL_TLS:
					properties.put("mail.".concat(prot).concat(".ssl.enable"), "true");
					break;
				case STARTTLS:
					properties.put("mail.".concat(prot).concat(".starttls.enable"), "true");
					break;
				default:
					break;
			}
			// A blank or whitespace-only value is ignored. For example, SSL_TLS over smtp with a
			// trust value yields mail.smtp.ssl.enable=true plus mail.smtp.ssl.trust holding that
			// string.
			if (trustStore != null && !trustStore.trim().isEmpty()) {
				properties.put("mail.".concat(prot).concat(".ssl.trust"), trustStore);
			}
		}
		// A null debug flag counts as off.
		if (debug != null && debug) {
			properties.put("mail.debug", "true");
		}
		return properties;
	}

	public boolean useEncryption() {
		return encryption.equals(Encryption.STARTTLS) || encryption.equals(Encryption.SSL_TLS);
	}

	public boolean useAuthentication() {
		// Whitespace-only credentials count as missing, so they switch auth off in
		// buildProperties.
		return username != null && !username.trim().isEmpty() && password != null && !password.trim().isEmpty();
	}

	@Override
	public String toString() {
		return "EmailServer [" + (host != null ? "host=" + host + ", " : "") + (port != null ? "port=" + port + ", " : "")
				+ (username != null ? "username=" + username + ", " : "") + (password != null ? "password=****, " : "")
				+ (protocol != null ? "protocol=" + protocol + ", " : "") + (debug != null ? "debug=" + debug + ", " : "")
				+ (encryption != null ? "encryption=" + encryption + ", " : "") + (trustStore != null ? "trustStore=" + trustStore + ", " : "")
				+ (fromAddress != null ? "fromAddress=" + fromAddress + ", " : "") + (active != null ? "active=" + active + ", " : "")
				+ (bulkMaxRecipient != null ? "bulkMaxRecipient=" + bulkMaxRecipient + ", " : "")
				+ (bulkDelaySendingTime != null ? "bulkDelaySendingTime=" + bulkDelaySendingTime : "") + "]";
	}

}
