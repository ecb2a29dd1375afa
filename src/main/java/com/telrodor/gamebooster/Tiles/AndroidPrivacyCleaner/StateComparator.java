/*
 * Orders list items by state for ContactsAdapter.sortByState. Each pair's getType values and the
 * ascending flag are passed to the owning adapter's compareStates, which decides the actual order.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import com.telrodor.gamebooster.GUI.ParcelableObject;

import java.util.Comparator;

class StateComparator implements Comparator {
    final ContactsAdapter owner;

    final boolean ascending;

    StateComparator(ContactsAdapter parent, boolean ascending) {
        owner = parent;
        this.ascending = ascending;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareItems((ParcelableObject) first, (ParcelableObject) second);
    }

    public int compareItems(ParcelableObject first, ParcelableObject second) {
        return owner.compareStates(first.getType(), second.getType(), ascending);
    }
}
