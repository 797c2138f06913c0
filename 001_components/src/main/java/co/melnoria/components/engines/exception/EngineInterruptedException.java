/*
 * Unchecked exception that marks an engine run as INTERRUPTED or CANCELLED. It can also carry a
 * message and an extra payload of any type.
 */
package co.melnoria.components.engines.exception;

import lombok.Getter;

/**
 * Signals that an engine process was interrupted or cancelled.
 */
public class EngineInterruptedException extends RuntimeException {

    public enum State {
        INTERRUPTED,
        CANCELLED
    }

    @Getter
    private State state = State.INTERRUPTED;

    private Object more;

    /**
     * The cast is unchecked, so a payload of the wrong type fails with ClassCastException where
     * the caller assigns it. If no payload was given, the result is null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMore() {
        return (T) more;
    }

    public EngineInterruptedException(State state) {
        this.state = state;
    }

    public EngineInterruptedException(State state, Object more) {
        this.state = state;
        this.more = more;
    }

    public EngineInterruptedException(State state, String message) {
        super(message);
        this.state = state;
    }

    public EngineInterruptedException(State state, Object more, String message) {
        super(message);
        this.state = state;
        this.more = more;
    }

    /**
     * Keeps the INTERRUPTED default, with no message and no payload.
     */
    public EngineInterruptedException() {
    }

}
