package co.melnoria.components.random;

import java.util.concurrent.ThreadLocalRandom;

public class RandomUtils {

    /**
     * A coin toss: true or false with equal chance. Uses the current thread's generator, so
     * concurrent callers do not contend.
     */
    public static boolean switchOn() {
        return ThreadLocalRandom.current().nextBoolean();
    }

}
