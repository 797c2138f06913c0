/*
 * Unchecked exception raised when no usable session exists for an account and client id, exposing
 * both ids and a toString that skips null ones.
 */
package co.melnoria.components.client.session.exceptions;

public class SessionNotFoundException extends RuntimeException {

	private String accountId;
	private String clientId;
	
	public String getAccountId() {
		return accountId;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public static SessionNotFoundException of(String accountId, String clientId) {
		SessionNotFoundException e = new SessionNotFoundException();
		e.accountId = accountId;
		e.clientId = clientId;
		return e;
	}

	@Override
	public String toString() {
		// Each part is added only when non-null, e.g. accountId a1 with a null clientId prints
		// SessionNotFoundException [accountId=a1, ].
		return "SessionNotFoundException ["
				+ (accountId != null ? "accountId=" + accountId + ", " : "")
				+ (clientId != null ? "clientId=" + clientId : "")
				+ "]";
	}
	
}
