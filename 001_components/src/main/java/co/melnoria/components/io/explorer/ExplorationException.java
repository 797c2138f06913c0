/*
 * Unchecked exception that FileEntryExplorer throws in place of an IOException raised while
 * opening or reading a directory.
 */
package co.melnoria.components.io.explorer;

public class ExplorationException extends RuntimeException {

    public ExplorationException(final String message) {
        super(message);
    }

    public ExplorationException(final Throwable cause) {
        super(cause);
    }

    public ExplorationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
