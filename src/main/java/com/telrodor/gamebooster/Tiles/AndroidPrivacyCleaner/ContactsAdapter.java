/*
 * Adapter for contact rows, built on ContactListAdapter. The constructor gives the base class a
 * layout config that names each view of a row. Photos are loaded per contact, and a generic icon
 * is used when a photo cannot be loaded. Sorting by state reorders a list that the caller
 * supplies, using StateComparator, and then replaces the adapter's items with that list.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.ContactListAdapter;
import com.telrodor.gamebooster.GUI.ListLayoutConfig;
import com.telrodor.gamebooster.GUI.TelrodorApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsAdapter extends ContactListAdapter {

    public ContactsAdapter(Activity activity, List contacts, View.OnClickListener onClickListener, AdapterView.OnItemSelectedListener stateSelectedListener) {
        // Two slots of the layout config are passed as null. The last id passed is the
        // spinner_change_state view, and the state listener arrives through the final constructor
        // argument.
        super(activity, new ListLayoutConfig(R.layout.listitem_contactlist,
                R.id.relLayout_listitem,
                R.id.imageView_listitem_image,
                R.id.textView_listitem_name,
                null,
                null,
                R.id.relLayout_listitem_state,
                R.id.imageView_listitem_background,
                R.id.textView_listitem_state,
                R.id.relLayout_listitem_details,
                R.id.imageView_listitem_details,
                R.id.textView_listitem_details,

                R.id.spinner_change_state), contacts, onClickListener, stateSelectedListener);
        setColumnWidths(-1, -1, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public Drawable loadIcon(String photoUri) {
        // The contact's own photo is tried first. When ContactLoader returns null, the
        // contact_icon drawable is taken from the application instead, so a contact without a
        // loadable photo still gets an icon.
        Drawable photo = ContactLoader.loadPhoto(activity, photoUri);
        if (photo != null) {
            return photo;
        }
        return android.support.v4.content.ContextCompat.getDrawable(TelrodorApp.getApplication(), R.drawable.icon_contact);
    }

    @Override
    public Drawable getIconFor(String photoUri) {
        // Always returns the generic contact icon, whatever the photo uri.
        return android.support.v4.content.ContextCompat.getDrawable(TelrodorApp.getApplication(), R.drawable.icon_contact);
    }

    /**
     * Sorts the given list in place by contact state through StateComparator, and then passes the
     * same list to replaceItems. The ascending flag goes on to the adapter's compareStates.
     */
    public void sortByState(boolean ascending, ArrayList list) {
        Collections.sort(list, new StateComparator(this, ascending));
        replaceItems(list);
    }

    @Override
    protected void onDataChanged() {
        if (this.items != null) {
        }
    }
}
