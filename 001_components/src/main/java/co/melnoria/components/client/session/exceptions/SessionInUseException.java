/*
 * Unchecked exception raised when an account's session is held by a different client, carrying
 * both the holding client and the one asking.
 */
package co.melnoria.components.client.session.exceptions;

import co.melnoria.components.client.session.domain.ClientIdentifier;

public class SessionInUseException extends RuntimeException {

	/**
	 * Loaded by id from the repository, so it is null when no identifier row exists for the
	 * holding client.
	 */
	private ClientIdentifier current;
	private ClientIdentifier requestor;
	
	public ClientIdentifier getCurrent() {
		return current;
	}
	
	public ClientIdentifier getRequestor() {
		return requestor;
	}
	
	public SessionInUseException(ClientIdentifier current, ClientIdentifier requestor) {
		this.current = current;
		this.requestor = requestor;
	}
	
	public static SessionInUseException of(ClientIdentifier current, ClientIdentifier requestor) {
		return new SessionInUseException(current, requestor);
	}
	
}
