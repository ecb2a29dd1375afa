package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import com.telrodor.gamebooster.GUI.ParcelableObject;
import com.telrodor.gamebooster.database.SizeFormatter;

import java.util.HashMap;

/**
 * One running app in the process list: the package name is the description (icon lookup and
 * kill), the label the subtitle (row name). Its three entries are the columns RAM, CPU and akku,
 * keyed in that order like HeaderIdList; the header label is the entry title, the value text
 * the entry subtitle.
 */
public class ParcelableProcessObject extends ParcelableObject {
    private static final int RAM = 0, CPU = 1, AKKU = 2;

    private long ramUsage = 0;
    private float cpuUsage = 0;
    private float akkuUsage = 0;

    public ParcelableProcessObject(String packageName, String label) {
        super();
        description = packageName;
        subtitle = label;

        // Keys mapped to null: ParcelableObject's setters create the ItemEntry on first use.
        entries = new HashMap();
        entries.put(RAM, null);
        entries.put(CPU, null);
        entries.put(AKKU, null);
        setUsage(0, 0, 0);
    }

    /**
     * Stores the measured values and their texts, e.g. "85.3 MB" and "3.0 %".
     */
    void setUsage(long ram, float cpu, float akku) {
        ramUsage = ram;
        cpuUsage = cpu;
        akkuUsage = akku;
        setEntrySubtitle(RAM, new SizeFormatter(ram, 1, 1024).format());
        setEntrySubtitle(CPU, String.format("%.1f %%", cpu));
        setEntrySubtitle(AKKU, String.format("%.1f %%", akku));
    }

    /** RAM in bytes. */
    public long getRamUsage() {
        return ramUsage;
    }

    /** CPU load in percent. */
    public float getCpuUsage() {
        return cpuUsage;
    }

    /** Share of the CPU time on battery since the last unplug, in percent. */
    public float getAkkuUsage() {
        return akkuUsage;
    }

    public void setRamColor(int color) {
        setEntryColor(RAM, color);
    }

    public void setCpuColor(int color) {
        setEntryColor(CPU, color);
    }

    public void setAkkuColor(int color) {
        setEntryColor(AKKU, color);
    }

    // The header setters keep the value text.
    public void setHeader1(String text) {
        setEntry(RAM, text, getEntrySubtitle(RAM));
    }

    public void setHeader2(String text) {
        setEntry(CPU, text, getEntrySubtitle(CPU));
    }

    public void setHeader3(String text) {
        setEntry(AKKU, text, getEntrySubtitle(AKKU));
    }
}
