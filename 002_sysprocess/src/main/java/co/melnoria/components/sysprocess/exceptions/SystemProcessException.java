package co.melnoria.components.sysprocess.exceptions;

/**
 * Unchecked wrapper for any failure while running a system process.
 */
public class SystemProcessException extends RuntimeException {

    public SystemProcessException(Throwable cause) {
        super(cause);
    }

    public SystemProcessException(String message, Throwable cause) {
        super(message, cause);
    }

}
