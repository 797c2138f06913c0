/*
 * Callback contract mapping each token string to a result string.
 */
package co.melnoria.components.xparser;

public interface TokenHandler {
    String handleToken(final String token);
}
