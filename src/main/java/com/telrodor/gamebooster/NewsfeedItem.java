/*
 * Plain holder for one row of the newsfeeds table, with a getter and setter for each field that
 * store values as given. Strings start empty rather than null, the image bytes start null, numbers
 * start at 0, and the action state starts at DOWNLOADED, so a freshly built item is already
 * readable before any setter runs.
 */
package com.telrodor.gamebooster;

/**
 * One row of the newsfeeds table: a promotion shown on the splash.
 */
public class NewsfeedItem {
    private int id = 0;
    /**
     * Starts empty rather than null, so comparing it needs no null check unless a setter stores
     * null.
     */
    private String hash = "";
    private String title = "";
    private int nId = 0;
    private String text = "";
    private String buttonText = "";
    private int buttonTextColor = 0;
    private int buttonColor = 0;
    private String url = "";
    private String imageUrl = "";
    /**
     * Stays null until bytes are set; getImage returns this very array, not a copy, so changing
     * its contents changes this item.
     */
    private byte[] image = null;
    private String endDate = "";
    private long actionDate = 0;
    /**
     * Kept in the table by ordinal, so the declared order DOWNLOADED, NOTIFIED, SHOWN must stay
     * fixed for saved rows to read back as the same state.
     */
    private NewsfeedActionState actionState = NewsfeedActionState.DOWNLOADED;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNId() {
        return nId;
    }

    public void setNId(int nId) {
        this.nId = nId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public long getActionDate() {
        return actionDate;
    }

    public void setActionDate(long actionDate) {
        this.actionDate = actionDate;
    }

    public NewsfeedActionState getActionState() {
        return actionState;
    }

    public void setActionState(NewsfeedActionState actionState) {
        this.actionState = actionState;
    }
}
