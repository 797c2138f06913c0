/*
 * Calls a method reflectively and, when it throws, retries it a set number of times with an
 * optional pause between attempts. invoke by name resolves the Method once; the protected invoke
 * calls it and hands any failure to handleRetryMethod, which lets the interruption thrower and the
 * skip list end the cycle, then either rethrows (wrapped in causeWrapper when possible) once
 * retries run out or goes through logAndRetry, which logs, waits and calls invoke again with one
 * retry fewer. Configuration sits in mutable fields set by constructors, static with factories and
 * setters, and is read on every attempt.
 */
package co.melnoria.components.web.util;

import co.melnoria.components.errors.ThrowableUtils;
import co.melnoria.components.web.util.ThreadInterruptionHelper.ThrowerForInterruption;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;

/**
 * This class provides a method to invoke some code at-will.
 * Use it to create a retry mechanism on your code.
 */
public class MethodInvokerWithRetry {

    private static Logger logger = LoggerFactory.getLogger(MethodInvokerWithRetry.class);


    /**
     * Optional; when null, interruptions found in a failure or during the wait are not turned into
     * an early stop.
     */
    private ThrowerForInterruption throwerForInterruption;

    /**
     * Optional RuntimeException type used to wrap the last failure once retries run out.
     */
    private Class<? extends RuntimeException> causeWrapper;

    /**
     * Exception types whose failures are rethrown at once without retrying; null means every
     * failure is retried.
     */
    private Set<Class<? extends Exception>> skipRetryExceptions;
    /**
     * true logs the full stack trace of each failure; false logs only its class and message.
     */
    private boolean logError = false;


    public ThrowerForInterruption getThrowerForInterruption() {

        return throwerForInterruption;
    }

    public void setThrowerForInterruption(ThrowerForInterruption throwerForInterruption) {

        this.throwerForInterruption = throwerForInterruption;
    }

    public Class<? extends RuntimeException> getCauseWrapper() {

        return causeWrapper;
    }

    public void setCauseWrapper(Class<? extends RuntimeException> causeWrapper) {

        this.causeWrapper = causeWrapper;
    }

    /**
     * A null list leaves the current set as it is; the list is copied into a set, so duplicates
     * collapse.
     */
    public void setSkipRetryExceptions(List<Class<? extends Exception>> classes) {

        if (classes != null) {

            this.skipRetryExceptions = new HashSet<>(classes);
        }
    }

    public void setLogError(boolean logError) {

        this.logError = logError;
    }

    public MethodInvokerWithRetry() {

        super();
    }

    public MethodInvokerWithRetry(ThrowerForInterruption throwerForInterruption) {

        super();
        this.throwerForInterruption = throwerForInterruption;
    }

    public MethodInvokerWithRetry(Class<? extends RuntimeException> causeWrapper) {

        super();
        this.causeWrapper = causeWrapper;
    }

    public MethodInvokerWithRetry(ThrowerForInterruption throwerForInterruption,
            Class<? extends RuntimeException> causeWrapper) {

        super();
        this.throwerForInterruption = throwerForInterruption;
        this.causeWrapper = causeWrapper;
    }

    public static MethodInvokerWithRetry with(ThrowerForInterruption throwerForInterruption) {

        return new MethodInvokerWithRetry(throwerForInterruption);
    }

    public static MethodInvokerWithRetry with(Class<? extends RuntimeException> causeWrapper) {

        return new MethodInvokerWithRetry(causeWrapper);
    }

    public static MethodInvokerWithRetry with(Class<? extends RuntimeException> causeWrapper,
            ThrowerForInterruption throwerForInterruption) {

        return new MethodInvokerWithRetry(throwerForInterruption, causeWrapper);
    }

    public static MethodInvokerWithRetry with(Class<? extends RuntimeException> causeWrapper,
            ThrowerForInterruption throwerForInterruption, List<Class<? extends Exception>> skipthrowables) {
        MethodInvokerWithRetry retryHandler = new MethodInvokerWithRetry(throwerForInterruption, causeWrapper);
        // An empty list leaves the set null, which behaves the same as no skip list.
        if (Objects.nonNull(skipthrowables) && !skipthrowables.isEmpty()) {
            retryHandler.setSkipRetryExceptions(skipthrowables);
        }
        return retryHandler;

    }


    /**
     * retries counts extra attempts after the first call: 2 means up to three calls.
     */
    public <T> T invoke(Integer retries, Long waitBetweenRetry, Object source, String methodName, Object... params) {
        Class<?>[] types = resolveParameterTypes(params);
        // Spring searches the class and its superclasses for an exact parameter type match; with
        // no params the types are null and the first method with that name matches whatever its
        // parameters.
        final Method invokedMethod = ReflectionUtils.findMethod(source.getClass(), methodName, types);
        if (invokedMethod != null) {
            if (!invokedMethod.isAccessible()) {
                ReflectionUtils.makeAccessible(invokedMethod);
            }
        } else {
            throw new IllegalArgumentException("method " + methodName + " not found in class object "
                    + source.getClass() + (params == null ? "" : " with params " + params));
        }
        return invoke(retries, waitBetweenRetry, source, invokedMethod, params);
    }

