/*
 * Plain mutable holder whose setters store values unchecked; a new instance starts with id 0, an
 * empty package name and maxValue 0, so getters return these until set.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

/**
 * One row of process_restart_list: a package and its maxValue.
 */
public class ProcessRestartEntry {
    private int id = 0;
    private String packageName = "";
    private int maxValue = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
