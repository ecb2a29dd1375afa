package com.telrodor.gamebooster.database;

/**
 * Formats a byte count with the largest fitting unit, e.g. 209715200 bytes with 1 decimal and
 * base 1024 give "200.0 MB".
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    private final long bytes;
    private final int decimals;
    private final int base;

    public SizeFormatter(long bytes, int decimals, int base) {
        this.bytes = bytes;
        this.decimals = decimals;
        this.base = base;
    }

    public String format() {
        double value = bytes;
        int unit = 0;

        while (Math.abs(value) >= base && unit < UNITS.length - 1) {
            value /= base;
            unit++;
        }
        return String.format("%." + decimals + "f %s", value, UNITS[unit]);
    }
}
