/*
 * Plain holder for the main table's single row, loaded and saved whole through the MAINTABLE calls
 * of the data store and DatabaseHelper. Each of its ten fields has a getter and setter that store
 * the value exactly as given, with no range or null checks.
 */
package com.telrodor.gamebooster;

/**
 * The single row of the main table. A new item holds the defaults of the row that createTable
 * inserts: nothing counted, no version seen yet, analytics reporting on.
 */
public class MainTableItem {
    private int id = 0;
    private int boostCount = 0;
    private long crashCount = 0;
    private boolean ratingShown = false;
    private String lastAppVersion = null;
    private long lastNewsfeedCheck = 0;
    /**
     * Epoch milliseconds; MainTableListener sets it from System.currentTimeMillis() at each app
     * start and saves the row, so it stays 0 until the first recorded start.
     */
    private long lastAppUsage = 0;
    /**
     * SettingsFragment shows this on its switch; a toggle stores the new value, hands the negated
     * value to the analytics library and writes the row back.
     */
    private boolean reportAnalyticsData = true;
    /**
     * Starts null, unlike the zero and false defaults of the other fields, so readers must allow
     * for a missing value.
     */
    private String campaign = null;
    private boolean autoBoost = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBoostCount() {
        return boostCount;
    }

    public void setBoostCount(int boostCount) {
        this.boostCount = boostCount;
    }

    public long getCrashCount() {
        return crashCount;
    }

    public void setCrashCount(long crashCount) {
        this.crashCount = crashCount;
    }

    public boolean isRatingShown() {
        return ratingShown;
    }

    public void setRatingShown(boolean ratingShown) {
        this.ratingShown = ratingShown;
    }

    /** The hash of the last what's-new message shown; null until one was shown. */
    public String getLastAppVersion() {
        return lastAppVersion;
    }

    public void setLastAppVersion(String lastAppVersion) {
        this.lastAppVersion = lastAppVersion;
    }

    public long getLastNewsfeedCheck() {
        return lastNewsfeedCheck;
    }

    public void setLastNewsfeedCheck(long lastNewsfeedCheck) {
        this.lastNewsfeedCheck = lastNewsfeedCheck;
    }

    public long getLastAppUsage() {
        return lastAppUsage;
    }

    public void setLastAppUsage(long lastAppUsage) {
        this.lastAppUsage = lastAppUsage;
    }

    public boolean isReportAnalyticsData() {
        return reportAnalyticsData;
    }

    public void setReportAnalyticsData(boolean reportAnalyticsData) {
        this.reportAnalyticsData = reportAnalyticsData;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public boolean isAutoBoost() {
        return autoBoost;
    }

    public void setAutoBoost(boolean autoBoost) {
        this.autoBoost = autoBoost;
    }
}
