package co.melnoria.components.auditing.domain;

/**
 * Audit task record of a storage transfer: the kind of task, the proxy it went through and the
 * remote storage it reached. Only the proxy user name is kept, no password.
 */
public class AuditStorage extends AbstractAuditTask {

	private boolean smart;
	private String taskType;

	private String proxyHost;
	/**
	 * Integer rather than int, so an absent proxy or server port stays null instead of 0.
	 */
	private Integer proxyPort;
	private String proxyUsername;

	private String protocol;
	private String server;
	private Integer port;
	private String username;
	private String folder;

	public boolean isSmart() {
		return smart;
	}
	public void setSmart(boolean smart) {
		this.smart = smart;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public String getProxyHost() {
		return proxyHost;
	}
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}
	public Integer getProxyPort() {
		return proxyPort;
	}
	public void setProxyPort(Integer proxyPort) {
		this.proxyPort = proxyPort;
	}
	public String getProxyUsername() {
		return proxyUsername;
	}
	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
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
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}
}
