package com.telrodor.gamebooster.CPU;

/**
 * One row of cpu_service_data: the CPU figures of one app, keyed by its package name, and the
 * battery level and time of the last unplug.
 */
public class CpuServiceData {
    private int id = 0;
    private String appName = "";
    private float chargingBatteryLevel = 0;
    private long chargingTimestamp = 0;
    private CpuStats cpuStats = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public float getChargingBatteryLevel() {
        return chargingBatteryLevel;
    }

    public void setChargingBatteryLevel(float chargingBatteryLevel) {
        this.chargingBatteryLevel = chargingBatteryLevel;
    }

    public long getChargingTimestamp() {
        return chargingTimestamp;
    }

    public void setChargingTimestamp(long chargingTimestamp) {
        this.chargingTimestamp = chargingTimestamp;
    }

    public CpuStats getCpuStats() {
        return cpuStats;
    }

    public void setCpuStats(CpuStats cpuStats) {
        this.cpuStats = cpuStats;
    }
}