    protected <T> T invoke(Integer retriesLeft, Long waitBetweenRetry, Object source, Method method,
            Object... params) {
        T result = null;
        try {
            result = (T) ReflectionUtils.invokeMethod(method, source, params);
        } catch (Throwable x) {
            // Catches Throwable, so Errors raised by the target also take the retry path.
            return handleRetryMethod(x, retriesLeft, waitBetweenRetry, source, method, params);
        }
        return result;
    }

    /**
     * The interruption thrower and the skip list are checked before the retry count, so they can
     * end the cycle with retries left. Trace with retriesLeft 1: the first failure retries with 0,
     * the second finds 0 < 1 and rethrows; a null count counts as 0.
     */
    protected <T> T handleRetryMethod(Throwable x, Integer retriesLeft, Long waitBetweenRetry, Object source,
            Method method, Object... params) {
        // throw interruption exception if necessary
        throwForInterruptionIfNecessary(x);
        // rethrow exceptions that must not be retried
        throwSkipRetryExceptionIfNecessary(x);
        // retry
        if (PropertyUtil.getOrDefault(retriesLeft, 0) < 1) {
            // wrap exception if necessary
            throwCauseWrapperIfNecessary(x);
            // rethrow
            ExceptionUtil.rethrowUncheckedException(x);
            // Not reached, since rethrowUncheckedException throws on every branch; it gives the
            // compiler its required throw.
            throw new IllegalStateException("Should never get here");

        } else {
            return logAndRetry(x, retriesLeft, waitBetweenRetry, source, method, params);
        }
    }

    protected <T> T logAndRetry(Throwable x, Integer retriesLeft, Long waitBetweenRetry, Object source, Method method,
            Object... params) {
        Throwable cause = ThrowableUtils.resolveCause(x);
        // logger.error is used even for the INFO lines, so all retry messages appear at error
        // level.
        logger.error(method + (params == null ? "" : " params=" + Arrays.asList(params)));
        if (logError) {
            logger.error("INFO: exception caught while processing request", cause);
        } else {
            logger.error("INFO: exception({}) caught while processing request{}", cause.getClass(),
                    Optional.ofNullable(cause.getMessage()).map(m -> ": ".concat(m)).orElse(""));
        }
        // The pause happens only before a retry, never after the final failure.
        waitBetweenRetry(waitBetweenRetry, method);
        logger.error("INFO: retrying " + method);
        // Recurses through invoke, so each retry adds stack frames until a call succeeds or the
        // count reaches 0.
        return invoke(retriesLeft - 1, waitBetweenRetry, source, method, params);
    }

    protected void waitBetweenRetry(Long waitBetweenRetry, Method method) {
        // A null or non-positive wait skips sleeping; the value is in milliseconds, as
        // Thread.sleep takes it.
        if (PropertyUtil.getOrDefault(waitBetweenRetry, 0L) > 0) {
            logger.error("INFO: waiting (" + waitBetweenRetry + ") between retry " + method);
            try {
                Thread.sleep(waitBetweenRetry);
            } catch (InterruptedException e) {
                // Stops through the thrower when one is set; otherwise the interrupt is kept.
                throwForInterruptionIfNecessary(e);
                // Thread.sleep cleared the flag when it threw, so it is set again here, and the
                // retry then runs at once without the rest of the wait.
                Thread.currentThread().interrupt();
            }
        }
    }

    protected void throwSkipRetryExceptionIfNecessary(Throwable x) {
        if (skipRetryExceptions != null) {
            Class<?> c = x.getClass();
            // Matches x's own class and each superclass, so listing RuntimeException stops retries
            // for every unchecked failure; causes and interfaces are not checked, and x is
            // rethrown unwrapped, bypassing causeWrapper.
            do {
                if (skipRetryExceptions.contains(c)) {
                    ExceptionUtil.rethrowUncheckedException(x);
                }
                c = c.getSuperclass();
            } while (c != null);
        }
    }

    protected void throwForInterruptionIfNecessary(Throwable x) {
        if (throwerForInterruption != null) {
            // Walks x's cause chain; the thrower may throw from inside this call, which ends the
            // retry cycle.
            ThreadInterruptionHelper.checkForInterruptionExceptionCause(x, throwerForInterruption);
        }
    }

    /**
     * causeWrapper needs a public constructor that takes a single Throwable; without one, nothing is
     * thrown here and the caller rethrows the original error.
     */
    protected void throwCauseWrapperIfNecessary(Throwable x) {
        if (causeWrapper != null) {
            RuntimeException wrapper = null;
            try {
                Constructor<? extends RuntimeException> constructor = causeWrapper.getConstructor(Throwable.class);
                // The final failure becomes the wrapper's cause; any reflection problem here is
                // only logged at trace level.
                wrapper = constructor.newInstance(x);

            } catch (Throwable t) {
                logger.trace(
                        "error during exception wrapper creation (" + causeWrapper.getName() + "): " + t.getMessage(),
                        x);
            }
            if (wrapper != null) {
                throw wrapper;
            }
        }
    }

    /**
     * Resolves parameter types from the runtime classes of the arguments,
     * so primitive types cannot be distinguished from their wrapper types.
     */
    protected Class<?>[] resolveParameterTypes(Object[] args) {
        Class<?>[] types = null;
        if (args != null && args.length > 0) {
            types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                // Runtime classes only, so a null argument fails here with a NullPointerException,
                // and a method declared with supertype or interface parameters will not match.
                types[i] = args[i].getClass();
            }
        }
        return types;
    }
}
