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
}
