package com.telrodor.gamebooster.database;

/**
 * Pause between two database attempts.
 */
public class RetryHelper {

    /** Sleeps about ms (plus up to jitter ms); false when interrupted, so no retry follows. */
    public static boolean shouldRetry(int ms, int jitter) {
        return NetworkUtils.sleepBetween(ms, jitter);
    }
}
