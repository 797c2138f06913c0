package co.melnoria.components.client.session.exceptions;

/**
 * Thrown when the id of a client identifier cannot be computed. The cause is the failure of the
 * hashing, for example a null input.
 */
public class IdentifierGenerationException extends RuntimeException {

	public IdentifierGenerationException(Exception cause) {
		super(cause);
	}
	
}
