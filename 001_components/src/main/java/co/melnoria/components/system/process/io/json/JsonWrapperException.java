/*
 * Unchecked wrapper for Jackson serialization and parsing failures.
 */
package co.melnoria.components.system.process.io.json;

public class JsonWrapperException extends RuntimeException {

    public JsonWrapperException(Throwable cause) {
        super(cause);
    }

}
