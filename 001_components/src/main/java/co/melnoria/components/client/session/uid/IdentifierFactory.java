/*
 * Derives a client id by concatenating a requestor's host name, user name and CPU details and
 * hashing the text with SHA1. generate runs concat then hash, and hash wraps any failure, checked
 * or not, in IdentifierGenerationException.
 */
package co.melnoria.components.client.session.uid;

import co.melnoria.components.client.session.domain.ClientIdentifier;
import co.melnoria.components.client.session.exceptions.IdentifierGenerationException;
import co.melnoria.components.string.FormatUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IdentifierFactory {

	public static String generate(ClientIdentifier requestor) {
		return hash(concat(requestor));
	}
	
	protected static String concat(ClientIdentifier requestor) {
		StringBuilder builder = new StringBuilder();
		// A null requestor leaves the builder empty and returns null, which makes getBytes fail in
		// computeHash and surfaces as IdentifierGenerationException; a null field is appended as
		// the text null.
		if (requestor != null) {
			builder.append(requestor.getHostName());
			builder.append(requestor.getUserName());			
			builder.append(requestor.getCpu());
			builder.append(requestor.getCpuIdentifier());
			builder.append(requestor.getCpuSerial());
		}
		return (builder.length() == 0 ? null : builder.toString());
	}
	
	protected static String hash(String identifier) {
		try {
			return computeHash(identifier);
		} catch (Exception e) {
			throw new IdentifierGenerationException(e);
		}
	}
	
	private static String computeHash(String identifier) throws IOException, NoSuchAlgorithmException {
		final MessageDigest algorithm = MessageDigest.getInstance("SHA1");
	    try (final ByteArrayInputStream bais = new ByteArrayInputStream(identifier.getBytes(StandardCharsets.UTF_8));
	            DigestInputStream dis = new DigestInputStream(bais, algorithm)) {
	        while (dis.read() != -1);
	    }
	    return FormatUtils.byteArray2Hex(algorithm.digest());
	}
	
}
