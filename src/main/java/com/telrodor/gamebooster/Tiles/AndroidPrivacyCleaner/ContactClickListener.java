package com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telrodor.gamebooster.GUI.ContactState;

/**
 * Handles a tap on a row's state icon: an INVITE contact gets an SMS invitation and becomes
 * INVITED.
 */
class ContactClickListener implements View.OnClickListener {
    final ContactsListScreen screen;

    ContactClickListener(ContactsListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // The icon's tag holds the row's position in items, as for StateSelectedListener.
        Integer itemPos = (Integer) view.getTag();
        if (itemPos != null && screen.items != null && itemPos.intValue() >= 0 && itemPos.intValue() < screen.items.size()) {
            ParcelableContactObject contact = (ParcelableContactObject) screen.items.get(itemPos);
            if (contact != null && contact.getType() == ContactState.INVITE) {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + contact.getPhone())));
                } catch (ActivityNotFoundException ex) {
                    // no messaging app: the contact stays INVITE
                    return;
                }
                contact.setType(ContactState.INVITED);
                if (screen.adapter != null) {
                    screen.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
