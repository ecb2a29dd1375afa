/*
 * Orders process items by RAM usage for Collections.sort in ProcessListAdapter.sortByRam. Each
 * item is cast to ParcelableProcessObject, and the two usage floats plus the direction go to the
 * adapter's compareFloats, whose result is returned unchanged.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import com.telrodor.gamebooster.GUI.ParcelableObject;

import java.util.Comparator;

class RamComparator implements Comparator {
    final ProcessListAdapter adapter;
    final boolean ascending;

    RamComparator(ProcessListAdapter _adapter, boolean _ascending) {
        super();
        adapter = _adapter;
        ascending = _ascending;
    }

    public int compare(Object o1, Object o2) {
        return this.compareRam((ParcelableObject)o1, (ParcelableObject)o2);
    }

    public int compareRam(ParcelableObject p1, ParcelableObject p2)
    {
        float ram1 = ((ParcelableProcessObject)p1).getRamUsage();
        float ram2 = ((ParcelableProcessObject)p2).getRamUsage();

        // Items that are not ParcelableProcessObject fail the casts above with ClassCastException.
        return adapter.compareFloats(ram1, ram2, ascending);
    }
}
