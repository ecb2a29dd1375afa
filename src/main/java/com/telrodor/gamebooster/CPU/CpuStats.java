/*
 * Holds the CPU figures of one app inside a CpuServiceData row, as plain getters and setters with
 * no checks. CPUUsageService reads a row's stats each interval and writes the new values. Before
 * it overwrites cpuTime and timestamp, it copies them into lastCpuTime and lastTimestamp, so each
 * pair always spans one sample interval.
 */
package com.telrodor.gamebooster.CPU;

/**
 * CPU figures of one app. Times are milliseconds of CPU time, timestamps wall-clock
 * milliseconds, the active values percent of all cores over the last sample interval.
 */
public class CpuStats {
    /**
     * The app's CPU time at the last sample, counted from the start of its current run. A new
     * reading below this value is taken as a restart.
     */
    private long cpuTime = 0;
    /**
     * Running sum: every sample adds the CPU time all sampled apps used in that interval.
     */
    private long systemCpuTime = 0;
    /**
     * The cpuTime of the sample before, copied just before cpuTime is overwritten.
     */
    private long lastCpuTime = 0;
    /**
     * Grows at each restart by the cpuTime the ended run had reached, so the time of earlier runs
     * is not lost.
     */
    private long cpuAdaptTime = 0;
    private long averageInstallationCounter = 0;
    private long averageRestartCounter = 0;
    /**
     * This app's CPU time since the unplug stored in the owning row. It is reset to 0 when a new
     * unplug begins and is only added to while on battery.
     */
    private long chargingCpuTime = 0;
    /**
     * The same as chargingCpuTime, but summed over all sampled apps.
     */
    private long chargingTotalCpuTime = 0;
    /**
     * Wall-clock time of the last sample; it stays 0 until the first one.
     */
    private long timestamp = 0;
    private long lastTimestamp = 0;
    private float averageInstallationCpuTime = 0;
    private float averageRestartCpuTime = 0;
    /**
     * Delta times 100 over interval times cores, e.g. 3000 ms in a 60000 ms interval on 4 cores
     * gives 1.25. It is 0 for a newly seen app.
     */
    private float activeCpuTime = 0;
    private float lastMinuteActiveCpuTime = 0;
    /**
     * Load of all sampled apps over the last interval, the same for every row of one sample; 0 on
     * the service's first sample.
     */
    private float lastMinuteActiveSystemCpuTime = 0;

    public long getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    public long getSystemCpuTime() {
        return systemCpuTime;
    }

    public void setSystemCpuTime(long systemCpuTime) {
        this.systemCpuTime = systemCpuTime;
    }

    public long getLastCpuTime() {
        return lastCpuTime;
    }

    public void setLastCpuTime(long lastCpuTime) {
        this.lastCpuTime = lastCpuTime;
    }

    public long getCpuAdaptTime() {
        return cpuAdaptTime;
    }

    public void setCpuAdaptTime(long cpuAdaptTime) {
        this.cpuAdaptTime = cpuAdaptTime;
    }

    public long getAverageInstallationCounter() {
        return averageInstallationCounter;
    }

    public void setAverageInstallationCounter(long averageInstallationCounter) {
        this.averageInstallationCounter = averageInstallationCounter;
    }

    public long getAverageRestartCounter() {
        return averageRestartCounter;
    }

    public void setAverageRestartCounter(long averageRestartCounter) {
        this.averageRestartCounter = averageRestartCounter;
    }

    public long getChargingCpuTime() {
        return chargingCpuTime;
    }

    public void setChargingCpuTime(long chargingCpuTime) {
        this.chargingCpuTime = chargingCpuTime;
    }

    public long getChargingTotalCpuTime() {
        return chargingTotalCpuTime;
    }

    public void setChargingTotalCpuTime(long chargingTotalCpuTime) {
        this.chargingTotalCpuTime = chargingTotalCpuTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public float getAverageInstallationCpuTime() {
        return averageInstallationCpuTime;
    }

    public void setAverageInstallationCpuTime(float averageInstallationCpuTime) {
        this.averageInstallationCpuTime = averageInstallationCpuTime;
    }

    public float getAverageRestartCpuTime() {
        return averageRestartCpuTime;
    }

    public void setAverageRestartCpuTime(float averageRestartCpuTime) {
        this.averageRestartCpuTime = averageRestartCpuTime;
    }

    public float getActiveCpuTime() {
        return activeCpuTime;
    }

    public void setActiveCpuTime(float activeCpuTime) {
        this.activeCpuTime = activeCpuTime;
    }

    public float getLastMinuteActiveCpuTime() {
        return lastMinuteActiveCpuTime;
    }

    public void setLastMinuteActiveCpuTime(float lastMinuteActiveCpuTime) {
        this.lastMinuteActiveCpuTime = lastMinuteActiveCpuTime;
    }

    public float getLastMinuteActiveSystemCpuTime() {
        return lastMinuteActiveSystemCpuTime;
    }

    public void setLastMinuteActiveSystemCpuTime(float lastMinuteActiveSystemCpuTime) {
        this.lastMinuteActiveSystemCpuTime = lastMinuteActiveSystemCpuTime;
    }
}
