package com.telrodor.gamebooster.GUI;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A simple object with parcellable integration which can be used to
 * create lists providing a header, subheader, count, icon and description
 * for each list item.
 * Additionally, subitem support is built in.
 *
 */
public class ParcelableObject implements Parcelable {

    protected String title = "";
    protected String subtitle = "";
    protected Drawable icon = null;
    protected String description = "";
    protected boolean selected = false;
    protected int position = 0;
    protected int count = 0;
    protected ContactState type = ContactState.UNKNOWN;

    /**
     * Raw map of keys to ItemEntry values. When it is null, every entry getter returns its default
     * and every setter does nothing. Setters only touch keys already present and never add new
     * ones.
     */
    protected HashMap entries = null;

    /**
     * Default constructor.
     */
    public ParcelableObject() {
        super();
    }

    /**
     * Constructor which enforces most member variables to be set.
     *
     * @param theTitle 'headline' of item
     * @param theIcon 'icon'/image of item
     * @param theEntries HashMap containing ItemEntry objects (subitems)
     * @param isSelected boolean to indicate if this item was selected by user
     * @param thePosition id to provide support for identifying list item in other classes
     * @param theCount for mapping to number of occurences
     */
    public ParcelableObject(String theTitle, Drawable theIcon, HashMap theEntries, boolean isSelected, int thePosition, int theCount) {

        this.title = theTitle;
        this.icon = theIcon;
        this.selected = isSelected;
        this.position = thePosition;
        this.count = theCount;
        this.entries = theEntries;
    }

    /**
     * Constructor taking a Parcel; no data is read from it.
     *
     * @param in Parcel object (ignored)
     */
    public ParcelableObject(Parcel in) {
    }

    /**
     * Describe special objects contained in this Parcelable.
     *
     * @return always 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing to the Parcel.
     *
     * @param dest Parcel (ignored)
     * @param flags flag (value ignored)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected void readFromParcel(Parcel in) {
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ParcelableObjectCreator();

    /**
     * Get this element's title string.
     *
     * @return String title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set this element's title string.
     *
     * @param theTitle String to set a title to
     */
    public void setTitle(String theTitle) {
        this.title = theTitle;
    }

    /**
     * Get this element's subtitle string.
     *
     * @return String subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Set this element's subtitle string.
     *
     * @param theSubtitle String to set a subtitle to
     */
    protected void setSubtitle(String theSubtitle) {
        this.subtitle = theSubtitle;
    }

    /**
     * Get this element's icon image.
     *
     * @return Drawable icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Get a possible description for this element.
     *
     * @return String description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set a description for this element.
     *
     * @param theDescription String to set a description to
     */
    protected void setDescription(String theDescription) {
        this.description = theDescription;
    }

    /**
     * Get selection state of this element.
     *
     * @return boolean indicating if element is selected
     */
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Set selection state of this element.
     *
     * @param value boolean indicating if element is selected
     */
    public void setSelected(boolean value) {
        this.selected = value;
    }

    /**
     * Get this element's position id.
     *
     * @return int position, which is the position of this item in the inflated list
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Set this element's position id.
     *
     * @param thePosition position, which is the position of this item in the inflated list
     */
    public void setPosition(int thePosition) {
        this.position = thePosition;
    }

    /**
     * Get this element's count for mapping over other elements.<br>
     * May also be used for other purposes, like indicate if item finished,
     * unfinished or anything else.
     *
     * @return int count
     */
    public int getCount() {
        return this.count;
    }

    /**
     * Set this element's count for mapping over other elements.<br>
     * May also be used for other purposes, like indicate if item finished,
     * unfinished or anything else.
     *
     * @param theCount count
     */
    public void setCount(int theCount) {
        this.count = theCount;
    }

    /**
     * Get this element's type.
     *
     * @return ContactState type entry
     */
    public ContactState getType() {
        return this.type;
    }

    /**
     * Set this element's type.
     *
     * @param theType ContactState entry
     */
    public void setType(ContactState theType) {
        this.type = theType;
    }

    /**
     * Get a list of keys to entries associated with this element.<br>
     * If no entries are provided, null is returned.
     *
     * @return List<Comparable> with assigned keys to entries
     */
    public List getEntryKeys() {

        List<Comparable> list = null;

        // LIST CONTENT IS OF TYPE ARRAYLIST, KEYS ARE OF TYPE INTEGER
        if (entries != null) {
            // Keys are copied into a new list and sorted by natural order, so they must be
            // mutually comparable; a mixed key set throws ClassCastException. Changing the
            // returned list does not change entries.
            list = new ArrayList<>(entries.keySet());
            Collections.sort(list);
        }

        return list;
    }

