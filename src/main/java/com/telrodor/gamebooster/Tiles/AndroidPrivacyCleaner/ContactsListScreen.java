/*
 * Screen that shows the contacts found by a ContactsScanTile and lets the user switch each one
 * between online and offline. The tile must be attached through setScanTile before content is
 * refreshed. refreshContent loads contacts only when the tile reports the list ready and no scan
 * of it is running. On the first load, loadContacts builds a ContactsAdapter from a copy of the
 * tile's list, sorts it by state and binds it; later loads re-sort the adapter that already
 * exists. State changes picked in a row's spinner end in saveUserStates, which writes the new
 * state to the cached user records.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.BoostScreen;
import com.telrodor.gamebooster.GUI.OverheadActionView;
import com.telrodor.gamebooster.GUI.ParcelableObject;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.GUI.SortMode;
import com.telrodor.gamebooster.GUI.ViewType;
import com.telrodor.gamebooster.GUI.ContactState;
import com.telrodor.gamebooster.Tiles.ContactsScanTile;
import com.telrodor.gamebooster.Tiles.ContactsTileKind;
import com.telrodor.gamebooster.Tiles.RatingLevel;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;
import com.telrodor.gamebooster.database.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactsListScreen extends BoostScreen {
    /**
     * Stays null until setScanTile is called. canGoBack and onScreenSet check it for null.
     */
    protected ContactsScanTile scanTile = null;

    /**
     * Both listeners are passed to the adapter in loadContacts, and each keeps a reference back to
     * this screen.
     */
    public AdapterView.OnItemSelectedListener stateSelectedListener = new StateSelectedListener(this);

    public View.OnClickListener clickListener = new ContactClickListener(this);

    public ContactsListScreen() {
        currentScreen = ViewType.CONTACTS;
        layoutId = R.layout.fragment_detaillist;
        screenName = "ContactsList";
        tileName = "Contacts";
        refreshNeeded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setEmptyText(R.string.textView_contactlist_no_founds);
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAction(Object type) {
    }

    @Override
    public void onSelected(Object type) {
    }

    @Override
    public boolean canGoBack() {
        // Going back is allowed only when the tile exists, the contacts list is ready and no scan
        // of it is running. In that case the views are updated before returning true.
        if (scanTile != null && scanTile.isContactsReadyFor(ContactsTileKind.CONTACTSLIST) && !scanTile.isScanRunningFor(ContactsTileKind.CONTACTSLIST)) {
            updateViews();
            return true;
        }
        return false;
    }

    @Override
    public void setupContent() {
        actionView = (OverheadActionView) rootView.findViewById(R.id.overHeadAction_state);
        if (actionView != null) {
            actionView.setName(rootView.getResources().getString(R.string.textView_overhead_action_type3));
            String altText = NetworkUtils.getString(R.string.textView_overhead_state7);
            actionView.setTexts(altText, altText, altText);
            actionView.setCallback(fragmentHelper);
            actionView.setStatusListener(host);
            actionView.showState(1);
        }
        super.setupContent();
        updateActionButton();
    }

    @Override
    public boolean isCleaningMode() {
        return false;
    }

    @Override
    public void onItemSelected(View view, int position) {
    }

    @Override
    public void onScreenSet(ViewType view) {
        // The base handling is skipped until a scan tile is attached.
        if (scanTile != null) {
            super.onScreenSet(view);
        }
    }

    @Override
    protected boolean refreshContent() {
        // If the list is not ready or a scan is still running, only the views are updated and
        // false is returned. scanTile must already be set when this runs.
        if (scanTile.isContactsReadyFor(ContactsTileKind.CONTACTSLIST) && !scanTile.isScanRunningFor(ContactsTileKind.CONTACTSLIST)) {
            loadContacts();
            setActionViewState(1);
            updateViews();
            return true;
        }
        updateViews();
        return false;
    }

    public void setScanTile(ContactsScanTile tile) {
        scanTile = tile;
    }

    private void loadContacts() {
        if (scanTile != null) {
            items = scanTile.getContacts(ContactsTileKind.CONTACTSLIST);
            if (items != null) {
                if (fragmentHelper != null) {
                    // A non-empty list rates the tile NORMAL and an empty one rates it GOOD. For
                    // example, 3 contacts give NORMAL and 0 contacts give GOOD.
                    if (items.size() > 0) {
                        tileStatus = RatingLevel.NORMAL;
                    } else {
                        tileStatus = RatingLevel.GOOD;
                    }
                    if (statusProvider != null) {
                        statusProvider.setRating(ViewType.CONTACTS, tileStatus);
                    }
                    setActionViewState(1);
                }
                Activity activity = getActivity();
                // With no activity, or with no contacts, the adapter is not created and the list
                // is not shown.
                if (activity != null && items.size() > 0) {
                    if (adapter == null) {
                        // selectedCount takes the full item count, for example 5 for five
                        // contacts, before the loop below clears each contact's selected flag.
                        selectedCount = this.items.size();
                        Iterator it = items.iterator();
                        while (it.hasNext()) {
                            ParcelableObject contact = (ParcelableObject) it.next();
                            if (contact.isSelected()) {
                                contact.setSelected(false);
                            }
                        }
                        // The adapter gets its own copy, so later changes to items do not
                        // change the adapter's list directly.
                        ArrayList loadedContacts = new ArrayList(items);
                        adapter = new ContactsAdapter(activity, loadedContacts, clickListener, stateSelectedListener);
                        // Mode 4 maps to CONTACTSTATE, so the first display is sorted by state
                        // through sortByState.
                        setSortMode(4);
                        applySort();
                        addHeader(R.layout.listview_header);
                        bindAdapter(adapter);
                    } else {
                        // On later loads the existing adapter is re-sorted with sortItems instead
                        // of being rebuilt, and the header is not added a second time.
                        adapter.sortItems(true, this.items);
                    }
                    showList(true);
                }
            }
        }
    }

    /**
     * Maps 0 to 4 onto five sort modes. Any other value leaves sortMode unchanged.
     */
    private void setSortMode(int mode) {
        switch (mode) {
            case 0:
                sortMode = SortMode.NAMEUP;
                break;
            case 1:
                sortMode = SortMode.NAMEDOWN;
                break;
            case 2:
                sortMode = SortMode.TELNUMBERUP;
                break;
            case 3:
                sortMode = SortMode.TELNUMBERDOWN;
                break;
            case 4:
                sortMode = SortMode.CONTACTSTATE;
                break;
        }
    }

    /**
     * sortByState sorts items itself and passes that list to replaceItems. TELNUMBERUP and
     * TELNUMBERDOWN fall to default, so they do no sorting here.
     */
    private void applySort() {
        if (adapter != null) {
            ContactsAdapter contactListAdapter = (ContactsAdapter) adapter;
            switch (sortMode) {
                case NAMEUP:
                    contactListAdapter.sortItems(true, items);
                    return;
                case NAMEDOWN:
                    contactListAdapter.sortItems(false, items);
                    return;
                case CONTACTSTATE:
                    contactListAdapter.sortByState(false, items);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Opens a helper on the application context and makes sure the USERS table exists before
     * requesting every USERS object. The results go to a UsersLoadListener, which sets the given
     * state on each record and writes it back. Both calls receive the same 5.
     */
    void saveUserStates(ContactState state) {
        DatabaseHelper databaseHelper = new DatabaseHelper(TelrodorApp.getAppContext());
        databaseHelper.ensureTableExists(CacheKind.USERS, 5);
        databaseHelper.getAllObjects(new UsersLoadListener(this, state, databaseHelper), CacheKind.USERS, 5);
    }

    // Shows the empty view once the adapter holds no items.
    @Override
    protected void updateViews() {
        // When there is no adapter yet, nothing changes. This method never hides the empty view.
        if (adapter != null && adapter.getCount() == 0) {
            setEmptyVisible(true);
        }
    }
}
