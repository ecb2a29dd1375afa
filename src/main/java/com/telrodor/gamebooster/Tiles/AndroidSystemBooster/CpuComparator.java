/*
 * Orders process items by CPU usage for Collections.sort in ProcessListAdapter.sortByCpu. Each
 * item is cast to ParcelableProcessObject, and the two usage floats plus the direction go to the
 * adapter's compareFloats, whose result is returned unchanged.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import com.telrodor.gamebooster.GUI.ParcelableObject;

import java.util.Comparator;

class CpuComparator implements Comparator {
    final ProcessListAdapter adapter;
    final boolean ascending;

    CpuComparator(ProcessListAdapter _adapter, boolean _ascending) {
        super();
        adapter = _adapter;
        ascending = _ascending;
    }

    public int compare(Object o1, Object o2) {
        return this.compareCpu((ParcelableObject)o1, (ParcelableObject)o2);
    }

    public int compareCpu(ParcelableObject p1, ParcelableObject p2)
    {
        float cpu1 = ((ParcelableProcessObject)p1).getCpuUsage();
        float cpu2 = ((ParcelableProcessObject)p2).getCpuUsage();

        // Items that are not ParcelableProcessObject fail the casts above with ClassCastException.
        return adapter.compareFloats(cpu1, cpu2, ascending);
    }
}
