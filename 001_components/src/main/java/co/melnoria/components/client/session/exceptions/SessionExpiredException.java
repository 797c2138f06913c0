/*
 * Unchecked exception that carries the ClientSession found to be past its inactivity limit, so
 * callers can report which session expired.
 */
package co.melnoria.components.client.session.exceptions;

import co.melnoria.components.client.session.domain.ClientSession;

public class SessionExpiredException extends RuntimeException {
	
	private ClientSession session;
	
	public ClientSession getClientSession() {
		return session;
	}
	
	/**
	 * Uses the no-argument constructor, so getMessage returns null and toString carries the
	 * detail.
	 */
	public static SessionExpiredException of(ClientSession session) {
		SessionExpiredException e = new SessionExpiredException();
		e.session = session;
		return e;
	}

	@Override
	public String toString() {
		return "SessionExpiredException ["
				+ (session != null ? "session=" + session + ", " : "")
				+ "]";
	}
	
}
