/*
 * Holds, in order, the three description text view IDs of a list row, for ProcessListAdapter's
 * ListLayoutConfig.
 */
package com.telrodor.gamebooster.Tiles.AndroidSystemBooster;

import com.telrodor.boost.R;

import java.util.ArrayList;

class DescriptionIdList extends ArrayList<Integer> {
    DescriptionIdList(){
        super();
        this.add(R.id.textView_listitem_contentdescription1);
        this.add(R.id.textView_listitem_contentdescription2);
        this.add(R.id.textView_listitem_contentdescription3);
    }
}
