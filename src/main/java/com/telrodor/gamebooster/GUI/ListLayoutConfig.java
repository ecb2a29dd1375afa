package com.telrodor.gamebooster.GUI;

import java.util.List;

/**
 * View ids of one list row layout for ContactListAdapter. A negative id means the row has no such
 * view. entryIds are the column header views (they get the entry titles), itemIds the value views
 * below them (they get the entry subtitles); both lists are paired by index.
 */
public class ListLayoutConfig {

    public final int layoutId;
    public final int containerId;
    public final int iconId;
    public final int nameId;
    public final List entryIds;
    public final List itemIds;
    public final int detailLayoutId;
    public final int detailIconId;
    public final int detailTextId;
    public final int spinnerId;

    /**
     * The footer ids are accepted for the row layouts that have a footer group; no row binding
     * reads them.
     */
    public ListLayoutConfig(int layoutId, int containerId, int iconId, int nameId, List entryIds, List itemIds,
                            int detailLayoutId, int detailIconId, int detailTextId,
                            int footerLayoutId, int footerIconId, int footerTextId, int spinnerId) {
        this.layoutId = layoutId;
        this.containerId = containerId;
        this.iconId = iconId;
        this.nameId = nameId;
        this.entryIds = entryIds;
        this.itemIds = itemIds;
        this.detailLayoutId = detailLayoutId;
        this.detailIconId = detailIconId;
        this.detailTextId = detailTextId;
        this.spinnerId = spinnerId;
    }
}
