package co.melnoria.components.auditing.domain;

/**
 * Audit task record of a recap conversion; adds the conversion mode to the inherited task fields.
 */
public class AuditRecapConverter extends AbstractAuditTask {

	private String mode;

	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		return "AuditRecapConverter [" + (mode != null ? "mode=" + mode + ", " : "")
				+ (projectId != null ? "projectId=" + projectId + ", " : "")
				+ (taskId != null ? "taskId=" + taskId + ", " : "")
				+ (taskState != null ? "taskState=" + taskState + ", " : "")
				+ (startTime != null ? "startTime=" + startTime + ", " : "")
				+ (endTime != null ? "endTime=" + endTime + ", " : "") + (error != null ? "error=" + error + ", " : "")
				+ (accountId != null ? "accountId=" + accountId + ", " : "")
				+ (timestamp != null ? "timestamp=" + timestamp + ", " : "") + (ip != null ? "ip=" + ip : "") + "]";
	}
}
