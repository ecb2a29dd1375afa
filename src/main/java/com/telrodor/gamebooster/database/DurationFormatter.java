package com.telrodor.gamebooster.database;

/**
 * Formats a duration in milliseconds with at most maxUnits units, starting at the largest one
 * that is not zero, e.g. 15840000 ms with 2 units give "4 h 24 min". Zero units are skipped.
 */
public class DurationFormatter {
    private static final long[] SIZES = {3600000, 60000, 1000};
    private static final String[] NAMES = {"h", "min", "s"};
    private final int maxUnits;

    public DurationFormatter(int maxUnits) {
        this.maxUnits = maxUnits;
    }

    public String format(double millis) {
        StringBuilder text = new StringBuilder();
        long rest = Math.round(millis);
        int used = 0;

        for (int i = 0; i < SIZES.length && used < maxUnits; i++) {
            long count = rest / SIZES[i];
            rest %= SIZES[i];

            if (count > 0) {
                if (text.length() > 0)
                    text.append(' ');
                text.append(count).append(' ').append(NAMES[i]);
            }
            // Once the first unit is shown, every smaller unit counts towards maxUnits.
            if (text.length() > 0)
                used++;
        }
        return text.toString();
    }
}
