/*
 * Handles picks in a contact row's state spinner and switches that contact between online and
 * offline. From the chosen view it climbs two parents to the row's state layout, then finds the
 * state text and the background image there. The image's tag gives the contact's index in the
 * screen's items. A change updates the row's background and text, then asks the screen to save the
 * new state to the cached users.
 */
package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.ContactState;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.database.ImageUtils;

class StateSelectedListener implements AdapterView.OnItemSelectedListener {
    final ContactsListScreen screen;

    StateSelectedListener(ContactsListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Does nothing until the adapter holds a row; the owner's row alone counts.
        if (screen.adapter != null && screen.adapter.getCount() > 0) {
            // The climb expects the chosen view to sit two levels below relLayout_listitem_state.
            // With any other layout, the method stops with no change.
            View parentView = (View) view.getParent();
            if (parentView != null) {
                parentView = (View) parentView.getParent();
                if (parentView != null && parentView.getId() == R.id.relLayout_listitem_state) {
                    TextView stateText = (TextView) parentView.findViewById(R.id.textView_listitem_state);
                    ImageView backgroundImageView = (ImageView) parentView.findViewById(R.id.imageView_listitem_background);
                    if (stateText != null && backgroundImageView != null) {
                        // The row's position in items is stored as the background image's
                        // tag; it is range-checked before use.
                        Integer itemPos = (Integer) backgroundImageView.getTag();
                        if (itemPos != null && screen.items != null && itemPos.intValue() >= 0 && itemPos.intValue() < screen.items.size()) {
                            ParcelableContactObject contact = (ParcelableContactObject) screen.items.get(itemPos);
                            if (contact != null) {
                                // Position 0 turns an ONLINE contact OFFLINE, and position 1 turns
                                // an OFFLINE contact ONLINE. Picking the state the contact already
                                // has, or any other position, changes nothing and saves nothing.
                                if (position == 0 && contact.getType() == ContactState.ONLINE) {
                                    contact.setType(ContactState.OFFLINE);
                                    // The grey background and the state6 text mark the offline
                                    // state. The new state is then saved to each loaded user
                                    // record.
                                    backgroundImageView.setImageBitmap(ImageUtils.loadBitmap(null, null, Integer.valueOf(R.drawable.listitem_bg_grey), null, null));
                                    stateText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_state6));
                                    screen.saveUserStates(contact.getType());
                                } else if (position == 1 && contact.getType() == ContactState.OFFLINE) {
                                    contact.setType(ContactState.ONLINE);
                                    backgroundImageView.setImageBitmap(ImageUtils.loadBitmap(null, null, Integer.valueOf(R.drawable.listitem_bg_yellow), null, null));
                                    stateText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_contacts_state5));
                                    screen.saveUserStates(contact.getType());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
