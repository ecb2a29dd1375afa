/*
 * Orders process items by akku usage for Collections.sort in ProcessListAdapter.sortByAkku. Each
 * item is cast to ParcelableProcessObject, and the two usage floats plus the direction go to the
 * adapter's compareFloats, whose result is returned unchanged.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import com.telrodor.gamebooster.GUI.ParcelableObject;

import java.util.Comparator;

class AkkuComparator implements Comparator {
   final ProcessListAdapter adapter;
   final boolean ascending;

   AkkuComparator(ProcessListAdapter _adapter, boolean _ascending) {
       super();
       adapter = _adapter;
       ascending = _ascending;
   }

    public int compare(Object o1, Object o2) {
        return this.compareAkku((ParcelableObject)o1, (ParcelableObject)o2);
    }

    public int compareAkku(ParcelableObject p1, ParcelableObject p2)
    {
        float akku1 = ((ParcelableProcessObject)p1).getAkkuUsage();
        float akku2 = ((ParcelableProcessObject)p2).getAkkuUsage();

        // Items that are not ParcelableProcessObject fail the casts above with ClassCastException.
        return adapter.compareFloats(akku1, akku2, ascending);
    }
}
