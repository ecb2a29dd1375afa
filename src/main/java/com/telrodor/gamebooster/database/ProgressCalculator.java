package com.telrodor.gamebooster.database;

/**
 * Steps of the overhead progress bar, in percent. Each update starts where the last step ended
 * and targets the reported percent (never lower, at most 100), taking MS_PER_PERCENT per percent
 * covered: 20 to 45 takes 500 ms. A step that covers nothing gets duration 0, so the caller waits
 * getDefaultDuration before asking again. With the timer, such a step creeps on by TIMER_STEP,
 * up to TIMER_LIMIT, until a higher percent is reported.
 */
public class ProgressCalculator {

    private static final long DEFAULT_DURATION = 500;
    private static final long MS_PER_PERCENT = 20;
    private static final double TIMER_STEP = 1.0;
    private static final double TIMER_LIMIT = 95.0;

    private boolean useTimer = false;
    private double startValue = 0.0;
    private double targetValue = 0.0;
    private long duration = 0;

    public void setUseTimer(boolean useTimer) {
        this.useTimer = useTimer;
    }

    /**
     * first starts a new run at 0; otherwise the step starts at the previous target.
     */
    public void update(boolean first, double percent) {

        startValue = first ? 0.0 : targetValue;
        targetValue = Math.min(100.0, Math.max(startValue, percent));
        duration = Math.round((targetValue - startValue) * MS_PER_PERCENT);

        if (useTimer && duration == 0 && startValue < TIMER_LIMIT) {
            targetValue = Math.min(TIMER_LIMIT, startValue + TIMER_STEP);
            duration = DEFAULT_DURATION;
        }
    }

    public double getStartValue() {
        return startValue;
    }

    public double getTargetValue() {
        return targetValue;
    }

    public long getDuration() {
        return duration;
    }

    public long getDefaultDuration() {
        return DEFAULT_DURATION;
    }
}
