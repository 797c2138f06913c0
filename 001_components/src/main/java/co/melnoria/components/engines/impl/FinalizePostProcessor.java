/*
 * Post-processor that turns an error raised during engine processing into response fields and a
 * log entry on the context. With a null error it does nothing. The error is sorted into one of
 * three cases, checked in order: an EngineInterruptedException, a class from the skip list, or
 * anything else. Each case fills in a different amount of error detail.
 */
package co.melnoria.components.engines.impl;

import co.melnoria.components.engines.Context;
import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.rest.ResponseBase;
import co.melnoria.components.engines.exception.EngineInterruptedException;
import co.melnoria.components.errors.ThrowableUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * If there is an error it deals with the error handling: it sets the error code,
 * logs the error on the context and adds the error to the response.
 */
public class FinalizePostProcessor<C extends Context, R extends ResponseBase> implements PostProcessor<C, R> {

    protected static final Logger logger = LoggerFactory.getLogger(FinalizePostProcessor.class);

    /**
     * Empty unless the second constructor supplies a list, and that constructor rejects null.
     */
    private List<Class<? extends Throwable>> skipErrorLoadClasses = new ArrayList<>();

    public FinalizePostProcessor() {
    }

    public FinalizePostProcessor(List<Class<? extends Throwable>> skipErrorLoadClasses) {
        Assert.notNull(skipErrorLoadClasses, "skipErrorLoadClasses cannot be null");
        this.skipErrorLoadClasses = skipErrorLoadClasses;
    }

    @Override
    public void process(C context, R response, Throwable error) {
        if (error != null) {
            // Every error sets code 12 before a branch is chosen, so all three cases share it.
            response.setCode(12);
            // Checked first, so an interrupted run only logs a fixed text and never sets a
            // message, even if its error also matches the skip list.
            if (ThrowableUtils.isInstanceOfCause(error, EngineInterruptedException.class)) {
                context.error(logger, "Thread interrupted");
            } else if (skipErrorLoad(error)) {
                response.setMessage(error.getMessage());
                context.error(logger, error.getMessage());
            } else {
                // All other errors get the resolved cause message, and the full throwable is set
                // on the response.
                response.setMessage(ThrowableUtils.resolveCauseMessage(error));
                response.setError(error);
                context.error(logger, ThrowableUtils.resolveCause(error));
            }
        }
    }

    /**
     * True as soon as any configured class matches. With the default empty list it is always
     * false, so every error that is not an interruption takes the full branch.
     */
    protected boolean skipErrorLoad(Throwable error) {
        return this.skipErrorLoadClasses.stream()
                .filter(cls -> ThrowableUtils.isInstanceOfCause(error, cls))
                .findAny().isPresent();
    }

}
