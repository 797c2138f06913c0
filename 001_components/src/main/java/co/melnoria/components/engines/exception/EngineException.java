/*
 * Unchecked exception that carries an engine Response and takes the response's error as its
 * message, so a catcher can read the whole response back.
 */
package co.melnoria.components.engines.exception;

import co.melnoria.components.engines.Response;

import lombok.Getter;

/**
 * Exception to wrap an Engine Response
 */
public class EngineException extends RuntimeException {

    @Getter
    private Response response;

    public EngineException(Response response) {
        super(response.getError());
        this.response = response;
    }
}
