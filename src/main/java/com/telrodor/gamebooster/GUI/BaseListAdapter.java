/*
 * Provides an ArrayAdapter base for lists of ParcelableObject items, with list replacement,
 * sorting and comparison helpers for subclasses. add is routed through addItem. sortItems orders a
 * caller's list by subtitle with ContactComparator and passes it to replaceItems. replaceItems
 * refills items in place, notifies the adapter and calls the onDataChanged hook. The compare
 * methods reduce floats, strings and ContactState values to a sign that flips when ascending is
 * false.
 */
package com.telrodor.gamebooster.GUI;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BaseListAdapter extends ArrayAdapter implements DrawableProvider
{
    protected final Activity activity;
    /**
     * Read by ContactListAdapter before it creates, binds or selects rows; while true, none of
     * those happen.
     */
    protected boolean disabled = false;
    /**
     * Widths in pixels for the three content columns, applied when a row is inflated. They start
     * at zero, and a negative value leaves that column at its layout size.
     */
    protected int[] columnWidths = new int[3];
    protected List items;

    @Override
    public void add(Object object)
    {
        // Throws ClassCastException for anything that is not a ParcelableObject.
        this.addItem((ParcelableObject) object);
    }

    public BaseListAdapter(Activity activity, int textViewResourceId, List items)
    {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.items = items;
        // Runs during construction, before any subclass constructor body, so an override sees
        // subclass fields not yet assigned.
        onDataChanged();
    }

    public void addItem(ParcelableObject appEntry)
    {
        super.add(appEntry);
    }

    @Override
    public void addAll(Collection entries)
    {
        super.addAll(entries);
    }

    public void clearItems()
    {
        this.clear();
    }

    public void setItemSelected(int position, boolean isSelected)
    {
        if (position >= 0 && this.getCount() > position)
            ((ParcelableObject) items.get(position)).setSelected(isSelected);
    }

    public void sortItems(boolean ascending, ArrayList list)
    {
        Collections.sort(list, new ContactComparator(this, ascending));
        replaceItems(list);
    }

    public void replaceItems(List items)
    {
        // An existing list is cleared and refilled rather than replaced, so any other holder of
        // that list object sees the new contents.
        if (this.items != null && this.items.size() > 0)
            this.items.clear();

        if (this.items == null)  {
            this.items = new ArrayList(items);
        }
        else  {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
        onDataChanged();
    }

    public void setColumnWidths(int width1, int width2, int width3)
    {
        columnWidths[0] = width1;
        columnWidths[1] = width2;
        columnWidths[2] = width3;
    }

    protected void onDataChanged()
    {
    }

    public Drawable getIconFor(String packageName) {
        return null;
    }

    @Override
    public Drawable loadIcon(String iconName) {
        return null;
    }

    /**
     * Returns the sign of value1 - value2, negated when descending. For example, (2.5, 1.0, false)
     * gives 1, then -1. A NaN difference is neither 0 nor positive, so it gives -1 before the
     * flip.
     */
    public int compareFloats(float value1, float value2, boolean ascending)
    {
        int compared = 0;
        float result = value1 - value2;

        if (result != 0) {
            if (result > 0) {
                compared = 1;
            }
            else  {
                compared = -1;
            }
            if(!ascending) {
                compared = -compared;
            }
        }
        return compared;
    }

    protected int compareStrings(String object1, String object2, boolean ascending)
    {
        int compared = 0;

        if (ascending) {
            compared = object1.compareToIgnoreCase(object2);
        }
        else  {
            compared = -object1.compareToIgnoreCase(object2);
        }
        return compared;
    }

    public int compareStates(ContactState object1, ContactState object2, boolean ascending)
    {
        // Example: PAUSE (-1) against PLAYS (1), ascending, gives -2, so PAUSE sorts first.
        int compared = 0, rating1 = stateRank(object1), rating2 = stateRank(object2);

        if (ascending) {
            compared = rating1 - rating2;
        }
        else  {
            compared = -(rating1 - rating2);
        }
        return compared;
    }

    private int stateRank(ContactState state)
    {
        // States not listed keep -3 and sort before all listed ones when ascending. ONLINE and
        // OFFLINE share rank 2 and compare equal.
        int rating = -3;

        switch (state) {
            case PAUSE:
                rating = -1;
                break;
            case PLAYS:
                rating = 1;
                break;
            case ONLINE:
                rating = 2;
                break;
            case OFFLINE:
                rating = 2;
                break;
            case INVITED:
                rating = -2;
                break;
        }

        return rating;
    }
}
