/*
 * Orders ParcelableObject items by subtitle, ignoring case, through the adapter's compareStrings,
 * and reverses the order when ascending is false. BaseListAdapter.sortItems uses it before
 * replacing its items.
 */
package com.telrodor.gamebooster.GUI;

import java.util.Comparator;

class ContactComparator implements Comparator
{
    final BaseListAdapter adapter;
    final boolean ascending;

    ContactComparator(BaseListAdapter adapter, boolean ascending)
    {
        this.adapter = adapter;
        this.ascending = ascending;
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        return compareItems((ParcelableObject) object1, (ParcelableObject) object2);
    }

    public int compareItems(ParcelableObject object1, ParcelableObject object2)
    {
        return adapter.compareStrings(object1.getSubtitle(), object2.getSubtitle(), ascending);
    }
}