    /**
     * Get a title String from an entry associated with this element.<br>
     * If no entry is assigned with the provided entryId, an empty String is returned.
     *
     * @param entryId key to ItemEntry
     * @return String title, which is originally set during creation<br>
     * empty if no ItemEntry is found with the given key
     */
    public String getEntryTitle(int entryId) {

        String entryTitle = "";
        ItemEntry ie;

        // entryId autoboxes to Integer, so only Integer keys match; a Long key with the same value
        // does not.
        if (entries != null && entries.containsKey(entryId)) {

            ie = (ItemEntry) entries.get(entryId);

            // A key mapped to null yields the empty default.
            if (ie != null)
                entryTitle = ie.title;
        }

        return entryTitle;
    }

    /**
     * Get a String from an entry associated with this element.<br>
     * If no entry is assigned with the provided entryId, an empty String is returned.
     *
     * @param entryId key to ItemEntry
     * @return String subtitle set by the method 'setEntry'<br>
     * empty if no ItemEntry is found with the given key
     */
    public String getEntrySubtitle(int entryId) {

        String entrySubtitle = "";
        ItemEntry ie;

        if (entries != null && entries.containsKey(entryId)) {

            ie = (ItemEntry) entries.get(entryId);

            if (ie != null)
                entrySubtitle = ie.subtitle;
        }

        return entrySubtitle;
    }

    /**
     * Returns Color.BLACK when there are no entries, the key is absent or it maps to null.
     */
    public int getEntryColor(int entryId) {

        int entryColor = Color.BLACK;
        ItemEntry ie;

        if (entries != null && entries.containsKey(entryId)) {

            ie = (ItemEntry) entries.get(entryId);

            if (ie != null)
                entryColor = ie.color;
        }

        return entryColor;
    }

    /**
     * -1.0f doubles as the not-found value, so a stored -1.0f looks the same as a missing entry.
     */
    public float getEntryValue(int entryId) {

        float entryValue = -1.0f;
        ItemEntry ie;

        if (entries != null && entries.containsKey(entryId)) {

            ie = (ItemEntry) entries.get(entryId);

            if (ie != null)
                entryValue = ie.value;
        }

        return entryValue;
    }

    /**
     * Missing or null entries count as enabled.
     */
    public boolean isEntryEnabled(int entryId) {

        boolean enabled = true;
        ItemEntry ie;

        if (entries != null && entries.containsKey(entryId)) {

            ie = (ItemEntry) entries.get(entryId);

            if (ie != null)
                enabled = ie.enabled;
        }

        return enabled;
    }

    /**
     * Set an entry to be associated with this element.
     *
     * @param entryId key to the entry
     * @param theSubtitle subtitle string to set
     */
    protected void setEntrySubtitle(int entryId, String theSubtitle) {

        // A key mapped to null gets a new ItemEntry with an empty title; an absent key is ignored.
        ItemEntry ie;

        if (entries != null && entries.containsKey(entryId)) {

            ie = (ItemEntry) entries.get(entryId);

            if (ie == null) {
                ie = new ItemEntry(this, "", theSubtitle);
                entries.put(entryId, ie);
            } else
                ie.subtitle = theSubtitle;
        }
    }

    /**
     * Set an entry to be associated with this element.
     *
     * @param entryId key to the entry
     * @param theTitle title string to set
     */
    protected void setEntryTitle(int entryId, String theTitle) {
        // An existing entry keeps its subtitle; a new one gets an empty subtitle.
        setEntry(entryId, theTitle, getEntrySubtitle(entryId));
    }

    /**
     * Set an entry to be associated with this element.
     *
     * @param entryId key to the entry
     * @param theTitle title string to set
     * @param theSubTitle subtitle string to set
     */
    protected void setEntry(int entryId, String theTitle, String theSubTitle) {

        ItemEntry ie;

        if (entries != null && entries.containsKey(entryId)) {

            ie = (ItemEntry) entries.get(entryId);

            // A new entry is created only for a key already present but mapped to null; an
            // existing entry has both strings overwritten.
            if (ie == null) {
                ie = new ItemEntry(this, theTitle, theSubTitle);
                entries.put(entryId, ie);
            } else {
                ie.title = theTitle;
                ie.subtitle = theSubTitle;
            }
        }
    }

    /**
     * Set an entry to be associated with this element.
     *
     * @param entryId key to the entry
     * @param theColor color to set
     */
    protected void setEntryColor(int entryId, int theColor) {

        ItemEntry ie;

        if (entries != null && entries.containsKey(entryId)) {

            ie = (ItemEntry) entries.get(entryId);

            // A new entry gets an empty title and subtitle with the given color.
            if (ie == null) {
                ie = new ItemEntry(this, "", "", theColor);
                entries.put(entryId, ie);
            } else
                ie.color = theColor;
        }
    }
}
