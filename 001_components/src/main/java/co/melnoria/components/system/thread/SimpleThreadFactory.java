package co.melnoria.components.system.thread;

import java.util.IllegalFormatException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread from nameFormat and a counter that starts at 1, so "ceex-%1$02d" gives
 * ceex-01, ceex-02 and so on. A name without a format specifier, such as "main-stdout", is given
 * as it is to every thread.
 */
public class SimpleThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger();

    private final String nameFormat;

    private final boolean formatted;

    public SimpleThreadFactory(String nameFormat) {
        this.nameFormat = nameFormat;
        this.formatted = hasSpecifier(nameFormat);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        int number = counter.incrementAndGet();
        return new Thread(runnable, formatted ? String.format(nameFormat, number) : nameFormat);
    }

    /**
     * Text that formats to itself has no specifier. Text that is not a valid format, such as a
     * caller's thread name holding a lone '%', is also used as it is instead of failing when the
     * thread is created.
     */
    private static boolean hasSpecifier(String nameFormat) {
        try {
            return !nameFormat.equals(String.format(nameFormat, 0));
        } catch (IllegalFormatException e) {
            return false;
        }
    }

}
